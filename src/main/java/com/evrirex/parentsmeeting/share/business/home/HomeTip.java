package com.evrirex.parentsmeeting.share.business.home;

/**
 * Tips that the home screen shows over its tabs.
 */
public interface HomeTip {
    /** Shows or hides the clock badge that announces an upcoming live lesson. */
    void showLiveNoticeClock(boolean show);
}
