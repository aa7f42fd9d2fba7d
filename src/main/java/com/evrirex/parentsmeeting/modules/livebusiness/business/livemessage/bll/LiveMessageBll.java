package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ITopicLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.GroupClassMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.HalfBodyLiveMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.Live1v6PsMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LivePsMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.MultiVideoCallPsMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.VerticalLiveMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.VideoManyPeoplePsMsgPager2;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.ILiveMsgPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.RoomAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.XesAtomicInteger;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.message.IRCState;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.SendMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

/**
 * The live room's chat business: it creates the room's chat pager (the vertical lesson's; in class
 * in a half-body room the half-body list; in the 3v3 group class the group-class chat; in the 1v6
 * group class, the many-people video class (pattern 53) and the study-together class (54) their lists;
 * in a primary-school room, skin type 1, the primary-school list; else the big class's), again when a half-body room
 * changes mode, and joins it to the room's chat. The members' chat (type 130) is
 * listed, the teachers' under their name or role, the room's system notices as the page shows them; the pager sends what the student types through this business ({@link IRCState}), which
 * also tells it whether the teacher opened the chat (notice 103, the topic's openchat keys) and
 * muted the student (the topic's disable object, keyed by the muted students' chat ids).
 * Other businesses put tips into the list ({@link LiveMessageSend}), hear what is sent
 * ({@link SendMessageReg}) and, as {@link ILiveMsgService}, disable or hide the chat while they
 * run and give the group-class and 1v6 pages the pupil's group (kept for a page made later).
 * The message pagers reach the room core, its http action and the live type through it, and it
 * hears the keyboard open and close.
 */
