/*
 * Plays a small-group live class through one of three paths: a group RTC player that draws into
 * RtcViews, the IJK player whose single stream is cropped into a teacher RtmpView and a courseware
 * RtmpView, or record playback during class. initPlayer makes the first choice. Each onModeChange
 * tears down both view sets and chooses again from the in-class mode, the record flag, whether an
 * RTC config is present and whether the room is an accompany room. A "144" message without RTC use
 * clears the RTC config and switches to RTMP. Observers registered in the constructor handle
 * full-screen toggles, course-stream screenshots and the rate button, and onDestroy unregisters
 * them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtmpView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.GroupRtcPlayer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.LiveRtmpSurfaceCall;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.Group3v3TestView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view.BaseYwCourseStreamView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.OtherMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播1v6视频播放
 */
public class LivePlay1v6Driver extends BaseLivePlayDriver {
    /**
     * Holds two views (teacher, then ppt) on the in-class RTC path and one live_video view on the
     * accompany path. It is null after removeRtcView.
     */
    RtcView[] mRtcViews;
    /**
     * Holds the teacher and courseware crop views only in class; it is null after removeRtmpView.
     */
    RtmpView[] mRtmpViews;
    private final VideoRateChange videoRateChange;
    /**
     * Assigned only in debug builds, which is why onDestroy checks it before unregistering.
     */
    private Observer<PluginEventData> mNoticeObserver;
    private final Observer<PluginEventData> mFullModeObserver;


