/*
 * Builds the JSON bodies for the question endpoints and posts each one through the LiveHttpAction
 * given to the constructor, with the same read/write timeout of 12 throughout. One fetch loads a
 * single question, and another loads a big question through three overloads that all end in the
 * full one. Three submits send a plain answer, a big-question answer and a voice answer. The plain
 * and big-question submits first save an AnswerStateEntity holding the exact body to
 * QuestionManager and then send, while the voice submit only sends. In every method the
 * HttpCallBack alone receives the result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import android.text.TextUtils;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问的 业务通信层
 */
public class QuestionBusiness {

    /**
     * Class.toString adds a "class " prefix, so the tag reads "class " followed by the full class
     * name.
     */
    static String TAG = QuestionBusiness.class.toString();

    /**
     * 网络访问
     */
    private LiveHttpAction liveHttpAction;

    public QuestionBusiness(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 获取试题的内容
     */
    public void getQuestionTestInfo(String interactionId, String planId, String testId, int bizId, String stuId, String url, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        // Failures here are caught broadly: keys put before the failing one stay and the request
        // is still sent, so a planId of "abc" posts a body holding only interactionId.
        try {
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("testId", Integer.parseInt(testId));
            jsonObject.put("bizId", bizId);
            jsonObject.put("stuId", Integer.parseInt(stuId));

        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG,e);
        }
        httpRequestParams.setJson(jsonObject.toString());

        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 提问的答案的提交
     */
    public void postQuestionAnswer(
            int isForce,
            String url,
            String planId,
            long planTime,
            int bizID,
            final String stuId,
            String interactionId,
            int playMode,
            String testId,
            int testType,
            String[] answer,
            HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        // Only JSONException is caught, so a non-numeric planId, stuId or testId throws
        // NumberFormatException out to the caller before any state is saved or any request is
        // sent.
        try {
            jsonObject.put("isForce", isForce);
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("bizid", bizID);
            jsonObject.put("stuId", Integer.parseInt(stuId));
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("playMode", playMode);
            jsonObject.put("testId", Integer.parseInt(testId));
            jsonObject.put("testType", testType);

            JSONObject answerJson = new JSONObject();
            // Answers are keyed "1", "2", ... by position after filtering, so ["Ａ ", "b"] becomes
            // {"1":"A","2":"b"}; a null entry stays null after filtering, and org.json drops its
            // key.
            for (int i = 0; i < answer.length; i++) {
                String answerStr = answer[i];
                answerStr = CommenFunction.getFilterAnswer(answerStr);
                answerJson.put(String.valueOf(i + 1), answerStr);
            }

            // The answer map is nested as an object, unlike the string testAnswer of the
            // big-question submits.
            jsonObject.put("answer", answerJson);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG,e);
        }
        // The saved state holds the same body that is sent, and it is saved whether or not the
        // request later succeeds.
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();

        answerStateEntity.setInterectionId(interactionId);
        answerStateEntity.setEventType(QuestionLog.QUESTIONEVENTTYPE);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(jsonObject.toString());
        answerStateEntity.setSubmitUrl(url);
        answerStateEntity.setPlanId(planId);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // planTime is taken as seconds and multiplied into milliseconds, and the date is formatted
        // in the device's default time zone.
        String date = sdf.format(new Date(planTime * 1000));
        answerStateEntity.setPlanDate(date);

        QuestionManager.getInstance().saveAnswerState(answerStateEntity);

        httpRequestParams.setJson(jsonObject.toString());

        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 大题的提问
     *
     * @param url
     * @param isPlayback
     * @param bizId
     * @param planId
     * @param courseWareId
     * @param packageId
     * @param pageIds
     * @param pointIds
     * @param interactIds
     * @param httpCallBack
     */
    public void getBigQuestionTestInfo(String url, int isPlayback, int bizId, String planId, int courseWareId, int packageId, String pageIds, String pointIds, String interactIds, HttpCallBack httpCallBack) {
        // Without a loadType, the request is sent with loadType 0.
        getBigQuestionTestInfo(url, isPlayback, bizId, planId, courseWareId, packageId, pageIds, pointIds, interactIds, 0, httpCallBack);
    }

    /** The big rooms hand the room's bizId as its text form. */
    public void getBigQuestionTestInfo(String url, int isPlayback, String bizId, String planId, int courseWareId, int packageId,
                                       String pageIds, String pointIds, String interactIds, int loadType, HttpCallBack httpCallBack) {
        // bizId is parsed outside any try, so non-numeric text throws NumberFormatException to the
        // caller and nothing is sent.
        getBigQuestionTestInfo(url, isPlayback, Integer.parseInt(bizId), planId, courseWareId, packageId, pageIds, pointIds, interactIds, loadType, httpCallBack);
    }

    /**
     * 大题的提问
     *
     * @param url
     * @param isPlayback
     * @param bizId
     * @param planId
     * @param courseWareId
     * @param packageId
     * @param pageIds
     * @param pointIds
     * @param interactIds
     * @param loadType
     * @param httpCallBack
     */
    public void getBigQuestionTestInfo(String url, int isPlayback, int bizId, String planId,
                                       int courseWareId, int packageId, String pageIds, String pointIds, String interactIds, int loadType, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        // Failures are caught broadly as in getQuestionTestInfo: a non-numeric planId leaves only
        // bizId in the body, which is still sent.
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("courseWareId", courseWareId);
            jsonObject.put("packageId", packageId);
            jsonObject.put("pageIds", pageIds);
            // pointIds is left out when null, and the interaction ids go under the singular key
            // "interactionId".
            if (pointIds != null) {
                jsonObject.put("pointIds", pointIds);
            }
            jsonObject.put("interactionId", interactIds);
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("loadType", loadType);

        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG,e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 大题的提交
     *
     * @param url
     * @param isPlayback
     * @param isForce
     * @param answerTime
     * @param liveGetInfo
     * @param courseWarePageResponseEntity
     * @param answerJson
     * @param loadType
     * @param isBigQuestion
     * @param callBack
     */
    public void postBigQuestionAnswer(
            String url,
            int isPlayback,
            int isForce,
            int answerTime,
            LiveGetInfo liveGetInfo,
            CourseWarePageResponseEntity courseWarePageResponseEntity,
            JSONObject answerJson,
            int loadType,
            int isBigQuestion,
            HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        // Only JSONException is caught, so a non-numeric plan, biz, team, class or package id, or
        // an empty page list, throws out to the caller before anything is saved or sent.
        try {
            // planId and bizid come from liveGetInfo, not from the courseware entity.
            jsonObject.put("planId", Integer.valueOf(liveGetInfo.getId()));
            jsonObject.put("bizid", Integer.valueOf(liveGetInfo.getBizId()));


            jsonObject.put("interactionId", courseWarePageResponseEntity.getInteractIds());
            // Empty team or class ids are left out rather than parsed, since Integer.valueOf would
            // throw on them.
            if (!TextUtils.isEmpty(liveGetInfo.getStudentLiveInfo().getTeamId())) {
                jsonObject.put("teamId", Integer.valueOf(liveGetInfo.getStudentLiveInfo().getTeamId()));
            }
            if (!TextUtils.isEmpty(liveGetInfo.getStudentLiveInfo().getClassId())) {
                jsonObject.put("classId", Integer.valueOf(liveGetInfo.getStudentLiveInfo().getClassId()));
            }

            jsonObject.put("packageId", Integer.valueOf(courseWarePageResponseEntity.getPackageId()));

            jsonObject.put("pageIds", courseWarePageResponseEntity.getPageIds());

            // pointIds is omitted only when loadType is 1 and isBigQuestion is not 1; loadType 1
            // with isBigQuestion 1 still sends it, as does any other loadType.
            if (loadType != 1 || isBigQuestion == 1) {
                jsonObject.put("pointIds", "" + courseWarePageResponseEntity.getDotId());
            }

            jsonObject.put("courseWareId", courseWarePageResponseEntity.getCourseWareId());
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("isForce", isForce);
            jsonObject.put("answerTimeDuration", answerTime);
            jsonObject.put("loadType", loadType);

            JSONArray testAnswer = new JSONArray();
            JSONObject testAnswerItem = new JSONObject();
            // The item is added to the array before its fields are filled; the array holds the
            // same object, so those fields appear when it is serialized below.
            testAnswer.put(testAnswerItem);
            testAnswerItem.put("id", 1);
            testAnswerItem.put("pageId", courseWarePageResponseEntity.getPageList().get(0).getId());
            testAnswerItem.put("pointId", courseWarePageResponseEntity.getDotId());
            testAnswerItem.put("userAnswer", answerJson);
            // testAnswer is sent as a JSON string, not as a nested array.
            jsonObject.put("testAnswer", testAnswer.toString());

        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG,e);
            Logger.e(TAG, e.getMessage());
        }

        // Saved under the big-question event type and keyed by the interaction ids before sending.
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(courseWarePageResponseEntity.getInteractIds());
        answerStateEntity.setEventType(QuestionLog.BIGQUESTIONEVENTTYPE);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(jsonObject.toString());
        answerStateEntity.setSubmitUrl(url);
        answerStateEntity.setPlanId(liveGetInfo.getId());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // 1000L keeps the seconds-to-milliseconds product in long arithmetic.
        String date = sdf.format(new Date(liveGetInfo.getsTime() * 1000L));
        answerStateEntity.setPlanDate(date);

        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, callBack);
    }

