package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * Plays short sounds (raw resources) with a {@link SoundPool}. A sound is loaded the first time
 * it is played and starts as soon as it is loaded; the helper keeps the stream of each sound so
 * that it can be stopped or its volume changed.
 */
public class SoundPoolHelper {
    private final Context mContext;
    private final SoundPool soundPool;
    /** Sound id by resource id. */
    private final SparseIntArray soundIds = new SparseIntArray();
    /** Stream id by resource id (0: not playing). */
    private final SparseIntArray streamIds = new SparseIntArray();
    /** Plays waiting for their sound to load, by sound id. */
    private final SparseArray<PendingPlay> pending = new SparseArray<>();
    private boolean released;

    private static class PendingPlay {
        final int resId;
        final float volume;
        final boolean loop;

        PendingPlay(int resId, float volume, boolean loop) {
            this.resId = resId;
            this.volume = volume;
            this.loop = loop;
        }
    }

    /**
     * @param maxStreams how many sounds may play at once
     * @param streamType the audio stream (AudioManager.STREAM_*), 0 for the voice call stream
     */
    public SoundPoolHelper(Context context, int maxStreams, int streamType) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int usage = streamType == AudioManager.STREAM_VOICE_CALL ? AudioAttributes.USAGE_VOICE_COMMUNICATION
                : AudioAttributes.USAGE_MEDIA;
        soundPool = new SoundPool.Builder()
                .setMaxStreams(Math.max(1, maxStreams))
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(usage)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                PendingPlay play = pending.get(sampleId);
                pending.remove(sampleId);
                if (play != null && status == 0 && !released) {
                    start(play.resId, sampleId, play.volume, play.loop);
                }
            }
        });
    }

    /** Plays the raw resource at the volume (0..1), looping when asked. */
    public synchronized void playMusic(int resId, float volume, boolean loop) {
        if (released) {
            return;
        }
        int soundId = soundIds.get(resId, 0);
        if (soundId == 0) {
            soundId = soundPool.load(mContext, resId, 1);
            soundIds.put(resId, soundId);
            pending.put(soundId, new PendingPlay(resId, volume, loop));
            return;
        }
        if (pending.get(soundId) != null) {
            pending.put(soundId, new PendingPlay(resId, volume, loop));
            return;
        }
        start(resId, soundId, volume, loop);
    }

    private synchronized void start(int resId, int soundId, float volume, boolean loop) {
        int oldStreamId = streamIds.get(resId, 0);
        if (oldStreamId != 0) {
            soundPool.stop(oldStreamId);
        }
        int streamId = soundPool.play(soundId, volume, volume, 1, loop ? -1 : 0, 1f);
        streamIds.put(resId, streamId);
    }

    /** Stops the sound of the resource (and a play still waiting for it to load). */
    public synchronized void stopMusic(int resId) {
        int soundId = soundIds.get(resId, 0);
        if (soundId != 0) {
            pending.remove(soundId);
        }
        int streamId = streamIds.get(resId, 0);
        if (streamId != 0) {
            soundPool.stop(streamId);
            streamIds.delete(resId);
        }
    }

    /** Changes the volume (0..1) of the sound playing for the resource. */
    public synchronized void setVolume(int resId, float volume) {
        int streamId = streamIds.get(resId, 0);
        if (streamId != 0) {
            soundPool.setVolume(streamId, volume, volume);
        }
    }

    public synchronized void release() {
        released = true;
        pending.clear();
        streamIds.clear();
        soundIds.clear();
        soundPool.release();
    }
}
