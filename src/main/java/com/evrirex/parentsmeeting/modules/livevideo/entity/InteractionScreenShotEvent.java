package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class InteractionScreenShotEvent {
    private int action;
    private com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug interactionId;
    private String h5Url;
    private int eventType;

    public InteractionScreenShotEvent(int p0, String p1, String p2, String p3) {
        this.action = p0;
        this.h5Url = p1;
    }

    public int getAction() {
        return action;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug getInteractionId() {
        return interactionId;
    }

    public String getH5Url() {
        return h5Url;
    }

    public int getEventType() {
        return eventType;
    }
}
