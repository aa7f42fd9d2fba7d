package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http;

/**
 * RedHttp
 */
public class RedHttp {

    public java.lang.Object sendReceiveGold(java.lang.String arg0, com.evrirex.common.base.AbstractBusinessDataCallBack arg1) {
        return null;
    }
}
