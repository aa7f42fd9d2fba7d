// Stand-in for TalRecordingManager: the maker's recording SDK (not served). The camera is a device: plain stand-in.
package com.garrora.recording;

import android.content.Context;

import com.garrora.recording.camera.CameraRequest;
import com.garrora.recording.camera.ITakePictureCallback;
import com.garrora.recording.video.SharedVideoRecorder;

/**
 * Shared camera of the recording SDK. There is no camera device: a request is kept but refused
 * (false), the camera never opens, and no picture is taken.
 */
public final class TalRecordingManager {
    private static TalRecordingManager instance;
    private final Context context;
    private CameraRequest request;
    private boolean opened;

    private TalRecordingManager(Context context) {
        this.context = context;
    }

    public static synchronized TalRecordingManager getInstance(Context context) {
        if (instance == null) {
            instance = new TalRecordingManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean requestCamera(CameraRequest request) {
        this.request = request;
        return false;
    }

    public void openCamera() {
        opened = false;
    }

    public void closeCamera() {
        opened = false;
    }

    public void switchCamera() {
    }

    public boolean isCameraOpened() {
        return opened;
    }

    /** No camera: the callback is not called. */
    public void takePicture(ITakePictureCallback callback) {
    }

    public SharedVideoRecorder createSharedVideoRecorder(SharedVideoRecorder.IOnVideoRecorderCompleteListener listener) {
        return new SharedVideoRecorder(listener);
    }
}
