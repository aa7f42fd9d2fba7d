/*
 * Every getter parses the module text afresh through parse. parse turns empty or malformed text
 * into null, so each getter falls back to its default instead of throwing.
 */
package com.evrirex.base.live.framework.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values from a plugin's init-module configuration (a JSON object as text).
 */
public final class LivePluginConfigUtil {

    private LivePluginConfigUtil() {
    }

    public static String getStringValue(String moduleJson, String key) {
        return getStringValue(moduleJson, key, null);
    }

    /** The value of key as text, or defaultValue when the JSON or the key is missing. */
    public static String getStringValue(String moduleJson, String key, String defaultValue) {
        JSONObject object = parse(moduleJson);
        // The has and isNull checks make a JSON null give defaultValue instead of the text "null".
        // Other values become text through optString, so a number 5 gives "5".
        if (object == null || !object.has(key) || object.isNull(key)) {
            return defaultValue;
        }
        return object.optString(key, defaultValue);
    }

    public static int getIntValue(String moduleJson, String key) {
        return getIntValue(moduleJson, key, 0);
    }

    public static int getIntValue(String moduleJson, String key, int defaultValue) {
        JSONObject object = parse(moduleJson);
        if (object == null) {
            return defaultValue;
        }
        Object value = object.opt(key);
        // A number is truncated by intValue, so 2.9 gives 2.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // A string is trimmed before parsing, so " 30 " gives 30 while "3s" gives defaultValue.
        // Any other type, or a missing key, also gives defaultValue.
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static boolean getBooleanValue(String moduleJson, String key, boolean defaultValue) {
        JSONObject object = parse(moduleJson);
        return object == null ? defaultValue : object.optBoolean(key, defaultValue);
    }

    private static JSONObject parse(String moduleJson) {
        if (TextUtils.isEmpty(moduleJson)) {
            return null;
        }
        try {
            return new JSONObject(moduleJson);
        } catch (JSONException e) {
            return null;
        }
    }
}
