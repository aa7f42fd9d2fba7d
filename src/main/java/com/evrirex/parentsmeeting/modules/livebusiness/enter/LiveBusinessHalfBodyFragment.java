/*
 * Builds the half-body live page on top of the shared live page base. It creates a half-body
 * loading controller plus matching top and bottom media controllers, and pads the bottom bar to
 * sit below the video. A mode change starts the scene transition animation at once and updates
 * both controllers one second later. onDestroy releases the animation after the base teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.view.View;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessHalfBofyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoHalfbodyLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class LiveBusinessHalfBodyFragment extends LiveBusinessFragment  {
    private static final String TAG = "LiveBusinessHalfBodyFragment";
    private LiveHalfBodyMediaCtrTop mMediaTopCtr;
    private LiveBusinessHalfBofyTransAnim mTransAnim;
    private LiveHalfBodyMediaCtrBottom mHalfBodyMediaControllerBottom;

    public LiveBusinessHalfBodyFragment() {
        mLayoutVideo = R.layout.live_business_halfbody_root_layout;
    }

    @Override
    public void createLiveVideoAction() {
        // Skin type falls back to 2 when the class info is not loaded yet.
        liveVideoAction = new LiveVideoHalfbodyLoadingCtr(activity, mLiveBll, mContentView,
                mGetInfo != null ? mGetInfo.getSkinType() : 2, mode);
    }

    @Override
    protected void createMediaControllerBottom() {
        mHalfBodyMediaControllerBottom = new LiveHalfBodyMediaCtrBottom(activity, mMediaController, videoFragment, mode);
        liveMediaControllerBottom = mHalfBodyMediaControllerBottom;
        // The bottom bar starts hidden.
        liveMediaControllerBottom.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void createMediaControlerTop() {
        mMediaTopCtr = new LiveHalfBodyMediaCtrTop(activity, mMediaController, videoFragment);
        baseLiveMediaControllerTop = mMediaTopCtr;
    }

    @Override
    public void setMediaControllerBottomParam() {
        if (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
            View bgView = ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).getBgView();
            if (bgView != null) {
                int pading = 0;
                // Padding is the video's lower edge plus 15 dp, e.g. y2 = 600 px at density 2
                // gives 630 px. A y2 of 0 or less resets it to 0, and an unchanged value skips
                // setPadding.
                if (liveVideoPoint.y2 > 0) {
                    pading = (int) (liveVideoPoint.y2 + XesScreenUtils.getScreenDensity() * 15);
                }
                if (bgView.getPaddingBottom() != pading) {
                    bgView.setPadding(bgView.getPaddingLeft(), bgView.getPaddingTop(),
                            bgView.getPaddingRight(), pading);
                }
            }
        }
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        super.onLiveInit(getInfo);
        // Both controllers start from the mode given in the class info.
        mHalfBodyMediaControllerBottom.onModeChange(getInfo.getMode(), getInfo);
        mMediaTopCtr.onModeChange(getInfo.getMode(), getInfo);
        if (mHalfBodyMediaControllerBottom != null) {
            mHalfBodyMediaControllerBottom.setmVPlayer(vPlayer);
        }
    }

    @Override
    public void onModeChange(String mode, boolean isPresent) {
        super.onModeChange(mode, isPresent);
        final String finalMode = mode;
        // The controllers update 1000 ms later, after the transition animation below has already
        // started; mGetInfo is read when the Runnable runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHalfBodyMediaControllerBottom.onModeChange(finalMode, mGetInfo);
                mMediaTopCtr.onModeChange(finalMode, mGetInfo);
            }
        }, 1000);
        showSceneTransAnim(mode, isPresent);
    }

    private void showSceneTransAnim(String mode, boolean isPresent) {
        // Created lazily with the class info held at the first mode change.
        if (mTransAnim == null) {
            mTransAnim = new LiveBusinessHalfBofyTransAnim(activity, mGetInfo);
        }
        mTransAnim.onModeChange(mode, isPresent);
    }

    @Override
    protected void onVideoCreateEnd() {
        super.onVideoCreateEnd();
    }

    @Override
    public void onDestroy() {
        // Only the animation is released here.
        super.onDestroy();
        if (mTransAnim != null) {
            mTransAnim.release();
        }
    }
}
