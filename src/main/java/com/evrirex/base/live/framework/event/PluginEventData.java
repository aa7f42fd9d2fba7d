/*
 * Carries a sender class, an operation name and a HashMap of named values. The put methods store
 * into the one map and return this, so a sender can chain them after obtainData. The typed getters
 * check the stored type and return a default instead of throwing, so a missing key or a value of
 * the wrong kind reads as 0, false or null.
 */
package com.evrirex.base.live.framework.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed value bag posted on the PluginEventBus. It records the class that sent it and an
 * operation name that receivers switch on.
 */
public final class PluginEventData {
    /**
     * May be null; toString then prints class=null.
     */
    private final Class mClass;
    private final String operation;
    /**
     * One map for all value types: a second put under the same key replaces the first even if its
     * type differs, so putInt("k", 1) then putString("k", "a") leaves getInt("k") at 0.
     */
    private final Map<String, Object> data = new HashMap<>();

    public PluginEventData(Class clazz, String operation) {
        this.mClass = clazz;
        this.operation = operation;
    }

    /**
     * Builds a new instance on each call, exactly as the constructor does.
     */
    public static PluginEventData obtainData(Class clazz, String operation) {
        return new PluginEventData(clazz, operation);
    }

    public Class getmClass() {
        return mClass;
    }

    public String getOperation() {
        return operation;
    }

    /**
     * Returns this for chaining, e.g. obtainData(c, "op").putInt("a", 1).putBoolean("b", true).
     */
    public PluginEventData putInt(String key, int value) {
        data.put(key, value);
        return this;
    }

    public PluginEventData putString(String key, String value) {
        data.put(key, value);
        return this;
    }

    public PluginEventData putBoolean(String key, boolean value) {
        data.put(key, value);
        return this;
    }

    public PluginEventData putLong(String key, long value) {
        data.put(key, value);
        return this;
    }

    public PluginEventData putfloat(String key, float value) {
        data.put(key, value);
        return this;
    }

    public PluginEventData putObject(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public Object getObject(String key) {
        return data.get(key);
    }

    public boolean containsKey(String key) {
        return data.containsKey(key);
    }

    public int getInt(String key) {
        return optInt(key, 0);
    }

    /**
     * Any Number is narrowed by intValue: a stored 2.9f reads as 2, and putLong("k", 5000000000L)
     * reads as 705032704 after the 32-bit overflow.
     */
    public int optInt(String key, int defaultValue) {
        Object obj = data.get(key);
        // A String such as "5" is not a Number, so it yields defaultValue rather than being
        // parsed.
        return obj instanceof Number ? ((Number) obj).intValue() : defaultValue;
    }

    public long getLong(String key) {
        Object obj = data.get(key);
        // No opt variant exists for long; absent or non-numeric values read as 0L.
        return obj instanceof Number ? ((Number) obj).longValue() : 0L;
    }

    public float getfloat(String key) {
        return optFloat(key, 0f);
    }

    public float optFloat(String key, float defaultValue) {
        Object obj = data.get(key);
        return obj instanceof Number ? ((Number) obj).floatValue() : defaultValue;
    }

    public boolean getBoolean(String key) {
        return optBoolean(key, false);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        Object obj = data.get(key);
        // Only a Boolean counts; a stored string "true" or a number 1 yields defaultValue.
        return obj instanceof Boolean ? (Boolean) obj : defaultValue;
    }

    /** The value as text: strings as they are, other values through toString, null if absent. */
    public String getString(String key) {
        Object obj = data.get(key);
        return obj == null ? null : obj.toString();
    }

    /**
     * Falls back to defaultValue only when the key is absent or holds null; a stored Integer 3
     * comes back as "3".
     */
    public String optString(String key, String defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public String toString() {
        // The class is shown by simple name only, and the map through HashMap's own toString.
        return "PluginEventData{class=" + (mClass != null ? mClass.getSimpleName() : null)
                + ", operation=" + operation + ", data=" + data + "}";
    }
}
