package com.evrirex.common.logerhelper.matrix;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Performance (APM) log helpers.
 */
public class ApmBill {

    private static final String TAG = "ApmBill";
    private static final Map<String, String> sHostIps = new ConcurrentHashMap<>();
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Resolves the host of url in the background and remembers its address. Returns the address
     * found by an earlier call for the same host, or "" until the first resolution is done.
     */
    public static String GetNetIp(String url) {
        final String host = getHost(url);
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        String known = sHostIps.get(host);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    sHostIps.put(host, InetAddress.getByName(host).getHostAddress());
                } catch (Exception e) {
                    Log.d(TAG, "cannot resolve " + host + ": " + e.getMessage());
                }
            }
        });
        return known == null ? "" : known;
    }

    /** The address last found for the host of url, or "". */
    public static String getCachedIp(String url) {
        String host = getHost(url);
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        String ip = sHostIps.get(host);
        return ip == null ? "" : ip;
    }

    private static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            String host = Uri.parse(url).getHost();
            // a bare host name has no scheme, so Uri finds no host in it
            return TextUtils.isEmpty(host) && !url.contains("/") ? url : host;
        } catch (Exception e) {
            return null;
        }
    }
}
