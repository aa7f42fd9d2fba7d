package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity;

public class GetLiveBackMessageEntity {
    public String bizId;
    public long time;
    public int value;
    public int value2;

    public GetLiveBackMessageEntity() {
    }

    public GetLiveBackMessageEntity(String bizId, int value, long time, int value2) {
        this.bizId = bizId;
        this.value = value;
        this.time = time;
        this.value2 = value2;
    }
}
