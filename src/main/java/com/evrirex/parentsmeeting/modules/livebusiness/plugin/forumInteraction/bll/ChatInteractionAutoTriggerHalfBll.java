/*
 * Chooses the chat-interaction pager for the auto-trigger logic: in "in-class" mode it builds a
 * ChatInteractionHalfPager, in any other mode a plain ChatInteractionPager, and passes itself to
 * either one as the second constructor argument.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ChatInteractionHalfPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ChatInteractionPager;

/**
 * 聊天区相关逻辑bll——半身
 */
public class ChatInteractionAutoTriggerHalfBll extends ChatInteractionAutoTriggerBll {

    public ChatInteractionAutoTriggerHalfBll(Context mContext, InteractionParam interactionParam, ILiveLogger dllogger, IViewProvider mViewProvider, String liveId) {
        super(mContext, interactionParam, dllogger, mViewProvider, liveId);
    }

    @Override
    protected void initChatInteractionPager() {
        // Both branches create a pager only when mPager is null, so once a pager exists a later
        // call keeps it, even if mCurrentMode has changed.
        if ("in-class".equals(mCurrentMode)){
            if (mPager == null) mPager = new ChatInteractionHalfPager(mContext, this);
        }else {
            if (mPager == null) mPager = new ChatInteractionPager(mContext, this);
        }
    }

}