    public LivePlay1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        if (AppConfig.DEBUG) {
            liveRoomProvider.addView(this, new Group3v3TestView(mContext, this, liveRoomProvider, 14), "test", new LiveViewRegion("live_video"));

            // In debug builds, a "player_change_rtc" notice is turned into a synthetic "144"
            // message with isUseRTC 0, which sends the driver through onMessage into playRtmp.
            PluginEventBus.register(this, "player_notice", mNoticeObserver = new Observer<PluginEventData>() {
                @Override
                public void onChanged(PluginEventData pluginEventData) {
                    final String operation = pluginEventData.getOperation();
                    if ("player_change_rtc".equals(operation)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("isUseRTC", 0);
                            onMessage("144", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        videoRateChange = new VideoRateChange();
        PluginEventBus.register(this, "media_control_bar", videoRateChange);
        PluginEventBus.register(this, "key_yw_screen_shot", mMarkObserver);
        mDebugLog.d("mRtcConfig=" + mRtcConfig);
        PluginEventBus.register(this, "full_mode_change", mFullModeObserver = new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData pluginEventData) {
                final String operation = pluginEventData.getOperation();
                // Full-screen toggles are acted on only outside the "in-training" mode and off pad
                // mode.
                if ("video_full".equals(operation) && !"in-training".equals(mLiveRoomProvider.getDataStorage().getRoomData().getMode())
                        && !mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                    final boolean full = pluginEventData.getBoolean("video_full");
                    // Two RTC views mean the RTC path is active. Otherwise the two RTMP crop views
                    // are used, and any other layout is left alone. Only index 0, the teacher
                    // view, is touched.
                    if (mRtcViews == null || mRtcViews.length != 2) {
                        if (mRtmpViews != null && mRtmpViews.length == 2) {
                            final RtmpView rtmpView = mRtmpViews[0];
                            final SurfaceView currentView = rtmpView.getCurrentView();
                            if (currentView != null) {
                                // Entering full screen detaches the teacher surface. Leaving it
                                // detaches the surface if it still has a parent and then adds it
                                // back, so it is re-added exactly once.
                                if (full) {
                                    rtmpView.removeView(currentView);
                                } else {
                                    if (currentView.getParent() != null) {
                                        rtmpView.removeView(currentView);
                                    }
                                    rtmpView.addView(currentView);
                                }
                            }
                        }
                    } else {
                        final RtcView rtcView = mRtcViews[0];
                        final SurfaceView currentView = rtcView.getCurrentView();
                        if (currentView != null) {
                            if (full) {
                                rtcView.removeView(currentView);
                            } else {
                                if (currentView.getParent() != null) {
                                    rtcView.removeView(currentView);
                                }
                                rtcView.addView(currentView);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initPlayer() {
        // In class, record-live rooms use the IJK player with cropping across mRtmpViews, and
        // other rooms use the two-view RTC layout. Outside class, accompany rooms get a single RTC
        // view and all other rooms get the IJK player.
        if ("in-class".equals(mCurrentMode)) {
            if (isNewRecordInClassLive()) {
                initIJKPlayer();
                mIJKController.setVideoCutEnabled(true, mRtmpViews);
            } else {
                playRtc();
            }
        } else {
            if (getLiveRoomProvider().getDataStorage().getRoomData().isAccompany()) {
                final RtcLivePlayView rtcLivePlayView = new RtcLivePlayView(mContext);
                RtcView rtcView = new RtcView("live_video", rtcLivePlayView);
                mRtcViews = new RtcView[]{rtcView};
                initRtcPlayer(mRtcViews, () -> {
                    return new GroupRtcPlayer(mContext, mLiveRoomProvider, LivePlay1v6Driver.this);
                });
                // This static flag is set on the accompany path and in playRtc, but
                // playRtcTraining leaves it unchanged.
                YwCourseConstant.isPushStream = true;
            } else {
                initIJKPlayer();
            }
        }
    }

    @Override
    public void addIJKRootView() {
        super.addIJKRootView();
        // In class the full IJK view is made invisible unless the pattern is 16, and the crop
        // views are added next.
        if ("in-class".equals(mCurrentMode) && !(mPattern == 16)) {
            mIJKController.getRootView().setVisibility(View.INVISIBLE);
        }
        addRtmpView();
    }

    protected void addRtmpView() {
        if ("in-class".equals(mCurrentMode)) {
            //添加rtmp播放器
            final RectF teacherRect = new RectF();
            // The rectangles are fractions of the source frame. For a 1920x1080 stream the teacher
            // crop covers x 1440 to 1920 and y 0 to 480 (1080 × 0.4444 ≈ 480). The courseware crop
            // covers x 0 to 1440 over the full height.
            teacherRect.left = 0.75f;
            teacherRect.right = 1.0f;
            teacherRect.top = 0;
            teacherRect.bottom = 0.44444444444f;

            final RectF coursewareRect = new RectF();
            coursewareRect.left = 0;
            coursewareRect.right = 0.75f;
            coursewareRect.top = 0;
            coursewareRect.bottom = 1.0f;

            //添加教师视频播放器
            RtmpView teacherView = new RtmpView("teacher_header", new RtcLivePlayView(mContext), teacherRect, 320, 240);
            //添加ppt视频播放器
            RtmpView coursewareView = new RtmpView("ppt", new RtcLivePlayView(mContext), coursewareRect, 960, 540);
            // Teacher comes first and courseware second; the full-screen observer relies on index
            // 0 being the teacher.
            mRtmpViews = new RtmpView[]{teacherView, coursewareView};
            for (final RtmpView rtmpView : mRtmpViews) {
                mLiveRoomProvider.addView(this, rtmpView.getmRootView(), "video", new LiveViewRegion(rtmpView.getRegionType()));
            }
        }
    }


    @Override
    protected String getToken() {
        // Accompany rooms use the tutor token, and all other rooms use the regular token.
        return mLiveRoomProvider.getDataStorage().getRoomData().isAccompany() ? mRtcConfig.getTutorToken() : mRtcConfig.getToken();
    }

    @Override
    protected void initLoadingView() {
        // The base class may already create a loading view, so a three-part view is built only
        // when none exists. The debug logger is attached on every call.
        super.initLoadingView();
        if (mLoadingView == null) {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
            if (mRtcController != null) {
                mRtcController.setLoadingView(mLoadingView);
            }
            if (mIJKController != null) {
                mIJKController.setLoadingView(mLoadingView);
            }
        }
        mLoadingView.setDebugLog(mDLLoggerToDebug);
    }

    @Override
    protected void onModeChange(final String mode) {
        mDebugLog.d("onModeChange:mode=" + mode);
        // Cropping is turned off and both view sets are removed first, so each branch below starts
        // from an empty layout.
        startTransAnim();
        if (mIJKController != null) {
            mIJKController.setVideoCutEnabled(false, null);
        }
        removeRtmpView();
        removeRtcView();
        if ("in-class".equals(mode)) {
            //上课模式
            if (mRtcController != null) {
                mRtcController.pausePlayer();
            }
            if (mIJKController != null) {
                // In class, the RTC player is paused and IJK playback is stopped and hidden before
                // the new source starts.
                mIJKController.stopPlay();
                mIJKController.getRootView().setVisibility(View.INVISIBLE);
            }
            if (isNewRecordInClassLive()) {
                //换成回放
                playRecordLive();
                // removeRtmpView has just cleared the crop views, so they are rebuilt here before
                // cropping is enabled on them.
                if (mRtmpViews == null) {
                    addRtmpView();
                }
                mIJKController.setVideoCutEnabled(true, mRtmpViews);
            } else {
                // A null RTC config, for example after a "144" message with isUseRTC 0, keeps the
                // class on RTMP.
                if (mRtcConfig == null) {
                    playRtmp();
                } else {
                    playRtc();
                }
            }

        } else {
            //非上课模式
            if (mRtcController != null) {
                mRtcController.pausePlayer();
            }
            // Outside class, accompany rooms switch to a single RTC view and all other rooms use
            // RTMP.
            final boolean accompany = mLiveRoomProvider.getDataStorage().getRoomData().isAccompany();
            if (accompany) {
                playRtcTraining();
            } else {
                playRtmp();
            }
        }
    }

    @Override
    protected void changeSmoothMode(int smoothMode) {
        // Smooth-mode changes are ignored while RTC is playing or during in-class record playback,
        // since both paths bypass the base handling.
        if (mCurrentPlayer == PlayerConstants.PLAYER_RTC) {
            return;
        }
        if (isNewRecordInClassLive()) {
            return;
        }
        super.changeSmoothMode(smoothMode);
    }

    protected void playRtc() {
        mDebugLog.d("playRtc");
        // Any previous RTC controller is destroyed and its views removed before a fresh two-view
        // player is built.
        if (mRtcController != null) {
            mRtcController.onDestroy();
        }
        removeRtcView();
        final RtcLivePlayView rtcLivePlayView1 = new RtcLivePlayView(mContext);
        final RtcLivePlayView rtcLivePlayView2 = new RtcLivePlayView(mContext);
        RtcView teacherView = new RtcView("teacher_header", rtcLivePlayView1);
        RtcView coursewareView = new RtcView("ppt", rtcLivePlayView2);
        teacherView.setCornerRadius(getRadiusSize());
        coursewareView.setCornerRadius(getRadiusSize());
        mRtcViews = new RtcView[]{teacherView, coursewareView};
        initRtcPlayer(mRtcViews, () -> new GroupRtcPlayer(mContext, mLiveRoomProvider, LivePlay1v6Driver.this));
        mCurrentPlayer = PlayerConstants.PLAYER_RTC;

        YwCourseConstant.isPushStream = true;
    }

    /**
     * The corner radius is 8 dp on pad and 4 dp otherwise, only in class mode, and 0 when the
     * provider or its storage is missing. At a density of 2, a pad gets 16 px.
     */
    protected int getRadiusSize() {
        int radius = 0;
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
            RoomData roomData = mLiveRoomProvider.getDataStorage().getRoomData();
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                radius = XesDensityUtils.dp2px(roomData.isPadMode() ? 8f : 4f);
            }
        }
        return radius;
    }

    /**
     * Builds a single live_video RTC view for non-class accompany rooms and marks RTC as the
     * current player.
     */
    private void playRtcTraining() {
        if (mRtcController != null) {
            mRtcController.onDestroy();
        }
        removeRtcView();
        final RtcLivePlayView rtcLivePlayView = new RtcLivePlayView(mContext);
        RtcView rtcView = new RtcView("live_video", rtcLivePlayView);
        mRtcViews = new RtcView[]{rtcView};
        initRtcPlayer(mRtcViews, () -> {
            return new GroupRtcPlayer(mContext, mLiveRoomProvider, LivePlay1v6Driver.this);
        });
        mCurrentPlayer = PlayerConstants.PLAYER_RTC;
    }

    private void removeRtcView() {
        if (mRtcViews != null) {
            for (int i = 0; i < mRtcViews.length; i++) {
                final BaseLivePluginView rootView = mRtcViews[i].getmRootView();
                // Only root views that are still attached are removed. The controller's view list
                // and the array are cleared even if none were attached.
                if (rootView != null && rootView.getParent() != null) {
                    mLiveRoomProvider.removeView(rootView);
                }
            }
            if (mRtcController != null) {
                mRtcController.setRtcViews(null);
            }
            mRtcViews = null;
        }
    }

    protected void playRtmp() {
        mDebugLog.d("playRtmp");
        // Any RTC controller is paused, hidden and stripped of its views before the IJK path takes
        // over.
        if (mRtcController != null) {
            mRtcController.pausePlayer();
            mRtcController.setRootViewShow(false);
            removeRtcView();
        }
        // When no IJK controller exists one is created; otherwise only the crop views are added
        // back, since mode changes remove them.
        if (mIJKController == null) {
            initIJKPlayer();
        } else {
            addRtmpView();
        }
        final String videoPath;
        // The video path is chosen on two axes. Fluency smooth mode picks the SD URL, and
        // otherwise the normal URL is used. The in-class mode picks the main teacher's stream, and
        // otherwise the counselor's.
        if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
            videoPath = "in-class".equals(mCurrentMode) ? mEnterConfig.getMainTeacherVideoSD() : mEnterConfig.getCounselorTeacherVideoSD();
        } else {
            videoPath = "in-class".equals(mCurrentMode) ? mEnterConfig.getMainTeacherVideo() : mEnterConfig.getCounselorTeacherVideo();
        }
        mIJKController.changeMode(videoPath, 1, 0,
                mEnterConfig.getStrategyType());
        if ("in-class".equals(mCurrentMode)) {
            // Cropping is enabled only in class, where mRtmpViews was just built by addRtmpView.
            mIJKController.setVideoCutEnabled(true, mRtmpViews);
        }
        mCurrentPlayer = PlayerConstants.PLAYER_IJK;
    }


    @Override
    public void onMessage(String ircTypeKey, String s) {
        super.onMessage(ircTypeKey, s);
        if ("144".equals(ircTypeKey)) {
            try {
                // optInt yields 0 when the field is missing, so a "144" message without isUseRTC
                // also switches the driver to RTMP.
                int isUseRTC = new JSONObject(s).optInt("isUseRTC");
                mDebugLog.d("onMessage:isUseRTC=" + isUseRTC);
                if (isUseRTC == 0) {
                    // Clearing the config makes later in-class mode changes choose playRtmp
                    // instead of playRtc.
                    mRtcConfig = null;
                    playRtmp();
                }
            } catch (JSONException e) {
                XesLog.e(e.getMessage());
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each observer registered in the constructor is unregistered here, and the notice
        // observer only when it was created.
        PluginEventBus.unregister("media_control_bar", videoRateChange);
        PluginEventBus.unregister("key_yw_screen_shot", mMarkObserver);
        PluginEventBus.unregister("full_mode_change", mFullModeObserver);
        if (mNoticeObserver != null) {
            PluginEventBus.unregister("player_notice", mNoticeObserver);
        }
    }

    private void removeRtmpView() {
        // Only views that still hold a surface have it removed and their surface callback unhooked
        // and stopped. Every root view is then detached.
        if (mRtmpViews != null) {
            for (int i = 0; i < mRtmpViews.length; i++) {
                final RtmpView rtmpView = mRtmpViews[i];
                final SurfaceView currentView = rtmpView.getCurrentView();
                if (currentView != null) {
                    rtmpView.removeView(currentView);
                    rtmpView.setCurrentView(null);
                    final LiveRtmpSurfaceCall callback = (LiveRtmpSurfaceCall) rtmpView.getCallback();
                    if (callback != null) {
                        rtmpView.setCallback(null);
                        currentView.getHolder().removeCallback(callback);
                        callback.stop();
                    }
                }
                final BaseLivePluginView rootView = rtmpView.getmRootView();
                if (rootView != null && rootView.getParent() != null) {
                    mLiveRoomProvider.removeView(rootView);
                }
            }
            // The null marks the views as gone, so the record branch of onModeChange rebuilds
            // them.
            mRtmpViews = null;
        }
    }

    private Observer mMarkObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            final String operation = pluginEventData.getOperation();
            switch (operation) {
                case "yw_screen_shoot_course_stream_start":
                    SurfaceView surfaceView = null;
                    // The capture source is the courseware RTC view at index 1. On the RTMP path,
                    // or with fewer than two RTC views, there is no surface and the screenshot
                    // ends with a failure.
                    if (mRtcViews != null && mRtcViews.length == 2) {
                        surfaceView = mRtcViews[1].getCurrentView();
                    }
                    if (surfaceView == null) {
                        YwMarkEventBridge.endScreenShot(BaseYwCourseStreamView.class, false, "screen shot ywCourseStream render view == null");
                        return;
                    }
                    // PixelCopy needs API level 24, so the capture only runs from Android N up;
                    // below that the screenshot ends at once with a failure.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        YwMarkUtils.usePixelCopyScreenShot(surfaceView, new YwMarkUtils.OnScreeShotCallBack() {
                            @Override
                            public void success(Bitmap bitmap) {
                                // Any earlier shared bitmap that has not been recycled is recycled
                                // before it is replaced, so only the newest capture is kept.
                                if (YwMarkShareBitmap.mCourseStreamBitmap != null && !YwMarkShareBitmap.mCourseStreamBitmap.isRecycled()) {
                                    YwMarkShareBitmap.mCourseStreamBitmap.recycle();
                                }
                                YwMarkShareBitmap.mCourseStreamBitmap = bitmap;
                                YwMarkEventBridge.endCourseStreamScreenShot(BaseYwCourseStreamView.class, true, "");
                            }

                            @Override
                            public void failure(String errorMessage) {
                                // This failure is reported through OtherMarkEventBridge under this
                                // driver's class, while the missing-surface and old-SDK failures
                                // go through YwMarkEventBridge.
                                OtherMarkEventBridge.endScreenShot(LivePlay1v6Driver.class, false, "screen shot ywCourseStream " + errorMessage);
                            }
                        });
                    } else {
                        YwMarkEventBridge.endScreenShot(BaseYwCourseStreamView.class, false, "screen shot ywCourseStream sdk < 24");
                    }
                    break;
                case "yw_screen_shoot_course_stream_result":
                    // The result reports success only when the shared bitmap stored by the capture
                    // callback is not empty.
                    if (!YwMarkUtils.isEmptyBitmap(YwMarkShareBitmap.mCourseStreamBitmap)) {
                        OtherMarkEventBridge.endScreenShot(LivePlay1v6Driver.class, true, "");
                    } else {
                        OtherMarkEventBridge.endScreenShot(LivePlay1v6Driver.class, false, "combine bitmap == null is 1v6 mode ");
                    }
                    break;
            }
        }
    };

    @Override
    protected void setRtcVolume(float progress) {
        if (mRtcController != null) {
            // The float progress is cast to int, which truncates it, so 42.7 becomes 42.
            mRtcController.setVolumeTeacherId((int) progress);
        }
    }

    /**
     * Listens on the media control bar. On "video_rate_button_show" it reports a successful open
     * tagged "rtc" under its own class, and it ignores every other operation.
     */
    class VideoRateChange implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            final String operation = pluginEventData.getOperation();
            switch (operation) {
                default:
                    break;
                case "video_rate_button_show":
                    PlayerActionBridge.playerOnOpenSuccess(this.getClass(), "rtc");
                    break;
            }
        }
    }
}
