package com.evrirex.lib.unifylog;

import com.evrirex.lib.cache.sharePrefrence.SharePrefrenceCache;
import com.evrirex.lib.framework.utils.DefaultThreadFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Helpers of the unified log.
 */
public class UnifyLogUtil {

    private static final String KEY_LAST_PROCESS_INFO = "last_process_log_info";
    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory("unifylog"));

    static {
        POOL.allowCoreThreadTimeOut(true);
    }

    /** The single thread all unified log work runs on, in order. */
    public static ExecutorService getThreadPool() {
        return POOL;
    }

    public static String getFormatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }

    /** Log type name of a live log type number. */
    public static String getLiveLogType(int type) {
        switch (type) {
            case 1:
                return "live";
            case 2:
                return "livebus";
            case 3:
                return "liveapm";
            default:
                return "live_" + type;
        }
    }

    /** A map from alternating keys and values; a missing last value is "". */
    public static HashMap<String, String> buildMap(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        if (keyValues == null) return map;
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], i + 1 < keyValues.length ? keyValues[i + 1] : "");
        }
        return map;
    }

    /** Appends the text as a line to parentPath/childName, creating the folder when needed. */
    public static void writeTxtToFile(String text, String parentPath, String childName) {
        File dir = new File(parentPath);
        if (!dir.exists() && !dir.mkdirs()) return;
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, childName), true), "UTF-8");
            writer.write(text);
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Sends the record that the previous process left (saved under "last_process_log_info") as
     * a system log, then clears it.
     */
    public static void uploadLastProsessLogInfo(SharePrefrenceCache cache) {
        if (cache == null) return;
        String info = cache.getString(KEY_LAST_PROCESS_INFO, "");
        if (info.isEmpty()) return;
        UnifyLog.simpleSysLog("last_process_log_info", buildMap("info", info));
        cache.putString(KEY_LAST_PROCESS_INFO, "", true);
    }

    /** Saves a record about this process, sent by the next process. */
    public static void saveProcessLogInfo(SharePrefrenceCache cache, String info) {
        if (cache != null) cache.putString(KEY_LAST_PROCESS_INFO, info, true);
    }
}
