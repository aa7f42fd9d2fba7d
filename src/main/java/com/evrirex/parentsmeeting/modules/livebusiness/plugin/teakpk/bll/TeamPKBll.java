/*
 * Runs a primary-school team PK inside a live room, from team grouping through per-question
 * contribution stars to the final PK result. The constructor registers four event-bus observers,
 * adds the main pager view, and schedules grouping relative to class start. Before the ceremony
 * point it checks and registers membership; at or after it, forceGroup asks the server for a group
 * after a random delay. The parsed group feeds either the welcome ceremony, the in-class opponent
 * display, a one-time toast or an energy refresh. Delayed callbacks share mGroups, mInteractionId,
 * showPk, mDelay and the destory flag, and onDestroy must run to unregister observers and cancel
 * pending work.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.config.TeamPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.IsGroupParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PKResultParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ReportInfoParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.http.TeamPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.http.TeamPKParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager.TeamPKMainPager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 战队PK主逻辑
 */
public class TeamPKBll implements ITeamPKAction, IPluginAction {

    /**
     * Tag for both the debug logger and XesLog output.
     */
    public static final String TAG = "teampk";
    /**
     * Static, so it is shared by every instance in the process; it holds "bizId_planId" keys so
     * the final PK result is requested at most once per lesson, even if a new instance is created.
     */
    static HashSet<String> liveIds = new HashSet<>();
    /**
     * Latest delayed force-group request, kept so it can be cancelled.
     */
    Runnable forceGrouprun;
    /**
     * Set by onDestroy; the delayed grouping and PK-result runnables and the grouping HTTP
     * callbacks check it and stop early.
     */
    private boolean destory = false;
    private Context mContext;
    private ILiveRoomProvider mLiveRoomProvider;
    private BaseLivePluginDriver pluginDriver;
    /**
     * Plugin config JSON; "groupingTime" and "maxDelayMS" are read from it, and it is also handed
     * to the HTTP manager.
     */
    private String mInitModuleJsonStr;

    private DLLoggerToDebug loggerToDebug;
    private TeamPKHttpManager mTeamPKHttpManager;
    private TeamPKMainPager mTeamPKPager;
    private TeamPKParser mTeamPKParser;
    //分组的时间点
    private static int MESAGE_WHAT_GROUP_TIMEPOINT = 100;
    /**
     * Main-looper TimerHandler; it delivers the group time-point message and runs the delayed
     * force-group runnables.
     */
    private Handler mTimeHandler;
    /**
     * Ceremony lead time in milliseconds, taken from "groupingTime" in seconds, so the default 180
     * becomes 180000.
     */
    private long teamCeremonyTime;
    //是否收到了开始上课的消息
    private boolean isReceiveStartClass;
    //分组信息
    private Groups mGroups;

    //进行中显示pk对手
    private boolean showPk;
    /**
     * Interaction id of the last hide event; the delayed contribute-star runnables read it when
     * they run, not when they are scheduled.
     */
    private String mInteractionId;
    /**
     * Set when a result-view event repeats the current interaction id; the 5 s runnable in onEvent
     * reads it to wait 2 s more.
     */
    private boolean mDelay;
    /**
     * Main-thread handler used by onEvent and for the delayed PK-result request.
     */
    private Handler mainHandler = LiveMainHandler.createMainHandler();
    private List<String> answerIds = new ArrayList<>();
    /**
     * Shared by every forceGroup call on this instance and capped at 3; no method here resets it,
     * so a failing server gets at most three retries over the instance's life.
     */
    private int forceGroupRetryCount = 0;
    private int pkResultRetryCount = 0;
    /**
     * Becomes true once the final result has been requested, so endTeamPk acts only once.
     */
    private boolean isTeamPkEnd;
    /**
     * Latest result parsed by getPKResult.
     */
    private PkResultEntity pkResultEntity;
    /**
     * Own energy total: energy_add events add to it, achieve_data overwrites it, and onAction
     * reports it.
     */
    private int ownTotalEnergy = 0;
    private EnergyDisplay energyDisplay;
    private QusControl qusControl;
    private EnergyAdd energyAdd;
    private DataStorage dataStorage;
    private EnergyInit energyInit;
    /**
     * Energy progress view that updateAchievement and the energy observers drive.
     */
    private TeamPKAchievement teamPKAchievement;

    private final LiveHttpManager mHttpAction;
    private boolean isPlayBack;
    /**
     * Pending delayed getPKResult runnable; it clears itself when it starts, so a non-null value
     * means a request is still queued.
     */
    private Runnable runnable;
    /**
     * Current room mode; on a "mode" message it is updated only after onModeChange has seen both
     * the old and new values.
     */
    private String mode;
    /**
     * Its isHalf flag decides whether a mode change rebinds the UI first.
     */
    private TeamPkEntity teamPkEntity;

