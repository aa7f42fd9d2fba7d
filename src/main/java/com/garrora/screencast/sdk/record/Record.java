/*
 * Runs a screen or camera recording session that writes an MP4 through a media muxer, with video
 * and audio encoders feeding it. The start, stop and reset requests are posted to one worker
 * HandlerThread, so the encoders and muxer are built and torn down there in order. The onStart
 * step creates the muxer first, then one video encoder picked by the screen-record flag, then the
 * audio encoder, and starts the muxer last. When the muxer reports that it has stopped, the result
 * is passed to the main thread, logged to analytics and, if the file exists, handed to the
 * listener. The configuration setters only store values that the next start reads, while pause and
 * resume act at once on the caller's thread.
 */
package com.garrora.screencast.sdk.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.garrora.screencast.opengl.CameraPreviewView;
import com.garrora.screencast.opengl.encoder.MediaAudioEncoder;
import com.garrora.screencast.opengl.encoder.MediaVideoEncoder;
import com.garrora.screencast.opengl.muxer.MediaMuxerManager;
import com.garrora.screencast.opengl.muxer.OnMuxerStateListener;
import com.garrora.screencast.opengl.record.ScreenRecordEncoder;
import com.garrora.screencast.sdk.preview.PreviewRequest;
import com.garrora.screencast.sdk.record.options.RecordOption;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录制管理
 */

public class Record implements RecordOption {
    public static final String TAG = "Record";

    /**
     * Posts work to mWorkThread; releaseWorkThread sets it to null.
     */
    private Handler mHandler;
    private HandlerThread mWorkThread;
    private final PreviewRequest mPreviewRequest;
    private final RecordRequest mRecordRequest;
    /**
     * The muxer's stop callback is posted here so that onCompleted reaches the listener on the
     * main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    //录像的视频.MP4文件
    private File mOutputFile;
    /**
     * Set on the worker thread only after every step of onStart succeeds, and cleared at the end
     * of onStop.
     */
    private boolean mRecordFlag;
    private boolean mPauseFlag;

    private MediaProjection mMediaProjection;
    private ScreenRecordEncoder mScreenRecordEncoder;
    private MediaVideoEncoder mVideoEncoder;
    private MediaAudioEncoder mAudioEncoder;
    private MediaMuxerManager mMediaMuxerManager;
    private Bitmap mForegroundBitmap;
    private OnRecordListener mListener;
    private MediaVideoEncoder.OnSnapshotListener mSnapshotListener;
    private MediaAudioEncoder.OnAudioRecordListener mAudioListener;


    /**
     * Passed with mWaterBitmap only to the screen-record encoder.
     */
    private RecordRequest.Config mConfig;
    private Bitmap mWaterBitmap;
    //录制的水印图的宽
    private int mWaterWidth = 1280;
    //录制的水印图的高
    private int mWaterHeight = 720;
    /**
     * The screen view size and the notch sizes below are used only on the screen-record path.
     */
    private int screenViewWidth;
    private int screenViewHeight;
    private int notchLeftSize;
    private int notchRightSize;
    /**
     * Read at each onStart to choose between ScreenRecordEncoder and MediaVideoEncoder, so a
     * change takes effect only on the next session.
     */
    private AtomicBoolean isUseScreenRecordAtomic = new AtomicBoolean(false);

