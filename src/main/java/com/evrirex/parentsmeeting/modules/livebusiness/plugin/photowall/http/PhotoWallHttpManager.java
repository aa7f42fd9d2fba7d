/*
 * Sends photo-wall data over the network and passes each result back through a callback.
 * uploadPhotoImage hands a local image file to the cloud upload component, which runs
 * asynchronously and reports to the given listener. Each submit method builds a JSON body from its
 * arguments and from plan, course and user data read from the live room provider, then passes it
 * to sendPost. sendPost posts the JSON through the LiveHttpManager supplied at construction. It
 * turns the three HTTP outcomes into the business callback's success or failure calls. No method
 * returns a value; callers get results only through the listener or callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.http;

import android.content.Context;
import android.text.TextUtils;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.listener.XesStsUploadListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoWallHttpManager {

    private final String TAG = "PhotoWallHttpManager";
    /**
     * Shared HTTP manager set once by the constructor; every submit request goes out through it in
     * sendPost.
     */
    LiveHttpManager liveHttpManager;

    public PhotoWallHttpManager(LiveHttpManager httpManager) {
        liveHttpManager = httpManager;
    }

    /**
     * 上传照片墙提交的图片到公有云
     * @param context
     * @param pathUrl
     * @param tFileUploadListener
     */
    public void uploadPhotoImage(Context context, String pathUrl, XesStsUploadListener tFileUploadListener) {
        XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(context);
        CloudUploadEntity mCloudUploadEntity = new CloudUploadEntity();
        mCloudUploadEntity.setFilePath(pathUrl);
        // The upload goes to the CLOUD_TEST directory in debug builds and to LIVE_MARK otherwise.
        mCloudUploadEntity.setType(1);
        mCloudUploadEntity.setCloudPath(AppConfig.DEBUG ? CloudDir.CLOUD_TEST : CloudDir.LIVE_MARK);
        // Returns at once; success or failure reaches the caller only through tFileUploadListener.
        xesCloudUploadBusiness.asyncUpload(mCloudUploadEntity, tFileUploadListener);
    }

    /**
     * 提交学生回答的内容
     * 需要传入答案
     *
     * @param url
     * @param interactionId
     * @param answerTimeDuration
     * @param liveRoomProvider
     * @param callBack
     */
    public void submitPhotoWallPicture(String url, String interactionId, int courseWareId, int packageId, String pageId, int answerTimeDuration, String userResult, int isPlayback, ILiveRoomProvider liveRoomProvider, final AbstractBusinessDataCallBack callBack) {
        JSONObject jsonAnswer = new JSONObject();
        try {
            jsonAnswer.put("bizid", liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            // An empty plan id is sent as 0; otherwise the string is parsed as an int, so "12345"
            // is sent as 12345.
            jsonAnswer.put("planId",
                    !TextUtils.isEmpty(liveRoomProvider.getDataStorage().getPlanInfo().getId()) ? Integer.valueOf(liveRoomProvider.getDataStorage().getPlanInfo().getId()) : 0);
            jsonAnswer.put("interactionId", interactionId);
            jsonAnswer.put("sourceId", 1);
            // classId and teamId both stay 0 when the room has no course info, so the body always
            // carries both keys.
            int classID = 0;
            int teamId = 0;
            if (liveRoomProvider.getDataStorage().getCourseInfo() != null) {
                classID = liveRoomProvider.getDataStorage().getCourseInfo().getClassId();
                teamId = liveRoomProvider.getDataStorage().getCourseInfo().getTeamId();
            }
            jsonAnswer.put("classId", classID);
            // stuCouId is parsed as a long rather than an int, and an empty value is sent as 0.
            jsonAnswer.put("stuCouId",
                    !TextUtils.isEmpty(liveRoomProvider.getDataStorage().getPlanInfo().getStuCouId()) ? Long.parseLong(liveRoomProvider.getDataStorage().getPlanInfo().getStuCouId()) : 0);
            jsonAnswer.put("teamId", teamId);
            jsonAnswer.put("courseWareId",courseWareId);
            jsonAnswer.put("packageId",packageId);
            jsonAnswer.put("pageId",pageId);
            jsonAnswer.put("answerTimeDuration", answerTimeDuration);
            jsonAnswer.put("userResult", userResult);
            jsonAnswer.put("isPlayback",isPlayback);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        sendPost(url, callBack, jsonAnswer);
    }

    /**
     * 提交学生回答的内容
     * 即时提交
     *
     * @param url
     * @param interactionId
     * @param answerTimeDuration
     * @param liveRoomProvider
     * @param callBack
     */
    public void submitPhotoWallPictureImmediacy(String url, String interactionId, int answerTimeDuration, String userResult, int isPlayback, ILiveRoomProvider liveRoomProvider, final AbstractBusinessDataCallBack callBack) {
        JSONObject jsonAnswer = new JSONObject();
        try {
            // Unlike submitPhotoWallPicture, this body carries the student's id, name and avatar
            // instead of team, courseware and page ids, and it sends the result under imgPath.
            jsonAnswer.put("bizId", liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            jsonAnswer.put("planId",
                    !TextUtils.isEmpty(liveRoomProvider.getDataStorage().getPlanInfo().getId()) ? Integer.valueOf(liveRoomProvider.getDataStorage().getPlanInfo().getId()) : 0);
            jsonAnswer.put("interactionId", interactionId);
            jsonAnswer.put("sourceId", 1);
            int classID = 0;
            if (liveRoomProvider.getDataStorage().getCourseInfo() != null) {
                classID = liveRoomProvider.getDataStorage().getCourseInfo().getClassId();
            }
            jsonAnswer.put("classId", classID);
            String avatar = "";
            int uid = 0;
            // uid stays 0 when the user id is empty; otherwise the id string is parsed as an int.
            if (!TextUtils.isEmpty(liveRoomProvider.getDataStorage().getUserInfo().getId()))
                uid = Integer.valueOf(liveRoomProvider.getDataStorage().getUserInfo().getId());
            avatar = liveRoomProvider.getDataStorage().getUserInfo().getAvatar();
            String nickName = liveRoomProvider.getDataStorage().getUserInfo().getNickName();
            // An empty nickname falls back to the real name, so stuName is the real name only when
            // no nickname is set.
            if (TextUtils.isEmpty(nickName))
                nickName = liveRoomProvider.getDataStorage().getUserInfo().getRealName();
            jsonAnswer.put("stuId", uid);
            jsonAnswer.put("stuName", nickName);
            jsonAnswer.put("stuPic", avatar);
            jsonAnswer.put("answerTimeDuration", answerTimeDuration);
            jsonAnswer.put("imgPath", userResult);
            jsonAnswer.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        sendPost(url, callBack, jsonAnswer);
    }

    private void sendPost(String url, final AbstractBusinessDataCallBack callBack, JSONObject json) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Overrides the request's write and read timeout with 12 before the JSON body is attached.
        httpRequestParams.setWriteAndreadTimeOut(12);
        httpRequestParams.setJson(json.toString());
        liveHttpManager.sendJsonPostDefault(url, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The response entity is passed to the caller unchanged; any parsing of it is the
                // caller's job.
                callBack.onDataSucess(responseEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // The base class handling runs first, then the caller gets the status, error
                // message and business code from the response.
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Transport failures have no response, so the caller receives status -1 and the
                // message; the Throwable is not forwarded.
                callBack.onDataFail(-1, msg);
            }
        });
    }
}
