/*
 * Holds three flags: start and new-user come from the constructor, while the bottom-controller
 * update flag is only set afterwards. setNewUser and setUpdateMediaControllerBottom return this
 * for chaining, but setStart returns void.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class StartUserOnlineEvent {
    private boolean mIsStart;
    private boolean mIsNewUser;
    /**
     * False unless set later, e.g. new StartUserOnlineEvent(true,
     * false).setUpdateMediaControllerBottom(true).
     */
    private boolean mIsUpdateMediaControllerBottom;

    /**
     * The isStartTimer argument is stored as mIsStart and read back through isStart.
     */
    public StartUserOnlineEvent(boolean isStartTimer, boolean isNewUser) {
        this.mIsStart = isStartTimer;
        this.mIsNewUser = isNewUser;
    }

    public boolean isNewUser() {
        return mIsNewUser;
    }

    public StartUserOnlineEvent setNewUser(boolean newUser) {
        mIsNewUser = newUser;
        return this;
    }

    public boolean isStart() {
        return mIsStart;
    }

    public void setStart(boolean start) {
        mIsStart = start;
    }

    public boolean isUpdateMediaControllerBottom() {
        return mIsUpdateMediaControllerBottom;
    }

    public StartUserOnlineEvent setUpdateMediaControllerBottom(boolean updateMediaControllerBottom) {
        mIsUpdateMediaControllerBottom = updateMediaControllerBottom;
        return this;
    }
}
