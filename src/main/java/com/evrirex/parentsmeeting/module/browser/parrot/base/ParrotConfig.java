/*
 * Holds the capture and encoding settings of one recording, which the recorder and encoder read
 * through the getters. The nested Builder writes straight into a single instance it creates up
 * front, and create returns that same instance. Setters called on the builder after create
 * therefore still change the returned config.
 */
package com.evrirex.parentsmeeting.module.browser.parrot.base;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * Recording settings. Defaults: microphone, 16 kHz, mono, 16-bit PCM, at most 60 s.
 */
public class ParrotConfig {
    private int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * Samples per second; with the default mono 16-bit format this makes 16000 × 2 bytes × 1
     * channel = 32000 bytes of PCM per second.
     */
    private int sampleRate = 16000;
    private int audioChannel = AudioFormat.CHANNEL_IN_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /** 最长录音时长，毫秒 */
    private long maxDuration = 60 * 1000L;
    /** 编码码率 bit/s */
    private int bitRate = 32000;

    public int getAudioSource() {
        return audioSource;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public int getBitRate() {
        return bitRate;
    }

    /** Number of channels of audioChannel. */
    public int getChannelCount() {
        // Only CHANNEL_IN_STEREO counts as two channels; every other mask, mono or not, yields 1.
        return audioChannel == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    public static class Builder {
        /**
         * Created once per builder; there is no copy on create, so one builder always hands out
         * the same object.
         */
        private final ParrotConfig config = new ParrotConfig();

        public Builder setAudioSource(int audioSource) {
            config.audioSource = audioSource;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            config.sampleRate = sampleRate;
            return this;
        }

        public Builder setAudioChannel(int audioChannel) {
            config.audioChannel = audioChannel;
            return this;
        }

        public Builder setAudioFormat(int audioFormat) {
            config.audioFormat = audioFormat;
            return this;
        }

        public Builder setMaxDuration(long maxDurationMs) {
            config.maxDuration = maxDurationMs;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            config.bitRate = bitRate;
            return this;
        }

        public ParrotConfig create() {
            return config;
        }
    }
}
