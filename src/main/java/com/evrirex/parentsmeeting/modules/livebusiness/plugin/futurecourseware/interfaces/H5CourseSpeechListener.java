package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces;

/**
 * H5CourseSpeechListener
 */
public interface H5CourseSpeechListener {

    /** Sends a message of the speech provider to the page. */
    void sendSpeechProvider(String message);

    /** Uploads a recorded answer: its score, duration (s) and file. */
    void uploadAudio(int score, int speechTime, String audioFilePath);
}
