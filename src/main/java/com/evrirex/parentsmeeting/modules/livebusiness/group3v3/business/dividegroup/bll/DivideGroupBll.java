/*
 * Obtains this student's team assignment for a grouped live class, keeps it in mGroups, and at
 * class end fetches and shows the PK result page. The group can be pulled at a scheduled time
 * before class, pulled when class starts, or pushed through onMessage and onNotice. Every path
 * goes through parseGroups and then afterGetGroupSuccess, which passes the group to the message,
 * forum, main-class or tutor modules and may show a one-time toast. Failed pulls are queued again
 * on a main-looper handler, which pulls only while mGroups is still null, so the first successful
 * parse ends polling. Flags in ShareDataManager, keyed by the live id, make the ceremony, the join
 * toast and the PK result appear once per live.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.ITutorAccompanyAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupExtra;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.ReportStudentInfoParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.GetPkResultParam;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.http.DivideGroupHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.http.DivideGroupParser;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log.TreasureBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager.DivideGroupPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager.GroupEndClassPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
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

import org.json.JSONObject;

/**
 * Serves as this live's group business module and also as the DivideGroupPager listener, so the
 * pager reports the end of the team ceremony back through divideGroupEnd.
 */
public class DivideGroupBll extends BusinessBaseBll implements DivideGroupAction, DivideGroupPager.DivideGroupListener {

    public static final String TAG = "group3v3";
    /**
     * 消息类型 强制分组
     */
    private static int MESAGE_WHAT_FORCE_GROUP_TIMEPOINT = 112;

    private LiveViewAction mViewManager;

    private final LiveHttpAction mHttpAction;
    /**
     * Created only on the first successful group, so the live message service gets its group id
     * configured once per instance even if group data arrives again later.
     */
    private ILiveMsgService.Param param;
    /**
     * Retry budgets for the three requests. The code here only increments them and never resets
     * them, so failures already spent are not given back.
     */
    private int forceGroupRetryCount = 0;
    private int reportStudentInfoRetryCount = 0;
    private int pkResultRetryCount = 0;

    private boolean isPlayBack;

    private DivideGroupHttpManager mDivideGroupHttpManager;
    /**
     * 解析类
     */
    private DivideGroupParser mDivideGroupParser;
    // 交互组件分组回调的数据
    private Groups3v3 mGroups;
    private LogToFile mLogtf;

    /**
     * Built on the main looper, so delayed pulls run their handleMessage on the UI thread no
     * matter which thread constructed this object.
     */
    private Handler mTimeHandler;

    private DivideGroupPager mDivideGroupPager;

    /**
     * Kept as a field so that video size changes and mode changes can update rightMargin on the
     * same params object and then call requestLayout on the shown page.
     */
    private RelativeLayout.LayoutParams groupPagerLayoutParams;

