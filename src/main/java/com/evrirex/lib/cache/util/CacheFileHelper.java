package com.evrirex.lib.cache.util;

import java.io.File;

/**
 * Folder helpers of the cache module.
 */
public class CacheFileHelper {

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Creates the folder with its parents; true when it exists afterwards. */
    public static boolean createFolder(String path) {
        if (path == null || path.isEmpty()) return false;
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
