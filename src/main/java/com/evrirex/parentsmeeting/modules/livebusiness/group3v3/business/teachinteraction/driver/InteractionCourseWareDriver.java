/*
 * Turns courseware publish and close signals from several channels into calls on an
 * InteractionCourseWareBll during a live class. The signals come from IRC notices, private
 * messages parsed as JSON and re-dispatched to onNotice, TCP messages of type 14, and the topic's
 * "slide_3v3_test" object. The bll is created in onLiveInited, and every handler checks it for
 * null, so signals that arrive earlier are dropped. interactId holds the id of the last loaded
 * courseware, and the notice and topic paths both use it to ignore a repeated publish. A new id
 * logs snoStart and loads the courseware; a non-pub signal closes it. On TCP disconnect the bll is
 * asked to pull progress itself.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll.InteractionCourseWareBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动课件播放
 */
public class InteractionCourseWareDriver extends LiveBaseBll implements
        NoticeAction, TopicAction, TcpMessageAction, MessageAction {
    /**
     * Null until onLiveInited; every handler and onDestroy check it before use.
     */
    private InteractionCourseWareBll interactionBll;
    /**
     * Looked up through ProxUtil for the activity; when it is null, TCP registration and the
     * connect and disconnect callbacks are skipped.
     */
    private TcpMessageReg mTcpMessageReg;
    /**
     * Starts as "", so a publish whose "interactId" is missing (optString gives "") matches it and
     * is ignored. Closing does not reset it, so re-publishing the same id after a close is still
     * ignored.
     */
    private String interactId = "";

    public InteractionCourseWareDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        mLogtf = new LogToFile(context, "group3v3");
        mLogtf.d("InteractionCourseWareDriver create");
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLogtf.d("InteractionCourseWareDriver onLiveInited");
        // The live driver passes false as the last argument, and the playback driver passes true.
        interactionBll = new InteractionCourseWareBll(mContext, liveViewAction,
                getInfo, mLiveBll.getLiveHttpAction(), contextLiveAndBackDebug, false);
        mLogtf.d("InteractionCourseWareDriver onLiveInited interactionBll");
        mTcpMessageReg = ProxUtil.getProxUtil().get(activity, TcpMessageReg.class);
        if (mTcpMessageReg != null) {
            mTcpMessageReg.registTcpMessageAction(this);
            // The connect callback only writes a log line with the current interactId.
            mTcpMessageReg.onConnect(new TcpMessageReg.OnTcpConnect() {
                @Override
                public void onTcpConnect() {
                    mLogtf.d(interactId + "OnTcpConnect");
                }
            });
            // Registered only when mTcpMessageReg exists; getProgressActive(true) is the only
            // recovery step taken on disconnect.
            mTcpMessageReg.onTcpDisconnect(new TcpMessageReg.OnTcpDisconnect() {
                @Override
                public void onTcpDisconnect() {
                    //主动拉取一次
                    if (interactionBll != null) {
                        interactionBll.getProgressActive(true);
                    }
                }
            });
        }
    }

    @Override
    public short[] getMessageFilter() {
        // Type 14 is the only TCP type onMessage(short, int, String) acts on.
        return new short[]{14};
    }

    @Override
    public int[] getNoticeFilter() {
        // Only 127 is listed, but onNotice also handles 10140 and 10141; onPrivateMessage can
        // reach those cases because it passes the JSON's own "type".
        return new int[]{127};
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        switch (type) {
            case 127:
                if (data != null) {
                    try {
                        // All fields are read with opt*, so missing keys give false, 0 or ""
                        // instead of throwing; for example, a notice without "pub" is handled as a
                        // close.
                        boolean pub = data.optBoolean("pub");
                        int packageId = data.optInt("packageId");
                        String pageIds = data.optString("pageIds");
                        int coursewareId = data.optInt("coursewareId");
                        long pubTime = data.optLong("pubTime");
                        String pageType = data.optString("pageType");
                        String eventType = data.optString("eventtype");
                        if (pub) {
                            // Returns before interactId is touched, so a publish that arrives
                            // before onLiveInited is neither loaded nor remembered.
                            if (interactionBll == null) {
                                return;
                            }
                            if (TextUtils.equals(interactId, data.optString("interactId"))) {
                                //如果已经有题了不再响应
                                return;
                            }
                            // interactId is updated before loading, so an identical publish that
                            // arrives during the load is rejected by the check above.
                            interactId = data.optString("interactId");
                            mLogtf.d(interactId + "onNotice" + "loadCourseWare");
                            if (interactionBll != null) {
                                final boolean isStu = mGetInfo != null && mGetInfo.isSmoothMode();
                                // Logged before the load with signal type "notice". This also
                                // updates the shared event type for every later
                                // TeachInteractionSnoLog record.
                                TeachInteractionSnoLog.snoStart(contextLiveAndBackDebug, interactId, "notice", pageType, isStu, eventType);
                                interactionBll.loadCourseWare(packageId, pageIds, coursewareId, pubTime, interactId, pageType);
                            }
                            // Posted on the default EventBus only for a newly loaded id, carrying
                            // that id and notice type 127; the topic path posts nothing.
                            QuestionPubEvent eventBus = new QuestionPubEvent();
                            eventBus.setInteractionId(interactId);
                            eventBus.setNoticeType(127);
                            EventBus.getDefault().post(eventBus);
                        } else if (interactionBll != null) {
                            interactionBll.closeCourseWare();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLogtf.d(interactId + "onNotice" + e);
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                }
                break;
            // The JSON is serialised again and passed to interactionBll.onMessage, the same call a
            // TCP message with tcpMsgType 3 leads to.
            case 10140:
                if (interactionBll != null) {
                    interactionBll.onMessage(data.toString());
                }
                break;
            // Goes to setMultResultData, the same call a TCP message with tcpMsgType 4 leads to.
            case 10141:
                if (interactionBll != null) {
                    interactionBll.setMultResultData(data.toString());
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {

    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {
        mLogtf.d("DivideGroupDriver onPrivateMessage message = " + message);
        try {
            JSONObject dataJson = new JSONObject(message);
            onNotice(null, null, dataJson, dataJson.optInt("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onUserList(String channel, int users) {

    }

    @Override
    public void onMessage(short type, int action, String message) {
        mLogtf.d("InteractionCourseWareDriver onMessage msg = " + message + ", type = " + type + ", operation = " + action);
        if (type == 14) {
            if (action == 18) {
                if (interactionBll != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        int tcpMsgType = jsonObject.optInt("tcpMsgType");
                        if (tcpMsgType == 4) {
                            mLogtf.d(interactId + "onMessage():type=" + type + ",tcpMessageActions=" + message);
                            interactionBll.setMultResultData(message);
                        } else if (tcpMsgType == 3) {
                            mLogtf.d(interactId + "onMessage():type=" + type + ",tcpMessageActions=" + message + "newsStep:4");
                            interactionBll.onMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onDisconnect(IRCConnection conn, boolean isUserCalled) {

    }

    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject topic, boolean isMain) {
        try {
            JSONObject slideTest = topic.optJSONObject("slide_3v3_test");
            if (slideTest != null) {
                boolean brief = slideTest.optBoolean("pub");
                int packageId = slideTest.optInt("packageId");
                String pageIds = slideTest.optString("pageIds");
                int coursewareId = slideTest.optInt("coursewareId");
                long pubTime = slideTest.optLong("pubTime");
                String pageType = slideTest.optString("pageType");
                String eventType = slideTest.optString("eventtype");
                if (brief) {
                    if (interactionBll == null) {
                        return;
                    }
                    // Uses the same interactId as onNotice, so a courseware announced by both a
                    // notice and the topic is loaded once.
                    if (TextUtils.equals(interactId, slideTest.optString("interactId"))) {
                        // 如果已经有题了不再响应
                        return;
                    }
                    interactId = slideTest.optString("interactId");
                    mLogtf.d(interactId + "onTopic loadCourseWare");
                    if (interactionBll != null) {
                        final boolean isStu = mGetInfo != null && mGetInfo.isSmoothMode();
                        TeachInteractionSnoLog.snoStart(contextLiveAndBackDebug, interactId, "topic", pageType, isStu, eventType);
                        interactionBll.loadCourseWare(packageId, pageIds, coursewareId, pubTime, interactId, pageType);
                    }
                } else {
                    if (interactionBll != null) {
                        interactionBll.closeCourseWare();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mLogtf.d(interactId + "onTopic" + e);
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (interactionBll != null) {
            interactionBll.onDestroy();
        }
    }
}
