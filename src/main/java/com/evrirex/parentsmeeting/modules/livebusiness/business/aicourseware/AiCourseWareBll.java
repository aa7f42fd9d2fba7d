/*
 * Runs one AI interactive question in a live or replay lesson. It loads the question data from a
 * local question cache, or over HTTP when the cache has nothing, and builds a native courseware
 * pager on the main thread. After a submission it shows a gold-reward result page. loadCourseWare
 * stores the identifiers that every later step reads, so it must run first. The pager, result
 * pager and message service are shared state: closeView tears them down, and closeCourseWare,
 * closeActionView and onModeChange decide when. An inner callback class times loading and
 * submission and writes a log event at each stage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.WebViewRequest;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Acts as the back-press handler for the pager through onBack and as the close listener through
 * closeActionView.
 */
public class AiCourseWareBll extends BusinessBaseBll implements LivePagerBack, CloseViewPagerListener {
    private LiveHttpAction mHttpBusiness;
    /** 互动试题id */
    String interactId;
    /**
     * Null whenever no question is on screen; every close path checks it first, which turns
     * repeated close calls into no-ops.
     */
    AiCourseWareNativePager h5CoursewarePager;

    /**
     * Set only after a parsed question has a non-empty page list; showResultPager reads its page
     * list to choose the 4:3 layout.
     */
    private CourseWarePageEntity courseWarePageEntity;
    private Boolean closeDoing = false;
    LiveAndBackDebug mLiveAndBackDebug;
    /**
     * Looked up when a pager is built; used to turn automatic message disabling off again on close
     * and once a result shows.
     */
    private ILiveMsgService msgService;
    /** 是否是回放 */
    Boolean isPlayBack;
    LiveViewAction viewAction;
    /**
     * A new instance is created for each result shown; closeView destroys it and sets it back to
     * null.
     */
    ResultPagerManager resultPager;
    /**
     * Written by loadCourseWare; read by getFutureCourseWareTest for the cache key and request
     * body, and handed to each new pager.
     */
    int packageId, coursewareId, time;
    String pageids;
    /**
     * Created lazily on the first load failure and reused for later failures.
     */
    ConfirmAlertDialog alertDialog;
    Toast toast_thumb_up;
    LottieAnimationView lottieAnimationView;

    public AiCourseWareBll(Context context, LiveViewAction viewAction, LiveGetInfo getInfo,
                           LiveHttpAction liveHttpManager, LiveAndBackDebug liveAndBackDebug,
                           Boolean isPlayBack) {
        super(context, viewAction, getInfo);
        this.viewAction = viewAction;
        this.mHttpBusiness = liveHttpManager;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.isPlayBack = isPlayBack;

    }

    /**
     * Overwrites the stored identifiers and then fetches. If a question is already open,
     * getQuestionInfoSuccessHandle closes the old pager before it builds the new one.
     */
    public void loadCourseWare(int packageId, String pageids, int coursewareId, int time, String
        interactId) {
        this.interactId = interactId;
        this.packageId = packageId;
        this.pageids = pageids;
        this.coursewareId = coursewareId;
        this.time = time;

        getFutureCourseWareTest();

    }

