package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveEnterAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.singleinstance.IRCSingleInstanceManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.core.interceptor.IGetInfoSuccessInterceptor;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.LiveVideoBll;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The live room's core: holds the room's businesses ({@link LiveBaseBll}), hands them the room
 * information and the lifecycle, and dispatches the room's notices, topics and chat messages to
 * the businesses that registered as {@link NoticeAction}, {@link TopicAction} or
 * {@link MessageAction}. It also logs for the room ({@link LiveAndBackDebug}) and offers the
 * room's HTTP manager and shared objects (player views, controllers) to the businesses.
 */
public class LiveBll2 implements LiveAndBackDebug, IrcAction {

    /** Sends the room's chat traffic; set by whoever owns the chat connection. */
    /**
     * The room page: told when the room information arrived, when the room (or a new mode of it)
     * starts playing, and when the teacher changed the mode.
     */
    public interface VideoAction {
        void onLiveInit(LiveGetInfo getInfo);

        void onLiveStart(PlayServerEntity playServerEntity, LiveTopic liveTopic, boolean modechange);

        void onModeChange(String mode, boolean isPresent);
    }

    private VideoAction videoAction;

    /** Sets the page that receives the room's life events. */
    public void setVideoAction(VideoAction videoAction) {
        this.videoAction = videoAction;
    }

    public interface MessageSender {
        void sendNotice(String target, String text);

        void sendMessage(String target, String text);

        /** Asks the chat server for the room's history binary messages of a key. */
        void requestHistoryBinaryMessage(String key, long startMsgId, boolean reverse, int pageSize);
    }

    private final Logger logger = new Logger("LiveBll2");
    private final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String courseId;
    private String vStuCourseID;
    private int liveType;
    private int from;
    private String mode = "in-training";
    private LiveHttpManager mHttpManager;
    private LiveGetInfo mGetInfo;
    private String liveId;
    private String mainTeacherStr = "";
    private String counTeacherStr = "";
    private AllLiveBasePagerIml allLiveBasePagerIml;
    private LiveModuleConfigInfo liveModuleConfigInfo;
    private boolean present = true;
    private LiveEnterAction liveEnterAction;
    private long sysTimeOffset;
    private boolean recordedLive;
    private boolean groupClass;
    private IGetInfoSuccessInterceptor getInfoSuccessInterceptor;
    private AbstractBusinessDataCallBack grayControlListener;
    private boolean initModuleAsked;
    /** The module list's answer until the room goes on (it is asked before the interceptor decides). */
    private ModuleAnswer initModuleAnswer;
    private MessageSender messageSender;
    private final AtomicBoolean mIsLand = new AtomicBoolean(false);
    private final LiveTopic mLiveTopic = new LiveTopic();
    /** The last topic JSON, kept so a late business can be given the room's current state. */
    private JSONObject lastTopicJson;
    private boolean destroyed;
    private long groupClassStartTime;

    private final List<LiveBaseBll> businessBlls = new CopyOnWriteArrayList<>();
    private final HashMap<String, Object> businessShareParamMap = new HashMap<>();
    /** Notice actions by notice type; actions with no filter get every notice. */
    private final HashMap<Integer, List<NoticeAction>> mNoticeActionMap = new HashMap<>();
    private final List<NoticeAction> allNoticeActions = new CopyOnWriteArrayList<>();
    private final List<TopicAction> mTopicActions = new CopyOnWriteArrayList<>();
    private final List<MessageAction> mMessageActions = new CopyOnWriteArrayList<>();

