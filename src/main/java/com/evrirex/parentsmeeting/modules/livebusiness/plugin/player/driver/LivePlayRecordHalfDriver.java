/*
 * Recorded half-screen class driver built on LivePlayBaseRecordDriver, which supplies the mode
 * switch this class wraps. It rebuilds a half or tri loading view for the current mode and
 * switches between SD and regular streams on smooth-mode changes, unless a record-in-class check
 * applies. On module init it fetches the record events data from the URL stored in module "199".
 * onModeChange wraps the base switch so that the loading view is rebuilt only when a player
 * controller already existed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.IJKLivePlayController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

public class LivePlayRecordHalfDriver extends LivePlayBaseRecordDriver {
    String TAG = "LivePlayRecordHalfDriver";

    public LivePlayRecordHalfDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }


    @Override
    protected void initLoadingView() {
        // Removes the previous loading view together with its course-ware and teacher areas before
        // a new one is made, so views do not pile up in the room.
        if (mLoadingView != null) {
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            }
            mLiveRoomProvider.removeView(mLoadingView);
            mLoadingView = null;
        }
        // Reads mCurrentMode: "in-class" yields the half variant, and anything else, including
        // null, yields the tri variant.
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
    protected void changeSmoothMode(int smoothMode) {
        // When either record-in-class check from the base class returns true, the whole request is
        // ignored and mSmoothMode is left unchanged. A later call made after the check turns false
        // is then compared against the old mode.
        if (!isNewRecordInClassLive() && !isOldRecordInClassLive()) {
            if (mIJKController != null) {
                if (smoothMode != mSmoothMode) {
                    if ("in-class".equals(mCurrentMode)) {
                        if (PlayerConstants.SMOOTH_MODE_FLUENCY == smoothMode) {
                            mIJKController.changeMode(
                                    mEnterConfig.getMainTeacherVideoSD(),
                                    1,
                                    0.0F,
                                    mEnterConfig.getStrategyType()
                            );
                        } else if (PlayerConstants.SMOOTH_MODE_NORMAL == smoothMode) {
                            mIJKController.changeMode(
                                    mEnterConfig.getMainTeacherVideo(),
                                    1,
                                    0.0F,
                                    mEnterConfig.getStrategyType()
                            );
                        }
                    } else {
                        if (PlayerConstants.SMOOTH_MODE_FLUENCY == smoothMode) {
                            mIJKController.changeMode(
                                    mEnterConfig.getCounselorTeacherVideoSD(),
                                    1,
                                    0.0F,
                                    mEnterConfig.getStrategyType()
                            );
                        } else if (PlayerConstants.SMOOTH_MODE_NORMAL == smoothMode) {
                            mIJKController.changeMode(
                                    mEnterConfig.getCounselorTeacherVideo(),
                                    1,
                                    0.0F,
                                    mEnterConfig.getStrategyType()
                            );
                        }
                    }
                    // Stored even if smoothMode matched neither constant, which makes a repeat
                    // call with that value a no-op.
                    mSmoothMode = smoothMode;
                }
            }
        }
    }

    @Override
    public void onInitModuleRequestSuccess() {
        // The module JSON is kept in mInitModuleJsonStr, and its "getMetadataUrl" value is then
        // passed to requestRecodeEventsData.
        mInitModuleJsonStr = mLiveRoomProvider.getModule("199");
        String getMetadataUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getMetadataUrl");
        mLiveRoomProvider.requestRecodeEventsData(getMetadataUrl);
    }

    @Override
    protected void onModeChange(String mode) {
        // The animation starts before the base switch runs.
        startTransAnim();
        // Captured before super runs, so the check below tests whether a controller existed on
        // entry, whatever the base switch does to mIJKController.
        IJKLivePlayController lastIjkController = mIJKController;
        super.onModeChange(mode);
        // With no controller on entry, the loading view is not rebuilt here. Otherwise it is
        // rebuilt after the base switch, so initLoadingView sees the mCurrentMode and controllers
        // that the switch left behind.
        if (lastIjkController != null) {
            initLoadingView();
            addLoadingView();
        }
    }
}
