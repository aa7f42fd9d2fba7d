/*
 * Runs chat during 1-on-6 playback by tying the player clock, plugin events and the three
 * business-logic objects together. The constructor registers for four event channels and the
 * player time callback, which onDestroy undoes. onPlaying turns the player position into seconds
 * in lastPos and feeds it to the chat and IRC logic; these call back into onShowMsg and
 * onRemoveOverMsg, which pass messages on to the 1v6 logic for display. Outgoing messages from the
 * 1v6 logic come back through sendMessageToChat, which stamps them with lastPos and the streak
 * count. A per-plan flag saved in shared data keeps the chat open or closed across visits, shown
 * as an overlay off pad or as a state change on pad.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBack1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackChatBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackIrcBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IPlaybackMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageBackMsCloseChatView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageBackMsTutorView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatMessageBackChat1v6Driver extends ChatMessage1v6Driver implements IPlaybackMessageAction, PlayerTimeCallBack {
    //播放器当前播放时间，单位s
    private long lastPos;
    private ChatMessageBackChatBll mChatMessageBackChatBll;
    private ChatMessageBackIrcBll mChatMessageBackIrcBll;
    protected ChatMessageBackMsCloseChatView mChatMessageClosePager;
    /**
     * Read from the module config; only the value 1 turns on the saved open/closed chat state and
     * the close-chat button in the media controller.
     */
    private int playBackTalk;
    /**
     * Latest streak count from the achievement events, sent as "evenexc" with each outgoing
     * message.
     */
    private int mContinueRights = 0;
    private ChatMessageBackMsTutorView mChatMessageBackPager;
    /**
     * 是否是主视频
     */
    private boolean isMainClass = true;
    /**
     * Fixed at construction, unlike the room's pad flag, which initChatBll reads again.
     */
    protected final boolean mIsPad;
    private ChatMessageBack1v6Bll mChatMessageBack1v6Bll;


    /**
     * The chat and IRC logic must exist before initModuleData and checkVideoMode run, because the
     * first playback callbacks feed positions into them.
     */
    public ChatMessageBackChat1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        mIsPad = mLiveRoomProvider.getDataStorage().getRoomData().isPadMode();
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "media_player", this);
        PluginEventBus.register(this, "full_mode_change", this);
        PluginEventBus.register(this, "chat_message", this);
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
        mChatMessageBackChatBll = new ChatMessageBackChatBll(mLiveRoomProvider);
        mChatMessageBackChatBll.setPlaybackMessageAction(this);
        mChatMessageBackIrcBll = new ChatMessageBackIrcBll(mLiveRoomProvider);
        mChatMessageBackIrcBll.setPlaybackMessageAction(this);
        initModuleData();
        checkVideoMode(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode());
    }

    @Override
    void initChatBll() {
        // One instance is stored both as the shared mMessageBll and as the typed field; its
        // outgoing messages go through the SendMsg callback to sendMessageToChat with the same
        // three arguments in order.
        mMessageBll = mChatMessageBack1v6Bll = new ChatMessageBack1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, ChatMessageBackChat1v6Driver.this);
        InitTypeEntity initTypeEntity = new InitTypeEntity();
        initTypeEntity.setMode(mCurrentMode);
        initTypeEntity.setPad(mLiveRoomProvider.getDataStorage().getRoomData().isPadMode());
        initTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mChatMessageBack1v6Bll.initData(initTypeEntity);
        mChatMessageBack1v6Bll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mChatMessageBack1v6Bll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        mChatMessageBack1v6Bll.setSendMsg(new SendMsg() {
            @Override
            public void sendMessage(String msg, String source, Map<String, String> customerArgs) {
                sendMessageToChat(msg, source, customerArgs);
            }
        });

        // Views are built last, after mode, pad, skin and id data are in place.
        mChatMessageBack1v6Bll.initView();
    }

    private void initModuleData() {
        // With no module config, playBackTalk stays 0 and none of the saved chat state is applied.
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        //系统关闭聊天
        playBackTalk = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "playBackTalk");
        if (playBackTalk == 1) {
            // The saved state is true when open; a closed chat means a state change on pad and an
            // overlay elsewhere, and the media controller is told either way.
            boolean open = getPlanChatState();
            if (!open) {
                if (mIsPad) {
                    if (mChatMessageBack1v6Bll != null) {
                        mChatMessageBack1v6Bll.changeChatState(false);
                    }
                } else {
                    addCloseChatView();
                }
            }
            MediaControllerEventBridge.closeChatState(ChatMessageBackChat1v6Driver.class, open, 0);
        }
    }

    /**
     * Every call returns true, even when building the JSON fails; the failure is logged with an
     * empty map, and the teacher hook still runs.
     */
    private boolean sendMessageToChat(String method, String message, Map<String, String> result) {
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.sendLiveMsg(method, message, result, lastPos);
        }
        try {
            JSONObject jsonObject = buildJSONObject(method, message, result);
            // The message carries lastPos in seconds as "id" and the current streak, so a message
            // sent at 65 s with a streak of 3 gets id 65 and evenexc 3.
            jsonObject.put("id", lastPos);
            jsonObject.put("evenexc", mContinueRights);
            jsonObject = addLightsInfo(jsonObject);
            // The message is added under the student's IRC id and also sent as a string through
            // the message bridge under ChatMessageDriver.
            addMessage(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId(), 0, jsonObject);
            MessageActionBridge.sendMessage(ChatMessageDriver.class, jsonObject.toString());
        } catch (Exception e) {
            mLiveRoomProvider.getDLLogger().log2HuatuoException("livevideo_livebll_sendMessage", new HashMap<String, String>(), e);
        }
        sendMessageToTeacher(method, message, result);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.onDestroy();
        }
        // Unregisters the same four channels and the player callback that the constructor
        // registered.
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("media_player", this);
        PluginEventBus.unregister("full_mode_change", this);
        PluginEventBus.unregister("chat_message", this);
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
    }

    @Override
    public void onSeiCurrent(long position) {

    }

    /**
     * 向老师发消息
     *
     * @param alert
     */
    public void sendMessageToTeacher(String action, String alert, Map<String, String> result) {

    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        super.onChanged(pluginEventData);
        String operation = pluginEventData.getOperation();
        switch (operation) {
            case "media_control_close_chat_click":
                // The flag is saved as the open state that getPlanChatState reads: true removes
                // the overlay and false adds it.
                boolean close = pluginEventData.getBoolean("media_control_close_chat_click");
                savePlanChatState(close);
                if (mIsPad) {
                    if (mChatMessageBack1v6Bll != null) {
                        mChatMessageBack1v6Bll.changeChatState(close);
                    }
                } else {
                    if (close) {
                        removeCloseChatView();
                    } else {
                        addCloseChatView();
                    }
                }
                break;
            case "player_change_mode":
                String mode = pluginEventData.getString("player_mode");
                // Main/tutor detection runs on every event, but onModeChange and the mCurrentMode
                // update happen only when the mode string actually changes.
                checkVideoMode(mode);
                if (!mCurrentMode.equals(mode)) {//不能连续判断某个值相等，所以这里记录
                    mCurrentMode = mode;
                    onModeChange(mode);
                }
                break;
            case "chat_notice_status":
                //禁言状态模拟在平板上展示回看全员禁言
                if (!mIsPad) {
                    return;
                }
                // A missing value counts as 0, which opens the chat; any other value closes it, on
                // pad only.
                int close_global = pluginEventData.optInt("chat_notice_status", 0);
                if (mChatMessageBack1v6Bll != null) {
                    mChatMessageBack1v6Bll.changeChatState(close_global == 0 ? true : false);
                }
                break;
            case "achieve_update": {
                //无人教室奖杯更新
                int contiRights = pluginEventData.getInt("contiRights");
                // Both achievement events overwrite the same streak count, so whichever arrives
                // last sets the "evenexc" of later messages.
                mContinueRights = contiRights;
                if (mChatMessageBackChatBll != null) {
                    mChatMessageBackChatBll.setContinueRights(contiRights);
                }
            }
            break;
            case "achieve_data": {
                //无人教室获得奖杯
                int rightLabel = pluginEventData.getInt("achieve_rightLabel");
                //连续连对
                mContinueRights = rightLabel;
                if (mChatMessageBackChatBll != null) {
                    mChatMessageBackChatBll.setContinueRights(rightLabel);
                }
            }
            break;
            //全屏状态下不展示老师的示例消息
            case "video_full":
                // Refreshes the list so entries can be redrawn for the new full-screen state.
                if (mChatMessageBack1v6Bll != null) {
                    mChatMessageBack1v6Bll.notifyAdapter();
                }
                break;
            case "chat_question_status": {
                int chat_question_status = pluginEventData.getInt("chat_question_status");
                // While this is true, onPlaying stops updating lastPos and the chat and IRC logic.
                mDisableChat = chat_question_status == 1;//禁言状态，防止拉复制内容
            }
            break;
            default:
                break;
        }
    }

    /**
     * 禁言状态，防止拉复制内容
     */
    private boolean mDisableChat;

    /**
     * Called back by the chat and IRC logic, which received this object through
     * setPlaybackMessageAction.
     */
    @Override
    public void onShowMsg(LiveBackMessageEntity item) {
        if (mChatMessageBack1v6Bll != null) {
            mChatMessageBack1v6Bll.addMsg(item);
        }
    }

    @Override
    public void onRemoveOverMsg(long position) {
        if (mChatMessageBack1v6Bll != null) {
            mChatMessageBack1v6Bll.removeOverMsg(position);
        }
    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        if (mDisableChat) {
            return;
        }
        if (!isMainClass) {
            //非主视频不播放消息
            return;
        }
        // Integer division cuts off the milliseconds, so 65 432 becomes 65; both chat sources get
        // the same second.
        lastPos = (currentPosition / 1000);
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.onPositionChanged(lastPos);
        }
        if (mChatMessageBackIrcBll != null) {
            mChatMessageBackIrcBll.onPositionChanged(lastPos);
        }
    }

    public void checkVideoMode(String mode) {
        // An empty mode leaves isMainClass as it was, so the last known video kind stays in
        // effect.
        if (XesStringUtils.isEmpty(mode)) {
            return;
        }
        // Only "1" counts as the main video; any other mode shows the tutor view and stops message
        // playback in onPlaying.
        isMainClass = mode.equals("1");
        if (isMainClass) {
            removeTutorChatView();
        } else {
            addTutorChatView();
        }
        // When playBackTalk is on, the close-chat button is shown only for the main video.
        if (playBackTalk == 1) {
            MediaControllerEventBridge.closeChatVisible(ChatMessageBackChat1v6Driver.class, isMainClass, 0);
        }
    }

    private void addCloseChatView() {
        if (mLiveRoomProvider == null) {
            return;
        }
        Context context = mLiveRoomProvider.getWeakRefContext().get();//利用弱引用获得Context
        if (context == null) {
            return;
        }
        // Removing first nulls the field, so each add builds a fresh overlay and never places a
        // second copy.
        removeCloseChatView();
        initChatMessageClosePager(context);
        mLiveRoomProvider.addView(ChatMessageBackChat1v6Driver.this,
                mChatMessageClosePager, mPluginConfData.getViewLevel("close_chat_view"),
                new LiveViewRegion("chat_message"));
    }

    /**
     * The view is created only when the field is null, but its background is refreshed on every
     * call whenever data storage is present.
     */
    protected void initChatMessageClosePager(Context context) {
        if (mChatMessageClosePager == null) {
            mChatMessageClosePager = new ChatMessageBackMsCloseChatView(context);
            mChatMessageClosePager.setGapMarginHeight(getPkHeight());
        }
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
            mChatMessageClosePager.changeBg(mLiveRoomProvider.getDataStorage());
        }
    }

    private void removeCloseChatView() {
        if (mChatMessageClosePager != null) {
            mLiveRoomProvider.removeView(mChatMessageClosePager);
        }
        mChatMessageClosePager = null;
    }

    private void addTutorChatView() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        if (context == null) {
            return;
        }
        if (mChatMessageBackPager == null) {
            mChatMessageBackPager = new ChatMessageBackMsTutorView(context);
            mChatMessageBackPager.setGapMarginHeight(getPkHeight());
        } else if (mChatMessageBackPager.getParent() != null) {
            mLiveRoomProvider.removeView(mChatMessageBackPager);
        }
        mLiveRoomProvider.addView(ChatMessageBackChat1v6Driver.this,
                mChatMessageBackPager, mPluginConfData.getViewLevel("tutor_chat_view"),
                new LiveViewRegion("chat_message"));
    }

    private void removeTutorChatView() {
        if (mChatMessageBackPager != null) {
            mLiveRoomProvider.removeView(mChatMessageBackPager);
        }
        // Nulling the field means the next addTutorChatView builds a new view with the current PK
        // height.
        mChatMessageBackPager = null;
    }

    private boolean getPlanChatState() {
        // The key is per plan, and a missing entry defaults to true, so chat starts open.
        String index = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        boolean isOpen = ShareDataManager.getInstance().getBoolean(index, true, 1);
        return isOpen;
    }

    /**
     * Uses the same per-plan key as getPlanChatState, so a saved choice is applied the next time
     * this plan opens.
     */
    private void savePlanChatState(boolean isOpen) {
        String index = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        ShareDataManager.getInstance().put(index, isOpen, 1);
    }

    protected int getPkHeight() {
        // Returns 0 until initChatBll has created the 1v6 logic, so views built earlier get no gap
        // margin.
        if (mChatMessageBack1v6Bll != null) {
            return mChatMessageBack1v6Bll.getPkHeight();
        } else {
            return 0;
        }
    }

    /**
     * Empty hook; player_change_mode calls it only after mCurrentMode has taken the new value.
     */
    protected void onModeChange(String mode) {

    }
}
