/*
 * Sends a speech-provider JSON string, and uploads an audio by type, duration and url.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

public interface H5CourseSpeechListener {
    void sendSpeechProvider(String json);

    void uploadAudio(int type, int duration, String audioUrl);
}
