package com.evrirex.base.live.rtc.util;

import android.content.Context;
import android.util.Log;

import com.evrirex.base.live.rtc.core.RtcType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Reads which rooms get an engine of their own. The asset is a JSON object whose keys are room
 * tags and whose values name an {@link RtcType}, e.g. {"study_room": "OMNI"}; an unknown name
 * maps to {@link RtcType#DEFAULT}.
 */
public final class EngineConfigHelper {
    private static final String TAG = "EngineConfigHelper";

    private EngineConfigHelper() {
    }

    /** The tag-to-engine map of the asset; empty when the asset is missing or not valid JSON. */
    public static Map<String, RtcType> loadFromAsset(Context context, String assetName) {
        Map<String, RtcType> map = new HashMap<>();
        if (context == null || assetName == null) {
            return map;
        }
        String text = readAsset(context, assetName);
        if (text == null || text.trim().isEmpty()) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String tag = keys.next();
                map.put(tag, parseType(json.optString(tag)));
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad engine config " + assetName, e);
        }
        return map;
    }

    static RtcType parseType(String name) {
        if (name == null) {
            return RtcType.DEFAULT;
        }
        try {
            return RtcType.valueOf(name.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return RtcType.DEFAULT;
        }
    }

    private static String readAsset(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
