package com.evrirex.parentsmeeting.module.videoplayer.media;

/** Receives the decoded PCM audio of the player. */
public interface IjkAudioListener {
    int onPCM(byte[] data, int sampleRate, int channelCount, int quality);
}
