// Stand-in for XesAudioRecorderConfig: the maker's recording SDK (not served). The camera is a device: plain stand-in.
package com.garrora.recording.audio;

/** Audio settings of a recording. */
public class XesAudioRecorderConfig {
    public int sampleRate = 44100;
    public int channels = 1;
    public int bitRate = 64000;
}
