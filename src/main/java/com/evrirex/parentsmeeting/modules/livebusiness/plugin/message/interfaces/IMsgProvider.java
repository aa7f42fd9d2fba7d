/*
 * The smaller set of services a message view needs from its driver. These are view bounds by tag,
 * chat status, logger, adding and sending messages, the group id and a module's settings as a JSON
 * string. IChatProvider extends it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * IMsgProvider
 */
public interface IMsgProvider {

    android.graphics.Rect getAnchorPointViewRect(String tag);

    com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel.ChatStatusViewModel getChatStatus();

    com.evrirex.base.live.framework.livelogger.DLLogger getDLogger();

    void addMessage(String userName, int type, org.json.JSONObject jsonObject);

    boolean sendMessage(String message, String name, java.util.Map<String,String> params);

    String getGroupId();

    String getModuleJsonStr(String module);
}
