/*
 * Hosts an experiment courseware page in an X5 web view during a live or playback lesson. It runs
 * the page through exam mode, an optional single practice mode, submission and a local result
 * page. The constructor calls initNbData, which wires the JS bridge, the web clients and the
 * cache, then fetches test info. LoadNbCourseWare builds the exam and practice URLs, then loads
 * the exam or, when already answered, jumps to the result page. Page messages arrive through
 * nbMsgListener. They share the flags currentMode, resultLoaded, jsInserted, nbLoaded and onSubmit
 * with the click handlers, the request interceptor and the submit callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesBase64Utils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.WebViewCache;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livepublic.widget.TimeCountTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.NbExperimentLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.bll.INbCourseWarePresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.config.NbCourseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.http.NbHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.preload.NbCacheManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.preload.NbJsBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionCacheConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Nb 实验 新
 */
public class NbExperimentX5Pager extends BaseWebviewX5Pager implements INbExperimentView, View.OnClickListener {
    /**
     * Refresh count at which local cache is given up. When the second confirmed refresh brings
     * refreshTimes to this value, the CacheWebView switches to NORMAL strategy and clears its
     * cache. From then on shouldInterceptRequest stops asking NbCacheManager for generic
     * resources.
     */
    private static final int LOCAL_RES_LOAD_TRY_TIMES = 2;
    private INbCourseWarePresenter mPresenter;
    private ILiveRoomProvider mILiveRoomProvider;
    private final NbExperimentEntity mCourseWareEntity;
    private DLLogger iLiveLogger;
    private String mLiveId = "";
    /**
     * Rewritten on every intercepted request: true only when NbCacheManager served that request.
     * It is therefore the state of the most recent request, and it feeds the load logs and the
     * debug toast.
     */
    private boolean ispreload;
    private NbCacheManager newCourseCache;
    /**
     * Guards the one-time index interception in NbWebViewClient. Reloads and practice mode reset
     * it to false so the next matching request goes through interceptIndexRequest again.
     * showResult sets it to true so the local result page is not treated as the courseware index.
     */
    private boolean jsInserted = false;
    private long starLoadTime;
    private int refreshTimes;
    private boolean isFresh;
    private static final String NB_COURSE_WARE_URL_KEY_WORD = "exam-phy-player.nobook.com";
    private static final int MODE_TEST = 0; //test模式
    private static final int MODE_EXAM = 1; //考试模式
    private Context context;
    private boolean resultLoaded = false;
    private Button btnSubmit;
    private ImageView ivClipBtn;
    private ImageView ivBack;
    private ImageView ivRefresh;
    private TextView tvTitle;
    private TimeCountTextView tvTime;
    private RelativeLayout rlCtrMain;
    private View webViewContainer;
    private LinearLayout llCtrContainer;
    private String nbExamUrl;
    private String nbTestModeUrl;
    private int correctNum;
    private NbAnswerResult result;
    /**
     * Starts in exam mode. Only bridge event 7 switches it to practice, and endTestMode or
     * submitData switch it back.
     */
    private int currentMode = MODE_EXAM;
    private NbJsBridge mJsProvider;
    private boolean nbLoaded;
    /**
     * Together with NOBOOK_SUBMIT, this value goes into the submit message that callNbSubmitMethod
     * posts to the page.
     */
    String EXAM_SN = "wangxiao";
    String NOBOOK_SUBMIT = "nobook.submit";
    private int answerTime;
    private boolean onSubmit;
    private boolean isForceSubmit = false;// 是否强制提交
    private boolean testModEntered;
    private long loadingStartTime;

