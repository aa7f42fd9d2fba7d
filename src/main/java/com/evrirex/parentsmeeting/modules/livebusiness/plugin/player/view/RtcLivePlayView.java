package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

/**
 * RtcLivePlayView
 */
public class RtcLivePlayView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {

    public RtcLivePlayView(android.content.Context arg0) {
    }
}
