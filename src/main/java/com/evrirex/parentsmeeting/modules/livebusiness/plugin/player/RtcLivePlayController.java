/*
 * Runs one RTC player for a live-room video area and turns the player's callbacks into
 * loading-view covers, PlayerActionBridge success and failure events, and log entries. The
 * constructor builds the player from the factory. prePlay then initialises it with a token once,
 * registers this controller as its listener and starts pre-play. The player later calls
 * onRenderViewCreated, where the surface is attached and playback starts. The callbacks read the
 * player's playerSuccess and videoTeacherIsJoined flags to choose which covers to show. The shared
 * rtcCurrentState field records whether success or failure was last announced. onDestroy sets the
 * player to null, so methods that null-check mPlayer then leave the player alone.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.log.EnterLiveRoomController;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.ITeacherHeadState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.BaseRtcPlayer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.RtcPlayEventListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.RtcPlayPrePlayEventListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.RtcPlayerFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;

import java.util.HashMap;
import java.util.Map;

public class RtcLivePlayController implements RtcPlayEventListener, RtcPlayPrePlayEventListener {
    protected String TAG = "RtcLivePlayController";
    protected ILiveRoomProvider mLiveRoomProvider;
    protected ConstraintLayout videoContent;
    protected BaseLiveLoadingView mLoadingView;
    protected Context mContext;
    protected BaseLivePluginDriver baseLivePluginDriver;
    /**
     * Rtc播放器
     */
    protected BaseRtcPlayer mPlayer;
    /**
     * Null until setmLiveRoomProvider runs. onPadTeacherleaveRoom and onVideoTeacherLeveRoom call
     * it without a check, so the provider must be set before those callbacks arrive.
     */
    private DLLoggerToDebug mDebugLog;
    /**
     * 布局参数
     */
    protected ConstraintLayout.LayoutParams lp;
    protected SurfaceView mCurrentView;
    protected RtcView[] rtcViews;
    /**
     * 初始化状态不是有流 避免重复打点
     */
    private int rtcCurrentState = -1;

    /**
     * Creates the player at once and reports "no stream" straight away, so listeners start from a
     * failed state until video arrives. setRtcViews(null) clears the views, after which
     * setRootViewShow does nothing.
     */
    public RtcLivePlayController(Context context, RtcPlayerFactory rtcPlayerFactory, ConstraintLayout.LayoutParams lp, RtcView[] rtcViews) {
        this.mContext = context;
        this.lp = lp;
        this.rtcViews = rtcViews;
        mPlayer = rtcPlayerFactory.createRtcPlayer();
        mPlayer.setRtcViews(rtcViews);
        PlayerActionBridge.rtcPlayFail(getClass());
        XesLog.i("rtc播放回调-rtc初始化时将状态变为无流");
        reportLog(getClass().getSimpleName(), "rtc播放回调-rtc初始化时将状态变为无流");
    }

    public void setmLiveRoomProvider(ILiveRoomProvider liveRoomProvide) {
        this.mLiveRoomProvider = liveRoomProvide;
        // The debug logger wraps the provider's DL logger under this class's TAG, so it is rebuilt
        // each time a provider is set.
        mDebugLog = new DLLoggerToDebug(liveRoomProvide.getDLLogger(), TAG);
    }

    public RtcView[] getRootView() {
        return rtcViews;
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden views keep their layout space. Every array
     * element must be non-null and have a root view.
     */
    public void setRootViewShow(boolean show) {
        if (rtcViews == null) {
            return;
        }
        for (int i = 0; i < rtcViews.length; i++) {
            rtcViews[i].getmRootView().setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The player and the field both get the new array, so getRootView and setRootViewShow use
     * the new views.
     */
    public void setRtcViews(RtcView[] rtcViews) {
        this.rtcViews = rtcViews;
        mPlayer.setRtcViews(rtcViews);
    }


    /**
     * Does nothing once the video teacher has joined or the player reports success, and returns
     * early on an empty token. The uids are parsed to long, and text that does not parse becomes
     * -1; for example, videoUid "abc" is passed as -1.
     */
    public void prePlay(String token, String videoUid, String audioUid) {
        if (mPlayer != null && !mPlayer.videoTeacherIsJoined() && !mPlayer.playerSuccess()) {
            if (XesStringUtils.isEmpty(token)) {
                return;
            }
            // initPlay runs only when the player is not yet initialised, so repeated calls reuse
            // the first token.
            if (!mPlayer.inited()) {
                mPlayer.initPlay(token);
            }
            // The listener is registered before prePlay so that callbacks raised during pre-play
            // reach this controller.
            mPlayer.setPlayEventListener(this);
            mPlayer.prePlay(XesConvertUtils.tryParseLong(videoUid, -1), XesConvertUtils.tryParseLong(audioUid, -1), this);
            setRootViewShow(true);
            EnterLiveRoomController.getInstance().addPlayerStartLog(EnterLiveRoomController.LIVE_TYPE_RTC);
        }
    }

    public void setLoadingView(BaseLiveLoadingView mLoadingView) {
        this.mLoadingView = mLoadingView;
    }

    /**
     * Destroys the player and then runs prePlay with the same guards. With an empty token, the
     * player stays destroyed and is not restarted.
     */
    public void changeMode(String token, String videoUid, String audioUid) {
        if (mPlayer != null) {
            mPlayer.destoryRtcPlayer();
            prePlay(token, videoUid, audioUid);
        }
    }

    public void pausePlayer() {
        if (mPlayer != null && mPlayer.inited()) {
            mPlayer.pauseRtcPlayer();
        }
    }

    /**
     * The views are shown even when the player is null.
     */
    public void reStartPlayer() {
        if (mPlayer != null) {
            mPlayer.reStart();
        }
        setRootViewShow(true);
    }

    /**
     * Counts as paused when no player exists, for example after onDestroy.
     */
    public boolean isPause() {
        if (mPlayer != null) {
            return mPlayer.isPause();
        }
        return true;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long userId, int TotalVolume) {

    }

    @Override
    public void onVideoPlaySuceess() {
        XesLog.dt(TAG, "onVideoPlaySuceess");
    }

    /**
     * Sets head state 1 and records a failure with code -1. mLoadingView is used without a null
     * check, so setLoadingView must be called before any callback.
     */
    @Override
    public void onPlayFaild() {
        if (mPlayer != null && mPlayer.inited()) {
            mPlayer.pauseRtcPlayer();
        }
        mLoadingView.showLoading(false);
        mLoadingView.showTeacherAreaCover(true);
        if (mLoadingView instanceof ITeacherHeadState) {
            ((ITeacherHeadState) mLoadingView).setTeacherHeadState(1);
        }
        XesLog.dt(TAG, "onPlayFaild");
        EnterLiveRoomController.getInstance().addPlayerFailLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTC, -1, "fail", isPlayback());
    }

    @Override
    public void onRemotefirstVideoRecvWithUid() {
        if (mPlayer == null) {
            return;
        }
        // On success this announces the open, sets the state to 1 and clears all covers. It does
        // not check rtcCurrentState, so each call announces again. Otherwise it shows the
        // courseware cover and sets head state 2.
        if (mPlayer.playerSuccess()) {
            PlayerActionBridge.playerOnOpenSuccess(getClass(), "rtc");
            rtcCurrentState = 1;
            XesLog.i("rtc播放回调-onRemotefirstVideoRecvWithUid-rtcCurrentState:" + rtcCurrentState);
            reportLog(getClass().getSimpleName(), "rtc播放回调-onRemotefirstVideoRecvWithUid-rtcCurrentState:" + rtcCurrentState);
            EnterLiveRoomController.getInstance().addPlayerSuccessLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTC, isPlayback());
            mLoadingView.hideAll();
        } else {
            mLoadingView.showCoursewareAreaCover(true, "onRemotefirstVideoRecvWithUid");
            if (mLoadingView instanceof ITeacherHeadState) {
                ((ITeacherHeadState) mLoadingView).setTeacherHeadState(2);
            }
        }
        XesLog.dt(TAG, "onRemotefirstVideoRecvWithUid");
    }

    @Override
    public void onPadTeacherleaveRoom() {
        // Unlike most callbacks here, this one does not depend on mPlayer, so it runs even after
        // onDestroy.
        mLoadingView.showLoading(false);
        mLoadingView.showNoTeacher("onPadTeacherleaveRoom");
        if (mLoadingView instanceof ITeacherHeadState) {
            ((ITeacherHeadState) mLoadingView).setTeacherHeadState(0);
        }
        mDebugLog.d("onPadTeacherleaveRoom");
        XesLog.dt(TAG, "onPadTeacherleaveRoom");
        PlayerActionBridge.rtcPlayFail(getClass());
        rtcCurrentState = 2;
        XesLog.i("rtc播放回调-onPadTeacherleaveRoom-rtcCurrentState:" + rtcCurrentState);
        reportLog(getClass().getSimpleName(), "rtc播放回调-onPadTeacherleaveRoom-rtcCurrentState:" + rtcCurrentState);
    }

    @Override
    public void onVideoTeacherLeveRoom() {
        // The loading view is updated before the null check, so the teacher cover still appears
        // after onDestroy.
        mLoadingView.showLoading(false);
        mLoadingView.showTeacherAreaCover(true);
        if (mPlayer == null) {
            return;
        }
        if (!mPlayer.playerSuccess()) {
            mLoadingView.showCoursewareAreaCover(true, "onVideoTeacherLeveRoom");
        }
        mDebugLog.d("onVideoTeacherLeveRoom");
        XesLog.dt(TAG, "onVideoTeacherLeveRoom");
        //通知连接失败
        PlayerActionBridge.rtcPlayFail(getClass());
        rtcCurrentState = 2;
        XesLog.i("rtc播放回调-onVideoTeacherLeveRoom-rtcCurrentState:" + rtcCurrentState);
        reportLog(getClass().getSimpleName(), "rtc播放回调-onVideoTeacherLeveRoom-rtcCurrentState:" + rtcCurrentState);
    }


    @Override
    public void onRtcConnected() {
        mLoadingView.showLoading(false);
        if (mPlayer == null) {
            return;
        }
        // Without player success, the head state is 4 before class start and 1 otherwise. With
        // success but no video teacher joined, the teacher cover is shown and a success is logged.
        if (!mPlayer.playerSuccess()) {
            mLoadingView.showNoTeacher("onRtcConnected");
            if (mLoadingView instanceof ITeacherHeadState) {
                if (isBeforeClass()) {
                    ((ITeacherHeadState) mLoadingView).setTeacherHeadState(4);
                } else {
                    ((ITeacherHeadState) mLoadingView).setTeacherHeadState(1);
                }
            }
        } else {
            if (!mPlayer.videoTeacherIsJoined()) {
                mLoadingView.showTeacherAreaCover(true);
                EnterLiveRoomController.getInstance().addPlayerSuccessLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTC, isPlayback());
            }
        }
        XesLog.dt(TAG, "onRtcConnected");
    }

    @Override
    public void onConnectionFaild() {
        XesLog.dt(TAG, "onConnectionFaild");
    }

    @Override
    public void onNeterror() {
        XesLog.dt(TAG, "onNeterror");
    }

    @Override
    public void onAudioTeacherJointRoom() {
        if (mPlayer == null) {
            return;
        }
        // If the video teacher is already present, all covers are cleared. Otherwise only the
        // teacher cover stays and the courseware cover is removed. A success is logged in both
        // cases.
        if (mPlayer.videoTeacherIsJoined()) {
            mLoadingView.hideAll();
        } else {
            mLoadingView.showTeacherAreaCover(true);
            mLoadingView.showCoursewareAreaCover(false, "onAudioTeacherJointRoom");
        }
        XesLog.dt(TAG, "onAudioTeacherJointRoom");
        EnterLiveRoomController.getInstance().addPlayerSuccessLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTC, isPlayback());
    }

    /**
     * Returns false when the provider or its data storage is missing.
     */
    private boolean isPlayback() {
        return mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null
                && mLiveRoomProvider.getDataStorage().isPlayback();
    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {
        XesLog.dt(TAG, "onRemoteVideoStateChanged");
        // Acts only for the uid that isTargeUser matches with 1. State 2 announces success only
        // while the state is not already 1, so two state-2 events in a row announce once. State 4
        // announces failure every time, and other states are ignored.
        if (mPlayer != null && mPlayer.isTargeUser(1, uid)) {
            if (state == 2 && rtcCurrentState != 1) {
                PlayerActionBridge.rtcPlaySuccess(getClass());
                rtcCurrentState = 1;
                XesLog.i("rtc播放回调-onRemoteVideoStateChanged（1）-rtcCurrentState:" + rtcCurrentState);
                reportLog(getClass().getSimpleName(), "rtc播放回调-onRemoteVideoStateChanged（1）-rtcCurrentState:" + rtcCurrentState);
            } else if (state == 4) {
                PlayerActionBridge.rtcPlayFail(getClass());
                rtcCurrentState = 2;
                XesLog.i("rtc播放回调-onRemoteVideoStateChanged（2）-rtcCurrentState:" + rtcCurrentState);
                reportLog(getClass().getSimpleName(), "rtc播放回调-onRemoteVideoStateChanged（2）-rtcCurrentState:" + rtcCurrentState);
            }
        }
    }

    @Override
    public void onConnectionChangedToState(RTCConnectionStateType state, String reason) {
        // Reports failure on disconnect or failure unless reason is "5". reason must be non-null
        // because equals is called on it. No reportLog entry is written here.
        if ((state == RTCConnectionStateType.RTCConnectionStateTypeDisconnected || state == RTCConnectionStateType.RTCConnectionStateTypeFailed) && !reason.equals("5")) {
            //网络异常或者断开
            PlayerActionBridge.rtcPlayFail(getClass());
            rtcCurrentState = 2;
            XesLog.i("rtc播放回调-onConnectionChangedToState-rtcCurrentState:" + rtcCurrentState);
        }
    }

    @Override
    public void onRenderViewCreated(SurfaceView surfaceView) {
        if (mPlayer != null) {
            // Attaches the new surface with lp before startPlay, so playback starts only after the
            // render view exists.
            mPlayer.onRenderViewCreated(surfaceView, lp);
            mPlayer.startPlay();
        }
        XesLog.dt(TAG, "onRenderViewCreated");
    }

    @Override
    public void onInitChannelError() {
        mLoadingView.showTeacherAreaCover(true);
        XesLog.dt(TAG, "onInitChannelError");
        // Records the failure with code -2, while onPlayFaild uses -1.
        EnterLiveRoomController.getInstance().addPlayerFailLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTC, -2, "onInitChannelError(", isPlayback());
    }

    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.destoryRtcPlayer();
            // After this, getPlayer returns null.
            mPlayer = null;
        }
        XesLog.dt(TAG, "onDestroy");
    }

    public BaseRtcPlayer getPlayer() {
        return mPlayer;
    }

    public void setVolume(int volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume);
        }
    }

    public void setVolumeTeacherId(int volume) {
        if (mPlayer != null) {
            mPlayer.setVolumeTeacherId(volume);
        }
    }

    /**
     * Missing plan info counts as before class, and a missing provider counts as not before class.
     * The start stamp is compared in seconds; for example, start 1000 and now 999500 ms gives 999,
     * which is less than 1000, so the result is true.
     */
    private boolean isBeforeClass() {
        if (mLiveRoomProvider == null) {
            return false;
        }
        PlanInfoProxy planInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();
        return planInfo == null || planInfo.getStartStampTime() > (System.currentTimeMillis() / 1000);
    }

    public static void reportLog(String className, String msg) {
        // Any exception is caught and printed, so a logging failure never reaches the caller.
        try {
            Map<String, String> mData = new HashMap<>();
            mData.put("className", className);
            mData.put("extras", msg);
            UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), "LivePlaybackActivity", mData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
