package com.evrirex.lib.unifylog;

import com.evrirex.xslog.XsLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the records written per log type and checks whether the log files need sending.
 */
public class UnifyLogProvider {

    /** Records written since the last send after which an upload is triggered. */
    static final long SEND_THRESHOLD = 500;
    private static final ConcurrentHashMap<String, AtomicLong> COUNTS = new ConcurrentHashMap<>();
    private static final AtomicLong SINCE_SEND = new AtomicLong();

    /** Adds count to the counter of (type, action). */
    public static void record(int type, int action, int count) {
        String key = type + "_" + action;
        AtomicLong c = COUNTS.get(key);
        if (c == null) {
            AtomicLong created = new AtomicLong();
            c = COUNTS.putIfAbsent(key, created);
            if (c == null) c = created;
        }
        c.addAndGet(count);
        SINCE_SEND.addAndGet(count);
    }

    public static long getCount(int type, int action) {
        AtomicLong c = COUNTS.get(type + "_" + action);
        return c == null ? 0 : c.get();
    }

    /** Flushes and sends the logs once enough records were written. */
    public static void checkWrite() {
        for (long n = SINCE_SEND.get(); n >= SEND_THRESHOLD; n = SINCE_SEND.get()) {
            if (!SINCE_SEND.compareAndSet(n, 0)) continue;
            XsLog.f();
            UnifyLog.send(false);
            break;
        }
    }
}
