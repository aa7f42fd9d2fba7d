package com.evrirex.parentsmeeting.module.browser.business;

import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.module.browser.config.XesBrowseCofing;

/**
 * URL checks of the in-app browser: which pages it may open and which need the app's login cookies.
 */
public class BrowserBll {

    /**
     * Whether url may be opened: http(s) pages on a host of {@link XesBrowseCofing#WHITE_HOST} (or
     * one of the login hosts), and local file/asset pages. An entry starting with "." matches the
     * domain and all its subdomains.
     */
    public static boolean isLoading(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            return false;
        }
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme) || url.startsWith("about:")) {
            return true;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        return matchHost(host, XesBrowseCofing.WHITE_HOST) != null
                || matchHost(host, WHostsHelper.getWHost()) != null;
    }

    /**
     * The cookie domain to log the page in with, or "" when url's host is not one of the login
     * hosts (the page then needs no login cookies).
     */
    public static String isAutoLogin(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            return "";
        }
        String matched = matchHost(host, WHostsHelper.getWHost());
        return matched == null ? "" : matched;
    }

    /** The first entry of hosts that host falls under, or null. */
    static String matchHost(String host, String[] hosts) {
        if (TextUtils.isEmpty(host) || hosts == null) {
            return null;
        }
        String h = host.toLowerCase();
        for (String entry : hosts) {
            if (TextUtils.isEmpty(entry)) {
                continue;
            }
            String e = entry.toLowerCase();
            if (e.startsWith(".")) {
                if (h.endsWith(e) || h.equals(e.substring(1))) {
                    return entry;
                }
            } else if (h.equals(e)) {
                return entry;
            }
        }
        return null;
    }
}
