/*
 * Obtains this student's group assignment for a 1v6 or 3v3 live class, then uses it to configure
 * related services and show the group ceremony or honor view. The constructor either requests
 * groups at once or schedules the request near class start through a main-looper handler. Each
 * scheduled fire, retry and push-notice path writes the shared mGroups field through parseGroups,
 * and most later steps do nothing while it is still null. All timers share one Handler, so later
 * calls cancel them by message id or Runnable, and onDestroy clears them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.CommonH5Provide;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.ITutorAccompanyAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupExtra;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.ReportStudentInfoParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.http.DivideGroupHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log.DivideGroupLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DivideGroup1V6Bll extends BusinessBaseBll implements DivideGroupAction {
    /**
     * Also passed to MobAgent as the tag when JSON building or parsing errors are reported.
     */
    public static final String TAG = "group3v3";
    private LogToFile mLogtf;
    /**
     * 小组信息3v3
     */
    private Groups3v3 mGroups;
    /**
     * 强制分组重试次数
     */
    private int forceGroupRetryCount = 0;
    /**
     * 自动上报学生信息重试次数
     */
    private int reportStudentInfoRetryCount = 0;
    /**
     * 动画是否已结束
     */
    boolean hasDisplay = false;

    /**
     * H5 page URL for the ceremony, taken from module 218's plugin config in the constructor.
     */
    private String groupCeremony;
    /**
     * Stays null until afterGetGroupSuccess builds it, which keeps the message service from being
     * configured more than once.
     */
    private ILiveMsgService.Param param;
    private LoadTimeOutRun loadTimeOutRun;
    private Runnable displatTimeOutRun;
    private Handler mTimeHandler;
    private DivideGroupHttpManager mDivideGroupHttpManager;
    /**
     * Wall-clock time when the ceremony was started in onModeChange; displayMembers logs the time
     * elapsed since then.
     */
    private long displayBefore;
    /**
     * One message id is used for both the scheduled first fetch and every retry, so a single
     * removeMessages call cancels all of them.
     */
    private static int MESAGE_WHAT_FORCE_GROUP_TIMEPOINT = 112;

    public DivideGroup1V6Bll(Context context, LiveViewAction liveViewAction,
                             LiveGetInfo getInfo,
                             LiveHttpAction httpAction,
                             boolean isPlayBack) {
        super(context, liveViewAction, getInfo);
        mLogtf = new LogToFile(context, TAG);
        mLogtf.d("DivideGroupBll create");
        mViewManager = liveViewAction;
        // Uses mGetInfo, which the super constructor sets from getInfo.
        mDivideGroupHttpManager = new DivideGroupHttpManager(httpAction, mGetInfo);
        mTimeHandler = new TimerHandler(Looper.getMainLooper());
        // The ceremony URL key depends on whether the class has a 1v6 PK. Either way it is read
        // from the module 218 plugin, whatever the class pattern is.
        LivePlugin livePluginByModuleId = getInfo.getLivePluginByModuleId(218);
        if (getInfo.isHas1v6Pk()) {
            groupCeremony = livePluginByModuleId.getString("groupCeremonyPK");
        } else {
            groupCeremony = livePluginByModuleId.getString("groupCeremony");
        }
        // Registers this object so other modules can look it up as the DivideGroupAction provider.
        ProxUtil.getProxUtil().put(mContext, DivideGroupAction.class, this);
        // If the student joins while the class is already in-class, groups are requested right
        // away. Otherwise the request is scheduled, except in accompany status, which schedules
        // nothing here.
        if ("in-class".equals(mGetInfo.getMode())) {
            mLogtf.d("进入直播间时是主讲态，请求分组信息");
            forceGroup();
        } else {
            if (!mGetInfo.getLiveStatus().isAccompany()) {
                dealGroup();
            }
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    /**
     * Times are in milliseconds. The server clock and start time are in seconds and are multiplied
     * by 1000.
     */
    private void dealGroup() {
        long curTimeMillis = mGetInfo.getNowTime() * 1000;
        long sTime = mGetInfo.getsTime() * 1000;
        // Despite its name, this threshold is 30 seconds.
        int differ5Minute = 30 * 1000;
        long timeDiff = sTime - curTimeMillis;
        long interval;
        // Example: a start 600 s away gives timeDiff = 600000 ms, which is above 30000, so student
        // info is reported first.
        if (timeDiff > differ5Minute) {
            //距上课超过30秒时先上报一次学生信息
            mLogtf.d("dealGroup before class 5m report studentinfo");
            reportInfo();
        }
        int groupingTimeSecond = getDelayMS();
        // Continuing the example, a delay of 62000 ms gives an interval of 538000 ms. If class has
        // started or is closer than the delay, interval is zero or negative and groups are
        // requested immediately.
        interval = timeDiff - groupingTimeSecond;
        mLogtf.d("dealGroup interval=" + interval + ",groupingTimeSecond=" + groupingTimeSecond);
        if (interval > 0) {
            Message message = Message.obtain();
            message.what = MESAGE_WHAT_FORCE_GROUP_TIMEPOINT;
            mTimeHandler.sendMessageDelayed(message, interval);
        } else {
            forceGroup();
        }
    }

    /**
     * Runs on the main looper, so forceGroup and the mGroups check happen on the UI thread.
     */
    private class TimerHandler extends Handler {
        public TimerHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESAGE_WHAT_FORCE_GROUP_TIMEPOINT) {
                mLogtf.d("group timepoint mGroups=" + mGroups);
                // Skips the request when a push or an earlier response has already filled mGroups,
                // so stale retries do nothing.
                if (mGroups == null) {
                    forceGroup();
                }
            }
        }
    }

    /**
     * 获取分组请求延迟时间
     */
    private int getDelayMS() {
        // Config is read from module 218 by default, or from module 101 for a 3v3 pattern.
        int moduleId = 218;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            moduleId = 101;
        }
        String startPullBeforePlanStr = mGetInfo.getProperties(moduleId, "startPullBeforePlan");
        String pullGroupDelayMaxMSStr = mGetInfo.getProperties(moduleId, "pullGroupDelayMaxMS");
        int retInt = 0;
        try {
            // The result is startPullBeforePlan plus a random value in [0, pullGroupDelayMaxMS).
            // Example: 60000 and 5000 give 60000 to 64999. This random spread separates clients'
            // request times.
            int startPullBeforePlanInt = Integer.parseInt(startPullBeforePlanStr);
            retInt += startPullBeforePlanInt;
            int pullGroupDelayMaxMSInt = Integer.parseInt(pullGroupDelayMaxMSStr);
            // Random.nextInt throws for a non-positive bound, and that exception is caught below.
            // If startPullBeforePlan parsed but this part fails, only the first value is returned.
            retInt += new Random().nextInt(pullGroupDelayMaxMSInt);
        } catch (Exception e) {
            mLogtf.d("getDelayMS error startPullBeforePlan: " + startPullBeforePlanStr + ", pullGroupDelayMaxMS: " + pullGroupDelayMaxMSStr);
        }
        // Returns 0 when startPullBeforePlan is missing or not a number.
        return retInt;
    }

    /**
     * 上报学生信息
     */
    public void reportInfo() {
        ReportStudentInfoParmas mReportStudentInfoParmas = new ReportStudentInfoParmas();
        // The plan, student, course and team ids are parsed with Integer.valueOf, so a non-numeric
        // id throws here before any request is sent.
        mReportStudentInfoParmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
        mReportStudentInfoParmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        mReportStudentInfoParmas.setBizId(mGetInfo.getBizId());
        mReportStudentInfoParmas.setCourseId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
        mReportStudentInfoParmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        mReportStudentInfoParmas.setType(1);
        GroupExtra extra = new GroupExtra();
        // Both name forms are sent, so the server can pick one per subject without asking again.
        extra.setEnglishName(getNameForEnglishClass());
        extra.setChineseName(getNameForChineseClass());
        extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
        mReportStudentInfoParmas.setExtra(extra);
        mLogtf.d("reportInfo start" + JsonUtil.toJson(mReportStudentInfoParmas));
        // Success is only logged. Each failure retries immediately, with no delay, until
        // reportStudentInfoRetryCount reaches 3, so there are at most four attempts in total.
        mDivideGroupHttpManager.reportInfo(mReportStudentInfoParmas, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("reportInfo onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("reportInfo onPmFailure msg=" + msg);
                if (reportStudentInfoRetryCount < 3) {
                    reportStudentInfoRetryCount++;
                    reportInfo();
                }
            }
        });
    }

    @Override
    public Groups3v3 getGroups() {
        return mGroups;
    }

    /**
     * 强制分组
     */
    @Override
    public void forceGroup() {
        // Builds the same payload as reportInfo but posts it to the group-assignment endpoint.
        ReportStudentInfoParmas mReportStudentInfoParmas = new ReportStudentInfoParmas();
        mReportStudentInfoParmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
        mReportStudentInfoParmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        mReportStudentInfoParmas.setBizId(mGetInfo.getBizId());
        mReportStudentInfoParmas.setCourseId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
        mReportStudentInfoParmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        mReportStudentInfoParmas.setType(1);
        GroupExtra extra = new GroupExtra();
        extra.setEnglishName(getNameForEnglishClass());
        extra.setChineseName(getNameForChineseClass());
        extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
        mReportStudentInfoParmas.setExtra(extra);
        mLogtf.d("forceGroup start" + JsonUtil.toJson(mReportStudentInfoParmas));
        // On success the response JSON is parsed into mGroups, and then dependent services are
        // notified.
        mDivideGroupHttpManager.forceGroup(mReportStudentInfoParmas, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                parseGroups(responseEntity.getJsonObject().toString());
                afterGetGroupSuccess();
            }


            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("forceGroup onPmError ");
                // A business error triggers a retry only while no groups are known yet. A
                // transport failure below always schedules one, and TimerHandler then skips it if
                // groups have arrived.
                if (mGroups == null) {
                    handleRetry();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("forceGroup onPmFailure " + msg);
                handleRetry();
            }
        });
    }

    private void handleRetry() {
        // mGetInfo is needed for the module config, so without it no retry is scheduled.
        if (mGetInfo == null) {
            return;
        }
        int moduleId = 218;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            moduleId = 101;
        }
        // Default of 30 attempts, used when maxPollTimes is missing or not a number.
        int maxPollTimes = 30;
        try {
            maxPollTimes = Integer.parseInt(mGetInfo.getProperties(moduleId, "maxPollTimes"));
        } catch (Exception e) {
            mLogtf.d("forceGroup handleRetry get maxPollTimes error");
        }
        if (forceGroupRetryCount < maxPollTimes) {
            Message message = Message.obtain();
            message.what = MESAGE_WHAT_FORCE_GROUP_TIMEPOINT;
            String pullPeriodStr = mGetInfo.getProperties(moduleId, "pullPeriod");
            // When pullPeriod is missing or invalid, the delay is 0 and the retry is posted
            // immediately.
            int pullPeriodInt = 0;
            try {
                pullPeriodInt = Integer.parseInt(pullPeriodStr);
            } catch (Exception e) {
            }
            mTimeHandler.sendMessageDelayed(message, pullPeriodInt);
            // After maxPollTimes reschedules, failures stop scheduling, and groups can then only
            // arrive through the push notice or the class-start paths.
            forceGroupRetryCount++;
            mLogtf.d("forceGroup handleRetry retryCount: " + forceGroupRetryCount + ", delayMS: " + pullPeriodInt);
        }
    }

    private void afterGetGroupSuccess() {
        if (mGetInfo == null) {
            return;
        }
        ILiveMsgService msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        // The group id sent to the message service is the PK id for 1v6 and the group id
        // otherwise, per getGroupId.
        if (msgService != null && param == null) {
            param = new ILiveMsgService.Param();
            param.setGroupId(String.valueOf(getGroupId()));
            msgService.config(param);
        }

        IForumInteractionAction interactionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
        if (interactionAction != null) {
            interactionAction.notifyGroupSuccess(String.valueOf(getGroupId()));
        }
        LiveGetInfo.LiveStatus liveStatus = mGetInfo.getLiveStatus();
        mLogtf.d("afterGetGroupSuccess" +
                " streamMode=" + (liveStatus != null ? liveStatus.getStreamMode() : "livestatus=null"));
        // When streamMode is 1, member honors are shown at once. In accompany status the
        // tutor-accompany module shows them instead.
        if (liveStatus != null && liveStatus.getStreamMode() == 1) {
            displayMembers("afterGetGroupSuccess");
            boolean isDisplayCeremony = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY
                    + mGetInfo.getId(), false, 1);
            boolean isJoinedCeremonyTips = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS
                    + mGetInfo.getId(), false, 1);
            // The join toast appears at most once per plan id. It is suppressed if the ceremony
            // has already been displayed or the tip was already shown, and the flag is stored
            // before the toast.
            if (!isDisplayCeremony && !isJoinedCeremonyTips && mGroups != null && mGroups.getMyGroup() != null) {
                ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS
                        + mGetInfo.getId(), true, 1);
                XesToastUtils.showToast("你已加入" + mGroups.getMyGroup().getGroupName() + "，开始PK吧！");
            }
        } else if (liveStatus != null && liveStatus.isAccompany()) {
            if (mGroups != null) {
                long pkId = mGroups.getPkId();
                long myGroupId = mGroups.getGroupId();
                ITutorAccompanyAction tutorAccompanyAction = ProxUtil.getProxUtil().get(mContext,
                        ITutorAccompanyAction.class);
                if (tutorAccompanyAction != null) {
                    tutorAccompanyAction.showGroupHonor(pkId, myGroupId, null);
                }
            }
        }
    }

    /**
     * Returns 0 when groups or live info are missing, so callers always receive a value to
     * stringify.
     */
    private long getGroupId() {
        if (mGroups == null || mGetInfo == null) {
            return 0;
        }
        long appId;
        if (LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            appId = mGroups.getPkId();
        } else {
            appId = mGroups.getGroupId();
        }
        return appId;
    }

    private void startTeamCeremony() {
        // When members should not be shown through the ceremony, this skips the H5 page and timers
        // and shows the honor view directly.
        if (!BusinessLiveUtil.displayMembers(mGetInfo)) {
            displayMembers("startTeamCeremony");
            return;
        }
        // Any earlier timeout runnables are cancelled first, so repeated calls leave only one pair
        // pending.
        if (loadTimeOutRun != null) {
            mTimeHandler.removeCallbacks(loadTimeOutRun);
        }
        loadTimeOutRun = new LoadTimeOutRun();
        // If the page has not finished after 18 s, LoadTimeOutRun re-sends this same config with
        // pub set to false.
        mTimeHandler.postDelayed(loadTimeOutRun, 18 * 1000);
        if (displatTimeOutRun != null) {
            mTimeHandler.removeCallbacks(displatTimeOutRun);
        }
        displatTimeOutRun = new Runnable() {
            @Override
            public void run() {
                displayMembers("displatTimeOutRun");
            }
        };
        // After 10 s the members are shown even if the H5 page is still open. onDestory cancels
        // this if the page closes first.
        mTimeHandler.postDelayed(displatTimeOutRun, 10 * 1000);
        CommonH5Provide commonH5Provide = ProxUtil.getProvide(mContext, CommonH5Provide.class);
        JSONObject ceremony = new JSONObject();
        try {
            ceremony.put("pub", "true");
            // The interact id is suffixed with the plan id, and the same JSONObject is later
            // reused by the load-timeout runnable.
            ceremony.put("interactId", "1v6TeamNotice-" + mGetInfo.getId());
            ceremony.put("ratio", "2");
            ceremony.put("forceClose", "true");
            ceremony.put("showBack", "false");
            ceremony.put("showLoad", "false");
            if (mGetInfo.isHas1v6Pk()) {
                ceremony.put("h5Type", LCH5Config.GROUP_1V6_PK);
            } else {
                ceremony.put("h5Type", LCH5Config.GROUP_1V6);
            }
            ceremony.put("h5Url", groupCeremony);
            try {
                JSONObject urlparmas = new JSONObject();
                int moduleId = 218;
                LivePlugin livePluginByModuleId =
                        mGetInfo.getLivePluginByModuleId(moduleId);
                // The optional ceremony delay is passed to the page only when module 218 defines
                // it, and the page then receives an empty urlparmas object.
                String groupCeremonyDelayMS = livePluginByModuleId.getString("groupCeremonyDelayMS", null);
                if (groupCeremonyDelayMS != null) {
                    urlparmas.put("groupCeremonyDelayMS", groupCeremonyDelayMS);
                }

                ceremony.put("urlparmas", urlparmas);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The timeout runnable holds a reference to this same object rather than a copy, so
            // its later pub change applies to this config.
            loadTimeOutRun.data = ceremony;
            // The sub-module's onDestory callback is what normally ends the ceremony, cancelling
            // both timers and showing members.
            commonH5Provide.showH5(ceremony, new DivideGroupSubBll(mContext));
            DivideGroupLog.groupScoreShow(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "startTeamCeremony", e.getMessage());
        }
        // Marked as displayed even if building the config failed, which suppresses the join toast
        // for this plan later.
        ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY
                + mGetInfo.getId(), true, 1);
    }

    private void displayTreasure(Groups3v3 groups) {
        if (groups == null) {
            return;
        }
        mLogtf.d("displayTreasure");
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean pre) {

    }

    /**
     * Runs on every assignment result. The raw JSON string is cached per plan id before parsing,
     * so a payload that fails to parse is cached too.
     */
    private void parseGroups(String conent) {
        mLogtf.d("parseGroups=" + conent);
        mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_DRIVE_CACHE + mGetInfo.getId(), conent,
                1);
        mLogtf.d("3v3互动-缓存小组信息");
        int mStuId = Integer.valueOf(mGetInfo.getStuId());
        // If the JSON cannot be mapped to an object, mGroups ends up null and the rest of the
        // method is skipped.
        mGroups = JsonUtil.jsonToObject(conent,
                Groups3v3.class);
        if (mGroups != null) {
            List<GroupInfo3v3> groups = mGroups.getGroups();
            ArrayList<GroupStudent> list = new ArrayList<>();
            if (groups != null && !groups.isEmpty()) {
                for (int i = 0; i < groups.size(); i++) {
                    GroupInfo3v3 groupInfo = groups.get(i);
                    List<GroupStudent> students = groupInfo.getList();
                    if (students != null && !students.isEmpty()) {
                        // Every student of every group is collected here to decide single-person
                        // mode below.
                        list.addAll(students);
                        for (int j = 0; j < students.size(); j++) {
                            GroupStudent groupStudent = students.get(j);
                            // Only the first entry matching the current student id is flagged as
                            // "me" within each group.
                            if (mStuId == groupStudent.getStuId()) {
                                groupStudent.setMe(true);
                                groupInfo.setMyGroupStudent(groupStudent);
                                break;
                            }
                        }
                    }
                    // The group whose id equals the top-level groupId becomes the student's group.
                    // Every other group is stored as the opponent, so with more than two groups
                    // the last non-matching one wins.
                    if (groupInfo.getGroupId() == mGroups.getGroupId()) {
                        groupInfo.setMyGroup(true);
                        mGroups.setMyGroup(groupInfo);
                    } else {
                        mGroups.setOpponentGroup(groupInfo);
                    }
                }
            }
            //判断是否单人模式
            if (list.size() == 1 && list.get(0).getStuId() == mStuId) {
                mGroups.setSinglePersonMode(true);
            } else {
                mGroups.setSinglePersonMode(false);
            }
            //自己放首位
            GroupInfo3v3 myGroup = mGroups.getMyGroup();
            if (myGroup != null) {
                GroupStudent myGroupStudent = myGroup.getMyGroupStudent();
                if (myGroupStudent != null) {
                    // Moving the student's own entry to index 0 puts the current student first in
                    // the group's list.
                    myGroup.getList().remove(myGroupStudent);
                    myGroup.getList().add(0, myGroupStudent);
                }
            }
        }
    }

    @Override
    public void onMessage(short type, int xesCmd, String message) {

    }

    /**
     * Returns true as soon as any student in the new payload is absent from the current groups.
     * The check relies on GroupStudent's equals, and it is false when no groups are known yet.
     */
    private boolean isAddNewStudent(String conent) {
        if (mGroups == null) {
            return false;
        }
        // The new payload's groups are read with no null check, so content that parses to null
        // would throw here.
        Groups3v3 groups = JsonUtil.jsonToObject(conent, Groups3v3.class);
        ArrayList<GroupStudent> oldMembers = getAllStudent(mGroups.getGroups());
        ArrayList<GroupStudent> newMembers = getAllStudent(groups.getGroups());
        for (int i = 0; i < newMembers.size(); i++) {
            if (!oldMembers.contains(newMembers.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flattens every group's student list in order, skipping null or empty lists. Null or empty
     * input gives an empty list.
     */
    private ArrayList<GroupStudent> getAllStudent(List<GroupInfo3v3> groups) {
        ArrayList<GroupStudent> list = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            for (GroupInfo3v3 groupInfo : groups) {
                List<GroupStudent> students = groupInfo.getList();
                if (students != null && !students.isEmpty()) {
                    for (GroupStudent groupStudent : students) {
                        list.add(groupStudent);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void onNotice(String s, String s1, JSONObject data, int event) {
        switch (event) {
            // Server push carrying the assignment under pkGroups. On a successful parse it
            // replaces any scheduled or retry fetch, cancelling those messages.
            case 10122:
                mLogtf.d("onNotice 主动推送分组信息" + data);
                parseGroups(data.optString("pkGroups"));
                if (mGroups != null) {
                    afterGetGroupSuccess();
                    mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
                }
                break;
            case 101:
                mLogtf.d("DivideGroupBll onNotice type=" + event + ",data=" + data + ",groups=" + mGroups);
                // A missing open flag counts as closed.
                boolean open = data.optBoolean("open", false);
                if (!open) {
                    classEnd();
                } else {
                    // When class opens, the classroom status is set to 2. A 1v6 class without
                    // groups yet requests them immediately instead of waiting for the timer.
                    mGetInfo.getLiveStatus().setClassroomStatus(2);
                    if (LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                        if (mGroups == null) {
                            mLogtf.d("onNotice 上课了 获取分组信息" + data);
                            forceGroup();
                        }
                    }
                }
                break;
        }
    }

    private int getRigtMargin() {
        int rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        // A half-body live class in in-class mode uses no right margin. Every other case uses the
        // global video margin.
        if (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) {
            return 0;
        }
        return rightMargin;
    }

    private boolean isHalfBodyLive() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    /**
     * 动画加载超时
     */
    class LoadTimeOutRun implements Runnable {
        /**
         * Replaced with the ceremony config by startTeamCeremony before this runnable can fire,
         * and nulled by onDestory after the runnable is cancelled.
         */
        JSONObject data = new JSONObject();

        @Override
        public void run() {
            try {
                CommonH5Provide commonH5Provide = ProxUtil.getProvide(mContext, CommonH5Provide.class);
                // Changes the shared ceremony config in place and sends it again with pub set to
                // false.
                data.put("pub", "false");
                commonH5Provide.showH5(data, null);
            } catch (JSONException e) {
                MobAgent.httpResponseParserError(TAG, "DisplayTimeOutRun", e.getMessage());
            }
        }
    }

    /**
     * Precondition: mGroups must be non-null, because each result group is matched against
     * mGroups' group id to split it into my group and opponent.
     */
    private PkResultEntity parsePkResultData(String conent) {
        PkResultEntity pkResultEntity = JsonUtil.jsonToObject(conent, PkResultEntity.class);
        List<PkResultGroupInfo> groups = pkResultEntity.getGroups();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                PkResultGroupInfo groupInfo = groups.get(i);
                if (groupInfo.getGroupId() == mGroups.getGroupId()) {
                    pkResultEntity.setMyGroup(groupInfo);
                } else {
                    pkResultEntity.setOpponentGroup(groupInfo);
                }
            }
        }
        PkResultGroupInfo myGroup = pkResultEntity.getMyGroup();
        if (myGroup != null) {
            List<PkResultGroupStudent> members = myGroup.getMembers();
            // Every member of the student's own group gets the my-group flag. members is iterated
            // with no null check.
            for (PkResultGroupStudent groupStudent : members) {
                groupStudent.setMyGroup(true);
            }
        }
        return pkResultEntity;
    }

    private void classEnd() {

    }

    @Override
    public void onModeChange(String oldMode, final String mode, boolean change) {
        mLogtf.d("onModeChange oldMode=" + oldMode + ",mode=" + mode);
        // In-class with groups already known: pending fetch timers are cancelled, the start time
        // is recorded and the ceremony is shown. The ceremony is not shown when groups are still
        // missing.
        if ("in-class".equals(mode)) {
            if (mGroups != null) {
                mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
                displayBefore = System.currentTimeMillis();
                startTeamCeremony();
            }
            //1v6 还没有分组信息时获取分组信息
            if (LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                if (mGroups == null) {
                    mLogtf.d("上课了 获取分组信息");
                    forceGroup();
                }
            }
        } else if ("in-training".equals(mode)) {
        }
    }

    private class DivideGroupSubBll extends BaseSubBll {

        public DivideGroupSubBll(Context context) {
            super(context);
        }

        @Override
        public void onMessageFromH5(String where, JSONObject message, String origin) {
            logger.d("DivideGroupSubBll:onMessageFromH5");
        }

        /**
         * Can be reached more than once, so hasDisplay keeps the cleanup and member display to the
         * first call.
         */
        @Override
        public void onDestory() {
            mLogtf.d("DivideGroupSubBll:onDestory:hasDisplay=" + hasDisplay);
            if (hasDisplay) {
                return;
            }
            hasDisplay = true;
            if (loadTimeOutRun != null) {
                mTimeHandler.removeCallbacks(loadTimeOutRun);
                // The runnable's data is nulled after the runnable is removed from the handler, so
                // no pending run can use it.
                loadTimeOutRun.data = null;
                loadTimeOutRun = null;
            }
            if (displatTimeOutRun != null) {
                mTimeHandler.removeCallbacks(displatTimeOutRun);
                displatTimeOutRun = null;
            }
            displayMembers("onDestory");
        }
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Cancels the scheduled fetch and all retries, then both ceremony timers, so no handler
        // callback runs after this object is torn down.
        mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
        if (loadTimeOutRun != null) {
            mTimeHandler.removeCallbacks(loadTimeOutRun);
            loadTimeOutRun = null;
        }
        if (displatTimeOutRun != null) {
            mTimeHandler.removeCallbacks(displatTimeOutRun);
            displatTimeOutRun = null;
        }
        mGroups = null;
    }

    /**
     * Does nothing until groups are known. Otherwise the main class module shows honors for the PK
     * id and the student's group id.
     */
    private void displayMembers(String source) {
        // If displayBefore was never set, the logged elapsed time is measured from 0.
        mLogtf.d("displayMembers:method=" + source + ",time=" + (System.currentTimeMillis() - displayBefore));
        if (mGroups != null) {
            long pkId = mGroups.getPkId();
            long myGroupId = mGroups.getGroupId();
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (mainClassAction != null) {
                mainClassAction.showGroupHonor(pkId, myGroupId, null);
            }
        }
    }

    private String getUserName() {
        // Subject ids "3" or "24" use English-first naming. Any other set of ids, or none, uses
        // Chinese-first naming.
        String[] subjectIds = mGetInfo.getSubjectIds();
        if (subjectIds != null) {
            List<String> list = Arrays.asList(subjectIds);
            if (list.contains("3") || list.contains("24")) {
                return getNameForEnglishClass();
            }
        }
        return getNameForChineseClass();
    }

    /**
     * 语文等课程 中文名字 > 昵称 > 英文名字
     *
     * @return 语文等课程的用户名
     */
    private String getNameForChineseClass() {
        if (mGetInfo != null) {
            String name = LiveAppUserInfo.getInstance().getRealName();
            String nickName = mGetInfo.getNickname();
            String enName = mGetInfo.getEn_name();
            // TextUtils.isEmpty treats null and "" alike, so each missing name falls through to
            // the next choice.
            if (!TextUtils.isEmpty(name)) {
                return name;
            } else if (!TextUtils.isEmpty(nickName)) {
                return nickName;
            } else if (!TextUtils.isEmpty(enName)) {
                return enName;
            }
        }
        // Fixed default name, returned when live info is missing or all three names are empty.
        return "网校学员";
    }

    /**
     * 英语课程 英文名字 > 中文名字 > 昵称
     *
     * @return 英语课程的用户名
     */
    private String getNameForEnglishClass() {
        if (mGetInfo != null) {
            String name = LiveAppUserInfo.getInstance().getRealName();
            String nickName = mGetInfo.getNickname();
            String enName = mGetInfo.getEn_name();
            // Same fallback chain as getNameForChineseClass, but it checks the English name first.
            if (!TextUtils.isEmpty(enName)) {
                return enName;
            } else if (!TextUtils.isEmpty(name)) {
                return name;
            } else if (!TextUtils.isEmpty(nickName)) {
                return nickName;
            }
        }
        return "网校学员";
    }

}
