/*
 * Configures forum interaction for 3v3 rooms with fixed handler choices: the half-screen forum
 * panel, built from the shared parameters, current mode and enter-config skin type, and the 3v3
 * auto-trigger, built with the live id. The base constructor calls
 * initChatInteractionAutoTriggerBll, while initForumInteractionBll runs only when a published
 * topic arrives in class mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ChatInteractionAutoTrigger3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ForumInteractionHalfBll;

/**
 * @decription 3v3直播间论坛互动 半屏
 */
public class ForumInteraction3v3Driver extends ForumInteractionDriver {

    public ForumInteraction3v3Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initForumInteractionBll() {
        forumInteractionBll = new ForumInteractionHalfBll(mLiveRoomProvider.getWeakRefContext().get(), getDLLoggerToDebug(),
                this, mIntparam, mCurrentMode, mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
    }

    @Override
    protected void initChatInteractionAutoTriggerBll() {
        chatInteractionAutoTriggerBll = new ChatInteractionAutoTrigger3v3Bll(mLiveRoomProvider.getWeakRefContext().get(), mIntparam, getDLLogger(), this, mLiveId);
    }
}
