package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * Plays decoded 16-bit PCM through a streaming {@link AudioTrack}.
 */
public class MyAudioTrack {
    private static final String TAG = "MyAudioTrack";
    private final int sampleRate;
    /** The channel mask, for example {@link AudioFormat#CHANNEL_OUT_STEREO}. */
    private final int channelConfig;
    private final int channelCount;
    private AudioTrack audioTrack;

    public MyAudioTrack(int sampleRate, int channelConfig, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.channelCount = channelCount;
    }

    /** Creates the track and starts it; the data written later plays at once. */
    public void init() {
        release();
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize <= 0) {
            minBufferSize = sampleRate * channelCount * 2 / 10;
        }
        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2, AudioTrack.MODE_STREAM);
            audioTrack.play();
        } catch (Exception e) {
            Log.e(TAG, "init", e);
            audioTrack = null;
        }
    }

    /** Writes size bytes of PCM from offset; blocks while the track's buffer is full. */
    public void playAudioTrack(byte[] data, int offset, int size) {
        if (audioTrack == null || data == null || size <= 0) {
            return;
        }
        try {
            audioTrack.write(data, offset, size);
        } catch (Exception e) {
            Log.e(TAG, "write", e);
        }
    }

    public void release() {
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (Exception e) {
                Log.w(TAG, "stop", e);
            }
            audioTrack.release();
            audioTrack = null;
        }
    }
}
