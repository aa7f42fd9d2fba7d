/*
 * Thread factory that names its threads from a base name and a counter (name-0, name-1, …) and
 * applies an Android process priority once each thread starts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.manager;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the pool's threads and runs them at the given process priority. */
public class PriorityThreadFactory implements ThreadFactory {
    private final String name;
    private final int priority;
    private final AtomicInteger number = new AtomicInteger();

    public PriorityThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Set inside run so it applies to the new thread, because
                // Process.setThreadPriority acts on the calling thread.
                android.os.Process.setThreadPriority(priority);
                runnable.run();
            }
        }, name + "-" + number.getAndIncrement());
    }
}
