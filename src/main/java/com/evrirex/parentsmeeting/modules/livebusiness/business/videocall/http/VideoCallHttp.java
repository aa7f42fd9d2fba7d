/*
 * Sends the video-call network requests and reads one timing setting, all through a live-info
 * object and an HTTP action fixed in the constructor. Each request method takes its URL from
 * property group 102 under its own key, posts the request params as JSON, and hands the caller's
 * callback to the HTTP layer unchanged. getMaxDelayMS reads the same property group and falls back
 * to a default.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity.VideoCallRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * des:视频连麦网络请求层
 */
public class VideoCallHttp {

    private final LiveHttpAction mLiveHttpManager;

    private final LiveGetInfo mGetInfo;

    public VideoCallHttp(LiveHttpAction liveHttpAction, LiveGetInfo getInfo) {
        mLiveHttpManager = liveHttpAction;
        mGetInfo = getInfo;
    }

    //最大延迟毫秒数，解析失败时为 5000
    public int getMaxDelayMS(){
        String maxDelayMS = mGetInfo.getProperties(102, "maxDelayMS");
        int delayMillis = 5000;
        try {
            // Integer.parseInt throws NumberFormatException on null, empty or non-numeric text;
            // the catch keeps the 5000 default. For example "3000" gives 3000 and "abc" gives
            // 5000, while "-1" passes through as -1 because the value is not range-checked.
            delayMillis = Integer.parseInt(maxDelayMS);
        }catch (Exception e){
            e.printStackTrace();
        }
        return delayMillis;
    }

    /**
     * 获取 RTC token
     */
    public void getRTCToken(VideoCallRequestParams requestParams, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(102, "getToken");
        // The URL is passed on without any check here. All four request methods differ only in the
        // property key they read.
        mLiveHttpManager.sendJsonPost(url, requestParams, callBack);
    }

    /**
     * 连麦申请
     * apply
     */
    public void linkMicRequest(VideoCallRequestParams requestParams, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(102, "apply");
        mLiveHttpManager.sendJsonPost(url, requestParams, callBack);
    }

    /**
     * 通知开始录制
     */
    public void startRecord(VideoCallRequestParams requestParams, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(102, "start");
        mLiveHttpManager.sendJsonPost(url, requestParams, callBack);
    }

    /**
     * 通知停止录制
     */
    public void stopRecord(VideoCallRequestParams requestParams, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(102, "stop");
        mLiveHttpManager.sendJsonPost(url, requestParams, callBack);
    }
}
