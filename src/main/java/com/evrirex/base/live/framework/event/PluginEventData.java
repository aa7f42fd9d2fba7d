package com.evrirex.base.live.framework.event;

public class PluginEventData {
}
