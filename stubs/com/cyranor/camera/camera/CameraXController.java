// Stand-in for CameraXController: the maker's camera/filter/landmark library (not served). The camera is a device: plain stand-in.
package com.cyranor.camera.camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Opens and closes the camera for the renderer. There is no camera device here: opening keeps the
 * requested preview size and orientation 0 but delivers no frames.
 */
public class CameraXController {
    private final Activity activity;
    private int previewWidth = 1280;
    private int previewHeight = 720;
    private int orientation;
    private boolean opened;
    private Object previewCallback;
    private SurfaceTexture.OnFrameAvailableListener frameAvailableListener;
    private TextureView.SurfaceTextureListener surfaceTextureListener;

    public CameraXController(Activity activity) {
        this.activity = activity;
    }

    public void setPreviewCallback(Object callback) {
        this.previewCallback = callback;
    }

    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        this.frameAvailableListener = listener;
    }

    public void setOnSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        this.surfaceTextureListener = listener;
    }

    public void setPreviewWidth(int width) {
        this.previewWidth = width;
    }

    public void setPreviewHeight(int height) {
        this.previewHeight = height;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public void openCamera() {
        opened = true;
    }

    public void closeCamera() {
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }
}