    /** Receives the chat connection's callbacks (looked up by name in debug tools). */
    private final IRCCallback mIRCcallback = new IRCCallback() {
        @Override
        public void onNotice(String sourceNick, String sourceLogin, String sourceHostname, String target, String notice, String channelId) {
            dispatchNotice(sourceNick, target, notice);
        }

        @Override
        public void onTopic(String channel, String topicstr, String setBy, long date, boolean changed, String channelId) {
            dispatchTopic(topicstr);
        }

        @Override
        public void onStartInit() {
            for (MessageAction action : mMessageActions) {
                action.onStartConnect();
            }
        }

        @Override
        public void onUserList(String channel, User[] users) {
            for (MessageAction action : mMessageActions) {
                action.onUserList(channel, users);
            }
        }

        @Override
        public void onJoin(String channel, String sender, String login, String hostname) {
            for (MessageAction action : mMessageActions) {
                action.onJoin(channel, sender, login, hostname);
            }
        }

        @Override
        public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason, String channelId) {
            for (MessageAction action : mMessageActions) {
                action.onQuit(sourceNick, sourceLogin, sourceHostname, reason);
            }
        }

        @Override
        public void onConnect(IRCConnection connection) {
            for (MessageAction action : mMessageActions) {
                action.onConnect(connection);
            }
        }

        @Override
        public void onDisconnect(IRCConnection connection, boolean isQuitting) {
            for (MessageAction action : mMessageActions) {
                action.onDisconnect(connection, isQuitting);
            }
        }

        @Override
        public void onMessage(String target, String sender, String login, String hostname, String text) {
            for (MessageAction action : mMessageActions) {
                action.onMessage(target, sender, login, hostname, text);
            }
        }

        @Override
        public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {
            for (MessageAction action : mMessageActions) {
                action.onPrivateMessage(isSelf, sender, login, hostname, target, message);
            }
        }

        @Override
        public void onChannelInfo(String channel, int userCount, String topic) {
            for (MessageAction action : mMessageActions) {
                action.onChannelInfo(channel, userCount, topic);
            }
        }

        @Override
        public void onUnknown(String line) {
            for (MessageAction action : mMessageActions) {
                action.onUnknown(line);
            }
        }

        /** The whiteboard's binary messages and their history go to the businesses that take them. */
        @Override
        public void onRoomBinaryMessage(IRCCallback.BinaryMessage binaryMessage) {
            for (LiveBaseBll bll : businessBlls) {
                if (bll instanceof BinaryAction) {
                    ((BinaryAction) bll).onRoomBinaryMessage(binaryMessage);
                }
            }
        }

