package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class InteractionNoticeEvent {
    private int action;
    private String interactionId;
    private int moudleId;
    private String h5Url;

    public InteractionNoticeEvent(int p0, int p1, String p2, String p3, int p4) {
    }

    public int getAction() {
        return action;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public int getMoudleId() {
        return moudleId;
    }

    public String getH5Url() {
        return h5Url;
    }
}
