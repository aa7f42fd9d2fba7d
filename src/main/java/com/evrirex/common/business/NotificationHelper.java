/*
 * The constructor keeps the application context, gets the system NotificationManager and creates
 * the push channel (high importance) and the download channel (low importance). Push messages use
 * the intent from PushBll.actionManage, keyed by their own notification id. The download
 * notification always uses one fixed id, so each call replaces the previous one, and
 * appDownloadNotificationCancel removes it.
 */
package com.evrirex.common.business;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evrirex.common.push.business.PushBll;
import com.evrirex.common.push.config.PushConfig;
import com.evrirex.common.push.entity.PushEntity;
import com.evrirex.common.push.utils.NotificationEnableUtil;
import com.evrirex.common.sharedata.ShareDataManager;

/**
 * Posts the app's system notifications: push messages and the progress of an app file
 * download.
 */
public class NotificationHelper {
    /** Id of the notification of an app file download. */
    public static int mNotificationDownloadFileMessageType = 0x7f0f1001;
    static final String DOWNLOAD_CHANNEL_ID = "xes_download";
    static final String DOWNLOAD_CHANNEL_NAME = "下载";

    private final Context mContext;
    private final ShareDataManager mShareDataManager;
    private final NotificationManager mManager;

    public NotificationHelper(Context context, ShareDataManager shareDataManager) {
        // Holding the application context keeps the helper from tying up an activity; the given
        // context is used only when that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mShareDataManager = shareDataManager;
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are made up front because, from Android O on, a notification posted to a
        // channel that does not exist is not shown.
        createChannel(PushConfig.NOTIFICATION_CHANNEL_ID, PushConfig.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        createChannel(DOWNLOAD_CHANNEL_ID, DOWNLOAD_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
    }

    /** Whether the app may post notifications. */
    public static boolean isEnableNotification(Context context) {
        return NotificationEnableUtil.isEnabled(context);
    }

    private void createChannel(String id, String name, int importance) {
        // Below O there are no channels. An existing channel is left as it is rather than created
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mManager != null
                && mManager.getNotificationChannel(id) == null) {
            mManager.createNotificationChannel(new NotificationChannel(id, name, importance));
        }
    }

    private int smallIcon() {
        int icon = mContext.getApplicationInfo().icon;
        // Falls back to a system icon when the application info has no icon (0).
        return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
    }

    private static int pendingFlags() {
        // FLAG_UPDATE_CURRENT puts the new intent's extras into an existing matching
        // PendingIntent. FLAG_IMMUTABLE is added from M on, and newer Android versions require the
        // mutability to be stated.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /** Posts a push message; a click opens the page of the message. */
    public void pushTextNotificationDisplay(Context context, PushEntity pushEntity, String title, String content, int notificationId) {
        if (mManager == null) {
            return;
        }
        Context ctx = context != null ? context : mContext;
        Intent intent = new PushBll(ctx).actionManage(pushEntity, ctx);
        // The notification id doubles as the request code, so messages with different ids keep
        // separate PendingIntents. Posting with the same id replaces both the notification and its
        // intent.
        PendingIntent pending = PendingIntent.getActivity(ctx, notificationId, intent, pendingFlags());
        Notification notification = new NotificationCompat.Builder(ctx, PushConfig.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(smallIcon())
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();
        mManager.notify(notificationId, notification);
    }

    /**
     * Shows or updates the notification of an app file download.
     *
     * @param autoCancel whether it goes away when clicked (true once the download is finished)
     */
    public void appDownloadNotificationDisplay(Context context, Intent intent, String title, String content, boolean autoCancel) {
        if (mManager == null) {
            return;
        }
        Context ctx = context != null ? context : mContext;
        // A null intent is replaced by an empty one, so a PendingIntent can still be built.
        Intent target = intent != null ? intent : new Intent();
        PendingIntent pending = PendingIntent.getActivity(ctx, mNotificationDownloadFileMessageType, target, pendingFlags());
        // Until autoCancel is true the notification is ongoing, so it cannot be swiped away
        // mid-download. Only the first post alerts, so progress updates stay quiet.
        Notification notification = new NotificationCompat.Builder(ctx, DOWNLOAD_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pending)
                .setAutoCancel(autoCancel)
                .setOngoing(!autoCancel)
                .setOnlyAlertOnce(true)
                .build();
        // The same fixed id on every call turns repeated calls into updates of one notification.
        mManager.notify(mNotificationDownloadFileMessageType, notification);
    }

    /** Removes the notification of an app file download. */
    public void appDownloadNotificationCancel() {
        // Uses the same id as appDownloadNotificationDisplay, so it removes exactly that
        // notification.
        cancleNotification(mNotificationDownloadFileMessageType);
    }

    /** Removes the notification of the given id. */
    public void cancleNotification(int notificationId) {
        // Without a NotificationManager there is nothing to cancel.
        if (mManager != null) {
            mManager.cancel(notificationId);
        }
    }

    public ShareDataManager getShareDataManager() {
        return mShareDataManager;
    }
}
