// Stand-in for RtcEngine: Agora RTC (not served). Plain stand-in: no media is sent.
package io.agora.rtc;

/** Agora engine front: keeps the settings the code makes; pushed audio frames are dropped. */
public class RtcEngine {
    private boolean localAudioMuted;
    private int recordingSignalVolume = 100;
    private long pushedFrames;

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        recordingSignalVolume = volume;
        return 0;
    }

    public int pushExternalAudioFrame(byte[] data, long timestamp) {
        pushedFrames++;
        return 0;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }
}
