/*
 * Process-wide record of whether a camera is in use and which tag claimed it, shared by several
 * screens. setStartCamera stores the flag and tag, then notifies the single registered listener.
 * destroy() drops the singleton, so the next getInstance() builds a fresh one with no listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc;

/**
 * 控制多个界面使用Camera
 */
public class CameraControl {
    private static CameraControl instance;
    private CameraControl() {
    }

    public static CameraControl getInstance() {
        if (instance == null) {
            synchronized (CameraControl.class) {
                if (instance == null) {
                    instance = new CameraControl();
                }
            }
        }
        return instance;
    }

    private boolean startCamera;
    private String mTag;
    private CameraUsingListener mCameraUsingListener;

    public boolean isStartCamera() {
        return startCamera;
    }

    public void setStartCamera(String tag, boolean startCamera) {
        this.startCamera = startCamera;
        this.mTag = tag;
        if (mCameraUsingListener != null) {
            mCameraUsingListener.onUsingStateChange(tag, startCamera);
        }
    }

    /**
     * Only one listener is kept. A new call replaces the old one, and null stops notifications.
     */
    public void setCameraListener(CameraUsingListener cameraListener) {
        mCameraUsingListener = cameraListener;
    }

    public void destroy() {
        instance = null;
        mTag = null;
        mCameraUsingListener = null;
    }


    public interface CameraUsingListener {
        void onUsingStateChange(String tag, boolean openCamera);
    }
}
