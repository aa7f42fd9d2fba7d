/*
 * Keeps at most one pending upload, stored as Gson JSON under a single key in private
 * SharedPreferences. saveCache replaces the stored entry, and null clears it. getCache reads the
 * entry back, and userHasUnfinishedTask checks that it belongs to a given student. When the
 * application context is unavailable, the writes do nothing and the reads return null or false.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Remembers the one video whose upload has not finished, so the plan page can resume or cancel
 * it after the app was closed.
 */
public class OratorUploadCacheUtils {

    private static final String PREFS = "orator_upload_cache";
    private static final String KEY_PARAM = "upload_param";
    private static final Gson GSON = new Gson();

    private OratorUploadCacheUtils() {
    }

    private static SharedPreferences prefs() {
        Context context = BaseApplication.getContext();
        // Null when the application context is not yet available. Every caller checks for this.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveCache(OratorUploadParam param) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        // Saving null is treated as clearing the entry.
        if (param == null) {
            clearCache();
            return;
        }
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a following getCache sees the new value.
        sp.edit().putString(KEY_PARAM, GSON.toJson(param)).apply();
    }

    /** The waiting upload, or null. */
    public static OratorUploadParam getCache() {
        SharedPreferences sp = prefs();
        String json = sp == null ? null : sp.getString(KEY_PARAM, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, OratorUploadParam.class);
        } catch (JsonSyntaxException e) {
            clearCache();
            return null;
        }
    }

    public static void clearCache() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(KEY_PARAM).apply();
        }
    }

    /** True when a waiting upload belongs to this student. */
    public static boolean userHasUnfinishedTask(String stuId) {
        OratorUploadParam cache = getCache();
        // An empty stuId never matches. With a cache for student "A", this returns true for "A"
        // and false for "B" or "".
        return cache != null && !TextUtils.isEmpty(stuId) && stuId.equals(cache.getStuId());
    }
}
