package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;

/**
 * The live 1v1 stage of a 1v6 class on devices kept off the new stage: the same stage, the own
 * student's RTC video, in the live room.
 */
public class Group1v1Speech1v6Pager extends Group1v1Speech1v6NewPager {

    public Group1v1Speech1v6Pager(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver pluginDriver,
                                  boolean is1v6Class, Group1v1Action group1v1Action, IRtcRoom rtcRoom) {
        super(iLiveRoomProvider, pluginDriver, is1v6Class, group1v1Action, rtcRoom, false);
    }

    /** The teacher's video (the room's player) opened: the stage is drawn again over it. */
    public void invalidateTeacherView() {
        invalidate();
    }
}
