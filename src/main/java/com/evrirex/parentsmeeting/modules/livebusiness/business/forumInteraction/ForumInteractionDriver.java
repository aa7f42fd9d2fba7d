/*
 * Routes a live class's chat between a teacher-published interactive Q&A (ForumInteractionBll) and
 * an automatic chat-triggered interaction (ChatInteractionAutoTriggerBll). Notices of types 118
 * and 103, topic snapshots, private IRC messages, EventBus events and the student's own sent
 * messages arrive here. While isOpenInteraction is true they go to ForumInteractionBll, otherwise
 * to the auto-trigger object. Both helpers are created only in onLiveInited, so every null-guarded
 * path before that does nothing. onCreate registers with EventBus and onDestroy unregisters. While
 * an interaction is open, the student's messages are posted to an upload URL, and each step is
 * reported as a statistics event built by defaultLogMap.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.ChatInteractionAutoTriggerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.ForumInteractionBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.config.ForumInteractionConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.SendMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室和互动问答切换的bll
 */
public class ForumInteractionDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction, IForumInteractionAction {
    /**
     * Tag shared by the console logger and the file logger created in the constructor.
     */
    private static final String LOGTAG = "ForumInteraction";
    private ForumInteractionBll forumInteractionBll;
    private ChatInteractionAutoTriggerBll chatInteractionAutoTriggerBll;
    private boolean onShow;
    /**
     * 是否开启了互动
     */
    private boolean isOpenInteraction;
    /**
     * Last interactId taken from notice 118 or a topic's chat_interact. It stays empty until one
     * arrives, and onSendMsg uploads nothing while it is empty. It is also written into every log
     * map.
     */
    private String interactionId = "";
    /**
     * Group id given by notifyGroupSuccess. It is null until then, and it is passed with the
     * student's own messages to the auto-trigger object.
     */
    private String mGroupId;
    LiveHttpAction mLiveHttpAction;
    /**
     * Event name used for every statistics call from this class.
     */
    private String eventid = LiveVideoConfig.LIVE_FORUM_INTERACTION;
    private LiveAppUserInfo userInfo;
    /**
     * Topic keys for the chat-open flag: the main-room key is read outside training mode and the
     * "_f" key inside it.
     */
    private static final String TOPIC_KEY_WORD_T = "openchat";
    private static final String TOPIC_KEY_WORD_F = "openchat_f";
    private Handler mainHandler;
    /**
     * True only until the first onTopic call returns, so the topic-driven "start" event is logged
     * only for the first snapshot.
     */
    private boolean isFirstTopic = true;
    /**
     * Replaced in onCreate by the live topic held by mLiveBll, so notice 103 and onTopic update
     * the same room-status objects.
     */
    private LiveTopic mLiveTopic = new LiveTopic();

