/*
 * Runs the audit-class text live room: it shows a message list, a class status view and the
 * student's study time. Once live info arrives, it starts the 60-second study-time poll and the
 * history request. The first user list, or a 5-second fallback, sends the config request with who
 * is online. The message pager is built in checkMsgReady only after both the config and history
 * requests have finished, whether they succeeded or failed. Until then, pushed messages are
 * buffered newest-first. Notices, joins and quits change the status view through changeStatus,
 * which needs onLiveInited to have built that view first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveInitEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view.AuditClassStatusPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view.TextLiveMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view.TextLiveMsgTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLiveBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives IRC notices through NoticeAction and chat events through MessageAction. It posts work
 * that touches views onto a main-thread handler.
 */
public class TextLiveMsgDriver extends LiveBaseBll implements NoticeAction, MessageAction {

    static final String TAG = "TextLiveMsgDriver";
    /**
     * Built by checkMsgReady; until then it is null and pushed messages go into mMsgEntities
     * instead.
     */
    private TextLiveMsgPager mTextLiveMsgPager;
    private Handler mHandler;
    /**
     * Messages kept newest-first: the history sort orders by descending timestamp and pushed
     * messages are inserted at index 0. The same list is handed to the pager.
     */
    private List<TextLiveMsgEntity> mMsgEntities;
    /**
     * Set when the config request finishes, whatever its outcome. Together with hasHistoryMsg it
     * gates building the pager.
     */
    private boolean hasWelcomeMsg;
    private boolean hasHistoryMsg;
    /**
     * Extra parameters for the pager; the config success replaces this map with the response's
     * tags map.
     */
    private Map<String, String> mParamMap = new HashMap<>();
    /**
     * Guards the config request: the timeout runnable and onUserList both skip their work once
     * this is true.
     */
    private boolean initSuccess;
    /**
     * Created only on config success, so onDestroy null-checks it before stopping.
     */
    private ParentOnlineBll mOnlineBll;

    private final AuditClassLiveBll liveBll;
    private AuditClassStatusPager mAuditClassStatusPager;
    /**
     * Last mode passed to changeStatus; onJoin reads it to tell whether the class has not begun
     * yet.
     */
    private String curStatus;
    // 学生学习时长轮询间隔 60s
    static final int stuTimeDuration = 60000;
    // 学生学习时长轮询任务
    private Runnable stuTimeRunnable;

    /**
     * The yw rooms' audit mode (LiveBusinessSimpleFragment) makes its businesses with the room's
     * LiveBll2: the audit core here only gives the lesson and an http manager of its own.
     */
    public TextLiveMsgDriver(Activity context, LiveBll2 liveBll) {
        // Wraps the room's live id in a new audit core with null helpers and type 0. The
        // superclass then takes its live id and type from that core.
        this(context, new AuditClassLiveBll(context, null, null, liveBll.getLiveId(), 0));
    }

