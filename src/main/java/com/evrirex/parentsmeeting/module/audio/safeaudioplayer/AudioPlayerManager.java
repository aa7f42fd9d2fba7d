/*
 * Keeps one MediaPlayer for the whole app behind a lazily created singleton. start stops the
 * current source, builds a new player and prepares it asynchronously. The prepared, completion and
 * error listeners then drive the PlayerCallback, and a main-looper handler reports progress each
 * second. Each listener first compares its player with mPlayer, so events from a replaced player
 * are dropped. Together, mPlayer and mPrepared give the state.
 */
package com.evrirex.parentsmeeting.module.audio.safeaudioplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * App-wide single audio player over {@link MediaPlayer}: starting a new source stops the previous
 * one. The source may be a local path or a URL.
 */
public class AudioPlayerManager {

    /** States returned by {@link #getState()}. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSED = 5;

    private static final String TAG = "AudioPlayerManager";
    /**
     * volatile so that the double-checked locking in get hands other threads a fully built
     * instance.
     */
    private static volatile AudioPlayerManager sInstance;

    private final Context mContext;
    private MediaPlayer mPlayer;
    private Object mDataSource;
    private PlayerCallback mCallback;
    private boolean mPrepared;

    private AudioPlayerManager(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold an
        // activity. The context passed to later get calls is ignored.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AudioPlayerManager get(Context context) {
        if (sInstance == null) {
            synchronized (AudioPlayerManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioPlayerManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Bound to the main looper, so progress callbacks run on the main thread whichever thread
     * called start.
     */
    private final android.os.Handler mProgressHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    /** Reports the position of the player to the callback once a second while it plays. */
    private void reportProgress(final MediaPlayer mp, final Object dataSource, final PlayerCallback callback) {
        mProgressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A player replaced by start or freed by stop no longer equals mPlayer, which ends
                // this repeating loop; an IllegalStateException from a released player ends it
                // too.
                if (mp != mPlayer) {
                    return;
                }
                try {
                    if (mp.isPlaying()) {
                        callback.onProgress(mp.getCurrentPosition(), dataSource, AudioPlayerManager.this);
                    }
                } catch (IllegalStateException e) {
                    return;
                }
                // Reposts itself while the player is current, even when paused, so reports
                // continue once playback resumes.
                mProgressHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    public Object getDataSource() {
        return mDataSource;
    }

    /** Plays the source from the start, reporting to the callback. */
    public synchronized void start(final Object dataSource, final PlayerCallback callback) {
        // stop frees the previous player and calls the previous onStop before the new source and
        // callback are recorded, so the old callback sees the old source.
        stop();
        mDataSource = dataSource;
        mCallback = callback;
        mPrepared = false;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        // Media usage with the speech content type, set before prepareAsync as MediaPlayer
        // expects.
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                // pause, resume and isPlaying do nothing, and getState reports STATE_PREPARING,
                // until this flag is set.
                mPrepared = true;
                if (callback != null) {
                    callback.onGetMaxDuration(mp.getDuration());
                }
                mp.start();
                if (callback != null) {
                    callback.onPlaying(dataSource, AudioPlayerManager.this);
                    reportProgress(mp, dataSource, callback);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                // The player is freed before the callback, so getState inside onCompletion already
                // reports STATE_IDLE; mDataSource stays set.
                releasePlayer();
                if (callback != null) {
                    callback.onCompletion(dataSource, AudioPlayerManager.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp != mPlayer) {
                    return true;
                }
                releasePlayer();
                if (callback != null) {
                    callback.onError("what=" + what + ",extra=" + extra, dataSource, AudioPlayerManager.this);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            // Any object is accepted, and its string form is used as the path or URL.
            player.setDataSource(String.valueOf(dataSource));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start " + dataSource, e);
            // A failure to set the source or start preparing is reported through onError at once,
            // with the player already freed.
            releasePlayer();
            if (callback != null) {
                callback.onError(e.getMessage(), dataSource, this);
            }
        }
    }

    public synchronized void pause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            if (mCallback != null) {
                mCallback.onPause(mDataSource, this);
            }
        }
    }

    public synchronized void resume() {
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            if (mCallback != null) {
                mCallback.onPlaying(mDataSource, this);
            }
        }
    }

    /**
     * {@link #STATE_IDLE} with nothing loaded, {@link #STATE_PREPARING} while loading,
     * {@link #STATE_PLAYING} while playing, {@link #STATE_PAUSED} when loaded but not playing.
     */
    public synchronized int getState() {
        if (mPlayer == null) {
            return STATE_IDLE;
        }
        if (!mPrepared) {
            return STATE_PREPARING;
        }
        return mPlayer.isPlaying() ? STATE_PLAYING : STATE_PAUSED;
    }

    public synchronized boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    /** Stops the current source, if any, and tells its callback. */
    public synchronized void stop() {
        if (mPlayer == null) {
            return;
        }
        // onStop runs after the player is freed, so getState inside it reports STATE_IDLE.
        PlayerCallback callback = mCallback;
        Object source = mDataSource;
        releasePlayer();
        if (callback != null) {
            callback.onStop(source, this);
        }
    }

    /** Stops without calling back and frees the player. */
    public synchronized void release() {
        // Clearing the callback first means no onStop or later event reaches the old listener
        // until start sets a new one.
        mCallback = null;
        releasePlayer();
    }

    private void releasePlayer() {
        // mPlayer is cleared before reset, so the listeners' identity checks reject anything this
        // player still delivers; release errors are only logged.
        MediaPlayer player = mPlayer;
        mPlayer = null;
        mPrepared = false;
        if (player != null) {
            try {
                player.reset();
                player.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "release", e);
            }
        }
    }
}
