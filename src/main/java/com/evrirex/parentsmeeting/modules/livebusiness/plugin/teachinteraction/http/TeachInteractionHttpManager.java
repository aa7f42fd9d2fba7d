/*
 * Sends the interactive classroom's 3v3 game and courseware requests as JSON POSTs. Each method
 * reads an endpoint URL from the plugin driver's init-module JSON under its own fixed key. It then
 * passes that URL, the caller's cancel key and callback to the shared LiveHttpManager. No request
 * body or extra arguments are added here. The lookup runs on every call, so each request uses
 * whatever URL the config holds at that moment.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;

/**
 * 描述:互动课堂HttpManager
 */
public class TeachInteractionHttpManager {
    /**
     * Shared transport for every request. The cancel key passed through lets a caller cancel its
     * pending calls by that key.
     */
    private LiveHttpManager mLiveHttpManager;
    /**
     * Supplies the init-module JSON that every endpoint URL is read from.
     */
    private BaseLivePluginDriver mBaseLivePluginDriver;

    public TeachInteractionHttpManager(LiveHttpManager liveHttpManager,
                                       BaseLivePluginDriver baseLivePluginDriver) {
        this.mLiveHttpManager = liveHttpManager;
        this.mBaseLivePluginDriver = baseLivePluginDriver;
    }

    /**
     * Resolves the URL from the config key get3v3CourseWare at call time, then posts with no body
     * of its own.
     */
    public void get3v3CourseWareTest(Object cancelKey, HttpCallBack httpCallBack) {
        String url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(),
                "get3v3CourseWare");
        mLiveHttpManager.sendJsonPost(url, cancelKey, httpCallBack);
    }

    public void pushOnlineInfo(Object cancelkey, HttpCallBack httpCallBack) {
        String url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(),
                "gamePushOnlineURL");
        mLiveHttpManager.sendJsonPost(url, cancelkey, httpCallBack);
    }

    public void getMultResultData(Object cancelKey, HttpCallBack httpCallBack) {
        String url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(),
                "gameGetResult");
        mLiveHttpManager.sendJsonPost(url, cancelKey, httpCallBack);
    }

    public void toSubmitTask(Object cancelkey, HttpCallBack httpCallBack) {
        String url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(),
                "gameDoneTaskURL");
        mLiveHttpManager.sendJsonPost(url, cancelkey, httpCallBack);
    }

    public void toSubmitAnswer(Object cancelkey, HttpCallBack httpCallBack) {
        String url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(),
                "game3v3Submit");
        mLiveHttpManager.sendJsonPost(url, cancelkey, httpCallBack);
    }

    /**
     * Single progress fetch. It uses the same config key as getProgressLoop, but without the
     * polling flag.
     */
    public void getGameProgress(Object cancelkey, HttpCallBack httpCallBack) {
        String url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(),
                "gameGetProgressURL");
        mLiveHttpManager.sendJsonPost(url, cancelkey, httpCallBack);
    }

    /**
     * 轮询获取课件进度
     */
    public void getProgressLoop(Object cancelKey, HttpCallBack httpCallBack) {
        // Same URL as getGameProgress with the literal query roundRobin=1 appended. For a
        // configured URL of /progress, the request goes to /progress?roundRobin=1.
        String url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(),
                "gameGetProgressURL") + "?roundRobin=1";
        mLiveHttpManager.sendJsonPost(url, cancelKey, httpCallBack);
    }
}
