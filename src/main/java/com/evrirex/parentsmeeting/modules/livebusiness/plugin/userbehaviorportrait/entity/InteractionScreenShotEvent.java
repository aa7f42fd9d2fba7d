package com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity;

/**
 * InteractionScreenShotEvent
 */
public class InteractionScreenShotEvent {
    private java.lang.Object interactionId;
    private int h5Url;
    private java.lang.Object eventType;
    private int action;
    private int moudleId;

    public java.lang.Object getInteractionId() {
        return interactionId;
    }

    public int getH5Url() {
        return h5Url;
    }

    public java.lang.Object getEventType() {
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