        @Override
        public void onRoomHistoryBinaryMessage(IRCCallback.HistoryBinaryMessage history) {
            for (LiveBaseBll bll : businessBlls) {
                if (bll instanceof BinaryAction) {
                    ((BinaryAction) bll).onRoomHistoryBinaryMessage(history);
                }
            }
        }
    };

    public LiveBll2(Context context, String vSectionID, int liveType, int from, LiveGetInfo getInfo) {
        this.mContext = context;
        this.liveId = vSectionID;
        this.liveType = liveType;
        this.from = from;
        init(getInfo);
    }

    public LiveBll2(Context context, String vStuCourseID, String courseId, String vSectionID, int from, LiveGetInfo getInfo) {
        this.mContext = context;
        this.vStuCourseID = vStuCourseID;
        this.courseId = courseId;
        this.liveId = vSectionID;
        this.from = from;
        init(getInfo);
    }

    private void init(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
        mHttpManager = new LiveHttpManager(mContext);
        if (getInfo != null) {
            this.liveType = getInfo.getLiveType() != 0 ? getInfo.getLiveType() : liveType;
            if (!TextUtils.isEmpty(getInfo.getMode())) {
                this.mode = getInfo.getMode();
            }
        }
        ProxUtil.getProxUtil().put(mContext, LiveAndBackDebug.class, this);
        ProxUtil.getProxUtil().put(mContext, IrcAction.class, this);
    }

    public Context getContext() {
        return mContext;
    }

    public IRCCallback getIRCCallback() {
        return mIRCcallback;
    }

    public void setMessageSender(MessageSender messageSender) {
        this.messageSender = messageSender;
    }

    public LiveHttpAction getLiveHttpAction() {
        return mHttpManager;
    }

    public LiveHttpManager getHttpManager() {
        return mHttpManager;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getStuCourseId() {
        return vStuCourseID;
    }

    public int getFrom() {
        return from;
    }

    public int getLiveType() {
        return liveType;
    }

    public String getMode() {
        return mode;
    }

    public String getLiveId() {
        return liveId;
    }

    public LiveGetInfo getGetInfo() {
        return mGetInfo;
    }

    public LiveTopic getLiveTopic() {
        return mLiveTopic;
    }

    public AtomicBoolean getmIsLand() {
        return mIsLand;
    }

    /** The student's nickname in the chat rooms. */
    public String getNickname() {
        if (mGetInfo != null && !TextUtils.isEmpty(mGetInfo.getIrcNick())) {
            return mGetInfo.getIrcNick();
        }
        return "s_" + liveType + "_" + liveId + "_" + LiveAppUserInfo.getInstance().getStuId();
    }

    public String getMainTeacherStr() {
        return mainTeacherStr;
    }

    public String getCounTeacherStr() {
        return counTeacherStr;
    }

    public AllLiveBasePagerIml getAllLiveBasePagerIml() {
        return allLiveBasePagerIml;
    }

    public void setAllLiveBasePagerIml(AllLiveBasePagerIml allLiveBasePagerIml) {
        this.allLiveBasePagerIml = allLiveBasePagerIml;
    }

    /** The room's plugin configuration; the room information answers module questions from it. */
    public void setLiveModuleConfigInfo(LiveModuleConfigInfo liveModuleConfigInfo) {
        this.liveModuleConfigInfo = liveModuleConfigInfo;
        if (mGetInfo != null) {
            mGetInfo.setLiveModuleConfigInfo(liveModuleConfigInfo);
        }
    }

    public LiveModuleConfigInfo getLiveModuleConfigInfo() {
        return liveModuleConfigInfo;
    }

    public void setGrayCtrolListener(AbstractBusinessDataCallBack grayControlListener) {
        this.grayControlListener = grayControlListener;
    }

    public boolean isPresent() {
        return present;
    }

    public void setLiveEnterAction(LiveEnterAction liveEnterAction) {
        this.liveEnterAction = liveEnterAction;
    }

    public long getSysTimeOffset() {
        return sysTimeOffset;
    }

    public boolean isRecordedLive() {
        return recordedLive;
    }

    public void setRecordedLive(boolean recordedLive) {
        this.recordedLive = recordedLive;
    }

    public boolean isGroupClass() {
        return groupClass;
    }

    public void setGroupClass(boolean groupClass) {
        this.groupClass = groupClass;
    }

    public void setGetInfoSuccessInterceptor(IGetInfoSuccessInterceptor interceptor) {
        this.getInfoSuccessInterceptor = interceptor;
    }

    // ---------------------------------------------------------------- businesses

    /** Adds a business created for the room and registers its notice/topic/message actions. */
    public void addBusinessBllCreate(LiveBaseBll bll) {
        if (bll == null || businessBlls.contains(bll)) {
            return;
        }
        businessBlls.add(bll);
        registerActions(bll);
        // The business takes the room's shared objects (controllers, ...) as it is created.
        bll.onCreate(businessShareParamMap);
    }

    /** Adds a business and, when the room information is already there, starts it at once. */
    public void addBusinessBll(LiveBaseBll bll) {
        if (bll == null || businessBlls.contains(bll)) {
            return;
        }
        addBusinessBllCreate(bll);
        if (mGetInfo != null) {
            bll.onLiveInited(mGetInfo);
        }
        if (lastTopicJson != null && bll instanceof TopicAction) {
            ((TopicAction) bll).onTopic(mLiveTopic, lastTopicJson, false);
        }
    }

    /** Removes a business (usually from its own onDestroy) and all of its actions. */
    public void removeBusinessBll(LiveBaseBll bll) {
        businessBlls.remove(bll);
        unregisterActions(bll);
    }

    /** Follows (operation 1) or unfollows (2) a creator through the room's follow business, at the address the lecture's module 1009 gives. */
    public void setFollow(int creatorId, int operation, int followChannel) {
        Object follow = ProxUtil.getProxUtil().get(mContext, com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll.IFollowAction.class);
        if (follow instanceof com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll.FollowBll && mGetInfo != null) {
            ((com.evrirex.parentsmeeting.modules.livebusiness.business.follow.bll.FollowBll) follow).setFollow(mGetInfo.getProperties(1009,
                    com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.config.OperationH5Config.LEC_CREATOR_FOLLOW_URL_KEY), creatorId, operation, followChannel);
        }
    }

    public List<LiveBaseBll> getBusinessBlls() {
        return businessBlls;
    }

    private void registerActions(Object bll) {
        if (bll instanceof NoticeAction) {
            regNotice((NoticeAction) bll);
        }
        if (bll instanceof TopicAction && !mTopicActions.contains(bll)) {
            mTopicActions.add((TopicAction) bll);
        }
        if (bll instanceof MessageAction && !mMessageActions.contains(bll)) {
            mMessageActions.add((MessageAction) bll);
        }
    }

    private void unregisterActions(Object bll) {
        if (bll instanceof NoticeAction) {
            allNoticeActions.remove(bll);
            for (List<NoticeAction> list : mNoticeActionMap.values()) {
                list.remove(bll);
            }
        }
        mTopicActions.remove(bll);
        mMessageActions.remove(bll);
    }

    /** Registers a notice action for the types of its filter; returns the types as text. */
    @Override
    public String regNotice(NoticeAction noticeAction) {
        int[] filter = noticeAction.getNoticeFilter();
        if (filter == null) {
            if (!allNoticeActions.contains(noticeAction)) {
                allNoticeActions.add(noticeAction);
            }
            return "";
        }
        StringBuilder types = new StringBuilder();
        for (int type : filter) {
            List<NoticeAction> list = mNoticeActionMap.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                mNoticeActionMap.put(type, list);
            }
            if (!list.contains(noticeAction)) {
                list.add(noticeAction);
            }
            types.append(type).append(',');
        }
        return types.toString();
    }

    public void addBusinessShareParam(String key, Object value) {
        businessShareParamMap.put(key, value);
    }

    public Object getBusinessShareParam(String key) {
        return businessShareParamMap.get(key);
    }

    // ---------------------------------------------------------------- dispatch

    private void dispatchNotice(String sourceNick, String target, String text) {
        JSONObject object;
        try {
            object = new JSONObject(text);
        } catch (JSONException e) {
            logger.e("onNotice:text=" + text, e);
            return;
        }
        int type = object.optInt("type", -1);
        List<NoticeAction> list = mNoticeActionMap.get(type);
        if (list != null) {
            for (NoticeAction action : list) {
                deliverNotice(action, sourceNick, target, object, type);
            }
        }
        for (NoticeAction action : allNoticeActions) {
            deliverNotice(action, sourceNick, target, object, type);
        }
    }

    private void deliverNotice(NoticeAction action, String sourceNick, String target, JSONObject object, int type) {
        try {
            action.onNotice(sourceNick, target, object, type);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("LiveBll2", e));
        }
    }

    private void dispatchTopic(String topicStr) {
        if (TextUtils.isEmpty(topicStr)) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(topicStr);
        } catch (JSONException e) {
            logger.e("onTopic:topic=" + topicStr, e);
            return;
        }
        lastTopicJson = jsonObject;
        String oldMode = mode;
        String newMode = jsonObject.optString("mode", "");
        boolean modeChange = false;
        if (!TextUtils.isEmpty(newMode) && !newMode.equals(oldMode)) {
            modeChange = true;
            mLiveTopic.setMode(newMode);
        }
        for (TopicAction action : mTopicActions) {
            try {
                action.onTopic(mLiveTopic, jsonObject, modeChange);
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException("LiveBll2", e));
            }
        }
        if (modeChange) {
            onModeChange(oldMode, newMode);
            // The teacher switched the stream: the page plays the new mode's stream.
            if (videoAction != null) {
                videoAction.onLiveStart(null, mLiveTopic, true);
            }
        }
    }

    /** Feeds a notice JSON into the room as if the chat connection had sent it (debug tools). */
    @Override
    public void testNotice(String notice) {
        dispatchNotice("", "", notice);
    }

    /** Stores the current topic so that a reconnect or a late business can replay it. */
    public void backupTopic() {
        if (lastTopicJson != null && mGetInfo != null) {
            mGetInfo.getLiveTopic().setMode(mode);
        }
    }

    public void sendNotice(String target, JSONObject data) {
        if (messageSender == null) {
            logger.d("sendNotice:no chat connection,target=" + target + ",data=" + data);
            return;
        }
        messageSender.sendNotice(target, data.toString());
    }

    /** Sends a notice to every room member (empty target). */
    public void sendNotice(JSONObject data) {
        sendNotice("", data);
    }

    public void sendNoticeToMain(JSONObject data) {
        sendNotice(mainTeacherStr, data);
    }

    public void sendNoticeToCoun(JSONObject data) {
        sendNotice(counTeacherStr, data);
    }

    public void sendMessage(JSONObject data) {
        sendMessage("", data);
    }

    public void sendMessage(String target, JSONObject data) {
        if (messageSender == null) {
            logger.d("sendMessage:no chat connection,target=" + target + ",data=" + data);
            return;
        }
        messageSender.sendMessage(target, data.toString());
    }

    /** Sends the message to each of the users. */
    public void sendMessage(List<String> users, JSONObject data, int type) {
        if (users == null) {
            return;
        }
        for (String user : users) {
            sendMessage(user, data);
        }
    }

    public void sendMessageCoun(JSONObject data) {
        sendMessage(counTeacherStr, data);
    }

    public void requestRoomHistoryBinaryMessage(String key, long startMsgId, boolean reverse, int pageSize) {
        if (messageSender == null) {
            logger.d("requestRoomHistoryBinaryMessage:no chat connection,key=" + key);
            return;
        }
        messageSender.requestHistoryBinaryMessage(key, startMsgId, reverse, pageSize);
    }

    /** Hands an H5 event (JSON with a "type") to every business. */
    public void dispatchH5EventToModule(String event) {
        try {
            JSONObject jsonObject = new JSONObject(event);
            int type = jsonObject.optInt("type");
            // The page sends the event's values under "property"; an event without it goes whole.
            JSONObject property = jsonObject.optJSONObject("property");
            for (LiveBaseBll bll : businessBlls) {
                bll.onNewH5Event(type, property != null ? property : jsonObject);
            }
        } catch (JSONException e) {
            logger.e("dispatchH5EventToModule", e);
        }
    }

    /** The chat messages stop reaching the businesses (the room is left). */
    public void onIRCmessageDestory() {
        mMessageActions.clear();
        messageSender = null;
    }

    // ---------------------------------------------------------------- room life

    public void onGetInfoSuccess(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
        if (getInfo == null) {
            return;
        }
        if (getInfoSuccessInterceptor != null) {
            // The interceptor decides when (and with which info) the room goes on, once the module
            // list is in: the businesses it names are made and inited as the room goes on, before
            // the interceptor's own events (the enter effect's start) go out.
            askInitModule(getInfo, () -> getInfoSuccessInterceptor.intercept(getInfo, new com.evrirex.parentsmeeting.modules.livevideo.core.interceptor.IInterceptorCallback() {
                @Override
                public void onComplete(LiveGetInfo info) {
                    onGetInfoReady(info == null ? mGetInfo : info);
                }
            }));
            return;
        }
        onGetInfoReady(getInfo);
    }

    private void onGetInfoReady(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
        getInfo.setStuCouId(vStuCourseID);
        if (liveModuleConfigInfo != null && getInfo.getLiveModuleConfigInfo() == null) {
            getInfo.setLiveModuleConfigInfo(liveModuleConfigInfo);
        }
        if (!TextUtils.isEmpty(getInfo.getMode())) {
            mode = getInfo.getMode();
        }
        sysTimeOffset = getInfo.getSysTimeOffset();
        if (getInfo.getMainTeacherId() != null) {
            mainTeacherStr = "t_" + liveType + "_" + liveId + "_" + getInfo.getMainTeacherId();
        }
        if (getInfo.getTeacherId() != null) {
            counTeacherStr = "f_" + liveType + "_" + liveId + "_" + getInfo.getTeacherId();
        }
        mLiveTopic.setMode(mode);
        joinIrc(getInfo);
        initVideoBll(getInfo);
        if (videoAction != null) {
            videoAction.onLiveInit(getInfo);
        }
        // The businesses read their module's properties when they are inited: once the module list is in.
        final List<LiveBaseBll> inited = new ArrayList<>(businessBlls);
        getInitModule(getInfo, () -> {
            for (LiveBaseBll bll : inited) {
                try {
                    bll.onLiveInited(getInfo);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException("LiveBll2", e));
                }
            }
            if (videoAction != null) {
                videoAction.onLiveStart(null, mLiveTopic, false);
            }
        });
    }

    /** Connects the room's chat (the enter answer's chat id and rooms); its callbacks reach the businesses. */
    private void joinIrc(LiveGetInfo getInfo) {
        JSONArray rooms;
        try {
            rooms = new JSONArray(getInfo.getIrcRoomsJson());
        } catch (Exception e) {
            logger.d("joinIrc:no rooms");
            return;
        }
        String[] channels = new String[rooms.length()];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = rooms.optString(i);
        }
        String classId = getInfo.getStudentLiveInfo() == null ? "" : getInfo.getStudentLiveInfo().getClassId();
        IRCSingleInstanceManager irc = IRCSingleInstanceManager.getInstance();
        irc.init(mContext, getInfo.getIrcNick(), liveId, classId,
                String.valueOf(com.evrirex.parentsmeeting.modules.livevideo.http.LiveBusinessResponseParser.getBizIdFromLiveType(liveType)), false, channels);
        irc.setCallback(mIRCcallback);
        irc.setSysTimeOffset(sysTimeOffset);
        irc.create();
        messageSender = irc.getIRCMessage();
    }

    /**
     * The room's module (plugin) list, asked once at the enter answer's initModuleUrl (here, or
     * before the interceptor decided); the page gets it through the gray control listener and loads
     * the businesses that it names.
     */
    private void getInitModule(LiveGetInfo getInfo, Runnable onLiveInited) {
        askInitModule(getInfo, () -> {
            ModuleAnswer answer = initModuleAnswer;
            initModuleAnswer = null;
            if (answer != null) {
                answer.goOn(onLiveInited);
            } else {
                onLiveInited.run();
            }
        });
    }

    /** What the module list's answer does, given what inits the room's businesses. */
    private interface ModuleAnswer {
        void goOn(Runnable onLiveInited);
    }

    /** Asks the module list once; then runs once its answer is kept (at once when none is asked). */
    private void askInitModule(LiveGetInfo getInfo, Runnable then) {
        if (initModuleAsked || grayControlListener == null || TextUtils.isEmpty(getInfo.getInitModuleUrl())) {
            then.run();
            return;
        }
        initModuleAsked = true;
        JSONObject json = new JSONObject();
        try {
            json.put("bizId", com.evrirex.parentsmeeting.modules.livevideo.http.LiveBusinessResponseParser.getBizIdFromLiveType(liveType));
            json.put("planId", com.evrirex.lib.frameutils.string.XesConvertUtils.tryParseInt(getInfo.getId(), 0));
            json.put("stuCouId", com.evrirex.lib.frameutils.string.XesConvertUtils.tryParseInt(vStuCourseID, 0));
            json.put("classId", getInfo.getStudentLiveInfo() == null ? 0
                    : com.evrirex.lib.frameutils.string.XesConvertUtils.tryParseInt(getInfo.getStudentLiveInfo().getClassId(), 0));
            json.put("acceptPlanVersion", com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig.getPlanVersion());
        } catch (JSONException e) {
            logger.e("getInitModule", e);
        }
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(json.toString());
        mHttpManager.sendJsonPostDefault(getInfo.getInitModuleUrl(), params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                LiveModuleConfigInfo info = LiveModuleConfigInfo.parse((JSONObject) responseEntity.getJsonObject());
                initModuleAnswer = onLiveInited -> {
                    // The room data holds the plugins before the businesses they name are created:
                    // those read their properties when they are inited.
                    getInfo.setLiveModuleConfigInfo(info);
                    onLiveInited.run();
                    grayControlListener.onDataSucess(info);
                };
                then.run();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                initModuleAnswer = onLiveInited -> {
                    onLiveInited.run();
                    grayControlListener.onDataFail(0, msg);
                };
                then.run();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                initModuleAnswer = onLiveInited -> {
                    onLiveInited.run();
                    grayControlListener.onDataFail(1, responseEntity.getErrorMsg());
                };
                then.run();
            }
        });
    }

    /** Keeps the room information and hands it to the room's video part (set before the player opens). */
    public void initVideoBll(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
        LiveVideoBll videoBll = ProxUtil.getProxUtil().get(mContext, LiveVideoBll.class);
        if (videoBll != null) {
            videoBll.onLiveInit(getInfo);
        }
    }

    /** Gives the businesses the room information that is already loaded (big live). */
    public void getBigLiveInfo(Object unused) {
        if (mGetInfo != null) {
            onGetInfoSuccess(mGetInfo);
        }
    }

    public void onModeChange(String oldMode, String newMode) {
        this.mode = newMode;
        mLiveTopic.setMode(newMode);
        if (mGetInfo != null) {
            mGetInfo.setMode(newMode);
            if (mGetInfo.getLiveTopic() != null) {
                mGetInfo.getLiveTopic().setMode(newMode);
            }
        }
        if (videoAction != null) {
            videoAction.onModeChange(newMode, present);
        }
        for (LiveBaseBll bll : businessBlls) {
            bll.onModeChange(oldMode, newMode, present);
        }
    }

    public void onPlayOpenSuccess() {
        for (LiveBaseBll bll : businessBlls) {
            bll.onPlayOpenSuccess();
        }
    }

    /** The player failed; the failure is logged for the room and told to its businesses. */
    public void onPlayFail(Object mediaErrorInfo) {
        Map<String, String> data = new HashMap<>();
        data.put("error", String.valueOf(mediaErrorInfo));
        umsAgentDebugSys("live_play_fail", data);
        if (mediaErrorInfo instanceof com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo) {
            for (LiveBaseBll bll : businessBlls) {
                bll.onPlayFail((com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo) mediaErrorInfo);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mIsLand.set(newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        for (LiveBaseBll bll : businessBlls) {
            bll.onConfigurationChanged(newConfig);
        }
    }

    public void onStart() {
        for (LiveBaseBll bll : businessBlls) {
            bll.onStart();
        }
    }

    public void onResume() {
        present = true;
        for (LiveBaseBll bll : businessBlls) {
            bll.onResume();
        }
    }

    public void onPause() {
        present = false;
        for (LiveBaseBll bll : businessBlls) {
            bll.onPause();
        }
    }

    public void onStop() {
        for (LiveBaseBll bll : businessBlls) {
            bll.onStop();
        }
    }

    public void onDestroy() {
        destroyed = true;
        IRCSingleInstanceManager.getInstance().destroy(mContext);
        for (LiveBaseBll bll : businessBlls) {
            bll.onDestroy();
        }
        businessBlls.clear();
        mNoticeActionMap.clear();
        allNoticeActions.clear();
        mTopicActions.clear();
        mMessageActions.clear();
        businessShareParamMap.clear();
        mainHandler.removeCallbacksAndMessages(null);
        ProxUtil.getProxUtil().clear(mContext);
    }

    /**
     * Starts the timer of a group class (recorded): the start time is kept for the businesses, and
     * once a second the businesses that follow the lesson (ProgressAction) are told its progress,
     * in seconds from the lesson's start (negative before it): the first time as its beginning.
     */
    public void startGroupClassTimer() {
        groupClassStartTime = System.currentTimeMillis();
        mainHandler.removeCallbacks(groupClassTick);
        groupClassProgressBegun = false;
        mainHandler.post(groupClassTick);
    }

    private boolean groupClassProgressBegun;
    private final Runnable groupClassTick = new Runnable() {
        @Override
        public void run() {
            if (destroyed || mGetInfo == null) {
                return;
            }
            int progress = (int) (System.currentTimeMillis() / 1000 + mGetInfo.getSysTimeOffset() - mGetInfo.getsTime());
            for (LiveBaseBll bll : businessBlls) {
                if (bll instanceof ProgressAction) {
                    try {
                        if (groupClassProgressBegun) {
                            ((ProgressAction) bll).onProgressChanged(progress);
                        } else {
                            ((ProgressAction) bll).onProgressBegin(progress);
                        }
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException("LiveBll2", e));
                    }
                }
            }
            groupClassProgressBegun = true;
            mainHandler.postDelayed(this, 1000);
        }
    };

    public long getGroupClassStartTime() {
        return groupClassStartTime;
    }

    /**
     * 1v2 classes: asks the plan's virtual classmate, keeps the answer under the plan's key (read
     * again at the next entry) and hands it to the businesses in the room's group entity (a group
     * already in keeps its members and takes the classmate). A refused answer leaves it all as it is.
     */
    public void get1V2VirtualStuData(boolean show) {
        addBusinessShareParam("1v2VirtualStu", show);
        new com.evrirex.parentsmeeting.modules.groupclass.business.classreport.GroupClassReportHttpManager(mHttpManager)
                .get1V2VirtualStuData(mGetInfo.getId(), vStuCourseID, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                com.evrirex.common.sharedata.ShareDataManager.getInstance().put(
                        com.evrirex.parentsmeeting.modules.livevideo.config.LiveCoreConfig.SP_LIVE_GROUP_CLASS_VIRTUAL_INFO
                                + mGetInfo.getId(), data.toString(), 1, true);
                SubGroupEntity virtual = new LiveHttpResponseParser(mContext).parse1v2VirtualStuDataJson(data);
                SubGroupEntity group = mGetInfo.getSubGroupEntity();
                if (group == null) {
                    mGetInfo.setSubGroupEntity(virtual);
                    return;
                }
                group.setVirStuInfo(virtual.getVirStuInfo());
                group.setDataJson(virtual.getDataJson());
                group.setVideoJson(virtual.getVideoJson());
                group.setVideoPathJson(virtual.getVideoPathJson());
                group.setStuLevel(virtual.getStuLevel());
                group.setMaxScore(virtual.getMaxScore());
            }
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    // ---------------------------------------------------------------- logs

    private Map<String, String> roomData(Map<String, String> data) {
        Map<String, String> map = data == null ? new HashMap<String, String>() : new HashMap<>(data);
        map.put("liveid", "" + liveId);
        map.put("livetype", "" + liveType);
        map.put("uid", LiveAppUserInfo.getInstance().getStuId());
        map.put("mode", "" + mode);
        return map;
    }

    @Override
    public void umsAgentDebugSys(String eventId, Map<String, String> data) {
        UmsAgentManager.systemLog(mContext, eventId, roomData(data));
    }

    @Override
    public void umsAgentDebugInter(String eventId, Map<String, String> data) {
        UmsAgentManager.umsAgentDebug(mContext, eventId, roomData(data));
    }

    @Override
    public void umsAgentDebugPv(String eventId, Map<String, String> data) {
        Map<String, String> map = roomData(data);
        map.put("logtype", "pv");
        UmsAgentManager.umsAgentDebug(mContext, eventId, map);
    }

    public Activity getActivity() {
        return mContext instanceof Activity ? (Activity) mContext : null;
    }
}
