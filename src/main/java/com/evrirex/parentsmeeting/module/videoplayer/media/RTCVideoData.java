package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * One I420 video frame handed to {@link RtcCutVideo}: Y plane of yStride x height followed by the
 * U and V planes of half size.
 */
public class RTCVideoData {
    public int width;
    public int height;
    public int yStride;
    public byte[] yuvBuffer;
}
