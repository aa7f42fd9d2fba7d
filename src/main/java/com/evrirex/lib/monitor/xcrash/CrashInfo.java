package com.evrirex.lib.monitor.xcrash;

import java.util.Map;

/**
 * One crash read from a tombstone file.
 */
public class CrashInfo {
    public String startTime;
    public String crashTime;
    public String crashType;
    public String processId;
    public String processName;
    public String threadId;
    public String threadName;
    public String nativeCrashCode;
    public String nativeCrashSignal;
    public String nativeCrashBacktrace;
    public String nativeCrashStack;
    public String javaCrashStacktrace;
    public String aboutMessage;
    /** A one-line summary of the crash. */
    public String crashMessage;
    /** Sections of the tombstone not mapped to a field. */
    public Map<String, String> extras;

    @Override
    public String toString() {
        return "CrashInfo{type=" + crashType + ", time=" + crashTime + ", process=" + processName
                + ", thread=" + threadName + ", message=" + crashMessage + '}';
    }
}
