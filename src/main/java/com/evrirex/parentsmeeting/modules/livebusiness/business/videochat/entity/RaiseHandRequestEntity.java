package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity;

public class RaiseHandRequestEntity {
    public int courseId;
    public String interactId;
    public int liveType;
    public String psId;
    public int value;

    public RaiseHandRequestEntity() {
    }

    public RaiseHandRequestEntity(String interactId, int value, int liveType, String psId, int courseId) {
        this.interactId = interactId;
        this.value = value;
        this.liveType = liveType;
        this.psId = psId;
        this.courseId = courseId;
    }
}
