/*
 * Runs the order-speech interaction for a group class that shows students in a 1v6 tile grid. IRC
 * "order_speech" messages switch it on or off. Message "10160", or a randomly delayed HTTP query,
 * delivers the ordered student list, where status 0 marks the current speaker and status 1 the
 * next. When the RTC room is joined, onJoinRtcRoom opens the interaction. After that, each list
 * update goes through startOrderSpeech: it either switches to free discussion (interactStatus 3)
 * or takes the previous speaker down with speechDown and puts the new one up with speechUp. The
 * speaker pager is created lazily and its timer is shortened by server-elapsed time; onDestroy
 * removes every registration, popup and view state. The flow steps share selectSpeechUid,
 * speechUserStatuses, firstSpeechUp, finishSpeeechClick, isOpenVoice and speakVoiceTime.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.monitorcomponent.MonitorBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group1v6MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.BaseGroupClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClass1v6Driver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.IGroupClassFrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.entity.GetOrderSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.entity.OSUserStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.http.OrderSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.pager.Group1v6OrderSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view.AudioStatePopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view.ReadySpeechCutdownView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generic arguments tie the inherited group-class logic to GroupClassUserRtcStatus seat data
 * and Student1v6View tiles. mDataStorage, iGroupClassView, mRtcRoom, popupWindow,
 * permissionPopupWindow, myStuId and reportedSpeech are inherited from BaseGroupClassBll.
 */
public class Group1v6OrderSpeechBll extends BaseGroupClassBll<GroupClassUserRtcStatus, Student1v6View> {

