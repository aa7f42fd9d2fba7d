/*
 * Holds one process-wide record of whether the camera is in use, created lazily through
 * getInstance. Callers report each on/off change with a tag through setStartCamera, which stores
 * the flag and tag and then forwards both to the single registered listener, if there is one.
 */
package com.evrirex.base.live.rtc;

/**
 * 摄像头控制
 */
public class CameraControl {

    private static CameraControl instance;

    // 表示摄像头是否处于开启状态
    private boolean startCamera;

    private String mTag;

    private CameraUsingListener mCameraUsingListener;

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

    public boolean isStartCamera() {
        return startCamera;
    }

    /**
     * The state is stored before the listener runs, so a listener that calls isStartCamera sees
     * the new value.
     */
    public void setStartCamera(String tag, boolean startCamera) {
        this.startCamera = startCamera;
        this.mTag = tag;
        if (mCameraUsingListener != null) {
            mCameraUsingListener.onUsingStateChange(tag, startCamera);
        }
    }

    public void setCameraListener(CameraUsingListener listener) {
        this.mCameraUsingListener = listener;
    }

    /**
     * After instance is cleared, the next getInstance builds a new object; references already held
     * still point to this one.
     */
    public void destroy() {
        instance = null;
        mTag = null;
        mCameraUsingListener = null;
    }

    public interface CameraUsingListener {
        void onUsingStateChange(String tag, boolean startCamera);
    }

}
