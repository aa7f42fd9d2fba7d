/*
 * Plays one teacher's video from an RTC room under the "study_room" tag and records each user's
 * join and media state. When the video teacher's first frame arrives, onRemoteFirstVideoRecWithUid
 * gets a renderer view from the room and passes it to the pre-play listener. onRenderViewCreated
 * then swaps that surface into the first RtcView. initPlay attaches rtcStateRecord to the current
 * room and registers a global listener that rebinds both event listeners whenever the engine hands
 * over a new room. Playback counts as successful as soon as the videoTeacherJoined flag is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.content.Context;
import android.view.SurfaceView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.listener.RtcGlobalListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;

public class SRRtcPlayer extends BaseRtcPlayer {

    public SRRtcPlayer(Context context, ILiveRoomProvider liveRoomProvider) {
        super(context, liveRoomProvider);
    }

    /**
     * Only the video teacher's uid triggers renderer creation; first frames from any other uid are
     * ignored. setZOrderOnTop(false) keeps the surface behind its window, and the listener is told
     * only when the room returned a non-null view.
     */
    protected void onRemoteFirstVideoRecWithUid(long uid) {
        if (uid == getVideoTeacherId()) {
            mRendererView = iRtcRoom.obtainRendererView(getVideoTeacherId());
            if (mRendererView != null) {
                mRendererView.setZOrderOnTop(false);
                if (mPrePlayEventListener != null)
                    mPrePlayEventListener.onRenderViewCreated(mRendererView);
            }
        }
    }

    @Override
    public boolean playerSuccess() {
        return videoTeacherJoined;
    }

    @Override
    protected long getVideoTeacherId() {
        return mVideoTeacherId;
    }

    /**
     * frameType is ignored here, so audio and video frames both match only the video teacher's
     * uid.
     */
    @Override
    public boolean isTargeUser(int frameType, long uid) {
        return uid == mVideoTeacherId;
    }

    /**
     * Works only on rtcViews[0]; if that view has no root view, nothing is removed or added and
     * the new surface stays detached. The old surface is removed first so only one is attached,
     * and setZOrderMediaOverlay(true) layers it above other media surfaces while keeping it below
     * the window.
     */
    @Override
    public void onRenderViewCreated(SurfaceView videoView, ConstraintLayout.LayoutParams layoutParams) {
        RtcView livePlayerView = rtcViews[0];
        BaseLivePluginView mRootView = livePlayerView.getmRootView();
        SurfaceView currentView = livePlayerView.getCurrentView();
        if (mRootView != null) {
            if (currentView != null) {
                livePlayerView.removeView(currentView);
            }
            videoView.setZOrderMediaOverlay(true);
            livePlayerView.setCurrentView(videoView);
            livePlayerView.addView(videoView, layoutParams);
        }
    }

    @Override
    public void initPlay(String playType) {
        super.initPlay(playType);
        // On an engine change the field is replaced by the new room, so later calls in this class
        // reach that room, and both listeners are set on it again.
        iRtcBridgeProvider.addGlobalListener(new RtcGlobalListener() {
            @Override
            public void onNotifyEngineChange(IRtcRoom rtcRoom) {
                iRtcRoom = rtcRoom;
                iRtcRoom.setEventListener(mRtcEventListener);
                iRtcRoom.setEventListener(rtcStateRecord);
            }

            @Override
            public void onRoomActiveStateChange(IRtcRoom rtcRoom, boolean isActive) {

            }
        });
        // The global listener covers only later engine changes, so the room current at init needs
        // rtcStateRecord set here.
        iRtcRoom.setEventListener(rtcStateRecord);
    }

    /**
     * Returns null when there is no bridge provider, and each caller then skips its update.
     * Lookups are keyed by getRtcTag(), which scopes them to "study_room".
     */
    private UserRTCStatus getUserStatus(long uid) {
        if (iRtcBridgeProvider == null) {
            return null;
        }
        return iRtcBridgeProvider.getUserStatus(getRtcTag(), uid, UserRTCStatus.class);
    }


    /**
     * Mirrors RTC callbacks into the stored UserRTCStatus after calling super. Either offline
     * overload clears joined, a local or remote join sets it, and a first video or audio frame
     * marks that media as prepared.
     */
    private RtcEventListenerAdapter rtcStateRecord = new RtcEventListenerAdapter() {

        @Override
        public void didOfflineOfUid(long uid) {
            super.didOfflineOfUid(uid);
            UserRTCStatus userStatus = getUserStatus(uid);
            if (userStatus != null) {
                userStatus.setJoined(false);
            }
        }

        @Override
        public void didOfflineOfUid(long uid, int reason) {
            super.didOfflineOfUid(uid, reason);
            UserRTCStatus userStatus = getUserStatus(uid);
            if (userStatus != null) {
                userStatus.setJoined(false);
            }
        }

        @Override
        public void localUserJoindWithUid(long uid) {
            super.localUserJoindWithUid(uid);
            UserRTCStatus userStatus = getUserStatus(uid);
            if (userStatus != null) {
                userStatus.setJoined(true);
            }
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            super.remoteUserJoinWitnUid(uid);
            UserRTCStatus userStatus = getUserStatus(uid);
            if (userStatus != null) {
                userStatus.setJoined(true);
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            super.remotefirstVideoRecvWithUid(uid);
            UserRTCStatus userStatus = getUserStatus(uid);
            if (userStatus != null) {
                userStatus.setVideoPrepared(true);
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            super.remotefirstAudioRecvWithUid(uid);
            UserRTCStatus userStatus = getUserStatus(uid);
            if (userStatus != null) {
                userStatus.setAudioPrepared(true);
            }
        }
    };

    @Override
    String getRtcTag() {
        return "study_room";
    }

}
