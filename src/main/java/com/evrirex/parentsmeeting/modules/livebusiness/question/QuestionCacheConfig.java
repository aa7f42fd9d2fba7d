package com.evrirex.parentsmeeting.modules.livebusiness.question;

import android.util.Log;
import android.widget.Toast;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * Settings of the question cache. With {@link #DEBUG} on, where a courseware was loaded from is
 * shown in a toast.
 */
public class QuestionCacheConfig {
    private static final String TAG = "QuestionCacheConfig";
    public static boolean DEBUG = false;

    public static void debugToast(String msg) {
        Log.d(TAG, msg);
        if (DEBUG && ContextManager.getContext() != null) {
            Toast.makeText(ContextManager.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
