/*
 * Builds form-encoded POST bodies for courseware tests and sends each one through the injected
 * LiveHttpAction, which is the only state the class holds. The three fetch methods
 * (getGroupGameTestInfos, getTestInfos, getCourseWareTests) wrap the reply in their own
 * HttpCallBack. That callback parses the reply with OldCourseWareParseManager and reports a parsed
 * entity, or an error code with a message, to an AbstractBusinessDataCallBack. The submit and
 * result methods pass the caller's HttpCallBack straight through, so the caller handles the raw
 * response. Methods that work from a VideoQuestionLiveEntity use getSrcType to turn the entity's
 * releasedPageInfos JSON into comma-joined srcTypes and testIds values, then pick an endpoint from
 * the tutor flag first and the arts flag second.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.groupgame.entity.GroupGameTestInfosEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldCourseWareHttpManager {
    /**
     * Every request in this class is sent through this action. It is set once in the constructor
     * and never reassigned here, so it must be non-null before any method runs.
     */
    LiveHttpAction mLiveHttpAction;

    public OldCourseWareHttpManager(LiveHttpAction liveHttpAction){
        mLiveHttpAction = liveHttpAction;
    }

    /**
     * 获取组队pk信息
     * @param testIds
     * @param stuId
     * @param type
     * @param callBack
     */
    public void getGroupGameTestInfos(String testIds, String stuId, final String type,
            final AbstractBusinessDataCallBack callBack) {
        // Sends testIds and stuId to the English courseware-tests endpoint whatever the type is.
        // The type only chooses how the success reply is parsed.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("testIds", testIds);
        httpRequestParams.addBodyParam("stuId", stuId);
        String LIVE_GET_COURSEWARE_TESTS = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TESTS_EN;
        mLiveHttpAction.sendPostDefault(LIVE_GET_COURSEWARE_TESTS, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                GroupGameTestInfosEntity grouptestInfo;
                // Type "23" uses the clean-up parser, which takes no type argument. Every other
                // type, null included, goes to the group-game parser together with the type.
                if ("23".equals(type)) {
                    grouptestInfo = OldCourseWareParseManager.parseCleanUpTestInfo(responseEntity);
                } else {
                    grouptestInfo = OldCourseWareParseManager.parseGroupGameTestInfo(responseEntity, type);
                }
                // A successful HTTP reply can still parse to null. That case is reported as
                // HTTP_ERROR_NULL with the literal message "null", so the caller always receives
                // exactly one success or fail call.
                if(grouptestInfo != null){
                    callBack.onDataSucess(grouptestInfo);
                }else{
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_NULL,"null");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Business-level error: the server answered, but the call failed. It is reported
                // with HTTP_ERROR_ERROR and the server's own error message.
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR,responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Transport-level failure with no usable response. It is reported with
                // HTTP_ERROR_FAIL and the library's message; the Throwable itself is not passed
                // on.
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL,msg);
            }
        });
    }

    /**
     * Calls the same English courseware-tests endpoint as the group-game fetch but sends only
     * testIds. The reply is parsed with parseEn into a NewCourseSec, and null, error and failure
     * are mapped to the same three codes.
     */
    public void getTestInfos(String testIds, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("testIds", testIds);
        String LIVE_GET_COURSEWARE_TESTS = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TESTS_EN;
        mLiveHttpAction.sendPostDefault(LIVE_GET_COURSEWARE_TESTS, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                NewCourseSec newCourseSec = OldCourseWareParseManager.parseEn(responseEntity);
                if(newCourseSec != null){
                    callBack.onDataSucess(newCourseSec);
                }else{
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_NULL,"null");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR,responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL,msg);
            }
        });
    }


    /**
     * Fetches a courseware package's tests for playback. detailInfo.englishH5Entity is
     * dereferenced at once, so it must not be null. The same body fields, in the same order, are
     * rebuilt by submitCourseWareTests.
     */
    public void getCourseWareTests(VideoQuestionLiveEntity detailInfo, String studentLiveInfo, int isArts, String studentLiveId,
            final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        EnglishH5Entity englishH5Entity = detailInfo.englishH5Entity;
        // Computed before the body is filled. Element 0 becomes srcTypes and element 1 becomes
        // testIds, both comma-joined from releasedPageInfos.
        String[] srcType = getSrcType(englishH5Entity);
        httpRequestParams.addBodyParam("stuId", studentLiveInfo);
        httpRequestParams.addBodyParam("packageId", englishH5Entity.getPackageId());
        httpRequestParams.addBodyParam("packageSource", englishH5Entity.getPackageSource());
        httpRequestParams.addBodyParam("packageAttr", englishH5Entity.getPackageAttr());
        httpRequestParams.addBodyParam("releasedPageInfos", englishH5Entity.getReleasedPageInfos());
        httpRequestParams.addBodyParam("isPlayBack", "1");
        // Prefixing with "" turns each value into text. A null reference is sent as the
        // four-character string "null", not left out.
        httpRequestParams.addBodyParam("classId", "" + studentLiveId);
        httpRequestParams.addBodyParam("classTestId", "" + englishH5Entity.getClassTestId());
        httpRequestParams.addBodyParam("srcTypes", "" + srcType[0]);
        httpRequestParams.addBodyParam("testIds", "" + srcType[1]);
        httpRequestParams.addBodyParam("educationStage", "" + detailInfo.getEducationstage());
        httpRequestParams.addBodyParam("nonce", "" + detailInfo.nonce);
        httpRequestParams.addBodyParam("isShowTeamPk", "0");
        String LIVE_GET_COURSEWARE_TESTS;
        // The tutor flag wins over isArts. Only for non-tutor lessons does isArts matter: 0
        // selects the default endpoint, and any other value (for example 1 or 2) selects the CN
        // one.
        if(detailInfo.isTUtor()){
            LIVE_GET_COURSEWARE_TESTS = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TUTOR_TESTS;
        }else{
            LIVE_GET_COURSEWARE_TESTS = isArts == 0 ? LiveQueHttpConfig.LIVE_GET_COURSEWARE_TESTS : LiveQueHttpConfig.LIVE_GET_COURSEWARE_TESTS_CN;
        }

        mLiveHttpAction.sendPostDefault(LIVE_GET_COURSEWARE_TESTS, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Parsed with parseSec, not parseEn as in getTestInfos, although both produce a
                // NewCourseSec.
                NewCourseSec newCourseSec = OldCourseWareParseManager.parseSec(responseEntity);
                if(newCourseSec != null){
                    callBack.onDataSucess(newCourseSec);
                }else{
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_NULL,"null");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR,responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL,msg);
            }
        });
    }

    /**
     * h5语音题提交
     * @param isArt
     * @param srcType
     * @param testId
     * @param myAnswer
     * @param testDay
     * @param liveId
     * @param testType
     * @param isSubmit
     * @param parseTime
     */
    public void sumitCourseWareH5(boolean isArt, String srcType, String testId, String myAnswer, String testDay, String liveId,
                                  String testType, String isSubmit, double parseTime, boolean isRight, HttpCallBack callBack) {
        // Three request shapes are chosen here. Arts with test type 15 or 16 goes to the new arts
        // H5 endpoint. Any other arts type goes to the arts answer endpoint. Non-arts uses a URL
        // taken from the action's SA config. Each shape sends its own isPlayBack value.
        if (isArt) {
            // Only these two type strings take the voice branch. A null testType falls through to
            // the plain arts branch because the literal is on the left.
            if ("15".equals(testType) || "16".equals(testType)) {
                HttpRequestParams requestParams = new HttpRequestParams();
                String url = LiveHttpConfig.URL_LIVE_SUBMIT_NEWARTSH5_ANSWER;
                requestParams.addBodyParam("testId", testId);
                requestParams.addBodyParam("liveId", liveId);
                requestParams.addBodyParam("type", testType);
                requestParams.addBodyParam("isRight", isRight ? "1" : "0");
                requestParams.addBodyParam("isPlayBack", "2");
                requestParams.addBodyParam("isSubmit", isSubmit);
                requestParams.addBodyParam("voiceUrl", "");
                requestParams.addBodyParam("voiceTime", "" + parseTime);// 语音时长
                requestParams.addBodyParam("url", "");
                requestParams.addBodyParam("imageUrl", "");
                // userAnswer and answer are not parameters. They are read from static fields on
                // LiveVideoConfig at send time, so they must be filled in elsewhere before this
                // call.
                requestParams.addBodyParam("userAnswer", LiveVideoConfig.userAnswer);
                requestParams.addBodyParam("answer", LiveVideoConfig.answer);
                mLiveHttpAction.sendPostDefault(url, requestParams, callBack);
            } else {
                HttpRequestParams requestParams = new HttpRequestParams();
                String url = LiveHttpConfig.URL_LIVE_SUBMIT_NEWARTS_ANSWER;
                requestParams.addBodyParam("liveId", liveId);
                // This branch ignores testId, testType, isRight and parseTime. It sends the whole
                // answer string, and isSubmit is sent under the name isForce.
                requestParams.addBodyParam("answers", myAnswer);
                requestParams.addBodyParam("isPlayBack", "2");
                requestParams.addBodyParam("isForce", isSubmit);
                mLiveHttpAction.sendPostDefault(url, requestParams, callBack);
            }
        } else {
            // The URL is read from the action's inner config object on each call instead of from a
            // static constant.
            String LIVE_SUBMIT_TEST = mLiveHttpAction.getLiveVideoSAConfigInner().URL_LIVE_SUBMIT_TEST_H5_ANSWER;
            HttpRequestParams requestParams = new HttpRequestParams();
            // srcType is added only when XesStringUtils.isSpace reports it as not blank, so a
            // missing source type leaves the key out of the request entirely.
            if (!XesStringUtils.isSpace(srcType)) {
                requestParams.addBodyParam("srcType", srcType);
            }
            requestParams.addBodyParam("classId", liveId);
            requestParams.addBodyParam("liveId", liveId);
            requestParams.addBodyParam("testDay", testDay);
            requestParams.addBodyParam("testId", testId);
            requestParams.addBodyParam("testAnswer", myAnswer);
            requestParams.addBodyParam("type", testType);
            requestParams.addBodyParam("isPlayBack", "1");
            requestParams.addBodyParam("testNum", "1");
            requestParams.addBodyParam("isSubmit", isSubmit);
            requestParams.addBodyParam("useVoice", "1");
            requestParams.addBodyParam("voiceTime", "" + parseTime);// 语音时长
            // isRight goes out as "1" or "0", the same encoding as the arts voice branch.
            requestParams.addBodyParam("isRight", isRight ? "1" : "0");
            mLiveHttpAction.sendPostDefault(LIVE_SUBMIT_TEST, requestParams, callBack);
        }
    }

    /**
     * pk提交
     * @param pkData
     * @param isForcedSubmit
     * @param requestCallBack
     */
    public void submitMultiTest(String pkData, int isForcedSubmit, HttpCallBack requestCallBack) {
        // Sends the PK answer string unchanged to the English courseware-submit endpoint. The int
        // force flag is sent as decimal text, for example 1 becomes "1".
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("answers", pkData);
        httpRequestParams.addBodyParam("isPlayBack", "2");
        httpRequestParams.addBodyParam("isForce", "" + isForcedSubmit);
        mLiveHttpAction.sendPostDefault(LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_EN, httpRequestParams, requestCallBack);
    }


    /**
     * Resends the same package fields as getCourseWareTests, plus testInfos (the student's answer
     * object as text), entranceTime (answerTime) and isForce. It picks the endpoint the same way:
     * tutor first, then isArts 0 against any other value.
     */
    public void submitCourseWareTests(VideoQuestionLiveEntity detailInfo, String studentLiveInfo, int isArts, String studentLiveId,
                                      String studentAnswerObj, int isforcedSubmit, long answerTime, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        EnglishH5Entity englishH5Entity = detailInfo.englishH5Entity;
        String[] srcType = getSrcType(englishH5Entity);
        httpRequestParams.addBodyParam("stuId", studentLiveInfo);
        httpRequestParams.addBodyParam("packageId", englishH5Entity.getPackageId());
        httpRequestParams.addBodyParam("stuId", studentLiveInfo);
        httpRequestParams.addBodyParam("packageSource", englishH5Entity.getPackageSource());
        httpRequestParams.addBodyParam("packageAttr", englishH5Entity.getPackageAttr());
        httpRequestParams.addBodyParam("releasedPageInfos", englishH5Entity.getReleasedPageInfos());
        httpRequestParams.addBodyParam("isPlayBack", "1");
        httpRequestParams.addBodyParam("classId", "" + studentLiveId);
        httpRequestParams.addBodyParam("classTestId", "" + englishH5Entity.getClassTestId());
        httpRequestParams.addBodyParam("srcTypes", "" + srcType[0]);
        httpRequestParams.addBodyParam("testIds", "" + srcType[1]);
        httpRequestParams.addBodyParam("educationStage", "" + detailInfo.getEducationstage());
        httpRequestParams.addBodyParam("nonce", "" + detailInfo.nonce);
        httpRequestParams.addBodyParam("testInfos", "" + studentAnswerObj);
        httpRequestParams.addBodyParam("entranceTime", "" + answerTime);
        httpRequestParams.addBodyParam("isForce", "" + isforcedSubmit);
        String LIVE_SUBMIT_COURSEWARE;
        if(detailInfo.isTUtor()){
            LIVE_SUBMIT_COURSEWARE = LiveQueHttpConfig.LIVE_GET_COURSEWARE_SUBMIT_TESTS;
        }else{
            LIVE_SUBMIT_COURSEWARE = isArts == 0? LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE:LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_CN;
        }

        mLiveHttpAction.sendPostDefault(LIVE_SUBMIT_COURSEWARE, httpRequestParams, requestCallBack);
    }

    /**
     * Example: releasedPageInfos [{"p1":["4","101"]},{"p2":["7","205"]}] gives srcType "4,7" and
     * typeids "101,205". For each key, element 0 of its array goes to srcType and element 1 goes
     * to typeids.
     */
    private static String[] getSrcType(EnglishH5Entity englishH5Entity) {
        String typeids = "";
        String srcType = "";
        // Any JSONException stops the walk, for example when the text is not a JSON array, a key's
        // value is not an array, or an array has fewer than two items. Whatever was joined so far
        // is still returned, and a string that is not an array gives two empty strings.
        try {
            JSONArray pageInfrsArray = new JSONArray(englishH5Entity.getReleasedPageInfos());
            for (int i = 0, len = pageInfrsArray.length(); i < len; i++) {
                JSONObject pageInfosObj = pageInfrsArray.getJSONObject(i);
                Iterator<String> iterator = pageInfosObj.keys(); // 遍历key值
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    JSONArray oneSrcTypeArray = pageInfosObj.getJSONArray(next);
                    srcType += oneSrcTypeArray.getString(0);
                    typeids += oneSrcTypeArray.getString(1);
                    // The separator is chosen by the outer index i, not by key, so it goes after
                    // every key of each object except those in the last object.
                    if (i != len - 1) {
                        srcType += ",";
                        typeids += ",";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always a two-element array: srcType first, typeids second. Callers index it by position.
        return new String[]{srcType, typeids};
    }

    /**
     * Submits a vote answer. If pkData is a JSON array, only the first element's "useranswer"
     * value is sent.
     */
    public void submitH5Vote(String pkData, String testId, String liveId, String stuId, int isSubmit, final int isforce, HttpCallBack requestCallBack) {
        try {
            // Example: pkData [{"useranswer":"B"}] is sent as "B". An empty array, or text that is
            // not a JSON array, leaves pkData unchanged. A first element without that key sends an
            // empty string, because optString falls back to "".
            JSONArray jsonArray = new JSONArray(pkData);
            if (jsonArray.length() > 0) {
                JSONObject josn = jsonArray.getJSONObject(0);
                pkData = josn.optString("useranswer");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("userAnswer", pkData);
        requestParams.addBodyParam("testId", "" + testId);
        // Only the value 1 counts as forced. Any other value, including 0 or 2, sends "false".
        if(isforce == 1){
            requestParams.addBodyParam("forceSubmit", "true");
        }else{
            requestParams.addBodyParam("forceSubmit", "false");
        }
        requestParams.addBodyParam("isPlayBack", "" + isSubmit);
        requestParams.addBodyParam("classId", "" + liveId);
        requestParams.addBodyParam("stuId", "" + stuId);
        // The request goes to the vote endpoint, not to the general courseware-submit endpoint
        // used by submitMultiTest.
        mLiveHttpAction.sendPostDefault(LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_VOTE, requestParams, requestCallBack);
    }

    /**
     * Sends a voice-type H5 answer to the English voice-submit endpoint. The int arguments are
     * turned into text with "" concatenation, so a null testId or type is sent as "null".
     */
    public void submitH5(String testAnswer, int testNum, String testId, String type, String liveId, int testTime, int isSubmit, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("testAnswer", testAnswer);
        requestParams.addBodyParam("testNum", "" + testNum);
        requestParams.addBodyParam("testId", "" + testId);
        requestParams.addBodyParam("type", "" + type);
        requestParams.addBodyParam("isPlayBack", "" + testTime);
        requestParams.addBodyParam("isSubmit", "" + isSubmit);
        requestParams.addBodyParam("stuId", "" + liveId);
        mLiveHttpAction.sendPostDefault(LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_VOICE_EN, requestParams, requestCallBack);
    }

    /**
     * 提交组队pk答案
     * @param classId
     * @param testId
     * @param type
     * @param gameMode
     * @param voiceTime
     * @param isPlayBack
     * @param pkTeamId
     * @param gameGroupId
     * @param starNum
     * @param energy
     * @param gold
     * @param videoLengthTime
     * @param micLengthTime
     * @param acceptVideoLengthTime
     * @param acceptMicLengthTime
     * @param answerData
     * @param requestCallBack
     */
    public void submitGroupGame(String classId, String testId, String type, int gameMode,
                                int voiceTime, int isPlayBack, int pkTeamId, int gameGroupId,
                                int starNum, int energy, int gold, int videoLengthTime,
                                int micLengthTime, int acceptVideoLengthTime,
                                int acceptMicLengthTime, String answerData,
                                HttpCallBack requestCallBack) {
        // Every numeric game statistic is sent as decimal text. type and answerData are added as
        // given, without the "" prefix the other fields use.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("classId", "" + classId);
        httpRequestParams.addBodyParam("testId", "" + testId);
        httpRequestParams.addBodyParam("type", type);
        httpRequestParams.addBodyParam("gameMode", "" + gameMode);
        httpRequestParams.addBodyParam("voiceTime", "" + voiceTime);
        httpRequestParams.addBodyParam("isPlayBack", "" + isPlayBack);
        httpRequestParams.addBodyParam("pkTeamId", "" + pkTeamId);
        httpRequestParams.addBodyParam("gameGroupId", "" + gameGroupId);
        httpRequestParams.addBodyParam("starNum", "" + starNum);
        httpRequestParams.addBodyParam("energy", "" + energy);
        httpRequestParams.addBodyParam("gold", "" + gold);
        httpRequestParams.addBodyParam("videoLengthTime", "" + videoLengthTime);
        httpRequestParams.addBodyParam("micLengthTime", "" + micLengthTime);
        httpRequestParams.addBodyParam("acceptVideoLengthTime", "" + acceptVideoLengthTime);
        httpRequestParams.addBodyParam("acceptMicLengthTime", "" + acceptMicLengthTime);
        httpRequestParams.addBodyParam("answerData", answerData);
        // All group-game results go to the single English group-game endpoint, whatever the
        // gameMode or type.
        mLiveHttpAction.sendPostDefault(LiveQueHttpConfig.LIVE_SUBMIT_COURSEWARE_GROUPGAME_EN, httpRequestParams, requestCallBack);
    }

    /**
     * 答题界面请求作答结果
     */
    public void getStuTestResult(VideoQuestionLiveEntity detailInfo, String mLiveId,
                                 String stuId, int isArts, HttpCallBack httpCallBack, boolean isTutor) {
        // Unlike the other methods, the tutor choice comes from the isTutor argument rather than
        // detailInfo.isTUtor(). A non-tutor call then picks the default result endpoint for isArts
        // 0 and the CN one for any other value.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        EnglishH5Entity englishH5Entity = detailInfo.englishH5Entity;
        // The same srcTypes and testIds derivation as the fetch and submit calls, so the result
        // query names the same tests the student was given.
        String[] srcType = getSrcType(englishH5Entity);
        httpRequestParams.addBodyParam("liveId", mLiveId);
        httpRequestParams.addBodyParam("stuId", stuId);
        // srcTypes is added as the raw string, while the fields after it are prefixed with "".
        // Both forms give the same text for a non-null value.
        httpRequestParams.addBodyParam("srcTypes", srcType[0]);
        httpRequestParams.addBodyParam("testIds", "" + srcType[1]);
        httpRequestParams.addBodyParam("classTestId", "" + englishH5Entity.getClassTestId());
        httpRequestParams.addBodyParam("packageId", "" + englishH5Entity.getPackageId());
        httpRequestParams.addBodyParam("packageAttr", "" + englishH5Entity.getPackageAttr());
        httpRequestParams.addBodyParam("isPlayBack", "1");
        if(isTutor){
            String LIVE_GET_COURSEWARE_RESULT = LiveQueHttpConfig.LIVE_GET_COURSEWARE_TUTOR_RESULT;
            mLiveHttpAction.sendPostDefault(LIVE_GET_COURSEWARE_RESULT, httpRequestParams, httpCallBack);
        }else{
            if (isArts == 0) {
                String LIVE_GET_STU_TESTS_RESULT = LiveQueHttpConfig.LIVE_GET_STU_TESTS_RESULT;
                mLiveHttpAction.sendPostDefault(LIVE_GET_STU_TESTS_RESULT, httpRequestParams, httpCallBack);
            } else {
                String LIVE_GET_STU_TESTS_RESULT_CN = LiveQueHttpConfig.LIVE_GET_STU_TESTS_RESULT_CN;
                mLiveHttpAction.sendPostDefault(LIVE_GET_STU_TESTS_RESULT_CN, httpRequestParams, httpCallBack);
            }
        }


    }
    /**
     * Always queries the CN result endpoint, with no tutor or arts branching. Unlike
     * getStuTestResult, it also sends classId set to studentLiveId.
     */
    public void getStuChiAITestResult(VideoQuestionLiveEntity detailInfo, String mLiveId,
                                      String stuId, String studentLiveId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        EnglishH5Entity englishH5Entity = detailInfo.englishH5Entity;
        String[] srcType = getSrcType(englishH5Entity);
        httpRequestParams.addBodyParam("liveId", mLiveId);
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("srcTypes", srcType[0]);
        httpRequestParams.addBodyParam("testIds", "" + srcType[1]);
        // These entity values are added directly, without the "" prefix used in getStuTestResult.
        httpRequestParams.addBodyParam("classTestId", englishH5Entity.getClassTestId());
        httpRequestParams.addBodyParam("packageId", englishH5Entity.getPackageId());
        httpRequestParams.addBodyParam("packageAttr", englishH5Entity.getPackageAttr());
        httpRequestParams.addBodyParam("isPlayBack", "1");
        httpRequestParams.addBodyParam("classId", "" + studentLiveId);
        String LIVE_GET_STU_TESTS_RESULT_CN = LiveQueHttpConfig.LIVE_GET_STU_TESTS_RESULT_CN;
        mLiveHttpAction.sendPostDefault(LIVE_GET_STU_TESTS_RESULT_CN, httpRequestParams, httpCallBack);
    }
}
