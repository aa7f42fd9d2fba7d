package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/** Requests of the older speech assessment: the evaluation's answer goes to the arts answer address. */
public class OldSpeechAssessHttpManager {
    private final LiveHttpAction liveHttpAction;

    public OldSpeechAssessHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * Sends the evaluation's answer of the test (its source ids) in the live; isSubmit is the
     * force-submit flag of EngForceSubmit.
     */
    public void sendSpeechEvalResult2(boolean isNewArts, String testId, String liveId, String answers, String isSubmit,
                                      HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", liveId);
        params.addBodyParam("testId", testId);
        params.addBodyParam("answers", answers);
        params.addBodyParam("isSubmit", isSubmit);
        params.addBodyParam("type", "2");
        liveHttpAction.sendPostDefault(isNewArts ? LiveHttpConfig.URL_LIVE_SUBMIT_NEWARTS_ANSWER
                : LiveHttpConfig.URL_LIVE_SUBMIT_NEWARTSH5_ANSWER, params, callBack);
    }
}
