/*
 * Keeps one ongoing notification in step with push payloads. update parses the payload and then
 * calls show or cancel. show builds the channel, the tap target and the notification, and always
 * posts under the same id, so a new payload replaces the old one instead of stacking. Both show
 * and cancel get the context from ContextManager, and they do nothing when it is missing.
 */
package com.evrirex.common.resident;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.evrirex.lib.framework.are.ContextManager;

import org.json.JSONObject;

/**
 * The resident (ongoing) notification, set by custom push messages of type 101:
 * {"type":101,"data":{"show":1,"title":..,"content":..,"url":..}}. A "show" of 0 removes it.
 */
public class ResidentNotificationManager {
    static final String CHANNEL_ID = "xes_resident";
    static final String CHANNEL_NAME = "常驻通知";
    /**
     * The same id serves as the notify id, the cancel id and the PendingIntent request code, so a
     * cancel after show removes the notification that show posted.
     */
    static final int NOTIFICATION_ID = 0x7f0f2001;

    private static final ResidentNotificationManager INSTANCE = new ResidentNotificationManager();

    private ResidentNotificationManager() {
    }

    public static ResidentNotificationManager getInstance() {
        return INSTANCE;
    }

    /** Applies a push payload; malformed payloads are ignored. */
    public void update(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(payload);
            Object data = json.opt("data");
            // Reads the fields from "data" whether it is an object or a JSON string; if "data" is
            // absent, they are read from the top level of the payload.
            JSONObject obj = data instanceof JSONObject ? (JSONObject) data
                    : data instanceof String ? new JSONObject((String) data) : json;
            // A missing "show" counts as 1, so a payload without it displays the notification.
            if (obj.optInt("show", 1) == 0) {
                cancel();
            } else {
                // A missing field becomes an empty string, so show still runs and returns early
                // only if both title and content are empty.
                show(obj.optString("title"), obj.optString("content"), obj.optString("url"));
            }
        } catch (Exception e) {
            // Parse errors and runtime errors are only logged, so a bad payload leaves the current
            // notification unchanged.
            e.printStackTrace();
        }
    }

    /** Shows or replaces the notification; a click opens the url (or the app). */
    public void show(String title, String content, String url) {
        Context context = ContextManager.getContext();
        if (context == null || (TextUtils.isEmpty(title) && TextUtils.isEmpty(content))) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // On Android O and later a notification needs a channel. The channel is created only once,
        // at low importance, so it makes no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The "http" prefix also matches https. Any other scheme is limited to this app's own
            // package, so a custom-scheme link opens inside the app.
            if (!url.startsWith("http")) {
                intent.setPackage(context.getPackageName());
            }
        }
        if (intent == null) {
            // Without a URL, a tap opens the app's launch activity; the empty Intent below is the
            // last fallback if the app has none.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent == null) {
            intent = new Intent();
        }
        // Needed because the activity is started from outside an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is added only from API 23, the first level where the flag exists.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, flags);
        // The app icon is used as the small icon, with a built-in system icon if the application
        // declares none.
        int icon = context.getApplicationInfo().icon;
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pending)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    public void cancel() {
        Context context = ContextManager.getContext();
        NotificationManager manager = context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
