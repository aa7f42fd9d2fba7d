/*
 * Creates pool threads named from a prefix plus a counter, and forces them to non-daemon and
 * normal priority whatever they would inherit from the thread that creates them.
 */
package com.evrirex.lib.framework.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names pool threads "prefix-pool-N" and keeps them non-daemon at normal priority.
 */
public class DefaultThreadFactory implements ThreadFactory {

    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    public DefaultThreadFactory(String prefix) {
        // A null prefix becomes "xes"; prefix "io" yields threads "io-pool-1", "io-pool-2" and so
        // on, counted per factory.
        this.namePrefix = (prefix == null ? "xes" : prefix) + "-pool-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, namePrefix + threadNumber.getAndIncrement());
        // A new Thread inherits daemon status and priority from the calling thread, so both are
        // reset here.
        if (t.isDaemon()) t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
