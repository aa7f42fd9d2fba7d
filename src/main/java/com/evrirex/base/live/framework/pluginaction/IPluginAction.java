package com.evrirex.base.live.framework.pluginaction;

/**
 * A named action that one plugin offers and others call through ILiveRoomProvider.doPluginAction.
 */
public interface IPluginAction {

    String getActionName();

    PluginActionData onAction(PluginActionData data);
}
