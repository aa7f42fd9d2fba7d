/*
 * Drives the IJK player for half-live rooms and swaps the loading view and the video source
 * whenever the room mode or smooth mode changes. In-class mode uses the main teacher video and a
 * HalfLiveLoadingView; any other mode, including a null mode, uses the counselor video and a
 * TriLiveLoadingView. The SD address is chosen in fluency smooth mode, and floating-window
 * playback is enabled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

public class LivePlayHalfDriver extends BaseLivePlayDriver {
    public LivePlayHalfDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);

    }

    @Override
    protected void initPlayer() {
        initIJKPlayer();
    }

    /**
     * 半直播的initLoadingView，按当前模式创建加载视图
     */
    @Override
    protected void initLoadingView() {
        // Removes the old loading view and its course-ware and teacher areas from the room before
        // replacing it, so a mode change leaves no stale views. The new view is then handed to
        // whichever controllers exist.
        if (null != mLoadingView) {
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            }
            mLiveRoomProvider.removeView(mLoadingView);
            mLoadingView = null;
        }
        if ("in-class".equals(mCurrentMode)) {
            mLoadingView = new HalfLiveLoadingView(mContext, skinType);
        } else {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
        }
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
        if (mRtcController != null) {
            mRtcController.setLoadingView(mLoadingView);
        }
    }


    @Override
    protected void onModeChange(String liveType) {
        // Starts the transition animation first. With no controller yet, initIJKPlayer builds
        // everything; otherwise the loading view is rebuilt for the new mode and added before the
        // stream switches.
        startTransAnim();
        if (mIJKController == null) {
            initIJKPlayer();
        } else {
            initLoadingView();
            addLoadingView();
            if ("in-class".equals(liveType)) {
                mIJKController.getRootView().setVisibility(View.VISIBLE);
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideoSD(), 1, 0f, mEnterConfig.getStrategyType());
                } else {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideo(), 1, 0f, mEnterConfig.getStrategyType());
                }
            } else {
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(), 1, 0f, mEnterConfig.getStrategyType());
                } else {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(), 1, 0f, mEnterConfig.getStrategyType());
                }
            }
        }
    }

    @Override
    protected void changeSmoothMode(int mode) {
        // Acts only when a controller exists and the mode actually changes; a mode that is neither
        // fluency nor normal switches no stream but is still stored.
        if (mIJKController != null && mode != mSmoothMode) {
            if ("in-class".equals(mCurrentMode)) {
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == mode) {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideoSD(), 1, 0f,mEnterConfig.getStrategyType());
                } else if (PlayerConstants.SMOOTH_MODE_NORMAL == mode) {
                    mIJKController.changeMode(mEnterConfig.getMainTeacherVideo(), 1, 0f, mEnterConfig.getStrategyType());
                }
            } else {
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == mode) {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(), 1,0f, mEnterConfig.getStrategyType());
                } else if (PlayerConstants.SMOOTH_MODE_NORMAL == mode) {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(), 1, 0f, mEnterConfig.getStrategyType());
                }
            }
            mSmoothMode = mode;
        }


    }

    @Override
    protected boolean floatWindowEnable() {
        return true;
    }


}
