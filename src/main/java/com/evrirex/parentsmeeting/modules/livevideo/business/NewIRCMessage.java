package com.evrirex.parentsmeeting.modules.livevideo.business;

public class NewIRCMessage {
    private boolean alluser;
    private com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback callback;
    private com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch ircDispatch;
    private boolean isUseKV;
    private com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug liveAndBackDebug;
    private long sysTimeOffset;
    private long eTime;

    public NewIRCMessage(android.content.Context p0, String p1, String p2, String p3, String p4, String[] p5) {
    }

    public void setAlluser(boolean p0) {
        this.alluser = p0;
    }

    public void modeChange(String p0) {
    }

    public void setCallback(com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback p0) {
        this.callback = p0;
    }

    public void setIrcDispatch(com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch p0) {
        this.ircDispatch = p0;
    }

    public void setIsUseKV(boolean p0) {
        this.isUseKV = p0;
    }

    public void create() {
    }

    public void setLiveAndBackDebug(com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug p0) {
        this.liveAndBackDebug = p0;
    }

    public void setSysTimeOffset(long p0) {
        this.sysTimeOffset = p0;
    }

    public void setETime(long p0) {
        this.eTime = p0;
    }

    public void destory() {
    }
}
