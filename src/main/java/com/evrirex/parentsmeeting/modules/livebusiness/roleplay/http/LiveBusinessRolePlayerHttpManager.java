/*
 * Builds the parameter maps for the role-play HTTP calls and posts each one as JSON through the
 * LiveHttpAction passed to that call, and the HttpCallBack it is given receives the result.
 * getRTCToken and requestQuestion catch and print any exception, in which case the callback is not
 * reached from this code. Before posting, requestResult also saves the full submission as a local
 * answer state through QuestionManager. reportGroupInfo posts the gender and extra name and icon
 * data that group members later carry in TCP group messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.SpeechAnswerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.RolePlayerHttpManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveBusinessRolePlayerHttpManager extends RolePlayerHttpManager {

    Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * The methods below post through their own httpManager argument, not through the one passed
     * here to the superclass.
     */
    public LiveBusinessRolePlayerHttpManager(Context context, LiveHttpAction httpManager) {
        super(context, httpManager);
    }




    /**
     * 获取RTCToken
     * @param getInfoTestStuUrl
     * @param httpManager
     * @param planId
     * @param bizId
     * @param psId
     * @param groupId
     * @param interactionId
     * @param httpCallBack
     */
    public void getRTCToken(String getInfoTestStuUrl,LiveHttpAction httpManager,
                            int planId ,int bizId, String psId, int groupId,
                            String interactionId, HttpCallBack httpCallBack) {
        // Any exception while building the map or sending is printed and swallowed, so the
        // caller's callback may never be called.
        try{
            // groupId is the id from the TCP group message, so this call belongs after the group
            // assignment has arrived.
            Map<String, Object> httpParams = new HashMap();
            httpParams.put("planId", planId);
            // 业务id
            httpParams.put("bizId", bizId);
            // 课件id
            httpParams.put("psId", psId);
            // 组ID
            httpParams.put("groupId", groupId);
            // 习题id
            httpParams.put("interactionId", interactionId);
            logger.i("planId="+planId+" bizId="+bizId+" psId="+psId+" groupId="+groupId+" interactionId="+interactionId);
            httpManager.sendJsonPost(getInfoTestStuUrl, httpParams, httpCallBack);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取完整RolePlay的题目
     */
    public void requestQuestion(String url,LiveHttpAction httpManager,int bizId,
                                int planId, String interactionId,int courseWareId,
                                int packageId, String pageIds, String pointIds,
                                int isPlayback,String loadType,
                                HttpCallBack httpCallBack) {

        // Only bizId, planId, interactionId, courseWareId and packageId go into the request body.
        try {
            Map<String, Object> httpParams = new HashMap<String, Object>();
            // 业务ID
            httpParams.put("bizId", bizId);
            // 直播ID
            httpParams.put("planId", planId);
            // 题目ID
            httpParams.put("interactionId", interactionId);
            // 课件ID
            httpParams.put("courseWareId", courseWareId);
            // psId
            httpParams.put("packageId", packageId);

            logger.i("bizId="+bizId+" planId="+planId+" interactionId="+interactionId+" courseWareId="+courseWareId+" packageId="+packageId);

            httpManager.sendJsonPost(url, httpParams, httpCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 提交答案及分数
     * @param submitAnswerUrl
     * @param httpManager
     * @param bizId
     * @param planId
     * @param planTime
     * @param classId
     * @param teamId
     * @param stuId
     * @param stuCouId
     * @param interactionId
     * @param courseWareId
     * @param packageId
     * @param pageIds
     * @param role
     * @param speechAnswerDetail
     * @param isPlayback
     * @param isForce
     * @param answerTimeDuration
     * @param httpCallBack
     */
    public void requestResult(String submitAnswerUrl,LiveHttpAction httpManager,
                              int bizId, int planId, long planTime, int classId, int teamId,
                              int stuId, String stuCouId,
                              String interactionId,  int courseWareId
        ,int packageId,String pageIds,String role, List<SpeechAnswerEntity> speechAnswerDetail,int isPlayback, int isForce,
                              int answerTimeDuration, HttpCallBack httpCallBack) {

        // This method has no try/catch, so an exception from caching or posting reaches the
        // caller.
        Map<String, Object> httpParams = new HashMap<String, Object>();
        // 业务ID
        httpParams.put("bizId", bizId);
        // 直播ID
        httpParams.put("planId", planId);
        httpParams.put("classId", classId);
        httpParams.put("teamId", teamId);
        httpParams.put("stuId", stuId);
        httpParams.put("stuCouId", stuCouId);
        // 题目ID
        httpParams.put("interactionId", interactionId);
        // 课件ID
        httpParams.put("courseWareId", courseWareId);
        // psId
        httpParams.put("packageId", packageId);
        httpParams.put("pageIds", pageIds);
        httpParams.put("role",role);

        // The answer list goes into the map as objects. JsonUtil.toJson serializes it for the
        // cache, and sendJsonPost sends the same map.
        httpParams.put("speechAnswerDetail", speechAnswerDetail);
        httpParams.put("isPlayback", isPlayback);
        httpParams.put("isForce", isForce);
        httpParams.put("answerTimeDuration",answerTimeDuration);

        /** 缓存本地*/
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(interactionId);
        // The state is saved with isAnswer set to 1 and test type 117, and the whole parameter map
        // is stored as the answer data.
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setPlanId(planId+"");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // planTime is in seconds, so it is multiplied by 1000 to get the milliseconds that Date
        // expects. It is then formatted as an eight-digit yyyyMMdd day string in the device's
        // default time zone.
        String planDate = sdf.format(new Date(planTime*1000l));
        answerStateEntity.setPlanDate(planDate);
        answerStateEntity.setSubmitUrl(submitAnswerUrl);
        answerStateEntity.setAnswerData(JsonUtil.toJson(httpParams));
        answerStateEntity.setTestType(117);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);

        /** 请求服务器*/
        httpManager.sendJsonPost(submitAnswerUrl, httpParams, httpCallBack);
    }

    public void reportGroupInfo(String url,LiveHttpAction httpManager,int planId, int stuId, int bizId, int gender, String englishName, String iconUrl, HttpCallBack httpCallBack) {
        Map<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("planId", planId);
        httpParams.put("stuId", stuId);
        httpParams.put("bizId", bizId);
        httpParams.put("gender", gender);
        // englishName and iconUrl are sent as a nested map under extra, the same shape
        // parseRoleGroup reads from group members.
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("englishName", englishName);
        extra.put("iconUrl", iconUrl);
        httpParams.put("extra", extra);
        httpManager.sendJsonPost(url, httpParams, httpCallBack);
    }
}
