/*
 * FutureCourseWareBll variant whose pager is a FutureCourseWarePager1v6Manager. When the
 * courseware is removed, the base class does its own removal first, and then this pager is told to
 * remove its page as well.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWarePager1v6Manager;

/**
 * 未来课件
 */
public class FutureCourseWare1v6Bll extends FutureCourseWareBll {

    public FutureCourseWare1v6Bll(BaseLivePluginDriver baseLivePluginDriver,
                                  ILiveRoomProvider liveRoomProvider, String mInitModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, mInitModuleJsonStr);
    }

    @Override
    protected void createFutureCourseWarePagerManager() {
        // The pager is created only once; later calls keep the existing one.
        if (h5CoursewarePager2 == null) {
            h5CoursewarePager2 = new FutureCourseWarePager1v6Manager(baseLivePluginDriver, liveRoomProvider, mInitModuleJsonStr);
        }
    }

    @Override
    public void removeFutureCourseWare() {
        super.removeFutureCourseWare();
        XesLog.i("课程结束remove课件页-FutureCourseWare1v6Bll");
        // Guarded because the pager field stays null until createFutureCourseWarePagerManager has
        // assigned it.
        if (h5CoursewarePager2 != null) {
            h5CoursewarePager2.removeFutureCourseWare();
        }
    }
}
