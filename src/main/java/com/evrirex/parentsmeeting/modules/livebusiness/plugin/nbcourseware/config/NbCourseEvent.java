package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.config;

/**
 * NbCourseEvent
 */
public class NbCourseEvent {
    private java.lang.Object eventType;
    private java.lang.CharSequence responseStr;

    public java.lang.Object getEventType() {
        return eventType;
    }

    public java.lang.CharSequence getResponseStr() {
        return responseStr;
    }
}
