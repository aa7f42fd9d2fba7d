package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util;

import android.app.Activity;

import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;

/**
 * Before the student takes part in an interaction (speech, video link, group photo...): asks for the
 * camera and microphone permissions that are missing and reports whether all of them are granted.
 */
public class InteractivePermissionCheck {
    /** XesPermission code of the camera. */
    public static final int PERMISSION_CAMERA = 201;
    /** XesPermission code of the microphone. */
    public static final int PERMISSION_MICROPHONE = 202;

    private InteractivePermissionCheck() {
    }

    /** Checks the camera and the microphone. */
    public static void getStatus(Activity activity, OnPermissionFinish onPermissionFinish) {
        check(activity, onPermissionFinish, PERMISSION_CAMERA, PERMISSION_MICROPHONE);
    }

    /** Checks one permission (a XesPermission code, for example 201 camera or 202 microphone). */
    public static void getStatus(Activity activity, OnPermissionFinish onPermissionFinish, int permissionCode) {
        check(activity, onPermissionFinish, permissionCode);
    }

    private static void check(final Activity activity, final OnPermissionFinish listener, final int... codes) {
        if (activity == null) {
            return;
        }
        if (XesPermission.checkPermissionHave(activity, codes)) {
            if (listener != null) {
                listener.onFinish(true);
            }
            return;
        }
        XesPermission.checkPermission(activity, new PermissionCallback() {
            @Override
            public void onFinish() {
                if (listener != null && !activity.isFinishing()) {
                    listener.onFinish(XesPermission.checkPermissionHave(activity, codes));
                }
            }
        }, codes);
    }

    /** The result of the check: true when every permission asked for is granted. */
    public interface OnPermissionFinish {
        void onFinish(boolean allPermissionsHave);
    }
}
