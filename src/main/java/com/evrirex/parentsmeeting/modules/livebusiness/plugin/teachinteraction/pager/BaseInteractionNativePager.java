/*
 * Hosts an interactive courseware page in a web view during a live or playback lesson, links the
 * page's messages to native speech assessment, and submits the student's task and answer data. The
 * expected call order is: construction, then setLiveHttpAction, then loadCourseWare, which stores
 * the page list and runs initPagerData; that starts the offline speech engine and loads the first
 * page's URL under a load-timeout timer. The page calls back through StaticWeb.postMessage, and
 * the data.type field routes each message to the handlers for load completion, sentences to read,
 * toasts, task and answer submission, and stopping. Matched sentences, and a fallback signal that
 * the student is reading, go back to the page through sendToCourseware. The flags isSubmit,
 * isForce, isLoadComplete and isLoadTimeout are shared across these callbacks, and destroy tears
 * down timers, speech and the web view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.liveloading.LiveLoadingEntity;
import com.evrirex.base.live.framework.liveloading.LiveLoadingManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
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
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll.InteractionCourseWareBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http.GroupGameUpload;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http.TeachInteractionHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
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

public class BaseInteractionNativePager extends BaseCoursewareNativePager {
    protected RelativeLayout rlSubjectLoading;
    protected TextView tvDataLoadingTip;
    protected ImageView ivLoading;
    protected ImageView ivWebViewBack;
    protected LiveHttpAction liveHttpAction;
    protected DLLoggerToDebug mDLLoggerToDebug;
    private RelativeLayout rlLivevideoSubjectWeb;
    protected ImageView ivWebViewRefresh;
    /**
     * Set once an answer submit succeeds, or when loadCourseWare finds the package already
     * answered in a live lesson; while true, submitAnswer messages are not sent again and
     * submitData sends no force message.
     */
    public boolean isSubmit = false;
    protected TeachInteractionHttpManager mTeachInteractionHttpManager;
    /**
     * Read only when choosing whether to show the already-answered toast and whether a failed
     * forced submit closes the page.
     */
    Boolean isSingleMode = false;
    /**
     * Becomes 1 in submitData and is never reset, so every submit result after that is reported to
     * submitSuccess as forced.
     */
    private int isForce;
    int packageId;
    String pageIds;
    int coursewareId;
    protected StaticWeb staticWeb;
    int time;
    String interactId;
    InteractionCourseWareBack interactionCourseWareBack;
    Boolean firstIn = true;
    Boolean isPlayBack = false;
    /**
     * Set by a stopRoundRobin message; after that, matched sentences from the recognition callback
     * are ignored.
     */
    Boolean isGameOver = false;
    String pageType;
    List<Integer> onlineStuList;
    /**
     * Together with isLoadTimeout, decides whether the timeout dialog or the load-complete
     * handling wins when the page finishes late; the dialog's retry button resets both.
     */
    Boolean isLoadComplete = false;
    Boolean isLoadTimeout = false;
    protected long nowTime;
    protected long releaseTime;
    protected int packageAttr;
    protected ILiveRoomProvider mILiveRoomProvider;
    private RelativeLayout rlSpeechVolumnMain;
    protected BaseLivePluginDriver mBaseLivePluginDriver;
    private SpeechManagerDelegate speechManagerDelegate;
    private LineWaveVoiceExtendView userWaveView;
    ConfirmAlertDialog alertDialog;
    /**
     * Guards coursewareComeOnRunable, so loud input posts it at most once until it runs or a
     * matched sentence cancels it.
     */
    protected boolean isComeOnRunablePosted = false;
    private NewCourseCache newCourseCache;
    private boolean ispreload;
    private long loadStartTime;
    private GroupGameUpload groupGameUpload;
    /**
     * Recording file of the current assessment; it stays null until the first getSpeechParam call,
     * which uses that null to clear the cache folder once.
     */
    private File saveVideoFile;
    /**
     * Runs 3 s after loud input that has produced no matched sentence; clearing the flag after it
     * runs lets the next loud sample post it again.
     */
    protected Runnable coursewareComeOnRunable = new Runnable() {
        @Override
        public void run() {
            courseWareComeOn();
            isComeOnRunablePosted = false;
        }
    };
    /**
     * Load timeout in milliseconds, read from plugin config and never below 15000.
     */
    private long courseWareTimeOutTime;

    /**
     * Time at which the page reported loadComplete; zero means the page has not finished loading,
     * and the error logging uses this value as the load end when it is set.
     */
    protected long startAnswerTime;
    protected DLLogger mDLLogger;

    public BaseInteractionNativePager(Context context, BaseLivePluginDriver baseLivePluginDriver, int packageId,
                                      String pageIds, int coursewareId, int time, String interactId,
                                      InteractionCourseWareBack interactionCourseWareBack,
                                      String pageType, Boolean firstIn, Boolean isPlayBack,
                                      ILiveRoomProvider iLiveRoomProvider) {
        super(context, iLiveRoomProvider.getDLLogger());
        mDLLogger = iLiveRoomProvider.getDLLogger();
        mBaseLivePluginDriver = baseLivePluginDriver;
        mILiveRoomProvider = iLiveRoomProvider;
        // This HTTP manager is the one setLiveHttpAction later wraps in
        // TeachInteractionHttpManager.
        mHttpBusiness = iLiveRoomProvider.getHttpManager();
        mDLLoggerToDebug = new DLLoggerToDebug(mDLLogger, "group3v3");
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.coursewareId = coursewareId;
        this.time = time;
        this.interactId = interactId;
        this.interactionCourseWareBack = interactionCourseWareBack;
        this.pageType = pageType;
        this.firstIn = firstIn;
        this.isPlayBack = isPlayBack;
        // Shows the loading overlay at once; it is keyed by this class, so stopLoading can hide it
        // with the same key.
        startLoading();
        onlineStuList = new ArrayList<>();
        groupGameUpload = new GroupGameUpload(mContext);
        try {
            // A config value of 8000 becomes 15000, and 20000 stays 20000; a value that cannot be
            // parsed falls back to 15000 in the catch.
            courseWareTimeOutTime = Long.parseLong(LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(),
                    "coursewareTimeoutMS"));
            if (courseWareTimeOutTime < 15000) {
                courseWareTimeOutTime = 15000;
            }
        } catch (NumberFormatException e) {
            courseWareTimeOutTime = 15000;
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        rlLivevideoSubjectWeb = (RelativeLayout) findViewById(R.id.rl_livevideo_subject_web);
        wvSubjectWeb = (WebView) findViewById(R.id.wv_livevideo_subject_web);
        ivWebViewRefresh = (ImageView) findViewById(R.id.iv_livevideo_subject_refresh);
        ivWebViewBack = (ImageView) findViewById(R.id.live_livevideo_subject_back);
        rlSubjectLoading = (RelativeLayout) findViewById(R.id.rl_livevideo_subject_loading);
        ivLoading = (ImageView) findViewById(R.id.iv_data_loading_show);
        tvDataLoadingTip = (TextView) findViewById(R.id.tv_data_loading_tip);
        rlSpeechVolumnMain = (RelativeLayout) findViewById(R.id.rl_group_game_speech);
        userWaveView = (LineWaveVoiceExtendView) findViewById(R.id.vwv_userWaveView);
        userWaveView.setImage(R.drawable.live_business_audio_record_icon_disable_3v3);
        // In playback, back closes the result through the callback; in a live lesson it leaves the
        // room, or finishes the hosting activity when no room provider exists. onBack repeats the
        // same rule.
        ivWebViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayBack) {
                    interactionCourseWareBack.onH5ResultClose();
                } else {
                    if (mILiveRoomProvider != null) {
                        mILiveRoomProvider.backLiveRoom();
                    } else {
                        if (mContext != null && mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivWebViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading here does not restart the timeout timer; only the dialog's retry
                // button does that.
                wvSubjectWeb.reload();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_groupclass_game_3v3_new;
    }

    /**
     * Needs loadCourseWare to have set pageListInfo first, because initWebView reads its first
     * entry.
     */
    public void initPagerData() {
        initSpeak();
        initWebView();
    }

    private void initSpeak() {
        boolean isEn = isEnglish();
        // The delegate is created once and reused; the engine language follows the plan's subject
        // ids through isEnglish.
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext.getApplicationContext());
        }
        SpeechInitParam speechInitParam = new SpeechInitParam("BaseInteractionNativePager", isEn, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOffline(speechInitParam, null);
    }

    //初始化Web的
    private void initWebView() {
        // The same cache preloads the page URL below and also serves intercepted requests in
        // CourseWebViewClient.
        newCourseCache = new GroupCourseCache(mContext, mILiveRoomProvider, mILiveRoomProvider.getDataStorage().getPlanInfo().getId(), pageIds, true);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Appending an empty string turns a null message into the text "null", so contains
                // cannot throw here.
                String msg = consoleMessage.message() + "";
                if (msg.contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new LiveException("group3v3"));
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        wvSubjectWeb.setWebViewClient(new CourseWebViewClient());
        // Each page message is dispatched on data.type. coursewareDoing and unknown types are
        // ignored, and data without a type throws a JSONException that is only printed.
        staticWeb = new StaticWeb(mDLLogger, wvSubjectWeb, pageIds, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String pageid, String action, JSONObject data, String proarms) {
                try {
                    String type = data.getString("type");
                    if ("loadComplete".equals(type)) {
                        onLoadComplete(pageid, data);
                    } else if ("coursewareDoing".equals(type)) {
                        // 课件进行中消息不做处理
                    } else if ("curPageText".equals(type)) {
                        onCurPageText(pageid, data);
                    } else if ("toast".equals(type)) {
                        onToast(pageid, data);
                    } else if ("submitTask".equals(type)) {
                        onSubmitTask(pageid, data);
                    } else if ("submitAnswer".equals(type)) {
                        onSubmitAnswer(pageid, data);
                    } else if ("stopRoundRobin".equals(type)) {
                        onStopAnswer(pageid, data);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Exposes StaticWeb to page script under the name xesApp, which is how the page reaches
        // postMessage.
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
        // Only the first entry of pageListInfo is loaded; an empty list throws here.
        String url = pageListInfo.get(0).getPreviewPath();
        // Adds the platform flag with the correct separator: a.html becomes
        // a.html?cw_platform=android, and a.html?x=1 becomes a.html?x=1&cw_platform=android.
        if (url.contains("?")) {
            wvSubjectWeb.loadUrl(url + "&cw_platform=android");
        } else {
            wvSubjectWeb.loadUrl(url + "?cw_platform=android");
        }
        TeachInteractionSnoLog.snoLoading(mDLLogger, interactId);
        loadStartTime = System.currentTimeMillis();
        // The cache result sets the preload flag used in the load logs: 0 and 1 give true, and any
        // other value gives false.
        int result = newCourseCache.loadCourseWareUrl(url);
        if (result != 0) {
            ispreload = result == 1;
        } else {
            ispreload = true;
        }
        // Starts the load timeout; onLoadComplete removes it, and otherwise
        // showTimeOutDialogRunnable fires after courseWareTimeOutTime.
        LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
    }

    public void onBack() {
        if (isPlayBack) {
            interactionCourseWareBack.onH5ResultClose();
        } else {
            if (mILiveRoomProvider != null) {
                mILiveRoomProvider.backLiveRoom();
            } else {
                if (mContext != null && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        }
    }

    public void destroy() {
        mDLLoggerToDebug.d("3v3互动-BaseInteractionNativePager destroy");
        // Pending recognition restarts and come-on signals are removed first, so nothing restarts
        // speech after teardown.
        mainHandler.removeCallbacks(startSpeechRecognizeRunnable);
        mainHandler.removeCallbacks(coursewareComeOnRunable);
        isComeOnRunablePosted = false;
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        // Runs before onlineStuList is cleared, so the other students' remote volumes are set back
        // to 100 while their ids are still known.
        stopSpeechRecognize();
        if (onlineStuList != null) {
            onlineStuList.clear();
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        if (userWaveView != null) {
            userWaveView.stopRecord();
            userWaveView = null;
        }
        mDLLoggerToDebug.d("3v3互动-关掉网页");
        // After this the page can no longer receive messages.
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        recoveryVoice();
    }

    /**
     * Must be called before any submit, because mTeachInteractionHttpManager is created only here
     * and both submit paths use it.
     */
    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
        mTeachInteractionHttpManager = new TeachInteractionHttpManager(mHttpBusiness, mBaseLivePluginDriver);
    }

    protected LiveHttpManager mHttpBusiness;

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void loadCourseWare(GameCourseWarePageEntity courseWarePageEntity) {
        // An already-answered package in a live lesson sets isSubmit, so the page cannot submit
        // again; in playback the flag is left as it is.
        if (courseWarePageEntity.getIsAnswer() == 1 && !isPlayBack) {
            isSubmit = true;
        }
        pageListInfo = courseWarePageEntity.getPageList();
        packageAttr = courseWarePageEntity.getPackageAttr();
        nowTime = courseWarePageEntity.getNowTime();
        initPagerData();
    }

    /**
     * Forces submission: it sets isForce, closes any timeout dialog and, unless an answer has
     * already gone through, sends a force message to the page.
     */
    public void submitData() {
        isForce = 1;
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        if (!isSubmit) {
            doForce();
        }
    }

    List<GameCourseWarePageEntity.PageListBean> pageListInfo;

    protected void onLoadComplete(String pageid, JSONObject data) {
        // The container is made visible on the UI thread even after a timeout, so a page that
        // loads late still shows.
        post(new Runnable() {
            @Override
            public void run() {
                rlLivevideoSubjectWeb.setVisibility(View.VISIBLE);
            }
        });
        isLoadComplete = true;
        // When the timeout has already fired, the dialog stays up and no load time is logged; the
        // user then chooses retry or cancel.
        if (isLoadTimeout) {
            return;
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        // The logged load duration is the gap from the start of loading to this message; for
        // example, 1200 ms if the page reports 1.2 s after loadUrl.
        startAnswerTime = System.currentTimeMillis();
        TeachInteractionSnoLog.snoLoad(mDLLogger, interactId, ispreload, startAnswerTime - loadStartTime, "");
    }

    /**
     * @return 是否是英语
     */
    private boolean isEnglish() {
        // Returns true when the subject ids contain "3" or "24"; null ids give false.
        String[] subjectIds = mILiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds();
        if (subjectIds != null) {
            List<String> listSubjectId = Arrays.asList(subjectIds);
            return listSubjectId.contains("3") || listSubjectId.contains("24");
        }
        return false;
    }

    private void startSpeechRecognize() {
        //没有录音权限时先申请权限
        if (!XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO")) {
            XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {
                @Override
                public void onFinish() {
                    Log.i("group3v3", "onFinish()");
                }

                @Override
                public void onDeny(String permission, int position) {
                    Log.i("group3v3", "onDeny()");
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    Log.i("group3v3", "onGuarantee()");
                    startSpeechRecognize();
                }
            }, new int[]{202});
        } else {
            startSpeechAssess();
        }
    }

    private void startSpeechAssess() {
        SpeechParam speechParam = getSpeechParam();
        if (speechManagerDelegate != null) {
            speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {
                @Override
                public void onBeginOfSpeech() {
                    mLogtf.d("3v3互动-开启识别语音" + isEnglish());
                }


                @Override
                public void onResult(String json) {
                    ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(json, ResultEntityDelegate.class);
                    // Status 0 only logs; -100 means the engine stopped, and recognition restarts
                    // after 300 ms; 1 is a partial result that can report a newly matched
                    // sentence.
                    if (resultEntity.getStatus() == 0) {
                        mLogtf.d("3v3互动-onEvaluatorSuccess(): score = " + resultEntity.getScore());
                    } else if (resultEntity.getStatus() == -100) {
                        onRecognizeStop(resultEntity);
                    } else if (resultEntity.getStatus() == 1) {
                        if (isGameOver) {
                            mLogtf.d("3v3互动-识别语音isGameOver=" + isGameOver);
                            return;
                        }
                        // A negative newSenIdx means no new sentence matched. A match cancels the
                        // pending come-on signal, because the page now receives real text.
                        if (resultEntity.getNewSenIdx() >= 0) {
                            onHitSentence(resultEntity);
                            mainHandler.removeCallbacks(coursewareComeOnRunable);
                            isComeOnRunablePosted = false;
                        }
                    }
                }

                @Override
                public void onVolumeUpdate(final int volume) {
                    // Volume above 10 counts as speaking, and if no sentence matches within 3000
                    // ms the page receives a dirtyRead signal. For example, volume 25 posts it and
                    // volume 8 does not.
                    if (volume > 10 && !isComeOnRunablePosted) {
                        mainHandler.postDelayed(coursewareComeOnRunable, 3000);
                        isComeOnRunablePosted = true;
                    }
                    if (userWaveView != null) {
                        userWaveView.setVolume(volume);
                    }
                }
            });
        }
    }

    /**
     * 构建语音评测参数
     */
    private SpeechParam getSpeechParam() {
        File file = LiveCacheFile.geCacheFile(mContext, "groupgame3v3");
        // The first call on each pager deletes the whole folder, dropping recordings left by
        // earlier pagers; later calls keep this pager's earlier files.
        if (saveVideoFile == null) {
            XesFileUtils.deleteDir(file);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        boolean isEn = isEnglish();
        // Each call creates a new file named from the current milliseconds, and saveVideoFile
        // always points at the latest one, which uploadAliCloud sends after a successful submit.
        saveVideoFile = new File(file, "ise" + System.currentTimeMillis() + ".mp3");
        SpeechParam param = new SpeechParam();
        // Playback always records; a live lesson records only when the room has an RTC bridge
        // whose audio is not occupied.
        if (isPlayBack) {
            param.setNeedRecord(true);
        } else {
            param.setNeedRecord(mILiveRoomProvider != null && mILiveRoomProvider.getRtcBridge() != null
                    && !mILiveRoomProvider.getRtcBridge().isAudioOccupy());
        }
        param.setEnglish(isEn);
        param.setLocalPath(saveVideoFile.getPath());
        // The sentences joined with | by initSpeakContent are what the engine scores against, and
        // newSenIdx in the results indexes them in the same order.
        param.setStrEvaluator(speakContent);
        param.setStuId(LiveAppUserInfo.getInstance().getStuId());
        param.setBusinessType("BaseInteractionNativePager");
        param.setMult("1");
        String pid = "";
        if (isEn) {
            pid = "1103801";
        } else {
            pid = "1103802";
        }
        param.setPid(pid);
        param.setEvaluator_core_type("5");
        param.setLearning_stage("-1");
        param.setVad_max_sec("90");
        param.setVad_pause_sec("90");
        return param;
    }



    /*
     * 加载语音识别数据
     */
    private void initSpeechRecognize() {
       // Mutes the main player, shows the wave view on the UI thread, and sets every other online
       // student's remote volume to 0; the student's own id is skipped.
       turnDownVoice();
        post(new Runnable() {
            @Override
            public void run() {
                showSpeechVolumn(true);
            }
        });
        for (int i = 0; i < onlineStuList.size(); i++) {
            // The student's own id arrives as a string and is boxed so that equals can compare it
            // with the Integer entries of the list.
            if (!Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId()).equals(onlineStuList.get(i))) {
                interactionCourseWareBack.setRemoteVolume(onlineStuList.get(i), 0);
            }
        }
    }

    /**
     * 停止识别语音
     */

    private void stopSpeechRecognize() {
        // Undoes initSpeechRecognize: it stops the engine, puts the other students back at 100,
        // hides the wave view, turns speech transfer off and restores player volume.
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
        for (int i = 0; i < onlineStuList.size(); i++) {
            if (mILiveRoomProvider != null) {
                UserInfoProxy userInfo = mILiveRoomProvider.getDataStorage().getUserInfo();
                // When user info is missing, restoring is skipped for that entry.
                if (userInfo != null) {
                    int id = Integer.valueOf(userInfo.getId());
                    if (id != onlineStuList.get(i)) {
                        interactionCourseWareBack.setRemoteVolume(onlineStuList.get(i), 100);
                    }
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                showSpeechVolumn(false);
            }
        });
        interactionCourseWareBack.setTransferSpeech(false);
       recoveryVoice();
        mDLLoggerToDebug.d("3v3互动-关闭识别语音");

    }

    /**
     * Does nothing in this class; onSubmitAnswer calls it before stopping recognition, so an
     * override can act at that point.
     */
    protected void snoSubmit() {

    }

    /**
     * Does nothing here; it is called first on a successful answer submit.
     */
    protected void snoSubmitSucceed() {

    }

    private void onRecognizeStop(ResultEntityDelegate resultEntity) {
        // The result is unused. Recognition restarts after 300 ms, so engine stops do not end
        // listening; destroy removes a pending restart.
        mainHandler.postDelayed(startSpeechRecognizeRunnable, 300);
    }

    private Runnable startSpeechRecognizeRunnable = new Runnable() {
        @Override
        public void run() {
            startSpeechRecognize();
        }
    };

    /**
     * Looks up the matched sentence by index and posts its text and score to the page on the main
     * thread through doTask.
     */
    private void onHitSentence(ResultEntityDelegate resultEntity) {
        int newSenIdx = resultEntity.getNewSenIdx();
        int score = resultEntity.getScore();
        mDLLoggerToDebug.d("3v3互动-识别语音成功: score = " + score + "," + speakContentList.get(newSenIdx));
        if (newSenIdx < 0) {
            return;
        }
        final String text = String.valueOf(speakContentList.get(newSenIdx));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                doTask(text, score);
            }
        });
    }

    String speakContent;
    /**
     * Sentences from the latest curPageText in page order; newSenIdx from the engine indexes into
     * this list.
     */
    ArrayList speakContentList = new ArrayList<>();

    /**
     * Example: text ["hi","bye"] puts both entries in the list and sets speakContent to hi|bye. A
     * missing text array leaves the list cleared and speakContent unchanged.
     */
    public void initSpeakContent(JSONObject data) {
        try {
            speakContentList.clear();
            StringBuilder speakContents = new StringBuilder();
            JSONArray texts = data.getJSONArray("text");
            for (int i = 0; i < texts.length(); i++) {
                speakContents.append(texts.get(i));
                speakContentList.add(texts.get(i));
                if (i != texts.length() - 1) {
                    speakContents.append("|");
                }
            }
            speakContent = speakContents.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A message that carries data starts a reading round: the sentences are loaded, speech
     * transfer is switched on, other voices are muted, and recognition starts 300 ms later. A
     * message without data ends the round.
     */
    protected void onCurPageText(String pageid, JSONObject data) {
        Log.d("group3v3", "onCurPageTextdoTask" + data.toString());
        try {
            if (data.has("data")) {
                initSpeakContent(data.getJSONObject("data"));
                interactionCourseWareBack.setTransferSpeech(true);
                initSpeechRecognize();
                mainHandler.postDelayed(startSpeechRecognizeRunnable, 300);
            } else {
                stopSpeechRecognize();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onToast(String pageid, JSONObject data) {
        Log.d("group3v3", "onToast");
        try {
            if (data.has("data")) {
                // optString returns an empty string when data.text is missing, so an empty toast
                // is shown in that case.
                XesToastUtils.showToast(data.getJSONObject("data").optString("text"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the page the student is reading without a scored match, with empty text and score and
     * dirtyRead true; any error is swallowed.
     */
    public void courseWareComeOn() {
        try {
            JSONObject postData = new JSONObject();
            postData.put("type", "coursewareDoing");
            JSONObject sendData = new JSONObject();
            sendData.put("text", "");
            sendData.put("score", "");
            sendData.put("dirtyRead", true);
            postData.put("data", sendData);
            sendToCourseware(wvSubjectWeb, postData);
        } catch (Exception e) {
        }

    }

    /**
     * Scored counterpart of courseWareComeOn: the same message type, but with the matched text, a
     * numeric score and dirtyRead false.
     */
    public void doTask(String text, int score) {
        try {
            JSONObject postData = new JSONObject();
            postData.put("type", "coursewareDoing");
            JSONObject sendData = new JSONObject();
            sendData.put("text", text);
            sendData.put("score", score);
            sendData.put("dirtyRead", false);
            postData.put("data", sendData);
            sendToCourseware(wvSubjectWeb, postData);
            Log.d("group3v3", "onCurPageTextdoTask" + postData.toString());
        } catch (Exception e) {
        }

    }

    public void doTransmit(String type) {
    }

    public void doForce() {
        // Sends only the type force with no data; failures are swallowed.
        try {
            JSONObject postData = new JSONObject();
            postData.put("type", "force");
            sendToCourseware(wvSubjectWeb, postData);
        } catch (Exception e) {
        }
    }

    public void getProgressActive(Boolean isGetTaskUsers) {

    }

    /**
     * 提交任务
     */
    protected void onSubmitTask(String pageid, JSONObject data) {
        // Forwards the data object to the task endpoint; a message without data throws inside the
        // try and is dropped silently.
        mDLLoggerToDebug.d("3v3互动-提交任务");
        try {
            toSubmitTask(data.getJSONObject("data"));
            mDLLoggerToDebug.d(interactId + "submitTask:" + data.getJSONObject("data") + "newsStep: 2");
        } catch (Exception e) {
        }
    }

    /**
     * 提交答案
     */
    protected void onSubmitAnswer(String pageid, JSONObject data) {
        snoSubmit();
        // Speech stops on every submitAnswer message, even when the answer is not sent again; an
        // already-submitted answer only shows a toast in single mode.
        stopSpeechRecognize();
        try {
            if (!isSubmit) {
                mDLLoggerToDebug.d("3v3互动-提交答案");
                toSubmitAnswer(data.getJSONObject("data"));
            } else {
                if (isSingleMode) {
                    XesToastUtils.showToast("本题已作答，等待老师收题");
                }
            }
        } catch (Exception e) {
        }
    }

    protected void onStopAnswer(String pageid, JSONObject data) {
        mDLLoggerToDebug.d("3v3互动-停止轮询");
        // Ends the reading game for recognition only; the engine keeps running, but matches are no
        // longer sent to the page.
        isGameOver = true;
    }

    private void toSubmitTask(final JSONObject data) {
        // Converts the org.json object to a Gson JsonObject for the HTTP manager; the results are
        // only logged.
        JsonObject obj = new Gson().fromJson(data.toString(), JsonObject.class);
        mTeachInteractionHttpManager.toSubmitTask(obj, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mDLLoggerToDebug.d(interactId + "submitTask:" + data.toString() + "newsStep: 3");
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

    private void toSubmitAnswer(JSONObject data) {
        TeachInteractionSnoLog.snoSubmitRequest(mDLLogger, interactId);
        final long requestStartTime = System.currentTimeMillis();
        JsonObject obj = new Gson().fromJson(data.toString(), JsonObject.class);
        String url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "game3v3Submit");
        // Answer state is saved locally with isAnswer 1 before the request. Success then marks it
        // submitted, and a failure attaches a retry log through saveRetrySno.
        AnswerStateEntity entity = new AnswerStateEntity();
        entity.setInterectionId(interactId);
        entity.setIsAnswer(1);
        entity.setAnswerData(data.toString());
        entity.setSubmitUrl(url);
        entity.setPlanId(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
        // The plan start stamp is in seconds, so it is multiplied by 1000 before formatting as
        // yyyyMMdd.
        entity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(new Date(mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() * 1000L)));
        entity.setTestType(127);
        QuestionManager.getInstance().saveAnswerState(entity);
        mTeachInteractionHttpManager.toSubmitAnswer(obj, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                snoSubmitSucceed();
                // Setting isSubmit here blocks later submitAnswer sends and force messages.
                isSubmit = true;
                interactionCourseWareBack.submitSuccess((JSONObject) responseEntity.getJsonObject(), isForce);
                // Uploads the latest recording, if an assessment created one.
                uploadAliCloud();
                AnswerStateEntity entity = QuestionManager.getInstance().getAnswerState(interactId);
                if (entity != null) {
                    entity.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(entity);
                }
                TeachInteractionSnoLog.snoSubmit(mDLLogger, interactId, "Y", System.currentTimeMillis() - requestStartTime, false);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // A forced submit that fails in single mode closes the page through the callback.
                if (isForce == 1 && isSingleMode) {
                    interactionCourseWareBack.onH5ResultClose();
                }
                // Elapsed time runs from just before the request to this callback.
                saveRetrySno(interactId, System.currentTimeMillis() - requestStartTime);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (isForce == 1 && isSingleMode) {
                    interactionCourseWareBack.onH5ResultClose();
                }
                saveRetrySno(interactId, System.currentTimeMillis() - requestStartTime);
            }
        });
    }

    private void saveRetrySno(String interactId, long time) {
        // Builds the failure log with the isResubmit and ex flags and stores it as JSON on the
        // saved answer state; nothing is stored when no state exists for the id. The log uses the
        // field interactId, while the lookup uses the parameter.
        ConcurrentHashMap params = TeachInteractionSnoLog.snoSubmit(mDLLogger, this.interactId,
                "N", time, false);
        params.put("isResubmit", "1");
        params.put("ex", "Y");
        Gson gson = new Gson();
        String jsonsno = gson.toJson(params);
        AnswerStateEntity entity = QuestionManager.getInstance().getAnswerState(interactId);
        if (entity != null) {
            entity.setRetrySno(jsonsno);
            entity.setEventType(TeachInteractionSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(entity);
        }
    }

    long startInteractionTime;

    public void setStartInteractionTime(long startInteractionTime) {
        this.startInteractionTime = startInteractionTime;
    }

    protected void sendToCourseware(WebView wvSubjectWeb, JSONObject postData) {
        // The web view argument is unused; messages go through staticWeb, which initWebView must
        // have created.
        staticWeb.sendToCourseware(postData, "*", "2");
        mDLLoggerToDebug.d("3v3互动-" + interactId + "sendToCourseware:type=" + postData);
    }

    private void startLoading() {
        Log.d("group3v3", "startLoading()");
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, BaseInteractionNativePager.class,
                new LiveLoadingEntity(viewLevelTag, (ViewGroup) getInflateView()));
    }

    @Override
    protected void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        Log.d("group3v3", "onProgressChanged() : progress = " + progress);
    }

    /** * 网页失败返回 */
    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The load end is the load-complete time if the page finished, otherwise now, so errors
        // after load report the original load duration.
        long loadEndTime = startAnswerTime > 0 ? startAnswerTime : System.currentTimeMillis();
        TeachInteractionSnoLog.snoLoad(mDLLogger, interactId, ispreload, loadEndTime - loadStartTime, description);
    }

    protected void stopLoading() {
        Log.d("group3v3", "stopLoading()");
        LiveLoadingManager.newInstance().hideLoading(BaseInteractionNativePager.class);
    }

    private Runnable showTimeOutDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // Marks the timeout, stops loading and asks the user to retry, but only when
            // loadComplete has not arrived.
            if (!isLoadComplete) {
                isLoadTimeout = true;
                wvSubjectWeb.stopLoading();
                showTimeOutDialog();
            }
        }
    };

    private void showTimeOutDialog() {
        // The dialog is built once and reused by later timeouts; its listeners are set again each
        // time.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("课件加载超时，请重试");
        alertDialog.setVerifyShowText("重试");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry resets both flags and restarts the timer, so the reload gets a full new
                // timeout window.
                isLoadComplete = false;
                isLoadTimeout = false;
                wvSubjectWeb.reload();
                LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hands closing to the callback and leaves the web view as it is.
                interactionCourseWareBack.onH5ResultClose();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void turnDownVoice() {
        mDLLoggerToDebug.d("3v3互动-禁掉主讲声音");
        openVolume(false);
    }

    private void recoveryVoice() {
        mDLLoggerToDebug.d("3v3互动-恢复主讲声音");
        openVolume(true);
    }

    protected void openVolume(boolean open) {
        // Volume is keyed by the runtime class, so a subclass sets the volume under its own class.
        PlayerActionBridge.setVolume(getClass(), open ? 100.0F : 0.0F);
    }

    private void showSpeechVolumn(boolean show) {
        if (rlSpeechVolumnMain != null) {
            if (show) {
                rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                startWaveView();
            } else {
                // INVISIBLE keeps the layout's space while the wave view is hidden.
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
        // Does nothing when no assessment file was ever created; the upload callbacks are empty.
        if (saveVideoFile == null) {
            return;
        }
        XesStsUploadListener listener = new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
            }

            @Override
            public void onProgress(XesCloudResult result, int currentSize) {
            }

            @Override
            public void onError(XesCloudResult result) {
            }

        };
        groupGameUpload.uploadWonderMoment(saveVideoFile, listener);
    }

    /**
     * Serves cached courseware resources first and sends HTTP errors into the load log.
     */
    protected class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {

        protected CourseWebViewClient() {
            super();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl() + "";
            // A cached response is returned as it is; otherwise the request goes to the base
            // client.
            WebResourceResponse resourceResponse = newCourseCache.shouldInterceptRequest(view, url);
            if (resourceResponse != null) {
                Log.d("group3v3", "shouldInterceptRequest:url=" + url);
                return resourceResponse;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onHttpCode(String url, int code) {
            // Codes reported by the cache go through the same logging as web view HTTP errors,
            // with an empty description.
            this.onReceivedHttpError(wvSubjectWeb, url, code, "");
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int errorCode, String description) {
            // Uses the same load-end rule as onReceivedError.
            long loadEndTime = startAnswerTime > 0 ? startAnswerTime : System.currentTimeMillis();
            TeachInteractionSnoLog.snoLoad(mDLLogger, interactId, ispreload, loadEndTime - loadStartTime, description);
        }

        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String url) {

        }
    }
}
