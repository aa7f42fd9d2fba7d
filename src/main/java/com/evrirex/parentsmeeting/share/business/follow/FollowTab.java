package com.evrirex.parentsmeeting.share.business.follow;

/**
 * The follow page shown as a tab of the home screen.
 */
public interface FollowTab {
    /** The tab was tapped. */
    void onTabClick();
}
