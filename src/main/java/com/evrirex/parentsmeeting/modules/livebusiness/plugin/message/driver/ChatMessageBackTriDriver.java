/*
 * Playback chat driver that creates its message view by skin type and adds it to the
 * "chat_message" region. It listens on the "chat_message_provider" bus topic from construction
 * until onDestroy. Mode "1" enables history messages and shows the message list; any other mode
 * hides the list. Bus events change the view's filter type and group id, or whether unknown
 * messages are shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.BaseLiveBackMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessageMsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessagePsView;

/**
 * 小直播回放聊天点播框
 */
public class ChatMessageBackTriDriver extends BaseChatMessageBackDriver {

    public ChatMessageBackTriDriver(ILiveRoomProvider mLiveRoomProvider, Bundle pluginRootArguments) {
        super(mLiveRoomProvider, pluginRootArguments);
        // Registered for the driver's whole life. onDestroy removes the same key, so the two calls
        // must stay paired.
        PluginEventBus.register(this, "chat_message_provider", this);
    }

    @Override
    protected BaseLiveBackMessageView initView() {
        // skinType 1 selects the Ps view; any other value, including 0, selects the Ms view.
        if (skinType == 1) {
            mMsgView = new LiveBackMessagePsView(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider);
        } else {
            mMsgView = new LiveBackMessageMsView(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider);
        }
        // The view is stored in mMsgView before it is added, so mode and event handlers can reach
        // it later. It is placed at the level configured for "message".
        mLiveRoomProvider.addView(ChatMessageBackTriDriver.this, mMsgView, mPluginConfData.getViewLevel("message"),
                new LiveViewRegion("chat_message"));
        return mMsgView;
    }

    @Override
    protected boolean showHistoryMsg() {
        // History is on only when mCurrentMode is exactly "1". A null mode gives false.
        if ("1".equals(mCurrentMode)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onModeChange(String oldMode) {
        // After the parent handles the change, the visibility decision reads mCurrentMode, not the
        // oldMode argument.
        super.onModeChange(oldMode);
        // Skipped while no view exists yet.
        if (null != mMsgView) {
            if ("1".equals(mCurrentMode)) {
                mMsgView.showMsgList(true);
            } else {
                mMsgView.showMsgList(false);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("chat_message_provider", this);
    }

    @Override
    public void onChanged(PluginEventData data) {
        // The parent handles the event first. Operations other than the two below fall through
        // unchanged.
        super.onChanged(data);
        String operation = data.getOperation();
        switch (operation) {
            case "chat_filter_msg":
                // The new filter type is applied together with a freshly read group id, so the
                // filter always uses the current pk id.
                int group = data.getInt("chat_filter_msg");
                if (mMsgView != null) {
                    mMsgView.setFilterType(group);
                    mMsgView.setGroupId(getGroupId());
                }
                break;
            case "chat_show_unknown":
                if (mMsgView != null) {
                    mMsgView.showUnknown(data.getBoolean("chat_show_unknown"));
                }
                break;
        }
    }

    /**
     * Returns the pk id of the group share data as a string, for example pk id 42 gives "42", or
     * null when no group share data exists.
     */
    public String getGroupId() {
        if (mLiveRoomProvider.getDataStorage().getGroupClassShareData() != null) {
            return String.valueOf(mLiveRoomProvider.getDataStorage().getGroupClassShareData().getPkId());
        } else {
            return null;
        }
    }
}
