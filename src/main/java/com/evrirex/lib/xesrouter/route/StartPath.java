package com.evrirex.lib.xesrouter.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.lib.framework.config.AppSchemeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a link: an app scheme link ("scheme://xrsApp?m=/route&d={json}") goes to the module
 * named by m, with d's "p" parameters (as JumpBll hands them; d itself when it has none) passed as
 * the "extrakey_jsonparam" string extra; a web link opens the in-app
 * browser ("/module/Browser", extra "url"); anything else is handed to the system.
 */
public class StartPath {

    public static final String BROWSER_PATH = "/module/Browser";

    /**
     * Opens a route path ("/module/xrsmodule") or a link, passing jsonParams as the
     * "extrakey_jsonparam" string extra.
     */
    public static boolean start(Context context, String pathOrLink, String jsonParams) {
        if (context == null || TextUtils.isEmpty(pathOrLink)) return false;
        if (pathOrLink.startsWith("/")) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(jsonParams)) bundle.putString("extrakey_jsonparam", jsonParams);
            return EvriRexRouter.startModule(context, pathOrLink, bundle);
        }
        if (TextUtils.isEmpty(jsonParams) || !AppSchemeInfo.isAppScheme(pathOrLink)) {
            return start(context, pathOrLink);
        }
        Uri uri = Uri.parse(pathOrLink);
        String module = uri.getQueryParameter("m");
        if (TextUtils.isEmpty(module)) return false;
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", jsonParams);
        return EvriRexRouter.startModule(context, module, bundle);
    }

    /** Opens a route path or link with the bundle as extras. */
    public static boolean start(Context context, String pathOrLink, Bundle extras) {
        if (context == null || TextUtils.isEmpty(pathOrLink)) return false;
        if (extras == null) return start(context, pathOrLink);
        if (pathOrLink.startsWith("/")) {
            return EvriRexRouter.startModule(context, pathOrLink, extras);
        }
        Uri uri = Uri.parse(pathOrLink);
        if (AppSchemeInfo.isAppScheme(pathOrLink) && !TextUtils.isEmpty(uri.getQueryParameter("m"))) {
            Bundle bundle = new Bundle(extras);
            String data = uri.getQueryParameter("d");
            if (!TextUtils.isEmpty(data)) bundle.putString("extrakey_jsonparam", pageParams(data));
            return EvriRexRouter.startModule(context, uri.getQueryParameter("m"), bundle);
        }
        return start(context, pathOrLink);
    }

    /** What JumpBll hands a page of an app link: the "p" parameters of its d, or d itself when it has none. */
    private static String pageParams(String data) {
        try {
            JSONObject params = new JSONObject(data).optJSONObject("p");
            return params != null ? params.toString() : data;
        } catch (JSONException e) {
            return data;
        }
    }

    public static boolean start(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) return false;
        try {
            Uri uri = Uri.parse(link);
            if (AppSchemeInfo.isAppScheme(link)) {
                String module = uri.getQueryParameter("m");
                if (TextUtils.isEmpty(module)) return false;
                Bundle bundle = new Bundle();
                String data = uri.getQueryParameter("d");
                if (!TextUtils.isEmpty(data)) {
                    bundle.putString("extrakey_jsonparam", pageParams(data));
                }
                return EvriRexRouter.startModule(context, module, bundle);
            }
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", link);
                return EvriRexRouter.startModule(context, BROWSER_PATH, bundle);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w("StartPath", "cannot open " + link, e);
            return false;
        }
    }
}