    //初始化MediaMuxer
    private void initMediaMuxer() throws IOException {
        String path = mRecordRequest.getPath();
        Context context = mRecordRequest.getContext();
        // A null or empty request path falls back to a capture file from MediaMuxerManager with
        // the ".mp4" suffix.
        mOutputFile = TextUtils.isEmpty(path) ? MediaMuxerManager.getCaptureFile(context, ".mp4") : new File(path);
        // If no file is found, no muxer is created here, and onStart then skips starting the
        // muxer.
        if (mOutputFile != null) {
            mMediaMuxerManager = new MediaMuxerManager(mOutputFile.getAbsolutePath());
            mMediaMuxerManager.setContext(context);
            mMediaMuxerManager.setOnMuxerStateListener(new OnMuxerStateListener() {
                @Override
                public void onPrepared(String path) {

                }

                @Override
                public void onStart() {

                }

                // The file is checked when the muxer stops, not when recording is requested, so a
                // file deleted by reset is not reported as complete.
                @Override
                public void onStop() {
                    //录制结束，在主线程上报并回调
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mRecordRequest != null && mRecordRequest.getContext() != null){
                                Map<String , String> map = new HashMap<>();
                                map.put("message", "口语小达人录制");
                                map.put("mOutputFile-isExists", "isExists:" + mOutputFile.exists());
                                map.put("mOutputFile-filename", mOutputFile.getAbsolutePath());
                                map.put("mListener-isNull", "mListener:" + mListener);
                                UmsAgentManager.umsAgentDebug(mRecordRequest.getContext(), "start_record", map);
                            }
                            // The listener receives the file only if the muxer actually left it on
                            // disk.
                            if (mListener != null && mOutputFile.exists()) {
                                mListener.onCompleted(mOutputFile);
                            }
                        }
                    });
                }
            });
        }
    }
    /**
     * Builds exactly one video encoder, both sharing the preview's EGL context and the request's
     * output size. The screen path captures through the MediaProjection and takes the view size,
     * notch insets and watermark. The camera path draws the preview texture and takes the preview
     * size, orientation, gravity ratios and snapshot view.
     */
    private void initVideoEncoder() {
        CameraPreviewView preview = mPreviewRequest.getPreview();
        int textureId = preview.getTextureId();
        Context context = mRecordRequest.getContext();
        int mWidth = mRecordRequest.getWidth();
        int mHeight = mRecordRequest.getHeight();
        int previewWidth = mPreviewRequest.getWidth();
        int previewHeight = mPreviewRequest.getHeight();
        boolean isLandscape = mRecordRequest.ismIsLandscape();
        if(isUseScreenRecordAtomic.get()){
            mScreenRecordEncoder = new ScreenRecordEncoder(context, mMediaMuxerManager, mWidth, mHeight, screenViewWidth, screenViewHeight);
            mScreenRecordEncoder.setNotchSize(notchLeftSize, notchRightSize);
            mScreenRecordEncoder.setWaterSign(mWaterBitmap, mConfig);
            mScreenRecordEncoder.setMediaProjection(mMediaProjection);
            mScreenRecordEncoder.setEglContext(preview.getEglContext());
        }else{
            mVideoEncoder = new MediaVideoEncoder(context, mMediaMuxerManager, textureId, mWidth, mHeight);
            mVideoEncoder.setPreviewSize(previewWidth, previewHeight);
            mVideoEncoder.setOutputSize(mWidth, mHeight);
            mVideoEncoder.setIsLandscape(isLandscape);
            mVideoEncoder.setEglContext(preview.getEglContext());
            int gravity = mRecordRequest.getGravity();
            float ratioX = mRecordRequest.getRatioX();
            float ratioY = mRecordRequest.getRatioY();
            mVideoEncoder.setGravity(gravity, ratioX, ratioY);
            View snapshotView = mRecordRequest.getSnapshotView();
            mVideoEncoder.bindSnapshotView(snapshotView);
            mVideoEncoder.setOnSnapshotListener(mSnapshotListener);
        }
    }
    /**
     * The audio encoder is bound to the same muxer, and the decibel listener in effect at start
     * time is attached.
     */
    private void initAudioEncoder() {
        mAudioEncoder = new MediaAudioEncoder(mMediaMuxerManager);
        mAudioEncoder.setOnAudioRecordListener(mAudioListener);
    }

    /**
     * The worker thread starts at once and lives until release quits it.
     */
    public Record(PreviewRequest previewRequest, RecordRequest recordRequest) {
        mPreviewRequest = previewRequest;
        mRecordRequest = recordRequest;
        mWorkThread = new HandlerThread("SnapshotThread");
        mWorkThread.start();
        mHandler = new Handler(mWorkThread.getLooper());
    }

    /**
     * The flag check here is only an early filter; onStart checks it again on the worker thread,
     * so two quick start calls still produce a single session.
     */
    @Override
    public void start() {
        if (!mRecordFlag) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onStart();
                }
            });
        }
    }

    /**
     * Runs whether or not a session is active: it deletes the current output file, then tears down
     * the encoders and muxer.
     */
    @Override
    public void reset() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //删除录制的文件
                if (null != mOutputFile) {
                    mOutputFile.delete();
                }
                //更新录制状态值
                onStop();
            }
        });
    }

    /**
     * The order matters: the muxer must exist before the encoders, which take it in their
     * constructors, and it is started only after all of them are attached. On an IOException,
     * onStop undoes whatever was partly built and the listener gets onError.
     */
    private void onStart() {
        if (mRecordFlag) {
            return;
        }
        try {
            Log.d(TAG, "Record 开始录制视频");
            initMediaMuxer();

            // Clearing both fields drops an encoder left over from an earlier session in the other
            // mode, so at most one is non-null below.
            mVideoEncoder = null;
            mScreenRecordEncoder = null;
            initVideoEncoder();
            if (null != mVideoEncoder) {
                mVideoEncoder.prepare();
                mVideoEncoder.startRecord();
                // The foreground bitmap is applied only on the camera path, after the encoder has
                // started.
                mVideoEncoder.setForegroundBitmap(this.mForegroundBitmap);
            }
            if(null != mScreenRecordEncoder){
                mScreenRecordEncoder.prepare();
                mScreenRecordEncoder.startScreenRecord();
            }

            initAudioEncoder();

            //启动MediaMuxer
            if (null != mMediaMuxerManager) {
                mMediaMuxerManager.prepare();
                mMediaMuxerManager.startRecording();
            }
            // Only reached after the muxer has started, so isRecord stays false if any earlier
            // step threw.
            mRecordFlag = true;
        } catch (IOException e) {
            e.printStackTrace();
            onStop();
            if (null != mListener) {
                mListener.onError(e.getMessage());
            }
        }
    }

    /**
     * Posted behind any pending start, so a stop issued right after start runs after onStart has
     * finished.
     */
    @Override
    public void stop() {
        if (mRecordFlag) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onStop();
                }
            });
        }
    }

    /**
     * Stops the video encoders before the muxer so that their final frames are written before the
     * file is closed. Setting the muxer to null makes the next onStart create a new one.
     */
    private void onStop() {
        try {
            if(mRecordRequest != null && mRecordRequest.getContext() != null){
                Map<String , String> map = new HashMap<>();
                map.put("message", "口语小达人录制-onStop()");
                map.put("action", "Record 停止录制视频");
                UmsAgentManager.umsAgentDebug(mRecordRequest.getContext(), "start_record", map);
            }
            Log.d(TAG, "Record 停止录制视频");
            //停止视频编码器
            if (null != mVideoEncoder) {
                mVideoEncoder.stopRecord();
                mVideoEncoder.release();
            }
            if(null != mScreenRecordEncoder){
                mScreenRecordEncoder.stopRecord();
                mScreenRecordEncoder.release();
            }

            //停止并释放MediaMuxer
            if (null != mMediaMuxerManager) {
                // Stopping the muxer triggers the OnMuxerStateListener.onStop that delivers
                // onCompleted.
                mMediaMuxerManager.stopRecording();
                mMediaMuxerManager.stop();
                mMediaMuxerManager = null;
            }

            mRecordFlag = false;
            mPauseFlag = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (null != mOutputFile) {
                mOutputFile.delete();
            }
            if (null != mListener) {
                mListener.onError(e.getMessage());
            }
            if(mRecordRequest != null && mRecordRequest.getContext() != null){
                Map<String , String> map = new HashMap<>();
                map.put("message", "口语小达人录制-onStop()");
                map.put("error", e.getMessage());
                UmsAgentManager.umsAgentDebug(mRecordRequest.getContext(), "start_record", map);
            }
        }
    }

    private void releaseWorkThread() {
        if (mWorkThread != null) {
            // quitSafely still runs messages already due, such as a queued stop. Anything posted
            // later is rejected by the quitting looper.
            mWorkThread.quitSafely();
            mWorkThread = null;
        }

        if (mHandler != null) {
            // After this point, start, stop and reset can no longer post work.
            mHandler = null;
        }
    }

    /**
     * Runs on the caller's thread, not the worker, and applies to whichever encoders exist. The
     * pause flag is set even when no encoder has been created yet.
     */
    @Override
    public void pause() {
        if (!mPauseFlag) {
            Log.d(TAG, "Record 暂停录制视频");
            if (null != mVideoEncoder) {
                mVideoEncoder.pauseRecording();
            }

            if(null != mScreenRecordEncoder){
                mScreenRecordEncoder.pauseRecording();
            }

            if (null != mAudioEncoder) {
                mAudioEncoder.pauseRecording();
            }
            mPauseFlag = true;
        }
    }

    /**
     * Mirrors pause: each encoder that exists is resumed, and then the flag is cleared.
     */
    @Override
    public void resume() {
        if (mPauseFlag) {
            Log.d(TAG, "Record 恢复录制视频");
            if (null != mVideoEncoder) {
                mVideoEncoder.resumeRecording();
            }
            if(null != mScreenRecordEncoder){
                mScreenRecordEncoder.resumeRecording();
            }
            if (null != mAudioEncoder) {
                mAudioEncoder.resumeRecording();
            }
            mPauseFlag = false;
        }
    }

    /**
     * Recycles the foreground bitmap, so the caller must not use that bitmap afterwards. Clearing
     * mListener means a stop that completes later will not call onCompleted.
     */
    @Override
    public void release() {
        if (null != mForegroundBitmap) {
            mForegroundBitmap.recycle();
            mForegroundBitmap = null;
        }
        mAudioListener = null;

        mListener = null;

        releaseWorkThread();
    }

    /**
     * Takes effect only on the camera-path encoder of the running session; before start or in
     * screen mode, the bitmap is ignored.
     */
    @Override
    public void setSnapshotBitmap(Bitmap bitmap) {
        if (null != mVideoEncoder) {
            mVideoEncoder.setBitmap(bitmap);
        }
    }

    /**
     * Only stored; it is read at the next onStart, and only by the screen-record encoder.
     */
    @Override
    public void setWaterSign(Bitmap bitmap, RecordRequest.Config config) {
        mWaterBitmap = bitmap;
        mConfig = config;
    }

    @Override
    public void setForegroundBitmap(Bitmap foregroundBitmap) {
        mForegroundBitmap = foregroundBitmap;
    }

    @Override
    public boolean isRecord() {
        return mRecordFlag;
    }

    @Override
    public boolean isPause() {
        return mPauseFlag;
    }

    /**
     * Returns this so calls can be chained; the listener is attached when the next camera-path
     * encoder is built.
     */
    @Override
    public RecordOption onSnapshot(MediaVideoEncoder.OnSnapshotListener listener) {
        mSnapshotListener = listener;
        return this;
    }

    /**
     * The same listener also receives onError for failures in starting or stopping.
     */
    @Override
    public void onCompleted(OnRecordListener listener) {
        mListener = listener;
    }

    @Override
    public void onAudioDecibel(MediaAudioEncoder.OnAudioRecordListener listener) {
        mAudioListener = listener;
    }

    /**
     * Used only on the screen-record path when the next session starts.
     */
    @Override
    public void setMediaProjection(MediaProjection mediaProjection) {
        mMediaProjection = mediaProjection;
    }

    @Override
    public void setIsUseScreenRecord(boolean isUseScreenRecord) {
        isUseScreenRecordAtomic.set(isUseScreenRecord);
    }

    @Override
    public void setScreenViewSize(int viewWidth, int viewHeight) {
        screenViewWidth = viewWidth;
        screenViewHeight = viewHeight;
    }

    @Override
    public void setNotchSize(int leftSize, int rightSize) {
        notchLeftSize = leftSize;
        notchRightSize = rightSize;
    }
}
