package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.manager;

/**
 * GuideCameraAction
 */
public class GuideCameraAction {

    public void startCamera() {
    }

    public void pageClose() {
    }

    public void takePhoto() {
    }

    public void switchFlash(boolean arg0) {
    }

    public void focus(float arg0, float arg1) {
    }
}
