package com.evrirex.parentsmeeting;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.evrirex.common.entity.MethodTimeEntity;
import com.evrirex.common.entity.MethodTimeListEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ThreadMap;

/**
 * The application class that the manifest names. It creates the application delegate
 * {@link XesApplicationLike} when the base context is attached (so that the delegate's build
 * settings are in place before any provider or activity runs) and hands it the application's
 * lifecycle.
 */
public class XesApplication extends Application {

    private XesApplicationLike applicationLike;

    /** Key of the start's timing marks in {@link ThreadMap}, read by the launch screen. */
    public static final String METHOD_TIME_LIST_KEY = "methodTimeListEntity";

    private MethodTimeListEntity methodTimes;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Code without a context of its own reaches the app through ContextManager from here on.
        ContextManager.init(this);
        // The start's timing marks begin here and end with the launch screen's onCreate.
        methodTimes = new MethodTimeListEntity();
        methodTimes.add(new MethodTimeEntity("XesApplication_attachBaseContext", true));
        ThreadMap.getInstance().put(METHOD_TIME_LIST_KEY, methodTimes);
        // No patch loader runs here: tinker flags 0 (disabled), load not verified, no result intent.
        applicationLike = new XesApplicationLike(this, 0, false,
                SystemClock.elapsedRealtime(), System.currentTimeMillis(), new Intent());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        methodTimes.add(new MethodTimeEntity("XesApplication_onCreate", true));
        applicationLike.onCreate();
        methodTimes.add(new MethodTimeEntity("XesApplication_onCreate", false));
    }

    /** The delegate that runs the app's start. */
    public XesApplicationLike getApplicationLike() {
        return applicationLike;
    }
}
