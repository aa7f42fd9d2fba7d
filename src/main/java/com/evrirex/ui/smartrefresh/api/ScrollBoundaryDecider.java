package com.evrirex.ui.smartrefresh.api;

public interface ScrollBoundaryDecider {
}
