package com.evrirex.common.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson helpers. Parse failures are logged and give null (or an empty list / map) instead of
 * throwing.
 */
public class GSONUtil {

    private static final String TAG = "GSONUtil";
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getGson() {
        return gson;
    }

    /**
     * Serialises an object to JSON; null gives "null".
     */
    public static String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            Log.e(TAG, "toJson", e);
            return "";
        }
    }

    /**
     * Same as {@link #toJson(Object)}.
     */
    public static String GsonString(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            Log.e(TAG, "fromJson:" + cls, e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Log.e(TAG, "fromJson:" + type, e);
            return null;
        }
    }

    /**
     * Same as {@link #fromJson(String, Class)}.
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * Parses a JSON array into a list of cls; a bad or empty array gives an empty list.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            if (element != null && element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                for (JsonElement item : array) {
                    list.add(gson.fromJson(item, cls));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "fromJsonList:" + cls, e);
        }
        return list;
    }

    /**
     * Parses a JSON object into a map; a bad or empty object gives an empty map.
     */
    public static Map<String, Object> GsonToMapsObj(String json) {
        Map<String, Object> map = fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        return map == null ? new HashMap<String, Object>() : map;
    }
}
