/*
 * Foreground service that turns a screen-capture permission result into a MediaProjection. When it
 * is created, it posts a low-importance notification and moves into the foreground. Each start
 * command then reads the "code" and "data" extras and asks the system for a projection. It hands
 * that projection to the shared recording manager singleton.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LivebusinessScreenRecordManager;

/**
 * 截屏前台服务
 */
public class LivebusinessScreenRecordService extends Service {

    /**
     * Fetched again on every start command, just before it is used.
     */
    private MediaProjectionManager projectionManager;
    /**
     * Result code from the capture permission request; -1 when the "code" extra is absent.
     */
    private int mResultCode;
    /**
     * Result intent from the capture permission request, passed unchanged to getMediaProjection.
     */
    private Intent mResultData;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Going foreground here means the service is already in the foreground when onStartCommand
        // requests the projection.
        createNotificationChannel();
    }

    private void createNotificationChannel() {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext()); //获取一个Notification构造器
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_app_evrirex_desktop)) // 设置下拉列表中的图标(大图标)
                .setSmallIcon(R.drawable.ic_app_evrirex_desktop) // 设置状态栏内的小图标
                .setContentText("完成课件截图") // 设置通知内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        /*以下是对Android 8.0的适配*/
        //普通notification适配
        if (Build.VERSION.SDK_INT >= 26) {
            String notificationId = "notification_id_livebusiness";
            // This id must equal the channel id created below, or the notification would not
            // attach to that channel.
            builder.setChannelId(notificationId); //channelId 为自己要指定的通知渠道id
        }
        /*以上是对Android 8.0的适配*/
        if (Build.VERSION.SDK_INT >= 26) {
            //创建渠道
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            //通知渠道的id
            String id = "notification_id_livebusiness";
            //用户可以看到的通知渠道的名字.
            CharSequence name = "notification_name_livebusiness";
            //在创建涉及通知的通知渠道时传入的重要性
            int importance = NotificationManager.IMPORTANCE_LOW;
            //创建通知渠道
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // Creating a channel whose id already exists does not create a second channel, so
            // repeated service creation is harmless.
            manager.createNotificationChannel(mChannel);
        }
        Notification notification = builder.build();
        // This replaces any defaults with sound only.
        notification.defaults = Notification.DEFAULT_SOUND; // 设置为默认的声音
        //开始前台服务
        startForeground(110, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start, so a new start intent replaces the stored result and pushes a new
        // projection to the manager.
        initMediaProjection(intent);
        // The return value is left to the default Service behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    private void initMediaProjection(Intent intent) {
        try {
            mResultCode = intent.getIntExtra("code", -1);
            mResultData = intent.getParcelableExtra("data");
            projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            //通过resultCode和intent初始化projection
            MediaProjection mediaProjection = projectionManager.getMediaProjection(mResultCode, mResultData);
            // The projection is passed to the shared manager singleton; this service keeps no
            // reference to it.
            LivebusinessScreenRecordManager.getInstance().initMediaProjection(mediaProjection);
        } catch (Exception e) {
            // Any failure, such as a null intent or missing extras, is only logged, and no
            // projection reaches the manager.
            Loger.e("获取 MediaProjection失败: ", e.getMessage());
        }
    }
}
