/*
 * Receives a message to show, either as raw JSON data or as a built LiveMsgEntity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * IMessageShow
 */
public interface IMessageShow {

    void addMessage(org.json.JSONObject data);

    void addMessage(com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity entity);
}