    /**
     * Registers this object under IForumInteractionAction through ProxUtil, keyed by the activity,
     * so other components can reach changeChatMode and notifyGroupSuccess. It also hooks the
     * send-message registry if one exists. The helper objects are not built yet, so calls arriving
     * now only reach null checks.
     */
    public ForumInteractionDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
        logger = LiveLoggerFactory.getLogger(LOGTAG);
        mLogtf = new LogToFile(mContext, LOGTAG);
        userInfo = LiveAppUserInfo.getInstance();
        mainHandler = LiveMainHandler.getMainHandler();
        mLiveHttpAction = mLiveBll.getLiveHttpAction();
        ProxUtil.getProxUtil().put(context, IForumInteractionAction.class, this);
        SendMessageReg sendMessageReg = getInstance(SendMessageReg.class);
        if (sendMessageReg != null) {
            sendMessageReg.addOnSendMsg(new SendMessageReg.OnSendMsg() {
                @Override
                public void onSendMsg(String msg) {
                    logger.d("onSendMsg msg=" + msg);
                    // Every message the student sends is forwarded to onSendMsg, which decides
                    // whether to upload it.
                    ForumInteractionDriver.this.onSendMsg(msg);
                }
            });
        }
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // Registration here must be paired with the unregister call in onDestroy, or the bus keeps
        // a reference to this object after teardown.
        EventBus.getDefault().register(this);
        mLiveTopic = mLiveBll.getLiveTopic();
    }

    /**
     * Events are delivered on the main thread. Key 2 carries the student's own message as a
     * String, and key 1 carries the chat-open state as a Boolean; a value of another type throws
     * ClassCastException. While the interaction is open, every event goes to forumInteractionBll
     * unfiltered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ForumInteractionEvent<Object> forumInteractionEvent) {
        if (isOpenInteraction) {
            if (forumInteractionBll != null) {
                forumInteractionBll.onEvent(forumInteractionEvent);
            }
        } else {
            if (forumInteractionEvent != null && forumInteractionEvent.getKey() == 2) {
                //广播自己的消息
                if (chatInteractionAutoTriggerBll != null && !isOpenInteraction) {
                    // The message is attributed to the sender "self" with the current group id,
                    // which may still be null.
                    chatInteractionAutoTriggerBll.addMsgData("self", (String) forumInteractionEvent.getValue(), mGroupId);
                }
            }
            if (forumInteractionEvent != null && forumInteractionEvent.getKey() == 1) {
                //广播开启聊天
                boolean isOpen = (Boolean) forumInteractionEvent.getValue();
                if (chatInteractionAutoTriggerBll != null) {
                    chatInteractionAutoTriggerBll.isOpenChat(isOpen);
                }
            }
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // mGetInfo has been set by super.onLiveInited at this point. Both helpers get this driver
        // as their callback.
        forumInteractionBll = new ForumInteractionBll(mContext, liveViewAction, mGetInfo, this);
        chatInteractionAutoTriggerBll = new ChatInteractionAutoTriggerBll(mContext, liveViewAction, mGetInfo, this, mLiveBll);
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (AppConfig.DEBUG) {
            logger.d(String.format("onNotice: sourceNick=%s, target=%s, data=%s, type=%s", sourceNick, target, data, type));
        }
        StableLogHashMap stableLogHashMap;
        switch (type) {
            // Teacher publishes or closes the interaction. interactId is read before the
            // auto-trigger check, so the id is updated even when the notice is otherwise ignored
            // because the automatic interaction is open.
            case 118:
                boolean pub = data.optBoolean("pub");
                interactionId = data.optString("interactId");
                if (chatInteractionAutoTriggerBll != null && chatInteractionAutoTriggerBll.isOpen()) {
                    break;
                }
                // Open path: sets the flag and logs start (100.1). If the helper exists, it
                // attaches the view, then logs show (100.2) and receive (100.4).
                if (pub) {
                    isOpenInteraction = true;
                    stableLogHashMap = defaultLogMap("start");
                    stableLogHashMap.addSno("100.1");
                    stableLogHashMap.addExY().addNonce(interactionId);
                    stableLogHashMap.put("signalType", "notice");
                    umsAgentDebugInter(eventid, stableLogHashMap.getData());
                    if (forumInteractionBll != null) {
                        forumInteractionBll.attachView();
                        snoShow(interactionId);
                        stableLogHashMap = defaultLogMap("receive");
                        stableLogHashMap.addSno("100.4");
                        stableLogHashMap.addExY().addNonce(interactionId);
                        stableLogHashMap.put("signalType", "notice");
                        umsAgentDebugInter(eventid, stableLogHashMap.getData());
                    }
                } else {
                    isOpenInteraction = false;
                    // Close path: records the current time under a shared-data key suffixed with
                    // the live id, then logs end (102.1). If the helper exists, it detaches the
                    // view and logs show (102.2).
                    ShareDataManager.getInstance().put(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + mGetInfo.getId(),
                            System.currentTimeMillis(), 1);
                    stableLogHashMap = defaultLogMap("end");
                    stableLogHashMap.addSno("102.1");
                    stableLogHashMap.addExY().addNonce(interactionId);
                    umsAgentDebugInter(eventid, stableLogHashMap.getData());
                    if (forumInteractionBll != null) {
                        forumInteractionBll.detachView();
                        stableLogHashMap = defaultLogMap("show");
                        stableLogHashMap.addSno("102.2");
                        stableLogHashMap.addExY().addNonce(interactionId);
                        umsAgentDebugInter(eventid, stableLogHashMap.getData());
                    }
                }
                break;
            // Chat open or closed. A missing "from" defaults to "t", the main room; any other
            // value means the coach room. The event is posted only when the current mode matches
            // that room. For example, from "f" during "in-class" updates only the coach status and
            // posts nothing.
            case 103: {
                try {
                    boolean isOpen = data.optBoolean("open", false);
                    String from = data.optString("from", "t");
                    if ("t".equals(from)) {
                        mLiveTopic.getMainRoomstatus().setOpenchat(isOpen);
                        if ("in-class".equals(mLiveBll.getMode())) {
                            EventBus.getDefault().post(new ForumInteractionEvent<>(1, isOpen));
                        }
                    } else {
                        mLiveTopic.getCoachRoomstatus().setOpenchat(isOpen);
                        if ("in-training".equals(mLiveBll.getMode())) {
                            EventBus.getDefault().post(new ForumInteractionEvent<>(1, isOpen));
                        }
                    }
                } catch (Exception e) {
                    // Errors such as a missing room-status object are logged and not rethrown, so
                    // the notice dispatcher continues.
                    logger.e("onNotice:OPENCHAT", e);
                }
            }
            break;
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean modeChange) {
        super.onModeChange(oldMode, mode, modeChange);
        // Mode changes go to the Q&A helper only while the teacher's interaction is open;
        // otherwise they go to the auto-trigger helper.
        if (forumInteractionBll != null && isOpenInteraction) {
            forumInteractionBll.onModeChange(oldMode, mode, modeChange);
        } else if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.onModeChange(oldMode, mode, modeChange);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Notice types this driver asks to receive in onNotice.
        return new int[]{118, 130, 103};
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject topicMessage, boolean clearInfo) {
        if (AppConfig.DEBUG) {
            logger.d("onTopic: " + topicMessage + ", modeChange=" + clearInfo);
        }
        StableLogHashMap stableLogHashMap;
        // When liveTopic is null nothing is processed, but isFirstTopic is still cleared below.
        // topicMessage must be non-null whenever liveTopic is non-null.
        if (liveTopic != null) {
            JSONObject chatInteract = topicMessage.optJSONObject("chat_interact");
            if (chatInteract != null) {
                boolean pub = chatInteract.optBoolean("pub");
                interactionId = chatInteract.optString("interactId");
                //自动互动已打开时不处理互动信令
                if (chatInteractionAutoTriggerBll == null || !chatInteractionAutoTriggerBll.isOpen()) {
                    // Mirrors notice 118, with signalType "topic". "start" is logged only for the
                    // first snapshot, because later snapshots repeat the state. The close branch
                    // neither stores the close time nor logs "end".
                    if (pub) {
                        isOpenInteraction = true;
                        if (forumInteractionBll != null) {
                            forumInteractionBll.attachView();
                            stableLogHashMap = defaultLogMap("receive");
                            stableLogHashMap.addSno("100.4");
                            stableLogHashMap.addExY().addNonce(interactionId);
                            stableLogHashMap.put("signalType", "topic");
                            umsAgentDebugInter(eventid, stableLogHashMap.getData());
                        }
                        if (isFirstTopic) {
                            stableLogHashMap = defaultLogMap("start");
                            stableLogHashMap.addSno("100.1");
                            stableLogHashMap.addExY().addNonce(interactionId);
                            stableLogHashMap.put("signalType", "topic");
                            umsAgentDebugInter(eventid, stableLogHashMap.getData());
                        }
                    } else {
                        isOpenInteraction = false;
                        if (forumInteractionBll != null) {
                            forumInteractionBll.detachView();
                            stableLogHashMap = defaultLogMap("show");
                            stableLogHashMap.addSno("102.2");
                            stableLogHashMap.addExY().addNonce(interactionId);
                            umsAgentDebugInter(eventid, stableLogHashMap.getData());
                        }
                    }
                }
            }
            // The current mode selects which key is read. The room status changes and an event is
            // posted only if the key is present, so a snapshot without the key keeps the previous
            // state.
            if (isInTraningMode()) {
                if (topicMessage.has(TOPIC_KEY_WORD_F)) {
                    boolean isOpen = topicMessage.optBoolean(TOPIC_KEY_WORD_F, false);
                    mLiveTopic.getCoachRoomstatus().setOpenchat(isOpen);
                    EventBus.getDefault().post(new ForumInteractionEvent<>(1, isOpen));
                }
            } else {
                if (topicMessage.has(TOPIC_KEY_WORD_T)) {
                    boolean isOpen = topicMessage.optBoolean(TOPIC_KEY_WORD_T, false);
                    mLiveTopic.getMainRoomstatus().setOpenchat(isOpen);
                    EventBus.getDefault().post(new ForumInteractionEvent<>(1, isOpen));
                }
            }
        }
        isFirstTopic = false;
    }

    /**
     * 测试发消息, 触发自动互动
     */
    public void sendTestMesg() {
        // Does nothing before onLiveInited.
        if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.sendTestMesg();
        }
    }


    /**
     * In training mode, or before any interaction id is known, the flag is cleared and nothing is
     * uploaded. Because the flag is cleared, later private messages are routed to the auto-trigger
     * helper until a new publish arrives.
     */
    private void onSendMsg(String msg) {
        if ("in-training".equals(mLiveBll.getMode()) || TextUtils.isEmpty(interactionId)) {
            isOpenInteraction = false;
            return;
        }
        boolean isAutoOpen = false;
        if (chatInteractionAutoTriggerBll != null) {
            isAutoOpen = chatInteractionAutoTriggerBll.isOpen();
        }
        // Uploads when either the teacher's interaction or the automatic interaction is open.
        if (isOpenInteraction || isAutoOpen) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("bizId", mLiveBll.getLiveType());
            // Live id, class id and team id must be numeric strings; otherwise Integer.valueOf
            // throws NumberFormatException out of this callback.
            map.put("planId", Integer.valueOf(mLiveBll.getLiveId()));
            map.put("stuIrcId", mLiveBll.getNickname());
            map.put("psId", "" + userInfo.getPsimId());
            map.put("imgPath", "" + userInfo.getHeadImg());
            map.put("name", userInfo.getShowName());
            map.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            map.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            map.put("interactionId", interactionId);
            map.put("message", msg);
            map.put("businessType", 3);
            // The upload address comes from the live info properties.
            String url = mGetInfo.getProperties(68, "upload");
            // Each outcome logs submit (100.3): success is marked with addExY, while failure and
            // error responses are marked with addExN after the base handling runs.
            mLiveHttpAction.sendJsonPost(url, map, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    StableLogHashMap stableLogHashMap = defaultLogMap("submit");
                    stableLogHashMap.addSno("100.3");
                    stableLogHashMap.addExY();
                    umsAgentDebugInter(eventid, stableLogHashMap.getData());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    StableLogHashMap stableLogHashMap = defaultLogMap("submit");
                    stableLogHashMap.addSno("100.3");
                    stableLogHashMap.addExN();
                    umsAgentDebugInter(eventid, stableLogHashMap.getData());
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    StableLogHashMap stableLogHashMap = defaultLogMap("submit");
                    stableLogHashMap.addSno("100.3");
                    stableLogHashMap.addExN();
                    umsAgentDebugInter(eventid, stableLogHashMap.getData());
                }
            });
        }
    }

    /**
     * Builds the fields shared by every statistics event, including the current interactionId.
     * Subject ids are joined with commas, with the loop breaking before a trailing comma. For
     * example, ["1","2","3"] gives "1,2,3", and a null array gives "".
     */
    private StableLogHashMap defaultLogMap(String engName) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap(engName);
        stableLogHashMap.addStable("1");
        stableLogHashMap.put("liveid", mLiveId);
        stableLogHashMap.put("interactionid", interactionId);
        stableLogHashMap.put("gradeid", "" + mGetInfo.getGrade());
        stableLogHashMap.put("courseid", mLiveBll.getCourseId());
        stableLogHashMap.put("userid", userInfo.getStuId());
        String[] subjectids = mGetInfo.getSubjectIds();
        String subject = "";
        if (subjectids != null) {
            for (int i = 0; i < subjectids.length; i++) {
                subject += subjectids[i];
                if (i == (subjectids.length - 1)) {
                    break;
                }
                subject += ",";
            }
        }
        stableLogHashMap.put("subjectid", subject);
        return stableLogHashMap;
    }

    /**
     * The connection lifecycle callbacks require no action here.
     */
    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean reason) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {
        // Channel messages are only logged; interaction messages arrive as private messages.
        logger.d("onMessage: sender=" + sender + ", message=" + message + ", isOpenInteraction=" + isOpenInteraction);
    }

    @Override
    public void onPrivateMessage(boolean MELocal, String sender, String login, String hostname, String Target, String message) {
        logger.d("onPrivateMessage: sender=" + sender + ", message=" + message + ", isOpenInteraction=" + isOpenInteraction);
        // While the teacher's interaction is open, JSON messages of type 130 go to the Q&A helper.
        // Non-JSON text is caught and skipped.
        if (isOpenInteraction) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                int type = jsonObject.optInt("type");
                if (forumInteractionBll != null) {
                    if (type == 130) {
                        forumInteractionBll.addMsgData(sender, jsonObject.optString("msg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The auto-trigger helper receives the message when it is open, or when no teacher
        // interaction is open. If both are open, both helpers get the same message. The message is
        // parsed a second time here so that groupId can be included.
        if (chatInteractionAutoTriggerBll != null) {
            //互动问答进行中且自动互动未打开时不处理
            if (chatInteractionAutoTriggerBll.isOpen() || !isOpenInteraction) {
                try {
                    JSONObject object = new JSONObject(message);
                    String groupId = object.optString("groupId");
                    if (object.optInt("type") == 130) {
                        chatInteractionAutoTriggerBll.addMsgData(sender, object.optString("msg"), groupId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The remaining IRC callbacks require no action here.
     */
    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onChannelInfo(String channel, int users, String topic) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick,
                       String reason) {

    }

    @Override
    public void onUserList(String channel, int users) {

    }

    @Override
    public void onUnknown(String line) {

    }

    /**
     * Destroys both helpers if they were created, then unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (forumInteractionBll != null) {
            forumInteractionBll.destory();
        }
        if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.destory();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Logs show (100.2) with the given id as the nonce; it is called only after attachView on the
     * notice path.
     */
    private void snoShow(String interactionId) {
        StableLogHashMap stableLogHashMap = defaultLogMap("show");
        stableLogHashMap.addSno("100.2");
        stableLogHashMap.addExY().addNonce(interactionId);
        umsAgentDebugInter(eventid, stableLogHashMap.getData());
    }

    /**
     * Writes to the file log; empty messages, or a missing file logger, are skipped.
     */
    public void log(String msg) {
        if (mLogtf != null && !TextUtils.isEmpty(msg)) {
            mLogtf.d(msg);
        }
    }

    /**
     * Same guard as log, with the throwable attached.
     */
    public void loge(String msg, Throwable e) {
        if (mLogtf != null && !TextUtils.isEmpty(msg)) {
            mLogtf.e(msg, e);
        }
    }

    /**
     * Exposed through ProxUtil; does nothing before onLiveInited.
     */
    @Override
    public void changeChatMode(int chatMode) {
        if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.changeChatMode(chatMode);
        }
    }

    /**
     * The group id is stored before delegating, so that later own-message events carry it even
     * while the auto-trigger helper is still null.
     */
    @Override
    public void notifyGroupSuccess(String groupId) {
        this.mGroupId = groupId;
        if (chatInteractionAutoTriggerBll != null) {
            chatInteractionAutoTriggerBll.notifyGroupSuccess(groupId);
        }
    }
}
