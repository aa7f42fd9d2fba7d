/*
 * Picks the audio stream behind the live player's volume control: when the registered callback
 * says the player is RTC, volume is read, capped and written on the voice-call stream, and
 * otherwise the media-stream logic of LiveMediaCtr is used. getSystemMaxVolume has to fill
 * mMaxVolume before setVolume runs, because setVolume clamps to it and divides by it to get the
 * player's volume scale.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.simple;

import android.content.Context;
import android.media.AudioManager;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;

/**
 * 控制view
 *
 */
@Deprecated
public class LiveBusinessSimpleMediaController extends LiveMediaCtr {

    private static final String TAG = "LiveBusinessSimpleMediaController";

    /**
     * Set through setControllerVolumeChangeListener. While it is null, each of the three overrides
     * takes the superclass media-stream path.
     */
    private BusinessSimpleMediaControllerCallback businessSimpleMediaControllerCallback;

    public LiveBusinessSimpleMediaController(Context context, LiveMediaController.MediaPlayerControl player) {
        super(context, player);
    }


    @Override
    protected int getSystemVolume() {
        if (businessSimpleMediaControllerCallback != null && businessSimpleMediaControllerCallback.isRtcPlayer()) {
            SimpleBusinessPlayLog.log("获取系统音量 VOICE");
            return mAM.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        }
        SimpleBusinessPlayLog.log("获取系统音量 MEDIA");
        return super.getSystemVolume();
    }

    @Override
    protected void getSystemMaxVolume() {
        if (businessSimpleMediaControllerCallback != null && businessSimpleMediaControllerCallback.isRtcPlayer()) {
            SimpleBusinessPlayLog.log("获取系统最大音量 VOICE");
            mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        } else {
            SimpleBusinessPlayLog.log("获取系统最大音量 MEDIA");
            super.getSystemMaxVolume();
        }
    }

    @Override
    protected void setVolume(int value) {
        if (businessSimpleMediaControllerCallback != null && businessSimpleMediaControllerCallback.isRtcPlayer()) {
            SimpleBusinessPlayLog.log("设置音量 VOICE ：" + value);
            // Clamps the value into 0..mMaxVolume. For example, with a max of 5, 8 becomes 5 and
            // -2 becomes 0. Flags 0 asks for no system volume UI.
            if (value > mMaxVolume) {
                value = mMaxVolume;
            } else if (value < 0) {
                value = 0;
            }
            mAM.setStreamVolume(AudioManager.STREAM_VOICE_CALL, value, 0);

            // The scale is the clamped value over the max, so 3 of 5 gives 0.6. The callback
            // receives the clamped value, not the requested one.
            float volScale = ((float) value) / mMaxVolume;
            setVolumeScale(volScale);
            businessSimpleMediaControllerCallback.onVolumeChange(value);
        } else {
            SimpleBusinessPlayLog.log("设置音量 MEDIA ：" + value);
            super.setVolume(value);
        }

    }

    public void setControllerVolumeChangeListener(BusinessSimpleMediaControllerCallback volumeChangeListener) {
        this.businessSimpleMediaControllerCallback = volumeChangeListener;
    }

    public interface BusinessSimpleMediaControllerCallback {

        void onVolumeChange(int value);

        boolean isRtcPlayer();
    }

}
