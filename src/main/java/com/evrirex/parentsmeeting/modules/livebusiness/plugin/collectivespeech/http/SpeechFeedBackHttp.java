package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.http;

/**
 * SpeechFeedBackHttp
 */
public interface SpeechFeedBackHttp {

    void saveStuTalkSource(java.lang.String audiosrc, java.lang.String ircid);
}
