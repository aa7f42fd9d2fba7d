/*
 * Drives playback chat in the half-screen layout. Like the main/tutor driver, it subscribes to
 * control-bar and player events and player ticks, and owns a chat Bll and an IRC Bll that report
 * messages back through onShowMsg and onRemoveOverMsg. Typed messages go through sendMessageToChat
 * with the last position, and the visible side is a record Bll built in initChatBll with the
 * pattern from getPattern. Whether chat is available follows the in-class mode check, which is
 * reported to the control bar on setup and on each player mode change. The close-chat choice is
 * saved per plan and applied by closing or reopening the record Bll's message area.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackChatBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackIrcBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageRecordBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IPlaybackMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 回放 半屏聊天消息驱动
 */
public class ChatMessageBackHalfChatDriver extends ChatMessageDriver implements IPlaybackMessageAction, PlayerTimeCallBack {
    /**
     * Continuous-rights value from the achievement events, forwarded to the chat Bll and written
     * into each sent message as "evenexc".
     */
    private int mContinueRights = 0;
    private ChatMessageRecordBll mChatMessageRecordBll;
    private ChatMessageBackChatBll mChatMessageBackChatBll;
    private ChatMessageBackIrcBll mChatMessageBackIrcBll;
    //回放聊天开关配置
    private int playBackTalk;
    /**
     * Last playback position in seconds, used as the position and "id" of sent messages.
     */
    private long lastPos;

    public ChatMessageBackHalfChatDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "media_player", this);
        //注册播放器事件
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);

        mChatMessageBackChatBll = new ChatMessageBackChatBll(liveRoomProvider);
        mChatMessageBackChatBll.setPlaybackMessageAction(this);

        mChatMessageBackIrcBll = new ChatMessageBackIrcBll(liveRoomProvider);
        mChatMessageBackIrcBll.setPlaybackMessageAction(this);
        // initModuleData runs here and again on every "player_change_mode" event.
        initModuleData();
    }

    /**
     * 初始化数据
     */
    private void initModuleData() {
        // Evaluated on every call, so a mode change can switch the chat button on or off.
        boolean isOpen = LiveBussUtil.isInClassMode(mLiveRoomProvider);
        // The chat button state is sent before the config check, so it is reported even without
        // module config or outside class mode.
        notifyChatInfo(isOpen);
        if (XesStringUtils.isEmpty(mInitModuleJsonStr) || !isOpen) {
            return;
        }
        playBackTalk = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr,"playBackTalk");
        //是否开启了回放聊天配置
        if (playBackTalk == 1) {
            // Defaults to open when nothing has been saved for this plan.
            boolean toOpen = getPlanChatState();
            //聊天已关闭时关闭消息区
            if (!toOpen && mChatMessageRecordBll != null) {
                // Closes the message area when the saved choice for this plan is closed; the step
                // is skipped if the record Bll has not been created yet.
                mChatMessageRecordBll.closeChatMessage(true,true);
            }
            // Unlike the main/tutor driver, the close button is always reported visible here once
            // playBackTalk is 1.
            MediaControllerEventBridge.closeChatVisible(ChatMessageBackHalfChatDriver.class, true, 1);
            MediaControllerEventBridge.closeChatState(ChatMessageBackHalfChatDriver.class, toOpen, 1);
        }
    }

    /**
     * 发送消息给聊天服务器
     *
     * @param messageStr
     * @param stuCouId
     * @param extra
     * @return
     */
    private boolean sendMessageToChat(String messageStr, String stuCouId, Map<String, String> extra) {
        if (mChatMessageBackChatBll != null) {
            // The server send comes first and outside the try, so a failure while building or
            // echoing the JSON is only logged.
            mChatMessageBackChatBll.sendLiveMsg(messageStr, stuCouId, extra, lastPos);
        }
        try {
            JSONObject msgJson = buildJSONObject(messageStr, stuCouId, extra);
            // Example: lastPos 65 and mContinueRights 3 give "id" 65 and "evenexc" 3 in the echoed
            // JSON.
            msgJson.put("id", lastPos);
            msgJson.put("evenexc", mContinueRights);
            msgJson = addLightsInfo(msgJson);

            // Echoes the message locally under the student's own IRC id, then rebroadcasts the
            // same JSON to other plugins.
            addMessage(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId(), 0, msgJson);
            MessageActionBridge.sendMessage(ChatMessageDriver.class, msgJson.toString());
        } catch (Exception e2) {
            mLiveRoomProvider.getDLLogger().log2HuatuoException("livevideo_livebll_sendMessage", new HashMap<>(), e2);
        }
        //发送给老师
        sendMessageToTeacher(messageStr, stuCouId, extra);
        return true;
    }

    public void sendMessageToTeacher(String messageStr, String stuCouId, Map<String, String> extra) {
    }

    @Override
    public void onSeiCurrent(long sd) {
    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        // Unlike the main/tutor driver, every tick updates the position; 65400 becomes 65 by
        // integer division.
        lastPos = currentPosition / 1000;
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.onPositionChanged(lastPos);
        }
        if (mChatMessageBackIrcBll != null) {
            mChatMessageBackIrcBll.onPositionChanged(lastPos);
        }
    }

    @Override
    void initChatBll() {
        // The record Bll goes into both the base-class field and the typed field, and gets this
        // driver twice plus the value of getPattern, which subclasses can override.
        mMessageBll = mChatMessageRecordBll = new ChatMessageRecordBll(mLiveRoomProvider.getWeakRefContext().get(),
                mLiveRoomProvider, this, this, getPattern());
        InitTypeEntity initTypeEntity = new InitTypeEntity();
        initTypeEntity.setMode(mCurrentMode);
        initTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mChatMessageRecordBll.initData(initTypeEntity);

        mChatMessageRecordBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mChatMessageRecordBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        mChatMessageRecordBll.setDataStorage(mLiveRoomProvider.getDataStorage());
        // Text sent from the view is routed to sendMessageToChat, which attaches the current
        // position and the continuous-rights value.
        mChatMessageRecordBll.setSendMsg(new SendMsg() {
            @Override
            public void sendMessage(String messageStr, String stuCouId, Map<String, String> extra) {
                sendMessageToChat(messageStr, stuCouId, extra);
            }
        });
        mChatMessageRecordBll.initView();
    }

    /**
     * 展示消息
     *
     * @param msg
     */
    @Override
    public void onShowMsg(LiveBackMessageEntity msg) {
        if (mChatMessageRecordBll != null) {
            mChatMessageRecordBll.addMsg(msg);
        }
    }

    /**
     * 移除消息
     *
     * @param time
     */
    @Override
    public void onRemoveOverMsg(long time) {
        if (mChatMessageRecordBll != null) {
            mChatMessageRecordBll.removeOverMsg(time);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.onDestroy();
        }
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("media_player", this);
        // Removes the two bus keys and the player time callback registered in the constructor.
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
    }

    @Override
    public void onChanged(PluginEventData data) {
        super.onChanged(data);
        String operation = data.getOperation();
        switch (operation) {
            case "achieve_data":
                mContinueRights = data.getInt("achieve_rightLabel");
                if (mChatMessageBackChatBll != null) {
                    mChatMessageBackChatBll.setContinueRights(mContinueRights);
                }
                break;
            case "player_change_mode":
                if (mLiveRoomProvider == null) {
                    break;
                }
                // Rerunning initModuleData re-evaluates class mode and re-sends the chat button,
                // close-button visibility and saved state.
                initModuleData();
                break;
            case "achieve_update":
                mContinueRights = data.getInt("contiRights");
                if (mChatMessageBackChatBll != null) {
                    mChatMessageBackChatBll.setContinueRights(mContinueRights);
                }
                break;
            case "media_control_close_chat_click":
                boolean isOpen = data.getBoolean("media_control_close_chat_click");
                // The choice is saved first, so initModuleData restores it on the next mode change
                // or visit.
                savePlanChatState(isOpen);

                // Opening passes false and closing passes true as the first argument.
                boolean close = !isOpen;
                mChatMessageRecordBll.closeChatMessage(close,true);
                break;
            default:
                break;
        }
    }

    /**
     * 通知互动模式功能变化
     *
     * @param isOpen
     */
    private void notifyChatInfo(boolean isOpen) {
        // Published on the "media_control_bar" channel, the same channel this driver subscribes
        // to.
        PluginEventData chatPluginEventData = PluginEventData.obtainData(ChatMessageBackHalfChatDriver.class, "media_control_chat_button");
        chatPluginEventData.putBoolean("media_control_chat_button_is_open", isOpen);
        PluginEventBus.onEvent("media_control_bar", chatPluginEventData);
    }

    /**
     * 保存本场次聊天是否开启
     *
     * @param isOpen
     */
    private void savePlanChatState(boolean isOpen) {
        String id = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        ShareDataManager.getInstance().put(id, isOpen, 1);
    }

    /**
     * 获取本场次聊天是否开启
     *
     * @return
     */
    private boolean getPlanChatState() {
        // Reads the same key that savePlanChatState writes, defaulting to open.
        String id = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        return ShareDataManager.getInstance().getBoolean(id, true, 1);
    }


    protected int getPattern() {
        // Fixed value handed to the record Bll in initChatBll; subclasses can override it.
        return 6;
    }
}
