/*
 * Builds one OkHttpClient lazily with 15-second connect, read and write timeouts, and hands that
 * same instance to every caller.
 */
package com.evrirex.lib.framework.utils.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The shared OkHttp client of the framework.
 */
public class OkHttpClientHelper {

    private static volatile OkHttpClient sClient;

    public static OkHttpClient getOkHttpClient() {
        // Double-checked locking; the volatile field lets other threads see only a fully built
        // client.
        if (sClient == null) {
            synchronized (OkHttpClientHelper.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sClient;
    }
}
