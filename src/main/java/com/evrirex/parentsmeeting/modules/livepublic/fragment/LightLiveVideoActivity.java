/*
 * Live-video activity that supplies a LightLiveVideoFragment and manages a floating popup player
 * for the course video. createVideoPopViewIfNeed builds the popup once and registers its play
 * listener with the VPlayerListenerReg looked up through ProxUtil. showVideoFloatLayout then asks
 * the popup to create the floating video using the registry's current play state. Closing the
 * popup mutes the player and sets isBackWith0volume, and onResume reads that flag to restore the
 * volume. onDestroy tears the popup down.
 */
package com.evrirex.parentsmeeting.modules.livepublic.fragment;

import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveVideoFragmentBase;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrirex.common.floatwindow.OnWinClick;
import com.evrirex.common.floatwindow.VideoPopView;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.util.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livepublic.utils.ShareUtils;
import com.evrirex.parentsmeeting.modules.livepublic.video.videobll.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

public class LightLiveVideoActivity extends LiveVideoActivity {
    protected VideoView videoView;
    protected OnWinClick onWinClick = null;
    private VideoPopView mVideoPopView;

    @Override
    protected LiveVideoFragmentBase getFragment() {
        // The fragment is kept in videoFragmentBase as well as returned, so the activity holds its
        // own reference to it.
        videoFragmentBase = new LightLiveVideoFragment();
        return videoFragmentBase;
    }
    LiveVideoFragmentBase videoFragmentBase;

    /**
     * Builds the popup only on the first call, and later calls do nothing. showVideoFloatLayout
     * returns early until this has run.
     */
    public void createVideoPopViewIfNeed() {
        if (mVideoPopView == null) {
            videoView = findViewById(R.id.vv_course_video_video);
            final VPlayerListenerReg vPlayerListenerReg = ProxUtil.getProxUtil().get(mContext, VPlayerListenerReg.class);
            onWinClick = new OnWinClick() {
                @Override
                public void onShow() {
                    LivePublicBuryLog.getDefault(mContext).show_08_10_008();
                }

                @Override
                public void onClick() {
                    // Reopens this activity by starting an intent for mContext's own class. The
                    // cast requires mContext to be an Activity.
                    Activity runActivity = (Activity) mContext;
                    Intent intent = new Intent(mContext.getApplicationContext(), runActivity.getClass());
                    mContext.startActivity(intent);
                    if (null != vPlayerListenerReg) {
                        // When the popup hands back to full screen, its listener stops receiving
                        // player events.
                        vPlayerListenerReg.removeVPlayerListener(mVideoPopView.getPlayListener());
                    }
                    LivePublicBuryLog.getDefault(mContext).click_08_10_008();
                }

                @Override
                public void onClose() {
                    mVideoPopView.onResume();
                    // The flag is set even when no BasePlayerFragment is found.
                    // hideVideoFloatLayout then skips the volume restore but still clears the
                    // flag.
                    isBackWith0volume = true;
                    BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                    if (basePlayerFragment != null) {
                        basePlayerFragment.getLeftVolume();
                        basePlayerFragment.getRightVolume();
                        // Mutes both channels while the floating window is closed and the activity
                        // is in the background.
                        basePlayerFragment.setVolume(0, 0);
                        if (null != vPlayerListenerReg) {
                            vPlayerListenerReg.removeVPlayerListener(mVideoPopView.getPlayListener());
                        }
                        LivePublicBuryLog.getDefault(mContext).click_08_10_009();
                    }
                }
            };
            mVideoPopView = new VideoPopView(mContext, videoView, onWinClick);
            if (null != vPlayerListenerReg) {
                // Without a registry the popup gets no player callbacks until showVideoFloatLayout
                // finds one.
                vPlayerListenerReg.addVPlayerListener(mVideoPopView.getPlayListener());
            }
        }

    }

    public void showVideoFloatLayout(FloatPermissionManager.OnBusinessConfirmResult onBusinessConfirmResult) {
        if (mVideoPopView == null) {
            return;
        }
        VPlayerListenerReg vPlayerListenerReg = ProxUtil.getProxUtil().get(mContext, VPlayerListenerReg.class);
        // Stays false when no registry is available, so the popup is created as not playing.
        boolean isPlay = false;
        if (null != vPlayerListenerReg) {
            isPlay = vPlayerListenerReg.isPlay();
            vPlayerListenerReg.removeVPlayerListener(mVideoPopView.getPlayListener());
            // Removing before adding keeps repeated calls from registering the same listener
            // twice. This assumes the registry keeps duplicates like a list.
            vPlayerListenerReg.addVPlayerListener(mVideoPopView.getPlayListener());
        }
        mVideoPopView.createRealVideo(isPlay, false, onBusinessConfirmResult);
    }

    /**
     * Set only by onClose and cleared once the volume has been restored on resume.
     */
    boolean isBackWith0volume = false;

    private void hideVideoFloatLayout() {
        if (mVideoPopView != null) {
            mVideoPopView.onResume();
            if(isBackWith0volume){
                BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                if (basePlayerFragment != null) {
                    basePlayerFragment.getLeftVolume();
                    basePlayerFragment.getRightVolume();
                    // Restores a fixed 0.8 on both channels, not the level that was in effect
                    // before muting.
                    basePlayerFragment.setVolume(0.8f, 0.8f);
                }
                isBackWith0volume = false;
            }
        }

    }

    private void destroyVideoFloatLayout() {
        if (mVideoPopView != null) {
            mVideoPopView.onDestroy();
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public static void intentTo(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, LightLiveVideoActivity.class);
        // The caller's bundle becomes the intent extras that the new activity starts with.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so the popup is resumed and the volume restored as the
        // activity returns to the front.
        hideVideoFloatLayout();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The popup is destroyed first, while the base activity's state is still intact.
        destroyVideoFloatLayout();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the base class handles the result, so share callbacks also receive every
        // activity result.
        ShareUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean needAutoPvBury() {
        // Returns false to switch off the base class's needAutoPvBury behavior for this screen.
        return false;
    }
}
