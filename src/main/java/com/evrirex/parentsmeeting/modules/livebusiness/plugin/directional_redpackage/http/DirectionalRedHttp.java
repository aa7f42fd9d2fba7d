package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http;

/**
 * DirectionalRedHttp
 */
public class DirectionalRedHttp {

    public java.lang.Object sendReceiveGold(java.lang.String arg0, com.evrirex.common.base.AbstractBusinessDataCallBack arg1) {
        return null;
    }
}
