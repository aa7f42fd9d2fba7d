/*
 * Plays a recorded lesson through the IJK player and, in mode "1", shows one video stream in
 * separate teacher and courseware (PPT) views. initPlayer sets player options and, through
 * initMainStatus, adds RtmpCutView containers to the room. onOpenSuccess gives each container a
 * TextureView whose LiveRtmpTextureCall listener is bound to the native player pointer, then hides
 * the player's own view. onOpenFailed, onModeChange and onDestroy release these through
 * removeView. Plugin-bus events (video_full, show_teacher, full_mode_change_interaction) switch
 * between the small teacher view and the phone-only full-screen head area, using the shared flags
 * isFullView, lastStatus and isInteract.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtmpCutView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.LiveRtmpTextureCall;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.LiveBack1v6TeacherHeadAreaView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播回放-1v6
 */
public class LiveBackPlay1v6Driver extends BaseLiveBackPlayDriver {
    /**
     * Last show_teacher value received. It starts as true, so in full screen the head area is
     * shown until an event turns it off; a repeated equal value is ignored in onChanged.
     */
    private boolean lastStatus = true;
    private boolean isFullView;//是否全屏模式
    private boolean isInteract;//是否处于互动状态
    private Animation mAnimSlideIn;
    private Animation mAnimSlideOut;
    /**
     * Set by onOpenSuccess and cleared by onOpenFailed; it gates the restart-then-pause step in
     * the video_full branch.
     */
    private boolean isOpenSuccess;//ijk 是否已经播放，如果没播放出来，就不需要change流

