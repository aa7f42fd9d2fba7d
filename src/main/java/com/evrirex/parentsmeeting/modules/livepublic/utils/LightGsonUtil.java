/*
 * Shares one Gson instance, created on first use through the holder class's static initialisation.
 * It serialises objects and parses either raw strings or a ResponseEntity's JSON object into a
 * Class or a generic Type.
 */
package com.evrirex.parentsmeeting.modules.livepublic.utils;

import com.google.gson.Gson;
import com.evrirex.common.http.ResponseEntity;

import java.lang.reflect.Type;

public class LightGsonUtil {

    private static class Holder {
        private static final Gson gson = new Gson();
    }

    public static Gson getGson() {
        return Holder.gson;
    }


    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    /**
     * The ResponseEntity overloads turn its JSON object back into text before parsing it.
     */
    public static <T> T fromJson(final Type typeOfT, ResponseEntity entity) {
        return getGson().fromJson(entity.getJsonObject().toString(), typeOfT);
    }

    public static <T> T fromJson(final Class<T> classOfT, ResponseEntity entity) {
        return getGson().fromJson(entity.getJsonObject().toString(), classOfT);
    }

    public static <T> T fromJson(final Type typeOfT, String result) {
        return getGson().fromJson(result, typeOfT);
    }

    public static <T> T fromJson(final Class<T> classOfT, String result) {
        return getGson().fromJson(result, classOfT);
    }
}
