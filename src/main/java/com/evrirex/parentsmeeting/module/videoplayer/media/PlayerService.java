package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;

import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;

import java.io.IOException;

/**
 * Video playback service of the live-back and recorded players. It drives a {@link PSIJK} engine
 * and reports to a {@link VPlayerCallBack.VPlayerListener}, including a progress tick every second.
 */
public class PlayerService {

    /** Asked before playback starts; returning true (the page asked to stop) keeps the player paused. */
    public interface PlayStateListener {
        boolean onStart();
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;

    private final Context mContext;
    private final boolean mIsVideo;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PSIJK mPlayer = new PSIJK();
    private VPlayerCallBack.VPlayerListener mListener;
    private PlayStateListener mPlayStateListener;
    private VideoPhoneState mVideoPhoneState;
    private PhoneStateListener mPhoneStateListener;
    private String mBusinessId;
    private long mChannel;
    private boolean mHardwareCodec;
    private int mState = STATE_IDLE;
    private boolean mNeedResume;
    private float mVideoAspectRatio;
    private long mSeiTimestamp;
    private boolean mClosed = true;
    /** Why the last stream failed, or null. */
    private MediaErrorInfo mMediaErrorInfo;

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            if (mListener != null && mPlayer.isPlaying()) {
                mListener.onPlaying(mPlayer.getCurrentPosition(), mPlayer.getDuration());
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public PlayerService(Context context, boolean isVideo) {
        mContext = context;
        mIsVideo = isVideo;
        mPlayer.setListener(new PSIJK.Listener() {
            @Override
            public void onPrepared() {
                int w = mPlayer.getVideoWidth();
                int h = mPlayer.getVideoHeight();
                mVideoAspectRatio = h == 0 ? 0 : w / (float) h;
                if (mPlayStateListener != null && mPlayStateListener.onStart()) {
                    mPlayer.pause();
                }
                mState = STATE_PLAYING;
                if (mListener != null) {
                    mListener.onOpenSuccess();
                }
            }

            @Override
            public void onCompletion() {
                if (mListener != null) {
                    mListener.onPlaybackComplete();
                }
            }

            @Override
            public void onError(int what, int extra) {
                mMediaErrorInfo = new MediaErrorInfo(-100, what, "视频播放失败");
                if (mListener != null) {
                    mListener.onOpenFailed(what, extra);
                    mListener.onPlayError();
                }
            }

            @Override
            public void onBuffering(boolean start) {
                if (mListener != null) {
                    if (start) {
                        mListener.onBufferStart();
                    } else {
                        mListener.onBufferComplete();
                    }
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                mVideoAspectRatio = height == 0 ? 0 : width / (float) height;
                if (mListener != null) {
                    mListener.onVideoSizeChanged(width, height);
                }
            }

            @Override
            public void onSeekComplete() {
                if (mListener != null) {
                    mListener.onSeekComplete();
                }
            }
        });
    }

    /** Creates the playing context; call once before {@link #psInit}. */
    public void onCreate() {
        mHandler.removeCallbacks(mProgressTick);
        mHandler.post(mProgressTick);
        registerPhoneState();
    }

    public void psInit(String businessId, long channel, VPlayerCallBack.VPlayerListener listener) {
        psInit(businessId, channel, listener, false);
    }

    public void psInit(String businessId, long channel, VPlayerCallBack.VPlayerListener listener, boolean hardwareCodec) {
        mBusinessId = businessId;
        mChannel = channel;
        mListener = listener;
        mHardwareCodec = hardwareCodec;
    }

    public void setVPlayerListener(VPlayerCallBack.VPlayerListener listener) {
        mListener = listener;
    }

    public void setPlayStateListener(PlayStateListener listener) {
        mPlayStateListener = listener;
    }

    public PSIJK getPlayer() {
        return mPlayer;
    }

    public void setDisplay(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    /**
     * Plays a file or URL from startSeconds.
     *
     * @throws IOException for an empty path, or a local file that does not exist or cannot be read
     */
    public void playFile(String path, int startSeconds) throws IOException {
        if (path == null || path.trim().isEmpty()) {
            throw new IOException("empty video path");
        }
        if (path.startsWith("/") || path.startsWith("file://")) {
            java.io.File file = new java.io.File(path.startsWith("file://") ? path.substring(7) : path);
            if (!file.isFile() || !file.canRead()) {
                throw new java.io.FileNotFoundException(file.getPath());
            }
        }
        mClosed = false;
        if (mListener != null) {
            mListener.onOpenStart();
        }
        mPlayer.open(path, startSeconds * 1000L, true);
    }

    /** The video's content mode: 1 fits the whole picture, 2 fills the view and crops. */
    public void setContentMode(int contentMode) {
        mPlayer.setVideoScalingMode(contentMode);
    }

    public MediaErrorInfo getMediaErrorInfo() {
        return mMediaErrorInfo;
    }

    /** How much of the stream is buffered ahead of the play position (ms). */
    public long getVideoCachedDuration() {
        return mPlayer.getVideoCachedDuration();
    }

    public boolean isInitialized() {
        return mPlayer.isInitialized();
    }

    public void start() {
        if (mPlayStateListener != null && mPlayStateListener.onStart()) {
            return;
        }
        mPlayer.start();
        mState = STATE_PLAYING;
    }

    public void pause() {
        mPlayer.pause();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    /** Stops playback and reports the close. */
    public void stop() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        if (mListener != null) {
            mListener.onCloseStart();
        }
        mPlayer.stop();
        mState = STATE_IDLE;
        if (mListener != null) {
            mListener.onCloseComplete();
        }
    }

    /** Stops the stream of the PS engine (same as {@link #stop()} here). */
    public void psStop() {
        stop();
    }

    public void seekTo(long positionMs) {
        mPlayer.seekTo(positionMs);
    }

    /** Seeks again to the current position, which re-syncs audio and video. */
    public void seekToAccurate() {
        mPlayer.seekTo(mPlayer.getCurrentPosition());
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    public float getVideoAspectRatio() {
        return mVideoAspectRatio;
    }

    /** Timestamp of the last SEI message, or the playing position when none came. */
    public long getCurrentSeiTimetamp() {
        return mSeiTimestamp > 0 ? mSeiTimestamp : mPlayer.getCurrentPosition();
    }

    public void setCurrentSeiTimetamp(long timestamp) {
        mSeiTimestamp = timestamp;
    }

    public void setSpeed(float speed) {
        mPlayer.setSpeed(speed);
    }

    public float getSpeed() {
        return mPlayer.getSpeed();
    }

    public void setVolume(float left, float right) {
        mPlayer.setVolume(left, right);
    }

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    /** Whether playback was interrupted (a phone call) and should resume. */
    public boolean needResume() {
        return mNeedResume;
    }

    public void setVideoPhoneState(VideoPhoneState state) {
        mVideoPhoneState = state;
    }

    /**
     * Handle of a native player that renderers can draw from. Playback here runs on Android's
     * MediaPlayer, which exposes none, so this is 0 and the video is drawn through the surface
     * given to {@link #setDisplay}.
     */
    public long getNativeMediaPlayer() {
        return 0;
    }

    public void releaseSurface() {
        mPlayer.releaseSurface();
    }

    public void release() {
        mHandler.removeCallbacks(mProgressTick);
        mPlayer.release();
        mClosed = true;
        mState = STATE_IDLE;
    }

    /** Drops the playing context (phone listener, progress tick). */
    public void releaseContext() {
        mHandler.removeCallbacks(mProgressTick);
        unregisterPhoneState();
    }

    public void onDestroy() {
        release();
        releaseContext();
        mListener = null;
    }

    @SuppressWarnings("deprecation")
    private void registerPhoneState() {
        if (mPhoneStateListener != null || mContext == null) {
            return;
        }
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return;
            }
            mPhoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    boolean calling = state != TelephonyManager.CALL_STATE_IDLE;
                    if (calling && mPlayer.isPlaying()) {
                        mNeedResume = true;
                        mPlayer.pause();
                    } else if (!calling && mNeedResume) {
                        mNeedResume = false;
                        mPlayer.start();
                    }
                    if (mVideoPhoneState != null) {
                        mVideoPhoneState.state(calling);
                    }
                }
            };
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (RuntimeException e) {
            mPhoneStateListener = null;
        }
    }

    @SuppressWarnings("deprecation")
    private void unregisterPhoneState() {
        if (mPhoneStateListener == null || mContext == null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mPhoneStateListener = null;
    }
}
