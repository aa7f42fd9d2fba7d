/*
 * Shows a web courseware question inside a native pager: it loads each page's preview URL into a
 * WebView, trades JSON messages with the page through a JavaScript bridge, and sends the first
 * page's answer first to an AI judging endpoint and then to a submit endpoint. A button click or a
 * forced submit sets getAnswerType and calls sendAnswer, which asks the page for its answer. The
 * page's "answer" reply reaches onAnswer, which either moves to another page, shows a reminder
 * dialog, or calls submitAi. The AI callback then calls submitFutureCourseWare. The constructor
 * runs initView before initData, loadCourseWare must follow, and setLiveHttpAction must be called
 * before any submission.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionCacheConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses wvSubjectWeb, mView, mContext, mainHandler, mLogtf, logger, TAG, creattime and the
 * MyWebViewClient and MyWebChromeClient bases, none of which are declared here, so they come from
 * BaseCoursewareNativePager.
 */
public class AiCourseWareNativePager extends BaseCoursewareNativePager {

    /**
     * packageId, pageIds, coursewareId and interactId go unchanged into the body built by
     * submitFutureCourseWare. interactId also keys NewCourseCache, StaticWeb, the saved answer
     * state and the close logs.
     */
    int packageId;
    String pageIds;
    int coursewareId;
    int time;
    String interactId;
    AiCourseWareBll.AiCourseWareBack aiCourseWareBack;
    /**
     * The pages of the courseware. initData sets an empty list and loadCourseWare replaces it with
     * the server list. currentIndex indexes into it, and onAnswer stores each page's user answer
     * on its bean.
     */
    List<CourseWarePageEntity.PageListBean> pageListInfo;
    /**
     * Use by: 互动内容切换
     */
    private TextView tvCourseNum;
    /**
     * Use by: 上一题按钮
     */
    private Button btCoursePre;
    /**
     * Use by: 下一题按钮
     */
    private Button btCourseNext;
    /**
     * Use by: 提交按钮
     */
    private Button btCourseSubmit;
    /**
     * Use by: 课件布局
     */
    private RelativeLayout rlCourseContent;
    /**
     * Use by: 切换课件
     */
    private RelativeLayout rlCourseControl;
    /**
     * Use by: 课件加载布局
     */
    private RelativeLayout rlWebViewLoad;
    /**
     * Use by: 课件加载失败
     */
    private LinearLayout rlWebViewLoadFail;
    /**
     * Use by: 重新加载课件
     */
    private Button btCourseReload;
    /**
     * Use by: 关闭课件
     */
    private ImageView ivWebViewClose;
    /**
     * Use by: 互动
     */
    private StaticWeb staticWeb;
    private ScrollView svSubjectWeb;
    /**
     * Becomes true only when the courseware source is 1. It decides whether the
     * previous/next/submit bar is shown and whether setViewEnable changes those buttons at all.
     */
    private boolean showControl = false;
    /**
     * addJs limits interception of the .html index request to one per load. The reload button and
     * loadCurrentPage reset it, so the next page's index request is served through NewCourseCache
     * again. loadJs records that the injected script request was seen.
     */
    private boolean addJs = false;
    private boolean loadJs = false;
    /**
     * Set when load progress reaches 100. The timeout runnable reads it to skip the reload, and
     * the console handler reads it to start reporting bridge messages.
     */
    private boolean isLoadComplete = false;
    /**
     * Once the timeout runnable sets this flag, nothing here clears it. From then on
     * shouldInterceptRequest stops serving general resources from NewCourseCache, and those
     * requests fall through to the WebView's own loading.
     */
    Boolean isLoadTimeout = false;
    /**
     * Use by: 网络缓存
     */
    private NewCourseCache newCourseCache;
    /**
     * Records why the page was asked for its answer: 1 previous, 2 next, 3 submit button, 4 forced
     * submit. It is read when the page's asynchronous "answer" reply arrives, so it must be set
     * before sendAnswer.
     */
    private int getAnswerType = 0;
    /**
     * Zero-based index into pageListInfo. The counter shows it plus one.
     */
    private int currentIndex = 0;
    /**
     * Loading-state entity shared by the AI and submit requests. submitAi switches it to loading,
     * and success or the final failure switches it back to data-success.
     */
    DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
    /**
     * Set only after the submit endpoint succeeds. From then on the close button closes without
     * asking, and submitData does nothing.
     */
    boolean isSubmit = false;
    /**
     * Index of the first page that the completeness scan in onAnswer found unanswered. The
     * "continue" button of the reminder dialog jumps to it.
     */
    int noAnswerIndex = 0;
    /**
     * Copied from the courseware entity. When it equals 1 and a forced submit fails during live,
     * the failure handlers close the courseware instead of only showing the server message.
     */
    int isAnswer = 0;
    /**
     * One dialog shared by the reminder and exit prompts. Whichever method first finds it null
     * creates it, so its last constructor argument (1 or 2) comes from that first caller. Each
     * show replaces both button listeners.
     */
    ConfirmAlertDialog alertDialog;
    private LiveHttpAction liveHttpAction;
    private LottieAnimationView lavStartDo;
    /**
     * Registered globally in live mode and unregistered in destroy. It forwards to
     * onKeyboardShowing.
     */
    private KeyboardUtil.OnKeyboardShowingListener OnKeyboardShowingListener;
    /**
     * Only set in playback, where KeyboardUtil.attach returns it. destroy detaches it when it is
     * non-null.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RelativeLayout rlStartLottieAi;
    private boolean isFirstAI = true;
    /**
     * Posted by loadCourseWare only for pages served from the local cache. It sets isLoadTimeout
     * before reloading, so the reload skips the cache in shouldInterceptRequest, and it hides the
     * failure layout while the reload runs.
     */
    private Runnable showTimeOutDialogRunnable = new Runnable() {
        @Override
        public void run() {
            //网页加载超过20秒无回调就重新加载
            if (!isLoadComplete) {
                isLoadTimeout = true;
                wvSubjectWeb.stopLoading();
                wvSubjectWeb.reload();
                rlWebViewLoadFail.setVisibility(View.GONE);
            }
        }
    };
    /**
     * True when NewCourseCache reports 0 or 1 for the first page. It picks the debug toast,
     * decides whether the timeout is armed, and is passed to the load success and failure
     * callbacks.
     */
    private boolean ispreload;
    private boolean isPlayBack;
    /**
     * Start time in seconds. submitFutureCourseWare sends now/1000 minus this value as
     * answerTimeDuration; for example, a start at 1000 s and a submit at 1075 s give 75.
     */
    long startDoTime;
    LiveGetInfo mGetInfo;
    LiveAndBackDebug mLiveAndBackDebug;