    /**
     * Wires the plugin up in order: it reads room data, registers observers, parses the grouping
     * time, builds HTTP and parser helpers, attaches the pager, and only then starts grouping, so
     * grouping callbacks always find mTeamPKPager already created.
     */
    public TeamPKBll(ILiveRoomProvider mLiveRoomProvider,
                     BaseLivePluginDriver pluginDriver, String mInitModuleJsonStr, TeamPkEntity teamPkEntity, boolean isPlayBack) {
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.pluginDriver = pluginDriver;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        dataStorage = mLiveRoomProvider.getDataStorage();
        this.mode = dataStorage.getRoomData().getMode();
        this.teamPkEntity = teamPkEntity;
        qusControl = new QusControl();
        // Each observer is registered under a topic key, and onDestroy unregisters it under the
        // same key.
        PluginEventBus.register(pluginDriver, "question_control", qusControl);
        energyAdd = new EnergyAdd();
        PluginEventBus.register(pluginDriver, "energy_add", energyAdd);
        energyDisplay = new EnergyDisplay();
        PluginEventBus.register(pluginDriver, "energy_display", energyDisplay);
        energyInit = new EnergyInit();
        PluginEventBus.register(pluginDriver, "achieve", energyInit);

        loggerToDebug = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        mHttpAction = mLiveRoomProvider.getHttpManager();
        this.isPlayBack = isPlayBack;
        // Fallback of 180 seconds is kept when the config value is not a number; "30" gives 30000
        // ms.
        int groupTime = 180;
        try {
            groupTime = Integer.valueOf(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "groupingTime"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            loggerToDebug.d("parse groupingTime time false");
        }
        teamCeremonyTime = groupTime * 1000;
        mTeamPKHttpManager = new TeamPKHttpManager(mHttpAction, mInitModuleJsonStr);
        mTeamPKParser = new TeamPKParser();
        // Bound to the main looper, so handleMessage and the force-group runnables run on the UI
        // thread.
        mTimeHandler = new TimerHandler(Looper.getMainLooper());
        teamPKAchievement = new TeamPKAchievement(mLiveRoomProvider, pluginDriver, teamPkEntity);
        attachView();
        dealGroup();
    }

    private void attachView() {
        mTeamPKPager = new TeamPKMainPager(mLiveRoomProvider, pluginDriver, this, teamPkEntity);
        mLiveRoomProvider.addView(pluginDriver, mTeamPKPager, "main",
                new LiveViewRegion("ppt"));
    }

    /**
     * Plan start and server time are in seconds, so the difference is scaled to ms before the
     * ceremony lead is subtracted. Example: start 1000, now 700, ceremony 180000 → 300000 − 180000
     * = 120000 ms until the time-point message. A result of zero or less means the ceremony point
     * has passed, so a group is forced at once.
     */
    private void dealGroup() {
        long serveTime = dataStorage.getRoomData().getServeNowTime();
        long groupTime = (dataStorage.getPlanInfo().getStartStampTime() - serveTime) * 1000L - teamCeremonyTime;
        loggerToDebug.d("dealGroup teamCeremonyTime=" + teamCeremonyTime + ", interval=" + groupTime);
        if (groupTime > 0) {
            //未到仪式时间,先判断是否分组，设置延时
            Message message = Message.obtain();
            message.what = MESAGE_WHAT_GROUP_TIMEPOINT;
            mTimeHandler.sendMessageDelayed(message, groupTime);
            // While waiting for the time point, it checks now whether the student is already
            // grouped and registers them if not.
            judgeIsGroup();
        } else {
            //已到仪式时间，直接请求分组
            forceGroup(true, false);
        }
    }

    /**
     * 不PK 的题型
     *
     * @param noticeType noticeId
     * @return true 不 PK 的题型
     */
    private boolean noPK(String noticeType) {
        return "light_question".equals(noticeType) || "160".equals(noticeType) || "vote".equals(noticeType);
    }

    /**
     * 题目结束事件
     */
    public void onEvent(final String ircTypeKey, final String interactionId, final boolean show) {
        // Only primary-school team PK is handled, and nothing happens in in-training mode.
        Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_0000:isTeamPk:" + isTeamPk());
        if (!isTeamPk()) {
            loggerToDebug.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        loggerToDebug.d("onEvent noticeid=" + ircTypeKey + ",interactionId=" + interactionId + ",groups=" + mGroups);
        Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_111:" + mGroups + ":" + "in-training".equals(mode));
        if ("in-training".equals(mode)) {
            loggerToDebug.d("onEvent noticeid=" + ircTypeKey + ", mGroups==" + mGroups + ", mGetInfo.getMode()==" + mode + "辅导态标识为（辅导态不显示贡献之星）：in-training");
            Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_22222:");
            return;
        }

        // Posted to the main handler so the id and flag fields are read and written on one thread.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // A show event only records the id; if it repeats the last hide event's id, it
                // sets mDelay so the pending fetch waits longer.
                if (show) {
                    if (mGroups == null) {
                        return;
                    }
                    Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_3333:interactionId=" + interactionId + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(interactionId)) {
                        return;
                    }
                    if (interactionId.equals(mInteractionId)) {
                        mDelay = true;
                    }
                    mInteractionId = interactionId;
                } else {
                    Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_4444:interactionId=" + interactionId + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(interactionId)) {
                        return;
                    }
                    // With no group yet, the id is stashed and showPk is set; the forceGroup
                    // success path then fetches the star for it.
                    if (mGroups == null) {
                        showPk = true;
                        mInteractionId = interactionId;
                        return;
                    }
                    // Same id as the previous hide event: fetch after 5 s without checking mDelay.
                    if (interactionId.equals(mInteractionId)) {
                        LiveMainHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_555");
                                getContributeStar(mInteractionId);
                            }
                        }, 5000);
                    } else {
                        // New id: clear mDelay, then after 5 s fetch at once, or 2 s later if a
                        // show event for the same id arrived meanwhile. Example: hide "A" at 0 s,
                        // show "A" at 1 s sets mDelay, runnable at 5 s waits, fetch at 7 s.
                        mDelay = false;
                        LiveMainHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (mDelay) {
                                    LiveMainHandler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_666");
                                            getContributeStar(mInteractionId);
                                        }
                                    }, 2000);
                                } else {
                                    Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_777");
                                    getContributeStar(mInteractionId);
                                }
                            }
                        }, 5000);
                    }
                    // Stored after the scheduling, so the comparison above always uses the
                    // previous hide event's id.
                    mInteractionId = interactionId;
                }
            }
        });

    }

    /**
     * 判断当前用户是否分组
     */
    public void judgeIsGroup() {
        // Plan and user ids go through Integer.parseInt, so a non-numeric id throws
        // NumberFormatException before any request is sent.
        loggerToDebug.d("judgeIsGroup");
        final IsGroupParmas parmas = new IsGroupParmas();
        parmas.setPlanId(Integer.parseInt(dataStorage.getPlanInfo().getId()));
        parmas.setStuId(Integer.parseInt(dataStorage.getUserInfo().getId()));
        parmas.setBizId(dataStorage.getPlanInfo().getBizId());
        loggerToDebug.d("judgeIsGroup start" + JsonUtil.toJson(parmas));
        mTeamPKHttpManager.judgeIsGroup(parmas, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                loggerToDebug.d("judgeIsGroup onPmSuccess=" + responseEntity.getJsonObject().toString());
                // Registration is requested only when the server says the student is not grouped
                // yet; a failure is only logged.
                boolean isGroup = mTeamPKParser.parseJudgeGroup(responseEntity);
                if (!isGroup) {
                    //请求参加PK
                    reportInfo();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                loggerToDebug.d("judgeIsGroup onPmFailure");
            }
        });
    }

    /**
     * 请求参加PK
     */
    public void reportInfo() {
        // Builds the same fields as forceGroup, but sends them at once, with no retry; both
        // outcomes are only logged.
        ReportInfoParmas reportInfoParmas = new ReportInfoParmas();
        reportInfoParmas.setPlanId(Integer.parseInt(dataStorage.getPlanInfo().getId()));
        reportInfoParmas.setStuId(Integer.parseInt(dataStorage.getUserInfo().getId()));
        reportInfoParmas.setBizId(dataStorage.getPlanInfo().getBizId());
        reportInfoParmas.setClassId(dataStorage.getCourseInfo().getClassId());
        reportInfoParmas.setTeamId(dataStorage.getCourseInfo().getTeamId());
        Extra extra = new Extra();
        extra.setEnglishName(getUserName());
        extra.setIconUrl(dataStorage.getUserInfo().getAvatar());
        reportInfoParmas.setExtra(extra);
        loggerToDebug.d("reportInfo start" + JsonUtil.toJson(reportInfoParmas));
        mTeamPKHttpManager.reportInfo(reportInfoParmas, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                loggerToDebug.d("reportInfo onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                loggerToDebug.d("reportInfo onPmFailure");
            }
        });
    }

    /**
     * Subject ids "3" or "24" select the English-name-first order; otherwise, including null
     * subject ids, the real-name-first order is used.
     */
    private String getUserName() {
        String[] subjectIdS = dataStorage.getPlanInfo().getSubjectIds();
        if (subjectIdS != null) {
            List<String> list = Arrays.asList(subjectIdS);
            //英语
            if (list.contains("3") || list.contains("24")) {
                return getNameForEnglishClass();
            }
        }
        //中文
        return getNameForChineseClass();
    }

    private String getNameForChineseClass() {
        // Default name kept when real, nick and English names are all empty.
        String value = "网校学员";
        if (dataStorage != null) {
            UserInfoProxy userInfoProxy = dataStorage.getUserInfo();
            String real = userInfoProxy.getRealName();
            String nick = userInfoProxy.getNickName();
            String english = userInfoProxy.getEnglishName();
            if (!TextUtils.isEmpty(real)) {
                value = real;
            } else if (!TextUtils.isEmpty(nick)) {
                value = nick;
            } else if (!TextUtils.isEmpty(english)) {
                value = english;
            }
        }
        return value;
    }

    private String getNameForEnglishClass() {
        // Same fallback as the Chinese order, but the English name is tried first, then the real
        // name, then the nickname.
        String value = "网校学员";
        if (dataStorage != null) {
            UserInfoProxy userInfoProxy = dataStorage.getUserInfo();
            String real = userInfoProxy.getRealName();
            String nick = userInfoProxy.getNickName();
            String english = userInfoProxy.getEnglishName();
            if (!TextUtils.isEmpty(english)) {
                value = english;
            } else if (!TextUtils.isEmpty(real)) {
                value = real;
            } else if (!TextUtils.isEmpty(nick)) {
                value = nick;
            }
        }
        return value;
    }

    /**
     * 强制分组
     *
     * @param timeEnd         是否到了分组的时间点
     * @param isNeedShowPkPage 是否展示pk页面
     */
    public void forceGroup(final boolean timeEnd, final  boolean isNeedShowPkPage) {
        // Waits a random delay of 0 up to maxDelay−1 ms (5000 by default, or "maxDelayMS"), then
        // calls the server. A non-numeric maxDelayMS throws NumberFormatException, and a value of
        // 0 makes nextInt throw IllegalArgumentException.
        loggerToDebug.d("forceGroup start" + "dataStorage=" + (dataStorage == null ? "false" : "true"));
        //获取一个随机时间，默认5s内
        String maxDelayMS = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "maxDelayMS");
        int maxDelay = 5000;
        if (!TextUtils.isEmpty(maxDelayMS)) {
            maxDelay = Integer.valueOf(maxDelayMS);
        }
        int random = new Random().nextInt(maxDelay);
        final ReportInfoParmas reportInfoParmas = new ReportInfoParmas();
        PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
        // Missing plan, user or course info ends the call with nothing scheduled and no retry.
        if (planInfoProxy == null) {
            loggerToDebug.d("forceGroup:planInfoProxy=null");
            return;
        }
        UserInfoProxy userInfoProxy = dataStorage.getUserInfo();
        if (userInfoProxy == null) {
            loggerToDebug.d("forceGroup:userInfoProxy=null");
            return;
        }
        CourseInfoProxy courseInfoProxy = dataStorage.getCourseInfo();
        if (courseInfoProxy == null) {
            loggerToDebug.d("forceGroup:courseInfoProxy=null");
            return;
        }
        reportInfoParmas.setPlanId(Integer.parseInt(planInfoProxy.getId()));
        reportInfoParmas.setStuId(Integer.parseInt(userInfoProxy.getId()));
        reportInfoParmas.setBizId(planInfoProxy.getBizId());
        reportInfoParmas.setClassId(courseInfoProxy.getClassId());
        reportInfoParmas.setTeamId(courseInfoProxy.getTeamId());
        Extra extra = new Extra();
        extra.setEnglishName(getUserName());
        extra.setIconUrl(userInfoProxy.getAvatar());
        reportInfoParmas.setExtra(extra);
        loggerToDebug.d("forceGroup start" + JsonUtil.toJson(reportInfoParmas));
        // Stored in forceGrouprun and posted on mTimeHandler, whose removeCallbacksAndMessages in
        // onDestroy drops it if it has not yet run.
        mTimeHandler.postDelayed(forceGrouprun = new Runnable() {
            @Override
            public void run() {
                // Checked both before sending and in each callback, because the request and the
                // response can both outlive the plugin.
                if (destory) {
                    return;
                }
                mTeamPKHttpManager.forceGroup(reportInfoParmas, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        if (destory) {
                            return;
                        }
                        String content = responseEntity.getJsonObject().toString();
                        // Groups must be parsed before onGetGroupSuccess, which reads mGroups.
                        parseGroups(content);
                        onGetGroupSuccess(timeEnd, isNeedShowPkPage);
                        // Fetches the contribute star for an interaction stashed in onEvent while
                        // no group existed; showPk is cleared so this happens once, and it is
                        // skipped in in-training mode.
                        if (isTeamPk() && showPk && !TextUtils.isEmpty(mInteractionId)) {
                            showPk = false;
                            if (dataStorage != null && !"in-training".equals(dataStorage.getRoomData().getMode())) {
                                LiveMainHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        getContributeStar(mInteractionId);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        if (destory) {
                            return;
                        }
                        super.onPmError(responseEntity);
                        // A retry calls forceGroup(false, false), so it drops the original timeEnd
                        // and show-page flags and waits a new random delay; errors and failures
                        // share the same counter.
                        if (forceGroupRetryCount < 3) {
                            forceGroupRetryCount++;
                            forceGroup(false, false);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        if (destory) {
                            return;
                        }
                        if (forceGroupRetryCount < 3) {
                            forceGroupRetryCount++;
                            forceGroup(false, false);
                        }
                    }
                });
            }
        }, random);
    }

    /**
     * Chooses the next step after grouping. Once class has started (server time past start, or the
     * start message was received), it shows opponents if asked, otherwise it shows a one-time join
     * toast, and then it fetches the PK result. Before class, at the time point it runs the
     * ceremony unless the stored group-end flag is set; otherwise it shows opponents when asked
     * and not ended; every other case refreshes energy.
     */
    private void onGetGroupSuccess(boolean isTimeEnd, boolean isNeedShowPkPage) {
        PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
        if (planInfoProxy == null) {
            return;
        }
        // Both times are in seconds, the same units dealGroup uses.
        Long serveNowTime = dataStorage.getRoomData().getServeNowTime();

        long startTime = planInfoProxy.getStartStampTime();

        //已到上课时间或已收到开始上课的消息
        if (serveNowTime > startTime || isReceiveStartClass) {
            if (isNeedShowPkPage) {
                startInClass();
            } else {
                // Per-plan flags in ShareDataManager scope 1; the tips flag is written right after
                // the toast, so the toast appears at most once per plan.
                boolean isGroupEnd = ShareDataManager.getInstance().getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + planInfoProxy.getId(), false, 1);
                boolean isTipsGroupEnd = ShareDataManager.getInstance().getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END_TIPS + planInfoProxy.getId(), false, 1);
                if (!isGroupEnd && !isTipsGroupEnd) {
                    BigLiveToast.showToast("你已加入" + mGroups.getMyGroup().getGroupName() + "，开始PK吧！", true);
                    ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END_TIPS + planInfoProxy.getId(), true, 1);
                }
            }
            getPKResult(false);
            return;
        }

        boolean isGroupEnd = ShareDataManager.getInstance().getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + planInfoProxy.getId(), false, 1);
        loggerToDebug.d("onGetGroupSuccess 提前上课： isGroupEnd=" + isGroupEnd + ", timeEnd=" + isTimeEnd + ", isNeedShowPkPage=" + isNeedShowPkPage);
        if (isTimeEnd) {
            loggerToDebug.d("onGetGroupSuccess：" + " 开启欢迎模式" + "【若分组未结束，需要展示欢迎页面，否则不展示】, 当前分组状态：" + isGroupEnd);
            if (!isGroupEnd) {
                loggerToDebug.d("onGetGroupSuccess：" + " 开启欢迎模式");
                startTeamCeremony(mGroups);
            } else {
                getAchievement();
            }
        } else {
            loggerToDebug.d("onGetGroupSuccess 提前上课：" + " 展示对手 PK, isGroupEnd=" + isGroupEnd + ", isNeedShowPkPage=" + isNeedShowPkPage);
            if (!isGroupEnd && isNeedShowPkPage) {
                startInClass();
            } else {
                getAchievement();
            }
        }
    }


    /**
     * PK 结果
     *
     * @param isFinal 是否最终 PK 情况
     */
    public void getPKResult(final boolean isFinal) {
        // Nothing happens without groups, because the request needs the group and PK ids.
        if (mGroups == null) {
            loggerToDebug.d("getPKResult mGroups is null, 不会 获取战队PK两队能量值");
            return;
        }
        // nextInt(5) + 1 gives 1 to 5, so the request waits 1–5 s.
        int delayTime = new Random().nextInt(5) + 1;
        mainHandler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a non-null runnable always means a request has not started
                // yet.
                runnable = null;
                if (destory) {
                    return;
                }
                PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
                if (planInfoProxy == null) {
                    return;
                }
                // A final request is deduplicated through the static liveIds. The key is added
                // before sending, so a failed final request is not sent again for that lesson.
                if (isFinal) {
                    String liveId = planInfoProxy.getBizId() + "_" + planInfoProxy.getId();
                    if (liveIds.contains(liveId)) {
                        loggerToDebug.d("getPKResult:isFinal");
                        return;
                    }
                    liveIds.add(liveId);
                }
                PKResultParmas pkResultParmas = new PKResultParmas();
                pkResultParmas.setBizId(dataStorage.getPlanInfo().getBizId());
                pkResultParmas.setStuId(Integer.parseInt(dataStorage.getUserInfo().getId()));
                pkResultParmas.setStuCouId(Long.parseLong(dataStorage.getPlanInfo().getStuCouId()));
                pkResultParmas.setPlanId(Integer.parseInt(dataStorage.getPlanInfo().getId()));
                pkResultParmas.setClassId(dataStorage.getCourseInfo().getClassId());
                pkResultParmas.setTeamId(dataStorage.getCourseInfo().getTeamId());
                pkResultParmas.setGroupId(mGroups.getGroupId());
                // Source id 1, the same value getContributeStar sends.
                pkResultParmas.setSourceId(1);
                pkResultParmas.setPkId(mGroups.getPkId());
                pkResultParmas.setFinal(isFinal);
                loggerToDebug.d("getPKResult start" + JsonUtil.toJson(pkResultParmas));
                mTeamPKHttpManager.getPKResult(pkResultParmas, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        loggerToDebug.d("getPKResult onPmSuccess " + responseEntity.getJsonObject().toString());
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // Kept in the field; a final request also shows the final result screen,
                        // and every response updates the energy bar with own total versus rival
                        // total.
                        pkResultEntity = JsonUtil.jsonToObject(jsonObject.toString(), PkResultEntity.class);
                        if (mTeamPKPager != null && pkResultEntity != null) {
                            if (isFinal) {
                                mTeamPKPager.displayFinalPkResult(pkResultEntity, mGroups);
                            }
                            updateAchievement(pkResultEntity.getTotalEnergy(), pkResultEntity.getRivalTotalEnergy());
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        loggerToDebug.d("getPKResult onPmError ");
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        loggerToDebug.d("getPKResult onPmFailure ");
                    }
                });
            }
        }, delayTime * 1000);
    }

    /**
     * 更新两队能量进度
     */
    private void updateAchievement(int myTotalEnergy, int opponentTotalEnergy) {
        // Own team goes in the left slot and the rival in the right slot of the progress bar.
        loggerToDebug.d("updateAchievement totalEnergy=" + myTotalEnergy + ",rivalTotalEnergy=" + opponentTotalEnergy);
        setTeamPKEnergyProgress(myTotalEnergy, opponentTotalEnergy);
    }

    /**
     * 获取获取战队PK个人积分、两个战队能量值
     */
    public void getAchievement() {
        // Same as a non-final PK-result request, after the same 1–5 s delay.
        getPKResult(false);
    }

    /**
     * Forwards the activity pause to the pager when it exists.
     */
    public void onActivityPause() {
        loggerToDebug.d("TeamPKBll onActivityPause");
        if (mTeamPKPager != null) {
            mTeamPKPager.onPause();
        }
    }

    /**
     * Forwards the activity resume to the pager when it exists.
     */
    public void onActivityResume() {
        loggerToDebug.d("TeamPKBll onActivityResume");
        if (mTeamPKPager != null) {
            mTeamPKPager.onResume();
        }
    }

    /**
     * Reads mGroups without a null check; the callers in this class only schedule it once mGroups
     * has been set. Plan, user, course and stuCouId ids are parsed as numbers, and a non-numeric
     * value throws before sending.
     */
    public void getContributeStar(String interactionId) {
        PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
        if (planInfoProxy == null) {
            return;
        }
        String bizId = String.valueOf(planInfoProxy.getBizId());
        ContributeStarParmas contributeStarParmas = new ContributeStarParmas();
        contributeStarParmas.setBizId(bizId); //必传
        contributeStarParmas.setStuId(Integer.valueOf(dataStorage.getUserInfo().getId())); //必传
        contributeStarParmas.setStuCouId(Long.parseLong(dataStorage.getPlanInfo().getStuCouId())); //必传
        contributeStarParmas.setPlanId(Integer.valueOf(dataStorage.getPlanInfo().getId())); //必传
        contributeStarParmas.setClassId(Integer.valueOf(dataStorage.getCourseInfo().getClassId())); //必传
        contributeStarParmas.setTeamId(Integer.valueOf(dataStorage.getCourseInfo().getTeamId())); //必传
        contributeStarParmas.setGroupId(mGroups.getGroupId()); //必传
        contributeStarParmas.setSourceId(1); //必传  题目来源
        contributeStarParmas.setPkId(mGroups.getPkId()); //必传
        contributeStarParmas.setIsPlayback(0);  //必传 直播0，回放1
        contributeStarParmas.setInteractionId(interactionId); //必传
        loggerToDebug.d("getContributeStar start" + JsonUtil.toJson(contributeStarParmas));
        Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_000");
        mTeamPKHttpManager.getContributeStar(contributeStarParmas, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                loggerToDebug.d("getContributeStar onPmSuccess " + responseEntity.getJsonObject().toString());
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // A local variable, so the field pkResultEntity is not changed by contribute-star
                // responses.
                PkResultEntity pkResultEntity = JsonUtil.jsonToObject(jsonObject.toString(), PkResultEntity.class);
                if (AppConfig.DEBUG) {
                    Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_onPmSuccess:mTeamPKPager=" + mTeamPKPager + ":" + pkResultEntity);
                }
                if (mTeamPKPager != null && pkResultEntity != null) {
                    mTeamPKPager.displayContribute(pkResultEntity, mGroups);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                loggerToDebug.d("getContributeStar onPmError " + responseEntity.getErrorMsg());
                Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_onPmError");

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                loggerToDebug.d("getContributeStar onPmFailure msg=" + msg);
                Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_onPmFailure");
            }
        });
    }


    /**
     * Handles only what == 100, the group time point. If groups already exist, it acts as if the
     * ceremony point was reached; otherwise it forces a group with timeEnd true.
     */
    private class TimerHandler extends Handler {
        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //礼堂仪式 的时间点
                case 100:
                    loggerToDebug.d("group timepoint mGroups=" + String.valueOf(mGroups));
                    if (mGroups != null) {
                        onGetGroupSuccess(true, false);
                    } else {
                        //请求分组
                        forceGroup(true, false);

                    }
                    break;
            }
        }
    }

    /**
     * 开始礼堂仪式
     */
    private void startTeamCeremony(Groups groups) {
        // Does nothing when there are no groups or no pager.
        if (groups == null) {
            return;
        }
        if (mTeamPKPager != null) {
            mTeamPKPager.startTeamCeremony(groups);
        }
    }

    /**
     * Stores the raw JSON under a per-plan key in scope 1 before parsing. The entry whose id
     * matches groupId is marked as own and its index is recorded; every other entry becomes the
     * opponent, so with more than two groups the last non-matching one is kept. Example: ids [7,
     * 9] with groupId 9 → index 1, opponent 7.
     */
    private void parseGroups(String jsonObject) {

        ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_DATA +
                dataStorage.getPlanInfo().getId(), jsonObject, 1);

        mGroups = JsonUtil.jsonToObject(jsonObject, Groups.class);
        if (mGroups != null) {
            List<GroupInfo> groups = mGroups.getGroups();
            if (groups != null && !groups.isEmpty()) {
                for (int i = 0; i < groups.size(); i++) {
                    GroupInfo groupInfo = groups.get(i);
                    if (groupInfo.getGroupId() == mGroups.getGroupId()) {
                        groupInfo.setMyGroup(true);
                        mGroups.setIndex(i);
                        mGroups.setMyGroup(groupInfo);
                    } else {
                        mGroups.setOpponentGroup(groupInfo);
                    }
                }
            }
        }
    }

    /**
     * Handles three message types: "classmode", "101" and "mode". A malformed body or a missing
     * key throws JSONException, which is caught and only printed.
     */
    public void onMessage(String type, String msg) {
        XesLog.dt(TAG, "onMessage:ircTypeKey=" + type + ",message=" + msg);
        if ("classmode".equals(type)) {
            // Device seconds plus the server offset plus the ceremony length. Example: start 1000,
            // ceremony 180, adjusted now 817 → 997 + 2 = 999, which is not past 1000, so the
            // message is handled; at 819 it is ignored.
            long currentTime = System.currentTimeMillis() / 1000 + dataStorage.getRoomData().getTimeOffset()
                    + teamCeremonyTime / 1000;
            if (currentTime + 2 > dataStorage.getPlanInfo().getStartStampTime()) {
                //距上课时间不足分组仪式时长加2s,不再处理
                return;
            }
            try {
                JSONObject object = new JSONObject(msg);
                String classMode = object.getString("classmode");
                if ("onclass".equals(classMode)) {
                    // "onclass" forces a group only when there is none yet and the start message
                    // has not already been handled.
                    if (mGroups == null && !isReceiveStartClass) {
                        forceGroup(false, false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("101".equals(type)) {
            try {
                JSONObject object = new JSONObject(msg);
                boolean open = object.optBoolean("open", false);
                // open=true marks class as started, then either forces a group that should show
                // opponents or shows them at once; open=false tries to end the PK.
                if (open) {
                    isReceiveStartClass = true;
                    if (mGroups == null) {
                        loggerToDebug.d("onNotice 开始上课");
                        forceGroup(false, true);
                    } else {
                        loggerToDebug.d("onNotice 开始上课，显示 pk 对手");
                        startInClass();
                    }
                } else {
                    endTeamPk();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("mode".equals(type)) {
            try {
                JSONObject object = new JSONObject(msg);
                String newMode = object.getString("mode");
                // onModeChange receives the old mode before the field changes, so its transition
                // checks compare the right values.
                if (!mode.equals(newMode)) {
                    final String oldMode = mode;
                    onModeChange(oldMode, newMode, true);
                    mode = newMode;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the final result once, only with groups, and only within 15 minutes of the planned
     * end or later. Example: end stamp 3600 s → 3,600,000 ms; device time 2,800,000 → interval
     * 800,000 < 900,000, so it is final. It uses the device clock without the server offset.
     */
    private void endTeamPk() {
        loggerToDebug.d("endTeamPk before isTeamPkEnd=" + isTeamPkEnd + ", mGroups=" + mGroups);
        if (!isTeamPkEnd) {
            if (mGroups == null) {
                return;
            }
            long planTime = dataStorage.getPlanInfo().getEndStampTime() * 1000L;
            long currentTimeMillis = System.currentTimeMillis();
            long interval = planTime - currentTimeMillis;
            boolean isEnd = interval < (15 * 60 * 1000);
            loggerToDebug.d("endTeamPk endTime=" + planTime + ",currentTimeMillis="
                    + currentTimeMillis + ",endTime-currentTimeMillis=" + interval + ",isEnd=" + isEnd);
            if (isEnd) {
                isTeamPkEnd = true;
                getPKResult(true);
            }
        }
    }

    /**
     * Ignored outside primary-school team PK; half layouts rebind the UI before the grouping logic
     * runs.
     */
    @Override
    public void onModeChange(final String oldMode, final String mode, boolean isPresent) {
        loggerToDebug.d("onModeChange mGroups=" + mGroups + ", oldMode=" + oldMode + ", mode=" + mode + ",isTeamPk=" + isTeamPk());
        if (!isTeamPk()) {
            //如果不是小学的战队 PK，否则不处理相关事件
            loggerToDebug.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        if (teamPkEntity.isHalf()) {
            rebindUI(oldMode, mode);
        } else {
            dealOnModeChange(oldMode, mode);
        }
    }

    /**
     * Tells the achievement view at once that a mode switch is starting. After 2 s it switches the
     * pager and the view, then runs dealOnModeChange, which is reached only when teamPKAchievement
     * is non-null.
     */
    private void rebindUI(final String oldMode, final String mode) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (teamPKAchievement != null) {
                    teamPKAchievement.onModeChangeStart();
                }
            }
        });
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTeamPKPager != null) {
                    mTeamPKPager.onModeChange(oldMode, mode);
                }
                if (teamPKAchievement != null) {
                    teamPKAchievement.onModeChange(mode);
                    dealOnModeChange(oldMode, mode);
                }
            }
        }, 2000);
    }

    /**
     * Training to class: forces a group that shows opponents, or, if the stored group-end flag is
     * set, shows opponents directly. Class to training: tries to end the PK, which may request the
     * final result.
     */
    private void dealOnModeChange(final String oldMode, final String mode) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("in-class".equals(mode) && "in-training".equals(oldMode)) {
                    //切主讲模式
                    loggerToDebug.d("onModeChange  mode=" + mode + ", oldMode=" + oldMode + " 切主讲模式");
                    boolean isGroupEnd = ShareDataManager.getInstance().getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + dataStorage.getPlanInfo().getId(), false, 1);
                    loggerToDebug.d("onModeChange isGroupEnd" + isGroupEnd);
                    if (!isGroupEnd) {
                        forceGroup(false, true);
                    } else {
                        startInClass();
                    }
                } else if ("in-class".equals(oldMode) && "in-training".equals(mode)) {
                    //切辅导模式
                    loggerToDebug.d("onModeChange  oldMode=" + oldMode + ", mode=" + mode + " 切辅导模式");
                    endTeamPk();
                }
            }
        });
    }

    @Override
    public PluginActionData onAction(PluginActionData params) {
        // Reports the accumulated own energy to whoever invokes this action, under "totalEnergy".
        params.putInt("totalEnergy", ownTotalEnergy);
        return params;
    }

    /**
     * Adds the increment to the total rather than replacing it.
     */
    public void setTotalEnergy(int totalEnergy) {
        ownTotalEnergy += totalEnergy;
    }

    public int getTotalEnergy() {
        return ownTotalEnergy;
    }

    @Override
    public void setTeamPKEnergyProgress(int leftTeamCount, int rightTeamCount) {
        if (teamPKAchievement != null) {
            teamPKAchievement.setTeamPKEnergyProgress(leftTeamCount, rightTeamCount);
        }
    }

    @Override
    public void onDestroy() {
        // Set first, so HTTP callbacks that arrive later return without touching state.
        destory = true;

        answerIds.clear();
        // Drops the pending group time-point message and any force-group runnable still queued on
        // this handler.
        mTimeHandler.removeCallbacksAndMessages(null);
        if (mTeamPKPager != null) {
            mTeamPKPager.onDestroy();
        }
        if (forceGrouprun != null) {
            mainHandler.removeCallbacks(forceGrouprun);
        }
        // Unregisters each observer with the same key used in the constructor.
        PluginEventBus.unregister("question_control", qusControl);
        PluginEventBus.unregister("energy_add", energyAdd);
        PluginEventBus.unregister("energy_display", energyDisplay);
        PluginEventBus.unregister("achieve", energyInit);
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    public void displayEnergy(int plugId, int energy) {
        if (mTeamPKPager != null) {
            mTeamPKPager.displayEnergy(energy);
        }
    }

    /**
     * 上课中展示 pk 对手信息
     */
    public void startInClass() {
        // Cancels the pending group time-point message, so the ceremony cannot start after
        // opponents are shown.
        mTimeHandler.removeMessages(MESAGE_WHAT_GROUP_TIMEPOINT);
        if (mGroups != null) {
            mTeamPKPager.startInClass(mGroups);
        }
    }

    public Groups getGroups() {
        return mGroups;
    }

    /**
     * 是否是小学的战队 PK
     */
    public boolean isTeamPk() {
        // False when there is no room data; otherwise the primary-school check decides.
        if (dataStorage != null) {
            return LiveBussUtil.isPrimary(dataStorage);
        }
        return false;
    }

    @Override
    public String getActionName() {
        return "teampk_action";
    }

    /**
     * question_close is forwarded unless its type is excluded by noPK. question_toast_end is
     * always forwarded with the literal type "noticeType", so it is never filtered.
     * question_public closes the contribute page.
     */
    private class QusControl implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("question_close".equals(pluginEventData.getOperation())) {
                String ircTypeKey = pluginEventData.getString("ircTypeKey");
                String interactionId = pluginEventData.getString("interactionId");
                boolean showResultView = pluginEventData.getBoolean("isShowResultView");
                if (noPK(ircTypeKey)) {
                    return;
                }
                onEvent(ircTypeKey, interactionId, showResultView);
            } else if ("question_toast_end".equals(pluginEventData.getOperation())) {
                String interactionId = pluginEventData.getString("interactionId");
                boolean isShowResultView = pluginEventData.getBoolean("isShowResultView");
                onEvent("noticeType", interactionId, isShowResultView);
            } else if ("question_public".equals(pluginEventData.getOperation())) {
                if (mTeamPKPager != null) {
                    mTeamPKPager.closeContributePage();
                }
            }
        }
    }

    /**
     * Adds the increment to the own total and moves the progress bar by the same amount.
     */
    private class EnergyAdd implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            int newAddEnergy = pluginEventData.getInt("newAddEnergy");
            setTotalEnergy(newAddEnergy);
            if (teamPKAchievement != null) {
                teamPKAchievement.updateTeamPKEnergyProgress(newAddEnergy);
            }
        }
    }

    /**
     * Passes the energy value on to the pager for display.
     */
    private class EnergyDisplay implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            int plugId = pluginEventData.getInt("pluginId");
            int energy = pluginEventData.getInt("energy");
            displayEnergy(plugId, energy);
        }
    }

    /**
     * achieve_data replaces the own total with the given value as a new baseline, and later
     * energy_add events add to it; achieve_width sets the left value of the achievement view.
     */
    private class EnergyInit implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("achieve_data".equals(pluginEventData.getOperation())) {
                int newAddEnergy = pluginEventData.getInt("achieve_energy");
                loggerToDebug.d("onChanged:newAddEnergy=" + newAddEnergy);
                ownTotalEnergy = newAddEnergy;
            } else if ("achieve_width".equals(pluginEventData.getOperation())) {
                int achieve_width = pluginEventData.getInt("achieve_width");
                if (teamPKAchievement != null) {
                    teamPKAchievement.setLeft(achieve_width);
                }
            }
        }
    }
}
