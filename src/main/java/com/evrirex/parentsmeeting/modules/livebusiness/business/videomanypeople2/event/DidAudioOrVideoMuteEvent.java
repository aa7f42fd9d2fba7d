package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class DidAudioOrVideoMuteEvent {
    public boolean flag;
    public boolean mute;
    public int type;
    public long uid;
    public Object userId;
    public int value;

    public DidAudioOrVideoMuteEvent() {
    }

    public DidAudioOrVideoMuteEvent(int value, long uid, boolean flag) {
        this.value = value;
        this.uid = uid;
        this.flag = flag;
    }

    public int getType() {
        return type;
    }

    public Object getUserId() {
        return userId;
    }

    public boolean isMute() {
        return mute;
    }
}
