package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;

/**
 * 简洁模板答题器 (answerFunction 4): the courseware's pages are switched and submitted through the
 * native switch bar, as in {@link QuestionAnswerFunctionSwitchPager}.
 */
public class SimpleQuestionAnswerPager extends QuestionAnswerFunctionSwitchPager {

    public SimpleQuestionAnswerPager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                                     CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
    }
}
