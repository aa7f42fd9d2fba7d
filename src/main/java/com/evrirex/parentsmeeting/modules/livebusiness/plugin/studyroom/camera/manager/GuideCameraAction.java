package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.manager;

/**
 * The camera of the study-room guide: open it, take a photo, flash, focus and close.
 */
public interface GuideCameraAction {

    void startCamera();

    void takePhoto();

    /** Turns the flash on (lightning) or off. */
    void switchFlash(boolean lightning);

    /** Focuses at a point of the preview. */
    void focus(float x, float y);

    /** The page closes: the camera is released. */
    void pageClose();
}
