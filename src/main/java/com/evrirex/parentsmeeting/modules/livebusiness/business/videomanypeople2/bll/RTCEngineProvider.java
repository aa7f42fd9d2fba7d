/*
 * Builds an RTC engine and keeps at most one live at a time. Every engine is created with a
 * dispatcher that forwards its events to the listener given at construction. provider must come
 * before use and release after, and release also runs at the start of each new provider call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.bll;

import android.content.Context;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

public class RTCEngineProvider {

    /** 内部RTC回调Dispatcher*/
    private RTCEventDispatcher mRTCEventDispatcher;

    /** RTC引擎缓存*/
    private RTCEngine mRtcEngine;

    /** Log*/
    private LogToFile mLogger;

    public RTCEngineProvider(LogToFile logger, RTCEngine.IRtcEngineEventListener listener) {
        mLogger = logger;
        mRTCEventDispatcher = new RTCEventDispatcher();
        mRTCEventDispatcher.register(listener);
    }

    /**
     * Returns null on failure, so callers must check the result. The engine is cached only after
     * init and joinRoom both return 0. A failed call after an earlier success also leaves the
     * cache null, because release has already cleared it.
     */
    public RTCEngine provider(Context context, String rtcToken) {
        if (mRtcEngine != null) {
            release();
        }

        // 创建RTC引擎
        RTCEngine rtcEngine = new RTCEngine(context, mRTCEventDispatcher);
        // init rtc engine
        int initRtc = rtcEngine.initWithToken(rtcToken);
        // The half-built engine is destroyed here, since it was never stored in mRtcEngine and
        // release could not reach it later.
        if(initRtc != 0){
            mLogger.d("MultiVideoCall init RTCEngine failed, code = " + initRtc);
            rtcEngine.destory();
            return null;
        }
        // join room
        int join = rtcEngine.joinRoom();
        if(join != 0){
            mLogger.d("MultiVideoCall joinRoom failed, code = " + join);
            rtcEngine.destory();
            return null;
        }

        // Encoder settings are applied only after a successful join, and are the same for every
        // engine this class builds.
        rtcEngine.setVideoEncoderConfiguration(
                320, 240, 12, 120, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);

        mRtcEngine = rtcEngine;
        return rtcEngine;
    }

    /**
     * Mutes everything before leaving and destroying, then clears the cache. A second call, or a
     * call before provider, finds null and does nothing.
     */
    public void release() {
        if (mRtcEngine != null) {
            mRtcEngine.muteAllRemoteAudio(true);
            mRtcEngine.muteAllRemoteVideo(true);
            mRtcEngine.muteLocalAudio(true);
            mRtcEngine.muteLocalVideo(true);
            mRtcEngine.leaveRoom();
            mRtcEngine.destory();
            mRtcEngine = null;
        }
    }
}
