package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

/**
 * RtcLivePlayView
 */
public class RtcLivePlayView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {

    @Override
    public int getLayoutId() {
        return com.evrirex.parentsmeeting.modules.livebusiness.R.layout.live_business_rtc_live_play_view;
    }

    @Override
    public android.view.View getInflateView() {
        return this;
    }

    public RtcLivePlayView(android.content.Context arg0) {
        super(arg0);
    }
}
