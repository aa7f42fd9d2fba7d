/*
 * Runs the team PK feature of a live lesson: it finds out which team and rival the student has,
 * drives the PK pager through its welcome, in-class and result views, and feeds both teams' energy
 * totals to the progress bar. The constructor registers this object on EventBus and ProxUtil,
 * attaches the pager, and then either schedules a group-time message or asks the server to group
 * the student at once. Grouping data can arrive from the forceGroup HTTP reply, notice 10138 or
 * TCP message type 15; every path goes through parseGroups, which fills mGroups. onGetGroupSuccess
 * then picks the view and asks for energy totals. Question events, mode changes and the
 * class-close notice later trigger contribute-star and final-result requests. Most callbacks post
 * to the main looper, so the shared flags and fields are read and written on one thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.config.TeamPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.ContributeStarParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.IsGroupParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.PKResultParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.ReportInfoParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.http.TeamPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.http.TeamPKParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager.TeamPKMainPager;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 战队 PK 总的 Bll 层，处理相关 PK 逻辑
 *
 */
public class TeamPKBll extends BusinessBaseBll implements ITeamPKAction {

    public static final String TAG = "teampk";
    private final LiveHttpAction mHttpAction;
    /**
     * Used only by onEvent to re-post event handling onto the main thread.
     */
    private Handler mainHandler = LiveMainHandler.getMainHandler();
    private List<String> answerIds = new ArrayList<String>();
    private LogToFile mLogtf;
    /**
     * Lead time in milliseconds before class start at which the group-time message fires; it is
     * the groupingTime property in seconds times 1000, e.g. 180 gives 180000.
     */
    private long teamCeremonyTime; // 变双方队伍 PK 头像时间
    /**
     * Set only by parseGroups and replaced on each later parse; it is null until the first
     * grouping data arrives, and most paths check for null before using it.
     */
    private Groups mGroups;

    private LiveViewAction mViewManager;
    private TeamPKMainPager mTeamPKPager;

    /**
     * 分组时间点
     */
    private static int MESAGE_WHAT_GROUP_TIMEPOINT = 100;
    private int forceGroupRetryCount = 0; // 触发分组的请求的重试次数

    /**
     * A TimerHandler on the main looper that carries both the group-time message and forceGroup's
     * delayed request, so onDestroy can cancel both with one call.
     */
    private Handler mTimeHandler;
    private TeamPKHttpManager mTeamPKHttpManager;
    private TeamPKParser mTeamPKParser;
    private boolean isPlayBack;
    /**
     * The id of the last interaction seen by onEvent; it detects a repeat of the same question
     * and, with showPk, lets forceGroup fetch the contribute star once grouping arrives.
     */
    private String mInteractionId;
    /**
     * Set when a result event repeats the current interaction id; the 5 s callback for a new
     * question reads it and waits 2 s more.
     */
    boolean mDelay;
    private TeamPKAchievement teamPKAchievement;
    /**
     * Running own energy: updateEnergy adds deltas to it and setTotalEnergy overwrites it.
     */
    private int ownTotalEnergy = 0; // 自己的能量值
    private int pkResultRetryCount = 0; // 获取 PK 能量结果的重试次数
    /**
     * Static, so it is shared by every instance in the process. It holds bizId_planId keys for
     * which a final result was already requested, so the final request runs at most once per
     * lesson key, even if a new instance is created.
     */
    static HashSet<String> liveIds = new HashSet<>();

    /**
     * 该标识是解决 pk 对手未准备好的情况，如果带答题卡的互动题已经来了，但是本地接口还未返回，
     * 需要记录下互动题的 id，然后等接口返回之后，再获取贡献之星。
     */
    private boolean showPk;
    /**
     * Set to true by the class-open notice and never cleared here; it makes onGetGroupSuccess and
     * onTopic treat the class as started even before the scheduled start time.
     */
    private boolean isReceiveStartClass; // 是否已经收到开始上课的通知
    /**
     * Set once by endTeamPk when the final result is requested, so later close notices or mode
     * changes do not request it again.
     */
    private boolean isTeamPkEnd; // 是否是战队 PK 结束逻辑处理完成标识
    /**
     * The last non-final or final PK result parsed in getPKResult.
     */
    private PkResultEntity pkResultEntity;

