package com.evrirex.base.live.framework.plugin.pluginconfige;

public class PluginClassInfo {
}
