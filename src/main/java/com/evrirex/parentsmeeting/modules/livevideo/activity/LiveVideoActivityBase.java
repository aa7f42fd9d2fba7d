package com.evrirex.parentsmeeting.modules.livevideo.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.util.ArrayList;

/**
 * Base of the older live activities that hold their player themselves (the audit room): sets the
 * layout {@link #mLayoutVideo}, creates the {@link PlayerService} on the layout's video view
 * ({@code vv_course_video_video}), and turns the player's events into hooks:
 * {@link #onPlayOpenStart()}, {@link #onPlayOpenSuccess()}, {@link #resultFailed(int, int)},
 * {@link #playComplete()} and {@link #onPlayError()}. A subclass builds its page in
 * {@link #onVideoCreate(Bundle)} and starts loading in {@link #onVideoCreateEnd()}.
 */
public class LiveVideoActivityBase extends BaseActivity {
    /** The page's layout, set by the subclass's constructor. */
    protected int mLayoutVideo;
    protected Logger logger = new Logger(getClass().getSimpleName());
    protected LiveVideoView videoView;
    protected PlayerService vPlayer;
    /** Root view of the layout. */
    protected View viewRoot;
    protected LiveMediaCtr mMediaController;
    /** The kind of video of the page, for the logs ("video_live"...). */
    protected String mVideoType;
    /** The name shown for the video being played. */
    protected String mDisplayName;
    /** The video settings of the room (speed adjustment of the live stream). */
    protected VideoConfigEntity videoConfigEntity;
    private boolean autoOrientation = true;
    private boolean surfaceReady;
    /** What was asked to play before the surface existed. */
    private Runnable pendingPlay;
    private final Handler baseHandler = new Handler(Looper.getMainLooper());

    /** The player's events: passed to the subclass's listener and to the hooks. */
    private final VPlayerCallBack.VPlayerListener playerListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onOpenStart() {
            VPlayerCallBack.VPlayerListener wrap = getWrapListener();
            if (wrap != null) {
                wrap.onOpenStart();
            }
            onPlayOpenStart();
        }

        @Override
        public void onOpenSuccess() {
            VPlayerCallBack.VPlayerListener wrap = getWrapListener();
            if (wrap != null) {
                wrap.onOpenSuccess();
            }
            onPlayOpenSuccess();
        }

        @Override
        public void onOpenFailed(int what, int extra) {
            VPlayerCallBack.VPlayerListener wrap = getWrapListener();
            if (wrap != null) {
                wrap.onOpenFailed(what, extra);
            }
            resultFailed(what, extra);
        }

        @Override
        public void onBufferStart() {
            VPlayerCallBack.VPlayerListener wrap = getWrapListener();
            if (wrap != null) {
                wrap.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            VPlayerCallBack.VPlayerListener wrap = getWrapListener();
            if (wrap != null) {
                wrap.onBufferComplete();
            }
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
            VPlayerCallBack.VPlayerListener wrap = getWrapListener();
            if (wrap != null) {
                wrap.onPlaying(currentPosition, duration);
            }
        }

        @Override
        public void onPlaybackComplete() {
            VPlayerCallBack.VPlayerListener wrap = getWrapListener();
            if (wrap != null) {
                wrap.onPlaybackComplete();
            }
            playComplete();
        }

        @Override
        public void onPlayError() {
            VPlayerCallBack.VPlayerListener wrap = getWrapListener();
            if (wrap != null) {
                wrap.onPlayError();
            }
            LiveVideoActivityBase.this.onPlayError();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mLayoutVideo != 0) {
            setContentView(mLayoutVideo);
        }
        ViewGroup content = findViewById(android.R.id.content);
        viewRoot = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : content;
        int videoId = getResources().getIdentifier("vv_course_video_video", "id", getPackageName());
        View view = videoId != 0 ? findViewById(videoId) : null;
        if (view instanceof LiveVideoView) {
            videoView = (LiveVideoView) view;
            // the video's area: the page sets its ratio by the mode
            viewRoot = (View) view.getParent();
        }
        vPlayer = new PlayerService(this, true);
        vPlayer.onCreate();
        vPlayer.setVPlayerListener(playerListener);
        if (videoView != null) {
            videoView.initialize(this, new VideoView.SurfaceCallback() {
                @Override
                public void onSurfaceCreated(SurfaceHolder holder) {
                    surfaceReady = true;
                    vPlayer.setDisplay(holder);
                    if (pendingPlay != null) {
                        Runnable run = pendingPlay;
                        pendingPlay = null;
                        run.run();
                    }
                }

                @Override
                public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void onSurfaceDestroyed(SurfaceHolder holder) {
                    surfaceReady = false;
                    vPlayer.releaseSurface();
                }
            }, false);
        } else {
            surfaceReady = true;
        }
        if (onVideoCreate(savedInstanceState)) {
            onVideoCreateEnd();
        }
    }