    public LiveBackPlay1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // Registers this driver as the observer for the full_mode_change key; the operations it
        // handles arrive in onChanged.
        PluginEventBus.register(this, "full_mode_change", this);
        PluginEventBus.register(this, "full_mode_change", this);
    }

    @Override
    protected void initPlayer() {
        // Options are collected and handed to setOptions before initIJKPlayer is called.
        List<PlayOption> options = new ArrayList<>();
        options.add(new PlayOption(4, "yuv-callback", 1L));
        options.add(new PlayOption(4, "mediacodec", 0L));
        setOptions(options);
        initIJKPlayer("live_video");
        // Builds the split views only in mode "1"; in other modes onOpenSuccess shows the player's
        // own root view instead.
        initMainStatus();
    }

    @Override
    public void onOpenStart() {
        super.onOpenStart();
    }

    /**
     * Small teacher view, used when not in full screen and always on pads.
     */
    private RtmpCutView teacher;
    /**
     * Full-screen teacher head area; it exists only on phones in mode "1", so a null value means
     * there is no full-screen switching.
     */
    private RtmpCutView teacherFull;
    private RtmpCutView ppt;
    /**
     * Holds teacher and ppt only, not teacherFull, so removeView has to stop teacherFull
     * separately.
     */
    RtmpCutView[] rtcViews;
    private LiveBack1v6TeacherHeadAreaView teacherHeadAreaView;

    /**
     * In mode "1" this adds teacher (8dp rounded corners) and ppt containers to the room at the
     * "video" level, each in its own region. On phones it also adds the head area and loads the
     * slide animations. onChanged calls it again when teacherFull is null, and onModeChange calls
     * it on pads; each call creates new containers.
     */
    private void initMainStatus() {

        if ("1".equals(mCurrentMode)) {
            teacher = new RtmpCutView("teacher_header", new RtcLivePlayView(mContext));
            teacher.setCornerRadius(XesDensityUtils.dp2px(8));
            ppt = new RtmpCutView("ppt", new RtcLivePlayView(mContext));
            rtcViews = new RtmpCutView[]{teacher, ppt};
            for (int i = 0; i < rtcViews.length; i++) {
                RtmpCutView rtcView = rtcViews[i];
                mLiveRoomProvider.addView(this, rtcView.getmRootView(), mPluginConfData.getViewLevel("video"), new LiveViewRegion(rtcView.getRegionType()));
            }
            if (!isPad) {
                teacherHeadAreaView = new LiveBack1v6TeacherHeadAreaView(mContext);
                teacherFull = new RtmpCutView("teacher_header", teacherHeadAreaView);
                // The head area goes into ppt's region, not a region of its own, at the same view
                // level.
                mLiveRoomProvider.addView(this, teacherHeadAreaView, mPluginConfData.getViewLevel("video"), new LiveViewRegion(ppt.getRegionType()));
                // Animations are loaded only here, so they stay null on pads; the show_teacher
                // branch returns early on pads before using them.
                iniAnim();
            }
        }
    }

    @Override
    public void onOpenSuccess() {
        super.onOpenSuccess();
        isOpenSuccess = true;
        if ("1".equals(mCurrentMode) && rtcViews != null) {
            // One native player pointer is shared by every texture listener, so all views draw
            // from the same decoded stream.
            long playerId = mIJKController.getPlayer().getNativeMediaPlayer();
            if (isPad) {
                teacher.getmRootView().setVisibility(View.VISIBLE);
            } else {
                // Example: full screen with lastStatus true and isInteract false shows the head
                // area. Full screen while hidden or interacting leaves its visibility unchanged.
                if (isFullView) {
                    if (lastStatus && !isInteract) {
                        upLoadLog();
                        teacherFull.getmRootView().setVisibility(View.VISIBLE);
                    }
                } else {
                    teacher.getmRootView().setVisibility(View.VISIBLE);
                    teacherFull.getmRootView().setVisibility(View.INVISIBLE);
                }
                // On phones the head area gets the isFull layout (4:3 inside the anchor) plus
                // rounded corners.
                initTeacherSurfaceView(teacherFull, initSufaceView(teacherFull, true), playerId, true);
            }
            // Teacher and PPT views are rebuilt on every successful open; initSufaceView reuses an
            // existing TextureView and stops its old callback first.
            initTeacherSurfaceView(teacher, initSufaceView(teacher, true), playerId, false);
            initPPTSurfaceView(ppt, initSufaceView(ppt, false), playerId);
            // The player's own view is hidden so that only the split views are visible.
            mIJKController.getRootView().setVisibility(View.INVISIBLE);
        } else {
            // Reached outside mode "1", or when initMainStatus never built the containers.
            mIJKController.getRootView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOpenFailed(MediaErrorInfo errorInfo) {
        super.onOpenFailed(errorInfo);
        isOpenSuccess = false;
        removeView();
    }

    /**
     * Detaches the TextureView from each container and stops its callback. The containers stay in
     * the room and get new TextureViews on the next onOpenSuccess. teacherFull is not in rtcViews,
     * so it is stopped and hidden here.
     */
    private void removeView() {
        if (rtcViews != null) {
            for (int i = 0; i < rtcViews.length; i++) {
                stopTextureView(rtcViews[i]);
            }
        }
        if (teacherFull != null) {
            stopTextureView(teacherFull);
            teacherFull.getmRootView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing when the container has no current view, even if a callback is still stored. The
     * listener is cleared before stop() so the stopped callback receives no more surface events.
     */
    private void stopTextureView(RtmpCutView rtcViews) {
        TextureView currentView = rtcViews.getCurrentView();
        if (currentView != null) {
            rtcViews.removeView(currentView);
            rtcViews.setCurrentView(null);
            LiveRtmpTextureCall callback = rtcViews.getCallback();
            if (callback != null) {
                rtcViews.setCallback(null);
                currentView.setSurfaceTextureListener(null);
                callback.stop();
            }
        }
    }


    /**
     * Reuses an existing loading view and only reattaches it to the controller. Otherwise it picks
     * the half layout on a pad showing the main stream and the tri layout in every other case, and
     * starts with both area covers hidden.
     */
    @Override
    protected void initLoadingView() {
        if (mLoadingView != null) {
            if (mIJKController != null) {
                mIJKController.setLoadingView(mLoadingView);
            }
            return;
        }
        if (mMainStreamId.equals(mCurrentStreamId) && isPad) {
            mLoadingView = new HalfLiveLoadingView(mContext, skinType);
        } else {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
        }
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
        mLoadingView.showTeacherAreaCover(false);
        mLoadingView.showCoursewareAreaCover(false, "LiveBackPlay1v6Driver_initLoadingView");

    }

    @Override
    public void onChanged(PluginEventData event) {
        super.onChanged(event);
        if ("video_full".equals(event.getOperation())) {//视频全屏
            // Full-screen switching is ignored in "in-training" mode and when the room data
            // reports pad mode.
            if ("in-training".equals(mLiveRoomProvider.getDataStorage().getRoomData().getMode()) ||
                    idPad()) {
                return;
            }
            // teacherFull is null when the earlier initMainStatus ran on a pad or outside mode
            // "1"; this gives it another chance to build the views.
            if (teacherFull == null) {
                initMainStatus();
            }
            boolean full = event.getBoolean("video_full");
            // Acts only when the full-screen state actually changes, so a repeated event has no
            // effect.
            if (isFullView != full) {
                isFullView = full;

                if (ppt != null) {
                    TextureView ijkTxtV = ppt.getCurrentView();
                    if (ijkTxtV != null) {
                        // Removing the PPT TextureView and adding it back puts it last among its
                        // parent's children, which places it on top of its siblings in drawing
                        // order.
                        ViewGroup vp = (ViewGroup) ijkTxtV.getParent();
                        if (vp != null) {
                            vp.removeView(ijkTxtV);
                            vp.addView(ijkTxtV);
                        }
                    }
                }

                changeTeacherView(full);

                // If playback had opened but is now paused, it is restarted and paused again 100
                // ms later on the main handler. This step is skipped after a failed open.
                if (isOpenSuccess) {//播放失败就不用change流
                    if (!mIJKController.isPlaying()) {
                        mIJKController.reStartPlay();
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIJKController.pausePlay();
                            }
                        }, 100L);
                    }
                }
            }
        } else if ("show_teacher".equals(event.getOperation())) {//是否显示老师
            if (isPad) {//平板不处理
                return;
            }
            boolean isShowTeacher = event.getBoolean("show_teacher");
            // Equal values return early, so each animation starts only on a real change.
            if (lastStatus == isShowTeacher) {
                return;
            }
            lastStatus = isShowTeacher;
            // Slide-in runs only in full screen; every other case runs slide-out. The animation
            // end listeners set the final visibility.
            if (isShowTeacher && isFullView) {
                if (teacherFull != null) {
                    teacherFull.getmRootView().startAnimation(mAnimSlideIn);
                }
            } else {
                if (teacherFull != null) {
                    teacherFull.getmRootView().startAnimation(mAnimSlideOut);
                }
            }
        } else if ("full_mode_change_interaction".equals(event.getOperation())) {//互动状态变化
            // Applies only in full screen. Status 1 marks interaction and returns to the small
            // teacher view. Status 2 marks interaction and hides the head area. Status 0 ends
            // interaction and shows the head area if lastStatus is true. Any other value is
            // ignored.
            int status = event.getInt("full_mode_change_interaction");
            if (isFullView) {
                if (status == 1) {
                    isInteract = true;
                    changeTeacherView(false);
                } else if (status == 2) {
                    isInteract = true;
                    if (teacherFull != null) {
                        teacherFull.getmRootView().setVisibility(View.INVISIBLE);
                    }
                } else if (status == 0) {
                    isInteract = false;
                    if (lastStatus && teacherFull != null) {
                        upLoadLog();
                        teacherFull.getmRootView().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * In full screen the head area follows lastStatus and the small teacher view is hidden;
     * otherwise the small view is shown and the head area hidden. teacher is non-null here because
     * initMainStatus creates it in the same branch as teacherFull.
     */
    private void changeTeacherView(boolean full) {
        if (teacherFull == null) {
            return;
        }
        if (full) {
            //全屏
            if (lastStatus) {
                // upLoadLog runs before the view becomes visible, because it logs only while the
                // view is not yet visible.
                upLoadLog();
                teacherFull.getmRootView().setVisibility(View.VISIBLE);
            } else {
                teacherFull.getmRootView().setVisibility(View.INVISIBLE);
            }
            teacher.getmRootView().setVisibility(View.INVISIBLE);
        } else {
            //非全屏
            teacherFull.getmRootView().setVisibility(View.INVISIBLE);
            teacher.getmRootView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads pad mode from the room data rather than from the isPad field.
     */
    private boolean idPad() {
        return mLiveRoomProvider.getDataStorage().getRoomData().isPadMode();
    }

    /**
     * Reuses the container's current TextureView after detaching it. If there is none, it creates
     * one clipped to an outline with an 8dp or 0 radius. Any previous callback is stopped and its
     * listener cleared; the caller then replaces the callback through setCallback.
     */
    private TextureView initSufaceView(RtmpCutView rtcView, boolean isHasRadius) {
        TextureView mCurrentView = rtcView.getCurrentView();
        if (mCurrentView != null) {
            rtcView.removeView(mCurrentView);
        } else {
            mCurrentView = new TextureView(mContext);
            int radius = 0;
            if (isHasRadius) {
                radius = XesDensityUtils.dp2px(8);
            }
            mCurrentView.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            mCurrentView.setClipToOutline(true);
        }
        rtcView.setCurrentView(mCurrentView);

        LiveRtmpTextureCall callback = rtcView.getCallback();
        if (callback != null) {
            mCurrentView.setSurfaceTextureListener(null);
            callback.stop();
        }
        return mCurrentView;
    }

    /**
     * The rectangle runs from 0.75 to 1 horizontally and from 0 to 0.44444445 vertically, given as
     * fractions to LiveRtmpTextureCall along with the player pointer.
     */
    private void initTeacherSurfaceView(RtmpCutView rtcView, TextureView mCurrentView, long playerId, boolean isFull) {
        RectF rectF = new RectF();
        rectF.left = 0.75f;
        rectF.right = 1;
        rectF.top = 0.f;
        rectF.bottom = 0.44444445f;
        LiveRtmpTextureCall textureListener = new LiveRtmpTextureCall(rectF);
        textureListener.setPtr(playerId);
        rtcView.setCallback(textureListener);
        mCurrentView.setSurfaceTextureListener(textureListener);

        ConstraintLayout.LayoutParams layoutParams;
        if (isFull) {
            // A 0×0 size with all four sides tied to the anchor makes the view fit inside the
            // anchor's bounds, keeping the 4:3 dimensionRatio.
            layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            layoutParams.leftToLeft = R.id.live_back_1v6_teacher_header_anchor_point;
            layoutParams.topToTop = R.id.live_back_1v6_teacher_header_anchor_point;
            layoutParams.bottomToBottom = R.id.live_back_1v6_teacher_header_anchor_point;
            layoutParams.rightToRight = R.id.live_back_1v6_teacher_header_anchor_point;
            layoutParams.dimensionRatio = "4:3";
        } else {
            layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        }
        rtcView.addView(mCurrentView, layoutParams);
    }

    /**
     * The PPT rectangle covers 0 to 0.75 horizontally at full height, so together with the teacher
     * rectangle it covers the whole width. The view is added with default layout params.
     */
    private void initPPTSurfaceView(RtmpCutView rtcView, TextureView mCurrentView, long playerId) {
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.right = 0.75f;
        rectF.top = 0.f;
        rectF.bottom = 1.f;
        LiveRtmpTextureCall textureListener = new LiveRtmpTextureCall(rectF);
        textureListener.setPtr(playerId);
        rtcView.setCallback(textureListener);
        mCurrentView.setSurfaceTextureListener(textureListener);
        rtcView.addView(mCurrentView);
    }

    @Override
    public void onDestroy() {
        // Views are released before the base class is torn down.
        removeView();
        super.onDestroy();
    }

    /**
     * Makes sure a loading view exists, shows the player's own view and releases the split views
     * before changeMode. Only pads rebuild containers here; phones keep theirs and refill them on
     * the next onOpenSuccess.
     */
    @Override
    protected void onModeChange(String streamId, int protocol, long pos, int strategyType) {
        initLoadingView();
        mIJKController.getRootView().setVisibility(View.VISIBLE);
        removeView();
        if (isPad) {
            initMainStatus();
        }
        mIJKController.changeMode(streamId, protocol, pos, strategyType);
    }

    /**
     * Visibility is applied when each animation ends: slide-in shows the head area and slide-out
     * hides it.
     */
    private void iniAnim() {
        mAnimSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_livebusiness_full_change_teacher_head_scale_in);
        mAnimSlideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (teacherFull != null) {
                    upLoadLog();
                    teacherFull.getmRootView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAnimSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_livebusiness_full_change_teacher_head_scale_out);
        mAnimSlideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (teacherFull != null) {
                    teacherFull.getmRootView().setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Logs a "video_show" page view only while the head area is not visible, so repeated show
     * calls log once per hidden-to-shown change.
     */
    private void upLoadLog() {
        if (teacherFull.getmRootView().getVisibility() != View.VISIBLE) {
            StableLogHashMap logHashMap = new StableLogHashMap("video_show");
            logHashMap.addStable("1").addSno("100");
            getDLLogger().log2SnoPv("playback_fullscreen", logHashMap.getData());
        }
    }
}
