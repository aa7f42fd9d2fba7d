/*
 * One event from an NB experiment page, as built by NbJsBridge.onEvent. It holds the event type
 * code and the page's text, both fixed at construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.config;

/**
 * NbCourseEvent
 */
public class NbCourseEvent {
    private int eventType;
    private String responseStr;

    public NbCourseEvent(int eventType, String responseStr) {
        this.eventType = eventType;
        this.responseStr = responseStr;
    }

    public int getEventType() {
        return eventType;
    }

    public String getResponseStr() {
        return responseStr;
    }
}
