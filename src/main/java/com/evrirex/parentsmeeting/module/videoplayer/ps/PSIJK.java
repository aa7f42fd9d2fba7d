/*
 * Wraps one Android MediaPlayer at a time. open replaces any current player with a new one, wires
 * its callbacks and prepares it asynchronously; the prepared callback then applies the stored
 * volume, scaling mode, speed, pending seek and auto-start before telling the Listener. Settings
 * and commands given before preparation are kept in fields and applied at that point, while later
 * ones go straight to the player. Each forwarding callback first checks that it comes from the
 * current player, so events of a replaced one are dropped. Video goes to a SurfaceHolder or a
 * Surface, whichever was set last, and getPlayerInfo fills one reused snapshot with position,
 * buffering, receive speed and frame rate.
 */
package com.evrirex.parentsmeeting.module.videoplayer.ps;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evrirex.parentsmeeting.module.videoplayer.base.media_interface.IUserDataListener;

import java.util.HashMap;

/**
 * Playback engine over {@link MediaPlayer}: opens a path or URL, plays, seeks, changes speed and
 * reports through {@link Listener}.
 */
public class PSIJK {

    private static final String TAG = "PSIJK";

    /** Engine events, delivered on the main thread. */
    public interface Listener {
        /**
         * Fired once the current player is prepared, after the pending seek and auto-start were
         * applied.
         */
        void onPrepared();

        void onCompletion();

        /**
         * Receives the player's own what/extra codes, or MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO
         * when setting the source or starting preparation throws.
         */
        void onError(int what, int extra);

        /**
         * True when the player reports buffering start, false when it reports buffering end.
         */
        void onBuffering(boolean start);

        void onVideoSizeChanged(int width, int height);

        void onSeekComplete();
    }

    /**
     * Used to post the open-failure error, so the listener hears of it after open has returned, on
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private Listener mListener;
    private IUserDataListener mUserDataListener;
    private SurfaceHolder mHolder;
    private Surface mSurface;
    private boolean mPrepared;
    /**
     * Whether the player starts by itself once prepared; open sets it from autoStart, and start or
     * pause before preparation change it.
     */
    private boolean mStartWhenPrepared = true;
    /**
     * Position in milliseconds to seek to once prepared; 0 means none, and it is cleared after
     * being applied.
     */
    private long mPendingSeek;
    /**
     * Speed and volumes persist across open calls and reach each new player in onPrepared.
     */
    private float mSpeed = 1f;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;
    /**
     * Last buffering percent reported, 0 to 100; open does not reset it.
     */
    private int mBufferPercent;
    /** MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT (1) or _WITH_CROPPING (2). */
    private int mScalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private String mUserName;
    private String mUserId;
    /**
     * One snapshot object, refilled by every getPlayerInfo call.
     */
    private final PSPlayerInfo mPlayerInfo = new PSPlayerInfo();
    /** The frame rate that the open source's metadata declares (0 if none), read after prepare. */
    private volatile float mSourceFrameRate;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setUserDataListener(IUserDataListener listener) {
        mUserDataListener = listener;
    }

    public IUserDataListener getUserDataListener() {
        return mUserDataListener;
    }

    public void setUserInfo(String userName, String userId) {
        mUserName = userName;
        mUserId = userId;
    }

    /**
     * Draws the video on the holder's surface, at once if it exists and again each time it is
     * created: a holder may be given before its view is laid out.
     */
    public void setDisplay(SurfaceHolder holder) {
        mHolder = holder;
        // Holder and surface exclude each other; clearing the surface makes this holder the output
        // of the next open.
        mSurface = null;
        if (holder != null) {
            // The callback attaches the player again when the holder's surface is created later.
            holder.addCallback(mDisplayCallback);
        }
        showOn(mPlayer);
    }

    /** Hands the holder to the player; one whose surface is not there yet takes it on its creation. */
    private void showOn(MediaPlayer player) {
        if (player != null) {
            try {
                // Exceptions from the player here are logged and not rethrown.
                player.setDisplay(mHolder);
            } catch (RuntimeException e) {
                Log.w(TAG, "setDisplay", e);
            }
        }
    }

