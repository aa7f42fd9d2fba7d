package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.view;

/**
 * DivideGroup3v3Pager
 */
public class DivideGroup3v3Pager extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    public java.lang.Object arg0;
    private com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView.OnPagerViewClose pagerClose;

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

    public DivideGroup3v3Pager(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0) {
        super(((android.view.View) arg0).getContext());
    }

    public void startTeamCeremony(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3 arg0) {
    }
    /**
     * pagerClose
     */
    public static class pagerClose {
    }

}
