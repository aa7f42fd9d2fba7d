/*
 * Relaunches the app in a fresh process: the launch intent is handed to the alarm service, or
 * started directly if that service is missing, and then every activity of the task is finished and
 * the process killed. The alarm must be set before the kill, since nothing after killProcess runs.
 */
package com.evrirex.parentsmeeting.modules.personals.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the app process: schedules the launcher activity a moment later, then ends the current
 * process so that everything (for example privacy settings) is initialised again.
 */
public class RestartAppUtil {

    /**
     * The launcher fires about this many ms after the alarm is set, which leaves time for the
     * process to be killed first.
     */
    private static final long RESTART_DELAY_MS = 300;

    private RestartAppUtil() {
    }

    public static void relaunchApp(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY_MS, pendingIntent);
        } else {
            activity.startActivity(intent);
        }
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}
