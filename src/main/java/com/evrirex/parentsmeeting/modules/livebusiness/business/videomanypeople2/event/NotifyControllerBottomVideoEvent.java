/*
 * Holds two independent flags: whether the camera is open, and whether only the UI should be
 * updated. Both default to false and are set separately.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class NotifyControllerBottomVideoEvent {
    private boolean isOpenCamera;
    private boolean isOnlyUpdateUI;

    public boolean isOpenCamera() {
        return isOpenCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        isOpenCamera = openCamera;
    }

    public boolean isOnlyUpdateUI() {
        return isOnlyUpdateUI;
    }

    public void setOnlyUpdateUI(boolean onlyUpdateUI) {
        isOnlyUpdateUI = onlyUpdateUI;
    }
}
