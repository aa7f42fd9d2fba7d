package com.evrirex.parentsmeeting.module.browser.business;

import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.module.browser.config.XesBrowseCofing;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's host list: the hosts whose pages may load and that get the login cookies. The
 * server's browser configuration (PzcenterBll.getBrowseConfig, "whost") is stored under
 * {@link #KEY_W_HOST} in the share data kept across logins; until it has arrived
 * {@link XesBrowseCofing#LOGIN_HOST_DEFAULT} is used.
 */
public class WHostsHelper {
    /** Share-data key (mode {@link ShareDataManager#SHAREDATA_NOT_CLEAR}) of the server's list. */
    public static final String KEY_W_HOST = "xes_common_browser_w_host_key";

    private static String cachedJson;
    private static String[] cachedHosts;

    public static synchronized String[] getWHost() {
        String json = "";
        try {
            json = ShareDataManager.getInstance().getString(KEY_W_HOST, "", ShareDataManager.SHAREDATA_NOT_CLEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cachedHosts != null && TextUtils.equals(json, cachedJson)) {
            return cachedHosts;
        }
        String[] hosts = parse(json);
        cachedJson = json;
        cachedHosts = hosts != null ? hosts : XesBrowseCofing.LOGIN_HOST_DEFAULT;
        return cachedHosts;
    }

    /** Stores a host list as the server's; null or empty goes back to the default list. */
    public static synchronized void setWHost(List<String> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            ShareDataManager.getInstance().remove(ShareDataManager.SHAREDATA_NOT_CLEAR, KEY_W_HOST);
        } else {
            ShareDataManager.getInstance().put(KEY_W_HOST, new JSONArray(hosts).toString(), ShareDataManager.SHAREDATA_NOT_CLEAR, true);
        }
    }

    /** The non-empty entries of a JSON array text, or null when there are none. */
    private static String[] parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String host = array.optString(i);
                if (!TextUtils.isEmpty(host)) {
                    list.add(host);
                }
            }
            return list.isEmpty() ? null : list.toArray(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
