package com.evrirex.lib.framework.config;

import android.net.Uri;
import android.text.TextUtils;

/**
 * URL schemes that open pages of the app itself.
 */
public class AppSchemeInfo {

    /** Scheme prefixes the app handles. */
    public static String[] SCHEME_WHITE = new String[]{"xeswangxiao://", "xueersi://", "evrirex://"};

    public static boolean isAppScheme(String url) {
        if (TextUtils.isEmpty(url)) return false;
        for (String scheme : SCHEME_WHITE) {
            if (url.startsWith(scheme)) return true;
        }
        return false;
    }

    public static boolean isAppScheme(Uri uri) {
        return uri != null && isAppScheme(uri.toString());
    }
}
