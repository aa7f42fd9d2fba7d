package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.content.Context;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * Gives the study centre's views and helpers the application context, so that long-lived helpers
 * never hold on to an activity.
 */
public class ContextUtil {

    private ContextUtil() {
    }

    /** The application context (null only before the application has been initialised). */
    public static Context getContext() {
        Context context = ContextManager.getApplication();
        if (context == null) {
            context = ContextManager.getContext();
        }
        return context;
    }
}
