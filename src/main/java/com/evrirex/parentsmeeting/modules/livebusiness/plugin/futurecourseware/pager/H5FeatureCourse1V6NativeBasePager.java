package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

/**
 * H5FeatureCourse1V6NativeBasePager
 */
public class H5FeatureCourse1V6NativeBasePager extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.H5FeatureCourseNativeBasePager {

    public H5FeatureCourse1V6NativeBasePager(com.evrirex.base.live.framework.plugin.BaseLivePluginDriver arg0, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg1, com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity arg2, java.lang.String arg3, com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener arg4) {
        super(arg0, arg1, arg2, arg3, arg4);
    }
}
