package com.evrirex.parentsmeeting.modules.listenread.ui;

public interface OnPageVisibleListener {
}
