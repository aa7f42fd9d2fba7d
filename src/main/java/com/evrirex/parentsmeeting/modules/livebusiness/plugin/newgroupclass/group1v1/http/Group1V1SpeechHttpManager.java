/*
 * Sends a 1v1 speaking report as a JSON POST and parses the reply text into a ReportSpeakEntity;
 * callers pass the response of reportSpeaking to parseReportSpeak.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;

public class Group1V1SpeechHttpManager {
    private final LiveHttpAction mLiveHttpManager;
    private String mInitModuleJsonStr;

    public Group1V1SpeechHttpManager(LiveHttpAction liveHttpAction, String initModuleJsonStr) {
        this.mLiveHttpManager = liveHttpAction;
        mInitModuleJsonStr = initModuleJsonStr;
    }

    public void reportSpeaking(ReportSpeakParams getGroupHonorParams, HttpCallBack httpCallBack) {
        // The URL is looked up on every call under "speakUrl" in the module config string fixed at
        // construction, so a config without that key yields whatever getStringValue returns for a
        // missing key.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr,"speakUrl");
        mLiveHttpManager.sendJsonPost(url, getGroupHonorParams, httpCallBack);
    }
    public ReportSpeakEntity parseReportSpeak(String response) {
        return JsonUtil.jsonToObject(response, ReportSpeakEntity.class);
    }
}
