package com.evrirex.parentsmeeting.module.browser.Utils;

import android.app.Activity;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;

/**
 * "openAppLock" from the page: pins the app to the screen (Android lock task mode), so a child
 * cannot leave it without the parent unpinning.
 */
public class AppLockUtil {
    private static final String TAG = "AppLockUtil";

    public static void startAppLock(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startLockTask();
                } catch (Exception e) {
                    XesLog.e(TAG, "startLockTask failed: " + e);
                    XesToastUtils.showToast(activity, "当前设备不支持屏幕固定");
                }
            }
        });
    }
}
