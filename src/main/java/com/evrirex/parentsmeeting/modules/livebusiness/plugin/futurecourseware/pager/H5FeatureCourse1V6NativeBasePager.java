/*
 * A subclass of H5FeatureCourseNativeBasePager that adds nothing: its one constructor forwards the
 * driver, room provider, page entity, init module JSON string and close listener unchanged to the
 * superclass, so all of its behaviour comes from that base.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

/**
 * H5FeatureCourse1V6NativeBasePager
 */
public class H5FeatureCourse1V6NativeBasePager extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.H5FeatureCourseNativeBasePager {

    public H5FeatureCourse1V6NativeBasePager(com.evrirex.base.live.framework.plugin.BaseLivePluginDriver baseLivePluginDriver, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider liveRoomProvider, com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr, com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener closeViewPagerListener) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr, closeViewPagerListener);
    }
}
