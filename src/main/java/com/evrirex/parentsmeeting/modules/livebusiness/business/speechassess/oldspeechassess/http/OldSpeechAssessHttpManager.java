package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class OldSpeechAssessHttpManager {
    public LiveHttpAction liveHttpAction;

    public OldSpeechAssessHttpManager() {
    }

    public OldSpeechAssessHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public Object sendSpeechEvalResult2(boolean isNewArts, String string, String id, String toString, String string2, HttpCallBack httpCallBack) {
        return null;
    }
}
