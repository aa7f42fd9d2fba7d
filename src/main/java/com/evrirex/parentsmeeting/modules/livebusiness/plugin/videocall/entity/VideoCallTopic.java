package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity;

/**
 * VideoCallTopic
 */
public class VideoCallTopic {
    public java.lang.String from;
    public java.lang.String interactId;
    public boolean open;
    public int rtcPushArea;
    public int orderType;
    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity> users;
    public boolean hasSelf;
}
