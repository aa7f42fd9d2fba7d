/*
 * Runs hand-gesture recognition on each locally captured video frame and reports outcomes to a
 * BaseAiGestureBll. The first frame starts a one-time model load from two files, and frames are
 * dropped until its callback sets the init state to 1. A ready frame is optionally converted to
 * BGR in a reused buffer, then passed with a mapped rotation to the shared AlgoGesture predictor.
 * A non-zero result sends a message, writes a log entry and calls showResult, and later results
 * are ignored. Repeated misses raise a throttled error tip.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.bll;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.widget.LinearLayout;

import com.eaydu.omni.RTCEngine;
import com.garrora.ai.algo.gesture.AlgoGesture;
import com.garrora.ai.algo.gesture.entity.TalGestureResult;
import com.garrora.ai.algo.gesture.entity.TalPixelFormat;
import com.garrora.ai.algo.gesture.entity.TalRotate;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;
import com.garrora.ai.util.ImageUtilJNI;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.BaseAiGestureBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.IAiGestureBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.log.AiGestureLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.io.File;
import java.lang.ref.WeakReference;

public class AIGestureProcess implements RTCEngine.IRTCMediaVideoProcess {

    String TAG = "AiGestureBll";
    /**
     * Public and static, so every instance shares these sizes. They start at 112x192 but are
     * overwritten with the first frame's size, and again whenever a ready frame's size differs.
     */
    public static int ALGO_WIDTH = 112;
    public static int ALGO_HEIGHT = 192;
    /**
     * When true, frames are converted and predicted as BGR_888 from bgrByteArray; otherwise the
     * raw frame bytes are predicted as NV21.
     */
    private final boolean useBgr;
    private BaseAiGestureBll baseAiGestureBll;
    /**
     * Holds three bytes per pixel: for 112x192 that is 112*192*3 = 64512 bytes. It is allocated on
     * init success and reallocated on a size change, only in BGR mode.
     */
    private byte[] bgrByteArray;
    /**
     * 输出打印日志
     */
    private DLLoggerToDebug mLogtf;
    private WeakReference<Context> mContext;
    private IAiGestureBll aiGestureBll;
    private LinearLayout linearLayout;
    private ILiveRoomProvider mLiveRoomProvider;

    public AIGestureProcess(boolean useBgr, BaseAiGestureBll baseAiGestureBll, ILiveRoomProvider mLiveRoomProvider, IAiGestureBll aiGestureBll, String interativeId) {

        this.useBgr = useBgr;
        this.baseAiGestureBll = baseAiGestureBll;
        this.mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        this.mContext = mLiveRoomProvider.getWeakRefContext();
        this.aiGestureBll = aiGestureBll;
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.interativeId = interativeId;
    }

    @Override
    public void didCapturedVideoData(RTCEngine.RTCVideoData data) {
        long start = SystemClock.elapsedRealtime();
        if (init == -1) {//初始化进行中时不重复初始化
            if (startinit) {
                return;
            }
            // Set before calling init() so frames that arrive while loading return early; only the
            // callback moves init away from -1.
            startinit = true;
            ALGO_WIDTH = data.width;
            ALGO_HEIGHT = data.height;
            init(new TalGestureInitCallback() {
                @Override
                public void onSuccess() {
                    if (useBgr) {
                        // The buffer is sized before init becomes 1, so the ready branch never
                        // runs in BGR mode with a null buffer.
                        bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                    }
                    baseAiGestureBll.onInitSuccess();
                    // Starts the miss timer: the error tip fires only after a miss at least 2000
                    // ms past this point.
                    before = SystemClock.elapsedRealtime();
                    init = 1;
                }

                @Override
                public void onFail(int code, String msg) {
                    // A failure leaves init at 0, which matches neither branch, so later frames
                    // are ignored and initialization is not retried.
                    init = 0;
                    baseAiGestureBll.onInitFail();
                }
            });
        } else if (init == 1) {
            // Handles rotation or resolution changes. For example, 640x480 becoming 480x640
            // updates both statics and, in BGR mode, reallocates the buffer to 480*640*3 bytes.
            if (ALGO_WIDTH != data.width || ALGO_HEIGHT != data.height) {//兼容旋转或变化
                String tag = "didRenderVideoData:change:w=" + ALGO_WIDTH + "," + data.width + ",h=" + ALGO_HEIGHT +
                        "," + data.height;
                XesLog.dt(TAG, tag);
                ALGO_WIDTH = data.width;
                ALGO_HEIGHT = data.height;
                if (useBgr) {
                    bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                }
            }
            try {
                if (useBgr) {
                    ImageUtilJNI.Iyuv2bgr(data.data, data.height, data.width, ALGO_HEIGHT, ALGO_WIDTH, 0, 0,
                            bgrByteArray);
                }

                // limTime covers only the span from frame arrival to here, that is the optional
                // BGR conversion. Predict time is measured separately from startAlgoTime.
                long limTime = SystemClock.elapsedRealtime() - start;
                long startAlgoTime = SystemClock.elapsedRealtime();

                TalPixelFormat pixelFormat = TalPixelFormat.NV21;
                if (useBgr) {
                    pixelFormat = TalPixelFormat.BGR_888;
                }
                // Rotation values other than 90, 180 or 270 map to ANGLE_0.
                TalRotate talRotate = TalRotate.ANGLE_0;
                if (data.rotation == 90) {
                    talRotate = TalRotate.ANGLE_90;
                } else if (data.rotation == 180) {
                    talRotate = TalRotate.ANGLE_180;
                } else if (data.rotation == 270) {
                    talRotate = TalRotate.ANGLE_270;
                }
                // Logs only when the rotation changes; rotation1 starts at -1, so the first ready
                // frame always logs.
                if (rotation1 != data.rotation) {
                    mLogtf.d("didCapturedVideoData:rotation=" + data.rotation);
                }
                rotation1 = data.rotation;

                TalGestureResult result;

                if (useBgr) {
                    result = AlgoGesture.getInstance().predict(bgrByteArray, ALGO_WIDTH, ALGO_HEIGHT, pixelFormat, talRotate);
                } else {
                    result = AlgoGesture.getInstance().predict(data.data, ALGO_WIDTH, ALGO_HEIGHT, pixelFormat, talRotate);
                }

                // While a result animation is in progress, prediction still runs but its outcome
                // is discarded, so lastRes and the miss timer stay untouched.
                if (startAnim) {
                    return;
                }

                lastRes = result.type.getValue();
                if (lastRes != 0) {// 0 代表异常，未检测到手势
                    if (AppConfig.DEBUG) {
                        XesLog.dt(TAG, "didRenderVideoData:result=" + result.type + "," + result.score + ",time=" + limTime + "," + (SystemClock.elapsedRealtime() - startAlgoTime) +
                                ",rot=" + data.rotation);
                    }
                    successTime++;
                    // Latched here so that only this detection is reported; later frames return at
                    // the startAnim check above.
                    startAnim = true;
                    if(aiGestureBll!=null){
                        aiGestureBll.sendMessage();
                    }
                    // The first success is logged with 1 and any later one with 2.
                    AiGestureLog.sno_100_2(mLiveRoomProvider, interativeId, successTime == 1 ? 1 : 2);
                    showResult(lastRes);
                } else {
                    // Time since the timer start. For example, if init succeeds at t=0, a miss at
                    // t=2100 shows the tip and pushes before to 5100, so the next tip needs a miss
                    // at t>=7100.
                    long runTime = startAlgoTime - before;
                    if (AppConfig.DEBUG) {
                        XesLog.dt(TAG, "didRenderVideoData:error=" + runTime + ",time=" + limTime + "," + (SystemClock.elapsedRealtime() - startAlgoTime));
                    }
                    if (runTime >= 2000) {
                        before = SystemClock.elapsedRealtime() + 3000;
                        showErrorTip();
                    }
                }
            } catch (Exception e) {
                // An exception in conversion or prediction drops only this frame and is reported;
                // init stays 1, so the next frame is tried again.
                e.printStackTrace();
                LiveCrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * 最近一帧结果
     */
    private int lastRes = 0;

    private int successTime = 0;

    private boolean hasSendResult = false;
    private String interativeId;

    /**
     * Remotely rendered frames are not analysed; recognition runs only on captured frames.
     */
    @Override
    public void didRenderVideoData(long uid, RTCEngine.RTCVideoData data) {
    }

    private boolean enableVide = true;
    /**
     * 是否正在动效
     */
    private boolean startAnim = false;

    /**
     * Resolves the detection and classification model files. If either is missing, it fails the
     * callback synchronously with code -1 and never reaches GestureUtil.
     */
    private void init(final TalGestureInitCallback callback) {
        File detFile = AiGestureFile.getDetFile();
        if (detFile == null) {
            callback.onFail(-1, "detFile=null");
            return;
        }
        File clsFile = AiGestureFile.getClsFile();
        if (clsFile == null) {
            callback.onFail(-1, "clsFile=null");
            return;
        }
        String detPath = detFile.getPath();
        String clsPath = clsFile.getPath();

        // The context is read once from the weak reference; success and failure are logged and
        // then forwarded to the caller's callback.
        GestureUtil.init(mContext.get(), detPath, clsPath, new TalGestureInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(AIGestureProcess.this.TAG, "init Success:");
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                mLogtf.d("AlgoGesture_onFail:code=" + code + ",msg=" + msg);
                callback.onFail(code, msg);
            }
        });

    }

    int rotation1 = -1;

    private long before = 0;

    private void showErrorTip() {
        baseAiGestureBll.showErrorTip("对准摄像头比手势才能识别到哦~");
    }

    private void showResult(final int lastRes) {
        baseAiGestureBll.showResult(lastRes);
    }

    private void sendMsg1v6(){
    }

    /**
     * Initialization state: -1 means not started or loading, 1 means ready and 0 means failed.
     */
    private int init = -1;
    private boolean startinit = false;

}
