/*
 * Declares the camera page's actions: focus at a point, start, flash on or off, take a photo,
 * close.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.manager;

public interface GuideCameraAction {
    void focus(float x, float y);

    void pageClose();

    void startCamera();

    void switchFlash(boolean lightning);

    void takePhoto();
}
