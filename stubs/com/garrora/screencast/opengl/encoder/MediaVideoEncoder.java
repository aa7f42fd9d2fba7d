// Stand-in for MediaVideoEncoder: the maker's screencast SDK (not served). A GL/MediaCodec encoder: plain stand-in.
package com.garrora.screencast.opengl.encoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.view.View;

import com.garrora.screencast.opengl.muxer.MediaMuxerManager;

/** Video track encoder from a GL texture (encodes nothing here); keeps its settings. */
public class MediaVideoEncoder {
    private final Context context;
    private final MediaMuxerManager muxer;
    private final int textureId;
    private int outputWidth;
    private int outputHeight;
    private int previewWidth;
    private int previewHeight;
    private boolean landscape;
    private int gravity;
    private float ratioX;
    private float ratioY;
    private View snapshotView;
    private Bitmap foregroundBitmap;
    private Bitmap bitmap;
    private EGLContext eglContext;
    private OnSnapshotListener snapshotListener;
    private boolean recording;
    private boolean paused;

    public MediaVideoEncoder(Context context, MediaMuxerManager muxer, int textureId, int width, int height) {
        this.context = context;
        this.muxer = muxer;
        this.textureId = textureId;
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public void setEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    public void setOnSnapshotListener(OnSnapshotListener listener) {
        this.snapshotListener = listener;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setIsLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setGravity(int gravity, float ratioX, float ratioY) {
        this.gravity = gravity;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    public void bindSnapshotView(View view) {
        this.snapshotView = view;
    }

    public void setForegroundBitmap(Bitmap bitmap) {
        this.foregroundBitmap = bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void prepare() {
    }

    public void startRecord() {
        recording = true;
    }

    public void stopRecord() {
        recording = false;
    }

    public void pauseRecording() {
        paused = true;
    }

    public void resumeRecording() {
        paused = false;
    }

    public void release() {
        recording = false;
        snapshotListener = null;
    }

    /** Snapshots of the recorded picture. */
    public interface OnSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }
}
