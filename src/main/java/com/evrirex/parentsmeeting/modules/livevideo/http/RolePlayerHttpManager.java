/*
 * Declares the role-play requests: an RTC token, a question, a result upload and a group-info
 * report, each taking a URL, a framework LiveHttpAction and a callback. The constructor takes the
 * livevideo package's LiveHttpAction and keeps neither argument. Each method returns without
 * sending a request or calling its callback.
 */
package com.evrirex.parentsmeeting.modules.livevideo.http;

public class RolePlayerHttpManager {

    public RolePlayerHttpManager(android.content.Context context, com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction liveHttpAction) {
    }

    public void getRTCToken(String rtcTokenUrl, com.evrirex.base.live.framework.http.LiveHttpAction liveHttpAction, int planId, int bizId, String psId, int groupId, String seq, com.evrirex.common.http.HttpCallBack callback) {
    }

    public void requestQuestion(String url, com.evrirex.base.live.framework.http.LiveHttpAction liveHttpAction, int bizid, int planId, String seq, int courseWareId, int packageId, String pageId, String role, int isPlayback, String playFile, com.evrirex.common.http.HttpCallBack callback) {
    }

    public void requestResult(String url, com.evrirex.base.live.framework.http.LiveHttpAction liveHttpAction, int bizId, int planId, long beginTime, int classId, int teamId, int stuId, String stuCouId, String seq, int courseWareId, int packageId, String pageId, String role, java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.SpeechAnswerEntity> speechAnswerDetail, int isPlayback, int isForce, int answerTime, com.evrirex.common.http.HttpCallBack callback) {
    }

    public void reportGroupInfo(String requestUrl, com.evrirex.base.live.framework.http.LiveHttpAction liveHttpAction, int planId, int stuId, int bizId, int gender, String englishName, String iconUrl, com.evrirex.common.http.HttpCallBack callback) {
    }
}
