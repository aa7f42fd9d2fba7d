/*
 * Static registries of open AudioTrack and SoundPool objects, all guarded by the class lock.
 * Adding ignores null and duplicates, removing an absent object does nothing, and each change logs
 * the new size. uploadLog adds both counts to the caller's map and sends it as an analytics debug
 * event.
 */
package com.evrirex.common.audio;

import android.media.AudioTrack;
import android.media.SoundPool;
import android.util.Log;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of the audio tracks and sound pools the app has open, so that leaks can be seen in
 * the logs; each log line carries the current counts.
 */
public class XesAudioTrackList {

    private static final String TAG = "XesAudioTrackList";
    private static final String EVENT_ID = "xes_audio_track_list";

    /**
     * The lists hold strong references, so each object stays referenced until it is removed.
     */
    private static final List<AudioTrack> sAudioTracks = new ArrayList<>();
    private static final List<SoundPool> sSoundPools = new ArrayList<>();

    public static synchronized void addAudioTrack(AudioTrack audioTrack) {
        // The contains check keeps each object in the list once; adding the same track twice
        // leaves the size at 1.
        if (audioTrack != null && !sAudioTracks.contains(audioTrack)) {
            sAudioTracks.add(audioTrack);
        }
        Log.d(TAG, "addAudioTrack:size=" + sAudioTracks.size());
    }

    public static synchronized void removeAudioTrack(AudioTrack audioTrack) {
        sAudioTracks.remove(audioTrack);
        Log.d(TAG, "removeAudioTrack:size=" + sAudioTracks.size());
    }

    public static synchronized void addSoundPool(SoundPool soundPool) {
        if (soundPool != null && !sSoundPools.contains(soundPool)) {
            sSoundPools.add(soundPool);
        }
        Log.d(TAG, "addSoundPool:size=" + sSoundPools.size());
    }

    public static synchronized void removeSoundPool(SoundPool soundPool) {
        sSoundPools.remove(soundPool);
        Log.d(TAG, "removeSoundPool:size=" + sSoundPools.size());
    }

    public static synchronized int getAudioTrackCount() {
        return sAudioTracks.size();
    }

    public static synchronized int getSoundPoolCount() {
        return sSoundPools.size();
    }

    /**
     * Sends an audio log record with the current track and pool counts added.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void uploadLog(Map data) {
        // uploadLog is not synchronized: each count is read under the lock separately, so the two
        // counts may be taken at different moments.
        if (data == null) {
            return;
        }
        // Writes into the caller's map, as strings; existing "audioTrackCount" or "soundPoolCount"
        // entries are replaced.
        data.put("audioTrackCount", String.valueOf(getAudioTrackCount()));
        data.put("soundPoolCount", String.valueOf(getSoundPoolCount()));
        // Any Throwable from the analytics call is logged and kept from reaching the caller.
        try {
            UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), EVENT_ID, data);
        } catch (Throwable e) {
            Log.e(TAG, "uploadLog", e);
        }
    }
}
