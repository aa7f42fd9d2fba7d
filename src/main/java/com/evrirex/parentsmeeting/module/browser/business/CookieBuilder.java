package com.evrirex.parentsmeeting.module.browser.business;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a cookie string "k1=v1;k2=v2;". {@link #flush()} drops the trailing ";" so the result can be
 * split back into single cookies on ";".
 */
public class CookieBuilder {
    private final StringBuilder builder = new StringBuilder();

    /** Appends key=value; a null value is written as empty. Empty keys are skipped. */
    public CookieBuilder append(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        builder.append(key.trim()).append('=').append(value == null ? "" : value).append(';');
        return this;
    }

    /** Removes the trailing separator. */
    public CookieBuilder flush() {
        int len = builder.length();
        if (len > 0 && builder.charAt(len - 1) == ';') {
            builder.setLength(len - 1);
        }
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    /**
     * Parses "a=1; b=2" into a map keyed by name (untrimmed, as the cookie store returns it) in
     * order. A pair without "=" gets an empty value; a value may itself contain "=". Never null.
     */
    public static Map<String, String> parseCookies(String cookies) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(cookies)) {
            return map;
        }
        for (String pair : cookies.split(";")) {
            if (TextUtils.isEmpty(pair.trim())) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }
}
