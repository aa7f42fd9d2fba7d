/*
 * Builds and sends the HTTP requests behind course downloading: listing downloadable courses and
 * videos, fetching m3u8 playlists and keys, charging before a download, reporting finished
 * sections, and loading live-playback entry data, metadata, whiteboard history and courseware.
 * Each method fills a fresh HttpRequestParams or a plain request object and picks a URL from
 * config constants, sometimes by a flag or type argument. It then passes both to the inherited
 * sendPost, sendGet or sendJsonPost together with the caller's HttpCallBack, and results come back
 * only through that callback. Several methods read the session id from UserBll at call time, and
 * that chained call needs getMyUserInfoEntity to return an object.
 */
package com.evrirex.parentsmeeting.modules.downLoad.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.sharebusiness.config.ShareBusinessConfig;
import com.evrirex.common.graffitdownload.core.GraffitiDownloadManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.config.APPInfoConfig;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.downLoad.config.DownloadConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.xutils.common.util.MD5;

/**
 * Has no fields of its own, so nothing carries over from one request to the next and one instance
 * can send many requests.
 */
public class DownLoadHttpManager extends BaseHttpBusiness {

    public DownLoadHttpManager(Context context) {
        super(context);
    }


    /**
     * 获取下载课程列表
     */
    public void getDownLoadList(boolean isQuality, String courseId, String stuCouId, boolean isAdditional, HttpCallBack requestCallBack) {

        HttpRequestParams params = new HttpRequestParams();
        // stuCouId goes under the key userCourseId, and quality courses below add courseId under
        // that same key name.
        params.addBodyParam("userCourseId", stuCouId);
        String typeStr;
        // isQuality is checked first, so isQuality true with isAdditional true still sends type
        // "2"; otherwise additional courses send "1" and all others "0".
        if (isQuality) {
            params.addBodyParam("userCourseId", courseId);
            typeStr = "2";
        } else {
            typeStr = isAdditional ? "1" : "0";
        }
        params.addBodyParam("type", typeStr);
        this.sendPost(DownloadConfig.URL_STUDY_DOWNLOAD_RECORD_COURSE_LIST, params, requestCallBack);
    }


    /**
     * 获取课程的视频课列表
     */
    public void getVideoCourseList(int courseType, String enStuId, String stuCouId,boolean isAdditionalCourse, HttpCallBack requestCallBack) {

        String url;
        // Additional courses always use the give-video list, whatever courseType is; for other
        // courses courseType 0 selects the record-info URL and any other value the record-study
        // URL.
        if(isAdditionalCourse){//赠送课程
            url = ShareBusinessConfig.URL_STUDY_CENTER_COURSE_GIVEVIDEO_LIST;
        }else{
            url = ShareBusinessConfig.URL_STUDY_RECOD_COURSE_STUDY;
            if(courseType==0){
                url = ShareBusinessConfig.URL_STUDY_CENTER_RECORD_INFO;
            }
        }

        HttpRequestParams params = new HttpRequestParams();
        // The id's key name follows the same split as the URL: stuCourseId for additional courses
        // or courseType 0, and stuCouId for every other course.
        if (isAdditionalCourse) {//赠送课程
            params.addBodyParam("stuCourseId", stuCouId);
        } else {
            if (courseType == 0) {
                params.addBodyParam("stuCourseId", stuCouId);
            } else {
                params.addBodyParam("stuCouId", stuCouId);
            }
        }

        params.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        this.sendPost(url, params, requestCallBack);

    }


    /**
     * 获取用户所有课程
     */
    public void getStuLearnCourses(String enStuId, HttpCallBack requestCallBack) {

        HttpRequestParams params = new HttpRequestParams();
        // The session id is the only body parameter sent.
        params.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        this.sendPost(DownloadConfig.URL_STUDY_LEARN_COURSE, params, requestCallBack);
    }


    /**
     * 获取直播课程视频回放列表
     */
    public void getLivePlayBackVideoList(String enStuId, String stuCouId, String courseId, int livePlayType, HttpCallBack requestCallBack) {

        String url = ShareBusinessConfig.URL_STUDY_LIVE_PLAYBACK_VIDEL_LIST;
        // Only livePlayType 1 switches to the course-list URL; every other value keeps the
        // video-list URL.
        if (1 == livePlayType) {
            url = ShareBusinessConfig.URL_STUDY_LIVE_PLAYBACK_COURSE_LIST;
        }

        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        this.sendPost(url, params, requestCallBack);
    }

