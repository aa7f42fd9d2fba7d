package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;

/** A loaded sound of the sound pool and the stream it is playing on. */
public class SoundInfo implements Serializable {
    private final int sampleId;
    private final int streamId;

    public SoundInfo(int sampleId, int streamId) {
        this.sampleId = sampleId;
        this.streamId = streamId;
    }

    public int getSampleId() {
        return sampleId;
    }

    public int getStreamId() {
        return streamId;
    }
}
