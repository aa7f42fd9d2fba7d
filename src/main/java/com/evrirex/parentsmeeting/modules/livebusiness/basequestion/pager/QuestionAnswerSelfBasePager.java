package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * Base of the answer pagers of the teacher's own questions (not courseware questions): the
 * question comes to the subclass by itself, so there is no courseware entity.
 */
public abstract class QuestionAnswerSelfBasePager extends QuestionAnswerBasePager {

    public QuestionAnswerSelfBasePager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                                       String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, null, initModuleJsonStr);
    }

    /** Sets the interaction of the question once the subclass has it. */
    protected void setInteractId(String interactId) {
        this.interactId = interactId;
    }
}
