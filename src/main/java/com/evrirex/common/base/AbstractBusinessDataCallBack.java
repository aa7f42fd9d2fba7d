package com.evrirex.common.base;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Result callback of a business request. Subclasses implement onDataSucess; the failure hooks
 * default to logging. The three-argument failure (with a business code) falls back to the
 * two-argument one unless the subclass overrides the three-argument form itself.
 */
public abstract class AbstractBusinessDataCallBack {

    private static final String TAG = "BusinessDataCallBack";

    /**
     * Called with the parsed result objects of a successful request.
     */
    public abstract void onDataSucess(Object... objData);

    /**
     * Called when the request failed.
     *
     * @param errStatus error status (network failure, server error...)
     * @param failMsg   message for the user or the log
     */
    public void onDataFail(int errStatus, String failMsg) {
        Log.w(TAG, getClass().getName() + " onDataFail:errStatus=" + errStatus + ",failMsg=" + failMsg);
    }

    /**
     * Called when the request failed with a business code. Falls back to
     * {@link #onDataFail(int, String)} for callbacks that only handle the short form.
     */
    public void onDataFail(int errStatus, String failMsg, int code) {
        if (overridesCodeFail()) {
            // Reached through super.onDataFail(...) from an override: the override handles it.
            Log.w(TAG, getClass().getName() + " onDataFail:errStatus=" + errStatus + ",failMsg=" + failMsg + ",code=" + code);
        } else {
            onDataFail(errStatus, failMsg);
        }
    }

    private boolean overridesCodeFail() {
        Class<?> cls = getClass();
        while (cls != null && cls != AbstractBusinessDataCallBack.class) {
            try {
                Method method = cls.getDeclaredMethod("onDataFail", int.class, String.class, int.class);
                if (method != null) {
                    return true;
                }
            } catch (NoSuchMethodException ignore) {
            }
            cls = cls.getSuperclass();
        }
        return false;
    }
}
