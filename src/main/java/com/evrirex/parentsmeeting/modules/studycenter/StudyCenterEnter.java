package com.evrirex.parentsmeeting.modules.studycenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter;

/**
 * Ways into the study centre's pages from other modules (the browser calls them by reflection).
 */
public class StudyCenterEnter {

    /**
     * Opens the playback of a ".../LivePlayBack/index/3-{stuCouId}-{planId}" link (3 is the lesson's
     * business, courseId may come as a query parameter).
     *
     * @return whether a native page was opened for the link; otherwise the web page stays
     */
    public static boolean intentTo(Activity activity, ShareDataManager shareDataManager, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String[] ids = String.valueOf(uri.getLastPathSegment()).split("-");
        if (ids.length != 3 || !"3".equals(ids[0]) || !TextUtils.isDigitsOnly(ids[1])
                || ids[2].isEmpty() || !TextUtils.isDigitsOnly(ids[2])) {
            return false;
        }
        return LiveVideoEnter.dispatch(activity, ids[2], ids[1], uri.getQueryParameter("courseId"),
                LiveVideoEnter.RSTATUS_PLAYBACK, 0, null, null);
    }
}
