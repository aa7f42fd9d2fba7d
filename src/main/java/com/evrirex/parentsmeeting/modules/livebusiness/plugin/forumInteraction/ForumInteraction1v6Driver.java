/*
 * Configures forum interaction for 1v6 rooms. The forum panel depends on device mode: half-screen
 * when room data reports pad mode, three-split otherwise. The 1v6 auto-trigger is attached, and
 * the base default for maxnum is replaced. The base constructor calls both overridden init methods
 * before this constructor body runs, so isPad is still false during those calls and is only set
 * once construction ends.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ChatInteractionAutoTrigger1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ForumInteractionHalfBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ForumInteractionTriBll;

/**
 * @decription 1v6直播间论坛互动 PC:三分屏 pad:半屏
 */
public class ForumInteraction1v6Driver extends ForumInteractionDriver {

    // 是否为pad模式 pad true,pc false
    private boolean isPad;

    public ForumInteraction1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        this.isPad = mLiveRoomProvider.getDataStorage().getRoomData().isPadMode();
    }

    @Override
    protected void initDefaultValue() {
        super.initDefaultValue();

        //从配置中获取maxnum,无效时默认为2
        maxNum = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "maxnum");
        // A configured maxnum of 1 or more gives the same field value as the base method; below 1
        // the field becomes 2 instead of 4.
        if (maxNum < 1) {
            maxNum = 2;
        }
    }

    @Override
    protected void initForumInteractionBll() {
        int skinType = mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType();
        // This runs later, from onTopic, so isPad has been assigned by then.
        if (isPad) {
            forumInteractionBll = new ForumInteractionHalfBll(mLiveRoomProvider.getWeakRefContext().get(), getDLLoggerToDebug(),
                    this, mIntparam, mCurrentMode, skinType);
        } else {
            forumInteractionBll = new ForumInteractionTriBll(mLiveRoomProvider.getWeakRefContext().get(), getDLLoggerToDebug(),
                    this, mIntparam, mCurrentMode, skinType);
        }
    }

    @Override
    protected void initChatInteractionAutoTriggerBll() {
        chatInteractionAutoTriggerBll = new ChatInteractionAutoTrigger1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), mIntparam, getDLLogger(), this, mLiveId);
        ((ChatInteractionAutoTrigger1v6Bll) chatInteractionAutoTriggerBll).setPad(mLiveRoomProvider.getDataStorage().getRoomData().isPadMode());
    }
}
