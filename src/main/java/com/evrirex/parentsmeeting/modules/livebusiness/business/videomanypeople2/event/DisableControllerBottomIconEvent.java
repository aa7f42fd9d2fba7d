/*
 * Holds a disable flag fixed by the constructor plus an optional narrower flag, e.g. new
 * DisableControllerBottomIconEvent(true).setOnlyDisableVideo(true).
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class DisableControllerBottomIconEvent {
    private boolean isDisable;
    // 只影响视频
    private boolean isOnlyDisableVideo;

    public DisableControllerBottomIconEvent(boolean isDisable) {
        this.isDisable = isDisable;
    }

    public boolean isOnlyDisableVideo() {
        return isOnlyDisableVideo;
    }

    /**
     * Returns this so it can be chained after the constructor; if never called the flag stays
     * false.
     */
    public DisableControllerBottomIconEvent setOnlyDisableVideo(boolean onlyDisableVideo) {
        isOnlyDisableVideo = onlyDisableVideo;
        return this;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }
}
