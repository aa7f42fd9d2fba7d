/*
 * Drives recorded-lesson playback through the IJK player in the live_video region and picks a
 * loading view to suit the stream and the device. initLoadingView rebinds an existing loading view
 * to the controller. Otherwise it builds the half-screen variant when the current stream is the
 * main stream on a pad, and the three-part variant in every other case, with both covers hidden.
 * onModeChange goes through initLoadingView, shows the player and hands the new mode to it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

public class LiveBackRecordDriver extends BaseLiveBackPlayDriver {

    public LiveBackRecordDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initPlayer() {
        initIJKPlayer("live_video");
    }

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
        mLoadingView.showCoursewareAreaCover(false);
    }

    @Override
    protected void onModeChange(String mode, int smoothMode, long videoCurrentPosition, int strategyType) {
        // After the first call the loading view already exists, so this normally just rebinds it
        // to the controller.
        initLoadingView();
        mIJKController.getRootView().setVisibility(View.VISIBLE);
        mIJKController.changeMode(mode, smoothMode, videoCurrentPosition, strategyType);
    }

}
