package com.evrirex.common.util;

import java.lang.reflect.Type;

/**
 * Gson helpers used by the live modules; they share the Gson of {@link GSONUtil}.
 */
public class GsonUtils {

    public static String toJson(Object object) {
        return GSONUtil.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSONUtil.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSONUtil.fromJson(json, type);
    }

    /** Parses with the given Gson (for example one with the live modules' type adapters). */
    public static <T> T fromJson(com.google.gson.Gson gson, String json, Class<T> cls) {
        if (gson == null) {
            return fromJson(json, cls);
        }
        try {
            return gson.fromJson(json, cls);
        } catch (com.google.gson.JsonParseException e) {
            return null;
        }
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSONUtil.fromJson(json, cls);
    }
}
