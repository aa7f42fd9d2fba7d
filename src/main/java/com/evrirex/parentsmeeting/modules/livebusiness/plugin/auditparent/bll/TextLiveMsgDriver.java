/*
 * Drives the chat panel and class-status panel of a live room for a parent who is auditing a
 * class. At construction it starts a study-time poll that reschedules itself every minute and a
 * history request. It also sends a config request once, either when the IRC user list arrives or
 * after a five-second fallback; its flags say whether the teacher, counselor and student are
 * online. The config and history replies each set one flag, and checkMsgReady builds and adds the
 * message pager only when both are set. Private messages that arrive before then go into the same
 * newest-first list the pager later receives. Room mode messages and counselor join and quit
 * events drive the status pager, and isDestroyed stops the config, history and study-time replies
 * from touching views after destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.bll;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.EmptyLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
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
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveInitEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view.AuditClassStatusPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view.TextLiveMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view.TextLiveMsgTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as an activity callback so app-bar offsets reach the status pager, and
 * unregisters in onDestroy.
 */
public class TextLiveMsgDriver extends BaseLivePluginDriver implements LiveActivityCallback {

    static final String TAG = "TextLiveMsgDriver";

    /**
     * Each study-time reply, whether it succeeds or fails, schedules the next request this many
     * milliseconds later, so polling runs once a minute until destroy.
     */
    static final int stuTimeDuration = 60 * 1000;//获取学生学习时长时间间隔
    /** 平台二级前缀 **/
    public static final String TEACHER_PREFIX = "t_";
    /** 课管老师平台二级前缀 **/
    public static String COUNTTEACHER_PREFIX = "f_";
    /** 添加测试数据 **/
    static public boolean addTestData = false;

    /**
     * Set when the config request finishes, whether it succeeds or fails, so a failed config still
     * lets the chat panel appear with whatever history it has.
     */
    private boolean hasWelcomeMsg;
    /**
     * Set when the history request finishes, with the same meaning as hasWelcomeMsg; checkMsgReady
     * needs both flags.
     */
    private boolean hasHistoryMsg;
    /** 聊天列表是否初始化完成 **/
    private boolean initSuccess;
    /** 当前课堂状态 **/
    private String curStatus;
    /** 心跳业务逻辑 **/
    private ParentOnlineBll mOnlineBll;

    /**
     * Null until checkMsgReady runs; onPrivateMessage uses this null check to choose between
     * pushing to the pager and buffering in mMsgEntities.
     */
    private TextLiveMsgPager mTextLiveMsgPager;
    /**
     * Kept newest first by timestamp; it buffers messages before the pager exists and is then
     * handed to the pager.
     */
    private List<TextLiveMsgEntity> mMsgEntities;
    /**
     * Template values for the pager: the server tags, plus names and avatars, planId and
     * stuFileDir added later.
     */
    private Map<String, String> mParamMap = new HashMap<>();
    private AuditClassStatusPager mAuditClassStatusPager;

