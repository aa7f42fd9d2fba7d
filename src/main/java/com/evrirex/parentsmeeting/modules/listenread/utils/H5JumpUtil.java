package com.evrirex.parentsmeeting.modules.listenread.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;

/**
 * Opens the H5 result page of a paper in the app's browser.
 */
public class H5JumpUtil {

    private H5JumpUtil() {
    }

    /**
     * Adds the paper's type, id, name and index to the result URL as query parameters and opens it.
     * Nothing happens when the URL is empty.
     */
    public static void startH5Result(Activity activity, String h5Url, String paperType, String paperId,
                                     String paperName, String paperIdx) {
        if (activity == null || TextUtils.isEmpty(h5Url)) {
            return;
        }
        Uri.Builder builder = Uri.parse(h5Url).buildUpon();
        builder.appendQueryParameter("paperType", paperType == null ? "" : paperType);
        builder.appendQueryParameter("paperId", paperId == null ? "" : paperId);
        builder.appendQueryParameter("paperName", paperName == null ? "" : paperName);
        builder.appendQueryParameter("paperIdx", paperIdx == null ? "" : paperIdx);
        Bundle bundle = new Bundle();
        bundle.putString("url", builder.build().toString());
        EvriRexRouter.startModule(activity, "/module/Browser", bundle);
    }
}
