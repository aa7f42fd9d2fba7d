package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity;

/**
 * A video_mic_notice message of the teacher: its type, the status it tells (3: the number of
 * raised hands changed, 8: the teacher left), who sent it, the interaction and the raised hands.
 */
public class VideoCallNotice {
    public String type;
    public int status;
    public String from;
    public String interactId;
    public int handNum;
}
