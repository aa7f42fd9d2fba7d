package com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.http;

import com.google.gson.Gson;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.entity.UserOnLineRequestParam;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * Reports how long the student stayed in the live or playback: the new report posts the whole
 * {@link UserOnLineRequestParam} as JSON to the url from the module config; the old reports post form
 * fields to the live host.
 */
public class UserOnlineHttpManager {
    /** Old report of the watched time, "progress-playTime" ("min"). */
    static final String URL_OLD_USER_ONLINE = "/v1/student/live/userOnline";
    /** Old report of the visit of a plan, by plan id and status. */
    static final String URL_OLD_PLAN_VISIT = "/v1/student/live/planVisit";

    private final LiveHttpAction liveHttpAction;
    private final Gson gson = new Gson();

    public UserOnlineHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /** Posts the report as JSON to url. */
    public void uploadUserOnLine(String url, UserOnLineRequestParam param, HttpCallBack httpCallBack) {
        if (liveHttpAction == null || url == null || param == null) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(gson.toJson(param));
        liveHttpAction.sendJsonPostDefault(url, params, httpCallBack);
    }

    /** Old report: min is "playProgress-videoPlayTime". */
    public void sendOldUserOnline(String stuCouId, String min, HttpCallBack httpCallBack) {
        if (liveHttpAction == null) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId == null ? "" : stuCouId);
        params.addBodyParam("min", min == null ? "" : min);
        liveHttpAction.sendPostDefault(LiveIntegratedCfg.HTTP_HOST + URL_OLD_USER_ONLINE, params, httpCallBack);
    }

    /** Old report of the visit of a plan, for the arts courses. */
    public void sendOldUserOnline(String stuCouId, String planId, int planStatus, HttpCallBack httpCallBack) {
        if (liveHttpAction == null) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId == null ? "" : stuCouId);
        params.addBodyParam("planId", planId == null ? "" : planId);
        params.addBodyParam("planStatus", String.valueOf(planStatus));
        liveHttpAction.sendPostDefault(LiveIntegratedCfg.HTTP_HOST + URL_OLD_PLAN_VISIT, params, httpCallBack);
    }
}
