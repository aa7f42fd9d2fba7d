package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.config;

/**
 * NbCourseEvent
 */
public class NbCourseEvent {
    private int eventType;
    private java.lang.CharSequence responseStr;

    public int getEventType() {
        return eventType;
    }

    public java.lang.CharSequence getResponseStr() {
        return responseStr;
    }
}
