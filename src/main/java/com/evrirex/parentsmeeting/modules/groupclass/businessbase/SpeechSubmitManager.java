/*
 * Builds a JSON body from the live info and the answer arguments, then posts it to a submit URL
 * taken from the live info's properties. The result goes to the caller's callback.
 */
package com.evrirex.parentsmeeting.modules.groupclass.businessbase;

import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 演讲答案提交过程
 */
public class SpeechSubmitManager {
    private LiveHttpAction liveHttpAction;
    private final LiveGetInfo mGetInfo;
    protected LogToFile mLogToFile;

    public SpeechSubmitManager(LiveHttpAction liveHttpAction, LiveGetInfo liveGetInfo, LogToFile logToFile) {
        this.liveHttpAction = liveHttpAction;
        this.mGetInfo = liveGetInfo;
        this.mLogToFile = logToFile;
    }

    /**
     * 语音答题提交
     * @param callBack
     */
    public void coursewareSpeechSubmit(int isPlayback, int teamId, int isForce, int answerTimeDuration,
                                       String interactionId, int courseWareId, int packageId, String pageIds,
                                       JSONArray speechAnswerDetail,
                                       HttpCallBack callBack) {

        // Without live info no request is sent and the callback is never invoked.
        if (mGetInfo == null) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
             // Integer.valueOf throws NumberFormatException for non-numeric ids. That exception is
             // not a JSONException, so the catch below does not stop it.
             jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
             jsonObject.put("bizid", Integer.valueOf(mGetInfo.getBizId()));
             String stuId = mGetInfo.getStuId();
             // If the live info carries no student id, the logged-in user's student id is used
             // instead.
             if (TextUtils.isEmpty(stuId)) {
                 stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
             }
            jsonObject.put("stuId",
                    XesConvertUtils.tryParseInt(stuId, 0));
            jsonObject.put("interactionId", interactionId);
             jsonObject.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
             jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("packageId", packageId);
            jsonObject.put("pageIds", pageIds);
            jsonObject.put("courseWareId", courseWareId);
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("isForce", isForce);
            jsonObject.put("answerTimeDuration", answerTimeDuration);
            jsonObject.put("speechAnswerDetail", speechAnswerDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mLogToFile.d("coursewareSpeechSubmit" +
                " data=" + jsonObject.toString());
        params.setJson(jsonObject.toString());
        // The URL is read from the live info properties under the key puzzleShowTimeSubmitUrl, and
        // the body is posted as JSON.
        String liveCoursewareSpeechSubmit = mGetInfo.getProperties(200, "puzzleShowTimeSubmitUrl");
        liveHttpAction.sendJsonPostDefault(liveCoursewareSpeechSubmit, params,
                callBack);
    }

}
