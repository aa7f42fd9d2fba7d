/*
 * Wraps one in-lesson video plugin. It builds a pager view and a player (ExoImpl when pre-cache is
 * on, IJKImpl otherwise), opens a URL that a locally stored file may replace, and mirrors the
 * player's callbacks in the pager's loading, error and background states. showAndPlay resolves the
 * URL, records the start position and time, then calls playVideoInternal, which initializes the
 * player under mOpenLock and calls playFile. Once opening succeeds, the IJKPlayListener applies
 * any pending pause, catch-up seek, volume and speed. dismissAndStop stops the player and resets
 * the per-session fields, onDestroy tears down the pager and player, and retry clicks on the error
 * view reopen the same mUrl.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayErrorCode;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.IVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bridge.VideoPluginEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.page.VideoPluginPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player.AbsPlayer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player.ExoImpl;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player.IJKImpl;
import com.evrirex.parentsmeeting.modules.livepublic.video.DoPSVideoHandle;

import java.util.List;

/**
 * The constructor registers this object as the pager's retry listener, so onClick below runs
 * whenever the user taps retry on the error view.
 */
public class VideoPluginBll implements VideoPluginPager.RetryClickListener {
    /** Logger */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected boolean mIsHWCodec = false;
    protected Context mContext;
    /** 播放配置 */
    private VideoPluginConfig videoPluginConfig;
    /** 视频 */
    protected VideoPluginPager mPager;
    /** 播放器 */
    protected volatile AbsPlayer vPlayer;
    /**
     * Serializes the init-then-open sequence in playVideoInternal, so a retry click and a
     * showAndPlay call cannot interleave initPlayer and playFile on the shared player.
     */
    protected Object mOpenLock = new Object();

