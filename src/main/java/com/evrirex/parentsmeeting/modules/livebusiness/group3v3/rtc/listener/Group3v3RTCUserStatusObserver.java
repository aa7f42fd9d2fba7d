/*
 * Receives RTC engine events and mirrors them into per-uid UserRTCStatus flags held by the
 * RTCControler singleton: joined, video prepared and audio prepared. When the local user joins, or
 * a remote user's first video frame arrives, it creates a renderer SurfaceView from the engine and
 * stores it in the controller's video cache. When a user goes offline, that cache entry is
 * removed. Engine errors are reported to LiveAndBackDebug with a per-code rate limit and are also
 * written to a log file. The stats, volume, mute, last-mile and connection callbacks have empty
 * bodies.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import android.content.Context;
import android.view.SurfaceView;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.log.RtcLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Group3v3RTCUserStatusObserver implements RTCEngine.IRtcEngineEventListener {

    private RTCControler rtcControler;

    private Context mContext;
    private LogToFile logToFile;
    LiveAndBackDebug liveAndBackDebug;

    public Group3v3RTCUserStatusObserver(Context context, RTCControler rtcControler) {
        this.rtcControler = rtcControler;
        mContext = context;
        logToFile = new LogToFile(context, "Group3v3RTCUserStatusObserver");
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * Looks up the status through RTCControler.getInstance with the application context, not
     * through the rtcControler passed to the constructor.
     */
    public UserRTCStatus getUserRTCStatus(long uid) {
        RTCControler controller = RTCControler.getInstance(ContextManager.getApplication());
        return controller.getUserRTCStatus(uid);
    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats variableExtension) {

    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode code) {
        if (liveAndBackDebug != null && code != null) {
            // the same error code is reported at most once per minute
            boolean send = false;
            // Only the last sent code is remembered. Code 5 at time 0 is sent, and 5 again at 30 s
            // is dropped. A different code at 40 s is sent at once and becomes the new last code,
            // so a 5 at 45 s is sent immediately too.
            if (lastCode != code.getValue()) {
                send = true;
            } else {
                if (System.currentTimeMillis() - lastTime > 60 * 1000) {
                    send = true;
                }
            }
            if (send) {
                lastCode = code.getValue();
                lastTime = System.currentTimeMillis();
                RtcLog.logError(liveAndBackDebug, code.getValue(), "GroupClass_Engine_Common", "engine", "onError", code.name());
            }

        }
        // The file log is written for every error, without the once-per-minute limit.
        if (logToFile != null && code != null) {
            logToFile.d("Group3v3RTCUserStatusObserver didOccurError" + code.getValue());
        }
    }

    /**
     * The starting values are code 1 and time 0, so a first error of value 1 still passes, because
     * the time elapsed since 0 exceeds a minute.
     */
    private int lastCode = 1;
    private long lastTime = 0;
    private Map<String, Integer> errorMap = new HashMap<>();


    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String reason) {

    }

    @Override
    public void localUserJoindWithUid(long uid) {
        if (liveAndBackDebug != null) {
            RtcLog.logJoinSuccess(liveAndBackDebug, "GroupClass_Engine_Common", "engine");
        }
        // The local user is marked video-prepared at join, without waiting for a first frame as
        // remote users do.
        getUserRTCStatus(uid).setJoined(true);
        getUserRTCStatus(uid).setVideoPrepared(true);
        try {
            // The local view is only cached here; unlike the remote path, setupRemoteVideo is not
            // called on it.
            SurfaceView rtcVideoView = rtcControler.getRTCEngine().createRendererView();
            if (rtcVideoView != null) {
                rtcVideoView.setZOrderMediaOverlay(true);
                rtcControler.addVideoCache(uid, rtcVideoView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToFile.d("Group3v3RTCUserStatusObserver localUserJoindWithUid createRendererView fail: " + e);
        }
    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {
        getUserRTCStatus(uid).setJoined(true);
    }


    /**
     * 远端第一帧数据到达
     *
     * @param uid
     */
    @Override
    public void remotefirstVideoRecvWithUid(long uid) {
        getUserRTCStatus(uid).setVideoPrepared(true);
        RTCEngine rtcEngineKit = rtcControler.getRTCEngine();
        if (rtcEngineKit != null) {
            SurfaceView remoteView = null;
            try {
                // The view is bound to the uid with setupRemoteVideo before it is cached, so the
                // cached view is tied to that user's stream.
                remoteView = rtcEngineKit.createRendererView();
                if (remoteView != null) {
                    remoteView.setZOrderMediaOverlay(true);
                    rtcEngineKit.setupRemoteVideo(remoteView, uid);
                    rtcControler.addVideoCache(uid, remoteView);
                } else {
                    logToFile.d("Group3v3RTCUserStatusObserver rtc createRendererView fail");
                }
            } catch (Exception e) {
                // Failures here are only printed as a stack trace and are not written to the log
                // file.
                e.printStackTrace();
            }
        } else {
            logToFile.d("Group3v3RTCUserStatusObserver remotefirstVideoRecvWithUid: rtcEngine empty");
        }
    }

    /**
     * 远端第一帧语音包到达
     *
     * @param uid
     */
    @Override
    public void remotefirstAudioRecvWithUid(long uid) {
        getUserRTCStatus(uid).setAudioPrepared(true);
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {

    }

    @Override
    public void didOfflineOfUid(long uid) {
        // Only the joined and video-prepared flags are cleared, along with the cached view; the
        // audio-prepared flag keeps its value.
        getUserRTCStatus(uid).setJoined(false);
        getUserRTCStatus(uid).setVideoPrepared(false);
        rtcControler.removeVideoCache(uid);
    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int reason) {
        if (logToFile != null) {
            // The reason argument is printed in the state field.
            logToFile.d(String.format(Locale.getDefault(), "Group3v3RTCUserStatusObserver onRemoteVideoStateChanged, uid[%s], state[%d]", String.valueOf(uid), reason));
        }
    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {

    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {
    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {

    }
}
