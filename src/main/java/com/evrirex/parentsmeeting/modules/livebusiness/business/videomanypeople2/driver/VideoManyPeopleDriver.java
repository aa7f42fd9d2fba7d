/*
 * Runs the multi-person video-link feature of a live room. When the live info arrives it reads
 * server settings, builds an ordered set of event handlers and fetches energy and round data. IRC
 * notices are routed by their "status" field through a status-to-handlers map, topics go to
 * handlers that opt in, and connection, lifecycle and H5 callbacks are forwarded to every handler.
 * The driver also reads link and push lists, mute state, energy, rounds, ban status and gesture
 * effects, and keeps the shared results in a VideoManyPeopleStateController from ProxUtil and in
 * the VideoManyPeopleManger singleton. Status notices for the main teacher go through a
 * SendMsgToTeacher instance, which is told to deliver at once only after a teacher id is known.
 * onLiveInited must run before notices, topics and lifecycle callbacks can do useful work.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eaydu.omni.RTCEngine;
import com.garrora.ai.algo.gesture.entity.TalGestureType;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndAiGestureEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.VisibleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall.PrivateCallEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.GuideCameraActivity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.statistics.DynamicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.AiGesture;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view.GestureInteractionTipsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.AddMyEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.BanYellowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ClosePagerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DynamicShowToTeacherEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.FocusStudyRoomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MuteVideoManyPeopleListUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PraiseEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.RoundEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.SendHandUpIRCEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.TeacherOfflineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpOrDownIRCEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateAllEnergyValueEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateEnergyEnableEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateMyVideoOnstageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateTeacherStateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleListUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UserClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.VirtualIdolEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.AbsEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.LightRemindEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.MedalEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.PosterEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.QuickAnswerEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.RoundRankEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.TotalRankEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.TreasureEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.VideoModeEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.VirtualIdolEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.WaitSeatAndBanYellowEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.http.EnergyEntityParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoManyPeopleGridPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.CoreTargetLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.SuspendLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.sendmsgtoteacher.ISendMsgToTeacherAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.sendmsgtoteacher.SendMsgToTeacher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.sendmsgtoteacher.SendNoticeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.SimpleBusinessPlayLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.IllegalBlockedTipsDialog;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播间多人视频最外层管理类
 */

public class VideoManyPeopleDriver extends LiveBaseBll implements MessageAction, NoticeAction, TopicAction, MultiVideoCallAction {
    /**
     * 全部事件处理者
     */
    private final List<AbsEventHandler> mEventHandlers = new CopyOnWriteArrayList<>();
    /**
     * 监听Notice的事件处理者
     */
    private final Map<Integer, List<AbsEventHandler>> mNoticeHandlers = new ConcurrentHashMap<>();
    /**
     * 监听Topic的事件处理者
     */
    private final List<AbsEventHandler> mTopicHandlers = new CopyOnWriteArrayList<>();
    /**
     * 一对一直通车任务中，发送入座时间前拦截举手
     */
    private boolean interceptHandUp = true;
    /**
     * 控制多人流管理类
     */
    private VideoManyPeopleStateController stateController;
    /**
     * 获取轮次的地址
     */
    private String getRoundUrl;
    /**
     * 获取学生的总能量的地址
     */
    private String studentEnergyUrl;
    /**
     * 直播间所有学生能量的地址
     */
    private String liveEnergyUrl;

    /**
     * 是否在上下麦列表里面
     */
    private boolean isLinkOrPushList;
    /**
     * Created in onLiveInited and told about onResume and onPause; it is null until then, which is
     * why both lifecycle methods check it.
     */
    private SuspendLog mSuspendLog;
    /**
     * 是否开启优化
     */
    private String isOpenOptimizeStr;
    /**
     * 记录自己操作之前的能量
     */
    private int oldMyEnergyNum;
    /**
     * Grid pager built in onLiveInited. It receives energy increments, video-mode changes and
     * dynamic lottie requests, and every such call is posted to the main thread. It is null before
     * init, so each caller checks it first.
     */
    private VideoManyPeopleGridPager mPager;
    /**
     * Raw flag from property group 1017. "1" turns on energy display in the controller and also
     * adds the treasure, total-rank and round-rank handlers. An empty value leaves the
     * controller's energy setting unchanged.
     */
    private String liveEnergyEnable;
    /**
     * Raw flag from group 1017. "1" marks the live info as medal-enabled and adds
     * MedalEventHandler, except when the operation is 11.
     */
    private String medalEnable;
    /**
     * Passed unchanged to MedalEventHandler when the medal handler is added.
     */
    private String medalApi;
    /**
     * 是否开启轮次优化
     */
    private boolean roundOptimizeEnable;
    /**
     * 处理发送给老师端的消息
     */
    private ISendMsgToTeacherAction mSendMsgToTeacher;
    /**
     * 用户入座时间
     */
    private String mStartTime;
    /**
     * 学生进入课堂摄像头是否开启
     */
    private boolean mStuCameraIsOpen;
    /**
     * 多人连麦日志
     */
    private LogToFile logger;
    /**
     * Passed to SendMsgToTeacher.isNowSend to decide whether a notice may be delivered now. It is
     * set true by setTeacherId, by notice status 6 and when a nick starting with "t" joins;
     * nothing in this class sets it back to false.
     */
    private boolean mIrcConnect;
    /**
     * 是否发送过封禁状态
     */
    private boolean mIsSendBanYellowStatus = false;
    /**
     * 是否被封禁
     */
    private boolean mIsIllegalBlocked;
    /**
     * 页面是否在后台
     */
    private boolean mIsBackground;
    /**
     * 是否已给老师发送过全部消息
     */
    private boolean mTeacherAfterInter;
    /**
     * 多人动效互动日志
     */
    private DynamicLog mDynamicLog;
    /**
     * 是否暂停手势动效触发
     */
    private boolean isStopSendShowDynamicLottie;
    /**
     * 是否进行全动效
     */
    private boolean isFullGesture;
    /**
     * 动效类型
     */
    private int mAnimType;
    /**
     * 上一次识别的手势
     */
    private TalGestureType lastGestureType;
    /**
     * 手势识别再次检测
     */
    private TalGestureType againGestureType;
    /**
     * Gesture code used in the gesture notice to the teacher and in the dynamic log: 2 after a
     * thumbs-up, 1 after the two-finger gesture.
     */
    private int mGestureType;
    /**
     * True while the latest topic's classmode is "afterclass". While it is set, onNotice and
     * onTopic return right after logging. onTopic still calls handleAfterClass first, so a later
     * "onclass" topic can clear the flag.
     */
    private boolean mAfterClass;
    /**
     * 是否开启AI手势识别
     **/
    private boolean isOpenAIGesture = false;
    /**
     * 老师Id
     */
    private String teacherId;
    /**
     * isPreViewFinish：直播引导页加载完成
     */
    private boolean isPreViewFinish;
    /**
     * 动效预加载开关
     */
    private boolean preloadSwitchOn;
    /**
     * AI手势识别
     */
    private AiGesture mAiGesture;
    /**
     * 动态贴图手势提示
     */
    private GestureInteractionTipsView mInteractionTipsView;

    /**
     * Registers on EventBus right away, so pending sticky events (ban status, end of the dynamic
     * preview) are delivered during construction, before onLiveInited. onDestroy unregisters.
     */
    public VideoManyPeopleDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
        MajorTeacherLog.log("多人连麦插件加载");
        EventBus.getDefault().register(this);
        logger = new LogToFile(context, "VideoManyPeople");
        CoreTargetLog.sno100_3(getLiveAndBackDebug(), mLiveId);
        // Created here so that the teacher notices sent later from onLiveInited and from notice
        // handling always have a sender to go through.
        initSendMsgToTeacher();
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // Stores the media controller from the creation map in ProxUtil under its class, so other
        // components that share this context can look it up.
        LiveMediaCtr mMediaCtr = (LiveMediaCtr) data.get("mMediaController");
        ProxUtil.getProxUtil().put(mContext, LiveMediaCtr.class, mMediaCtr);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        String studentBanInfo = getInfo.getProperties(1022, "studentBanInfo");
        // A non-empty studentBanInfo in group 1022 means the student has been banned at some
        // point. Only then does addAllMsgTeacherLate resend the ban status when the teacher
        // reconnects.
        mIsSendBanYellowStatus = !TextUtils.isEmpty(studentBanInfo);//此考位内有过封禁状态才存储
        // 日志统计
        mSuspendLog = new SuspendLog(getLiveAndBackDebug(), getInfo);
        medalEnable = getInfo.getProperties(1017, "charitableShow");
        medalApi = getInfo.getProperties(1017, "userExtraInfo");
        getInfo.setMedalEnable(TextUtils.equals("1", medalEnable));

        // The pager must exist before the handlers and the energy requests below, because their
        // results are pushed into it.
        mPager = new VideoManyPeopleGridPager(mContext, getLiveViewAction(), getInfo);

        // Looks up the controller through ProxUtil. It may be null if none was provided, which is
        // why most later uses check for null.
        initStateController();

        // 添加学生总能量的地址
        studentEnergyUrl = getInfo.getProperties(1017, "studentEnergy");
        // 添加直播间能量的地址
        liveEnergyUrl = getInfo.getProperties(1017, "getLiveEnergy");
        // 添加轮次的地址
        getRoundUrl = getInfo.getProperties(1017, "getRound");

