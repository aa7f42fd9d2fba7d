/*
 * Runs the forum interaction plugin of a live room and routes chat traffic between two handlers.
 * One is a forum panel created when a topic is published during class; the other is an
 * auto-trigger handler that lives for the whole session. The constructor reads module config into
 * the shared InteractionParam, records mode and live id, builds the auto-trigger through the
 * subclass hook, then subscribes to chat events; subclasses only choose which handler classes to
 * build. Pushed messages arrive through onMessage and local chat events through onChanged. Each
 * message goes to the handler selected by isOpenInteraction and the auto-trigger's open state. Own
 * messages are also posted to the configured upload address while either handler is active.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ChatInteractionAutoTriggerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll.ForumInteractionBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛互动抽取类
 */
public abstract class ForumInteractionDriver extends BaseLivePluginDriver implements Observer<PluginEventData>, IViewProvider {

    private static final String LOGTAG = "ForumInteraction";

    // 没过滤,过滤老师,过滤小组
    private static final int CHAT_NO_FILTER = 0, CHAT_TEACHER_FILTER = 1, CHAT_GROUP_FILTER = 2;
    //聊天开关 开启
    private static final int CHAT_OPEN = 0;
    //是否开启
    private boolean isOpenInteraction;
    /**
     * Id of the latest topic signal; it stays empty until one arrives, and while empty onSendMsg
     * uploads nothing.
     */
    private String interactionId = "";
    //聊天状态
    private int chatStatus;

    /**
     * Created in the constructor through the subclass hook and kept until onDestroy.
     */
    protected ChatInteractionAutoTriggerBll chatInteractionAutoTriggerBll;

    /**
     * Null except while a published in-class topic is open; onTopic creates it, and a closing
     * topic, a mode change or onDestroy clears it.
     */
    protected ForumInteractionBll forumInteractionBll;
    //当前模式
    protected String mCurrentMode;

    protected int maxNum;

    /**
     * Built by initDefaultValue and passed to both handlers, so it must exist before either hook
     * runs.
     */
    protected InteractionParam mIntparam;

    /**
     * Event id passed with every log call of this plugin.
     */
    private String eventid = LiveVideoConfig.LIVE_FORUM_INTERACTION;

    private Logger logger = LoggerFactory.getLogger(LOGTAG);

    //直播间id
    protected String mLiveId;

    //小组ID
    private String mGroupId;

    /**
     * Order matters: config must be parsed and mLiveId set before the auto-trigger is built,
     * because its constructor receives mIntparam and mLiveId. Subclass field initialisers have not
     * run yet during these hook calls.
     */
    public ForumInteractionDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        //对里面的参数执行初始化操作
        initDefaultValue();
        //获取当先模式(预习，上课)
        mCurrentMode = liveRoomProvider.getDataStorage().getRoomData().getMode();
        //设置当前liveid
        mLiveId = liveRoomProvider.getDataStorage().getPlanInfo().getId();

        initChatInteractionAutoTriggerBll();
        chatInteractionAutoTriggerBll.onModeChange(mCurrentMode);

