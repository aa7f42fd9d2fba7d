package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import android.app.Fragment;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.module.videoplayer.media.IjkAudioListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A (platform) fragment, as the live pages host it in their own fragment, that owns the room's video player ({@link PlayerService}): it starts, pauses and
 * releases it with the fragment, keeps the volume (and a mute mode that overrides it), records
 * the last error and hands the decoded audio to the registered listeners. The player draws on the
 * page's video view ({@code vv_course_video_video}); placed in a page that holds none, the fragment
 * is that view, under the page's other layers.
 */
public class BasePlayerFragment extends Fragment implements LiveMediaController.MediaPlayerControl {
    private static final AtomicLong PLAYER_IDS = new AtomicLong();

    protected PlayerService vPlayer;
    protected MediaErrorInfo mediaErrorInfo;
    private final long videoPlayerId = PLAYER_IDS.incrementAndGet();
    private final List<IjkAudioListener> audioListeners = new CopyOnWriteArrayList<>();
    private VPlayerCallBack.VPlayerListener playerListener;
    private boolean muteMode;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    /** Forwards the player's events and records its failures. */
    private final VPlayerCallBack.VPlayerListener wrapListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onOpenSuccess() {
            mediaErrorInfo = null;
            applyVolume();
            if (playerListener != null) {
                playerListener.onOpenSuccess();
            }
        }

        @Override
        public void onOpenFailed(int what, int extra) {
            mediaErrorInfo = new MediaErrorInfo(what, extra, "open failed");
            if (playerListener != null) {
                playerListener.onOpenFailed(what, extra);
            }
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
            if (playerListener != null) {
                playerListener.onPlaying(currentPosition, duration);
            }
        }

        @Override
        public void onPlaybackComplete() {
            if (playerListener != null) {
                playerListener.onPlaybackComplete();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (playerListener != null) {
                playerListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onPlayError() {
            if (mediaErrorInfo == null) {
                mediaErrorInfo = new MediaErrorInfo(0, 0, "play error");
            }
            if (playerListener != null) {
                playerListener.onPlayError();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null || pageVideo(container.getRootView()) != null) {
            return null;
        }
        LiveVideoView video = new LiveVideoView(inflater.getContext());
        video.setId(R.id.vv_course_video_video);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        video.setLayoutParams(lp);
        return video;
    }

    /** Hands the page's video surface to the player while it exists. */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VideoView video = pageVideo(getParentFragment() != null ? getParentFragment().getView() : getView());
        if (video != null) {
            video.initialize(getActivity(), new VideoView.SurfaceCallback() {
                @Override
                public void onSurfaceCreated(SurfaceHolder holder) {
                    if (vPlayer != null) {
                        vPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void onSurfaceDestroyed(SurfaceHolder holder) {
                    if (vPlayer != null) {
                        vPlayer.releaseSurface();
                    }
                }
            }, false);
        }
    }

    private static VideoView pageVideo(View page) {
        View video = page != null ? page.findViewById(R.id.vv_course_video_video) : null;
        return video instanceof VideoView ? (VideoView) video : null;
    }

    /** Creates the player once; subclasses may call it earlier. */
    protected void createPlayer() {
        if (vPlayer == null && getActivity() != null) {
            vPlayer = new PlayerService(getActivity(), true);
            vPlayer.onCreate();
            vPlayer.setVPlayerListener(wrapListener);
        }
    }

    public PlayerService getPlayer() {
        return vPlayer;
    }

    public void setPlayerListener(VPlayerCallBack.VPlayerListener listener) {
        this.playerListener = listener;
    }

    /** Plays a file or an url from the position (seconds). */
    public void playFile(String path, int startSeconds) {
        createPlayer();
        if (vPlayer != null) {
            try {
                vPlayer.playFile(path, startSeconds);
            } catch (java.io.IOException e) {
                android.util.Log.e("BasePlayerFragment", "playFile " + path, e);
                wrapListener.onOpenFailed(0, 0);
            }
        }
    }

    public void start() {
        if (vPlayer != null) {
            vPlayer.start();
        }
    }

    public void pause() {
        if (vPlayer != null) {
            vPlayer.pause();
        }
    }

    /**
     * The controller's back (its back button, the back key): the room goes back as the user's back
     * does; the page stops the player as it closes.
     */
    @Override
    public void stop() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public boolean isPlayInitialized() {
        return vPlayer != null && vPlayer.isInitialized();
    }

    /** The controller's bars were shown or hidden; nothing to do for the player itself. */
    @Override
    public void onTitleShow(boolean isShow) {
    }

    public void stopPlayer() {
        if (vPlayer != null) {
            vPlayer.stop();
        }
    }

    public void seekTo(long positionMs) {
        if (vPlayer != null) {
            vPlayer.seekTo(positionMs);
        }
    }

    public long getCurrentPosition() {
        return vPlayer != null ? vPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return vPlayer != null ? vPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return vPlayer != null && vPlayer.isPlaying();
    }

    /** The id that tells this player from the room's other players. */
    public long getVideoPlayerId() {
        return videoPlayerId;
    }

    public MediaErrorInfo getMediaErrorInfo() {
        return mediaErrorInfo;
    }

    // ---------------------------------------------------------------- volume

    public void setVolume(float left, float right) {
        setVolume(left, right, null);
    }

    /** Keeps the volume and applies it unless the player is muted; the listener is told. */
    public boolean setVolume(float left, float right, SetVolumeListener listener) {
        this.leftVolume = left;
        this.rightVolume = right;
        boolean applied = applyVolume();
        if (listener != null) {
            listener.onSuccess(applied);
        }
        return applied;
    }

    private boolean applyVolume() {
        if (vPlayer == null) {
            return false;
        }
        if (muteMode) {
            vPlayer.setVolume(0f, 0f);
        } else {
            vPlayer.setVolume(leftVolume, rightVolume);
        }
        return true;
    }

    /** Mute mode silences the player whatever volume is set, until it is turned off. */
    public void setMuteMode(boolean muteMode) {
        this.muteMode = muteMode;
        applyVolume();
    }

    public boolean isMuteMode() {
        return muteMode;
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }

    // ---------------------------------------------------------------- audio

    public void addPlayerAudioListener(IjkAudioListener listener) {
        if (listener != null && !audioListeners.contains(listener)) {
            audioListeners.add(listener);
        }
    }

    public void removePlayerAudioListener(IjkAudioListener listener) {
        audioListeners.remove(listener);
    }

    /** Hands a block of decoded audio to the listeners (called by the player's audio output). */
    public void dispatchPCM(byte[] data, int sampleRate, int channelCount, int quality) {
        for (IjkAudioListener listener : audioListeners) {
            listener.onPCM(data, sampleRate, channelCount, quality);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        audioListeners.clear();
        if (vPlayer != null) {
            vPlayer.release();
            vPlayer.onDestroy();
            vPlayer = null;
        }
    }
}
