/*
 * Drives the live video for one class layout by choosing between an RTC player and an IJK stream
 * player. The choice depends on the current mode, and each player is placed into named view
 * regions with a matching UI constraint. initPlayer makes the first choice and onModeChange
 * switches later, pausing or hiding the other player instead of dropping it. onChanged moves the
 * RTC teacher view between the "teacher_header" and "ppt" regions when the position changes, then
 * re-lays the loading views through addLoadingView. The loading view is a TriLiveLoadingView whose
 * teacher-area image depends on skinType, and the float window controller is created lazily on
 * first show.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow.AbsFloatWindowController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow.YwFloatWindowController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.YwRtcPlayer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

public class LivePlayYWDriver extends BaseLivePlayDriver {

    /**
     * Last applied video position type; it starts at 0, the teacher-in-small-screen layout, so a
     * first event carrying 0 changes nothing.
     */
    private int mCurrentPos = 0;

    public LivePlayYWDriver(ILiveRoomProvider mLiveRoomProvider, Bundle arguments) {
        super(mLiveRoomProvider, arguments);
    }

    @Override
    protected boolean floatWindowEnable() {
        return true;
    }

    @Override
    protected void initPlayer() {
        // "in-class" uses a single RTC view with the widest UI constraint; any other mode,
        // including a null one, falls to the IJK stream with "three_screen".
        if ("in-class".equals(mCurrentMode)) {
            RtcLivePlayView rtcLivePlayView = new RtcLivePlayView(mContext);
            // Only one RtcView, bound to "teacher_header"; onChanged relies on this by reading
            // index 0 of the controller's root views.
            RtcView[] rtcViews = {
                    new RtcView("teacher_header", rtcLivePlayView)
            };
            // A factory is passed rather than a player, so the base class decides when the
            // YwRtcPlayer is actually built.
            initRtcPlayer(rtcViews, () -> new YwRtcPlayer(mContext, mLiveRoomProvider));
            mLiveRoomProvider.changeUiConstrain("three_screen_widest");
        } else {
            initIJKPlayer();
            mLiveRoomProvider.changeUiConstrain("three_screen");
        }
    }

    @Override
    protected void showFloatWindow() {
        // Built on the first show and reused on later shows; a null result from the factory leaves
        // the window unshown.
        if (mFloatWindowController == null) {
            mFloatWindowController = createFloatWindowController();
        }
        if (mFloatWindowController != null) {
            // The permission-confirm callback is empty, so the outcome of the permission prompt
            // triggers nothing further here.
            mFloatWindowController.showFloatWindow(() -> {
            });
        }
    }

    @Override
    protected void initLoadingView() {
        // The base runs first; a TriLiveLoadingView is made only if the base left mLoadingView
        // null, and is then shared by whichever controllers exist.
        super.initLoadingView();
        if (mLoadingView == null) {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
        }
        if (mIJKController != null) mIJKController.setLoadingView(mLoadingView);
        if (mRtcController != null) mRtcController.setLoadingView(mLoadingView);

        // Sets the no-stream avatar with the cover hidden, which matches the default position 0 in
        // mCurrentPos.
        updateAvatarForYw();
    }

    @Override
    protected void onModeChange(String mode) {

        // Entering class: IJK is stopped before being hidden, and RTC is built on the first switch
        // or restarted on later ones.
        if ("in-class".equals(mode)) {
            if (mIJKController != null) {
                mIJKController.stopPlay(); // 先停止播放
                mIJKController.getRootView().setVisibility(View.INVISIBLE);
            }
            if (mRtcController == null) {
                RtcLivePlayView rtcLivePlayView = new RtcLivePlayView(mContext);
                RtcView[] rtcViews = {
                        new RtcView("teacher_header", rtcLivePlayView)
                };
                initRtcPlayer(rtcViews, () -> new YwRtcPlayer(mContext, mLiveRoomProvider));
            } else {
                mRtcController.reStartPlayer();
            }
            mCurrentPlayer = PlayerConstants.PLAYER_RTC;
            mLiveRoomProvider.changeUiConstrain("three_screen_widest");
        } else {
            // Leaving class: RTC is paused and hidden, not released, so a later switch back can
            // call reStartPlayer on the same controller.
            if (mRtcController != null) {
                mRtcController.pausePlayer();
                mRtcController.setRootViewShow(false);
            }
            if (mIJKController == null) {
                initIJKPlayer();
            } else {
                if (mIJKController.getRootView() != null) {
                    mIJKController.getRootView().setVisibility(View.VISIBLE);
                }
            }
            // Fluency smooth mode takes the SD counselor video; any other mode takes the normal
            // one, with the same strategy type either way.
            if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(), 1, 0.0F, mEnterConfig.getStrategyType());
            } else {
                mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(), 1, 0.0F, mEnterConfig.getStrategyType());
            }
            // Records the active player so other code can tell which controller currently owns
            // playback.
            mCurrentPlayer = PlayerConstants.PLAYER_IJK;
            mLiveRoomProvider.changeUiConstrain("three_screen");
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        super.onChanged(pluginEventData);
        if (TextUtils.equals("player_change_video_pos", pluginEventData.getOperation())) {
            int posType = pluginEventData.getInt("player_change_video_pos");
            // Acts only on a real change with RTC present; e.g. 0 then 1 moves the teacher into
            // "ppt", while a repeated 1 is ignored.
            if (mCurrentPos != posType && mRtcController != null) {
                mCurrentPos = posType;
                // The root view is removed before being re-added under the new region, so it is
                // never attached twice.
                mLiveRoomProvider.removeView(mRtcController.getRootView()[0].getmRootView());
                LiveViewRegion region;
                String level;

                if (posType == 0) {// 老师在小屏 课件在大屏
                    // Small-screen layout: "video" level, the no-stream avatar chosen by skinType,
                    // and the teacher-area cover hidden.
                    region = new LiveViewRegion("teacher_header");
                    level = mPluginConfData.getViewLevel("video");
                    if (mLoadingView instanceof TriLiveLoadingView) {
                        int resID = skinType == 1
                                ? R.drawable.live_business_yw_avatar_no_stream_primary
                                : R.drawable.live_business_yw_avatar_no_stream_senior;
                        ((TriLiveLoadingView) mLoadingView).setTeaAreaImage(resID);
                        mLoadingView.showTeacherAreaCover(false);
                    }
                } else {//老师在大屏 课件在小屏
                    // Large-screen layout: "pptvideo" level, a switch-camera image chosen by
                    // skinType, and the teacher-area cover shown.
                    region = new LiveViewRegion("ppt");
                    level = mPluginConfData.getViewLevel("pptvideo");

                    int resID = skinType == 1
                            ? R.drawable.switch_camera_main
                            : R.drawable.switch_camera_main_white;
                    ((TriLiveLoadingView) mLoadingView).setTeaAreaImage(resID);
                    mLoadingView.showTeacherAreaCover(true);
                }
                mLiveRoomProvider.addView(this, mRtcController.getRootView()[0].getmRootView(), level, region);
                // The loading views are laid out again after the video view has moved to its new
                // region.
                addLoadingView();
            }
        }
    }

    @Override
    protected AbsFloatWindowController createFloatWindowController() {
        // The plan name from the room's stored plan info becomes the label of the floating window.
        return new YwFloatWindowController(mContext, mLiveRoomProvider.getDataStorage().getPlanInfo().getName());
    }

    private void updateAvatarForYw() {
        // A skinType of 1 selects the primary avatar, and any other value selects the senior one.
        if (mLoadingView instanceof TriLiveLoadingView) {
            int resID = skinType == 1
                    ? R.drawable.live_business_yw_avatar_no_stream_primary
                    : R.drawable.live_business_yw_avatar_no_stream_senior;
            ((TriLiveLoadingView) mLoadingView).setTeaAreaImage(resID);
            mLoadingView.showTeacherAreaCover(false);
        }
    }

    @Override
    protected void addLoadingView() {
        // Each piece is removed before being added, so repeated calls, one per position change,
        // leave exactly one copy of each.
        if (mLoadingView != null) {
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            }
            mLiveRoomProvider.removeView(mLoadingView);

            // Courseware area goes to "ppt" at "video_loading", teacher area to "teacher_header"
            // at "video", and the whole view to "ppt" at "loading".
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.addView(this, mLoadingView.getCourseWareArea(),
                        mPluginConfData.getViewLevel("video_loading"),
                        new LiveViewRegion("ppt")
                );
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.addView(this, mLoadingView.getTeacherArea()
                        , mPluginConfData.getViewLevel("video")
                        , new LiveViewRegion("teacher_header"));
            }
            mLiveRoomProvider.addView(this, mLoadingView
                    , mPluginConfData.getViewLevel("loading")
                    , new LiveViewRegion("ppt"));
        }
    }
}
