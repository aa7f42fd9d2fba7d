package com.evrirex.parentsmeeting;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * The application class that the manifest names. It creates the application delegate
 * {@link XesApplicationLike} when the base context is attached (so that the delegate's build
 * settings are in place before any provider or activity runs) and hands it the application's
 * lifecycle.
 */
public class XesApplication extends Application {

    private XesApplicationLike applicationLike;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // No patch loader runs here: tinker flags 0 (disabled), load not verified, no result intent.
        applicationLike = new XesApplicationLike(this, 0, false,
                SystemClock.elapsedRealtime(), System.currentTimeMillis(), new Intent());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    /** The delegate that runs the app's start. */
    public XesApplicationLike getApplicationLike() {
        return applicationLike;
    }
}
