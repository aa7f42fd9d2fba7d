package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam;

/**
 * Sends the user-online heartbeats. The current heartbeat goes as a JSON POST to the URL of the
 * plugin's module config; the old one (courses of the older kinds) is a form POST to the app host.
 */
public class UserOnlineHttpManager {
    /** Path of the old heartbeat under AppConfig.HTTP_HOST. */
    private static final String PATH_OLD_USER_ONLINE = "/LiveCourse/liveCourseVisitTime";

    private final LiveHttpAction mLiveHttpManager;

    public UserOnlineHttpManager(LiveHttpAction liveHttpAction) {
        this.mLiveHttpManager = liveHttpAction;
    }

    /** Uploads one heartbeat of the current kind to url. */
    public void uploadUserOnLine(String url, UserOnLineRequestParam requestParam, HttpCallBack callBack) {
        if (mLiveHttpManager == null || url == null || url.isEmpty()) {
            return;
        }
        mLiveHttpManager.sendJsonPost(url, requestParam, callBack);
    }

    /** Old heartbeat of a live course: the study time (s) of the live. */
    public void sendOldUserOnline(String stuCouId, String liveId, int studyTime, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("liveId", liveId);
        params.addBodyParam("studyTime", String.valueOf(studyTime));
        sendOld(params, callBack);
    }

    /** Old heartbeat of a course played back: "keyTime-playbackTime". */
    public void sendOldUserOnline(String stuCouId, String keyTimeAndPlay, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("hbTime", keyTimeAndPlay);
        sendOld(params, callBack);
    }

    private void sendOld(HttpRequestParams params, HttpCallBack callBack) {
        if (mLiveHttpManager == null || AppConfig.HTTP_HOST == null) {
            return;
        }
        mLiveHttpManager.sendPost(AppConfig.HTTP_HOST + PATH_OLD_USER_ONLINE, params, callBack);
    }
}
