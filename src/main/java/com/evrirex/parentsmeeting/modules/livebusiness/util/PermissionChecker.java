package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.app.Activity;

import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;

/**
 * Makes sure that the live room may use the camera and the microphone, asking for what is
 * missing, and then tells whether both were granted.
 */
public class PermissionChecker {
    /** Permission code of the camera. */
    public static final int CODE_CAMERA = 201;
    /** Permission code of the microphone. */
    public static final int CODE_MICROPHONE = 202;

    public interface OnPermissionFinish {
        void onFinish(boolean allOk);
    }

    /** Checks the camera and the microphone. */
    public static void getStatus(final Activity activity, final OnPermissionFinish listener) {
        getStatus(activity, listener, CODE_CAMERA, CODE_MICROPHONE);
    }

    /** Checks the permissions of the codes given (XesPermission codes). */
    public static void getStatus(final Activity activity, final OnPermissionFinish listener, final int... codes) {
        if (activity == null) {
            return;
        }
        if (codes == null || codes.length == 0) {
            getStatus(activity, listener);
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
}
