package com.evrirex.common.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Shows popups one after the other, by priority. While a transaction is open
 * ({@link #beginTransaction(int)} .. {@link #commit()}) tasks are only collected; otherwise a
 * task added while nothing is showing starts at once. Lazy tasks wait until the queue of normal
 * tasks is empty. Nothing is shown while showing is disallowed.
 */
public class PopupMgr {
    private static final String TAG = "PopupMgr";
    private static volatile PopupMgr sInstance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PriorityQueue<PriorityTask> queue = new PriorityQueue<>();
    private final List<PriorityTask> lazyTasks = new ArrayList<>();
    private boolean inTransaction;
    private int transactionStyle;
    private boolean running;
    private boolean allowShow = true;

    private PopupMgr() {
    }

    public static PopupMgr getInstance() {
        if (sInstance == null) {
            synchronized (PopupMgr.class) {
                if (sInstance == null) {
                    sInstance = new PopupMgr();
                }
            }
        }
        return sInstance;
    }

    /** Starts collecting tasks; style tells which page opened the transaction. */
    public synchronized void beginTransaction(int style) {
        inTransaction = true;
        transactionStyle = style;
    }

    public synchronized int getTransactionStyle() {
        return transactionStyle;
    }

    /** Ends the transaction and starts showing the collected tasks. */
    public void commit() {
        synchronized (this) {
            inTransaction = false;
        }
        startIfIdle();
    }

    public void addPriorityTask(PriorityTask task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            queue.add(task);
        }
        startIfIdle();
    }

    public void addLazyPriorityTask(PriorityTask task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            lazyTasks.add(task);
        }
        startIfIdle();
    }

    public synchronized boolean isAllowShow() {
        return allowShow;
    }

    public void setAllowShow(boolean allowShow) {
        synchronized (this) {
            this.allowShow = allowShow;
        }
        if (allowShow) {
            startIfIdle();
        }
    }

    private void startIfIdle() {
        synchronized (this) {
            if (running || inTransaction || !allowShow) {
                return;
            }
            running = true;
        }
        executeNextTask();
    }

    /** Shows the next popup; called by a task once its popup is gone. */
    public void executeNextTask() {
        final PriorityTask next;
        synchronized (this) {
            if (inTransaction || !allowShow) {
                running = false;
                return;
            }
            PriorityTask task = queue.poll();
            if (task == null && !lazyTasks.isEmpty()) {
                task = lazyTasks.remove(0);
            }
            next = task;
            running = next != null;
        }
        if (next == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    next.run();
                    next.onPostRun();
                } catch (RuntimeException e) {
                    Log.e(TAG, "popup task failed", e);
                    executeNextTask();
                }
            }
        });
    }

    /** Drops every waiting task. */
    public synchronized void clear() {
        queue.clear();
        lazyTasks.clear();
        running = false;
        inTransaction = false;
    }
}
