/*
 * Sends the three group speech requests as JSON POSTs through the shared LiveHttpAction, passing
 * each caller's params and callback straight through. Two of the target URLs are read from the
 * LiveGetInfo properties under key 101 at the time of each call. The voice log upload instead goes
 * to a fixed address from BusinessHttpConfig. The only state is the two collaborators given to the
 * constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.StuUploadVoiceParams;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class GroupSpeechHttpManager {

    private final LiveHttpAction mLiveHttpManager;

    private final LiveGetInfo mGetInfo;

    public GroupSpeechHttpManager(LiveHttpAction manager, LiveGetInfo getInfo) {
        mLiveHttpManager = manager;
        mGetInfo = getInfo;
    }

    public void reportSpeaking(ReportSpeakParams params, HttpCallBack callBack) {
        // The URL is looked up on each call, so a property updated after construction is used by
        // the next report.
        String url = mGetInfo.getProperties(101, "speakUrl");
        mLiveHttpManager.sendJsonPost(url, params, callBack);
    }

    public void getRollSpeechInfo(GetSpeechInfoParams getSpeechInfoParams, HttpCallBack callBack) {
        // Same property group as the speak report, under a different key.
        String url = mGetInfo.getProperties(101, "speakApplyUrl");
        mLiveHttpManager.sendJsonPost(url, getSpeechInfoParams, callBack);
    }

    public void uploadStuVoiceInfo(StuUploadVoiceParams stuUploadVoiceParams, HttpCallBack callBack) {
        // This request's target does not depend on LiveGetInfo.
        String url = BusinessHttpConfig.URL_UPLOAD_STUDENT_VOICE_LOG;
        mLiveHttpManager.sendJsonPost(url, stuUploadVoiceParams, callBack);
    }

}
