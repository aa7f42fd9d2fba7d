package com.evrirex.ui.smartrefresh;

public class SmartRefreshLayout {
}
