package com.evrirex.lib.analytics.umsagent;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Shared state of the system logs.
 */
public class SystemLogUtil {

    /** Index given to each system log record of this process, in order. */
    public static final AtomicLong logIndex = new AtomicLong();
}
