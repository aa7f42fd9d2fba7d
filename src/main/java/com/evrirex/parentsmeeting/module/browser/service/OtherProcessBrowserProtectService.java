/*
 * Keeps a binding open to the browser sub-process service, OtherProcessBrowserService. onCreate
 * binds it by class name with BIND_AUTO_CREATE, and when the connection reports a disconnect, the
 * same connection object binds again. onStartCommand picks the restart policy from whether the app
 * is in the foreground. onDestroy releases the binding.
 */
package com.evrirex.parentsmeeting.module.browser.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class OtherProcessBrowserProtectService extends Service {

    private final Logger logger = LoggerFactory.getLogger("OtherProcessBrowserProtectService");

    /**
     * The same instance is passed to bindService and unbindService, so onDestroy releases exactly
     * what bindSubBrowserService registered.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.d("onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect means the bound service's process went away; binding again with
            // BIND_AUTO_CREATE asks the system to recreate it.
            bindSubBrowserService();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Clients binding to this service get no binder; it works only as a started service that
        // holds the outgoing binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 前台时被杀后自动重启，后台时不重启
        if (ActivityManager.getInstance().isFront()) {
            return START_STICKY;
        } else {
            return START_NOT_STICKY;
        }
    }

    /**
     * 绑定浏览器子进程的 OtherProcessBrowserService，连接断开时会再次绑定
     */
    private void bindSubBrowserService() {
        try {
            // The class is resolved by name at run time; if the lookup or the bind throws, the
            // exception is only logged and no binding exists.
            Class c = Class.forName("com.evrirex.parentsmeeting.module.browser.service.OtherProcessBrowserService");
            Intent browserIntent = new Intent(BaseApplication.getContext(), c);
            BaseApplication.getContext().bindService(browserIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bindSubBrowserService();
        logger.d("onCreate");
    }

    @Override
    public void onDestroy() {
        try {
            // unbindService throws IllegalArgumentException for a connection that was never
            // registered, for example after a failed class lookup; catching it lets
            // super.onDestroy still run.
            BaseApplication.getContext().unbindService(connection);
        } catch (IllegalArgumentException e) {
            logger.e(e);
        }
        super.onDestroy();
    }
}
