/*
 * Builds a dedicated RTC engine for each interaction. It fetches a token through VideoCallHelper,
 * initializes the engine and joins the room as a muted audience member, then registers the engine
 * with the shared RtcPlayer and hands it to the callback. Engine events arrive through the inner
 * listener field, which records the probe quality and fans the other events out to the keyed
 * listener map. Calling provide again releases any previous engine first. The audit-status
 * listener decides whether a failed or released engine is destroyed or kept alive.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.provider;

import android.content.Context;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.VideoCallHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.lib.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcEnginEventListenerAbs;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 辅导的rtc引擎提供者
 */
public class TutorRTCEngineProvider implements IRTCEngineProvider {
    private Logger logger = new Logger("VideoCall");
    private Context mContext;
    private RTCEngine mRTCEngine;
    private VideoCallHelper mVideoCallHelper;
    /**
     * Keyed by a caller-chosen string; adding under an existing key replaces that listener.
     * ConcurrentHashMap lets engine callbacks iterate while other code adds or removes entries.
     */
    private Map<String, RtcPlayerEngineEventListener> mRtcEngineListeners = new ConcurrentHashMap<>();
    private int mLinkType;
    /**
     * Ordinal of the last reported probe quality; stays 0 until the first probe result arrives.
     */
    private int mOnceLastMileQuality;
    /**
     * When this reports true, failed setups and non-activity releases skip destory() and keep the
     * native engine alive.
     */
    private RtcAuditStatusListener mRtcAuditStatusListener;

    public TutorRTCEngineProvider(Context context, VideoCallHelper videoCallHelper, LiveGetInfo getInfo,
                                  RtcAuditStatusListener rtcAuditStatusListener) {
        mContext = context;
        mVideoCallHelper = videoCallHelper;
        mRtcAuditStatusListener = rtcAuditStatusListener;

        // A parsed result of 0 is replaced by 1, so this constructor never leaves the link type at
        // 0.
        mLinkType = mVideoCallHelper.safeParseInt(getInfo.getProperties(102, "linkType"));
        if (mLinkType == 0) {
            mLinkType = 1;
        }
    }

    @Override
    public void provide(String interactId, final RTCEngineCallback callback) {
        // The release runs before the callback null check, so even a null callback tears down the
        // previous engine.
        if (mRTCEngine != null) {
            release(false);
        }
        if (callback == null) {
            return;
        }
        // The token request completes asynchronously; the engine is only built inside onSuccess.
        mVideoCallHelper.getRTCToken(interactId, mLinkType, new VideoCallHelper.Callback<String>() {
            @Override
            public void onSuccess(String rtcToken) {
                // The event listener is a field initializer, so it is already set by the time this
                // runs.
                mRTCEngine = new RTCEngine(mContext, mRTCEngineEventListener);

                int init = mRTCEngine.initWithToken(rtcToken);
                // For example, if init returns -1, the callback receives (3, -1). The field is
                // cleared either way, so a later provide or release won't touch the failed engine.
                if (init != 0) {
                    if (mRtcAuditStatusListener == null || !mRtcAuditStatusListener.getAuditStatus()) {
                        mRTCEngine.destory();
                    }
                    mRTCEngine = null;
                    callback.onGetRTCEngineFail(3, init);
                    return;
                }

                logger.d("provide init : " + init);
                // Muting and taking the audience role ensure that joining publishes no local audio
                // or video.
                mRTCEngine.muteLocalAudio(true);
                mRTCEngine.muteLocalVideo(true);
                mRTCEngine.setRole(RTCEngine.RTCRole.RTCRoleAudience);

                VideoCallLog.simpleLog(mContext, "uNet 开始RTC网络探测");
                // The probe result arrives in onOnceLastMileQuality, which stores it and then
                // disables the probe.
                mRTCEngine.enableLastmileProbeTest();

                VideoCallLog.simpleLog(mContext, "uNet 准备加入rtc channel");
                int i = mRTCEngine.joinRoom();
                logger.d("provide joinRoom : " + i);
                // A non-zero join result follows the same cleanup as an init failure but is
                // reported with code 4.
                if (i != 0) {
                    if (mRtcAuditStatusListener == null || !mRtcAuditStatusListener.getAuditStatus()) {
                        mRTCEngine.destory();
                    }
                    mRTCEngine = null;
                    callback.onGetRTCEngineFail(4, i);
                    return;
                }
                VideoCallLog.simpleLog(mContext, "uNet 加入rtc channel" + "=" + i);
                // Registering with the shared player lets its destroyTutorRtcEngine handle
                // teardown later in release.
                RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
                if (rtcPlayer != null) {
                    rtcPlayer.setTutorRtcEngine(mRTCEngine);
                }
                callback.onGetRTCEngine(mRTCEngine);
            }

            @Override
            public void onFail(Throwable throwable) {
                // A server error is reported as code 2 with the server's code; any other failure
                // is reported as (1, 0).
                if (throwable instanceof VideoCallHelper.ServerErrorException) {
                    callback.onGetRTCEngineFail(2, ((VideoCallHelper.ServerErrorException) throwable).mCode);
                } else {
                    callback.onGetRTCEngineFail(1, 0);
                }
            }
        });
    }

