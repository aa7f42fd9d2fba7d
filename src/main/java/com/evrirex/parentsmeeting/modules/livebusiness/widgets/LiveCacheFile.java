package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the live room's temporary files (recordings...). They live under the app's
 * external cache when it is there, else under the internal cache.
 */
public class LiveCacheFile {
    private static final String ROOT = "live";

    /** The folder name in the app cache (external when mounted), created if missing. */
    public static File geCacheFile(Context context, String name) {
        File base = null;
        if (context != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null && context != null) {
            base = context.getCacheDir();
        }
        File dir = new File(new File(base, ROOT), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The folder name in the internal app cache, created if missing. */
    public static File getCacheDir(Context context, String name) {
        File base = context == null ? null : context.getCacheDir();
        File dir = new File(new File(base, ROOT), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
