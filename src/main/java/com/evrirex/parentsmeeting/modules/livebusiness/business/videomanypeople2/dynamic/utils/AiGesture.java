/*
 * Feeds local camera frames from the RTC engine into the AlgoGesture model and reports each
 * recognized gesture type through CallBack. The constructor passes the two model files from
 * AiGestureFile to GestureUtil.init and registers a capture listener. Frames are dropped until the
 * init callback sets mInitSuccess and start sets isStart. Each accepted frame is optionally
 * converted to BGR and its rotation mapped, then predict runs under this object's monitor, which
 * stop also holds while releasing the model, so release never overlaps a prediction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils;

import android.content.Context;

import com.eaydu.omni.RTCEngine;
import com.garrora.ai.algo.gesture.AlgoGesture;
import com.garrora.ai.algo.gesture.entity.TalGestureResult;
import com.garrora.ai.algo.gesture.entity.TalGestureType;
import com.garrora.ai.algo.gesture.entity.TalPixelFormat;
import com.garrora.ai.algo.gesture.entity.TalRotate;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;
import com.garrora.ai.util.ImageUtilJNI;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;

public class AiGesture {
    /**
     * Compared with videoData.rotation; any other value, such as 0 or 45, maps to
     * TalRotate.ANGLE_0.
     */
    private static final int ROTATION_90 = 90;
    private static final int ROTATION_180 = 180;
    private static final int ROTATION_270 = 270;
    private Context mContext;
    private CallBack mCallBack;
    /**
     * Volatile so the frame callback sees writes from start, stop and the init callback without
     * locking.
     */
    private volatile boolean mInitSuccess;
    private volatile boolean isStart;
    /**
     * Set by stop only when it cleared the engine listener; start then registers a fresh one.
     */
    private boolean mListenerRemoved;
    private boolean mDeviceUnavailable;

    public boolean isDeviceUnavailable() {
        return mDeviceUnavailable;
    }

    public void setDeviceUnavailable(boolean deviceUnavailable) {
        mDeviceUnavailable = deviceUnavailable;
    }

    /**
     * onInitFail can fire twice during construction, once from init and once if no engine is
     * found; onSuccess fires for every frame with a non-null result, so a held gesture is reported
     * repeatedly.
     */
    public interface CallBack {
        void onInitFail();

        void onSuccess(TalGestureType type);
    }

    /**
     * The listener is registered whatever the init outcome and stays inert until mInitSuccess and
     * isStart are both true.
     */
    public AiGesture(Context context, CallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        init();
        addProcessCallBack(getRTCEngine());
    }

    private void addProcessCallBack(RTCEngine engine) {
        if (engine == null) {
            mCallBack.onInitFail();
            return;
        }
        // Every engine type except OMNI gets frames converted to BGR_888; OMNI frames go to
        // predict as NV21 unconverted.
        useBgr = engine.getmEngineType().getValue() != RTCEngine.EngineType.OMNI.getValue();
        engine.setMediaVideoProcessListener(new RTCEngine.IRTCMediaVideoProcess() {
            @Override
            public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {
                if (!mInitSuccess) {
                    return;
                }
                if (!isStart) {
                    return;
                }
                // The BGR buffer is allocated on the first frame and again when the frame size
                // changes, at 3 bytes per pixel, e.g. 640x480 gives 921600 bytes.
                if (V_WIDTH != videoData.width || V_HEIGHT != videoData.height || bgrByteArray == null) {
                    V_WIDTH = videoData.width;
                    V_HEIGHT = videoData.height;
                    if (useBgr) {
                        bgrByteArray = new byte[V_WIDTH * V_HEIGHT * 3];
                    }
                }
                try {
                    if (useBgr) {
                        ImageUtilJNI.Iyuv2bgr(videoData.data, videoData.height, videoData.width, V_HEIGHT, V_WIDTH, 0, 0, bgrByteArray);
                    }
                    TalPixelFormat format = useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
                    TalRotate rotate = TalRotate.ANGLE_0;
                    if (videoData.rotation == ROTATION_90) {
                        rotate = TalRotate.ANGLE_90;
                    } else if (videoData.rotation == ROTATION_180) {
                        rotate = TalRotate.ANGLE_180;
                    } else if (videoData.rotation == ROTATION_270) {
                        rotate = TalRotate.ANGLE_270;
                    }
                    TalGestureResult result;
                    synchronized (AiGesture.this) {
                        // Checked again under the lock because stop may have run since the check
                        // above; holding the same monitor keeps release out of predict.
                        if (!isStart) {
                            return;
                        }
                        result = useBgr ? AlgoGesture.getInstance().predict(bgrByteArray, V_WIDTH, V_HEIGHT, format, rotate) : AlgoGesture.getInstance().predict(videoData.data, V_WIDTH, V_HEIGHT, format, rotate);
                    }
                    setResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(e);
                }
            }

            @Override
            public void didRenderVideoData(long uid, RTCEngine.RTCVideoData videoData) {

            }
        });
    }

    /**
     * When useBgr is false this stays null, so the size branch runs every frame and only refreshes
     * V_WIDTH and V_HEIGHT, which predict takes as the frame size.
     */
    private byte[] bgrByteArray;
    private int V_WIDTH = 112;
    private int V_HEIGHT = 192;
    private boolean useBgr;

    private RTCEngine getRTCEngine() {
        RtcPlayer player = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        return player.getRTCEngine();
    }

    /**
     * Both files must exist; success is known only when GestureUtil calls back and sets
     * mInitSuccess.
     */
    private void init() {
        File detFile = AiGestureFile.getDetFile();
        if (detFile == null) {
            mInitSuccess = false;
            mCallBack.onInitFail();
            return;
        }
        File classFile = AiGestureFile.getClsFile();
        if (classFile == null) {
            mInitSuccess = false;
            mCallBack.onInitFail();
            return;
        }
        GestureUtil.init(mContext, detFile.getPath(), classFile.getPath(), new TalGestureInitCallback() {
            @Override
            public void onSuccess() {
                mInitSuccess = true;
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                mInitSuccess = false;
                mCallBack.onInitFail();
            }
        });
    }

    private void setResult(TalGestureResult result) {
        if (mCallBack != null) {
            if (result != null) {
                mCallBack.onSuccess(result.type);
            }
        }
    }

    /**
     * isStart is set before re-registering so the new listener handles its first frame; the first
     * start reuses the constructor's listener.
     */
    public void start() {
        isStart = true;
        if (mListenerRemoved) {
            mListenerRemoved = false;
            addProcessCallBack(getRTCEngine());
        }
    }

    public synchronized void stop() {
        isStart = false;
        release();
        RTCEngine engine = getRTCEngine();
        if (engine != null) {
            engine.setMediaVideoProcessListener(null);
            // Stays false when no engine is found, so a later start does not re-register.
            mListenerRemoved = true;
        }
    }

    private void release() {
        AlgoGesture.getInstance().release();
    }
}
