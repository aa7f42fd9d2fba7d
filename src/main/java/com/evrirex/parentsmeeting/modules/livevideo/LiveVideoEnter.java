package com.evrirex.parentsmeeting.modules.livevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ways into the live rooms from other modules (called by reflection or directly). Rooms are opened
 * the way the study centre opens them: the plan's parameters go as "extrakey_jsonparam" to the
 * "/livevideo/xrsmodule" dispatcher, which asks the enter request for the pattern and opens the live
 * room or, for a finished lesson, the playback.
 */
public class LiveVideoEnter {
    /** rstatus of a lesson in class, and of one whose playback can be watched (LiveVideoDispatcher.LiveNewStatus) */
    public static final int RSTATUS_LIVING = 2;
    public static final int RSTATUS_PLAYBACK = 4;
    /** variety of an experience lesson (LiveDispatchUtils.TYPE_EXP) */
    private static final int VARIETY_EXP = 4;

    /**
     * Opens the live room of a ".../Live/index/{planId}" link (stuCouId and courseId may come as
     * query parameters).
     *
     * @return whether a native room was opened for the link
     */
    public static boolean intentToLiveVideoWithUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String planId = uri.getLastPathSegment();
        if (TextUtils.isEmpty(planId) || !TextUtils.isDigitsOnly(planId)) {
            return false;
        }
        return dispatch(activity, planId, uri.getQueryParameter("stuCouId"), uri.getQueryParameter("courseId"),
                RSTATUS_LIVING, 0, null, null);
    }

    /** Opens the playback of an experience lesson (the web page's playback link). */
    public static boolean intentToExper(Context context, String chapterName, String liveId, String termId) {
        if (!(context instanceof Activity) || TextUtils.isEmpty(liveId)) {
            return false;
        }
        return dispatch((Activity) context, liveId, null, null, RSTATUS_PLAYBACK, VARIETY_EXP, chapterName, termId);
    }

    /**
     * Hands a plan to the live dispatcher.
     *
     * @param rstatus {@link #RSTATUS_LIVING} opens the live room, {@link #RSTATUS_PLAYBACK} the playback
     */
    public static boolean dispatch(Activity activity, String planId, String stuCouId, String courseId, int rstatus,
                                   int variety, String planName, String termId) {
        JSONObject params = new JSONObject();
        try {
            params.put("planId", planId);
            params.put("stuCouId", stuCouId == null ? "" : stuCouId);
            params.put("courseId", courseId == null ? "" : courseId);
            params.put("rstatus", rstatus);
            params.put("variety", variety);
            params.put("planVersion", 1);
            if (planName != null) {
                params.put("planName", planName);
            }
            if (termId != null) {
                params.put("termId", termId);
            }
        } catch (JSONException e) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", params.toString());
        return EvriRexRouter.startModule(activity, "/livevideo/xrsmodule", bundle);
    }

    /**
     * Opens the old big live room (BigLiveVideoActivity) of a lesson, with the extras it reads.
     *
     * @param otherActivityIntent an activity to open with the room, or null
     * @param where               the page the room was entered from
     * @param isAudit             a parent auditing the lesson
     */
    public static void intentToBigLiveVideoActivity(Activity context, String vStuCourseID, String courseId,
                                                    String vSectionID, int from, boolean isBigLive,
                                                    Intent otherActivityIntent, long enterTime, String where,
                                                    boolean isAudit) {
        Bundle bundle = new Bundle();
        bundle.putString("vStuCourseID", vStuCourseID);
        bundle.putString("courseId", courseId);
        bundle.putString("vSectionID", vSectionID);
        bundle.putInt("from", from);
        bundle.putInt("type", 3);
        bundle.putBoolean("isBigLive", isBigLive);
        bundle.putLong("enterTime", enterTime);
        bundle.putString("where", where);
        bundle.putBoolean("isAudit", isAudit);
        BigLiveVideoActivity.intentToAfterOther(context, bundle, otherActivityIntent);
    }
}
