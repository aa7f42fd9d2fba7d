package com.evrirex.ui.widget.helper;

public class FlowScrollDispatcher {
}
