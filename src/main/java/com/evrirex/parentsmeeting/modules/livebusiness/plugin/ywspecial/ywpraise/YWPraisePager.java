package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

/**
 * YWPraisePager
 */
public class YWPraisePager {

    public YWPraisePager(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0) {
    }

    public void showCommonThumbUp(com.evrirex.base.live.framework.plugin.BaseLivePluginDriver arg0, java.lang.String arg1, java.lang.String arg2) {
    }

    public void onDestroy() {
    }
}
