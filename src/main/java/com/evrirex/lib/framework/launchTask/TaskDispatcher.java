/*
 * Runs start-up tasks in dependency order. Each call to scheduleReady scans the added tasks and
 * starts every one that has not started yet and whose dependencies have finished. It posts a ready
 * task to the main looper or hands it to the CPU executor. When a task completes, onFinished
 * records its class, lowers the wait count for tasks that must be waited for, and scans again.
 * This chain of completion and rescanning drives the whole graph from a single start() call. A
 * caller on a background thread blocks in start() until every waited-for task is done, or until 10
 * s have passed.
 */
package com.evrirex.lib.framework.launchTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.DispatcherExecutor;
import com.evrirex.lib.framework.launchTask.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs start-up tasks in dependency order. A task starts when every task it depends on (among
 * those added) has finished; main-thread tasks are posted to the main looper, the others run on
 * the CPU pool. A task that {@link Task#needWait() needs waiting} blocks {@link #start()} until it
 * is done (at most 10 s).
 */
public class TaskDispatcher {

    private static final String TAG = "TaskDispatcher";
    private static volatile Context sContext;
    /**
     * Stays true until init runs, so tasks added before then are accepted whatever the process.
     */
    private static volatile boolean sIsMainProcess = true;

    private final List<Task> tasks = new ArrayList<>();
    /**
     * Completion is recorded by class, because dependsOn names classes and not instances.
     */
    private final Set<Class<? extends Task>> finished = new HashSet<>();
    /**
     * Prevents a task from running twice, since every completion rescans the full list.
     */
    private final Set<Task> started = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object waitLock = new Object();
    /**
     * Guarded by waitLock; it counts the added needWait tasks that have not finished yet.
     */
    private int waitCount;

    public static class TaskDispatcherHolder {
        public static final TaskDispatcher INSTANCE = new TaskDispatcher();
    }

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sIsMainProcess = Utils.isMainProcess(sContext);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isMainProcess() {
        return sIsMainProcess;
    }

    public static TaskDispatcher createInstance() {
        return new TaskDispatcher();
    }

    public TaskDispatcher addTask(Task task) {
        // Main-only tasks are dropped in other processes, so they never block tasks that depend on
        // them.
        if (task != null && (sIsMainProcess || !task.onlyInMainProcess())) {
            synchronized (this) {
                tasks.add(task);
                if (task.needWait()) {
                    synchronized (waitLock) {
                        waitCount++;
                    }
                }
            }
        }
        return this;
    }

    public void start() {
        scheduleReady();
        long deadline = System.currentTimeMillis() + 10_000;
        // A waited-for main-thread task could not run while this thread blocks, so the main thread
        // returns without waiting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // main thread tasks waited for cannot run while the main thread blocks; skip waiting
            return;
        }
        synchronized (waitLock) {
            while (waitCount > 0 && System.currentTimeMillis() < deadline) {
                try {
                    // Clamped to at least 1 ms, because wait(0) would wait without any timeout.
                    waitLock.wait(Math.max(1, deadline - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early; the tasks keep running.
                    return;
                }
            }
        }
    }

    private void scheduleReady() {
        List<Task> ready = new ArrayList<>();
        synchronized (this) {
            Set<Class<? extends Task>> added = new HashSet<>();
            // Only added classes can block a task. For example, if B depends on A and A was never
            // added, B starts right away; if A was added, B waits until A finishes.
            for (Task t : tasks) added.add(t.getClass());
            for (Task t : tasks) {
                if (started.contains(t)) continue;
                boolean ok = true;
                List<Class<? extends Task>> deps = t.dependsOn();
                if (deps != null) {
                    for (Class<? extends Task> d : deps) {
                        if (added.contains(d) && !finished.contains(d)) {
                            ok = false;
                            break;
                        }
                    }
                }
                if (ok) {
                    started.add(t);
                    // Tasks that need to run soon go to the front, so they are posted or submitted
                    // before the others in this batch.
                    if (t.needRunAsSoon()) ready.add(0, t);
                    else ready.add(t);
                }
            }
        }
        for (final Task t : ready) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        t.run();
                    } catch (Throwable e) {
                        Log.e(TAG, "task " + t.getClass().getSimpleName() + " failed", e);
                    } finally {
                        // Runs in finally, so a failed task still counts as finished; this
                        // releases its dependents and any waiting start().
                        onFinished(t);
                    }
                }
            };
            if (t.runOnMainThread()) {
                mainHandler.post(r);
            } else {
                DispatcherExecutor.getCPUExecutor().execute(r);
            }
        }
    }

    private void onFinished(Task t) {
        synchronized (this) {
            finished.add(t.getClass());
        }
        if (t.needWait()) {
            synchronized (waitLock) {
                waitCount--;
                waitLock.notifyAll();
            }
        }
        // Rescans after each completion so that tasks unblocked by this one start now.
        scheduleReady();
    }
}
