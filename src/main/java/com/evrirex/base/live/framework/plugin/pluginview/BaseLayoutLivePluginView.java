package com.evrirex.base.live.framework.plugin.pluginview;

public class BaseLayoutLivePluginView {
}
