package com.evrirex.base.live.framework.http.response;

import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;

import java.util.List;

/**
 * Playback metadata: the timed events of a lesson.
 */
public class MetaDataEntity {
    /** Video time at which the class begins; 0 when unknown. */
    private long gotoClassTime;
    /** Read directly by some plugins, so not private. */
    public List<MetaDataEvent> event;

    public List<MetaDataEvent> getEvent() {
        return event;
    }

    public void setEvent(List<MetaDataEvent> event) {
        this.event = event;
    }

    public long getGotoClassTime() {
        return gotoClassTime;
    }

    public void setGotoClassTime(long gotoClassTime) {
        this.gotoClassTime = gotoClassTime;
    }
}
