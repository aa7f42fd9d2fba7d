package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity;

/** The body of the playback's chat record request: the messages of a class from a time (ms) on. */
public class GetLiveBackMessageEntity {
    public String bizId;
    public int liveId;
    public long time;
    public int classId;

    public GetLiveBackMessageEntity(String bizId, int liveId, long time, int classId) {
        this.bizId = bizId;
        this.liveId = liveId;
        this.time = time;
        this.classId = classId;
    }
}
