package com.evrirex.common.util;

import android.content.Context;
import android.util.Log;

import com.evrirex.common.base.BaseApplication;
import com.xrs.bury.xrsbury.XrsBury;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Analytics ("bury") shortcuts. Event ids given as string resources are resolved against the
 * application context; everything is handed to {@link XrsBury}. A failing report never reaches
 * the caller.
 */
public class BuryUtil {

    private static final String TAG = "BuryUtil";

    /**
     * Click event whose id is a string resource, with positional parameters.
     */
    public static void click(int resId, Object... params) {
        String eventId = getString(resId);
        if (eventId == null) {
            return;
        }
        try {
            XrsBury.clickBury(eventId, params);
        } catch (Throwable e) {
            Log.e(TAG, "click:" + eventId, e);
        }
    }

    /**
     * Show event whose id is a string resource, with positional parameters.
     */
    public static void show(int resId, Object... params) {
        String eventId = getString(resId);
        if (eventId == null) {
            return;
        }
        try {
            XrsBury.showBury(eventId, params);
        } catch (Throwable e) {
            Log.e(TAG, "show:" + eventId, e);
        }
    }

    /**
     * Click event by id with named parameters.
     */
    @SuppressWarnings("rawtypes")
    public static void click4(String eventId, Map params) {
        try {
            XrsBury.clickBury4id(eventId, params == null ? new HashMap() : params);
        } catch (Throwable e) {
            Log.e(TAG, "click4:" + eventId, e);
        }
    }

    /**
     * Click event by id with its parameters as a JSON object text; text that is not a JSON
     * object is sent under the key "params".
     */
    public static void click4(String eventId, String jsonParams) {
        HashMap<String, String> map = new HashMap<>();
        if (jsonParams != null && !jsonParams.isEmpty()) {
            try {
                JSONObject json = new JSONObject(jsonParams);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.optString(key));
                }
            } catch (Exception e) {
                map.put("params", jsonParams);
            }
        }
        click4(eventId, map);
    }

    public static void click4(String eventId) {
        click4(eventId, new HashMap<String, String>());
    }

    /**
     * Show event by id with named parameters.
     */
    @SuppressWarnings("rawtypes")
    public static void show4(String eventId, Map params) {
        try {
            XrsBury.showBury4id(eventId, params == null ? new HashMap() : params);
        } catch (Throwable e) {
            Log.e(TAG, "show4:" + eventId, e);
        }
    }

    public static void show4(String eventId) {
        show4(eventId, new HashMap<String, String>());
    }

    /**
     * Page view start; the page id is a string resource.
     */
    public static void pageStartBury(int resId, Object... params) {
        String pageId = getString(resId);
        if (pageId == null) {
            return;
        }
        try {
            XrsBury.pageStartBury(pageId, params);
        } catch (Throwable e) {
            Log.e(TAG, "pageStartBury:" + pageId, e);
        }
    }

    /**
     * Page view end; the page id is a string resource.
     */
    public static void pageEndBury(int resId, Object... params) {
        String pageId = getString(resId);
        if (pageId == null) {
            return;
        }
        try {
            XrsBury.pageEndBury(pageId, params);
        } catch (Throwable e) {
            Log.e(TAG, "pageEndBury:" + pageId, e);
        }
    }

    private static String getString(int resId) {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getString(resId);
        } catch (Exception e) {
            Log.e(TAG, "getString:" + resId, e);
            return null;
        }
    }
}
