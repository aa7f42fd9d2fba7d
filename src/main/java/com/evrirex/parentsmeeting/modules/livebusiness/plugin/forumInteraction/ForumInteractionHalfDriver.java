/*
 * Configures forum interaction with the half-screen panel on both PC and pad. The panel is built
 * from the shared parameters, current mode and enter-config skin type, alongside the half-screen
 * auto-trigger built with the live id. The base constructor calls the auto-trigger hook, while the
 * forum hook runs only when a published in-class topic arrives.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ChatInteractionAutoTriggerHalfBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ForumInteractionHalfBll;

/**
 * @decription 半屏的论坛互动 PC:半屏 pad:半屏
 */
public class ForumInteractionHalfDriver extends ForumInteractionDriver {

    public ForumInteractionHalfDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initForumInteractionBll() {
        forumInteractionBll = new ForumInteractionHalfBll(mLiveRoomProvider.getWeakRefContext().get(), getDLLoggerToDebug(), this, mIntparam, mCurrentMode, mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
    }

    @Override
    protected void initChatInteractionAutoTriggerBll() {
        chatInteractionAutoTriggerBll = new ChatInteractionAutoTriggerHalfBll(mLiveRoomProvider.getWeakRefContext().get(), mIntparam, getDLLogger(), this, mLiveId);
    }
}
