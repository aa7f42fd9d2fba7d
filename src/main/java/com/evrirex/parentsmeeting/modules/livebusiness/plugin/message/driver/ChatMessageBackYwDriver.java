/*
 * Playback chat driver that forwards player position to ChatMessageBackYwBll and manages a
 * close-chat overlay view. The overlay is driven by module "2048" config, the stored per-plan chat
 * state and class mode. initModule runs at construction and on every "player_change_mode" event
 * from the "media_player" bus. Clicking close chat stores the new state and adds or removes the
 * overlay. The stored state and the overlay visibility are then broadcast to the media controller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackYwBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageBackMsCloseChatView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONObject;

/**
 * 个人直播回放
 */
public class ChatMessageBackYwDriver extends ChatMessageRecordDriver {
    /**
     * Current close-chat overlay; null whenever it is not attached.
     */
    private ChatMessageBackMsCloseChatView mChatMessageClosePager;
    private ChatMessageBackYwBll mChatMessageBackYwBll;

    public ChatMessageBackYwDriver(ILiveRoomProvider mLiveRoomProvider, Bundle pluginRootArguments) {
        super(mLiveRoomProvider, pluginRootArguments);
        // The bll is linked to the record bll from the parent before any position updates can
        // reach it.
        mChatMessageBackYwBll = new ChatMessageBackYwBll(mLiveRoomProvider);
        mChatMessageBackYwBll.setChatMessageRecordBll(chatMessageRecordDanmuBll);
        PluginEventBus.register(this, "media_player", this);
        // This must come after the bll and bus setup, because initModule may add the overlay
        // immediately.
        initModule();
    }

    @Override
    protected int getPattern() {
        return 13;
    }

    @Override
    public void onPositionChanged(long position) {
        // The parent sees the position first, then the bll gets the same position. A null bll is
        // skipped.
        super.onPositionChanged(position);
        if(mChatMessageBackYwBll!=null){
            mChatMessageBackYwBll.onPositionChanged(position);
        }

    }

    @Override
    public void onChanged(PluginEventData data) {
        super.onChanged(data);
        String operation = data.getOperation();
        switch (operation) {
            case "player_change_mode":
                // Without a provider, mode changes are ignored rather than reinitializing.
                if (mLiveRoomProvider == null) {
                    return;
                }
                initModule();
                break;
            case "media_control_close_chat_click":
                // true means chat is open, so the overlay is removed. false means chat is closed,
                // so the overlay is added. Either way the value is stored first.
                boolean planChatState = data.getBoolean("media_control_close_chat_click");
                savePlanChatState(planChatState);
                if (planChatState) {
                    removeCloseChatView();
                } else {
                    addCloseChatView();
                }
                break;

        }
    }

    @Override
    public void initModule() {
        super.initModule();
        // Everything below depends on the module "2048" JSON. An empty or null string leaves the
        // overlay as it is.
        String playBack2048StartModule = mLiveRoomProvider.getModule("2048");
        if (TextUtils.isEmpty(playBack2048StartModule)) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(playBack2048StartModule);
            // A missing playBackTalk counts as 0, which skips overlay handling entirely.
            int playBackTalk = jsonObject.optInt("playBackTalk", 0);
            if (playBackTalk == 1) {
                boolean planChatState = getPlanChatState();
                boolean isInClassMode = LiveBussUtil.isInClassMode(mLiveRoomProvider);
                // The overlay is shown only for closed chat in class mode. For example, a stored
                // false in class mode adds it, while a stored true or being out of class mode
                // removes it.
                if (!planChatState && isInClassMode) {
                    addCloseChatView();
                }else{
                    removeCloseChatView();
                }
                MediaControllerEventBridge.closeChatState(ChatMessageBackChat1v6Driver.class, planChatState, 0);
                MediaControllerEventBridge.closeChatVisible(ChatMessageBackChat1v6Driver.class, isInClassMode, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savePlanChatState(boolean isOpen) {
        if (mLiveRoomProvider == null || mLiveRoomProvider.getDataStorage() == null) {
            return;
        }
        // The key is per plan, for example plan id 7 gives "closeChat7". Without a provider or
        // storage nothing is saved.
        String key = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        ShareDataManager.getInstance().put(key, isOpen, 1);
    }

    private boolean getPlanChatState() {
        String key = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // Defaults to true, so chat counts as open until the user closes it for this plan.
        return ShareDataManager.getInstance().getBoolean(key, true, 1);
    }

    private void addCloseChatView() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        if (context == null) {
            return;
        }
        // Removing first keeps at most one overlay attached. Because removal nulls the field, the
        // next line builds a fresh view.
        removeCloseChatView();
        initChatMessageClosePager(context);
        mLiveRoomProvider.addView(ChatMessageBackYwDriver.this, mChatMessageClosePager, mPluginConfData.getViewLevel("close_chat_view"),
                new LiveViewRegion("chat_message"));
    }

    protected void initChatMessageClosePager(Context context) {
        // Creation happens only when the field is null. Its margin and background are set once, at
        // creation.
        if (mChatMessageClosePager == null) {
            mChatMessageClosePager = new ChatMessageBackMsCloseChatView(context);
            mChatMessageClosePager.setGapMarginHeight(getPkHeight());
            if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
                mChatMessageClosePager.changeBg(mLiveRoomProvider.getDataStorage());
            }
        }
    }

    protected int getPkHeight() {
        // Falls back to 0 when the record bll is absent.
        return null != chatMessageRecordDanmuBll ? chatMessageRecordDanmuBll.getPkHeight() : 0;
    }


    private void removeCloseChatView() {
        if (mChatMessageClosePager != null) {
            mLiveRoomProvider.removeView(mChatMessageClosePager);
        }
        // Cleared even when nothing was attached, so the next add always builds a new view.
        mChatMessageClosePager = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This balances the "media_player" registration made in the constructor.
        PluginEventBus.unregister("media_player", this);
    }
}
