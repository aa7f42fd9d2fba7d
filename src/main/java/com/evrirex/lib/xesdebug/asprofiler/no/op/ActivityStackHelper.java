package com.evrirex.lib.xesdebug.asprofiler.no.op;

import android.app.Activity;

import com.evrirex.lib.framework.utils.ActivityUtils;

/**
 * Gives the activity on top of the stack.
 */
public class ActivityStackHelper {

    private static final ActivityStackHelper INSTANCE = new ActivityStackHelper();

    public static ActivityStackHelper getInstance() {
        return INSTANCE;
    }

    /** The resumed activity, or null. */
    public Activity peek() {
        return ActivityUtils.getTopActivity();
    }
}
