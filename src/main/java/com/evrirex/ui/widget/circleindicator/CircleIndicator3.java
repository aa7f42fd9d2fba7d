package com.evrirex.ui.widget.circleindicator;

public class CircleIndicator3 {
}
