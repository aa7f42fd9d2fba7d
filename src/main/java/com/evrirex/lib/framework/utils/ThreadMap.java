/*
 * Process-wide singleton key-value store over a ConcurrentHashMap, for handing objects between
 * threads and components by string key.
 */
package com.evrirex.lib.framework.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A process wide map to hand values between threads and components.
 */
public class ThreadMap {

    private static final ThreadMap INSTANCE = new ThreadMap();
    private final ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();

    public static ThreadMap getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        if (key == null) return;
        // ConcurrentHashMap refuses null values, so a null value removes the key; a null key is
        // ignored.
        if (value == null) map.remove(key);
        else map.put(key, value);
    }

    public Object getKey(String key) {
        return key == null ? null : map.get(key);
    }

    public Object getAndRemoveKey(String key) {
        // Reads and removes in one atomic step, so when two threads race only one of them gets the
        // value.
        return key == null ? null : map.remove(key);
    }
}
