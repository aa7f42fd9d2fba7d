/*
 * Caches Logger instances in a concurrent map so that each tag has at most one logger that all
 * callers share.
 */
package com.evrirex.lib.log;

import com.evrirex.lib.log.logger.Logger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one {@link Logger} per tag.
 */
public class LoggerFactory {

    private static final ConcurrentHashMap<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    public static Logger getLogger(String tag) {
        // A null tag shares the "Logger" entry.
        String key = tag == null ? "Logger" : tag;
        Logger logger = LOGGERS.get(key);
        if (logger == null) {
            logger = new Logger(key);
            // If two threads race, the one that loses adopts the stored logger and drops its own
            // instance.
            Logger old = LOGGERS.putIfAbsent(key, logger);
            if (old != null) {
                logger = old;
            }
        }
        return logger;
    }

    public static Logger getLogger(Class<?> clazz) {
        // Uses the simple class name, so classes with the same name in different packages share a
        // logger.
        return getLogger(clazz == null ? null : clazz.getSimpleName());
    }
}
