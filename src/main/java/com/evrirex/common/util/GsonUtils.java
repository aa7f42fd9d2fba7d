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

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSONUtil.fromJson(json, cls);
    }
}
