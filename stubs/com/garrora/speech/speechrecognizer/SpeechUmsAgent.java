// Stand-in for SpeechUmsAgent: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

/** Debug statistics of the offline evaluation, written to logcat as JSON. */
public final class SpeechUmsAgent {
    private SpeechUmsAgent() {
    }

    public static void umsAgentDebugOffline(Map<String, String> params, String from) {
        Log.d("SpeechUmsAgent", "offline " + from + " " + (params == null ? "{}" : new JSONObject(params).toString()));
    }
}
