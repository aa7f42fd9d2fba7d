/*
 * Builds and sends the photo wall network requests. uploadPhotoImage hands a local file to the
 * cloud upload component and reports through the caller's listener. The two submit methods each
 * build their own JSON body from LiveGetInfo and the caller's values. Both submit methods pass
 * that body to sendPost, which posts it through the shared LiveHttpManager and turns the HTTP
 * callbacks into AbstractBusinessDataCallBack success or failure calls. The only state is that
 * manager, set in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.http;

import android.content.Context;
import android.text.TextUtils;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时通用拍照上传业务
 */
public class PhotoWallHttpManager {
    private final String TAG = "PhotoWallHttpManager";
    /**
     * 直播业务数据请求
     */
    LiveHttpManager liveHttpManager;

    public PhotoWallHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    /**
     * 上传图片
     *
     * @param context
     * @param filePath
     * @param listener
     */
    public void uploadPhotoImage(Context context, String filePath, XesStsUploadListener listener) {
        // A new upload business object is made on each call, and none is kept on this class.
        XesCloudUploadBusiness business = new XesCloudUploadBusiness(context);
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(filePath);
        entity.setType(1);
        // Debug builds upload into the test directory, and other builds use LIVE_MARK.
        String cloudPath = AppConfig.DEBUG ? CloudDir.CLOUD_TEST : CloudDir.LIVE_MARK;
        entity.setCloudPath(cloudPath);
        // The upload is asynchronous, so this method returns at once and the outcome reaches only
        // the listener.
        business.asyncUpload(entity, listener);
    }

