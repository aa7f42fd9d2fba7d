package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer;

/**
 * DataTransfer
 */
public class DataTransfer {

    public void sendData(org.json.JSONObject arg0) {
    }

    public void onReceiveData(org.json.JSONObject dataObj, java.lang.String requestId, java.lang.String errMsg, int priority) {
    }

    public void bind(com.evrirex.base.live.framework.http.LiveHttpAction liveHttpManager, com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb staticWeb) {
    }

    public void release() {
    }

    public void bind(com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider ircControllerProvider, com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb staticWeb) {
    }
}
