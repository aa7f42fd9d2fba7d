package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads, from the configuration of the chat module, the labels shown beside the messages of
 * students who answered several questions right in a row.
 */
public class CorrectUtils {
    /** Height of the label icons when the module gives none, in dp. */
    private static final int DEFAULT_ICON_HEIGHT_DP = 16;

    private static JSONObject parse(String moduleJson) {
        if (TextUtils.isEmpty(moduleJson)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(moduleJson);
            JSONObject properties = json.optJSONObject("properties");
            return properties != null ? properties : json;
        } catch (Exception e) {
            return null;
        }
    }

    /** Height in pixels of the label icons ("iconHeight" in dp). */
    public static int getIconHeightInfo(String moduleJson) {
        JSONObject json = parse(moduleJson);
        int dp = json == null ? DEFAULT_ICON_HEIGHT_DP : json.optInt("iconHeight", DEFAULT_ICON_HEIGHT_DP);
        return XesDensityUtils.dp2px(dp);
    }

    /**
     * The image of the label for this many right answers in a row: the entry of "rightLabel"
     * with the highest "num" not above it; "" when there is none.
     */
    public static String getPsRightLabel(String moduleJson, int rightNum) {
        JSONObject json = parse(moduleJson);
        if (json == null || rightNum <= 0) {
            return "";
        }
        JSONArray labels = json.optJSONArray("rightLabel");
        if (labels == null) {
            return "";
        }
        String path = "";
        int best = -1;
        for (int i = 0; i < labels.length(); i++) {
            JSONObject label = labels.optJSONObject(i);
            if (label == null) {
                continue;
            }
            int num = label.optInt("num");
            if (num <= rightNum && num > best) {
                best = num;
                path = label.optString("imgPath", label.optString("url"));
            }
        }
        return path;
    }
}
