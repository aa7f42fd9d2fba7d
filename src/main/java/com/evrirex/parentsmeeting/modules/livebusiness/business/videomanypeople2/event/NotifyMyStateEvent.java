/*
 * Snapshot of two flags, voice open and camera open, each with getter and setter; an unset flag
 * reads false, so a reader cannot tell unset from off.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class NotifyMyStateEvent {
    /* 我的状态 */
    private boolean isOpenVoice;
    private boolean isOpenCamera;

    public boolean isOpenVoice() {
        return isOpenVoice;
    }

    public void setOpenVoice(boolean openVoice) {
        isOpenVoice = openVoice;
    }

    public boolean isOpenCamera() {
        return isOpenCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        isOpenCamera = openCamera;
    }
}
