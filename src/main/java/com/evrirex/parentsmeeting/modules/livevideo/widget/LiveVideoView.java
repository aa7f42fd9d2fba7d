package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;

/**
 * The live room's video surface: a {@link VideoView} whose layout can be taken over by a
 * {@link VideoLayoutInter} (the room's plugins place the video themselves), and which remembers
 * the height it was last laid out to.
 */
public class LiveVideoView extends VideoView {
    /** Height (px) of the last layout of the video. */
    public int mVideoHeight;
    /** Width (px) of the last layout of the video. */
    public int mVideoWidth;
    private VideoLayoutInter videoLayoutInter;

    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Hands the layout of the video to the given object (null gives it back to this view). */
    public void setVideoLayoutInter(VideoLayoutInter videoLayoutInter) {
        this.videoLayoutInter = videoLayoutInter;
    }

    public VideoLayoutInter getVideoLayoutInter() {
        return videoLayoutInter;
    }

    /**
     * Lays the video out, unless the registered {@link VideoLayoutInter} does it (returns true).
     */
    @Override
    public void setVideoLayout(int layout, float userRatio, int width, int height, float videoRatio) {
        if (videoLayoutInter != null && videoLayoutInter.setVideoLayout(layout, userRatio, width, height, videoRatio)) {
            mVideoWidth = width;
            mVideoHeight = height;
            return;
        }
        setVideoLayoutF(layout, userRatio, width, height, videoRatio);
    }

    /** Lays the video out by this view's own rules, whatever {@link VideoLayoutInter} is set. */
    public void setVideoLayoutF(int layout, float userRatio, int width, int height, float videoRatio) {
        super.setVideoLayout(layout, userRatio, width, height, videoRatio);
        if (getLayoutParams() != null) {
            mVideoWidth = getLayoutParams().width;
            mVideoHeight = getLayoutParams().height;
        } else {
            mVideoWidth = width;
            mVideoHeight = height;
        }
    }

    /** Places the video itself; returns true when the default layout must not run. */
    public interface VideoLayoutInter {

        boolean setVideoLayout(int layout, float userRatio, int width, int height, float videoRatio);
    }
}
