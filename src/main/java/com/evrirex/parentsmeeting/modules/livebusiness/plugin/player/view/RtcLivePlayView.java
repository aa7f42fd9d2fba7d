package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

/**
 * RtcLivePlayView
 */
public class RtcLivePlayView extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {

    /** Views of this class are built in code: there is no layout resource. */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void inits() {
        initViews();
        initData();
    }

    @Override
    public android.view.View getInflateView() {
        return this;
    }

    public RtcLivePlayView(android.content.Context arg0) {
        super(arg0);
    }
}