    /**
     * All fields are assigned before initView and initData run. initData builds NewCourseCache
     * from mGetInfo, interactId and isPlayBack and looks up views through mView, so the assignment
     * order here matters.
     */
    public AiCourseWareNativePager(Context context, LiveGetInfo getInfo, int packageId, String pageIds, int coursewareId, int time, String interactId, AiCourseWareBll.AiCourseWareBack aiCourseWareBack, Boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        super(context);
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.coursewareId = coursewareId;
        this.time = time;
        this.interactId = interactId;
        this.mGetInfo = getInfo;
        this.aiCourseWareBack = aiCourseWareBack;
        this.isPlayBack = isPlayBack;
        this.mLiveAndBackDebug = liveAndBackDebug;
        mView = initView();
        initData();
    }

    @Override
    public View initView() {
        // The returned view becomes mView. The WebView and every control are looked up once here
        // and reused for the life of the pager.
        View view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_ai, null);
        rlCourseContent = view.findViewById(R.id.rl_livevideo_subject_web);
        wvSubjectWeb = view.findViewById(R.id.wv_livevideo_subject_web);
        ivWebViewClose = view.findViewById(R.id.iv_live_business_future_course_close);
        rlCourseControl = view.findViewById(R.id.rl_livevideo_new_course_control);
        rlWebViewLoad = view.findViewById(R.id.live_business_rl_webView_loading_container);
        rlWebViewLoadFail = view.findViewById(R.id.ll_live_business_future_course_load_fail);
        btCourseReload = view.findViewById(R.id.bt_live_business_future_course_fail_reload);
        svSubjectWeb = view.findViewById(R.id.sv_livevideo_web);
        // The control bar is inflated into rlCourseControl before its buttons are looked up. The
        // findViewById calls below search the whole tree and would find nothing before this
        // inflate.
        LayoutInflater.from(mContext).inflate(R.layout.page_livevideo_h5_future_courseware_control, rlCourseControl);
        tvCourseNum = view.findViewById(R.id.tv_livevideo_new_course_num);
        btCoursePre = view.findViewById(R.id.bt_livevideo_new_course_pre);
        btCourseNext = view.findViewById(R.id.bt_livevideo_new_course_next);
        btCourseSubmit = view.findViewById(R.id.bt_livevideo_new_course_submit);
        rlStartLottieAi = view.findViewById(R.id.rl_start_lottie_ai);
        lavStartDo = view.findViewById(R.id.lav_start_do_ai);
        // Only for logging: it records when the view is attached and logs how many milliseconds
        // passed before it was detached.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            long before;

