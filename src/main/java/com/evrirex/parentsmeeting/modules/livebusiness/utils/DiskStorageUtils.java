/*
 * Reports the free and total bytes of external storage when it is mounted, and of the data
 * partition otherwise. Both methods pick the directory the same way and return 0 when StatFs
 * rejects its path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** Free and total space of the storage that the app writes to, in bytes. */
public class DiskStorageUtils {
    private static File dir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return Environment.getDataDirectory();
    }

    public static long getAvailableSize() {
        try {
            StatFs stat = new StatFs(dir().getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static long getTotalSize() {
        try {
            StatFs stat = new StatFs(dir().getPath());
            return stat.getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
