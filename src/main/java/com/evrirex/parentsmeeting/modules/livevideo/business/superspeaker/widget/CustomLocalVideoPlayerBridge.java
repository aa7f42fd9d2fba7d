/*
 * startPlayVideo releases any earlier player and opens the path asynchronously. Once the file is
 * prepared, it reports the open and the size, seeks to the given time and starts. start then runs
 * a main-thread loop of progress reports. The player and the progress runnable are the shared
 * state: stop and release cancel the loop, and release also drops the player, after which the
 * player controls do nothing until the next startPlayVideo.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.superspeaker.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;

/**
 * Plays a local video file on a SurfaceView with android.media.MediaPlayer and reports to the
 * listener: open, size, progress (every second while playing) and completion.
 */
public class CustomLocalVideoPlayerBridge implements ILocalVideoPlayer {
    /**
     * The handler runs on the main looper, so progress reports reach the listener on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceView videoView;
    /**
     * It starts as an empty listener, so callbacks work before setListener is called.
     */
    private VPlayerCallBack.SimpleVPlayerListener listener = new VPlayerCallBack.SimpleVPlayerListener();
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once the player is paused, stopped or finished, because it
            // reschedules only while playing.
            if (player != null && player.isPlaying()) {
                listener.onPlaying(player.getCurrentPosition(), player.getDuration());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CustomLocalVideoPlayerBridge(Context context) {
    }

    @Override
    public void setListener(VPlayerCallBack.SimpleVPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVideoView(SurfaceView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void startPlayVideo(String path, final int time) {
        // Frees the previous player and cancels its progress loop, so only one player is live at a
        // time.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            if (videoView != null) {
                player.setDisplay(videoView.getHolder());
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    listener.onOpenSuccess();
                    listener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
                    // The time is in milliseconds, so 5000 starts the file five seconds in.
                    mp.seekTo(time);
                    start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onPlaybackComplete();
                }
            });
            listener.onOpenStart();
            player.prepareAsync();
        } catch (Exception e) {
            // Any exception raised before preparing starts is reported as onOpenFailed(0, 0).
            listener.onOpenFailed(0, 0);
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
            // Removing the callback first keeps a repeated start from running two loops at once.
            handler.removeCallbacks(progress);
            handler.post(progress);
        }
    }

    @Override
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(progress);
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void seekTo(long time) {
        if (player != null) {
            player.seekTo((int) time);
        }
    }

    @Override
    public void seekTo(int time) {
        seekTo((long) time);
    }
}
