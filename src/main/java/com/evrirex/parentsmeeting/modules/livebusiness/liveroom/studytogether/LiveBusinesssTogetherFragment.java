/*
 * Runs the study-together live room on top of LiveBusinessFragment by swapping in multi video call
 * media controllers and its own layout. On creation it sets the media and voice-call streams to
 * 80% of their maximum, and the volume keys then move both streams together in steps of one sixth
 * of each maximum. After each key step the new media level, as a fraction of its maximum, is
 * passed to the media controller. Both the first live info and later mode changes send the mode
 * and mGetInfo on to the bottom controller. Several overrides only log and then delegate to the
 * base class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.liveroom.studytogether;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.MultiVideoCallMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.MultiVideoCallMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaControllerlTop;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;

public class LiveBusinesssTogetherFragment extends LiveBusinessFragment {
    public static final String TAG = "LiveBusinesssTogetherFragment";

    /** The big room's root; the multi video call's area lies in the room's chat. */
    public LiveBusinesssTogetherFragment() {
        // Set in the constructor, so the layout id is already in place before any lifecycle
        // callback of the base fragment runs.
        mLayoutVideo = R.layout.live_business_together_root_layout;
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        XesLog.dt(TAG, "onLiveInit");
        super.onLiveInit(getInfo);
        // Runs after super.onLiveInit, so the bottom controller receives the mode and mGetInfo as
        // the base class leaves them; the instanceof check skips the call if the base field holds
        // some other controller type.
        if (liveMediaControllerBottom instanceof MultiVideoCallMediaControllerBottom) {
            ((MultiVideoCallMediaControllerBottom) liveMediaControllerBottom).onModeChange(mode, mGetInfo);
        }

    }

    /**
     * 媒体音量和通话音量设为最大值的80%
     */
    @Override
    protected boolean onVideoCreate(Bundle savedInstanceState) {
        XesLog.dt(TAG, "onVideoCreate");
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Despite the names, these hold the stream maximums, not the current levels.
        int currentMediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // The value is truncated toward zero: a maximum of 15 gives 12, and a maximum of 7 gives
        // (int) 5.6 = 5. Flag 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (currentMediaVolume * 0.8), 0);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int) (currentCallVolume * 0.8), 0);
        return super.onVideoCreate(savedInstanceState);
    }

    /**
     * 音量键按最大音量的1/6同时调节媒体音量和通话音量
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        int myMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int myCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        int currentMediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // Integer division: a maximum of 15 gives a step of 2. Any stream whose maximum is below 6
        // gets a step of 0, so the keys leave that stream unchanged.
        int interval = currentMediaVolume / 6;
        int intervalVoice = currentCallVolume / 6;

        XesLog.dt(TAG, "onKeyDown -> keyCode : " + keyCode + ", mediaVolume : " + myMediaVolume + ", mediaMaxVolume: " + currentMediaVolume);

        int newVolume = 0;
        int newCallVolume = 0;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            //降低音量
            newVolume = Math.max(0, myMediaVolume - interval);
            // Each stream is clamped at 0 separately, so the two streams can reach their floor on
            // different presses.
            newCallVolume = Math.max(0, myCallVolume - intervalVoice);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, newCallVolume, 0);

            // The scale is the media level over its maximum. For example, 10 of 15 gives about
            // 0.667.
            if (mMediaController instanceof MultiVideoCallMediaController) {
                ((MultiVideoCallMediaController) mMediaController).setVolumeScale(newVolume * 1.0f / currentMediaVolume);
            }
            // Returning true consumes the key, so the base class and the system never apply their
            // own volume change on top of this one.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            //增加音量
            newVolume = Math.min(currentMediaVolume, myMediaVolume + interval);
            // Each stream is capped at its own maximum. With a maximum of 15 and a current level
            // of 14, the new level is min(15, 16) = 15.
            newCallVolume = Math.min(currentCallVolume, myCallVolume + intervalVoice);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, newCallVolume, 0);
            if (mMediaController instanceof MultiVideoCallMediaController) {
                ((MultiVideoCallMediaController) mMediaController).setVolumeScale(newVolume * 1.0f / currentMediaVolume);
            }
            return true;
        }
        // Every key other than volume up and volume down is left to the base fragment.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void createLiveVideoAction() {
        XesLog.dt(TAG, "createLiveVideoAction");
        super.createLiveVideoAction();
    }

    @Override
    protected LiveMediaController creatLiveMediaCtr(BaseActivity activity, LivePlayerFragment livePlayerFragment) {
        return new MultiVideoCallMediaController(activity, livePlayerFragment);
    }

    @Override
    protected void createMediaControlerTop() {
        super.createMediaControlerTop();
        // The right-hand buttons are hidden only when the top controller that the base class
        // created is a LiveMediaControllerlTop.
        if (baseLiveMediaControllerTop instanceof LiveMediaControllerlTop) {
            ((LiveMediaControllerlTop) baseLiveMediaControllerTop).hideRightButtons(true);
        }
    }

    @Override
    protected void createMediaControllerBottom() {
        XesLog.dt(TAG, "createMediaControllerBottom");
        // super is not called, so this controller takes the place of whatever the base would
        // build. It is given the current mMediaController, videoFragment and mode.
        liveMediaControllerBottom = new MultiVideoCallMediaControllerBottom(activity, mMediaController, videoFragment, mode);
    }

    @Override
    public void onModeChange(String mode, boolean voiceLiveing) {
        super.onModeChange(mode, voiceLiveing);
        // The same forwarding as in onLiveInit, run after the base class has handled the new mode.
        if (liveMediaControllerBottom instanceof MultiVideoCallMediaControllerBottom) {
            ((MultiVideoCallMediaControllerBottom) liveMediaControllerBottom).onModeChange(mode, mGetInfo);
        }
    }

    @Override
    protected void loadView(int playTpe) {
        XesLog.dt(TAG, "loadView");
        super.loadView(playTpe);
    }

    @Override
    protected void startGetInfo() {
        XesLog.dt(TAG, "startGetInfo");
        super.startGetInfo();
    }

    @Override
    public void psRePlay(final boolean changStart) {
        XesLog.dt(TAG, "psRePlay");
        super.psRePlay(changStart);
    }

    private void initRtcPlay(LiveGetInfo getInfo) {
        // Nothing is created or registered when the info or its RTC config is null.
        if (getInfo != null && getInfo.getRtcConfig() != null) {
            RtcConfigEngity rtc = getInfo.getRtcConfig();
            RtcPlayer player = new RtcPlayer(activity);
            player.initPlay(rtc.getToken());
            // The player is registered with ProxUtil under the activity and RtcPlayer.class, so
            // other code can look it up by that key.
            ProxUtil.getProxUtil().put(activity, RtcPlayer.class, player);
        }
    }
}
