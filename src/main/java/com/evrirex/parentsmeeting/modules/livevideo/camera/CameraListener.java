package com.evrirex.parentsmeeting.modules.livevideo.camera;

/** A page that takes pictures with the room's camera. */
public interface CameraListener {

    int getRotate();

    void onTakePhoto(java.io.File file);

    void onTakePhoto(android.graphics.Bitmap bitmap);

    void onBrightnessCallback(boolean brightness);

    void onPreviewFrameCallback(boolean previewFrame);
}
