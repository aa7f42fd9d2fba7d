package com.evrirex.ui.widget.circleindicator;

public class LooperCircleIndicator {
}
