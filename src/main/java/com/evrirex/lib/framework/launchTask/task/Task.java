package com.evrirex.lib.framework.launchTask.task;

import android.content.Context;

import com.evrirex.lib.framework.launchTask.TaskDispatcher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A start-up task run by {@link TaskDispatcher} after the tasks it depends on. By default a task
 * runs on a background thread, in the main process only.
 */
public abstract class Task implements Runnable {

    /** Values shared between tasks: one task sets them, a later one reads them. */
    private static final Map<String, String> PARAMS = new ConcurrentHashMap<>();

    protected Context mContext = TaskDispatcher.getContext();

    /** Whether the app runs this task in its main process (the one named like the package). */
    protected boolean mIsMainProcess = TaskDispatcher.isMainProcess();

    /** The tasks that must finish before this one starts; null when none. */
    public List<Class<? extends Task>> dependsOn() {
        return null;
    }

    public boolean runOnMainThread() {
        return false;
    }

    public boolean onlyInMainProcess() {
        return true;
    }

    /** Whether the dispatcher should wait for this task before {@link TaskDispatcher#start()} returns. */
    public boolean needWait() {
        return false;
    }

    /** Whether the task should be started before the others that are ready. */
    public boolean needRunAsSoon() {
        return false;
    }

    protected void setParams(String key, String value) {
        if (key != null) {
            if (value == null) PARAMS.remove(key);
            else PARAMS.put(key, value);
        }
    }

    protected String getParams(String key) {
        return key == null ? null : PARAMS.get(key);
    }
}
