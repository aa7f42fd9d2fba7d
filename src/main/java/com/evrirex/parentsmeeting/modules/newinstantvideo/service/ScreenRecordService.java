/*
 * Runs as a foreground service that turns the screen-capture permission result into a
 * MediaProjection. The result arrives as the "code" and "data" extras of its start intent, and the
 * projection goes to the ScreenRecordManager singleton. The foreground notification is posted on
 * every start command, before the intent is checked. For each non-null intent the manager is
 * notified, receiving null when no projection could be made.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.ScreenRecordManager;

/**
 * Foreground service that Android 8+ requires while the screen is captured. It receives the
 * result of the capture permission ("code", "data") and passes the projection to
 * {@link ScreenRecordManager}.
 */
public class ScreenRecordService extends Service {
    private static final String TAG = "ScreenRecordService";
    private static final String CHANNEL_ID = "orator_screen_record";
    private static final int NOTIFICATION_ID = 0x5213;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs first, so the service is in the foreground even on the null-intent path.
        startForegroundCompat();
        if (intent == null) {
            // START_NOT_STICKY also means the system does not recreate the service with a null
            // intent after killing it.
            return START_NOT_STICKY;
        }
        // A missing code reads as -1. A missing "data" extra leaves the projection null.
        int code = intent.getIntExtra("code", -1);
        Intent data = intent.getParcelableExtra("data");
        MediaProjection projection = null;
        // getMediaProjection can throw. The failure is logged and then handled the same way as a
        // missing projection.
        try {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (manager != null && data != null) {
                projection = manager.getMediaProjection(code, data);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getMediaProjection", e);
        }
        // Null is passed on as well, so the manager's callback learns that capture could not
        // start.
        ScreenRecordManager.getInstance().onMediaProjection(projection);
        return START_NOT_STICKY;
    }

    private void startForegroundCompat() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist from API 26. Creating a channel again with the same id is
        // allowed, so this runs on every start.
        if (Build.VERSION.SDK_INT >= 26) {
            if (nm != null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "录屏", NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle("正在录制视频")
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        // Removes the ongoing notification together with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }
}
