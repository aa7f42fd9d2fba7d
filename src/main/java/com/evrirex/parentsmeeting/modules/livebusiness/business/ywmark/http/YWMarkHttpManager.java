/*
 * Builds the request bodies for the mark-list and watch-record endpoints and hands each one to the
 * injected LiveHttpAction as a JSON POST. The caller supplies the URL and gets the outcome through
 * its HttpCallBack. The class holds no state beyond that action, and each call builds a fresh
 * parameter map.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件/模块：　帮我划重点
 * 组件/模块功能：　提供网络请求
 */
public class YWMarkHttpManager {

    /* 直播数据 */
    private final LiveHttpAction mLiveHttpManager;

    public YWMarkHttpManager(LiveHttpAction liveHttpManager) {
        this.mLiveHttpManager = liveHttpManager;
    }

    /**
     * 获取划重点列表
     */
    public void getMarkList(String url, int bizId, int planId, HttpCallBack httpCallBack) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("bizId", bizId);
        // sourceId is fixed at 1 here and in addWatchTime, while getNoSourceIdMarkList leaves the
        // key out entirely.
        mParams.put("sourceId", 1);
        mParams.put("planId", planId);
        mLiveHttpManager.sendJsonPost(url, mParams, httpCallBack);
    }

    /**
     * 获取划重点列表(无sourceId)
     */
    public void getNoSourceIdMarkList(String url, int bizId, int planId, HttpCallBack httpCallBack) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("bizId", bizId);
        mParams.put("planId", planId);
        mLiveHttpManager.sendJsonPost(url, mParams, httpCallBack);
    }

    /**
     * 发送划重点观看记录
     */
    public void addWatchTime(String url, int bizId, int planId, int id, HttpCallBack httpCallBack) {
        Map<String, Object> mParams = new HashMap<>();
        // The record's own id travels with the same bizId, sourceId and planId keys that the list
        // request uses.
        mParams.put("id", id);
        mParams.put("bizId", bizId);
        mParams.put("sourceId", 1);
        mParams.put("planId", planId);
        mLiveHttpManager.sendJsonPost(url, mParams, httpCallBack);
    }
}
