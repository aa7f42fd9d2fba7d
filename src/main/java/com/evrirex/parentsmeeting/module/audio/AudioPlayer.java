package com.evrirex.parentsmeeting.module.audio;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/** Simple shared player for short sounds. */
public class AudioPlayer {

    private static MediaPlayer sPlayer;

    /** Plays a local file or URL, replacing the sound being played. */
    public static synchronized void audioPlayerControl(String path, MediaPlayer.OnCompletionListener listener) {
        releaseAudioPlayer(null);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(listener);
            player.prepare();
            player.start();
            sPlayer = player;
        } catch (IOException | RuntimeException e) {
            Log.e("AudioPlayer", "play " + path, e);
            player.release();
        }
    }

    /** Stops and frees the shared player. */
    public static synchronized void releaseAudioPlayer(Object context) {
        if (sPlayer != null) {
            try {
                sPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            sPlayer.release();
            sPlayer = null;
        }
    }
}
