/*
 * Runs an experiment courseware page in an X5 WebView inside a live-lesson pager, with a timed
 * exam mode, a one-time practice mode, a submit button and a result report page. The constructor's
 * initData registers the JS bridge, installs the web clients and asks the presenter for test info.
 * LoadNbCourseWare then builds the exam and practice URLs and either loads the exam or jumps
 * straight to the report when the test is already answered. Page events arrive through
 * nbMsgListener: a submit success is uploaded through the presenter, and only then is the local
 * report page loaded. Shared flags (currentMode, resultLoaded, jsInserted, onSubmit,
 * isForceSubmit, testModEntered) tie these paths together, and jsInserted also decides whether
 * NbWebViewClient intercepts the index request.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesBase64Utils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.NbExperimentLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.INbCourseWarePresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.http.NbHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.preload.NbCacheManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.preload.NbJsBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionCacheConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.config.NbCourseEvent;
import com.evrirex.parentsmeeting.modules.livevideo.page.BaseWebviewX5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.TimeCountTextView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.WebViewCache;

public class NbExperimentX5Pager extends BaseWebviewX5Pager implements INbExperimentView, View.OnClickListener {

    /**
     * Compared with refreshTimes in two places. On the second confirmed reload, the WebView cache
     * is switched to NORMAL and cleared. From then on, shouldInterceptRequest stops serving
     * resources from the local course cache.
     */
    private static final int LOCAL_RES_LOAD_TRY_TIMES = 2; //离线资源加载尝试次数
    /**
     * currentMode starts in exam mode. Event 7 switches it to MODE_TEST, and endTestMode or
     * submitData switch it back.
     */
    private static final int MODE_TEST = 0;//练习模式
    private static final int MODE_EXAM = 1;//考试模式
    /**
     * Any request URL containing this host or ".html" is treated as the courseware index page by
     * the interception in NbWebViewClient.
     */
    private static final String NB_COURSE_WARE_URL_KEY_WORD = "exam-phy-player.nobook.com";
    /**
     * The reference is final, but LoadNbCourseWare overwrites its answer flag, name, URL and
     * experiment id from the fetched test info.
     */
    private final NbExperimentEntity mCourseWareEntity;
    private final LiveViewAction viewAction;

    private Button btnSubmit;
    private ImageView ivClipBtn;
    private LinearLayout llCtrContainer;
    private RelativeLayout rlCtrMain;
    private TimeCountTextView tvTime;
    private TextView tvTitle;

    private ImageView ivRefresh;
    private ImageView ivBack;
    private View webViewContainer;

    private String mLiveId = "";
    private NbJsBridge mJsProvider;
    /**
     * Set once the index request of the current load has been intercepted. reloadUrl and
     * intoTestMode reset it. showResult sets it true so that the report's index.html request is
     * not mistaken for the courseware index.
     */
    private boolean jsInserted = false;
    /**
     * True once the report page has been loaded. While true, the refresh button reloads the report
     * rather than the courseware, and hideResult may swap the web view for the control bar.
     */
    private boolean resultLoaded = false;
    /**
     * Makes the timer start only on the first load-complete event. intoTestMode clears it so that
     * practice mode starts the timer again.
     */
    private boolean nbLoaded;
    /**
     * Set when practice is ended or a forced submit happens in practice. It makes showResult
     * append testMode=0 instead of testMode=1.
     */
    private boolean testModEntered;
    private NbCacheManager newCourseCache;


    private boolean isFresh;
    private INbCourseWarePresenter mPresenter;
    /**
     * Taken just before an exam URL load. The load-complete event subtracts it to log the load
     * time.
     */
    private long starLoadTime;
    /**
     * Overwritten by every request that passes through the general interception, so the value
     * logged at load-complete reflects the last such request.
     */
    private boolean ispreload;
    /**
     * True while a manual exam submit is in flight, which blocks a second confirm dialog. It is
     * cleared on load-complete, on a page-side submit failure and in every upload callback.
     */
    private boolean onSubmit;
    private int currentMode = MODE_EXAM;
    //实验url
    private String nbExamUrl;
    private String nbTestModeUrl;
    /**
     * Set by the first submitData call only, so later calls do nothing. It is passed to the server
     * as 1/0 and added to the report URL as force.
     */
    private boolean isForceSubmit = false;

    private int refreshTimes;
    /**
     * Parsed from the upload response. When it is non-null, the detach listener pushes achievement
     * state.
     */
    private NbAnswerResult result;
    private int correctNum;
    private long  loadingStartTime;
    /**
     * Timer reading taken when the answer is uploaded. For a manual submit the timer was already
     * stopped at confirmation, so this is the time at that moment.
     */
    private  int answerTime;

    /**
     * initData runs last, after the error/loading tips and the back handler are set. It
     * immediately starts the test-info request and shows the loading view.
     */
    public NbExperimentX5Pager(Context context, NbExperimentEntity courseWareEntity, LivePagerBack
            livePagerBack, INbCourseWarePresenter presenter, LiveViewAction viewAction) {
        super(context);
        mCourseWareEntity = courseWareEntity;
        mPresenter = presenter;
        this.viewAction = viewAction;
        initWebView();
        setErrorTip("实验加载失败，请重试");
        setLoadTip("实验正在加载，请稍候");
        setLivePagerBack(livePagerBack);
        initData();
    }

    /**
     * Null until the test info has arrived and LoadNbCourseWare has built the exam URL.
     */
    @Override
    public String getUrl() {
        return nbExamUrl;
    }

    @Override
    public View initView() {
        // Inflates the pager layout and routes the clip, submit, refresh and back views to
        // onClick. initListener is called here because it needs webViewContainer to exist.
        View view = View.inflate(mContext, R.layout.live_business_nb_experiment, null);

        llCtrContainer = view.findViewById(R.id.live_business_nb_ll_ctr_contianer);
        rlCtrMain = view.findViewById(R.id.live_business_nb_rl_ctr_main);
        tvTime = view.findViewById(R.id.live_business_nb_tv_time);
        // An empty prefix makes the timer show only the elapsed time.
        tvTime.setTimePrefixStr("");
        tvTitle = view.findViewById(R.id.live_business_nb_tv_title);
        btnSubmit = view.findViewById(R.id.live_business_nb_btn_state);

        ivClipBtn = view.findViewById(R.id.live_business_nb_iv_clip);
        ivClipBtn.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        ivRefresh = view.findViewById(R.id.live_business_nb_iv_livevideo_subject_refresh);
        ivRefresh.setOnClickListener(this);
        webViewContainer = view.findViewById(R.id.rl_livevideo_subject_web);
        ivBack = view.findViewById(R.id.live_business_nb_iv_livevideo_subject_back);
        ivBack.setOnClickListener(this);
        initListener();
        return view;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Removal of the web container from the window is the moment achievement updates are sent,
        // and only after a successful upload has set result.
        webViewContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (result != null){
                    updateAchievement();
                }

            }
        });
    }

    /**
     * Both branches build the same achievement entity from result, and the caller guarantees
     * result is non-null. With gold above zero, for example 5, the gold-fly animation plays and
     * does the update. With 0, the state is written directly through AchievementStateManager
     * without animation.
     */
    private void updateAchievement() {

        if (result.getTotalGold() > 0){
            AchievementEntity achievementEntity = new AchievementEntity();
            achievementEntity.setContiRights(result.getContRights());
            achievementEntity.setEffectLevel(result.getEffectLevel());
            achievementEntity.setRightLabel(result.getRightLabel());
            achievementEntity.setGold(result.getTotalGold());
            AnimationBusiness animationBusiness = new AnimationBusiness(mContext);
            ImageView mGoldIcon = new ImageView(mContext);
            animationBusiness.goldFlyAndUpdate(mContext, achievementEntity,viewAction, mGoldIcon);
        }else{
            AchievementEntity achievementEntity = new AchievementEntity();
            achievementEntity.setContiRights(result.getContRights());
            achievementEntity.setEffectLevel(result.getEffectLevel());
            achievementEntity.setRightLabel(result.getRightLabel());
            achievementEntity.setGold(result.getTotalGold());
            AchievementStateManager.updateAchieveState(webViewContainer.getContext(), achievementEntity);
        }


    }

    /**
     * 点击重新渲染按钮
     */
    private void performRefreshClick() {

        // After the report has been shown, refreshing reloads the report URL, which is rebuilt
        // with the current force/testMode flags.
        if (resultLoaded) {
            showResult();
        } else {
            isFresh = true;
            ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Short-circuit evaluation means refreshTimes only grows when an exam URL
                    // exists. Example: the first confirmed reload gives 1, with no cache change.
                    // The second gives 2, equal to the limit, so the cache is cleared. A third
                    // gives 3, and nothing more is cleared.
                    if (!TextUtils.isEmpty(nbExamUrl) && ++refreshTimes == LOCAL_RES_LOAD_TRY_TIMES
                            && wvSubjectWeb instanceof CacheWebView) {
                        CacheWebView cacheWebView = (CacheWebView) wvSubjectWeb;
                        cacheWebView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
                        cacheWebView.clearCache();
                    }
                    // reloadUrl fetches test info again when the exam URL is still missing, which
                    // covers an initial fetch that failed.
                    reloadUrl();
                }
            });
            dialog.setDarkStyle();
            dialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("确定重新加载吗？", 2).showDialog();
        }
    }

    /**
     * 提交按钮逻辑，根据状态显示实验报告、调用js提交或结束练习
     */
    private void preformSubBtnClick() {
        // The button text doubles as state. hideResult sets it to "查看实验报告" when the report is
        // hidden, and a click here brings the report container back.
        if (btnSubmit.getText().toString().equals("查看实验报告")) {
            webViewContainer.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
            ivRefresh.setVisibility(View.VISIBLE);
            llCtrContainer.setVisibility(View.GONE);
        } else {

            // In exam mode the confirmation stops the timer and posts a submit to the page, whose
            // answer comes back as event 5 or 4. While onSubmit is true a second click does
            // nothing. In practice mode the same button ends practice.
            if (currentMode == MODE_EXAM && !onSubmit) {
                ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
                dialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubmit = true;
                        tvTime.stop();
                        callNbSubmitMethod(false);
                    }
                });
                dialog.setDarkStyle();
                dialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("提交后不能修改，确定提交吗？", 100).showDialog();
            } else if (currentMode != MODE_EXAM) {
                endTestMode();
            }
        }
    }

    /**
     * 结束该实验的练习模式
     */
    private void endTestMode() {
        // Confirmation marks practice as used, returns to exam mode and loads the report, which
        // then carries testMode=0. Cancelling leaves practice running.
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                testModEntered = true;
                currentMode = MODE_EXAM;
                showResult();
            }
        });
        dialog.setDarkStyle();
        dialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("练习机会只有一次，确定要结束吗？", 100).showDialog();
    }

    /**
     * 调用外层操作触发js方法
     */
    private void callNbSubmitMethod(boolean forceSubmit) {

        // Without a bridge nothing is sent. The message carries the current timer value as
        // time_length and a fixed exam_sn, and the page reports the outcome through nbMsgListener.
        if (mJsProvider != null) {
            try {
                JSONObject sendMsg = new JSONObject();
                JSONObject param = new JSONObject();
                int time=0;
                if (tvTime!=null){
                    time=tvTime.getCurrentTime();
                }
                param.put("time_length",time);
                param.put("exam_sn","wangxiao");
                sendMsg.put("type", "nobook.submit");
                sendMsg.put("params", param);
                if (mCourseWareEntity != null) {
                    NbExperimentLog.nbExpriSno_4_1(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false, time);
                }
                // Posts to the page with a wildcard target origin.
                mJsProvider.sendMsg(wvSubjectWeb, sendMsg, "*");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void showResult() {

        // The report cannot be shown without a result URL. In that case only a toast appears and
        // no flag or view changes.
        if (!TextUtils.isEmpty(mCourseWareEntity.getResultUrl())) {
            llCtrContainer.setVisibility(View.GONE);
            tvTime.stop();
            // Both flags are set before loading: resultLoaded changes what refresh and back do,
            // and jsInserted keeps the report's index.html request out of courseware index
            // interception.
            resultLoaded = true;
            jsInserted = true;
            StringBuilder urlExtra = new StringBuilder();
            // Builds the local report page URL with query parameters, e.g. planId 12 and bizId 3
            // give "…/index.html?planId=12&bizId=3&stuId=…". Booleans are written as 1/0.
            urlExtra.append(getResultPath()).append("?planId=").append(mCourseWareEntity.getPlanId()).append("&bizId=")
                    .append(mCourseWareEntity.getBizId()).append("&stuId=").append(LiveAppUserInfo.getInstance().
                    getStuId()).append("&experimentId=").append(mCourseWareEntity.getExperimentId()).append("&isPlayBack=")
                    .append(mCourseWareEntity.isPlayback()?1:0).append("&force=").append(isForceSubmit?1:0).append("&interactionId=")
                    .append(mCourseWareEntity.getInteractId()).append("&sourceId=1");
            // testMode=1 is sent only while neither a forced submit nor the end of practice has
            // happened.
            if (!isForceSubmit && !testModEntered) {
                urlExtra.append("&testMode=1");
            } else {
                urlExtra.append("&testMode=0");
            }

            //结果地址经Base64编码后作为参数传给本地报告页
            String resultUrl = XesBase64Utils.encodeBytes(mCourseWareEntity.getResultUrl().getBytes());
            urlExtra.append("&url=").append(resultUrl);

            // Loads directly on the WebView rather than through the overridden reloadUrl path, so
            // the loading view is not shown here.
            wvSubjectWeb.loadUrl(urlExtra.toString());
            NbExperimentLog.nbExperiReceive(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);

        } else {
            XesToastUtils.showToast("实验结果异常，请检查网络并重试");
        }

    }


    public String getResultPath() {

        // Prefers a copy of the report page resolved by DownloadFiler. If that path is empty, it
        // falls back to the page bundled in the APK assets.
        String path = DownloadFiler.getTypePath("/nbexperiment/index.html", "assets");

        if (!TextUtils.isEmpty(path)) {
            return path;
        } else {
            return "file:///android_asset/nbexperiment/index.html";
        }

    }

    @Override
    public void reloadUrl() {
        // Hides the controls and resets the interception and report flags so the next index
        // request is served from the course cache again. The exam load is timed and logged, while
        // practice mode simply reloads its URL.
        showLoadingView();
        llCtrContainer.setVisibility(View.GONE);
        jsInserted = false;
        resultLoaded = false;
        if (currentMode == MODE_EXAM) {
            if (TextUtils.isEmpty(nbExamUrl)) {
                getNbTestInfo();
            } else {
                starLoadTime = System.currentTimeMillis();
                if (mCourseWareEntity!=null){
                    NbExperimentLog.nbExpriSno_2_2(mContext,mCourseWareEntity.isPlayback(),mCourseWareEntity.getInteractId(),false);
                }
                loadUrl(nbExamUrl);
            }
        } else {
            loadUrl(nbTestModeUrl);
        }
    }

    @Override
    public void initData() {
        // The bridge is registered and the clients installed before getNbTestInfo, so the first
        // page load already sees the "xesApp" object and the interception.
        super.initData();
        registJsProvider();
        NbWebViewClient nbClient = new NbWebViewClient();
        wvSubjectWeb.setWebViewClient(nbClient);
        wvSubjectWeb.setWebChromeClient(new NbWebChromClient());
        newCourseCache = new NbCacheManager(mContext, mCourseWareEntity);
        getNbTestInfo();
        showLoadingView();
    }

    /**
     * 注册js调用内部方法处理实现类
     */
    private void registJsProvider() {

        WebSettings webSettings = wvSubjectWeb.getSettings();
        webSettings.setBuiltInZoomControls(true);
        // The bridge needs JavaScript enabled, because page messages only reach nbMsgListener
        // through it.
        webSettings.setJavaScriptEnabled(true);

        mJsProvider = new NbJsBridge();
        mJsProvider.setNbMsgListener(nbMsgListener);
        wvSubjectWeb.addJavascriptInterface(mJsProvider, "xesApp");
    }

    private void showLoadError() {

        // Replaces the loading view with the base class's error view, if one exists.
        hideLoadingView();

        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void hideResult() {

        // In playback, leaving the report closes the whole experiment through the presenter. Live,
        // a loaded report is hidden (INVISIBLE keeps its layout) and the control bar returns with
        // a "查看实验报告" button, which isResultPagerHide and preformSubBtnClick read.
        if (mCourseWareEntity.isPlayback()) {
            mPresenter.colseExperitment();
        } else {

            if (resultLoaded) {
                webViewContainer.setVisibility(View.INVISIBLE);
                llCtrContainer.setVisibility(View.VISIBLE);
                tvTime.stop();
                tvTime.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                ivRefresh.setVisibility(View.GONE);
                btnSubmit.setText("查看实验报告");
            }

        }
    }

    /**
     * Called after event 7 has set MODE_TEST. Clearing the three flags lets the practice index be
     * intercepted and the timer start again on its load-complete event.
     */
    private void intoTestMode() {

        showLoadingView();
        resultLoaded = false;
        jsInserted = false;
        nbLoaded = false;
        wvSubjectWeb.loadUrl(nbTestModeUrl);
        btnSubmit.setText("结束练习");
        tvTime.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showLoadingView() {
        super.showLoadingView();
        // Records when the loading view was shown, each time it is shown.
        loadingStartTime = System.currentTimeMillis();
    }

    /**
     * 上传答题信息
     */
    private void upLoadSubmitResult(final String responseStr) {

        // Nothing is uploaded without a presenter. The page's raw submit response is sent together
        // with the force flag and the timer value.
        if (mPresenter != null) {
            answerTime = 0;
            if (tvTime!=null){
               answerTime=tvTime.getCurrentTime();
            }
            final long startRequest =System.currentTimeMillis();
            NbExperimentLog.nbExpriSno_4_2(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
            mPresenter.submitResult(responseStr,isForceSubmit?1:0,answerTime,new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // On success the result is parsed, the request duration is logged and the
                    // cached answer state is marked submitted. The report is then shown, either
                    // after the streak animation ends or immediately when no achievement provider
                    // exists or it plays no animation.
                    onSubmit = false;
                    NbExperimentX5Pager.this.result = NbHttpParser.pareNbAnswerResult(responseEntity);
                    if (mCourseWareEntity != null) {
                        long endRequest=System.currentTimeMillis();
                        NbExperimentLog.nbExperiSubmit(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), "Y", false,endRequest-startRequest,true);
                        AnswerStateEntity answerStateEntity=QuestionManager.getInstance().getAnswerState(mCourseWareEntity.getInteractId());
                        if (answerStateEntity!=null){
                            answerStateEntity.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
                        }
                    }
                    IAchievementAction iAchievementAction =ProxUtil.getProvide(mContext,IAchievementAction.class);
                    if (iAchievementAction!=null){
                        UpdateRequest request =new UpdateRequest();
                        request.setEffectLevel(NbExperimentX5Pager.this.result.getEffectLevel());
                        request.setRightLabel(NbExperimentX5Pager.this.result.getRightLabel());
                        request.setContiRights(NbExperimentX5Pager.this.result.getContRights());
                        if (!iAchievementAction.showContiRightAnim(request ,new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                showResult();
                            }
                        })){
                            showResult();
                        }

                    }else {
                        showResult();
                    }


                }

                @Override
                public void onPmFailure(Throwable throwable, String s) {
                    // Server-side and transport failures record a retry entry through saveRetrySno
                    // and show the server message or a default toast. The user can submit again
                    // because onSubmit is cleared.
                    onSubmit = false;
                    long endRequest=System.currentTimeMillis();
                    saveRetrySno(mCourseWareEntity.getInteractId(),endRequest-startRequest);
                    XesToastUtils.showToast(TextUtils.isEmpty(s) ? "实验提交失败，请检查网络并重试" : s);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    onSubmit = false;
                    long endRequest=System.currentTimeMillis();
                    saveRetrySno(mCourseWareEntity.getInteractId(),endRequest-startRequest);
                    XesToastUtils.showToast(TextUtils.isEmpty(responseEntity.getErrorMsg()) ? "实验提交失败，请检查网络并重试" : responseEntity.getErrorMsg());
                }

                @Override
                public void onFailure(String url, Exception e, String s) {
                    // This failure path calls the base handler and shows a toast but stores no
                    // retry entry.
                    onSubmit = false;
                    super.onFailure(url, e, s);
                    XesToastUtils.showToast("实验提交失败，请检查网络并重试");
                }

            });
        }
    }

    private void saveRetrySno(String interactionId,long time) {
        // Reuses the submit log parameters with result "N", adds the resubmit markers and
        // serializes them with Gson. They are stored in the cached answer state together with an
        // event type. Nothing is stored if the question manager has no state for this interaction.
        ConcurrentHashMap<String, String> params=NbExperimentLog.nbExperiSubmit(mContext,mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), "N", false,time,false);
        params.put("isResubmit","1");
        params.put("ex","Y");
        String sno= new Gson().toJson(params);
        AnswerStateEntity answerStateEntity=QuestionManager.getInstance().getAnswerState(interactionId);
        if (answerStateEntity!=null){
            answerStateEntity.setRetrySno(sno);
            answerStateEntity.setEventType("NBaddtionalexperiment");
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }

    }

    @Override
    public void submitData() {

        // A teacher-driven forced submit that acts only once. In exam mode with the report loaded,
        // the page is told the test was taken up unless the report is hidden and a presenter
        // exists. Without a report, the page is asked to submit. In practice mode, practice ends
        // and the report opens with force=1.
        if (!isForceSubmit) {
            isForceSubmit = true;
            if (currentMode == MODE_EXAM) {

                if (resultLoaded) {
                    if (!isResultPagerHide() || mPresenter == null) {
                        mJsProvider.onTeachTakeUp(wvSubjectWeb);
                    }
                } else {

                    callNbSubmitMethod(true);

                }
            } else {
                testModEntered = true;
                currentMode = MODE_EXAM;
                showResult();
            }
        }


    }

    /**
     * 提供外部点击返回判断是否拦截
     *
     * @return true拦截后续处理，false后续处理交给外部
     */
    @Override
    public boolean onBack() {
        // In practice mode, back is consumed and turned into the end-practice dialog. In exam mode
        // the caller handles it.
        if (currentMode == MODE_TEST) {
            hideLoadingView();
            endTestMode();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断实验报告页面是否已隐藏
     */
    private boolean isResultPagerHide() {
        // Relies on hideResult having set this exact button text.
        return btnSubmit.getText().equals("查看实验报告");
    }

    private void getNbTestInfo() {

        // Assumes a non-null presenter. Success hands the parsed entity to LoadNbCourseWare, and
        // both error paths show the error view.
        mPresenter.getTestInfo(new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                NbExperimentEntity nbTestEntity = NbHttpParser.parseNbTestInfo(responseEntity);
                LoadNbCourseWare(nbTestEntity);
            }

            @Override
            public void onPmError(ResponseEntity errorMsg) {
                super.onPmError(errorMsg);
                showLoadError();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                showLoadError();
            }

        });
    }

    private void LoadNbCourseWare(NbExperimentEntity nbTestEntity) {

        // Copies the fetched fields into the shared entity so that the report URL and logs use
        // them later.
        mCourseWareEntity.setIsAnswer(nbTestEntity.getIsAnswer());
        mCourseWareEntity.setExperimentName(nbTestEntity.getExperimentName());
        mCourseWareEntity.setExperimentUrl(nbTestEntity.getExperimentUrl());
        mCourseWareEntity.setExperimentId(nbTestEntity.getExperimentId());

        NbExperimentLog.nbExpriSno_2_1(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false,mCourseWareEntity.isLocal(),true, "");

        StringBuilder builder = new StringBuilder();
        // Both URLs append to the experiment URL with "&", so it is used as one that already has a
        // query string. Example: experiment URL U, token t and pid 9 give
        // "U&token=t&pid=9&isexam=1" for the exam and the same with isexam=0 for practice.
        builder.append(nbTestEntity.getExperimentUrl()).append("&token=").append(mCourseWareEntity.getNbToken())
                .append("&pid=").append(mCourseWareEntity.getPid()).append("&isexam=1");
        nbExamUrl = builder.toString();

        builder.setLength(0);
        nbTestModeUrl = builder.append(nbTestEntity.getExperimentUrl()).append("&token=").append(mCourseWareEntity.getNbToken())
                .append("&pid=").append(mCourseWareEntity.getPid()).append("&isexam=0").toString();

        // The button text matches the mode, which matters after a reload while practice is
        // running.
        btnSubmit.setText(currentMode == MODE_EXAM ? "提交" : "结束练习");
        tvTitle.setText(mCourseWareEntity.getExperimentName());

        // An isAnswer of 1 means the test was already answered, so the courseware is skipped and
        // the report loads straight away.
        if (nbTestEntity.getIsAnswer() == 1) {
            hideLoadingView();
            showResult();
        } else {
            NbExperimentLog.nbExpriSno_2_2(mContext,mCourseWareEntity.isPlayback(),mCourseWareEntity.getInteractId(),false);
            starLoadTime = System.currentTimeMillis();
            wvSubjectWeb.loadUrl(nbExamUrl);
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.live_business_nb_iv_clip) {
            // A selected clip button means the control panel is collapsed. Expanding logs "1" and
            // collapsing logs "0".
            if (ivClipBtn.isSelected()) {
                rlCtrMain.setVisibility(View.VISIBLE);
                ivClipBtn.setSelected(false);
                NbExperimentLog.snoClick(mContext,mCourseWareEntity.getInteractId(),"1");
            } else {
                rlCtrMain.setVisibility(View.GONE);
                ivClipBtn.setSelected(true);
                NbExperimentLog.snoClick(mContext,mCourseWareEntity.getInteractId(),"0");
            }

        } else if (v.getId() == R.id.live_business_nb_btn_state) {

            preformSubBtnClick();

        } else if (v.getId() == R.id.live_business_nb_iv_livevideo_subject_refresh) {

            performRefreshClick();

        } else if (v.getId() == R.id.live_business_nb_iv_livevideo_subject_back) {

            // The back icon on the report lets the presenter decide what closing means.
            mPresenter.onBack(this);

        }

    }

    @Override
    public void destroy() {

        // Logs the close, destroys the WebView and then runs the base teardown.
        if (mCourseWareEntity != null) {
            NbExperimentLog.nbExperiUIClose(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
        }

        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        onDestroy();
    }

    /**
     * 纳米课件js消息回调
     */
    NbJsBridge.NbMsgListener nbMsgListener = new NbJsBridge.NbMsgListener() {

        @Override
        public void onEvent(NbCourseEvent event) {
                switch (event.getEventType()) {
                    case 1: // 课件加载完成
                        if (mCourseWareEntity != null) {
                           // Logs against the URL of the mode that is currently loaded.
                           String url=currentMode == MODE_EXAM ? nbExamUrl : nbTestModeUrl;
                            NbExperimentLog.nbOnLoad(mContext, event.getResponseStr(), mCourseWareEntity.getInteractId(),url);
                            // Load timing and show events are logged only for the exam, because
                            // starLoadTime is only set before exam loads.
                            if (currentMode == MODE_EXAM){
                                long loadTime=System.currentTimeMillis()-starLoadTime;
                                NbExperimentLog.nbExpriSno_2_3(mContext,mCourseWareEntity.isPlayback(),mCourseWareEntity.getInteractId(),false,ispreload,loadTime,"");
                                NbExperimentLog.nbExpriShow(mContext,mCourseWareEntity.isPlayback(),mCourseWareEntity.getInteractId(),ispreload,false);
                            }
                            QuestionCacheConfig.debugToast(ispreload?"课件资源：走本地缓存":"课件资源：走网络");
                        }
                        hideLoadingView();
                        onSubmit = false;
                        if (!nbLoaded) {
                            tvTime.start();
                            nbLoaded = true;
                        }
                        // The controls only become visible once the page reports that it has
                        // loaded. reloadUrl hides them again.
                        llCtrContainer.setVisibility(View.VISIBLE);
                        break;
                    case 3: // 课件加载出错
                        if (mCourseWareEntity != null) {
                            String url=currentMode == MODE_EXAM ? nbExamUrl : nbTestModeUrl;
                            NbExperimentLog.nbError(mContext, event.getResponseStr(), mCourseWareEntity.getInteractId(),url);
                        }
                        showLoadError();
                        // Hiding the WebView keeps a half-loaded page from showing behind the
                        // error view.
                        wvSubjectWeb.setVisibility(View.INVISIBLE);
                        break;
                    case 5: // 提交成功
                        if (mCourseWareEntity != null) {
                            NbExperimentLog.nbSubmit(mContext, true, event.getResponseStr(), mCourseWareEntity.getInteractId(), nbExamUrl);
                        }
                        // The page's response is passed on unchanged as the upload payload.
                        upLoadSubmitResult(event.getResponseStr());
                        break;
                    case 4: // 提交失败
                        if (mCourseWareEntity != null) {
                            NbExperimentLog.nbSubmit(mContext, false, event.getResponseStr(), mCourseWareEntity.getInteractId(), nbExamUrl);
                        }
                        // A submit failure on the page side re-enables the submit dialog.
                        onSubmit = false;
                        XesToastUtils.showToast(TextUtils.isEmpty(event.getResponseStr()) ? "实验提交失败，请检查网络并重试" : event.getResponseStr());
                        break;
                    case 7: // 进入练习模式
                        // The mode has to be set before intoTestMode, because the timer, button
                        // and later URL choices read it.
                        currentMode = MODE_TEST;
                        intoTestMode();
                        break;
                    case 6:
                        correctNum = 0;
                        break;
                    case 8: // 返回按钮
                        hideResult();
                        break;
                    default:
                        break;
                }
        }
    };

    /**
     * 纳米webpager回调类
     */
    private class NbWebViewClient extends MyWebViewClient implements OnHttpCode {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            String url = request.getUrl() + "";
            if (url.contains(NB_COURSE_WARE_URL_KEY_WORD) || url.contains(".html")) {
                logger.e("======>X5Pager_InterceptRequest_new:" + url);
                // Only the first matching request of a load cycle goes to the index cache. On a
                // miss, loading is stopped through the main handler because WebView calls belong
                // on the UI thread, a toast is shown, and the request continues to the later
                // checks.
                if (!jsInserted) {
                    jsInserted = true;
                    WebResourceResponse cacheResponse = newCourseCache.interceptIndexRequest(view, url);
                    logger.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (cacheResponse == null));
                    if (cacheResponse != null) {
                        return cacheResponse;
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast("加载失败，请刷新");
                    }
                }
            }
            // The script request is served from the course cache. A miss stops loading in the same
            // way.
            if (url.contains(WebInstertJs.indexStr())) {
                //插入
                logger.e("======>X5Pager_InterceptRequest_new_insertJs called:");
                WebResourceResponse cacheResponse = newCourseCache.interceptJsRequest(view, url);
                logger.e("shouldInterceptRequest:js:url=" + url + ",response=null?" + (cacheResponse == null));
                if (cacheResponse != null) {
                    return cacheResponse;
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wvSubjectWeb.stopLoading();
                        }
                    });
                    XesToastUtils.showToast("加载失败，请刷新");
                }
            }
            // After the second confirmed refresh this branch is skipped, so every remaining
            // resource comes from the network.
            if (refreshTimes < LOCAL_RES_LOAD_TRY_TIMES) {
                WebResourceResponse cacheResponse = newCourseCache.shouldInterceptRequest(view, url);
                if (cacheResponse != null) {
                    ispreload = true;
                    logger.d("shouldInterceptRequest:url=" + url);
                    return cacheResponse;
                }

            }
            // Reached only when nothing was served locally, so ispreload records a network
            // request.
            ispreload = false;
            return super.shouldInterceptRequest(view, request);
        }


        @Override
        public void onHttpCode(String url, int code) {
            // Reports HTTP status codes through the base error handler with an empty description.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }
    }

    /**
     * An empty override of onProgressChanged, so progress updates do nothing here.
     */
    private class NbWebChromClient extends MyWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }
}
