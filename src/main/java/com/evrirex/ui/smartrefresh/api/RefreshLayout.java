package com.evrirex.ui.smartrefresh.api;

public interface RefreshLayout {
}
