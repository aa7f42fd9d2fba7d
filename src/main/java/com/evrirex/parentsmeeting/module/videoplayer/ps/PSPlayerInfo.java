package com.evrirex.parentsmeeting.module.videoplayer.ps;

/** Snapshot of the player's decoding state. */
public class PSPlayerInfo {
    /** Presentation time of the last decoded video frame, in milliseconds. */
    public int mVideoDecodePts;
    public int mBufferPercent;
    /** Download speed of the app over the last interval, bytes per second. */
    public long mTcpSpeed;
    /** Frame rate of the video track, frames per second (0 if unknown). */
    public float mRenderfps;
}
