// Stand-in for Tencent: Tencent QQ open SDK (not served). Plain stand-in: sharing reports an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * QQ sharing front. The QQ SDK is not part of this build, so each share request answers its
 * listener with an error (code {@link #ERROR_NOT_AVAILABLE}, or {@link #ERROR_QQ_NOT_INSTALLED}).
 */
public class Tencent {
    public static final int ERROR_NOT_AVAILABLE = -1;
    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    private static boolean permissionGranted;

    private final String appId;
    private final Context context;
    private final String authorities;

    private Tencent(String appId, Context context, String authorities) {
        this.appId = appId;
        this.context = context;
        this.authorities = authorities;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context, authorities);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context, null);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /** Results come back through the listeners directly here; nothing to dispatch. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void fail(Activity activity, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (activity != null && !isQQInstalled(activity)) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        } else {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ SDK is not available in this build", null));
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        fail(activity, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(activity, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(activity, listener);
    }

    public String getAppId() {
        return appId;
    }
}
