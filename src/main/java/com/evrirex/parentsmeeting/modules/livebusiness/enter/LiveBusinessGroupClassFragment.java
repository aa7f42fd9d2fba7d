/*
 * Builds a half-body live class page that adds an RTC group speech video to the shared live page
 * base. The loading controller made in createLiveVideoAction is also handed to a GroupSpeechVideo.
 * onLiveInit gives that object the class info and HTTP action, then links it to the
 * HalfPlayerFragment, so RTC engine and volume calls reach it first. On a mode change the scene
 * transition animation starts at once, while the speech video and both media controllers update
 * one second later. onDestroy releases the animation, the speech video and the top controller
 * after the base teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.BigLiveVideoStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessHalfBofyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoHalfbodyLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SetVolumeListener;

public class LiveBusinessGroupClassFragment extends LiveBusinessFragment{
    private static final String TAG = "LiveBusinessGroupClassFragment";
    private LiveHalfBodyMediaCtrTop mMediaTopCtr;
    private LiveBusinessHalfBofyTransAnim mTransAnim;
    private LiveHalfBodyMediaCtrBottom mHalfBodyMediaControllerBottom;
    private GroupSpeechVideo groupSpeechVideo;

    public LiveBusinessGroupClassFragment() {
        mLayoutVideo = R.layout.live_business_halfbody_root_layout;
    }

    @Override
    public void createLiveVideoAction() {
        // Skin type falls back to 2 when the class info is not loaded yet.
        LiveVideoHalfbodyLoadingCtr ctr = new LiveVideoHalfbodyLoadingCtr(activity, mLiveBll, mContentView,
                mGetInfo != null ? mGetInfo.getSkinType() : 2, mode);
        liveVideoAction = ctr;
        // The speech video gets the same controller object that becomes liveVideoAction, plus the
        // view, video and enter actions the base page holds at this moment.
        groupSpeechVideo = new GroupSpeechVideo(activity);
        groupSpeechVideo.setLiveVideoAction(ctr);
        groupSpeechVideo.setLiveViewAction(liveViewAction);
        groupSpeechVideo.setLiveVideoBll(mLiveVideoBll);
        groupSpeechVideo.setLiveEnterAction(mLiveEnterAction);
    }

    @Override
    protected void createMediaControllerBottom() {
        mHalfBodyMediaControllerBottom = new LiveHalfBodyMediaCtrBottom(activity, mMediaController, videoFragment, mode);
        liveMediaControllerBottom = mHalfBodyMediaControllerBottom;
        // The bottom bar is created hidden.
        liveMediaControllerBottom.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void createMediaControlerTop() {
        mMediaTopCtr = new LiveHalfBodyMediaCtrTop(activity, mMediaController, videoFragment);
        baseLiveMediaControllerTop = mMediaTopCtr;
    }

    @Override
    public void setMediaControllerBottomParam() {
        // Bottom padding sits 15 dp below the video's lower edge, e.g. y2 = 900 px at density 3
        // gives 900 + 45 = 945 px. A y2 of 0 or less resets it to 0, and setPadding is skipped
        // when the value already matches.
        if (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
            View bgView = ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).getBgView();
            if (bgView != null) {
                int pading = 0;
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
        // Both controllers are first set to the mode the class info starts in.
        mHalfBodyMediaControllerBottom.onModeChange(getInfo.getMode(), getInfo);
        mMediaTopCtr.onModeChange(getInfo.getMode(), getInfo);
        if (mHalfBodyMediaControllerBottom != null) {
            mHalfBodyMediaControllerBottom.setmVPlayer(vPlayer);
        }
        // The speech video needs the class info and HTTP action before it is linked to the player
        // fragment; the cast that follows needs videoFragment to be a HalfPlayerFragment.
        groupSpeechVideo.setLiveGetInfo(getInfo);
        groupSpeechVideo.setLiveHttpAction(mLiveBll.getLiveHttpAction());
        ((HalfPlayerFragment) videoFragment).setGroupSpeechVideo(groupSpeechVideo);
    }

    @Override
    protected LivePlayerFragment getFragment() {
        // The new player fragment keeps a back reference to this page and shares its speech video.
        HalfPlayerFragment fragment = new HalfPlayerFragment();
        fragment.liveFragmentBase = this;
        fragment.setGroupSpeechVideo(groupSpeechVideo);
        return fragment;
    }

    @Override
    protected void restoreFragment(LivePlayerFragment videoFragment) {
        // Re-links an existing player fragment to this page and its speech video; the cast
        // requires a HalfPlayerFragment.
        HalfPlayerFragment fragment = (HalfPlayerFragment) videoFragment;
        fragment.setGroupSpeechVideo(groupSpeechVideo);
        fragment.liveFragmentBase = this;
    }

    @Override
    public void psRePlay(boolean modeChange) {
        // While the speech video reports RTC playback for this class, the stream replay is skipped
        // entirely.
        if (groupSpeechVideo != null && groupSpeechVideo.isRtcPlay(mGetInfo)) {
            mLogtf.d("rePlay:rtcPlay");
            return;
        }
        // Before the base replay, the loading controller is told the RTMP player state is false.
        if (liveVideoAction instanceof BigLiveVideoStateListener) {
            ((BigLiveVideoStateListener) liveVideoAction).proxyRtmpPlayerState(false);
        }
        super.psRePlay(modeChange);
    }


    @Override
    public void onModeChange(String mode, boolean isPresent) {
        super.onModeChange(mode, isPresent);
        // Copied into finals so the delayed Runnable can capture them.
        final String finalMode = mode;
        final boolean finalIsPresent = isPresent;
        // Runs 1000 ms later, so the transition animation below starts before the speech video and
        // controllers learn the new mode.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (groupSpeechVideo != null) {
                    groupSpeechVideo.onMode(finalMode, finalIsPresent);
                }
                // mGetInfo is read when the Runnable runs, not when it is posted.
                mHalfBodyMediaControllerBottom.onModeChange(finalMode, mGetInfo);
                mMediaTopCtr.onModeChange(finalMode, mGetInfo);
            }
        }, 1000);
        showSceneTransAnim(mode, isPresent);
    }

    private void showSceneTransAnim(String mode, boolean isPresent) {
        // Created once, with the class info held at the first mode change, and reused after that.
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
        // The base teardown runs first, then the page's own helpers are released.
        super.onDestroy();
        if (mTransAnim != null) {
            mTransAnim.release();
        }
        if (groupSpeechVideo != null) {
            groupSpeechVideo.destory();
        }
        if (mMediaTopCtr != null) {
            mMediaTopCtr.destory();
        }
    }

    /**
     * A player fragment that offers RTC engine and volume calls to the speech video before its
     * base player.
     */
    public static class HalfPlayerFragment extends LiveFragmentBase.LiveLivePlayerPlayFragment implements RtcPlayerLive{
        //rtc
        private GroupSpeechVideo groupSpeechVideo;

        public GroupSpeechVideo getGroupSpeechVideo() {
            return groupSpeechVideo;
        }

        public void setGroupSpeechVideo(GroupSpeechVideo groupSpeechVideo) {
            this.groupSpeechVideo = groupSpeechVideo;
        }

        @Override
        public void setmRtcEngine(RTCEngine mRtcEngine) {
            // Without a speech video the engine is dropped, since there is no base call here.
            if (null != groupSpeechVideo) {
                groupSpeechVideo.setmRtcEngine(mRtcEngine);
            }
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            // The base player gets the volume only when there is no speech video or the speech
            // video returns false.
            if (groupSpeechVideo != null) {
                if (!groupSpeechVideo.setVolume(leftVolume, rightVolume)) {
                    super.setVolume(leftVolume, rightVolume);
                }
            } else {
                super.setVolume(leftVolume, rightVolume);
            }
        }

        @Override
        public boolean setVolume(float leftVolume, float rightVolume, SetVolumeListener setVolumeListener) {
            if (groupSpeechVideo != null) {
                // When the speech video returns true, that result is returned and the listener is
                // not passed to the base player.
                boolean b = groupSpeechVideo.setVolume(leftVolume, rightVolume);
                if (!b) {
                    return super.setVolume(leftVolume, rightVolume, setVolumeListener);
                } else {
                    return b;
                }
            } else {
                return super.setVolume(leftVolume, rightVolume, setVolumeListener);
            }
        }
    }

}
