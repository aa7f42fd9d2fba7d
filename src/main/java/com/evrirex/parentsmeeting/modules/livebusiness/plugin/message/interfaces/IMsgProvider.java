package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * IMsgProvider
 */
public interface IMsgProvider {

    android.graphics.Rect getAnchorPointViewRect(java.lang.String arg0);

    com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel.ChatStatusViewModel getChatStatus();

    com.evrirex.base.live.framework.livelogger.DLLogger getDLogger();

    void addMessage(java.lang.String arg0, int arg1, org.json.JSONObject arg2);

    boolean sendMessage(java.lang.String arg0, java.lang.String arg1, java.util.Map<java.lang.String,java.lang.String> arg2);

    java.lang.String getGroupId();

    java.lang.String getModuleJsonStr(java.lang.String arg0);
}
