package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Cache directories of the live room, under the app's external (or else internal) cache. */
public class LiveCacheFile {

    /** The cache directory {@code name}, created if needed. */
    public static File geCacheFile(Context context, String name) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalCacheDir();
        }
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCacheDir(Context context, String name) {
        return geCacheFile(context, name);
    }
}