    /**
     * The order matters: listeners are registered first, mTimeHandler and the HTTP helpers are
     * built before dealGroup uses them, and the pager is attached before any grouping reply can
     * reach it.
     */
    public TeamPKBll(Context context, LiveViewAction viewAction, LiveGetInfo getInfo, LiveHttpAction
            httpAction, boolean isPlayBack) {
        super(context, viewAction, getInfo);
        EventBus.getDefault().register(this);
        // Lets other modules look this object up through ProxUtil as both ITeamPKAction and
        // IMotivateAchievementAction.
        ProxUtil.getProxUtil().put(context, ITeamPKAction.class, this);
        ProxUtil.getProxUtil().put(context, IMotivateAchievementAction.class, this);
        mLogtf = new LogToFile(context, TAG);
        mViewManager = viewAction;
        mHttpAction = httpAction;

        this.isPlayBack = isPlayBack;

        int groupingTime;
        try {
            // Integer.valueOf throws NumberFormatException on both null and non-numeric text, so a
            // missing or malformed property falls back to 180 seconds.
            groupingTime = Integer.valueOf(mGetInfo.getProperties(100, "groupingTime"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mLogtf.d("parse groupingTime time false");
            groupingTime = 180;
        }
        teamCeremonyTime = groupingTime * 1000;

        this.mTeamPKHttpManager = new TeamPKHttpManager(mHttpAction, mGetInfo);
        this.mTeamPKParser = new TeamPKParser();
        // Bound to the main looper, so the group-time message and the delayed forceGroup request
        // run on the UI thread.
        mTimeHandler = new TimerHandler(Looper.getMainLooper());

        teamPKAchievement = new TeamPKAchievement(context, viewAction, getInfo);

        // The pager must exist before dealGroup, because grouping callbacks call startTeamCeremony
        // and startInClass on it.
        attachView();
        dealGroup();
    }

    /**
     * 添加战队 PK 页面
     */
    private void attachView() {
        mTeamPKPager = new TeamPKMainPager(mContext, this, mGetInfo);
        mViewManager.addView(LiveVideoLevel.LEVEL_TEAM_PK, mTeamPKPager.getRootView());
    }

    /**
     * 定时器，进行战队 PK 分组时机控制
     */
    private void dealGroup() {
        long nowTime = mGetInfo.getNowTime();
        long beginTime = mGetInfo.getsTime();
        // The start time and current time are in seconds and the ceremony time is in ms. For
        // example, with class starting in 600 s and a 180000 ms ceremony, the delay is 600000 -
        // 180000 = 420000 ms, so the message fires 3 minutes before the start.
        long delay = (beginTime - nowTime) * 1000 - teamCeremonyTime;
        mLogtf.d("dealGroup teamCeremonyTime=" + teamCeremonyTime + ", interval=" + delay);
        // A positive delay means the grouping window is still ahead. Zero or less means the
        // student entered inside the window or after the start, so grouping is forced now and
        // treated as a time-end trigger.
        if (delay > 0) {
            Message msg = Message.obtain();
            msg.what = MESAGE_WHAT_GROUP_TIMEPOINT;
            // TimerHandler handles this message; startInClass removes it if the in-class page is
            // shown first.
            mTimeHandler.sendMessageDelayed(msg, delay);
            // 如果在分组时间点之前进入直播间，立即进行分组判定
            judgeIsGroup();
        } else {
            forceGroup(true, false);
        }
    }

    /**
     * Delivered on the main thread by EventBus. It runs only for team PK lessons outside
     * "in-training" mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent event) {
        Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_0000:isTeamPk:" + isTeamPk());
        if (!isTeamPk()) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        mLogtf.d("onEvent noticeid=" + event.getNoticeType() +
                ",interactionId=" + event.getInteractionId() + ",groups=" + mGroups);
        Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_111:" + mGroups + ":" + "in-training".equals
                (mGetInfo.getMode()));
        if ("in-training".equals(mGetInfo.getMode())) {
            // 辅导态（辅导态不显示贡献之星）：in-training
            mLogtf.d("onEvent noticeid=" + event.getNoticeType() +
                    ", mGroups==" + mGroups + ", mGetInfo.getMode()==" + mGetInfo.getMode()
                    + "辅导态标识为（辅导态不显示贡献之星）：in-training");
            Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_22222:");
            return;
        }

        // All reads and writes of mInteractionId, mDelay and showPk happen on the main thread
        // through this post.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // A result event only records the id. If it repeats the current id, it sets mDelay
                // so that a pending 5 s star fetch for that question waits 2 s more.
                if (event.isShowResultView()) {// 展示结果
                    if (mGroups == null) {
                        // 分组信息为空不展示贡献之星；
                        return;
                    }
                    // 展示结果：若与当前互动题相同，标记贡献之星需要额外延迟展示
                    String questionId_show = event.getInteractionId();
                    Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_3333:interactionId=" +
                            questionId_show + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(questionId_show)) {
                        return;
                    }
                    // Timeline: question X arrives at t=0 and mDelay is cleared; the result for X
                    // comes at t=3 and sets mDelay; the check at t=5 sees mDelay, and the star is
                    // fetched at t=7.
                    if (questionId_show.equals(mInteractionId)) {
                        mDelay = true;
                    }
                    mInteractionId = questionId_show;
                } else {// 展示互动题
                    //  展示互动题  更新贡献之星 带答题卡的互动题到达时
                    String questionId_show = event.getInteractionId();
                    Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_4444:interactionId=" +
                            questionId_show + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(questionId_show)) {
                        // 如果 id 为空，不支持该种类型的互动题，不展示贡献之星
                        return;
                    }

                    // 收到互动题的 id，用于在接口返回后进行结果获取
                    if (mGroups == null) {
                        // 分组信息为空不展示贡献之星；但是需要记录下互动题 id，接口返回后，需要获取答题结果
                        showPk = true;
                        mInteractionId = questionId_show;
                        return;
                    }

                    // 同一互动题，延迟 5 s 显示贡献之星的能量值
                    if (questionId_show.equals(mInteractionId)) {
                        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_555");
                                //  展示贡献之星
                                getContributeStar(event.getInteractionId());
                            }
                        }, 5000);
                    } else {
                        // mDelay is cleared here so that only a result event arriving within the
                        // next 5 s adds the extra 2 s.
                        mDelay = false;
                        // 新的互动题，延迟 5 s 展示贡献之星，若期间已展示结果，再延迟 2 s
                        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDelay) {
                                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_666");
                                            getContributeStar(event.getInteractionId());
                                        }
                                    }, 2000);
                                } else {
                                    Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_777");
                                    getContributeStar(event.getInteractionId());
                                }
                            }
                        }, 5000);
                    }
                    // The field is updated after scheduling; the delayed runnables use the id
                    // captured from the event, not this field.
                    mInteractionId = questionId_show;
                }
            }
        });
    }

    /**
     * 判断该学生是否需要进行分组
     */
    public void judgeIsGroup() {
        // Asks the server whether the student is already grouped; a false parse result means not
        // yet, so the student's info is reported. Integer.valueOf throws if the plan or student id
        // is not numeric.
        mLogtf.d("judgeIsGroup");
        IsGroupParmas ir = new IsGroupParmas();
        ir.setPlanId(Integer.valueOf(mGetInfo.getId()));
        ir.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        ir.setBizId(mGetInfo.getBizId());
        mLogtf.d("judgeIsGroup start" + JsonUtil.toJson(ir));
        mTeamPKHttpManager.judgeIsGroup(ir, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                boolean parseJudgeGroup = mTeamPKParser.parseJudgeGroup(responseEntity);
                if (!parseJudgeGroup) {
                    // 需要进行分组的，调用 report 接口
                    reportInfo();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("judgeIsGroup onPmFailure");
            }
        });
    }

    /**
     * Builds the same parameters as forceGroup (ids, class, team, display name and avatar) but
     * sends them at once; success and failure are only logged.
     */
    public void reportInfo() {
        ReportInfoParmas reportInfoParmas = new ReportInfoParmas();

        reportInfoParmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
        reportInfoParmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        reportInfoParmas.setBizId(mGetInfo.getBizId());
        reportInfoParmas.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        reportInfoParmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));

