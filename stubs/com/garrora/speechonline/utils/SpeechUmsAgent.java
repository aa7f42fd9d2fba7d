// Stand-in for SpeechUmsAgent: the maker's online speech SDK (not served).
package com.garrora.speechonline.utils;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

/** Debug statistics of the online evaluation, written to logcat as JSON. */
public final class SpeechUmsAgent {
    private SpeechUmsAgent() {
    }

    public static void umsAgentDebugOnline(Map<String, String> params, String from) {
        Log.d("SpeechUmsAgent", "online " + from + " " + (params == null ? "{}" : new JSONObject(params).toString()));
    }
}
