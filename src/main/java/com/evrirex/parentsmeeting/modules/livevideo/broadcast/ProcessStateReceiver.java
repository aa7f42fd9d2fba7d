package com.evrirex.parentsmeeting.modules.livevideo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.FloatingWindow;

/**
 * Told by the single-activity manager whether the app's process is in the foreground
 * ("isForeground"). When it goes to the background the room's floating window goes away.
 */
public class ProcessStateReceiver extends BroadcastReceiver {
    private static volatile boolean sForeground = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra counts as background.
        sForeground = intent.getBooleanExtra("isForeground", false);
        if (!sForeground) {
            FloatingWindow.dismiss();
        }
    }

    /** Whether the last notice said the process is in the foreground. */
    public static boolean isForeground() {
        return sForeground;
    }
}
