package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

/**
 * MuteSpeechTipsPager
 */
public class MuteSpeechTipsPager extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {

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

    public MuteSpeechTipsPager(android.content.Context arg0, com.evrirex.base.live.framework.plugin.BaseLivePluginDriver arg1, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg2) {
        super(arg0);
    }
}