        // Read later in setOpenOptimizeAndEnergyEnable: "0" turns optimisation off, any other
        // non-empty value turns it on, and empty leaves it unchanged.
        isOpenOptimizeStr = getInfo.getProperties(1017, "isOpenOptimize");
        liveEnergyEnable = getInfo.getProperties(1017, "liveEnergyEnable");
        String energySwitchOn = getInfo.getProperties(1029, "energySwitchOn");
        // Round optimisation is on only for the exact string "1". The same flag also becomes the
        // initial on-stage-round state, and later decides whether total energy is copied into
        // round energy.
        roundOptimizeEnable = TextUtils.equals(energySwitchOn, "1");
        stateController.setOnStageRound(roundOptimizeEnable);
        String onMicFps = getInfo.getProperties(1017, "onMicFps");
        // Each of the four stream settings below is applied only if it parses to a positive
        // number. A missing or non-numeric value, or one that parses to zero or less, keeps the
        // controller's default. For example, onMicFps "15" sets 15 and "0" is ignored.
        int onMicFpsInt = Util.safeParseInt(onMicFps);
        if (onMicFpsInt > 0 && stateController != null) {
            stateController.setOnMicFps(onMicFpsInt);
        }
        String onMicBitRate = getInfo.getProperties(1017, "onMicBitRate");
        int onMicBitRateInt = Util.safeParseInt(onMicBitRate);
        if (onMicBitRateInt > 0 && stateController != null) {
            stateController.setOnMicBitRate(onMicBitRateInt);
        }
        String offMicFps = getInfo.getProperties(1017, "offMicFps");
        int offMicFpsInt = Util.safeParseInt(offMicFps);
        if (offMicFpsInt > 0 && stateController != null) {
            stateController.setOffMicFps(offMicFpsInt);
        }
        String offMicBitRate = getInfo.getProperties(1017, "offMicBitRate");
        int offMicBitRateInt = Util.safeParseInt(offMicBitRate);
        if (offMicBitRateInt > 0 && stateController != null) {
            stateController.setOffMicBitRate(offMicBitRateInt);
        }
        setOpenOptimizeAndEnergyEnable();
        // Operation 11, or class live type 4, forces video mode 2 before the handlers are built.
        // setVideoModeState only acts when this differs from the controller's current mode.
        if (getInfo.getOperation() == 11 || getInfo.getClassLiveType() == 4) {
            setVideoModeState(2);
        }
        // Must follow the reads of liveEnergyEnable and medalEnable above, because initHandlers
        // decides from them which handlers to add.
        initHandlers(getInfo);
        // Starts three asynchronous requests; their results arrive later through HTTP callbacks.
        initDriverRequest();
        // Takes the initial camera state from the controller (false if there is no controller) and
        // sends it to the teacher; if no teacher is known yet, SendMsgToTeacher is told not to
        // deliver immediately.
        mStuCameraIsOpen = stateController != null && stateController.getMyCameraState();
        sendMsgToTeacher("发送用户摄像头状态给教师端：");
        mDynamicLog = new DynamicLog(getLiveAndBackDebug(), mGetInfo, ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class));
    }

    /**
     * Looks the controller up again through ProxUtil into a local that hides the field. Posting
     * UpdateEnergyEnableEvent after changing the energy flag lets subscribers redraw with the new
     * visibility.
     */
    private void setOpenOptimizeAndEnergyEnable() {
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        if (stateController != null && !TextUtils.isEmpty(isOpenOptimizeStr)) {
            boolean isOpenOptimize = !isOpenOptimizeStr.equals("0");
            stateController.setOpenOptimize(isOpenOptimize);
        }
        if (stateController != null && !TextUtils.isEmpty(liveEnergyEnable)) {
            boolean isShowEnergy = liveEnergyEnable.equals("1");
            stateController.setShowEnergyEnable(isShowEnergy);
            EventBus.getDefault().post(new UpdateEnergyEnableEvent());
        }
    }

    /**
     * The order in which handlers are added is the order in which every fan-out loop in this class
     * calls them. After adding them, the method builds two indexes. For each status a handler
     * returns from getNoticeStatus, the handler is appended to that status's list, created on
     * first use. For example, a handler returning {4, 6} ends up in both the list for 4 and the
     * list for 6. Handlers whose subscribeTopic is true also join mTopicHandlers. A null live info
     * returns before anything is registered.
     */
    private void initHandlers(LiveGetInfo getInfo) {
        if (getInfo == null) {
            return;
        }
        // Content inspection is set up on the RTC engine before any handler is created.
        setContentInspect(getInfo);
        mEventHandlers.add(new PosterEventHandler(mContext, this, this, getInfo, logger));
        mEventHandlers.add(new VideoModeEventHandler(mContext, this, this, getInfo, logger));
        //虚拟人插件
        String idolOpenFlag = mGetInfo.getProperties(1030, "openFlag");
        // The virtual-idol handler is added only when openFlag in group 1030 is "1". Otherwise
        // VirtualIdolEvent(false) is posted so subscribers know the feature is off.
        if (TextUtils.equals(idolOpenFlag, "1")) {
            mEventHandlers.add(new VirtualIdolEventHandler(mContext, this, this, getInfo, logger));
        } else {
            EventBus.getDefault().post(new VirtualIdolEvent(false));
        }
        mEventHandlers.add(new QuickAnswerEventHandler(mContext, this, this, getInfo, logger));
        mEventHandlers.add(new PrivateCallEventHandler(mContext, this, this, getInfo, logger));
        mEventHandlers.add(new LightRemindEventHandler(mContext, this, this, getInfo, logger));
        if (TextUtils.equals("1", liveEnergyEnable)) {
            mEventHandlers.add(new TreasureEventHandler(mContext, this, this, getInfo, logger));
            mEventHandlers.add(new TotalRankEventHandler(mContext, this, this, getInfo, logger));
            mEventHandlers.add(new RoundRankEventHandler(mContext, this, this, getInfo, logger));
        }
        if (TextUtils.equals("1", medalEnable)) {
            // Medal handling needs both the medal flag "1" and an operation other than 11.
            if (getInfo.getOperation() != 11) {//一对一视频直通车不添加
                mEventHandlers.add(new MedalEventHandler(mContext, this, this, getInfo, logger, medalApi));
            }
        }
        mEventHandlers.add(new WaitSeatAndBanYellowEventHandler(mContext, this, this, getInfo, logger));
        for (AbsEventHandler handler : mEventHandlers) {
            int[] noticeStatus = handler.getNoticeStatus();
            if (noticeStatus != null) {
                for (int status : noticeStatus) {
                    // Lists are CopyOnWriteArrayList so that unregisterEventHandler can remove
                    // entries while onNotice is iterating the same list.
                    List<AbsEventHandler> handlers = mNoticeHandlers.get(status);
                    if (handlers == null) {
                        handlers = new CopyOnWriteArrayList<>();
                        mNoticeHandlers.put(status, handlers);
                    }
                    handlers.add(handler);
                }
            }
            if (handler.subscribeTopic()) {
                mTopicHandlers.add(handler);
            }
        }
    }


    /**
     * Turns on RTC content inspection when either enableAICheck or enablePronCheck in group 1022
     * parses to exactly 1; otherwise it returns without touching the engine. The screenshot
     * interval defaults to 5 when empty. The mode array has two slots when both checks are on (AI
     * mode 2 at index 0, pronunciation mode 1 at index 1), or one slot holding whichever check is
     * on. Each rate defaults to 1 when its string is empty. If there is no engine, nothing is
     * configured.
     */
    private void setContentInspect(LiveGetInfo getInfo) {
        String enableAICheck = getInfo.getProperties(1022, "enableAICheck");
        String enablePronCheck = getInfo.getProperties(1022, "enablePronCheck");
        int enableAICheckInt = Util.safeParseInt(enableAICheck);
        int enablePronCheckInt = Util.safeParseInt(enablePronCheck);
        boolean isAiCheckInspect = enableAICheckInt == 1;
        boolean isPronCheckInspect = enablePronCheckInt == 1;
        if (!isAiCheckInspect && !isPronCheckInspect) {
            return;
        }
        RTCEngine engine = getRTCEngine();
        if (engine != null) {
            String screenshotInterval = getInfo.getProperties(1022, "screenshotInterval");
            engine.enableContentInspect(true, TextUtils.isEmpty(screenshotInterval) ? 5 : Util.safeParseInt(screenshotInterval));
            JSONObject extra = new JSONObject();
            // Integer.valueOf throws for a non-numeric id; the catch then leaves extra with only
            // the keys put before the failure, and inspection is still configured with it.
            try {
                extra.put("bizId", mGetInfo.getBizId());
                extra.put("planId", Integer.valueOf(mGetInfo.getId()));
                extra.put("classId", Integer.valueOf(mGetInfo.getId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            RTCEngine.InspectMode[] modes = new RTCEngine.InspectMode[isAiCheckInspect && isPronCheckInspect ? 2 : 1];
            if (isAiCheckInspect) {
                String aiRate = getInfo.getProperties(1022, "aiRate");
                RTCEngine.InspectMode modeAi = new RTCEngine.InspectMode();
                modeAi.mode = 2;
                modeAi.rate = TextUtils.isEmpty(aiRate) ? 1 : Util.safeParseInt(aiRate);
                modes[0] = modeAi;
            }
            if (isPronCheckInspect) {
                String pronRate = getInfo.getProperties(1022, "pronRate");
                RTCEngine.InspectMode modePron = new RTCEngine.InspectMode();
                modePron.mode = 1;
                modePron.rate = TextUtils.isEmpty(pronRate) ? 1 : Util.safeParseInt(pronRate);
                modes[isAiCheckInspect && isPronCheckInspect ? 1 : 0] = modePron;
            }
            engine.contentInspectExtra(extra.toString(), modes);
        }
    }

    /**
     * Undoes the registration done in initHandlers: the handler leaves the main list, the topic
     * list if it subscribed, and each status list named by its current getNoticeStatus. Status
     * lists that end up empty stay in the map. A null handler is ignored.
     */
    @Override
    public void unregisterEventHandler(AbsEventHandler eventHandler) {
        if (eventHandler == null) {
            return;
        }
        mEventHandlers.remove(eventHandler);
        if (eventHandler.subscribeTopic()) {
            mTopicHandlers.remove(eventHandler);
        }
        int[] noticeStatus = eventHandler.getNoticeStatus();
        if (noticeStatus != null) {
            for (int status : noticeStatus) {
                List<AbsEventHandler> handlers = mNoticeHandlers.get(status);
                if (handlers != null) {
                    handlers.remove(eventHandler);
                }
            }
        }
    }

    /**
     * Each flag is false, so the energy results only fill the cache and raise no praise animation
     * or praise round update.
     */
    private void initDriverRequest() {
        requestStudentEnergyUrl(false);
        requestEnergy(false);
        requestRoundUrl();
    }

    /**
     * cameraReset runs first so local video is turned back on after the guide-camera screen. A
     * hand-up that failed earlier for lack of permission is retried here, since permissions may
     * have been granted while the page was away. Each handler call is wrapped on its own, so one
     * that throws does not stop the rest.
     */
    @Override
    public void onResume() {
        super.onResume();
        cameraReset();
        mIsBackground = false;
        sendMsgToTeacher("发送页面前台、后台状态给教师端：");
        if (mResumeAgainHandUp) {
            sendHandUpServer(true);
        }
        for (AbsEventHandler mEventHandler : mEventHandlers) {
            try {
                mEventHandler.onResume();
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onResume " + Log.getStackTraceString(throwable));
            }
        }
        // The camera is reopened only when a controller exists, the stored camera state is on and
        // the student is not banned; in all other cases it is kept closed.
        boolean need_open = stateController == null || !stateController.getMyCameraState() || mIsIllegalBlocked ? false : true;
        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, need_open);
        if (mSuspendLog != null) {
            mSuspendLog.onResume();
        }
    }

    /**
     * Marks the page as backgrounded before notifying the teacher, so the page-status notice
     * carries true. The camera is closed no matter what its stored state is.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsBackground = true;
        sendMsgToTeacher("发送页面前台、后台状态给教师端：");
        for (AbsEventHandler mEventHandler : mEventHandlers) {
            try {
                mEventHandler.onPause();
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onPause " + Log.getStackTraceString(throwable));
            }
        }
        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, false);
        if (mSuspendLog != null) {
            mSuspendLog.onPause();
        }
    }

    /**
     * Forwards the new configuration to every handler, isolating each handler's failure.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (AbsEventHandler mEventHandler : mEventHandlers) {
            try {
                mEventHandler.onConfigurationChanged(newConfig);
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onPause " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Forwards mode changes to every handler after the base class has handled them.
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean ismain) {
        super.onModeChange(oldMode, mode, ismain);
        for (AbsEventHandler mEventHandler : mEventHandlers) {
            try {
                mEventHandler.onModeChange(oldMode, mode, ismain);
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onModeChange " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * The sender nick is offered as teacher id before the after-class check, so a teacher can
     * still be found after class. Handlers registered for the notice's status run first. The
     * driver's own handling then runs only for message type 528, and type 540 closes all pagers on
     * the main thread with origin 1001.
     */
    @Override
    public void onNotice(final String sourceNick, String target, final JSONObject data, final int messageType) {
        MajorTeacherLog.log("收到Notice，afterClass = " + mAfterClass + " , sourceNick = " + sourceNick + " target = " + target + " , notice = " + data.toString());
        setTeacherId(sourceNick);
        StableLogHashMap logHashMap = new StableLogHashMap();
        logHashMap.put("irc_msg", data.toString());
        logHashMap.put("irc_type", "notice");
        VideoCallLog.log(mContext,logHashMap.getData());
        if (mAfterClass) {
            return;
        }
        // optInt gives 0 when "status" is absent, so such notices reach any handler registered for
        // status 0.
        final int status = data.optInt("status");
        List<AbsEventHandler> handlers = mNoticeHandlers.get(status);
        if (XesEmptyUtils.isNotEmpty(handlers)) {
            for (AbsEventHandler handler : handlers) {
                try {
                    handler.handleNotice(status, data);
                } catch (Throwable throwable) {
                    MajorTeacherLog.log("Crash handleNotice " + Log.getStackTraceString(throwable));
                }
            }
        }
        if (messageType == 528) {
            handleNotice(data, status);
        } else if (messageType == 540) {
            //全部关闭页面
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    closeAllPagers(1001);
                }
            });
        }

    }

    /**
     * Only these two message types are delivered to onNotice; handleNotice runs only for 528.
     */
    @Override
    public int[] getNoticeFilter() {
        return new int[]{528, 540};
    }

    /**
     * handleAfterClass runs before the after-class check so both entering and leaving after-class
     * mode are caught. Topic handlers run before the teacher id is taken from "from" and before
     * the driver's own handleTopic.
     */
    @Override
    public void onTopic(final LiveTopic liveTopic, final JSONObject data, boolean isTest) {
        MajorTeacherLog.log("收到Topic，afterClass = " + mAfterClass + " , topic = " + data.toString());
        handleAfterClass(data);
        if (mAfterClass) {
            return;
        }
        for (AbsEventHandler handler : mTopicHandlers) {
            try {
                handler.handleTopic(data);
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash handleTopic " + Log.getStackTraceString(throwable));
            }
        }
        setTeacherId(data.optString("from"));
        handleTopic(data);
    }

    /**
     * A teacher_state block posts a sticky FocusStudyRoomEvent with the teacher's video mute flag.
     * A mutil_video_link block updates the video mode (optInt gives 0 when the key is missing),
     * rebuilds the people list from "linked" and applies the all-mic state. pushMyVideoStream runs
     * in every case; without a link block or a linked array, hasPermission stays false.
     */
    public void handleTopic(final JSONObject data) {
        JSONObject jsonObjectTeacherState = data.optJSONObject("teacher_state");
        if (jsonObjectTeacherState != null) {
            //老师状态：是否关闭了视频
            boolean isMute = jsonObjectTeacherState.optBoolean("mutedVideo");
            EventBus.getDefault().postSticky(new FocusStudyRoomEvent(isMute));
        }
        boolean hasPermission = false;
        JSONObject jsonObject = data.optJSONObject("mutil_video_link");
        if (jsonObject != null) {
            int videoMode = jsonObject.optInt("videoMode");
            setVideoModeState(videoMode);
            JSONArray jsonArray = jsonObject.optJSONArray("linked");
            if (jsonArray != null) {
                // The return value is true only when the current student's id is in the linked
                // array.
                hasPermission = updateAllPeopleUI(jsonArray, true);//连麦列表
            }

            //全体麦克风状态
            boolean mutedAudio = jsonObject.optBoolean("mutedAudio");
            notifyPeopleMuteState(mutedAudio, true);
        }
        pushMyVideoStream(data, hasPermission);
    }

    /**
     * Any classmode other than "onclass" or "afterclass", including a missing one, is treated as
     * in class. Only the change from in class to after class calls onAfterClass on each handler
     * and empties the people list. The gesture switch is on only when status is 1 and it is not
     * after class. setAiGesture is scheduled 2000 ms later only when the switch actually changes,
     * and it reads isOpenAIGesture at the time it runs.
     */
    private void handleAfterClass(JSONObject data) {
        String classmode = data.optString("classmode");
        boolean afterClass = false;
        if (TextUtils.equals(classmode, "onclass")) {
            afterClass = false;
        } else if (TextUtils.equals(classmode, "afterclass")) {
            afterClass = true;
        }
        if (!mAfterClass && afterClass) {
            //下课了
            for (AbsEventHandler handler : mEventHandlers) {
                try {
                    handler.onAfterClass();
                } catch (Throwable throwable) {
                    MajorTeacherLog.log("Crash onAfterClass " + Log.getStackTraceString(throwable));
                }
            }
            updateAllPeopleUI(new JSONArray(), false);
        }
        mAfterClass = afterClass;
        JSONObject jsonObjectOldGesture = data.optJSONObject("interactive_dynamic_effect");
        if (jsonObjectOldGesture != null) {
            int status = jsonObjectOldGesture.optInt("status");
            boolean geastureEnable = status == 1;
            //下课后关闭动效识别
            if (mAfterClass) {
                geastureEnable = false;
            }
            if (geastureEnable != isOpenAIGesture) {
                isOpenAIGesture = geastureEnable;
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAiGesture();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Only the first non-empty id starting with "t_" is kept; later ids, even different ones, are
     * ignored. For example, "t_123" is stored and "s_9" is not. Storing it flushes all pending
     * teacher notices, unless a full flush has already happened.
     */
    private void setTeacherId(String teacherIdTemp) {
        MajorTeacherLog.log("VideoManyPeopleDriver setTeacherId newId = " + teacherIdTemp + " , teacherId = " + teacherId + " , mTeacherAfterInter = " + mTeacherAfterInter);
        if (TextUtils.isEmpty(teacherId) && !TextUtils.isEmpty(teacherIdTemp) && teacherIdTemp.startsWith("t_")) {
            teacherId = teacherIdTemp;
            if (!mTeacherAfterInter) {
                mIrcConnect = true;
                sendMsgToTeacherAll();
            }
        }
    }

    /**
     * Status 1 and 2 set the current student's own mute state. 4 rebuilds the people list from
     * "students". 6 marks the teacher online and flushes notices. 13 relays energy. 8 starts a
     * praise. 12 starts a round and 9 ends it. 55 adds energy for the current student only. 52 and
     * 53 play effects. 35 updates ban status. Other statuses are ignored here, though handlers may
     * still have processed them.
     */
    public void handleNotice(final JSONObject data, final int status) {
        switch (status) {
            case 1:
            case 2:
                notifyPeopleMuteState(data.optBoolean("mutedAudio"), false);
                break;
            case 4:
                JSONArray linkedArray = data.optJSONArray("students");
                if (linkedArray != null) {
                    updateAllPeopleUI(linkedArray, false);
                }
                break;
            // Teacher came online: mark the link as up, flush notices, and post a sticky online
            // state so late subscribers also see it.
            case 6:
                //老师上线
                mIrcConnect = true;
                sendMsgToTeacherAll();
                EventBus.getDefault().postSticky(new UpdateTeacherStateEvent(true, false));
                break;
            case 13:
                answerQuestion(data);
                break;
            // The interaction id is stored before praiseUser so the praise requests and events
            // that follow can use it.
            case 8:
                final String interactionId = data.optString("interactionId");
                if (stateController != null) {
                    stateController.setInteractId(interactionId);
                }
                praiseUser();
                break;
            case 12:
                final String interactionIdRound = data.optString("interactionId");
                if (stateController != null) {
                    stateController.setRoundInteractId(interactionIdRound);
                }
                setOnStageRoundState(true);
                break;
            case 9:
                setOnStageRoundState(false);
                break;
            // Increments meant for other students are dropped; the pager update is posted to the
            // main thread.
            case 55:
                if (!TextUtils.equals(data.optString("id"), Util.getMyUid())) {
                    return;
                }
                final int increment = data.optInt("increment");
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (mPager != null) {
                            mPager.onReceiveEnergy(increment);
                        }
                    }
                });
                break;
            // Skipped when retMsg is 1 and the id is the current student's own, and skipped for
            // another student's id in operation 11. An empty id passes both checks, so the effect
            // (type 5) and praise log run for it.
            case 52:
                String uid = data.optString("id");
                if (data.optInt("retMsg") == 1 && uid.equals(Util.getMyUid())) {
                    return;
                }
                if (!TextUtils.isEmpty(uid) && !uid.equals(Util.getMyUid()) && mGetInfo.getOperation() == 11) {
                    return;
                }
                showDynamicLottie(5, data);
                praiseLog(data);
                break;
            case 53:
                showDynamicLottie(2, data);
                break;
            // fromType 3 sends the new ban status to the teacher straight away. The dialog and
            // sticky BanYellowEvent are posted to the main thread with isSend true.
            case 35:
                mIsIllegalBlocked = data.optBoolean("isforbidden");
                if (data.optInt("fromType") == 3) {
                    sendMsgToTeacher("发送封禁状态给教师端：");
                }
                MajorTeacherLog.log("封禁状态来自 type=" + data.optInt("fromType") + "    mIsIllegalBlocked=" + mIsIllegalBlocked);
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        showBlockedDialog(true);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Logs the praise effect when the id is empty (show type 2) or the current student's own (show
     * type 1). The teacher is told of the praise only for the student's own id and only while the
     * student is in the link or push list.
     */
    private void praiseLog(JSONObject data) {
        String id = data.optString("id");
        if ((TextUtils.isEmpty(id) || id.equals(Util.getMyUid())) && mDynamicLog != null) {
            int showType = TextUtils.isEmpty(id) ? 2 : 1;
            mDynamicLog.show("zbj_teacherpraise", showType, true);
        }
        if (!TextUtils.isEmpty(id) && id.equals(Util.getMyUid()) &&
                isLinkOrPushList) {
            sendMsgToTeacher("客户端收到表扬通知教师端：");
        }
    }

    /**
     * Stores the start time before sending so the start-time notice carries it. Clearing
     * interceptHandUp lets sendHandUpServer go past its operation-11 gate from now on.
     */
    public void sendStartTimeAndHandUp(String startTime) {
        mStartTime = startTime;
        interceptHandUp = false;
        sendMsgToTeacher("发送入座时间给教师端：");
        sendHandUpServer(true);
    }

    /**
     * Only scenes 1 and 3 produce a PraiseEnergyEvent. All three energy strings must parse as
     * integers; one empty or non-numeric value throws NumberFormatException and the whole event is
     * dropped after logging. For example, increment "10", roundEnergy "30" and totalEnergy "200"
     * give an event with those numbers.
     */
    private void answerQuestion(JSONObject data) {
        final int scene = data.optInt("scene");
        long uid = data.optLong("id");
        String increment = data.optString("increment");
        String roundEnergy = data.optString("roundEnergy");
        String totalEnergy = data.optString("totalEnergy");
        logger.d("answerQuestion All_Energy scene=" + scene + ", uid=" + uid + ", increment=" + increment + ", roundEnergy=" + roundEnergy + ", totalEnergy=" + totalEnergy);
        if (scene == 1 || scene == 3) {
            try {
                PraiseEnergyEvent event = new PraiseEnergyEvent();
                event.setUid(uid);
                event.setType(scene);
                event.setIncrement(Integer.parseInt(increment));
                event.setRoundEnergy(Integer.parseInt(roundEnergy));
                event.setTotalEnergy(Integer.parseInt(totalEnergy));
                EventBus.getDefault().post(event);
                logger.d("answerQuestion All_Energy EventBus success");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                logger.d("answerQuestion All_Energy NumberFormatException msg=" + e.getMessage());
            }

        }
    }

    /**
     * Temporary round energy is cleared before the round flag changes, so a new or finished round
     * starts from nothing. Without a controller the method does nothing.
     */
    private void setOnStageRoundState(final boolean onStage) {
        if (stateController != null) {
            stateController.clearAllUserTempRoundEnergy();
            stateController.setOnStageRound(onStage);
            EventBus.getDefault().post(new RoundEnergyEvent(onStage));
        }
    }

    /**
     * The current student's energy is saved in oldMyEnergyNum before the request, so the callback
     * can work out how much was gained. Pagers are closed on the main thread with origin 1017,
     * praise state is switched on, and then both energy requests run with their praise flags set.
     */
    private void praiseUser() {
        if (stateController != null) {
            oldMyEnergyNum = stateController.getUserEnergy(getMyEntity().getLongUid());
        }
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                closeAllPagers(1017);
            }
        });
        if (stateController != null) {
            stateController.setInPraiseEnergyState(true);
        }
        //更新自己的总能量并播放动画
        requestStudentEnergyUrl(true);
        //直播间所有学生的能量
        requestEnergy(true);//设置people能量
    }

    /**
     * 直播间所有学生的能量
     */
    private void requestEnergy(final boolean isPraise) {
        // Posts the live id to the all-students energy address and passes the parsed list to
        // setUserEnergy with the caller's praise flag.
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mGetInfo.getId());
        getHttpManager().sendJsonPostDefault(liveEnergyUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
                List<EnergyEntity> energyEntities = EnergyEntityParser.parseTotalEnergy(responseObj);
                setUserEnergy(energyEntities, isPraise);
            }
        });

    }

    /**
     * When the teacher leaves the RTC room, the people list is emptied, so the current student is
     * treated as unlinked. Each handler is then told, and gesture recognition is shut down.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void teacherOffline(TeacherOfflineEvent teacherOfflineEvent) {
        updateAllPeopleUI(new JSONArray(), false);
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onTeacherLeaveRTCRoom();
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onTeacherLeaveRTCRoom " + Log.getStackTraceString(throwable));
            }
        }
        releaseAiGesture();
    }

    /**
     * 获取学生的总能量的接口
     */
    private void requestStudentEnergyUrl(final boolean isAdd) {
        if (mGetInfo == null) {
            logger.d("requestStudentEnergyUrl All_Energy mGetInfo isEmpty.");
            return;
        }
        if (TextUtils.isEmpty(mGetInfo.getId())) {
            logger.d("requestStudentEnergyUrl All_Energy liveId isEmpty.");
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mGetInfo.getId());
        getHttpManager().sendJsonPostDefault(studentEnergyUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
                String myTotalEnergy = EnergyEntityParser.parseMyTotalEnergy(responseObj);
                logger.d("requestStudentEnergyUrl onPmSuccess myTotalEnergy All_Energy=" + myTotalEnergy);
                try {
                    long myUid = getMyEntity().getLongUid();
                    int newEnergy = 0;
                    if (!TextUtils.isEmpty(myTotalEnergy)) {
                        newEnergy = Integer.parseInt(myTotalEnergy);
                    }
                    logger.d("requestStudentEnergyUrl onPmSuccess All_Energy myTotalEnergy=" + myTotalEnergy + ", newEnergy=" + newEnergy + ", isShowAnimation=" + isAdd);
                    if (newEnergy > 0 && stateController != null) {
                        if (isAdd) {
                            int oldEnergy = oldMyEnergyNum;
                            int difEnergy = newEnergy - oldEnergy;
                            stateController.setUserEnergy(myUid, newEnergy);
                            if (roundOptimizeEnable) {
                                stateController.setUserRoundEnergy(myUid, newEnergy);
                            }
                            logger.d("requestStudentEnergyUrl onPmSuccess All_Energy newEnergy=" + newEnergy + ", oldEnergy=" + oldEnergy + ", diffEnergy=" + difEnergy);
                            PraiseEnergyEvent event = new PraiseEnergyEvent();
                            event.setUid(myUid);
                            event.setType(0);
                            event.setIncrement(difEnergy);
                            EventBus.getDefault().post(event);
                        } else if (!TextUtils.isEmpty(myTotalEnergy)) {
                            stateController.setUserEnergy(myUid, newEnergy);
                            notifyMyAddEnergyEvent(myTotalEnergy);
                        } else {
                            logger.d("requestStudentEnergyUrl onPmSuccess All_Energy myTotalEnergy(is empty)=" + myTotalEnergy);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 其他时机拿到所有同学的总能量
     */
    private void setUserEnergy(List<EnergyEntity> energyEntities, boolean isPraise) {
        if (energyEntities == null || energyEntities.size() <= 0) {
            return;
        }
        for (EnergyEntity energyEntity : energyEntities) {
            if (energyEntity != null) {
                String userId = energyEntity.id;
                String energy = energyEntity.energy;
                try {
                    if (!TextUtils.isEmpty(userId)) {
                        long userIdInt = Long.parseLong(userId);
                        int energyInt = 0;
                        if (!TextUtils.isEmpty(energy)) {
                            energyInt = Integer.parseInt(energy);
                        }
                        if (energyInt > stateController.getUserEnergy(userIdInt)) {
                            if (isPraise) {
                                stateController.setUserEnergy(userIdInt, energyInt);
                                if (roundOptimizeEnable) {
                                    stateController.setUserRoundEnergy(userIdInt, energyInt);
                                }
                            } else {
                                stateController.setUserEnergy(userIdInt, energyInt);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        UpdateAllEnergyValueEvent event = new UpdateAllEnergyValueEvent();
        event.setEnergyEntities(energyEntities);
        event.setPraise(isPraise);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取轮次url
     */
    private void requestRoundUrl() {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mGetInfo.getId());
        getHttpManager().sendJsonPostDefault(getRoundUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                String interactionId = jsonObject.optString("interactionId");
                logger.d("requestRoundUrl onPmSuccess -> " + interactionId);
                if (!TextUtils.isEmpty(interactionId) && stateController != null) {
                    stateController.setOnStageRound(true);
                    setOnStageRoundState(true);
                }

            }
        });
    }

    /**
     * Does nothing when the mode is unchanged or there is no controller. Otherwise it logs the
     * switch, stores the mode, updates the pager on the main thread and moves the gesture tips to
     * the new layout.
     */
    private void setVideoModeState(final int videoMode) {
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
        if (stateController != null && videoMode != stateController.getVideoMode()) {
            VideoManyPeopleStatisticsLog.switchClassMode(videoMode);
            stateController.setVideoMode(videoMode);
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    if (mPager != null) {
                        mPager.onVideoModeChange(videoMode);
                    }
                }
            });
            pageChange();
        }
    }

    /**
     * Rebuilds the linked-people list. Each entry with a non-empty id other than the current
     * student's becomes a new entity; the student's own entry uses their stored uid, updates stage
     * state and energy, and marks permission true; empty ids are skipped. Stage and on-mic changes
     * are logged by comparing the new values with the controller's previous ones before storing
     * them. Then mic and camera are set, and list events are posted. A null array returns false
     * with no effects. Example: ids "A" and the student's own give a two-entry list and true.
     */
    private boolean updateAllPeopleUI(JSONArray jsonArray, boolean isTopic) {
        List<VideoManyPeopleEntity> entityList = new ArrayList<>();
        boolean permission = false;
        String uid = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        if (jsonArray != null) {
            Log.d("VideoCall", jsonArray.toString());
            VideoManyPeopleEntity myEntity = getMyEntity();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String id = jsonObject.optString("id");
                if (!TextUtils.isEmpty(id) && !id.equals(uid)) {
                    VideoManyPeopleEntity otherPeopleEntity = getNewPeopleEntity(jsonObject, id);
                    entityList.add(otherPeopleEntity);
                } else if (!TextUtils.isEmpty(id) && id.equals(uid)) {
                    VideoManyPeopleEntity newMyEntity = getNewPeopleEntity(jsonObject, getMyEntity().getUid());
                    notifyMyAddEnergyEvent(newMyEntity.getTotalEnergy());
                    VideoManyPeopleEntity.OnstageEntity onstageEntity = newMyEntity.getOnstageEntity();
                    // A stage entry is logged as "1" only when the student was not already on
                    // stage, and its absence is logged as "2" only when they were.
                    if (onstageEntity != null && stateController != null && !stateController.isMeOnStageState()) {
                        VideoManyPeopleStatisticsLog.onMyStageChangeStatus("1");
                        LightLiveSnoLog.snoShowOnStage(getLiveAndBackDebug(), "1");
                    } else if (onstageEntity == null && stateController != null && stateController.isMeOnStageState()) {
                        VideoManyPeopleStatisticsLog.onMyStageChangeStatus("2");
                        LightLiveSnoLog.snoShowOnStage(getLiveAndBackDebug(), "2");
                    }
                    if (stateController != null) {
                        stateController.setMeOnStageState(onstageEntity != null);
                    }
                    myEntity.setOnstageEntity(onstageEntity);
                    syncMyStateEvent(onstageEntity);
                    newMyEntity.setTimestamp(mStartTime);
                    entityList.add(newMyEntity);
                    permission = true;
                } else {
                    logger.d("从 irc 里面剔除自己的 id");
                }
            }
            // An empty list means no one is linked, so a student who was on stage is logged as
            // leaving it.
            if (jsonArray.length() == 0 && stateController != null && stateController.isMeOnStageState()) {
                VideoManyPeopleStatisticsLog.onMyStageChangeStatus("2");
                LightLiveSnoLog.snoShowOnStage(getLiveAndBackDebug(), "2");
            }
            if (permission && stateController != null && !stateController.isMyStateLinked()) {
                VideoManyPeopleStatisticsLog.setMyOnLineState(1);
                LightLiveSnoLog.snoShowOnMicStatus(getLiveAndBackDebug(), "1");
            } else if (!permission && stateController != null && stateController.isMyStateLinked()) {
                VideoManyPeopleStatisticsLog.setMyOnLineState(3);
                LightLiveSnoLog.snoShowOnMicStatus(getLiveAndBackDebug(), "3");
            }
            // 上下麦状态变化时提示
            if (stateController != null && permission != stateController.isMyStateLinked()) {
                BigLiveToast.showToast(mContext.getResources().getString(permission ? R.string.video_many_people_on_mic : R.string.video_many_people_off_mic));
            }
            if (stateController != null) {
                stateController.setMyStateLinked(permission);
            }
            // An unlinked student has the mic closed and stage state cleared; a linked one has mic
            // and camera restored from their stored states.
            if (!permission) {
                setMeNotInRoom(myEntity);
            } else {
                setMeInRoom(myEntity);
                stateController.setInsideLinkedOrPushList(true);
            }
            // Both events carry the same list. The second also carries the current student's voice
            // and camera display flags.
            buriedPoint(entityList);
            UpOrDownIRCEvent event = new UpOrDownIRCEvent();
            event.setEntityList(entityList);
            EventBus.getDefault().post(event);
            UpdateVideoManyPeopleListUIEvent updateVideoManyPeopleListUIEvent = new UpdateVideoManyPeopleListUIEvent();
            updateVideoManyPeopleListUIEvent.setNewList(entityList);
            updateVideoManyPeopleListUIEvent.setVoice(getMyEntity().isShowMeVoice());
            updateVideoManyPeopleListUIEvent.setVideo(getMyEntity().isShowMeCamera());
            EventBus.getDefault().post(updateVideoManyPeopleListUIEvent);
            pageChange();
        }
        return permission;
    }

    /**
     * Tells subscribers whether the current student is on stage; null means not on stage.
     */
    private void syncMyStateEvent(VideoManyPeopleEntity.OnstageEntity newOnstage) {
        UpdateMyVideoOnstageEvent event = new UpdateMyVideoOnstageEvent();
        event.setOnstage(newOnstage != null);
        EventBus.getDefault().post(event);
    }

    /**
     * An empty total is sent as "0" so subscribers always get a number string.
     */
    private void notifyMyAddEnergyEvent(String total) {
        total = TextUtils.isEmpty(total) ? "0" : total;
        AddMyEnergyEvent event = new AddMyEnergyEvent();
        event.setTotalEnergy(true);
        event.setUid(getMyEntity().getLongUid());
        event.setMyTotalEnergy(total);
        EventBus.getDefault().post(event);
    }

    /**
     * Logs an on-mic state only when the current student is not in the new list: 2 when the list
     * has at most five entries, 6 when it has six or more. For example, six other students give
     * state 6. A null list logs nothing.
     */
    private void buriedPoint(List<VideoManyPeopleEntity> newList) {
        //处理不在连麦列表中的用户埋点
        if (newList != null) {
            boolean hasMe = false;
            for (VideoManyPeopleEntity entity : newList) {
                if (!TextUtils.isEmpty(entity.getUid()) && entity.getUid().equals(getMyEntity().getUid())) {
                    hasMe = true;
                    break;
                }
            }
            if (newList.size() <= 5 && !hasMe) {
                VideoManyPeopleStatisticsLog.setMyOnLineState(2);
                LightLiveSnoLog.snoShowOnMicStatus(getLiveAndBackDebug(), "2");
            }
            if (newList.size() >= 6 && !hasMe) {
                VideoManyPeopleStatisticsLog.setMyOnLineState(6);
                LightLiveSnoLog.snoShowOnMicStatus(getLiveAndBackDebug(), "6");
            }
        }
    }

    /**
     * Closes only the mic and clears the student's stage entry both in the manager entity and the
     * controller, then syncs the UI and posts an off-stage event.
     */
    private void setMeNotInRoom(VideoManyPeopleEntity myVideoManyPeopleEntity) {
        logger.d("setMeNotInRoom linked=" + (stateController != null ? stateController.isMyStateLinked() : "stateController is null!"));
        VideoManyPeopleManger manger = VideoManyPeopleManger.getInstance();
        SimpleBusinessPlayLog.log("call openMyVoice    setMeNotInRoom");
        manger.openMyVoice(mContext, false);
        manger.getMyVideoManyPeopleEntity().setOnstageEntity(null);
        manger.syncMyStateUI();
        if (stateController != null) {
            stateController.setMeOnStageState(false);
        }
        syncMyStateEvent(null);
    }

    /**
     * Requires a controller. The camera opens only when the stored camera state is on and the
     * student is not banned; the mic follows the stored voice state. Both are then pushed to the
     * UI with syncMyStateUI.
     */
    private void setMeInRoom(VideoManyPeopleEntity myVideoManyPeopleEntity) {
        if (stateController == null) {
            return;
        }
        stateController.setMyStateInRoom(true);
        logger.d("setMeInRoom linked=" + stateController.isMyStateLinked());
        VideoManyPeopleStateController provide = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        boolean myVoiceState = provide.getMyVoiceState();
        boolean myCameraState = provide.getMyCameraState();
        VideoManyPeopleManger manger = VideoManyPeopleManger.getInstance();
        manger.openMyVideoCamera(mContext, myCameraState && !mIsIllegalBlocked);
        SimpleBusinessPlayLog.log("call openMyVoice    setMeInRoom");
        manger.openMyVoice(mContext, myVoiceState);
        manger.syncMyStateUI();
    }

    /**
     * Each new entity starts with voice and camera both shown and open, whatever the student's
     * real state. Building it also updates the energy cache for this uid as a side effect.
     */
    private VideoManyPeopleEntity getNewPeopleEntity(JSONObject jsonObject, String uid) {
        String name = jsonObject.optString("name");
        String avatar = jsonObject.optString("avatar");
        String increment = jsonObject.optString("increment");
        String roundEnergy = jsonObject.optString("roundEnergy");
        int scene = jsonObject.optInt("scene");
        String timestamp = jsonObject.optString("timestamp");
        String totalEnergy = jsonObject.optString("totalEnergy");
        String startTime = jsonObject.optString("startTime");
        String medalLevel = jsonObject.optString("medalLevel");

        VideoManyPeopleEntity entity = new VideoManyPeopleEntity();
        entity.setStartStudyTime(startTime);
        entity.setUid(uid);
        entity.setName(name);
        entity.setAvatarUrl(avatar);
        entity.setShowMeVoice(true);
        entity.setShowMeCamera(true);
        entity.setOpenVoice(true);
        entity.setOpenCamera(true);
        entity.setOnstageEntity(getOnstageEntity(jsonObject));
        entity.setIncrement(increment);
        entity.setRoundEnergy(roundEnergy);
        entity.setScene(scene);
        entity.setTimestamp(timestamp);
        entity.setTotalEnergy(totalEnergy);
        entity.setMedalLevel(medalLevel);
        setUserEnergyCache(uid, roundEnergy, totalEnergy);
        return entity;
    }

    /**
     * With round optimisation, round energy is set to the total energy. Without it, round energy
     * is set only while a round is on stage and roundEnergy is not empty. Total energy is cached
     * whenever present. For example, with optimisation and totalEnergy "80", both values become
     * 80. A non-numeric string parsed with Integer.parseInt throws, is caught, and skips the
     * updates after it.
     */
    private void setUserEnergyCache(String uid, String roundEnergy, String totalEnergy) {
        try {
            if (stateController != null && !TextUtils.isEmpty(uid)) {
                long longUid = Util.safeParseLong(uid);
                if (roundOptimizeEnable) {
                    stateController.setUserRoundEnergy(longUid, Util.safeParseInt(totalEnergy));
                } else if (stateController.isOnstageRoundState() && !TextUtils.isEmpty(roundEnergy)) {
                    int roundEnergyInt = Integer.parseInt(roundEnergy);
                    stateController.setUserRoundEnergy(longUid, roundEnergyInt);
                }
                if (!TextUtils.isEmpty(totalEnergy)) {
                    int totalEnergyInt = Integer.parseInt(totalEnergy);
                    stateController.setUserEnergy(longUid, totalEnergyInt);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no onStage object, and callers read null as off stage. Missing
     * numeric fields come back as NaN from optDouble and 0 or false from the other getters.
     */
    private VideoManyPeopleEntity.OnstageEntity getOnstageEntity(JSONObject jsonObject) {
        JSONObject onStageObject = jsonObject.optJSONObject("onStage");
        if (onStageObject != null) {
            boolean changed = onStageObject.optBoolean("changed");
            int slot = onStageObject.optInt("slot");
            double posX = onStageObject.optDouble("posX");
            double posY = onStageObject.optDouble("posY");
            double width = onStageObject.optDouble("width");
            double height = onStageObject.optDouble("height");

            VideoManyPeopleEntity.OnstageEntity onstageEntity = new VideoManyPeopleEntity.OnstageEntity();
            onstageEntity.setChanged(changed);
            onstageEntity.setSlot(slot);
            onstageEntity.setPosX(posX);
            onstageEntity.setPosY(posY);
            onstageEntity.setWidth(width);
            onstageEntity.setHeight(height);
            return onstageEntity;
        }
        return null;
    }

    /**
     * Always reads the current entity from the singleton manager rather than caching it.
     */
    private VideoManyPeopleEntity getMyEntity() {
        return VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
    }

    /**
     * May leave the field null if no controller was provided; notifyPeopleMuteState calls this
     * again before using it.
     */
    private void initStateController() {
        stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
    }

    /**
     * 老师主动发的topic消息中带”全体开关麦克风“开关的设置（全开或全关）
     */
    private boolean isTopicState = false;

    /**
     * Topic updates (isAll true) act only when the all-mic value differs from the last topic
     * value, which starts false, so a first topic saying unmuted does nothing. Such a change is
     * saved in shared data, shown as a toast, stored in the controller and posted. Notice updates
     * (isAll false) always show the toast and set the single-user mute state. In both paths the
     * student can speak only when not muted.
     */
    private void notifyPeopleMuteState(boolean isMutedAudio, boolean isAll) {
        logger.d("notifyPeopleMuteState isAll=" + isAll + ", isAllMutedAudio=" + isMutedAudio + ", isTopicState" + isTopicState + " (the same to ignore).");
        if (isAll) {
            if (isTopicState != isMutedAudio) {
                isTopicState = isMutedAudio;
                //isAll为true，来自老师Topic传来的消息（全部麦克风开关），Notice传来的都是isAll:false
                logger.d("notifyPeopleMuteState isAllMic != isAllMutedAudio, update event.");
                ShareDataManager.getInstance().put("video_many_people_all_mic", isMutedAudio, ShareDataManager.SHAREDATA_NOT_CLEAR);
                if (isMutedAudio) {
                    Util.showToast("老师关闭了你的麦克风");
                } else {
                    Util.showToast("老师打开了你的麦克风");
                }
                if (stateController == null) {
                    initStateController();
                }
                if (stateController != null) {
                    stateController.setAllMuteState(isMutedAudio);
                    stateController.setCanSpeak(!isMutedAudio);
                }
                MuteVideoManyPeopleListUIEvent event = new MuteVideoManyPeopleListUIEvent();
                event.setMute(isMutedAudio);
                EventBus.getDefault().post(event);
            }
        } else {
            logger.d("notifyPeopleMuteState isSingleMeMuteState=" + isMutedAudio);
            if (isMutedAudio) {
                Util.showToast("老师关闭了你的麦克风");
            } else {
                Util.showToast("老师打开了你的麦克风");
            }
            if (stateController == null) {
                initStateController();
            }
            if (stateController != null) {
                stateController.setSingleMeMuteState(isMutedAudio);
                stateController.setCanSpeak(!isMutedAudio);
            }
            MuteVideoManyPeopleListUIEvent event = new MuteVideoManyPeopleListUIEvent();
            event.setMute(isMutedAudio);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * isLinkOrPushList becomes true if the student is in the linked list or in pushList, but
     * in-room state follows pushList alone. A pushed, unbanned student has the camera opened from
     * their stored state and, with permission and camera both on, gets camera on and mic off;
     * without them the camera is closed. An unlinked student who is not pushed has mic and camera
     * closed. A banned student who is linked takes neither branch.
     */
    private void pushMyVideoStream(JSONObject jsonObject, boolean hasPermission) {
        isLinkOrPushList = hasPermission;
        boolean isPushMyVideo = checkPushVideoStream(jsonObject);
        logger.d("pushMyVideoStream isPushMyVideo=" + isPushMyVideo);
        if (isPushMyVideo) {
            isLinkOrPushList = true;
        }
        if (stateController != null) {
            stateController.setMyStateInRoom(isPushMyVideo);
        }

        if (isPushMyVideo && !mIsIllegalBlocked) {
            boolean isGetPermission = VideoManyPeopleManger.getInstance().isFirstPermissionState(mContext);
            VideoManyPeopleEntity entity = getMyEntity();
            boolean isShowMeCamera = true;
            if (entity != null) {
                isShowMeCamera = entity.isShowMeCamera();
                if (stateController != null) {
                    isShowMeCamera = stateController.getMyCameraState();
                    isGetPermission = stateController.getMyPermission();
                }
                VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, !mIsIllegalBlocked && isShowMeCamera);
                logger.d("pushMyVideoStream isGetPermission=" + isGetPermission + ", isShowMeCamera=" + isShowMeCamera);
                if (isGetPermission && isShowMeCamera) {
                    logger.d("pushMyVideoStream push my video to server.");
                    teacherNeedPeopleVideoSteam();
                } else {
                    VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, false);
                    logger.d("pushMyVideoStream push my video to server, but can't push stream. isGetPermission=" + isGetPermission + ", isShowMeCamera=" + isShowMeCamera);
                }
            }
            if (stateController != null) {
                stateController.setInsideLinkedOrPushList(true);
            }
        } else if (!hasPermission) {
            isLinkOrPushList = false;
            //不在连麦和推流列表中，关闭麦克风和摄像头
            VideoManyPeopleManger.getInstance().openMyVoice(mContext, false);
            VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, false);
            if (stateController != null) {
                stateController.setInsideLinkedOrPushList(false);
            }
        }
    }

    /**
     * Pushing for the teacher means camera on (unless banned) and mic off, and the UI is synced
     * afterwards.
     */
    private void teacherNeedPeopleVideoSteam() {
        logger.d("teacherNeedPeopleVideoSteam");
        VideoManyPeopleManger manger = VideoManyPeopleManger.getInstance();
        SimpleBusinessPlayLog.log("call openMyVoice    teacherNeedPeopleVideoSteam");
        manger.openMyVoice(mContext, false);
        manger.openMyVideoCamera(mContext, !mIsIllegalBlocked);
        manger.syncMyStateUI();
    }

    /**
     * Matches by numeric id; an entry with no id reads as 0 through optLong. An empty or missing
     * pushList returns false.
     */
    private boolean checkPushVideoStream(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("pushList");
        if (jsonArray != null && jsonArray.length() > 0) {
            logger.d("checkPushVideoStream pushList=" + jsonArray.toString());
            long uid = VideoManyPeopleManger.getInstance().getMyUidForLong();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    if (object.optLong("id") == uid) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks up the engine through the RtcPlayer in ProxUtil on every call instead of keeping a
     * reference.
     */
    @Override
    public RTCEngine getRTCEngine() {
        return ProxUtil.getProxUtil().get(mContext, RtcPlayer.class).getRTCEngine();
    }

    /**
     * The event's flag goes to sendHandUpServer, which decides whether anything is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendHandUpIRCMSg(SendHandUpIRCEvent sendHandUpIRCEvent) {
        logger.d("onSendHandUpIRCMSg accept： sendHandUpIRCEvent=" + sendHandUpIRCEvent.toString());
        sendHandUpServer(sendHandUpIRCEvent.isHandUp());
    }

    private boolean mResumeAgainHandUp = false;


    /**
     * In operation 11 nothing happens until sendStartTimeAndHandUp clears interceptHandUp.
     * mResumeAgainHandUp records a missing permission whatever the value of handUp, so onResume
     * retries later. A notice goes to the teacher only when raising the hand with both permissions
     * granted; lowering the hand sends nothing.
     */
    private void sendHandUpServer(boolean handUp) {
        boolean hasPermission = XesPermission.checkPermissionHave(mContext, 201, 202);
        MajorTeacherLog.log("VideoManyPeopleDriver sendHandUpServer handUp = " + handUp + "interceptHandUp = " + interceptHandUp + " , operation = " + mGetInfo.getOperation() + " , hasPermission = " + hasPermission);
        if (mGetInfo.getOperation() == 11) {//一对一直通车任务
            if (interceptHandUp) {//发送入座时间以后才举手
                return;
            }
        }
        mResumeAgainHandUp = !hasPermission;
        if (handUp) {
            if (hasPermission) {
                sendMsgToTeacher("发送举手消息给教师端：");
            }
        }
    }

    /**
     * Prefers the teacher id captured from notices or topics and otherwise falls back to the live
     * business object's main teacher string.
     */
    public String getMainTeacherStr() {
        if (!TextUtils.isEmpty(teacherId)) {
            return teacherId;
        }
        return mLiveBll.getMainTeacherStr();
    }

    /**
     * 开始连接，但是还没开始注册
     */
    @Override
    public void onStartConnect() {
        // Like the other IRC callbacks below, this forwards to every handler in registration order
        // and logs a handler's failure without stopping the loop.
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onStartConnect();
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onStartConnect " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * 成功连接了服务器，但是还没登录
     *
     * @param connection
     */
    @Override
    public void onConnect(IRCConnection connection) {
        MajorTeacherLog.log("IRC连接成功");
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onConnect(connection);
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onConnect " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * 注册成功，此刻可以执行登录指令
     */
    @Override
    public void onRegister() {
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onRegister();
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onRegister " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * 已经断开连接
     *
     * @param connection
     * @param isQuitting 人为的退出通知。发送了QUIT指令，认为要退出了
     */
    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {
        // The quitting flag is passed unchanged so handlers can tell a chosen quit from a dropped
        // link.
        MajorTeacherLog.log("IRC断开连接， isQuitting = " + isQuitting);
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onDisconnect(connection, isQuitting);
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onDisconnect " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * 某个频道发送消息
     *
     * @param target
     * @param sender   发送者
     * @param login
     * @param hostname
     * @param message
     */
    @Override
    public void onMessage(String target, String sender, String login, String hostname, String message) {
        // Channel messages go only to handlers; the driver itself does not read them.
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onMessage(target, sender, login, hostname, message);
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onMessage " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * 收到个人消息
     *
     * @param isSelf      true = 自己给别人发的, false = 收到别人发的
     * @param sender
     * @param login
     * @param hostname
     * @param target
     * @param message
     */
    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onPrivateMessage(isSelf, sender, login, hostname, target, message);
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onPrivateMessage " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * 告诉用户频道信息
     *
     * @param channel
     * @param userCount
     * @param topic
     */
    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onChannelInfo(channel, userCount, topic);
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onChannelInfo " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * This overload is not forwarded to handlers; only the one with the user array is.
     */
    @Override
    public void onUserList(String channel, int userCount) {
    }

    /**
     * 用户列表
     *
     * @param channel
     * @param users
     */
    @Override
    public void onUserList(String channel, User[] users) {
        // The full user array is logged before being handed to each handler.
        logger.d("onUserList channel=" + channel + ", users=" + Arrays.toString(users));
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onUserList(channel, users);
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onUserList " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * 用户加入了某个频道
     *
     * @param target
     * @param sender
     * @param login
     * @param hostname
     */
    @Override
    public void onJoin(String target, String sender, String login, String hostname) {
        MajorTeacherLog.log("用户加入IRC房间，target = " + target + " ， sender = " + sender);
        // Any sender whose nick starts with "t" counts as a teacher here, which is a wider test
        // than the "t_" prefix used in setTeacherId and onQuit. The teacher-online state and the
        // notice flush happen before the handlers see the join.
        if (!TextUtils.isEmpty(sender) && sender.indexOf("t") == 0) {//老师
            EventBus.getDefault().postSticky(new UpdateTeacherStateEvent(true, false));
            mIrcConnect = true;
            sendMsgToTeacherAll();
        }
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onJoin(target, sender, login, hostname);
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onJoin " + Log.getStackTraceString(throwable));
            }
        }
    }


    /**
     * 退出了某个频道号
     *
     * @param sourceNick     nick
     * @param sourceLogin    login
     * @param sourceHostname hostname
     * @param reason         quit
     */
    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        MajorTeacherLog.log("用户退出IRC房间，sourceNick = " + sourceNick);
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onQuit(sourceNick, sourceLogin, sourceHostname, reason);
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onQuit " + Log.getStackTraceString(throwable));
            }
        }
        // After the handlers run, a nick starting with "t_" empties the people list and shows a
        // toast, except for class live type 4.
        if (sourceNick.startsWith("t_") && mGetInfo.getClassLiveType() != 4) {
            //老师退出
            updateAllPeopleUI(new JSONArray(), false);
            BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_teacher_quit));
        }
    }


    /**
     * 某个用户被踢出了频道
     *
     * @param target          target
     * @param kickerNick      执行踢出操作者的nick
     * @param kickerLogin     执行踢出操作者的login
     * @param kickerHostname  执行踢出操作者的hostname
     * @param recipientNick   被踢者的nick
     * @param reason          reason
     */
    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {
        // The full kick details are logged before forwarding to the handlers.
        MajorTeacherLog.log("用户被踢出IRC房间，target = " + target + " ， kickerNick = " + kickerNick + " ，kickerLogin = " + kickerLogin + " , kickerHostname = " + kickerHostname + " , recipientNick = " + recipientNick + " , reason = " + reason);
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onKick(target, kickerNick, kickerLogin, kickerHostname, recipientNick, reason);
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onKick " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Lines the IRC layer could not parse go to each handler unchanged.
     */
    @Override
    public void onUnknown(String line) {
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onUnknown(line);
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onUnknown " + Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * The close request goes two ways. Through dispatchEvent as message 1 with the origin in arg1,
     * where a null sender means no handler is left out. Through EventBus as ClosePagerEvent for
     * subscribers outside the handler set.
     */
    private void closeAllPagers(int from) {
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = from;
        dispatchEvent(null, message);
        ClosePagerEvent closePagerEvent = new ClosePagerEvent(from);
        EventBus.getDefault().post(closePagerEvent);
    }


    /**
     * Event 7 sets the current student's energy, 9 opens the guide camera screen and marks that
     * local video must be turned back on, and 6 posts a visibility event. Every other event id
     * goes to each handler; these three never do.
     */
    @Override
    public void onNewH5Event(int eventId, JSONObject data) {
        if (eventId == 7) {
            handleH5Energy(data);
        } else if (eventId == 9) {
            MajorTeacherLog.log("前端调用新拍照功能");
            if (activity != null) {
                activity.startActivity(new Intent(activity, GuideCameraActivity.class));
                isFromGuideCamera = true;
            }
        } else if (eventId == 6) {
            VisibleEvent event = new VisibleEvent(true).setType(1).setJSONObject(data);
            EventBus.getDefault().post(event);
        } else {
            for (AbsEventHandler eventHandler : mEventHandlers) {
                try {
                    eventHandler.onEventFromH5(eventId, data);
                } catch (Throwable throwable) {
                    MajorTeacherLog.log("Crash onEventFromH5 " + Log.getStackTraceString(throwable));
                }
            }
        }
    }

    /**
     * Set when the guide camera screen is opened from H5, and cleared on the next onResume.
     */
    private boolean isFromGuideCamera;

    /**
     * Turns local video back on only after a return from the guide camera screen, then clears the
     * flag so later resumes do not touch it.
     */
    private void cameraReset() {
        if (isFromGuideCamera) {
            getRTCEngine().enableLocalVideo(true);
        }
        isFromGuideCamera = false;
    }

    /**
     * Message 2 is not forwarded; it only refreshes every student's energy without the praise
     * path. Any other message is posted to the main thread and delivered to each handler except
     * the one that sent it.
     */
    @Override
    public void dispatchEvent(final AbsEventHandler handler, final Message msg) {
        if (msg.what == 2) {
            requestEnergy(false);
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    for (AbsEventHandler eventHandler : mEventHandlers) {
                        if (eventHandler != handler) {
                            try {
                                eventHandler.onEventFromOtherHandler(handler, msg);
                            } catch (Throwable throwable) {
                                MajorTeacherLog.log("Crash onEventFromOtherHandler " + Log.getStackTraceString(throwable));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * optInt gives 0 when totalEnergy is missing, so a payload without it sets the cached total to
     * 0 and publishes "0".
     */
    private void handleH5Energy(JSONObject data) {
        if (data == null) {
            return;
        }
        int energy = data.optInt("totalEnergy");
        if (stateController != null) {
            stateController.setUserEnergy(Util.safeParseLong(Util.getMyUid()), energy);
        }
        notifyMyAddEnergyEvent(String.valueOf(energy));
    }

    /**
     * Unregistering from EventBus first stops subscriber callbacks while the handlers are being
     * torn down; gesture recognition is released last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        for (AbsEventHandler eventHandler : mEventHandlers) {
            try {
                eventHandler.onDestroy();
            } catch (Throwable throwable) {
                MajorTeacherLog.log("Crash onDestroy " + Log.getStackTraceString(throwable));
            }
        }
        releaseAiGesture();
    }

    /**
     * Only click type 2 is handled. The new camera state is sent to the teacher, and the gesture
     * tips are hidden when the camera is on and shown when it is off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userClickEvent(UserClickEvent userClickEvent) {
        if (userClickEvent != null && userClickEvent.clickType == 2) {
            mStuCameraIsOpen = userClickEvent.open;
            sendMsgToTeacher("发送用户摄像头状态给教师端：");
            setAiGestureTipsGone(mStuCameraIsOpen);
        }
    }

    /**
     * Sticky, so a ban result posted before registration is still delivered. Only events marked as
     * coming from the API are handled; the sticky event is removed afterwards so it is not
     * delivered again. The dialog is shown with isSend false, so no new BanYellowEvent is posted
     * from here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateBanYellowStatus(BanYellowEvent event) {
        if (event == null) {
            return;
        }
        if (event.getFromApi()) {//来自接口的消息
            mIsIllegalBlocked = event.getStatus();
            MajorTeacherLog.log("来自接口的封禁状态 VideoManyPeopleDriver  mIsIllegalBlocked=" + mIsIllegalBlocked);
            sendMsgToTeacher("发送封禁状态给教师端：");
            showBlockedDialog(false);
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * The dialog opens only while banned. With isSend true, the current state is also posted as a
     * sticky BanYellowEvent, and a toast appears when the ban has been lifted.
     */
    private void showBlockedDialog(boolean isSend) {
        if (mIsIllegalBlocked) {
            new IllegalBlockedTipsDialog(mContext, null, false).showDialog();
        }
        if (isSend) {
            EventBus.getDefault().postSticky(new BanYellowEvent(mIsIllegalBlocked, false));
            if (!mIsIllegalBlocked) {
                BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_not_illegal_blocked_text));
            }
        }
    }

    /**
     * 处理多人连麦所有Notice发送消息给老师端的处理
     */
    private void initSendMsgToTeacher() {
        mSendMsgToTeacher = new SendMsgToTeacher(new SendNoticeListener() {
            @Override
            public void sendNoticeToTeacher(JSONObject jsonObject) {
                sendNoticeToMain(jsonObject);
            }
        });
    }

    /**
     * 发送某个消息给老师
     *
     * @param sendType 消息类型
     */
    private void sendMsgToTeacher(String sendType) {
        boolean isSendTeacher = true;
        if (mSendMsgToTeacher != null && !TextUtils.isEmpty(sendType)) {
            switch (sendType) {
                case "发送封禁状态给教师端：":
                    mSendMsgToTeacher.send(sendType, SendMsgToTeacher.sendNoticeIllegalBlocked(mIsIllegalBlocked), (!mSendMsgToTeacher.isNowSend(mIrcConnect) || TextUtils.isEmpty(getMainTeacherStr())) ? false : isSendTeacher);
                    break;
                case "发送页面前台、后台状态给教师端：":
                    mSendMsgToTeacher.send(sendType, SendMsgToTeacher.sendNoticePageStatus(mIsBackground), (!mSendMsgToTeacher.isNowSend(mIrcConnect) || TextUtils.isEmpty(getMainTeacherStr())) ? false : isSendTeacher);
                    break;
                case "发送用户摄像头状态给教师端：":
                    mSendMsgToTeacher.send(sendType, SendMsgToTeacher.sendNoticeCamera(mStuCameraIsOpen), (!mSendMsgToTeacher.isNowSend(mIrcConnect) || TextUtils.isEmpty(getMainTeacherStr())) ? false : isSendTeacher);
                    break;
                case "发送举手消息给教师端：":
                    mSendMsgToTeacher.send(sendType, SendMsgToTeacher.sendHandUpServer(NetWorkHelper.getNetWorkState(mContext)), (!mSendMsgToTeacher.isNowSend(mIrcConnect) || TextUtils.isEmpty(getMainTeacherStr())) ? false : isSendTeacher);
                    break;
                case "客户端收到表扬通知教师端：":
                    mSendMsgToTeacher.send(sendType, SendMsgToTeacher.sendNoticeReceivePraise(), (!mSendMsgToTeacher.isNowSend(mIrcConnect) || TextUtils.isEmpty(getMainTeacherStr())) ? false : isSendTeacher);
                    break;
                case "发送入座时间给教师端：":
                    mSendMsgToTeacher.send(sendType, SendMsgToTeacher.sendNoticeStartTime(mStartTime), (!mSendMsgToTeacher.isNowSend(mIrcConnect) || TextUtils.isEmpty(getMainTeacherStr())) ? false : isSendTeacher);
                    break;
                case "互动动效识别通知教师端：":
                    mSendMsgToTeacher.send(sendType, SendMsgToTeacher.sendNoticeGestureInteraction(mGestureType, mAnimType), (!mSendMsgToTeacher.isNowSend(mIrcConnect) || TextUtils.isEmpty(getMainTeacherStr())) ? false : isSendTeacher);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 给主讲老师发送全部状态消息
     */
    private void sendMsgToTeacherAll() {
        if (mTeacherAfterInter) {//不是第一次发
            addAllMsgTeacherLate();
        }
        if (mSendMsgToTeacher != null && mSendMsgToTeacher.isNowSend(mIrcConnect) && !TextUtils.isEmpty(getMainTeacherStr())) {
            mSendMsgToTeacher.sendAll();
            mTeacherAfterInter = true;
        }
    }

    /**
     * 第一次不用发，后续需要补发的消息
     */
    private void addAllMsgTeacherLate() {
        if (!TextUtils.isEmpty(mStartTime)) {
            sendMsgToTeacher("发送入座时间给教师端：");
            sendHandUpServer(true);
        }
        sendMsgToTeacher("发送页面前台、后台状态给教师端：");
        sendMsgToTeacher("发送用户摄像头状态给教师端：");
        if (mIsSendBanYellowStatus) {//有过封禁信息才加
            sendMsgToTeacher("发送封禁状态给教师端：");
        }
    }


    /**
     * 加载动态贴图
     *
     * @param type
     * @param extraObject
     */
    private void showDynamicLottie(final int type, final JSONObject extraObject) {
        if (mPager == null) {
            return;
        }
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mPager.showDynamicLottie(type, extraObject, isFullGesture, preloadSwitchOn);
            }
        });
    }

    /**
     * 开启或关闭AI手势识别
     */
    private void setAiGesture() {
        if (isOpenAIGesture && isPreViewFinish) {
            if (mContext == null || isDestroyed()) {
                return;
            }
            showDynamicLottie(1, null);
            if (mAiGesture == null) {
                mAiGesture = new AiGesture(mContext, new AiGesture.CallBack() {
                    @Override
                    public void onSuccess(TalGestureType talGestureType) {
                        // While an effect is playing, the detected gesture is only remembered and
                        // no new effect starts; gestureSendTeacher clears the pause.
                        if (isStopSendShowDynamicLottie) {
                            againGestureType = talGestureType;
                            return;
                        }
                        // Only thumbs-up and the two-finger gesture trigger effects; other
                        // gestures are ignored.
                        if (talGestureType == TalGestureType.THUMB_UP || talGestureType == TalGestureType.TWO) {
                            TalGestureType tempGestureType = againGestureType;
                            isStopSendShowDynamicLottie = true;
                            int animType = talGestureType == TalGestureType.THUMB_UP ? 4 : 3;
                            // A short effect is chosen only when the gesture repeats both the last
                            // triggered gesture and the one seen during that effect. For example,
                            // thumbs-up, thumbs-up seen during playback, then thumbs-up again
                            // gives isFullGesture false and mAnimType 1; a first gesture gives
                            // true and 0.
                            isFullGesture = talGestureType != lastGestureType || talGestureType != tempGestureType;
                            mAnimType = !isFullGesture ? 1 : 0;
                            mGestureType = animType == 4 ? 2 : 1;//手势类型
                            gestureInteractionLog(mGestureType);
                            showDynamicLottie(animType, null);
                            lastGestureType = talGestureType;
                        }
                    }

                    @Override
                    public void onInitFail() {
                        // On init failure the device is marked unavailable so setAiGestureTips
                        // shows the unavailable variant.
                        if (mAiGesture != null) {
                            mAiGesture.setDeviceUnavailable(true);
                        }
                        setAiGestureTips();
                    }
                });
            }
            if (!GestureInteractionTipsView.isShow(stateController)) {
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed() && mAiGesture != null) {
                            mAiGesture.start();
                        }

                    }
                }, 2000);
            } else {
                setAiGestureTips();
            }
        }
        if (!isOpenAIGesture) {
            releaseAiGesture();
        }
    }


    /**
     * 动效播放完后恢复手势触发
     *
     * @param dynamicShowToTeacherEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gestureSendTeacher(DynamicShowToTeacherEvent dynamicShowToTeacherEvent) {
        // Only a true status ends the pause set when an effect started.
        if (dynamicShowToTeacherEvent != null && dynamicShowToTeacherEvent.isStatus()) {
            isStopSendShowDynamicLottie = false;
        }
    }

    /**
     * 手势识别日志处理
     */
    private void gestureInteractionLog(int type) {
        if (isLinkOrPushList) {
            sendMsgToTeacher("互动动效识别通知教师端：");
        }
        if (mDynamicLog != null) {
            mDynamicLog.show("zbj_gesturerecognition", type, false);
        }
    }

    /**
     * 关闭AI手势
     */
    private void releaseAiGesture() {
        isOpenAIGesture = false;
        if (mAiGesture != null) {
            mAiGesture.stop();
            mAiGesture = null;
            againGestureType = null;
            lastGestureType = null;
        }
        setAiGestureTipsGone(true);
    }


    /**
     * 动态贴图手势权限提示
     */
    private void setAiGestureTips() {
        if (mContext == null || liveViewAction == null) {
            return;
        }
        if (mAiGesture == null || stateController == null) {
            return;
        }
        if (!mAiGesture.isDeviceUnavailable() && !GestureInteractionTipsView.isShow(stateController)) {
            return;
        }
        if (mInteractionTipsView == null) {
            mInteractionTipsView = new GestureInteractionTipsView(mContext, liveViewAction);
        }
        mInteractionTipsView.setDeviceUnavailable(mAiGesture.isDeviceUnavailable());
        mInteractionTipsView.show(isOpenAIGesture);
    }

    /**
     * 动态贴图手势权限提示消失
     *
     * @param isGone
     */
    private void setAiGestureTipsGone(boolean isGone) {
        if (isOpenAIGesture && mAiGesture != null) {
            if (mInteractionTipsView != null) {
                mInteractionTipsView.show(!isGone);
            } else {
                setAiGestureTips();
            }
        }
        if (mAiGesture != null && isOpenAIGesture && isGone) {
            mAiGesture.start();
        }
    }

    /**
     * 手势提示跟随页面布局变化
     */
    private void pageChange() {
        if (mInteractionTipsView != null) {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mInteractionTipsView != null && !isDestroyed()) {
                        mInteractionTipsView.changeLocation();
                    }
                }
            }, 600);
        }

    }

    /**
     * 动态贴图是否结束
     *
     * @param enterDynamicEndAiGestureEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void enterDynamicEnd(EnterDynamicEndAiGestureEvent enterDynamicEndAiGestureEvent) {
        if (enterDynamicEndAiGestureEvent != null && enterDynamicEndAiGestureEvent.getStatus()) {
            isPreViewFinish = true;
            preloadSwitchOn = enterDynamicEndAiGestureEvent.isPreloadSwitchOn();
            setAiGesture();
            EventBus.getDefault().removeStickyEvent(enterDynamicEndAiGestureEvent);
        }
    }
}
