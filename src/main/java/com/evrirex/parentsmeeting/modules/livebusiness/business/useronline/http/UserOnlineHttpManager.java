package com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.entity.UserOnLineRequestParam;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class UserOnlineHttpManager {
    public LiveHttpAction liveHttpAction;

    public UserOnlineHttpManager() {
    }

    public UserOnlineHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public Object sendOldUserOnline(String stuCouId, String min, HttpCallBack httpCallBack) {
        return null;
    }

    public Object sendOldUserOnline(String stuCouId, String planId, int planStatus, HttpCallBack httpCallBack) {
        return null;
    }

    public Object uploadUserOnLine(String url, UserOnLineRequestParam param, HttpCallBack httpCallBack) {
        return null;
    }
}
