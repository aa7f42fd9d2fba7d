package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

/**
 * Plays short raw sound effects through a SoundPool. A sound is loaded the first time it is
 * played and starts as soon as it is loaded; each one is addressed by its raw resource id.
 */
public class SoundPoolHelper {
    private final Context mContext;
    private final SoundPool mSoundPool;
    /** raw id -> sound id */
    private final SparseIntArray mSoundIds = new SparseIntArray();
    /** raw id -> stream id of the last play */
    private final SparseIntArray mStreamIds = new SparseIntArray();
    /** sound id -> loaded */
    private final SparseBooleanArray mLoaded = new SparseBooleanArray();
    /** sound id -> play waiting for the load */
    private final SparseArray<PendingPlay> mPending = new SparseArray<>();
    private boolean mReleased;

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
     * @param streamType an AudioManager stream type, e.g. {@link AudioManager#STREAM_MUSIC}
     */
    public SoundPoolHelper(Context context, int maxStreams, int streamType) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setLegacyStreamType(streamType)
                .build();
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(Math.max(1, maxStreams))
                .setAudioAttributes(attributes)
                .build();
        mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            if (status != 0) {
                mPending.remove(sampleId);
                return;
            }
            mLoaded.put(sampleId, true);
            PendingPlay pending = mPending.get(sampleId);
            if (pending != null) {
                mPending.remove(sampleId);
                play(pending.resId, sampleId, pending.volume, pending.loop);
            }
        });
    }

    /** Plays a raw sound; volume 0..1, loop repeats it until {@link #stopMusic}. */
    public void playMusic(int resId, float volume, boolean loop) {
        if (mReleased) {
            return;
        }
        int soundId = mSoundIds.get(resId, 0);
        if (soundId == 0) {
            soundId = mSoundPool.load(mContext, resId, 1);
            mSoundIds.put(resId, soundId);
        }
        if (mLoaded.get(soundId)) {
            play(resId, soundId, volume, loop);
        } else {
            mPending.put(soundId, new PendingPlay(resId, volume, loop));
        }
    }

    private void play(int resId, int soundId, float volume, boolean loop) {
        if (mReleased) {
            return;
        }
        int oldStreamId = mStreamIds.get(resId, 0);
        if (oldStreamId != 0) {
            mSoundPool.stop(oldStreamId);
        }
        int streamId = mSoundPool.play(soundId, volume, volume, 1, loop ? -1 : 0, 1f);
        mStreamIds.put(resId, streamId);
    }

    public void stopMusic(int resId) {
        int soundId = mSoundIds.get(resId, 0);
        if (soundId != 0) {
            mPending.remove(soundId);
        }
        int streamId = mStreamIds.get(resId, 0);
        if (streamId != 0) {
            mSoundPool.stop(streamId);
            mStreamIds.delete(resId);
        }
    }

    /** Sets the volume (0..1) of the sound that plays now. */
    public void setVolume(int resId, float volume) {
        int streamId = mStreamIds.get(resId, 0);
        if (streamId != 0) {
            mSoundPool.setVolume(streamId, volume, volume);
        }
    }

    public void release() {
        mReleased = true;
        mPending.clear();
        mStreamIds.clear();
        mSoundIds.clear();
        mLoaded.clear();
        mSoundPool.release();
    }
}
