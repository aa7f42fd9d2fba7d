/*
 * Describes a named action with a typed key-value payload, filled by chained put calls and read
 * back with typed getters. All values share one HashMap<String,Object>, so each key holds a single
 * value of any type, and a later put replaces an earlier one. Most getters cast the stored object
 * back and return the type's default for a missing key. A key written with one type and read with
 * another throws ClassCastException.
 */
package com.evrirex.base.live.framework.pluginaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PluginActionData {

    private String actionName;
    /**
     * Set separately after construction and kept apart from the payload map.
     */
    private String paramName;

    public PluginActionData(String actionName) {
       this.actionName = actionName;
        data = new HashMap<>();
    }

    public String getActionName() {
        return actionName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }

    /**
     * Works the same as the constructor: each call returns a new instance with an empty map.
     */
    public static PluginActionData obtainData(String actionName) {
      return new PluginActionData(actionName);
    }

    /**
     * Declared below the constructor but assigned inside it, so it is non-null for instances
     * created through either the constructor or obtainData.
     */
    private Map<String,Object> data;

    public PluginActionData putInt(String key, int value) {
        data.put(key, value);
        return this;
    }
    public PluginActionData putString(String key, String value) {
        data.put(key, value);
        return this;
    }

    /**
     * Stored boxed as a Float.
     */
    public PluginActionData putfloat(String key, float value) {
        data.put(key, value);
        return this;
    }

    public PluginActionData putLong(String key, long value) {
        data.put(key, value);
        return this;
    }

    public PluginActionData putBoolean(String key, boolean value) {
        data.put(key, value);
        return this;
    }

    public PluginActionData putByteArray(String key,byte[] btyes){
        data.put(key, btyes);
        return this;
    }

    public PluginActionData putStringList(String key, List<String> value) {
        data.put(key, value);
        return this;
    }

    public boolean getBoolean(String key) {
        Object obj = data.get(key);
        if(obj == null) {
            return false;
        }
        // A missing key returns false, so a stored false looks the same as an absent key.
        return (boolean)obj;
    }

    public int getInt(String key) {
        Object obj = data.get(key);
        if(obj == null) {
            return 0;
        }
        // Only a boxed Integer unboxes here. For example, putLong("n", 5L) followed by getInt("n")
        // throws ClassCastException.
        return (int)obj;
    }

    public String getString(String key) {
        Object obj = data.get(key);
        if(obj == null) {
            return null;
        }
        return (String)obj;
    }

    public byte[] getByteArray(String key){
        Object obj = data.get(key);
        // Because of the instanceof check, a value of the wrong type returns null instead of
        // throwing, unlike the other getters.
        if (obj instanceof byte[]){
            return (byte[]) obj;
        }
        return null;
    }

    public long getLong(String key) {
        Object obj = data.get(key);
        if(obj == null) {
            return 0;
        }
        return (long)obj;
    }

    public List<String> getStringList(String key) {
        Object obj = data.get(key);
        if(obj == null) {
            return null;
        }
        // Unchecked cast: the element types are not checked, so whatever list is stored comes back
        // as-is.
        return (List<String>)obj;
    }
}
