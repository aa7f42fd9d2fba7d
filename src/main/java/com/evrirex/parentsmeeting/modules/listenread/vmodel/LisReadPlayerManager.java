package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Plays the audio of the listening-and-reading papers (rules, questions, answers) with ExoPlayer.
 * Each call gives the caller its own player, which the caller releases.
 */
public class LisReadPlayerManager {

    private static volatile LisReadPlayerManager mInstance;

    private LisReadPlayerManager() {
    }

    public static LisReadPlayerManager getmInstance() {
        if (mInstance == null) {
            synchronized (LisReadPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new LisReadPlayerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Prepares the audio at url from the given position (ms) and reports its states. The player
     * doesn't start until the caller sets playWhenReady.
     */
    public SimpleExoPlayer startWithSpeed(Context context, String url, long startPositionMs, final OnPlayCallback callback) {
        final SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context.getApplicationContext());
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (callback == null) {
                    return;
                }
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        callback.onIdle();
                        break;
                    case Player.STATE_READY:
                        callback.onReady(playWhenReady);
                        break;
                    case Player.STATE_ENDED:
                        callback.onCompletion(playWhenReady);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (callback != null) {
                    callback.onPlayError(error);
                }
            }
        });
        if (url != null && url.length() > 0) {
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context.getApplicationContext(), "listenread");
            MediaSource source = new ExtractorMediaSource.Factory(factory).createMediaSource(Uri.parse(url));
            player.prepare(source);
            if (startPositionMs > 0) {
                player.seekTo(startPositionMs);
            }
        }
        return player;
    }

    /** States of a player started by {@link #startWithSpeed}. */
    public interface OnPlayCallback {
        void onIdle();

        void onReady(boolean playWhenReady);

        void onPlayError(ExoPlaybackException e);

        void onCompletion(boolean playWhenReady);
    }
}
