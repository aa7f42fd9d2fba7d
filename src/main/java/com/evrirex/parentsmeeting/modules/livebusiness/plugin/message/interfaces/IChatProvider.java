package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * What the chat driver gives its message business: sending, adding messages, placing and removing
 * the message views (each a BaseLivePluginView), the chat status and the room's logger and
 * module settings.
 */
public interface IChatProvider extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider {

    com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel.ChatStatusViewModel getChatStatus();

    boolean sendMessage(String message, String name, java.util.Map<String,String> params);

    boolean sendMessage(String message, String name);

    void addMessage(org.json.JSONObject jsonObject);

    void addMessage(String userName, int type, org.json.JSONObject jsonObject);

    void addMessage(com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity msgEntity);

    android.graphics.Rect getAnchorPointViewRect(String tag);

    void addView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView pluginView, int viewType, int modeType);

    void removeView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView view);

    com.evrirex.base.live.framework.livelogger.DLLogger getDLogger();

    String getModuleJsonStr(String module);

}
