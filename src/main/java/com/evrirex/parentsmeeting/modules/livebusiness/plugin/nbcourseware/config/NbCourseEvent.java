package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.config;

/**
 * NbCourseEvent
 */
public class NbCourseEvent {
    private int eventType;
    private String responseStr;

    public int getEventType() {
        return eventType;
    }

    public String getResponseStr() {
        return responseStr;
    }
}