    public DivideGroupBll(Context context, LiveViewAction viewAction, LiveGetInfo getInfo, LiveHttpAction httpAction,
                          boolean isPlayBack) {
        super(context, viewAction, getInfo);
        mLogtf = new LogToFile(context, TAG);
        mLogtf.d("DivideGroupBll create");
        this.mViewManager = viewAction;
        this.mHttpAction = httpAction;
        this.isPlayBack = isPlayBack;
        // The http manager gets the same LiveGetInfo, which is where the later requests take their
        // ids from.
        this.mDivideGroupHttpManager = new DivideGroupHttpManager(httpAction, mGetInfo);
        mDivideGroupParser = new DivideGroupParser();
        mTimeHandler = new TimerHandler(Looper.getMainLooper());
        // Registers videoSizeChange so the end-class page margin follows video layout changes.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        // Publishes this object as DivideGroupAction, so other modules can reach getGroups and
        // forceGroup through ProxUtil.
        ProxUtil.getProxUtil().put(mContext, DivideGroupAction.class, this);
        // In "in-class" mode the group is pulled at once. In other modes dealGroup schedules the
        // pull, unless the live status is accompany; in that case nothing is scheduled here and
        // the group arrives only through onMessage, onNotice or onModeChange.
        if ("in-class".equals(mGetInfo.getMode())) {
            mLogtf.d("进入直播间时是主讲态，请求分组信息");
            forceGroup();
        } else {
            if(!mGetInfo.getLiveStatus().isAccompany()){
                dealGroup();
            }
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    boolean testData = false;
    /**
     * Debug-only helper that returns at once unless AppConfig.DEBUG is set. It stacks five buttons
     * at top margins 0, 120, 240, 360 and 480. The first four pick a card level of -1, 0, 1 or 2
     * and then show a PK result: fixtures when no group is known, otherwise a real getPKResult
     * request.
     */
    private void addTestButton() {
        if (!AppConfig.DEBUG) {
            return;
        }
        Button btn = new Button(mContext);
        btn.setText("没有卡牌");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the end-class page is on screen, but still reports the click
                // to the analytics helper before returning.
                if (groupEndClassPager != null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // testBox is later handed to the end-class page through setTestBox in
                // showClassEndPager.
                testBox = true;
                cardLevel = -1;
                // With no real group, testGroups runs before testPKResult so that
                // parsePkResultData can find "my" group id in mGroups.
                if (mGroups == null) {
                    testData = true;
                    testGroups();
                    testPKResult();
                } else {
                    testData = false;
                    getPKResult();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mViewManager.addView(btn);


        Button btn1 = new Button(mContext);
        btn1.setText("普通卡牌");
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (groupEndClassPager != null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                testBox = true;
                cardLevel = 0;
                if (mGroups == null) {
                    testData = true;
                    testGroups();
                    testPKResult();
                } else {
                    testData = false;
                    getPKResult();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.topMargin = 120;
        mViewManager.addView(btn1, layoutParams1);

        Button btn2 = new Button(mContext);
        btn2.setText("高级卡牌");
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (groupEndClassPager != null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                testBox = true;
                cardLevel = 1;
                if (mGroups == null) {
                    testData = true;
                    testGroups();
                    testPKResult();
                } else {
                    testData = false;
                    getPKResult();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = 240;
        mViewManager.addView(btn2, layoutParams2);

        Button btn3 = new Button(mContext);
        btn3.setText("稀有卡牌");
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (groupEndClassPager != null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                testBox = true;
                cardLevel = 2;
                if (mGroups == null) {
                    testData = true;
                    testGroups();
                    testPKResult();
                } else {
                    testData = false;
                    getPKResult();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.topMargin = 360;
        mViewManager.addView(btn3, layoutParams3);

        Button btn4 = new Button(mContext);
        btn4.setText("主辅切换");
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the end-class page exists. It turns "in-training" into
                // "in-class" and any other mode into "in-training", then calls onModeChange with
                // trigger true so the margin handling can be seen.
                if (groupEndClassPager != null) {
                    String oldMode = mGetInfo.getMode();
                    if ("in-training".equals(oldMode)) {
                        mGetInfo.setMode("in-class");
                    } else {
                        mGetInfo.setMode("in-training");
                    }
                    onModeChange(oldMode, mGetInfo.getMode(), true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.topMargin = 480;
        mViewManager.addView(btn4, layoutParams4);
    }

    /**
     * 加入视图
     */
    private void attachView() {
        // Creates the pager lazily, only once, so repeated calls never add its root view a second
        // time.
        if (mDivideGroupPager == null) {
            mDivideGroupPager = new DivideGroupPager(mContext, this, mGetInfo, mViewManager);
            mDivideGroupPager.setDivideGroupListener(this);
            mViewManager.addView(mDivideGroupPager.getRootView());
        }
    }


    /**
     * The server times are in seconds and are scaled to milliseconds. Example: now 1000 s and
     * start 1300 s give ctime 300000 ms. That is above 30000, so student info is reported. With a
     * delay of 60000 the pull is queued 240000 ms ahead. If the class has already started, or the
     * delay is larger than the time left, the interval is at most 0 and the pull runs at once.
     */
    private void dealGroup() {
        long nowMS = mGetInfo.getNowTime() * 1000L;
        long ctime = mGetInfo.getsTime() * 1000L - nowMS;
        // Student info is reported only when more than 30 seconds remain before the scheduled
        // start.
        if (ctime > 30 * 1000) {
            mLogtf.d("dealGroup before class 5m report studentinfo");
            reportInfo();
        }
        int delay = getDelayMS();
        long interval = ctime - delay;
        mLogtf.d("dealGroup interval=" + interval + ",groupingTimeSecond=" + delay);
        if (interval > 0) {
            Message obtain = Message.obtain();
            obtain.what = MESAGE_WHAT_FORCE_GROUP_TIMEPOINT;
            mTimeHandler.sendMessageDelayed(obtain, interval);
        } else {
            forceGroup();
        }
    }

    /**
     * Returns the base lead time from property "startPullBeforePlan" plus a random amount in [0,
     * pullGroupDelayMaxMS). The property set is 101 for the 3v3 pattern and 218 otherwise.
     * Example: "60000" and "10000" give a value from 60000 to 69999. If the base fails to parse,
     * the result is 0. If only the jitter fails (not a number, or a bound of 0 or less, which
     * makes nextInt throw), the result is the base alone.
     */
    private int getDelayMS() {

        int configId = LiveVideoConfig.is3v3(mGetInfo.getPattern()) ? 101 : 218;
        String startPullBeforePlanStr = mGetInfo.getProperties(configId, "startPullBeforePlan");
        String pullGroupDelayMaxMSStr = mGetInfo.getProperties(configId, "pullGroupDelayMaxMS");
        int startPullBeforePlan = 0;
        try {
            startPullBeforePlan = Integer.parseInt(startPullBeforePlanStr);
            startPullBeforePlan += new Random().nextInt(Integer.parseInt(pullGroupDelayMaxMSStr));
        } catch (Exception e) {
            mLogtf.d("getDelayMS error startPullBeforePlan: " + startPullBeforePlanStr + ", pullGroupDelayMaxMS: " + pullGroupDelayMaxMSStr);
        }
        return startPullBeforePlan;
    }


    /**
     * 向交互组件上报学生信息
     */
    public void reportInfo() {
        // Plan, student, course and team ids must be numeric strings, because Integer.valueOf
        // throws on anything else before any request is sent.
        ReportStudentInfoParmas reportStudentInfoParmas = new ReportStudentInfoParmas();
        reportStudentInfoParmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
        reportStudentInfoParmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        reportStudentInfoParmas.setBizId(mGetInfo.getBizId());
        reportStudentInfoParmas.setCourseId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
        reportStudentInfoParmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        reportStudentInfoParmas.setType(1);
        // The extra block carries both name variants and the avatar. The two getters try the same
        // three sources in a different order of priority.
        GroupExtra groupExtra = new GroupExtra();
        groupExtra.setEnglishName(getNameForEnglishClass());
        groupExtra.setChineseName(getNameForChineseClass());
        groupExtra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
        reportStudentInfoParmas.setExtra(groupExtra);
        mLogtf.d("reportInfo start" + JsonUtil.toJson(reportStudentInfoParmas));
        // Success only logs. Each failure resends at once with no delay, up to three more times,
        // so there are at most four attempts per instance.
        mDivideGroupHttpManager.reportInfo(reportStudentInfoParmas, new HttpCallBack() {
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


    @Override
    public void forceGroup() {
        ReportStudentInfoParmas reportStudentInfoParmas = new ReportStudentInfoParmas();
        reportStudentInfoParmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
        reportStudentInfoParmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        reportStudentInfoParmas.setBizId(mGetInfo.getBizId());
        reportStudentInfoParmas.setCourseId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
        reportStudentInfoParmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        reportStudentInfoParmas.setType(1);
        GroupExtra groupExtra = new GroupExtra();
        groupExtra.setEnglishName(getNameForEnglishClass());
        groupExtra.setChineseName(getNameForChineseClass());
        groupExtra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
        reportStudentInfoParmas.setExtra(groupExtra);
        mLogtf.d("forceGroup start" + JsonUtil.toJson(reportStudentInfoParmas));
        mDivideGroupHttpManager.forceGroup(reportStudentInfoParmas, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // parseGroups must run first, because afterGetGroupSuccess reads the mGroups it
                // fills.
                parseGroups(responseEntity.getJsonObject().toString());
                afterGetGroupSuccess();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("forceGroup onPmError " +
                        " errorMsg==" + responseEntity.getErrorMsg() +
                        " status==" + responseEntity.getmStatus() +
                        " result==" + responseEntity.getResult() +
                        "  businessCode==" + responseEntity.getBusinessCode());
                // A business error schedules a retry only while no group is known. A transport
                // failure below schedules one in every case, but the timer skips the pull once
                // mGroups is set.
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


    /**
     * Queues the next pull after "pullPeriod" ms, at most "maxPollTimes" times; the default is 30
     * when the property is missing or not a number. An unparseable period gives a delay of 0,
     * which requeues at once. Example: 30 and "5000" allow up to 30 retries, five seconds apart.
     * The counter is shared by every pull path.
     */
    private void handleRetry() {
        if (mGetInfo == null) {
            return;
        }
        int configId = LiveVideoConfig.is3v3(mGetInfo.getPattern()) ? 101 : 218;
        int maxPollTimes = 30;
        try {
            maxPollTimes = Integer.parseInt(mGetInfo.getProperties(configId, "maxPollTimes"));
        } catch (Exception e) {
            mLogtf.d("forceGroup handleRetry get maxPollTimes error");
        }
        if (forceGroupRetryCount < maxPollTimes) {
            Message obtain = Message.obtain();
            obtain.what = MESAGE_WHAT_FORCE_GROUP_TIMEPOINT;
            String pullPeriod = mGetInfo.getProperties(configId, "pullPeriod");
            int delayMS = 0;
            try {
                delayMS = Integer.parseInt(pullPeriod);
            } catch (Exception e) {
            }
            mTimeHandler.sendMessageDelayed(obtain, delayMS);
            forceGroupRetryCount++;
            mLogtf.d("forceGroup handleRetry retryCount: " + forceGroupRetryCount + ", delayMS: " + delayMS);
        }
    }


    /**
     * Relies on parseGroups having just filled mGroups, since getGroupId reads it without
     * checking.
     */
    private void afterGetGroupSuccess() {

        if (mGetInfo == null) {
            return;
        }
        ILiveMsgService liveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        // Configured once per instance. The forum module below is notified again on every
        // successful group.
        if (liveMsgService != null && param == null) {
            param = new ILiveMsgService.Param();
            param.setGroupId(String.valueOf(getGroupId()));
            liveMsgService.config(param);
        }

        IForumInteractionAction iForumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
        if (iForumInteractionAction != null) {
            iForumInteractionAction.notifyGroupSuccess(String.valueOf(getGroupId()));
        }
        LiveGetInfo.LiveStatus status = mGetInfo.getLiveStatus();
        mLogtf.d("afterGetGroupSuccess streamMode=" + (status != null ? status.getStreamMode() : "livestatus=null"));
        // When stream mode is 1, the group honour is shown right away. The join toast appears only
        // if neither the ceremony flag nor the toast flag is stored for this live id, and the
        // toast flag is stored first so that later payloads do not show it again.
        if (status != null && status.getStreamMode() == 1){

            displayMembers();

            boolean isDisplayCeremony = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + mGetInfo.getId(), false,
                    1);
            boolean isDisplayTips = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS + mGetInfo.getId(), false,
                    1);
            if (!isDisplayCeremony && !isDisplayTips && mGroups != null && mGroups.getMyGroup() != null) {
                ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS + mGetInfo.getId(), true,
                        1);
                XesToastUtils.showToast("你已加入" + mGroups.getMyGroup().getGroupName() + "，开始PK吧！");
            }
        }
        else if (status!=null && status.isAccompany()){//辅导态分组成功
            if (this.mGroups != null){
                long planId = mGroups.getPkId();
                long groupId = mGroups.getGroupId();
                ITutorAccompanyAction tutorAccompanyAction = ProxUtil.getProxUtil().get(mContext, ITutorAccompanyAction.class);
                if(tutorAccompanyAction!=null){
                    tutorAccompanyAction.showGroupHonor(planId, groupId, null);
                }
            }
        }
    }

    /**
     * For the 1v6 pattern the pk id stands in as the group id given to other modules; the other
     * patterns use groupId.
     */
    private long getGroupId() {
        return LiveVideoConfig.is1v6(mGetInfo.getPattern()) ? mGroups.getPkId() : mGroups.getGroupId();
    }


    @Override
    public void onActivityPause() {
        super.onActivityPause();
        mLogtf.d("DivideGroupBll onActivityPause");
        if (mDivideGroupPager != null) {
            mDivideGroupPager.onPause();
        }

    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mDivideGroupPager != null) {
            mDivideGroupPager.onResume();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mDivideGroupPager != null) {
            mDivideGroupPager.onDestroy();
        }
    }


    /**
     * 开始战队仪式
     *
     * @param groups3v3
     */
    private void startTeamCeremony(final Groups3v3 groups3v3) {
        // The pager is attached first so that either branch has a view to work in. The ceremony
        // runs only when not in single-person mode, when neither stored flag is set and when the
        // opponent group has members. Otherwise members are shown directly.
        attachView();
        boolean isDisplayCeremony = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + mGetInfo.getId(), false,
                1);
        boolean isDisplayTips = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS + mGetInfo.getId(), false,
                1);
        boolean singlePersonMode = groups3v3.isSinglePersonMode();
        GroupInfo3v3 opponentGroup = groups3v3.getOpponentGroup();

        mLogtf.d("startTeamCeremony isDisplayCeremony=" + isDisplayCeremony + ",groups=" + groups3v3 + ",singlePersonMode=" + singlePersonMode + ",opponentGroup=" + opponentGroup
                + ",isDisplayTips=" + isDisplayTips);

        boolean isTwoTeam = true;
        if (opponentGroup == null || opponentGroup.getList() == null || opponentGroup.getList().isEmpty()) {
            isTwoTeam = false;
        }


        if (!singlePersonMode && !isDisplayCeremony && !isDisplayTips && isTwoTeam) {
            // The flag is stored before the ceremony starts, so it runs at most once per live id
            // even if the ceremony is interrupted.
            ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + mGetInfo.getId(), true,
                    1);
            if (mDivideGroupPager != null) {
                mDivideGroupPager.startTeamCeremony(groups3v3);
            }
        } else {
            displayMembers();
        }

    }


    /**
     * Returns at once for null input; otherwise it only writes a log line.
     */
    private void displayTreasure(Groups3v3 groups3v3) {
        if (groups3v3==null){
            return;
        }

        mLogtf.d("displayTreasure");
    }


    /**
     * Fixture whose top-level groupId is 1, so group 1 becomes my group and group 2 the opponent.
     * parseGroups also caches it under the same key as a real response.
     */
    public void testGroups() {
        String json = " {\n" +
                "  \"pkId\": 1,\n" +
                "  \"groupId\": 1,\n" +
                "  \"groups\": [\n" +
                "    {\n" +
                "      \"groupId\": 1,\n" +
                "      \"groupName\": \"Rock Star John Team\",\n" +
                "      \"groupIcon\": \"https:\\/\\/icourse.example\\/test1\\/zhanduipk\\/2.png\",\n" +
                "      \"list\": [\n" +
                "        {\n" +
                "          \"stuId\": 59945,\n" +
                "          \"extra\": {\n" +
                "            \"englishName\": \"学员甲\",\n" +
                "            \"chineseName\": \"学员丙\",\n" +
                "            \"iconUrl\": \"https:\\/\\/file.example\\/user\\/h\\/wx-def20191008.png?0\"\n" +
                "          }\n" +
                "        },\n" +
                "        {\n" +
                "          \"stuId\": 59947,\n" +
                "          \"extra\": {\n" +
                "            \"englishName\": \"\",\n" +
                "            \"chineseName\": \"学员甲\",\n" +
                "            \"iconUrl\": \"https:\\/\\/file.example\\/user\\/h\\/wx-def20191008.png?0\"\n" +
                "          }\n" +
                "        }\n" +
                "      ]\n" +
                "    },\n" +
                "    {\n" +
                "      \"groupId\": 2,\n" +
                "      \"groupName\": \"Artist Leo Team\",\n" +
                "      \"groupIcon\": \"https:\\/\\/icourse.example\\/test1\\/zhanduipk\\/3.png\",\n" +
                "      \"list\": [\n" +
                "        {\n" +
                "          \"stuId\": 57162,\n" +
                "          \"extra\": {\n" +
                "            \"englishName\": \"Alex\",\n" +
                "            \"chineseName\": \"liuqi\",\n" +
                "            \"iconUrl\": \"https:\\/\\/file.example\\/user\\/h\\/57162.gif?1572443794\"\n" +
                "          }\n" +
                "        },\n" +
                "        {\n" +
                "          \"stuId\": 59946,\n" +
                "          \"extra\": {\n" +
                "            \"englishName\": \"学员乙\",\n" +
                "            \"chineseName\": \"学员乙\",\n" +
                "            \"iconUrl\": \"https:\\/\\/file.example\\/user\\/h\\/wx-def20191008.png\"\n" +
                "          }\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        parseGroups(json);
    }

    /**
     * The raw text is cached under a key ending in the live id before parsing, even if it later
     * fails to parse. In each group, the first student whose stuId equals the current one is
     * marked as me. The group whose id equals the top-level groupId becomes my group, and every
     * other group overwrites the opponent, so with three or more groups the last one wins.
     */
    private void parseGroups(String respone) {
        mLogtf.d("parseGroups=" + respone);
        mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_DRIVE_CACHE + mGetInfo.getId(), respone, 1);
        mLogtf.d("3v3互动-缓存小组信息");
        int stuId = Integer.valueOf(mGetInfo.getStuId());
        // A payload that does not map to Groups3v3 leaves mGroups null, and the rest of the method
        // is skipped.
        mGroups = JsonUtil.jsonToObject(respone, Groups3v3.class);
        if (mGroups != null) {
            List<GroupInfo3v3> groups = mGroups.getGroups();
            ArrayList<GroupStudent> allGroupStudent = new ArrayList<>();
            if (groups != null && !groups.isEmpty()) {
                for (int i = 0; i < groups.size(); i++) {
                    GroupInfo3v3 groupInfo = groups.get(i);
                    List<GroupStudent> list = groupInfo.getList();
                    if (list != null && !list.isEmpty()) {
                        allGroupStudent.addAll(list);

                        for (int j = 0; j < list.size(); j++) {
                            GroupStudent groupStudent = list.get(j);
                            int groupStuId = groupStudent.getStuId();
                            if (stuId == groupStuId) {
                                groupStudent.setMe(true);
                                groupInfo.setMyGroupStudent(groupStudent);
                                break;
                            }
                        }
                    }
                    // If no group id matches, myGroup stays unset and the reordering below is
                    // skipped.
                    if (groupInfo.getGroupId() == mGroups.getGroupId()) {
                        groupInfo.setMyGroup(true);
                        mGroups.setMyGroup(groupInfo);
                    } else {
                        mGroups.setOpponentGroup(groupInfo);
                    }
                }
            }
            // Single-person mode needs exactly one student in all groups together, and that
            // student must be me. An empty payload is not single-person.
            if (allGroupStudent.size() == 1 && allGroupStudent.get(0).getStuId() == stuId) {
                mGroups.setSinglePersonMode(true);
            } else {
                mGroups.setSinglePersonMode(false);
            }
            GroupInfo3v3 myGroup = mGroups.getMyGroup();
            if (myGroup != null) {
                GroupStudent myGroupStudent = myGroup.getMyGroupStudent();
                if (myGroupStudent != null) {
                    // Moves me to the front of my group's list. Example: with stuId 59947, the
                    // fixture list [59945, 59947] becomes [59947, 59945]. The list cannot be null
                    // here, because myGroupStudent is set only from a non-empty list.
                    myGroup.getList().remove(myGroupStudent);
                    myGroup.getList().add(0, myGroupStudent);
                }
            }
        }
    }


    /**
     * Returns true as soon as any student in the new payload is not in the current data, and false
     * when nothing is known yet. contains relies on GroupStudent.equals, so that class decides
     * what counts as the same student. The payload must parse to a non-null Groups3v3.
     */
    private boolean isAddNewStudent(String respone) {
        if (mGroups == null) {
            return false;
        }
        Groups3v3 tempGroups = JsonUtil.jsonToObject(respone, Groups3v3.class);

        ArrayList<GroupStudent> allStudent1 = getAllStudent(mGroups.getGroups());
        ArrayList<GroupStudent> allStudent2 = getAllStudent(tempGroups.getGroups());

        for (int i = 0; i < allStudent2.size(); i++) {
            GroupStudent groupStudent = allStudent2.get(i);
            if (!allStudent1.contains(groupStudent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flattens every group's members into one list in group order, skipping null or empty lists
     * and keeping duplicates. Null or empty input gives an empty list.
     */
    private ArrayList<GroupStudent> getAllStudent(List<GroupInfo3v3> groups) {
        ArrayList<GroupStudent> allStudent = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            for (GroupInfo3v3 groupInfo : groups) {
                List<GroupStudent> list = groupInfo.getList();
                if (list != null && !list.isEmpty()) {
                    for (GroupStudent groupStudent : list) {
                        allStudent.add(groupStudent);
                    }
                }
            }
        }
        return allStudent;
    }

    @Override
    public void onMessage(final short type, final int operation, final String msg) {

        // When IRC replaces TCP, every TCP message is dropped, and group pushes then reach this
        // class only through onNotice.
        if (mGetInfo.ircReplaceTcp()){
            mLogtf.d("DivideGroupBll onMessage: TCP消息已被忽略, type = " + type + ", operation = " + operation);
            return;
        }

        mLogtf.d("DivideGroupBll onMessage type = " + type + ", operation = " + operation + ", msg = " + msg);


        // Only type 15 with operation 4 is handled. Its body is a group payload, treated like a
        // pull response. The pending pull is cancelled only if the payload parsed.
        if (15 == type) {

            if (operation == 4) {
                parseGroups(msg);
                afterGetGroupSuccess();
                if (mGroups != null) {
                    mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
                }
            }
        }

    }

    @Override
    public void onPause() {

    }


    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, final int type) {
        mLogtf.d("DivideGroupBll onNotice: type = "+type +", data = "+data);
        switch (type) {
            case 101://上课广播
                mLogtf.d("DivideGroupBll onNotice type="+type+",data="+data+",groups="+mGroups);
                // A missing "open" key counts as false, so nothing happens. When true, the
                // classroom status is set to 2, and only the 3v3 pattern pulls the group here.
                boolean open = data.optBoolean("open", false);
                if (open) {
                    mGetInfo.getLiveStatus().setClassroomStatus(2);
                    if(LiveVideoConfig.is3v3(mGetInfo.getPattern())){
                        mLogtf.d("onNotice 上课了 获取分组信息" + data);
                        forceGroup();
                    }
                }

                break;
            case 10139://分组消息
                mLogtf.d("DivideGroupBll onNotice 收到3v3分组消息 sourceNick = "+sourceNick +", target = "+target+", data = "+data+", type = "+type);
                parseGroups(data.toString());
                afterGetGroupSuccess();
                if (mGroups != null) {
                    mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
                }
                break;
            case 162://宝箱开启结果
                mLogtf.d("DivideGroupBll onNotice type=" + type + ",data=" + data + ",groups=" + mGroups);
                // A missing "pub" key counts as false. When true, a log entry is sent and the
                // class-end flow begins.
                boolean result = data.optBoolean("pub", false);
                if (result) {
                    TreasureBoxLog.sno100_1(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class), TreasureBoxLog.EVENT_TYPE_3V3);
                    classEnd();
                }

            default:
                break;
        }

    }


    /**
     * Handles both the first scheduled pull and every retry. It checks mGroups again on delivery,
     * so a group pushed in the meantime turns a queued pull into a log line only.
     */
    private class TimerHandler extends Handler {
        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESAGE_WHAT_FORCE_GROUP_TIMEPOINT) {
                mLogtf.d("group timepoint mGroups=" + mGroups);
                if (mGroups == null) {
                    forceGroup();
                }
            }
        }
    }


    /**
     * The stored flag is set only after a PK result loads, so a failed fetch lets a later notice
     * try again, while a shown result is never fetched twice for the same live id.
     */
    private void classEnd() {
        boolean isDisplayResult = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_PKRESULT + mGetInfo.getId(), false,
                1);
        mLogtf.d("classEnd mGroups=" + mGroups + ",isDisplayResult=" + isDisplayResult);
        if (isDisplayResult) {
            return;
        }
        getPKResult();
    }


    /**
     * Non-null only while the end-class page is on screen. The close listener and onDestroy clear
     * it, and the debug buttons and layout updates check it.
     */
    private GroupEndClassPager groupEndClassPager;//下课界面

    /**
     * 下课
     */
    public void showClassEndPager(final PkResultEntity pkResultEntity) {
        if (mDivideGroupPager != null) {
            mViewManager.removeView(mDivideGroupPager.getRootView());
        }

        if (groupEndClassPager == null) {
            groupEndClassPager = new GroupEndClassPager(mContext, pkResultEntity, new GroupEndClassPager.TreasureChestListener() {
                @Override
                public void closeTreasureChest(boolean isDestroy) {
                    // Closing removes, destroys and clears the page, so the next call builds a new
                    // one with the new result entity.
                    if (groupEndClassPager != null) {
                        mViewManager.removeView(groupEndClassPager.getRootView());
                        groupEndClassPager.onDestroy();
                        groupEndClassPager = null;
                    }
                }
            }, mGetInfo);
            groupPagerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            groupPagerLayoutParams.rightMargin = getRigtMargin();
            mViewManager.addView(groupEndClassPager.getRootView(), groupPagerLayoutParams);
        }
        groupEndClassPager.setTestBox(testBox);
        groupEndClassPager.classEnd();
    }


    /**
     * Reacts only while the end page and its params exist. It recomputes the margin, passes it to
     * the page and asks for a new layout.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            if (groupEndClassPager != null && groupPagerLayoutParams != null) {
                int rightMargin = getRigtMargin();
                groupPagerLayoutParams.rightMargin = rightMargin;
                groupEndClassPager.compatIntraiingLive(rightMargin);
                groupEndClassPager.getRootView().requestLayout();
            }
        }
    };

    /**
     * Returns 0 for a half-body live in "in-class" mode; otherwise it returns the right margin
     * from LiveVideoPoint.
     */
    private int getRigtMargin() {
        int rigtMargin = LiveVideoPoint.getInstance().getRightMargin();
        return ((isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) ? 0 : rigtMargin);
    }

    private boolean isHalfBodyLive() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean trigger) {
        mLogtf.d("onModeChange oldMode=" + oldMode + ",mode=" + mode);
        if ("in-class".equals(mode)) {
            //上课后已有分组时开始战队仪式
            if (mGroups != null) {
                mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
                startTeamCeremony(mGroups);
            }
            if (groupEndClassPager != null && groupPagerLayoutParams != null) {
                int rightMargin = getRigtMargin();
                groupPagerLayoutParams.rightMargin = rightMargin;
                groupEndClassPager.compatInclassLive(rightMargin);
                groupEndClassPager.getRootView().requestLayout();
            }
            if (LiveVideoConfig.is3v3(mGetInfo.getPattern()) && mGroups == null) {
                mLogtf.d("上课了 获取分组信息");
                forceGroup();
            }
        } else if ("in-training".equals(mode)) {
            if (groupEndClassPager != null && groupPagerLayoutParams != null) {
                int rightMargin = getRigtMargin();
                groupPagerLayoutParams.rightMargin = rightMargin;
                groupEndClassPager.compatIntraiingLive(rightMargin);
                groupEndClassPager.getRootView().requestLayout();
            }
        }
    }

    @Override
    public void onTopic(LiveTopic topic, final JSONObject topicData, boolean trigger) {

    }


    //打开宝箱，pk结果
    public void getPKResult() {
        GetPkResultParam getPkResultParam = new GetPkResultParam();
        getPkResultParam.setBizId(mGetInfo.getBizId());
        getPkResultParam.setPlanId(Integer.valueOf(mGetInfo.getId()));
        getPkResultParam.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        getPkResultParam.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        if (mGroups != null) {
            getPkResultParam.setGroupId(mGroups.getGroupId());
            // 单组时没有对手组
            if (mGroups.getOpponentGroup() != null) {
                getPkResultParam.setRivalGroupId(mGroups.getOpponentGroup().getGroupId());
            }
            getPkResultParam.setPkId(mGroups.getPkId());
        }
        mLogtf.d("getPKResult start" + JsonUtil.toJson(getPkResultParam));
        mDivideGroupHttpManager.getPKResult(getPkResultParam, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_PKRESULT + mGetInfo.getId(), true, 1);
                PkResultEntity pkResultEntity = parsePkResultData(responseEntity.getJsonObject().toString());
                showClassEndPager(pkResultEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("getPKResult onPmError " + responseEntity.getErrorMsg());
                // Errors and failures share one budget of three immediate resends.
                if(pkResultRetryCount < 3){
                    pkResultRetryCount++;
                    getPKResult();
                }

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("getPKResult onPmFailure " + msg);
                if(pkResultRetryCount < 3){
                    pkResultRetryCount++;
                    getPKResult();
                }
            }
        });
    }

    /**
     * Groups are matched only when mGroups is known, because each group id is compared
     * with mGroups.getGroupId(). Any group other than mine becomes the opponent. When my group is
     * found, its members list must be non-null.
     */
    private PkResultEntity parsePkResultData(String pkresult) {
        // The result must parse to a non-null entity, because its groups are read straight away.
        PkResultEntity pkResultEntity = JsonUtil.jsonToObject(pkresult, PkResultEntity.class);
        List<PkResultGroupInfo> groups = pkResultEntity.getGroups();
        if (groups != null && mGroups != null) {
            for (int i = 0; i < groups.size(); i++) {
                PkResultGroupInfo pkResultGroupInfo = groups.get(i);
                if (pkResultGroupInfo.getGroupId() == mGroups.getGroupId()) {
                    pkResultEntity.setMyGroup(pkResultGroupInfo);
                } else {
                    pkResultEntity.setOpponentGroup(pkResultGroupInfo);
                }
            }
        }
        PkResultGroupInfo myGroup = pkResultEntity.getMyGroup();
        // Every member of my group is flagged so the page can tell them from the opponents.
        if (myGroup != null) {
            List<PkResultGroupStudent> members = myGroup.getMembers();
            for (PkResultGroupStudent groupStudent : members) {
                groupStudent.setMyGroup(true);
            }
        }
        return pkResultEntity;
    }

    /**
     * Debug state set by the test buttons; testBox is passed to the end page on each
     * showClassEndPager call.
     */
    boolean testBox = false;
    int cardLevel = -1;

    /**
     * Fixture with group ids 1 and 2. After testGroups has run, group 1 becomes my group and its
     * three members are flagged.
     */
    public void testPKResult() {
        String pkresult = "{\"winStat\":1,\"pkGold\":23,\"cardURL\":\"https:\\/\\/static.example\\/fe-h5-page\\/card-build-h5\\/public\\/imgs\\/person\\/change.png\",\"cardLevel\":0,\"cardName\":\"诸葛亮\",\"groups\":[{\"groupId\":1,\"groupName\":\"Wonder Child Paul Team\",\"groupIcon\":\"https:\\/\\/icourse.example\\/test1\\/zhanduipk\\/5.png\",\"energy\":90,\"members\":[{\"stuId\":2366708,\"isOwn\":true,\"energy\":60,\"gold\":4,\"titles\":[1],\"extra\":{\"CnName\":\"张三\",\"EnName\":\"zhangsan\",\"IconURL\":\"https:\\/\\/file.example\\/user\\/h\\/wx-def20191008.png?0\"}},{\"stuId\":58195,\"isOwn\":false,\"energy\":10,\"gold\":2,\"titles\":[7],\"extra\":{\"CnName\":\"李四\",\"EnName\":\"Bella\",\"IconURL\":\"https:\\/\\/test-img.example\\/user\\/20200326\\/TallF68ev19Ldnjk53vfEZFmuA1665.jpg?1585187929\"}},{\"stuId\":59562,\"isOwn\":false,\"energy\":0,\"gold\":0,\"titles\":[7],\"extra\":{\"CnName\":\"测试用户\",\"EnName\":\"测试用户\",\"IconURL\":\"https:\\/\\/file.example\\/user\\/h\\/wx-def20191008.png?0\"}}]},{\"groupId\":2,\"groupName\":\"Mr Muscle Amstrong Team\",\"groupIcon\":\"https:\\/\\/icourse.example\\/test1\\/zhanduipk\\/6.png\",\"energy\":50,\"members\":[{\"stuId\":57824,\"isOwn\":false,\"energy\":40,\"gold\":8,\"titles\":null,\"extra\":{\"CnName\":\"王五\",\"EnName\":\"wangwu\",\"IconURL\":\"https:\\/\\/file.example\\/user\\/h\\/wx-def20191008.png\"}},{\"stuId\":58194,\"isOwn\":false,\"energy\":10,\"gold\":2,\"titles\":null,\"extra\":{\"CnName\":\"赵六\",\"EnName\":\"Cathy\",\"IconURL\":\"https:\\/\\/test-img.example\\/user\\/20200326\\/TalzEwKKjxCqdCVv9uXBcye-gQ1945.jpg?1585187544\"}}]}]}";
        PkResultEntity pkResultEntity = parsePkResultData(pkresult);
        showClassEndPager(pkResultEntity);
    }

    /**
     * Tears down both pages, cancels any queued pull and drops the group, so getGroups returns
     * null afterwards and a delivered timer message would pull again.
     */
    @Override
    public void onDestroy() {
        if (mDivideGroupPager != null) {
            mDivideGroupPager.onDestroy();
            mDivideGroupPager.setDivideGroupListener(null);
            mDivideGroupPager = null;
        }
        if (groupEndClassPager != null) {
            groupEndClassPager.onDestroy();
            groupEndClassPager = null;
        }
        mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
        mGroups = null;
    }


    @Override
    public void onResume() {
        if (groupEndClassPager != null) {
            groupEndClassPager.onResume();
        }
    }

    public LiveViewAction getViewManager() {
        return mViewManager;
    }

    /**
     * 分组完成，显示小组成员
     */
    @Override
    public void divideGroupEnd() {
        displayMembers();
        if (mDivideGroupPager != null) {
            mDivideGroupPager.setDivideGroupListener(null);
        }
    }


    /**
     * Asks the main-class module to show the honour for the current pk id and group id. It does
     * nothing when no group is known or no module is registered.
     */
    private void displayMembers() {
        if (mGroups != null) {
            long planId = mGroups.getPkId();
            long groupId = mGroups.getGroupId();
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if(mainClassAction!=null){
                mainClassAction.showGroupHonor(planId, groupId, null);
            }
        }
    }



    /**
     * When the subject ids include "3" or "24", the English-first order is used; any other case,
     * including null ids, uses the Chinese-first order.
     */
    private String getUserName() {

        String[] subjectIds = mGetInfo.getSubjectIds();
        if (subjectIds != null) {
            List<String> asList = Arrays.asList(subjectIds);
            if (asList.contains("3") || asList.contains("24")) {
                return getNameForEnglishClass();
            }
        }
        return getNameForChineseClass();
    }

    /**
     * Tries the real name, then the nickname, then en_name, and uses the fixed fallback name only
     * if all three are null or empty according to TextUtils.isEmpty.
     */
    private String getNameForChineseClass() {
        if (mGetInfo != null) {
            String realname = LiveAppUserInfo.getInstance().getRealName();
            String nickname = mGetInfo.getNickname();
            String en_name = mGetInfo.getEn_name();

            if(!TextUtils.isEmpty(realname)){
                return realname;
            }

            if(!TextUtils.isEmpty(nickname)){
                return nickname;
            }
            if(!TextUtils.isEmpty(en_name)){
                return en_name;
            }
        }

        return "网校学员";
    }

    /**
     * Tries the same three sources with en_name first, then the real name, then the nickname, and
     * uses the same fixed fallback name when all are empty.
     */
    private String getNameForEnglishClass() {

        if (mGetInfo != null) {
            String realname = LiveAppUserInfo.getInstance().getRealName();
            String nickname = mGetInfo.getNickname();
            String en_name = mGetInfo.getEn_name();
            if(!TextUtils.isEmpty(en_name)){
                return en_name;
            }
            if(!TextUtils.isEmpty(realname)){
                return realname;
            }
            if(!TextUtils.isEmpty(nickname)){
                return nickname;
            }
        }

        return "网校学员";
    }




}
