/*
 * Drives the 3v3 game during a live class by listening for notice type 143, the matching topic
 * entry and private IRC messages. A notice whose pub flag is true starts a new interaction: it is
 * de-duplicated by interaction id, loaded through Group3v3GameBll and announced with a
 * QuestionPubEvent on EventBus. A notice with pub false, and any private message, is passed to the
 * Bll as game data for its IRC transfer. The Bll is created on the first notice, so private
 * messages that arrive earlier are ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.bll.Group3v3GameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.utils.Group3v3GameLogUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 直播互动-3v3游戏 Bll
 */
public class Group3v3GameDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction {
    private Group3v3GameBll mGroup3v3GameBll;
    /**
     * Id of the last started interaction. It starts empty, so a pub notice without interactId
     * (optString gives "") matches it and is ignored.
     */
    private String interactId = "";
    private String signalType = "";

    public Group3v3GameDriver(Activity context, LiveBll2 bll) {
        super(context, bll);
        mLogtf = new LogToFile(context, Group3v3GameConfig.TAG);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGroup3v3GameBll != null) {
            mGroup3v3GameBll.onDestroy();
        }
    }

    @Override
    public void onTopic(LiveTopic topic, JSONObject data, boolean isCache) {
        // A cached or live topic carrying slide_3v3new_test is replayed as a 143 notice tagged
        // "topic", with no sender or channel. Because handleNotice skips an id already started,
        // the same interaction arriving by topic and by notice loads only once.
        try {
            JSONObject newTest = data.optJSONObject("slide_3v3new_test");
            if (newTest != null) {
                handleNotice(null, null, newTest, 143, "topic");
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        handleNotice(sourceNick, target, data, type, "notice");
    }

    /**
     * @param signalType 信令来源：topic 或 notice
     */
    public void handleNotice(String sourceNick, String target, JSONObject data, int type, String signalType) {
        if (mGroup3v3GameBll == null) {
            // Created here in live mode with mLiveBll, so the IRC transfer can be bound when the
            // courseware loads.
            mGroup3v3GameBll = new Group3v3GameBll(mContext, getLiveViewAction(), mGetInfo, mLiveBll, getHttpManager(), false);
        }
        if (type == 143) {
            try {
                boolean pub = data.optBoolean("pub");
                String packageId = data.optString("packageId");
                String pageIds = data.optString("pageIds");
                String interactId = data.optString("interactId");
                String courseWareId = data.optString("coursewareId");
                long releaseTime = data.optLong("pubTime");
                String pageType = data.optString("pageType");
                if (pub) {
                    // For example, a notice with interactId 42 loads the game and stores 42. A
                    // later topic or notice with 42 returns here, while one with 43 replaces the
                    // stored id and loads again.
                    if (TextUtils.equals(interactId, this.interactId)) {
                        return;
                    }
                    // The id is stored before loading, so if loadCourseWare throws, the same id is
                    // still treated as started and is not retried by a repeated signal.
                    this.interactId = interactId;
                    Group3v3GameLogUtils.snoStart(getLiveAndBackDebug(), interactId, signalType);
                    mGroup3v3GameBll.loadCourseWare(packageId, pageIds, courseWareId, releaseTime, interactId, pageType);
                    try {
                        mLogtf.addCommon("interactId", interactId);
                        mLogtf.d("3v3游戏互动_收到IRC发题消息:signalType=" + signalType);
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    }
                    // Other modules are told that a type 143 question was published for this
                    // interaction id.
                    QuestionPubEvent questionPubEvent = new QuestionPubEvent();
                    questionPubEvent.setInteractionId(interactId);
                    questionPubEvent.setNoticeType(143);
                    EventBus.getDefault().post(questionPubEvent);
                } else {
                    // Notices of type 143 with pub false carry game data for the current
                    // interaction and are forwarded as channel signals (1).
                    mGroup3v3GameBll.onReceiveGameData(data, sourceNick, target, 1);
                    mLogtf.d("3v3游戏互动_收到IRC收题消息:signalType=" + signalType);

                }
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sourceNick, String sourceLogin, String sourceHostname, String target, String message) {
        // Private messages are ignored until a notice has created the Bll. Text that is not valid
        // JSON is only printed.
        if(mGroup3v3GameBll==null){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Forwarded as point-to-point signals (99), matching the signalType values the Bll
            // documents.
            mGroup3v3GameBll.onReceiveGameData(jsonObject, sourceNick, target, 99);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{143};
    }

    /**
     * The remaining connection, channel and user callbacks are left empty. This driver reacts only
     * to notices, topics and private messages.
     */
    @Override
    public void onRegister() {

    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {

    }

    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onUserList(String channel, int users) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onStartConnect() {

    }
}
