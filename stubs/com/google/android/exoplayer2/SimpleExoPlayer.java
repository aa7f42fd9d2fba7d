// Stand-in for SimpleExoPlayer: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player with the ExoPlayer calls the code makes, played by the platform MediaPlayer: prepare
 * loads the media source's address, playWhenReady starts/pauses, and state changes, errors and the
 * video size reach the listeners on the main thread.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private boolean prepared;
    private float volume = 1f;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private SeekParameters seekParameters = SeekParameters.DEFAULT;
    private Surface surface;
    private SurfaceHolder surfaceHolder;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    public int getPlaybackState() {
        return state;
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * Both flags are ignored and a new MediaPlayer always starts at the beginning, unlike
     * ExoPlayer, which keeps the position when resetPosition is false.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        releasePlayer();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        prepared = false;
        for (EventListener l : listeners) {
            l.onLoadingChanged(true);
        }
        setState(STATE_BUFFERING);
        try {
            mp.setDataSource(context, mediaSource.getUri());
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            } else if (surface != null) {
                mp.setSurface(surface);
            }
            mp.setVolume(volume, volume);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    if (p != mediaPlayer) {
                        return;
                    }
                    prepared = true;
                    applyPlaybackParameters();
                    for (EventListener l : listeners) {
                        l.onLoadingChanged(false);
                    }
                    setState(STATE_READY);
                    if (playWhenReady) {
                        p.start();
                    }
                }
            });
            mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
                    for (VideoListener l : videoListeners) {
                        // Rotation and pixel ratio are fixed at 0 and 1 here, while ExoPlayer
                        // passes the values of the stream.
                        l.onVideoSizeChanged(width, height, 0, 1f);
                    }
                }
            });
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer p, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        for (VideoListener l : videoListeners) {
                            l.onRenderedFirstFrame();
                        }
                    }
                    return false;
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    setState(STATE_ENDED);
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer p, int what, int extra) {
                    fail(new ExoPlaybackException(ExoPlaybackException.TYPE_RENDERER,
                            "MediaPlayer error " + what + "/" + extra, null));
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fail(new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e.getMessage(), e));
                }
            });
        }
    }

    private void fail(ExoPlaybackException error) {
        prepared = false;
        state = STATE_IDLE;
        for (EventListener l : listeners) {
            l.onPlayerError(error);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && prepared) {
            if (playWhenReady && state != STATE_ENDED) {
                mediaPlayer.start();
            } else if (!playWhenReady && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        // Listeners hear of it on every call, even when nothing changed, while ExoPlayer reports
        // only a change.
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        // Before preparation the seek is dropped, unlike ExoPlayer, which keeps it and starts
        // there once prepared.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) positionMs);
            if (state == STATE_ENDED) {
                setState(STATE_READY);
                if (playWhenReady) {
                    mediaPlayer.start();
                }
            }
            for (EventListener l : listeners) {
                l.onSeekProcessed();
            }
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : -9223372036854775807L;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        this.playbackParameters = parameters == null ? PlaybackParameters.DEFAULT : parameters;
        applyPlaybackParameters();
        for (EventListener l : listeners) {
            l.onPlaybackParametersChanged(playbackParameters);
        }
    }

    private void applyPlaybackParameters() {
        if (mediaPlayer != null && prepared && Build.VERSION.SDK_INT >= 23) {
            try {
                boolean playing = mediaPlayer.isPlaying();
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackParameters.speed)
                        .setPitch(playbackParameters.pitch));
                if (!playing) {
                    mediaPlayer.pause();
                }
            } catch (Exception ignored) {
                // speed not supported for this media
            }
        }
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setSeekParameters(SeekParameters seekParameters) {
        // The value is only stored and seekTo never uses it, while ExoPlayer applies it to each
        // seek.
        this.seekParameters = seekParameters;
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        this.surface = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void setVideoSurfaceView(SurfaceView view) {
        setVideoSurfaceHolder(view == null ? null : view.getHolder());
    }

    public void setVideoTextureView(TextureView view) {
        surfaceHolder = null;
        // A texture that is not yet available leaves no surface and is not picked up later, unlike
        // ExoPlayer, which listens for it.
        surface = view != null && view.getSurfaceTexture() != null ? new Surface(view.getSurfaceTexture()) : null;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setVideoSurface(Surface surface) {
        this.surfaceHolder = null;
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void stop() {
        stop(false);
    }

    public void stop(boolean reset) {
        // The reset flag is ignored and the MediaPlayer is released, so the position is lost,
        // while stop(false) in ExoPlayer keeps it.
        releasePlayer();
        setState(STATE_IDLE);
    }

    public void release() {
        releasePlayer();
        state = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
    }

    private void releasePlayer() {
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        if (mp != null) {
            try {
                mp.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
