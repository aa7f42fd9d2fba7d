package com.evrirex.parentsmeeting.module.videoplayer.ps;

/** Snapshot of the player's decoding state. */
public class PSPlayerInfo {
    /** Presentation time of the last decoded video frame, in milliseconds. */
    public int mVideoDecodePts;
    public int mBufferPercent;
}
