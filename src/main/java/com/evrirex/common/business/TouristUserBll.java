package com.evrirex.common.business;

import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;

import org.json.JSONObject;

/**
 * Data of a user who has not logged in (a tourist).
 */
public class TouristUserBll {
    static final String SP_TOURIST_GRADE_ID = "sp_xes_tourist_select_grade_sift_id_v910";
    static final String SP_NET_DEFAULT_GRADE_ENTITY = "sp_xes_grade_net_default_grade_entity_v915";
    /** Grade shown when nothing else is known: senior 1. */
    public static final String DEFAULT_GRADE_ID = "11";

    private TouristUserBll() {
    }

    /**
     * The grade the home page starts on: the tourist's own pick, else the default grade sent by
     * the server, else {@link #DEFAULT_GRADE_ID}.
     */
    public static String getHomePageInitGradleId() {
        ShareDataManager sp = ShareDataManager.getInstance();
        if (sp == null) {
            return DEFAULT_GRADE_ID;
        }
        String gradeId = sp.getString(SP_TOURIST_GRADE_ID, "", 3);
        if (valid(gradeId)) {
            return gradeId;
        }
        String entity = sp.getString(SP_NET_DEFAULT_GRADE_ENTITY, "", 2);
        if (!TextUtils.isEmpty(entity)) {
            try {
                gradeId = new JSONObject(entity).optString("gradeId");
                if (valid(gradeId)) {
                    return gradeId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_GRADE_ID;
    }

    private static boolean valid(String gradeId) {
        return !TextUtils.isEmpty(gradeId) && !"0".equals(gradeId);
    }
}
