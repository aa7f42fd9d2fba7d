/*
 * Sends the class-group network calls, such as the list, count, entering or leaving a group,
 * tasks, cards, blackboard, live subscription and chat info. Each call builds request parameters
 * and hands them to the inherited sendPost or sendJsonPost, and results come back only through the
 * caller's HttpCallBack. Many calls attach the current student id read from UserBll at call time,
 * while a few take it as an argument or send none. chatV3GetRoomHistoryMessage works apart from
 * the rest: it picks its host from a debug flag, signs its query string, and posts a JSON body
 * there.
 */
package com.evrirex.parentsmeeting.modules.personals.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;

import java.util.HashMap;

import org.xutils.xutils.common.util.MD5;

public class ClassGroupHttpManager extends BaseHttpBusiness {


    public ClassGroupHttpManager(Context context) {
        super(context);
    }

    /**
     * 获取课群列表
     */
    public void getClassList(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Reads the student id on every call; this throws NullPointerException if
        // getMyUserInfoEntity returns null, so callers need user info loaded first.
        httpRequestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());

        sendPost(PersonalsConfig.URL_GET_CLASS_GROUP_LIST, httpRequestParams, httpCallBack);
    }

    /**
     * 获取课群总数
     */
    public void getClassCount(HttpCallBack httpCallBack){
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());

        sendPost(PersonalsConfig.URL_GET_CLASS_GROUP_COUNT, httpRequestParams, httpCallBack);
    }

    /**
     * 进入课群
     */
    public void getClassRoomInfo(String type, String classId, int liveSwitch, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        httpRequestParams.addBodyParam("classId", classId);
        httpRequestParams.addBodyParam("type", type);
        // The int is sent as its decimal text, so 1 becomes "1".
        httpRequestParams.addBodyParam("liveSwitch", liveSwitch + "");
        sendPost(PersonalsConfig.URL_GET_CLASS_GROUP_ROOM, httpRequestParams, httpCallBack);
    }

    /**
     * 移除红点角标
     *
     * @param bizId        业务
     * @param badgeId      角标id
     */
    public void removeBadgeRed(int bizId,int badgeId,int redDotPos,HttpCallBack httpCallBack) {
        // Uses a map with boxed Integer values and the JSON post path, unlike the form-style
        // HttpRequestParams used elsewhere. redDotPos is sent too, though the Javadoc omits it.
        HashMap params = new HashMap<>();
        params.put("bizId",bizId);
        params.put("badgeId",badgeId);
        params.put("redDotPos",redDotPos);
        sendJsonPost(PersonalsConfig.URL_REMOVE_BADGE_RED, params, httpCallBack);
    }

    /**
     * 执行课群任务
     */
    public void classroomDoTask(String classId,String taskType,HttpCallBack httpCallBack) {
        // No stuId is added here; only the task type and class id go in the body.
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("taskType",taskType);

        params.addBodyParam("classId", classId);

        sendPost(PersonalsConfig.URL_GET_CLASS_ROOM_DOTASK, params, httpCallBack);
    }

    /**
     * 卡包信息
     *
     * @param classId      教室id
     */
    public void classRoomMyCard(String classId, String stuId, HttpCallBack httpCallBack) {
        // Unlike most calls, the student id comes from the caller instead of UserBll.
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("classId", classId);
        params.addBodyParam("stuId", stuId);
        sendPost(PersonalsConfig.URL_GET_CLASS_ROOM_MY_CARD, params, httpCallBack);
    }



    /**
     * 黑板接龙
     */
    public void getReadBlackboard(String classId,String blackboardId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        httpRequestParams.addBodyParam("classId", classId);
        httpRequestParams.addBodyParam("blackboardId", blackboardId);
        sendPost(PersonalsConfig.URL_GET_CLASS_READ_BLOCK_BOARD, httpRequestParams, httpCallBack);
    }

    /**
     * 退出课群
     */
    public void postQuitClassRoom(String classId,HttpCallBack httpCallBack){
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        httpRequestParams.addBodyParam("classId", classId);
        sendPost(PersonalsConfig.URL_GET_CLASS_GROUP_OUT_OF_ROOM, httpRequestParams, httpCallBack);
    }

    /**
     * 预约直播
     */
    public void subscribeLiveRoom(long liveId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The long id is sent as text, for example 42 becomes "42".
        httpRequestParams.addBodyParam("liveId", String.valueOf(liveId));
        sendPost(PersonalsConfig.URL_GET_CLASS_SUBSCRIBE_LIVE, httpRequestParams, httpCallBack);

    }


    /**
     * 课群聊天Id
     */
    public void getChatInfo(String classId,HttpCallBack httpCallBack){
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        httpRequestParams.addBodyParam("classId", classId);
        sendPost(PersonalsConfig.URL_GET_CLASS_GROUP_CHAT_INFO, httpRequestParams, httpCallBack);


    }

    /**
     * 获取我加入的课群
     */
    public void getMineClassList(HttpCallBack httpCallBack){
        // Sends an empty parameter set.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(PersonalsConfig.URL_GET_CLASS_LIST_MINE, httpRequestParams, httpCallBack);
    }


    public void chatV3GetRoomHistoryMessage(String appId, String liveId, String liveType, String roomId, long endTime, HttpCallBack callBack) {
        // An empty host fails the callback at once with a new Throwable and the message "host错误",
        // and the return keeps any request from being sent.
        String host = getClassHistoryHost();
        if (TextUtils.isEmpty(host)) {
            callBack.onPmFailure(new Throwable(), "host错误");
            return;
        }
        // The endpoint path is fixed; the query parameters follow it directly after the "?".
        String url = host + "/chat/v4/getRoomHistoryMessage?";

        // One millisecond value serves as both nonce and timestamp. The signature below repeats
        // that same value, so query and signature stay consistent.
        long nonce = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder(url);
        sb.append("appId=").append(appId)
                .append("&liveId=").append(liveId)
                .append("&businessId=").append(liveType)
                .append("&nonce=").append(nonce)
                .append("&timestamp=").append(nonce)
                .append("&signature=");
        // 签名：appId、nonce、timestamp 与密钥各占一行后取 MD5
        String str = appId + "\n" + nonce + "\n" + nonce + "\n" + AppBaseInfo.getSecretKey() + "\n";
        // The hash is appended last, right after "signature=", so the URL ends with it.
        sb.append(MD5.md5(str));

        // Only roomId and endTime change between calls; order "1" and limit 30 are fixed, and
        // these travel in the JSON body, not the query string.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("roomId", roomId);
        requestParams.addBodyParam("endTime", String.valueOf(endTime));
        requestParams.addBodyParam("order", "1");
        requestParams.addBodyParam("limit", String.valueOf(30));
        // Sets the accept header for this single request only.
        requestParams.addHeaderParam("accept", "application/vnd.msg.legacy+json");
        sendJsonPost(sb.toString(), requestParams, callBack);
    }

    /**
     * 获取黑版报 跑马灯内容
     */
    public void chatGetChatMessageForClassroom(String classId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("classId", classId);

        sendPost(PersonalsConfig.URL_GET_CLASS_ROOM_CHAT_HISTORY, httpRequestParams, httpCallBack);
    }

    public String getClassHistoryHost() {
        // AppConfig.DEBUG chooses between the debug and production history hosts; an empty value
        // here triggers the early failure in chatV3GetRoomHistoryMessage.
        return AppConfig.DEBUG ? AppConfig.HOST_HB_DEBUG : AppConfig.HOST_HB_PROD;
    }
}