    /**
     * 新版直播下载m3u8文件地址
     */
    public void getM3u8File(final int sourceType, final String sourceCode, String chapterId, String sectionId, HttpCallBack requestCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("sourceType", String.valueOf(sourceType));
        params.addBodyParam("sourceCode", sourceCode);
        params.addBodyParam("chapterId", chapterId);
        params.addBodyParam("sectionId", sectionId);
        // Uses GET, unlike most of the other requests here, with sourceType sent as its decimal
        // string.
        this.sendGet(DownloadConfig.URL_DOWNLOAD_M3U8, params, requestCallBack);
    }

    /**
     * 获取m3u8秘钥
     */
    public void getM3u8Key(String url, HttpCallBack requestCallBack) {
        // Posts with no body parameters, so everything the server needs must already be in the url
        // the caller passes.
        HttpRequestParams params = new HttpRequestParams();
        this.sendPost(url, params, requestCallBack);
    }

    /**
     * 下载前扣费
     */
    public void deductStuGold(String enStuId, String vStuCourseID, String tradeId, int livePlayback, String liveId, HttpCallBack requestCallBack) {
        HttpRequestParams params;
        String url;
        // livePlayback 0 sends tradeIds to the deduct URL; any other value sends liveId to the
        // playback test-info URL instead. Both paths then add stuCouId and sessid.
        if (livePlayback == 0) {
            params = new HttpRequestParams();
            params.addBodyParam("tradeIds", tradeId);
            url = ShareBusinessConfig.URL_STUDY_DEDUCT_STU_GOLD;
        } else {
            params = new HttpRequestParams();
            params.addBodyParam("liveId", liveId);
            url = ShareBusinessConfig.URL_STUDY_GET_LIVE_COURSE_TEST_INFO_FOR_PLAYBACK;
        }
        params.addBodyParam("stuCouId", vStuCourseID);
        params.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        // The timeout of 20 is set on this call's own params object, so it affects only this
        // request.
        params.setWriteAndreadTimeOut(20);
        this.sendPost(url, params, requestCallBack);

    }


    /**
     * 获取视频ID 列表
     */
    public void getVideoPathForLarge(int bizId, List<Integer> planIds, int acceptPlanVersion, HttpCallBack requestCallBack) {
        String url = DownloadConfig.URL_GET_VIDEO_PATH;
        VideoPathRequest request = new VideoPathRequest();
        request.bizId = bizId;
        request.planIds = planIds;
        request.acceptPlanVersion = acceptPlanVersion;
        // The request object is sent as a JSON body, and planIds is handed over as the caller's
        // list.
        this.sendJsonPost(url, request, requestCallBack);
    }

    /**
     * Plain holder whose three public fields make up the JSON body for getVideoPathForLarge.
     */
    static class VideoPathRequest {
        public int bizId;
        public List<Integer> planIds;
        public int acceptPlanVersion;
    }

    /**
     * 获取视频课程的视频问答列表
     * <p>
     * isGiveChapter 是否是赠送课程
     */
    public void getVideoQuestionList(String enStuId, String stuCouId, String chapterId, String sectionId, String keyStr, boolean isAdditionalCourse, HttpCallBack requestCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("chapterId", chapterId);
        params.addBodyParam("sectionId", sectionId);
        params.addBodyParam("keyStr", keyStr);
        // The additional-course flag is sent as the string "1" or "0".
        params.addBodyParam("isGiveChapter", isAdditionalCourse ? "1" : "0");
        params.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        this.sendPost(ShareBusinessConfig.URL_STUDY_COURSE_QUESTION_LIST, params, requestCallBack);
    }

    /**
     * 通知服务端课程已学完
     */
    public void finishCourseVideo(String enStuId, String localSectionId, boolean isAdditionalCourse, HttpCallBack requestCallBack) {
        // Removes every "ac" in the id, so "ac123" becomes "123" and "ac1ac" becomes "1". A null
        // or empty id is passed through unchanged.
        if (!TextUtils.isEmpty(localSectionId)) {
            localSectionId = localSectionId.replace("ac", "");
        }

        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("appStudyKey", localSectionId);
        params.addBodyParam("isGiveChapter", isAdditionalCourse ? "1" : "0");
        params.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        String url = ShareBusinessConfig.URL_STUDY_COURSE_FINISH;
        // equals is called on the constant, so a null businessLineId just keeps the default finish
        // URL; only the subject business line switches to the SUB URL.
        if (APPInfoConfig.SUBJECT_APPID.equals(SDKInfo.businessLineId)) {
            url = ShareBusinessConfig.URL_STUDY_COURSE_FINISH_SUB;
        }
        this.sendPost(url, params, requestCallBack);

    }


    /**
     * 检查直播课程是否已经过期
     */
    public void checkCourseOutOfDate(int sourceType, String stuCoudId, String chapterId, HttpCallBack httpCallBack) {

        HttpRequestParams params = new HttpRequestParams();
        // The caller's course id goes out as sourceCode and the chapter id as chapterIdStr.
        params.addBodyParam("sourceType", String.valueOf(sourceType));
        params.addBodyParam("sourceCode", stuCoudId);
        params.addBodyParam("chapterIdStr", chapterId);

        this.sendGet(DownloadConfig.URL_CHECK_COURSE_OUT_DATE, params, httpCallBack);
    }


