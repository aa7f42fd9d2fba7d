package com.evrirex.common.http;

import okhttp3.Call;

/**
 * A sent request that a page keeps so that it can cancel it when it closes.
 */
public class HttpCall {
    private final Call call;
    private final String url;

    public HttpCall(Call call) {
        this.call = call;
        this.url = call == null ? null : call.request().url().toString();
    }

    public String getUrl() {
        return url;
    }

    public boolean isCanceled() {
        return call == null || call.isCanceled();
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
