/*
 * Carries the fields passed to VideoChatInteraction.chatHandAdd. The empty constructor leaves the
 * ints at 0 and the strings null; the other sets all five fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity;

public class RaiseHandRequestEntity {
    public int courseId;
    public String interactId;
    public int liveType;
    public String psId;
    public int planId;

    public RaiseHandRequestEntity() {
    }

    public RaiseHandRequestEntity(String interactId, int planId, int liveType, String psId, int courseId) {
        this.interactId = interactId;
        this.planId = planId;
        this.liveType = liveType;
        this.psId = psId;
        this.courseId = courseId;
    }
}