    /**
     * Sends a GET with the five identifiers under their own names, with sourceType converted to
     * its decimal string.
     */
    public void getDownloadQuestionInfo(int sourceType, String sourceCode, String courseId, String chapterId,
                                        String sectionId, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();

        params.addBodyParam("sourceType", String.valueOf(sourceType));
        params.addBodyParam("sourceCode", sourceCode);
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("chapterId", chapterId);
        params.addBodyParam("sectionId", sectionId);

        this.sendGet(DownloadConfig.URL_DOWNLOAD_QUESTION_INFO, params, httpCallBack);

    }



    /**
     * 大直播进入接口
     */
    public void postEnter(final int planId, final int bizId, String stuCouId, int acceptPlanVersion, final HttpCallBack requestCallBack) {
        BigLiveEnterParam param = new BigLiveEnterParam();
        param.setBizId(bizId);
        param.setPlanId(planId);
        // Long.parseLong throws NumberFormatException on a null or non-numeric stuCouId, before
        // anything is sent.
        param.setStuCouId(Long.parseLong(stuCouId));
        param.setAcceptPlanVersion(acceptPlanVersion);
        String json = JsonUtil.toJson(param);
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(json);
        // planId and bizId are sent both in the JSON body and as headers.
        params.getHeaderParams().put("planId", planId + "");
        params.getHeaderParams().put("bizId", bizId + "");

        // The entry URL is derived from bizId through DownloadConfig.getLiveBackEnter.
        sendJsonPost(DownloadConfig.getLiveBackEnter(bizId), params, requestCallBack);
    }

    //大直播元数据请求
    public void postMeteData(String m3u8Path, int planId, int bizId, final HttpCallBack requestCallBack) {
        BackEventsDataParams params = new BackEventsDataParams();
        params.setBizId(bizId);
        params.setPlanId(planId);
        // The m3u8Path argument is used directly as the request URL.
        sendJsonPost(m3u8Path, params, requestCallBack);
    }


    //大直播历史白板

    public void postHisBinaryMsg(String masterId, String liveId, int screenMode, HttpCallBack callBack) {
        String completeHisBinaryMsgInterface = GraffitiDownloadManager.HB_HOST_PROD + GraffitiDownloadManager.HISTORY_BINARY_MESSAGE_BY_LIVE_ID;
        long timestamp = System.currentTimeMillis();
        // The nonce is the timestamp as a string, so both signed fields carry the same number.
        String nonce = String.valueOf(timestamp);

        // The signed text is masterId, nonce, timestamp and the app secret, each followed by a
        // newline. For masterId "m" at time 1000 it starts "m\n1000\n1000\n", and its MD5 goes in
        // the signature parameter.
        String signatureOrigin = masterId + "\n" + nonce + "\n" + timestamp + "\n" + AppBaseInfo.getSecretKey() + "\n";

        // The query string is put together by hand in this order: appId, liveId, businessId,
        // nonce, timestamp, signature.
        StringBuilder sb = new StringBuilder(completeHisBinaryMsgInterface + "?");
        sb.append("appId=").append(masterId).
                append("&liveId=").append(liveId).
                append("&businessId=").append(screenMode).
                append("&nonce=").append(nonce).
                append("&timestamp=").append(timestamp).
                append("&signature=").append(MD5.md5(signatureOrigin));


        // appId, liveId and businessId are sent again as body parameters, in addition to the query
        // string.
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("appId", masterId);
        params.addBodyParam("liveId", liveId);
        params.addBodyParam("businessId", String.valueOf(screenMode));

        // This accept header names the legacy message format for the response.
        params.addHeaderParam("accept", "application/vnd.msg.legacy+json");

        sendJsonPost(sb.toString(), params, callBack);
    }

    /**
     * 大直播离线课件
     */

    public void postCourseWareInfo(int stuId, int planId, final HttpCallBack requestCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The URL is written onto the caller's callback object and then read back from it as the
        // request URL.
        requestCallBack.url = DownloadConfig.LIVE_PLAY_BACK_COURSE_WARE;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("stuId", stuId);
            // planId is added only when it is positive, so 0 or a negative id leaves the key out
            // entirely.
            if(planId > 0){
                jsonObject.put("planId", planId);
            }
        } catch (JSONException e) {
            // If building the JSON fails, the trace is printed and the request is still sent with
            // whatever keys were already set.
            e.printStackTrace();
        }
        params.setJson(jsonObject.toString());

        sendJsonPost(requestCallBack.url, params, requestCallBack);
    }

}
