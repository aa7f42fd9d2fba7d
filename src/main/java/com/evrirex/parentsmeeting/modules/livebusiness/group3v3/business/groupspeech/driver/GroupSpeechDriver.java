/*
 * Drives the three-person group speaking feature in a live class by turning teacher notices, topic
 * snapshots and TCP messages into start and close calls on a GroupSpeechAction. onLiveInited
 * lazily builds that action, publishes it through ProxUtil and registers this object for TCP
 * messages; until then most handlers do nothing because the action is null. Opening a session
 * needs group data and an RTC token from MainClassAction and hides its main class pager, while
 * closing shows the pager again in in-class mode. Notices, topics, TCP messages and lifecycle
 * callbacks are also forwarded to the action, and a CPU, memory and FPS monitor runs across a
 * session.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.PointedSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 三人小组-同时发言
 */
public class GroupSpeechDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction, TcpMessageAction {
    /**
     * Created once in initBll and null before onLiveInited, so each handler checks it before use.
     */
    private GroupSpeechAction mGroupSpeechAction;

    private boolean isSpeeching = false;
    private boolean liveInited = false;
    private AnimationBusiness animationBusiness;
    /**
     * Looked up lazily and cached; only the 175 notice uses it.
     */
    private MainClassAction mainClassAction;
    /**
     * Found in onLiveInited; this driver registers with it to receive TCP messages and sends
     * through it in sendTcpMessage.
     */
    private TcpMessageReg tcpMessageReg;

    public GroupSpeechDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
        // Logs go to a file under the group3v3 tag, and the debug logger fetched next is the one
        // passed to every speech log call.
        mLogtf = new LogToFile(context, "group3v3");
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mLogtf.d("GroupSpeechDriver create");
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void onLiveInited(final LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLogtf.d("GroupSpeechDriver onLiveInited");
        // initBll looks up TcpMessageReg on its own and hands it to the new action, separately
        // from the registration below.
        initBll();

        tcpMessageReg = ProxUtil.getProxUtil().get(activity, TcpMessageReg.class);
        if (tcpMessageReg != null) {
            tcpMessageReg.registTcpMessageAction(this);
        }
        liveInited = true;
    }

    private void initBll() {
        // The null guard keeps a single action if onLiveInited fires more than once, so the
        // ProxUtil entry stays the same instance.
        if (mGroupSpeechAction == null) {
            mGroupSpeechAction = new GroupSpeechBll(mContext, getLiveViewAction(),
                    ProxUtil.getProxUtil().get(activity, TcpMessageReg.class),
                    mGetInfo, getLiveHttpAction(), false, this.mLiveBll);
            // Published so other modules can reach this same action through ProxUtil.
            ProxUtil.getProxUtil().put(mContext, GroupSpeechAction.class, mGroupSpeechAction);
        }
    }

    private void test() {
        LinearLayout linearLayout = new LinearLayout(mContext);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.leftMargin = 300;
        params.topMargin = 330;
        linearLayout.setLayoutParams(params);
        Button start = new Button(mContext);
        start.setText("发起互动");
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGroupSpeech("2222222", -1, GroupSpeechConfig.GroupSpeechType.TOGETHER);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(start);
        Button close = new Button(mContext);
        close.setText("收起互动");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.TOGETHER, "2222222");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(close);
        liveViewAction.addView(linearLayout);
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // The action sees the mode change first, and only then is any running session closed.
        if (mGroupSpeechAction != null) {
            mGroupSpeechAction.onModeChange(oldMode, mode, isPresent);
        }

        // Only a real change closes, and it uses NONE so whatever type is active is ended, e.g.
        // going from in-class to in-training ends a running TOGETHER session.
        if (mode != null && !oldMode.equals(mode)) {
            logger.d("onModeChange: oldMode=" + oldMode + ", mode=" + mode + ", isPresent=" + isPresent);
            closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.NONE);
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        mLogtf.d("GroupSpeechDriver onNotice type=" + type + ",data=" + data);

