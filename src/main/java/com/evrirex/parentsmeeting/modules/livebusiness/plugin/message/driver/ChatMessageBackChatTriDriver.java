/*
 * Drives the playback chat area for a session that switches between a main-class mode and a tutor
 * mode. The constructor subscribes to control-bar and player events and to player time ticks, and
 * creates a chat Bll and an IRC Bll that report back through onShowMsg and onRemoveOverMsg. It
 * then reads the module config and applies the room's initial video mode. Each tick stores the
 * position in seconds and pushes it to both Blls, and text typed in the view goes through
 * sendMessageToChat, which sends it with that stored position and echoes it locally. A closed-chat
 * overlay and a tutor chat view are swapped in and out as the mode and the close-chat button
 * change, and the open or closed choice is saved per plan.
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackChatBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackIrcBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackTriBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IPlaybackMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageBackMsCloseChatView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageBackMsTutorView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 回放 聊天消息驱动（主课/辅课）
 */
public class ChatMessageBackChatTriDriver extends ChatMessageDriver implements IPlaybackMessageAction, PlayerTimeCallBack {
    /**
     * Continuous-rights value taken from the achievement events; it is forwarded to the chat Bll
     * and written into each sent message as "evenexc".
     */
    private int mContinueRights = 0;
    private ChatMessageBackTriBll mChatMessageBackTriBll;
    private ChatMessageBackChatBll mChatMessageBackChatBll;
    private ChatMessageBackIrcBll mChatMessageBackIrcBll;
    /**
     * 是否主课
     */
    private boolean isMainClass = true;
    /**
     * Tutor-mode chat view, attached only while the mode is not main class; removeTutorChatView
     * clears it.
     */
    private ChatMessageBackMsTutorView mChatMessageBackPager;
    /**
     * 聊天关闭遮罩页
     */
    protected ChatMessageBackMsCloseChatView mChatMessageClosePager;
    /**
     * 回放聊天开关配置
     */
    private int playBackTalk;
    /**
     * 测验状态(IRC通知测验，禁用聊天)
     */
    private boolean mDisableChat;
    /**
     * Last playback position in seconds, updated by onPlaying; sent messages use it as their
     * position and as their "id".
     */
    private long lastPos;

    public ChatMessageBackChatTriDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // These two bus registrations and the player time callback below are undone in onDestroy.
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "media_player", this);
        //注册播放器事件
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);

        mChatMessageBackChatBll = new ChatMessageBackChatBll(liveRoomProvider);
        mChatMessageBackChatBll.setPlaybackMessageAction(this);

        mChatMessageBackIrcBll = new ChatMessageBackIrcBll(liveRoomProvider);
        mChatMessageBackIrcBll.setPlaybackMessageAction(this);

        // initModuleData runs before checkVideoMode so that playBackTalk is already set when
        // checkVideoMode decides whether to report the close button's visibility.
        initModuleData();
        //初始视频模式
        checkVideoMode(liveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode());
    }

    @Override
    void initChatBll() {
        // The Bll goes into both the base-class field and the typed field, so base-class code and
        // this driver's own calls reach the same instance.
        mMessageBll = mChatMessageBackTriBll = new ChatMessageBackTriBll(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, this);
        //1.初始化Bll
        InitTypeEntity initTypeEntity = new InitTypeEntity();
        initTypeEntity.setMode(mCurrentMode);
        initTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        // initData receives the mode and skin type before initView builds the views.
        mChatMessageBackTriBll.initData(initTypeEntity);
        mChatMessageBackTriBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mChatMessageBackTriBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        //2.发送消息回调
        mChatMessageBackTriBll.setSendMsg(new SendMsg() {
            @Override
            public void sendMessage(String messageStr, String stuCouId, Map<String, String> extra) {
                sendMessageToChat(messageStr, stuCouId, extra);
            }
        });
        //3.初始化View
        mChatMessageBackTriBll.initView();
    }

    /**
     * 初始化数据
     */
    private void initModuleData() {
        // With no module config, playBackTalk stays 0, so no close overlay is added and no
        // close-button state or visibility event is sent.
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        playBackTalk = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr,"playBackTalk");
        //是否开启了回放聊天配置
        if (playBackTalk == 1) {
            // The saved value is kept per plan and defaults to open, so a plan with no stored
            // choice starts with chat visible.
            boolean isOpen = getPlanChatState();
            //聊天已关闭时展示关闭遮罩
            if (!isOpen) {
                addCloseChatView();
            }
            MediaControllerEventBridge.closeChatState(ChatMessageBackChatTriDriver.class, isOpen, 0);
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
        // The server send happens first and outside the try, so a failure while building or
        // echoing the JSON is only logged and does not undo the send.
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.sendLiveMsg(messageStr, stuCouId, extra, lastPos);
        }
        try {
            JSONObject msgJson = buildJSONObject(messageStr, stuCouId, extra);
            // Example: with lastPos 65 and mContinueRights 3, the echoed JSON gets "id" 65 and
            // "evenexc" 3 before the light info is added.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.onDestroy();
        }
        // Removes the same two bus keys and the player time callback that the constructor
        // registered, so events stop reaching a destroyed driver.
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("media_player", this);
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
    }

    @Override
    public void onChanged(PluginEventData data) {
        super.onChanged(data);
        String operation = data.getOperation();
        switch (operation) {
            case "achieve_data":
                // "achieve_data" and "achieve_update" carry the value under different keys; both
                // overwrite mContinueRights and push it to the chat Bll.
                mContinueRights = data.getInt("achieve_rightLabel");
                if (mChatMessageBackChatBll != null) {
                    mChatMessageBackChatBll.setContinueRights(mContinueRights);
                }
                break;
            case "player_change_mode":
                String mode = data.getString("player_mode");
                checkVideoMode(mode);
                break;
            case "achieve_update":
                mContinueRights = data.getInt("contiRights");
                if (mChatMessageBackChatBll != null) {
                    mChatMessageBackChatBll.setContinueRights(mContinueRights);
                }
                break;
            case "chat_question_status":
                // Only status 1 disables chat; any other value re-enables it, and while it is 1
                // onPlaying ignores every tick.
                mDisableChat = data.getInt("chat_question_status") == 1;
                break;
            case "media_control_close_chat_click":
                boolean isOpen = data.getBoolean("media_control_close_chat_click");
                // The choice is saved before the overlay changes, so initModuleData restores the
                // same state the next time this plan is opened.
                savePlanChatState(isOpen);
                if (isOpen) {
                    removeCloseChatView();
                } else {
                    addCloseChatView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示消息
     *
     * @param msg
     */
    @Override
    public void onShowMsg(LiveBackMessageEntity msg) {
        // Messages are dropped while the Tri Bll has not been created.
        if (mChatMessageBackTriBll != null) {
            mChatMessageBackTriBll.addMsg(msg);
        }
    }

    /**
     * 移除消息
     *
     * @param time
     */
    @Override
    public void onRemoveOverMsg(long time) {
        if (mChatMessageBackTriBll != null) {
            mChatMessageBackTriBll.removeOverMsg(time);
        }
    }

    @Override
    public void onSeiCurrent(long sd) {
    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        //IRC通知测验，禁用聊天
        if (mDisableChat) {
            return;
        }

        if (!isMainClass) {
            return;
        }
        // Integer division truncates: a position of 65400 gives 65.
        lastPos = currentPosition / 1000;
        if (mChatMessageBackChatBll != null) {
            mChatMessageBackChatBll.onPositionChanged(lastPos);
        }
        if (mChatMessageBackIrcBll != null) {
            mChatMessageBackIrcBll.onPositionChanged(lastPos);
        }
    }

    public void sendMessageToTeacher(String messageStr, String stuCouId, Map<String, String> extra) {
    }

    /**
     * 切换主/辅课模式
     *
     * @param mode
     */
    public void checkVideoMode(String mode) {
        // An empty mode leaves the current mode and views unchanged.
        if (XesStringUtils.isEmpty(mode)) {
            return;
        }
        // Only mode "1" counts as main class; any other non-empty value selects tutor mode and
        // attaches the tutor chat view.
        isMainClass = mode.equals("1");
        if (isMainClass) {
            removeTutorChatView();
        } else {
            addTutorChatView();
        }
        if (playBackTalk == 1) {
            // The close-chat button is reported visible only in main-class mode, and only when
            // playback chat is enabled in the config.
            MediaControllerEventBridge.closeChatVisible(ChatMessageBackChatTriDriver.class, isMainClass, 0);
        }
    }

    // ---------------------------------------主课时候 回放聊天关闭按钮遮罩页 start----------------------------------------------
    private void addCloseChatView() {
        Context activity = mLiveRoomProvider.getWeakRefContext().get();
        if (activity == null) {
            return;
        }

        // Removing first keeps at most one overlay attached, and because removal clears the field,
        // initChatMessageClosePager builds a fresh view each time.
        removeCloseChatView();
        initChatMessageClosePager(activity);
        //添加聊天关闭遮罩页
        mLiveRoomProvider.addView(this, mChatMessageClosePager, mPluginConfData.getViewLevel("close_chat_view"), new LiveViewRegion("chat_message"));
    }


    /**
     * 初始化聊天关闭遮罩页
     *
     * @param context
     */
    protected void initChatMessageClosePager(Context context) {
        // Builds the overlay only when none exists; its gap margin comes from getPkHeight, which
        // is 0 before the Tri Bll exists.
        if (mChatMessageClosePager == null) {
            mChatMessageClosePager = new ChatMessageBackMsCloseChatView(context);
            mChatMessageClosePager.setGapMarginHeight(getPkHeight());
            if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
                mChatMessageClosePager.changeBg(mLiveRoomProvider.getDataStorage());
            }
        }
    }

    private void removeCloseChatView() {
        if (mChatMessageClosePager != null) {
            mLiveRoomProvider.removeView(mChatMessageClosePager);
        }
        // Clearing the field makes the next add build a new overlay rather than reuse a detached
        // one.
        mChatMessageClosePager = null;
    }

    // ---------------------------------------主课时候 回放聊天关闭按钮遮罩页 end----------------------------------------------

    // ---------------------------------------辅课时候 回放聊天页 start----------------------------------------------
    private void addTutorChatView() {
        Context activity = mLiveRoomProvider.getWeakRefContext().get();
        if (activity == null) {
            return;
        }

        // The view is reused when tutor mode is applied again without a switch back to main class;
        // if it is still attached it is detached first, since Android refuses to add a view that
        // already has a parent.
        if (mChatMessageBackPager == null) {
            mChatMessageBackPager = new ChatMessageBackMsTutorView(activity);
            mChatMessageBackPager.setGapMarginHeight(getPkHeight());
        } else {
            if (mChatMessageBackPager.getParent() != null) {
                mLiveRoomProvider.removeView(mChatMessageBackPager);
            }
        }

        //添加辅课聊天视图
        mLiveRoomProvider.addView(this, mChatMessageBackPager, mPluginConfData.getViewLevel("tutor_chat_view"), new LiveViewRegion("chat_message"));
    }

    private void removeTutorChatView() {
        if (mChatMessageBackPager != null) {
            mLiveRoomProvider.removeView(mChatMessageBackPager);
        }
        mChatMessageBackPager = null;
    }

    // ---------------------------------------辅课时候 回放聊天页 end----------------------------------------------

    /**
     * 获取本场次聊天是否开启
     *
     * @return
     */
    private boolean getPlanChatState() {
        // The key joins a fixed prefix with the plan id, so plan 123 uses "closeChat123" and each
        // plan keeps its own choice.
        String id = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        return ShareDataManager.getInstance().getBoolean(id, true, 1);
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

    protected int getPkHeight() {
        // Returns 0 until initChatBll has created the Tri Bll.
        return mChatMessageBackTriBll != null ? mChatMessageBackTriBll.getPkHeight() : 0;
    }
}
