// Stand-in for DeviceInfoHelper: the maker's device-info SDK (not served). No OAID provider here.
package com.garrora.user.device.helper;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Reads the device's OAID. No vendor OAID provider is available, so the answer is empty. */
public final class DeviceInfoHelper {
    private static DeviceInfoHelper instance;
    private final Context context;

    private DeviceInfoHelper(Context context) {
        this.context = context;
    }

    public static synchronized DeviceInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Answers the updater (on the main thread) with an empty id and isOaid false. */
    public void getOAID(final AppIdsUpdater updater, long timeoutMs) {
        if (updater == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updater.onIdsAvalid("", false);
            }
        });
    }

    /** Receives the id. */
    public interface AppIdsUpdater {
        void onIdsAvalid(String id, boolean isOaid);
    }
}
