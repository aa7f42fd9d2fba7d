package com.evrirex.base.live.framework.http.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Shared Gson instance of the live framework.
 */
public final class GsonStore {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private GsonStore() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