            @Override
            public void onViewAttachedToWindow(View v) {
                before = System.currentTimeMillis();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mLogtf != null) {
                    mLogtf.d("onViewDetachedFromWindow:time=" + (System.currentTimeMillis() - before));
                }
            }
        });
        return view;
    }

    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * Expects a non-empty page list, because it reads get(0) for the ratio and for the first URL.
     * It sizes the content area, stores the pages, shows the controls, loads page 0, and arms the
     * reload timer when the page comes from the cache.
     */
    public void loadCourseWare(CourseWarePageEntity courseWarePageEntity) {
        //配置课件的位置
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relParams.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
        // Only the first page's ratio decides whether the right margin is computed for 4:3
        // courseware; the other margins depend only on mGetInfo.
        boolean courseSize4_3 = BusinessLiveUtil.isCourseSize4_3(courseWarePageEntity.getPageList().get(0).getRatio());
        relParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, courseSize4_3);
        relParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        relParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        rlCourseContent.setLayoutParams(relParams);

        List<CourseWarePageEntity.PageListBean> pageList = courseWarePageEntity.getPageList();
        isAnswer = courseWarePageEntity.getIsAnswer();
        pageListInfo = pageList;
        // showControl is only ever set to true here, never back to false. A later call with
        // another source keeps the control bar.
        if (courseWarePageEntity.getSource() == 1) {
            showControl = true;
        }
        showControl();
        // Resets to the first page. setNum(1) shows "1 / n", where n is the page count.
        currentIndex = 0;
        setNum(1);
        startDoTime = System.currentTimeMillis() / 1000;
        mLogtf.addCommon("loadUrl", "" + pageListInfo.get(currentIndex).getPreviewPath());
        aiCourseWareBack.getCourseWareSuccess();
        aiCourseWareBack.beginLoadCourseWare();
        // The page starts loading before the cache is asked about the URL. The cache's answer only
        // changes ispreload, the debug toast and the timer, not what gets loaded.
        loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
        int loadCourseWareUrl = newCourseCache.loadCourseWareUrl(pageListInfo.get(currentIndex).getPreviewPath());
        // 0 and 1 both count as served locally; -1 and any other value count as network.
        switch (loadCourseWareUrl) {
            case 0:
                ispreload = true;
                break;
            case 1:
                ispreload = true;
                break;
            case -1:
            default:
                ispreload = false;
                break;
        }

        QuestionCacheConfig.debugToast((ispreload ? "课件资源：走本地缓存" : "课件资源：走网络"));

        staticWeb.setLoadUrl(pageListInfo.get(currentIndex).getPreviewPath());
        rlWebViewLoad.setVisibility(View.VISIBLE);
        // removeCallbacks before postDelayed keeps at most one pending timeout when this method
        // runs again. The delay is 20000 ms.
        if (ispreload) {
            LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
            LiveMainHandler.postDelayed(showTimeOutDialogRunnable, 20000);
        }
    }

    /**
     * Builds the submit body, saves it as an answer state before sending, and on success marks
     * that state submitted. A failed request therefore leaves the saved state with isSubmit unset.
     */
    public void submitFutureCourseWare(int isForce, JsonObject result) {
        aiCourseWareBack.submitScore();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sourceId", 1);
        hashMap.put("bizId", mGetInfo.getBizId());
        hashMap.put("planId", Integer.valueOf(mGetInfo.getId()));
        hashMap.put("packageId", packageId);
        hashMap.put("pageIds", pageIds);
        hashMap.put("courseWareId", coursewareId);
        hashMap.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        hashMap.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        hashMap.put("stuId", Integer.valueOf(mGetInfo.getStuId()));
        hashMap.put("interactionId", interactId);
        hashMap.put("isForce", isForce);
        hashMap.put("result", result);

        // isPlayback is sent as 1 or 0 depending on the mode.
        if (isPlayBack) {
            hashMap.put("isPlayback", 1);
        } else {
            hashMap.put("isPlayback", 0);
        }

        hashMap.put("answerTimeDuration", System.currentTimeMillis() / 1000 - startDoTime);

        //需要保存sno成功之后的数据
        String submitUrl = mGetInfo.getProperties(127, "submit");
        //作答提交
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(interactId);
        answerStateEntity.setIsAnswer(1);
        String answer = new JSONObject(hashMap).toString();
        answerStateEntity.setAnswerData(answer);
        answerStateEntity.setSubmitUrl(submitUrl);
        answerStateEntity.setPlanId(mGetInfo.getId());
        // sTime is in seconds and is multiplied by 1000 for Date. It is formatted as yyyyMMdd in
        // the device's default time zone.
        answerStateEntity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(new Date(mGetInfo.getsTime() * 1000L)));
        answerStateEntity.setTestType(119);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        // The success callback looks up the saved answer state by this captured id.
        final String interactionId = interactId;

        // Captured so the success callback can report the request's elapsed milliseconds to
        // submitSuccess.
        long requestTime = System.currentTimeMillis();

        liveHttpAction.sendJsonPost(submitUrl, hashMap, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // On success the close button is shown and the loading state cleared, and the
                // response goes to the callback. Setting isSubmit turns later close taps into a
                // direct close.
                isSubmit = true;
                ivWebViewClose.setVisibility(View.VISIBLE);
                DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
                aiCourseWareBack.submitSuccess((JSONObject) responseEntity.getJsonObject(), isForce, System.currentTimeMillis() - requestTime);
                AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactionId);
                if (null != answerStateEntity) {
                    answerStateEntity.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(answerStateEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // A forced submit on courseware marked isAnswer == 1 is read as the teacher having
                // ended answering: in live mode it closes with a fixed message, and in playback it
                // only shows the server message. Every path ends with submitFail.
                if ((isForce == 1) && (isAnswer == 1)) {
                    if (!isPlayBack) {
                        aiCourseWareBack.onH5ResultClose();
                        XesToastUtils.showToast(mContext, "老师已结束作答");
                    } else {
                        XesToastUtils.showToast(mContext, msg);
                    }
                } else {
                    XesToastUtils.showToast(mContext, msg);
                }
                aiCourseWareBack.submitFail();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if ((isForce == 1) && (isAnswer == 1)) {
                    if (!isPlayBack) {
                        aiCourseWareBack.onH5ResultClose();
                        XesToastUtils.showToast(mContext, "老师已结束作答");
                    } else {
                        XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
                    }
                } else {
                    XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
                }
                aiCourseWareBack.submitFail();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        pageListInfo = new ArrayList<>();
        newCourseCache = new NewCourseCache(mContext, mGetInfo.getId(), interactId, isPlayBack ? mGetInfo.getsTime() : 0);
        addJavascriptInterface();
        wvSubjectWeb.getSettings().setLoadWithOverviewMode(false);
        wvSubjectWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        OnKeyboardShowingListener = new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean b) {
                AiCourseWareNativePager.this.onKeyboardShowing(b);
            }
        };
        // Playback attaches a keyboard panel to the question content area and keeps the returned
        // layout listener. Live registers the global listener instead. Both call
        // onKeyboardShowing.
        if (isPlayBack) {
            KPSwitchFSPanelLinearLayout panelRoot = mView.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.v_livevideo_question_content_bord);
            keyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, panelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
                @Override
                public void onKeyboardShowing(boolean b) {
                    AiCourseWareNativePager.this.onKeyboardShowing(b);
                }
            });
        } else {
            KeyboardUtil.registKeyboardShowingListener(OnKeyboardShowingListener);
        }
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // After load completes, any console message containing "sendToCourseware" is
                // reported as a caught exception. Before that, such messages are only passed on.
                if (isLoadComplete) {
                    if (("" + consoleMessage.message()).contains("sendToCourseware")) {
                        LiveCrashReport.postCatchedException(new Exception());
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            // Lets NewCourseCache map a console message to a local file for the base chrome
            // client.
            @Override
            protected File getLocalFile(ConsoleMessage consoleMessage) {
                return newCourseCache.onConsoleMessage(wvSubjectWeb, consoleMessage);
            }
        });
        // The same client is the cache's OnHttpCode. HTTP codes that NewCourseCache reports reach
        // onReceivedHttpError and become a load-failure callback.
        CourseWebViewClient webViewClient = new CourseWebViewClient();
        newCourseCache.setOnHttpCode(webViewClient);
        wvSubjectWeb.setWebViewClient(webViewClient);
        // Bridge messages from the page are dispatched by their "type": "answer" goes to onAnswer
        // and "loadComplete" goes to onLoadComplete. Other types are ignored, and a message
        // without "type" throws a JSONException, which is reported.
        staticWeb = new StaticWeb(mContext, wvSubjectWeb, interactId, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String where, String callid, final JSONObject jsonObject, String protocal) {
                try {
                    String type = jsonObject.getString("type");
                    if ("answer".equals(type)) {//作答完成
                        onAnswer(jsonObject);
                    } else if ("loadComplete".equals(type)) {//课件加载完成，发送组件数据
                        onLoadComplete(where, jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
        // Exposes the bridge to the page's JavaScript under the name "xesApp".
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
        // Both navigation buttons stay disabled until the page replies. setViewEnable re-enables
        // them after the next page loads, or at once when the target index is out of range.
        btCoursePre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnswerType = 1;
                btCoursePre.setEnabled(false);
                btCourseNext.setEnabled(false);
                sendAnswer();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btCourseNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnswerType = 2;
                btCoursePre.setEnabled(false);
                btCourseNext.setEnabled(false);
                sendAnswer();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Notifies the callback first, then asks the page for its answer. Type 3 makes onAnswer
        // run the completeness check before submitting.
        btCourseSubmit.setOnClickListener(new OnUnDoubleClickListener(1000) {
            @Override
            public void onUnDoubleClick(View v) {
                getAnswerType = 3;
                aiCourseWareBack.submit();
                sendAnswer();
            }
        });

        ivWebViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful submit the close button closes at once, with log code "2".
                // Otherwise it asks for confirmation and logs "0" when the load-failure layout is
                // visible or "1" when it is not.
                if (isSubmit) {
                    aiCourseWareBack.onH5ResultClose();
                    AiCourseWareSnoLog.snoClose(mLiveAndBackDebug, interactId, "2");
                } else {
                    showBackDialog();
                    if (rlWebViewLoadFail.getVisibility() == View.VISIBLE) {
                        AiCourseWareSnoLog.snoClose(mLiveAndBackDebug, interactId, "0");
                    } else {
                        AiCourseWareSnoLog.snoClose(mLiveAndBackDebug, interactId, "1");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btCourseReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing addJs and loadJs lets the reload's index request be intercepted again.
                // The loading layout replaces the failure layout until progress reaches 100.
                addJs = false;
                loadJs = false;
                wvSubjectWeb.reload();
                rlWebViewLoad.setVisibility(View.VISIBLE);
                rlWebViewLoadFail.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sends {"type":"getAnswer","data":{...}} to the page, adding is_judge 1 when the current page
     * is a judged one. The page replies through the bridge with an "answer" message, which
     * onAnswer handles using the getAnswerType set beforehand.
     */
    private void sendAnswer() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "getAnswer");
            JSONObject data = new JSONObject();
            if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                if (pageListInfo.get(currentIndex).getIsJudge() == 1) {
                    data.put("is_judge", 1);
                }
            }
            jsonObject.put("data", data);
            staticWeb.sendToCourseware(jsonObject, "*", getProtocal());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            mLogtf.e("sendAnswer" + getAnswerType, e);
        }
    }

    /**
     * Removes the pending timeout, closes any open dialog, destroys the WebView and removes both
     * keyboard listeners. The WebView should not be used after this.
     */
    public void destroy() {
        mLogtf.d("destroy:isSubmit=" + isSubmit);
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        if ((alertDialog != null) && (alertDialog.isDialogShow())) {
            alertDialog.cancelDialog();
        }
        wvSubjectWeb.destroy();
        KeyboardUtil.unRegistKeyboardShowingListener(OnKeyboardShowingListener);
        if (keyboardLayoutListener != null) {
            KeyboardUtil.detach((Activity) mContext, keyboardLayoutListener);
        }
    }

    /**
     * Use by: 强制提交作答
     */
    public void submitData() {
        // Type 4 is set before the isSubmit check, and any open dialog is cancelled. When nothing
        // has been submitted yet, the page's reply leads onAnswer to call submitAi(1) without the
        // completeness check.
        getAnswerType = 4;
        if ((alertDialog != null) && (alertDialog.isDialogShow())) {
            alertDialog.cancelDialog();
        }
        if (!isSubmit) {
            aiCourseWareBack.submit();
            sendAnswer();
        }
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        newCourseCache.onProgressChanged(newProgress);
        if (newProgress == 100) {
            isLoadComplete = true;
            rlWebViewLoad.setVisibility(View.GONE);
            rlWebViewLoadFail.setVisibility(View.GONE);
            ivWebViewClose.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (aiCourseWareBack != null) {
            aiCourseWareBack.loadCourseWareFail(ispreload, description);
        }
    }

    /**
     * The work is posted to mainHandler, so page state and views change on that handler's thread,
     * whichever thread the bridge call arrived on.
     */
    private void onAnswer(final JSONObject jsonObject) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply's "data" array is stored on the current page. If it is missing,
                    // the error is logged and the navigation or submit decision below still runs.
                    if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                        JSONArray parmarsData = jsonObject.getJSONArray("data");
                        pageListInfo.get(currentIndex).setUserAnswerContent(parmarsData);
                    }
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    mLogtf.e("onAnswer", e);
                }
                // getAnswerType 4 is the forced submit from submitData. It skips the completeness
                // check and sends hasAnswer=1. Previous and next load the adjacent page. Submit
                // checks all pages first.
                if (getAnswerType == 1 || getAnswerType == 2) {
                    // Type 1 steps back and type 2 steps forward. From index 2, previous gives 1.
                    // On the last of three pages, next gives 3, which is out of range, so the
                    // buttons are just re-enabled without loading.
                    int nextIndex = currentIndex + (getAnswerType == 1 ? -1 : 1);
                    if (nextIndex >= 0 && nextIndex < pageListInfo.size()) {
                        currentIndex = nextIndex;
                        loadCurrentPage();
                    } else {
                        setViewEnable("onAnswer");
                    }
                } else if (getAnswerType != 4) {
                    // A page counts as unanswered if it has no stored array, if any entry's
                    // userAnswerContent array is empty, or if any item's "text" is empty. The scan
                    // stops at the first such page. Example: page 0 answered and page 1 null gives
                    // noAnswerIndex 1.
                    boolean isAllnull = false;
                    noAnswerIndex = 0;
                    A:
                    for (int i = 0; i < pageListInfo.size(); i++) {
                        JSONArray userAnswerContent = pageListInfo.get(i).getUserAnswerContent();
                        if (null == userAnswerContent) {
                            isAllnull = true;
                            noAnswerIndex = i;
                            break;
                        }
                        for (int j = 0; j < userAnswerContent.length(); j++) {
                            // An entry without userAnswerContent throws here. The exception is
                            // logged, the scan moves on to the next entry, and that entry is not
                            // counted as unanswered.
                            try {
                                JSONArray item = userAnswerContent.getJSONObject(j).getJSONArray("userAnswerContent");
                                if (item.length() == 0) {
                                    isAllnull = true;
                                    noAnswerIndex = i;
                                    break A;
                                }
                                for (int k = 0; k < item.length(); k++) {
                                    if (XesStringUtils.isEmpty(item.getJSONObject(k).optString("text"))) {
                                        isAllnull = true;
                                        noAnswerIndex = i;
                                        break A;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LiveCrashReport.postCatchedException(TAG, e);
                                mLogtf.e("onAnswer", e);
                            }
                        }
                    }
                    // Incomplete answers lead to the reminder dialog; complete answers are sent
                    // for AI judging as not forced.
                    if (isAllnull) {
                        showVerifyDialog();
                    } else {
                        submitAi(0);
                    }
                } else {
                    submitAi(1);
                }
            }
        });
    }

    /**
     * Use by: 提交AI判题
     *
     * @param isforce （0或者1）是否强制提交
     */
    private void submitAi(int isforce) {
        // Sends a JSON object keyed by the first page's id and holding one judging record. If page
        // 0 has no stored answer, the object stays empty and "{}" is still posted.
        JSONObject item = new JSONObject();
        JSONObject itemItem = new JSONObject();

        //只提交第一题
        if (pageListInfo.size() > 0) {
            JSONArray userAnswerContent = pageListInfo.get(0).getUserAnswerContent();
            if (null != userAnswerContent && userAnswerContent.length() > 0) {
                JSONObject object;
                try {
                    object = userAnswerContent.getJSONObject(0);
                    JSONArray contents = object.getJSONArray("userAnswerContent");
                    JSONArray rights = object.getJSONArray("rightAnswerContent");
                    // An empty user answer is replaced by one entry whose id, text, score and
                    // scoreKey are all empty strings, so the judge always receives one item.
                    if (contents == null || contents.length() == 0) {
                        contents = new JSONArray();
                        JSONObject temp = new JSONObject();
                        temp.put("id", "");
                        temp.put("text", "");
                        temp.put("score", "");
                        temp.put("scoreKey", "");
                        contents.put(temp);
                    } else {
                        // Removes every ASCII space from each answer text before judging, so "3 +
                        // 4" becomes "3+4". The text is rewritten in the stored page answer
                        // itself.
                        for (int i = 0; i < contents.length(); i++) {
                            JSONObject jb = contents.getJSONObject(i);
                            String text = jb.optString("text");
                            if (text != null) {
                                String t1 = text.replaceAll(" ", "");
                                jb.remove("text");
                                jb.put("text", t1);
                            }
                        }
                    }

                    // An empty right-answer list gets one placeholder. Unlike the user
                    // placeholder, it has no "id" field.
                    if (rights == null || rights.length() == 0) {
                        rights = new JSONArray();
                        JSONObject temp = new JSONObject();
                        temp.put("text", "");
                        temp.put("score", "");
                        temp.put("scoreKey", "");
                        rights.put(temp);
                    }

                    itemItem.put("userid", LiveAppUserInfo.getInstance().getStuId());
                    // hasAnswer carries the force flag: 0 for a normal submit and 1 for a forced
                    // one.
                    itemItem.put("hasAnswer", isforce);
                    itemItem.put("liveId", mGetInfo.getId() + "");
                    itemItem.put("gradeType", Integer.parseInt(LiveAppUserInfo.getInstance().getGradeCode()));
                    itemItem.put("deviceid", 8);
                    itemItem.put("totalScore", 0);
                    itemItem.put("maxScore", object.optInt("maxScore"));
                    itemItem.put("lostReason", "");
                    itemItem.put("rightAnswerContent", rights);
                    itemItem.put("userAnswerContent", contents);
                    // The key is the first page's id as a string; AiHttpCallBack reads the judged
                    // result back under this same key.
                    item.put(String.valueOf(pageListInfo.get(0).getId()), itemItem);
                } catch (JSONException e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    mLogtf.e("submit", e);
                }

            }
        }

        // The JSON goes as the form body parameter testInfos. The URL comes from the "aiJudge"
        // property, and the loading state is shown before the request.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("testInfos", item.toString());
        String submitUrl = mGetInfo.getProperties(127, "aiJudge");
        DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.beginLoading());
        aiCourseWareBack.submitRequest();

        liveHttpAction.sendPostDefault(submitUrl, httpRequestParams, new AiHttpCallBack(isforce));
    }

    /**
     * Carries the force flag from submitAi, through the retry and into submitFutureCourseWare. Its
     * success path is the only caller of submitFutureCourseWare here.
     */
    class AiHttpCallBack extends HttpCallBack {

        private int isforce;

        AiHttpCallBack(int isforce) {
            super(false);
            this.isforce = isforce;
        }

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            // Takes the judged entry stored under the first page's id. When the key is absent, an
            // empty object is submitted as the result. Gson turns it into the JsonObject type that
            // submitFutureCourseWare expects.
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            JSONObject answerObj = new JSONObject();
            //取第一题的答案
            if (pageListInfo.size() > 0) {
                String key = String.valueOf(pageListInfo.get(0).getId());
                if (jsonObject.has(key)) {
                    answerObj = jsonObject.getJSONObject(key);
                }
                JsonObject parsedJsonObject = new Gson().fromJson(answerObj.toString(), JsonObject.class);
                submitFutureCourseWare(isforce, parsedJsonObject);
            }

        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            super.onPmFailure(error, msg);
            // Network failure retries the AI judge once. isFirstAI is never set back to true, so
            // only one retry happens for the whole life of this pager; later failures clear the
            // loading state and show a toast.
            if (isFirstAI) {
                isFirstAI = false;
                submitAi(isforce);
            } else {
                DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
                XesToastUtils.showToast(mContext, msg);
            }
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            // A server-side error is not retried. The loading state is cleared and a fixed message
            // is shown.
            super.onPmError(responseEntity);
            DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
            XesToastUtils.showToast(mContext, "提交失败，请刷新后重新作答");
        }
    }

    /**
     * Ends the load monitor started by loadUrl, then posts the rest to mainHandler: the start
     * animation, a replay of any saved answer, course info, and re-enabling the buttons.
     */
    private void onLoadComplete(final String where, final JSONObject jsonObject) {
        mLogtf.d("onLoadComplete:where=" + where + ",currentIndex=" + currentIndex);
        XesMonitor.endMonitor("interactQueLoad", new XesMonitorConfig().addCpu().addMem().addFps(mView));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //4:3课件、无切换控制且非半身直播时播放开始作答动画
                if (BusinessLiveUtil.isCourseSize4_3(pageListInfo.get(0).getRatio())) {
                    if ((!showControl) && !mGetInfo.isHalfBodyLive()) {
                        startDoLottie();
                    }
                }

                // Only when the notice arrives as "postMessage" does the page's saved answer get
                // sent back. The page then shows what was already answered when the user returns
                // to it.
                if ("postMessage".equals(where)) {
                    //作答页加载成功
                    aiCourseWareBack.loadCourseWareSuccess(ispreload);
                    JSONObject jsonObject = new JSONObject();
                    if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                        if (pageListInfo.get(currentIndex).getIsJudge() == 1) {
                            JSONArray userAnswerContent = pageListInfo.get(currentIndex).getUserAnswerContent();
                            if (null != userAnswerContent) {
                                try {
                                    JSONArray array = new JSONArray();
                                    for (int i = 0; i < userAnswerContent.length(); i++) {
                                        JSONObject object = userAnswerContent.getJSONObject(i);
                                        // The keys are put back onto the stored objects
                                        // themselves, so the array sent holds the same objects
                                        // that were stored. A missing userAnswerContent throws and
                                        // skips the replay.
                                        object.put("userAnswerContent", object.getJSONArray("userAnswerContent"));
                                        object.put("testId", object.opt("testId"));
                                        object.put("type", object.opt("type"));
                                        array.put(object);
                                    }

                                    //判断是否已作答
                                    if (array.length() > 0) {
                                        jsonObject.put("type", "lookAnswerStatus");
                                        JSONObject data = new JSONObject();
                                        data.put("isCanAnswer", 1);
                                        data.put("is_judge", 1);
                                        data.put("userAnswerContent", array);
                                        jsonObject.put("data", data);
                                        staticWeb.sendToCourseware(jsonObject, "*", getProtocal());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LiveCrashReport.postCatchedException(TAG, e);
                                    mLogtf.e("onLoadComplete", e);
                                }
                            }
                        } else {
                            JSONArray userAnswerContent = pageListInfo.get(currentIndex).getUserAnswerContent();
                            if (null != userAnswerContent) {
                                try {
                                    // Non-judged pages replay only the first entry's
                                    // userAnswerContent. An empty stored array throws here, and
                                    // the catch below only logs it.
                                    JSONArray anwrArray = userAnswerContent
                                            .getJSONObject(0).getJSONArray("userAnswerContent");

                                    //判断是否已作答
                                    if (anwrArray.length() > 0) {
                                        jsonObject.put("type", "lookAnswerStatus");
                                        JSONObject data = new JSONObject();
                                        data.put("isCanAnswer", 1);
                                        data.put("userAnswerContent", anwrArray);
                                        jsonObject.put("data", data);
                                        staticWeb.sendToCourseware(jsonObject, "*", getProtocal());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LiveCrashReport.postCatchedException(TAG, e);
                                    mLogtf.e("onLoadComplete", e);
                                }
                            }
                        }
                    }
                }
                // Course info (live id and user id) is sent after every load notice, whatever its
                // source and whether or not an answer was replayed.
                try {
                    JSONObject jsonObjectCourse = new JSONObject();
                    jsonObjectCourse.put("type", "courseInfo");
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("liveId", mGetInfo.getId());
                    jsonObject1.put("userId", LiveAppUserInfo.getInstance().getStuId());
                    jsonObjectCourse.put("data", jsonObject1);
                    staticWeb.sendToCourseware(jsonObjectCourse, "*", getProtocal());
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                    mLogtf.e("onLoadComplete", e);
                }
                // Re-enables the navigation buttons that the previous or next tap disabled.
                setViewEnable("onLoadComplete");
            }
        });
    }

    //用于控制显示的按钮
    private void showControl() {
        // With exactly one page, previous and next are hidden and submit is shown. With more
        // pages, their state is left to the layout and to setViewEnable.
        if (showControl) {
            rlCourseControl.setVisibility(View.VISIBLE);
            if (pageListInfo.size() == 1) {
                btCoursePre.setVisibility(View.GONE);
                btCourseNext.setVisibility(View.GONE);
                btCourseSubmit.setVisibility(View.VISIBLE);
            }
        } else {
            rlCourseControl.setVisibility(View.GONE);
        }
    }

    /**
     * index is one-based: setNum(2) with five pages shows "2 / 5".
     */
    private void setNum(int index) {
        tvCourseNum.setText(index + " / " + pageListInfo.size());
    }

    private void setViewEnable(String md) {
        mLogtf.d("setViewEnable:currentIndex=" + currentIndex + ",showControl=" + showControl);
        // Rules by position: the first page disables previous and enables next; the last page
        // hides next (INVISIBLE keeps its space), shows submit and enables previous; any other
        // page enables both. The first-page test runs before the last-page test.
        if (showControl) {
            // Going back hides submit. It reappears only when the last page is reached again.
            if (getAnswerType == 1) {
                btCourseSubmit.setVisibility(View.GONE);
            }
            if (currentIndex == 0) {
                btCoursePre.setEnabled(false);
                if (pageListInfo.size() > 0) {
                    btCourseNext.setEnabled(true);
                    btCourseNext.setVisibility(View.VISIBLE);
                }
            } else if (currentIndex == (pageListInfo.size() - 1)) {
                btCourseNext.setEnabled(false);
                btCourseNext.setVisibility(View.INVISIBLE);
                btCourseSubmit.setVisibility(View.VISIBLE);
                if (pageListInfo.size() > 0) {
                    btCoursePre.setEnabled(true);
                }
            } else {
                btCoursePre.setEnabled(true);
                btCourseNext.setVisibility(View.VISIBLE);
                btCourseNext.setEnabled(true);
            }
        }
    }

    /**
     * The cancel-text button submits anyway as not forced. The verify-text button jumps to the
     * first unanswered page. Both listeners are set on every show, replacing the exit dialog's
     * listeners on the shared instance.
     */
    private void showVerifyDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            alertDialog.setDarkStyle();
        }

        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");
        alertDialog.showDialog();
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAi(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancelDialog();
                // If the unanswered page is already showing, the dialog just closes and nothing
                // reloads.
                if (currentIndex == noAnswerIndex) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentIndex = noAnswerIndex;
                // Submit is hidden while jumping. setViewEnable shows it again once the last page
                // is loaded.
                btCourseSubmit.setVisibility(View.GONE);
                if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                    loadCurrentPage();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /** Shows the number of page currentIndex and loads its preview path. */
    private void loadCurrentPage() {
        // Like loadCourseWare but without changing margins, cache state or the timer. Clearing
        // addJs lets the new page's index request be intercepted.
        setNum(currentIndex + 1);
        addJs = false;
        loadJs = false;
        aiCourseWareBack.getCourseWareSuccess();
        aiCourseWareBack.beginLoadCourseWare();
        loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
        rlWebViewLoad.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the load monitor that onLoadComplete ends. Pages whose protocol is empty, "0" or "1"
     * load as they are. Others get cw_platform=android, joined with & when there is already a
     * query string, as in ".../index.html?a=1&cw_platform=android".
     */
    private void loadUrl(String previewPath) {
        XesMonitor.startMonitor("interactQueLoad", new XesMonitorConfig().addCpu().addMem().addFps(mView));
        if (TextUtils.isEmpty(getProtocal()) || TextUtils.equals("0", getProtocal()) || TextUtils.equals("1", getProtocal())) {
            wvSubjectWeb.loadUrl(previewPath);
        } else {
            if (previewPath.contains("?")) {
                wvSubjectWeb.loadUrl(previewPath + "&cw_platform=android");
            } else {
                wvSubjectWeb.loadUrl(previewPath + "?cw_platform=android");
            }
        }
    }

    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {

        @Override
        protected void otherMsg(StableLogHashMap stableLogHashMap, String url) {

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = "" + request.getUrl();
            if (TextUtils.isEmpty(getProtocal()) || TextUtils.equals("0", getProtocal()) || TextUtils.equals("1", getProtocal())) {
                if (url.contains(".html")) {
                    if (!addJs) {
                        addJs = true;
                        WebResourceResponse response = newCourseCache.interceptIndexRequest(view, url);
                        try {
                            mLogtf.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                        if (response != null) {
                            return response;
                        } else {
                            // WebView methods belong on the UI thread, and this callback runs on
                            // another thread, so stopLoading is posted rather than called
                            // directly.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wvSubjectWeb.stopLoading();
                                }
                            });
                            XesToastUtils.showToast(mContext, "加载失败，请刷新");
                        }
                    }
                } else if (url.contains(WebInstertJs.indexStr())) {
                    loadJs = true;
                    WebResourceResponse response = newCourseCache.interceptJsRequest(view, url);
                    try {
                        mLogtf.d("shouldInterceptRequest:js:url=" + url + ",response=null?" + (response == null));
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    }
                    if (response != null) {
                        return response;
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast(mContext, "加载失败，请刷新");
                    }
                }
            }
            // Until the timeout fires, any other URL is also offered to the cache. Afterwards,
            // requests go straight to the base client.
            if (!isLoadTimeout) {
                WebResourceResponse reponse = newCourseCache.shouldInterceptRequest(view, url);
                if (null != reponse) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    return reponse;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onHttpCode(String url, int errorCode) {
            // Cache HTTP errors are reported like WebView HTTP errors, with an empty description.
            onReceivedHttpError(wvSubjectWeb, url, errorCode, "");
        }

        @Override
        public void onReceivedHttpError(WebView view, String failingUrl, int errorCode, String description) {
            // Any HTTP error reaches the callback as a load failure, tagged with whether the page
            // came from the cache.
            if (aiCourseWareBack != null) {
                aiCourseWareBack.loadCourseWareFail(ispreload, description);
            }
        }

    }

    /**
     * The verify-text button closes the courseware through the callback, and the cancel-text
     * button only dismisses the dialog. Both listeners replace whatever the reminder dialog had
     * set.
     */
    private void showBackDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 2);
            alertDialog.setDarkStyle();
        }
        String text2;
        text2 = "先退出再进入直播间，可以重新加载该题目";
        alertDialog.initInfo("确定退出课件？", text2);
        alertDialog.setVerifyShowText("退出");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aiCourseWareBack.onH5ResultClose();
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
     * Returns the current page's version as a string, or "1" when currentIndex is out of range,
     * for example while the list is still empty. loadUrl, shouldInterceptRequest and every
     * sendToCourseware call depend on it.
     */
    private String getProtocal() {
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            return String.valueOf(pageListInfo.get(currentIndex).getVersion());
        }
        return "1";
    }

    public void onKeyboardShowing(boolean isShowing) {
        // When the keyboard shows, the bottom margin becomes the panel height minus the courseware
        // bottom margin (a 600 px panel with a 40 px margin gives 560). When it hides, the margin
        // is 0. The params are reapplied only when the value changes.
        ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) svSubjectWeb.getLayoutParams();
        svSubjectWeb.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll to the bottom runs after the margin change has been laid
                // out.
                svSubjectWeb.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;
        if (isShowing) {
            bottomMargin = KeyboardUtil.getValidPanelHeight(mContext) - BusinessLiveUtil.getBottomMargin(mGetInfo);
        }
        if (bottomMargin != layoutParam.bottomMargin) {
            layoutParam.bottomMargin = bottomMargin;
            // setMargins also forces the left, top and right margins to 0 along with the bottom
            // one.
            layoutParam.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            LayoutParamsUtil.setViewLayoutParams(svSubjectWeb, layoutParam);
        }
    }

    private void startDoLottie() {
        // Shows the overlay, builds the animation from asset JSON and loads each image through the
        // delegate. The overlay is hidden again when the animation ends.
        rlStartLottieAi.setVisibility(View.VISIBLE);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("live_business_courseware_start_do/images",
                "live_business_courseware_start_do/data.json");
        lavStartDo.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "courseware_start");
        lavStartDo.useHardwareAcceleration(true);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String filename = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavStartDo, filename, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavStartDo.setImageAssetDelegate(assetDelegate);

        lavStartDo.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlStartLottieAi.setVisibility(View.GONE);
            }
        });
        lavStartDo.playAnimation();
    }

    interface PreLoad {
        void onStart();

        void onStop();

        void onError();
    }

    public void onBack() {

    }
}