        // 129 controls simultaneous speech: pub true starts TOGETHER with times -1, pub false
        // closes TOGETHER and then posts a TeacherPubFalseEvent carrying the raw notice.
        if (type == 129) {
            final boolean open = data.optBoolean("pub");
            final String interactId = data.optString("interactId"); // 互动ID
            String nonce = data.optString("nonce"); // 随机串
            String mode = isInTraningMode() ? "t" : "f";
            if ("t".equals(mode) && !isInTraningMode()) {
                return;
            }
            if (!"t".equals(mode) && isInTraningMode()) {
                return;
            }

            // Checked here to avoid posting, and checked again inside the runnable because it runs
            // later.
            if (mGroupSpeechAction == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (mGroupSpeechAction == null) {
                        return;
                    }
                    if (open) {
                        startGroupSpeech(interactId, -1, GroupSpeechConfig.GroupSpeechType.TOGETHER);
                    } else {
                        // The close is typed, so it is ignored if a ROLL session is the one
                        // running; the event below is still posted.
                        closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.TOGETHER, interactId);

                        TeacherPubFalseEvent teacherPubFalseEvent = new TeacherPubFalseEvent();
                        teacherPubFalseEvent.setData(data);
                        teacherPubFalseEvent.setType(2);
                        teacherPubFalseEvent.setPluginId(101);
                        EventBus.getDefault().post(teacherPubFalseEvent);
                    }
                }
            });
        } else if (type == 128) { // 点赞
            // 128 shows a thumbs-up for the given interaction id, with no mode or state check in
            // this driver.
            final String interactId = data.optString("interactId");
            if (mGroupSpeechAction != null) {
                mGroupSpeechAction.showThumbUp(interactId);
            }
        } else if (type == 131) {
            // 131 is appointed speech (ROLL); times defaults to 1 when absent, e.g. {pub:true,
            // interactId:"a"} starts ROLL with times 1.
            final boolean open = data.optBoolean("pub");
            final String interactId = data.optString("interactId"); // 互动ID
            String nonce = data.optString("nonce"); // 随机串
            final int times = data.optInt("times", 1);
            String mode = isInTraningMode() ? "t" : "f";
            if ("t".equals(mode) && !isInTraningMode()) {
                return;
            }
            if (!"t".equals(mode) && isInTraningMode()) {
                return;
            }


            if (mGroupSpeechAction == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (mGroupSpeechAction == null) {
                        return;
                    }
                    if (open) {
                        startGroupSpeech(interactId, times, GroupSpeechConfig.GroupSpeechType.ROLL);
                    } else {
                        // Unlike 129, the event is posted only when the action reports isChoose,
                        // and before the session is closed rather than after.
                        if (mGroupSpeechAction.isChoose()) {
                            TeacherPubFalseEvent teacherPubFalseEvent = new TeacherPubFalseEvent();
                            teacherPubFalseEvent.setData(data);
                            teacherPubFalseEvent.setType(2);
                            teacherPubFalseEvent.setPluginId(101);
                            EventBus.getDefault().post(teacherPubFalseEvent);
                        }
                        closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.ROLL, interactId);
                    }
                }
            });
        } else if (type == 101) {
            // An open value of false, or no open key at all, ends the class and closes any running
            // session whatever its type.
            if (!data.optBoolean("open", false)) {
                if (mGroupSpeechAction != null) {
                    classEnd();
                }
            }
        } else if (type == 132) {
            // 132 only shows a toast here; the action receives the same notice below.
            if (data.optBoolean("disable", false)) { // 禁言
                BigLiveToast.showToast("你已被禁言，其他小伙伴将无法听见你的声音");
            } else {
                BigLiveToast.showToast("你已解禁，快去参与发言吧");
            }
        } else if (type == 175) {
            // Looked up on the first 175 notice and reused after that; if none is registered the
            // notice does nothing here.
            if (mainClassAction == null) {
                mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            }
            if (mainClassAction != null) {
                mainClassAction.hideMonitor();
            }
        }

        // Runs after the branches above, so the action also receives notices such as 10137 and
        // 10150, which have no branch of their own in this driver.
        if (mGroupSpeechAction != null) {
            mGroupSpeechAction.onNotice(sourceNick, target, data, type);
        }
    }

    private void startGroupSpeech(String interactId, int times, GroupSpeechConfig.GroupSpeechType groupSpeechType) {
        // The action receives "f" while in training and "t" otherwise.
        String mode = isInTraningMode() ? "f" : "t";
        // 判断状态

        if (mGetInfo != null) {
            // A classroom status of 3 or the in-training mode blocks opening; both checks are
            // skipped when mGetInfo is null.
            if (mGetInfo.getLiveStatus() != null && mGetInfo.getLiveStatus().getClassroomStatus() == 3) {
                mLogtf.d("老师点击了下课，下课后屏蔽临场互动");
                return;
            }
            if ("in-training".equals(mGetInfo.getMode())) {
                mLogtf.d("辅导态尝试打开临场互动,屏蔽");
                return;
            }
        }

        // Without a MainClassAction nothing starts; with one, group data, a non-empty RTC token
        // and the action are all required.
        MainClassAction mainClassAction1 = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction1 != null) {
            GroupHonorGroups3v3 groupHonorData = mainClassAction1.getGroupHonorData();
            String rtcToken = mainClassAction1.getRtcToken();
            if (groupHonorData == null || TextUtils.isEmpty(rtcToken) || mGroupSpeechAction == null) {
                mLogtf.d("尝试打开同时发言，但当前没有分组信息或token - " + rtcToken);
                return;
            }
            isSpeeching = true;
            // Logging, the monitor and the toast happen only on the first start; a repeated open
            // still calls start with the new values, e.g. a second 131 with times 2 reaches start
            // while the session is running.
            if (!mGroupSpeechAction.isStarted()) {
                if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(groupSpeechType)) {
                    GroupSpeechLog.sno100_1(liveAndBackDebug, interactId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);// 同时发言
                } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(groupSpeechType)) {
                    PointedSpeechLog.sno100_1(liveAndBackDebug, interactId);
                }
                monitor(true);
                BigLiveToast.showToast("老师开启" + BusinessDataUtil.getSpeechName(groupSpeechType));
            }
            mGroupSpeechAction.start(interactId, rtcToken, groupHonorData, mode, times, groupSpeechType);
            // The main class pager is hidden on every successful start, including repeats.
            mainClassAction1.hideMainClassPager();
        }
    }

    /**
     * Records whether the monitor was last started, so onDestroy can end one that is still
     * running.
     */
    private boolean isStartMonitor;

    /**
     * true starts and false ends monitoring under the same key, sampling CPU, memory and the frame
     * rate of mContentView; the end call pairs with the start through that shared key.
     */
    private void monitor(boolean isCpu) {
        isStartMonitor = isCpu;
        if (isCpu) {
            XesMonitor.startMonitor("collectiveSpeech", new XesMonitorConfig()
                    .addCpu().addMem().addFps(mContentView));
        } else {
            XesMonitor.endMonitor("collectiveSpeech", new XesMonitorConfig()
                    .addCpu().addMem().addFps(mContentView));
        }
    }


    /**
     * Falls back to NONE when there is no action, which makes any typed close in closeGroupSpeech
     * return early.
     */
    private GroupSpeechConfig.GroupSpeechType getSpeechType() {
        if (mGroupSpeechAction != null) {
            return mGroupSpeechAction.getSpeechType();
        }
        return GroupSpeechConfig.GroupSpeechType.NONE;
    }

    /**
     * Closes whatever session is active by delegating with NONE and the action's own interaction
     * id; does nothing when that id is empty.
     */
    private void closeGroupSpeech(GroupSpeechConfig.GroupSpeechType groupSpeechType) {
        if (mGroupSpeechAction == null || TextUtils.isEmpty(mGroupSpeechAction.getInteractId())) {
            return;
        }
        closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.NONE, mGroupSpeechAction.getInteractId());
    }

    private void closeGroupSpeech(GroupSpeechConfig.GroupSpeechType groupSpeechType, String interactId) {
        // A typed close only applies when it matches the running type, e.g. a ROLL close while
        // TOGETHER runs is ignored; NONE skips this check.
        if (!groupSpeechType.equals(GroupSpeechConfig.GroupSpeechType.NONE) && !getSpeechType().equals(groupSpeechType)) {
            return;
        }
        if (mGroupSpeechAction != null) {
            if (mGroupSpeechAction.isStarted()) {
                // Close logs and the monitor stop belong to a typed close of a started session; a
                // NONE close does not end the monitor here, and onDestroy ends it if
                // isStartMonitor is still true.
                if (!GroupSpeechConfig.GroupSpeechType.NONE.equals(groupSpeechType)) {
                    if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(groupSpeechType)) {
                        GroupSpeechLog.sno102_1(liveAndBackDebug, interactId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH); // 同时发言
                    } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(groupSpeechType)) {
                        PointedSpeechLog.sno102_1(liveAndBackDebug, interactId);
                    }
                    monitor(false);
                }
            }
            // close is called whether or not the action reports started.
            mGroupSpeechAction.close();
        }
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        // The main class pager comes back only in in-class mode and only when mGetInfo is known.
        if (mainClassAction != null && mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
            mainClassAction.showMainClassPager();
        }
    }

    private void classEnd() {
        closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.NONE);
    }

    @Override
    public int[] getNoticeFilter() {
        // Notice types this driver receives; each that reaches the end of onNotice is forwarded to
        // the action.
        return new int[]{129, 128, 131, 132, 101, 10137, 10150, 175};
    }

    private LiveAndBackDebug liveAndBackDebug;

    /**
     * The IRC connection callbacks below have no body; this driver reacts only to notices, topics
     * and TCP messages.
     */
    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {
    }

    @Override
    public void onConnect(IRCConnection connection) {
    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {
    }

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {
    }

    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname,
                       String recipientNick, String reason) {

    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {
    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target,
                                 String message) {
    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onUnknown(String line) {
    }

    @Override
    public void onUserList(String channel, int users) {
    }

    @Override
    public void onUserList(String channel, User[] users) {
    }

    @Override
    public void onTopic(final LiveTopic liveTopic, JSONObject topicObj, boolean modeChange) {
        logger.d("onTopic: " + topicObj + ", modeChange=" + modeChange);
        // A null topic returns before anything is forwarded to the action.
        if (topicObj == null) {
            return;
        }
        String mode = isInTraningMode() ? "f" : "t";
        // 判断状态

        String classmode = topicObj.optString("classmode");
        if (!TextUtils.isEmpty(classmode) && mGetInfo != null && mGetInfo.getLiveStatus() != null) {
            if ("onclass".equals(classmode)) { // 上课状态
            } else if ("afterclass".equals(classmode)) { // 下课
            }
        }

        GroupSpeechConfig.GroupSpeechType groupSpeechType = GroupSpeechConfig.GroupSpeechType.NONE;
        boolean open = false;
        String interactId = null;
        int times = -1;
        // Collective speech is read first and appointed speech second, so when both have pub true
        // the ROLL values win, e.g. times comes from the appointed object and defaults to 1.
        JSONObject teacherJson = topicObj.optJSONObject("3v3_collective_speech");
        if (teacherJson != null) {
            if (teacherJson.optBoolean("pub")) {
                open = teacherJson.optBoolean("pub");
                interactId = teacherJson.optString("interactId");
                groupSpeechType = GroupSpeechConfig.GroupSpeechType.TOGETHER;
            }
            String nonce = teacherJson.optString("nonce");
        }
        teacherJson = topicObj.optJSONObject("3v3_appointed_speech");
        if (teacherJson != null) {
            if (teacherJson.optBoolean("pub")) {
                open = teacherJson.optBoolean("pub");
                interactId = teacherJson.optString("interactId");
                times = teacherJson.optInt("times", 1);
                groupSpeechType = GroupSpeechConfig.GroupSpeechType.ROLL;
            }
        }

        // Dispatch happens only when one of the two objects has pub true; a topic where both are
        // false schedules nothing here.
        if (!GroupSpeechConfig.GroupSpeechType.NONE.equals(groupSpeechType)) {
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            int delayMills = 0;
            // 首次RTC尚未完成时延迟处理
            if (mainClassAction != null && !mainClassAction.isCompleteFirstRTC()) {
                delayMills = 3000;
            }
            // Final copies let the anonymous runnable capture the values chosen above.
            final boolean finalOpen = open;
            final String finalInteractId = interactId;
            final int finalTimes = times;
            final GroupSpeechConfig.GroupSpeechType finalGroupSpeechType = groupSpeechType;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-checked because the runnable may run up to 3000 ms later.
                    if (mGroupSpeechAction == null) {
                        return;
                    }
                    if (finalOpen) {
                        startGroupSpeech(finalInteractId, finalTimes, finalGroupSpeechType);
                    } else {
                        closeGroupSpeech(finalGroupSpeechType, finalInteractId);
                    }
                }
            }, delayMills);
        }

        // The action receives the topic right away, before the possibly delayed start runs.
        if (mGroupSpeechAction != null) {
            mGroupSpeechAction.onTopic(liveTopic, topicObj, modeChange);
        }
    }

    @Override
    public short[] getMessageFilter() {
        // TCP message ids this driver subscribes to; all matching messages go straight to the
        // action.
        return new short[]{11, 14};
    }

    @Override
    public void onMessage(short id, int cmdId, String message) {
        if (mGroupSpeechAction != null) {
            mGroupSpeechAction.onMessage(id, cmdId, message);
        }
    }

    /**
     * Does nothing before onLiveInited or when no TcpMessageReg was found.
     */
    public void sendTcpMessage(final short id, final int cmdId, final String msg) {
        if (tcpMessageReg != null) {
            tcpMessageReg.send(id, cmdId, msg);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mLogtf.d("GroupSpeechDriver onPause");
        if (mGroupSpeechAction != null) {
            // Lifecycle calls are passed to the action only once it exists.
            mGroupSpeechAction.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mLogtf.d("GroupSpeechDriver onResume");
        if (mGroupSpeechAction != null) {
            mGroupSpeechAction.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogtf.d("GroupSpeechDriver onDestroy");
        if (mGroupSpeechAction != null) {
            mGroupSpeechAction.onDestroy();
        }
        // Ends a monitor still marked as running, e.g. after a NONE close or when no close came
        // before destruction.
        if (isStartMonitor) {
            monitor(false);
        }
    }
}
