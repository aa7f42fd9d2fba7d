// Stand-in for SpeechHttpManager: the maker's speech SDK (not served).
package com.garrora.speech.http;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * The speech SDK's requests. The model-version service address is not known to this build, so
 * the check fails through the app's HTTP callback (its onPmFailure(Throwable, String)).
 */
public class SpeechHttpManager {
    private static final String MESSAGE = "speech model service not configured";
    private final Context context;

    public SpeechHttpManager(Context context) {
        this.context = context;
    }

    /** @param callBack the app's HttpCallBack */
    public void checkVoiceBobVersion(Object callBack) {
        if (callBack == null) {
            return;
        }
        try {
            Method m = callBack.getClass().getMethod("onPmFailure", Throwable.class, String.class);
            m.invoke(callBack, new IllegalStateException(MESSAGE), MESSAGE);
        } catch (Exception e) {
            Log.w("SpeechHttpManager", "cannot report failure to " + callBack.getClass(), e);
        }
    }
}
