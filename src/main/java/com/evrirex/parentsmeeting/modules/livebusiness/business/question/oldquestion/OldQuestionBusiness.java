/*
 * Sends the answer-related HTTP posts used by the playback question pagers through a shared
 * LiveHttpAction. Each method builds form body params and posts them to an endpoint taken from the
 * inner SA config. Values are turned into strings with "" +, so a null argument is sent as the
 * text "null". Only submitBigTestInteraction adapts the HTTP result into an
 * AbstractBusinessDataCallBack; the other two pass the caller's HttpCallBack straight to the
 * request.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 题目管理
 *
 */
public class OldQuestionBusiness {

    static String TAG = OldQuestionBusiness.class.toString();

    /**
     * Supplies both the endpoint URLs and the transport for every request.
     */
    private LiveHttpAction liveHttpAction;

    public OldQuestionBusiness(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 提交小题问题
     */
    public void liveSubmitTestAnswer(String srcType, String testDay, String mVSectionID, String testId, String testAnswer, boolean isVoice,
                                     boolean isRight, int livePlayType, HttpCallBack callBack) {
        String url;
        // The voice flag picks the endpoint, the name of the answer param ("answer" or
        // "testAnswer"), and the useVoice value "1" or "0".
        if (isVoice) {
            url = liveHttpAction.getLiveVideoSAConfigInner().URL_LIVE_SUBMIT_TEST_ANSWER_VOICE;
        } else {
            url = liveHttpAction.getLiveVideoSAConfigInner().URL_STUDY_SAVE_ANSWER_FOR_PLAYBACK;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // srcType is added only when XesStringUtils.isSpace returns false. The other two methods
        // always send it.
        if (!XesStringUtils.isSpace(srcType)) {
            httpRequestParams.addBodyParam("srcType", srcType);
        }
        // The same section ID is sent as both classId and liveId.
        httpRequestParams.addBodyParam("classId", "" + mVSectionID);
        httpRequestParams.addBodyParam("liveId", "" + mVSectionID);
        httpRequestParams.addBodyParam("testDay", "" + testDay);
        httpRequestParams.addBodyParam("livePlayType", "" + livePlayType);
        httpRequestParams.addBodyParam("testId", "" + testId);
        if (isVoice) {
            httpRequestParams.addBodyParam("answer", "" + testAnswer);
        } else {
            httpRequestParams.addBodyParam("testAnswer", "" + testAnswer);
        }

        httpRequestParams.addBodyParam("useVoice", isVoice ? "1" : "0");
        // The boolean becomes "1" when the answer is right and "0" otherwise.
        httpRequestParams.addBodyParam("isRight", !isRight ? "0" : "1");
        // The session ID is read from the LiveAppUserInfo singleton at call time.
        httpRequestParams.addBodyParam("sessid", LiveAppUserInfo.getInstance().getSessionId());
        liveHttpAction.sendPostDefault(url, httpRequestParams, callBack);
    }

    public void submitBigTestInteraction(final String stuId, final String testId, final String interactionId,
                                         final String userAnswer, final long startTime, final int isForce, final int isPlayBack,
                                         String srcType, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", "" + stuId);
        httpRequestParams.addBodyParam("testId", "" + testId);
        httpRequestParams.addBodyParam("srcType", "" + srcType);
        httpRequestParams.addBodyParam("interactionId", "" + interactionId);
        httpRequestParams.addBodyParam("isForce", "" + isForce);
        httpRequestParams.addBodyParam("userAnswer", "" + userAnswer);
        httpRequestParams.addBodyParam("isPlayBack", "" + isPlayBack);
        httpRequestParams.addBodyParam("startTime", "" + startTime);

        // Maps the three HttpCallBack outcomes onto the business callback. Success forwards the
        // response JSON, a server error reports HTTP_ERROR_ERROR with its message, and a transport
        // failure reports HTTP_ERROR_FAIL with the failure text.
        liveHttpAction.sendPostDefault(liveHttpAction.getLiveVideoSAConfigInner().URL_LIVE_SUBMIT_BIG_TEST, httpRequestParams, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(responseEntity.getJsonObject());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
            }
        });
    }

    public void getStuInteractionResult(final String stuId, final String testId, final String srcType, final String interactionId,
                                        final int isPlayBack, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", "" + stuId);
        httpRequestParams.addBodyParam("testId", "" + testId);
        httpRequestParams.addBodyParam("srcType", "" + srcType);
        httpRequestParams.addBodyParam("interactionId", "" + interactionId);
        httpRequestParams.addBodyParam("isPlayBack", "" + isPlayBack);
        // Results go straight to the caller's callback, unmapped.
        liveHttpAction.sendPostDefault(liveHttpAction.getLiveVideoSAConfigInner().URL_LIVE_GET_BIG_TEST_RESULT, httpRequestParams, callBack);
    }
}