    public TextLiveMsgDriver(Activity context, AuditClassLiveBll auditClassLiveBll) {
        super(context, auditClassLiveBll.getmLiveId(), auditClassLiveBll.getmLiveType());
        this.liveBll = auditClassLiveBll;
        // Callbacks posted here run on the main thread, where the pagers and views are created and
        // changed.
        mHandler = new Handler(Looper.getMainLooper());
        //延迟5秒后，如果还没有初始化成功就用默认方式初始化一次
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                if (!initSuccess) {
                    requestConfig(true, true, true);
                    // Set after the request, so a user list that arrives later is ignored.
                    initSuccess = true;
                }
            }
        }, 5000);
        // A single reusable runnable, so onDestroy can remove any pending poll with
        // removeCallbacks.
        stuTimeRunnable = new Runnable() {
            @Override
            public void run() {
                requestStuTime();
            }
        };
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Both requests start as soon as live info exists; history completion sets one of the two
        // flags checkMsgReady waits for.
        requestStuTime();
        requestHistory();

        //状态控件
        mAuditClassStatusPager = new AuditClassStatusPager(mContext, mGetInfo, liveBll, liveViewAction);
        // Adds the status view only if it has no parent yet, so it is never attached twice.
        if (mAuditClassStatusPager.getRootView().getParent() == null) {
            liveViewAction.addView(new LiveVideoLevel(2), mAuditClassStatusPager.getRootView(),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Sets the starting status from the live info's mode; this also sets curStatus.
        changeStatus(getInfo.getMode());
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notice type 102 is delivered to onNotice.
        return new int[]{
                102
        };
    }

    @Override
    public void onConnect(IRCConnection ircConnection) {

    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {

    }

    @Override
    public void onPrivateMessage(boolean inGroup, String roomNick, String remoteNick, String receiveNick, String receiveType, String data) {
        try {
            XesLog.it(TAG, "priMsg:" + data);
            final JSONObject jsonObject = new JSONObject(data);
            // optInt gives 0 for a missing type, which matches no case, so the message is ignored.
            final int type = jsonObject.optInt("type");
            switch (type) {
                case 10154:
                    // The handling is posted so that the pager check and the list insert both run
                    // on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TextLiveMsgEntity entity = parseMessage(jsonObject.optString("data"));
                            if (entity != null) {
                                if (mTextLiveMsgPager != null) {
                                    mTextLiveMsgPager.onNewMsg(entity);
                                } else {
                                    if (mMsgEntities == null) {
                                        mMsgEntities = new ArrayList<>();
                                    }
                                    // Inserted at the head to keep the newest-first order. A
                                    // history response arriving later appends its items and
                                    // re-sorts the whole list.
                                    mMsgEntities.add(0, entity);
                                }
                            }
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TextLiveMsgEntity parseMessage(String message) {
        // Returns the parsed entity; the caller drops the message when this is null.
        return JsonUtil.jsonToObject(message, TextLiveMsgEntity.class);
    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname,
                       String recipientNick, String reason) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onUserList(String channel, User[] users) {

        // User lists are ignored once initSuccess is set, either by the timeout or by an earlier
        // user list that sent the config request.
        if (initSuccess) {
            return;
        }
        // Each flag becomes the 1 (online) or 2 (offline) status sent in the config request.
        boolean hasTeacher = false;
        boolean hasCTeacher = false;
        boolean hasStudent = false;
        for (int i = 0; i < users.length; i++) {
            String nick = users[i].getNick();
            // The student's nick is our own IRC nick with "pt_" replaced by "s_", e.g. "pt_123"
            // becomes "s_123".
            if (TextUtils.equals(nick, mGetInfo.getIrcNick().replace("pt_", "s_"))) {
                hasStudent = true;
                continue;
            }
            // Null nicks and nicks of two characters or fewer are skipped, so a bare "t_" does not
            // count as a teacher.
            if (nick == null || nick.length() <= 2) {
                continue;
            }
            if (nick.startsWith("t_")) {
                hasTeacher = true;
            } else if (nick.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
                hasCTeacher = true;
            }
        }
        //未开课之前需要手动将直播状态更改为“未开课”
        if (!hasTeacher && !hasCTeacher && (mGetInfo.getNowTime() < mGetInfo.getsTime() - 30 * 60)) {
            changeStatus("notBegin");
        }
        // Set before sending, so a second user list or the timeout cannot trigger another config
        // request.
        initSuccess = true;
        requestConfig(hasTeacher, hasCTeacher, hasStudent);
    }

    @Override
    public void onUserList(String channel, int users) {
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean quitting) {

    }

    @Override
    public void onJoin(String channel, final String sender, String login, String hostname) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a counselor-prefixed nick counts, and it moves the status to in-training
                // only from notBegin; other statuses are left alone.
                if (sender.startsWith(AuditClassLiveBll.COUNTTEACHER_PREFIX)) {
                    if ("notBegin".equals(curStatus)) {
                        changeStatus("in-training");
                    }
                }
            }
        });
    }

    @Override
    public void onQuit(final String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sourceNick.startsWith(AuditClassLiveBll.COUNTTEACHER_PREFIX)) {
                    // eTime is in seconds, so 1800 s are added and the sum is scaled to
                    // milliseconds. For example, eTime 10000 means a counselor quit sets finish
                    // only after 11,800,000 ms.
                    if (System.currentTimeMillis() > (mGetInfo.geteTime() + 30 * 60) * 1000) {
                        changeStatus("finish");
                    }
                }
            }
        });
    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, final int logicMask) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Re-attaches the status view if it has no parent, this time without explicit
                // layout params.
                if (mAuditClassStatusPager.getRootView().getParent() == null) {
                    liveViewAction.addView(new LiveVideoLevel(2), mAuditClassStatusPager.getRootView());
                }

                switch (logicMask) {
                    case 102:
                        // The notice's mode string goes straight to changeStatus; a missing mode
                        // gives an empty string.
                        changeStatus(data.optString("mode"));
                        break;
                }
            }
        });
    }

    /**
     * Sends the room config request. The response fills the welcome message, the study report URL
     * and the pager parameters, and starts the online reporter.
     */
    private void requestConfig(boolean hasTeacher, boolean hasCounselor, boolean hasStudent) {
        Map<String, Object> map = new HashMap<>();
        // If a getter throws, the map keeps the fields put so far and the request is still sent
        // with them.
        try {
            map.put("bizId", mGetInfo.getLiveType());
            map.put("planId", XesConvertUtils.tryParseInt(mGetInfo.getId(), 0));
            map.put("stuId", XesConvertUtils.tryParseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId(), 0));
            map.put("classId", XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getClassId(), 0));
            map.put("teacherId", XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0));
            map.put("counselorId", XesConvertUtils.tryParseInt(mGetInfo.getTeacherId(), 0));
            map.put("startTime", mGetInfo.getsTime());
            map.put("endTime", mGetInfo.geteTime());
            //1-在线 2-离线
            map.put("teacherStatus", hasTeacher ? 1 : 2);
            map.put("counselorStatus", hasCounselor ? 1 : 2);
            map.put("studentStatus", hasStudent ? 1 : 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(map));
        // The auto-retry variant is used here and in requestHistory; the study-time poll uses
        // plain sendJsonPost.
        liveBll.getHttpManager().sendJsonPostDefaultWithAutoRetry(BusinessHttpConfig.URL_GET_AUDIT_TEXT_LIVE_CONFIG, httpRequestParams,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Set again so the 5-second fallback skips even when the request came from
                        // onUserList.
                        initSuccess = true;
                        TextLiveInitEntity mEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), TextLiveInitEntity.class);
                        if (mMsgEntities == null) {
                            mMsgEntities = new ArrayList<>();
                        }
                        // The online reporter is started with the duration push URL from the
                        // config; onDestroy stops it.
                        mOnlineBll = new ParentOnlineBll((Activity) mContext, liveBll.getHttpManager(), mEntity.getUrls().getDurationPushUrl(), 60, 0);
                        mOnlineBll.setData(mGetInfo);
                        mOnlineBll.start();

                        // A welcome entry (view type 1) is added only when the configured welcome
                        // text is non-empty.
                        if (!TextUtils.isEmpty(mEntity.getWelcome().getTlpText())) {
                            TextLiveMsgEntity mWelcomeMsg = new TextLiveMsgEntity();
                            mWelcomeMsg.setViewType(1);
                            TextLiveMsgEntity.ParamsBean mParams = new TextLiveMsgEntity.ParamsBean();
                            mParams.setText(mEntity.getWelcome().getTlpText());
                            mWelcomeMsg.setParams(mParams);
                            // The welcome message is marked latest only when nothing else is in
                            // the list yet. It is inserted after any newer messages, keeping the
                            // newest-first order.
                            mWelcomeMsg.setLatest(mMsgEntities.size() == 0);
                            mWelcomeMsg.setTimestamp(mEntity.getWelcome().getTimestamp());
                            // The loop finds the first entry not newer than the welcome. For
                            // timestamps [50, 40, 20] and a welcome at 30, welcomeIndex stops at
                            // 2, giving [50, 40, 30, 20].
                            int welcomeIndex = 0;
                            while (welcomeIndex < mMsgEntities.size()
                                    && mMsgEntities.get(welcomeIndex).getTimestamp() > mWelcomeMsg.getTimestamp()) {
                                welcomeIndex++;
                            }
                            mMsgEntities.add(welcomeIndex, mWelcomeMsg);
                        }
                        // A null tags map is replaced by an empty one so the puts below cannot
                        // fail.
                        if (mEntity.getTags() == null) {
                            mEntity.setTags(new HashMap<String, String>());
                        }
                        //获取学生学情报告URL
                        mAuditClassStatusPager.onGetStudyInfoUrl(mEntity.getUrls().getStuPerformanceUrl());
                        // The tags map replaces mParamMap, so the student, teacher and counselor
                        // entries below are written into the response entity's own map.
                        mParamMap = mEntity.getTags();
                        if (mEntity.getStuInfo() != null) {
                            mParamMap.put("stuName", mEntity.getStuInfo().getName());
                            mParamMap.put("stuAvatar", mEntity.getStuInfo().getAvatar());
                        }
                        if (mEntity.getTeacherInfo() != null) {
                            mParamMap.put("teacherName", mEntity.getTeacherInfo().getName());
                            mParamMap.put("teacherAvatar", mEntity.getTeacherInfo().getAvatar());
                        }
                        if (mEntity.getCounselorInfo() != null) {
                            mParamMap.put("counselorName", mEntity.getCounselorInfo().getName());
                            mParamMap.put("counselorAvatar", mEntity.getCounselorInfo().getAvatar());
                        }
                        hasWelcomeMsg = true;
                        checkMsgReady();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        hasWelcomeMsg = true;
                        checkMsgReady();
                        XesToastUtils.showToastLong("获取配置信息失败\n" + msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        hasWelcomeMsg = true;
                        checkMsgReady();
                        XesToastUtils.showToastLong("获取配置信息失败\n" + responseEntity.getErrorMsg());
                    }
                });
    }

    /**
     * Callers must run after onLiveInited, since the status pager is created there.
     */
    private void changeStatus(String status) {
        curStatus = status;
        mAuditClassStatusPager.onModeChange(status);
    }

    /**
     * Fetches the past messages and merges them into mMsgEntities.
     */
    private void requestHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("bizId", mGetInfo.getLiveType());
        map.put("planId", XesConvertUtils.tryParseInt(mGetInfo.getId(), 0));
        map.put("stuId", XesConvertUtils.tryParseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId(), 0));
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(map));
        liveBll.getHttpManager().sendJsonPostDefaultWithAutoRetry(BusinessHttpConfig.URL_GET_AUDIT_TEXT_LIVE_LIST, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (mMsgEntities == null) {
                    // With no buffered messages the parsed list becomes mMsgEntities; otherwise it
                    // is appended to the pushed messages and welcome entry already held.
                    mMsgEntities = JsonUtil.fromJsonList(jsonObject.optString("infos"), TextLiveMsgEntity.class);
                } else {
                    mMsgEntities.addAll(JsonUtil.fromJsonList(jsonObject.optString("infos"), TextLiveMsgEntity.class));
                }
                //按时间倒序对历史消息进行排序
                Collections.sort(mMsgEntities, new Comparator<TextLiveMsgEntity>() {
                    @Override
                    public int compare(TextLiveMsgEntity o1, TextLiveMsgEntity o2) {
                        if (o1.getTimestamp() > o2.getTimestamp()) {
                            return -1;
                        } else if (o1.getTimestamp() < o2.getTimestamp()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                hasHistoryMsg = true;
                checkMsgReady();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                hasHistoryMsg = true;
                checkMsgReady();
                XesToastUtils.showToastLong("获取历史消息失败\n" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                hasHistoryMsg = true;
                checkMsgReady();
                XesToastUtils.showToastLong("获取历史消息失败\n" + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Fetches the study time for the status view. Every outcome schedules the next call 60 s later
     * unless the business is destroyed, so the loop runs once per response rather than at a fixed
     * rate.
     */
    private void requestStuTime() {
        Map<String, Object> map = new HashMap<>();
        map.put("bizId", mGetInfo.getLiveType());
        map.put("planId", XesConvertUtils.tryParseInt(mGetInfo.getId(), 0));
        map.put("stuCouId", XesConvertUtils.tryParseLong(mGetInfo.getStuCouId(), 0));
        map.put("classId", XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getClassId(), 0));

        liveBll.getHttpManager().sendJsonPost(BusinessHttpConfig.URL_GET_AUDIT_STUDENT_STUDY_INFO, map, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();

                // Stays empty when the response has no onlineStatus object, and the empty text is
                // still passed to the view.
                String stuTime = "";
                JSONObject onlineStatus = jsonObject.optJSONObject("onlineStatus");
                if (onlineStatus != null) {
                    stuTime = onlineStatus.optString("studyTime");
                }
                mAuditClassStatusPager.onTimeChange(stuTime);

                // 循环信息
                if (!isDestroyed()) {
                    mHandler.postDelayed(stuTimeRunnable, stuTimeDuration);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // 循环信息
                if (!isDestroyed()) {
                    mHandler.postDelayed(stuTimeRunnable, stuTimeDuration);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // 循环信息
                if (!isDestroyed()) {
                    mHandler.postDelayed(stuTimeRunnable, stuTimeDuration);
                }
            }
        });
    }

    /**
     * Called from all six completion callbacks of the config and history requests; it does its
     * work only once both flags are set.
     */
    private void checkMsgReady() {
        if (hasWelcomeMsg && hasHistoryMsg) {
            // The test messages are appended only in debug builds with the static addTestData flag
            // on.
            if (AppConfig.DEBUG && addTestData) {
                if (mMsgEntities == null) {
                    mMsgEntities = JsonUtil.fromJsonList(TextLiveInitEntity.testMsgData, TextLiveMsgEntity.class);
                } else {
                    mMsgEntities.addAll(JsonUtil.fromJsonList(TextLiveInitEntity.testMsgData, TextLiveMsgEntity.class));
                }
            }
            // These three entries are added after the config tags, so they overwrite any tags with
            // the same keys.
            mParamMap.put("pluginConfig", JsonUtil.toJson(liveBll.getLiveModuleConfigInfo()));
            mParamMap.put("liveGetInfo", JsonUtil.toJson(mGetInfo));
            // The directory name is derived from the live id joined with the student id.
            mParamMap.put("stuFileDir", DownloadFiler.getStuNameDir(mGetInfo.getId() + mGetInfo.getStuId()));
            mTextLiveMsgPager = new TextLiveMsgPager(mContext, mMsgEntities, mParamMap, liveViewAction);
            mTextLiveMsgPager.initData();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The 48 dp top margin keeps the message list below the top of the container; the list
            // sits on level 1, the status view on level 2.
            layoutParams.topMargin = XesDensityUtils.dp2px(48);
            liveViewAction.addView(new LiveVideoLevel(1), mTextLiveMsgPager.getRootView(), layoutParams);
        }
    }

    /**
     * Public static switch read only by checkMsgReady, and only when AppConfig.DEBUG is true.
     */
    public static boolean addTestData;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending poll. A response still in flight is stopped from rescheduling by its
        // isDestroyed check.
        mHandler.removeCallbacks(stuTimeRunnable);
        if (mOnlineBll != null) {
            mOnlineBll.stop();
        }
        // Clears the static cache held by the message text view.
        TextLiveMsgTextView.clearCache();
    }

    /**
     * 将学生语音事件上报给服务端
     */
    public static void sendAiPraiseMsg(List listdata, LiveHttpAction httpAction, LiveGetInfo liveGetInfo) {
        // Builds the inner payload; it is sent as a JSON string inside the event map rather than
        // as a nested object.
        Map<String, Object> map = new HashMap<>();
        map.put("bizId", liveGetInfo.getLiveType());
        map.put("planId", XesConvertUtils.tryParseInt(liveGetInfo.getId(), 0));
        map.put("classId", XesConvertUtils.tryParseInt(liveGetInfo.getStudentLiveInfo().getClassId(), 0));
        map.put("teacherId", XesConvertUtils.tryParseInt(liveGetInfo.getMainTeacherId(), 0));
        map.put("voiceUrls", listdata);
        // A single-element list holding the student id; an id that cannot be parsed becomes 0.
        map.put("stuIds", Arrays.asList(XesConvertUtils.tryParseInt(liveGetInfo.getStuId(), 0)));

        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("eventType", 22);
        eventMap.put("eventContent", JsonUtil.toJson(map));

        // The URL comes from property 21 under eventStuReportUrl; when that is empty, the fixed
        // report URL is used.
        String url = liveGetInfo.getProperties(21, "eventStuReportUrl");
        if (TextUtils.isEmpty(url)) {
            url = BusinessHttpConfig.URL_PUSH_AUDIT_STUDENT_EVENT;
        }

        // The callback is built with false and has an empty success handler, so the response is
        // not used.
        httpAction.sendJsonPost(url, eventMap, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            }
        });

    }
}