    /**
     * Receives AI praise data from the plugin event bus; the "data" string is parsed as a JSON
     * list and sent on as voice URLs.
     */
    private Observer mObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            PluginEventData pluginEventData = (PluginEventData) o;
            String data = pluginEventData.getString("data");
            List listdata = JsonUtil.fromJsonList(data, List.class);
            sendAiPraiseMsg(listdata);
        }
    };

    /**
     * Bound to the main looper, so posted message handling, status changes and the study-time poll
     * all run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so onDestroy can remove a pending poll with removeCallbacks.
     */
    private Runnable stuTimeRunnable = new Runnable() {
        @Override
        public void run() {
            requestStuTime();
        }
    };

    /**
     * Set first in onDestroy; every config, history and study-time callback checks it before
     * touching views or rescheduling.
     */
    private boolean isDestroyed;

    public TextLiveMsgDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);

        mLiveRoomProvider.addActivityCallback(this);

        // Fallback in case no user list arrives within five seconds: it sends the config as if
        // teacher, counselor and student were all present. The initSuccess check keeps it from
        // repeating a request that onUserList already sent.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed) {
                    if (!TextLiveMsgDriver.this.initSuccess) {
                        requestConfig(true, true, true);
                        initSuccess = true;
                    }
                }
            }
        }, 5000);

        // History and study time do not depend on the user list, so both start at once; history
        // feeds checkMsgReady.
        requestStuTime();
        requestHistory();

        AuditClassLog.getInstance().setInfo(mLiveRoomProvider.getDataStorage(), mLiveRoomProvider.getDLLogger());

        // The status pager is created before any mode change, because changeStatus below and later
        // callbacks call it without a null check.
        mAuditClassStatusPager = new AuditClassStatusPager(this);
        if (mAuditClassStatusPager.getRootView().getParent() == null) {
            EmptyLivePluginView emptyLivePluginView = new EmptyLivePluginView(mLiveRoomProvider.getWeakRefContext().get());
            emptyLivePluginView.addView(mAuditClassStatusPager.getRootView());
            liveRoomProvider.addView(this, emptyLivePluginView, "audit_status_pager", new LiveViewRegion("chat_message"));
        }
        // A room that has not had its mode yet gets it from the "mode" message.
        if (!TextUtils.isEmpty(liveRoomProvider.getDataStorage().getRoomData().getMode())) {
            changeStatus(liveRoomProvider.getDataStorage().getRoomData().getMode());
        }

        PluginEventBus.register(this, "event_key_send_ai_praise_data", mObserver);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * The message string is parsed here first, so malformed JSON for any key is caught and printed
     * without reaching the handlers.
     */
    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            switch (ircTypeKey) {
                case "local_userList":
                    onUserList(jsonObject.optJSONArray("users"));
                    break;
                // The raw string is passed on, and onPrivateMessage parses it again and also
                // checks its "type" field.
                case "10154":
                    onPrivateMessage(message);
                    break;
                case "mode":
                    changeStatus(jsonObject.optString("mode"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPrivateMessage(String message) {
        try {
            XesLog.it(TAG, "priMsg:" + message);
            final JSONObject jsonObject = new JSONObject(message);
            int type = jsonObject.optInt("type");
            // Only the inner "data" string becomes a chat entity. The work is posted to the main
            // thread because it may touch the pager or the shared list.
            if (type == 10154) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TextLiveMsgEntity textLiveMsgEntity = parseMessage(jsonObject.optString("data"));
                        if (textLiveMsgEntity != null) {
                            if (mTextLiveMsgPager != null) {
                                mTextLiveMsgPager.onNewMsg(textLiveMsgEntity);
                            } else {
                                // Inserting at index 0 keeps the buffer newest first, which
                                // matches the descending sort requestHistory applies later.
                                if (mMsgEntities == null) {
                                    mMsgEntities = new ArrayList<>();
                                }
                                mMsgEntities.add(0, textLiveMsgEntity);
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever JsonUtil yields for the string; the caller ignores a null result.
     */
    private TextLiveMsgEntity parseMessage(String message) {
        TextLiveMsgEntity textLiveMsgEntity = null;
        textLiveMsgEntity = JsonUtil.jsonToObject(message, TextLiveMsgEntity.class);
        return textLiveMsgEntity;
    }

    /**
     * 处理用户列表
     */
    public void onUserList(JSONArray users) {
        // The user list is used only to send the first config request. Once an earlier list or the
        // 5 second fallback has sent it, later lists are ignored.
        if (initSuccess) {
            return;
        }
        // The student is matched by exact nick: the room's IRC nick with "pt_" replaced by "s_".
        // Other nicks count by their prefix. A failure while reading the array, including a null
        // array, keeps the flags found so far and still sends the config.
        boolean hasTeacher = false;
        boolean hasCounselor = false;
        boolean hasStudent = false;
        try {
            for (int i = 0; i < users.length(); i++) {
                String nick = users.getString(i);
                if (TextUtils.equals(nick, mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcNick().replace("pt_", "s_"))) {
                    hasStudent = true;
                } else {
                    // A nick must be longer than two characters, so a bare prefix such as "t_"
                    // counts as nobody.
                    if (nick != null && nick.length() > 2) {
                        if (nick.startsWith(TEACHER_PREFIX)) {
                            hasTeacher = true;
                        } else if (nick.startsWith(COUNTTEACHER_PREFIX)) {
                            hasCounselor = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Times here are in seconds. With start time 10000, a server time of 8000 is below 10000 -
        // 1800 = 8200, so with no teacher or counselor present the status becomes "notBegin".
        if (!hasTeacher && !hasCounselor
                && mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime() < mLiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() - 30 * 60) {
            changeStatus("notBegin");
        }

        // Set before the request so that neither a later user list nor the five-second fallback
        // sends a second config.
        initSuccess = true;
        requestConfig(hasTeacher, hasCounselor, hasStudent);
    }

    /**
     * When a counselor-prefixed nick joins while the status is "notBegin", the status moves to
     * "in-training"; any other status is left alone.
     */
    public void onJoin(String target, final String sender, String login, String hostname) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sender.startsWith(COUNTTEACHER_PREFIX)) {
                    if ("notBegin".equals(curStatus)) {
                        changeStatus("in-training");
                    }
                }
            }
        });
    }

    public void onQuit(final String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sourceNick.startsWith(COUNTTEACHER_PREFIX)) {
                    // Uses the device clock in seconds against the end time plus 30 minutes. A
                    // counselor leaving earlier than that does not finish the class.
                    if (System.currentTimeMillis() / 1000 > mLiveRoomProvider.getDataStorage().getPlanInfo().getEndStampTime() + 30 * 60) {
                        changeStatus("finish");
                    }
                }
            }
        });
    }

    /**
     * 初始化配置信息
     */
    private void requestConfig(boolean hasTeacher, boolean hasCounselor, boolean hasStudent) {
        // If reading room data throws partway, the map keeps the fields set so far and is still
        // sent.
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("bizId", mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            map.put("planId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), 0));
            map.put("stuId", XesConvertUtils.tryParseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId(), 0));
            map.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
            map.put("teacherId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getTeacherInfo().getId(), 0));
            map.put("counselorId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getCounselorInfo().getId(), 0));
            map.put("startTime", mLiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime());
            map.put("endTime", mLiveRoomProvider.getDataStorage().getPlanInfo().getEndStampTime());
            // Presence is coded as 1 for online and 2 for absent.
            map.put("teacherStatus", hasTeacher ? 1 : 2);
            map.put("counselorStatus", hasCounselor ? 1 : 2);
            map.put("studentStatus", hasStudent ? 1 : 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(JsonUtil.toJson(map));
        mLiveRoomProvider.getHttpManager().sendJsonPostDefaultWithAutoRetry(BusinessHttpConfig.URL_GET_AUDIT_TEXT_LIVE_CONFIG,
                params, new HttpCallBack() {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // The driver may be destroyed before the reply arrives; returning here
                        // keeps the heartbeat from starting and the views from changing.
                        if (isDestroyed) {
                            return;
                        }
                        initSuccess = true;
                        TextLiveInitEntity textLiveInitEntity = JsonUtil.jsonToObject(
                                responseEntity.getJsonObject().toString(), TextLiveInitEntity.class);
                        if (mMsgEntities == null) {
                            mMsgEntities = new ArrayList<>();
                        }

                        //启动心跳业务逻辑
                        mOnlineBll = new ParentOnlineBll((Activity) mLiveRoomProvider.getWeakRefContext().get(),
                                mLiveRoomProvider.getHttpManager(),
                                textLiveInitEntity.getUrls().getDurationPushUrl(), 60,
                                0L);
                        // The heartbeat pushes to the durationPushUrl from the config and is
                        // stopped in onDestroy.
                        mOnlineBll.setData(mLiveRoomProvider.getDataStorage());
                        mOnlineBll.start();

                        if (!TextUtils.isEmpty(textLiveInitEntity.getWelcome().getTlpText())) {
                            TextLiveMsgEntity entity = new TextLiveMsgEntity();
                            entity.setViewType(1);
                            TextLiveMsgEntity.ParamsBean paramsBean = new TextLiveMsgEntity.ParamsBean();
                            paramsBean.setText(textLiveInitEntity.getWelcome().getTlpText());
                            entity.setParams(paramsBean);
                            // The welcome message is marked latest only when no history or private
                            // message is buffered yet.
                            entity.setLatest(mMsgEntities.size() == 0);
                            entity.setTimestamp(textLiveInitEntity.getWelcome().getTimestamp());
                            // Walks the newest-first list past every entry newer than the welcome
                            // and inserts it before the first entry that is not newer. With
                            // timestamps [300, 200, 100] and a welcome at 250, it stops at index
                            // 1.
                            int welcomeIndex = 0;
                            while (welcomeIndex < mMsgEntities.size()
                                    && mMsgEntities.get(welcomeIndex).getTimestamp() > entity.getTimestamp()) {
                                welcomeIndex++;
                            }
                            mMsgEntities.add(welcomeIndex, entity);
                        }
                        // The tags map becomes mParamMap, which later gets puts, so it must not be
                        // null.
                        if (textLiveInitEntity.getTags() == null) {
                            textLiveInitEntity.setTags(new HashMap<String, String>());
                        }
                        mAuditClassStatusPager.onGetStudyInfoUrl(textLiveInitEntity.getUrls().getStuPerformanceUrl());
                        mParamMap = textLiveInitEntity.getTags();
                        if (textLiveInitEntity.getStuInfo() != null) {
                            mParamMap.put("stuName", textLiveInitEntity.getStuInfo().getName());
                            mParamMap.put("stuAvatar", textLiveInitEntity.getStuInfo().getAvatar());
                        }
                        if (textLiveInitEntity.getTeacherInfo() != null) {
                            mParamMap.put("teacherName", textLiveInitEntity.getTeacherInfo().getName());
                            mParamMap.put("teacherAvatar", textLiveInitEntity.getTeacherInfo().getAvatar());
                        }
                        if (textLiveInitEntity.getCounselorInfo() != null) {
                            mParamMap.put("counselorName", textLiveInitEntity.getCounselorInfo().getName());
                            mParamMap.put("counselorAvatar", textLiveInitEntity.getCounselorInfo().getAvatar());
                        }

                        hasWelcomeMsg = true;
                        checkMsgReady();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        if (isDestroyed) {
                            return;
                        }
                        // Failure still sets the flag, so the chat panel is built from history
                        // alone and the toast shows the server message.
                        hasWelcomeMsg = true;
                        checkMsgReady();
                        XesToastUtils.showToastLong("获取配置信息失败\n" + msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        if (isDestroyed) {
                            return;
                        }
                        hasWelcomeMsg = true;
                        checkMsgReady();
                        XesToastUtils.showToastLong("获取配置信息失败\n" + responseEntity.getErrorMsg());
                    }
                });
    }

    /**
     * curStatus is the value onJoin compares against "notBegin", so every status change must go
     * through here.
     */
    private void changeStatus(String status) {
        curStatus = status;
        mAuditClassStatusPager.onModeChange(status);
    }

    private void requestHistory() {
        Map<String, Object> map = new HashMap<>();
        map.put("bizId", mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        map.put("planId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), 0));
        map.put("stuId", XesConvertUtils.tryParseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId(), 0));
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(JsonUtil.toJson(map));
        mLiveRoomProvider.getHttpManager().sendJsonPostDefaultWithAutoRetry(BusinessHttpConfig.URL_GET_AUDIT_TEXT_LIVE_LIST,
                params, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (isDestroyed) {
                            return;
                        }
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // Private messages or the welcome may already be buffered, so the history
                        // is appended to them instead of replacing them.
                        if (mMsgEntities == null) {
                            mMsgEntities = JsonUtil.fromJsonList(jsonObject.optString("infos"), TextLiveMsgEntity.class);
                        } else {
                            mMsgEntities.addAll(JsonUtil.fromJsonList(jsonObject.optString("infos"), TextLiveMsgEntity.class));
                        }

                        // Sorts by descending timestamp so the newest is first. Collections.sort
                        // is stable, so entries with equal timestamps keep their current order.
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
                        if (isDestroyed) {
                            return;
                        }
                        hasHistoryMsg = true;
                        checkMsgReady();
                        XesToastUtils.showToastLong("获取历史消息失败\n" + msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        if (isDestroyed) {
                            return;
                        }
                        hasHistoryMsg = true;
                        checkMsgReady();
                        XesToastUtils.showToastLong("获取历史消息失败\n" + responseEntity.getErrorMsg());
                    }
                });
    }

    private void requestStuTime() {
        Map<String, Object> map = new HashMap<>();
        map.put("bizId", mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        map.put("planId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), 0));
        map.put("stuCouId", XesConvertUtils.tryParseLong(mLiveRoomProvider.getDataStorage().getPlanInfo().getStuCouId(), 0L));
        map.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());

        // This uses plain sendJsonPost without auto-retry, because the one-minute rescheduling
        // below retries anyway.
        mLiveRoomProvider.getHttpManager().sendJsonPost(BusinessHttpConfig.URL_GET_AUDIT_STUDENT_STUDY_INFO,
                map, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (isDestroyed) {
                            return;
                        }
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        JSONObject onlineStatus = jsonObject.optJSONObject("onlineStatus");
                        // An empty string is shown when the reply has no onlineStatus object.
                        String min = "";
                        if (onlineStatus != null) {
                            min = onlineStatus.optString("studyTime");
                        }
                        mAuditClassStatusPager.onTimeChange(min);
                        mHandler.postDelayed(stuTimeRunnable, stuTimeDuration);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        if (isDestroyed) {
                            return;
                        }
                        mHandler.postDelayed(stuTimeRunnable, stuTimeDuration);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        if (isDestroyed) {
                            return;
                        }
                        mHandler.postDelayed(stuTimeRunnable, stuTimeDuration);
                    }

                });
    }

    /**
     * Runs after each of the two requests finishes, and builds the pager only once both flags are
     * set. After that, onPrivateMessage sends new messages to the pager.
     */
    private void checkMsgReady() {
        if (hasWelcomeMsg && hasHistoryMsg) {
            // Test messages are added only when both the DEBUG build flag and addTestData are on.
            if (AppConfig.DEBUG && addTestData) {
                if (mMsgEntities == null) {
                    mMsgEntities = JsonUtil.fromJsonList(TextLiveInitEntity.testMsgData, TextLiveMsgEntity.class);
                } else {
                    mMsgEntities.addAll(JsonUtil.fromJsonList(TextLiveInitEntity.testMsgData, TextLiveMsgEntity.class));
                }
            }
            // The file directory name comes from the plan id joined directly to the user id
            // string.
            mParamMap.put("planId", mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
            mParamMap.put("stuFileDir", DownloadFiler.getStuNameDir(mLiveRoomProvider.getDataStorage().getPlanInfo().getId()
                    + mLiveRoomProvider.getDataStorage().getUserInfo().getId()));
            // The pager receives the same list object and map that this driver has been filling.
            mTextLiveMsgPager = new TextLiveMsgPager(mLiveRoomProvider.getWeakRefContext().get(), mMsgEntities, mParamMap, mLiveRoomProvider);
            mTextLiveMsgPager.initData();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The 48dp top margin leaves space above the chat list in the "chat_message" region
            // that it shares with the status pager.
            layoutParams.topMargin = XesDensityUtils.dp2px(48.0F);

            EmptyLivePluginView emptyLivePluginView = new EmptyLivePluginView(mLiveRoomProvider.getWeakRefContext().get());
            emptyLivePluginView.addView(mTextLiveMsgPager.getRootView(), layoutParams);
            mLiveRoomProvider.addView(this, emptyLivePluginView, "audit_msg_pager", new LiveViewRegion("chat_message"));
        }
    }

    @Override
    public void onDestroy() {
        // Set before anything else so that HTTP replies already in flight return early.
        isDestroyed = true;
        mLiveRoomProvider.removeActivityCallback(this);
        mHandler.removeCallbacks(stuTimeRunnable);
        PluginEventBus.unregister("event_key_send_ai_praise_data", mObserver);
        if (mOnlineBll != null) {
            mOnlineBll.stop();
        }
        TextLiveMsgTextView.clearCache();
    }

    /**
     * Sends an event of type 22 whose eventContent is the inner map serialized as a JSON string,
     * not a nested object. The reply is ignored.
     */
    public void sendAiPraiseMsg(List listdata) {
        Map<String, Object> map = new HashMap<>();
        map.put("bizId", mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        map.put("planId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), 0));
        map.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        map.put("teacherId", XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getTeacherInfo().getId(), 0));
        map.put("voiceUrls", listdata);
        // The event lists exactly one student id, which is this user's id, or 0 if it cannot be
        // parsed.
        List<Integer> stuids = Arrays.asList(XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getUserInfo().getId(), 0));
        map.put("stuIds", stuids);

        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("eventType", 22);
        eventMap.put("eventContent", JsonUtil.toJson(map));

        // The URL from the plugin's module config is used when it is present; otherwise the
        // built-in audit event URL is used.
        String eventStuReportUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "eventStuReportUrl");
        String reportUrl = eventStuReportUrl;
        if (TextUtils.isEmpty(reportUrl) && TextUtils.isEmpty(reportUrl)) {
            reportUrl = BusinessHttpConfig.URL_PUSH_AUDIT_STUDENT_EVENT;
        }
        mLiveRoomProvider.getHttpManager().sendJsonPost(reportUrl,
                eventMap, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    }
                });
    }

    /**
     * Forwards app-bar scrolling to the status pager; the null check covers callbacks that arrive
     * before the constructor assigns it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (mAuditClassStatusPager != null) {
            mAuditClassStatusPager.onOffsetChange(appBarLayout, verticalOffset);
        }
    }

    /**
     * Returning false leaves touch events to the activity.
     */
    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Returning false leaves key events to the activity.
     */
    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
