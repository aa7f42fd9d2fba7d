/*
 * Turns the JSON text of a speak report response into a ReportSpeakEntity by handing it to
 * JsonUtil's object binding and returning what that produces.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.http;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class GroupSpeechParser {

    public ReportSpeakEntity parseReportSpeak(String result, LiveGetInfo liveGetInfo) {
        ReportSpeakEntity entity = JsonUtil.jsonToObject(result, ReportSpeakEntity.class);
        return entity;

    }

}
