package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

/**
 * RtcLivePlayView: a region's root for RTC (and cut RTMP) video, which RtcView and RtmpView put
 * into its livebusiness_video_content child.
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

    public RtcLivePlayView(android.content.Context context) {
        super(context);
    }
}