        Extra extra = new Extra();
        extra.setEnglishName(getUserName());
        extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
        reportInfoParmas.setExtra(extra);

        mLogtf.d("reportInfo start" + JsonUtil.toJson(reportInfoParmas));
        mTeamPKHttpManager.reportInfo(reportInfoParmas, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("reportInfo onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("reportInfo onPmFailure");
            }
        });
    }

    /**
     * 根据学科判定获取用户姓名，英语取 英文名
     */
    private String getUserName() {
        // If the subject ids contain "3" or "24", the English-name-first order is used; null or
        // other subject ids use the real-name-first order.
        String[] subjectIds = mGetInfo.getSubjectIds();
        if (subjectIds != null) {
            List<String> subs = Arrays.asList(subjectIds);
            if (subs.contains("3") || subs.contains("24")) {
                return getNameForEnglishClass();
            }
        }

        return getNameForChineseClass();
    }

    /**
     * Falls back in the order real name, nickname, English name, then the fixed default literal;
     * each empty or null value is skipped.
     */
    private String getNameForChineseClass() {
        String userName = "网校学员";
        if (mGetInfo == null) {
            return userName;
        }

        String realName = LiveAppUserInfo.getInstance().getRealName();
        String stuName = mGetInfo.getNickname();
        String enName = mGetInfo.getEn_name();
        if (!TextUtils.isEmpty(realName)) {
            userName = realName;
        } else if (!TextUtils.isEmpty(stuName)) {
            userName = stuName;
        } else if (!TextUtils.isEmpty(enName)) {
            userName = enName;
        } else {
            userName = "网校学员";
        }
        return userName;
    }

    /**
     * Same fallback as the Chinese version, but the English name is tried first, then the real
     * name and the nickname.
     */
    private String getNameForEnglishClass() {
        String userName = "网校学员";
        if (mGetInfo == null) {
            return userName;
        }

        String realName = LiveAppUserInfo.getInstance().getRealName();
        String stuName = mGetInfo.getNickname();
        String enName = mGetInfo.getEn_name();
        if (!TextUtils.isEmpty(enName)) {
            userName = enName;
        } else if (!TextUtils.isEmpty(realName)) {
            userName = realName;
        } else if (!TextUtils.isEmpty(stuName)) {
            userName = stuName;
        } else {
            userName = "网校学员";
        }
        return userName;
    }

    /**
     * 随机延迟的主动触发分组请求
     */
    public void forceGroup(final boolean timeEnd, final boolean isNeedShowPkPage) {
        // An empty or null property gives 5000 ms. A value of zero or below would make
        // Random.nextInt throw IllegalArgumentException.
        String maxDelayStr = mGetInfo.getProperties(100, "maxDelayMS");
        int maxDelay;
        if (!TextUtils.isEmpty(maxDelayStr)) {
            maxDelay = Integer.valueOf(maxDelayStr);
        } else {
            maxDelay = 5000;
        }

        // 随机延迟时间
        Random sRandom = new Random();
        // Uniform in 0 to maxDelay-1 ms; with the default, each client waits between 0 and 4999 ms
        // before asking for its group.
        final int delayMillis = sRandom.nextInt(maxDelay);

        // The parameters are built now, so they reflect the name and ids at call time, not when
        // the delayed request is sent.
        final ReportInfoParmas reportInfoParmas = new ReportInfoParmas();

        reportInfoParmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
        reportInfoParmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        reportInfoParmas.setBizId(mGetInfo.getBizId());
        reportInfoParmas.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        reportInfoParmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));

        Extra extra = new Extra();
        extra.setEnglishName(getUserName());
        extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());

        reportInfoParmas.setExtra(extra);

        mLogtf.d("forceGroup start" + JsonUtil.toJson(reportInfoParmas));
        // Posted on mTimeHandler, so onDestroy removes a request that is still waiting.
        mTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTeamPKHttpManager.forceGroup(reportInfoParmas, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        // parseGroups must run before onGetGroupSuccess, because the latter shows
                        // views and toasts from mGroups.
                        String string = responseEntity.getJsonObject().toString();

                        // 解析分组信息
                        parseGroups(string);

                        onGetGroupSuccess(timeEnd, isNeedShowPkPage);

                        // This covers a question that arrived while groups were still null: showPk
                        // is cleared first, so the star is fetched only once for that question.
                        if (isTeamPk() && showPk && !TextUtils.isEmpty(mInteractionId)) {
                            // 如果接口请求返回之前，该互动题已到达，之后需要调用 贡献之星的接口获取答题的能量
                            showPk = false;
                            // 如果是辅导态，不调用贡献之星接口且不进行显示
                            if (mGetInfo != null && !"in-training".equals(mGetInfo.getMode())) {
                                LiveMainHandler.getMainHandler().post(new Runnable() {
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
                        super.onPmError(responseEntity);
                        mLogtf.d("forceGroup onPmError " + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        mLogtf.d("forceGroup onPmFailure ");
                    }
                });
            }
        }, delayMillis);
    }

    /**
     * timeEnd is true when the group-time message or an in-window entry triggered the call.
     * isNeedShowPkPage is true when the class-open notice or a switch to in-class asked for the
     * in-class page.
     */
    private void onGetGroupSuccess(boolean timeEnd, boolean isNeedShowPkPage) {
        Long nowTime = mGetInfo.getNowTime();
        long beginTime = mGetInfo.getsTime();

        // 当前时间小于等于上课时间，且没有收到过上课的通知，为提前上课的情况。
        if (nowTime <= beginTime && !isReceiveStartClass) {
            // 获取分组结束的状态：SP_LIVE_TEAMPK_GROUP_END
            boolean isGroupEnd = ShareDataManager.getInstance().getBoolean(
                    TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + mGetInfo.getId(), false,
                    1);

            mLogtf.d("onGetGroupSuccess 提前上课： isGroupEnd=" + isGroupEnd + ", timeEnd=" + timeEnd
                    + ", isNeedShowPkPage=" + isNeedShowPkPage);
            // 如果是超时结束触发的结果，则开启欢迎页面
            if (timeEnd) {
                mLogtf.d("onGetGroupSuccess： 开启欢迎模式【若分组未结束，需要展示欢迎页面，否则不展示】, " +
                        "当前分组状态：" + isGroupEnd);
                if (!isGroupEnd) {
                    // 如果分组未结束，需要展示欢迎页面
                    mLogtf.d("onGetGroupSuccess： 开启欢迎模式");
                    startTeamCeremony(mGroups);
                } else {
                    // 如果分组结束了，不需要展示欢迎页面
                    getAchievement();
                }
                // 如果不是超时结束触发的结果，则是提前上课，展示对手 pk
            } else {
                mLogtf.d("onGetGroupSuccess 提前上课： 展示对手 PK, isGroupEnd=" + isGroupEnd
                        + ", isNeedShowPkPage=" + isNeedShowPkPage);
                if (!isGroupEnd && isNeedShowPkPage) {
                    startInClass();
                } else {
                    getAchievement();
                }
            }
        } else {
            // 已收到上课通知或已过上课时间，直接走此else
            if (isNeedShowPkPage) {
                startInClass();
            } else {
                // 中途获取到分组信息，需要展示提示信息，然后将：SP_LIVE_TEAMPK_GROUP_END_TIPS 标识为 true
                boolean isGroupEnd = ShareDataManager.getInstance().getBoolean(
                        TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + mGetInfo.getId(), false,
                        1);
                boolean isGroupEndTips = ShareDataManager.getInstance().getBoolean(
                        TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END_TIPS + mGetInfo.getId(), false,
                        1);

                // The tips flag is written right after the toast, so a second grouping reply in
                // the same lesson does not toast again.
                if (!(isGroupEnd || isGroupEndTips)) {
                    BigLiveToast.showToast("你已加入" + mGroups.getMyGroup().getGroupName() + "，开始PK吧！", true);
                    ShareDataManager.getInstance().put(
                            TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END_TIPS + mGetInfo.getId(),
                            true, 1);
                }
            }
            // 获取战队 PK 双方总的能量
            getPKResult(false);
        }
    }

    /**
     * 获取战队 PK 两队能量值
     *
     * @param isFinal false:暂未结束   true:正式结束,最终结果
     */
    public void getPKResult(final boolean isFinal) {
        if (mGroups == null) {
            mLogtf.d("getPKResult mGroups is null, 不会 获取战队PK两队能量值");
            return;
        }
        Random sRandom = new Random();
        int timeOut = sRandom.nextInt(5) + 1;
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 最终结果只请求一次
                if (isFinal) {
                    String id = mGetInfo.getBizId() + "_" + mGetInfo.getId();
                    if (liveIds.contains(id)) {
                        mLogtf.d("getPKResult:isFinal");
                        return;
                    } else {
                        liveIds.add(id);
                    }
                }
                PKResultParmas pkResultParmas = new PKResultParmas();

                // Integer.parseInt and Long.parseLong throw NumberFormatException if any id string
                // is not numeric.
                pkResultParmas.setBizId(Integer.parseInt(mGetInfo.getBizId()));
                pkResultParmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));
                pkResultParmas.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
                pkResultParmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
                pkResultParmas.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
                pkResultParmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
                pkResultParmas.setGroupId(mGroups.getGroupId());
                pkResultParmas.setSourceId(1);
                pkResultParmas.setPkId(mGroups.getPkId());
                pkResultParmas.setFinal(isFinal);

                mLogtf.d("getPKResult start" + JsonUtil.toJson(pkResultParmas));
                mTeamPKHttpManager.getPKResult(pkResultParmas, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        JSONObject object = (JSONObject) responseEntity.getJsonObject();
                        String string = object.toString();
                        pkResultEntity = JsonUtil.jsonToObject(string, PkResultEntity.class);

                        // Both final and non-final results update the progress bar with own and
                        // rival totals; only a final result also shows the final result view.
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
                        mLogtf.d("getPKResult onPmError ");
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        mLogtf.d("getPKResult onPmFailure ");
                    }
                });
            }
        }, timeOut * 1000);
    }

    /**
     * 接口更新成就值
     *
     * @param teamEnergy
     * @param rivalTeamEnergy
     */
    private void updateAchievement(int teamEnergy, int rivalTeamEnergy) {
        mLogtf.d("updateAchievement totalEnergy=" + teamEnergy + ",rivalTotalEnergy=" + rivalTeamEnergy);
        setTeamPKEnergyProgress(teamEnergy, rivalTeamEnergy);
    }

    /**
     * Always a non-final request; a final one is made only by endTeamPk.
     */
    public void getAchievement() {
        getPKResult(false);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        mLogtf.d("TeamPKBll onActivityPause");
        if (mTeamPKPager != null) {
            mTeamPKPager.onPause();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        mLogtf.d("TeamPKBll onActivityResume");
        if (mTeamPKPager != null) {
            mTeamPKPager.onResume();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * 获取贡献之星PK排行榜数据
     *
     * @param interactionId
     */
    public void getContributeStar(String interactionId) {
        ContributeStarParmas contributeStarParmas = new ContributeStarParmas();

        contributeStarParmas.setBizId(mGetInfo.getBizId());
        contributeStarParmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        contributeStarParmas.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        contributeStarParmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
        contributeStarParmas.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        contributeStarParmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        contributeStarParmas.setGroupId(mGroups.getGroupId());
        contributeStarParmas.setSourceId(1);
        contributeStarParmas.setPkId(mGroups.getPkId());
        contributeStarParmas.setIsPlayback(0);
        contributeStarParmas.setInteractionId(interactionId);

        mLogtf.d("getContributeStar start" + JsonUtil.toJson(contributeStarParmas));
        Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_000");
        mTeamPKHttpManager.getContributeStar(contributeStarParmas, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                String string = object.toString();
                PkResultEntity entity = JsonUtil.jsonToObject(string, PkResultEntity.class);
                if (AppConfig.DEBUG) {
                    Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_onPmSuccess:mTeamPKPager=" +
                            mTeamPKPager + ":" + entity);
                }
                // A reply that does not parse into a PkResultEntity is ignored and shows nothing.
                if (mTeamPKPager != null && entity != null) {
                    mTeamPKPager.displayContribute(entity, mGroups);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("getContributeStar onPmError " + responseEntity.getErrorMsg());
                Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_onPmError");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("getContributeStar onPmFailure msg=" + msg);
                Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_onPmFailure");
            }
        });
    }


    /**
     * Null groups leave the pager untouched, so no welcome ceremony is started without team data.
     */
    private void startTeamCeremony(Groups groups) {
        if (groups == null) {
            return;
        }
        if (mTeamPKPager != null) {
            mTeamPKPager.startTeamCeremony(groups);
        }
    }

    /**
     * 解析分组大通知的数据
     */
    private void parseGroups(String msg) {

        // 将解析的json保存起来.
        ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_DATA
                + mGetInfo.getId(), msg, 1);

        mGroups = JsonUtil.jsonToObject(msg, Groups.class);
        if (mGroups == null) {
            return;
        }
        List<GroupInfo> groupList = mGroups.getGroups();
        if (groupList != null && !groupList.isEmpty()) {
            for (int i = 0; i < groupList.size(); i++) {
                GroupInfo groupInfo = groupList.get(i);
                // The own team is the entry whose id matches the response's groupId, and its list
                // index is recorded. Each other entry is set as the opponent, so with more than
                // two groups the last non-own one wins. Example: [A id 7, B id 9] with groupId 9
                // gives index 1, my group B and opponent A.
                if (groupInfo.getGroupId() == mGroups.getGroupId()) {
                    // 自己队伍
                    groupInfo.setMyGroup(true);
                    mGroups.setIndex(i);
                    mGroups.setMyGroup(groupInfo);
                } else {
                    // 对手队伍
                    mGroups.setOpponentGroup(groupInfo);
                }
            }
        }
    }


    @Override
    public void onMessage(final short type, final int operation, final String msg) {
        LiveMainHandler.createMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("type=" + type + ",onMessage=" + msg);
                if (15 == type) {
                    // 战队 PK 信息
                    if (operation == 3) {
                        boolean ircReplaceTcp = mGetInfo.ircReplaceTcp();
                        if (ircReplaceTcp) {
                            mLogtf.d("TeamPKBll onMessage: TCP消息已被忽略, type = " + type + ", operation = " + operation);
                            return;
                        }

                        parseGroups(msg);
                    }
                }
            }
        });
    }

    /**
     * Used as a fallback trigger: if the lesson is already in class mode well before the grouping
     * window, groups are forced early.
     */
    @Override
    public void onTopic(final LiveTopic liveTopic, final JSONObject jsonObject, boolean onLiveInit) {
        // 如果此时距上课已不足分组时间，就不需要走这一步逻辑了
        long nowTime = System.currentTimeMillis() / 1000 + mGetInfo.getSysTimeOffset();
        long beginTime = mGetInfo.getsTime();
        long delay = teamCeremonyTime;
        // Example with a 180 s ceremony: class starting 1000 s from now passes (0+180+2 is not
        // greater than 1000), but class starting in 150 s returns, since the group-time path
        // already covers that window.
        if (nowTime + delay / 1000 + 2 > beginTime) {
            return;
        }

        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String liveMode = jsonObject.optString("classmode");
                if ("onclass".equals(liveMode)) {
                    // The check runs 2 s later, so a group notice or open notice received in the
                    // meantime prevents a needless forceGroup.
                    if (mGroups == null && !isReceiveStartClass) {
                        forceGroup(false, false);
                    }
                }
            }
        }, 2 * 1000);
    }

    @Override
    public void onNotice(String srcNick, String target, final JSONObject data, final int type) {
        mLogtf.d("TeamPKBll onNotice: type = " + type + ", data = " + String.valueOf(data));
        if (!isTeamPk()) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        LiveMainHandler.createMainHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    // 上课开关通知
                    case 101:
                        boolean open = data.optBoolean("open", false);
                        // Open with no groups forces grouping and asks for the in-class page on
                        // success; open with groups shows the in-class page at once. Any false or
                        // missing "open" value is treated as a close.
                        if (open) {
                            isReceiveStartClass = true;
                            if (mGroups == null) {
                                mLogtf.d("onNotice 开始上课");
                                forceGroup(false, true);
                            } else {
                                mLogtf.d("onNotice 开始上课，显示 pk 对手");
                                startInClass();
                            }
                        } else {
                            endTeamPk();
                        }

                        break;

                    // 战队 PK 分组通知
                    case 10138:
                        mLogtf.d("TeamPKBll onNotice 战队PK分组消息 data = " + String.valueOf(data));
                        // Only stores the groups; no view changes until a group-time message, open
                        // notice or mode change uses them.
                        parseGroups(data.toString());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 手动处理战队 PK 的结束
     */
    private void endTeamPk() {
        // Runs at most once per instance and only with groups set. For example, an end time 10 min
        // away gives 600000 < 900000 ms, so the final result is requested; at 20 min away nothing
        // happens, and a later call can still end the PK.
        mLogtf.d("endTeamPk before isTeamPkEnd=" + isTeamPkEnd + ", mGroups=" + mGroups);
        if (!isTeamPkEnd) {
            if (mGroups != null) {
                // geteTime is in seconds and is converted to ms to compare with
                // System.currentTimeMillis.
                long endTime = mGetInfo.geteTime() * 1000L;
                long currentTimeMillis = System.currentTimeMillis();
                boolean isEnd = (endTime - currentTimeMillis) < 15 * 60 * 1000;
                mLogtf.d("endTeamPk endTime=" + endTime + ",currentTimeMillis=" + currentTimeMillis +
                        ",endTime-currentTimeMillis=" + (endTime - currentTimeMillis) + "," +
                        "isEnd=" + isEnd);
                if (isEnd) {
                    isTeamPkEnd = true;
                    getPKResult(true);
                }
            }
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String newMode, boolean onLiveInit) {
        mLogtf.d("onModeChange mGroups=" + mGroups + ", oldMode=" + oldMode
                + ", mode=" + newMode + ",isTeamPk=" + isTeamPk());
        if (!isTeamPk()) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        if (this.isHalfBodyLive()) {
            rebindUI(oldMode, newMode);
        } else {
            dealOnModeChange(oldMode, newMode);
        }
    }

    /**
     * 重新绑定ui
     *
     * @param oldMode
     * @param mode
     */
    private void rebindUI(final String oldMode, final String mode) {
        // dealOnModeChange runs here only when teamPKAchievement is set, since it sits inside that
        // null check.
        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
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

    private void dealOnModeChange(final String oldMode, final String mode) {
        LiveMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // 直播间从辅导态切换到 在上课 模式，显示 pk 页面，
                if ("in-class".equals(mode) && "in-training".equals(oldMode)) {
                    mLogtf.d("onModeChange  mode=" + mode + ", oldMode=" + oldMode + " 切主讲模式");

                    // 从辅导态切换为上课态时
                    // 1 、如果分组尚未结束，就去进行分组数据的获取
                    // 2、如果分组已经结束了，就去显示 pk 页面
                    boolean isGroupEnd = ShareDataManager.getInstance().getBoolean(
                            TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + mGetInfo.getId(), false,
                            1);
                    mLogtf.d("onModeChange isGroupEnd" + isGroupEnd);
                    if (!isGroupEnd) {
                        forceGroup(false, true);
                    } else {
                        startInClass();
                    }
                } else if ("in-class".equals(oldMode) && "in-training".equals(mode)) {
                    // 从上课态切换为辅导态时，处理 PK 结束
                    mLogtf.d("onModeChange  oldMode=" + oldMode + ", mode=" + mode + " 切辅导模式");
                    endTeamPk();
                }
            }
        });
    }

    /**
     * 是否是半身直播
     *
     * @return
     */
    private boolean isHalfBodyLive() {
        if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method and the empty overrides below are interface members that have no team PK
     * behaviour; they return null, false or do nothing.
     */
    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        return null;
    }


    @Override
    public void onModeChange(String mode) {

    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter listener) {
        return false;
    }

    /**
     * The running total grows by the delta, but only the delta is passed to the progress bar.
     */
    @Override
    public void updateEnergy(int pluginId, int energy) {
        ownTotalEnergy += energy;
        // 更新战队 PK 进度条
        if (teamPKAchievement != null) {
            teamPKAchievement.updateTeamPKEnergyProgress(energy);
        }
    }

    @Override
    public void setTotalEnergy(int energy) {
        // Replaces the running total with the given value.
        ownTotalEnergy = energy;
    }

    @Override
    public int getTotalEnergy() {
        return ownTotalEnergy;
    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    // 动画展示给自己所在的队 leftTeamCount，显示两队的成就值，参数顺序自己和对方的顺序
    @Override
    public void setTeamPKEnergyProgress(int leftTeamCount, int rightTeamCount) {
        // 更新战队 PK 进度条
        if (teamPKAchievement != null) {
            teamPKAchievement.setTeamPKEnergyProgress(leftTeamCount, rightTeamCount);
        }
    }

    @Override
    public void update(UpdateRequest updateRequest) {

    }

    /**
     * Clearing all of mTimeHandler's messages cancels a pending group-time message and any
     * forceGroup request still waiting; the EventBus registration from the constructor is removed
     * last.
     */
    @Override
    public void onDestroy() {
        answerIds.clear();
        mTimeHandler.removeCallbacksAndMessages(null);
        if (mTeamPKPager != null) {
            mTeamPKPager.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void displayEnergy(int pluginid, int thumbTotalNum) {
        if (mTeamPKPager != null) {
            mTeamPKPager.displayEnergy(thumbTotalNum);
        }
    }

    /**
     * Returns an empty list when the thumb anchor view is not in the layout. Otherwise it returns
     * one entry with the view's measured size and its position relative to the content root; the
     * measured size is 0 until the view has been laid out.
     */
    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        List<AnchorViewInfo> anchorViews = new ArrayList<>();
        AnchorViewInfo thumbView = new AnchorViewInfo();

        View view = getViewManager().findViewById(R.id.iv_teampk_thumb_anchor);

        if (view != null) {
            thumbView.setHeight(view.getMeasuredHeight());
            thumbView.setWidth(view.getMeasuredWidth());
            int[] loc = ViewUtil.getLoc(view, (ViewGroup) getViewManager().findViewById(android.R.id.content));
            thumbView.setX(loc[0]);
            thumbView.setY(loc[1]);
            anchorViews.add(thumbView);
        }
        return anchorViews;
    }


    /////////////////////// 分组延迟触发逻辑 ★ START ////////////////////////////////////////////

    private class TimerHandler extends Handler {

        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // At the group time, existing groups take the time-end path of onGetGroupSuccess,
            // which can start the welcome ceremony; missing groups force a request with the same
            // time-end flag.
            if (msg.what == MESAGE_WHAT_GROUP_TIMEPOINT) {
                mLogtf.d("group timepoint mGroups=" + mGroups);
                // 如果时间到了之前没有收到分组通知，需要主动触发分组
                if (mGroups != null) {
                    onGetGroupSuccess(true, false);
                } else {
                    forceGroup(true, false);
                }
            }
        }
    }

    public void startInClass() {
        // The pending group-time message is removed first, so the welcome ceremony cannot start
        // after the in-class page is shown.
        mTimeHandler.removeMessages(MESAGE_WHAT_GROUP_TIMEPOINT);
        mTeamPKPager.startInClass(mGroups);
    }

    /////////////////////// 分组延迟触发逻辑 ★ END /////////////////////////////////////

    /**
     * 如果是小学并且配置了战队 PK 才显示战队 PK
     *
     * @return
     */
    public boolean isTeamPk() {
        // True only for a big-live primary-school lesson whose isAllowTeamPk value is exactly "1";
        // a null LiveGetInfo gives false.
        if (mGetInfo == null) {
            return false;
        }
        if (mGetInfo.isBigLivePrimarySchool()) {
            // 先判断配置文件属性是否开启了战队 PK
            String isAllowTeamPk = mGetInfo.getIsAllowTeamPk();
            if ("1".equals(isAllowTeamPk)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null until grouping data has been parsed.
     */
    public Groups getGroups() {
        return mGroups;
    }

    /**
     * The view action passed to the constructor; getEnergyAnchorViews uses it to find views.
     */
    public LiveViewAction getViewManager() {
        return mViewManager;
    }
}
