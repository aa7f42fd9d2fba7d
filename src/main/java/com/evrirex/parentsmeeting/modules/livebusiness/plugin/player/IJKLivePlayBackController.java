/*
 * Plays back a recorded live session through an IJKPlayer and passes player callbacks to three
 * places: the IPlayBackProvider, the loading view and PlayerActionBridge events. After opening
 * succeeds, or when a playing callback finds no timer, a Timer polls the player's SEI timestamp
 * every 66 ms and hands it to the provider. Pause, open failure, play error, close, completion and
 * destroy stop that polling. On completion it stores a marker in ShareDataManager and can show a
 * completion view whose retry replays from position 0. setLoadingView needs to run before opening
 * or changing mode, because those paths use mLoadingView without a null check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.content.Context;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayerTextureView;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayErrorCode;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver.BaseLivePlayDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.IPlayBackProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.PlayerRetryClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.IJKLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.PlayCompleteView;
import com.evrirex.parentsmeeting.modules.livepublic.utils.LiveBackVideoPlayerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ScreenshotUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class IJKLivePlayBackController extends BaseIJKPlayeController {

    private PlayCompleteView mCompleteView;
    /**
     * Holds the last id or path passed to changeMode or startPlay; onPlaybackComplete builds its
     * ShareDataManager key from it.
     */
    private String mCurrentStreamId;
    private IPlayBackProvider mProvider;
    private IJKLivePlayView mPlayView;
    private Context mContext;
    /**
     * Null whenever no polling runs; onPlaying treats null as the signal to start polling again.
     */
    private Timer mPositionTimer = null;
    private boolean needShowCompleteView = true;

    /**
     * SEI 时间戳轮询间隔（毫秒）
     */
    private static final long DEFAULT_PLAYING_SECOND = 66;

    /**
     * Atomic because the timer thread and posted runnables also read it; once true,
     * startListenPlaying creates no new timer.
     */
    private AtomicBoolean isDestroy = new AtomicBoolean(false);
    private String liveId;

    public IJKLivePlayBackController(Context context, IPlayBackProvider provider,
                                     String appId, String appKey,
                                     String psId, String psKey,
                                     int liveTypeId, String liveId) {
        mLiveTypeId = liveTypeId;
        this.mContext = context;
        this.liveId = liveId;
        this.mProvider = provider;
        needShowCompleteView = true;
        this.mPlayer = new IJKPlayer(appId, appKey, psId, psKey);
        initView();
    }

    public void setUserInfo(String userName, String userId) {
        mPlayer.setUserInfo(userName, userId);
    }

    public void setLongConnectionInfo(String nickname, String[] roomIds) {
        if (mPlayer != null) {
            mPlayer.setLongConnectionInfo(nickname, roomIds);
        }
    }

    public void setShowCompleteView(boolean show) {
        needShowCompleteView = show;
    }

    public void notifyPlayerMessage(String type, String message) {
        if (mPlayer != null) {
            mPlayer.notifyPlayerMessage(type, message);
        }
    }

    private void initView() {
        mPlayView = new IJKLivePlayView(mContext);
        mHolder = mPlayView.getVideoView().getSurfaceHolder();
    }

    public IJKLivePlayView getRootView() {
        return mPlayView;
    }

    public void setLoadingView(BaseLiveLoadingView liveLoadingView) {
        this.mLoadingView = liveLoadingView;
        // A retry tap goes through the overridden reTryPlay, so it also reports the retry and play
        // events.
        mLoadingView.setRetryClickListener(new PlayerRetryClickListener() {
            @Override
            public void onclick() {
                reTryPlay();
            }
        });
    }

    @Override
    public void changeMode(final String streamId, int mode, float startPositon, final int incr) {
        // The loading indicator is shown before the base class switches stream, and the new id is
        // recorded afterwards for the completion key.
        mLoadingView.showLoading(true);
        super.changeMode(streamId, mode, startPositon, incr);
        mCurrentStreamId = streamId;
    }

    @Override
    public void startPlay(String videoPath, int mode, float startPositon, ArrayList<PlayOption> playOptions, int incr) {
        super.startPlay(videoPath, mode, startPositon, playOptions, incr);
        // The video path itself becomes the current stream id, so a completed path-started
        // playback keys its marker by that path.
        mCurrentStreamId = videoPath;
        PlayerActionBridge.playerOnPlay(this.getClass());
    }

    @Override
    public void pausePlay() {
        super.pausePlay();
        PlayerActionBridge.playerOnPause(this.getClass());
    }

    @Override
    public void reStartPlay() {
        super.reStartPlay();
        PlayerActionBridge.playerOnPlay(this.getClass());
    }

    @Override
    public void reTryPlay() {
        super.reTryPlay();
        PlayerActionBridge.playerRetryPlay(this.getClass());
        // A retry is reported as two events, a retry and then a play.
        PlayerActionBridge.playerOnPlay(this.getClass());
    }

    @Override
    public void stopPlay() {
        super.stopPlay();
        PlayerActionBridge.playerOnStop(this.getClass());
    }

    @Override
    public void setSpeed(float speedValue) {
        super.setSpeed(speedValue);
        PlayerActionBridge.playerOnSpeedChange(this.getClass(), speedValue);
    }

    public void seekTo(long time) {
        // Seeks only to a time strictly below the duration: with a duration of 60000,
        // seekTo(60000) does nothing and the provider is not told.
        if (this.mPlayer != null && time < this.mPlayer.getDuration()) {
            this.mPlayer.seekTo(time);
            if (mProvider != null) {
                mProvider.doSeek(time, this.mPlayer.getDuration());
            }
        }
    }

    @Override
    public void onOpenStart() {
        mLoadingView.showLoading(true);
        if (mProvider != null) {
            mProvider.onOpenStart();
        }
    }

    @Override
    public void onOpenSuccess() {
        mLoadingView.showLoading(false);
        mLoadingView.hideAll();
        // Reports a successful open with the fixed protocol label "rtmp".
        PlayerActionBridge.playerOnOpenSuccess(this.getClass(), "rtmp");
        // Polling starts as soon as the stream opens, before any playing callback arrives.
        startListenPlaying();
        if (mProvider != null) {
            mProvider.onOpenSuccess();
        }
    }

    @Override
    public void onOpenFailed(MediaErrorInfo mediaErrorInfo) {
        stopListenPlaying();
        String msg;
        // A network state of 0 overrides the player's error: the message is the no-network one and
        // the event carries 0, not the error code.
        int state = NetWorkHelper.getNetWorkState(mContext);
        if (state == 0) {
            msg = "无网络连接,请检查网络";
            PlayerActionBridge.playerOnFail(this.getClass(), state);
        } else {
            switch (mediaErrorInfo.mErrorCode) {
                case -102:
                    msg = "视频播放失败[-102],正在重试...";
                    PlayerActionBridge.playerOnFail(this.getClass(), mediaErrorInfo.mErrorCode);
                    break;
                case -103:
                    msg = "鉴权失败-103，正在重试...";
                    PlayerActionBridge.playerOnFail(this.getClass(), mediaErrorInfo.mErrorCode);
                    break;
                // Code 7 returns at once: no error is shown and the provider gets no onOpenFailed,
                // though polling was already stopped above.
                case 7:
                    return;
                case -100:
                    // The value returned by getError is not used; the message shows the raw player
                    // error code in brackets.
                    PlayErrorCode.getError(mediaErrorInfo.mPlayerErrorCode);
                    msg = "视频播放失败[" + mediaErrorInfo.mPlayerErrorCode + "]";
                    PlayerActionBridge.playerOnFail(this.getClass(), mediaErrorInfo.mErrorCode);
                    break;
                default:
                    msg = "视频播放失败";
                    PlayerActionBridge.playerOnFail(this.getClass(), mediaErrorInfo.mErrorCode);
            }
        }
        mLoadingView.showError(msg);
        if (mProvider != null) {
            mProvider.onOpenFailed(mediaErrorInfo);
        }
    }

    @Override
    public void onPlayError() {
        // The provider hears about the error before the error view appears; the event reports -100
        // for every such error.
        if (mProvider != null) {
            mProvider.onPlayError();
        }
        mLoadingView.showError("播放器初始化错误");
        stopListenPlaying();
        PlayerActionBridge.playerOnFail(this.getClass(), -100);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
    }

    /**
     * Buffering callbacks are ignored, so no loading indicator appears while buffering.
     */
    @Override
    public void onBufferStart() {
    }

    @Override
    public void onBufferComplete() {
    }

    @Override
    public void onPaused() {
        super.onPaused();
        PlayerActionBridge.playerOnPause(this.getClass());
        // Polling stops on pause; the next onPlaying callback restarts it because the timer
        // reference is then null again.
        stopListenPlaying();
    }

    @Override
    public void onPlaybackComplete() {
        super.onPlaybackComplete();
        if (mProvider != null) {
            mProvider.onPlaybackComplete();
        }
        // The key joins the handled stream path, the live id and the suffix _LiveBack.last, and 0
        // is stored under it.
        String key = LiveBackVideoPlayerUtils.handleBackVideoPath(mCurrentStreamId);
        ShareDataManager.getInstance().put(key + "_" + liveId + "_LiveBack.last", 0, 1);
        PlayerActionBridge.playerOnComplete(this.getClass());
        stopListenPlaying();
        if (needShowCompleteView) {
            // The view is built on the main handler, and the null check stops a second view from
            // being added if completion fires twice.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCompleteView == null) {
                        mCompleteView = new PlayCompleteView(mContext, new PlayerRetryClickListener() {
                            @Override
                            public void onclick() {
                                // Clearing the start position makes the replay begin from the
                                // start rather than the last position.
                                mStartPos = 0;
                                reTryPlay();
                                mProvider.removeView(mCompleteView);
                                mCompleteView = null;
                            }
                        });
                        mProvider.addView(mCompleteView, "complete", new LiveViewRegion("all"));
                    }
                }
            });
        }
    }

    /**
     * Sets the start position before retrying, then removes any completion view so it doesn't
     * cover the replay.
     */
    public void reTryPlay(long seekTime) {
        mStartPos = seekTime;
        reTryPlay();
        if (mCompleteView != null) {
            if (mProvider != null) {
                mProvider.removeView(mCompleteView);
            }
            mCompleteView = null;
        }
    }

    public PlayCompleteView getCompleteView() {
        return mCompleteView;
    }

    @Override
    public void onCloseStart() {
        super.onCloseStart();
        stopListenPlaying();
    }

    @Override
    public void onCloseComplete() {
        super.onCloseComplete();
    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        super.onPlaying(currentPosition, duration);
        // The check is repeated inside the runnable because several playing callbacks can post
        // before the first one runs, and only one of them should start a timer.
        if (mPositionTimer == null && !isDestroy.get()) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPositionTimer == null && !isDestroy.get()) {
                        startListenPlaying();
                    }
                }
            });
        }
        if (mProvider != null) {
            mProvider.doPlaying(currentPosition, duration);
        }
    }

    private void startListenPlaying() {
        // Cancelling the previous timer first keeps two timers from polling side by side, for
        // example when open success and onPlaying both start polling.
        stopTimer();
        if (isDestroy.get()) {
            return;
        }
        mPositionTimer = new Timer();
        // Runs at once and then every 66 ms, about 15 polls a second, on the Timer's own thread,
        // so doSeiCurrent is called off the main thread.
        mPositionTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (mProvider != null && mPlayer != null) {
                    // Checked on each tick because the cancel from stopListenPlaying is only
                    // posted and a tick can still fire before it runs.
                    if (!isDestroy.get()) {
                        mProvider.doSeiCurrent(mPlayer.getCurrentSeiTimetamp());
                    }
                }
            }
        }, 0, DEFAULT_PLAYING_SECOND);
    }

    private void stopListenPlaying() {
        if (mPositionTimer != null) {
            // The cancel is posted to the main handler rather than done here, so a tick may still
            // run after this returns.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopTimer();
                }
            });
        }
    }

    private void stopTimer() {
        if (mPositionTimer != null) {
            mPositionTimer.cancel();
            mPositionTimer.purge();
            mPositionTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before cancelling so a runnable already posted by onPlaying finds it
        // true and does not start a new timer.
        isDestroy.set(true);
        stopTimer();
        super.onDestroy();
    }


    /**
     * 截取当前播放器画面
     *
     * @param moduleId 模块id
     */
    public void getPlayerScreenshot(int moduleId, boolean isFullScreen) {
        // Takes the position as a whole number and passes it as the screenshot time.
        long time = getPlayerCurrentPosition();
        getBitmap(time, moduleId, isFullScreen);
    }

    private long getPlayerCurrentPosition() {
        long time = 0;
        if (mPlayer != null) {
            //获取回放的播放位置
            time = mPlayer.getCurrentPosition() / 1000;
        }
        return time;
    }

    private void getBitmap(long time, int moduleId, boolean isFullScreen) {
        PlayerTextureView textureView = mPlayView.getTextureView();
        // The save runs in the screenshot callback; if no bitmap comes back, path stays null and
        // the event is still sent with the null path.
        mPlayer.getScreenshotBitmap(textureView, bitmap -> {
            String path = null;
            if (bitmap != null) {
                //根据isFullScreen保存原图或者裁剪后的图
                if (isFullScreen) {
                    path = ScreenshotUtil.saveBitmap(bitmap);
                } else {
                    path = ScreenshotUtil.saveBitmapAndCut(bitmap);
                }
            }
            // The event's source is BaseLivePlayDriver.class rather than this class, and the same
            // time is passed as both time arguments.
            PlayerActionBridge.playerOnScreenshot(BaseLivePlayDriver.class, path, time, time, moduleId);
        });
    }

}
