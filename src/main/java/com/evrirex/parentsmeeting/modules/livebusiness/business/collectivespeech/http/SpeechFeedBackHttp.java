/*
 * One call that takes a talk source path and a service string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http;

public interface SpeechFeedBackHttp {
    void saveStuTalkSource(String talkSourcePath, String service);
}
