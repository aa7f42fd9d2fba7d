package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

/**
 * MuteSpeechTipsPager
 */
public class MuteSpeechTipsPager extends com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView {

    public MuteSpeechTipsPager(android.content.Context arg0, com.evrirex.base.live.framework.plugin.BaseLivePluginDriver arg1, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg2) {
    }
}
