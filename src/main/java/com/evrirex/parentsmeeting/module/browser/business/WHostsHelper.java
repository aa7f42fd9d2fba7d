package com.evrirex.parentsmeeting.module.browser.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.browser.config.XesBrowseCofing;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The cookie domains the login cookies are written to. The list can be replaced by the server
 * configuration ({@link #setWHost}); until then {@link XesBrowseCofing#LOGIN_HOST_DEFAULT} is used.
 */
public class WHostsHelper {
    private static final String PREF_NAME = "browser_whost";
    private static final String KEY_HOSTS = "login_hosts";
    private static String[] cache;

    public static synchronized String[] getWHost() {
        if (cache != null) {
            return cache;
        }
        String[] hosts = null;
        try {
            Context context = ContextManager.getContext();
            if (context != null) {
                String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_HOSTS, "");
                if (!TextUtils.isEmpty(json)) {
                    JSONArray array = new JSONArray(json);
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        String host = array.optString(i);
                        if (!TextUtils.isEmpty(host)) {
                            list.add(host);
                        }
                    }
                    if (!list.isEmpty()) {
                        hosts = list.toArray(new String[0]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cache = hosts != null ? hosts : XesBrowseCofing.LOGIN_HOST_DEFAULT;
        return cache;
    }

    /** Stores the server's host list; null or empty goes back to the default list. */
    public static synchronized void setWHost(List<String> hosts) {
        Context context = ContextManager.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        if (hosts == null || hosts.isEmpty()) {
            editor.remove(KEY_HOSTS);
        } else {
            editor.putString(KEY_HOSTS, new JSONArray(hosts).toString());
        }
        editor.apply();
        cache = null;
    }
}