    /**
     * 提交图片
     *
     * @param interactionId      互动ID
     * @param courseWareId       课件Id
     * @param packageId          资源ID
     * @param pageId             页码
     * @param answerTimeDuration 耗时
     * @param userResult         用户拍摄结果
     * @param isPlayback         是否是回看
     * @param liveGetInfo
     * @param callBack
     */
    public void submitPhotoWallPicture(String interactionId, int courseWareId, int packageId, String pageId,
                                       int answerTimeDuration, String userResult, int isPlayback,
                                       LiveGetInfo liveGetInfo, final AbstractBusinessDataCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The key is spelled bizid here, while submitPhotoWallPictureImmediacy uses bizId;
            // keep each spelling with its own endpoint.
            jsonObject.put("bizid", liveGetInfo.getBizId());
            // An empty id becomes 0. A non-numeric id throws NumberFormatException, which is not a
            // JSONException, so it escapes the catch below.
            jsonObject.put("planId", TextUtils.isEmpty(liveGetInfo.getId()) ?
                    0 : Integer.valueOf(liveGetInfo.getId()));
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("sourceId",1);
            // classId and teamId stay 0 when student info is null or a field is empty; for
            // example, classId "" gives 0 and "37" gives 37.
            int classId = 0;
            int teamId = 0;
            if (liveGetInfo.getStudentLiveInfo() != null) {
                if (!TextUtils.isEmpty(liveGetInfo.getStudentLiveInfo().getClassId())) {
                    classId = Integer.valueOf(liveGetInfo.getStudentLiveInfo().getClassId());
                }
                if (!TextUtils.isEmpty(liveGetInfo.getStudentLiveInfo().getTeamId())) {
                    teamId = Integer.valueOf(liveGetInfo.getStudentLiveInfo().getTeamId());
                }
            }
            jsonObject.put("classId", classId);
            // stuCouId is parsed as a long, and an empty value gives 0L.
            jsonObject.put("stuCouId",TextUtils.isEmpty(liveGetInfo.getStuCouId()) ? 0L : Long.parseLong(liveGetInfo.getStuCouId()));
            jsonObject.put("teamId", teamId);
            jsonObject.put("courseWareId", courseWareId);
            jsonObject.put("packageId", packageId);
            jsonObject.put("pageId", pageId);
            jsonObject.put("answerTimeDuration", answerTimeDuration);
            jsonObject.put("userResult", userResult);
            jsonObject.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            // After a JSONException the request is still sent, holding only the fields put before
            // the failure.
            Logger.e(TAG, e.getMessage());
        }
        // The URL comes from property 192 "submit" and is passed on unchecked. There is no
        // fallback here, unlike the immediacy submit.
        String url = liveGetInfo.getProperties(192, "submit");
        sendPost(url, liveGetInfo, callBack, jsonObject);
    }

    /**
     * 通用拍照上传提交图片
     *
     * @param interactionId      互动ID
     * @param answerTimeDuration 耗时
     * @param userResult         用户拍摄结果
     * @param isPlayback         是否是回看
     * @param liveGetInfo
     * @param callBack
     */
    public void submitPhotoWallPictureImmediacy(String interactionId, int answerTimeDuration, String userResult, int isPlayback,
                                                LiveGetInfo liveGetInfo, final AbstractBusinessDataCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", liveGetInfo.getBizId());
            jsonObject.put("planId", TextUtils.isEmpty(liveGetInfo.getId()) ?
                    0 : Integer.valueOf(liveGetInfo.getId()));
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("sourceId",1);
            int classId = 0;

            if (liveGetInfo.getStudentLiveInfo() != null) {
                if (!TextUtils.isEmpty(liveGetInfo.getStudentLiveInfo().getClassId())) {
                    classId = Integer.valueOf(liveGetInfo.getStudentLiveInfo().getClassId());
                }
            }
            jsonObject.put("classId", classId);
            jsonObject.put("stuCouId", TextUtils.isEmpty(liveGetInfo.getStuCouId()) ? 0L : Long.parseLong(liveGetInfo.getStuCouId()));
            // stuId is parsed as an int, and an empty value gives 0.
            jsonObject.put("stuId", TextUtils.isEmpty(liveGetInfo.getStuId()) ? 0 : Integer.valueOf(liveGetInfo.getStuId()));
            jsonObject.put("stuName", liveGetInfo.getStuName());

            String imgUrl = "";
            // The student image is preferred and the head image path is the fallback.
            if (TextUtils.isEmpty(liveGetInfo.getStuImg())) {
                imgUrl = liveGetInfo.getHeadImgPath();
            } else {
                imgUrl = liveGetInfo.getStuImg();
            }

            // When both images are empty, "" is put, so the stuPic key is still present.
            jsonObject.put("stuPic", TextUtils.isEmpty(imgUrl) ? "" : imgUrl);

            jsonObject.put("answerTimeDuration", answerTimeDuration);
            // The caller's userResult goes out under imgPath here, and not under userResult as in
            // the other submit.
            jsonObject.put("imgPath", userResult);
            jsonObject.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        String url = liveGetInfo.getProperties(719, "upload");
        // When property 719 gives no URL, the fixed path on LiveInterConfig.HTTP_HOST is used.
        if (TextUtils.isEmpty(url)) {
            url = LiveInterConfig.HTTP_HOST + "/v1/student/photowall/upload";
        }
        sendPost(url, liveGetInfo, callBack, jsonObject);
    }

    /**
     * 提交post请求
     *
     * @param url
     * @param liveGetInfo
     * @param callBack
     * @param jsonObject
     */
    private void sendPost(String url, LiveGetInfo liveGetInfo,
                          final AbstractBusinessDataCallBack callBack, JSONObject jsonObject) {
        HttpRequestParams params = new HttpRequestParams();
        params.setWriteAndreadTimeOut(12);
        // Both submit methods share this timeout and send their body as a JSON string.
        params.setJson(jsonObject.toString());

        liveHttpManager.sendJsonPostDefault(url, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(responseEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // The base handling runs first, and then the caller receives the status, the error
                // message and the business code.
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Transport failures reach the caller as status -1 with the message and no
                // business code.
                callBack.onDataFail(-1, msg);
            }
        });
    }
}
