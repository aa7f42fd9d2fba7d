package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.BackMediaCtr;

/**
 * The playback's player fragment: the player of {@link BasePlayerFragment} plus the playback's
 * media controller, the class pattern and the landscape/portrait switch.
 */
public class LiveBackPlayerFragment extends BasePlayerFragment implements BackMediaPlayerControl {

    /** Told once the fragment (and its player) is created. */
    public interface OnVideoCreate {
        void onVideoCreate(Bundle savedInstanceState);
    }

    private OnVideoCreate onVideoCreate;
    private BackMediaCtr mediaController;
    private int pattern;
    private boolean landSpace = true;

    public void setOnVideoCreate(OnVideoCreate onVideoCreate) {
        this.onVideoCreate = onVideoCreate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (onVideoCreate != null) {
            onVideoCreate.onVideoCreate(savedInstanceState);
        }
    }

    public void setMediaController(BackMediaCtr mediaController) {
        this.mediaController = mediaController;
    }

    public BackMediaCtr getMediaController() {
        return mediaController;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public boolean isLandSpace() {
        return landSpace;
    }

    /** Keeps whether the page is in landscape. */
    public void loadLandOrPortView(boolean isLand) {
        this.landSpace = isLand;
    }

    /** Switches the page between landscape and portrait. */
    public void changeLOrP() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        landSpace = !land;
    }

    @Override
    public int getBufferPercentage() {
        long duration = getDuration();
        return duration > 0 ? (int) (getCurrentPosition() * 100 / duration) : 0;
    }

    @Override
    public float getSpeed() {
        return vPlayer != null ? vPlayer.getSpeed() : 1f;
    }

    @Override
    public void setSpeed(float speed) {
        if (vPlayer != null) {
            vPlayer.setSpeed(speed);
        }
    }

    /** The loading view belongs to the page; the page removes it when the video opens. */
    @Override
    public void removeLoadingView() {
    }

    /** Switches between the video layouts (the VideoView.VIDEO_LAYOUT_ constants). */
    @Override
    public void toggleVideoMode(int mode) {
        this.videoMode = mode;
    }

    public int getVideoMode() {
        return videoMode;
    }

    /** Scales the video by the factor (kept between 0.5 and 3) and returns the new scale. */
    @Override
    public float scale(float factor) {
        videoScale = Math.max(0.5f, Math.min(3f, videoScale * factor));
        return videoScale;
    }

    /** Sharing is offered by the page's own share button. */
    @Override
    public void onShare() {
    }

    @Override
    public void onVideoStatusChange(int code, Object status) {
        if (mediaController != null) {
            mediaController.show();
        }
    }

    private int videoMode = com.evrirex.parentsmeeting.module.videoplayer.media.VideoView.VIDEO_LAYOUT_SCALE;
    private float videoScale = 1f;
}