    /**
     * Activity-level key hook registered in the constructor and removed in onDestroy. It returns
     * false for every event, so it only reacts and never claims the event.
     */
    private LiveActivityCallback liveActivityCallback = new LiveActivityCallback() {
        @Override
        public boolean onActivityDispatchKeyEvent(KeyEvent event) {
            // On the back key the permission popup is force-dismissed, so it does not stay over a
            // page that is being left.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (Group1v6OrderSpeechBll.this.permissionPopupWindow != null) {
                    Group1v6OrderSpeechBll.this.permissionPopupWindow.forceDismiss();
                }
            }
            return false;

        }

        @Override
        public boolean onActivityDispatchTouchEvent(MotionEvent event) {
            return false;
        }

        // Priority 10 is the value this hook reports to the live room provider, which is where the
        // callbacks are ordered.
        @Override
        public int getPriority() {
            return 10;
        }
    };

    /**
     * Click hook with the same priority. For the media controller's back button it force-dismisses
     * the permission popup, then returns false so the click continues to other listeners.
     */
    private PluginClickListener pluginClickListener = new PluginClickListener() {
        @Override
        public boolean onClick(View v) {
            if (v.getId() == R.id.iv_video_mediacontroller_back) {
                if (Group1v6OrderSpeechBll.this.permissionPopupWindow != null) {
                    Group1v6OrderSpeechBll.this.permissionPopupWindow.forceDismiss();
                }
            }
            return false;
        }

        @Override
        public int getPriority() {
            return 10;
        }
    };

    private GroupClass1v6Driver groupClass1v6Driver;
    /**
     * Not read or written anywhere in this class.
     */
    private boolean isStartRollAnimation;
    private int rollAnimationCount = 0;
    /**
     * Student currently on stage; 0 means nobody. It is set in startSpeechUp, cleared by
     * resetOrderSpeech, and read by speechDown to decide who to report and clear.
     */
    private int selectSpeechUid = 0;//当前发言学生ID
    private Group1v6OrderSpeechPager mGroup1v6OrderSpeechPager;
    private BaseLivePluginDriver pluginDriver;

    private String interactId;
    /**
     * Overwritten from each order_speech pub, from each "speakTime" in a 10160 list, and again by
     * showOrderSpeechPager with the remaining time.
     */
    private int speakingtime; //发言时长
    /**
     * Only the value 3 is special: it selects the free-discussion branch in startOrderSpeech.
     */
    private int interactStatus; //3 自由讨论
    /**
     * Never reassigned in this class, so every status and speech-down report sends 0.
     */
    private int isPlayback = 0;
    private final OrderSpeechHttpManager mOrderSpeechHttpManager;
    /**
     * Millisecond timestamp taken when the speaker tile is shown. reportSpeechDownStage subtracts
     * it from the current time to get whole seconds spoken.
     */
    private long speakVoiceTime = 0L;
    /**
     * Whether the own microphone is treated as open for the speech-time report.
     * checkAudioStateTip, onMicEnable and reportSpeechDownStage update it.
     */
    private boolean isOpenVoice = true;
    /**
     * Guard so that onJoinRtcRoom opens the interaction only once per publish. Both the pub and
     * the close branch of onMessage clear it.
     */
    boolean hasJoinRoom = false;//是否加入过房间
    /**
     * Refreshed from "local_init_topic" on every IRC message, whatever its type key.
     */
    boolean localInitTopic = false;
    /**
     * Last pub value that was handled; a message repeating it is ignored.
     */
    private boolean orderSpeechStatus = false;
    /**
     * True from a pub until the first speechUp. It selects the countdown path and stops
     * startOrderSpeech from marking the next speaker early.
     */
    private boolean firstSpeechUp = false; //只有第一次 需要倒计时 再上台
    /**
     * One-shot flag: the first pager show after a pub runs the translation animation, and later
     * shows skip it.
     */
    private boolean speechPagerTran = false; //滑动动画

    /**
     * Last interactStatus handled, so the free-discussion branch runs only when the status changes
     * to 3.
     */
    private int localStatus = 0;//接口上返的状态与本地做对比
    /**
     * Replaced as a whole by each non-empty stuList; order and status values are taken exactly as
     * the server sends them.
     */
    private List<OSUserStatus> speechUserStatuses = new ArrayList<>();//所有上台学生

    private SoundPoolHelper soundPoolHelper;
    ReadySpeechCutdownView readySpeechCutdownView;
    AudioStatePopupWindow audioStatePopupWindow;
    private final GroupClassEvent groupClassEvent;
    private final GroupEnergy groupEnergy;
    private DLLoggerToDebug mLogtf;
    /**
     * Set when the speaker taps finish, which already reports speech-down. The next speechDown
     * then skips its toast and its second report, and clears the flag.
     */
    boolean finishSpeeechClick = false;


    /**
     * Both PluginEventBus observers and both provider callbacks registered here are removed again
     * in onDestroy. The HTTP manager is built on the inherited mLiveHttpManager and the same init
     * module JSON.
     */
    public Group1v6OrderSpeechBll(GroupClass1v6Driver groupClass1v6Driver, IGroupClassFrameView iGroupClassFrameView, String
            rtcBusinessTag, String initModuleJsonStr, ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver pluginDriver) {
        super(pluginDriver, iGroupClassFrameView, rtcBusinessTag, initModuleJsonStr, mLiveRoomProvider);
        this.pluginDriver = pluginDriver;
        this.groupClass1v6Driver = groupClass1v6Driver;

        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), "inOrder");
        mOrderSpeechHttpManager = new OrderSpeechHttpManager(mLiveHttpManager, initModuleJsonStr);
        groupClassEvent = new GroupClassEvent();
        PluginEventBus.register(pluginDriver, "group_frame_event", groupClassEvent);
        groupEnergy = new GroupEnergy();
        PluginEventBus.register(pluginDriver, "group_tcp_event", groupEnergy);

        mLiveRoomProvider.addActivityCallback(liveActivityCallback);
        mLiveRoomProvider.addPluginOnClickListener(pluginClickListener);

    }

    /**
     * Compares the decimal text of stuId with the user info id; for example 1024 matches "1024".
     * Missing storage or user info gives false.
     */
    private boolean isMe(int stuId) {
        if (mDataStorage != null && mDataStorage.getUserInfo() != null) {
            return String.valueOf(stuId).equals(mDataStorage.getUserInfo().getId());
        } else {
            return false;
        }

    }

    @Override
    protected void initProperty() {
        super.initProperty();
        // Without data storage, the init module option is not read.
        if (mDataStorage == null) {
            return;
        }
        //判断是否开始就打开视频
        ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "alwaysTurnOnVideo");
    }

    /**
     * @param ircTypeKey
     * @param message
     */
    public void onMessage(String ircTypeKey, String message) {
        // Any JSON parse failure is printed and the message is dropped; no state changes for a
        // message that does not parse.
        try {
            JSONObject messageJson = new JSONObject(message);
            localInitTopic = messageJson.optBoolean("local_init_topic");
            if ("order_speech".equals(ircTypeKey)) {
                addLogToFile("irc order_speech");
                JSONObject dataObj = messageJson.optJSONObject("order_speech");
                if (dataObj != null) {
                    boolean pub = dataObj.optBoolean("pub");
                    interactId = dataObj.optString("interactId");
                    speakingtime = dataObj.optInt("speakingtime");
                    // In training mode the message still updates interactId and speakingtime, but
                    // it neither opens nor closes anything.
                    if (isInTraningMode()) {
                        return;
                    }
                    // A pub that repeats the current state is ignored. A doubled publish therefore
                    // does not reset flags, and a doubled close does not run onDestroy twice.
                    if (orderSpeechStatus == pub) {
                        return;
                    }
                    // Reset for a fresh round: countdown on the first speaker, animated first
                    // pager, and a new room join allowed to reopen. localStatus 0 lets a later
                    // status 3 trigger free discussion.
                    if (pub) {
                        firstSpeechUp = true;
                        speechPagerTran = true;
                        orderSpeechStatus = true;
                        hasJoinRoom = false;
                        localStatus = 0;
                        checkGroupData();
                        GroupSpeechLog.sno100_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                    } else {
                        firstSpeechUp = false;
                        speechPagerTran = false;
                        orderSpeechStatus = false;
                        reportedSpeech = false;
                        hasJoinRoom = false;
                        speakVoiceTime = 0L;
                        ResultViewBridge.onIrcPub(getClass(), 218, dataObj.toString(), 2, 0);
                        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, lastFullState);
                        QuestionActionBridge.questionCloseEvent(getClass(), ircTypeKey, interactId, false, localInitTopic);

                        GroupSpeechLog.sno102_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                        onDestroy();
                    }
                }
            } else if ("10160".equals(ircTypeKey)) {
                addLogToFile("irc 10160 message:" + message);
                parseSpeechTeamInfo(messageJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseSpeechTeamInfo(JSONObject messageJson) {
        try {
            // An empty interactionId is accepted. Only a non-empty id that differs from the
            // current interactId drops the message.
            String messageInteractId = messageJson.optString("interactionId");
            if (!TextUtils.isEmpty(messageInteractId) && !messageInteractId.equals(interactId)) {
                return;
            }
            speakingtime = messageJson.optInt("speakTime");
            interactStatus = messageJson.optInt("interactStatus");
            JSONArray stuList = messageJson.optJSONArray("stuList");
            // A missing or empty stuList keeps the previous list and does not call
            // startOrderSpeech. Only speakingtime and interactStatus are refreshed in that case.
            if (stuList != null && stuList.length() > 0) {
                speechUserStatuses.clear();
                for (int i = 0; i < stuList.length(); i++) {
                    // Each entry must be a JSON object; a non-object element ends the loop through
                    // the catch below, before startOrderSpeech runs.
                    JSONObject singleObj = (JSONObject) stuList.get(i);
                    if (singleObj != null) {
                        OSUserStatus status = new OSUserStatus();
                        status.setStuId(singleObj.optInt("stuId"));
                        status.setStatus(singleObj.optInt("status"));
                        status.setSpeechTime(singleObj.optInt("speechTime"));
                        status.setSource(singleObj.optInt("source"));
                        speechUserStatuses.add(status);
                    }
                }
                startOrderSpeech();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            addLogToFile("parseSpeechTeamInfo Exception:" + e.getMessage());
        }
    }

    private void startOrderSpeech() {
        //如果是自由讨论
        if (interactStatus == 3 && localStatus != interactStatus) {
            MonitorBridge.setMonitorExclude(getClass(), false, false);
            localStatus = interactStatus;
            addLogToFile("isAllSpeech = true");
            boolean hasAudioPermission = XesPermission.checkPermissionHave(mContext, 202);
            if (!hasAudioPermission) {
                checkPermissionTips(iGroupClassView.getStudentView(myStuId), true);
            }
            // speechDown must run before hideOrderSpeechPager. The hide resets selectSpeechUid to
            // 0, so in the other order the last speaker would not be reported or cleared.
            speechDown();
            hideOrderSpeechPager(selectSpeechUid);
            // If no speaker ever went up (firstSpeechUp still true) and the permission is missing,
            // the toast says no group member went on stage. Otherwise it invites free discussion.
            if (firstSpeechUp && !hasAudioPermission) {
                XesToastUtils.showToast("因麦克风权限未开启，本组没有上台学员");
            } else {
                XesToastUtils.showToastLong("还有时间，自由讨论吧");
            }
            GroupClassActionBridge.changeFrameActiveness(getClass(), true, true, false);

            GroupSpeechLog.sno102_2(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
        } else {
            // speakSource defaults to 1 when no entry has status 0; speakUid and nextSpeakUid stay
            // 0 when nobody holds status 0 or 1.
            int speakUid = 0;
            int nextSpeakUid = 0;
            int speakSource = 1;
            localStatus = interactStatus;
            // Every listed tile gets speak type 8, loses its chosen state and shows its status
            // value as its order number.
            for (OSUserStatus info : speechUserStatuses) {
                Student1v6View itemView = iGroupClassView.getStudentView(info.getStuId());
                if (itemView != null) {
                    itemView.setSpeakType(8);
                    itemView.setChoose(false);
                    itemView.setSpeechUpOrderNum(info.getStatus());
                }
                // If several entries share status 0 (or 1), the last one in the list wins.
                if (info.getStatus() == 0) {
                    //当前发言
                    speakUid = info.getStuId();
                    speakSource = info.getSource();
                } else if (info.getStatus() == 1) {
                    //下一个发言
                    nextSpeakUid = info.getStuId();
                }
            }
            //非首次上台时直接标记下一个发言的学生
            if (!firstSpeechUp) {
                if (nextSpeakUid > 0) {
                    nextSpeechUp(nextSpeakUid);
                }
            }
            if (speakUid > 0) {
                // A repeated list naming the speaker who is already on stage with a live pager
                // changes nothing. Without a pager, for example right after free discussion,
                // speechUp runs again.
                if (speakUid == selectSpeechUid && mGroup1v6OrderSpeechPager != null) {
                    return;
                }
                speechUp(speakUid, speakSource);
            }

        }
    }

    /**
     * Thin wrapper that flags the next-speaker tile.
     */
    private void nextSpeechUp(int nextSpeakUid) {
        updataNextSpeechView(nextSpeakUid);
    }

    /**
     * The previous speaker is always taken down first. Only the first speaker of a round gets the
     * countdown; firstSpeechUp is cleared here so later speakers go up at once.
     */
    private void speechUp(int speakUid, int source) {
        addLogToFile("speechUp");
        speechDown();
        if (!firstSpeechUp) {
            readySpeechUp(speakUid);
            startSpeechUp(speakUid, source);
        } else {
            firstSpeechUp = false;
            showReadySpeechCutdown(speakUid, source);
        }
        GroupSpeechLog.sno100_2(mDLLogger, interactId, 0, "0", GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
    }

    /**
     * 即将上台图标
     *
     * @param speakUid
     */
    private void readySpeechUp(int speakUid) {
        addLogToFile("readySpeechUp stuId=" + speakUid);
        Student1v6View itemView = iGroupClassView.getStudentView(speakUid);
        if (itemView == null) {
            return;
        }
        itemView.setSpeakType(8);
        itemView.getUserRTCStatus().setChoosed(false);
        itemView.getUserRTCStatus().setSpeak(false);
        itemView.getUserRTCStatus().setReadySpeak(true);
        itemView.invalidate();
    }

    /**
     * The countdown view is reused across rounds. It is detached from any previous parent before
     * it is added, so it is never attached twice.
     */
    private void showReadySpeechCutdown(int speakUid, int source) {
        //首次发言 走cutDown
        if (readySpeechCutdownView == null) {
            readySpeechCutdownView = new ReadySpeechCutdownView(this.mContext, mLiveRoomProvider);
        } else if (readySpeechCutdownView.getParent() != null) {
            ((ViewGroup) readySpeechCutdownView.getParent()).removeView(readySpeechCutdownView);
        }
        mLiveRoomProvider.addView(pluginDriver, readySpeechCutdownView, "roll_speech_ges", new LiveViewRegion("ppt"));
        // When the countdown starts, the start sound plays and the tile is flagged ready. When it
        // ends, the view is removed and the speaker is started with the uid and source captured
        // here.
        readySpeechCutdownView.startCutdown(new ReadySpeechCutdownView.AnimationEndListener() {
            @Override
            public void animationStart() {
                getSoundPoolHelper().playMusic(R.raw.live_business_orderspeech_countdown_start, 1.0F, false);
                readySpeechUp(speakUid);
            }

            @Override
            public void animationEnd() {
                if (readySpeechCutdownView != null) {
                    mLiveRoomProvider.removeView(readySpeechCutdownView);
                }
                addLogToFile("showReadySpeechCutdown stuId" + speakUid);
                startSpeechUp(speakUid, source);

            }
        });
    }

    /**
     * selectSpeechUid is updated before the report and the pager, and every device runs
     * showOrderSpeechSelectAnimation. Only the device whose user is the speaker reports to the
     * server.
     */
    private void startSpeechUp(int stuId, int source) {
        speakVoiceTime = 0L;
        selectSpeechUid = stuId;
        addLogToFile("startSpeechUp selectRollUid:" + selectSpeechUid);
        if (isMe(stuId)) {
            int pkId = 0;
            if (mGroupClassShareData != null) {
                pkId = mGroupClassShareData.getPkId();
            }
            addLogToFile("startSpeechUp stuId" + stuId);
            // Without permission 202 the reported source becomes 3, whatever the server list sent.
            if (!XesPermission.checkPermissionHave(mContext, 202)) {
                source = 3;
            }
            // Plan id text must be numeric here, because Integer.valueOf throws for other text.
            // The success, error and failure callbacks only log the result.
            mOrderSpeechHttpManager.reportSpeechStatus(mDataStorage.getPlanInfo().getBizId(),
                    Integer.valueOf(mDataStorage.getPlanInfo().getId()), mDataStorage.getCourseInfo().getClassId(),
                    isPlayback, interactId, pkId, source, new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            GroupSpeechLog.sno100_3(mDLLogger, interactId, 0, "0", true, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            GroupSpeechLog.sno100_3(mDLLogger, interactId, 0, "0", false, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            GroupSpeechLog.sno100_3(mDLLogger, interactId, 0, "0", false, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                        }
                    });
        }
        showOrderSpeechSelectAnimation(stuId);
    }

    /**
     * The time-up toast appears only on the speaker's own device, and only when the speech ended
     * by timeout rather than by a finish tap.
     */
    private void speechDown() {
        addLogToFile("speechDown selectRollUid:" + selectSpeechUid);
        if (isMe(selectSpeechUid) && !finishSpeeechClick) {
            XesToastUtils.showToast("时间到了，发言结束啦");
        }
        addLogToFile("speechDown reportSpeechDownStage");
        // Skipped after a finish tap, because onFinishSpeechClick already sent this report with
        // speechTimeOut false.
        if (!finishSpeeechClick) {
            reportSpeechDownStage(selectSpeechUid, null, true);
        }
        updataSpeechFinishView(selectSpeechUid);
        finishSpeeechClick = false;
        if (mGroup1v6OrderSpeechPager != null) {
            mGroup1v6OrderSpeechPager.startStageLightAnimation(false);
        }

        // Closes any open tile menu popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Only the speaker's own device reports. speechTimeOut is true when called from speechDown and
     * false from the finish tap. httpCallBack, which may be null, is told of the result before the
     * result data is published.
     */
    private void reportSpeechDownStage(int stuId, HttpCallBack httpCallBack, boolean speechTimeOut) {
        if (isMe(stuId)) {
            // A closed-voice flag is checked against the tile's audio state; state 0 keeps it
            // false and any other state sets it true.
            if (!isOpenVoice) {
                Student1v6View itemView1 = iGroupClassView.getStudentView(stuId);
                if (itemView1 != null) {
                    isOpenVoice = itemView1.getUserRTCStatus().getUserAudioState() != 0;
                }
            }
            // Whole seconds since the speaker tile was shown, or 0 when the voice is off. Example:
            // speakVoiceTime 10000 and now 55500 give (45500 / 1000) = 45.
            int speakTime = isOpenVoice ? (int) ((System.currentTimeMillis() - speakVoiceTime) / 1000) : 0;
            int pkId = 0;
            if (mGroupClassShareData != null) {
                pkId = mGroupClassShareData.getPkId();
            }
            mOrderSpeechHttpManager.speechDownStage(mDataStorage.getPlanInfo().getBizId(),
                    Integer.valueOf(mDataStorage.getPlanInfo().getId()), mDataStorage.getCourseInfo().getClassId(),
                    isPlayback, interactId, pkId, speakTime, speechTimeOut, new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            if (httpCallBack != null) {
                                httpCallBack.onPmSuccess(responseEntity);
                            }
                            // A response without a JSON object body skips both the result view
                            // data and the energy update.
                            JSONObject dataObj = (JSONObject) responseEntity.getJsonObject();
                            if (dataObj != null) {
                                //通知结果数据
                                ResultViewBridge.onResultData(Group1v6OrderSpeechBll.class, 218,
                                        dataObj.toString(), false, false, true, interactId, false);
                                showAnimAndEnergyUpdate(dataObj);
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            if (httpCallBack != null) {
                                httpCallBack.onPmFailure(error, msg);
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            if (httpCallBack != null) {
                                httpCallBack.onPmError(responseEntity);
                            }
                        }
                    });
        }
    }

    /**
     * 增加获取到的耐力值
     *
     * @param jsonObject
     */
    private void showAnimAndEnergyUpdate(JSONObject jsonObject) {
        int energy = jsonObject.optInt("energy");
        PkBridge.onEnergyAdd(getClass(), 218, energy);
        GroupSpeechLog.sno100_4(mDLLogger, interactId, 0, energy, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
    }

    /**
     * Opens the interaction once the room is joined: it schedules the delayed state query, saves
     * then disables full screen, publishes the question, starts monitoring and checks permissions.
     * The full-screen state saved here is restored by the close branch of onMessage.
     */
    private void openOrderSpeech(final String ircTypeKey, final String interactionId, final int speechTime, final boolean
            localInitTopic) {
        getOrderSpeechInfo(interactionId, localInitTopic);

        if (mDataStorage != null) {
            lastFullState = mDataStorage.getRoomData().isFullScreen();
        }
        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, false);
        QuestionActionBridge.questionPublishEvent(getClass(), ircTypeKey, interactionId, speechTime, localInitTopic);
        FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, false);
        monitor(true, mGroup1v6OrderSpeechPager);
        liveMessageShow(1);

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        onCheckPermission(mGroupsInfo);
        // Without the frame view, only the own-tile permission tip is skipped; everything above
        // has already run.
        if (iGroupClassView == null) {
            return;
        }
        AbsStudentView studentView = iGroupClassView.getStudentView(myStuId);
        checkPermissionTips(studentView, false);
    }

    /**
     * Returns without showing the pager when the uid has no tile. Otherwise the tile is marked as
     * speaking, the pager is shown, and the speech clock starts only after the pager setup.
     */
    public void showOrderSpeechSelectAnimation(final long otherRollUid) {
        Student1v6View itemView = iGroupClassView.getStudentView(otherRollUid);
        if (itemView == null) {
            return;
        }
        itemView.setSpeakType(8);
        itemView.getUserRTCStatus().setChoosed(false);
        itemView.getUserRTCStatus().setReadySpeak(false);
        itemView.getUserRTCStatus().setSpeak(true);
        itemView.invalidate();
        showOrderSpeechPager(itemView.getUserRTCStatus());
        speakVoiceTime = System.currentTimeMillis();
    }

    /**
     * 刷新顺序发言页面
     */
    public void updateOrderSpeechView() {
        if (mGroup1v6OrderSpeechPager != null) {
            mGroup1v6OrderSpeechPager.updateOrderSpeechView();
        }
    }

    /**
     * 标记下一个发言的学生
     *
     * @param otherRollUid
     */
    public void updataNextSpeechView(long otherRollUid) {
        addLogToFile("updataNextSpeechView stuId=" + otherRollUid);
        Student1v6View itemView = iGroupClassView.getStudentView(otherRollUid);
        if (itemView == null) {
            return;
        }
        itemView.setSpeakType(8);
        itemView.getUserRTCStatus().setChoosed(false);
        itemView.getUserRTCStatus().setSpeak(false);
        itemView.getUserRTCStatus().setNextSpeak(true);
        itemView.invalidate();
    }

    /**
     * 清除学生的发言状态
     *
     * @param otherRollUid
     */
    public void updataSpeechFinishView(long otherRollUid) {
        Student1v6View itemView = iGroupClassView.getStudentView(otherRollUid);
        if (itemView == null) {
            return;
        }
        itemView.setSpeakType(0);
        if (itemView.getUserRTCStatus() != null) {
            itemView.getUserRTCStatus().setChoosed(false);
            itemView.getUserRTCStatus().setSpeak(false);
            itemView.getUserRTCStatus().setNextSpeak(false);
            itemView.getUserRTCStatus().setReadySpeak(false);
        }
        itemView.invalidate();
    }

    /**
     * Same clearing as the uid overload, applied to a tile that is already known.
     */
    public void updataSpeechFinishView(Student1v6View itemView) {
        if (itemView == null) {
            return;
        }
        itemView.setSpeakType(0);
        if (itemView.getUserRTCStatus() != null) {
            itemView.getUserRTCStatus().setChoosed(false);
            itemView.getUserRTCStatus().setSpeak(false);
            itemView.getUserRTCStatus().setNextSpeak(false);
            itemView.getUserRTCStatus().setReadySpeak(false);
        }
        itemView.invalidate();
    }

    /**
     * Waits a random delay before querying. Math.random() is in [0, 1) and the cast truncates, so
     * the delay is 0 to 2999 ms.
     */
    public void getOrderSpeechInfo(final String interactionId, final boolean localInitTopic) {
        long delay = (long) (Math.random() * 3000);
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestOrderSpeechInfo(interactionId, localInitTopic);
            }
        }, delay);
    }

    /**
     * True when group info exists with at least one of the self or rival lists.
     */
    private boolean checkGroupInfo() {
        if (mGroupsInfo != null && (mGroupsInfo.getSelfList() != null || mGroupsInfo.getRivalList() != null)) {
            return true;
        }
        return false;
    }

    /**
     * True unless some tile holds a real student (non-zero stuId) with honor info who is not the
     * current user and whose sync is still pending. A grid with no tiles gives true.
     */
    public boolean isAllAlreadySync() {
        List<Student1v6View> studentViews = iGroupClassView.getAllStudentView();
        boolean isAllAlready = true;

        for (Student1v6View studentView : studentViews) {
            GroupClassUserRtcStatus userRtcStatus = studentView.getUserRTCStatus();
            if (userRtcStatus != null && userRtcStatus.getStuId() != 0 && //空位信息
                    userRtcStatus.getGroupHonorStudent() != null && //榜单信息
                    !userRtcStatus.getGroupHonorStudent().isMe() && //不包括自己
                    userRtcStatus.isSyncStatus() == false) { //未处理同步状态
                isAllAlready = false;
                break;
            }
        }
        return isAllAlready;
    }

    /**
     * The default callback handles errors. On success the monitor exclusion is set, and the
     * response replaces the student list only for locally completed topics whose server "isPush"
     * is false. A missing isPush counts as true.
     */
    public void requestOrderSpeechInfo(String interactId, final boolean localInitTopic) {
        GetOrderSpeechInfoParams orderSpeechInfoParams = getSpeechInfoParams(interactId);
        mLogtf.d("GroupSpeech start getOrderSpeechInfo: " + orderSpeechInfoParams.toString());
        mOrderSpeechHttpManager.getOrderSpeechInfo(orderSpeechInfoParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                MonitorBridge.setMonitorExclude(getClass(), true, true);
                JSONObject jsonObject = new JSONObject(responseEntity.getJsonObject().toString());
                boolean ispush = jsonObject.optBoolean("isPush", true);
                if (localInitTopic && !ispush) {
                    addLogToFile("接口上报状态 isPush=" + ispush + " ,localInitTopic=" + localInitTopic);
                    /**
                     * 校正上台状态
                     */
                    firstSpeechUp = false;
                    parseSpeechTeamInfo(jsonObject);
                    //local_init_topic 本地补全，校准状态。
                }
            }
        });
    }

    /**
     * Any exception, such as missing group or rival info, is printed and the partly filled params
     * are returned; fields set before the failure stay. Non-numeric plan or user ids become 0.
     */
    public GetOrderSpeechInfoParams getSpeechInfoParams(String interactId) {
        GetOrderSpeechInfoParams orderSpeechInfoParams = new GetOrderSpeechInfoParams();
        try {
            orderSpeechInfoParams.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            orderSpeechInfoParams.setClassId(mDataStorage.getCourseInfo().getClassId());
            orderSpeechInfoParams.setBizId(mDataStorage.getPlanInfo().getBizId());
            orderSpeechInfoParams.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
            orderSpeechInfoParams.setSpeakType(8);
            orderSpeechInfoParams.setInteractionId(interactId);
            if (mGroupClassShareData != null) {
                orderSpeechInfoParams.setPkId(mGroupClassShareData.getPkId());
            }
            List<RollSpeechGroupsEntity.SpeechStatusBean> groups = new ArrayList<>();
            GroupHonorInfo3v3 rival = mGroupsInfo.getRival();
            // Own group first, then the rival group; robots are left out by getSpeechStatusBeans.
            groups.addAll(getSpeechStatusBeans(mGroupsInfo.getSelfGroup().getList()));
            groups.addAll(getSpeechStatusBeans(rival.getList()));
            orderSpeechInfoParams.setGroups(groups);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderSpeechInfoParams;
    }

    /**
     * Builds one status bean per non-robot student. Camera and mic each use 1 (usable), 2 (no
     * device) or 3 (own device with it turned off); online is 1 when joined and 2 otherwise.
     * Example: the user's own tile with a camera and video state 0 gets camera 3, while another
     * student's tile in the same state gets 1.
     */
    private ArrayList<RollSpeechGroupsEntity.SpeechStatusBean> getSpeechStatusBeans(List<GroupHonorStudent> list) {
        ArrayList<RollSpeechGroupsEntity.SpeechStatusBean> beanList = new ArrayList<>();
        for (GroupHonorStudent selfStudent : list) {
            RollSpeechGroupsEntity.SpeechStatusBean speechStatusBean = new RollSpeechGroupsEntity.SpeechStatusBean();
            speechStatusBean.setStuName(selfStudent.getStuName());
            speechStatusBean.setStuId(selfStudent.getStuId());
            speechStatusBean.setSort(selfStudent.getSort());
            GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(selfStudent.getStuId());
            // The bean is created before this check, but a robot's bean is never added to the
            // list.
            if (userRtcStatus.isRobot()) {
                continue;
            }
            if (userRtcStatus.hasCamera()) {
                if (userRtcStatus.getUserVideoState() == 0 && userRtcStatus.getGroupHonorStudent() != null && userRtcStatus.getGroupHonorStudent().isMe()) {
                    //自己的且关闭了摄像头
                    speechStatusBean.setCameraStatus(3);
                } else {
                    speechStatusBean.setCameraStatus(1);
                }
            } else {
                speechStatusBean.setCameraStatus(2);
            }
            if (userRtcStatus.hasMic()) {
                if (userRtcStatus.getUserAudioState() == 0 && userRtcStatus.getGroupHonorStudent() != null && userRtcStatus.getGroupHonorStudent().isMe()) {
                    //自己的且关闭了麦克风
                    speechStatusBean.setMicStatus(3);
                } else {
                    speechStatusBean.setMicStatus(1);
                }
            } else {
                speechStatusBean.setMicStatus(2);
            }
            speechStatusBean.setOnlineStatus(userRtcStatus.isJoined() ? 1 : 2);
            beanList.add(speechStatusBean);
        }
        return beanList;
    }

    @Override
    protected void onRtcRoomCreate() {
    }

    @Override
    protected void getRtcTokenOnError() {

    }

    /**
     * The join code is not looked at. Only the first call after a pub opens the interaction, and
     * the frame is deactivated before it opens.
     */
    @Override
    protected void onJoinRtcRoom(int code) {

        if (hasJoinRoom) {//防止重复进入
            return;
        }
        hasJoinRoom = true;
        addLogToFile("onJoinRtcRoom----");
        if (iGroupClassView != null) {
            iGroupClassView.setActive(false);
        }
        openOrderSpeech("order_speech", interactId, speakingtime, localInitTopic);
    }

    /**
     * Full-screen state before openOrderSpeech forced it off; the close branch of onMessage
     * restores it.
     */
    boolean lastFullState;

    /**
     * The pager and its listeners are built only while none exists. hideOrderSpeechPager sets it
     * back to null, so the next speaker after a hide gets a new one.
     */
    private void createOrderSpeechPager(GroupClassUserRtcStatus groupClassUserRtcStatus) {
        if (mGroup1v6OrderSpeechPager == null) {
            int pkId = 0;
            if (mGroupClassShareData != null) {
                pkId = mGroupClassShareData.getPkId();
            }
            mGroup1v6OrderSpeechPager = new Group1v6OrderSpeechPager(mLiveRoomProvider, mLogtf, 0,
                    Group1v6OrderSpeechPager.RollType.ORDER_SPEECH_LIVE, mRtcRoom, pluginDriver, mInitModuleJsonStr, mOrderSpeechHttpManager, interactId, isPlayback, pkId);
            mGroup1v6OrderSpeechPager.setUserRtcStatus(groupClassUserRtcStatus);
            mGroup1v6OrderSpeechPager.setUserClick(new OnUserClickListener<GroupClassUserRtcStatus>() {
                @Override
                public void onUserClick(GroupClassUserRtcStatus roomMode,
                                        AbsStudentView<GroupClassUserRtcStatus> studentView) {
                    popupWindow = new RtcItemPopupWindow(mContext, WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            mDataStorage,
                            roomMode, true, true);
                    int[] location = new int[2];
                    studentView.getLocationInWindow(location);

                    // Centres the popup above the tile. Example: a tile at x 400 and width 200
                    // with a popup width of 300 gives 400 - (150 - 100) = 350, so the popup spans
                    // 350 to 650 over the tile's 400 to 600; y places its bottom at the tile's
                    // top.
                    int x = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - studentView.getWidth() / 2);
                    int y = location[1] - popupWindow.getContentView().getMeasuredHeight();

                    showRtcItemPopupWindow(x, y, roomMode, studentView, true, true);
                }
            });

            mGroup1v6OrderSpeechPager.setSpeechPagerListener(new Group1v6OrderSpeechPager.SpeechPagerListener() {
                @Override
                public void onFinishSpeechClick(HttpCallBack httpCallBack) {
                    addLogToFile("onFinishSpeechClick reportSpeechDownStage");
                    finishSpeeechClick = true;
                    GroupSpeechLog.sno102_3(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                    reportSpeechDownStage(selectSpeechUid, httpCallBack, false);
                }

                @Override
                public void onMicEnable(boolean enable) {
                    if (!isOpenVoice) {
                        isOpenVoice = enable;
                    }
                }

                @Override
                public void onGrapMicTip(View view, boolean isShow) {
                    showGrapMicTip(view);
                }

                @Override
                public void checkAudioPermission() {
                    Student1v6View studentView = iGroupClassView.getStudentView(myStuId);
                    checkPermissionTips(studentView, false);
                }
            });
        }
    }

    /**
     * Shows the pager for the given speaker. The RTC room is attached if the pager has none, the
     * countdown is shortened by the time already spent, and the own order status is passed to the
     * pager.
     */
    public void showOrderSpeechPager(final GroupClassUserRtcStatus groupClassUserRtcStatus) {
        addLogToFile("showOrderSpeechPager");
        if (groupClassUserRtcStatus == null) {
            addLogToFile("showOrderSpeechPager groupClassUserRtcStatus = null");
        }
        createOrderSpeechPager(groupClassUserRtcStatus);

        if (mRtcRoom == null) {
            addLogToFile("showOrderSpeechPager mRtcRoom = null");
        }
        if (mGroup1v6OrderSpeechPager.getIRtcRoom() == null) {
            mGroup1v6OrderSpeechPager.setIRtcRoom(mRtcRoom);
        }
        mGroup1v6OrderSpeechPager.addRollPager();
        mGroup1v6OrderSpeechPager.setUserRtcStatus(groupClassUserRtcStatus);
        int realSpeakTime = speakingtime;

        // First show after a pub: tips and the next-speaker mark wait for the translation
        // animation to end. The tips run a further 500 ms later, and only if the pager still
        // exists.
        if(speechPagerTran){
            speechPagerTran = false;
            mGroup1v6OrderSpeechPager.executeRollTranslation(new Group1v6OrderSpeechPager.RollStudentAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    if(mDataStorage.getRoomData().isFluentMode()){
                        XesToastUtils.showToastLong("流畅模式下暂时无法看到上台学生视频");
                    }
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mGroup1v6OrderSpeechPager != null) {
                                if (isMe(groupClassUserRtcStatus.getStuId())){
                                    // The permission helper returns true when permission is
                                    // present (or in training mode), and only then is the mic
                                    // state tip shown.
                                    if (checkAudioPermissionTips(mGroup1v6OrderSpeechPager.getRootViews(), true)) {
                                        checkAudioStateTip(mGroup1v6OrderSpeechPager.getRootViews(), groupClassUserRtcStatus);
                                    }
                                }
                                View speechInOrderView = mGroup1v6OrderSpeechPager.showGrapMicTip();
                                if (speechInOrderView != null) {
                                    showGrapMicTip(speechInOrderView);
                                }
                            }
                        }
                    }, 500);
                    int nextUid = 0;
                    // The first entry with status 1 is marked as next here, because
                    // startOrderSpeech skips that step on the first round.
                    for (OSUserStatus info : speechUserStatuses) {
                        if (info.getStatus() == 1) {
                            nextUid = info.getStuId();
                            break;
                        }
                    }
                    if (nextUid > 0) {
                        nextSpeechUp(nextUid);
                    }
                }
            });
        }else{
            // Later shows skip the animation and check the tips at once, only on the speaker's own
            // device.
            if (isMe(groupClassUserRtcStatus.getStuId())) {
                if (checkAudioPermissionTips(mGroup1v6OrderSpeechPager.getRootViews(), true)) {
                    checkAudioStateTip(mGroup1v6OrderSpeechPager.getRootViews(), groupClassUserRtcStatus);
                }
            }
        }
        OSUserStatus showInfo = null;
        for (OSUserStatus info : speechUserStatuses) {
            if (info != null) {
                if (isMe(info.getStuId())) {
                    mGroup1v6OrderSpeechPager.setSpeechInOrderStatus(info.getStatus());
                }
                if (info.getStuId() == groupClassUserRtcStatus.getStuId()) {
                    showInfo = info;
                }
            }
        }
        if (showInfo != null) {
            // Remaining time is the full time minus the server-elapsed part. Example: speakingtime
            // 60, server time 1000 and speechTime 975 give passTime 25 and a timer of 35. A
            // passTime of 0 or less, or of 60 or more, keeps the full 60.
            int passTime = (int) (mDataStorage.getRoomData().getServeNowTime() - showInfo.getSpeechTime());
            if (passTime > 0 && passTime < speakingtime) {
                realSpeakTime = speakingtime - passTime;
            }
            // The stored speakingtime becomes the remaining time; the next 10160 list sets it
            // again from "speakTime".
            speakingtime = realSpeakTime;
        }
        //初始化计时器
        mGroup1v6OrderSpeechPager.initRollData(realSpeakTime);
    }

    /**
     * Runs resetOrderSpeech even when no pager exists, so selectSpeechUid always ends at 0.
     */
    public void hideOrderSpeechPager(long stuId) {
        if (mGroup1v6OrderSpeechPager != null) {
            mGroup1v6OrderSpeechPager.hideView();
            iGroupClassView.updateStudentUI(stuId);
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
            mGroup1v6OrderSpeechPager = null;
        }
        resetOrderSpeech();
    }


    /**
     * 重置顺序发言状态
     */
    public void resetOrderSpeech() {
        setSelectUid(0);
        resetStudentChoose();
    }

    /**
     * 设置选中的UID
     *
     * @param uid
     */
    public void setSelectUid(int uid) {
        selectSpeechUid = uid;
    }

    /**
     * 获取选择的UID
     *
     * @return
     */
    public long getSelectRollUid() {
        return selectSpeechUid;
    }


    /**
     * Clears speak type and speech flags on every tile; it does nothing without the frame view.
     */
    public void resetStudentViewState() {
        if (iGroupClassView != null) {
            List<Student1v6View> allStudentView = iGroupClassView.getAllStudentView();
            for (Student1v6View studentItemView1v6 : allStudentView) {
                updataSpeechFinishView(studentItemView1v6);
            }
        }
    }

    /**
     * Unlike updataSpeechFinishView, this keeps speak type and sets the order number to -1 on
     * every tile.
     */
    public void resetStudentChoose() {
        List<Student1v6View> allStudentView = iGroupClassView.getAllStudentView();
        for (Student1v6View student1v6View : allStudentView) {
            UserRTCStatus userRTCStatus = student1v6View.getUserRTCStatus();
            if (userRTCStatus != null) {
                userRTCStatus.setChoosed(false);
                userRTCStatus.setSpeak(false);
                userRTCStatus.setNextSpeak(false);
                userRTCStatus.setReadySpeak(false);
            }
            student1v6View.setChoose(false);
            student1v6View.setSpeechUpOrderNum(-1);
        }
    }

    /**
     * Created lazily on first use; onDestroy releases it and drops the reference, so a later call
     * builds a new one.
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    /**
     * @param uid
     * @param volume
     */
    @Override
    protected void reportAudioVolumeOfSpeakerRtc(long uid, int volume) {
        super.reportAudioVolumeOfSpeakerRtc(uid, volume);
    }

    @Override
    public void onResume() {
        // On return to the page, the pager's audio and video state is synced again. The permission
        // popup is closed only when permissions 201 and 202 are both granted.
        super.onResume();
        if (mGroup1v6OrderSpeechPager != null) {//回到页面时同步音视频状态
            mGroup1v6OrderSpeechPager.initAudioAndVideoState();
        }
        boolean hasCameraPermission = XesPermission.checkPermissionHave(mContext, 201);
        boolean hasAudioPermission = XesPermission.checkPermissionHave(mContext, 202);
        if (hasCameraPermission && hasAudioPermission) {
            if (permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
                permissionPopupWindow.forceDismiss();
            }
        }
    }

    /**
     * Shared runnables, so removeCallbacks can cancel a pending hide before a new one is posted.
     */
    private Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
        }
    };

    private Runnable hideAudioStateDelay = new Runnable() {
        @Override
        public void run() {
            if (audioStatePopupWindow != null) {
                audioStatePopupWindow.forceDismiss();
            }
        }
    };

    /**
     * Returns true when in training mode, when no anchor view is given, or when permission 202 is
     * held (closing any popup). Returns false after showing the popup. With enableDismiss true the
     * popup is made non-dismissable and gets no timer; otherwise it hides after 5 s.
     */
    public boolean checkAudioPermissionTips(final View finalView, boolean enableDismiss) {
        if ("in-training".equals(mDataStorage.getRoomData().getMode()) || finalView == null) {
            return true;
        }
        boolean hasAudioPermission = XesPermission.checkPermissionHave(mContext, 202);
        //检查麦克风权限
        if (!hasAudioPermission) {
            if (permissionPopupWindow == null) {
                permissionPopupWindow = new PermissionPopupWindow(mContext);
            }
            // Placement is posted to the view's queue and runs later on the main thread, after the
            // anchor's window location can be read. The pad and phone branches compute the same
            // centred-above position; the pad branch also sets the background.
            finalView.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    int x;
                    int y;
                    finalView.getLocationInWindow(location);
                    permissionPopupWindow.initData("麦克风");
                    if (isPad()) {
                        permissionPopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                        x = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2);
                        y = location[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                    } else {
                        x = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2);
                        y = location[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                    }
                    permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                    permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionCheck();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            });
            // Cancels any earlier auto-hide so that an older timer cannot close this newer popup.
            LiveMainHandler.removeCallbacks(hidePermissionDelay);
            if (enableDismiss) {
                permissionPopupWindow.enableDismiss(false);
            } else {
                LiveMainHandler.postDelayed(hidePermissionDelay, 5000);
            }
            return false;
        } else {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
            return true;
        }
    }

    /**
     * Only for the user's own status. Audio state 0 marks the voice closed and shows a 3 s tip
     * above the anchor; any other state marks it open.
     */
    private void checkAudioStateTip(final View finalView, GroupClassUserRtcStatus groupClassUserRtcStatus) {
        if (groupClassUserRtcStatus == null) {
            return;
        }
        if (isMe(groupClassUserRtcStatus)) {
            if (groupClassUserRtcStatus.getUserAudioState() == 0) {
                isOpenVoice = false;
                if (audioStatePopupWindow == null) {
                    audioStatePopupWindow = new AudioStatePopupWindow(mContext);
                }
                finalView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        int x;
                        int y;
                        finalView.getLocationInWindow(location);
                        audioStatePopupWindow.initData("组员听不到发言，请打开麦克风");
                        if (isPad()) {
                            if (iGroupClassView != null) {
                                audioStatePopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                                x = location[0] - (audioStatePopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2);
                                y = location[1] - audioStatePopupWindow.getContentView().getMeasuredHeight();
                            } else {
                                x = 0;
                                y = 0;
                            }
                        } else {
                            audioStatePopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                            x = location[0] - (audioStatePopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2);
                            y = location[1] - audioStatePopupWindow.getContentView().getMeasuredHeight();
                        }
                        audioStatePopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                    }
                });
                LiveMainHandler.removeCallbacks(hideAudioStateDelay);
                LiveMainHandler.postDelayed(hideAudioStateDelay, 3000);
            } else {
                isOpenVoice = true;
            }
        }
    }

    /**
     * Each call builds its own popup centred above the view, with its own 3 s dismissal; calls
     * that overlap do not share a window.
     */
    private void showGrapMicTip(final View view) {
        if (view != null) {
            final AudioStatePopupWindow tips = new AudioStatePopupWindow(mContext);
            view.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    int x;
                    int y;
                    view.getLocationInWindow(location);
                    tips.initData("快来抢上台机会");
                    tips.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                    x = location[0] - (tips.getContentView().getMeasuredWidth() / 2 - view.getWidth() / 2);
                    y = location[1] - tips.getContentView().getMeasuredHeight();
                    tips.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                }
            });
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tips != null) {
                        tips.forceDismiss();
                    }
                }
            }, 3000);
        }
    }

    /**
     * For the user's own status without permission 202, shows a 3 s tip. On a pad it sits below
     * the own tile (y = tile top + tile height); on a phone it sits centred above the anchor view.
     */
    private void checkAudioPermission(final View finalView, GroupClassUserRtcStatus groupClassUserRtcStatus) {
        if (groupClassUserRtcStatus == null) {
            return;
        }
        if (isMe(groupClassUserRtcStatus)) {
            //检查麦克风权限
            boolean hasAudioPermission = XesPermission.checkPermissionHave(mContext, 202);
            if (!hasAudioPermission) {
                final AudioStatePopupWindow audioPermissionPopupWindow = new AudioStatePopupWindow(mContext);
                finalView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        int x = 0;
                        int y = 0;
                        finalView.getLocationInWindow(location);
                        audioPermissionPopupWindow.initData("麦克风不可用，无法参与互动");
                        // On a pad without the frame view, x and y stay 0.
                        if (isPad()) {
                            if (iGroupClassView != null) {
                                AbsStudentView studentView = iGroupClassView.getStudentView(myStuId);
                                audioPermissionPopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                                x = location[0] - (audioPermissionPopupWindow.getContentView().getMeasuredWidth() / 2 - studentView.getWidth() / 2);
                                y = location[1] + studentView.getHeight();
                            }
                        } else {
                            audioPermissionPopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                            x = location[0] - (audioPermissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2);
                            y = location[1] - audioPermissionPopupWindow.getContentView().getMeasuredHeight();
                        }
                        audioPermissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                    }
                });
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (audioPermissionPopupWindow != null) {
                            audioPermissionPopupWindow.forceDismiss();
                        }
                    }
                }, 3000);
            }
        }
    }

    /**
     * Every message goes to the interaction logger, when one exists, and to logcat at error level.
     */
    private void addLogToFile(String message) {
        if (mLogtf != null) {
            mLogtf.d(message);
        }
        Log.e("inOrder/", message);
    }

    @Override
    public void onDestroy() {
        // The base class is torn down first, then monitor exclusion, hooks and sound are released.
        super.onDestroy();
        MonitorBridge.setMonitorExclude(getClass(), false, false);
        mLiveRoomProvider.removeActivityCallback(liveActivityCallback);
        mLiveRoomProvider.removePluginOnClickListener(pluginClickListener);
        getSoundPoolHelper().release();
        soundPoolHelper = null;
        // The countdown is stopped and removed only while it is attached; a detached view is kept
        // for reuse.
        if (readySpeechCutdownView != null && readySpeechCutdownView.getParent() != null) {
            readySpeechCutdownView.stopCutdown();
            ((ViewGroup) readySpeechCutdownView.getParent()).removeView(readySpeechCutdownView);
            readySpeechCutdownView = null;
        }
        if (isStartMonitor) {
            monitor(false, mGroup1v6OrderSpeechPager);
        }
        if (audioStatePopupWindow != null) {
            audioStatePopupWindow.forceDismiss();
        }
        GroupClassActionBridge.changeFrameActiveness(getClass(), false, false, false);
        FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, true);
        liveMessageShow(0);
        // Runs before hideOrderSpeechPager, which resets selectSpeechUid to 0, so the current
        // speaker's tile is still found and cleared.
        updataSpeechFinishView(selectSpeechUid);
        hideOrderSpeechPager(selectSpeechUid);
        dismissPopupWindow();

        PluginEventBus.unregister("group_frame_event", groupClassEvent);
        PluginEventBus.unregister("group_tcp_event", groupEnergy);

        // Every tile leaves speak type 8 and returns to 0, including tiles that were never part of
        // the list.
        List<Student1v6View> allStudentView = iGroupClassView.getAllStudentView();
        if (allStudentView != null && allStudentView.size() > 0) {
            for (Student1v6View student1v6View : allStudentView) {
                if (student1v6View != null) {
                    student1v6View.setSpeakType(0);
                }
            }
        }

        // Last step: the driver is told to drop this interaction object.
        if (groupClass1v6Driver != null) {
            groupClass1v6Driver.destroyInteractiveBll();
        }
    }

    /**
     * Observes "group_tcp_event" and handles only the "updateEneryByIrc" operation, reading its
     * "incrEnergy" value.
     */
    private class GroupEnergy implements Observer<PluginEventData> {

        public GroupEnergy() {
        }

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            //irc 播报增加耐力值
            if ("updateEneryByIrc".equals(pluginEventData.getOperation())) {
                pluginEventData.getInt("incrEnergy");
            }
        }
    }


    /**
     * Observes "group_frame_event". "update_student_view" refreshes the pager when one is showing;
     * every other operation is ignored.
     */
    private class GroupClassEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "update_student_view":
                    if (mGroup1v6OrderSpeechPager != null) {
                        mGroup1v6OrderSpeechPager.updateOrderSpeechView();
                    }
                    break;
            }
        }
    }
}
