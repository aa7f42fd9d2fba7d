/*
 * A variant of QuestionAnswerFunctionSwitchPager that changes only which native base pager gets
 * created. Here initNativeBasePager builds an H5FeatureCourse1V6NativeBasePager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;

public class QuestionAnswerFunctionSwitch1V6Pager extends QuestionAnswerFunctionSwitchPager {

    public QuestionAnswerFunctionSwitch1V6Pager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
    }

    @Override
    protected void initNativeBasePager() {
        // It receives the same driver, room provider, courseware entity, module config string and
        // close listener that the parent holds.
        h5FeatureCourseNativeBasePager = new H5FeatureCourse1V6NativeBasePager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, getInitModuleJsonStr(), mCloseViewPagerListener);
    }
}
