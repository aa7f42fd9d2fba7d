/*
 * Wraps one IJKPlayer for a live room, remembers the last stream settings, and passes every player
 * callback on to the listeners registered here. The expected order is construct, add listeners,
 * initPlayer, then startPlay. initPlayer hands this object to the player as its callback, so
 * listeners hear nothing before it runs. reTryPlay and changeMode rebuild playback by running
 * stopPlay, initPlayer and startPlay in turn. onDestroy releases the player, and after that the
 * null-guarded methods do nothing.
 */
package com.evrirex.base.live.framework.player.ijk;

import android.content.Context;
import android.view.SurfaceHolder;

import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class IJKPlayerController implements IPlayerController, IJKPlayListener {
    protected static final String SP_PLAY_PROGRESS_KEY = "play_progress";
    protected String mStreamId;
    protected int mProtocol;
    protected int mStrategyType;
    protected IJKPlayer mPlayer;
    protected int mLiveTypeId;
    protected float mStartPos;
    protected boolean mNeedReplay;
    protected SurfaceHolder mHolder;
    /**
     * Filled only by addIJKPlayListener, so it holds no nulls and no entries that are equal to
     * each other; callbacks reach listeners in the order they were added.
     */
    private List<IJKPlayListener> mIJKPLayListeners;

    public IJKPlayerController(Context context, String stuName, String appId, String userId, String userName, int liveTypeId) {
        mLiveTypeId = liveTypeId;
        mPlayer = new IJKPlayer(stuName, appId, userId, userName);
        mIJKPLayListeners = new ArrayList<>();
    }

    public void initPlayer() {
        if (mPlayer != null) {
            // Registers this controller as the player's callback; it must run before startPlay, or
            // the listener fan-out methods below never fire.
            mPlayer.initPlayer(this);
            // A holder assigned before init is attached on every re-init, including those from
            // reTryPlay and changeMode.
            if (mHolder != null) {
                mPlayer.setSurfaceHolder(mHolder);
            }
        }
    }

    public void addIJKPlayListener(IJKPlayListener listener) {
        // contains() compares with equals, so adding the same listener twice leaves a single
        // entry.
        if (listener != null && !mIJKPLayListeners.contains(listener)) {
            mIJKPLayListeners.add(listener);
        }
    }

    public void setUserInfo(String roomId, String userId) {
        // Unlike most methods here, this one does not check mPlayer for null.
        mPlayer.setUserInfo(roomId, userId);
    }

    public void setLongConnectionInfo(String publicRoomId, String[] roomIds) {
        if (mPlayer != null) {
            mPlayer.setLongConnectionInfo(publicRoomId, roomIds);
        }
    }

    public void notifyPlayerMessage(String type, String content) {
        if (mPlayer != null) {
            mPlayer.notifyPlayerMessage(type, content);
        }
    }

    @Override
    public void startPlay(String streamId, int protocol, float startPos, int strategyType) {
        // The stream settings are stored before the null check so reTryPlay can replay this stream
        // even if playback never started.
        mStartPos = startPos;
        mStreamId = streamId;
        mProtocol = protocol;
        mStrategyType = strategyType;
        if (mPlayer != null) {
            // seekToAccurate is called before playPSVideo on every start, including the starts
            // made by reTryPlay and changeMode.
            mPlayer.seekToAccurate();
            mPlayer.playPSVideo(streamId, protocol, mLiveTypeId, startPos, strategyType);
        }
    }

    @Override
    public void pausePlay() {
        if (mPlayer != null) {
            mPlayer.pausePlay();
            // Clearing the flag stops onResume from restarting playback the user paused on
            // purpose.
            mNeedReplay = false;
        }
    }

    @Override
    public void reStartPlay() {
        if (mPlayer != null) {
            mPlayer.startPlay();
            // Only this method sets mNeedReplay, so onResume restarts playback only after an
            // earlier reStartPlay, not after startPlay alone.
            mNeedReplay = true;
        }
    }

    @Override
    public void reTryPlay() {
        stopPlay();
        initPlayer();
        // Replays the remembered stream from position 0, not from mStartPos.
        startPlay(mStreamId, mProtocol, 0, mStrategyType);
    }

    @Override
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stopPlay();
        }
    }

    @Override
    public void changeMode(String streamId, int protocol, float startPos, int strategyType) {
        // These fields are set again with the same values inside startPlay below.
        mStartPos = startPos;
        mStreamId = streamId;
        mProtocol = protocol;
        mStrategyType = strategyType;
        stopPlay();
        initPlayer();
        startPlay(streamId, protocol, startPos, strategyType);
    }

    @Override
    public void setVolume(float vol) {
        if (mPlayer != null) {
            mPlayer.setVolume(vol);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public IJKPlayer getPlayer() {
        return mPlayer;
    }

    public void onResume() {
        // 当前正在播放
        if (mNeedReplay) {
            // Restarts only if mNeedReplay is set, the player still exists and the player reports
            // needResume().
            if (!(mPlayer == null || !mPlayer.needResume())) {
                reStartPlay();
            }
        }
    }

    public void onPause(boolean isFinishing) {
        // Pauses only when the host is finishing, and leaves mNeedReplay as it was, unlike
        // pausePlay.
        if (isFinishing) {
            if (mPlayer != null) {
                mPlayer.pausePlay();
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Each callback below follows the same pattern: it forwards its arguments unchanged to
        // every registered listener and skips null entries.
        for (IJKPlayListener listener : mIJKPLayListeners) {
            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }
        }
    }

    @Override
    public void onOpenStart() {
        for (IJKPlayListener listener : mIJKPLayListeners) {
            if (listener != null) {
                listener.onOpenStart();
            }
        }
    }

    @Override
    public void onOpenSuccess() {
        for (IJKPlayListener listener : mIJKPLayListeners) {
            if (listener != null) {
                listener.onOpenSuccess();
            }
        }
    }

    @Override
    public void onOpenFailed(MediaErrorInfo errorinfo) {
        for (IJKPlayListener listener : mIJKPLayListeners) {
            if (listener != null) {
                listener.onOpenFailed(errorinfo);
            }
        }
    }

    @Override
    public void onPaused() {
        for (IJKPlayListener listener : mIJKPLayListeners) {
            if (listener != null) {
                listener.onPaused();
            }
        }
    }

    @Override
    public void onBufferStart() {
        for (IJKPlayListener listener : mIJKPLayListeners) {
            if (listener != null) {
                listener.onBufferStart();
            }
        }
    }

    @Override
    public void onBufferComplete() {
        for (IJKPlayListener listener : mIJKPLayListeners) {
            if (listener != null) {
                listener.onBufferComplete();
            }
        }
    }

    @Override
    public void onPlaybackComplete() {
        for (IJKPlayListener listener : mIJKPLayListeners) {
            if (listener != null) {
                listener.onPlaybackComplete();
            }
        }
    }

    @Override
    public void onCloseStart() {
        for (IJKPlayListener listener : mIJKPLayListeners) {
            if (listener != null) {
                listener.onCloseStart();
            }
        }
    }

    @Override
    public void onCloseComplete() {
        for (IJKPlayListener listener : mIJKPLayListeners) {
            if (listener != null) {
                listener.onCloseComplete();
            }
        }
    }

    @Override
    public void onPlaying(long currentPostion, long totalDuration) {
        for (IJKPlayListener listener : mIJKPLayListeners) {
            if (listener != null) {
                listener.onPlaying(currentPostion, totalDuration);
            }
        }
    }

    @Override
    public void onPlayError() {
        for (IJKPlayListener listener : mIJKPLayListeners) {
            if (listener != null) {
                listener.onPlayError();
            }
        }
    }

    @Override
    public void serverList(int ret, int cdnType, List<String> list) {
        for (IJKPlayListener listener : mIJKPLayListeners) {
            if (listener != null) {
                listener.serverList(ret, cdnType, list);
            }
        }
    }

    /**
     * Setting mPlayer to null makes later calls no-ops and makes isPlaying return false;
     * initPlayer cannot rebuild the player after this.
     */
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.destroyPlayer();
            mPlayer = null;
        }
    }

}
