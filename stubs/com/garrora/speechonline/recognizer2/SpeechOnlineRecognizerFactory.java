// Stand-in for SpeechOnlineRecognizerFactory: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

import java.util.Map;

/** Picks the data source of an online session: the voice recognition service. */
public final class SpeechOnlineRecognizerFactory {
    private SpeechOnlineRecognizerFactory() {
    }

    public static WXPassOnlineDataSourceProvider getSpeechOnlineDataService(Map<String, String> params) {
        return params == null ? null : new WXPassOnlineDataSourceVoiceRecognition(params);
    }
}
