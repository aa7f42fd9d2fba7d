/*
 * Holds one video-call topic message: the sender, the interaction id, the open flag, the push
 * area, the chosen students, their order type and the hasSelf flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity;

/**
 * VideoCallTopic
 */
public class VideoCallTopic {
    public String from;
    public String interactId;
    public boolean open;
    public int rtcPushArea;
    public int orderType;
    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity> users;
    public boolean hasSelf;
}
