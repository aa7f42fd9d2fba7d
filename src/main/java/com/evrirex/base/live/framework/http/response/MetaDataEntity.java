package com.evrirex.base.live.framework.http.response;

import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;

import java.util.List;

/**
 * Playback metadata: the timed events of a lesson.
 */
public class MetaDataEntity {
    private List<MetaDataEvent> event;

    public List<MetaDataEvent> getEvent() {
        return event;
    }

    public void setEvent(List<MetaDataEvent> event) {
        this.event = event;
    }

}
