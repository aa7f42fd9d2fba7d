package com.evrirex.parentsmeeting.share.business.home;

/**
 * A page shown as a tab of the home screen.
 */
public interface HomeTab {
    /** The tab was tapped while already selected or when selected. */
    void onTabClick();

    /** The tab became selected (true) or another tab did (false). */
    void onTabSelect(boolean select);

    /** Called by the home screen before the page is shown. */
    void setHomeEnvironment(HomeEnvironment homeEnvironment);
}
