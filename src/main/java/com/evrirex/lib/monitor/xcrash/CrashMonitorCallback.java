package com.evrirex.lib.monitor.xcrash;

import java.util.List;

/**
 * Receives the crashes found by the crash module.
 */
public interface CrashMonitorCallback {

    /** Crashes of earlier runs (or of this one, just before it dies). */
    void onCrash(List<CrashInfo> crashInfos);

    /** Called while the app is crashing, before the tombstone is written. */
    void onRunningCrash();

    /** Name of the page on top, recorded in the tombstone. */
    String getActivityName();
}