        //消息拿过来之后 onchange进行回调
        PluginEventBus.register(this, "chat_message", this);
        //消息队列消息的提供者
        PluginEventBus.register(this, "chat_message_provider", this);

    }

    /**
     * 初始化论坛互动BLL
     */
    protected abstract void initForumInteractionBll();

    /**
     * 初始化论坛互动自动触发BLL
     */
    protected abstract void initChatInteractionAutoTriggerBll();

    /**
     * 初始化默认值
     */
    protected void initDefaultValue() {
        // A fresh parameter object is built on each call. The three statistic values keep the
        // object's own defaults when absent. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException out of the constructor.
        mIntparam = new InteractionParam();
        //获取到统计关闭时间
        String statisticCloseTime = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "statisticCloseTime");
        if (!TextUtils.isEmpty(statisticCloseTime)) {
            mIntparam.setStatisticCloseTime(Integer.valueOf(statisticCloseTime));
        }
        //获取到统计最小数
        String statisticMinNum = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "statisticMinNum");
        if (!TextUtils.isEmpty(statisticMinNum)) {
            mIntparam.setStatisticMinNum(Integer.valueOf(statisticMinNum));
        }
        //获取到统计最小时间
        String statisticMinTime = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "statisticMinTime");
        if (!TextUtils.isEmpty(statisticMinTime)) {
            mIntparam.setStatisticMinTime(Integer.valueOf(statisticMinTime));
        }
        //获取到文本库值
        String textLib = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "textLib");
        mIntparam.setTextLib(textLib);
        // textLib is expected as a JSON array of strings. The raw string is stored either way; if
        // parsing fails, the exception is printed and textLibs is not set.
        try {
            List<String> stringList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(textLib);
            for (int i = 0; i < jsonArray.length(); i++) {
                String json = jsonArray.getString(i);
                stringList.add(json);
            }
            mIntparam.setTextLibs(stringList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //获取到表情库的值
        String textLibEmoji = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "textLibEmoji");
        // Unlike textLib, an empty emoji config still sets both values, to an empty string and an
        // empty list.
        if (TextUtils.isEmpty(textLibEmoji)) {
            mIntparam.setTextLibEmoji("");
            mIntparam.setTextLibEmojis(new ArrayList<>());
        } else {
            mIntparam.setTextLibEmoji(textLibEmoji);
            try {
                List<String> stringList = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(textLibEmoji);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String json = jsonArray.getString(i);
                    stringList.add(json);
                }
                mIntparam.setTextLibEmojis(stringList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Example: maxnum missing or 0 gives 4, maxnum 3 gives 3; the result is then copied into
        // mIntparam.
        maxNum = LivePluginConfigUtil.getIntValue(mInitModuleJsonStr, "maxnum");
        if (maxNum < 1) {
            maxNum = 4;
        }
        mIntparam.setMaxNum(maxNum);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Dispatches on the operation name of events from the two registered chat topics; unknown
        // operations are ignored.
        switch (pluginEventData.getOperation()) {
            case "chat_send_message":
                String message = pluginEventData.getString("chat_send_message");
                // Refreshes the stored group id before routing, so the auto-trigger has the
                // current group for this message. notifyGroupSuccess fires only when the id
                // differs from the stored one, and mGroupId starts null, so the first non-empty id
                // always fires it.
                if (mLiveRoomProvider.getDataStorage().getGroupClassShareData() != null) {
                    String groupId = String.valueOf(mLiveRoomProvider.getDataStorage().getGroupClassShareData().getGroupId());
                    if (!XesStringUtils.isEmpty(groupId)) {
                        if (!groupId.equals(mGroupId)) {
                            notifyGroupSuccess(groupId);
                        }
                    }
                }
                // The event payload is JSON whose msg field holds the text.
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String msg = jsonObject.optString("msg");
                    //再发送论坛
                    onSendMsg(msg);
                    // onSendMsg runs first because it may clear isOpenInteraction (training mode
                    // or no topic id), which then routes this message to the auto-trigger instead
                    // of the forum panel. At most one handler receives it.
                    if (chatInteractionAutoTriggerBll != null) {
                        if (!isOpenInteraction) {
                            chatInteractionAutoTriggerBll.addMsgData("self", msg, mGroupId);
                        }
                    }
                    if (null != forumInteractionBll) {
                        if (isOpenInteraction) {
                            forumInteractionBll.addMsgData("self", msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "chat_notice_status":
                //聊天状态(0为开启)
                chatStatus = pluginEventData.optInt("chat_notice_status", CHAT_OPEN);
                // A missing field counts as open (0), and chatStatus also starts at 0, so before
                // any status event chat counts as open. Any other value closes the auto-trigger
                // and hides the forum panel.
                if (null != chatInteractionAutoTriggerBll) {
                    chatInteractionAutoTriggerBll.isOpenChat(chatStatus == CHAT_OPEN);
                }
                if (null != forumInteractionBll) {
                    forumInteractionBll.showView(chatStatus == CHAT_OPEN);
                }
                break;
            case "chat_filter_msg":
                //过滤消息(正常,过滤老师,过滤小组)
                int filterMsg = pluginEventData.optInt("chat_filter_msg", CHAT_NO_FILTER);
                // Teacher-only filtering (1) turns both handlers off, but only while chat itself
                // is open, so a closed chat stays closed. Example: with chatStatus 0, filter 2
                // reopens the auto-trigger and passes 2 to changeChatMode, while filter 1 closes
                // it and leaves the chat mode unchanged.
                if (null != chatInteractionAutoTriggerBll) {
                    if (chatStatus == CHAT_OPEN) {
                        chatInteractionAutoTriggerBll.isOpenChat(filterMsg != CHAT_TEACHER_FILTER);
                    }
                    if (filterMsg != CHAT_TEACHER_FILTER) {
                        chatInteractionAutoTriggerBll.changeChatMode(filterMsg);
                    }
                }
                if (null != forumInteractionBll) {
                    if (chatStatus == CHAT_OPEN) {
                        forumInteractionBll.showView(filterMsg != CHAT_TEACHER_FILTER);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 收到推送后回调
     */
    @Override
    public void onMessage(String ircTypeKey, String message) {
        // A body that is not JSON is printed and dropped, whatever the key.
        try {
            JSONObject jsonObject = new JSONObject(message);
            //130私聊
            if (TextUtils.equals(ircTypeKey, "130")) {
                String sender = jsonObject.optString("local_sender");
                // Private messages from senders whose id starts with t or f are dropped before
                // reaching either handler.
                if (sender.startsWith("t") || sender.startsWith("f")) {
                    return;
                }
                onPrivateMessage(sender, jsonObject);
            }
            //chat_interact论坛互动话题消息
            else if (TextUtils.equals(ircTypeKey, "chat_interact")) {
                onTopic(jsonObject);
            } else if (TextUtils.equals(ircTypeKey, "mode")) {
                // The new mode is read from the field named by the key itself.
                String modeValue = jsonObject.optString(ircTypeKey);
                // Only a real change acts: the forum panel is closed and discarded and the
                // auto-trigger is told, so an open topic does not carry over into the new mode.
                // Repeating the same mode does nothing.
                if (!TextUtils.equals(mCurrentMode, modeValue)) {
                    mCurrentMode = modeValue;
                    isOpenInteraction = false;
                    if (forumInteractionBll != null) {
                        forumInteractionBll.detachView();
                        forumInteractionBll.destory();
                        forumInteractionBll = null;
                    }
                    if (chatInteractionAutoTriggerBll != null) {
                        chatInteractionAutoTriggerBll.onModeChange(modeValue);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addView(BaseLivePluginView view) {
        // The panel goes into the chat_message region at the level configured for chatinteract.
        mLiveRoomProvider.addView(this, view, mPluginConfData.getViewLevel("chatinteract"), new LiveViewRegion("chat_message"));
    }

    @Override
    public void removeView(BaseLivePluginView view) {
        mLiveRoomProvider.removeView(view);
    }

    /**
     * 收到话题后调用
     */
    public void onTopic(JSONObject jsonObject) {
        if (AppConfig.DEBUG) {
            logger.d("onTopic: " + jsonObject);
        }
        // Only signals carrying a chat_interact object are handled; others are ignored.
        JSONObject chat_interact = jsonObject.optJSONObject("chat_interact");
        if (chat_interact != null) {
            boolean pub = chat_interact.optBoolean("pub");//发布
            // The id is stored before the open check, so it updates even when the auto-trigger is
            // open and the rest of the topic is ignored.
            interactionId = chat_interact.optString("interactId");
            boolean isOpen = chatInteractionAutoTriggerBll != null ? chatInteractionAutoTriggerBll.isOpen() : false;
            if (!isOpen) {
                // A panel opens only for a published topic in in-class mode; any other case,
                // including pub false, closes it.
                if (pub && "in-class".equals(mCurrentMode)) {
                    initForumInteractionBll();
                    isOpenInteraction = true;
                    // Logs the start event, then logs show and receive only if the subclass
                    // actually built a panel.
                    StableLogHashMap logHashMap = defaultLogMap("start");
                    logHashMap.addSno("100.1");
                    logHashMap.addExY().addNonce(interactionId);
                    logHashMap.put("signalType", "topic");
                    getDLLogger().log2SnoPv(eventid, logHashMap.getData());
                    if (forumInteractionBll != null) {
                        snoShow(interactionId);
                        StableLogHashMap map = defaultLogMap("receive");
                        map.addSno("100.4");
                        map.addExY().addNonce(interactionId);
                        map.put("signalType", "topic");
                        getDLLogger().log2SnoPv(eventid, map.getData());
                    }
                } else {
                    isOpenInteraction = false;
                    // The close event is logged only when a panel was open, so repeated close
                    // signals log nothing.
                    if (forumInteractionBll != null) {
                        //关闭
                        forumInteractionBll.detachView();
                        forumInteractionBll.destory();
                        forumInteractionBll = null;
                        StableLogHashMap logHashMap = defaultLogMap("show");
                        logHashMap.addSno("102.2");
                        logHashMap.addExY().addNonce(interactionId);
                        getDLLogger().log2SnoPv(eventid, logHashMap.getData());
                    }
                }
            }
        }
    }

    /**
     * 设置消息模拟发送
     */
    public void sendTestMesg() {
        // Forwards to the auto-trigger's simulated send when it exists.
        if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.sendTestMesg();
        }
    }

    /**
     * 设置消息模拟发送
     */
    public void sendTestMsg() {
        // Forwards to the forum panel's simulated send; does nothing when no topic is open.
        if (forumInteractionBll != null) {
            forumInteractionBll.sendTestMesg();
        }
    }

    /**
     * 上报自己发送的消息
     */
    private void onSendMsg(String msg) {
        // Training mode or a missing topic id ends the interaction and skips the upload. Besides
        // onTopic and mode changes, this is the only place that clears the flag.
        if ("in-training".equals(mCurrentMode) || TextUtils.isEmpty(interactionId)) {
            isOpenInteraction = false;
            return;
        }
        boolean isOpen = chatInteractionAutoTriggerBll != null ? chatInteractionAutoTriggerBll.isOpen() : false;
        // Uploads only while either handler is active.
        if (!isOpenInteraction && !isOpen) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        // mLiveId must be numeric here, since Integer.valueOf throws otherwise.
        params.put("planId", Integer.valueOf(mLiveId));
        params.put("stuIrcId", mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId());
        params.put("psId", "" + mLiveRoomProvider.getDataStorage().getUserInfo().getPsim());
        String avatar = mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar();
        params.put("imgPath", "" + avatar);
        String chatName = getChatName();
        params.put("name", chatName);
        params.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        params.put("teamId", mLiveRoomProvider.getDataStorage().getCourseInfo().getTeamId());
        params.put("interactionId", interactionId);
        params.put("message", msg);
        params.put("businessType", 3);
        // The target address is read from module config on every send.
        String upload = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "upload");
        mLiveRoomProvider.getHttpManager().sendJsonPost(upload, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Success logs the submit event with ExY; the failure and error paths below log
                // the same event with ExN.
                StableLogHashMap logHashMap = defaultLogMap("submit");
                logHashMap.addSno("100.3");
                logHashMap.addExY();
                getDLLogger().log2SnoPv(eventid, logHashMap.getData());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                StableLogHashMap logHashMap = defaultLogMap("submit");
                logHashMap.addSno("100.3");
                logHashMap.addExN();
                getDLLogger().log2SnoPv(eventid, logHashMap.getData());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                StableLogHashMap logHashMap = defaultLogMap("submit");
                logHashMap.addSno("100.3");
                logHashMap.addExN();
                getDLLogger().log2SnoPv(eventid, logHashMap.getData());
            }
        });
    }

    private StableLogHashMap defaultLogMap(String type) {
        // Fields shared by every log record. Because liveid and interactionid are read when the
        // map is built, a log written in an HTTP callback carries the interaction id current when
        // the callback runs.
        StableLogHashMap logHashMap = new StableLogHashMap(type);
        logHashMap.addStable("1");
        logHashMap.put("liveid", mLiveId);
        logHashMap.put("interactionid", interactionId);
        return logHashMap;
    }

    /**
     * 收到私信后调用
     */
    public void onPrivateMessage(String sender, JSONObject message) {
        logger.d("onPrivateMessage: sender=" + sender + ", message=" + message + ", isOpenInteraction=" + isOpenInteraction);
        // A message can reach both handlers: the forum panel when it is open, and the auto-trigger
        // when the auto-trigger is open or the forum is closed.
        if (isOpenInteraction) {
            if (forumInteractionBll != null) {
                forumInteractionBll.addMsgData(sender, message.optString("msg"));
            }
        }
        if (chatInteractionAutoTriggerBll != null) {
            if (chatInteractionAutoTriggerBll.isOpen() || !isOpenInteraction) {
                if (mLiveRoomProvider.getDataStorage().getGroupClassShareData() != null) {
                    String groupId = String.valueOf(mLiveRoomProvider.getDataStorage().getGroupClassShareData().getGroupId());
                    if (!XesStringUtils.isEmpty(groupId)) {
                        if (!groupId.equals(mGroupId)) {
                            notifyGroupSuccess(groupId);
                        }
                    }
                }
                // Unlike own messages, which use mGroupId, the group id passed on here comes from
                // the message body.
                String gId = message.optString("groupId");
                chatInteractionAutoTriggerBll.addMsgData(sender, message.optString("msg"), gId);
            }
        }
    }

    /**
     * Logs the show event for the topic that opened the panel.
     */
    private void snoShow(String interactionId) {
        StableLogHashMap logHashMap = defaultLogMap("show");
        logHashMap.addSno("100.2");
        logHashMap.addExY().addNonce(interactionId);
        getDLLogger().log2SnoPv(eventid, logHashMap.getData());
    }

    /**
     * 更新小组ID并通知
     */
    public void notifyGroupSuccess(String groupId) {
        // Callers in this class invoke it only when the id differs from the stored one.
        this.mGroupId = groupId;
        if (null != chatInteractionAutoTriggerBll) {
            chatInteractionAutoTriggerBll.notifyGroupSuccess(groupId);
        }
    }

    /**
     * 获取用户的名字
     */
    private String getChatName() {
        String realName = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
        String englishName = mLiveRoomProvider.getDataStorage().getUserInfo().getEnglishName();
        String nickName = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
        // Falls back from real name to English name to nickname, else an empty string. Example: an
        // empty real name with both English name and nickname set gives the English name.
        if (TextUtils.isEmpty(realName)) {
            if (!TextUtils.isEmpty(englishName)) {
                realName = englishName;
            } else if (!TextUtils.isEmpty(nickName)) {
                realName = nickName;
            } else {
                realName = "";
            }
        }
        return realName;
    }


    /**
     * 释放资源操作
     */
    @Override
    public void onDestroy() {
        // Both handlers are destroyed and nulled, so later events find null and skip them.
        if (forumInteractionBll != null) {
            forumInteractionBll.destory();
            forumInteractionBll = null;
        }
        if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.destory();
            chatInteractionAutoTriggerBll = null;
        }
    }
}
