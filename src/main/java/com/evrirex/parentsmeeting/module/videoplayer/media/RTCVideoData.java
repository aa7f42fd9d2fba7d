package com.evrirex.parentsmeeting.module.videoplayer.media;

public class RTCVideoData {
    public String width;
    public String height;
    public String yStride;
    public String yuvBuffer;
}