    private final SurfaceHolder.Callback mDisplayCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Earlier holders keep this callback registered, so only the current holder's surface
            // reattaches the player.
            if (holder == mHolder) {
                showOn(mPlayer);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    public void setSurface(Surface surface) {
        mSurface = surface;
        // Clearing the holder makes this surface the output used by the next open.
        mHolder = null;
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    /** Frees the video output without stopping the sound. */
    public void releaseSurface() {
        mHolder = null;
        mSurface = null;
        if (mPlayer != null) {
            try {
                // Only the video output is detached; the player keeps its state and its sound.
                mPlayer.setSurface(null);
            } catch (RuntimeException e) {
                Log.w(TAG, "releaseSurface", e);
            }
        }
    }

    /** Opens the source and plays it from startPosMs once prepared. */
    public void open(String path, long startPosMs, boolean autoStart) {
        // Drops the previous player first; its late callbacks then fail the identity checks below.
        release();
        // A negative start is treated as 0, meaning no seek.
        mPendingSeek = Math.max(0, startPosMs);
        mStartWhenPrepared = autoStart;
        // Reset so the previous source's rate is not reported for this one.
        mSourceFrameRate = 0;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        // At most one of holder and surface is set, since setDisplay and setSurface each clear the
        // other.
        if (mHolder != null) {
            showOn(player);
        } else if (mSurface != null) {
            player.setSurface(mSurface);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A late prepare of a player that open or release has since replaced is ignored.
                if (mp != mPlayer) {
                    return;
                }
                mPrepared = true;
                // The stored volume, scaling mode and speed reach a new player here, since
                // applyScalingMode and applySpeed do nothing before mPrepared is set.
                mp.setVolume(mLeftVolume, mRightVolume);
                applyScalingMode();
                applySpeed();
                // Example: open(path, 15000, true) seeks to 15000 ms and then starts; a seekTo
                // before preparation replaces that value.
                if (mPendingSeek > 0) {
                    mp.seekTo((int) mPendingSeek);
                    mPendingSeek = 0;
                }
                if (mStartWhenPrepared) {
                    mp.start();
                }
                if (mListener != null) {
                    mListener.onPrepared();
                }
                // Until this background read finishes, videoFrameRate gives 0 for tracks that
                // declare no rate.
                readSourceFrameRate(mp, path);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mPlayer && mListener != null) {
                    mListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer && mListener != null) {
                    mListener.onError(what, extra);
                }
                // Returning true marks the error handled, so MediaPlayer does not follow it with a
                // completion callback.
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer && mListener != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        mListener.onBuffering(true);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        mListener.onBuffering(false);
                    }
                }
                // Other info codes are ignored, and false reports the info as not handled.
                return false;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Stored for getBufferPercentage and getVideoCachedDuration.
                mBufferPercent = percent;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mp == mPlayer && mListener != null) {
                    mListener.onVideoSizeChanged(width, height);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mp == mPlayer && mListener != null) {
                    mListener.onSeekComplete();
                }
            }
        });
        try {
            player.setDataSource(path);
            // The outcome arrives later through the prepared or error listener.
            player.prepareAsync();
        } catch (Exception e) {
            // mPlayer stays set to this unprepared player, so isInitialized remains false until
            // the next open.
            Log.e(TAG, "open " + path, e);
            // Captured now, so the posted error goes to the listener that was set when open
            // failed.
            final Listener listener = mListener;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    }
                }
            });
        }
    }

    private void applySpeed() {
        // PlaybackParams needs API 23; before preparation the speed is only stored and applied in
        // onPrepared.
        if (mPlayer != null && mPrepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Changing playback params can start a paused player, so the prior state is read
                // first and restored by pausing.
                boolean playing = mPlayer.isPlaying();
                PlaybackParams params = mPlayer.getPlaybackParams().setSpeed(mSpeed);
                mPlayer.setPlaybackParams(params);
                if (!playing) {
                    mPlayer.pause();
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "speed", e);
            }
        }
    }

    /**
     * How the video fills its surface: 1 fits it whole (bars at the sides), 2 fills the surface
     * and crops. Other values are ignored.
     */
    public void setVideoScalingMode(int mode) {
        // Any other value leaves the current mode unchanged.
        if (mode != MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT
                && mode != MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING) {
            return;
        }
        mScalingMode = mode;
        applyScalingMode();
    }

    public int getVideoScalingMode() {
        return mScalingMode;
    }

    private void applyScalingMode() {
        // Before preparation the mode is only stored; onPrepared applies it.
        if (mPlayer != null && mPrepared) {
            try {
                mPlayer.setVideoScalingMode(mScalingMode);
            } catch (IllegalStateException e) {
                // the player was released meanwhile
            }
        }
    }

    public boolean isInitialized() {
        // True from a successful prepare until stop, release or the next open.
        return mPlayer != null && mPrepared;
    }

    public void start() {
        if (isInitialized()) {
            mPlayer.start();
        } else {
            // Before preparation this only asks onPrepared to start.
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        // When unprepared, or prepared but not playing, this only clears the auto-start wish.
        if (isInitialized() && mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mStartWhenPrepared = false;
        }
    }

    public void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not prepared yet
            }
        }
        // Afterwards isInitialized is false, so the getters return 0 and start or seekTo only
        // record their request for a later prepare.
        mPrepared = false;
    }

    public boolean isPlaying() {
        return isInitialized() && mPlayer.isPlaying();
    }

    public void seekTo(long positionMs) {
        if (isInitialized()) {
            // MediaPlayer takes the position as int milliseconds.
            mPlayer.seekTo((int) positionMs);
        } else {
            // Kept for onPrepared, which applies it only when it is above 0.
            mPendingSeek = positionMs;
        }
    }

    public long getCurrentPosition() {
        return isInitialized() ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isInitialized() ? mPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return isInitialized() ? mPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return isInitialized() ? mPlayer.getVideoHeight() : 0;
    }

    public int getBufferPercentage() {
        // Not reset by open, so this is the last percent any player reported.
        return mBufferPercent;
    }

    /** Milliseconds of video buffered ahead of the playing position. */
    public long getVideoCachedDuration() {
        long duration = getDuration();
        // Example: duration 120000 ms at 25 percent gives 30000 ms buffered; at position 20000
        // this returns 10000, and 0 once the position passes the buffered point.
        long buffered = duration * mBufferPercent / 100;
        return Math.max(0, buffered - getCurrentPosition());
    }

    /**
     * -1 means no sample yet; the first call only records a baseline.
     */
    private long mLastRxBytes = -1;
    private long mLastRxTime;
    private long mLastRxSpeed;

    /** Bytes per second received by the app since the previous call (the last value within 500 ms). */
    private long measureRxSpeed() {
        long now = android.os.SystemClock.elapsedRealtime();
        long rx = android.net.TrafficStats.getUidRxBytes(android.os.Process.myUid());
        // Without per-uid traffic counting the speed is 0.
        if (rx == android.net.TrafficStats.UNSUPPORTED) {
            return 0;
        }
        // Example: 2,000,000 bytes at 0 ms and 2,600,000 at 600 ms give 600,000 × 1000 / 600 =
        // 1,000,000 bytes per second. Calls under 500 ms after the baseline return the previous
        // value and keep the baseline.
        if (mLastRxBytes >= 0 && now - mLastRxTime >= 500) {
            mLastRxSpeed = (rx - mLastRxBytes) * 1000 / (now - mLastRxTime);
        }
        if (mLastRxBytes < 0 || now - mLastRxTime >= 500) {
            mLastRxBytes = rx;
            mLastRxTime = now;
        }
        // A drop in the counter would give a negative speed, reported as 0.
        return Math.max(0, mLastRxSpeed);
    }

    /**
     * Reads off the main thread the frame rate that the source's metadata declares (its frames over
     * its duration), for sources whose video track reports none.
     */
    private void readSourceFrameRate(final MediaPlayer player, final String path) {
        // METADATA_KEY_VIDEO_FRAME_COUNT exists from API 28, so older versions keep the rate at 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // A new thread per prepare; the retriever opens the source a second time, over the network
        // for URLs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (path.startsWith("http")) {
                        // The overload with a header map is the one for network sources.
                        retriever.setDataSource(path, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(path);
                    }
                    String frames = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Example: 750 frames over 30000 ms give 750 × 1000 / 30000 = 25 fps. The
                    // player check stops a read that ends after another open from writing the old
                    // source's rate; unparsable numbers are caught and logged below.
                    if (frames != null && duration != null && Long.parseLong(duration) > 0 && player == mPlayer) {
                        mSourceFrameRate = Long.parseLong(frames) * 1000f / Long.parseLong(duration);
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, "frame rate of " + path, e);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                        // already released
                    }
                }
            }
        }, "PSIJK-frame-rate").start();
    }

    /** The frame rate declared by the video track, else by the source's metadata, or 0. */
    private float videoFrameRate() {
        if (mPlayer == null || !isInitialized() || android.os.Build.VERSION.SDK_INT < 23) {
            return 0;
        }
        try {
            // The first video track whose format carries KEY_FRAME_RATE wins, and its integer
            // value is returned.
            for (MediaPlayer.TrackInfo info : mPlayer.getTrackInfo()) {
                if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO && info.getFormat() != null
                        && info.getFormat().containsKey(android.media.MediaFormat.KEY_FRAME_RATE)) {
                    return info.getFormat().getInteger(android.media.MediaFormat.KEY_FRAME_RATE);
                }
            }
        } catch (RuntimeException e) {
            // The player was released or is in a state without track info.
        }
        // Also reached when no track has a rate; 0 until the background read has finished.
        return mSourceFrameRate;
    }

    public PSPlayerInfo getPlayerInfo() {
        // The shared object is returned, so a caller keeping an earlier result sees it change on
        // the next call.
        mPlayerInfo.mVideoDecodePts = (int) getCurrentPosition();
        mPlayerInfo.mBufferPercent = mBufferPercent;
        // Each call moves the receive-speed baseline once 500 ms have passed, so the call rate
        // shapes the interval measured.
        mPlayerInfo.mTcpSpeed = measureRxSpeed();
        mPlayerInfo.mRenderfps = videoFrameRate();
        return mPlayerInfo;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        applySpeed();
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setVolume(float left, float right) {
        mLeftVolume = left;
        mRightVolume = right;
        if (mPlayer != null) {
            // Applied at once even before preparation; onPrepared applies the stored values again.
            mPlayer.setVolume(left, right);
        }
    }

    public void release() {
        MediaPlayer player = mPlayer;
        // The field is cleared before reset so callbacks raised during teardown fail the identity
        // checks.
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
