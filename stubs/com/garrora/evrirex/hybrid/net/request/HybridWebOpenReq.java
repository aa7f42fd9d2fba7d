// Stand-in for HybridWebOpenReq: the maker's hybrid web SDK (not served).
package com.garrora.evrirex.hybrid.net.request;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Preloads web pages: fetches each address in the background (warming HTTP caches). */
public final class HybridWebOpenReq {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HybridWebOpenReq() {
    }

    public static void requestDatas(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            Request request;
            try {
                request = new Request.Builder().url(url).get().build();
            } catch (IllegalArgumentException e) {
                Log.w("HybridWebOpenReq", "bad url " + url);
                continue;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w("HybridWebOpenReq", "preload failed " + url + ": " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        }
    }
}
