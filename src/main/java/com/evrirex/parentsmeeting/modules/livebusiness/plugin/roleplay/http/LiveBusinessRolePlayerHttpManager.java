/*
 * Builds the JSON POST bodies for the role-play HTTP calls: RTC token, question fetch, result
 * submission and group info report. Each body goes to the supplied LiveHttpAction with the
 * caller's callback. Each method copies its arguments into a fresh map keyed by server field
 * names, and the seq argument is sent as interactionId. Result submission also records the answer
 * locally through QuestionManager before sending, so the stored state exists even if the request
 * fails.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http;

import android.content.Context;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.SpeechAnswerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveBusinessRolePlayerHttpManager extends RolePlayerHttpManager {
    Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    public LiveBusinessRolePlayerHttpManager(Context context, LiveHttpAction liveHttpAction) {
        super(context, liveHttpAction);
    }


    /**
     * Exceptions while building or sending the request are only printed. The callback is then
     * never invoked, so callers cannot count on it firing.
     */
    @Override
    public void getRTCToken(String rtcTokenUrl, LiveHttpAction liveHttpAction, int planId, int bizId, String psId, int groupId, String seq, final HttpCallBack callback) {
        try {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("planId", planId);
            requestParams.put("bizId", bizId);
            requestParams.put("psId", psId);
            requestParams.put("groupId", groupId);
            requestParams.put("interactionId", seq);
            logger.i("planId=" + planId + " bizId=" + bizId + " psId=" + psId + " groupId=" + groupId + " interactionId=" + seq);
            liveHttpAction.sendJsonPost(rtcTokenUrl, requestParams, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends bizId, planId and interactionId plus courseWareId and packageId. As in getRTCToken, a
     * thrown exception is printed and the callback is skipped.
     */
    @Override
    public void requestQuestion(String url, LiveHttpAction liveHttpAction, int bizid, int planId, String seq, int courseWareId, int packageId, String pageId, String role, int isPlayback, String playFile, final HttpCallBack callback) {
        try {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("bizId", bizid);
            requestParams.put("planId", planId);
            requestParams.put("interactionId", seq);
            requestParams.put("courseWareId", courseWareId);
            requestParams.put("packageId", packageId);
            logger.i("bizId=" + bizid + " planId=" + planId + " interactionId=" + seq + " courseWareId=" + courseWareId + " packageId=" + packageId);
            liveHttpAction.sendJsonPost(url, requestParams, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the two calls above, nothing here is caught. An exception from saving the answer
     * state or from sending propagates to the caller.
     */
    @Override
    public void requestResult(String url, LiveHttpAction liveHttpAction, int bizId, int planId, long beginTime, int classId, int teamId, int stuId, String stuCouId, String seq,
                              int courseWareId, int packageId, String pageId, String role, List<SpeechAnswerEntity> speechAnswerDetail, int isPlayback, int isForce, int answerTime, final HttpCallBack callback) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("bizId", bizId);
        requestParams.put("planId", planId);
        requestParams.put("classId", classId);
        requestParams.put("teamId", teamId);
        requestParams.put("stuId", stuId);
        requestParams.put("stuCouId", stuCouId);
        requestParams.put("interactionId", seq);
        requestParams.put("courseWareId", courseWareId);
        requestParams.put("packageId", packageId);
        // The single pageId argument is sent under the plural key pageIds.
        requestParams.put("pageIds", pageId);
        requestParams.put("role", role);
        requestParams.put("speechAnswerDetail", speechAnswerDetail);
        requestParams.put("isPlayback", isPlayback);
        requestParams.put("isForce", isForce);
        requestParams.put("answerTimeDuration", answerTime);
        //点击提交后缓存
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(seq);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setPlanId(planId + "");
        // beginTime is taken as seconds and scaled to milliseconds in long arithmetic, so
        // 1700000000 becomes 1700000000000. That value is formatted as an eight-digit yyyyMMdd day
        // in the device's default time zone.
        answerStateEntity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(new Date(beginTime * 1000)));
        answerStateEntity.setSubmitUrl(url);
        // The cached answer data is the JSON of the same map that is posted next, so the saved
        // copy matches the request body. Saving happens before the post.
        answerStateEntity.setAnswerData(JsonUtil.toJson(requestParams));
        answerStateEntity.setTestType(117);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);  // 保存答题数据
        liveHttpAction.sendJsonPost(url, requestParams, callback);

    }

    /**
     * The nested extra map carries englishName and iconUrl, the same keys
     * BusinessRolePlayerResponseParser reads from each member's extra object.
     */
    @Override
    public void reportGroupInfo(String requestUrl, LiveHttpAction liveHttpAction, int planId, int stuId, int bizId, int gender, String englishName, String iconUrl, HttpCallBack callback) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("planId", planId);
        requestParams.put("stuId", stuId);
        requestParams.put("bizId", bizId);
        requestParams.put("gender", gender);
        Map<String, Object> extra = new HashMap<>();
        extra.put("englishName", englishName);
        extra.put("iconUrl", iconUrl);
        requestParams.put("extra", extra);
        liveHttpAction.sendJsonPost(requestUrl, requestParams, callback);
    }

}
