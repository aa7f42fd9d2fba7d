/*
 * Holds one camera-open flag, set only through the constructor and read through isOpenCamera.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class FocusStudyRoomEvent {
    private boolean isOpenCamera;

    public FocusStudyRoomEvent(boolean isOpenCamera) {
        this.isOpenCamera = isOpenCamera;
    }

    public boolean isOpenCamera() {
        return isOpenCamera;
    }
}
