package com.evrirex.common.login;

import android.util.Log;

import com.evrirex.common.tasks.InitTallaccSdkTask;
import com.garrora.user.fusion.manager.TalAccSdk;

/**
 * Access to the account SDK: whether it has been set up, and setting it up on demand before a
 * login call.
 */
public class LoginTalAccUtils {
    private static final String TAG = "LoginTalAccUtils";

    private LoginTalAccUtils() {
    }

    public static boolean loginIsInit() {
        try {
            return TalAccSdk.getInstance().isInited();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Sets the SDK up at once (without waiting for the privacy consent) unless it already is. */
    public static void initTalAccSDK() {
        if (loginIsInit()) {
            return;
        }
        try {
            new InitTallaccSdkTask(true).run();
        } catch (RuntimeException e) {
            Log.e(TAG, "init account sdk failed", e);
        }
    }
}
