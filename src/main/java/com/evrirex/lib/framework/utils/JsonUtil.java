/*
 * Converts between objects and JSON with one shared Gson instance. Most public methods are aliases
 * that forward to toJson, jsonToObject or fromJsonList, so the behaviour lives in those plus
 * GsonToList. Null or empty input gives null for objects and maps and an empty list for lists, and
 * a parse error is printed and turned into the same result.
 */
package com.evrirex.lib.framework.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * JSON conversion over Gson. Parse failures return null (or an empty list) instead of throwing.
 */
public class JsonUtil {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object obj) {
        // A null object gives null rather than the JSON text "null".
        return obj == null ? null : GSON.toJson(obj);
    }

    public static String objectToJson(Object obj) {
        return toJson(obj);
    }

    public static String GsonString(Object obj) {
        return toJson(obj);
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        // Null or empty text, or a missing class, returns null before Gson is called.
        if (TextUtils.isEmpty(json) || clazz == null) return null;
        try {
            // Syntax errors and type mismatches from Gson are caught below and reported as null.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T jsonToObject(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) return null;
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T getEntityFromJson(String json, Class<T> clazz) {
        return jsonToObject(json, clazz);
    }

    public static <T> T getEntityFromJson(String json, Type type) {
        return jsonToObject(json, type);
    }

    public static <T> T GsonToBean(String json, Class<T> clazz) {
        return jsonToObject(json, clazz);
    }

    /** Parses a JSON array, element by element, into a list of the given class. */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        // Returns a new, empty list for missing input, never null.
        if (TextUtils.isEmpty(json) || clazz == null) return list;
        try {
            // The text must be a JSON array; an object or malformed text throws here and the list
            // comes back empty.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                // Each element is converted on its own; the catch sits outside the loop, so if the
                // third element fails, the first two stay in the returned list.
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    /**
     * The caller passes the array class, such as Foo[].class; Gson parses the whole array at once,
     * so any failure leaves the list empty, and the text "null" gives a null array and also an
     * empty list.
     */
    public static <T> List<T> GsonToList(String json, Class<T[]> arrayClass) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return list;
        try {
            T[] array = GSON.fromJson(json, arrayClass);
            if (array != null) list.addAll(Arrays.asList(array));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static Map<String, String> jsonToMap(String json) {
        // The anonymous TypeToken subclass keeps the full Map<String, String> type at runtime,
        // which a plain Map.class would lose.
        return jsonToObject(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    public static <T> Map<String, T> GsonToMaps(String json) {
        return jsonToObject(json, new TypeToken<Map<String, T>>() {
        }.getType());
    }
}
