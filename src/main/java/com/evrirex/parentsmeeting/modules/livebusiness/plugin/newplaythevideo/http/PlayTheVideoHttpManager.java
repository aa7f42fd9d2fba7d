/*
 * Builds JSON request bodies from a PlayTheVideoEntity and posts them through the LiveHttpAction
 * given to the constructor, for two actions: a like and a danmu message. Each method copies chosen
 * entity fields into a new JSONObject, sets its string as the JSON body of a fresh
 * HttpRequestParams, and sends it with sendJsonPostDefault to the url the caller passes. The
 * response goes to the caller's HttpCallBack, and no state is kept between calls besides the
 * shared LiveHttpAction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.entity.PlayTheVideoEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayTheVideoHttpManager {
    /**
     * Every request of both methods is sent through this action.
     */
    private final LiveHttpAction mLiveHttpManager1;

    public PlayTheVideoHttpManager(LiveHttpAction baseHttpManager) {
        this.mLiveHttpManager1 = baseHttpManager;
    }

    /**
     * 点赞（发送点赞）
     * @param clickLikeBean 点赞实体类
     * @param url 点赞链接
     * @param mHttpCallBack 回调
     */
    public void sendPraise(PlayTheVideoEntity clickLikeBean, String url, HttpCallBack mHttpCallBack){
        HttpRequestParams params2 = new HttpRequestParams();
        JSONObject object2 = new JSONObject();
        try {
            object2.put("planId",clickLikeBean.getPlanId());
            object2.put("itemId",clickLikeBean.getItemId());
            object2.put("bizId",clickLikeBean.getBizId());
            object2.put("stuId",clickLikeBean.getStuId());
        }catch (JSONException e){
            e.printStackTrace();
        }
        params2.setJson(object2.toString());
        mLiveHttpManager1.sendJsonPostDefault(url,params2,mHttpCallBack);
    }

    /**
     * 发送弹幕
     * @param clickLikeBean
     * @param url
     * @param mHttpCallBack 回调
     */
    public void sendDanmu(PlayTheVideoEntity clickLikeBean, String url, HttpCallBack mHttpCallBack){
        HttpRequestParams params = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("planId",clickLikeBean.getPlanId());
            // Unlike the like body, this one carries message, classId and stuIrcId, and has no
            // itemId.
            object.put("message",clickLikeBean.getMessage());
            object.put("bizId",clickLikeBean.getBizId());
            object.put("stuId",clickLikeBean.getStuId());
            object.put("classId",clickLikeBean.getClassId());
            object.put("stuIrcId",clickLikeBean.getStuIrcId());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(object.toString());
        mLiveHttpManager1.sendJsonPostDefault(url,params,mHttpCallBack);
    }
}
