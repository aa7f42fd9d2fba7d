/*
 * Thin HTTP helper for the 1v1 speech feature. reportSpeaking posts the given params as JSON to a
 * URL read from the live info properties, and parseReportSpeak maps a response string onto
 * ReportSpeakEntity through JsonUtil. Both collaborators are fixed at construction and shared by
 * every call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class Group1V1SpeechHttpManager {

    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    public Group1V1SpeechHttpManager(LiveHttpAction liveHttpManager, LiveGetInfo mGetInfo) {
        this.mLiveHttpManager = liveHttpManager;
        this.mGetInfo = mGetInfo;
    }

    /**
     * 上报发言
     */
    public void reportSpeaking(ReportSpeakParams getGroupHonorParams, HttpCallBack httpCallBack) {
        // The URL is looked up on each call rather than once in the constructor, under property
        // group 188 and key "speakUrl".
        String url = mGetInfo.getProperties(188, "speakUrl");

        // The callback receives the result of the post; parsing the body is left to the caller,
        // for example through parseReportSpeak.
        mLiveHttpManager.sendJsonPost(url, getGroupHonorParams, httpCallBack);
    }


    public ReportSpeakEntity parseReportSpeak(String model, LiveGetInfo getInfo) {
        ReportSpeakEntity entity = JsonUtil.jsonToObject(model, ReportSpeakEntity.class);
        return entity;
    }


}
