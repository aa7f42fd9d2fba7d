package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

/**
 * SendMsg
 */
public class SendMsg {

    public void sendMessage(java.util.List<java.lang.String> arg0, org.json.JSONObject arg1, int arg2) {
    }

    public java.lang.Object sendFirstResult(int arg0, com.evrirex.common.base.AbstractBusinessDataCallBack arg1) {
        return null;
    }
}
