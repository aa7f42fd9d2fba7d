/*
 * Sends two user actions to the server: a like, and a text message. Each method copies identifiers
 * from a PlayTheVideoEntity into a JSON body, wraps it in request params and posts it through the
 * shared LiveHttpAction. The URL comes from the caller, so the endpoints are chosen outside this
 * class, and the outcome reaches the caller only through its HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看视频点赞：用于网络请求
 */
public class PlayTheVideoHttpManager {

    /**
     * Supplied by the caller and used for every request; the class holds no other state.
     */
    private final LiveHttpAction mLiveHttpAction;
    public PlayTheVideoHttpManager(LiveHttpAction mLiveHttpAction){
        this.mLiveHttpAction = mLiveHttpAction;
    }

    /**
     * 点赞按钮：发送赞
     */
    public void sendPraise(PlayTheVideoEntity playTheVideoEntity, String url, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            // If a put throws, the request is still sent, carrying only the fields added before
            // the failure.
            object.put("planId", playTheVideoEntity.getPlanId());
            object.put("itemId", playTheVideoEntity.getItemId());
            object.put("bizId", playTheVideoEntity.getBizId());
            object.put("stuId", playTheVideoEntity.getStuId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(object.toString());
        mLiveHttpAction.sendJsonPostDefault(url, params, httpCallBack);
    }

    /**
     * 发送弹幕
     */
    public void sendDanmu(PlayTheVideoEntity playTheVideoEntity, String url, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("planId", playTheVideoEntity.getPlanId());
            // Unlike the like request, this body carries the message text plus classId and
            // stuIrcId, and has no itemId.
            object.put("message", playTheVideoEntity.getMessage());
            object.put("bizId", playTheVideoEntity.getBizId());
            object.put("stuId", playTheVideoEntity.getStuId());
            object.put("classId", playTheVideoEntity.getClassId());
            object.put("stuIrcId", playTheVideoEntity.getStuIrcId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(object.toString());
        mLiveHttpAction.sendJsonPostDefault(url, params, httpCallBack);
    }

}
