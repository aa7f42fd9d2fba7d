package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class InteractionScreenShotEvent {
    private int action;
    private String interactionId;
    private String h5Url;
    private int eventType;

    public InteractionScreenShotEvent(int p0, String p1, String p2, String p3) {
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

    public int getEventType() {
        return eventType;
    }
}
