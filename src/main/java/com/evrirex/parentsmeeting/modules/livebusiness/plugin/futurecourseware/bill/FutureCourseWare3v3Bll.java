/*
 * FutureCourseWareBll variant whose pager is a FutureCourseWarePager3v3Manager; all other
 * behaviour comes from the base class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWarePager3v3Manager;

public class FutureCourseWare3v3Bll extends FutureCourseWareBll {

    public FutureCourseWare3v3Bll(BaseLivePluginDriver baseLivePluginDriver,
                                  ILiveRoomProvider liveRoomProvider, String mInitModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, mInitModuleJsonStr);
    }

    @Override
    protected void createFutureCourseWarePagerManager() {
        // Builds the pager lazily and only once, from the driver, room provider and init JSON held
        // by the base class.
        if (h5CoursewarePager2 == null) {
            h5CoursewarePager2 = new FutureCourseWarePager3v3Manager(baseLivePluginDriver, liveRoomProvider, mInitModuleJsonStr);
        }
    }
}
