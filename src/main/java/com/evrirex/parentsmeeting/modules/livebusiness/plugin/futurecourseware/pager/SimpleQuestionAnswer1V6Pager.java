package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

/**
 * SimpleQuestionAnswer1V6Pager
 */
public class SimpleQuestionAnswer1V6Pager extends QuestionAnswerFunctionSwitch1V6Pager {

    public SimpleQuestionAnswer1V6Pager(com.evrirex.base.live.framework.plugin.BaseLivePluginDriver arg0, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg1, com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity arg2, java.lang.String arg3) {
        super(arg0, arg1, arg2, arg3);
    }
}
