package com.evrirex.lib.framework.launchTask;

import android.os.Looper;
import android.os.MessageQueue;

import com.evrirex.lib.framework.launchTask.task.Task;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs tasks one by one while the main thread is idle, so that deferred initialisation does not
 * delay the first frames. Must be started on the main thread.
 */
public class DelayInitDispatcher {

    private final Queue<Task> queue = new LinkedList<>();

    public static DelayInitDispatcher create() {
        return new DelayInitDispatcher();
    }

    public DelayInitDispatcher addTask(Task task) {
        if (task != null) queue.add(task);
        return this;
    }

    public void start() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Task task = queue.poll();
                if (task != null) {
                    try {
                        task.run();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                return !queue.isEmpty();
            }
        });
    }
}
