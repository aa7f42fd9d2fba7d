/*
 * Holds a static, process-wide table from mark type to a name and icon URL. init fills it from a
 * bean list and onDestory empties it. Lookups fall back to an empty string or a built-in drawable
 * when a type is missing or its value is empty. Callers use emptiness (isEmpty, isMarkV2) to
 * decide whether a type choice is available.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2;

import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseMarkV2Bll.MarkTypeBean;

import java.util.HashMap;
import java.util.List;

public class MarkV2Data {

    /**
     * Because it is static, every caller shares one table, and each init replaces its whole
     * contents.
     */
    private static final HashMap<Integer, Pair<String, String>> mMarkV2TypeData = new HashMap<>();

    /**
     * beanList must not be null. Null entries are skipped, and when a type appears twice the later
     * entry wins.
     */
    public static void init(List<MarkTypeBean> beanList) {
        mMarkV2TypeData.clear();
        for (int i = 0; i < beanList.size(); i++) {
            MarkTypeBean markTypeBean = beanList.get(i);
            if (markTypeBean != null) {
                mMarkV2TypeData.put(markTypeBean.type, new Pair<>(markTypeBean.name, markTypeBean.icon));
            }
        }
    }

    public static boolean isEmpty() {
        return mMarkV2TypeData.isEmpty();
    }

    public static void onDestory() {
        mMarkV2TypeData.clear();
    }

    /**
     * Returns "" both for an unknown type and for a known type with an empty name.
     */
    public static String getNameByType(int type) {
        Pair<String, String> stringPair = mMarkV2TypeData.get(type);
        if (null != stringPair && !TextUtils.isEmpty(stringPair.first)) {
            return stringPair.first;
        } else {
            return "";
        }
    }

    public static String getIconUrlByType(int type) {
        Pair<String, String> stringPair = mMarkV2TypeData.get(type);
        if (null != stringPair && !TextUtils.isEmpty(stringPair.second)) {
            return stringPair.second;
        } else {
            return "";
        }
    }

    /**
     * Returns a String URL when one is stored, otherwise the Integer drawable. For example, type 2
     * with no URL gives the customize drawable.
     */
    public static Object getIconOrDrawableByType(int type) {
        int defaultResId = getIconByType(type);
        Pair<String, String> stringPair = mMarkV2TypeData.get(type);
        String urlResId = "";
        Object iconObject = defaultResId;
        if (null != stringPair && !TextUtils.isEmpty(stringPair.second)) {
            urlResId = stringPair.second;
            iconObject = urlResId;
        }

        if (TextUtils.isEmpty(urlResId)) {
            iconObject = defaultResId;
        }
        return iconObject;
    }

    /**
     * Only types 1 and 2 have their own drawable. Every other type, including 0, gets the
     * importance drawable.
     */
    public static int getIconByType(int type) {
        int icon = R.drawable.ic_live_business_ywmark_importance;
        switch (type) {
            case 1:
                icon = R.drawable.ic_live_business_ywmark_not_understand;
                break;
            case 2:
                icon = R.drawable.ic_live_business_ywmark_customize;
                break;
        }
        return icon;
    }

    public static boolean isMarkV2() {
        return !mMarkV2TypeData.isEmpty();
    }
}
