/*
 * Runs the group voice-speaking feature of a live class. It turns teacher notices, topic snapshots
 * and TCP messages into start and close calls on a GroupAudioBll, and passes every event and
 * lifecycle call on to that same object. The GroupAudioBll is built once in onLiveInited and
 * published through ProxUtil, so most handlers do nothing before then. Starting needs group honor
 * data and an RTC token from MainClassAction, and is refused after class end or in training mode.
 * A first start turns on a CPU, memory and FPS monitor named "collectiveSpeech". A close of a
 * specific speech type, or onDestroy while the monitor is still running, ends that monitor again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupAudioAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupAudioBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupAudioLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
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

public class GroupAudioDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction, TcpMessageAction {

    /**
     * Set to true each time a start request passes every check in startGroupSpeech.
     */
    private boolean isSpeeching = false; // 是否开启语音发言
    /**
     * Created once by initBll and null before onLiveInited, so every handler checks it before use.
     */
    private GroupAudioAction mGroupAudioAction;
    /**
     * Remembers whether the monitor was last started, so onDestroy ends it only when it is still
     * running.
     */
    private boolean isStartMonitor;
    /**
     * Looked up in onLiveInited; while it is null, sendTcpMessage does nothing.
     */
    private TcpMessageReg tcpMessageReg;
    private LiveAndBackDebug liveAndBackDebug;

    public GroupAudioDriver(Activity context, LiveBll2 bll) {
        super(context, bll);
        mLogtf = new LogToFile(context, "group3v3");
        // Passed to the GroupAudioLog calls that record speech start and close.
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mLogtf.d("GroupAudioDriver create");
    }

    @Override
    public void onCreate(HashMap<String, Object> businessShareParamMap) {
        super.onCreate(businessShareParamMap);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLogtf.d("GroupAudioDriver onLiveInited");
        // The bll is built before this driver registers for TCP messages, so the first forwarded
        // message can already reach it.
        initBll();
        tcpMessageReg = ProxUtil.getProxUtil().get(activity, TcpMessageReg.class);
        if (tcpMessageReg != null) {
            tcpMessageReg.registTcpMessageAction(this);
        }
    }

    private void initBll(){
        // The guard makes a repeated onLiveInited reuse the same instance and the same registry
        // entry.
        if(mGroupAudioAction == null){
            mGroupAudioAction = new GroupAudioBll(mContext, getLiveViewAction(),
                    ProxUtil.getProxUtil().get(activity, TcpMessageReg.class), mGetInfo, getLiveHttpAction(), false, mLiveBll);
            // Registered under GroupAudioAction so that other modules can fetch this instance
            // through ProxUtil.
            ProxUtil.getProxUtil().put(mContext, GroupAudioAction.class, mGroupAudioAction);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // Forwarded before the equality check, so the bll sees every mode event, even one that
        // keeps the same mode.
        if (mGroupAudioAction != null) {
            mGroupAudioAction.onModeChange(oldMode,mode,isPresent);
        }
        // Only a real change of mode, such as "in-class" to "in-training", closes speech. The same
        // mode returns here after forwarding.
        if (mode == null || oldMode.equals(mode)) {
            return;
        }
        logger.d("onModeChange: oldMode=" + oldMode + ", mode=" + mode + ", isPresent=" + isPresent);
        // A NONE close skips the type match, so any running speech is closed.
        closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.NONE);
    }

    @Override
    public int[] getNoticeFilter() {
        // These notice types reach onNotice, and each one is also passed on to the bll at the end
        // of that method.
        return new int[]{
                129,
                148,
                128,
                132,
                101
        };
    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        mLogtf.d("GroupAudioDriver onNotice type=" + type + ",data=" + data);
        // Type 148 carries the teacher's voice open or close flag in "pub".
        if (type == 148) { //语音打开/关闭
            final boolean open = data.optBoolean("pub");
            final String interactId = data.optString("interactId");
            String nonce = data.optString("nonce");
            boolean inTraningMode = isInTraningMode();
            // Notices that arrive before live init are dropped. The check is repeated inside the
            // Runnable because it runs later.
            if (mGroupAudioAction == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (mGroupAudioAction == null) {
                        return;
                    }
                    if (open) {
                        startGroupSpeech(interactId, -1, GroupSpeechConfig.GroupSpeechType.AUDIO);
                    } else {
                        // This close acts only if the bll's current speech type is AUDIO (see the
                        // two-argument closeGroupSpeech).
                        closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.AUDIO, interactId);
                        //停止答题器等其它业务
                        TeacherPubFalseEvent event = new TeacherPubFalseEvent();
                        // The event has type 2 and plugin id 101, so other EventBus subscribers
                        // learn that the teacher switched publishing off.
                        event.setData(data);
                        event.setType(2);
                        event.setPluginId(101);
                        EventBus.getDefault().post(event);
                    }
                }
            });
        } else if (type == 128) { // 语音点赞
            String interactId = data.optString("interactId");
            if (mGroupAudioAction != null) {
                mGroupAudioAction.showThumbUp(interactId);
            }
        } else if (type == 101) { // 上课/下课信令
            // A missing "open" counts as false, so a notice without that flag also ends voice
            // speech.
            if (!data.optBoolean("open", false)) {
                //下课清除语音发言状态
                if(mGroupAudioAction != null){
                    classEnd();
                }
            }
        } else if(type == 132) { //老师遥控静麦
            boolean disable = data.optBoolean("disable", false);
            if (disable) {
                // Shows the mute or unmute state from "disable"; the notice then goes on to the
                // bll below.
                XesToastUtils.showToast("你已被禁言，其他小伙伴将无法听见你的声音");
            } else {
                XesToastUtils.showToast("你已解禁，快去参与发言吧");
            }
        }
        // Runs for all five notice types, after the local handling above.
        if (mGroupAudioAction != null) {
            mGroupAudioAction.onNotice(sourceNick, target, data, type);
        }
    }

    private void startGroupSpeech(String interactId,int nonce,GroupSpeechConfig.GroupSpeechType type) {
        boolean inTraningMode = isInTraningMode();
        // The bll receives "f" in training mode and "t" otherwise.
        String isLive = inTraningMode ? "f" : "t";
        //下课后不接收数据
        if (mGetInfo != null) {
            // Classroom status 3 is treated as class ended, as the log says, and blocks the start.
            if (mGetInfo.getLiveStatus() != null && mGetInfo.getLiveStatus().getClassroomStatus() == 3) {
                mLogtf.d("老师点击了下课，下课后屏蔽临场互动");
                return;
            }
            if ("in-training".equals(mGetInfo.getMode())) {
                mLogtf.d("辅导态尝试打开临场互动,屏蔽");
                return;
            }
        }
        // The group data and RTC token come from this action. Without it, nothing starts.
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action == null) {
            return;
        }
        GroupHonorGroups3v3 groupHonorData = action.getGroupHonorData();
        String rtcToken = action.getRtcToken();
        if (groupHonorData == null || TextUtils.isEmpty(rtcToken) || mGroupAudioAction == null) {
            mLogtf.d("尝试打开同时发言，但当前没有分组信息或token - " + rtcToken);
            return;
        }
        isSpeeching = true;
        // The log, monitor and toast happen only on the first start. A repeated open for a bll
        // that has already started just calls start again with the new interactId.
        if (!mGroupAudioAction.isStarted()) {
            //开启语音,打点
            GroupAudioLog.sno100_1(liveAndBackDebug, interactId);
            monitor(true);
            XesToastUtils.showToast("老师开启语音发言");
        }
        mGroupAudioAction.start(interactId, rtcToken, groupHonorData, isLive, nonce, type);
    }

    /**
     * Start and end use the same monitor name, so the end call pairs with the earlier start.
     */
    private void monitor(boolean isStartMonitor) {
        this.isStartMonitor = isStartMonitor;
        if (isStartMonitor) {
            XesMonitor.startMonitor("collectiveSpeech",
                    new XesMonitorConfig().addCpu().addMem().addFps(mContentView));
        } else {
            XesMonitor.endMonitor("collectiveSpeech",
                    new XesMonitorConfig().addCpu().addMem().addFps(mContentView));
        }
    }


    /**
     * Returns NONE while the bll does not exist, so a typed close then matches only a NONE
     * request.
     */
    private GroupSpeechConfig.GroupSpeechType getSpeechType() {
        if(mGroupAudioAction != null){
            return mGroupAudioAction.getSpeechType();
        }
        return GroupSpeechConfig.GroupSpeechType.NONE;
    }

    /**
     * Closes using the interactId the bll currently holds. If that id is empty or the bll is
     * missing, nothing happens.
     */
    private void closeGroupSpeech(GroupSpeechConfig.GroupSpeechType type){
        if(mGroupAudioAction != null && !TextUtils.isEmpty(mGroupAudioAction.getInteractId())){
            closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.NONE,mGroupAudioAction.getInteractId());
        }
    }

    private void closeGroupSpeech(GroupSpeechConfig.GroupSpeechType type,String interactId) {
        // NONE closes without any check. Any other type closes only when it equals the current
        // type, so an AUDIO close is ignored while another type is active.
        if (type.equals(GroupSpeechConfig.GroupSpeechType.NONE)
                || getSpeechType().equals(type)) {
            if (mGroupAudioAction != null) {
                // The close log and the monitor stop happen only for a typed close of a started
                // session. NONE closes from a mode change or class end call close() without them.
                if (mGroupAudioAction.isStarted() && !GroupSpeechConfig.GroupSpeechType.NONE.equals(type)) {
                    //打点关闭语音
                    GroupAudioLog.sno102_1(liveAndBackDebug, interactId);
                    monitor(false);
                }
                mGroupAudioAction.close();
            }
            MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (action != null) {
                // The main class pager returns only when the current mode is "in-class".
                if (mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
                    action.showMainClassPager();
                }
            }
        }
    }

    /**
     * Class end reuses the NONE close, so the type check is skipped and the main pager can
     * reappear.
     */
    private void classEnd() {
        closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.NONE);
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean saasMode) {
        logger.d("onTopic: " + data + ", modeChange=" + saasMode);
        if (data == null) {
            return;
        }

        boolean inTraningMode = isInTraningMode();
        boolean pub = false;
        String interactId = null;
        GroupSpeechConfig.GroupSpeechType type = GroupSpeechConfig.GroupSpeechType.NONE;

        //话题中下发的语音发言状态
        JSONObject groupSpeechAudio = data.optJSONObject("3v3_audio_speech");
        if(groupSpeechAudio != null){
            //正在小班语音发言
            if(groupSpeechAudio.optBoolean("pub")){
                pub = groupSpeechAudio.optBoolean("pub");
                interactId = groupSpeechAudio.optString("interactId");
                type = GroupSpeechConfig.GroupSpeechType.AUDIO;
            }
            groupSpeechAudio.optString("nonce");
        }

        // The type stays NONE unless "pub" was true, so only an active audio speech schedules work
        // here.
        if(!GroupSpeechConfig.GroupSpeechType.NONE.equals(type)){
            int delayMillis = 0;
            MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            // The delay is 3000 ms while the first RTC connection is not complete, and 0
            // otherwise.
            if (action != null && !action.isCompleteFirstRTC()) {
                delayMillis = 3000;
            }
            // 首次RTC未完成时延迟处理
            boolean finalOpen = pub;
            String finalInteractId = interactId;
            GroupSpeechConfig.GroupSpeechType finalType = type;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mGroupAudioAction == null) {
                        return;
                    }
                    if (finalOpen) {
                        startGroupSpeech(finalInteractId, -1,finalType);
                    } else {
                        closeGroupSpeech(finalType,finalInteractId);
                    }
                }
            }, delayMillis);
        }

        // The topic is passed on whether or not voice speech was found in it.
        if(mGroupAudioAction != null){
            mGroupAudioAction.onTopic(liveTopic, data, saasMode);
        }
    }

    /**
     * Sends through the registration looked up in onLiveInited.
     */
    public void sendTcpMessage(final short type, final int operation, final String bodyStr) {
        if (tcpMessageReg != null) {
            tcpMessageReg.send(type, operation, bodyStr);
        }
    }

    @Override
    public short[] getMessageFilter() {
        // TCP message types 11 and 14 are delivered to onMessage and passed straight to the bll.
        return new short[]{
                11,
                14
        };
    }

    @Override
    public void onMessage(short action, int what, String data) {
        if(mGroupAudioAction != null){
            mGroupAudioAction.onMessage(action,what,data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mLogtf.d("GroupAudioDriver onPause");
        if(mGroupAudioAction != null){
            mGroupAudioAction.onPause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mLogtf.d("GroupAudioDriver onResume");
        if(mGroupAudioAction != null){
            mGroupAudioAction.onResume();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mLogtf.d("GroupAudioDriver onDestroy");
        if(mGroupAudioAction != null){
            mGroupAudioAction.onDestroy();
        }
        // The monitor ends here only if the last call started it, so a session still open at
        // destroy is not left running.
        if (isStartMonitor) {
            monitor(false);
        }
    }

    /**
     * The connection callbacks from here to the end have empty bodies; this driver acts only on
     * notices, topics and TCP messages.
     */
    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onMessage(String channel, String login, String hostname, String target, String message) {

    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sourceNick, String sourceLogin, String sourceHostname, String target, String message) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String target, int userCount) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }
}
