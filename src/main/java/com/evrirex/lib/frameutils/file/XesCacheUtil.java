/*
 * Picks a directory for cache files: the app's internal cache directory, replaced by its external
 * cache directory when external storage is usable and write permission is granted.
 */
package com.evrirex.lib.frameutils.file;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.evrirex.lib.frameutils.FrameUtilsContext;

import java.io.File;

public class XesCacheUtil {
    public static String getValidCacheDir() {
        Context context = FrameUtilsContext.getContext();
        // 缓存默认在内部存储中
        String cachePath = context.getCacheDir().getAbsolutePath();
        try {
            boolean permissionGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            // External storage counts as usable when it is mounted or is not removable, and the
            // write permission must also be granted.
            if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) && permissionGranted) {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    cachePath = externalCacheDir.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            // On any failure in these checks, the internal cache path chosen above is returned.
            Log.e("XesCacheUtil", "getDiskCacheDir " + e.getMessage());
        }
        return cachePath;
    }
}
