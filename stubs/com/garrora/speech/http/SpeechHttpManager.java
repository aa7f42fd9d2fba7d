// Stand-in for SpeechHttpManager: the maker's speech SDK (not served).
package com.garrora.speech.http;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;

/**
 * The speech SDK's requests. The model-version service address is not known to this build, so
 * the check fails through the callback.
 */
public class SpeechHttpManager {
    private final Context context;

    public SpeechHttpManager(Context context) {
        this.context = context;
    }

    public void checkVoiceBobVersion(HttpCallBack callBack) {
        if (callBack != null) {
            callBack.onPmFailure(new IllegalStateException("speech model service not configured"),
                    "speech model service not configured");
        }
    }
}
