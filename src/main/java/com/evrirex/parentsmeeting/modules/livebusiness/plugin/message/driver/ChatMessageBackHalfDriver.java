/*
 * Shows playback messages in the half-screen layout without history, keeping a single message view
 * that initView hides, shows or creates as the live mode changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.BaseLiveBackMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessageMsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessagePsView;

/**
 * 直播回放页消息展示
 */
public class ChatMessageBackHalfDriver extends BaseChatMessageBackDriver {

    public ChatMessageBackHalfDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    /**
     * 不展示历史消息
     *
     * @return
     */
    @Override
    protected boolean showHistoryMsg() {
        return false;
    }

    @Override
    protected BaseLiveBackMessageView initView() {
        // In mode "1" an existing view is only hidden, and the field is returned as is, possibly
        // null; no view is created.
        if ("1".equals(mCurrentMode)) {
            if (mMsgView != null) {
                mMsgView.setVisibility(View.GONE);
            }
        } else {
            // In any other mode an existing view is shown again and reused, so at most one view is
            // added.
            if (mMsgView != null) {
                mMsgView.setVisibility(View.VISIBLE);
                return mMsgView;
            }
            //根据皮肤类型展示
            if (skinType == 1) {
                mMsgView = new LiveBackMessagePsView(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider);
            } else {
                mMsgView = new LiveBackMessageMsView(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider);
            }
            //展示
            mLiveRoomProvider.addView(this, mMsgView, mPluginConfData.getViewLevel("message"), new LiveViewRegion("chat_message"));
        }
        return mMsgView;
    }

    /**
     * 直播模式切换
     */
    @Override
    public void onModeChange(String Mode) {
        super.onModeChange(Mode);
        // Runs initView after the base handling, so the message view is hidden or shown to match
        // the current mode.
        initView();
    }


}
