// Stand-in for ShareUserPrivacyStateUtils: Tinker (not on the class path).
package com.tencent.tinker.loader.shareutil;

import android.content.Context;

/** Stores whether the user accepted the privacy terms, in shared preferences. */
public final class ShareUserPrivacyStateUtils {
    private static final String PREFS = "tinker_share_user_privacy_state";

    private ShareUserPrivacyStateUtils() {
    }

    public static void setPrivacyState(Context context, String key, boolean state) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, state).apply();
    }

    public static boolean getPrivacyState(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
