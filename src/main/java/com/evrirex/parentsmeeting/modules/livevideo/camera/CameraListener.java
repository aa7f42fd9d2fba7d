package com.evrirex.parentsmeeting.modules.livevideo.camera;

public interface CameraListener {

    int getRotate();

    void onTakePhoto(java.io.File p0);
}
