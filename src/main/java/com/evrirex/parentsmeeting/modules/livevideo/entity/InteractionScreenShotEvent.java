package com.evrirex.parentsmeeting.modules.livevideo.entity;

/** Posted (EventBus) to take or stop a screenshot during an interaction. */
public class InteractionScreenShotEvent {
    private final int action;
    private final String interactionId;
    private final String h5Url;
    /** The log event type the screenshot is recorded under. */
    private final String eventType;

    public InteractionScreenShotEvent(int action, String interactionId, String h5Url, String eventType) {
        this.action = action;
        this.interactionId = interactionId;
        this.h5Url = h5Url;
        this.eventType = eventType;
    }

    public int getAction() {
        return action;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getEventType() {
        return eventType;
    }
}
