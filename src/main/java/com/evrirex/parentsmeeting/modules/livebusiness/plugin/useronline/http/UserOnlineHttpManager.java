package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.http;

/**
 * UserOnlineHttpManager
 */
public class UserOnlineHttpManager {

    public UserOnlineHttpManager(com.evrirex.base.live.framework.http.LiveHttpAction arg0) {
    }

    public java.lang.Object uploadUserOnLine(java.lang.String arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam arg1, com.evrirex.common.http.HttpCallBack arg2) {
        return null;
    }

    public java.lang.Object sendOldUserOnline(java.lang.String arg0, java.lang.String arg1, int arg2, com.evrirex.common.http.HttpCallBack arg3) {
        return null;
    }

    public java.lang.Object sendOldUserOnline(java.lang.String arg0, java.lang.String arg1, com.evrirex.common.http.HttpCallBack arg2) {
        return null;
    }
}
