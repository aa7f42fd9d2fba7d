package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

/** Asks the list that holds a row to reload itself. */
public interface OnStartRefreshListener {
    void onStartRefresh();
}
