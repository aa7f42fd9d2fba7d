/*
 * Runs hand-gesture recognition on camera frames captured by the RTC engine and reports each
 * recognized gesture type through CallBack. The constructor starts model loading. Only after the
 * algorithm reports success does the object register itself as a video-process listener on the
 * room's RTC bridge, so frames arrive only once recognition can run. Frames are then ignored until
 * start() is called. Each accepted frame is converted from YUV into a reused BGR buffer, paired
 * with a rotation, and passed to the shared AlgoGesture instance. stop() unregisters the listener
 * and releases the algorithm, and it shares a lock with prediction so the two never overlap.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils;

import android.content.Context;

import com.eaydu.omni.RTCEngine;
import com.garrora.ai.algo.gesture.AlgoGesture;
import com.garrora.ai.algo.gesture.entity.TalGestureResult;
import com.garrora.ai.algo.gesture.entity.TalGestureType;
import com.garrora.ai.algo.gesture.entity.TalPixelFormat;
import com.garrora.ai.algo.gesture.entity.TalRotate;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;
import com.garrora.ai.util.ImageUtilJNI;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.io.File;

/**
 * 手势识别：从RTC采集帧中识别手势
 */
public class AiGesture implements RTCEngine.IRTCMediaVideoProcess {

    /**
     * Frame rotations in degrees that map to TalRotate values; any other value, including 0, is
     * treated as no rotation.
     */
    private static final int ROTATION_90 = 90;
    private static final int ROTATION_180 = 180;
    private static final int ROTATION_270 = 270;

    /**
     * Written by the model-loading callback and read on the frame-delivery thread, hence volatile;
     * frames are dropped while it is false.
     */
    private volatile boolean mInitSuccess;
    /**
     * Toggled by start() and stop(), and checked again inside the synchronized block before
     * predicting.
     */
    private volatile boolean isStart;
    private Context mContext;
    private CallBack mCallBack;
    /**
     * Last seen frame size; a change in either dimension reallocates the BGR buffer, and the first
     * frame always does because the buffer starts null.
     */
    private int V_WIDTH = 112;
    private int V_HEIGHT = 192;
    private ILiveRoomProvider mILiveRoomProvider;
    /**
     * Set when the listener is registered; it selects BGR conversion and the BGR_888 format,
     * otherwise the raw frame is passed as NV21.
     */
    private boolean useBgr;
    private byte[] bgrByteArray;

    public AiGesture(Context context, ILiveRoomProvider iLiveRoomProvider, CallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        this.mILiveRoomProvider = iLiveRoomProvider;
        init();
    }

    /**
     * Called from the init success callback; without an RTC bridge no frames can arrive, so init
     * is reported as failed instead.
     */
    private void addProcessCallBack(IRtcBridgeProvider iRtcBridgeProvider) {
        if (iRtcBridgeProvider != null) {
            useBgr = true;
            // 添加RTC回调
            iRtcBridgeProvider.addMediaVideoProcessListener(this);
        } else {
            mCallBack.onInitFail();
        }
    }

    private IRtcBridgeProvider getRtcBridge() {
        return mILiveRoomProvider.getRtcBridge();
    }

    /**
     * 初始化算法
     */
    private void init() {
        // 获取模型文件
        File gestureFile = AiGestureFile.getDetFile();
        // A missing detection or classification model ends init with onInitFail before any
        // algorithm setup.
        if (gestureFile == null) {
            mInitSuccess = false;
            mCallBack.onInitFail();
            return;
        }
        File gestureClsFile = AiGestureFile.getClsFile();
        if (gestureClsFile == null) {
            mInitSuccess = false;
            mCallBack.onInitFail();
            return;
        }

        // mInitSuccess is set before the listener is registered, so the first delivered frame can
        // already be processed.
        GestureUtil.init(mContext, gestureFile.getPath(), gestureClsFile.getPath(), new TalGestureInitCallback() {
            @Override
            public void onSuccess() {
                mInitSuccess = true;
                addProcessCallBack(getRtcBridge());
            }

            @Override
            public void onFail(int i, String s) {
                mInitSuccess = false;
                mCallBack.onInitFail();
            }
        });
    }

    /**
     * A null result produces no callback.
     */
    private void setResult(TalGestureResult result) {
        if (mCallBack != null && result != null) {
            mCallBack.onSuccess(result.type);
        }
    }

    public void start() {
        isStart = true;
    }

    /**
     * Synchronized on this, the same lock prediction runs under, so release waits for any
     * in-flight predict, and a frame that takes the lock later sees isStart false.
     */
    public synchronized void stop() {
        isStart = false;
        release();
    }

    private void release() {
        if (getRtcBridge() != null) {
            getRtcBridge().removeMediaVideoProcessListener(this);
        }
        AlgoGesture.getInstance().release();
    }

    @Override
    public void didCapturedVideoData(RTCEngine.RTCVideoData rtcVideoData) {
        if (!mInitSuccess) {
            return;
        }
        if (!isStart) {
            return;
        }
        // The buffer holds 3 bytes per pixel; for example a 112 x 192 frame needs 112 * 192 * 3 =
        // 64512 bytes.
        if (V_WIDTH != rtcVideoData.width || V_HEIGHT != rtcVideoData.height || bgrByteArray == null) {
            V_WIDTH = rtcVideoData.width;
            V_HEIGHT = rtcVideoData.height;
            if (useBgr) {
                bgrByteArray = new byte[V_WIDTH * V_HEIGHT * 3];
            }
        }
        try {
            if (useBgr) {
                // 将YUV帧转换为BGR
                ImageUtilJNI.Iyuv2bgr(rtcVideoData.data, rtcVideoData.height, rtcVideoData.width, V_HEIGHT, V_WIDTH,
                        0, 0, bgrByteArray);
            }

            TalPixelFormat format = useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
            TalRotate rotate = TalRotate.ANGLE_0;
            if (rtcVideoData.rotation == ROTATION_90) {
                rotate = TalRotate.ANGLE_90;
            } else if (rtcVideoData.rotation == ROTATION_180) {
                rotate = TalRotate.ANGLE_180;
            } else if (rtcVideoData.rotation == ROTATION_270) {
                rotate = TalRotate.ANGLE_270;
            }

            TalGestureResult talGestureResult;
            // isStart is checked again under the lock because stop() may have run since the
            // unsynchronized check above, and predicting after release would use a released
            // algorithm.
            synchronized (this) {
                if (!isStart) {
                    return;
                }
                talGestureResult = useBgr ? AlgoGesture.getInstance()
                        .predict(bgrByteArray, V_WIDTH, V_HEIGHT, format, rotate)
                        : AlgoGesture.getInstance()
                                .predict(rtcVideoData.data, V_WIDTH, V_HEIGHT, format, rotate);
            }
            // The callback runs outside the lock, on the thread that delivered the frame.
            setResult(talGestureResult);
        } catch (Exception e) {
            e.printStackTrace();
            // 上报异常
            LiveCrashReport.postCatchedException(e);
        }

    }

    @Override
    public void didRenderVideoData(long uid, RTCEngine.RTCVideoData rtcVideoData) {

    }

    public interface CallBack {

        void onInitFail();

        void onSuccess(TalGestureType type);
    }

}
