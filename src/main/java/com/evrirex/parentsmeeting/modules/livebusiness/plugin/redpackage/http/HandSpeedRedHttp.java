package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http;

/**
 * HandSpeedRedHttp
 */
public class HandSpeedRedHttp {

    public java.lang.Object sendReceiveGold(java.lang.String arg0, int arg1, com.evrirex.common.base.AbstractBusinessDataCallBack arg2) {
        return null;
    }

    public java.lang.Object getLuckyStatus(java.lang.String arg0, com.evrirex.common.base.AbstractBusinessDataCallBack arg1) {
        return null;
    }
}
