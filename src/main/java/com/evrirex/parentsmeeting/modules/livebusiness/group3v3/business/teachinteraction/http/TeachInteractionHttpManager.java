/*
 * Sends the 3v3 game requests. Each method looks up a URL in the LiveGetInfo properties by an int
 * and a key name, then posts the given object as JSON through LiveHttpAction. The HttpCallBack is
 * handed straight on. No method keeps state between calls or reads the reply; the callback handles
 * results.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * @description: 课程互动网络请求
 */

public class TeachInteractionHttpManager {
    /**
     * Both fields are set once in the constructor and never null-checked, so a null argument fails
     * only when the first request is sent.
     */
    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    public TeachInteractionHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo getInfo) {
        this.mLiveHttpManager = liveHttpAction;
        this.mGetInfo = getInfo;
    }

    /**
     * 三人PK 获取课件信息
     */
    public void get3v3GameTest(Object object, HttpCallBack httpCallBack) {
        // Uses the same key as get3v3CourseWareTest but looks it up with 520 instead of 101, so
        // the two methods can resolve to different URLs.
        String url = mGetInfo.getProperties(520, "get3v3CourseWare");
        mLiveHttpManager.sendJsonPost(url, object, httpCallBack);
    }

    /**
     * 获取题目信息，返回答案信息等
     */
    public void get3v3CourseWareTest(Object object, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(101, "get3v3CourseWare");
        mLiveHttpManager.sendJsonPost(url, object, httpCallBack);
    }

    /**
     * 发送自己在线状态信息
     */
    public void pushOnlineInfo(Object object, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(101, "gamePushOnlineURL");
        mLiveHttpManager.sendJsonPost(url, object, httpCallBack);
    }

    /**
     * 获取pk结果信息
     */
    public void getMultResultData(Object object, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(101, "gameGetResult");
        mLiveHttpManager.sendJsonPost(url, object, httpCallBack);
    }

    /**
     * 做题完成后 提交
     */
    public void toSubmitTask(Object object, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(101, "gameDoneTaskURL");
        mLiveHttpManager.sendJsonPost(url, object, httpCallBack);
    }

    /**
     * 提交答案
     */
    public void toSubmitAnswer(Object object, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(101, "game3v3Submit");
        mLiveHttpManager.sendJsonPost(url, object, httpCallBack);
    }

    /**
     * 获取对战进度
     */
    public void getGameProgress(Object object, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(101, "gameGetProgressURL");
        mLiveHttpManager.sendJsonPost(url, object, httpCallBack);
    }

    /**
     * 获取对战进度loop
     */
    public void getProgressLoop(Object object, HttpCallBack httpCallBack) {
        // Reuses the getGameProgress URL and appends ?roundRobin=1 as text, so the configured URL
        // must not already carry a query string.
        String url = mGetInfo.getProperties(101, "gameGetProgressURL") +
                "?roundRobin=1";
        mLiveHttpManager.sendJsonPost(url, object, httpCallBack);
    }
}
