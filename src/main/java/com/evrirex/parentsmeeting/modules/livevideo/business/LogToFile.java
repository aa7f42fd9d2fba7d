package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.content.Context;
import android.util.Log;

import com.evrirex.parentsmeeting.modules.livevideo.core.LiveLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Logger of a live-room class: writes to android.util.Log under its tag and appends the line to
 * a daily log file in the app's cache ("livelog" directory) when a context was given. Common
 * key/values added with {@link #addCommon} are prefixed to every line.
 */
public class LogToFile {
    private static final Object FILE_LOCK = new Object();
    private final String tag;
    private final File logDir;
    private final Map<String, String> common = new LinkedHashMap<>();
    private LiveLog liveOnLineLogs;

    public LogToFile(Context context, String tag) {
        this.tag = tag;
        File dir = null;
        if (context != null) {
            File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            if (root != null) {
                dir = new File(root, "livelog");
            }
        }
        this.logDir = dir;
    }

    public LogToFile(String tag) {
        this(null, tag);
    }

    public void setLiveOnLineLogs(LiveLog liveOnLineLogs) {
        this.liveOnLineLogs = liveOnLineLogs;
    }

    public LiveLog getLiveOnLineLogs() {
        return liveOnLineLogs;
    }

    public synchronized void addCommon(String key, String value) {
        common.put(key, value);
    }

    public void addInteractId(String interactId) {
        addCommon("interactid", interactId);
    }

    public void d(String msg) {
        Log.d(tag, msg);
        write("D", msg, null);
    }

    /** Debug line with the failure that goes with it. */
    public void d(String msg, Throwable e) {
        Log.d(tag, msg, e);
        write("D", msg, e);
    }

    /** Debug line with its own label (e.g. the web console) before the message. */
    public void d(String label, String msg) {
        d(label + " " + msg);
    }

    public void i(String msg) {
        Log.i(tag, msg);
        write("I", msg, null);
    }

    public void e(String msg, Throwable e) {
        Log.e(tag, msg, e);
        write("E", msg, e);
    }

    /** Writes the line to the file only (not to logcat) and returns it. */
    public String debugSave(String msg) {
        write("S", msg, null);
        return msg;
    }

    /** Writes a statistics event with its key/values. */
    public void log2SnoPv(String eventType, Map<String, String> data) {
        d("pv:" + eventType + ":" + data);
    }

    private void write(String level, String msg, Throwable e) {
        if (logDir == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        Date now = new Date();
        sb.append(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)).append(' ').append(level)
                .append('/').append(tag).append(": ");
        synchronized (this) {
            if (!common.isEmpty()) {
                sb.append(common).append(' ');
            }
        }
        sb.append(msg);
        if (e != null) {
            sb.append('\n').append(Log.getStackTraceString(e));
        }
        sb.append('\n');
        synchronized (FILE_LOCK) {
            if (!logDir.exists() && !logDir.mkdirs()) {
                return;
            }
            File file = new File(logDir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(sb.toString());
            } catch (IOException ex) {
                Log.w(tag, "write log", ex);
            }
        }
    }
}
