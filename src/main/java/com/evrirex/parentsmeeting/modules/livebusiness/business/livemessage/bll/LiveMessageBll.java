package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

/**
 * The live room's chat business: the message pagers reach the room core, its http action and
 * the live type through it, and it hears the keyboard open and close.
 */
public class LiveMessageBll extends LiveBaseBll implements KeyboardUtil.OnKeyboardShowingListener {

    public LiveMessageBll(Context context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    public LiveBll2 getLiveBll2() {
        return mLiveBll;
    }

    public int getmLiveType() {
        return mLiveType;
    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        logger.d("onKeyboardShowing:" + isShowing);
    }
}