    @Override
    public int getLinkType() {
        return mLinkType;
    }

    @Override
    public void addEtcEngineEventListener(String key, RtcPlayerEngineEventListener rtcPlayerEngineEventListener) {
        mRtcEngineListeners.put(key, rtcPlayerEngineEventListener);
    }

    @Override
    public void removeRtcEngineEventListener(String key) {
        mRtcEngineListeners.remove(key);
    }

    @Override
    public int getOnceLastMileQuality() {
        return mOnceLastMileQuality;
    }

    @Override
    public void release(boolean isActivityDestory) {
        logger.d("release ");
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            rtcPlayer.destroyTutorRtcEngine(isActivityDestory);
        } else {
            if (mRTCEngine != null) {
                mRTCEngine.muteLocalAudio(true);
                mRTCEngine.muteLocalVideo(true);
                mRTCEngine.leaveRoom();
                if (isActivityDestory || mRtcAuditStatusListener == null || !mRtcAuditStatusListener.getAuditStatus()) {
                    mRTCEngine.destory();
                    mRTCEngine = null;
                }
            }
        }
    }

    /**
     * Each override first calls super, then either forwards the event to the matching dispatch
     * method or records the probe quality.
     */
    private RtcEnginEventListenerAbs mRTCEngineEventListener = new RtcEnginEventListenerAbs() {
        @Override
        public void localUserJoindWithUid(long uid) {
            super.localUserJoindWithUid(uid);
            dispatchLocalUserJoindWithUid(uid);
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
            super.onOnceLastMileQuality(lastmileQuality);
            // Only the enum's ordinal is stored; getOnceLastMileQuality returns it as is.
            // Disabling the probe after the first result makes this a one-shot measurement per
            // provide.
            mOnceLastMileQuality = lastmileQuality.ordinal();
            if (mRTCEngine != null) {
                mRTCEngine.disableLastmileProbeTest();
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            super.didOfflineOfUid(uid);
            dispatchOfflineOfUid(uid);
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            super.remotefirstAudioRecvWithUid(uid);
            dispatchRemoteFirstAudioRecvWithUid(uid);
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            super.remotefirstVideoRecvWithUid(uid);
            dispatchRemoteFirstVideoRecvWithUid(uid);
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            super.didVideoMuted(uid, muted);
            dispatchDidVideoMuted(uid, muted);
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            super.didAudioMuted(uid, muted);
            dispatchDidAudioMuted(uid, muted);
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            super.onRemoteVideoStateChanged(uid, state);
            dispatchRemoteVideoStateChanged(uid, state);
        }
    };

    private void dispatchOnceLastMileQuality(int lastMileQuality) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().onOnceLastMileQuality(lastMileQuality);
            }
        }
    }

    /**
     * The loop iterates a weakly consistent view of the listeners. A listener
     * added or removed mid-dispatch may or may not be called.
     */
    private void dispatchLocalUserJoindWithUid(long uid) {
        // The size check skips creating an iterator when no listeners are registered, as in every
        // dispatch method below.
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().localUserJoindWithUid(uid);
            }
        }
    }

    /**
     * Forwards a remote user going offline to every registered listener.
     */
    private void dispatchOfflineOfUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().didOfflineOfUid(uid);
            }
        }
    }

    /**
     * Forwards the first received remote video frame for the uid.
     */
    private void dispatchRemoteFirstVideoRecvWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().remotefirstVideoRecvWithUid(uid);
            }
        }
    }

    /**
     * Forwards the first received remote audio for the uid.
     */
    private void dispatchRemoteFirstAudioRecvWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().remotefirstAudioRecvWithUid(uid);
            }
        }
    }

    /**
     * Passes the mute flag through unchanged; true means the remote audio is muted.
     */
    private void dispatchDidAudioMuted(long uid, boolean muted) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().didAudioMuted(uid, muted);
            }
        }
    }

    /**
     * Passes the mute flag through unchanged; true means the remote video is muted.
     */
    private void dispatchDidVideoMuted(long uid, boolean muted) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().didVideoMuted(uid, muted);
            }
        }
    }

    /**
     * The state integer is forwarded as the engine reported it, without interpretation.
     */
    private void dispatchRemoteVideoStateChanged(long uid, int state) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().onRemoteVideoStateChanged(uid, state);
            }
        }
    }
}
