package com.evrirex.common.logerhelper.matrix;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage figures of the device.
 */
public class MemoryManager {

    /**
     * Size of the external storage in bytes: [0] total, [1] available. Both are 0 when it cannot
     * be read.
     */
    public static long[] getSDCardMemory() {
        long[] result = new long[2];
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            result[0] = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            result[1] = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (Exception ignore) {
        }
        return result;
    }
}
