// Stand-in for GsonUtils: the maker's push SDK (not served).
package com.tal100.pushsdk.utils;

import com.google.gson.Gson;

/** JSON conversion with Gson. */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static <T> T GsonToBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }
}