    /** Builds the page; false when the room cannot open (the subclass then leaves). */
    protected boolean onVideoCreate(Bundle savedInstanceState) {
        return true;
    }

    /** The page is built: the room starts loading. */
    protected void onVideoCreateEnd() {
    }

    /** The listener that also receives the player's events (play statistics); none by default. */
    protected VPlayerCallBack.VPlayerListener getWrapListener() {
        return null;
    }

    /** The player started opening a stream. */
    protected void onPlayOpenStart() {
    }

    /** The player opened the stream. */
    protected void onPlayOpenSuccess() {
    }

    /** The player could not open the stream. */
    protected void resultFailed(int what, int extra) {
        logger.d("resultFailed:arg1=" + what + ",arg2=" + extra);
    }

    /** The stream ended. */
    protected void playComplete() {
    }

    /** The player failed while playing. */
    protected void onPlayError() {
    }

    /** The user left with the back key: the activity finishes. */
    protected void onUserBackPressed() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onUserBackPressed();
    }

    /** Plays a stream url; the name is what the controller shows. */
    public void playNewVideo(final Uri uri, final String displayName) {
        mDisplayName = displayName;
        if (uri == null) {
            return;
        }
        runWhenSurfaceReady(new Runnable() {
            @Override
            public void run() {
                try {
                    vPlayer.playFile(uri.toString(), 0);
                } catch (java.io.IOException e) {
                    logger.e("playFile " + uri.toString(), e);
                    if (playerListener != null) {
                        playerListener.onOpenFailed(0, -1);
                    }
                }
            }
        });
    }

    /**
     * Plays a live channel through the stream player: the player resolves the channel name with
     * the protocol (1 rtmp, 2 flv) and room type given.
     */
    public void playPSVideo(final String channelName, final int protocol, final int type,
                            final ArrayList<PlayOption> options) {
        if (channelName == null) {
            return;
        }
        logger.d("playPSVideo:channel=" + channelName + ",protocol=" + protocol + ",type=" + type
                + ",options=" + (options == null ? 0 : options.size()));
        runWhenSurfaceReady(new Runnable() {
            @Override
            public void run() {
                vPlayer.setVPlayerListener(playerListener);
                try {
                    vPlayer.playFile(channelName, 0);
                } catch (java.io.IOException e) {
                    logger.e("playFile " + channelName, e);
                    if (playerListener != null) {
                        playerListener.onOpenFailed(0, -1);
                    }
                }
            }
        });
    }

    private void runWhenSurfaceReady(Runnable run) {
        if (surfaceReady) {
            baseHandler.post(run);
        } else {
            pendingPlay = run;
        }
    }

    /** Keeps the room's video settings (speed adjustment of a lagging live stream). */
    public void enableAutoSpeedPlay(VideoConfigEntity videoConfigEntity) {
        this.videoConfigEntity = videoConfigEntity;
    }

    public void setmDisplayName(String displayName) {
        this.mDisplayName = displayName;
        if (mMediaController != null) {
            mMediaController.setFileName(displayName);
        }
    }

    /** Whether the player holds an opened stream. */
    public boolean isInitialized() {
        return vPlayer != null && vPlayer.isInitialized();
    }

    /** Whether the page turns with the sensor. */
    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
        if (!autoOrientation) {
            setRequestedOrientation(getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public boolean isAutoOrientation() {
        return autoOrientation;
    }

    @Override
    protected void onDestroy() {
        baseHandler.removeCallbacksAndMessages(null);
        pendingPlay = null;
        if (vPlayer != null) {
            vPlayer.release();
        }
        super.onDestroy();
    }
}
