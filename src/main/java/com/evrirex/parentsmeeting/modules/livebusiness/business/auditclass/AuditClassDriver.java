/*
 * Drives the parent's side of listening in on a student's live class. Once live info arrives it
 * builds the student-info pager, then asks the student's two client nicknames ("s_" and "ws_" plus
 * the parent's nickname without its prefix) to start streaming, sending a type 170 "on" message
 * every 10 seconds. Replies come back through onPrivateMessage, where a type 171 status either
 * stops the resend loop on success, reports an error to the pager, or forces an immediate resend.
 * A 15-second watchdog reports the student as gone when no 171 reply arrives, and a separate
 * 60-second loop refreshes study info over HTTP. The runnables share the mIsDestroy flag, which
 * onDestroy sets before sending the "off" message so that queued tasks stop acting.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

import android.app.Activity;

import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.http.AuditHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.AuditLiveEnvironment;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StudyInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长旁听
 */
public class AuditClassDriver extends LiveBaseBll implements MessageAction, AuditHttpManager.OnTokenSuccessListener {
    /**
     * Built in onLiveInited; it receives the parsed study info from getBigLiveStudentLiveInfo,
     * which skips it while it is still null.
     */
    private AuditClassAction auditClassAction;
    /** 视频通道 View */
    private AuditVideoAction auditVideoAction;
    /**
     * Nickname of the last student client that replied. It is null until the first matching
     * private message and is reset to null by the timeout runnable, so the next accepted reply
     * calls onStudentLeave(false, ...) again.
     */
    private String childName;
    /**
     * Last status string from a type 171 reply, passed along with every onStudentLeave call; it
     * stays empty until such a reply arrives.
     */
    private String stuPushStatus = "";
    /** 学生推流成功标记。发流持续监测 */
    private boolean stuPushSuccess = false;
    /** 是否销毁标记 */
    private boolean mIsDestroy = false;
    /**
     * Event id under which every debug log of this class is sent.
     */
    private String eventid = LiveVideoConfig.LIVE_LISTEN;
    /** 1.1 1.2打点 进入与离开打点 */
    private AuditYwLog mAuditYwLog;
    /** debug 日志 */
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * Created lazily by getRtcToken and reused for later token requests.
     */
    private AuditHttpManager mAuditHttpManager;
    /** 进入时间 */
    long enterTime;
    /** 昵称 */
    private String mNickname;
    /**
     * 去掉前缀后的学生昵称
     */
    private String nameSuffix;
    /**
     * The same object is also stored as auditVideoAction. It only exists after onLiveInited, so
     * the pause, resume, network and destroy callbacks null-check it.
     */
    private AuditClassStudentInfoPager mPager;

