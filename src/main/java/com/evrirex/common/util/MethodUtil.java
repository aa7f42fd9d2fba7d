package com.evrirex.common.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls into modules that common cannot depend on, by reflection.
 */
public class MethodUtil {

    private static final String TAG = "MethodUtil";
    private static final String REFLEX_ENTRANCE = "com.evrirex.parentsmeeting.modules.livebusiness.util.ReflexEntrance";

    /**
     * Uploads the batched user-online records of the live module.
     *
     * @param from who asks, for the log
     */
    public static void uploadUserOnLineBatch(String from) {
        invokeStatic(REFLEX_ENTRANCE, "uploadUserOnLineBatch", from);
    }

    private static void invokeStatic(String className, String methodName, String from) {
        try {
            Method method = Class.forName(className).getMethod(methodName);
            method.invoke(null);
            Log.d(TAG, methodName + " from " + from);
        } catch (Throwable e) {
            Log.w(TAG, methodName + " from " + from + " failed: " + e);
        }
    }
}
