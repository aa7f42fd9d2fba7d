/*
 * Manages the future courseware pages in 1v6 mode. It fills the inherited question-pager hook with
 * a 1v6 answer pager built by the factory, and on removal it tears that pager down after the base
 * class cleanup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.util.FutureCourseFactory;

/**
 * 1v6模式 未来课件页面 管理
 */

public class FutureCourseWarePager1v6Manager extends FutureCourseWarePagerManager{

    public FutureCourseWarePager1v6Manager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String mInitModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, mInitModuleJsonStr);
    }


    @Override
    protected void createQuestionPager() {
        // Stores the factory-built pager in the inherited field that removeFutureCourseWare checks
        // later; answerFunction and courseWarePageEntity come from the base class.
        questionAnswerBasePager = FutureCourseFactory.getQuestionAnswer1v6Pager(answerFunction, baseLivePluginDriver, liveRoomProvider,
                courseWarePageEntity, mInitModuleJsonStr);
    }

    @Override
    public void removeFutureCourseWare() {
        super.removeFutureCourseWare();
        XesLog.i("课程结束remove课件页-FutureCourseWarePager1v6Manager");
        // Null when no pager was created, so only the base cleanup runs then.
        if(questionAnswerBasePager!=null) {
            questionAnswerBasePager.removeFutureCourseWare();
        }
    }
}
