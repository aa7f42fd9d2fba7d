package com.evrirex.ui.widget.drawable;

public class RichDrawableTextView {
}
