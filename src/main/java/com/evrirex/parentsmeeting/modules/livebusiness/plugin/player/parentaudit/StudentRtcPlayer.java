/*
 * Plays one remote user's stream in watch-only mode over an RTC room obtained from the live room's
 * RTC bridge. play joins the room with local video and audio capture off and all remote audio
 * muted. Room events are filtered to the numeric id taken from the provider's user info. When that
 * user joins, their renderer view is added to rtcView. Their first video frame reports success and
 * their going offline reports failure, both posted to the main thread. stop leaves and destroys
 * the room, detaches the view and clears the initialized flag, so play can run again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

import android.view.SurfaceView;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;

public class StudentRtcPlayer {
    protected ILiveRoomProvider mLiveRoomProvider;
    /**
     * Guards play against a second join; only play sets it and only stop clears it.
     */
    private Boolean initialized = false;
    protected OnPlayEventListener onPlayEventListener;
    protected IRtcRoom iRtcRoom;
    protected IRtcBridgeProvider iRtcBridgeProvider;
    protected RtcView rtcView;
    protected SurfaceView mRendererView;
    private String mToken;
    private int stuId;

    public StudentRtcPlayer(ILiveRoomProvider mLiveRoomProvider, OnPlayEventListener onPlayEventListener, RtcView rtcView) {
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.onPlayEventListener = onPlayEventListener;
        this.rtcView = rtcView;
        iRtcBridgeProvider = mLiveRoomProvider.getRtcBridge();
        // Parsed once here, so a non-numeric id makes the constructor throw NumberFormatException;
        // the event callbacks compare this int against long uids by widening.
        stuId = Integer.parseInt(mLiveRoomProvider.getDataStorage().getUserInfo().getId());
    }

    /**
     * Returns at once while initialized, so a second call with a new token is ignored until stop
     * runs.
     */
    public void play(String token) {
        if (initialized) {
            return;
        }
        mToken = token;
        iRtcRoom = iRtcBridgeProvider.getRoom("audit_student",
                token, new RoomListener() {
                    @Override
                    public void onRoomCreate() {
                        AuditLiveLog.log("onRoomCreate");
                    }

                    @Override
                    public void onJoinRoom(final int roomId) {
                        AuditLiveLog.log("onJoinRoom:" +
                                "roomId=" + roomId);
                    }

                    @Override
                    public void onError(final int code, final String errMsg) {
                        AuditLiveLog.log("onError:" +
                                "code=" + code +
                                ",errMsg=" + errMsg);
                    }
                });
        // The listener is attached and capture and audio settings are applied before joinRoom is
        // called.
        iRtcRoom.setEventListener(eventListenerAdapter);
        iRtcRoom.enableLastmileProbeTest();
        iRtcRoom.enableVideoCapture(false);
        iRtcRoom.enableAudioCapture(false);
        iRtcRoom.muteAllRemoteAudio(true);
        iRtcRoom.joinRoom();
        // Set only after joinRoom is requested, so if getRoom or a setup call throws, the flag
        // stays false and play can be tried again.
        initialized = true;
    }

    /**
     * Can be called when nothing is playing, because each step checks for null first.
     */
    public void stop() {
        if (iRtcRoom != null) {
            iRtcRoom.leaveRoom();
            iRtcRoom.destroy();
            iRtcRoom = null;
        }
        // Removes the renderer from whatever ViewGroup holds it, not only from rtcView.
        if (mRendererView != null && mRendererView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRendererView.getParent()).removeView(mRendererView);
        }
        mRendererView = null;
        initialized = false;
    }

    RtcEventListenerAdapter eventListenerAdapter = new RtcEventListenerAdapter() {

        @Override
        public void localUserJoindWithUid(long uid) {
            super.localUserJoindWithUid(uid);
            AuditLiveLog.log("本人加入房间：" + " uid:" + uid);
        }

        @Override
        public void remoteUserJoinWitnUid(final long uid) {
            AuditLiveLog.log("远端用户加入房间：" + " uid:" + uid);
            // Only the tracked id passes: with stuId 1001, uid 1001 goes on and uid 2002 is just
            // logged.
            if (stuId != uid) {
                return;
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The check runs again inside the posted task because stop may have nulled the
                    // room between posting and running.
                    if (iRtcRoom == null) {
                        return;
                    }
                    mRendererView = iRtcRoom.obtainRendererView(uid);
                    // The view is added only when it has no parent, because Android's addView
                    // throws IllegalStateException for a child that already has one.
                    if (null != mRendererView && null == mRendererView.getParent()) {
                        rtcView.addView(mRendererView);
                    }
                }
            });
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            AuditLiveLog.log("收到首帧视频：" + " uid:" + uid);
            if (stuId != uid) {
                return;
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Fires on the first video frame from the tracked user, not when they join.
                    onPlayEventListener.onPlaySuccess();
                }
            });
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            AuditLiveLog.log("收到首帧音频：" + " uid:" + uid);
            if (stuId != uid) {
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            AuditLiveLog.log("didOfflineOfUid：" + " uid:" + uid);
            // Other users going offline are only logged, and only the tracked user ends playback.
            if (stuId != uid) {
                return;
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPlayEventListener.onPlayFail();
                }
            });
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            AuditLiveLog.log("didAudioMuted：" + " uid:" + uid + ", muted:" + muted);
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            AuditLiveLog.log("didVideoMuted：" + " uid:" + uid + ", muted:" + muted);
        }
    };


    /**
     * Returns true from a completed play until the next stop.
     */
    public Boolean isInitialized() {
        return initialized;
    }
}