    /**
     * 强制关闭题目
     */
    public void closeCourseWare() {

        if (h5CoursewarePager != null) {

            // closeDoing makes repeated force-close calls no-ops. closeActionView and onModeChange
            // set it back to false, so a later question can be force-closed again.
            if (closeDoing) {
                return;
            }
            closeDoing = true;
            // Logged before the submit state is checked, so the end event is written whether or
            // not the student had submitted.
            AiCourseWareSnoLog.snoEnd(mLiveAndBackDebug, interactId);

            // The "teacher ended answering" toast is skipped in big-live primary-school classes.
            if (!mGetInfo.isBigLivePrimarySchool()) {
                XesToastUtils.showToast(mContext, "老师已结束作答");
            }

            // If the student already submitted, only the pending delayed result display is
            // cancelled; otherwise the pager is made to submit its current answers. Both steps run
            // on the main thread and recheck for null, because a close may run before the posted
            // task does.
            if (h5CoursewarePager.isSubmit) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultPager != null) {
                            resultPager.removeCurrentResultShowDelayForSafe();
                        }
                    }
                });
            } else {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (h5CoursewarePager != null) {
                            h5CoursewarePager.submitData();
                        }
                    }
                });
            }
        }
    }

    /**
     * Only destroys the pager; the root view, the result pager and the fields are left as they
     * are.
     */
    public void onDestroy() {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.destroy();
        }
    }

    @Override
    public void onBack(LiveBasePager liveBasePager) {
        // Reached only after setLivePagerBack registers this object, which happens right after a
        // pager is created.
        h5CoursewarePager.onBack();
    }

    @Override
    public void closeActionView() {

        // Unlike onH5ResultClose, this path also turns message disabling off before tearing down.
        if (h5CoursewarePager != null) {

            if (msgService != null) {
                msgService.autoDisableLiveMessage(false);
            }

            closeView();
            closeDoing = false;
        }
    }

    /**
     * Callbacks the pager uses to report each stage. The implementation below only times and logs
     * them, except submitSuccess and onH5ResultClose, which change what is on screen.
     */
    public interface AiCourseWareBack {

        void onH5ResultClose();

        void submitSuccess(JSONObject data, int isForce, long reqTime); // 提交成功

        void submitFail(); // 提交失败

        void beginLoadCourseWare(); // 网页加载开始

        void loadCourseWareFail(boolean isPreload, String errInfo); // 加载失败

        void loadCourseWareSuccess(boolean isPreload); // 加载成功

        void submit(); // 提交

        void getCourseWareSuccess(); // 拉题接口成功

        void submitRequest();//提交答案请求

        void submitScore();//显示结果
    }

    /**
     * A new instance is made for each question, so its timestamps never carry over from an earlier
     * question.
     */
    class AiCourseWareBackImpl implements AiCourseWareBack {
        /**
         * All three start at 0. A stage logged before its start time was set therefore measures
         * from the epoch. Example: load starts at 1000 ms and succeeds at 1800 ms, so the load log
         * gets 800.
         */
        private long loadStartTime, loadSuccessTime, requestStartTime;

        @Override
        public void onH5ResultClose() {
            //关闭结果页时移除互动题
            if (h5CoursewarePager != null) {
                closeView();
            }
        }

        @Override
        public void submitSuccess(JSONObject data, int isForce, long reqTime) {
            // Duration measured from submitRequest. Example: request at 5000 ms and success at
            // 5300 ms logs 300.
            AiCourseWareSnoLog.snoSubmit(mLiveAndBackDebug, interactId, "Y",
                System.currentTimeMillis() - requestStartTime, false);
            showResultPager(isForce, data);
        }

        @Override
        public void submitFail() {
            saveRetrySno(interactId);
        }

        /**
         * 缓存重试的sno
         */
        private void saveRetrySno(String interactionId) {
            // Builds the same submit log entry with the result "N", marks it as a resubmission and
            // stores it as JSON on the cached answer state so it can be sent again. This happens
            // only when an answer state exists for this id.
            ConcurrentHashMap<String, String> map =
                AiCourseWareSnoLog.snoSubmit(mLiveAndBackDebug, interactId, "N",
                    System.currentTimeMillis() - requestStartTime, false);
            map.put("isResubmit", "1");
            map.put("ex", "Y");
            String retrySno = new Gson().toJson(map);

            // The lookup uses the parameter while the log above uses the field; submitFail passes
            // the field, so the two agree.
            AnswerStateEntity answerStateEntity =
                QuestionManager.getInstance().getAnswerState(interactionId);
            if (answerStateEntity != null) {
                answerStateEntity.setRetrySno(retrySno);
                answerStateEntity.setEventType(BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE);
                QuestionManager.getInstance().saveAnswerState(answerStateEntity);
            }
        }

        @Override
        public void beginLoadCourseWare() {
            loadStartTime = System.currentTimeMillis();
            AiCourseWareSnoLog.snoLoading(mLiveAndBackDebug, interactId);
        }

        @Override
        public void loadCourseWareSuccess(boolean isPreload) {
            loadSuccessTime = System.currentTimeMillis();
            AiCourseWareSnoLog.snoLoad(mLiveAndBackDebug, interactId, isPreload,
                loadSuccessTime - loadStartTime, "");
        }

        @Override
        public void loadCourseWareFail(boolean isPreload, String errInfo) {
            AiCourseWareSnoLog.snoLoad(mLiveAndBackDebug, interactId, isPreload,
                System.currentTimeMillis() - loadStartTime, errInfo);
        }

        @Override
        public void submit() {
            // Time from a successful load to the student's submit.
            long dis = System.currentTimeMillis() - loadSuccessTime;
            AiCourseWareSnoLog.snoCommit(mLiveAndBackDebug, interactId, dis);
        }

        @Override
        public void getCourseWareSuccess() {
        }

        @Override
        public void submitRequest() {
            requestStartTime = System.currentTimeMillis();
            AiCourseWareSnoLog.snoSubmitRequest(mLiveAndBackDebug, interactId);
        }

        @Override
        public void submitScore() {
            AiCourseWareSnoLog.snoScore(mLiveAndBackDebug, interactId);
        }
    }

    /**
     * The English flag counts as true only when the property equals "1". The 4:3 layout needs both
     * a 4:3 page ratio and a lesson that is not half-body live.
     */
    public void showResultPager(final int isForce, JSONObject data) {
        String isEnglishExam = mGetInfo.getProperties(59, "isEnglish");

        resultPager = new ResultPagerManager(mContext, viewAction, mGetInfo, this);
        resultPager.isPkTeam(false);
        boolean is4_3 = BusinessLiveUtil.isCourseSize4_3(
            BusinessLiveUtil.getRadio(courseWarePageEntity.getPageList()))
            && !mGetInfo.isHalfBodyLive();
        // A value of 1 marks a forced submit; the same test below cancels the delayed result
        // display straight away.
        resultPager.isForce(isForce == 1);

        resultPager.addGoldRewardView(127, data, is4_3,
            TextUtils.equals(isEnglishExam, "1"), interactId);
        AiCourseWareSnoLog.snoResult(mLiveAndBackDebug, interactId);

        // Answering is over once the result shows, so live messages stop being auto-disabled here
        // rather than at teardown.
        if (msgService != null) {
            msgService.autoDisableLiveMessage(false);
        }

        if (isForce == 1 && resultPager != null) {
            resultPager.removeCurrentResultShowDelayForSafe();
        }

    }

    /**
     * Destroys the pager, then removes and destroys the result pager, then detaches the pager's
     * root view. Finally it nulls both fields and releases the shared web view.
     */
    private void closeView() {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.destroy();
        }

        if (resultPager != null) {
            resultPager.removeCurrentResultShowNow();
            resultPager.onDestroy();
        }
        if (h5CoursewarePager != null) {
            // Must run before the field is nulled, because it needs the pager to get the root
            // view.
            mViewManager.removeView(h5CoursewarePager.getRootView());
        }
        h5CoursewarePager = null;
        resultPager = null;
        WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
        if (webViewRequest != null) {
            // Matches the requestWebView call made when the pager was built.
            webViewRequest.releaseWebView();
        }
        AiCourseWareSnoLog.snoEndShow(mLiveAndBackDebug, interactId);
    }

    private void getFutureCourseWareTest() {
        // The cache key combines plan, courseware, package, page ids and interaction id.
        // String.valueOf turns a null pageids into the text "null".
        final String question = QuestionManager.getInstance().getQuestion(mGetInfo.getId(),
            String.valueOf(coursewareId), String.valueOf(packageId), String.valueOf(pageids),
            interactId);
        // On a cache hit the handling is posted to the main thread and the network request is
        // skipped; the catch only covers the post, so a failure there falls through to HTTP.
        if (!TextUtils.isEmpty(question)) {
            try {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AiCourseWareSnoLog.snoPopup(mLiveAndBackDebug, interactId, true);
                        getQuestionInfoSuccessHandle(question);
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HashMap<String, Object> httpParams = new HashMap<>();
        httpParams.put("bizId", mGetInfo.getBizId());
        httpParams.put("planId", Integer.valueOf(mGetInfo.getId()));
        httpParams.put("packageId", packageId);
        httpParams.put("pageIds", pageids);
        httpParams.put("courseWareId", coursewareId);
        httpParams.put("interactionId", interactId);
        // The boxed flag is unboxed here and sent as 1 for replay and 0 for live.
        if (isPlayBack) {
            httpParams.put("isPlayback", 1);
        } else {
            httpParams.put("isPlayback", 0);
        }
        final String url = mGetInfo.getProperties(127, "stuGetCoursewareInfo");
        mHttpBusiness.sendJsonPost(url, httpParams,
            new HttpCallBack() {
                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    // Both the error and the failure path offer the retry dialog instead of
                    // showing a question.
                    super.onPmError(responseEntity);

                    showGetCourseDialog();
                }

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // false marks a question fetched over the network; the cache path logs true.
                    AiCourseWareSnoLog.snoPopup(mLiveAndBackDebug, interactId, false);
                    getQuestionInfoSuccessHandle(responseEntity.getJsonObject().toString());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    showGetCourseDialog();
                }
            });

    }

    /**
     * A null result or a null page list is dropped silently. A question already answered stops
     * with a toast in live lessons, but replay lets it be answered again. An empty page list stops
     * with a different toast.
     */
    private void getQuestionInfoSuccessHandle(String json) {

        final CourseWarePageEntity courseWarePageEntity =
            new Gson().fromJson(json, CourseWarePageEntity.class);
        if (courseWarePageEntity != null && courseWarePageEntity.getPageList() != null) {

            if (courseWarePageEntity.getIsAnswer() == 1 && !isPlayBack) {

                XesToastUtils.showToast(mContext, "本题已作答");
                return;
            }
            if (courseWarePageEntity.getPageList().isEmpty()) {

                XesToastUtils.showToast(mContext, "没有获取到互动题");
                return;
            }
            // Stored before the UI task is posted, so a later showResultPager sees this question's
            // pages.
            this.courseWarePageEntity = courseWarePageEntity;
            final AiCourseWareBack aiCourseWareBack = new AiCourseWareBackImpl();
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // closeView nulls the pager, so the check that follows always passes and a new
                    // pager replaces the old one.
                    if (h5CoursewarePager != null) {
                        closeView();
                    }
                    if (h5CoursewarePager == null) {
                        h5CoursewarePager = new AiCourseWareNativePager(mContext, mGetInfo,
                            packageId, pageids, coursewareId, time, interactId, aiCourseWareBack,
                            isPlayBack, mLiveAndBackDebug);
                        // The HTTP action is set before loadCourseWare so the pager has it while
                        // it loads.
                        h5CoursewarePager.setLiveHttpAction(mHttpBusiness);
                        h5CoursewarePager.loadCourseWare(courseWarePageEntity);
                        h5CoursewarePager.setLivePagerBack(AiCourseWareBll.this);
                        ViewGroup.LayoutParams params =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        // Added at the question layer, filling the parent.
                        mViewManager.addView(LiveVideoLevel.LEVEL_QUES, h5CoursewarePager.getRootView()
                            , params);

                        WebViewRequest webViewRequest =
                            ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
                        if (webViewRequest != null) {
                            webViewRequest.requestWebView();
                        }

                        // 答题期间自动禁用消息
                        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
                        if (msgService != null) {
                            msgService.autoDisableLiveMessage(true);
                        }

                    }
                }
            });

        }
    }

    /**
     * 处理得到问题错误
     */
    private void showGetCourseDialog() {

        // Built once; the texts and both button listeners are set again on each show.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext,
                (Application) mContext.getApplicationContext(), false, 1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");

        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns the whole fetch, starting again from the cache lookup.
                getFutureCourseWareTest();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        alertDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only dismisses the dialog; no pager exists after a failed fetch, so there is
                // nothing to tear down.
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 切换模式时关闭互动题
     */
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (h5CoursewarePager != null) {
            if (msgService != null) {
                msgService.autoDisableLiveMessage(false);
            }

            closeView();
            closeDoing = false;
        }
    }
}
