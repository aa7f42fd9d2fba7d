package com.evrirex.parentsmeeting.module.browser.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a value between two calls: {@link #get} hands it out once and forgets it.
 */
public class OnceDataUtil {
    private static final Map<String, Object> DATA = new HashMap<>();

    /** Stores value under key. A null value removes the key. */
    public static synchronized void put(String key, Object value) {
        if (value == null) {
            DATA.remove(key);
        } else {
            DATA.put(key, value);
        }
    }

    /**
     * Removes and returns the value stored under key, or null when there is none or it is not of
     * the given type.
     */
    public static synchronized <T> T get(String key, Class<T> clazz) {
        Object value = DATA.remove(key);
        if (value != null && clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        return null;
    }
}
