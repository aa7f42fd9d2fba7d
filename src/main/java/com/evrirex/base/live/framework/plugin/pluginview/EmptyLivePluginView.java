package com.evrirex.base.live.framework.plugin.pluginview;

public class EmptyLivePluginView {
}
