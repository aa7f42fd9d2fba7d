package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;

/**
 * The 1v1 stage of a 1v6 class in playback on devices kept off the new stage: the playback stage
 * with the student's own camera.
 */
public class Group1v1Speech1v6BackPager extends Group1v1Speech1v6BackNewPager {

    public Group1v1Speech1v6BackPager(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver,
                                      boolean is1v6Class, Group1v1Action group1v1Action) {
        super(iLiveRoomProvider, baseLivePluginDriver, is1v6Class, group1v1Action, true);
    }
}
