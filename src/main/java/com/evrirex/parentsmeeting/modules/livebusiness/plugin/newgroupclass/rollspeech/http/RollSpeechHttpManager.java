/*
 * Sends the roll-speech info request: it reads the endpoint URL from the module's init JSON under
 * the "speakSelect" key, turns the given params into the JSON body, and posts it through the
 * shared LiveHttpAction with automatic retry. The caller's callback receives the outcome.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.GetSpeechInfoParams;

/**
 * Describe:加一人主讲数据管理类
 */
public class RollSpeechHttpManager {

    private final LiveHttpAction mLiveHttpManager;

    private String mInitModuleJsonStr;

    public RollSpeechHttpManager(LiveHttpAction liveHttpManager, String initModuleJsonStr) {
        this.mLiveHttpManager = liveHttpManager;
        this.mInitModuleJsonStr = initModuleJsonStr;
    }

    public void getRollSpeechInfo(GetSpeechInfoParams params, HttpCallBack callBack) {
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakSelect");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The whole params object becomes the request body, and no separate form fields are set.
        httpRequestParams.setJson(JsonUtil.toJson(params));
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, callBack);
    }
}
