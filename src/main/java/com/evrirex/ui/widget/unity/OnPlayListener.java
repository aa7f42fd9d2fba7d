package com.evrirex.ui.widget.unity;

public interface OnPlayListener {
}
