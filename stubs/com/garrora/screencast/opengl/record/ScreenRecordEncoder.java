// Stand-in for ScreenRecordEncoder: the maker's screencast SDK (not served). A GL/MediaCodec encoder: plain stand-in.
package com.garrora.screencast.opengl.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.opengl.EGLContext;

import com.garrora.screencast.opengl.muxer.MediaMuxerManager;
import com.garrora.screencast.sdk.record.RecordRequest;

/** Screen capture encoder (captures nothing here); keeps its settings. */
public class ScreenRecordEncoder {
    private final Context context;
    private final MediaMuxerManager muxer;
    private final int width;
    private final int height;
    private final int viewWidth;
    private final int viewHeight;
    private int notchLeft;
    private int notchRight;
    private MediaProjection projection;
    private Bitmap waterSign;
    private RecordRequest.Config waterConfig;
    private EGLContext eglContext;
    private boolean recording;
    private boolean paused;

    public ScreenRecordEncoder(Context context, MediaMuxerManager muxer, int width, int height, int viewWidth, int viewHeight) {
        this.context = context;
        this.muxer = muxer;
        this.width = width;
        this.height = height;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setNotchSize(int left, int right) {
        notchLeft = left;
        notchRight = right;
    }

    public void setMediaProjection(MediaProjection projection) {
        this.projection = projection;
    }

    public void setWaterSign(Bitmap bitmap, RecordRequest.Config config) {
        this.waterSign = bitmap;
        this.waterConfig = config;
    }

    public void setEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    public void prepare() {
    }

    public void startScreenRecord() {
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
        projection = null;
    }
}
