package com.evrirex.parentsmeeting.modules.livevideo.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video part of a live room: picks the stream of the room's current line, plays it in the
 * page's {@link LivePlayerFragment}, counts the play time and passes the player's events to the
 * registered listeners (it is the room's {@link VPlayerListenerReg}).
 */
public class LiveVideoBll implements VPlayerListenerReg {
    private static final String TAG = "LiveVideoBll";
    private final Activity activity;
    private final LogToFile mLogtf;
    private final List<VPlayerCallBack.VPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private LivePlayerFragment videoFragment;
    private LiveGetInfo mGetInfo;
    private String mode;
    /** Index of the line (stream server) in use. */
    private int currentLine;
    private boolean isPlay;
    private boolean openSuccess;
    /** Start (ms) of the play time being counted, 0 while none is. */
    private long playStartTime;
    /** Play time (ms) counted so far. */
    private long playDuration;
    /** Kind of the player that opened last ("rtmp", "rtc"...). */
    private String livePlayType = "rtmp";

    /** Forwards the player's events to the listeners and keeps the play state. */
    private final VPlayerCallBack.VPlayerListener playerListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onOpenStart() {
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onOpenStart();
            }
        }

        @Override
        public void onOpenSuccess() {
            notifyOpenSuccess("rtmp");
        }

        @Override
        public void onOpenFailed(int what, int extra) {
            notifyOpenFail(what, extra);
        }

        @Override
        public void onBufferStart() {
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onBufferComplete();
            }
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onPlaying(currentPosition, duration);
            }
        }

        @Override
        public void onPlaybackComplete() {
            stopPlayDuration();
            isPlay = false;
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onPlaybackComplete();
            }
        }

        @Override
        public void onPlayError() {
            stopPlayDuration();
            isPlay = false;
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onPlayError();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onVideoSizeChanged(width, height);
            }
        }
    };

    public LiveVideoBll(Activity activity, LivePlayerFragment videoFragment) {
        this.activity = activity;
        this.videoFragment = videoFragment;
        this.mLogtf = new LogToFile(activity, TAG);
        if (videoFragment != null) {
            videoFragment.setPlayerListener(playerListener);
        }
        ProxUtil.getProxUtil().put(activity, VPlayerListenerReg.class, this);
        ProxUtil.getProxUtil().put(activity, LiveVideoBll.class, this);
    }

    public void setVideoFragment(LivePlayerFragment videoFragment) {
        this.videoFragment = videoFragment;
        if (videoFragment != null) {
            videoFragment.setPlayerListener(playerListener);
        }
    }

    public LivePlayerFragment getVideoFragment() {
        return videoFragment;
    }

    public PlayerService getPlayer() {
        return videoFragment != null ? videoFragment.getPlayer() : null;
    }

    /** The room information arrived or changed. */
    public void updateLiveInfo(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
        if (getInfo != null && getInfo.getLiveTopic() != null) {
            this.mode = getInfo.getLiveTopic().getMode();
        }
    }

    public void onLiveInit(LiveGetInfo getInfo) {
        updateLiveInfo(getInfo);
    }

    public LiveGetInfo getGetInfo() {
        return mGetInfo;
    }

    /**
     * Gets the stream of the current line for the mode and plays it; asked again while a stream
     * plays (切换线路), it moves to the next line, and round to the first.
     *
     * @param modechange whether the room's mode changed (the listeners are told)
     */
    public void liveGetPlayServer(String mode, boolean modechange) {
        if (!TextUtils.isEmpty(mode)) {
            this.mode = mode;
        }
        String[] urls = getLineUrls();
        if (isPlay && !modechange && urls.length > 0) {
            currentLine = (currentLine + 1) % urls.length;
        }
        for (VPlayerCallBack.VPlayerListener l : listeners) {
            l.getPSServerList(currentLine, urls.length, modechange);
        }
        playCurrentLine();
    }

    /** The number of lines the room offers. */
    public int getLineCount() {
        return getLineUrls().length;
    }

    public int getCurrentLine() {
        return currentLine;
    }

    /** Switches to the line (index into the room's stream servers) and plays it. */
    public void changeLine(int pos) {
        String[] urls = getLineUrls();
        if (pos < 0 || pos >= urls.length) {
            mLogtf.d("changeLine:pos=" + pos + ",lines=" + urls.length);
            return;
        }
        currentLine = pos;
        playCurrentLine();
    }

    /** Plays the current line again (after an error, a mode change or a resume). */
    public void psRePlay(boolean modechange) {
        mLogtf.d("psRePlay:modechange=" + modechange + ",mode=" + mode);
        playCurrentLine();
    }

    private String[] getLineUrls() {
        if (mGetInfo == null) {
            return new String[0];
        }
        String[] urls = mGetInfo.getRtmpUrls();
        if (urls != null && urls.length > 0) {
            return urls;
        }
        String url = mGetInfo.getRtmpUrl();
        return TextUtils.isEmpty(url) ? new String[0] : new String[]{url};
    }

    /** The stream url of the current line: the server plus the room's channel. */
    public String getPlayUrl() {
        String[] urls = getLineUrls();
        if (urls.length == 0) {
            return null;
        }
        if (currentLine >= urls.length) {
            currentLine = 0;
        }
        String url = urls[currentLine];
        String channel = mGetInfo.getChannelname();
        if (!TextUtils.isEmpty(channel) && !url.contains(channel)) {
            url = url.endsWith("/") ? url + channel : url + "/" + channel;
        }
        return url;
    }

    private void playCurrentLine() {
        String url = getPlayUrl();
        if (url == null || videoFragment == null) {
            mLogtf.d("playCurrentLine:url=" + url + ",fragment=" + videoFragment);
            if (url == null) {
                // no stream to open: the failure comes later, as the player reports an unopenable one
                new Handler(Looper.getMainLooper()).post(
                        () -> notifyOpenFail(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
            }
            return;
        }
        if (!videoFragment.isPlayerEnable()) {
            return;
        }
        stopPlayDuration();
        openSuccess = false;
        playerListener.onOpenStart();
        videoFragment.playFile(url, 0);
        isPlay = true;
    }

    /** The player (of any kind, "rtmp" or "rtc") opened: the play time starts counting. */
    public void notifyOpenSuccess(String playType) {
        livePlayType = playType;
        openSuccess = true;
        isPlay = true;
        playStartTime = System.currentTimeMillis();
        for (VPlayerCallBack.VPlayerListener l : listeners) {
            l.onOpenSuccess();
        }
    }

    /** The player failed to open. */
    public void notifyOpenFail(int what, int extra) {
        openSuccess = false;
        isPlay = false;
        stopPlayDuration();
        mLogtf.d("notifyOpenFail:" + what + "," + extra + ",type=" + livePlayType);
        for (VPlayerCallBack.VPlayerListener l : listeners) {
            l.onOpenFailed(what, extra);
        }
    }

    /** Stops counting the play time (the player stops or pauses). */
    public void stopPlayDuration() {
        if (playStartTime != 0) {
            playDuration += System.currentTimeMillis() - playStartTime;
            playStartTime = 0;
        }
    }

    /** Play time (ms) so far, with the running part. */
    public long getPlayDuration() {
        long running = playStartTime != 0 ? System.currentTimeMillis() - playStartTime : 0;
        return playDuration + running;
    }

    public boolean isOpenSuccess() {
        return openSuccess;
    }

    public String getLivePlayType() {
        return livePlayType;
    }

    @Override
    public void addVPlayerListener(VPlayerCallBack.VPlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeVPlayerListener(VPlayerCallBack.VPlayerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void playVideoWithViewVisible() {
        if (!isPlay) {
            psRePlay(false);
        }
    }

    @Override
    public void releaseWithViewGone() {
        stopPlayDuration();
        if (videoFragment != null) {
            videoFragment.stopPlayer();
        }
        isPlay = false;
    }

    @Override
    public boolean isPlay() {
        return isPlay;
    }

    public void onDestroy() {
        stopPlayDuration();
        listeners.clear();
        ProxUtil.getProxUtil().remove(activity, VPlayerListenerReg.class);
        ProxUtil.getProxUtil().remove(activity, LiveVideoBll.class);
    }
}
