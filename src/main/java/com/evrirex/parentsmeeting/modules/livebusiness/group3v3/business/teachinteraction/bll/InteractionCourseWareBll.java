/*
 * Runs one teaching-interaction courseware session inside a live or playback class, in
 * single-person or group (multi-person) mode. loadCourseWare reads cached group data to pick the
 * mode and marks whether this interaction is being entered for the first time. It then takes
 * question data from the local question cache or over HTTP, and builds a single or multi answer
 * pager on the LEVEL_QUES layer. In multi mode, online presence is reported after
 * reportOnlineWaitTime and retried until it succeeds or courseWareWaitTime passes.
 * closeCourseWare, pager callbacks and result-page callbacks share the fields isSingle,
 * closeDoing, mMultResultEntity and h5CoursewarePager to submit answers, show a result page and
 * tear the answer page down once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager.GroupSpeechBackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.MultResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.http.TeachInteractionHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.BaseInteractionNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.Group3v3MultResultPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.Group3v3SingleResultPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.MultInteractionNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.ResultOnCloseListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.SingleInteractionNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.WebViewRequest;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InteractionCourseWareBll extends BusinessBaseBll implements LivePagerBack, ResultOnCloseListener, InteractionCourseWareBack {

    /**
     * Log tag passed to LogToFile in the constructor.
     */
    public static final String TAG = "group3v3";
    LiveAndBackDebug mLiveAndBackDebug;

    /**
     * 多人模式下，超过这个时间后不再重试上报在线信息
     */
    long courseWareWaitTime;
    /**
     * 多人模式下，延迟这个时间后上报在线信息
     */
    long reportOnlineWaitTime;

    /**
     * Kept separately from the base class so it can be handed to the result pagers, which receive
     * it directly.
     */
    LiveViewAction viewAction;
    ConfirmAlertDialog alertDialog;
    private LiveHttpAction mHttpBusiness;
    private TeachInteractionHttpManager mTeachInteractionHttpManager;

    Groups3v3 groups3v3;
    private LogToFile mLogtf;

    /**
     * Passed to the answer pagers as their time argument; loadCourseWare stores its own time
     * argument in releaseTime, not here.
     */
    int time;
    String interactId;
    int packageId;
    String pageids;
    int coursewareId;
    String pageType;

    /**
     * The single live answer page; non-null means a page is on screen, and closeView is the only
     * place that clears it.
     */
    BaseInteractionNativePager h5CoursewarePager;
    Group3v3SingleResultPager singleResultPager;
    Group3v3MultResultPager group3v3MultResultPager;

    /**
     * Group result data, either pushed through setMultResultData or fetched by getMultResultData;
     * closeCourseWare shows it directly when it is already present.
     */
    MultResultEntity mMultResultEntity;

    /**
     * 上报在线信息是否成功（超时后也置为true，停止重试）
     */
    Boolean isPushSuccess = false;

    private Boolean isSingle = false;

    /**
     * 是否回放
     */
    Boolean isPlayBack;

    /**
     * 互动下发的时间参数，传给多人做题页
     */
    long releaseTime;

    /**
     * 开始互动时间
     */
    long startInteractionTime;

    /**
     * 是否第一次进入某个互动題
     */
    Boolean firstIn = true;

    /**
     * Stores the collaborators, then runs initData, which needs mGetInfo from the base constructor
     * and mHttpBusiness set just above.
     */
    public InteractionCourseWareBll(Context context, LiveViewAction viewAction,
                                    LiveGetInfo getInfo, LiveHttpAction httpAction,
                                    LiveAndBackDebug liveAndBackDebug,
                                    Boolean isPlayBack) {
        super(context, viewAction, getInfo);
        mLogtf = new LogToFile(context, TAG);
        this.viewAction = viewAction;
        this.mHttpBusiness = httpAction;
        mLiveAndBackDebug = liveAndBackDebug;
        this.isPlayBack = isPlayBack;
        initData();
    }

    /**
     * Reads both wait times from property group 101. courseWareWaitTime has a floor of 2000 ms, so
     * "1500" becomes 2000. A null or non-numeric value makes Long.parseLong throw
     * NumberFormatException, and the catch then sets courseWareWaitTime to 2000. If the first
     * parse fails, reportOnlineWaitTime keeps its default of 0. If only the second fails, the
     * already parsed courseWareWaitTime is still overwritten with 2000.
     */
    private void initData() {
        mTeachInteractionHttpManager = new TeachInteractionHttpManager(mHttpBusiness, mGetInfo);
        String courseWareWaitMs = mGetInfo.getProperties(101, "coursewareWaitMS");
        String reportOnlineWaitMs = mGetInfo.getProperties(101, "reportOnlineWaitMS");
        try {
            courseWareWaitTime = Long.parseLong(courseWareWaitMs);
            if (courseWareWaitTime < 2000) {
                courseWareWaitTime = 2000;
            }
            reportOnlineWaitTime = Long.parseLong(reportOnlineWaitMs);
        } catch (NumberFormatException e) {
            courseWareWaitTime = 2000;
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a new interaction. It resolves the mode and stores the identifiers before
     * fetching questions, because get3v3CourseWareTest and the pagers read those fields.
     */
    public void loadCourseWare(int packageId, String pageids, int coursewareId,
                               long time, String interactId, String pageType) {
        // Refreshes groups3v3 from cache each time. getGroupData sets isSingle to true itself when
        // no group data can be parsed.
        getGroupData();
        if (groups3v3 != null) {
            isSingle = groups3v3.isSinglePersonMode();
        }
        // Playback always uses single mode, overriding the cached group data.
        if (isPlayBack) {
            isSingle = true;
        }
        startInteractionTime = System.currentTimeMillis();
        this.releaseTime = time;
        this.interactId = interactId;
        this.packageId = packageId;
        this.pageids = pageids;
        this.coursewareId = coursewareId;
        this.pageType = pageType;

        // Must run after interactId is set, because the cache key is built from it.
        cacheFirstInData();

        mLogtf.d("3v3互动-互动id=" + interactId + "模式isSingle=" + isSingle + "第一次" +
                firstIn);

        // Starts loading questions before the multi-mode timers are scheduled; the two do not
        // depend on each other.
        get3v3CourseWareTest();
        if (!isSingle) {
            // Presence is reported only on the first entry to an interaction, so re-entering the
            // same interaction does not report again.
            if (firstIn) {
                // Resetting to false re-enables retries in pushOnlineInfo for this interaction.
                isPushSuccess = false;
                // 弹出延时校验
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPushSuccess = true;
                    }
                }, courseWareWaitTime);
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the report if onDestroy ran during the delay.
                        if (isDestroyed) {
                            return;
                        }
                        mLogtf.d("3v3互动-多人模式开始上报信息");
                        pushOnlineInfo();
                    }
                }, reportOnlineWaitTime);
            }
        }

    }

    public void setGroupSpeechBackPager(GroupSpeechBackPager mGroupSpeechBackPager) {
        this.mGroupSpeechBackPager = mGroupSpeechBackPager;
    }

    /**
     * Playback video-box pager; it is switched on when questions appear and off in closeView, only
     * during playback.
     */
    GroupSpeechBackPager mGroupSpeechBackPager;

    /**
     * Compares one stored string with planId + stuId + interactId. For example, ids "100", "7" and
     * "a" give "1007a". A match means the interaction was entered before. Otherwise the new key is
     * stored. Only one key is kept, so entering a different interaction and then coming back
     * counts as a first entry again.
     */
    private void cacheFirstInData() {

        boolean countDownShowGlod = TextUtils.equals(mShareDataManager.getString(ShareDataConfig.GROUP3V3_INTERACTION_CACHE, "", 1), mGetInfo.getId() + mGetInfo.getStuId() + interactId);
        if (countDownShowGlod) {
            firstIn = false;
        } else {
            firstIn = true;
            mShareDataManager.put(ShareDataConfig.GROUP3V3_INTERACTION_CACHE, mGetInfo.getId() + mGetInfo.getStuId() + interactId, 1);
        }
    }

    /**
     * Rebuilds groups3v3 from the per-plan cached JSON and tags the current student and groups.
     * Integer.valueOf throws NumberFormatException if the student id is not numeric.
     */
    private void getGroupData() {
        String str = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_DRIVE_CACHE + mGetInfo.getId(), "", 1);
        mLogtf.d("3v3互动-读取缓存小组信息getGroupData=" + str);
        int myStuId = Integer.valueOf(mGetInfo.getStuId());
        // Parsed before the loop; every later step is guarded on a non-null result.
        groups3v3 = JsonUtil.jsonToObject(str, Groups3v3.class);

        if (groups3v3 != null) {
            List<GroupInfo3v3> groups = groups3v3.getGroups();
            if (groups != null) {
                if (!groups.isEmpty()) {
                    List<GroupStudent> allstu = new ArrayList<>();
                    // Collects every student into allstu, marks the entry whose stuId equals this
                    // student, and records it on its group. The break stops at the first match
                    // within each group.
                    for (int i = 0; i < groups.size(); i++) {
                        GroupInfo3v3 groupInfo3v3 = groups.get(i);
                        List<GroupStudent> list = groupInfo3v3.getList();
                        if (list != null && !list.isEmpty()) {
                            allstu.addAll(list);
                            for (int j = 0; j < list.size(); j++) {
                                GroupStudent groupStudent = list.get(j);
                                if (myStuId == groupStudent.getStuId()) {
                                    groupStudent.setMe(true);
                                    groupInfo3v3.setMyGroupStudent(groupStudent);
                                    break;
                                }
                            }
                        }
                        // 标记自己的组，其余为对手组
                        if (groupInfo3v3.getGroupId() == groups3v3.getGroupId()) {
                            // Every group whose id differs from groups3v3's own groupId is passed
                            // to setOpponentGroup, so with more than two groups the last one in
                            // the list is the one that remains.
                            groupInfo3v3.setMyGroup(true);
                            groups3v3.setMyGroup(groupInfo3v3);
                        } else {
                            groups3v3.setOpponentGroup(groupInfo3v3);
                        }
                    }
                }
            }

            // The mode comes from the raw JSON: a top-level "groupId" key means multi mode, and
            // its absence means single mode. A parse failure is only logged, leaving the value
            // from deserialization.
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("groupId")) {
                    groups3v3.setSinglePersonMode(false);
                } else {
                    groups3v3.setSinglePersonMode(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLogtf.d("3v3互动-判断是否单人多人" + e);
            }

        }

        if (groups3v3 == null) {
            // 没有小组信息时按单人处理
            isSingle = true;
        }
    }

    /**
     * 关闭互动
     */
    public void closeCourseWare() {
        if (h5CoursewarePager != null) {
            if (closeDoing) {
                return;
            }
            closeDoing = true;
            TeachInteractionSnoLog.snoEnd(mLiveAndBackDebug, interactId);
            XesToastUtils.showToast(mContext, "老师已结束作答");

            if (isSingle) {
                // In single mode an unsubmitted page is submitted first; the result and close then
                // come through submitSuccess rather than here.
                if (h5CoursewarePager.isSubmit) {
                    LiveMainHandler.post(closeViewRunnable);
                } else {
                    // 未提交则补交
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (h5CoursewarePager != null) {
                                h5CoursewarePager.submitData();
                            }
                        }
                    });
                }
            } else {
                // In multi mode a missing submission is sent, and the result page is then shown
                // independently of that submit.
                if (!h5CoursewarePager.isSubmit) {
                    // 未提交则补交
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (h5CoursewarePager != null) {
                                h5CoursewarePager.submitData();
                            }
                        }
                    });
                }
                // Uses result data already received; otherwise it waits 3 seconds and then fetches
                // it through getMultResultDataRunnable.
                if (mMultResultEntity != null) {
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMultResultPager(mMultResultEntity);
                        }
                    });
                } else {
                    LiveMainHandler.postDelayed(getMultResultDataRunnable, 3 * 1000);
                }
            }
        }
    }

    /**
     * Stores pushed multi-mode result JSON so closeCourseWare can show it without a request.
     */
    public void setMultResultData(String multResultData) {
        Gson gson = new Gson();
        mMultResultEntity = gson.fromJson(multResultData, MultResultEntity.class);
    }

    /**
     * Forwards a message to the current answer page through AppMainHandler; it is dropped when no
     * page exists.
     */
    public void onMessage(final String msg) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h5CoursewarePager != null) {
                    h5CoursewarePager.doTransmit(msg);
                }
            }
        });

    }

    /**
     * Sets isDestroyed first, so delayed runnables that check it (presence report, result fetch)
     * return early, then closes the page.
     */
    public void onDestroy() {
        isDestroyed = true;
        LiveMainHandler.post(closeViewRunnable);
    }

    @Override
    public void onBack(LiveBasePager onBackView) {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.onBack();
        }
    }

    /**
     * The single result page has closed; clearing it lets submitSuccess create a new one.
     */
    @Override
    public void OnCloseListener(int code) {
        singleResultPager = null;
    }

    /**
     * The multi result page has closed; clearing the entity stops a later closeCourseWare from
     * reusing the previous result.
     */
    @Override
    public void OnCloseListener() {
        mMultResultEntity = null;
    }

    /**
     * Shared close action. It resets closeDoing only when a page existed, and it is safe to post
     * more than once because closeView runs only while h5CoursewarePager is non-null.
     */
    private Runnable closeViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (h5CoursewarePager != null) {
                closeView();
                closeDoing = false;
            }
        }
    };

    /**
     * Order matters: the root view must be taken from the pager before the field is nulled. The
     * WebView release here pairs with requestWebView in getQuestionInfoSuccessHandle.
     */
    private void closeView() {
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        h5CoursewarePager.destroy();
        if (isPlayBack) {
            if (mGroupSpeechBackPager != null) {
                mGroupSpeechBackPager.off();
                mLogtf.d("3v3互动回放-关闭视频框");
            }
        }
        mViewManager.removeView(h5CoursewarePager.getRootView());

        h5CoursewarePager = null;
        mLogtf.d("3v3互动-销毁页面");
        WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
        if (webViewRequest != null) {
            webViewRequest.releaseWebView();
        }
        TeachInteractionSnoLog.snoEndShow(mLiveAndBackDebug, interactId);
    }

    /**
     * Loads questions for the current fields. It force-closes result pages left from an earlier
     * interaction, then tries QuestionManager's cache, and otherwise falls back to an HTTP
     * request.
     */
    private void get3v3CourseWareTest() {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (singleResultPager != null) {
                    singleResultPager.closeViewForce();
                }
                if (group3v3MultResultPager != null) {
                    group3v3MultResultPager.closeViewForce();
                }
            }
        });
        // String.valueOf on a null pageids yields the text "null" rather than throwing.
        final String questionJson = QuestionManager.getInstance().getQuestion(mGetInfo.getId(), String.valueOf(coursewareId), String.valueOf(packageId), String.valueOf(pageids), interactId);
        if (!TextUtils.isEmpty(questionJson)) {
            try {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TeachInteractionSnoLog.snoPopup(mLiveAndBackDebug, interactId, true, true, "");
                        getQuestionInfoSuccessHandle(questionJson);
                    }
                });

                // A cache hit returns here, so the HTTP request below runs only when the cached
                // JSON is empty.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.valueOf(mGetInfo.getId()));
        params.put("packageId", packageId);
        params.put("pageIds", pageids);
        params.put("courseWareId", coursewareId);
        params.put("interactionId", interactId);
        // The server is told whether this is playback, as 1 or 0.
        if (isPlayBack) {
            params.put("isPlayback", 1);
        } else {
            params.put("isPlayback", 0);
        }
        mTeachInteractionHttpManager.get3v3CourseWareTest(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                String json = responseEntity.getJsonObject().toString();
                TeachInteractionSnoLog.snoPopup(mLiveAndBackDebug, interactId, false, true, "");
                getQuestionInfoSuccessHandle(json);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                TeachInteractionSnoLog.snoPopup(mLiveAndBackDebug, interactId, false, false, responseEntity.getErrorMsg());
                // Both the error and failure paths log the popup as failed and offer a retry
                // dialog.
                showGetCourseDialog();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                TeachInteractionSnoLog.snoPopup(mLiveAndBackDebug, interactId, false, false, msg);
                showGetCourseDialog();
            }
        });
    }

    /**
     * Builds the answer page from question JSON. A null entity or null page list does nothing, and
     * an empty list only shows a toast.
     */
    private void getQuestionInfoSuccessHandle(String questionJson) {
        Gson gson = new Gson();
        GameCourseWarePageEntity courseWarePageEntity = gson.fromJson(questionJson, GameCourseWarePageEntity.class);

        if (courseWarePageEntity != null && courseWarePageEntity.getPageList() != null) {

            if (courseWarePageEntity.getPageList().isEmpty()) {
                XesToastUtils.showToast(mContext, "没有获取到互动题");
            } else {
                // 弹题前，回收上一次的做题页
                if (h5CoursewarePager != null) {
                    closeView();
                    closeDoing = false;
                }
                if (isPlayBack) {
                    if (mGroupSpeechBackPager != null) {
                        mGroupSpeechBackPager.on();
                        mLogtf.d("3v3互动回放-开启视频框");
                    }
                }
                // Always true after the block above; the pager type follows isSingle as it stands
                // now.
                if (h5CoursewarePager == null) {
                    if (isSingle) {
                        h5CoursewarePager = new SingleInteractionNativePager(
                                mContext, mGetInfo, packageId, pageids, coursewareId, time, interactId,
                                this, pageType, firstIn, isPlayBack, mLiveAndBackDebug);
                    } else {
                        h5CoursewarePager = new MultInteractionNativePager(
                                mContext, mGetInfo, packageId, pageids, coursewareId, time, interactId,
                                this, pageType, firstIn, isPlayBack, mLiveAndBackDebug);
                        // Only the multi pager receives releaseTime.
                        h5CoursewarePager.setReleaseTime(releaseTime);
                    }
                    h5CoursewarePager.setStartInteractionTime(startInteractionTime);
                    h5CoursewarePager.setLiveHttpAction(mHttpBusiness);
                    // Configuration runs before the root view is added full-screen at LEVEL_QUES,
                    // and before a WebView is requested for it.
                    h5CoursewarePager.loadCourseWare(courseWarePageEntity);
                    h5CoursewarePager.setLivePagerBack(this);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mViewManager.addView(LiveVideoLevel.LEVEL_QUES, h5CoursewarePager.getRootView(), layoutParams);

                    WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
                    if (webViewRequest != null) {
                        webViewRequest.requestWebView();
                    }
                }

            }
        }
    }

    /**
     * Reports this student's presence for the group interaction. Integer.valueOf on pageType,
     * class id or team id throws if the value is null or non-numeric. On error or failure it calls
     * itself again at once with no delay, and repeats until a success or the courseWareWaitTime
     * timer sets isPushSuccess.
     */
    private void pushOnlineInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        // 直播计划id
        params.put("planId", Integer.valueOf(mGetInfo.getId()));
        // 班级id
        params.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        // 行政班id
        params.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        // 互动id
        params.put("interactionId", interactId);
        // Group, rival and pk ids are sent only when group data was parsed; rivalGroupId also
        // needs an opponent group.
        if (groups3v3 != null) {
            // 当前小组id
            params.put("groupId", groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup() != null) {
                params.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            params.put("pkId", groups3v3.getPkId());
        }
        params.put("packageAttr", Integer.valueOf(pageType));

        mTeachInteractionHttpManager.pushOnlineInfo(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isPushSuccess = true;
                mLogtf.d("3v3互动-多人模式上报信息成功");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (!isPushSuccess) {
                    pushOnlineInfo();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (!isPushSuccess) {
                    pushOnlineInfo();
                }
            }
        });
    }


    /**
     * Passes the endInteraction flag to the current answer page through AppMainHandler; it does
     * nothing when no page exists.
     */
    public void getProgressActive(final Boolean endInteraction) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h5CoursewarePager != null) {
                    h5CoursewarePager.getProgressActive(endInteraction);
                }
            }
        });
    }


    /**
     * Reuses one dialog instance across failures. Confirm re-runs get3v3CourseWareTest and cancel
     * only dismisses the dialog; the listeners are replaced on every show.
     */
    private void showGetCourseDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get3v3CourseWareTest();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Delayed by closeCourseWare; it returns early after onDestroy so no request runs for a
     * destroyed session.
     */
    private Runnable getMultResultDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDestroyed) {
                return;
            }
            getMultResultData();
        }
    };

    /**
     * Fetches the group result with the same identifying parameters as pushOnlineInfo. On error or
     * failure it closes the answer page without any result page.
     */
    private void getMultResultData() {
        Map<String, Object> params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.valueOf(mGetInfo.getId()));
        params.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        params.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        params.put("interactionId", interactId);
        if (groups3v3 != null) {
            params.put("groupId", groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup() != null) {
                params.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            params.put("pkId", groups3v3.getPkId());
        }
        params.put("packageAttr", Integer.valueOf(pageType));
        mTeachInteractionHttpManager.getMultResultData(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                String json = responseEntity.getJsonObject().toString();
                Gson gson = new Gson();
                MultResultEntity multResultEntity = gson.fromJson(json, MultResultEntity.class);
                // Stored as well as shown, so a later closeCourseWare can reuse it until the
                // result page closes.
                mMultResultEntity = multResultEntity;
                showMultResultPager(multResultEntity);
                mLogtf.d("3v3互动-主动获取多人结果页数据成功");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                LiveMainHandler.post(closeViewRunnable);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                LiveMainHandler.post(closeViewRunnable);
            }
        });
    }

    /**
     * Guards closeCourseWare against re-entry; it is cleared only when a page is actually closed.
     */
    private Boolean closeDoing = false;
    /**
     * Set through updatePkFinish and passed to the multi result page.
     */
    private Boolean pkFinish = false;
    /**
     * Set only in onDestroy; checked by the delayed runnables.
     */
    private boolean isDestroyed = false;

    /**
     * Closes the answer page and creates the group result page. groupId stays 0 when there is no
     * group data, and the student id is parsed with Integer.valueOf.
     */
    private void showMultResultPager(MultResultEntity multResultEntity) {
        LiveMainHandler.post(closeViewRunnable);
        mLogtf.d("3v3互动-展示多人结果页" + pkFinish);
        long groupId = 0;
        if (groups3v3 != null) {
            groupId = groups3v3.getGroupId();
        }
        TeachInteractionSnoLog.snoReceiveResult(mLiveAndBackDebug, interactId, "1");
        group3v3MultResultPager = new Group3v3MultResultPager(mContext, viewAction, isEnglish(), pkFinish, this);
        group3v3MultResultPager.createView(multResultEntity, groupId, Integer.valueOf(mGetInfo.getStuId()));
    }

    /**
     * @Description 判断是否是英语
     */
    private boolean isEnglish() {
        // Returns true when the subject id list contains "3" or "24"; a null array returns false.
        String[] subjectIds = mGetInfo.getSubjectIds();
        if (subjectIds != null) {
            List<String> list = Arrays.asList(subjectIds);
            if (list.contains("3") || list.contains("24")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onH5ResultClose() {
        LiveMainHandler.post(closeViewRunnable);
    }

    /**
     * Called by the answer page after it submits. It runs only in single mode when no single
     * result page exists, so repeated submits do not stack result pages. Type 1 also closes the
     * answer page first. The gold and finish values use optInt, so missing keys become 0.
     */
    @Override
    public void submitSuccess(final JSONObject data, final int type) {
        if (isSingle && singleResultPager == null) {
            if (type == 1) {
                LiveMainHandler.post(closeViewRunnable);
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TeachInteractionSnoLog.snoReceiveResult(mLiveAndBackDebug, interactId, "0");
                    singleResultPager = new Group3v3SingleResultPager(mContext, viewAction, type, InteractionCourseWareBll.this);
                    singleResultPager.createView(data.optInt("gold"), data.optInt("finish"));
                }
            });
        }
    }

    /**
     * Lets the answer page change the mode after loading; later submits and closes follow the new
     * value.
     */
    @Override
    public void updateSingleModel(Boolean singleModel) {
        isSingle = singleModel;
    }

    @Override
    public void updatePkFinish(Boolean pkFinish) {
        this.pkFinish = pkFinish;
    }

    /**
     * Replaces the cached group data, which pushOnlineInfo, getMultResultData and
     * showMultResultPager read afterwards.
     */
    @Override
    public void updateGroups3v3data(Groups3v3 groups3v3) {
        this.groups3v3 = groups3v3;
    }

}
