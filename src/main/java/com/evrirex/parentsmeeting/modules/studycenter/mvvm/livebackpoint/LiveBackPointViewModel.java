/*
 * Builds the request for a lesson playback's mark-point list. It overrides BaseViewModel's hooks
 * with the study-centre endpoint and a form body taken from a LiveBackPointEntity.Request.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint;

import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.BaseViewModel;

/** Loads the marked knowledge points of a lesson's playback. */
public class LiveBackPointViewModel extends BaseViewModel<LiveBackPointEntity.Request, LiveBackPointEntity.Response> {

    /**
     * Resolved once, when the class loads, from the study-centre host.
     */
    public static final String URL_MARK_POINTS = AppHostInfo.getHostStudyCenter() + "/App/StudyCenter/markPointList";

    public LiveBackPointViewModel() {
    }

    @Override
    protected String getUrl() {
        return URL_MARK_POINTS;
    }

    @Override
    protected HttpRequestParams buildParams(LiveBackPointEntity.Request param) {
        HttpRequestParams params = new HttpRequestParams();
        // A null request yields an empty body rather than a failure.
        if (param != null) {
            put(params, "planId", param.getPlanId());
            put(params, "stuCouId", param.getStuCouId());
            put(params, "courseId", param.getCourseId());
            put(params, "classId", param.getClassId());
            put(params, "bizId", param.getBizId());
        }
        return params;
    }

    /**
     * Skips null values, so a request with only planId set sends just that one key.
     */
    private static void put(HttpRequestParams params, String key, String value) {
        if (value != null) {
            params.addBodyParam(key, value);
        }
    }
}
