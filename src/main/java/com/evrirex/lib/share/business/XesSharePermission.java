package com.evrirex.lib.share.business;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evrirex.lib.share.listener.XesResultListener;

/**
 * Storage permission check of the share module, bound to the activity that shares.
 */
public class XesSharePermission {

    private final Activity activity;

    public XesSharePermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the storage permission is held. Otherwise it is requested with the given request
     * code (the result arrives in the activity's onRequestPermissionsResult) and false is returned.
     */
    public boolean checkAndRequestPermission(int requestCode, XesResultListener listener) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }
}