public class LiveMessageBll extends LiveBaseBll implements KeyboardUtil.OnKeyboardShowingListener, NoticeAction,
        TopicAction, MessageAction, IRCState, ILiveMsgService, SendMessageReg {
    /** The teachers open or close the chat: {"open":..., "from":"t" (main teacher) or "f"}. */
    private static final int NOTICE_OPENCHAT = 103;
    private LiveBasePager mPager;
    private ILiveMsgPager mMsgPager;
    private RoomAction mRoomAction;
    private final ArrayList<LiveMessageEntity> liveMessageEntities = new ArrayList<>();
    private final ArrayList<LiveMessageEntity> otherMessageEntities = new ArrayList<>();
    private final List<OnSendMsg> onSendMsgs = new CopyOnWriteArrayList<>();
    /** Whether the main teacher's (in class) and the tutor's (in training) chat is open. */
    private boolean openchat;
    private boolean openchatF;
    /** Whether the topic's disable object holds the student's chat id. */
    private boolean muted;
    /** The pupil's group, as the team business gave it. */
    private Param mParam;
    /** The members of the room's chat (its user list, joins and quits), which the pager shows. */
    private final XesAtomicInteger peopleCount = new XesAtomicInteger();

    public LiveMessageBll(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        putInstance(LiveMessageSend.class, this);
        putInstance(SendMessageReg.class, this);
        putInstance(ILiveMsgService.class, this);
    }

    public LiveBll2 getLiveBll2() {
        return mLiveBll;
    }

    public int getmLiveType() {
        return mLiveType;
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if (mPager == null) {
            createPager(getInfo);
        }
    }

    private void createPager(LiveGetInfo getInfo) {
        BaseLiveMediaControllerBottom bottom = getInstance(BaseLiveMediaControllerBottom.class);
        BaseLiveMediaControllerTop top = getInstance(BaseLiveMediaControllerTop.class);
        if (getInfo.getPattern() == LiveVideoConfig.LIVE_PATTERN_VERTICAL) {
            mPager = new VerticalLiveMsgPager(mContext, this, mIsLand);
        } else if (getInfo.isHalfBodyLive() && isInClass()) {
            mPager = new HalfBodyLiveMsgPager(mContext, this, getLiveAndBackDebug(), bottom, top,
                    liveMessageEntities, otherMessageEntities, getLiveViewAction());
        } else if (LiveVideoConfig.is3v3(getInfo.getPattern())) {
            mPager = new GroupClassMsgPager(mContext, this, getLiveAndBackDebug(), bottom, top,
                    liveMessageEntities, otherMessageEntities, getLiveViewAction());
        } else if (LiveVideoConfig.is1v6(getInfo.getPattern())) {
            mPager = new Live1v6PsMsgPager(mContext, this, getLiveAndBackDebug(), bottom, top,
                    liveMessageEntities, otherMessageEntities, getLiveViewAction(), getInfo);
        } else if (getInfo.getPattern() == LiveVideoConfig.LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS2) {
            mPager = new VideoManyPeoplePsMsgPager2(mContext, this, getLiveAndBackDebug(), bottom, top,
                    liveMessageEntities, otherMessageEntities, getLiveViewAction());
        } else if (getInfo.getPattern() == LiveVideoConfig.LIVE_PATTERN_STUDY_TOGETHER) {
            mPager = new MultiVideoCallPsMsgPager(mContext, this, getLiveAndBackDebug(), bottom, top,
                    liveMessageEntities, otherMessageEntities, getLiveViewAction());
        } else if (getInfo.isBigLivePrimarySchool()) {
            mPager = new LivePsMsgPager(mContext, this, getLiveAndBackDebug(), bottom, top,
                    liveMessageEntities, otherMessageEntities, getLiveViewAction());
        } else {
            mPager = new LiveMsgPager(mContext, this, getLiveAndBackDebug(), bottom, top,
                    liveMessageEntities, otherMessageEntities, getLiveViewAction());
        }
        mMsgPager = (ILiveMsgPager) mPager;
        mRoomAction = (RoomAction) mPager;
        mMsgPager.setGetInfo(getInfo);
        mMsgPager.setIrcState(this);
        mMsgPager.setPeopleCount(peopleCount);
        mRoomAction.onUserList(null, peopleCount.get());
        config(mParam);
        addView(LiveVideoLevel.LEVEL_MES, mPager.getRootView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private boolean isInClass() {
        return "in-class".equals(getMode());
    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        logger.d("onKeyboardShowing:" + isShowing);
    }

    // ---------------------------------------------------------------- the teachers' switches

    @Override
    public int[] getNoticeFilter() {
        return new int[]{NOTICE_OPENCHAT};
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        boolean main = "t".equals(data.optString("from", "t"));
        if (main) {
            openchat = data.optBoolean("open");
        } else {
            openchatF = data.optBoolean("open");
        }
        // Only the switch of the room that the class is in changes the input.
        if (mRoomAction != null && main == isInClass()) {
            mRoomAction.onopenchat(openchat(), getMode(), true);
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean modeChange) {
        openchat = data.optBoolean("openchat", openchat);
        openchatF = data.optBoolean("openchat_f", openchatF);
        JSONObject disable = data.optJSONObject("disable");
        boolean mute = disable != null && mGetInfo != null && disable.has(mGetInfo.getIrcNick());
        if (mRoomAction != null) {
            mRoomAction.onopenchat(openchat(), liveTopic.getMode(), false);
            if (mute != muted) {
                mRoomAction.onDisable(mute, true);
            }
        }
        muted = mute;
        // the big class's page takes the class mode (its 我有问题 marks once the class is on)
        if (mPager instanceof ITopicLiveMsg && mGetInfo != null) {
            ((ITopicLiveMsg) mPager).onTopic(liveTopic, data, mGetInfo.getIsArts() == 1,
                    "1".equals(mGetInfo.getIsAllowTeamPk()));
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // The half-body room lists in class on the half-body page, in training on the other list.
        if (mPager != null && mGetInfo != null && mGetInfo.isHalfBodyLive() && !mode.equals(oldMode)) {
            removeView(mPager.getRootView());
            mPager.onDestroy();
            createPager(mGetInfo);
        } else if (mRoomAction != null) {
            mRoomAction.onModeChange(mode);
        }
    }

    /** The page's H5 events (the vertical lesson's input opens on type 2). */
    @Override
    public void onNewH5Event(int type, JSONObject data) {
        if (mRoomAction != null) {
            mRoomAction.onNewH5Event(type, data);
        }
    }

    // ---------------------------------------------------------------- IRCState

    @Override
    public String getMode() {
        return mLiveBll.getMode();
    }

    @Override
    public String getLKNoticeMode() {
        return getMode();
    }

    @Override
    public boolean isDisable() {
        return muted || mLiveBll.getLiveTopic().isDisable();
    }

    @Override
    public boolean openchat() {
        return isInClass() ? openchat : openchatF;
    }

    @Override
    public boolean sendMessage(String msg, String name) {
        return sendMessage(msg, name, null);
    }

    /** Sends the student's chat (type 130) to the room; false when the student is muted. */
    @Override
    public boolean sendMessage(String msg, String name, Map<String, String> extra) {
        if (isDisable()) {
            return false;
        }
        JSONObject data = new JSONObject();
        try {
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
            data.put("type", "130");
            data.put("name", name);
            data.put("path", LiveAppUserInfo.getInstance().getHeadImg());
            data.put("msg", msg);
        } catch (JSONException e) {
            logger.e("sendMessage", e);
            return false;
        }
        mLiveBll.sendMessage(data);
        for (OnSendMsg onSendMsg : onSendMsgs) {
            onSendMsg.onSendMsg(msg);
        }
        return true;
    }

    // ---------------------------------------------------------------- the room's chat

    /**
     * The members' chat: a room's system notice (with its msgContent) goes to the page's notices, a
     * teacher's chat (main "t_", tutor "f_") goes with the teacher's name (its 130's, else the chat
     * id) and chat id, by which the pages name the teacher or the role, the rest as it comes.
     */
    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {
        if (mRoomAction == null) {
            return;
        }
        JSONObject data = null;
        try {
            data = new JSONObject(message);
        } catch (JSONException e) {
            // not JSON: a chat line as it is
        }
        // a system notice of the room (a gift, a purchase) carries its msgContent
        if (data != null && data.has("msgContent")) {
            mRoomAction.onSystemNotice(data);
        } else if (sender.startsWith("t_") || sender.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
            if (data == null) {
                mRoomAction.onMessage(sender, sender, login, hostname, message, "");
            } else if (data.optInt("type") == 130) {
                mRoomAction.onMessage(data.optString("name", sender), sender, login, hostname, data.optString("msg"), data.optString("path"));
            }
        } else {
            mRoomAction.onPrivateMessage(isSelf, sender, login, hostname, target, message);
        }
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onConnect(IRCConnection connection) {
        if (mRoomAction != null) {
            mRoomAction.onConnect();
        }
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {
        if (mRoomAction != null) {
            mRoomAction.onDisconnect();
        }
    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {
    }

    @Override
    public void onUserList(String channel, User[] users) {
        peopleCount.set(users.length);
        if (mRoomAction != null) {
            mRoomAction.onUserList(channel, users);
        }
    }

    @Override
    public void onUserList(String channel, int userCount) {
    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {
        peopleCount.incrementAndGet();
        if (mRoomAction != null) {
            mRoomAction.onJoin(channel, sender, login, hostname);
        }
    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        peopleCount.decrementAndGet();
        if (mRoomAction != null) {
            mRoomAction.onQuit(null, sourceNick, sourceLogin, sourceHostname);
        }
    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {
    }

    @Override
    public void onUnknown(String line) {
    }

    // ---------------------------------------------------------------- for the other businesses

    @Override
    public void addMessage(LiveMessageEntity entity) {
        if (mMsgPager != null) {
            mMsgPager.addMessage(entity);
        }
    }

    @Override
    public void addMessage(String sender, int type, String text) {
        if (mMsgPager != null) {
            mMsgPager.addMessage(sender, type, text, "");
        }
    }

    @Override
    public void autoDisableLiveMessage(boolean disable) {
        if (mMsgPager != null) {
            mMsgPager.autoDisableLiveMessage(disable);
        }
    }

    @Override
    public void autoHideLiveMessage(boolean hide) {
        if (mMsgPager != null) {
            mMsgPager.autoHideLiveMessage(hide);
        }
    }

    @Override
    public boolean isDisableLiveMessage() {
        return mMsgPager != null && mMsgPager.isDisableLiveMessage();
    }

    @Override
    public void isSendChatMsgToOtherPlugin(MessageConfig messageConfig) {
        if (mMsgPager != null) {
            mMsgPager.isSendChatMsgToOtherPlugin(messageConfig);
        }
    }

    @Override
    public void setFutureVideoOpen(boolean futureVideoOpen) {
        if (mMsgPager != null) {
            mMsgPager.setFutureVideoState(futureVideoOpen);
        }
    }

    @Override
    public void setMsgLayoutVisibility(int visibility) {
        if (mPager != null) {
            mPager.getRootView().setVisibility(visibility);
        }
    }

    @Override
    public Object getMessagePager() {
        return mPager;
    }

    /** The pupil's group: the group-class and 1v6 pages open on its chat, on the class's without one. */
    @Override
    public void config(Param param) {
        mParam = param;
        if (mPager instanceof GroupClassMsgPager) {
            ((GroupClassMsgPager) mPager).config(param);
        } else if (mPager instanceof Live1v6PsMsgPager) {
            ((Live1v6PsMsgPager) mPager).config(param);
        }
    }

    @Override
    public void moveMsgLayout(int direction, int distance) {
        if (mPager instanceof GroupClassMsgPager) {
            ((GroupClassMsgPager) mPager).moveMsgLayout(direction, distance);
        } else if (mPager instanceof Live1v6PsMsgPager) {
            ((Live1v6PsMsgPager) mPager).moveMsgLayout(direction, distance);
        }
    }

    @Override
    public String addOnSendMsg(OnSendMsg onSendMsg) {
        onSendMsgs.add(onSendMsg);
        return String.valueOf(onSendMsgs.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPager != null) {
            mPager.onDestroy();
        }
    }
}
