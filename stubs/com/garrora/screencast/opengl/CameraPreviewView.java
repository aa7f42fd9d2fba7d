// Stand-in for CameraPreviewView: the maker's screencast SDK (not served). A GL/MediaCodec encoder: plain stand-in. The camera is a device: the preview stays blank.
package com.garrora.screencast.opengl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.util.concurrent.CopyOnWriteArrayList;

/** The GL view of the camera preview; with no camera it never starts a preview texture. */
public class CameraPreviewView extends GLSurfaceView {
    private final CopyOnWriteArrayList<CameraPreviewViewCallback> callbacks = new CopyOnWriteArrayList<>();
    private int textureId = -1;
    private boolean previewing;

    public CameraPreviewView(Context context) {
        super(context);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(CameraPreviewViewCallback callback) {
        callbacks.addIfAbsent(callback);
    }

    public void removeCallback(CameraPreviewViewCallback callback) {
        callbacks.remove(callback);
    }

    public int getTextureId() {
        return textureId;
    }

    /** The EGL context of the preview (none: no GL context is made without a camera). */
    public EGLContext getEglContext() {
        return EGL14.EGL_NO_CONTEXT;
    }

    public void startPreview(int width, int height, boolean frontCamera) {
        previewing = false;
    }

    public void stopPreview() {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** Preview events. */
    public interface CameraPreviewViewCallback {
        void onStartPreview(SurfaceTexture surfaceTexture);

        void onSizeChange();
    }
}
