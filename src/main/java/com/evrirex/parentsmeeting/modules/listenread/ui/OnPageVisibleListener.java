package com.evrirex.parentsmeeting.modules.listenread.ui;

/** A question page of the pager became visible to the user. */
public interface OnPageVisibleListener {
    void onPageVisible();
}
