package com.evrirex.parentsmeeting.modules.livevideo.video;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the video of an older playback room: opens the playback's video in the room's player
 * fragment from the position where the pupil left it, keeps that position (per video, in the
 * preferences), and tells the room's player listeners what the player does.
 */
public class LiveBackVideoBll {
    private static final String TAG = "LiveBackVideoBll";
    static final String PREFS = "live_back_position";

    private final Activity activity;
    /** A downloaded playback plays from the device's storage. */
    private final boolean islocal;
    private VideoLivePlayBackEntity videoEntity;
    private String sectionName;
    private LiveBackPlayerFragment liveBackPlayVideoFragment;
    private PlayerService vPlayer;
    private int videoPlayStatus;
    private long currentPosition;
    private long duration;
    private boolean paused;
    private boolean completed;
    private String mode;
    private int netWorkType = -1;
    private final CopyOnWriteArrayList<VPlayerCallBack.VPlayerListener> listeners = new CopyOnWriteArrayList<>();

    private final VPlayerCallBack.VPlayerListener playListener = new VPlayerCallBack.VPlayerListener() {
        @Override
        public void getPSServerList(int cur, int total, boolean modeChange) {
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.getPSServerList(cur, total, modeChange);
            }
        }

        @Override
        public void onOpenStart() {
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onOpenStart();
            }
        }

        @Override
        public void onOpenSuccess() {
            if (paused && vPlayer != null) {
                vPlayer.pause();
            }
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onOpenSuccess();
            }
        }

        @Override
        public void onOpenFailed(int what, int extra) {
            if (currentPosition > 0) {
                savePosition(currentPosition);
            }
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onOpenFailed(what, extra);
            }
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
        public void onDownloadRateChanged(int kbPerSec) {
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onDownloadRateChanged(kbPerSec);
            }
        }

        @Override
        public void onPlaying(long position, long total) {
            currentPosition = position;
            completed = false;
            duration = total;
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onPlaying(position, total);
            }
        }

        @Override
        public void onSeekComplete() {
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onSeekComplete();
            }
        }

        @Override
        public void onPlaybackComplete() {
            // Played to the end: the next visit starts from the beginning.
            completed = true;
            savePosition(0);
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onPlaybackComplete();
            }
        }

        @Override
        public void onPlayError() {
            if (currentPosition > 0) {
                savePosition(currentPosition);
            }
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onPlayError();
            }
        }

        @Override
        public void onHWRenderFailed() {
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onHWRenderFailed();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onCloseStart() {
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onCloseStart();
            }
        }

        @Override
        public void onCloseComplete() {
            for (VPlayerCallBack.VPlayerListener l : listeners) {
                l.onCloseComplete();
            }
        }
    };

    public LiveBackVideoBll(Activity activity, boolean islocal) {
        this.activity = activity;
        this.islocal = islocal;
    }

    public void setVideoEntity(VideoLivePlayBackEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setLiveBackPlayVideoFragment(LiveBackPlayerFragment fragment) {
        this.liveBackPlayVideoFragment = fragment;
    }

    public void setvPlayer(PlayerService vPlayer) {
        this.vPlayer = vPlayer;
    }

    /** Adds a listener of the player, told after this one. */
    public void addVPlayerListener(VPlayerCallBack.VPlayerListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /** The listener the room gives its player: it keeps the position and tells the others. */
    public VPlayerCallBack.VPlayerListener getPlayListener() {
        return playListener;
    }

    /**
     * Opens the playback's video from the kept position.
     *
     * @param videoPlayStatus which of the playback's streams is shown (teacher video on/off, record...)
     */
    public void playNewVideo(int videoPlayStatus) {
        this.videoPlayStatus = videoPlayStatus;
        completed = false;
        if (videoEntity == null || liveBackPlayVideoFragment == null) {
            Log.w(TAG, "playNewVideo: no video or player");
            return;
        }
        String path = videoEntity.getVideoPath();
        if (TextUtils.isEmpty(path)) {
            Log.w(TAG, "playNewVideo: empty path, local=" + islocal);
            return;
        }
        liveBackPlayVideoFragment.playFile(path, (int) (getStartPosition() / 1000));
    }

    public int getVideoPlayStatus() {
        return videoPlayStatus;
    }

    public void onResume() {
        if (paused && vPlayer != null && vPlayer.isInitialized()) {
            vPlayer.start();
        }
        paused = false;
    }

    /** The page went to the background: the player pauses and the position is kept. */
    public void onPause(int reason) {
        paused = true;
        if (vPlayer != null && vPlayer.isInitialized()) {
            currentPosition = vPlayer.getCurrentPosition();
            vPlayer.pause();
        }
        savePosition(completed ? 0 : currentPosition);
    }

    public void seekTo(long position) {
        currentPosition = position;
        completed = false;
        if (vPlayer != null && vPlayer.isInitialized()) {
            vPlayer.seekTo(position);
        }
    }

    /** The room's mode changed (class/training): the playback goes on from where it is. */
    public void onModeChange(String oldMode, String newMode, String reason) {
        this.mode = newMode;
    }

    public String getMode() {
        return mode;
    }

    /** The network changed (type of NetWorkHelper); a player that failed on it is opened again. */
    public void onNetWorkChange(int netWorkType) {
        int old = this.netWorkType;
        this.netWorkType = netWorkType;
        if (old == 0 && netWorkType != 0 && vPlayer != null && !vPlayer.isInitialized()) {
            playNewVideo(videoPlayStatus);
        }
    }

    /** Keeps the position (ms) of the playback's video. */
    public void savePosition(long position) {
        String key = key();
        if (activity == null || key == null) {
            return;
        }
        prefs().edit().putLong(key, position).apply();
    }

    /** The position (ms) to open the video at: the kept one, else the playback's own offset. */
    public long getStartPosition() {
        String key = key();
        if (activity == null || key == null) {
            return 0;
        }
        return prefs().getLong(key, 0);
    }

    public long getDuration() {
        return duration;
    }

    public void onDestroy() {
        if (!completed && vPlayer != null && vPlayer.isInitialized()) {
            savePosition(vPlayer.getCurrentPosition());
        }
        listeners.clear();
        liveBackPlayVideoFragment = null;
    }

    private String key() {
        return videoEntity != null ? videoEntity.getVideoCacheKey() : null;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
