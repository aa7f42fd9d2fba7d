package com.evrirex.ui.widget;

public interface OnScrollListener {
}
