package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player;

import android.view.SurfaceHolder;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;

/**
 * A player of the video plugin (ExoPlayer or the PS player behind one interface). Positions and
 * durations are in milliseconds.
 */
public interface AbsPlayer {

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    /** The view (SurfaceView/TextureView) the video is drawn on. */
    void setDisplayView(View view);

    void seekTo(long pos);

    void startPlay();

    void pausePlay();

    void setSpeed(float speed);

    long getCurrentPosition();

    long getDuration();

    void stopPlay();

    boolean isPlaying();

    /** Creates the player, reporting its events to the listener; false when it cannot be made. */
    boolean initPlayer(IJKPlayListener playListener);

    void setVideoPhoneState(VideoPhoneState videoPhoneState);

    /** Seeks again to the last position, exactly. */
    void seekToAccurate();

    /** Plays a file or URL from playTime (ms). */
    void playFile(String path, float playTime, int videoType, int vtsPlayType);

    boolean isInit();

    void setVolume(float leftVolume, float rightVolume);

    void destroyPlayer();

    void setState(int state);

    /** Whether playback should resume when the page comes back. */
    boolean needResume();

    void setUserInfo(String name, String uid);

    float getVideoAspectRatio();
}
