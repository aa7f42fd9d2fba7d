/*
 * Builds a row of a play/pause icon and a seek bar and drives a lazily created MediaPlayer from
 * them. The first play() creates the player, sets its prepared, completion and error listeners and
 * prepares the URL asynchronously. onPrepared then starts playback and the progressTick loop,
 * which copies position and duration into the bar while playing. Later taps pause through
 * stopVoice() or resume the prepared player, and dragging the bar seeks. The prepared flag guards
 * the calls that need a prepared player, and relasePlayer() resets player, flag, icon and bar so
 * the next play() starts over.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * A play/pause button with a progress bar for the audio of one question. The player is made on the
 * first tap and lives until {@link #relasePlayer()}.
 */
public class PlayAndProViewLischo extends LinearLayout {

    private static final String TAG = "PlayAndProViewLischo";

    private final ImageView ivPlay;
    private final SeekBar seekBar;
    /**
     * Bound to the main looper so progressTick runs on the UI thread, where it may touch the seek
     * bar.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private String audioUrl;
    /**
     * Set only in onPrepared and cleared in relasePlayer(); start, seek and pause wait for it
     * because MediaPlayer rejects them before it is prepared.
     */
    private boolean prepared;
    private OnPlayListener onPlayListener;

    /**
     * Reschedules itself only while the player is playing, so pausing, completion or release ends
     * the loop without further cleanup.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                // The max is set on each tick in milliseconds, the same unit as the progress the
                // seek listener passes to seekTo.
                seekBar.setMax(mediaPlayer.getDuration());
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 200);
            }
        }
    };

    public PlayAndProViewLischo(Context context) {
        this(context, null);
    }

    public PlayAndProViewLischo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ivPlay = new ImageView(context);
        ivPlay.setImageResource(android.R.drawable.ic_media_play);
        ivPlay.setContentDescription("播放");
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        addView(ivPlay, new LayoutParams(size, size));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ivPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the player's real state, not the icon, so a tap while still
                // preparing goes to play() again, which then only sets the pause icon.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopVoice();
                } else {
                    play();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser filters out progressTick's own setProgress calls, which would otherwise
                // seek the player to where it already is.
                if (fromUser && mediaPlayer != null && prepared) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /** The audio to play. */
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    /** Starts (or resumes) playing. */
    public void play() {
        // Without a URL nothing happens, not even the listener call.
        if (audioUrl == null || audioUrl.length() == 0) {
            return;
        }
        // The listener is told before any player work, on every attempt with a URL, including
        // resumes.
        if (onPlayListener != null) {
            onPlayListener.onPlay(this);
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // prepared is set before start() so a later tap takes the resume or pause path
                    // instead of waiting.
                    prepared = true;
                    mp.start();
                    handler.post(progressTick);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player stays prepared after completion, so the next play() takes the
                    // prepared branch and start() plays again from the beginning.
                    ivPlay.setImageResource(android.R.drawable.ic_media_play);
                    seekBar.setProgress(0);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.w(TAG, "can't play " + audioUrl + " (" + what + ", " + extra + ")");
                    // Returning true marks the error handled, so MediaPlayer does not also call
                    // the completion listener on the released player.
                    relasePlayer();
                    return true;
                }
            });
            try {
                mediaPlayer.setDataSource(audioUrl);
                // prepareAsync returns at once; sound begins in onPrepared, so the pause icon set
                // below shows before playback.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.w(TAG, "can't play " + audioUrl, e);
                // On a bad source the player is dropped and the method returns before the icon
                // turns to pause.
                relasePlayer();
                return;
            }
        } else if (prepared) {
            mediaPlayer.start();
            handler.post(progressTick);
        }
        ivPlay.setImageResource(android.R.drawable.ic_media_pause);
    }

    /** Pauses playing. */
    public void stopVoice() {
        // pause() is only called while playing; the tick is removed in every case so no update
        // follows.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressTick);
        ivPlay.setImageResource(android.R.drawable.ic_media_play);
    }

    /** Frees the player; the next tap makes a new one. */
    public void relasePlayer() {
        // Removing the tick first keeps a queued run from touching the player being released.
        handler.removeCallbacks(progressTick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field is what makes the next play() build a new player.
            mediaPlayer = null;
        }
        prepared = false;
        ivPlay.setImageResource(android.R.drawable.ic_media_play);
        seekBar.setProgress(0);
    }

    /** The view is about to play. */
    public interface OnPlayListener {
        /**
         * Called with this view on each play() that has a URL, before playback starts or resumes.
         */
        void onPlay(PlayAndProViewLischo view);
    }
}
