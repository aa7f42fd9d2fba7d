/*
 * Base player controller that drives an IJKPlayer and receives its callbacks. It stores the
 * parameters of the last start call so reTryPlay can stop, re-initialise and replay the same
 * stream in either normal mode (from a start position) or fake-live mode (from server times).
 * Every player call is guarded on mPlayer, so calls do nothing until it is set. Open, playing and
 * completion callbacks are forwarded to a bound float window controller, and mNeedReplay links
 * explicit pause and restart to onResume.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.view.SurfaceHolder;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.media.IjkAudioListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow.AbsFloatWindowController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.IPlayerController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIJKPlayeController implements IPlayerController, IJKPlayListener {
    protected static final String SP_PLAY_PROGRESS_KEY = "play_progress";
    // 播放器
    protected IJKPlayer mPlayer;
    // 播放信息
    protected String mStreamId;
    protected int mProtocol;
    protected int mStrategyType;
    protected int mLiveTypeId;
    protected float mStartPos;
    protected boolean isFakeLive;
    /**
     * Added to the local clock in reTryPlay to estimate server time; with 0 the local clock is
     * used as is.
     */
    protected long mSysTimeOffset = 0L;

    protected SurfaceHolder mHolder;
    protected ArrayList<PlayOption> options;
    protected long mStartServerTime;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected AbsFloatWindowController mFloatWindowController;
    /**
     * Set true by reStartPlay and false by pausePlay; onResume restarts only when it is true.
     */
    protected boolean mNeedReplay;
    protected BaseLiveLoadingView mLoadingView;

    public void setLiveRoomProvider(ILiveRoomProvider liveDataProvider) {
        this.mLiveRoomProvider = liveDataProvider;
    }

    @Override
    public void startPlay(String streamId, int protocol, float startPos, int strategyType) {
        // Passes null options, so options stored by an earlier call are replaced.
        startPlay(streamId, protocol, startPos, null, strategyType);
    }

    @Override
    public void startPlay(String streamId, int protocol, float startPos, ArrayList<PlayOption> options, int strategyType) {
        // Stored for reTryPlay; seekToAccurate is called before playPSVideo on the same player.
        mStartPos = startPos;
        mStreamId = streamId;
        mProtocol = protocol;
        this.options = options;
        mStrategyType = strategyType;
        isFakeLive = false;
        if (mPlayer != null) {
            mPlayer.seekToAccurate();
            mPlayer.playPSVideo(streamId, protocol, mLiveTypeId, startPos, options, strategyType);
        }
        // The onPlayStart hook runs even when there is no player.
        onPlayStart();
    }

    @Override
    public void startFakeLive(String streamId, int protocol, long startServerTime, long currServerTime, int strategyType) {
        mStreamId = streamId;
        mProtocol = protocol;
        mStartServerTime = startServerTime;
        mStrategyType = strategyType;
        isFakeLive = true;
        if (mPlayer != null) {
            mPlayer.playFakeLive(streamId, protocol, mLiveTypeId, startServerTime, currServerTime, strategyType);
        }
        onPlayStart();
    }

    @Override
    public void pausePlay() {
        if (mPlayer != null) {
            mPlayer.pausePlay();
            // An explicit pause clears the flag so onResume will not restart playback.
            mNeedReplay = false;
        }
    }

    @Override
    public void reStartPlay() {
        if (mPlayer != null) {
            mPlayer.startPlay();
            mNeedReplay = true;
        }
    }

    @Override
    public void reTryPlay() {
        // Order matters: the old playback stops, the loading view shows, the listener and surface
        // are re-attached, then the stored mode replays.
        stopPlay();
        if (mLoadingView != null) {
            mLoadingView.showLoading(true);
        }
        initPlayer();
        if (isFakeLive) {
            // For example, a local clock of 1,000,000 ms and an offset of 500 give a server time
            // of 1,000,500 ms.
            long currServerTime = System.currentTimeMillis() + mSysTimeOffset;
            startFakeLive(mStreamId, mProtocol, mStartServerTime, currServerTime, mStrategyType);
        } else {
            startPlay(mStreamId, mProtocol, mStartPos, options, mStrategyType);
        }
    }

    @Override
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stopPlay();
        }
    }

    @Override
    public void changeMode(String streamId, int protocol, float startPos, int strategyType) {
        // These fields are set again by startPlay, and the four-argument overload stores null
        // options, so earlier options are dropped.
        mStartPos = startPos;
        mStreamId = streamId;
        mProtocol = protocol;
        mStrategyType = strategyType;
        stopPlay();
        initPlayer();
        startPlay(streamId, protocol, startPos, strategyType);
    }

    @Override
    public void changeMode(String streamId, int protocol, long startServerTime, long currServerTime, int strategyType) {
        // Fields are stored by startFakeLive rather than here.
        stopPlay();
        initPlayer();
        startFakeLive(streamId, protocol, startServerTime, currServerTime, strategyType);
    }

    @Override
    public void setVolume(float volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null ? mPlayer.isPlaying() : false;
    }

    @Override
    public void setSpeed(float speed) {
        if (mPlayer != null) {
            mPlayer.setSpeed(speed);
        }
    }

    @Override
    public void serverList(int curListNum, int totalList, List<String> newHttpDnsAddressIfFailover) {

    }

    @Override
    public void onOpenStart() {
        // Callbacks are dropped when no float window controller has been bound.
        if (mFloatWindowController != null) {
            mFloatWindowController.onOpenStart();
        }
    }

    @Override
    public void onOpenSuccess() {
        if (mFloatWindowController != null) {
            mFloatWindowController.onOpenSuccess();
        }
    }

    @Override
    public void onOpenFailed(MediaErrorInfo errorinfo) {
        if (mFloatWindowController != null) {
            // Only the two error codes are forwarded, not the whole error info.
            mFloatWindowController.onOpenFailed(errorinfo.mErrorCode, errorinfo.mPlayerErrorCode);
        }
    }

    @Override
    public void onCloseStart() {
        // Passes the runtime class, so the bridge sees the concrete subclass.
        PlayerActionBridge.playerOnCloseStart(getClass());
    }

    @Override
    public void onCloseComplete() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onPlaybackComplete() {
        if (mFloatWindowController != null) {
            mFloatWindowController.onPlaybackComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        if (mFloatWindowController != null) {
            mFloatWindowController.onPlaying(currentPosition, duration);
        }
    }

    public IJKPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * 请在这里初始化播放器
     */
    public void initPlayer() {
        // Registers this controller as the player's listener and re-attaches the last surface
        // holder if one has been set; it does not create a player.
        if (mPlayer != null) {
            mPlayer.initPlayer(this);
            if (mHolder != null) {
                mPlayer.setSurfaceHolder(mHolder);
            }
        }
    }
    public void onResume() {
        // Restarts only if playback was last explicitly restarted, a player exists, and the player
        // reports it needs resuming.
        if (mNeedReplay && mPlayer != null && mPlayer.needResume()) {
            reStartPlay();
        }
    }

    public void onPause(boolean pause) {
        // Unlike pausePlay, this leaves mNeedReplay unchanged so onResume can restart playback.
        if (pause && mPlayer != null) {
            mPlayer.pausePlay();
        }
    }

    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.destroyPlayer();
            // After this, every guarded call is a no-op until mPlayer is assigned again.
            mPlayer = null;
        }
    }

    public void bindFloatWindowController(AbsFloatWindowController absFloatWindowController) {
        mFloatWindowController = absFloatWindowController;
    }

    public void addAudioListener(IjkAudioListener l) {
        if (mPlayer != null) {
            mPlayer.addAudioListener(l);
        }
    }

    /**
     * Empty hook called at the end of both start methods.
     */
    public void onPlayStart() {

    }

    public void setmStartPos(float mStartPos) {
        this.mStartPos = mStartPos;
    }
}
