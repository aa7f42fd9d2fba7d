// Stand-in for SpeechOnlineRecognizerFactory: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

import android.util.Log;

import java.util.Map;

/**
 * Picks the data source of an online session: the voice recognition service
 * (WXPassOnlineDataSourceVoiceRecognition, looked up by name so that this stand-in compiles on its
 * own); null when it is not available.
 */
public final class SpeechOnlineRecognizerFactory {
    private static final String VOICE_RECOGNITION =
            "com.garrora.speechonline.recognizer2.WXPassOnlineDataSourceVoiceRecognition";

    private SpeechOnlineRecognizerFactory() {
    }

    public static WXPassOnlineDataSourceProvider getSpeechOnlineDataService(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        try {
            Object o = Class.forName(VOICE_RECOGNITION).getConstructor(Map.class).newInstance(params);
            return (WXPassOnlineDataSourceProvider) o;
        } catch (Exception e) {
            Log.w("SpeechOnlineFactory", "voice recognition source not available: " + e);
            return null;
        }
    }
}
