package com.evrirex.parentsmeeting.module.browser.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Local cache of web resources used by the browser. The cache lives in the app's cache folder
 * "browser_cache"; {@link #cacheResource()} (called by reflection after login data arrives) keeps it
 * within {@link #MAX_CACHE_SIZE} by deleting the oldest files first.
 */
public class BrowserCacheUtil {
    public static final String TAG = "BrowserCacheUtil";

    private static final String PREF_NAME = "browser_cache";
    private static final String KEY_ENABLE = "enable_cache";
    private static final String CACHE_DIR = "browser_cache";
    /** 50 MB. */
    public static final long MAX_CACHE_SIZE = 50L * 1024 * 1024;

    private static SharedPreferences prefs() {
        return ContextManager.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Whether the web resource cache is switched on (on unless turned off). */
    public static boolean isEnableCache() {
        try {
            return prefs().getBoolean(KEY_ENABLE, true);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setEnableCache(boolean enable) {
        prefs().edit().putBoolean(KEY_ENABLE, enable).apply();
        if (!enable) {
            clearCache();
        }
    }

    /** The cache folder, created when missing; null when no context is available. */
    public static File getCacheDir() {
        Context context = ContextManager.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * Trims the cache on a background thread: when caching is off the folder is emptied, otherwise
     * the oldest files are deleted until the folder fits in MAX_CACHE_SIZE.
     */
    public static void cacheResource() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isEnableCache()) {
                    clearCache();
                    return;
                }
                trim(getCacheDir(), MAX_CACHE_SIZE);
            }
        }, TAG).start();
    }

    public static void clearCache() {
        File dir = getCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteRecursively(f);
        }
    }

    static void trim(File dir, long maxSize) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += sizeOf(f);
        }
        if (total <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            long size = sizeOf(f);
            if (deleteRecursively(f)) {
                total -= size;
            }
        }
        XesLog.d(TAG, "cache trimmed to " + total + " bytes");
    }

    private static long sizeOf(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += sizeOf(c);
            }
        }
        return size;
    }

    private static boolean deleteRecursively(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecursively(c);
            }
        }
        return f.delete();
    }
}
