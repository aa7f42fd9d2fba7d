package com.evrirex.parentsmeeting.module.browser.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * Service of the browser's own process. {@link OtherProcessBrowserProtectService} binds to it from
 * the main process, which keeps the browser process alive while the app needs it; the binder it
 * returns carries no calls.
 */
public class OtherProcessBrowserService extends Service {

    private final Logger logger = LoggerFactory.getLogger("OtherProcessBrowserService");
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        logger.d("onBind");
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
