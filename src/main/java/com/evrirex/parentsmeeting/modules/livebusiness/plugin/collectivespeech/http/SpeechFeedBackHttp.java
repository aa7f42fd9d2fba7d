/*
 * Saves a student's speech audio source under the given ircid.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.http;

/**
 * SpeechFeedBackHttp
 */
public interface SpeechFeedBackHttp {

    void saveStuTalkSource(String audiosrc, String ircid);
}
