package com.evrirex.common.logerhelper.matrix;

import android.os.Environment;

import java.io.File;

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
            // The file system's own figures (statvfs), as the storage reports them.
            File storage = Environment.getExternalStorageDirectory();
            result[0] = storage.getTotalSpace();
            result[1] = storage.getUsableSpace();
        } catch (Exception ignore) {
        }
        return result;
    }
}
