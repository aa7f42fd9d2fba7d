/*
 * Chooses the pager by skin type: a value of 1 gives a ForumInteractionPsPager and any other value
 * gives a ForumInteractionMsPager, so after initView a pager is always present whatever the
 * learning mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ForumInteractionMsPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ForumInteractionPsPager;

/**
 * 描述: 聊天区——按皮肤类型选择pager
 */
public class ForumInteractionTriBll extends ForumInteractionBll {

    public ForumInteractionTriBll(Context context, DLLoggerToDebug log, IViewProvider viewProvider, InteractionParam interactionParam,String currentMode, int skinType) {
        super(context, log, viewProvider, interactionParam, currentMode,skinType);
    }

    @Override
    public void initView() {
        // Detaches a previously created pager from the provider before it is replaced.
        if (mPager != null) {
            mViewProvider.removeView(mPager);
            mPager = null;
        }
        if(1== mSkinType){
            mPager = new ForumInteractionPsPager(mContext);
        }else {
            mPager = new ForumInteractionMsPager(mContext);
        }
    }
}
