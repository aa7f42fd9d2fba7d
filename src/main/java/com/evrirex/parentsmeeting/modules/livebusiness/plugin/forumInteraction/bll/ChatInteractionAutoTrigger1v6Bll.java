/*
 * Chat auto-trigger logic that chooses its chat pager by device type and class mode, and filters
 * incoming messages by group while in class. The chat mode and the group id used by the filter are
 * pushed in through changeChatMode and notifyGroupSuccess. A real mode change closes an
 * interaction that was auto-triggered.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ChatInteractionHalfPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ChatInteractionPager;

public class ChatInteractionAutoTrigger1v6Bll extends ChatInteractionAutoTriggerBll {
    private boolean isPad;
    private int chatMode3v3 = 0;
    private String mGroupId;
    private static final int CHAT_STATE_GROUP = 2;

    public ChatInteractionAutoTrigger1v6Bll(Context mContext, InteractionParam mIntparam, ILiveLogger dlLogger,
                                            IViewProvider mViewProvider, String mLiveId) {
        super(mContext, mIntparam,dlLogger, mViewProvider, mLiveId);
    }

    @Override
    protected void initChatInteractionPager() {
        // The pager is built only once, so isPad and the mode matter only at first build: a pad in
        // the "in-class" mode gets the half pager, and every other case gets the full pager.
        if (isPad) {
            if("in-class".equals(mCurrentMode)){
                if(null == mPager){
                    mPager = new ChatInteractionHalfPager(mContext, this);
                }
            }else{
                if(null == mPager){
                    mPager = new ChatInteractionPager(mContext, this);
                }
            }
        } else {
            if(null == mPager){
                mPager = new ChatInteractionPager(mContext, this);
            }
        }
    }

    public void setPad(boolean pad) {
        isPad = pad;
    }

    @Override
    protected boolean isFilterMessageBy3v3(String groupId, String sender) {
        if ("in-class".equals(mCurrentMode)) {
            if (chatMode3v3 == CHAT_STATE_GROUP) {
                // In group mode (2) a message passes only if its group id matches the one from
                // notifyGroupSuccess; until that arrives mGroupId is null, so every group-mode
                // message is dropped.
                if (TextUtils.isEmpty(groupId) || !groupId.equals(mGroupId)) {
                    return true;
                }
            } else {
                // Outside group mode, messages tagged with a group are dropped unless their sender
                // is "self"; untagged messages pass.
                if (!TextUtils.isEmpty(groupId) && !"self".equals(sender)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void changeChatMode(int chatMode) {
        // Repeating the current mode does nothing, so an open interaction is closed only on a real
        // mode change.
        if (chatMode3v3 != chatMode) {
            chatMode3v3 = chatMode;
            if (isAutoTriggerInteraction) {
                closeInteraction(false);
            }
        }
    }

    @Override
    public void notifyGroupSuccess(String groupId) {
        mGroupId = groupId;
    }
}
