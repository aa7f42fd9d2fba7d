/*
 * Turns the system close-dialogs broadcast into listener calls: a "reason" extra of "homekey" maps
 * to onHomeKeyShortPressed, "recentapps" to onHomeKeyLongPressed, and any other reason is ignored.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS and tells the listener whether it was the Home key
 * ("homekey") or the recent-apps key ("recentapps").
 */
public class HomeKeyEventBroadcastReceiver extends BroadcastReceiver {

    private static final String SYSTEM_REASON = "reason";
    private static final String SYSTEM_HOME_KEY = "homekey";
    private static final String SYSTEM_RECENT_APPS = "recentapps";

    private final HomeKeyListenerHelper.HomeKeyListener mListener;

    public HomeKeyEventBroadcastReceiver(HomeKeyListenerHelper.HomeKeyListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener, a null intent or any other action ends the call, so only the
        // close-dialogs action reaches the listener.
        if (mListener == null || intent == null
                || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_REASON);
        if (SYSTEM_HOME_KEY.equals(reason)) {
            mListener.onHomeKeyShortPressed();
        } else if (SYSTEM_RECENT_APPS.equals(reason)) {
            mListener.onHomeKeyLongPressed();
        }
    }
}
