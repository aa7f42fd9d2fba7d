/*
 * Wraps a system VideoView in a FrameLayout and adds lifecycle, layout and listener handling
 * around it. After onCreate wires the media callbacks, playNewVideo opens a source. Once the
 * source is prepared, the view marks itself initialized, reports success to both listeners and
 * starts playing on its own. While a source plays, a self-reposting task on the main thread
 * reports position and duration each second, and every pause, stop, end, error or release removes
 * that task. The landscape flag set by setIsLand only takes effect when the caller next runs
 * setVideoLayout or attachMediaController.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evrirex.parentsmeeting.module.videoplayer.media.SimplePlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.StartPauseListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;

import java.util.Map;

/**
 * The blackboard video of the class room: a {@link VideoView} that can be shown small or full
 * screen, with play/pause reported to a {@link StartPauseListener} and player events to the
 * player listeners.
 */
public class CRVideoPlayerView extends FrameLayout {

    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final VideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaController mediaController;
    private StartPauseListener startPauseListener;
    private SimplePlayerListener playerListener;
    private VPlayerCallBack.SimpleVPlayerListener vPlayerListener;
    /**
     * Set when a source is prepared and cleared on open, error, stop and release, so it tells
     * whether the current source can be played.
     */
    private boolean initialized;
    private boolean mIsEnd;
    private boolean isLand;
    private boolean verticalVideo;
    private boolean autoOrientation = true;
    /**
     * Portrait size of the video area. Both values stay MATCH_PARENT until setVideoViewWH is
     * called.
     */
    private int videoWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int videoHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Reports only while the video is actually playing, but keeps reposting itself even during
     * buffering or after a pause that didn't remove it. It therefore runs until one of the stop
     * paths removes it.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (vPlayerListener != null && videoView.isPlaying()) {
                vPlayerListener.onPlaying(videoView.getCurrentPosition(), videoView.getDuration());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public CRVideoPlayerView(Context context) {
        this(context, null);
    }

    public CRVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Wires the player events; call once after inflating. */
    public void onCreate() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                initialized = true;
                mIsEnd = false;
                // Info and seek listeners can only be set on the MediaPlayer handed over here, so
                // they are attached again for each prepared source.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer player, int what, int extra) {
                        if (vPlayerListener != null) {
                            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                                vPlayerListener.onBufferStart();
                            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                                vPlayerListener.onBufferComplete();
                            }
                        }
                        // Returning false leaves the info event to VideoView's own handling as
                        // well.
                        return false;
                    }
                });
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer player) {
                        if (vPlayerListener != null) {
                            vPlayerListener.onSeekComplete();
                        }
                    }
                });
                if (vPlayerListener != null) {
                    vPlayerListener.onOpenSuccess();
                }
                if (playerListener != null) {
                    playerListener.onPlayOpenSuccess();
                }
                // Playback starts automatically as soon as a source is ready. This also starts the
                // progress task and tells the start/pause listener.
                startPlayer();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Raises the end flag and stops the progress task; the start/pause listener is not
                // told about the end.
                mIsEnd = true;
                handler.removeCallbacks(progressTicker);
                if (vPlayerListener != null) {
                    vPlayerListener.onPlaybackComplete();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                initialized = false;
                handler.removeCallbacks(progressTicker);
                if (vPlayerListener != null) {
                    vPlayerListener.onOpenFailed(what, extra);
                }
                if (playerListener != null) {
                    playerListener.resultFailed(what, extra);
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not go on to call the completion listener.
                return true;
            }
        });
    }

    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    public void setStartPauseListener(StartPauseListener listener) {
        this.startPauseListener = listener;
    }

    public void setPlayerListener(SimplePlayerListener listener) {
        this.playerListener = listener;
    }

    public void setVPlayerListener(VPlayerCallBack.SimpleVPlayerListener listener) {
        this.vPlayerListener = listener;
    }

    /** Opens and plays a new address; headers are ignored by the system player. */
    public void playNewVideo(Uri uri, String title, Map<String, String> headers) {
        // Both flags are cleared first, so isInitialized stays false until the new source is
        // prepared, whatever state the previous one reached.
        initialized = false;
        mIsEnd = false;
        if (vPlayerListener != null) {
            vPlayerListener.onOpenStart();
        }
        if (playerListener != null) {
            playerListener.onPlayOpenStart();
        }
        // Preparation is asynchronous; success or failure arrives later through the listeners set
        // in onCreate.
        videoView.setVideoURI(uri, headers);
    }

    public void startPlayer() {
        mIsEnd = false;
        videoView.start();
        // Removing any queued tick before posting keeps a single ticker even if startPlayer runs
        // again while already playing. The first report is sent at once rather than after a
        // second.
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
        if (startPauseListener != null) {
            startPauseListener.start();
        }
    }

    public void pausePlayer() {
        // canPause guards only the pause itself; the progress task and the listener are stopped
        // regardless.
        if (videoView.canPause()) {
            videoView.pause();
        }
        handler.removeCallbacks(progressTicker);
        if (startPauseListener != null) {
            startPauseListener.pause();
        }
    }

    /** Pauses without telling the pause listener (used at the end of playback). */
    public void pause() {
        if (videoView.canPause()) {
            videoView.pause();
        }
        handler.removeCallbacks(progressTicker);
    }

    public void stopPlayer() {
        handler.removeCallbacks(progressTicker);
        videoView.stopPlayback();
        initialized = false;
    }

    public void release() {
        handler.removeCallbacks(progressTicker);
        // stopPlayer and release both stop the ticker and clear the prepared state; they differ
        // only in the VideoView call they make.
        videoView.suspend();
        initialized = false;
    }

    public void onDestroy() {
        // Passing null drops every pending task on this handler, including the ticker. Clearing
        // the listeners means no later player callback reaches the caller's objects.
        handler.removeCallbacksAndMessages(null);
        startPauseListener = null;
        playerListener = null;
        vPlayerListener = null;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** True once playback reached its end (until it is started again). */
    public boolean ismIsEnd() {
        return mIsEnd;
    }

    /** Size of the video area in pixels. */
    public void setVideoViewWH(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        setVideoLayout();
    }

    public void setIsLand(boolean isLand) {
        this.isLand = isLand;
    }

    public void setVerticalVideo(boolean verticalVideo) {
        this.verticalVideo = verticalVideo;
    }

    /** Applies the size set by {@link #setVideoViewWH}; full screen in landscape. */
    public void setVideoLayout() {
        // Resizes this view through its own layout params, which are null before it is attached;
        // in that case nothing changes. For example, in landscape both sides become MATCH_PARENT
        // whatever setVideoViewWH stored, while in portrait with 1080 and 608 the view becomes
        // 1080 px wide and 608 px high.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = isLand ? ViewGroup.LayoutParams.MATCH_PARENT : videoWidth;
            lp.height = isLand ? ViewGroup.LayoutParams.MATCH_PARENT : videoHeight;
            setLayoutParams(lp);
        }
    }

    /** Shows the system play controls in landscape only. */
    public void attachMediaController() {
        if (isLand) {
            // The controller is created once, anchored to this view and reused on later landscape
            // switches. In portrait it is detached, so no system controls appear.
            if (mediaController == null) {
                mediaController = new MediaController(getContext());
                mediaController.setAnchorView(this);
            }
            videoView.setMediaController(mediaController);
        } else {
            videoView.setMediaController(null);
        }
    }

    /** Makes the video fill its area (cover and play controls hidden by the caller). */
    public void setContentMode() {
        videoView.setVisibility(View.VISIBLE);
    }

    public boolean isLand() {
        return isLand;
    }

    public boolean isVerticalVideo() {
        return verticalVideo;
    }

    public boolean isAutoOrientation() {
        return autoOrientation;
    }
}
