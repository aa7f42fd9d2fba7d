/*
 * Adds a floating mini player to the live playback page. createVideoPopViewIfNeed builds one
 * VideoPopView around the page's VideoView with click handlers, and registers the view's play
 * listener with the VPlayerListenerReg found through ProxUtil. showVideoFloatLayout moves playback
 * into the floating window and keeps its play state. Tapping the window reopens this activity;
 * closing it mutes the player and sets isBackWith0volume. Each onResume hides the window and, if
 * that flag is set, raises the volume to 0.8. onDestroy releases the window.
 */
package com.evrirex.parentsmeeting.modules.livepublic.fragment;

import android.app.Activity;
import android.content.Intent;

import com.evrirex.common.floatwindow.OnWinClick;
import com.evrirex.common.floatwindow.VideoPopView;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.util.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livepublic.video.videobll.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlaybackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

/**
 * 公开课回放页：在回放之上支持小窗播放。离开页面（如点推荐课程）时可把当前视频放进悬浮小窗，
 * 点小窗回到本页，关小窗则把播放器静音；回到本页时收起小窗并恢复音量。
 */
public class LightlivePlaybackVideoActivity extends LivePlaybackVideoActivity {
    protected VideoView videoView;
    protected OnWinClick onWinClick;
    private VideoPopView mVideoPopView;
    /** 小窗被关闭时把播放器静音了，回到本页要恢复 */
    private boolean isBackWith0volume;

    /** 建好小窗与其点击处理；只建一次，播放监听只注册一次 */
    public void createVideoPopViewIfNeed() {
        // Makes repeat calls, such as the one from showVideoFloatLayout, do nothing, so the window
        // is not rebuilt and its listener is not registered a second time.
        if (mVideoPopView != null) {
            return;
        }
        final Activity activity = this;
        videoView = findViewById(R.id.vv_course_video_video);
        // The registry may be null. Each use below checks for that and skips the listener
        // bookkeeping when it is missing.
        final VPlayerListenerReg vPlayerListenerReg = ProxUtil.getProxUtil().get(activity, VPlayerListenerReg.class);
        onWinClick = new OnWinClick() {
            @Override
            public void onShow() {
                LivePublicBuryLog.getDefault(activity).show_08_10_008();
            }

            @Override
            public void onClick() {
                // Starts this same activity class from the application context to bring the page
                // back, then takes the window's listener out of the registry.
                Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
                activity.startActivity(intent);
                if (vPlayerListenerReg != null) {
                    vPlayerListenerReg.removeVPlayerListener(mVideoPopView.getPlayListener());
                }
                LivePublicBuryLog.getDefault(activity).click_08_10_008();
            }

            @Override
            public void onClose() {
                // Calls the window's onResume, as hideVideoFloatLayout does, then mutes the main
                // player to 0 and records the mute so that the next onResume undoes it.
                mVideoPopView.onResume();
                isBackWith0volume = true;
                BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(activity, BasePlayerFragment.class);
                if (basePlayerFragment != null) {
                    basePlayerFragment.setVolume(0, 0);
                }
                if (vPlayerListenerReg != null) {
                    vPlayerListenerReg.removeVPlayerListener(mVideoPopView.getPlayListener());
                }
                LivePublicBuryLog.getDefault(activity).click_08_10_009();
            }
        };
        mVideoPopView = new VideoPopView(activity, videoView, onWinClick);
        if (vPlayerListenerReg != null) {
            vPlayerListenerReg.addVPlayerListener(mVideoPopView.getPlayListener());
        }
    }

    /** 把正在播放的视频放进悬浮小窗（先经悬浮窗权限确认）；小窗未建时不做事 */
    public void showVideoFloatLayout(FloatPermissionManager.OnBusinessConfirmResult onBusinessConfirmResult) {
        createVideoPopViewIfNeed();
        if (mVideoPopView == null) {
            return;
        }
        VPlayerListenerReg vPlayerListenerReg = ProxUtil.getProxUtil().get(this, VPlayerListenerReg.class);
        // Reads whether the main player is playing before the handover, so the window can start in
        // the same state. With no registry, it counts as not playing.
        boolean isPlay = vPlayerListenerReg != null && vPlayerListenerReg.isPlay();
        if (vPlayerListenerReg != null) {
            // Removes and then re-adds the listener. This registers it again after a click or
            // close took it out, and takes out a copy that is still registered before the add.
            vPlayerListenerReg.removeVPlayerListener(mVideoPopView.getPlayListener());
            vPlayerListenerReg.addVPlayerListener(mVideoPopView.getPlayListener());
        }
        mVideoPopView.createRealVideo(isPlay, false, onBusinessConfirmResult);
    }

    private void hideVideoFloatLayout() {
        if (mVideoPopView == null) {
            return;
        }
        mVideoPopView.onResume();
        // Volume is restored only after a close has muted it; a window tap or a plain resume
        // leaves the volume alone. The restored level is a fixed 0.8 on both channels, not the
        // level the player had before the mute.
        if (isBackWith0volume) {
            BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(this, BasePlayerFragment.class);
            if (basePlayerFragment != null) {
                basePlayerFragment.setVolume(0.8f, 0.8f);
            }
            isBackWith0volume = false;
        }
    }

    @Override
    protected void onResume() {
        // super.onResume runs first; the window is then hidden each time the page returns.
        super.onResume();
        hideVideoFloatLayout();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy. If no window was ever built, there is nothing to
        // release.
        if (mVideoPopView != null) {
            mVideoPopView.onDestroy();
        }
        super.onDestroy();
    }
}
