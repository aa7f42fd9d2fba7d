/*
 * Half-body variant that creates a ForumInteractionHalfPager only in "in-class" mode. In any other
 * mode mPager stays null, so attachView, showView and pager updates have no view to act on. A mode
 * change only records the new mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ForumInteractionHalfPager;

/**
 * 描述: 聊天区——半身
 */
public class ForumInteractionHalfBll extends ForumInteractionBll {


    /**
     * 构造方法
     * @param context 上下文
     * @param log 日志
     * @param viewProvider view提供者
     * @param interactionParam 互动入参
     * @param currentMode 学习模式
     * @param skinType 皮肤类型
     */
    public ForumInteractionHalfBll(Context context, DLLoggerToDebug log, IViewProvider viewProvider, InteractionParam interactionParam, String currentMode, int skinType) {
        super(context, log, viewProvider, interactionParam, currentMode,skinType);
    }

    @Override
    public void initView() {
        // Detaches any existing pager from the provider before dropping it. On the first call from
        // the base constructor, mPager is still null.
        if (mPager != null) {
            mViewProvider.removeView(mPager);
            mPager = null;
        }
        if ("in-class".equals(mCurrentMode)){
            mPager = new ForumInteractionHalfPager(mContext);
        }
    }

    /**
     * 更换模式
     * @param toMode
     */
    @Override
    public void onModeChange(String toMode) {
        // The pager is not rebuilt here, so the new mode affects the pager only when initView runs
        // again.
        mCurrentMode = toMode;

    }
}
