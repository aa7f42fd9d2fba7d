/*
 * Drives the video-call ("raise hand to join the mic") feature of a live class by turning IRC
 * notices of type 125 and the video_mic topic fields into calls on one IVideoCallAction
 * implementation. onLiveInited must run first, because it picks that implementation (YW pattern,
 * new record live in class, or the ordinary one) and reads the CPU and RTC thresholds that
 * requestMicro uses. Incoming events pass a login gate, then handleNotice or handleTopic, and the
 * actual call-state changes are posted as Runnables rather than run inline. The waitingForLogin
 * flag is shared by the notice path, the topic path, the login dialog callback and the lifecycle
 * hooks, and while it is set every video-call event is dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.lib.frameutils.os.cpu.CpuUsage;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.IVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.VideoCallBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.VideoCallHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.VideoCallRecordLiveBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.YWVideoCallBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VerticalVideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCallDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction, IVideoCallLog {
    /**
     * Concrete call handler chosen in onLiveInited and possibly replaced by resetVideoCallBll;
     * every caller null-checks it because events can arrive before initialisation.
     */
    private IVideoCallAction videoCallBll;


    /**
     * Last hand-raise count forwarded to the call handler; status-3 notices with the same count
     * are ignored. Volatile because it is written on the notice path and read inside posted
     * Runnables.
     */
    private volatile int lastHandNum = 0;
    /**
     * Current student's id, compared against each entry of a chosen-student list to decide whether
     * this user is on the mic; refreshed after a visitor logs in.
     */
    private String stuId;
    /**
     * True for live patterns 13 and 25; in that mode notices and topics skip the login gate
     * entirely.
     */
    private boolean ywPlan;
    private VideoCallHelper videoCallHelper;
    /**
     * 是否等待用户登录
     */
    private volatile boolean waitingForLogin;
    /**
     * Highest app CPU percentage at which requestMicro reports the device as able to link; stays 0
     * if the property is missing or not numeric, which makes isEnableLink always 0.
     */
    private int cpuMax;
    /**
     * Highest network quality value that still counts as acceptable in requestMicro; a reported
     * value above this one disables linking.
     */
    private int rtcQuality;


    /**
     * Interaction id of the last call opened through the topic path; notices do not update it.
     */
    private String mInteractionId;

    public VideoCallDriver(Activity context, LiveBll2 item) {
        super(context, item);
        mLogtf = new LogToFile(mContext, "VideoCall");
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Patterns 13 and 25 select the YW handler and bypass login checks; every other pattern
        // picks the record-live or ordinary handler via isRecordLive.
        ywPlan = getInfo.getPattern() == 13 || getInfo.getPattern() == 25;
        videoCallHelper = new VideoCallHelper(getInfo, getLiveHttpAction(), this);
        if (!ywPlan) {
            if (isRecordLive()) {
                videoCallBll = new VideoCallRecordLiveBll(mContext, getLiveViewAction(), mGetInfo, videoCallHelper, this);
            } else {
                videoCallBll = new VideoCallBll(mContext, getLiveViewAction(), mGetInfo, videoCallHelper, this);
            }
        } else {
            videoCallBll = new YWVideoCallBll(mContext, getLiveViewAction(), getInfo, videoCallHelper, this);
        }
        stuId = getInfo.getStuId();
        // Integer.parseInt throws NumberFormatException for a null or non-numeric property, so
        // both thresholds may stay 0; a failure on cpuMax also skips the rtcQuality parse.
        try {
            String cpuMaxStr = getInfo.getProperties(102, "androidCpuMax");
            cpuMax = Integer.parseInt(cpuMaxStr);
            String rtcQualityStr = getInfo.getProperties(102, "androidRtcQuality");
            rtcQuality = Integer.parseInt(rtcQualityStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        VideoCallLog.simpleLog(mContext, "onLiveInited");
    }

    /**
     * 在主线程重新创建连麦业务对象
     */
    private void resetVideoCallBll() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isRecordLive()) {
                    videoCallBll = new VideoCallRecordLiveBll(mContext, getLiveViewAction(), mGetInfo, videoCallHelper, VideoCallDriver.this);
                } else {
                    videoCallBll = new VideoCallBll(mContext, getLiveViewAction(), mGetInfo, videoCallHelper, VideoCallDriver.this);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoCallBll != null) {
            videoCallBll.onResume();
        }
        log("onResume ");
        // Returning to the page, for example after leaving the login screen, lifts the login gate
        // even if no login happened, so later notices are handled again.
        waitingForLogin = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoCallBll != null) {
            videoCallBll.onPause();
        }
    }

    /**
     * 用户登录之后的回调，更新学生id并结束等待登录。
     */
    @Override
    public void onVisitorLogin() {
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        if (userInfoEntity != null) {
            stuId = userInfoEntity.getStuId();
        }
        if (videoCallBll != null) {
            videoCallBll.onVisitorLogin();
        }
        waitingForLogin = false;
        log("onVisitorLogin ");
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean trueLeaderFalseTeam) {
        super.onModeChange(oldMode, mode, trueLeaderFalseTeam);
        mLogtf.d("onModeChange, oldMode = " + oldMode + " , mode = " + mode);
        if (videoCallBll != null) {
            videoCallBll.onModeChange(oldMode, mode, trueLeaderFalseTeam);
        }
        // isRecordLive depends on the current mode being "in-class", so after a mode change the
        // record-live versus ordinary choice may differ and the handler is rebuilt.
        if (!ywPlan && mGetInfo != null && mGetInfo.isNewRecordLive()) {
            resetVideoCallBll();
        }
    }


    @Override
    public void onNotice(String source, String target, JSONObject data, int type) {
        // Status defaults to 0 when data is null, which matches none of the cases in handleNotice.
        int status = 0;
        if (data != null) {
            status = data.optInt("status");
        }
        if (type != 125) {
            return;
        }
        // While a login dialog is pending, every video-call notice is dropped rather than queued.
        if (waitingForLogin) {
            log("onNotice 用户正在登录");
            VideoCallLog.simpleLog(mContext, "onNotice 用户正在登录");
            return;
        }
        if (ywPlan) {
            handleNotice(data, status);
        } else {
            // Only status 1 (call opened) requires a logged-in user; other statuses pass straight
            // through so an anonymous viewer still sees the call close or the hand count change.
            if (status == 1) {
                boolean isAlreadyLogin = AppBll.getAppBillInstance().isAlreadyLogin();
                if (!isAlreadyLogin) {
                    log("onNotice 用户未登录");
                    VideoCallLog.simpleLog(mContext, "onNotice 用户未登录");
                    // Setting the flag before posting the dialog keeps any further notices and
                    // topics from opening a second dialog.
                    waitingForLogin = true;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            VistorLoginAlertUtils.loginAlertDialog(mContext, false, callBack);
                        }
                    });
                } else {
                    handleNotice(data, status);
                }
            } else {
                handleNotice(data, status);
            }
        }
    }

    /**
     * Login dialog callback: only code 2 (cancel) clears the gate; any other code leaves it set
     * until onResume or onVisitorLogin.
     */
    private VistorLoginAlertUtils.onClickButtonCallBack callBack = new VistorLoginAlertUtils.onClickButtonCallBack() {
        @Override
        public void onclickButton(int code) {
            if (code == 2) {
                log("用户取消登录");
                waitingForLogin = false;
                return;
            }
        }
    };

    @Override
    public void onTopic(LiveTopic topic, JSONObject content, boolean isBefore) {
        if (content == null) {
            return;
        }
        JSONObject videoMic;
        // 这里主要是为了监听用户主讲态，辅导态情况下得连麦开关状态    video_mic_f就是辅导态的连麦开关状态
        if (isInTraningMode()) {
            videoMic = content.optJSONObject("video_mic_f");
        } else {
            videoMic = content.optJSONObject("video_mic");
        }
        if (videoMic != null) {
            if (ywPlan) {
                handleTopic(videoMic);
            } else {
                if (waitingForLogin) {
                    log("onTopic 用户正在登录");
                    return;
                }
                // An open switch from a visitor opens the login dialog; a closed switch is
                // forwarded only for logged-in users, so a visitor who never joined gets no close
                // event.
                if (videoMic.optBoolean("open")) {
                    boolean isAlreadyLogin = AppBll.getAppBillInstance().isAlreadyLogin();
                    if (!isAlreadyLogin) {
                        log("onTopic 用户未登录");
                        waitingForLogin = true;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                VistorLoginAlertUtils.loginAlertDialog(mContext, false, callBack);
                            }
                        });
                    } else {
                        handleTopic(videoMic);
                    }
                } else {
                    boolean isAlreadyLogin = AppBll.getAppBillInstance().isAlreadyLogin();
                    if (isAlreadyLogin) {
                        handleTopic(videoMic);
                    }
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        if (videoCallBll != null) {
            // The handler is torn down before the base class so it can still use driver state
            // while cleaning up.
            videoCallBll.destroy();
        }
        VideoCallLog.simpleLog(mContext, "driver destroy");
        super.onDestroy();
    }

    @Override
    public boolean isInTraningMode() {
        return super.isInTraningMode();
    }

    public boolean isVerticalLive() {
        return mGetInfo != null && mGetInfo.isVerticalLive();
    }

    /**
     * Returns false when there is no LiveBll2, and otherwise the topic's disable flag.
     */
    public boolean isChatForbidden() {
        if (mLiveBll == null) {
            return false;
        }
        return mLiveBll.getLiveTopic().isDisable();
    }

    /**
     * Sends a status-6 (raise hand) notice of type 125 carrying the student's identity, counters
     * and a device-readiness flag; mode "t" routes it to the main teacher, any other mode to the
     * counselor.
     */
    public void requestMicro(int applyNum, int linkNum, int rtcQuality, String mode, int isNew,
                             int isContinue, int recommendedLevel, String teacherName, String className, String
                                     interactionId) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "125");
            object.put("status", 6);
            object.put("id", this.mGetInfo.getStuId());
            object.put("name", LiveAppUserInfo.getInstance().getShowName());
            object.put("image", this.mGetInfo.getStuImg());
            object.put("linkNum", linkNum);
            object.put("applyNum", applyNum);
            object.put("network", rtcQuality);
            object.put("isNew", isNew);
            object.put("isContinue", isContinue);
            object.put("recommended", recommendedLevel);
            object.put("tutorName", teacherName);
            object.put("className", className);
            double cpuInfo = CpuUsage.getCpuInfo().appCpuRatio;
            // The app CPU ratio is scaled to a whole percentage by truncation; for example 0.356
            // becomes 35, which passes with cpuMax 50 and fails with cpuMax 30.
            int cpu = (int) (cpuInfo * 100);
            boolean cpuOK = cpuMax > 0 && cpu <= cpuMax;
            // The parameter rtcQuality is the measured value and this.rtcQuality the configured
            // limit; with limit 2, a measured 3 fails and a measured 2 passes.
            boolean rtcOK = !(rtcQuality > this.rtcQuality);
            // Linking is advertised only when both checks pass; for example cpu 35 with cpuMax 50
            // and network 2 with limit 2 gives 1, while either failing gives 0.
            int isEnableLink = cpuOK && rtcOK ? 1 : 0;
            object.put("isEnableLink", isEnableLink);
            log("举手：" + object.toString());
            if (isVerticalLive()) {
                VerticalVideoCallLog.snoClickHandUp(getLiveAndBackDebug(), interactionId);
            } else {
                VideoCallLog.snoRaiseHand(getLiveAndBackDebug(), interactionId, true);
            }
            if ("t".equals(mode)) {
                sendNoticeToMain(object);
            } else {
                sendNoticeToCoun(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mLogtf.e("requestMicro", e);
            // On any failure the raise-hand attempt is logged as unsuccessful and no notice is
            // sent.
            VideoCallLog.snoRaiseHand(getLiveAndBackDebug(), interactionId, false);
            loge("举手错误",e);
        }
    }

    /**
     * Sends a status-7 (give up) notice with only the student id, routed by mode exactly as in
     * requestMicro.
     */
    public void giveupMicro(String mode, String interactionId) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "125");
            object.put("status", 7);
            object.put("id", this.mGetInfo.getStuId());
            if (isVerticalLive()) {
                VerticalVideoCallLog.snoGiveUpHandUp(getLiveAndBackDebug(), interactionId);
            } else {
                VideoCallLog.snoGiveup(getLiveAndBackDebug(), interactionId);
            }
            if ("t".equals(mode)) {
                sendNoticeToMain(object);
            } else {
                sendNoticeToCoun(object);
            }
            log("取消举手");
        } catch (Exception e) {
            e.printStackTrace();
            loge("取消举手错误",e);
        }
    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        boolean trueLeaderFalseTeam = true;
        if (sourceNick != null) {
            trueLeaderFalseTeam = !isInTraningMode();
            if (sourceNick.startsWith("t_")) {
                log("主讲老师离开IRC房间, isMainTeacherMode=" + trueLeaderFalseTeam);
                if (trueLeaderFalseTeam) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoCallBll != null) {
                                videoCallBll.teacherQuit();
                            }
                        }
                    });
                }
                return;
            } else if (sourceNick.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
                log("辅导老师离开IRC房间, isMainTeacherMode=" + trueLeaderFalseTeam);
                if (!trueLeaderFalseTeam) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoCallBll != null) {
                                videoCallBll.teacherQuit();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void log(String errorMsg) {
        if (mLogtf != null && !TextUtils.isEmpty(errorMsg)) {
            mLogtf.d(errorMsg);
        }
    }

    @Override
    public void loge(String errorMsg, Throwable throwable) {
        if (mLogtf != null && !TextUtils.isEmpty(errorMsg)) {
            mLogtf.e(errorMsg, throwable);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{125};
    }

    /**
     * These IRC callbacks do nothing; among the connection events only onQuit affects the call
     * state.
     */
    @Override
    public void onMessage(String target, String sender, String login, String hostname, String info) {

    }

    @Override
    public void onPrivateMessage(boolean isMutualMsg, String sender, String login, String hostname, String info, String
            privateReceiver) {
    }

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onRegister() {

    }


    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String channel, int usercount) {

    }

    @Override
    public void onKick(String channel, String sendername, String senderlogin, String senderhostname, String recipientnick, String kickReason) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {

    }

    /**
     * Decodes a type-125 notice and forwards the matching call-state change, dropping notices
     * meant for the other teaching mode.
     */
    private void handleNotice(JSONObject data, int status) {
        if (data == null) {
            return;
        }
        // Only the first character of "from" is kept and a missing field counts as "t"; for
        // example "f_123" becomes "f".
        String from = data.optString("from", "t").substring(0, 1);
        final String interactionId = data.optString("interactId");
        final int rtcArea = data.optInt("rtcPushArea");
        // A main-teacher notice ("t") is ignored in training mode and any other sender is ignored
        // in main mode, so only the teacher who owns the current mode drives the call.
        if ("t".equals(from) && isInTraningMode()) {
            return;
        }
        if (!"t".equals(from) && !isInTraningMode()) {
            return;
        }
        // Hand-count updates (status 3) are left out of the structured log; every other status is
        // recorded with mode and sender.
        if (status != 3) {
            StableLogHashMap logHashMap = new StableLogHashMap();
            logHashMap.put("current_mode", isInTraningMode() ? "辅导态" : "主讲态");
            logHashMap.put("msg", "handleNotice");
            logHashMap.put("interactionId", interactionId);
            logHashMap.put("status", "" + status);
            logHashMap.put("from", from);
            VideoCallLog.log(mContext, logHashMap.getData());
        }
        if (videoCallBll == null) {
            return;
        }
        switch (status) {
            case 1:
                if (isVerticalLive()) {
                    VerticalVideoCallLog.snoCallOn(getLiveAndBackDebug(), interactionId, false);
                } else {
                    VideoCallLog.snoReceive(getLiveAndBackDebug(), interactionId, "notice");
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        videoCallBll.videoCallOn(interactionId, from, rtcArea, "notice");
                    }
                });
                break;
            case 2:
                if (isVerticalLive()) {
                    VerticalVideoCallLog.snoCallOff(getLiveAndBackDebug(), interactionId, false);
                } else {
                    VideoCallLog.snoReceiveOver(getLiveAndBackDebug(), interactionId, "notice");
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        //rtmp声音取消静音
                        openRtmpVolume(true);
                        videoCallBll.videoCallOff("notice");
                    }
                });
                break;
            case 3:
                int handNum = data.optInt("handNum", 0);
                // The count is forwarded only when it changes, for example 4, 4, 5 forwards 4 then
                // 5. The Runnable reads the field when it runs, so it may carry a newer value than
                // the one that scheduled it.
                if (handNum != lastHandNum) {
                    lastHandNum = handNum;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            videoCallBll.videoCallHandNum(lastHandNum);
                        }
                    });
                }
                break;
            case 4:

                // Only the notice path passes a server-supplied order type; the topic path always
                // passes 0.
                int orderType = data.optInt("orderType", 0);
                JSONArray jsonArray = data.optJSONArray("data");
                if (jsonArray != null) {
                    final List<StudentEntity> studentEntities = new ArrayList<>();
                    boolean isOnMic = false;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject onMic = jsonArray.optJSONObject(i);
                        StudentEntity studentEntity = new StudentEntity(onMic.optString("id"), onMic.optString("name"));
                        studentEntity.setClassName(onMic.optString("className", ""));
                        String url = onMic.optString("mp4url");
                        int beginTime = onMic.optInt("beginTime");
                        int duration = onMic.optInt("duration");
                        studentEntity.setMp4url(url);
                        studentEntity.setBeginTime(beginTime);
                        studentEntity.setDuration(duration);
                        studentEntities.add(studentEntity);
                        // The user counts as chosen only when a non-empty stuId matches an entry
                        // id; an empty stuId never matches.
                        if (!TextUtils.isEmpty(stuId) && studentEntity.getId().equals(stuId)) {
                            isOnMic = true;
                        }
                    }
                    if (isOnMic) {
                        if (isVerticalLive()) {
                            VerticalVideoCallLog.snoCallChoose(getLiveAndBackDebug(), interactionId, false);
                        } else {
                            VideoCallLog.snoReceiveOnMic(getLiveAndBackDebug(), interactionId, "notice", isOnMic);
                        }
                    }
                    final boolean finalIsOnMic = isOnMic;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            videoCallBll.videoCallChoose(orderType, studentEntities, finalIsOnMic);
                        }
                    });
                }
                break;
            // Status 8 means the teacher client re-entered, so the call returns to its initial
            // not-linked state.
            case 8:
                post(new Runnable() {
                    @Override
                    public void run() {
                        videoCallBll.teacherQuit();
                    }
                });
                log("教师端退出之后重新进入，视频连麦恢复初始未连麦状态");
                break;
        }
    }

    /**
     * Applies a topic-level mic switch. The sender is taken from the current mode instead of the
     * payload, since onTopic already picked the mode-specific field.
     */
    private void handleTopic(JSONObject videoMic) {
        log("handleTopic " + videoMic);
        final boolean open = videoMic.optBoolean("open");
        final String interactionId = videoMic.optString("interactId");
        final int rtcArea = videoMic.optInt("rtcPushArea");
        String from = isInTraningMode() ? "f" : "t";
        StableLogHashMap logHashMap = new StableLogHashMap();
        logHashMap.put("current_mode", isInTraningMode() ? "辅导态" : "主讲态");
        logHashMap.put("msg", "handleTopic");
        logHashMap.put("interactionId", interactionId);
        logHashMap.put("from", from);
        logHashMap.put("open", open ? "1" : "0");
        VideoCallLog.log(mContext, logHashMap.getData());
        final String finalFrom = from;
        post(new Runnable() {
            @Override
            public void run() {
                // The null check runs when the Runnable executes, because the handler may be
                // rebuilt or missing by then.
                if (videoCallBll == null) {
                    return;
                }
                if (open) {
                    if (isVerticalLive()) {
                        VerticalVideoCallLog.snoCallOn(getLiveAndBackDebug(), interactionId, true);
                    } else {
                        VideoCallLog.snoReceive(getLiveAndBackDebug(), interactionId, "topic");
                    }
                    // Only an opening topic records the interaction id returned by
                    // getInteractionId.
                    mInteractionId = interactionId;
                    videoCallBll.videoCallOn(interactionId, finalFrom, rtcArea, "topic");
                } else {
                    if (isVerticalLive()) {
                        VerticalVideoCallLog.snoCallOff(getLiveAndBackDebug(), interactionId, true);
                    } else {
                        VideoCallLog.snoReceiveOver(getLiveAndBackDebug(), interactionId, "topic");
                    }
                    videoCallBll.videoCallOff("topic");
                }
            }
        });
        // The chosen-student list is built only for an open switch, and its Runnable is posted
        // after the on/off Runnable above.
        JSONArray data = videoMic.optJSONArray("data");
        if (open && data != null) {
            final List<StudentEntity> studentEntities = new ArrayList<>();
            // 遍历data中所有元素获取内容
            boolean isOnMic = false;
            for (int i = 0; i < data.length(); i++) {
                JSONObject player = data.optJSONObject(i);
                StudentEntity studentEntity = new StudentEntity(player.optString("id"), player.optString("name"));
                // Unlike the notice path, the topic path also copies each entry's own isOnMic
                // flag, defaulting to false.
                studentEntity.setOnMic(player.optBoolean("isOnMic", false));
                studentEntity.setClassName(player.optString("className", ""));
                String url = player.optString("mp4url", "");
                int beginTime = player.optInt("beginTime");
                int duration = player.optInt("duration");
                studentEntity.setMp4url(url);
                studentEntity.setBeginTime(beginTime);
                studentEntity.setDuration(duration);
                studentEntities.add(studentEntity);
                if (!TextUtils.isEmpty(stuId) && studentEntity.getId().equals(stuId)) {
                    isOnMic = true;
                }
            }
            if (isOnMic) {
                if (isVerticalLive()) {
                    VerticalVideoCallLog.snoCallChoose(getLiveAndBackDebug(), interactionId, true);
                } else {
                    VideoCallLog.snoReceiveOnMic(getLiveAndBackDebug(), interactionId, "topic", isOnMic);
                }
            }
            final boolean finalIsOnMic = isOnMic;
            post(new Runnable() {
                @Override
                public void run() {
                    // Topic-supplied lists always use order type 0.
                    videoCallBll.videoCallChoose(0, studentEntities, finalIsOnMic);
                }
            });
        }
    }

    /**
     * 设置 rtmp 音轨 open:true 取消静音,else 静音
     */
    public void openRtmpVolume(boolean open) {
        // A missing player fragment is only noted in the log as 0; with a fragment both channels
        // are set to 1 or 0 together.
        BasePlayerFragment playerFragment = ProxUtil.getProxUtil()
                .get(mContext, BasePlayerFragment.class);
        VideoCallLog.simpleLog(mContext, "openRtmpVolume: " + open + ", playerFragment = " + (playerFragment == null ?
                0 : 1));
        if (playerFragment != null) {
            playerFragment.setVolume(open ? 1 : 0, open ? 1 : 0);
        }
    }

    /**
     * Returns null until a topic has opened a call.
     */
    public String getInteractionId() {
        return mInteractionId;
    }

    /**
     * True only for a new-format record live whose current mode is "in-class"; any other mode
     * falls back to the ordinary handler.
     */
    private boolean isRecordLive() {
        return mGetInfo != null && mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode());
    }

}
