/*
 * Adds in-class group filtering to the half-screen chat auto-trigger logic, with the same rules as
 * the 1v6 variant. In the "in-class" mode, group chat mode keeps only messages from the group
 * reported by notifyGroupSuccess, and other modes drop group-tagged messages not sent by "self".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;

public class ChatInteractionAutoTrigger3v3Bll extends ChatInteractionAutoTriggerHalfBll {

    private int chatMode3v3 = 0;
    private String mGroupId;
    private static final int CHAT_STATE_GROUP = 2;

    public ChatInteractionAutoTrigger3v3Bll(Context mContext, InteractionParam mIntparam, ILiveLogger dlLogger,
                                            IViewProvider mViewProvider, String mLiveId) {
        super(mContext, mIntparam,dlLogger, mViewProvider, mLiveId);
    }

    @Override
    protected boolean isFilterMessageBy3v3(String groupId, String sender) {
        if ("in-class".equals(mCurrentMode)) {
            if (chatMode3v3 == CHAT_STATE_GROUP) {
                // Example: with mGroupId "A", a message tagged "A" passes, while one tagged "B" or
                // untagged is filtered out.
                if (TextUtils.isEmpty(groupId) || !groupId.equals(mGroupId)) {
                    return true;
                }
            } else {
                if (!TextUtils.isEmpty(groupId) && !"self".equals(sender)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void changeChatMode(int chatMode) {
        if (chatMode3v3 != chatMode) {
            chatMode3v3 = chatMode;
            // Only an interaction opened by auto-trigger is closed, and only when the mode
            // actually changes.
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
