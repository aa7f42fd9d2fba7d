package com.evrirex.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces once and keeps them. A name is looked up as a file path first, then in the
 * assets ({@code fonts/<name>} and {@code <name>}); a font that cannot be loaded gives the
 * default typeface.
 */
public class FontCache {

    private static final Map<String, Typeface> sCache = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = sCache.get(name);
        if (typeface != null) {
            return typeface;
        }
        typeface = load(context, name);
        if (typeface == null) {
            return Typeface.DEFAULT;
        }
        sCache.put(name, typeface);
        return typeface;
    }

    private static Typeface load(Context context, String name) {
        if (name == null) {
            return null;
        }
        try {
            File file = new File(name);
            if (file.isFile()) {
                return Typeface.createFromFile(file);
            }
        } catch (Exception e) {
            Log.w("FontCache", "file:" + name, e);
        }
        if (context == null) {
            return null;
        }
        for (String path : new String[]{"fonts/" + name, name}) {
            try {
                return Typeface.createFromAsset(context.getAssets(), path);
            } catch (Exception ignore) {
            }
        }
        return null;
    }
}
