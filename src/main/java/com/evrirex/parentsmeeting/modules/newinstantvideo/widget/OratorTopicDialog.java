/*
 * Shows a plan's topic and lets the user play the sample audio from its URL. showDialog fills in
 * the texts and the image, and it reveals a play/stop button only when an audio URL is given. That
 * button toggles depending on whether a MediaPlayer currently exists. Only one player exists at a
 * time. It is released on completion, on an error, on a stop tap and when the dialog is dismissed,
 * and each of these restores the play label.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;

import java.io.IOException;

/**
 * The topic of a speaking plan: title, unit, description and picture, with its sample audio that
 * can be played and stopped.
 */
public class OratorTopicDialog extends OratorContentDialog {
    private static final String TAG = "OratorTopicDialog";

    /**
     * Non-null from the start of preparing until a release; its presence is what the button's
     * toggle checks.
     */
    private MediaPlayer player;
    private String audioUrl;

    public OratorTopicDialog(Context context, Application application) {
        super(context, application);
        button(tvPositive, context.getString(R.string.orator_topic_known), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        // Stops the audio however the dialog is dismissed, so playback does not outlive the
        // dialog.
        setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                stopAudio();
            }
        });
    }

    public void showDialog(boolean isActive, String title, String plan, String description, String imgUrl,
                           String audioUrl) {
        show(tvTitle, title);
        // Activity plans get a prefix string placed before the plan text.
        show(tvSubtitle, isActive ? mContext.getString(R.string.orator_topic_active_prefix) + plan : plan);
        show(tvText, description);
        if (TextUtils.isEmpty(imgUrl)) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext).load(imgUrl).into(ivImage);
        }
        // Stored for playAudio, which reads it later when the button is tapped.
        this.audioUrl = audioUrl;
        if (TextUtils.isEmpty(audioUrl)) {
            tvNegative.setVisibility(View.GONE);
        } else {
            button(tvNegative, mContext.getString(R.string.orator_topic_play), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        stopAudio();
                    } else {
                        playAudio();
                    }
                }
            });
        }
        showDialog();
    }

    private void playAudio() {
        // Releases any earlier player first so two players never overlap.
        stopAudio();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        try {
            player.setDataSource(audioUrl);
            // prepareAsync returns immediately, so playback starts only in this callback once the
            // source is ready.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio();
                }
            });
            player.prepareAsync();
            // The label switches to stop as soon as preparing begins, so a tap during buffering
            // already releases the player.
            tvNegative.setText(R.string.orator_topic_stop);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "play " + audioUrl, e);
            stopAudio();
        }
    }

    private void stopAudio() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (tvNegative != null) {
            tvNegative.setText(R.string.orator_topic_play);
        }
    }
}
