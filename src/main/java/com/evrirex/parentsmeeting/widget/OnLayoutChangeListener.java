package com.evrirex.parentsmeeting.widget;

public interface OnLayoutChangeListener {
}
