package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * A SoundPool for the sound effects of one view. A {@link SoundPlayTask} names a raw sound, its
 * volume and whether it loops; {@link #play} loads it if needed and plays it once loaded.
 */
public class LiveSoundPool {
    private final SoundPool soundPool;
    /** raw id -> sound id */
    private final Map<Integer, Integer> soundIds = new HashMap<>();
    /** sound id -> task waiting for the load */
    private final Map<Integer, SoundPlayTask> pending = new HashMap<>();
    private final Map<Integer, Boolean> loaded = new HashMap<>();
    private boolean released;

    /** One sound to play. */
    public static class SoundPlayTask {
        private final int resId;
        private final float volume;
        private final boolean loop;
        private int streamId;

        public SoundPlayTask(int resId, float volume, boolean loop) {
            this.resId = resId;
            this.volume = volume;
            this.loop = loop;
        }

        public int getResId() {
            return resId;
        }

        public float getVolume() {
            return volume;
        }

        public boolean isLoop() {
            return loop;
        }
    }

    private LiveSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            loaded.put(sampleId, status == 0);
            SoundPlayTask task = pending.remove(sampleId);
            if (task != null && status == 0) {
                start(sampleId, task);
            }
        });
    }

    public static LiveSoundPool createSoundPool() {
        return new LiveSoundPool();
    }

    /** Plays the task's sound in the pool (loading it first if needed). */
    public static void play(Context context, LiveSoundPool pool, SoundPlayTask task) {
        if (context == null || pool == null || task == null || pool.released) {
            return;
        }
        Integer soundId = pool.soundIds.get(task.resId);
        if (soundId == null) {
            soundId = pool.soundPool.load(context.getApplicationContext(), task.resId, 1);
            pool.soundIds.put(task.resId, soundId);
        }
        if (Boolean.TRUE.equals(pool.loaded.get(soundId))) {
            pool.start(soundId, task);
        } else {
            pool.pending.put(soundId, task);
        }
    }

    private void start(int soundId, SoundPlayTask task) {
        if (released) {
            return;
        }
        task.streamId = soundPool.play(soundId, task.volume, task.volume, 1, task.loop ? -1 : 0, 1f);
    }

    /** Stops the task's sound, or keeps it from starting if it is still loading. */
    public void stop(SoundPlayTask task) {
        if (task == null) {
            return;
        }
        Integer soundId = soundIds.get(task.resId);
        if (soundId != null) {
            pending.remove(soundId);
        }
        if (task.streamId != 0) {
            soundPool.stop(task.streamId);
            task.streamId = 0;
        }
    }

    public void release() {
        released = true;
        pending.clear();
        soundPool.release();
    }
}
