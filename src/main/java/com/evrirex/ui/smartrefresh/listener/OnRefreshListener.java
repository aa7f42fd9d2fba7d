package com.evrirex.ui.smartrefresh.listener;

public interface OnRefreshListener {
}
