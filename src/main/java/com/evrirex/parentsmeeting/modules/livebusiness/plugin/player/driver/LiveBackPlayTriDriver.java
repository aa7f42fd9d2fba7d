/*
 * Plays a recorded lesson in the "live_video" region, always with a tri loading view. On a mode
 * change it shows the player view and switches mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

/**
 * 直播回放
 */
public class LiveBackPlayTriDriver extends BaseLiveBackPlayDriver {

    public LiveBackPlayTriDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initPlayer() {
        initIJKPlayer("live_video");
    }

    /**
     * Reuses an existing loading view, only reattaching it to the controller; otherwise it creates
     * a tri view once and hides both covers.
     */
    @Override
    protected void initLoadingView() {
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

        mLoadingView.showTeacherAreaCover(false);
        mLoadingView.showCoursewareAreaCover(false);

    }

    /**
     * Unlike the half and 1v6 drivers, a mode change leaves the loading view as it is.
     */
    @Override
    protected void onModeChange(String streamId, int protocol, long pos, int strategyType) {
        mIJKController.getRootView().setVisibility(View.VISIBLE);
        mIJKController.changeMode(streamId, protocol, pos, strategyType);
    }
}
