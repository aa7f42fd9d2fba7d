/*
 * Hosts an interactive courseware page for a 3v3 group class in a WebView, links its messages to
 * native speech evaluation and answer submission, and enforces a load timeout. loadCourseWare
 * stores the page list and then runs initData, which starts the offline speech engine and loads
 * the first page's preview URL under the "xesApp" JavaScript bridge. Each message from the page is
 * dispatched by its type: curPageText starts a speech loop whose matched sentences go back as
 * coursewareDoing calls, submitTask and submitAnswer are posted through
 * TeachInteractionHttpManager, and stopRoundRobin stops the matching of further interim results.
 * The flags isSubmit, isForce, isLoadComplete and isLoadTimeout are shared between the page
 * callbacks, the handler runnables and the timeout dialog, and destroy cancels the pending
 * runnables, the speech engine and the WebView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.RtcAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll.InteractionCourseWareBack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.http.TeachInteractionHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.groupgame.cloud.GroupGameUpload;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses can override the empty hooks snoSubmit, snoSubmitSucceed and doTransmit, as well as
 * the protected on* handlers for page messages.
 */
public class BaseInteractionNativePager extends BaseCoursewareNativePager {
    /**
     * 音频波形view
     */
    private LineWaveVoiceExtendView userWaveView;
    /**
     * web页面布局
     */
    private RelativeLayout rlLivevideoSubjectWeb;
    /**
     * 刷新按钮
     */
    protected ImageView ivWebViewRefresh;
    /**
     * 加载布局 隐藏布局
     */
    protected RelativeLayout rlSubjectLoading;
    /**
     * 加载图标
     */
    protected ImageView ivLoading;
    /**
     * 网页返回按钮
     */
    protected ImageView ivWebViewBack;
    protected ProgressBar pgCourseProg;
    protected TextView tvDataLoadingTip;
    /**
     * Created on the first timeout and reused afterwards; it is cancelled on load completion, on
     * submitData and in destroy.
     */
    ConfirmAlertDialog alertDialog;
    protected LiveHttpAction liveHttpAction;
    /**
     * 是否提交
     */
    public boolean isSubmit = false;
    /**
     * 主课件id
     */
    int packageId;
    String pageIds;
    int coursewareId;
    /**
     * 互动时间
     */
    int time;
    /**
     * 互动id
     */
    String interactId;
    LiveGetInfo mGetInfo;
    InteractionCourseWareBack interactionCourseWareBack;
    /**
     * 互动类型
     */
    String pageType;
    Boolean isSingleMode = false;
    /**
     * Set to 1 by submitData once a forced submission is requested; it is passed to submitSuccess,
     * and in single mode it makes a failed submit close the page.
     */
    private int isForce = 0;
    /**
     * Whether the page counts as served from the course cache, derived from loadCourseWareUrl's
     * status; it only feeds the load logs.
     */
    private boolean ispreload;
    /**
     * Taken just after loadUrl; every load duration in the logs is measured from this time.
     */
    private long loadStartTime;
    /**
     * Stays 0 until onLoadComplete runs before the timeout; the error logs use it as the end of
     * loading once it is set.
     */
    protected long startAnswerTime;
    /**
     * Ensures that only the first .html request goes through interceptIndexRequest.
     */
    private boolean addJs = false;
    protected long nowTime;
    Boolean firstIn = true;
    Boolean isPlayBack = false;
    Boolean isGameOver = false;
    Boolean isLoadComplete = false;
    Boolean isLoadTimeout = false;
    /**
     * Prevents coursewareComeOnRunable from being posted again while it is pending; cleared when
     * it runs, when a sentence is hit and in destroy.
     */
    protected boolean isComeOnRunablePosted = false;
    protected int packageAttr;
    /**
     * 课件缓存
     */
    private NewCourseCache newCourseCache;
    /**
     * 互动开始时间
     */
    long startInteractionTime;
    /**
     * Fires 3000 ms after loud input unless a sentence was matched in between, telling the page
     * the student is speaking but sending empty text with dirtyRead true.
     */
    protected Runnable coursewareComeOnRunable = new Runnable() {
        @Override
        public void run() {
            courseWareComeOn();
            isComeOnRunablePosted = false;
        }
    };
    protected TeachInteractionHttpManager mTeachInteractionHttpManager;
    /**
     * All sentences of the current page joined with "|", handed to the engine as the text to
     * evaluate.
     */
    String speakContent;
    /**
     * The same sentences in order; the engine's newSenIdx is used as an index into this list.
     */
    ArrayList speakContentList = new ArrayList();
    private RelativeLayout rlSpeechVolumnMain;
    private SpeechManagerDelegate speechManagerDelegate;
    private File saveVideoFile;
    /**
     * Restarts recognition; it is posted 300 ms after curPageText and again after each stop result
     * while the pager is attached.
     */
    private Runnable startSpeechRecognizeRunnable = new Runnable() {

        @Override
        public void run() {
            startSpeechRecognize();
        }
    };
    /**
     * 课件页面列表
     */
    List<GameCourseWarePageEntity.PageListBean> pageListInfo;
    /**
     * 课件加载超时
     */
    private Runnable showTimeOutDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted for courseWareTimeOutTime after loading starts and removed by onLoadComplete;
            // if the page has not reported completion by then, loading is stopped and the retry
            // dialog is shown.
            if (!isLoadComplete) {
                // The timeout flag is set first so that a late loadComplete skips its bookkeeping
                // and leaves the dialog for the user to answer.
                isLoadTimeout = true;
                wvSubjectWeb.stopLoading();
                showTimeOutDialog();
            }
        }
    };
    /**
     * 课件超时时间
     */
    private long courseWareTimeOutTime;
    /**
     * Uploads the latest recording after a successful submit.
     */
    private GroupGameUpload groupGameUpload;
    /**
     * Student ids whose remote audio is set to 0 during recognition and back to 100 afterwards;
     * the local student's id is skipped.
     */
    List<Integer> onlineStuList;
    LiveAndBackDebug mLiveAndBackDebug;

    /**
     * Stores the arguments, shows the loading overlay and computes the timeout; the web page
     * itself is not loaded until loadCourseWare.
     */
    public BaseInteractionNativePager(Context context, LiveGetInfo getInfo, int packageId, String pageIds, int coursewareId, int time, String interactId, InteractionCourseWareBack interactionCourseWareBack, String pageType, Boolean firstIn, Boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        super(context);
        mLogtf = new LogToFile(context, "group3v3");
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.coursewareId = coursewareId;
        this.time = time;
        this.interactId = interactId;
        this.mGetInfo = getInfo;
        this.interactionCourseWareBack = interactionCourseWareBack;
        this.pageType = pageType;
        this.firstIn = firstIn;
        this.isPlayBack = isPlayBack;
        this.mLiveAndBackDebug = liveAndBackDebug;
        startLoading();
        onlineStuList = new ArrayList<>();
        groupGameUpload = new GroupGameUpload(mContext);

        try {
            // The timeout comes from property 101 "coursewareTimeoutMS", with a floor of 15000 ms:
            // "8000" gives 15000, "20000" gives 20000, and an unparsable value falls back to
            // 15000.
            courseWareTimeOutTime = Long.parseLong(getInfo.getProperties(101, "coursewareTimeoutMS"));
            if (courseWareTimeOutTime < 15000) {
                courseWareTimeOutTime = 15000;
            }
        } catch (NumberFormatException e) {
            courseWareTimeOutTime = 15000;
            e.printStackTrace();
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_groupclass_game_3v3, null);
        rlLivevideoSubjectWeb = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_subject_web);
        wvSubjectWeb = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web);
        ivWebViewRefresh = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_livevideo_subject_refresh);
        ivWebViewBack = view.findViewById(R.id.live_livevideo_subject_back);
        rlSubjectLoading = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_subject_loading);
        ivLoading = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_data_loading_show);
        pgCourseProg = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.pg_livevideo_new_course_prog);
        tvDataLoadingTip = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_data_loading_tip);
        rlSpeechVolumnMain = view.findViewById(R.id.rl_group_game_speech);
        userWaveView = view.findViewById(R.id.vwv_userWaveView);
        userWaveView.setImage(R.drawable.live_business_audio_record_icon_disable_3v3);
        // The back button makes the same choice as onBack: in playback it asks the callback to
        // close the result page, otherwise it finishes the hosting Activity.
        ivWebViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayBack){
                    interactionCourseWareBack.onH5ResultClose();
                }else {
                    if (mContext != null && mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }


            }
        });
        ivWebViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain reload does not reset isLoadComplete or re-arm the timeout; only the
                // dialog's retry button does both.
                wvSubjectWeb.reload();
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // Runs from loadCourseWare; initWebView reads pageListInfo, so the course data must be set
        // before this point.
        super.initData();
        initSpeak();
        initWebView();
    }

    /**
     * 初始化语音引擎
     */
    private void initSpeak() {
        // The engine instance is kept across calls; only the offline assessment init is redone, in
        // English mode when the subject ids say so.
        boolean isEnglish = isEnglish();
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext.getApplicationContext());
        }
        SpeechInitParam initParam = new SpeechInitParam("BaseInteractionNativePager", isEnglish, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOffline(initParam, null);
    }

    private void initWebView() {
        // The course cache is keyed by the live id and the page ids; the same object serves index,
        // script and resource requests in CourseWebViewClient.
        newCourseCache = new GroupCourseCache(mContext, mGetInfo.getId(), pageIds, true);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // Appending "" turns a null message into "null", so contains cannot throw.
                String str = consoleMessage.message() + "";
                //只是记录打印
                if (str.contains("sendToCourseware")) {
                    // Only reports that the page logged a sendToCourseware line; the message still
                    // goes on to the default handling.
                    LiveCrashReport.postCatchedException(new LiveException(TAG));
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        wvSubjectWeb.setWebViewClient(new CourseWebViewClient());
        wvSubjectWeb.addJavascriptInterface(
                new StaticWeb(mContext, wvSubjectWeb, pageIds, creattime, new StaticWeb.OnMessage() {
                    @Override
                    public void postMessage(String where, String coursewareToNative, final JSONObject message,
                                            String origin) {
                        try {
                            logger.d("3v3接收h5信息：" + message.toString());
                            String type = message.getString("type");
                            if ("loadComplete".equals(type)) {
                                onLoadComplete(where, message);
                            } else if ("coursewareDoing".equals(type)) {
                            } else if ("curPageText".equals(type)) {
                                onCurPageText(where, message);
                            } else if ("toast".equals(type)) {
                                onToast(where, message);
                            } else if ("submitTask".equals(type)) {
                                onSubmitTask(where, message);
                            } else if ("submitAnswer".equals(type)) {
                                onSubmitAnswer(where, message);
                            } else if ("stopRoundRobin".equals(type)) {

                                // stopRoundRobin only sets isGameOver, after which later interim
                                // recognition results are ignored.
                                onStopAnswer(where, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }), "xesApp");
        // The first page's preview path is the entry URL, so pageListInfo must hold at least one
        // page.
        String url = pageListInfo.get(0).getPreviewPath();
        // Because getProtocal returns "2", this branch runs: cw_platform=android is appended with
        // "&" when the URL already has a query and with "?" otherwise.
        if (!TextUtils.isEmpty(getProtocal()) && !TextUtils.equals("0", getProtocal()) && !TextUtils.equals("1", getProtocal())) {
            if (url.contains("?")){
                wvSubjectWeb.loadUrl(url + "&cw_platform=android");
            }else{
                wvSubjectWeb.loadUrl(url + "?cw_platform=android");
            }
        } else {
            wvSubjectWeb.loadUrl(url);
        }
        TeachInteractionSnoLog.snoLoading(mLiveAndBackDebug, interactId);
        loadStartTime = System.currentTimeMillis();
        // A status of 0 or 1 marks the page as preloaded and any other value as not.
        int status = newCourseCache.loadCourseWareUrl(url);
        if (status != 0) {
            if (status == 1) {
                ispreload = true;
            } else {
                ispreload = false;
            }
        } else {
            ispreload = true;
        }
        // Arms the load timeout; onLoadComplete removes it and the dialog's retry button re-arms
        // it.
        LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
    }

    /**
     * Makes the same choice as the back button: close through the callback in playback, otherwise
     * finish the Activity.
     */
    public void onBack() {
        if (isPlayBack) {
            interactionCourseWareBack.onH5ResultClose();
        } else {
            if (mContext != null && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Pending runnables are removed before speech is stopped, so no restart or come-on call is
        // posted after teardown; stopSpeechRecognize also restores the remote volumes and the main
        // audio.
        mLogtf.d("3v3互动-BaseInteractionNativePager destroy");
        mainHandler.removeCallbacks(startSpeechRecognizeRunnable);
        mainHandler.removeCallbacks(coursewareComeOnRunable);
        isComeOnRunablePosted = false;
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        stopSpeechRecognize();
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        if (userWaveView != null) {
            userWaveView.stopRecord();
            // Clearing the reference turns later volume updates and wave calls into no-ops,
            // because they check for null.
            userWaveView = null;
        }
        mLogtf.d("3v3互动-关掉网页");
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        recoveryVoice();
    }

    /**
     * 设置liveHttp请求
     *
     * @param liveHttpAction
     */
    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
        // Must be called before the page submits anything, because both submit paths use
        // mTeachInteractionHttpManager.
        mTeachInteractionHttpManager = new TeachInteractionHttpManager(liveHttpAction, mGetInfo);
    }

    protected long releaseTime;

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void loadCourseWare(GameCourseWarePageEntity courseWareAllInfo) {
        //已提交
        if (courseWareAllInfo.getIsAnswer() == 1 && isPlayBack == false) {
            isSubmit = true;
        }
        pageListInfo = courseWareAllInfo.getPageList();
        packageAttr = courseWareAllInfo.getPackageAttr();
        nowTime = courseWareAllInfo.getNowTime();
        // initData loads the page, so it has to come after pageListInfo is set.
        initData();
    }


    public void submitData() {
        // The flag is set before isSubmit is checked; the submit callbacks read it to report a
        // forced submission and, in single mode, to close the page on failure.
        isForce = 1;
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        if (!isSubmit) {
            // A page that has not yet submitted is asked to do so through a message of type force.
            doForce();
        }
    }

    protected void onLoadComplete(String where, JSONObject message) {
        // The visibility change is posted to the view and happens even when the load has already
        // timed out.
        post(new Runnable() {
            @Override
            public void run() {
                rlLivevideoSubjectWeb.setVisibility(View.VISIBLE);
            }
        });
        isLoadComplete = true;
        //已超时
        if (isLoadTimeout) {
            // After a timeout the dialog is left for the user, and no start time or load time is
            // recorded.
            return;
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        // The logged load duration is startAnswerTime minus loadStartTime; for example, loadUrl at
        // 1000 and completion at 4200 logs 3200 ms.
        startAnswerTime = System.currentTimeMillis();
        TeachInteractionSnoLog.snoLoad(mLiveAndBackDebug, interactId, ispreload, startAnswerTime - loadStartTime, "");
    }

    public void doTransmit(String data) {
    }


    /**
     * @return true：是英语
     */
    private boolean isEnglish() {
        // English when the subject ids contain "3" or "24"; null ids count as not English.
        String[] subjectIds = mGetInfo.getSubjectIds();
        if (subjectIds != null) {
            List<String> subjectList = Arrays.asList(subjectIds);
            if (subjectList.contains("3") || subjectList.contains("24")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开启语音识别
     */
    private void startSpeechRecognize() {
        // Without RECORD_AUDIO the permission is requested and this method runs again once it is
        // granted; a denial only logs, so recognition stays off.
        if (!XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO")) {
            XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {

                @Override
                public void onFinish() {
                    logger.i("onFinish()");
                }

                @Override
                public void onDeny(String permission, int position) {
                    logger.i("onDeny()");
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    logger.i("onGuarantee()");
                    startSpeechRecognize();
                }
            }, new int[]{202});
        } else {
            startSpeechAssess();
        }
    }

    /**
     * 识别语音
     */
    private void startSpeechAssess() {
        // Each start builds fresh parameters and a new recording file.
        SpeechParam param = getSpeechParam();
        if (speechManagerDelegate != null) {
            speechManagerDelegate.startSpeechLib(param, new EvaluatorDelegateListener() {
                @Override
                public void onBeginOfSpeech() {
                    mLogtf.d("3v3互动-开启识别语音" + isEnglish());
                }

                @Override
                public void onResult(String result) {
                    // Status 0 is a final score and is only logged, -100 means the engine stopped
                    // and triggers a restart, and 1 carries interim results with the index of the
                    // matched sentence.
                    ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(result, ResultEntityDelegate.class);
                    if (resultEntity.getStatus() == 0) {
                        mLogtf.d("3v3互动-onEvaluatorSuccess(): score = " + resultEntity.getScore());
                    } else if (resultEntity.getStatus() == -100) {
                        onRecognizeStop(resultEntity);
                    } else if (resultEntity.getStatus() == 1) {
                        if (isGameOver) {
                            mLogtf.d("3v3互动-识别语音" + "isGameOver=" + isGameOver);
                            return;
                        }
                        //页面已停止
                        if (mState == 3) {
                            mLogtf.d("3v3互动-识别语音" + "LiveActivityState.STOPPED");
                            return;
                        }

                        // A non-negative index means a sentence was matched: it is reported to the
                        // page and the pending come-on call is cancelled, so the page does not
                        // also receive a dirty read.
                        if (resultEntity.getNewSenIdx() >= 0) {
                            logger.d("3v3互动-识别语音成功: score = " + resultEntity.getScore()
                                    + ", index: " + resultEntity.getNewSenIdx());
                            onHitSentence(resultEntity);
                            mainHandler.removeCallbacks(coursewareComeOnRunable);
                            isComeOnRunablePosted = false;
                        }
                    }
                }

                @Override
                public void onVolumeUpdate(int volume) {
                    // A volume above 10 starts the 3000 ms come-on timer once; for example, loud
                    // input at t=0 with no hit by t=3000 sends an empty coursewareDoing, and the
                    // next loud input after that can post the timer again.
                    if (volume > 10) {
                        if (!isComeOnRunablePosted) {
                            mainHandler.postDelayed(coursewareComeOnRunable, 3000);
                            isComeOnRunablePosted = true;
                        }
                    }
                    if (userWaveView != null) {
                        userWaveView.setVolume(volume);
                    }
                }
            });
        }
    }

    private SpeechParam getSpeechParam() {
        // The cache folder is emptied only on the first recording of this pager, while
        // saveVideoFile is still null; later recordings in the same pager stay in the folder
        // beside it.
        File rootFile = LiveCacheFile.geCacheFile(mContext, "groupgame3v3");
        if (saveVideoFile == null) {
            XesFileUtils.deleteDir(rootFile);
        }
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        boolean isEn = isEnglish();
        // The name uses the current time in milliseconds, so each start gets its own file;
        // uploadAliCloud sends whichever file was created last.
        saveVideoFile = new File(rootFile, "ise" + System.currentTimeMillis() + ".mp3");
        SpeechParam speechParam = new SpeechParam();
        // A recording is requested only in playback.
        speechParam.setNeedRecord(isPlayBack);
        speechParam.setEnglish(isEn);
        speechParam.setLocalPath(saveVideoFile.getPath());
        speechParam.setStrEvaluator(speakContent);
        speechParam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        speechParam.setBusinessType("BaseInteractionNativePager");
        speechParam.setMult("1");
        // The product id depends on whether the subject is English.
        speechParam.setPid(isEn ? "1103801" : "1103802");
        speechParam.setEvaluator_core_type("5");
        speechParam.setLearning_stage(mGetInfo.getStudentLiveInfo().getLearning_stage());
        speechParam.setVad_max_sec("90");
        speechParam.setVad_pause_sec("90");
        return speechParam;
    }


    private void initSpeechRecognize() {
        // Mutes the main player, shows the volume view and sets every other online student's
        // remote volume to 0; stopSpeechRecognize sets them back to 100.
        turnDownVoice();
        post(new Runnable() {
            @Override
            public void run() {
                showSpeechVolumn(true);
            }
        });
        RtcAction rtcAction = ProxUtil.getProxUtil().get(mContext, RtcAction.class);
        for (int i = 0; i < onlineStuList.size(); i++) {
            // The local student is skipped by comparing the own id, parsed to an Integer, with
            // each entry.
            if (!Integer.valueOf(mGetInfo.getStuId()).equals(onlineStuList.get(i))) {
                rtcAction.setRemoteVolume(onlineStuList.get(i), 0);
            }
        }
    }

    /**
     * 停止语音识别
     * 关闭小英引擎
     * 销毁语音识别界面
     */
    private void stopSpeechRecognize() {
        // Stops the engine, restores remote volumes, hides the volume view, turns off speech
        // transfer and unmutes the main player; it runs from destroy, from submitAnswer and when a
        // page has no text.
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
        RtcAction rtcAction = ProxUtil.getProxUtil().get(mContext, RtcAction.class);
        //取消静音，否则下次回来还是静音状态
        for (int i = 0; i < onlineStuList.size(); i++) {
            if (!Integer.valueOf(mGetInfo.getStuId()).equals(onlineStuList.get(i))) {
                rtcAction.setRemoteVolume(onlineStuList.get(i), 100);
            }
        }

        post(new Runnable() {
            @Override
            public void run() {
                showSpeechVolumn(false);
            }
        });
        // Undoes the setTransferSpeechCommon(true) call made in onCurPageText.
        RTCControler.getInstance(mContext).setTransferSpeechCommon(false);
        recoveryVoice();
        mLogtf.d("3v3互动-关闭识别语音");
    }

    private void onRecognizeStop(ResultEntityDelegate resultEntity) {
        // The restart happens only while the pager is attached, so recognition keeps looping in
        // 300 ms steps for as long as the page is shown.
        if (isAttach()) {
            mainHandler.postDelayed(startSpeechRecognizeRunnable, 300);
        }
    }

    private void onHitSentence(ResultEntityDelegate resultEntity) {
        // Maps the index to the sentence text and posts doTask to the main handler with that text
        // and the score.
        final int newSenIdx = resultEntity.getNewSenIdx();
        final int score = resultEntity.getScore();
        mLogtf.d("3v3互动-识别语音成功: score = " + score + "," + speakContentList.get(newSenIdx));
        if (newSenIdx < 0) {
            return;
        }
        final String speakText = String.valueOf(speakContentList.get(newSenIdx));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                doTask(speakText, score);
            }
        });
    }

    /**
     * 初始化speakcontent 文本，用于语音识别
     *
     * @param dataJson
     */
    public void initSpeakContent(JSONObject dataJson) {
        try {
            // The list is cleared first so the indices match the current page only; for example,
            // text ["cat","dog"] gives speakContent "cat|dog", and index 1 maps to "dog".
            speakContentList.clear();
            StringBuilder builder = new StringBuilder();
            JSONArray textArray = dataJson.getJSONArray("text");
            for (int i = 0; i < textArray.length(); i++) {
                builder.append(textArray.get(i));
                speakContentList.add(textArray.get(i));
                if (i != textArray.length() - 1) {
                    builder.append("|");
                }
            }
            speakContent = builder.toString();
        } catch (JSONException e) {
            // If "text" is missing or is not an array, the list stays empty and speakContent keeps
            // its previous value.
            e.printStackTrace();
        }
    }

    /**
     * @param where
     * @param message
     */
    protected void onCurPageText(String where, JSONObject message) {
        logger.d("onCurPageTextdoTask" + message.toString());
        try {
            // A page message with data starts recognition for its sentences; one without data
            // stops it.
            if (message.has("data")) {
                JSONObject dataJson = message.getJSONObject("data");
                initSpeakContent(dataJson);
                // Speech transfer is switched on before recognition starts and switched off again
                // in stopSpeechRecognize.
                RTCControler.getInstance(mContext).setTransferSpeechCommon(true);
                initSpeechRecognize();
                // Recognition itself starts 300 ms later through the shared runnable, which
                // destroy removes.
                mainHandler.postDelayed(startSpeechRecognizeRunnable, 300);
            } else {
                stopSpeechRecognize();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onToast(String where, JSONObject message) {
        logger.d("onToast");
        try {
            if (message.has("data")) {
                JSONObject dataJson = message.getJSONObject("data");
                // optString returns "" when text is missing, so the toast is then requested with
                // empty text.
                String text = dataJson.optString("text");
                XesToastUtils.showToast(text);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setStartInteractionTime(long startInteractionTime) {
        this.startInteractionTime = startInteractionTime;
    }

    /**
     * Tells the page the student is speaking without a matched sentence, with empty text and score
     * and dirtyRead true; any error is swallowed.
     */
    public void courseWareComeOn() {
        try {
            JSONObject call = new JSONObject();
            call.put("type", "coursewareDoing");
            JSONObject message = new JSONObject();
            message.put("text", "");
            message.put("score", "");
            message.put("dirtyRead", true);
            call.put("data", message);
            sendToCourseware(wvSubjectWeb, call);
        } catch (Exception e) {
        }
    }

    /**
     * Same message type as courseWareComeOn, but with the matched text, a numeric score and
     * dirtyRead false.
     */
    public void doTask(String text, int score) {
        try {
            JSONObject call = new JSONObject();
            call.put("type", "coursewareDoing");
            JSONObject message = new JSONObject();
            message.put("text", text);
            message.put("score", score);
            message.put("dirtyRead", false);
            call.put("data", message);
            sendToCourseware(wvSubjectWeb, call);
            logger.d("onCurPageTextdoTask" + call.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Sends type force with no data; in this class it is called from submitData only while the
     * page has not yet submitted.
     */
    public void doForce() {
        try {
            JSONObject call = new JSONObject();
            call.put("type", "force");
            sendToCourseware(wvSubjectWeb, call);
        } catch (Exception e) {
        }
    }

    protected void onSubmitTask(String where, JSONObject message) {
        mLogtf.d("3v3互动-提交任务");
        try {
            // A message without a data object ends in the catch and is dropped without a log.
            toSubmitTask(message.getJSONObject("data"));
            mLogtf.d(interactId + "submitTask:" + message.getJSONObject("data") + "newsStep: 2");
        } catch (Exception e) {
        }

    }

    /**
     * 提交答案
     *
     * @param where
     * @param message
     */
    protected void onSubmitAnswer(String where, JSONObject message) {
        // Recognition is stopped before submitting, whether or not the answer is then sent.
        snoSubmit();
        stopSpeechRecognize();
        try {
            // isSubmit is set by loadCourseWare for already answered interactions and by a
            // successful submit.
            if (!isSubmit) {
                mLogtf.d("3v3互动-提交答案");
                toSubmitAnswer(message.getJSONObject("data"));
            } else {
                // In single mode a repeated submit shows a toast; otherwise it is ignored.
                if (isSingleMode) {
                    XesToastUtils.showToast("本题已作答，等待老师收题");
                }
            }
        } catch (Exception e) {
        }
    }

    protected void onStopAnswer(String where, JSONObject message) {
        mLogtf.d("3v3互动-停止轮询");
        isGameOver = true;
    }

    /**
     * 提交答案前
     *
     * @param data
     */
    private void toSubmitTask(final JSONObject data) {
        // The org.json object is converted to Gson's tree for the HTTP manager; the response is
        // only logged.
        JsonObject baseObject = new Gson().fromJson(data.toString(), JsonObject.class);
        mTeachInteractionHttpManager.toSubmitTask(baseObject, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d(interactId + "submitTask:" + data.toString() + "newsStep: 3");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });

    }

    protected void snoSubmit() {

    }

    protected void snoSubmitSucceed() {

    }

    /**
     * 提交答案
     *
     * @param data
     */
    private void toSubmitAnswer(JSONObject data) {
        TeachInteractionSnoLog.snoSubmitRequest(mLiveAndBackDebug, interactId);
        final long startTime = System.currentTimeMillis();
        JsonObject baseObject = new Gson().fromJson(data.toString(), JsonObject.class);
        // The answer and submit URL are saved locally before posting, so the answer state already
        // exists for the retry log if the request fails.
        String url = mGetInfo.getProperties(101, "game3v3Submit");
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(interactId);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(data.toString());
        answerStateEntity.setSubmitUrl(url);
        answerStateEntity.setPlanId(mGetInfo.getId());
        // The plan date is sTime in seconds times 1000, formatted as yyyyMMdd in the device's
        // default time zone.
        answerStateEntity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(new Date(mGetInfo.getsTime() * 1000L)));
        answerStateEntity.setTestType(127);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        mTeachInteractionHttpManager.toSubmitAnswer(baseObject, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // On success isSubmit is set, the result and isForce go to the callback, the
                // recording is uploaded and the stored state gets isSubmit 1.
                snoSubmitSucceed();
                isSubmit = true;
                interactionCourseWareBack.submitSuccess((JSONObject) responseEntity.getJsonObject(),isForce);
                uploadAliCloud();
                AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactId);
                if (answerStateEntity != null) {
                    answerStateEntity.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(answerStateEntity);
                }
                TeachInteractionSnoLog.snoSubmit(mLiveAndBackDebug, interactId, "Y", System.currentTimeMillis() - startTime, false);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // A forced submit that fails in single mode closes the page; otherwise the page
                // stays open.
                if (isForce == 1 && isSingleMode) {
                    interactionCourseWareBack.onH5ResultClose();
                }
                // A failure stores a retry log together with the request duration.
                saveRetrySno(interactId, System.currentTimeMillis() - startTime);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (isForce == 1 && isSingleMode) {
                    interactionCourseWareBack.onH5ResultClose();
                }
                saveRetrySno(interactId, System.currentTimeMillis() - startTime);
            }
        });
    }

    /**
     * 保存重试sno
     *
     * @param duration
     */
    private void saveRetrySno(String interactionId, long duration) {
        // Builds the failed-submit log, marks it with isResubmit 1 and ex Y, and stores its JSON
        // and the event type on the saved answer state; nothing is stored if no state exists for
        // the id.
        ConcurrentHashMap<String, String> map = TeachInteractionSnoLog.snoSubmit(mLiveAndBackDebug, interactId, "N", duration, false);
        map.put("isResubmit", "1");
        map.put("ex", "Y");
        Gson gson = new Gson();
        String retrySno = gson.toJson(map);
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactionId);
        if (answerStateEntity != null) {
            answerStateEntity.setRetrySno(retrySno);
            answerStateEntity.setEventType(TeachInteractionSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
    }

    /**
     * 向h5发送信息
     *
     * @param wvSubjectWeb
     */
    protected void sendToCourseware(final WebView wvSubjectWeb, final JSONObject call) {
        // Uses "*" as the target origin together with the fixed protocol value.
        StaticWeb.sendToCourseware(wvSubjectWeb, call, "*", getProtocal());
        mLogtf.d("3v3互动-" + interactId + "sendToCourseware:type=" + call);
    }

    private void startLoading() {
        logger.d("startLoading()");
        // The loading overlay is keyed by this class, so stopLoading can hide it again.
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, BaseInteractionNativePager.class,
                new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView));
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        logger.d("onProgressChanged() : progress = " + newProgress);
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // If the page has already completed, the duration ends at completion; otherwise it ends at
        // the time of the error.
        long loadEndTime = startAnswerTime > 0 ? startAnswerTime : System.currentTimeMillis();
        TeachInteractionSnoLog.snoLoad(mLiveAndBackDebug, interactId, ispreload, loadEndTime - loadStartTime, description);
    }

    protected void stopLoading() {
        logger.d("stopLoading()");
        LiveLoadingManager.newInstance().hideLoading(BaseInteractionNativePager.class);
    }

    private String getProtocal() {
        // The fixed value "2" selects the query-parameter branch in initWebView and is passed
        // along with every message sent to the page.
        return "2";
    }

    /**
     * 禁掉主讲声音
     */
    private void turnDownVoice() {
        mLogtf.d("3v3互动-禁掉主讲声音");
        BasePlayerFragment playerFragment =
                ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (playerFragment != null) {
            // Called when recognition starts; recoveryVoice reverses it.
            playerFragment.setMuteMode(true);
        }
    }

    /**
     * 恢复主讲声音
     */
    private void recoveryVoice() {
        mLogtf.d("3v3互动-恢复主讲声音");
        BasePlayerFragment playerFragment =
                ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (playerFragment != null) {
            playerFragment.setMuteMode(false);
        }
    }

    private void showSpeechVolumn(boolean show) {
        if (rlSpeechVolumnMain != null) {
            // Showing also starts the wave animation with the active icon; hiding keeps the view's
            // space, since it uses INVISIBLE, and stops the animation.
            if (show) {
                rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                startWaveView();
            } else {
                rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                stopWaveView();
            }
        }
    }

    private void startWaveView() {
        if (userWaveView != null) {
            userWaveView.setImage(R.drawable.live_business_audio_record_icon_normal_3v3);
            userWaveView.startRecord();
        }
    }

    private void stopWaveView() {
        if (userWaveView != null) {
            userWaveView.stopRecord();
        }
    }

    private void uploadAliCloud() {
        // Nothing is uploaded if no recording was ever started, and the upload result is ignored.
        if (saveVideoFile == null) {
            return;
        }
        groupGameUpload.uploadWonderMoment(saveVideoFile, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {

            }

            @Override
            public void onError(XesCloudResult result) {

            }
        });
    }

    /**
     * 课件加载超时弹窗
     */
    private void showTimeOutDialog() {
        // The dialog is built once and reused; its texts and listeners are set again on each show.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),
                    false, 1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("课件加载超时，请重试");
        alertDialog.setVerifyShowText("重试");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clears both flags, reloads the page and re-arms the timeout, so the new
                // load gets the full time again.
                isLoadComplete = false;
                isLoadTimeout = false;
                wvSubjectWeb.reload();
                LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel gives up on the interaction through the callback.
                interactionCourseWareBack.onH5ResultClose();
            }
        });
    }

    /**
     * Serves course requests from NewCourseCache where it can and logs HTTP errors as load
     * failures.
     */
    protected class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {
        protected CourseWebViewClient() {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {

            String url = request.getUrl() + "";
            if (TextUtils.isEmpty(getProtocal()) || TextUtils.equals("0", getProtocal()) || TextUtils.equals("1", getProtocal())) {
                if (url.contains(".html")) {
                    if (!addJs) {
                        addJs = true;
                        WebResourceResponse response = newCourseCache.interceptIndexRequest(webView, url);
                        try {
                            mLogtf.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                        if (response != null) {
                            return response;
                        }
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast(mContext, "加载失败，请刷新");
                    }
                } else if (url.contains(WebInstertJs.indexStr())) {
                    WebResourceResponse response = newCourseCache.interceptJsRequest(webView, url);
                    try {
                        mLogtf.d("shouldInterceptRequest:js:url=" + url + ",response=null?" + (response == null));
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    }
                    if (response != null) {
                        return response;
                    }
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            wvSubjectWeb.stopLoading();
                        }
                    });
                    XesToastUtils.showToast(mContext, "加载失败，请刷新");
                }
            }
            // Every request goes to the course cache first; a null response falls back to normal
            // loading.
            WebResourceResponse response = newCourseCache.shouldInterceptRequest(webView, url);
            if (response != null) {
                logger.d("shouldInterceptRequest:url=" + url);
                return response;
            }
            return super.shouldInterceptRequest(webView, url);
        }


        @Override
        public void onReceivedHttpError(WebView webView, String url,
                                        int statusCode, String reasonPhrase) {
            // Uses the same duration rule as onReceivedError.
            long loadEndTime = startAnswerTime > 0 ? startAnswerTime : System.currentTimeMillis();
            TeachInteractionSnoLog.snoLoad(mLiveAndBackDebug, interactId, ispreload,
                    loadEndTime - loadStartTime, reasonPhrase);
        }

        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String url) {

        }


        @Override
        public void onHttpCode(String url, int code) {
            // Reported codes are logged like HTTP errors, with an empty reason text.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }
    }


}
