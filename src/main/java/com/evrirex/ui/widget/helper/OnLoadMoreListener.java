package com.evrirex.ui.widget.helper;

public interface OnLoadMoreListener {
}