    protected AudioManager mAM;
    /**
     * Maximum of the music stream, read once in the constructor; playVideoInternal uses it to lift
     * a muted stream to 20 percent.
     */
    protected int mMaxVolume;
    protected IVideoPluginProvider videoProvider;
    /**
     * Read from the hosting activity's "islocal" intent extra; when true, showAndPlay prefers a
     * course file looked up by mPlanId.
     */
    protected boolean mIsLocal;
    /**
     * The address actually opened, which may be a local path, whereas mCurrentUrl keeps the
     * address the caller passed in.
     */
    protected String mUrl;
    protected String mCurrentUrl;
    protected boolean mIsCanPlay;
    /**
     * Requested start position, in the same unit as System.currentTimeMillis differences, since
     * onOpenSuccess adds elapsed milliseconds to it.
     */
    protected long startPos;
    /**
     * Set true in onOpenSuccess; set false on open failure, play error and dismissAndStop.
     */
    protected boolean isPlaySuccess;
    protected boolean isPlayNow;
    /** 打开成功后，需要隐藏loading框 */
    protected boolean needDismissLoading = false;
    /**
     * Speed and volume are remembered here because each open reinitializes the player, and
     * onOpenSuccess reapplies both values.
     */
    protected float mSpeed = 1f;
    protected float mVolume = 1f;
    /**
     * Whether the phone state currently holds the audio; onAudioGain acts only when this flips.
     */
    private boolean hasloss = false;
    /**
     * Copy of the last position reported by onPlaying, taken when opening fails or playback
     * errors.
     */
    protected long mErrPosition;
    protected long mDuration;
    protected long mCurrentPosition;
    protected boolean isPlayBack;
    protected long successTime;
    /**
     * When true, onOpenSuccess skips the catch-up seek, and the first video size report pauses the
     * player 500 ms later.
     */
    protected boolean isAddInPause;
    /**
     * Wall-clock time of the last showAndPlay call. Zero, as set by dismissAndStop, disables the
     * catch-up seek in onOpenSuccess.
     */
    protected long startTime;
    /** 需要定位 */
    protected boolean isNeedSeekTo;
    /**
     * Records the latest pause or start request, so a player that finishes opening while a pause
     * is wanted gets paused at once.
     */
    protected boolean isNeedPause;
    private DataStorage mDataStorage;
    protected String mPlanId;
    protected VideoPlayListener mPlayListener;
    /**
     * Fallback that hides the pager background 5 s after a successful open, in case no video size
     * report arrives; dismissAndStop cancels it.
     */
    Runnable mDelayRunable = new Runnable() {
        @Override
        public void run() {
            if (mPager != null) {
                mPager.showBg(false);
            }
        }
    };
    /** 视频监听 */
    private IJKPlayListener vPlayerServiceListener = new IJKPlayListener() {
        @Override
        public void onOpenStart() {
            logger.i("onOpenStart");
        }

        @Override
        public void onOpenSuccess() {
            logger.i("onOpenSuccess");
            // Honours a pausePlayer call made before opening had finished.
            if (isInitialized() && isNeedPause) {
                vPlayer.pausePlay();
            }
            // Catch-up seek keeps playback aligned with real time. For example, startPos 30000 and
            // an open that took 1200 ms seek to 31200. Any delay of 500 ms or less is clamped to
            // 500, which fails the strict check, so no seek happens.
            if (!isAddInPause && startTime != 0) {
                int inPlayerTime = (int) (System.currentTimeMillis() - startTime);
                inPlayerTime = Math.max(inPlayerTime, 500);
                logger.i("seekto  = " + getStartPosition() + "+" + inPlayerTime + " " + (inPlayerTime > 500));
                if (inPlayerTime > 500) {
                    seekTo(getStartPosition() + inPlayerTime);
                }
            }
            // The player was freshly initialized by playVideoInternal, so the stored volume and
            // speed must be pushed to it again.
            if (isInitialized()) {
                vPlayer.setVolume(mVolume, mVolume);
                vPlayer.setSpeed(mSpeed);
            }
            if (mPlayListener != null) {
                mPlayListener.onOpenSuccess();
            }
            // Lets the first onVideoSizeChanged hide the background and run the pending seek or
            // pause exactly once.
            needDismissLoading = true;
            LiveMainHandler.postDelayed(mDelayRunable, 5000);
            isPlaySuccess = true;
        }

        @Override
        public void onOpenFailed(MediaErrorInfo errorInfo) {
            logger.i("onOpenFailed");
            needDismissLoading = false;
            // A network state of 0 is treated as offline and shows the no-wifi tip; otherwise the
            // tip carries the code that PlayErrorCode maps from the player error code.
            int netWorkState = NetWorkHelper.getNetWorkState(mContext);
            String tip;
            PlayErrorCode error = PlayErrorCode.getError(errorInfo.mPlayerErrorCode);
            if (netWorkState == 0) {
                tip = PlayErrorCode.PLAY_NO_WIFI.getTip();
            } else {
                tip = "视频播放失败[" + error.getCode() + "]";
            }
            // Saves the position at failure before the pager switches to its error view.
            setErrorPosition();
            if (mPager != null) {
                mPager.showBg(true);
                mPager.setLoading(View.GONE);
                mPager.setErrorState(View.VISIBLE, tip);
            }
            isPlaySuccess = false;
            if (mPlayListener != null) {
                mPlayListener.onPlayFailed();
            }
        }

        @Override
        public void onPlayError() {
            logger.i("onPlayError");
            needDismissLoading = false;
            // Same handling as onOpenFailed, but with a generic tip and forwarded as onPlayError
            // instead of onPlayFailed.
            String tip = "视频播放错误";
            if (NetWorkHelper.getNetWorkState(mContext) == 0) {
                tip = PlayErrorCode.PLAY_NO_WIFI.getTip();
            }
            setErrorPosition();
            if (mPager != null) {
                mPager.showBg(true);
                mPager.setLoading(View.GONE);
                mPager.setErrorState(View.VISIBLE, tip);
            }
            isPlaySuccess = false;
            if (mPlayListener != null) {
                mPlayListener.onPlayError();
            }
        }

        @Override
        public void onBufferStart() {
            logger.i("onBufferStart");
        }

        @Override
        public void onBufferComplete() {
            logger.i("onBufferComplete");
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
            logger.i("onPlaying cur = " + currentPosition + " dur = " + duration);
            playingPosition(currentPosition, duration);
        }

        @Override
        public void onPlaybackComplete() {
            logger.i("onPlaybackComplete");
            if (mPlayListener != null) {
                mPlayListener.onPlaybackComplete();
            }
        }

        @Override
        public void onCloseStart() {
            logger.i("onCloseStart");
        }

        @Override
        public void onCloseComplete() {
            logger.i("onCloseComplete");
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void serverList(int cur, int total, List<String> addrList) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            logger.i("onVideoSizeChanged width = " + width + " height = " + height);
            // Every size report resizes the view, but only the first one after a successful open
            // consumes needDismissLoading.
            setVideoSize(width, height);
            if (needDismissLoading) {
                needDismissLoading = false;
                if (mPager != null) {
                    mPager.showBg(false);
                }
                if (isNeedSeekTo) {
                    isNeedSeekTo = false;
                    VideoPluginBll.this.seekTo(startPos);
                }
                if (isAddInPause) {
                    // The flag is checked again after 500 ms, so a dismissAndStop in between,
                    // which clears it, cancels the pause.
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAddInPause) {
                                isAddInPause = false;
                                VideoPluginBll.this.pausePlayer();
                            }
                        }
                    }, 500);
                }
            }
        }

    };
    private AllowBackgroundPlay floatingWindowAllow;

    /**
     * Order matters here: the config must exist before the pager, which needs isUseTextureView,
     * and the pager must exist before initPlayer, which takes its display view. The context must
     * be an Activity, because its intent is read through a cast.
     */
    public VideoPluginBll(Context context, boolean usePreCache, IVideoPluginProvider videoProvider,
                          boolean isPlayBack, DataStorage dataStorage) {
        this.mContext = context;
        this.mDataStorage = dataStorage;
        videoPluginConfig = createVideoPluginConfig(usePreCache);
        this.videoProvider = videoProvider;
        mPager = new VideoPluginPager(context, this.videoPluginConfig.isUseTextureView());
        mPager.initVideoView();
        mPager.setRetryClickListener(this);
        initPlayer();
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mIsLocal = ((Activity) mContext).getIntent().getBooleanExtra("islocal", false);
        this.isPlayBack = isPlayBack;
        floatingWindowAllow = new FloatingWindowBackgroundPlay();
        logger.d("是否使用边下边播:" + usePreCache);
    }

    /**
     * Overridable hook for subclasses; the default passes false as the second config flag.
     */
    protected VideoPluginConfig createVideoPluginConfig(boolean usePreCache) {
        return new VideoPluginConfig(usePreCache, false);
    }

    public void setPlanId(String planId) {
        this.mPlanId = planId;
    }

    /** 初始化播放器 */
    private void initPlayer() {
        vPlayer = videoPluginConfig.isUsePreCache() ? new ExoImpl(mContext) : new IJKImpl();
        vPlayer.setDisplayView(mPager.getDisplayView());
        // A true phone state counts as losing the audio and pauses the player; a return to false
        // resumes it.
        vPlayer.setVideoPhoneState(new VideoPhoneState() {
            @Override
            public void state(boolean phoneState) {
                onAudioGain(!phoneState);
            }
        });
    }

    /**
     * Resolves the address in steps: plugin path, then pre-downloaded resource, then, in local
     * mode, a non-empty course file for the plan id. A non-null, non-empty result replaces url;
     * otherwise the remote url is opened. startTime is reset here for the catch-up seek.
     */
    public void showAndPlay(String url, final long startPosition) {
        // Notifies the event bridge that the plugin is showing, keyed by the SignalVideoPluginBll
        // class.
        VideoPluginEventBridge.showVideoPluginListener(SignalVideoPluginBll.class, true);
        this.mCurrentUrl = url;
        videoProvider.addView(mPager);
        String localUrl = DoPSVideoHandle.getVideoPlugPath(url);
        localUrl = CoursePreDownloadUtils.getResourceForPath(localUrl);
        if (mIsLocal) {
            String localCourseUrl = CourseResourceUtil.getVideoCourseFileByPlanId(url, mPlanId);
            if (!TextUtils.isEmpty(localCourseUrl)) {
                localUrl = localCourseUrl;
            }
        }
        if (localUrl != null) {
            logger.i("url = " + url + "  localUrl = " + localUrl);
            if (!localUrl.isEmpty()) {
                url = localUrl;
            }
        }
        this.mUrl = url;
        this.startPos = startPosition;
        this.mIsCanPlay = true;
        this.startTime = System.currentTimeMillis();
        this.isPlayNow = true;
        playVideoInternal();
    }

    /**
     * Stops the player before clearing state and cancels the delayed background hide. The pager is
     * left with its loading indicator visible and its error view hidden, so the next show starts
     * in the loading state.
     */
    public void dismissAndStop() {
        VideoPluginEventBridge.showVideoPluginListener(SignalVideoPluginBll.class, false);
        playerRelease();
        LiveMainHandler.removeCallbacks(mDelayRunable);
        isPlayNow = false;
        isPlaySuccess = false;
        needDismissLoading = false;
        isAddInPause = false;
        isNeedPause = false;
        isNeedSeekTo = false;
        startPos = 0;
        mCurrentUrl = null;
        mUrl = null;
        mErrPosition = 0;
        mCurrentPosition = 0;
        startTime = 0;
        if (mPager != null) {
            mPager.showBg(false);
            mPager.setErrorState(View.GONE, "");
            mPager.setLoading(View.VISIBLE);
            videoProvider.removeView(mPager);
        }
    }

    public void seekTo(long position) {
        if (isInitialized()) {
            vPlayer.seekTo(position);
        }
    }

    /**
     * isNeedPause is cleared even when the player is not initialized, so an open that is still in
     * flight will not pause on success.
     */
    public void startPlayer() {
        isNeedPause = false;
        if (isInitialized()) {
            vPlayer.startPlay();
        }
    }

    public void pausePlayer() {
        isNeedPause = true;
        if (isInitialized()) {
            vPlayer.pausePlay();
        }
    }

    /**
     * 1f 正常速度
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isInitialized()) {
            vPlayer.setSpeed(speed);
        }
    }

    /**
     * Returns 0 until the player reports itself initialized; getDuration behaves the same way.
     */
    public long getPos() {
        long mgr = 0;
        if (isInitialized()) {
            mgr = vPlayer.getCurrentPosition();
        }
        return mgr;
    }

    public long getDuration() {
        long duration = 0;
        if (isInitialized()) {
            duration = vPlayer.getDuration();
        }
        return duration;
    }

    public boolean isPlaySuccess() {
        return isPlaySuccess;
    }

    public void setVideoPlayListener(VideoPlayListener l) {
        mPlayListener = l;
    }

    /**
     * Only stores the value; it reaches the player at the next onOpenSuccess.
     */
    public void setVolume(float volume) {
        mVolume = volume;
    }

    /**
     * Stops without destroying the player, so playVideoInternal can reinitialize and reuse it.
     */
    private void playerRelease() {
        mIsCanPlay = false;
        if (vPlayer != null) {
            vPlayer.stopPlay();
        }
    }

    /**
     * Returns with only an error log when there is no player or no URL; the pager keeps whatever
     * state it had.
     */
    protected void playVideoInternal() {
        logger.i("playVideoInternal");
        if (vPlayer == null) {
            logger.e("视频播放监控器未创建");
            return;
        }
        if (mUrl == null) {
            logger.e("播放地址为空" + "null");
            return;
        }
        synchronized (mOpenLock) {
            // For live lessons with the music stream muted, raises it to 20 percent of max; for
            // example, a max of 15 gives (int) 3.0 = 3.
            if (!isPlayBack && mAM.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                mAM.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mMaxVolume * 0.2), 0);
            }
            // The listener is passed on every initialization, so all callbacks of the new session
            // reach this object.
            vPlayer.initPlayer(vPlayerServiceListener);
            setDisplay();
            vPlayer.seekToAccurate();
            vPlayer.setUserInfo(AppBll.getInstance().getAppInfoEntity().getChildName(), UserBll.getInstance()
                    .getMyUserInfoEntity().getStuId());
            this.logger.i("OPEN_FILE mUri != null vPlayer.initialize mUri=" + mUrl);
            try {
                if (mUrl != null) {
                    // The strategy defaults to 2 unless the enter config supplies a value.
                    int strategyType = 2;
                    if (mDataStorage != null && mDataStorage.getEnterConfig() != null) {
                        strategyType = mDataStorage.getEnterConfig().getStrategyType();
                    }
                    // The start position is truncated to int for playFile.
                    vPlayer.playFile(mUrl, (int) getStartPosition(), 0, strategyType);
                    // onOpenStart is fired locally once playFile has returned without throwing.
                    IJKPlayListener plateService = vPlayerServiceListener;
                    if (plateService != null) {
                        plateService.onOpenStart();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.logger.e(Log.getStackTraceString(e));
                // An exception while opening is reported as a play error, posted through
                // LiveMainHandler rather than called inline.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        vPlayerServiceListener.onPlayError();
                    }
                });
            }
        }
    }

    /**
     * 获取视频开始位置
     */
    private long getStartPosition() {
        return startPos;
    }


    protected void setDisplay() {
        if (vPlayer != null && mPager != null) {
            vPlayer.setDisplayView(mPager.getDisplayView());
        } else {
            logger.i("当前播放器没有设置Surface");
        }
    }

    protected boolean isInitialized() {
        return vPlayer != null && vPlayer.isInit();
    }

    /**
     * Example: phone busy gives gain false, hasloss goes from false to true, and the player
     * pauses; a repeated false changes nothing.
     */
    private void onAudioGain(boolean gain) {
        boolean oldhasloss = hasloss;
        hasloss = !gain;
        if (oldhasloss != hasloss) {
            if (gain) {
                startPlayer();
            } else {
                pausePlayer();
            }
        }
    }

    private void playingPosition(long currentPosition, long duration) {
        mCurrentPosition = currentPosition;
        mDuration = duration;
    }

    /**
     * 保存遇到错误时候的播放点
     */
    private void setErrorPosition() {
        mErrPosition = mCurrentPosition;
    }

    /**
     * Sets state 1 only on a player that is currently playing; onResume restarts playback only
     * when the player's needResume reports true.
     */
    public void onPause() {
        if (vPlayer != null && vPlayer.isPlaying()) {
            vPlayer.setState(1);
        }
    }

    public void onResume() {
        if (vPlayer != null && vPlayer.needResume()) {
            vPlayer.setState(0);
            startPlayer();
        }
    }

    /**
     * 销毁页面并释放播放器
     */
    public void onDestroy() {
        if (mPager != null) {
            mPager.onDestroy();
        }
        mIsCanPlay = false;
        startPos = 0;
        mUrl = null;
        if (vPlayer != null) {
            vPlayer.destroyPlayer();
        }
    }


    /**
     * Retry shows the loading indicator, hides the error view, stops the failed session and
     * reopens mUrl from startPos rather than from mErrPosition.
     */
    @Override
    public void onClick(View v) {
        mPager.setLoading(View.VISIBLE);
        mPager.setErrorState(View.GONE, "");
        if (vPlayer != null) {
            vPlayer.stopPlay();
        }
        playVideoInternal();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The true flag is forwarded to the pager unchanged with the reported dimensions.
     */
    protected void setVideoSize(int vWidth, int vHeight) {
        if (null != mPager) {
            mPager.setVideoSize(vWidth, vHeight, true);
        }
    }

}
