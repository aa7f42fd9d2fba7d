/*
 * Implements AbsPlayer on top of ExoPlayer. The constructor builds the player with a media source
 * factory whose reads go through a cache. initPlayer stores the IJKPlayListener and subscribes to
 * phone call states. playFile prepares the source, starts playback and seeks. ExoPlayer's size,
 * state, loading and error events are forwarded to the listener through AppMainHandler. While the
 * player is READY, a Timer reports the position every second. destroyPlayer releases the player
 * and unsubscribes from call states, so the instance cannot be used after it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player;

import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;

import java.util.Timer;
import java.util.TimerTask;

public class ExoImpl implements AbsPlayer {

    /**
     * The period, in milliseconds, between onPlaying reports from the position timer.
     */
    private static final long DEFAULT_PLAYING_SECOND = 1000;

    /**
     * Becomes true at the first state change with playWhenReady set. registerTelephonyListener and
     * destroyPlayer set it back to false, and isInit returns it.
     */
    private boolean mInitialized = false;

    private LoadControl mLoadControl;
    private AdsMediaSource.MediaSourceFactory mediaSourceFactory;
    private SimpleExoPlayer exoPlayer;
    private MediaSource mMediaSource;
    private IJKPlayListener mPlayListener;
    private int videoWidth;
    private int videoHeight;

    private final VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // The sizes are stored for getVideoAspectRatio before the post, so they are current
            // even before the listener runs.
            videoWidth = width;
            videoHeight = height;
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayListener != null) {
                        // Sent on every size change, so onOpenSuccess can reach the listener more
                        // than once per file.
                        mPlayListener.onOpenSuccess();
                        mPlayListener.onVideoSizeChanged(width, height);
                    }
                }
            });
        }

        @Override
        public void onRenderedFirstFrame() {

        }
    };

    /**
     * Translates ExoPlayer callbacks into IJKPlayListener calls. Most listener calls are posted to
     * the main handler. The position timer is the exception.
     */
    private final Player.EventListener eventListener = new Player.DefaultEventListener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
            if (playWhenReady) {
                mInitialized = true;
            }
            // Only ENDED and READY are acted on. READY starts the position timer. ENDED stops it,
            // then reports completion.
            switch (playbackState) {
                case Player.STATE_ENDED:
                    stopListenPlaying();
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayListener != null) {
                                mPlayListener.onPlaybackComplete();
                            }
                        }
                    });
                    break;
                case Player.STATE_READY:
                    startListenPlaying();
                    break;
            }

        }

        // Maps isLoading true to onBufferStart and false to onBufferComplete.
        @Override
        public void onLoadingChanged(boolean isLoading) {
            super.onLoadingChanged(isLoading);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayListener != null) {
                        if (isLoading) {
                            mPlayListener.onBufferStart();
                        } else {
                            mPlayListener.onBufferComplete();
                        }
                    }
                }
            });
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            super.onPlayerError(error);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayListener != null) {
                        mPlayListener.onPlayError();
                    }
                }
            });
        }
    };

    /**
     * The start flag records whether a call is in progress. With videoPhoneState set, it is told
     * true once per call, even when ringing is followed by off-hook, and false when the phone
     * returns to idle after such a call.
     */
    private final PhoneStateListener mPhoneListener = new PhoneStateListener() {
        boolean start = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (videoPhoneState != null && start) {
                        videoPhoneState.state(false);
                    }
                    start = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (videoPhoneState != null && !start) {
                        videoPhoneState.state(true);
                    } else {
                        // Reached when no videoPhoneState is set, or on a second busy state within
                        // the same call. It pauses only if isPlaying reports true, then calls
                        // setState(3).
                        if (isPlaying()) {
                            pausePlay();
                            setState(3);
                        }
                    }
                    start = true;
                    break;
            }
        }
    };
    private VideoPhoneState videoPhoneState;
    /**
     * Non-null only between startListenPlaying and stopListenPlaying.
     */
    private Timer mPositionTimer = null;
    private TelephonyManager mTelephonyManager;

    /**
     * FastPlayerConfig.init runs before its cache is fetched for the data source. Reads go through
     * CacheDataSourceFactory, which wraps the default data source that uses the "demo" user agent.
     */
    public ExoImpl(Context context) {
        FastPlayerConfig.init(context);
        mLoadControl = new DefaultLoadControl();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context),
                new DefaultTrackSelector(),
                mLoadControl);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "demo"));
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(
                FastPlayerConfig.getCache(),
                dataSourceFactory);
        // Each playFile makes a new progressive, extractor-based source from this factory.
        mediaSourceFactory = new ExtractorMediaSource.Factory(cacheDataSourceFactory);
        exoPlayer.addListener(eventListener);
        exoPlayer.addVideoListener(videoListener);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        exoPlayer.setVideoSurfaceHolder(surfaceHolder);
    }

    /**
     * Any other view type is ignored, leaving the player without an output.
     */
    @Override
    public void setDisplayView(View view) {
        if (view instanceof SurfaceView) {
            exoPlayer.setVideoSurfaceView((SurfaceView) view);
        } else if (view instanceof TextureView) {
            exoPlayer.setVideoTextureView((TextureView) view);
        }
    }

    @Override
    public void seekTo(long pos) {
        try {
            exoPlayer.seekTo(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The onOpenStart report is posted after playback has been requested, so it reaches the
     * listener on the main thread.
     */
    @Override
    public void startPlay() {
        exoPlayer.setPlayWhenReady(true);
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayListener != null) {
                    mPlayListener.onOpenStart();
                }
            }
        });
    }

    /**
     * Stops the position timer first, so no onPlaying reports arrive while paused. The timer
     * restarts on the next READY state.
     */
    @Override
    public void pausePlay() {
        stopListenPlaying();
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void setSpeed(float speed) {
        PlaybackParameters parameters = new PlaybackParameters(speed);
        exoPlayer.setPlaybackParameters(parameters);
    }

    @Override
    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return exoPlayer.getDuration();
    }

    /**
     * stop() without reset keeps the player usable for a later playFile. The close callbacks run
     * synchronously on the caller's thread.
     */
    @Override
    public void stopPlay() {
        stopListenPlaying();
        if (mPlayListener != null) {
            mPlayListener.onCloseStart();
        }
        exoPlayer.stop();
        if (mPlayListener != null) {
            mPlayListener.onCloseComplete();
        }
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean initPlayer(IJKPlayListener mPlayListener) {
        this.mPlayListener = mPlayListener;
        registerTelephonyListener();
        return true;
    }

    private void registerTelephonyListener() {
        // Resets the flag, so isInit stays false until the next playWhenReady state change.
        mInitialized = false;
        try {
            mTelephonyManager = (TelephonyManager) ContextManager.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            // For example, when the telephony service cannot be listened to, playback continues
            // without call handling.
            e.printStackTrace();
        }
    }

    @Override
    public void setVideoPhoneState(VideoPhoneState videoPhoneState) {
        this.videoPhoneState = videoPhoneState;
    }

    /**
     * Only changes the seek mode for later seeks, which become exact instead of keyframe-based. It
     * does not seek itself.
     */
    @Override
    public void seekToAccurate() {
        exoPlayer.setSeekParameters(SeekParameters.EXACT);
    }

    /**
     * playTime is in milliseconds. The cast to long drops any fraction, so 1500.7 seeks to 1500
     * ms. The seek comes after prepare and startPlay on the freshly prepared source.
     */
    @Override
    public void playFile(String path, float playTime, int mVideoType, int mVtsPlayType) {
        mMediaSource = mediaSourceFactory.createMediaSource(Uri.parse(path));
        exoPlayer.prepare(mMediaSource);
        startPlay();
        seekTo((long) playTime);
    }

    @Override
    public boolean isInit() {
        return mInitialized;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // ExoPlayer has one volume, so the two channels are averaged. Left 1.0 and right 0.0 give
        // 0.5.
        exoPlayer.setVolume((leftVolume + rightVolume) * 0.5f);
    }

    /**
     * stop(true) also resets the player before release. After this the ExoPlayer instance cannot
     * be reused, and the call-state subscription is removed if the TelephonyManager was obtained.
     */
    @Override
    public void destroyPlayer() {
        stopListenPlaying();
        if (mPlayListener != null) {
            mPlayListener.onCloseStart();
        }
        exoPlayer.stop(true);
        exoPlayer.release();
        mInitialized = false;
        if (mPlayListener != null) {
            mPlayListener.onCloseComplete();
        }
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void setState(int state) {

    }

    @Override
    public boolean needResume() {
        return false;
    }

    @Override
    public void setUserInfo(String name, String uid) {

    }

    @Override
    public float getVideoAspectRatio() {
        // Uses the sizes from the last onVideoSizeChanged. For example, 1280x720 gives 1.777...
        return videoWidth * 1.0f / videoHeight;
    }

    /**
     * Cancels any running timer first, so repeated READY states do not stack timers. The task
     * starts at once and reports every DEFAULT_PLAYING_SECOND on the Timer's own thread, not
     * through AppMainHandler.
     */
    private void startListenPlaying() {
        stopListenPlaying();
        mPositionTimer = new Timer();
        mPositionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mPlayListener != null) {
                    mPlayListener.onPlaying(getCurrentPosition(), getDuration());
                }
            }
        }, 0, DEFAULT_PLAYING_SECOND);
    }

    /**
     * cancel stops future runs and purge drops the cancelled task. Nulling the field lets
     * startListenPlaying create a fresh Timer, because a cancelled Timer cannot be scheduled
     * again.
     */
    private void stopListenPlaying() {
        if (mPositionTimer != null) {
            mPositionTimer.cancel();
            mPositionTimer.purge();
            mPositionTimer = null;
        }
    }

}
