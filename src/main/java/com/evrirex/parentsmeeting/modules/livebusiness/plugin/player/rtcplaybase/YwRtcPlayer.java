/*
 * Plays a teacher's stream over RTC under the "yw_player" tag, with separate uids for the video
 * teacher and the audio teacher. prePlay stores two ShareDataManager entries, a role flag and the
 * current user's id, then runs the base prePlay and enables the video teacher's video net stream.
 * startPlay sets the video teacher's render mode and reports success. Whether playback has
 * succeeded is judged only by whether the audio teacher has joined.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.content.Context;
import android.view.SurfaceView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;

public class YwRtcPlayer extends BaseRtcPlayer {


    public YwRtcPlayer(Context context, ILiveRoomProvider liveRoomProvider) {
        super(context, liveRoomProvider);
    }

    /**
     * A frameType of 1 is matched against the video teacher; any other value is matched against
     * the audio teacher. For example, with frameType 1 and a uid equal to mAudioTeacherId but not
     * to mVideoTeacherId, the result is false.
     */
    @Override
    public boolean isTargeUser(int frameType, long uid) {
        XesLog.d("SimpleBusinessPlayLog", "isTargeUser:type=" + frameType + ",uid=" + uid + ":" + mVideoTeacherId);
        if (frameType == 1) {
            return mVideoTeacherId == uid;
        }
        return mAudioTeacherId == uid;
    }

    @Override
    public long getVideoTeacherId() {
        return mVideoTeacherId;
    }

    /**
     * Swaps the surface inside rtcViews[0] the same way SRRtcPlayer does, but without
     * setZOrderMediaOverlay. The log line is written even when no root view exists and no view was
     * attached.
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
            livePlayerView.setCurrentView(videoView);
            livePlayerView.addView(videoView, layoutParams);
        }
        XesLog.dt("SimpleBusinessPlayLog", "onRenderViewCreated");
    }

    @Override
    public void prePlay(long videoTeacherId, long audioTeacherId, RtcPlayPrePlayEventListener prePlayEventListener) {
        // Both entries are written before super.prePlay runs.
        ShareDataManager.getInstance().put("YMDriver_setRole", "true", 2);
        ShareDataManager.getInstance().put("YMDriver_selfId", mLiveRoomProvider.getDataStorage().getUserInfo().getId(), 2);
        super.prePlay(videoTeacherId, audioTeacherId, prePlayEventListener);
        // When there is no room yet, the video net stream is not enabled.
        if (iRtcRoom != null) {
            iRtcRoom.enableVideoNetStream(videoTeacherId, true);
        }
    }

    @Override
    public void startPlay() {
        RrcPlayLog.log("开始播放");
        // Without a room, neither the success log nor onVideoPlaySuceess happens, so the listener
        // hears nothing.
        if (iRtcRoom != null) {
            iRtcRoom.setRemoteRenderMode(mVideoTeacherId, RTCEngine.RTCVideoRenderMode.RTCVideoRenderModeHidden);
            RrcPlayLog.log("播放成功");
            if (mPlayEventListener != null)
                mPlayEventListener.onVideoPlaySuceess();
        }
    }

    /**
     * Success follows audioTeacherJoined, not whether the video teacher has joined.
     */
    @Override
    public boolean playerSuccess() {
        XesLog.d("SimpleBusinessPlayLog", "pad 是否已经加入房间 ：" + audioTeacherJoined);
        return audioTeacherJoined;
    }

    @Override
    String getRtcTag() {
        return "yw_player";
    }

}
