package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * Requests of the old role play (the courseware before the new arts platform): the question with its
 * roles and groups, and the submission of the evaluated answer. The new role play and the old one
 * use different paths on the live host.
 */
public class OldLiveBusinessRolePlayerHttpManager {
    static final String URL_QUESTION = "/v1/student/roleplay/getTestInfos";
    static final String URL_QUESTION_NEW = "/v1/student/roleplay/newArts/getTestInfos";
    static final String URL_RESULT = "/v1/student/roleplay/submitResult";
    static final String URL_RESULT_NEW = "/v1/student/roleplay/newArts/submitResult";

    private final LiveHttpAction liveHttpAction;

    public OldLiveBusinessRolePlayerHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /** The question of the pages, with the roles and the student's group. */
    public void requestQuestion(boolean newRolePlay, String liveId, String stuCouId, String pageIds, String stuId, HttpCallBack httpCallBack) {
        if (liveHttpAction == null) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", nonNull(liveId));
        params.addBodyParam("stuCouId", nonNull(stuCouId));
        params.addBodyParam("testId", nonNull(pageIds));
        params.addBodyParam("stuId", nonNull(stuId));
        liveHttpAction.sendPostDefault(LiveInterConfig.HTTP_HOST + (newRolePlay ? URL_QUESTION_NEW : URL_QUESTION), params, httpCallBack);
    }

    /**
     * Submits the evaluated answer: the role played, the answer (JSON text of the sentences and their
     * scores) and its type (2 new role play, 1 old).
     */
    public void requestResult(boolean newRolePlay, String stuCouId, String liveId, String pageIds, String roleName, String answer,
                              int type, HttpCallBack httpCallBack) {
        if (liveHttpAction == null) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", nonNull(stuCouId));
        params.addBodyParam("liveId", nonNull(liveId));
        params.addBodyParam("testId", nonNull(pageIds));
        params.addBodyParam("roler", nonNull(roleName));
        params.addBodyParam("answer", nonNull(answer));
        params.addBodyParam("type", String.valueOf(type));
        liveHttpAction.sendPostDefault(LiveInterConfig.HTTP_HOST + (newRolePlay ? URL_RESULT_NEW : URL_RESULT), params, httpCallBack);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
