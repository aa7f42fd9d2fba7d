/*
 * Holds one interaction screenshot event: an interaction id, a page URL and an event type that can
 * be read back, plus an action and a moudleId that can only be set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity;

/**
 * InteractionScreenShotEvent
 */
public class InteractionScreenShotEvent {
    private String interactionId;
    private String h5Url;
    private String eventType;
    /**
     * Written only through setAction; no method of this class reads it, and the same is true of
     * moudleId.
     */
    private int action;
    private int moudleId;

    public String getInteractionId() {
        return interactionId;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getEventType() {
        return eventType;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setMoudleId(int moudleId) {
        this.moudleId = moudleId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
