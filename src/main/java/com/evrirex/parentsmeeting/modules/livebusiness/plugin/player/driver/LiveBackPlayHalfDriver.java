/*
 * Plays a recorded lesson in the "live_video" region and rebuilds the loading view on each mode
 * change. It uses the half layout for the main stream and the tri layout otherwise. A failed open
 * on a non-main stream shows the teacher-area cover.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

/**
 * 直播回放
 */
public class LiveBackPlayHalfDriver extends BaseLiveBackPlayDriver {

    public LiveBackPlayHalfDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initPlayer() {

        initIJKPlayer("live_video");
    }

    /**
     * After the base failure handling, the teacher-area cover is shown only when a non-main stream
     * is playing and a loading view exists.
     */
    @Override
    public void onOpenFailed(MediaErrorInfo errorInfo) {
        super.onOpenFailed(errorInfo);
        if (!mMainStreamId.equals(mCurrentStreamId)) {
            if (mLoadingView != null) {
                mLoadingView.showTeacherAreaCover(true);
            }
        }
    }

    /**
     * Unlike the 1v6 and tri drivers, this never reuses the loading view. It removes the old view
     * and its courseware and teacher area children from the room, creates a new one for the
     * current stream, adds it, attaches it to the controller and hides both covers.
     */
    @Override
    protected void initLoadingView() {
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

        if (mMainStreamId.equals(mCurrentStreamId)) {
            mLoadingView = new HalfLiveLoadingView(mContext, skinType);
        } else {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
        }
        addLoadingView();
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
        mLoadingView.showTeacherAreaCover(false);
        mLoadingView.showCoursewareAreaCover(false);
    }

    @Override
    protected void onModeChange(String streamId, int protocol, long pos, int strategyType) {
        startTransAnim();
        initLoadingView();
        mIJKController.getRootView().setVisibility(View.VISIBLE);
        mIJKController.changeMode(streamId, protocol, pos, strategyType);
    }
}
