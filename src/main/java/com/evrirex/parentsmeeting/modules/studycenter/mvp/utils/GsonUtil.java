package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * One shared Gson for the study centre (Gson is thread-safe once built).
 */
public class GsonUtil {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /** Serialises any object; null gives "null". */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Parses the JSON text, or returns null when it is empty or malformed. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
