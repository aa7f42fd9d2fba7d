/*
 * Drives playback of a recorded lesson through the IJK player and keeps a three-part loading view
 * (the whole view, a courseware area and a teacher area) attached next to it. The player's root
 * view goes in one of two regions. initPlayer uses live_video when the current mode is "2", and
 * onModeChange uses teacher_header when it is "1". Each placement is followed by addLoadingView,
 * so the loading parts are re-attached after the player view. In mode "1", position events move
 * the player between the teacher and ppt regions and swap the teacher-area image to match.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

public class LiveBackPlayYWDriver extends BaseLiveBackPlayDriver {
    /**
     * Defaults to 0, and in mode "1" the player starts in teacher_header, so an event that repeats
     * position 0 changes nothing.
     */
    private int mCurrentVideoPos;//视频位置，0 为老师区域，其他为课件区域

    public LiveBackPlayYWDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initPlayer() {
        if ("2".equals(mCurrentMode)) {
            initIJKPlayer("live_video");
        } else {
            initIJKPlayer("teacher_header");
        }
    }

    @Override
    protected void initLoadingView() {
        // A loading view built earlier is only rebound to the controller, so its covers and image
        // keep their current state.
        if (mLoadingView != null) {
            if (mIJKController != null) {
                mIJKController.setLoadingView(mLoadingView);
            }
            return;
        }
        mLoadingView = new TriLiveLoadingView(mContext, skinType);
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
        // A new view starts with both covers hidden and the avatar image for position 0.
        mLoadingView.showTeacherAreaCover(false);
        mLoadingView.showCoursewareAreaCover(false);
        updateAvatarForYw();
    }

    @Override
    protected void onModeChange(String mode, int smoothMode, long videoCurrentPosition, int strategyType) {
        // The root view is detached before it is re-added, so it moves to the new region. The
        // region follows the current mode field, not the mode argument.
        mLiveRoomProvider.removeView(mIJKController.getRootView());
        if ("1".equals(mCurrentMode)) {
            addIJKRootView("teacher_header");
        } else {
            addIJKRootView("live_video");
        }
        // The loading parts are re-attached after the player's view on every mode change.
        addLoadingView();
        mIJKController.getRootView().setVisibility(View.VISIBLE);
        // The mode, smooth mode, position and strategy are handed to the controller unchanged.
        mIJKController.changeMode(mode, smoothMode, videoCurrentPosition, strategyType);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        super.onChanged(pluginEventData);
        final String operation = pluginEventData.getOperation();
        // Only mode "1" reacts to position events; in any other mode they are ignored.
        if ("1".equals(mCurrentMode) && TextUtils.equals("player_change_video_pos", operation)) {
            int videoPos = pluginEventData.getInt("player_change_video_pos");
            // An event that arrives before the controller exists is dropped without recording the
            // position, so the same value can still take effect later.
            if (mCurrentVideoPos != videoPos && mIJKController != null) {
                mCurrentVideoPos = videoPos;
                mLiveRoomProvider.removeView(mIJKController.getRootView());
                LiveViewRegion region;
                String viewLevel;
                // Position 0 puts the player in teacher_header at the "video" level with the
                // avatar image and the cover hidden. Any other value, for example 2, puts it in
                // ppt at the "pptvideo" level with the camera-switch image and the teacher cover
                // shown.
                if (videoPos == 0) {
                    region = new LiveViewRegion("teacher_header");
                    viewLevel = mPluginConfData.getViewLevel("video");
                    if (mLoadingView instanceof TriLiveLoadingView) {
                        final int res;
                        if (skinType == 1) {
                            res = R.drawable.live_business_yw_avatar_no_stream_primary;
                        } else {
                            res = R.drawable.live_business_yw_avatar_no_stream_senior;
                        }
                        ((TriLiveLoadingView) mLoadingView).setTeaAreaImage(res);
                        mLoadingView.showTeacherAreaCover(false);
                    }
                } else {
                    region = new LiveViewRegion("ppt");
                    viewLevel = mPluginConfData.getViewLevel("pptvideo");
                    if (mLoadingView instanceof TriLiveLoadingView) {
                        final int res;
                        if (skinType == 1) {
                            res = R.drawable.switch_camera_main;
                        } else {
                            res = R.drawable.switch_camera_main_white;
                        }
                        ((TriLiveLoadingView) mLoadingView).setTeaAreaImage(res);
                        mLoadingView.showTeacherAreaCover(true);
                    }
                }
                // The player is removed, then added under the chosen region and level, and then
                // the loading parts are re-attached.
                mLiveRoomProvider.addView(LiveBackPlayYWDriver.this, mIJKController.getRootView(), viewLevel, region);
                addLoadingView();
            }
        }
    }

    /**
     * This uses the same image choice as the position-0 branch: skinType 1 picks the primary
     * avatar, and any other skin picks the senior one.
     */
    private void updateAvatarForYw() {
        if (mLoadingView instanceof TriLiveLoadingView) {
            final int res;
            if (skinType == 1) {
                res = R.drawable.live_business_yw_avatar_no_stream_primary;
            } else {
                res = R.drawable.live_business_yw_avatar_no_stream_senior;
            }
            ((TriLiveLoadingView) mLoadingView).setTeaAreaImage(res);
            mLoadingView.showTeacherAreaCover(false);
        }
    }

    @Override
    protected void addLoadingView() {
        // All three parts are removed before they are added, so each repeated call re-attaches
        // them instead of adding them a second time. The courseware area uses the "video_loading"
        // level in ppt, the teacher area uses "loading" in teacher_header, and the whole view uses
        // "loading" in ppt.
        if (mLoadingView != null) {
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            }
            mLiveRoomProvider.removeView(mLoadingView);
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.addView(LiveBackPlayYWDriver.this, mLoadingView.getCourseWareArea(), mPluginConfData.getViewLevel("video_loading"), new LiveViewRegion("ppt"));
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.addView(LiveBackPlayYWDriver.this, mLoadingView.getTeacherArea(), mPluginConfData.getViewLevel("loading"), new LiveViewRegion("teacher_header"));
            }
            mLiveRoomProvider.addView(LiveBackPlayYWDriver.this, mLoadingView, mPluginConfData.getViewLevel("loading"), new LiveViewRegion("ppt"));
        }
    }

    @Override
    protected boolean isFinishCourse() {
        // This driver reports a finished course in every case.
        return true;
    }
}
