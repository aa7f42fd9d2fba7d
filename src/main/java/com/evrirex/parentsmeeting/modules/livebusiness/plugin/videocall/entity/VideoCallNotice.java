package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity;

/**
 * VideoCallNotice
 */
public class VideoCallNotice {
    public java.lang.Object type;
    public java.lang.Object status;
    public java.lang.String from;
    public java.lang.String interactId;
    public int handNum;
}
