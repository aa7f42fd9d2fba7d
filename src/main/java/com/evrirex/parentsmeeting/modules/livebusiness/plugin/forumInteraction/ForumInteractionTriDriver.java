/*
 * Fills the parent driver's two construction hooks with concrete logic objects. Each is built from
 * the context in the room provider's weak reference and gets this driver as its view provider.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ChatInteractionAutoTriggerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ForumInteractionTriBll;

public class ForumInteractionTriDriver extends ForumInteractionDriver {

    public ForumInteractionTriDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mIntparam) {
        super(mLiveRoomProvider, mIntparam);
    }

    @Override
    protected void initForumInteractionBll() {
        // Uses the debug logger and, unlike the chat logic below, also receives the current mode
        // and the skin type read from the room's enter config.
        forumInteractionBll = new ForumInteractionTriBll(mLiveRoomProvider.getWeakRefContext().get(),
                getDLLoggerToDebug(), this, mIntparam, mCurrentMode, mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
    }

    @Override
    protected void initChatInteractionAutoTriggerBll() {
        chatInteractionAutoTriggerBll = new ChatInteractionAutoTriggerBll(mLiveRoomProvider.getWeakRefContext().get(),
                mIntparam,getDLLogger(), this, mLiveId);

    }
}
