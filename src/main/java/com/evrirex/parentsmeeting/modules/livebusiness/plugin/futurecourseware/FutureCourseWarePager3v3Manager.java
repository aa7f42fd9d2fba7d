/*
 * Manages the future courseware pages in 3v3 mode. It reuses the base constructor and cleanup but
 * overrides the question-pager hook to do nothing, so this manager never builds an answer pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * 3v3模式 未来课件页面 管理
 */

public class FutureCourseWarePager3v3Manager extends FutureCourseWarePagerManager{

    public FutureCourseWarePager3v3Manager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String mInitModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, mInitModuleJsonStr);
    }

    @Override
    protected void createQuestionPager() {
        // 3v3模式不在此创建答题页面
    }
}
