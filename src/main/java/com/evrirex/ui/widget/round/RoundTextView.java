package com.evrirex.ui.widget.round;

public class RoundTextView {
}
