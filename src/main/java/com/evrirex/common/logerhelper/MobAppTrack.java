/*
 * Reports growth events through BuryUtil.click4 with a time stamp and the package name.
 * registerAppTrack remembers in private SharedPreferences that activation was sent, so it reports
 * only once until that app data is cleared. Registration and login are reported on every call.
 */
package com.evrirex.common.logerhelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrirex.common.util.BuryUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Growth tracking of the app: first launch (activation), registration and login events.
 */
public class MobAppTrack {

    private static final String PREFS = "mob_app_track";
    private static final String KEY_ACTIVATED = "activated";

    public static final String EVENT_ACTIVATE = "app_track_activate";
    public static final String EVENT_REGISTER = "app_track_register";
    public static final String EVENT_LOGIN = "app_track_login";

    /** Reports the activation of the app, once per installation. */
    public static void registerAppTrack(Context context) {
        if (context == null) {
            return;
        }
        // Example: on first launch the flag reads false, is set to true and activation is
        // reported. Every later call returns at the check.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_ACTIVATED, false)) {
            return;
        }
        // The flag is written before tracking. apply updates the in-memory preferences at once and
        // writes to disk in the background, so a second call in the same process already sees
        // true.
        prefs.edit().putBoolean(KEY_ACTIVATED, true).apply();
        track(EVENT_ACTIVATE, context);
    }

    /** Reports a new registration. */
    public static void registerTrack(Context context) {
        track(EVENT_REGISTER, context);
    }

    /** Reports a login. */
    public static void loginTrack(Context context) {
        track(EVENT_LOGIN, context);
    }

    private static void track(String eventId, Context context) {
        Map<String, String> params = new HashMap<>();
        // Time is the device clock in epoch milliseconds.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        if (context != null) {
            // Without a context only the time is sent. registerTrack and loginTrack still report
            // with a null context, unlike registerAppTrack.
            params.put("package", context.getPackageName());
        }
        BuryUtil.click4(eventId, params);
    }
}
