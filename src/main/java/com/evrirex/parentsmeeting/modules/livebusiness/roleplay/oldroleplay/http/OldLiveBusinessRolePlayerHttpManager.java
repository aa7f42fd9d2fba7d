package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class OldLiveBusinessRolePlayerHttpManager {
    public LiveHttpAction liveHttpAction;

    public OldLiveBusinessRolePlayerHttpManager() {
    }

    public OldLiveBusinessRolePlayerHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public Object requestQuestion(boolean newRolePlay, String liveId, String stuCouId, String pageIds, String string, HttpCallBack httpCallBack) {
        return null;
    }

    public Object requestResult(boolean newRolePlay, String stuCouId, String liveId, String string, String string2, String string3, int value, HttpCallBack httpCallBack) {
        return null;
    }
}
