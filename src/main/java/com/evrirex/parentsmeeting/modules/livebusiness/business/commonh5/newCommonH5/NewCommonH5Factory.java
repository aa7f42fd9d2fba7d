/*
 * Creates NewCommonH5Pager instances from a JSON configuration. loadSimpleH5Pager only sets the
 * data and loads h5Url, and keeps no reference to the pager. getCommonH5Pager also attaches a
 * sub-bll chosen by h5Type, plus a background color, a display level and two flags, each read with
 * a default, then loads h5Url and returns the pager. In both paths every setting is applied before
 * loadUrl is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll.NewBaseSubBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

public class NewCommonH5Factory {

    public static void loadSimpleH5Pager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, boolean isPlayBack, JSONObject object) {
        // optString yields "" when h5Url is missing. A null object throws here.
        final String h5Url = object.optString("h5Url");
        NewCommonH5Pager h5Pager = new NewCommonH5Pager(context, liveViewAction, getInfo, isPlayBack);
        h5Pager.setData(object);
        h5Pager.loadUrl(h5Url);
    }

    public static NewCommonH5Pager getCommonH5Pager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, boolean isPlayBack, JSONObject object) {
        // optInt yields 0 when h5Type is missing.
        final int h5Type = object.optInt("h5Type");
        final String h5Url = object.optString("h5Url");
        NewCommonH5Pager h5Pager = new NewCommonH5Pager(context, liveViewAction, getInfo, isPlayBack);
        h5Pager.setBaseSubBll(createSubBll(h5Type, context, h5Pager, liveViewAction, getInfo));
        h5Pager.setWebBackgroundColor(getBackgroundColor(object));
        h5Pager.setData(object);
        h5Pager.setLevel(getLevel(object));
        h5Pager.setHasLoadComplete(getHasLoadComplete(object));
        h5Pager.setTimeoutReload(getIsTimeoutReload(object));
        h5Pager.loadUrl(h5Url);
        return h5Pager;
    }

    /**
     * Returns "" when the key is absent, otherwise the value's string form.
     */
    private static String getBackgroundColor(JSONObject object) {
        if (object.has("backgroundColor")) {
            return object.optString("backgroundColor");
        }
        return "";
    }

    /**
     * Defaults to true only when the key is absent. A value that is present but is neither true
     * nor the string "true" counts as false.
     */
    private static boolean getHasLoadComplete(JSONObject object) {
        if (object.has("hasLoadComplete")) {
            return object.optBoolean("hasLoadComplete");
        }
        return true;
    }
    /**
     * Uses the same rule as hasLoadComplete: true when absent, otherwise the value read by
     * optBoolean.
     */
    private static boolean getIsTimeoutReload(JSONObject object) {
        if (object.has("timeoutReload")) {
            return object.optBoolean("timeoutReload");
        }
        return true;
    }

    /**
     * A level is used only when it is positive. Values such as 0, -1 or a non-numeric entry (which
     * optInt reads as 0) fall back to LEVEL_COMMON_H5.
     */
    private static LiveVideoLevel getLevel(JSONObject object) {
        if (object.has("level")) {
            int level = object.optInt("level");
            if (level > 0) {
                return new LiveVideoLevel(level);
            }
        }
        return LiveVideoLevel.LEVEL_COMMON_H5;
    }

    /**
     * The switch has only a default branch, so every type value, including 0, yields a
     * NewBaseSubBll.
     */
    public static NewBaseSubBll createSubBll(int type, Context context, NewCommonH5Pager commonH5Pager, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        NewBaseSubBll newBaseSubBll;
        switch (type) {
            default:
                newBaseSubBll = new NewBaseSubBll(context, commonH5Pager, liveViewAction, liveGetInfo);
                break;
        }
        return newBaseSubBll;
    }


}
