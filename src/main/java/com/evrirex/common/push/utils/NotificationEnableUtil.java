/*
 * Answers whether push notifications can reach the user and opens the matching system settings
 * page. isEnabled requires notifications to be on for the app and, from Android O, the push
 * channel to be either absent or not set to IMPORTANCE_NONE. startNotification tries the channel
 * page first and otherwise falls back to startNotificationNoChannel, which tries the app
 * notification page and then the app details page. Every launch goes through start, which adds
 * FLAG_ACTIVITY_NEW_TASK and reports a failure as false instead of throwing.
 */
package com.evrirex.common.push.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.evrirex.common.push.config.PushConfig;

/**
 * Whether notifications are allowed, and the system pages to allow them.
 */
public class NotificationEnableUtil {

    private NotificationEnableUtil() {
    }

    /** Whether the app may post notifications (and the push channel is not muted). */
    public static boolean isEnabled(Context context) {
        // A null context counts as disabled.
        if (context == null) {
            return false;
        }
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            android.app.NotificationChannel channel = manager == null ? null
                    : manager.getNotificationChannel(PushConfig.NOTIFICATION_CHANNEL_ID);
            // A channel that does not exist (null) counts as enabled; only a channel explicitly
            // set to IMPORTANCE_NONE returns false.
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    /**
     * Opens the notification settings of the push channel when it exists and notifications are
     * on, the app's notification settings otherwise.
     */
    public static void startNotification(Context context) {
        if (context == null) {
            return;
        }
        // The channel page is tried only when notifications are on for the app; otherwise control
        // falls through to the app-wide page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(PushConfig.NOTIFICATION_CHANNEL_ID) != null) {
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, PushConfig.NOTIFICATION_CHANNEL_ID);
                // If no activity handles the channel intent, start returns false and the app page
                // below is tried instead.
                if (start(context, intent)) {
                    return;
                }
            }
        }
        startNotificationNoChannel(context);
    }

    /** Opens the app's notification settings, or its details page where there is none. */
    public static void startNotificationNoChannel(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            // Before O, the same action is given as a literal string with the app_package and
            // app_uid extras in place of EXTRA_APP_PACKAGE.
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        // When the notification page cannot be opened, the app details page is the last resort,
        // and its result is ignored.
        if (!start(context, intent)) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            start(context, details);
        }
    }

    private static boolean start(Context context, Intent intent) {
        // NEW_TASK lets callers pass a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Returns true once startActivity returns; any exception, such as no activity handling the
        // intent, gives false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
