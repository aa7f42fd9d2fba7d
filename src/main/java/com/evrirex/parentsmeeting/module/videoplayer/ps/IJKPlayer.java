package com.evrirex.parentsmeeting.module.videoplayer.ps;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.evrirex.parentsmeeting.module.videoplayer.base.media_interface.IUserDataListener;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.media.IjkAudioListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stream player of the live rooms, driving a {@link PSIJK} engine and reporting to an
 * {@link IJKPlayListener}. A stream id is played as the address it names.
 */
public class IJKPlayer {

    private final String mAppId;
    private final String mAppKey;
    private final String mServerId;
    private final String mServerPwd;
    private final PSIJK mEngine = new PSIJK();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<IjkAudioListener> mAudioListeners = new CopyOnWriteArrayList<>();
    private IJKPlayListener mListener;
    private IUserDataListener mUserDataListener;
    private SurfaceHolder mHolder;
    private String mUserName;
    private String mUserId;
    private String mNickname;
    private String[] mRoomIds;
    private boolean mNeedResume;
    private long mFakeLiveOffset;
    private String mLastUrl;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mListener != null && mEngine.isPlaying()) {
                mListener.onPlaying(getCurrentPosition(), getDuration());
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /** A player without stream-server credentials (plain urls only). */
    public IJKPlayer() {
        this(null, null, null, null);
    }

    public IJKPlayer(String appId, String appKey, String serverId, String serverPwd) {
        mAppId = appId;
        mAppKey = appKey;
        mServerId = serverId;
        mServerPwd = serverPwd;
    }

    public boolean initPlayer(IJKPlayListener listener) {
        mListener = listener;
        mEngine.setListener(new PSIJK.Listener() {
            @Override
            public void onPrepared() {
                if (mFakeLiveOffset > 0) {
                    mEngine.seekTo(mFakeLiveOffset);
                    mFakeLiveOffset = 0;
                }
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
                if (mListener != null) {
                    mListener.onOpenFailed(new MediaErrorInfo(what, extra, "play error what=" + what + " extra=" + extra));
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
                if (mListener != null) {
                    mListener.onVideoSizeChanged(width, height);
                }
            }

            @Override
            public void onSeekComplete() {
            }
        });
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
        return true;
    }

    /** Receives the user data (SEI messages) that the stream carries. */
    public void setUserDataListener(IUserDataListener listener) {
        mUserDataListener = listener;
    }

    /** Hands one user-data message of the stream to the listener, on the main thread. */
    public void onUserData(final String data) {
        final IUserDataListener listener = mUserDataListener;
        if (listener == null || data == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onUserData(data);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUserData(data);
                }
            });
        }
    }

    /** Width over height of the video playing, or 0 before the size is known. */
    public float getVideoAspectRatio() {
        int width = mEngine.getVideoWidth();
        int height = mEngine.getVideoHeight();
        return width > 0 && height > 0 ? width * 1.0f / height : 0f;
    }

    public PSIJK getEngine() {
        return mEngine;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        mHolder = holder;
        mEngine.setDisplay(holder);
    }

    /** Renders into the surface (of a TextureView); null detaches it. */
    public void setSurface(android.view.Surface surface) {
        mEngine.setSurface(surface);
    }

    public void releaseSurface() {
        mHolder = null;
        mEngine.releaseSurface();
    }

    public void setUserInfo(String userName, String userId) {
        mUserName = userName;
        mUserId = userId;
        mEngine.setUserInfo(userName, userId);
    }

    public void setLongConnectionInfo(String nickname, String[] roomIds) {
        mNickname = nickname;
        mRoomIds = roomIds;
    }

    /** Passes a message from the room to the player; a "sei" message carries user data. */
    public void notifyPlayerMessage(String type, String message) {
        if ("sei".equalsIgnoreCase(type)) {
            onUserData(message);
            if (mEngine.getUserDataListener() != null) {
                mEngine.getUserDataListener().onUserData(message);
            }
        }
    }

    public void addAudioListener(IjkAudioListener listener) {
        if (listener != null && !mAudioListeners.contains(listener)) {
            mAudioListeners.add(listener);
        }
    }

    private void open(String url, long startMs) {
        mLastUrl = url;
        if (mListener != null) {
            mListener.onOpenStart();
            mListener.serverList(0, 1, Collections.singletonList(url));
        }
        mEngine.open(url, startMs, true);
    }

    /** Plays a file or URL from startSeconds. */
    public void playFile(String url, int startSeconds, int strategyType) {
        open(url, startSeconds * 1000L);
    }

    public void playFile(String url, int startSeconds, int liveType, int strategyType) {
        open(url, startSeconds * 1000L);
    }

    /** Plays a stream from startPos, in milliseconds. */
    public void playPSVideo(String streamId, int protocol, int liveTypeId, float startPos, int strategyType) {
        open(streamId, (long) startPos);
    }

    public void playPSVideo(String streamId, int protocol, int liveTypeId, float startPos,
                            ArrayList<PlayOption> options, int strategyType) {
        open(streamId, (long) startPos);
    }

    /** Plays a recorded stream as if live: it starts at the server time (ms) elapsed since startServerTime. */
    public void playFakeLive(String streamId, int protocol, int liveTypeId, long startServerTime,
                             long currServerTime, int strategyType) {
        mFakeLiveOffset = Math.max(0, currServerTime - startServerTime);
        open(streamId, 0);
    }

    public void startPlay() {
        mEngine.start();
        mNeedResume = false;
    }

    public void pausePlay() {
        mNeedResume = mEngine.isPlaying();
        mEngine.pause();
        if (mListener != null) {
            mListener.onPaused();
        }
    }

    public void stopPlay() {
        mEngine.stop();
        if (mListener != null) {
            mListener.onCloseComplete();
        }
    }

    public void destroyPlayer() {
        mHandler.removeCallbacks(mTick);
        mEngine.release();
        mAudioListeners.clear();
        mListener = null;
    }

    public boolean needResume() {
        return mNeedResume;
    }

    public boolean isPlaying() {
        return mEngine.isPlaying();
    }

    public void seekTo(long positionMs) {
        mEngine.seekTo(positionMs);
    }

    public void seekToAccurate() {
        mEngine.seekTo(mEngine.getCurrentPosition());
    }

    public long getCurrentPosition() {
        return mEngine.getCurrentPosition();
    }

    public long getDuration() {
        return mEngine.getDuration();
    }

    public long getCurrentSeiTimetamp() {
        return mEngine.getCurrentPosition();
    }

    public void setSpeed(float speed) {
        mEngine.setSpeed(speed);
    }

    public void setVolume(float volume) {
        mEngine.setVolume(volume, volume);
    }

    /** Identity of the engine instance (no native player behind MediaPlayer). */
    public long getNativeMediaPlayer() {
        return System.identityHashCode(mEngine);
    }

    /** Receives a screenshot of the video; the bitmap is null if none could be taken. */
    public interface ScreenshotCallback {
        void onScreenshot(android.graphics.Bitmap bitmap);
    }

    /**
     * Takes the frame now shown by the texture view the video renders into, on the main thread,
     * and hands it to the callback (null when the view has no frame).
     */
    public void getScreenshotBitmap(final android.view.TextureView textureView, final ScreenshotCallback callback) {
        if (callback == null) {
            return;
        }
        if (textureView == null) {
            callback.onScreenshot(null);
            return;
        }
        textureView.post(new Runnable() {
            @Override
            public void run() {
                android.graphics.Bitmap bitmap = textureView.isAvailable() ? textureView.getBitmap() : null;
                callback.onScreenshot(bitmap);
            }
        });
    }
}
