package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * IChatProvider
 */
public interface IChatProvider extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider {

    void removeView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseLiveMessageView arg0);

    void removeView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMessageInputView arg0);

    com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel.ChatStatusViewModel getChatStatus();

    void removeView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMsgHintView arg0);

    void removeView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.Message1v6PadInputView arg0);

    boolean sendMessage(java.lang.String message, java.lang.String name, java.util.Map<java.lang.String,java.lang.String> params);

    boolean sendMessage(java.lang.String message, java.lang.String name);

    void addMessage(org.json.JSONObject jsonObject);

    void addMessage(java.lang.String userName, int type, org.json.JSONObject jsonObject);

    void addMessage(com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity msgEntity);

    android.graphics.Rect getAnchorPointViewRect(java.lang.String tag);

    void addView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView pluginView, int viewType, int modeType);

    void removeView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView view);

    com.evrirex.base.live.framework.livelogger.DLLogger getDLogger();

    java.lang.String getModuleJsonStr(java.lang.String module);

}
