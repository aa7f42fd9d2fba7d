package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces;

/**
 * H5CourseSpeechListener
 */
public interface H5CourseSpeechListener {

    void sendSpeechProvider(java.lang.String arg0);
}
