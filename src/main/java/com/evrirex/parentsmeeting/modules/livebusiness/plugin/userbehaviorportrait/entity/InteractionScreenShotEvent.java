package com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity;

/**
 * InteractionScreenShotEvent
 */
public class InteractionScreenShotEvent {
    private java.lang.String interactionId;
    private java.lang.String h5Url;
    private java.lang.String eventType;
    private int action;
    private int moudleId;

    public java.lang.String getInteractionId() {
        return interactionId;
    }

    public java.lang.String getH5Url() {
        return h5Url;
    }

    public java.lang.String getEventType() {
        return eventType;
    }

    public void setAction(int arg0) {
        this.action = arg0;
    }

    public void setMoudleId(int arg0) {
        this.moudleId = arg0;
    }

    public void setInteractionId(java.lang.String arg0) {
        this.interactionId = arg0;
    }

    public void setH5Url(java.lang.String arg0) {
        this.h5Url = arg0;
    }

    public void setEventType(java.lang.String arg0) {
        this.eventType = arg0;
    }
}