    /**
     * 语音答案的提交
     *
     * @param url
     * @param isPlayback
     * @param isForce
     * @param answerTime
     * @param liveGetInfo
     * @param courseWarePageResponseEntity
     * @param answerArr
     * @param loadType
     * @param callBack
     */
    public void postVoiceAnswer(
            String url,
            int isPlayback,
            int isForce,
            int answerTime,
            LiveGetInfo liveGetInfo,
            CourseWarePageResponseEntity courseWarePageResponseEntity,
            JSONArray answerArr,
            int loadType,
            HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("planId", Integer.valueOf(liveGetInfo.getId()));
            jsonObject.put("bizid", Integer.valueOf(liveGetInfo.getBizId()));
            // stuId is read from UserBll here, whereas the plain submit receives it as an
            // argument.
            jsonObject.put("stuId", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));

            jsonObject.put("interactionId", courseWarePageResponseEntity.getInteractIds());
            if (!TextUtils.isEmpty(liveGetInfo.getStudentLiveInfo().getTeamId())) {
                jsonObject.put("teamId", Integer.valueOf(liveGetInfo.getStudentLiveInfo().getTeamId()));
            }
            // Like teamId, classId is sent only when non-empty.
            if (!TextUtils.isEmpty(liveGetInfo.getStudentLiveInfo().getClassId())) {
                jsonObject.put("classId", Integer.valueOf(liveGetInfo.getStudentLiveInfo().getClassId()));
            }

            jsonObject.put("packageId", Integer.valueOf(courseWarePageResponseEntity.getPackageId()));

            jsonObject.put("pageIds", courseWarePageResponseEntity.getPageIds());
            // With loadType 1, pointIds is left out. Otherwise a recorded-live session with dotId
            // 0 sends an empty string, and any other case sends the dotId as text, e.g. "0"
            // outside recorded live.
            if (loadType != 1) {
                int dotId = courseWarePageResponseEntity.getDotId();
                if (liveGetInfo.isRecordedLive() && (dotId == 0)) {
                    jsonObject.put("pointIds", "");
                } else {
                    jsonObject.put("pointIds", "" + dotId);
                }
            }
            jsonObject.put("courseWareId", courseWarePageResponseEntity.getCourseWareId());
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("isForce", isForce);
            jsonObject.put("answerTimeDuration", answerTime);
            jsonObject.put("loadType", loadType);

            // The caller's answer array is sent as its JSON text.
            jsonObject.put("testAnswer", answerArr.toString());

        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG,e);
            Logger.e(TAG, e.getMessage());
        }
        httpRequestParams.setJson(jsonObject.toString());


        // Unlike the other two submits, this one saves no answer state to QuestionManager before
        // sending.
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, callBack);
    }
}
