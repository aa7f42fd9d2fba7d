// Stand-in for HttpDns: Alibaba HTTPDNS (not served).
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Hands out one {@link HttpDnsService} per account id. */
public final class HttpDns {
    private static final Map<String, HttpDnsService> SERVICES = new HashMap<>();

    private HttpDns() {
    }

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService s = SERVICES.get(accountId);
        if (s == null) {
            s = new HttpDnsService(accountId);
            SERVICES.put(accountId, s);
        }
        return s;
    }
}
