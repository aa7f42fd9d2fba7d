// Stand-in for HttpDnsService: Alibaba HTTPDNS (not served). Resolves with the system resolver.
package com.alibaba.sdk.android.httpdns;

import android.util.Log;

import com.alibaba.sdk.android.httpdns.probe.IPProbeItem;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Host resolution with a cache: lookups run on a background thread through the system resolver
 * (there is no HTTPDNS server here); {@link #getIpByHostAsync} answers from the cache and starts
 * a lookup for a host not yet resolved, as the real service does.
 */
public class HttpDnsService {
    private static final String TAG = "HttpDns";
    private static final long TTL_MS = 60_000L;

    private final String accountId;
    private final Map<String, String[]> cache = new ConcurrentHashMap<>();
    private final Map<String, Long> resolvedAt = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean logEnabled;
    private boolean expiredIPEnabled;
    private boolean cachedIPEnabled;
    private List<IPProbeItem> probeList = new ArrayList<>();

    HttpDnsService(String accountId) {
        this.accountId = accountId;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setExpiredIPEnabled(boolean enabled) {
        expiredIPEnabled = enabled;
    }

    public void setCachedIPEnabled(boolean enabled) {
        cachedIPEnabled = enabled;
    }

    public void setIPProbeList(List<IPProbeItem> list) {
        probeList = list == null ? new ArrayList<IPProbeItem>() : new ArrayList<>(list);
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        if (hosts == null) {
            return;
        }
        for (String host : hosts) {
            resolveLater(host);
        }
    }

    /** The cached address of the host, or null (a lookup then starts in the background). */
    public String getIpByHostAsync(String host) {
        String[] ips = getIpsByHostAsync(host);
        return ips.length > 0 ? ips[0] : null;
    }

    public String[] getIpsByHostAsync(String host) {
        String[] ips = cache.get(host);
        Long at = resolvedAt.get(host);
        boolean expired = at == null || System.currentTimeMillis() - at > TTL_MS;
        if (ips == null || expired) {
            resolveLater(host);
        }
        if (ips == null || (expired && !expiredIPEnabled)) {
            return new String[0];
        }
        return ips;
    }

    private void resolveLater(final String host) {
        if (host == null || host.isEmpty()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress[] all = InetAddress.getAllByName(host);
                    String[] ips = new String[all.length];
                    for (int i = 0; i < all.length; i++) {
                        ips[i] = all[i].getHostAddress();
                    }
                    cache.put(host, ips);
                    resolvedAt.put(host, System.currentTimeMillis());
                    if (logEnabled) {
                        Log.d(TAG, "resolved " + host + " -> " + java.util.Arrays.toString(ips));
                    }
                } catch (Exception e) {
                    if (logEnabled) {
                        Log.w(TAG, "resolve failed for " + host + ": " + e);
                    }
                }
            }
        });
    }
}
