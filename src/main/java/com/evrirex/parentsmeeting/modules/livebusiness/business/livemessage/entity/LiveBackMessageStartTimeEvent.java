package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity;

/** A playback time of the class (type 1: the class start, in seconds) read from the metadata. */
public class LiveBackMessageStartTimeEvent {
    private final int type;
    private final long gotoClassTime;

    public LiveBackMessageStartTimeEvent(int type, long gotoClassTime) {
        this.type = type;
        this.gotoClassTime = gotoClassTime;
    }

    public long getGotoClassTime() {
        return gotoClassTime;
    }

    public int getType() {
        return type;
    }
}
