// Stand-in for SharedVideoRecorder: the maker's recording SDK (not served). The camera is a device: plain stand-in.
package com.garrora.recording.video;

import com.garrora.recording.audio.XesAudioRecorderConfig;

/** Records the shared camera to a file; with no camera, a recording ends at once with an error. */
public class SharedVideoRecorder {
    private final IOnVideoRecorderCompleteListener listener;
    private boolean recording;

    public SharedVideoRecorder(IOnVideoRecorderCompleteListener listener) {
        this.listener = listener;
    }

    public void startRecorder(XesAudioRecorderConfig config, String savePath) {
        recording = false;
        if (listener != null) {
            listener.onError("no camera device");
        }
    }

    public void stopRecorder() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Outcome of a recording. */
    public interface IOnVideoRecorderCompleteListener {
        void onComplete(String path);

        void onError(String message);
    }
}
