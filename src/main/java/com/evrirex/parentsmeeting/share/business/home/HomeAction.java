package com.evrirex.parentsmeeting.share.business.home;

/**
 * Actions of the home screen that its tab pages may trigger.
 */
public interface HomeAction {
    /** Switches the home screen to the tab at the given position. */
    void switchTab(int position);
}
