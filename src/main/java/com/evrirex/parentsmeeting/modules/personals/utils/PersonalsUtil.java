package com.evrirex.parentsmeeting.modules.personals.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.LottieScaleEntity;

/**
 * Small helpers of the personal and class group pages.
 */
public class PersonalsUtil {

    /** Longest side, in dp, of an image shown in the class chat. */
    private static final int MAX_IMAGE_DP = 135;
    /** Shortest side, in dp, of an image shown in the class chat. */
    private static final int MIN_IMAGE_DP = 60;

    private PersonalsUtil() {
    }

    /**
     * How a full-screen animation designed at designWidth x designHeight must be stretched to
     * cover the screen of the activity: type 1 scales X, type 2 scales Y, type 0 needs nothing.
     */
    public static LottieScaleEntity getScale(Activity activity, float designWidth, float designHeight) {
        LottieScaleEntity entity = new LottieScaleEntity();
        if (activity == null || designWidth <= 0 || designHeight <= 0) {
            return entity;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels <= 0 || dm.heightPixels <= 0) {
            return entity;
        }
        float screenRatio = (float) dm.widthPixels / dm.heightPixels;
        float designRatio = designWidth / designHeight;
        if (screenRatio > designRatio) {
            // wider screen: stretch horizontally
            entity.type = 1;
            entity.scale = screenRatio / designRatio;
        } else if (screenRatio < designRatio) {
            entity.type = 2;
            entity.scale = designRatio / screenRatio;
        }
        return entity;
    }

    /** The character shown in a text avatar: the last character of the name, or "" for none. */
    public static String getHeadName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        int end = trimmed.length();
        int start = trimmed.offsetByCodePoints(end, -1);
        return trimmed.substring(start, end);
    }

    /**
     * The pixel size at which an image of the given size is shown in the chat: the longer side
     * is at most 135dp and the shorter at least 60dp, keeping the aspect ratio where possible.
     */
    public static int[] calculationSize(int width, int height) {
        int max = XesDensityUtils.dp2px(MAX_IMAGE_DP);
        int min = XesDensityUtils.dp2px(MIN_IMAGE_DP);
        if (width <= 0 || height <= 0) {
            return new int[]{max, max};
        }
        float w = width;
        float h = height;
        float longer = Math.max(w, h);
        if (longer > max) {
            float ratio = max / longer;
            w *= ratio;
            h *= ratio;
        }
        float shorter = Math.min(w, h);
        if (shorter < min) {
            float ratio = min / shorter;
            w = Math.min(w * ratio, max);
            h = Math.min(h * ratio, max);
        }
        return new int[]{Math.round(w), Math.round(h)};
    }
}
