/*
 * Runs one interactive courseware session in a live or playback class. loadCourseWare shows a
 * courseware pager and mutes live chat: it reuses the pager preloaded by PreWebViewManager when
 * the first page's preview path was preloaded, and otherwise builds a new pager and adds it to the
 * view manager. The pager reports load and submit events through FutureCourseWareBackImpl, which
 * logs timings and, after a successful submit, may play a streak animation before showResultPager
 * builds the result views. closeCourseWare either submits pending answers or closes results, and
 * closeView tears the session down and resets the shared fields h5CoursewarePager, resultPager and
 * closeDoing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastStarLevelView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionPageResult;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.GroupClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.WebViewRequest;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FutureCourseWareBll extends BusinessBaseBll implements LivePagerBack {
    /**
     * Set by loadCourseWare and read later by callbacks, result events and every log call of the
     * session.
     */
    protected String interactId;
    protected LiveAndBackDebug mLiveAndBackDebug;
    protected LiveHttpAction mHttpBusiness;
    protected CourseWarePageEntity courseWarePageEntity;
    protected int mInteractType;
    protected int courseType;
    /**
     * Pager of the open session, or null when none is open; closeView sets it to null, which is
     * why callbacks check it before use.
     */
    protected FutureCourseWareNativePager h5CoursewarePager;
    /**
     * Set by the first closeCourseWare call and reset only by closeView, so repeated end signals
     * during one close are ignored.
     */
    protected Boolean closeDoing = false;
    protected LiveViewAction viewAction;
    protected ResultPagerManager resultPager;
    protected RankingListResultView rankingListResultView;
    protected InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    Boolean isPlayBack;
    /**
     * Obtained inside loadCourseWare's posted runnable, so it stays null until that runnable has
     * run; hence the null checks before chat is re-enabled.
     */
    protected ILiveMsgService msgService;
    protected GoldEnergyToastStarLevelView goldEnergyToastView;
    private LogToFile mLogtf;

    /**
     * Keeps the collaborators for later calls and creates the file logger that every log line in
     * this class writes to.
     */
    public FutureCourseWareBll(Context context, LiveViewAction viewAction, LiveGetInfo getInfo, LiveHttpAction liveHttpManager, LiveAndBackDebug liveAndBackDebug, Boolean isPlayBack) {
        super(context, viewAction, getInfo);
        this.viewAction = viewAction;
        this.mHttpBusiness = liveHttpManager;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.isPlayBack = isPlayBack;
        mLogtf = new LogToFile(context, "LiveNewFutureWebBusiness");
    }

    /**
     * Fields are stored before anything is posted, because the callbacks and result handling read
     * them later. The view work runs through AppMainHandler on the main thread.
     * courseWarePageEntity must contain at least one page, since get(0) is called on its page
     * list.
     */
    public void loadCourseWare(final int packageId, final String pageids, final int coursewareId, final int time, final String interactId, final int interactType, final CourseWarePageEntity courseWarePageEntity, final int courseType) {
        this.interactId = interactId;
        this.mInteractType = interactType;
        this.courseWarePageEntity = courseWarePageEntity;
        this.courseType = courseType;
        // A fresh callback object per load, so load and submit timestamps never carry over from an
        // earlier session.
        FutureCourseWareBack futureCourseWareBack = new FutureCourseWareBackImpl();
        // A failure to tag the log is reported as a caught exception rather than thrown, so
        // loading continues.
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("LiveNewFutureWebBusiness", e));
        }
        mLogtf.d("大班未来课件_开始未来课件业务isPlayBack:" + isPlayBack);
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Preloaded branch: the existing pager is reconfigured with this session's values.
                // It is not added through mViewManager here; its root view is only made visible,
                // re-laid out and redrawn.
                if (PreWebViewManager.getInstance().isPreLoad(courseWarePageEntity.getPageList().get(0).getPreviewPath())) {
                    h5CoursewarePager = PreWebViewManager.getInstance().getH5CoursewarePager();
                    h5CoursewarePager.setInteractId(interactId);
                    h5CoursewarePager.setFutureCourseWareBack(futureCourseWareBack);
                    h5CoursewarePager.setPlayBack(isPlayBack);
                    h5CoursewarePager.setTime(time);
                    h5CoursewarePager.setLiveHttpAction(mHttpBusiness);
                    h5CoursewarePager.setLiveViewAction(viewAction);
                    h5CoursewarePager.setLivePagerBack(FutureCourseWareBll.this);
                    h5CoursewarePager.setCourseType(courseType);
                    h5CoursewarePager.preLoadUrl();
                    h5CoursewarePager.setPageIds(pageids);
                    h5CoursewarePager.loadCourseWare(courseWarePageEntity, false);
                    mLogtf.d("大班未来课件_预渲染interactId:" + interactId);
                    FutureCourseWareSnoLog.PreloadTarget(mLiveAndBackDebug, String.valueOf(packageId), interactId);
                    XesLog.e("大班未来课件_预渲染");
                    h5CoursewarePager.getRootView().setVisibility(View.VISIBLE);
                    h5CoursewarePager.getRootView().requestLayout();
                    h5CoursewarePager.getRootView().invalidate();
                } else {
                    XesLog.e("大班未来课件_正常加载");
                    mLogtf.d("大班未来课件_正常加载interactId:" + interactId);
                    // Normal branch: a pager left from an earlier session is torn down first.
                    // closeView nulls the field, so the check below always builds a new pager in
                    // this branch.
                    if (h5CoursewarePager != null) {
                        closeView();
                    }
                    // Any pending preload is cancelled, since the preloaded view is not used in
                    // this branch.
                    PreWebViewManager.getInstance().cancelProload();
                    if (h5CoursewarePager == null) {
                        h5CoursewarePager = new FutureCourseWareNativePager(mContext, mGetInfo, packageId, pageids, coursewareId, time, interactId, futureCourseWareBack, isPlayBack, mLiveAndBackDebug);
                    }
                    h5CoursewarePager.setCourseType(courseType);
                    h5CoursewarePager.setLiveHttpAction(mHttpBusiness);
                    h5CoursewarePager.setLiveViewAction(viewAction);
                    h5CoursewarePager.setLivePagerBack(FutureCourseWareBll.this);
                    h5CoursewarePager.loadCourseWare(courseWarePageEntity, false);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Group classes put the pager on the share layer and other classes on the
                    // question layer, both filling the parent.
                    if (is1v2GroupClass()) {
                        mViewManager.addView(LiveVideoLevel.LEVEL_SHARE, h5CoursewarePager.getRootView(), params);
                    } else {
                        mViewManager.addView(LiveVideoLevel.LEVEL_QUES, h5CoursewarePager.getRootView(), params);
                    }
                }
                //封闭直播间消息
                msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(true);
                }
            }
        });

    }

    /**
     * Teacher-ended flow; it does nothing when no pager is open or a close is already running. If
     * the answers were submitted, it forces the existing result pager to close, or closes directly
     * in group and recorded classes. Otherwise it submits the pending answers so that the submit
     * callbacks lead on to the result.
     */
    public void closeCourseWare() {
        if (h5CoursewarePager != null) {
            mLogtf.d("大班未来课件_结束未来课件业务isPlayBack:" + isPlayBack);
            if (closeDoing) {
                return;
            }
            closeDoing = true;
            if (!mGetInfo.isBigLivePrimarySchool()) {
                BigLiveToast.showToast("老师已结束作答", false);
            }
            // isSubmit is the pager's own flag; it decides whether data still has to be sent
            // before closing.
            if (h5CoursewarePager.isSubmit) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // In a non-group, non-recorded class with no result pager yet, this
                        // runnable does nothing.
                        if (resultPager != null) {
                            resultPager.isForce(true);
                            resultPager.removeCurrentResultShowDelayForSafe();
                        } else if ((is1v2GroupClass() || isRecordedLive()) && h5CoursewarePager != null) {
                            if (msgService != null) {
                                msgService.autoDisableLiveMessage(false);
                            }
                            closeView();
                        }
                    }
                });

            } else {
                //未提交时先提交数据
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked inside the runnable because closeView may have nulled the
                        // pager between posting and running.
                        if (h5CoursewarePager != null) {
                            h5CoursewarePager.submitData();
                        }

                    }
                });

            }
        }
    }

    /**
     * 关闭销毁pager
     */
    public void onDestroy() {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.destroy();
        }
    }

    /**
     * Created lazily by showBackDialog and reused on later calls.
     */
    ConfirmAlertDialog alertDialog;

    @Override
    public void onBack(LiveBasePager liveBasePager) {
        h5CoursewarePager.onBack();
    }

    /**
     * Posts a QuestionResultEvent with notice type 112 and the show-result flag so other UI parts
     * learn that a result is shown, re-enables chat, then builds the result views. isEnglish is
     * read from property group 59.
     */
    public void showResultPager(int isForce, JSONObject resultJson) {
        //切换发送消息到UIController
        QuestionResultEvent event = new QuestionResultEvent();
        event.setInteractionId(interactId);
        event.setNoticeType(112);
        event.setShowResultView(true);
        EventBus.getDefault().post(event);

        String isEnglish = mGetInfo.getProperties(59, "isEnglish");
        if (msgService != null) {
            msgService.autoDisableLiveMessage(false);
        }
        createResultPager(isForce, resultJson, isEnglish);

    }

    /**
     * Builds a new ResultPagerManager on each call; its close listener closes the courseware only
     * once the pager has been submitted. An isForce of 1 means a forced submit, and any other
     * value counts as not forced.
     */
    protected void createResultPager(int isForce, JSONObject resultJson, String isEnglish) {
        resultPager = new ResultPagerManager(mContext, viewAction, mGetInfo, new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                if (h5CoursewarePager != null && h5CoursewarePager.isSubmit) {
                    closeView();
                }
            }
        });
        resultPager.isForce(isForce == 1);

        // The page ratio string feeds both the answer view and the 4:3 layout choice below.
        String courseWareRadio = BusinessLiveUtil.getRadio(courseWarePageEntity.getPageList());
        //获取正确答案、题目、我的作答
        if (resultPager.isHasRightAnswer(resultJson)) {
            addRankingListView();
            addQuestionAnswerView(resultJson, courseWareRadio);
        }

        // The 4:3 layout is used only when the ratio is 4:3 and the class is neither half-body nor
        // group; for example, 4:3 courseware in a group class gets the other layout.
        boolean isSize4_3 = BusinessLiveUtil.isCourseSize4_3(courseWareRadio)
                && !mGetInfo.isHalfBodyLive()
                && !is1v2GroupClass();
        // Course type 44 uses a star-level gold toast that is kept across results and rolls call
        // by score; other types use the result pager's gold reward view and roll call by isRight.
        if (courseType == 44) {
            if (goldEnergyToastView == null) {
                goldEnergyToastView = new GoldEnergyToastStarLevelView(mContext, viewAction, mGetInfo, isPlayBack, 59);
                goldEnergyToastView.setOnCloseListener(new CloseViewPagerListener() {
                    @Override
                    public void closeActionView() {
                        if (h5CoursewarePager != null && h5CoursewarePager.isSubmit) {
                            closeView();
                        }
                    }
                });
            }
            // Only an isEnglish value of exactly "1" selects English; null or any other value does
            // not.
            goldEnergyToastView.createGoldToastView(resultJson, isSize4_3, TextUtils.equals(isEnglish, "1"), isForce == 1 ? true : false);

            if (isForce == 1) {
                goldEnergyToastView.removeCurrentResultShowDelay();
            }
            // optInt returns 0 for a missing score, so a result without one falls into the lowest
            // band (40 or below).
            startGroupClassRollCallByScore(resultJson.optInt("score"));
            int gold = resultJson.optInt("gold");
            // The gold amount is broadcast on EventBus for other listeners; a missing gold field
            // posts 0.
            EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), gold));
        } else {
            resultPager.isForce(isForce == 1 ? true : false);
            resultPager.setNoticeCode(112);
            resultPager.addGoldRewardView(59, resultJson, isSize4_3, TextUtils.equals(isEnglish, "1"), interactId);
            startGroupClassRollCallbyResult(resultJson.optInt("isRight"));
            mLogtf.d("大班未来课件_展示结果页");
            FutureCourseWareSnoLog.snoReceiveResult(mLiveAndBackDebug, interactId);
            if (isForce == 1) {
                if (resultPager != null) {
                    resultPager.removeCurrentResultShowDelayForSafe();
                }
            }
        }
    }

    /**
     * Acts only in group classes with interact type 2. An isRight of 2 shows action 1; any other
     * value, including a missing one read as 0, shows action 2. The GroupClassAction provider must
     * exist in that case, since it is used without a null check.
     */
    protected void startGroupClassRollCallbyResult(int isRight) {
        if (mGetInfo.isGroupClass() && mInteractType == 2) {
            GroupClassAction groupClassAction = ProxUtil.getProxUtil().get(mContext, GroupClassAction.class);
            if (isRight == 2) {
                groupClassAction.showAction(1);
            } else {
                groupClassAction.showAction(2);
            }
        }
    }

    /**
     * Score bands: up to 40 gives action 3, 41 to 60 gives 4, 61 to 75 gives 5, 76 to 90 gives 6,
     * and 91 to 100 gives 7. For example, 72 passes the 40 and 60 checks and stops at 75, giving
     * 5; scores above 100 show nothing.
     */
    private void startGroupClassRollCallByScore(int score) {
        if (mGetInfo.isGroupClass() && mInteractType == 2) {
            GroupClassAction groupClassAction = ProxUtil.getProxUtil().get(mContext, GroupClassAction.class);
            if (groupClassAction != null) {
                if (score <= 40) {
                    groupClassAction.showAction(3);
                } else if (score <= 60) {
                    groupClassAction.showAction(4);
                } else if (score <= 75) {
                    groupClassAction.showAction(5);
                } else if (score <= 90) {
                    groupClassAction.showAction(6);
                } else if (score <= 100) {
                    groupClassAction.showAction(7);
                }
            }
        }
    }

    /**
     * Any mode change while a pager is open re-enables chat and closes the courseware, whatever
     * modes are passed.
     */
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (h5CoursewarePager != null) {
            if (msgService != null) {
                msgService.autoDisableLiveMessage(false);
            }
            closeView();
        }
    }

    /**
     * Callbacks through which the pager reports load, submit and close events back to this class.
     */
    public interface FutureCourseWareBack {
        void submitRequest(int isforce);

        void submitSuccess(JSONObject resultJson, int isForce);

        void submitFail();

        void beginLoadCourseWare(int pageIndex, String url);

        void loadCourseWareSuccess(boolean isPreload, int pageIndex, String url);

        void loadCourseWareFail(boolean isPreload, String errInfo, int pageIndex, String url);

        void submit();

        void onH5ResultClose();
    }

    /**
     * Inner class, so it reads the outer session's interactId, courseWarePageEntity and pager. Its
     * durations are measured against timestamps set by other callbacks; if a starting callback
     * never ran, its timestamp is still 0 and the logged duration equals the current epoch time.
     */
    public class FutureCourseWareBackImpl implements FutureCourseWareBack {
        private long loadStartTime;
        private long loadSuccessTime;
        private long requestStartTime;

        @Override
        public void onH5ResultClose() {
            if (h5CoursewarePager != null) {
                //重新开启发送消息
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(false);
                }
                closeView();
            }
        }

        @Override
        public void submitSuccess(final JSONObject resultJson, final int isForce) {
            // A contiRight object in the result selects the streak-animation path; a null result
            // skips it and goes straight to showResultPager.
            JSONObject steak = null;
            boolean isAnswer = false;
            if (resultJson != null) {
                steak = resultJson.optJSONObject("contiRight");
                isAnswer = QuestionPageResult.getIsAnswer(resultJson);
            }

            FutureCourseWareSnoLog.snoSubmit(mLiveAndBackDebug, interactId, "Y", isForce, isAnswer, System.currentTimeMillis() - requestStartTime, "", "");
            // The preload manager is told about the submit before any result view is shown.
            PreWebViewManager.getInstance().submitSuccess();

            // The result is shown once in every branch: directly when there is no streak data or
            // no achievement service, after the animation ends when showContiRightAnim returns
            // true, and at once when it returns false.
            if (steak == null) {
                showResultPager(isForce, resultJson);
            } else {
                // Missing streak fields read as 0 through optInt.
                int contiRights = steak.optInt("num");
                int levelStatus = steak.optInt("effectLevel");
                int rightLabel = steak.optInt("rightLabel");
                IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
                if (achievementAction == null) {
                    showResultPager(isForce, resultJson);
                    return;
                }
                UpdateRequest request = new UpdateRequest();
                request.setEffectLevel(levelStatus);
                request.setRightLabel(rightLabel);
                request.setContiRights(contiRights);
                boolean isSuccess = achievementAction.showContiRightAnim(request, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showResultPager(isForce, resultJson);
                    }
                });
                if (!isSuccess) {
                    showResultPager(isForce, resultJson);
                }
            }
        }

        @Override
        public void submitFail() {
            // Only recorded-live classes re-enable chat after a failed submit; other classes keep
            // it disabled.
            if (isRecordedLive() && msgService != null) {
                msgService.autoDisableLiveMessage(false);
            }
        }

        @Override
        public void beginLoadCourseWare(int pageIndex, String url) {
            loadStartTime = System.currentTimeMillis();
            FutureCourseWareSnoLog.snoLoading(mLiveAndBackDebug, interactId, pageIndex, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), url);
        }

        @Override
        public void loadCourseWareSuccess(boolean isPreload, int pageIndex, String url) {
            // Also the base for submit(), which measures the time from a successful load to the
            // submission.
            loadSuccessTime = System.currentTimeMillis();
            FutureCourseWareSnoLog.snoLoad(mLiveAndBackDebug, interactId, "Y", isPreload, "", "", loadSuccessTime - loadStartTime, "", pageIndex, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), url);
            FutureCourseWareSnoLog.livePreLogEntity(mLiveAndBackDebug, interactId, "forture_complete", LaunchTimer.endRecord());
        }

        @Override
        public void loadCourseWareFail(boolean isPreload, String errInfo, int pageIndex, String url) {
            FutureCourseWareSnoLog.snoLoad(mLiveAndBackDebug, interactId, "N", isPreload, "", "", System.currentTimeMillis() - loadStartTime, errInfo, pageIndex, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), url);
        }

        @Override
        public void submit() {
            // For example, a load finished at 10000 ms and a submit at 25000 ms logs 15000.
            long submitTime = System.currentTimeMillis() - loadSuccessTime;
            FutureCourseWareSnoLog.snoCommit(mLiveAndBackDebug, interactId, submitTime);
        }

        @Override
        public void submitRequest(int isforce) {
            requestStartTime = System.currentTimeMillis();
            FutureCourseWareSnoLog.snoSubmitRequest(mLiveAndBackDebug, interactId, isforce);
        }
    }

    /**
     * True for any group class, and false when the live info is null.
     */
    protected boolean is1v2GroupClass() {
        if (mGetInfo != null && mGetInfo.isGroupClass()) {
            return true;
        }
        return false;
    }

    private boolean isRecordedLive() {
        return this.mGetInfo != null && this.mGetInfo.isRecordedLive();
    }

    /**
     * Returns at once unless isAddRankListView allows the view. Closing from the ranking view asks
     * for confirmation through a dialog in group and recorded classes, and closes the courseware
     * directly in other classes.
     */
    private void addRankingListView() {
        if (!isAddRankListView()) {
            return;
        }
        String radio = BusinessLiveUtil.getRadio(courseWarePageEntity.getPageList());
        rankingListResultView = resultPager.getRankingListView(59, interactId, true, BusinessLiveUtil.isCourseSize4_3(radio), new RankingListResultView.Callback() {
            @Override
            public void closeWebPage() {
                if (h5CoursewarePager != null) {
                    if (is1v2GroupClass() || isRecordedLive()) {
                        showBackDialog();
                    } else {
                        closeView();
                    }
                }
            }

            @Override
            public void showAnswer(int pageId) {
                // The answer view may not exist yet, or closeView may already have cleared it.
                if (interactiveQuestionAnswerView == null){
                    return;
                }
                interactiveQuestionAnswerView.showQuestion(pageId);
            }
        });
    }

    /**
     * Links the answer view to the pager through an adapter that toggles the ranking view,
     * switches pages and resizes the board. h5CoursewarePager must be non-null, since the created
     * view is added to it at the end.
     */
    protected void addQuestionAnswerView(JSONObject resultJson, String courseWareRadio) {
        boolean isHaveRankingList = isAddRankListView();
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(isHaveRankingList, resultJson, new SwitchQuestionAnswerAdapter() {
            @Override
            public void showGoneRankingListView(boolean showRankListView) {
                if (rankingListResultView != null && h5CoursewarePager != null) {
                    h5CoursewarePager.showGoneRankingListView(showRankListView, rankingListResultView.getRootView());
                }
            }

            @Override
            public void switchQuestionByIndex(int page) {
                h5CoursewarePager.switchUrl(page);
            }

            /**
             * 按行数调整答题板高度
             * @param line 行数
             */
            @Override
            public void changeBoard(int line) {
                if (interactiveQuestionAnswerView == null){
                    return;
                }
                // The board height is computed from the line count and handed to the pager to
                // place its content.
                int lowestY = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(mContext, line, mGetInfo, 59);
                h5CoursewarePager.changeBoard(lowestY);
            }
        }, interactId);
        h5CoursewarePager.addQuestionAnswerView(isHaveRankingList, interactiveQuestionAnswerView.createView());
    }

    private boolean isAddRankListView() {
        return false;
    }

    /**
     * Teardown order: the toast's delayed result is cleared, then the pager is destroyed, the
     * ranking and result views are destroyed, the root view is removed and the pager's onDestroy
     * runs. After that the views are cleared, every per-session field is nulled and closeDoing is
     * reset so a later session can close. h5CoursewarePager must be non-null, so callers check it
     * first.
     */
    public void closeView() {
            mLogtf.d("大班未来课件_销毁页面");
            if (goldEnergyToastView != null && goldEnergyToastView.isHasResultView()) {
                goldEnergyToastView.removeCurrentResultShowDelay();
            }
            h5CoursewarePager.destroy();
            if (resultPager != null) {
                if (rankingListResultView != null) {
                    rankingListResultView.destroy();
                    resultPager.removeRankListView(rankingListResultView.getRootView());
                }
                resultPager.onDestroy();
                resultPager = null;
            }
            mViewManager.removeView(h5CoursewarePager.getRootView());
            h5CoursewarePager.onDestroy();
            if (interactiveQuestionAnswerView != null) {
                interactiveQuestionAnswerView.destroy();
            }
            interactiveQuestionAnswerView = null;
            rankingListResultView = null;
            h5CoursewarePager = null;
            closeDoing = false;
            // The WebView held by the WebViewRequest provider is released when such a provider is
            // registered.
            WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
            if (webViewRequest != null) {
                webViewRequest.releaseWebView();
            }
    }

    /**
     * The dialog is created once, with a dark style unless the class is recorded live. Outside
     * group and recorded classes, confirming closes only the courseware; inside them it asks about
     * leaving the live room and finishes the hosting Activity when the context is one. Both
     * listeners are set again on every call.
     */
    private void showBackDialog() {
        if (this.alertDialog == null) {
            this.alertDialog = new ConfirmAlertDialog(this.mContext, (Application) this.mContext.getApplicationContext(), false, 1);
            if (!isRecordedLive()) {
                this.alertDialog.setDarkStyle();
            }
        }

        if (!is1v2GroupClass() && !isRecordedLive()) {
            this.alertDialog.initInfo("确认要退出课件吗");
        } else {
            this.alertDialog.initInfo("确定退出直播间吗？");
        }

        this.alertDialog.setVerifyShowText(isRecordedLive() ? "确定" : "退出");
        this.alertDialog.setCancelShowText("取消");
        this.alertDialog.showDialog();
        this.alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!is1v2GroupClass() && !isRecordedLive()) {
                    closeView();
                    mLogtf.d("大班未来课件_点击关闭按钮");
                } else if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }

                // The click is passed to the analytics helper after it has been handled.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.alertDialog.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
