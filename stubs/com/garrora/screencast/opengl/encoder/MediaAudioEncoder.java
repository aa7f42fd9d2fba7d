// Stand-in for MediaAudioEncoder: the maker's screencast SDK (not served). A GL/MediaCodec encoder: plain stand-in.
package com.garrora.screencast.opengl.encoder;

import com.garrora.screencast.opengl.muxer.MediaMuxerManager;

/** Audio track encoder of a recording (records nothing here). */
public class MediaAudioEncoder {
    private final MediaMuxerManager muxer;
    private OnAudioRecordListener listener;
    private boolean paused;

    public MediaAudioEncoder(MediaMuxerManager muxer) {
        this.muxer = muxer;
    }

    public void setOnAudioRecordListener(OnAudioRecordListener listener) {
        this.listener = listener;
    }

    public void pauseRecording() {
        paused = true;
    }

    public void resumeRecording() {
        paused = false;
    }

    /** Sound level while recording. */
    public interface OnAudioRecordListener {
        void onDecibel(double decibel);
    }
}