    /**
     * Dispatches NbJsBridge events by type. Each branch changes visible controls and the shared
     * flags; types not listed here are ignored.
     */
    NbJsBridge.NbMsgListener nbMsgListener = new NbJsBridge.NbMsgListener() {
        @Override
        public void onEvent(NbCourseEvent msg) {
            switch (msg.getEventType()) {
                // Clears onSubmit, hides the loading view and shows the control bar. The timer
                // starts only while nbLoaded is false, so a repeated event 7 does not restart it
                // until intoTestMode resets the flag.
                case 1:
                    String currentUrl;
                    if (mCourseWareEntity != null) {
                        currentUrl = currentMode == MODE_EXAM ? nbExamUrl : nbTestModeUrl;
                        NbExperimentLog.nbOnLoad(iLiveLogger, msg.getResponseStr(), mCourseWareEntity.getInteractId(), currentUrl);
                        if (currentMode == MODE_EXAM) {
                            // Load duration is measured from starLoadTime, set just before the
                            // exam URL is loaded. For example, a load started at 1000 ms and
                            // reported at 3500 ms logs 2500.
                            long toLoadTime = System.currentTimeMillis() - starLoadTime;
                            NbExperimentLog.nbExpriSno_2_3(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false, ispreload, toLoadTime, "");
                            NbExperimentLog.nbExpriShow(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), ispreload, false);

                        }
                        QuestionCacheConfig.debugToast(ispreload ? "课件资源：走本地缓存" : "课件资源：走网络");
                    }
                    hideLoadingView();
                    onSubmit = false;
                    if (!nbLoaded) {
                        tvTime.start();//进入试卷，开始计时
                        nbLoaded = true;
                    }
                    llCtrContainer.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // Logs the failed submit and clears onSubmit so the submit button works again.
                    // It shows the page's message, or the default text when the message is empty.
                    if (mCourseWareEntity != null) {
                        NbExperimentLog.nbSubmit(iLiveLogger, false, msg.getResponseStr(), mCourseWareEntity.getInteractId(), nbExamUrl);
                    }
                    onSubmit = false;
                    String error = !TextUtils.isEmpty(msg.getResponseStr()) ? msg.getResponseStr() : "实验提交失败，请检查网络并重试";
                    XesToastUtils.showToast(error);
                    break;
                case 5:
                    // The page's response string is posted to the server by upLoadSubmitResult.
                    // onSubmit stays true until one of its HTTP callbacks clears it.
                    if (mCourseWareEntity != null) {
                        NbExperimentLog.nbSubmit(iLiveLogger, true, msg.getResponseStr(), mCourseWareEntity.getInteractId(), nbExamUrl);
                    }
                    upLoadSubmitResult(msg.getResponseStr());
                    break;
                case 7:
                    // The mode is set before loading, so later reloadUrl calls and the load-time
                    // logging in event 1 use the practice URL and skip exam timing.
                    currentMode = MODE_TEST;
                    intoTestMode();
                    break;
                case 8:
                    hideResult();
                    break;
                case 6:
                    //正确率
                    correctNum = 0;
                    break;
                case 3:
                    // Logs with the URL of whichever mode is active, then shows the error view.
                    // INVISIBLE keeps the web view's layout space while hiding the broken page.
                    if (mCourseWareEntity != null) {
                        currentUrl = currentMode == MODE_EXAM ? nbExamUrl : nbTestModeUrl;
                        NbExperimentLog.nbError(iLiveLogger, msg.getResponseStr(), mCourseWareEntity.getInteractId(), currentUrl);
                    }
                    showLoadError();
                    wvSubjectWeb.setVisibility(View.INVISIBLE);
                default:
                    break;
            }
        }
    };

    public NbExperimentX5Pager(ILiveRoomProvider iLiveRoomProvider, NbExperimentEntity entity,
                               INbCourseWarePresenter presenter) {
        // The order matters: initWebView must run before initNbData, which configures wvSubjectWeb
        // and uses mCourseWareEntity. Both must be in place before the asynchronous test-info
        // request starts.
        super(iLiveRoomProvider.getWeakRefContext().get());
        this.mILiveRoomProvider = iLiveRoomProvider;
        this.iLiveLogger = iLiveRoomProvider.getDLLogger();
        this.mCourseWareEntity = entity;
        mPresenter = presenter;
        initWebView();
        setErrorTip("实验加载失败，请重试");
        setLoadTip("实验正在加载，请稍候");
        initNbData();
    }

    @Override
    public String getUrl() {
        return nbExamUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_nb_experiment_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Binds the control bar, timer, title and buttons. It registers this pager as click
        // listener for the clip, submit, refresh and back views.
        llCtrContainer = (LinearLayout) findViewById(R.id.live_business_nb_ll_ctr_contianer);
        rlCtrMain = (RelativeLayout) findViewById(R.id.live_business_nb_rl_ctr_main);
        tvTime = (TimeCountTextView) findViewById(R.id.live_business_nb_tv_time);
        tvTime.setTimePrefixStr("");
        tvTitle = (TextView) findViewById(R.id.live_business_nb_tv_title);
        btnSubmit = (Button) findViewById(R.id.live_business_nb_btn_state);
        ivClipBtn = (ImageView) findViewById(R.id.live_business_nb_iv_clip);
        ivClipBtn.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivRefresh = (ImageView) findViewById(R.id.live_business_nb_iv_livevideo_subject_refresh);
        ivRefresh.setOnClickListener(this);
        webViewContainer = findViewById(R.id.rl_livevideo_subject_web);
        ivBack = (ImageView) findViewById(R.id.live_business_nb_iv_livevideo_subject_back);
        ivBack.setOnClickListener(this);
        initListener();
    }

    public void initListener() {
        // When the web view container leaves the window, a submit result that has been received is
        // pushed to the achievement bridge.
        webViewContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (result != null) {
                    updateAchievement();
                }
            }
        });
    }

    private void updateAchievement() {
        // Copies the streak, effect level, label and gold from the parsed submit result. The gold
        // animation fires only when total gold is above zero. Both bridge calls pass the same
        // constant 69.
        AchievementEntity entity = new AchievementEntity();
        entity.setContiRights(result.getContRights());
        entity.setEffectLevel(result.getEffectLevel());
        entity.setRightLabel(result.getRightLabel());
        entity.setGold(result.getTotalGold());
        if (result.getTotalGold() > 0) {
            AchieveEventBridge.achieveGoldFly(getClass(), 69, result.getTotalGold());
        }
        AchieveEventBridge.achieveUpdate(getClass(), 69, entity);
    }

    /**
     * 点击刷新按钮
     */
    private void performRefreshClick() {
        // Once the result page is loaded, refresh rebuilds the result URL without asking.
        // Otherwise it asks for confirmation before reloading the courseware.
        if (resultLoaded) {
            showResult();
        } else {
            isFresh = true;
            ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(nbExamUrl)) {
                        // The counter rises only when an exam URL exists. The first confirmation
                        // gives 1 and keeps the cache. The second gives 2, which switches to
                        // NORMAL strategy and clears the cache. A third gives 3, which does not
                        // clear again, but interception stays off because 3 is not below 2.
                        refreshTimes++;
                        if (refreshTimes == LOCAL_RES_LOAD_TRY_TIMES && wvSubjectWeb instanceof CacheWebView) {
                            // This local variable shadows the field with its CacheWebView cast.
                            CacheWebView wvSubjectWeb = (CacheWebView)NbExperimentX5Pager.this.wvSubjectWeb;
                            wvSubjectWeb.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
                            wvSubjectWeb.clearCache();

                        }
                    }
                    reloadUrl();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setDarkStyle();
            dialog.setCancelShowText("取消").setVerifyShowText("确定")
                    .initInfo("确定重新加载吗？", 2)
                    .showDialog();
        }
    }

    /**
     * 点击提交按钮
     */
    private void preformSubBtnClick() {
        // The button's label carries the state. The report label brings back the hidden result
        // view. In exam mode with no submit in flight, the click asks for confirmation. In
        // practice mode, it offers to end practice. An exam click while onSubmit is true does
        // nothing.
        if (btnSubmit.getText().toString().equals("查看实验报告")) {
            webViewContainer.setVisibility(View.VISIBLE);//显示webview
            ivBack.setVisibility(View.VISIBLE);         //显示返回按钮
            ivRefresh.setVisibility(View.VISIBLE);      //显示刷新按钮
            llCtrContainer.setVisibility(View.GONE);
        } else if (currentMode == MODE_EXAM && !onSubmit) {
            ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onSubmit is set before sending, so further clicks cannot send a second
                    // submit while this one is pending. The timer is stopped first so the reported
                    // time_length is the time at confirmation.
                    onSubmit = true;
                    tvTime.stop();
                    callNbSubmitMethod(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setDarkStyle();
            dialog.setCancelShowText("取消").setVerifyShowText("确定")
                    .initInfo("提交后不能修改，确定提交吗？", 100)
                    .showDialog();
        } else if (currentMode != MODE_EXAM) {
            endTestMode();
        }
    }

    private void endTestMode() {
        // The confirmation sets testModEntered so the result URL carries testMode=0. It returns to
        // exam mode and loads the result page without a new submit.
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testModEntered = true;
                currentMode = MODE_EXAM;
                showResult();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setDarkStyle();
        dialog.setCancelShowText("取消").setVerifyShowText("确定")
                .initInfo("练习机会只有一次，确定要结束吗？", 100)
                .showDialog();
    }

    private void callNbSubmitMethod(boolean isForce) {
        // Posts {"type": NOBOOK_SUBMIT, "params": {"time_length", "exam_sn"}} to the page through
        // the bridge with target "*". The page answers with event 4 or 5. JSON errors are printed
        // and swallowed, so no message is sent in that case.
        if (mJsProvider != null) {
            try {
                JSONObject message = new JSONObject();
                JSONObject params = new JSONObject();
                // Seconds come from the count-up timer, or 0 when the timer view is missing.
                int currentTime = tvTime != null ? tvTime.getCurrentTime() : 0;
                params.put("time_length", currentTime);
                params.put("exam_sn", EXAM_SN);
                message.put("type", NOBOOK_SUBMIT);
                message.put("params", params);
                if (mCourseWareEntity != null) {
                    NbExperimentLog.nbExpriSno_4_1(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false,
                            currentTime);
                }

                mJsProvider.sendMsg(wvSubjectWeb, message, "*");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拼接结果
     */
    private void showResult() {
        // Needs a non-empty result URL from the entity, otherwise it only shows a toast. It builds
        // the bundled result page URL with the plan, biz, student, experiment and interaction ids.
        // testMode=1 only when neither a forced submit nor an ended practice happened. For
        // example, a forced submit gives force=1 and testMode=0.
        if (!TextUtils.isEmpty(mCourseWareEntity.getResultUrl())) {
            llCtrContainer.setVisibility(View.GONE);
            tvTime.stop();
            resultLoaded = true;
            // The bundled page path contains ".html". Without this flag the interceptor would send
            // it through interceptIndexRequest as if it were the courseware index.
            jsInserted = true;  //js已插入
            StringBuilder resultUrl = new StringBuilder();
            resultUrl.append("file:///android_asset/h5_result_page/nbexperiment/index.html");
            resultUrl.append("?planId=").append(mCourseWareEntity.getPlanId());
            resultUrl.append("&bizId=").append(mCourseWareEntity.getBizId());
            resultUrl.append("&stuId=").append(mILiveRoomProvider.getDataStorage().getUserInfo().getId());
            resultUrl.append("&experimentId=").append(mCourseWareEntity.getExperimentId());
            resultUrl.append("&isPlayBack=").append(mCourseWareEntity.isPlayback() ? "1" : "0");
            resultUrl.append("&force=").append(!isForceSubmit ? "0" : "1");  //强制提交
            resultUrl.append("&interactionId=").append(mCourseWareEntity.getInteractId());
            resultUrl.append("&sourceId=1");
            if (isForceSubmit || testModEntered) {
                resultUrl.append("&testMode=0");
            } else {
                resultUrl.append("&testMode=1");
            }
            String url = mCourseWareEntity.getResultUrl();
            // The server result URL is Base64-encoded from the platform default charset bytes so
            // it travels as one query value.
            url = XesBase64Utils.encodeBytes(url.getBytes());
            resultUrl.append("&url=").append(url);
            wvSubjectWeb.loadUrl(resultUrl.toString());
            NbExperimentLog.nbExperiReceive(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
        } else {
            XesToastUtils.showToast("实验结果异常，请检查网络并重试");
        }
    }

    @Override
    public void reloadUrl() {
        // Resets jsInserted and resultLoaded so the next index request is intercepted again. In
        // exam mode it fetches test info again when the exam URL is still missing, for example
        // after the first fetch failed. Otherwise it reloads with a new starLoadTime. Practice
        // mode reloads its own URL without timing logs.
        showLoadingView();
        llCtrContainer.setVisibility(View.GONE);
        jsInserted = false;
        resultLoaded = false;
        if (currentMode == MODE_EXAM) {
            if (TextUtils.isEmpty(nbExamUrl)) {
                getNbTestInfo();
            } else {
                starLoadTime = System.currentTimeMillis();
                if (mCourseWareEntity != null) {
                    NbExperimentLog.nbExpriSno_2_2(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
                }
                loadUrl(nbExamUrl);
            }
        } else {
            loadUrl(nbTestModeUrl);
        }
    }

    @Override
    public void initNbData() {
        // The bridge is registered and both clients are set before NbCacheManager is created and
        // the fetch starts. The cache manager must exist before any load because
        // shouldInterceptRequest calls it for every request.
        super.initNbData();
        registJsProvider();
        NbWebViewClient webViewClient = new NbWebViewClient();
        wvSubjectWeb.setWebViewClient(webViewClient);
        wvSubjectWeb.setWebChromeClient(new NbWebChromClient());
        newCourseCache = new NbCacheManager(mContext, mCourseWareEntity, iLiveLogger);
        getNbTestInfo();
        showLoadingView();
    }

    private void registJsProvider() {
        // Enables JavaScript and exposes the bridge to the page as "xesApp", which is how events
        // reach nbMsgListener. The app's web UA suffix is appended to the default user agent.
        WebSettings webSettings = wvSubjectWeb.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        mJsProvider = new NbJsBridge();
        mJsProvider.setNbMsgListener(nbMsgListener);
        wvSubjectWeb.addJavascriptInterface(mJsProvider, "xesApp");
        String userAgentString = webSettings.getUserAgentString();
        userAgentString = userAgentString + AppBaseInfo.getWebUa(true);
        webSettings.setUserAgentString(userAgentString);
    }

    private void showLoadError() {
        hideLoadingView();
        // errorView may be null, in which case only the loading view is hidden.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏试卷，隐藏倒计时，显示结果按钮（查询报告）
     * 直播，仅仅是隐藏
     * 回放，直接关闭
     */
    private void hideResult() {
        // In playback the presenter closes the experiment. In live mode, and only after the result
        // page has loaded, it hides the web view and shows the control bar with the report label.
        // That label is what preformSubBtnClick and isResultPagerHide test.
        if (mCourseWareEntity.isPlayback()) {
            mPresenter.colseExperitment();
        } else if (resultLoaded) {
            webViewContainer.setVisibility(View.INVISIBLE);
            llCtrContainer.setVisibility(View.VISIBLE);
            tvTime.stop();
            tvTime.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
            ivRefresh.setVisibility(View.GONE);
            btnSubmit.setText("查看实验报告");
        }
    }

    /**
     * 进入test模式
     * 无需 停止倒计时
     */
    private void intoTestMode() {
        // Resets nbLoaded so event 1 starts the timer when the practice page loads. It resets
        // jsInserted so the practice index request is intercepted again.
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
        // Records when each loading phase begins.
        loadingStartTime = System.currentTimeMillis();
    }

    /**
     * @param responseStr
     * @description 上传提交数据
     */
    private void upLoadSubmitResult(final String responseStr) {
        // Requires a presenter. It sends the page's response, the force flag as 1 or 0, and the
        // timer value. On success it parses the result, marks the stored answer state as submitted
        // and shows the result. Error and failure callbacks clear onSubmit, store a retry record
        // and show a toast.
        if (mPresenter != null) {
            answerTime = tvTime != null ? tvTime.getCurrentTime() : 0;
            final long startRequest = System.currentTimeMillis();
            NbExperimentLog.nbExpriSno_4_2(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
            mPresenter.submitResult(responseStr, isForceSubmit ? 1 : 0, answerTime, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    onSubmit = false;
                    // This parsed result is what the detach listener later hands to
                    // updateAchievement.
                    result = NbHttpParser.pareNbAnswerResult(responseEntity);
                    if (mCourseWareEntity != null) {
                        long requestTime = System.currentTimeMillis() - startRequest;
                        NbExperimentLog.nbExperiSubmit(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), "Y", false, requestTime, true);
                        AnswerStateEntity state = QuestionManager.getInstance().getAnswerState(mCourseWareEntity.getInteractId());
                        if (state != null) {
                            state.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(state);
                        }
                    }
                    showResult();
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    onSubmit = false;
                    long requestTime = System.currentTimeMillis() - startRequest;
                    saveRetrySno(mCourseWareEntity.getInteractId(), requestTime);
                    String error = TextUtils.isEmpty(responseEntity.getErrorMsg()) ? "实验提交失败，请检查网络并重试" : responseEntity.getErrorMsg();
                    XesToastUtils.showToast(error);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    onSubmit = false;
                    long requestTime = System.currentTimeMillis() - startRequest;
                    saveRetrySno(mCourseWareEntity.getInteractId(), requestTime);
                    String errorMsg = TextUtils.isEmpty(msg) ? "实验提交失败，请检查网络并重试" : msg;
                    XesToastUtils.showToast(errorMsg);
                }

                @Override
                public void onFailure(String postUrl, Exception e, String msg) {
                    // Unlike the other failure callbacks, this path stores no retry record; it
                    // only clears onSubmit and shows a toast.
                    onSubmit = false;
                    super.onFailure(postUrl, e, msg);
                    XesToastUtils.showToast("实验提交失败，请检查网络并重试");
                }
            });
        }
    }

    private void saveRetrySno(String interactId, long requestTime) {
        // Takes the map returned by the submit log call and adds isResubmit and ex. It serialises
        // the map with Gson and stores it on the answer state with an event type. Nothing is
        // stored when no answer state exists for the interaction id.
        ConcurrentHashMap<String, String> snoEx = NbExperimentLog.nbExperiSubmit(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), "N", false, requestTime, false);
        snoEx.put("isResubmit", "1");
        snoEx.put("ex", "Y");
        Gson gson = new Gson();
        String jsonStr = gson.toJson(snoEx);
        AnswerStateEntity state = QuestionManager.getInstance().getAnswerState(interactId);
        if (state != null) {
            state.setRetrySno(jsonStr);
            state.setEventType("NBaddtionalexperiment");
            QuestionManager.getInstance().saveAnswerState(state);
        }
    }

    /**
     * 强制提交当前实验
     */
    @Override
    public void submitData() {
        // The flag is set first, so a forced submit runs at most once. In exam mode with the
        // result loaded, the page is notified through onTeachTakeUp only while the result page is
        // shown or no presenter exists. In exam mode without a result, a submit is sent. In
        // practice mode, practice ends and the result shows without a new submit.
        if (!isForceSubmit) {
            isForceSubmit = true;
            if (currentMode == MODE_EXAM) { //考试模式
                if (resultLoaded) {
                    if (!isResultPagerHide() || mPresenter == null) {//结果页显示中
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

    @Override
    public boolean onBack() {
        // In practice mode, back is consumed and the end-practice dialog is shown. Otherwise false
        // lets the caller handle back.
        if (currentMode == MODE_TEST) {
            hideLoadingView();
            endTestMode();
            return true;
        }else {
            return false;
        }
    }

    private boolean isResultPagerHide() {
        // True after hideResult relabels the button, meaning the result web view is hidden behind
        // the control bar.
        return btnSubmit.getText().equals("查看实验报告");
    }

    /**
     * 获取试题信息
     */
    private void getNbTestInfo() {
        // Needs a non-null presenter. Success parses the test info and starts loading. Error and
        // failure show the error view, which the refresh button can then retry.
        mPresenter.getTestInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                NbExperimentEntity testInfo = NbHttpParser.parseNbTestInfo(responseEntity);
                LoadNbCourseWare(testInfo);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                showLoadError();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                showLoadError();
            }
        });
    }

    private void LoadNbCourseWare(NbExperimentEntity testInfo) {
        // Copies the fetched fields into the shared entity, which showResult and the logs read
        // later. The two URLs differ only in isexam. Parameters are appended with "&", so the
        // experiment URL is expected to carry a query already: "U?a=1" becomes
        // "U?a=1&token=T&pid=P&isexam=1".
        mCourseWareEntity.setIsAnswer(testInfo.getIsAnswer());
        mCourseWareEntity.setExperimentName(testInfo.getExperimentName());
        mCourseWareEntity.setExperimentUrl(testInfo.getExperimentUrl());
        mCourseWareEntity.setExperimentId(testInfo.getExperimentId());
        NbExperimentLog.nbExpriSno_2_1(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false, mCourseWareEntity.isLocal(), true, "");

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(testInfo.getExperimentUrl());
        stringBuilder.append("&token=").append(mCourseWareEntity.getNbToken());
        stringBuilder.append("&pid=").append(mCourseWareEntity.getPid());
        stringBuilder.append("&isexam=1");
        nbExamUrl = stringBuilder.toString();

        stringBuilder.setLength(0);
        stringBuilder.append(testInfo.getExperimentUrl());
        stringBuilder.append("&token=").append(mCourseWareEntity.getNbToken());
        stringBuilder.append("&pid=").append(mCourseWareEntity.getPid());
        stringBuilder.append("&isexam=0");
        nbTestModeUrl = stringBuilder.toString();
        btnSubmit.setText(currentMode == MODE_EXAM ? "提交" : "结束练习");
        tvTitle.setText(mCourseWareEntity.getExperimentName());
        // An already-answered experiment skips the exam page and goes straight to the result page.
        // Otherwise the exam loads with the timing start recorded for event 1.
        if (testInfo.getIsAnswer() == 1) { //已提交，直接显示result
            hideLoadingView();
            showResult();
        } else {
            NbExperimentLog.nbExpriSno_2_2(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
            starLoadTime = System.currentTimeMillis();
            wvSubjectWeb.loadUrl(nbExamUrl);
        }
    }

    @Override
    public void onClick(View v) {
        // The clip button's selected state tracks whether the control panel is collapsed. It logs
        // "1" when the panel is shown again and "0" when it is hidden.
        if (v.getId() == R.id.live_business_nb_iv_clip) {
            if (ivClipBtn.isSelected()) {
                rlCtrMain.setVisibility(View.VISIBLE);
                ivClipBtn.setSelected(false);
                NbExperimentLog.snoClick(iLiveLogger, mCourseWareEntity.getInteractId(), "1");
            } else {
                rlCtrMain.setVisibility(View.GONE);
                ivClipBtn.setSelected(true);
                NbExperimentLog.snoClick(iLiveLogger, mCourseWareEntity.getInteractId(), "0");
            }
        } else if (v.getId() == R.id.live_business_nb_btn_state) {
            preformSubBtnClick();
        } else if (v.getId() == R.id.live_business_nb_iv_livevideo_subject_refresh) {
            performRefreshClick();
        } else if (v.getId() == R.id.live_business_nb_iv_livevideo_subject_back) {
            mPresenter.onBack();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void destroy() {
        // Logs the close before the web view is destroyed.
        if (mCourseWareEntity != null) {
            NbExperimentLog.nbExperiUIClose(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
        }
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
    }

    /**
     * Intercepts requests in three steps: the one-time index page, the inserted-JS script, and
     * then any resource NbCacheManager can serve. Anything left goes to the base client.
     */
    private class NbWebViewClient extends BaseWebviewX5Pager.MyWebViewClient implements OnHttpCode {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
            String url = webResourceRequest.getUrl() + "";
            // The first request whose URL contains the courseware host or ".html" is consumed once
            // through jsInserted. If the cache returns no response, loading is stopped and the
            // user is asked to refresh.
            if (url.contains(NB_COURSE_WARE_URL_KEY_WORD) || url.contains(".html")) {
                logger.e("======>X5Pager_InterceptRequest_new:" + url);
                if (jsInserted == false) {//最开始那个js
                    jsInserted = true;
                    WebResourceResponse response = newCourseCache.interceptIndexRequest(view, url);
                    logger.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                    if (response != null) {
                        return response;
                    } else {
                        // stopLoading is posted to the main handler because shouldInterceptRequest
                        // can run off the main thread, while web view calls belong on it.
                        LiveMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast("加载失败，请刷新");
                    }
                }
            }
            // The inserted-JS request is matched on every request, not just once, and a missing
            // cached script also stops loading.
            if (url.contains(WebInstertJs.indexStr())) {
                logger.e("======>X5Pager_InterceptRequest_new_insertJs called:");
                WebResourceResponse response = newCourseCache.interceptJsRequest(view, url);
                logger.e("shouldInterceptRequest:js:url=" + url + ",response=null?" + (response == null));
                if (response != null) {
                    return response;
                } else {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wvSubjectWeb.stopLoading();
                        }
                    });
                    XesToastUtils.showToast("加载失败，请刷新");
                }
            }
            // Generic cache lookups are tried only for the first two loads. After the second
            // confirmed refresh, every resource goes to the network.
            if (refreshTimes < LOCAL_RES_LOAD_TRY_TIMES) {
                WebResourceResponse response = newCourseCache.shouldInterceptRequest(view, url);
                if (response != null) {
                    ispreload = true;
                    logger.d("shouldInterceptRequest:url=" + url);
                    return response;
                }
            }
            // ispreload is cleared here, so a network-served request overwrites an earlier cache
            // hit.
            ispreload = false;
            return super.shouldInterceptRequest(view, webResourceRequest);
        }

        @Override
        public void onHttpCode(String url, int code) {
            // Forwards the HTTP status code to onReceivedHttpError with an empty description.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }
    }

    /**
     * Adds nothing to MyWebChromeClient. It gives initNbData a chrome client type owned by this
     * pager.
     */
    private class NbWebChromClient extends MyWebChromeClient {

    }
}
