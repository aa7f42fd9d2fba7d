package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;

/**
 * The live 1v1 stage of a 3v3 class: the 3v3 stage (the pupil alone in its card, his own camera in
 * it), in the class's RTC room.
 */
public class Group1v1Speech3v3Pager extends Group1v1Speech3v3BackPager {

    public Group1v1Speech3v3Pager(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver pluginDriver,
                                  boolean is1v6Class, Group1v1Action group1v1Action, IRtcRoom rtcRoom) {
        super(iLiveRoomProvider, pluginDriver, is1v6Class, group1v1Action);
        this.rtcRoom = rtcRoom;
    }
}