    public AuditClassDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    /**
     * Registers for app events so onEvent can receive network changes, and records enterTime,
     * which both stopVideo and the leave log subtract from the current time.
     */
    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);

        LiveAppBll.getInstance().registerAppEvent(this);
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mAuditYwLog = new AuditYwLog();
        enterTime = System.currentTimeMillis();
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
    }

    /**
     * Sets up the view and starts three timers: the resend loop and the study-info loop run at
     * once via post, while the watchdog fires after 15 s unless a 171 reply removes it first.
     */
    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mNickname = getInfo.getIrcNick();
        // Strips both prefixes so the student nicknames can be rebuilt; for example "pt_1024"
        // becomes "1024", giving targets "s_1024" and "ws_1024". replace removes every occurrence,
        // not only a leading one.
        nameSuffix = mNickname.replace("pt_", "").replace("p_", "");
        mPager = new AuditClassStudentInfoPager(mContext, mGetInfo, this);
        auditVideoAction = mPager;
        getLiveViewAction().addView(mPager.getRootView());
        AuditLiveEnvironment environment = new AuditLiveEnvironment((Activity) mContext);
        auditClassAction = new AuditClassBll(environment);
        post(startVideoRunnable);
        post(studentLiveInfoRunnable);
        postDelayed(studyTimeoutRunnable, 15000);
        mAuditYwLog.inAttend(liveAndBackDebug, getInfo);
    }


    @Override
    public void onConnect(final IRCConnection connection) {
        if (mIsDestroy) {
            return;
        }
    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {
    }

    @Override
    public void onUnknown(String line) {
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onStartConnect() {
    }

    /**
     * 监测没有返回stu成功
     */
    private Runnable studyTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Armed for 15 s by onLiveInited, reSendAndMonitor, a 174 message or a retryable error
            // status, or for 7 s by reSendAndMonitorImmediately; any 171 reply removes it first.
            if (mIsDestroy) {
                return;
            }
            logger.i("studyTimeoutRunnable:childName=" + childName);
            // Clearing childName makes the next accepted student reply call onStudentLeave(false,
            // ...) again.
            childName = null;
            auditVideoAction.onStudentLeave(true, stuPushStatus);
        }
    };
    private Runnable startVideoRunnable = new Runnable() {

        @Override
        public void run() {
            // Sends the same "on" command to both student nicknames and reposts itself every 10 s.
            // Only the push-success branch, the "fluentMode" branch and onDestroy cancel it
            // without scheduling it again.
            if (mIsDestroy) {
                return;
            }
            logger.i("startVideoRunnable:childName=" + childName + ",stuPushSuccess=" + stuPushSuccess);
            JSONObject object = new JSONObject();
            try {
                // A fresh nonce per send ties each command to its own debug log entry.
                String nonceStr = "" + StableLogHashMap.creatNonce();
                object.put("type", "170");
                object.put("status", "on");
                object.put("nonce", nonceStr);
                //发送音视频任务
                object.put("playmod", "2");
                String sendname = "s_" + nameSuffix;
                mLiveBll.sendMessage(sendname, object);
                String sendname1 = "ws_" + nameSuffix;
                mLiveBll.sendMessage(sendname1, object);

                StableLogHashMap stableLog = new StableLogHashMap("sendListenCmd");
                stableLog.put("status", "on");
                stableLog.put("nickname", nameSuffix);
                stableLog.addSno("1").addNonce(nonceStr).addExpect("1").addStable("1");
                liveAndBackDebug.umsAgentDebugSys(eventid, stableLog.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reposting from inside run keeps a single chain going until removeCallbacks cancels
            // it.
            postDelayed(this, 10000);
        }
    };
    public Runnable studentLiveInfoRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs every 60 s and stops only when the activity is finishing, not on mIsDestroy;
            // onResume restarts it.
            if (activity.isFinishing()) {
                return;
            }
            getBigLiveStudentLiveInfo();
            postDelayed(this, 60000);
        }
    };

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String message) {
    }

    /**
     * Accepts only senders that start with "ws" or "s" and end with nameSuffix; for nameSuffix
     * "1024", "s_1024" passes while "s_2048" is dropped. The method returns early for "rtcready",
     * for error statuses and for 174 after destroy, so those messages never reach
     * onStudentPrivateMessage.
     */
    @Override
    public void onPrivateMessage(boolean isSelf, final String sender, String login, String hostname, String target, String message) {
        logger.i("onPrivateMessage:sender=" + sender + ",target=" + target + ",message=" + message);
        if (sender.startsWith("ws") || sender.startsWith("s")) {
            if (!sender.endsWith(nameSuffix)) {
                return;
            }
            //若之前未收到学生的消息
            //第一次有nickname由null赋值为非null，给一个音视频通道出错回调
            if (childName == null)
                auditVideoAction.onStudentLeave(false, stuPushStatus);
            childName = sender;
            String status = "";
            try {
                JSONObject object = new JSONObject(message);
                int type = object.getInt("type");
                status = object.optString("status", "");
                switch (type) {
                    case 171:
                        String nonce = object.optString("nonce");
                        // Any 171 reply counts as an answer, so the watchdog is cancelled before
                        // the status is checked.
                        removeCallbacks(studyTimeoutRunnable);
                        stuPushStatus = status;
                        //音视频通道还未打开
                        if ("rtcready".equals(status)) {
                            // When the student channel reports "rtcready", the command is resent
                            // now and the watchdog is shortened to 7 s. Returning here skips
                            // onStudentPrivateMessage, so no play URL is read.
                            reSendAndMonitorImmediately();
                            return;
                        }
                        if ("rtcpushstream".equals(status) || "success".equals(status)) { //学生已开始音视频推流
                            // Once the push has started, both the resend loop and the watchdog
                            // stop. The break then falls through to onStudentPrivateMessage, which
                            // hands the play URL to the pager.
                            stuPushSuccess = true;
                            removeCallbacks(startVideoRunnable);
                            removeCallbacks(studyTimeoutRunnable);
                        } else {
                            stuPushSuccess = false;
                            if (auditVideoAction != null) {
                                String error;
                                if ("fluentMode".equals(status)) {//流畅模式
                                    /**
                                     * 旁听助手取消发流重试
                                     */
                                    error = "流畅模式";
                                    // In "fluentMode" the resend is cancelled and no watchdog is
                                    // reposted, so the pager keeps showing the error until another
                                    // message arrives.
                                    removeCallbacks(startVideoRunnable);
                                } else {
                                    if ("publishFail".equals(status)) {//学生网络异常
                                        error = "学生网络异常";
                                    } else if ("forbidden".equals(status)) {//摄像头已禁用
                                        error = "摄像头已禁用";
                                    } else if ("disconnect".equals(status)) {//未连接摄像头
                                        error = "未连接摄像头";
                                    } else if ("unsupported".equals(status)) {//设备暂不支持
                                        error = "设备暂不支持";
                                    } else if ("cameraclosed".equals(status)) { //摄像头已关闭
                                        error = "摄像头已关闭";
                                    } else if ("camerataken".equals(status)) { //摄像头占用中
                                        error = "摄像头被占用";
                                    } else if ("rtcfudao".equals(status)) { // 辅导中
                                        error = "辅导中";
                                    } else if ("background".equals(status)) { // 上自习中后台中
                                        error = "后台中";
                                    } else if ("rtchudong".equals(status)) { // 上课中互动弹框
                                        error = "互动中";
                                    } else if ("rtcgettoken".equals(status)) { // 上课中进入分组弹框
                                        error = "分组中";
                                    } else {
                                        error = "未知异常";
                                    }
                                    // Every other failure status retries the command in 10 s and
                                    // rearms the watchdog for 15 s. For example, "publishFail"
                                    // shows "学生网络异常" and retries, while an unlisted status shows
                                    // "未知异常".
                                    startVideo();
                                    postDelayed(studyTimeoutRunnable, 15000);
                                }

                                auditVideoAction.onStudentError(status, error);
                            }

                            // The error log is written even when auditVideoAction is null, and the
                            // return that follows skips onStudentPrivateMessage.
                            StableLogHashMap stableLog = new StableLogHashMap("studentError");
                            stableLog.put("nickname", sender);
                            stableLog.put("status", status);
                            stableLog.addSno("5").addNonce(nonce).addExY().addStable("1");
                            liveAndBackDebug.umsAgentDebugSys(eventid, stableLog.getData());
                            return;
                        }
                        break;
                    case 173:
                        getBigLiveStudentLiveInfo();
                        logger.d("onPrivateMessage:type=" + type);
                        break;
                    case 174:
                        // A 174 message rearms the watchdog for 15 s and, after 1.5 s, answers the
                        // same sender with type 175. The destroy flag is checked both before
                        // scheduling and inside the delayed task, because onDestroy may run in
                        // between.
                        removeCallbacks(studyTimeoutRunnable);
                        if (mIsDestroy) {
                            return;
                        }
                        postDelayed(studyTimeoutRunnable, 15000);
                        postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject object = new JSONObject();
                                        try {
                                            object.put("type", "175");
                                            if (!mIsDestroy) {
                                                mLiveBll.sendMessage(sender, object);
                                            }
                                        } catch (Exception e) {
                                            logger.e("STUDENT_STU_HEART", e);
                                        }
                                    }
                                },
                                1500);
                        break;
                    default:
                        logger.d("onPrivateMessage:type=" + type);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // status is still "" here when the message was not valid JSON or carried no status.
            onStudentPrivateMessage(sender, login, hostname, target, message, status);
        }
    }

    /**
     * 重新发送并立即开始监测
     */
    public void reSendAndMonitorImmediately() {
        // Removing both callbacks first keeps a single resend chain and a single watchdog; posting
        // without removing them would start a second 10 s loop.
        removeCallbacks(startVideoRunnable);
        removeCallbacks(studyTimeoutRunnable);
        post(startVideoRunnable);
        //七秒内没有返回正常则超时
        postDelayed(studyTimeoutRunnable, 7000);
    }

    /**
     * Runs after onPrivateMessage has filtered the sender, and parses the message again. For 171
     * only the success statuses get this far, and the flag passed to the pager is true only for
     * "rtcpushstream", not for "success".
     */
    public void onStudentPrivateMessage(String sender, String login, String hostname, String target, String message, String status) {
        try {
            JSONObject object = new JSONObject(message);
            int type = object.getInt("type");
            switch (type) {
                case 171:
                    String playUrl = object.optString("playUrl");
                    String pkid = object.optString("pkid", "");
                    String tokenUrl = object.optString("tokenurl");
                    if (auditVideoAction != null) {
                        auditVideoAction.onStudentLiveUrl(playUrl, "rtcpushstream".equals(status), pkid, tokenUrl);
                    }
                    logger.d("onStudentPrivateMessage:playUrl=" + playUrl);
                    StableLogHashMap stableLog = new StableLogHashMap("startPlay");
                    stableLog.put("nickname", sender);
                    stableLog.put("playurl", playUrl);
                    String nonce = object.optString("nonce");
                    stableLog.addSno("4").addNonce(nonce).addExY().addStable("1");
                    umsAgentDebugSys(eventid, stableLog.getData());
                    break;
                case 173:
                    getBigLiveStudentLiveInfo();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike reSendAndMonitorImmediately, this defers the next "on" command by 10 s, and
     * cancelling first keeps only one pending chain. It clears stuPushSuccess but leaves the
     * watchdog to the caller.
     */
    public void startVideo() {
        logger.i("startVideo:childName=" + childName);
        stuPushSuccess = false;
        removeCallbacks(startVideoRunnable);
        postDelayed(startVideoRunnable, 10000);
    }

    /**
     * 检查是否正常播放
     */
    void reSendAndMonitor() {
        // Same as startVideo, plus a fresh 15 s watchdog that replaces any pending one.
        startVideo();
        removeCallbacks(studyTimeoutRunnable);
        postDelayed(studyTimeoutRunnable, 15000);
    }

    @Override
    public void onRegister() {
    }


    @Override
    public void onJoin(String target, String sender, String login, String hostname) {
    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
    }

    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {
    }

    @Override
    public void onUserList(String channel, int users) {
    }

    @Override
    public void onUserList(String channel, final User[] users) {
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {
    }


    /**
     * 获取大班学生直播信息.
     */
    private synchronized void getBigLiveStudentLiveInfo() {
        // Requests study info for this student's course, class and team. On success the response
        // is parsed with the current live mode and passed to auditClassAction; failures and errors
        // are only logged.
        LiveGetInfo.StudentLiveInfoEntity studentLiveInfo = mGetInfo.getStudentLiveInfo();
        getHttpManager().getBigStudentLiveInfo(mGetInfo.getStuCouId(), mLiveId, studentLiveInfo.getClassId(),
                studentLiveInfo.getTeamId(), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        String mode = mLiveBll.getMode();
                        StudyInfo studyInfo = getHttpResponseParser().parseStudyInfo(responseEntity, mode);

                        if (auditClassAction != null) {
                            auditClassAction.onGetStudyInfo(mGetInfo, studyInfo);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        logger.e("getBigLiveStudentLiveInfo:onPmFailure:msg=" + msg, error);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        logger.e("getBigLiveStudentLiveInfo:onPmError:errorMsg=" + responseEntity.getErrorMsg());
                    }
                });
    }

    /**
     * 网络类型变化时通知界面.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent event) {
        // Runs on the posting thread, so the pager is called on whichever thread raised the event.
        logger.i("onEvent:netWorkType=" + event.netWorkType);
        if (mPager != null) {
            mPager.onNetWorkChange(event.netWorkType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag makes queued runnables return without acting. The leave log receives
        // the stay length in milliseconds, and stopVideo then tells both student clients to stop.
        mIsDestroy = true;
        LiveAppBll.getInstance().unRegisterAppEvent(this);
        if (mPager != null) {
            mPager.onDestroy();
        }
        if (mAuditYwLog != null) {
            mAuditYwLog.outAttend(liveAndBackDebug, mGetInfo, System.currentTimeMillis() - enterTime);
        }

        // Cancels the resend loop and the watchdog; studentLiveInfoRunnable is not removed here
        // and stops only once the activity is finishing.
        removeCallbacks(startVideoRunnable);
        removeCallbacks(studyTimeoutRunnable);
        stopVideo();
    }

    /**
     * Mirror of startVideoRunnable with status "off", sent once. Its log adds the stay length in
     * whole seconds; for example, 95,400 ms gives "95".
     */
    public void stopVideo() {
        JSONObject object = new JSONObject();
        try {
            String nonceStr = "" + StableLogHashMap.creatNonce();
            object.put("type", "170");
            object.put("status", "off");
            object.put("nonce", nonceStr);
            //停止音视频任务
            object.put("playmod", "2");
            String sendname = "s_" + nameSuffix;
            mLiveBll.sendMessage(sendname, object);
            String sendname1 = "ws_" + nameSuffix;
            mLiveBll.sendMessage(sendname1, object);

            StableLogHashMap stableLog = new StableLogHashMap("sendListenCmd");
            stableLog.put("status", "off");
            stableLog.put("nickname", nameSuffix);
            stableLog.put("time", (System.currentTimeMillis() - enterTime) / 1000 + "");
            stableLog.addNonce(nonceStr).addSno("6").addExpect("1").addStable("1");
            liveAndBackDebug.umsAgentDebugSys(eventid, stableLog.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        logger.i("onPause");
        super.onPause();
        if (mPager != null) {
            mPager.onPause();
        }
    }
    @Override
    public void onResume() {
        logger.i("onResume");
        super.onResume();
        if (mPager != null) {
            mPager.onResume();
        }
        // The study-info loop is restarted only after live info has arrived, and removing it first
        // prevents two 60 s chains.
        if (mGetInfo != null) {
           removeCallbacks(studentLiveInfoRunnable);
           post(studentLiveInfoRunnable);
        }
    }


    /**
     * Creates the HTTP manager on first use with this class as its token listener; the token
     * arrives later through onTokenSuccess.
     */
    public void getRtcToken(long roomId, String getTokenUrl) {
        if (mAuditHttpManager == null) {
            mAuditHttpManager = new AuditHttpManager(mLogtf, getLiveHttpAction(), mGetInfo, this);
        }
        mAuditHttpManager.getRtcToken(getTokenUrl, roomId,2);
    }

    @Override
    public void onTokenSuccess(long roomId, String rTcToken) {

        // Forwards the room id as a string and passes empty strings for the two remaining
        // arguments.
        auditVideoAction.onTokenSuccess(roomId + "", rTcToken,"","");
    }
}
