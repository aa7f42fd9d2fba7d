/*
 * Adds what the IRC layer needs from the controller: delivery of IRC messages keyed by type and of
 * binary messages, the binary callbacks, the connection state, a request for all room data, and
 * the type-to-plugin table with its priority controls. IrcDispatch reads getIrcTypeMap and
 * getActivePluginMap to choose who receives each type.
 */
package com.evrirex.base.live.framework.interfaces;

import com.evrirex.base.live.framework.irc.entity.BinaryMessage;
import com.evrirex.base.live.framework.irc.interfaces.BinaryMessageCallback;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;

import java.util.List;
import java.util.Map;

/**
 * The controller as seen by the IRC layer: dispatch of IRC and binary messages to plugins.
 */
public interface ILiveControllerProvider extends IBaseLiveControllerProvider {

    /**
     * Keys are IRC types and values are message bodies; IrcDispatch delivers each entry on its
     * own.
     */
    void dispatchIrcMessage(Map<String, String> msgs);

    void dispatchBinaryMessage(BinaryMessage binaryMessage);

    List<BinaryMessageCallback> getBinaryCallbackList();

    void setIrcConnectedStatus(boolean connected);

    void requestAllRoomData();

    Map<String, List<PluginClassInfo>> getIrcTypeMap();

    void increasePriority(BaseLivePluginDriver pluginDriver, String ircType);

    void restorePriority(String ircType);
}
