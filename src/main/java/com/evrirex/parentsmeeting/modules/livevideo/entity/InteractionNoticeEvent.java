package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class InteractionNoticeEvent {
    private int action;
    private com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug interactionId;
    private int moudleId;
    private String h5Url;

    public InteractionNoticeEvent(int p0, int p1, String p2, String p3, int p4) {
        this.action = p0;
        this.moudleId = p1;
        this.h5Url = p2;
    }

    public int getAction() {
        return action;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug getInteractionId() {
        return interactionId;
    }

    public int getMoudleId() {
        return moudleId;
    }

    public String getH5Url() {
        return h5Url;
    }
}
