package com.evrirex.common.manager;

/**
 * A popup shown through {@link PopupMgr}. Tasks with a smaller priority value run first. A task
 * must call {@link PopupMgr#executeNextTask()} when its popup is gone, or the queue stops.
 */
public abstract class PriorityTask implements Comparable<PriorityTask> {
    private final int priority;
    private final long order;
    private static long sCounter;

    public PriorityTask(int priority) {
        this.priority = priority;
        synchronized (PriorityTask.class) {
            this.order = sCounter++;
        }
    }

    public int getPriority() {
        return priority;
    }

    /** Shows the popup. */
    public abstract void run();

    /** Called after {@link #run()} returned. */
    public void onPostRun() {
    }

    @Override
    public int compareTo(PriorityTask other) {
        if (priority != other.priority) {
            return priority < other.priority ? -1 : 1;
        }
        return Long.compare(order, other.order);
    }
}
