/*
 * Drives the playback chat area of the 1-on-6 room. It picks and attaches a message view based on
 * pad mode, the current mode string and the skin type, and switches between the message list and a
 * pad input view. initView writes the ispad flag that showHistoryMsg, onModeChange and onChanged
 * all read. On pad, every mode change reruns initView, which first detaches the old pad input view
 * and then either adds a new one (mode "1") or shows or creates the message view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.BaseLiveBackMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessage1v6PadInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessageMsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessagePsView;

/**
 * 播放端1对6聊天交互
 */
public class ChatMessageBack1v6Driver extends BaseChatMessageBackDriver {
    /**
     * Written only by the "show_history_msg" event on pad, and read only in that same handler to
     * decide whether the pad input view goes away.
     */
    private boolean needShowHistoryMsg;//进入教室是否需要默认显示历史消息
    private LiveBackMessage1v6PadInputView message1v6PadInputView;

    public ChatMessageBack1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);

    }

    /**
     * Set only inside initView, so it stays false until initView first runs; until then the other
     * methods take their non-pad paths.
     */
    private boolean ispad;

    @Override
    protected BaseLiveBackMessageView initView() {
        ispad = mLiveRoomProvider.getDataStorage().getRoomData().isPadMode();
        // Detaching first keeps repeated initView calls from onModeChange from stacking pad input
        // views in the room.
        if (message1v6PadInputView != null) {
            mLiveRoomProvider.removeView(message1v6PadInputView);
        }
        if (ispad) {
            // In pad mode "1" the message view is only hidden, not removed, so a later mode switch
            // can make it visible again; the return value is null if no message view was built
            // yet.
            if ("1".equals(mCurrentMode)) {
                if (mMsgView != null) {
                    mMsgView.setVisibility(View.GONE);
                }
                add1v6PadView();
            } else {
                // An existing message view is reused on pad, so switching modes back and forth
                // does not add it twice.
                if (mMsgView != null) {
                    mMsgView.setVisibility(View.VISIBLE);
                    return mMsgView;
                } else {
                    // A skinType of 1 selects the Ps view and any other value selects the Ms view;
                    // the new view goes into the "chat_message" region.
                    if (skinType == 1) {
                        mMsgView = new LiveBackMessagePsView(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider);
                    } else {
                        mMsgView = new LiveBackMessageMsView(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider);
                    }
                    mLiveRoomProvider.addView(ChatMessageBack1v6Driver.this,
                            mMsgView, mPluginConfData.getViewLevel("message"),
                            new LiveViewRegion("chat_message"));
                }
            }
        } else {
            // Off pad, a fresh message view is built and added on every call.
            if (skinType == 1) {
                mMsgView = new LiveBackMessagePsView(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider);
            } else {
                mMsgView = new LiveBackMessageMsView(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider);
            }
            mLiveRoomProvider.addView(ChatMessageBack1v6Driver.this,
                    mMsgView, mPluginConfData.getViewLevel("message"),
                    new LiveViewRegion("chat_message"));
        }
        return mMsgView;
    }

    private void add1v6PadView() {
        message1v6PadInputView = new LiveBackMessage1v6PadInputView(mLiveRoomProvider.getWeakRefContext().get());
        mLiveRoomProvider.addView(ChatMessageBack1v6Driver.this,
                message1v6PadInputView, mPluginConfData.getViewLevel("message_pad"),
                new LiveViewRegion("student_header"));
    }

    /**
     * On pad, history is never shown by default; otherwise only mode "1" shows it, so "1" gives
     * true and "2" gives false.
     */
    @Override
    protected boolean showHistoryMsg() {
        if (ispad) {
            return false;
        }
        return "1".equals(mCurrentMode);
    }

    @Override
    public void onModeChange(String mode) {
        super.onModeChange(mode);
        // Only pad rebuilds its views on a mode change; off pad, the view built earlier stays in
        // place.
        if (ispad) {
            initView();
        }
        // The message list is shown only in mode "1" and hidden in every other mode.
        if (mMsgView != null) {
            if ("1".equals(mCurrentMode)) {
                mMsgView.showMsgList(true);
            } else {
                mMsgView.showMsgList(false);
            }
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        super.onChanged(pluginEventData);
        String operation = pluginEventData.getOperation();

        switch (operation) {
            case "show_history_msg":
                // Outside pad mode the event is ignored and the flag keeps its old value.
                if (!ispad) {
                    return;
                }
                needShowHistoryMsg = pluginEventData.getBoolean("show_history_msg");
                if (mLiveRoomProvider == null) {
                    return;
                }
                // The pad input view is removed only when history is requested; the removal is
                // posted to LiveMainHandler instead of running directly on the event's thread.
                if (message1v6PadInputView != null && needShowHistoryMsg) {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLiveRoomProvider.removeView(message1v6PadInputView);
                        }
                    });
                }
                break;
            default:
        }
    }
}
