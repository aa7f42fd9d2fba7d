package com.evrirex.parentsmeeting.modules.livevideo.core;

public class AuditLiveEnvironment {
    private boolean bigLive;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo liveGetInfo;

    public AuditLiveEnvironment(android.app.Activity p0) {
    }

    public AuditLiveEnvironment(com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalAuditActivity p0) {
    }

    public void setBigLive(boolean p0) {
        this.bigLive = p0;
    }

    public void setLiveGetInfo(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p0) {
        this.liveGetInfo = p0;
    }
}
