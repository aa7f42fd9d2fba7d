/*
 * Adds nothing to QuestionAnswerFunctionSwitch1V6Pager: its constructor passes the driver, room
 * provider, courseware page entity and init module JSON string straight to the parent, so all
 * behaviour is the parent's.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

/**
 * SimpleQuestionAnswer1V6Pager
 */
public class SimpleQuestionAnswer1V6Pager extends QuestionAnswerFunctionSwitch1V6Pager {

    public SimpleQuestionAnswer1V6Pager(com.evrirex.base.live.framework.plugin.BaseLivePluginDriver baseLivePluginDriver, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider liveRoomProvider, com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
    }
}
