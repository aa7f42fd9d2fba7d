package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity;

public class LiveBackMessageStartTimeEvent {
    public long gotoClassTime;
    public long gotoclasstime;
    public int type;
    public int value;

    public LiveBackMessageStartTimeEvent() {
    }

    public LiveBackMessageStartTimeEvent(int value, long gotoclasstime) {
        this.value = value;
        this.gotoclasstime = gotoclasstime;
    }

    public long getGotoClassTime() {
        return gotoClassTime;
    }

    public int getType() {
        return type;
    }
}
