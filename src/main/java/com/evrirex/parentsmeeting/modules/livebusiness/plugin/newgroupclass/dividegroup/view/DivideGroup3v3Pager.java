package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.view;

/**
 * DivideGroup3v3Pager
 */
public class DivideGroup3v3Pager extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {
    public java.lang.Object arg0;
    private com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView.OnPagerViewClose pagerClose;

    public DivideGroup3v3Pager(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0) {
    }

    public java.lang.Object setPagerClose(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView.OnPagerViewClose arg0) {
        this.pagerClose = arg0;
    }

    public void startTeamCeremony(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3 arg0) {
    }
    /**
     * pagerClose
     */
    public static class pagerClose {
    }

}
