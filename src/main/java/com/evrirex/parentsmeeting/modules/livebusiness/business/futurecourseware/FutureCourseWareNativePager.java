/*
 * Shows a multi-page H5 courseware in a WebView, relays messages between native code and the page
 * through the StaticWeb bridge, and submits the collected answers to the server. loadCourseWare
 * lays out the content area, asks NewCourseCache whether the first page is served locally, and
 * loads it; the page then posts loadComplete, answer and log messages, which are handled on the
 * main thread. Both page navigation and submission work by sending getAnswer to the page and
 * acting in onAnswer according to getAnswerType, so that field must be set before sendAnswer is
 * called. Each page's answers are stored on its pageListInfo entry and later assembled into the
 * request JSON, while submiting, isSubmit and isLoadComplete guard repeated submits and drive the
 * close icon and paging buttons.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.aiteacher.Logger;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CompleteEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionCacheConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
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
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大班未来课件页面展示
 *
 */
public class FutureCourseWareNativePager extends BaseCoursewareNativePager implements View.OnClickListener {

    private RelativeLayout rlCourseContent;
    private RelativeLayout rlWebViewLoad;
    private LinearLayout rlWebViewLoadFail;
    private TextView tvLoadfailMsg;
    private Button btCourseReload;
    private Button btCourseSubmitOnce;
    int packageId;
    /**
     * Sent unchanged in both submit bodies; for speech courseware (courseType 44)
     * setSpeechFunction also parses it with Integer.parseInt, so in that mode it must hold a
     * single numeric id.
     */
    String pageIds;
    int coursewareId;
    int time;
    /**
     * Key of the cached answer state and a common log field; it is read by initWebView when
     * NewCourseCache and StaticWeb are built, so a value given later through setInteractId reaches
     * submit bodies, answer-state keys and logs but not the cache and bridge already created.
     */
    protected String interactId;
    private boolean isPlayBack;
    /**
     * 直播信息
     */
    protected LiveGetInfo mGetInfo;
    /**
     * 日志上报
     */
    protected LiveAndBackDebug mLiveAndBackDebug;
    protected RelativeLayout rlCourseControl;
    private RelativeLayout rlQuestionContentQuestion;
    private TextView tvCourseNum;
    private Button btCoursePre;
    private Button btCourseNext;
    private Button btCourseSubmit;
    /**
     * 关闭按钮
     */
    protected ImageView ivWebViewClose;
    /**
     * Business-layer callback; the submit buttons, the submit success handler and several failure
     * branches call it without a null check, so it must be set before the user can submit or the
     * page can close.
     */
    protected FutureCourseWareBll.FutureCourseWareBack futureCourseWareBack;
    /**
     * 当前的下标
     */
    private int currentIndex = 0;
    /**
     * 答题板容器
     */
    private FrameLayout fl_live_business_question_layout;
    /**
     * Pre-render mode: while true, loadCourseWare does not load the URL itself, and a loadComplete
     * message without data is stored in completeEntity until preLoadUrl replays it.
     */
    private Boolean isRender = false;
    private StaticWeb staticWeb;
    /**
     * Pages of the courseware, each carrying the last answer array the page reported for it;
     * created empty in initData and replaced in loadCourseWare.
     */
    protected List<CourseWarePageEntity.PageListBean> pageListInfo;
    /**
     * Latest answer array posted by the page; the speech submit body sends it as
     * speechAnswerDetail, while the normal body reads answers from the page entries instead.
     */
    private JSONArray mUserAnswerContent;
    private LinearLayout ll_QuestionClip; // 答题卡容器
    private ImageView ivQuestionClip;
    private RelativeLayout rlQuestionMain; // 收起题目
    private View vQuestionClipLine;
    private ImageView ivQuestionClipShadow;
    /**
     * Becomes true only when the courseware source is 1; enables the paging and submit controls,
     * and when false a getAnswer reply made for paging submits straight away instead.
     */
    protected boolean showControl = false;
    /**
     * Set when the .html index request has been served through the cache so only the first index
     * request of a load is intercepted; cleared together with loadJs before every new load or
     * reload.
     */
    private boolean addJs = false;
    private boolean loadJs = false;
    private NewCourseCache newCourseCache;
    /**
     * Set by the loadComplete message and cleared by every loadUrl; the timeout runnable reloads
     * only while it is false, and submitData falls back to stored answers while it is false.
     */
    private boolean isLoadComplete = false;
    private LottieAnimationView lavStartDo;
    private RelativeLayout rlStartLottie;
    /**
     * Start of answering in seconds; answerTimeDuration is now minus this value, so a page loaded
     * at 1000 s and submitted at 1075 s reports 75.
     */
    long startDoTime;
    private RelativeLayout rlQuestionclipH5Right;//答题卡右侧答题区的容器
    private LinearLayout llQuestionclipH5Left;//答题卡左侧按钮的容器
    private ImageView ivQuestionclipH5;   //答题卡左侧按钮
    private ImageView ivQuestionclipH5Shadow;//答题卡展开状态下的阴影区
    /**
     * Left offset of the answer board captured at collapse; the expand step moves back by the same
     * x plus extraX so the two translations cancel out.
     */
    private int x;//middle View 的x坐标;
    private int extraX;//需要移动的位置
    /**
     * True for 500 ms after a collapse or expand starts, matching two chained 250 ms steps; clicks
     * on the clip toggle and shadow are ignored meanwhile.
     */
    private boolean isClipAnim;//是否在执行动画过程中
    private CompleteEntity completeEntity;
    private SpeechFunctionProcessor mSpeechFunctionProcessor;
    private AnimatorSet animatorShowQuestionAnswer;
    protected VistorLoginAlertUtils.onClickButtonCallBack onClickButtonCallBack;
    /**
     * Bonus value posted by the page with an answer; only values above zero are put into the
     * normal submit body.
     */
    private int extraGold;
    private String extraInfo;

    /**
     * Answer flag from the courseware entity; a failed forced submit of a live class closes the
     * page with the teacher-ended toast only when it equals 1.
     */
    int isAnswer;
    /**
     * True when NewCourseCache reports result 0 or 1 for the first page; it enables the reload
     * timeout in loadUrl and is passed to the load success and failure callbacks. The pre-render
     * path leaves the previous value.
     */
    private boolean ispreload;
    private LiveViewAction mLiveViewAction;
    /**
     * Counts template log messages from the page; only values 1 to 20 are forwarded, and it is
     * reset to 1 on each load, page switch and reload.
     */
    private int logIndex;
    /**
     * Package attribute from the entity; values 8 and 44 suppress the start-answering Lottie
     * animation.
     */
    int packageAttr;
    private int courseType;
    /**
     * Why the page was last asked for its answer: 1 previous page, 2 next page, 3 student submit,
     * 4 forced submit, 0 before any request; onAnswer branches on it.
     */
    protected int getAnswerType = 0;
    protected DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
    /**
     * Set after a successful submit, or for group and recorded classes after business code 60902;
     * it shows the close icon, freezes the paging buttons and makes submitData skip.
     */
    public boolean isSubmit = false;
    /**
     * Set before every request and cleared in each response callback; it only blocks a new submit
     * in group (1v2) and recorded-live classes.
     */
    protected AtomicBoolean submiting = new AtomicBoolean(false);
    /**
     * Set only when the callback is present; saveRetrySno subtracts it from the current time to
     * report the request's elapsed milliseconds.
     */
    protected long requestStartTime;

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    /**
     * 未来课件页面
     *
     * @param context
     * @param mGetInfo
     * @param packageId
     * @param pageIds
     * @param coursewareId
     * @param time
     * @param interactId
     * @param futureCourseWareBack
     * @param isPlayBack
     * @param liveAndBackDebug
     */
    public FutureCourseWareNativePager(Context context, LiveGetInfo mGetInfo, int packageId, String pageIds,
                                       int coursewareId, int time, String interactId, FutureCourseWareBll.FutureCourseWareBack futureCourseWareBack, Boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        // Fields are assigned before initView and initData because initView reads mGetInfo for
        // margins and initData builds NewCourseCache with interactId and isPlayBack.
        super(context, false);
        this.packageId = packageId;
        this.courseType = courseType;
        this.pageIds = pageIds;
        this.coursewareId = coursewareId;
        this.time = time;
        this.interactId = interactId;
        this.mGetInfo = mGetInfo;
        this.futureCourseWareBack = futureCourseWareBack;
        this.isPlayBack = isPlayBack;
        this.mLiveAndBackDebug = liveAndBackDebug;

        // File logger whose common fields (interactId, later loadUrl and ispreload) are attached
        // to each line it writes.
        mLogtf = new LogToFile(context, "LiveNewFutureWebBusiness");
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG,
                    e));
        }
        // Timeout for cache loads in milliseconds with a floor of 20000: "15000" becomes 20000,
        // "30000" stays 30000, and a value that is not a number falls back to 20000.
        String coursewareTimeoutMS = mGetInfo.getProperties(59, "coursewareTimeoutMS");
        try {
            courseWareTimeOutTime = Long.parseLong(coursewareTimeoutMS);
            if (courseWareTimeOutTime < 20000) {
                courseWareTimeOutTime = 20000;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            courseWareTimeOutTime = 20000;
        }
        mView = initView();
        initData();
    }


    /**
     * Pre-render constructor: interactId, time, playback flag and callback stay unset until their
     * setters run, so initData builds NewCourseCache and StaticWeb without an interaction id;
     * isRender makes loadCourseWare skip its own loadUrl.
     */
    public FutureCourseWareNativePager(Context context, LiveGetInfo mGetInfo, int packageId, String pageIds,
                                       int coursewareId, LiveAndBackDebug liveAndBackDebug, Boolean isRender) {
        super(context, false);
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.coursewareId = coursewareId;
        this.mGetInfo = mGetInfo;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.isRender = isRender;

        mLogtf = new LogToFile(context, "LiveNewFutureWebBusiness");
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG,
                    e));
        }
        String coursewareTimeoutMS = mGetInfo.getProperties(59, "coursewareTimeoutMS");
        try {
            courseWareTimeOutTime = Long.parseLong(coursewareTimeoutMS);
            if (courseWareTimeOutTime < 20000) {
                courseWareTimeOutTime = 20000;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            courseWareTimeOutTime = 20000;
        }
        mView = initView();
        initData();

    }

    private CourseWarePageEntity mCourseWarePageEntity;

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public void setmLiveAndBackDebug(LiveAndBackDebug mLiveAndBackDebug) {
        this.mLiveAndBackDebug = mLiveAndBackDebug;
    }

    public void setFutureCourseWareBack(FutureCourseWareBll.FutureCourseWareBack futureCourseWareBack) {
        this.futureCourseWareBack = futureCourseWareBack;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setTime(int time) {
        this.time = time;
    }

    protected LiveHttpAction liveHttpAction;

    @Override
    public View initView() {
        // Inflates the page, finds its views and applies margins taken from module 59 properties
        // of mGetInfo, so it must run after mGetInfo is assigned.
        View view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_native, null);

        rlCourseContent = (RelativeLayout) view.findViewById(R.id.rl_livevideo_subject_web);
        wvSubjectWeb = (WebView) view.findViewById(R.id.wv_livevideo_subject_web);
        ivWebViewClose = (ImageView) view.findViewById(R.id.iv_live_business_future_course_close);
        rlCourseControl = (RelativeLayout) view.findViewById(R.id.rl_livevideo_new_course_control);
        rlWebViewLoad = (RelativeLayout) view.findViewById(R.id.live_business_rl_webView_loading_container);
        rlWebViewLoadFail = (LinearLayout) view.findViewById(R.id.ll_live_business_future_course_load_fail);
        tvLoadfailMsg = (TextView) view.findViewById(R.id.tv_loadfail_msg);
        btCourseReload = (Button) view.findViewById(R.id.bt_live_business_future_course_fail_reload);

        // The control layout is inflated into rlCourseControl before the paging buttons are looked
        // up, because those buttons live in it and findViewById on the root reaches them only
        // afterwards.
        LayoutInflater.from(mContext).inflate(R.layout.page_livevideo_h5_future_courseware_control, rlCourseControl);

        rlQuestionMain = view.findViewById(R.id.rlQuestionMain);
        rlQuestionContentQuestion = (RelativeLayout) view.findViewById(R.id.rl_livevideo_question_content_question);
        rlQuestionclipH5Right = view.findViewById(R.id.rl_questionclip_h5_right);
        llQuestionclipH5Left = view.findViewById(R.id.ll_questionclip_h5_left);
        ivQuestionclipH5 = view.findViewById(R.id.iv_questionclip_h5);
        ivQuestionclipH5Shadow = view.findViewById(R.id.iv_questionclip_h5_shadow);
        tvCourseNum = (TextView) view.findViewById(R.id.tv_livevideo_new_course_num);
        btCoursePre = (Button) view.findViewById(R.id.bt_livevideo_new_course_pre);
        btCourseNext = (Button) view.findViewById(R.id.bt_livevideo_new_course_next);
        btCourseSubmit = (Button) view.findViewById(R.id.bt_livevideo_new_course_submit);


        float submitRight2Dp = LivePluginUtil.getPropertyByModeId(mGetInfo, 59, "submit_margin");

        // For submit_margin 10, the previous button gets a 10 dp left margin while submit and next
        // get 20 + 10 = 30 dp on the right.
        int submitRightFinalDp = XesDensityUtils.dp2px(20) + XesDensityUtils.dp2px(submitRight2Dp);
        int submitLeftDp = XesDensityUtils.dp2px(submitRight2Dp);
        //修改左侧的 上一题margin
        LayoutParamsUtil.setViewLeftRightMargin(btCoursePre, submitLeftDp, 0);
        //修改 右侧的 上一题 以及 下一题 margin
        LayoutParamsUtil.setViewLeftRightMargin(btCourseSubmit, 0, submitRightFinalDp);
        LayoutParamsUtil.setViewLeftRightMargin(btCourseNext, 0, submitRightFinalDp);

        int failPx = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 59, "answer_board_margin"));
        // Bottom margin of the answer board is answer_board_margin minus 22 dp; for 50 dp that is
        // 28 dp, and a value below 22 dp gives a negative margin.
        int gobottom = failPx - XesDensityUtils.dp2px(22);
        LayoutParamsUtil.setViewTopBottomMargin(rlQuestionContentQuestion, 0, gobottom);


        btCourseSubmitOnce = (Button) view.findViewById(R.id.bt_live_business_future_course_submit);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btCourseSubmitOnce.getLayoutParams();

        float propertyByModeId = LivePluginUtil.getPropertyByModeId(mGetInfo, 59, "single_submit_margin");

        // The single-page submit button uses the same single_submit_margin value for both its
        // right and bottom margins.
        layoutParams.rightMargin = XesDensityUtils.dp2px(propertyByModeId);
        layoutParams.bottomMargin = XesDensityUtils.dp2px(propertyByModeId);

        btCourseSubmitOnce.setLayoutParams(layoutParams);

        fl_live_business_question_layout = (FrameLayout) view.findViewById(R.id.fl_live_business_question_layout);
        ll_QuestionClip = (LinearLayout) view.findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = (ImageView) view.findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = view.findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = view.findViewById(R.id.iv_questionClip_shadow);
        rlStartLottie = view.findViewById(R.id.rl_start_lottie);
        lavStartDo = view.findViewById(R.id.lav_start_do);
        ll_QuestionClip.setOnClickListener(this);
        llQuestionclipH5Left.setOnClickListener(this);
        ivQuestionclipH5Shadow.setOnClickListener(this);
        // Records when the page is attached and logs how many milliseconds it stayed attached when
        // it is detached.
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

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        mLiveViewAction = liveViewAction;
    }

    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 设置课件布局并加载课件
     *
     * @param courseWarePageEntity
     */
    public void loadCourseWare(CourseWarePageEntity courseWarePageEntity, boolean isPreRender) {
        // Requires a non-empty page list, since the layout ratio is read from the first page;
        // margins are set on both the content and control layers so the controls line up with the
        // courseware.
        mCourseWarePageEntity = courseWarePageEntity;
        logIndex = 1;
        setSpeechFunction();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        boolean isCourseSize4_3 = BusinessLiveUtil.isCourseSize4_3(courseWarePageEntity.getPageList().get(0).getRatio());
        layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, isCourseSize4_3);

        layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        layoutParams.topMargin = BusinessLiveUtil.getTopMargin();
        rlCourseContent.setLayoutParams(layoutParams);
        rlCourseControl.setLayoutParams(layoutParams);

        List<CourseWarePageEntity.PageListBean> pageList = courseWarePageEntity.getPageList();
        isAnswer = courseWarePageEntity.getIsAnswer();
        packageAttr = courseWarePageEntity.getPackageAttr();
        pageListInfo = pageList;
        staticWeb.setLoadUrl(pageList.get(currentIndex).getPreviewPath());
        int source = courseWarePageEntity.getSource();
        // Only source 1 turns the controls on; showControl then picks between the control bar and
        // the single submit button by page count.
        if (source == 1) {
            showControl = true;
        }
        showControl();
        currentIndex = 0;
        setNum(1);

        // Answer time starts here, before any loading, so load time counts toward
        // answerTimeDuration.
        startDoTime = System.currentTimeMillis() / 1000;

        //提前loadUrl预加载
        if (isPreRender) {
            loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
            return;
        }

        mLogtf.addCommon("loadUrl", "" + pageListInfo.get(currentIndex).getPreviewPath());

        if (futureCourseWareBack != null) {
            futureCourseWareBack.beginLoadCourseWare(currentIndex, pageListInfo.get(currentIndex).getPreviewPath());
        }
        // Result codes 0 and 1 mean the courseware is served from the local cache; 2, 3 and
        // anything else mean network. The result drives the reload timeout in loadUrl and the
        // preload flag reported to the callbacks, so it is set before the page is loaded below.
        int loadCourseWareUrl = newCourseCache.loadCourseWareUrl(pageListInfo.get(currentIndex).getPreviewPath());
        switch (loadCourseWareUrl) {
            case 0:
                ispreload = true;
                break;
            case 1:
                ispreload = true;
                break;
            case 2:
                ispreload = false;
                break;
            case 3:
                ispreload = false;
                break;
            default:
                ispreload = false;
                break;
        }
        // In pre-render mode the page was already loaded, so it is not loaded again; the flag is
        // cleared so later loadComplete messages go straight to onLoadComplete.
        if (!isRender) {
            loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
        }
        isRender = false;
        QuestionCacheConfig.debugToast(ispreload ? "课件资源：走本地缓存" : "课件资源：走网络");
        // The speech processor exists only for courseType 44; it is repositioned with the right
        // margin computed from the first page's ratio.
        if (mSpeechFunctionProcessor != null) {
            CourseWarePageEntity.PageListBean pageListBean = courseWarePageEntity.getPageList().get(0);
            boolean isSize = BusinessLiveUtil.isCourseSize4_3(pageListBean.getRatio());
            int rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, isSize);
            mSpeechFunctionProcessor.reSetSpeechFunction(rightMargin);
        }
        // Loading overlay is hidden again when progress reaches 100 or when the page reports
        // loadComplete.
        rlWebViewLoad.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_QuestionClip) {
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
            } else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
            }
        }
        //答题卡展开与收回
        if (i == R.id.ll_questionclip_h5_left) {
            // Clicks during the 500 ms animation window are still reported to analytics but change
            // nothing.
            if (isClipAnim) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (ivQuestionclipH5.isSelected()) {
                ivQuestionclipH5.setSelected(false);
                QuestionClipAnimAnswer(false);
            } else {
                ivQuestionclipH5.setSelected(true);
                QuestionClipAnimAnswer(true);
            }
        }
        // Tapping the shadow always expands the card, whatever the arrow state.
        if (i == R.id.iv_questionclip_h5_shadow) {
            if (isClipAnim) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ivQuestionclipH5.setSelected(false);
            QuestionClipAnimAnswer(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Collapse (true) rotates the arrow 0 to 180 and slides rlQuestionMain left by its own width
     * over 500 ms; expand runs the reverse. The width is read at call time, so the view must
     * already be laid out.
     */
    private void QuestionClipAnim(Boolean isClip) {
        if (isClip) {// 收起
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 0F, 180F);
            animator.setDuration(500);
            animator.start();

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", 0F, -rlQuestionMain.getWidth());
            animator2.setDuration(500);
            animator2.start();
            ivQuestionClipShadow.setVisibility(View.VISIBLE);
            vQuestionClipLine.setVisibility(View.GONE);
        } else {// 展开
            vQuestionClipLine.setVisibility(View.VISIBLE);
            ivQuestionClipShadow.setVisibility(View.GONE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 180F, 0F);
            animator.setDuration(500);
            animator.start();

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", -rlQuestionMain.getWidth(), 0F);
            animator2.setDuration(500);
            animator2.start();
        }
    }

    /**
     * 题目状态点击题目展开与合并
     *
     * @param isClip
     */
    private void QuestionClipAnimAnswer(boolean isClip) {
        // Collapse runs in sequence: the right answer area slides out in 250 ms, then the left
        // button hides, the shadow shows and the board slides left. Expand slides the board back
        // first and only then restores the button, arrow and right area.
        isClipAnim = true;
        extraX = XesDensityUtils.dp2px(20);
        if (isClip) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionclipH5, "rotation", 0F, 180F);
            animator.setDuration(250);
            animator.start();
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(rlQuestionclipH5Right, "translationX", 0F, -rlQuestionclipH5Right.getWidth());
            animator2.setDuration(250);
            animator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    llQuestionclipH5Left.setVisibility(View.INVISIBLE);
                    ivQuestionclipH5Shadow.setVisibility(View.VISIBLE);
                    // The board is moved left by its own left offset plus extraX so it ends past
                    // the left edge; with left 300 px and extraX 40 px it moves by -340, and
                    // expand later adds 340.
                    x = rlQuestionContentQuestion.getLeft();
                    rlQuestionContentQuestion.animate().translationXBy(-x - extraX)
                            .setDuration(250)
                            .setInterpolator(new AccelerateInterpolator())
                            .withLayer().start();
                }
            });
            animator2.start();
        } else {
            rlQuestionContentQuestion.animate().translationXBy(x + extraX)
                    .setDuration(250)
                    .setInterpolator(new AccelerateInterpolator())
                    .withLayer().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Rechecked at the end so that a collapse requested while the board was moving
                    // back does not get its arrow and right area restored.
                    if (!ivQuestionclipH5.isSelected()) {
                        ivQuestionclipH5Shadow.setVisibility(View.INVISIBLE);
                        llQuestionclipH5Left.setVisibility(View.VISIBLE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionclipH5, "rotation", 180F, 0F);
                        animator.setDuration(250);
                        animator.start();
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rlQuestionclipH5Right, "translationX", -rlQuestionclipH5Right.getWidth(), 0F);
                        animator2.setDuration(250);
                        animator2.start();
                    }
                }
            }).start();

        }
        // Clears the guard after 500 ms, the length of the two chained 250 ms steps.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                isClipAnim = false;
            }
        }, 500);
    }

    /**
     * Sends the answers; isForce 1 marks a teacher-forced submit, 0 a student one. A logged-out
     * user on a forced submit only closes the page; visitors get the login dialog. The answer
     * state is saved before the POST so the result handlers can mark it submitted or attach retry
     * data.
     */
    public void submitFutureCourseWare(final int isForce) {
        if (!AppBll.getAppBillInstance().isAlreadyLogin()) {
            if (isForce == 1) {
                if (futureCourseWareBack != null) {
                    futureCourseWareBack.onH5ResultClose();
                }
                XesToastUtils.showToast("老师已结束答题");
                return;
            }
        }
        // 如果未登录不能提交
        if (VistorLoginAlertUtils.loginAlertDialog(mContext, onClickButtonCallBack)) {
            return;
        }
        // Only group (1v2) and recorded-live classes drop a submit while one is running or already
        // succeeded; other classes proceed every time.
        if (!is1v2GroupClass() && !isRecordedLive()) {
        } else {
            if (submiting.get() || isSubmit) {
                return;
            }
        }
        submiting.set(true);
        mLogtf.d("大班未来课件_发起提交请求");
        if (futureCourseWareBack != null) {
            requestStartTime = System.currentTimeMillis();
            futureCourseWareBack.submitRequest(isForce);
        }
        // The loading style is cleared by the success handler; the failure paths rely on
        // HttpCallBack, built with the same dataLoadEntity.
        DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.beginLoading());
        JSONObject submitFutureCourseInfo;
        String submitUrl;
        // Speech courseware (type 44) sends the speech body to the module 65 URL; all others send
        // the page-answer body to the module 59 URL adjusted by BusinessLiveUtil.
        if (courseType == 44) {
            submitFutureCourseInfo = getSubmitFutureH5CourseInfo(isForce);
            submitUrl = mGetInfo.getProperties(65, "speechSubmit");
        } else {
            submitFutureCourseInfo = getSubmitFutureCourseInfo(isForce);
            submitUrl = mGetInfo.getProperties(59, "submitCourseWareV2");
            submitUrl = BusinessLiveUtil.getCourseWareSubmit(submitUrl, mGetInfo);
        }

        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(interactId);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(submitFutureCourseInfo.toString());
        answerStateEntity.setSubmitUrl(submitUrl);
        answerStateEntity.setPlanId(mGetInfo.getId());
        // Plan date comes from the start time in seconds; the 1000L literal keeps the millisecond
        // product in long arithmetic.
        answerStateEntity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(new Date(mGetInfo.getsTime() * 1000L)));
        answerStateEntity.setTestType(112);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        // The id is captured so the callbacks update the state saved for this request even if
        // interactId is changed later.
        final String saveInteractionId = interactId;
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(submitFutureCourseInfo.toString());
        liveHttpAction.sendJsonPostDefault(submitUrl, httpRequestParams, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // On success the page counts as submitted: the close icon appears, the in-flight
                // flag clears, and the local answer state is marked submitted.
                isSubmit = true;
                ivWebViewClose.setVisibility(View.VISIBLE);
                submiting.set(false);
                DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
                mLogtf.d("大班未来课件_提交请求成功");
                // For group and recorded classes a submit triggered by the forced path (answer
                // type 4) is always reported to the callback as forced.
                if ((is1v2GroupClass() || isRecordedLive()) && getAnswerType == 4) {
                    futureCourseWareBack.submitSuccess((JSONObject) responseEntity.getJsonObject(), 1);
                } else {
                    futureCourseWareBack.submitSuccess((JSONObject) responseEntity.getJsonObject(), isForce);
                }
                // 设置提交答案成功
                AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(saveInteractionId);
                if (answerStateEntity != null) {
                    answerStateEntity.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(answerStateEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                submiting.set(false);
                // A forced submit of live courseware with isAnswer 1 closes with the teacher-ended
                // toast; otherwise the server message is shown and the page closes when forced and
                // live, or in group and recorded classes when forced or answer type 4.
                if (isForce == 1 && isAnswer == 1 && !isPlayBack) {
                    futureCourseWareBack.onH5ResultClose();
                    XesToastUtils.showToast(mContext, "老师已结束答题");
                } else {
                    XesToastUtils.showToast(mContext, msg);
                    if (isForce == 1 && !isPlayBack) {
                        futureCourseWareBack.onH5ResultClose();
                    } else if ((is1v2GroupClass() || isRecordedLive()) && (isForce == 1 || getAnswerType == 4)) {
                        futureCourseWareBack.onH5ResultClose();
                    }
                    mLogtf.d("大班未来课件_提交请求失败");
                }
                // Failures store a retry log payload on the answer state and then notify the
                // callback.
                saveRetrySno(saveInteractionId, msg, isForce);
                if (futureCourseWareBack != null) {
                    futureCourseWareBack.submitFail();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                submiting.set(false);
                if (isForce == 1 && isAnswer == 1 && !isPlayBack) {
                    if (futureCourseWareBack != null) {
                        futureCourseWareBack.onH5ResultClose();
                    }
                    XesToastUtils.showToast(mContext, "老师已结束答题");
                } else {
                    // For group and recorded classes, business code 60902 means the submit is
                    // treated as done: its toast is hidden once isSubmit is set, and isSubmit is
                    // set for later clicks.
                    if ((is1v2GroupClass() || isRecordedLive()) && isSubmit && responseEntity.getBusinessCode() == 60902) {
                    } else {
                        XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
                    }
                    if ((is1v2GroupClass() || isRecordedLive()) && responseEntity.getBusinessCode() == 60902) {
                        isSubmit = true;
                    }
                    if (isForce == 1 && !isPlayBack) {
                        futureCourseWareBack.onH5ResultClose();
                    } else if ((is1v2GroupClass() || isRecordedLive()) && (isForce == 1 || getAnswerType == 4)) {
                        futureCourseWareBack.onH5ResultClose();
                    }
                    mLogtf.d("大班未来课件_提交请求失败");
                }
                saveRetrySno(saveInteractionId, responseEntity.getErrorMsg(), isForce);
                if (futureCourseWareBack != null) {
                    futureCourseWareBack.submitFail();
                }
            }
        });
    }

    /**
     * Body for speech courseware; ids are parsed with Integer.valueOf, and a parse failure is
     * caught once for the whole object, so every field after it is left out.
     */
    private JSONObject getSubmitFutureH5CourseInfo(int isForce) {
        JSONObject object = new JSONObject();
        try {
            object.put("planId", Integer.valueOf(mGetInfo.getId()));
            object.put("bizid", Integer.valueOf(mGetInfo.getBizId()));
            object.put("stuId", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            object.put("interactionId", interactId);
            object.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            object.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            object.put("packageId", packageId);
            object.put("pageIds", pageIds);
            object.put("courseWareId", coursewareId);
            if (isPlayBack) {
                object.put("isPlayback", 1);
            } else {
                object.put("isPlayback", 0);
            }
            // Seconds since loadCourseWare set startDoTime.
            object.put("answerTimeDuration", ((System.currentTimeMillis() / 1000) - startDoTime));
            object.put("isForce", isForce);
            // speechAnswerDetail is added only after the page has posted at least one answer.
            if (mUserAnswerContent != null) {
                object.put("speechAnswerDetail", mUserAnswerContent);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return object;
    }

    /**
     * Builds the submit log map marked as a resubmit, serializes it with Gson, and stores it with
     * the event type on the saved answer state; nothing is stored when no state exists for the id.
     */
    private void saveRetrySno(String saveInteractionId, String errmsg, int isForce) {
        ConcurrentHashMap<String, String> snoParam = FutureCourseWareSnoLog.snoSubmit(mLiveAndBackDebug, interactId, "N", isForce, false, (System.currentTimeMillis() - requestStartTime), errmsg, "");
        // 重新提交
        snoParam.put("isResubmit", "1");
        snoParam.put("ex", "Y");
        Gson gson = new Gson();
        String snoSubmit = gson.toJson(snoParam);
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(saveInteractionId);
        if (answerStateEntity != null) {
            answerStateEntity.setRetrySno(snoSubmit);
            answerStateEntity.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
    }

    /**
     * 组装提交的答案数据
     *
     * @param isForce
     * @return
     */
    private JSONObject getSubmitFutureCourseInfo(int isForce) {
        // Normal body: numeric ids go through valueOfInteger, so a non-numeric id is sent as 0
        // rather than failing the build.
        JSONObject object = new JSONObject();
        try {
            object.put("bizId", mGetInfo.getBizId());
            object.put("planId", valueOfInteger(mGetInfo.getId()));
            object.put("packageId", packageId);
            object.put("pageIds", pageIds);
            object.put("courseWareId", coursewareId);
            object.put("classId", valueOfInteger(mGetInfo.getStudentLiveInfo().getClassId()));
            object.put("teamId", valueOfInteger(mGetInfo.getStudentLiveInfo().getTeamId()));
            object.put("stuId", valueOfInteger(mGetInfo.getStuId()));
            object.put("interactionId", interactId);
            // isForce is written first and may be overwritten to 0 by parseAnswerInfo when a
            // forced submit carries any non-empty answer text.
            object.put("isForce", isForce);
            if (extraGold > 0) {
                object.put("extraGold", extraGold);
            }
            // org.json drops the key when the value is null, so extraInfo appears only after the
            // page has sent one.
            object.put("extraInfo", extraInfo);
            // testAnswer is the answer array serialized as a string, not a nested JSON array.
            object.put("testAnswer", parseAnswerInfo(isForce, object).toString());
            if (isPlayBack) {
                object.put("isPlayback", 1);
            } else {
                object.put("isPlayback", 0);
            }
            object.put("answerTimeDuration", ((System.currentTimeMillis() / 1000) - startDoTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Emits one entry per answer object of every answered page, with id the 1-based page position;
     * pages with no stored answers are skipped. The try sits inside the page loop, so a JSON error
     * drops the remaining entries of that page only.
     */
    private JSONArray parseAnswerInfo(int isForce, JSONObject submitJson) {
        JSONArray pageArray = new JSONArray();
        for (int i = 0; i < pageListInfo.size(); i++) {
            try {
                if (pageListInfo.get(i).getUserAnswerContent() == null) {
                    continue;
                }
                JSONArray userAnswerContents = pageListInfo.get(i).getUserAnswerContent();
                for (int j = 0; j < userAnswerContents.length(); j++) {
                    JSONObject pageJson = new JSONObject();
                    pageJson.put("id", i + 1);
                    pageJson.put("pageId", pageListInfo.get(i).getId());
                    JSONObject userAnswerContent = userAnswerContents.getJSONObject(j);
                    int isJudge = pageListInfo.get(i).getIsJudge();
                    // Judged pages also carry type, correctness, counts and the correct-answer
                    // map.
                    if (isJudge == 1) {
                        pageJson.put("type", userAnswerContent.optInt("type"));
                        pageJson.put("testId", userAnswerContent.optInt("testId"));
                        pageJson.put("right", userAnswerContent.opt("isRight"));
                        // Both camel-case and lower-case count keys are accepted, with the
                        // camel-case key preferred.
                        if (!userAnswerContent.has("rightNum")) {
                            pageJson.put("rightNum", userAnswerContent.opt("rightnum"));
                        } else {
                            pageJson.put("rightNum", userAnswerContent.opt("rightNum"));
                        }

                        if (!userAnswerContent.has("wrongNum")) {
                            pageJson.put("wrongNum", userAnswerContent.opt("wrongnum"));
                        } else {
                            pageJson.put("wrongNum", userAnswerContent.opt("wrongNum"));
                        }

                        JSONArray rightJsonArray = userAnswerContent.getJSONArray("rightAnswerContent");
                        JSONObject rightJsonObject = new JSONObject();
                        // Turns the correct-answer list into an id-to-text map, e.g.
                        // [{"id":1,"text":"A"}] becomes {"1":"A"}.
                        for (int m = 0; m < rightJsonArray.length(); m++) {
                            JSONObject jsonObj = (JSONObject) rightJsonArray.get(m);
                            Object obj = jsonObj.opt("id");
                            rightJsonObject.put(String.valueOf(obj), jsonObj.optString("text"));
                        }
                        pageJson.put("rightAnswer", rightJsonObject);

                    }

                    if (userAnswerContent.has("tag")) {
                        pageJson.put("tag", userAnswerContent.opt("tag"));
                    }

                    // testId falls back to id when absent; for judged pages this overwrites the
                    // value put above with the same source.
                    if (userAnswerContent.has("testId")) {
                        pageJson.put("testId", userAnswerContent.optInt("testId"));
                    } else {
                        pageJson.put("testId", userAnswerContent.optInt("id"));
                    }
                    JSONArray userArray = userAnswerContent.getJSONArray("userAnswerContent");
                    JSONObject userObject = new JSONObject();
                    for (int k = 0; k < userArray.length(); k++) {
                        JSONObject jsonObj = (JSONObject) userArray.get(k);
                        // A forced submit that contains any non-empty answer text is sent as
                        // isForce 0.
                        if (isForce == 1) {
                            if (!TextUtils.isEmpty(jsonObj.optString("text"))) {
                                submitJson.put("isForce", 0);
                            }
                        }
                        // User answer items without an id are left out of the map.
                        if (jsonObj.has("id")) {
                            Object obj = jsonObj.opt("id");
                            userObject.put(String.valueOf(obj), jsonObj.optString("text"));
                        }
                    }
                    pageJson.put("userAnswer", userObject);
                    pageArray.put(pageJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG,
                        e);
                mLogtf.e("submitFutureCourseWare", e);
            }
        }
        return pageArray;
    }

    @Override
    public void initData() {
        super.initData();
        initWebView();
        pageListInfo = new ArrayList<>();
        // 上一题
        btCoursePre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paging resets the template log counter, so each newly shown page may forward up
                // to 20 logs.
                logIndex = 1;
                switchCoursePre();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 下一题
        btCourseNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logIndex = 1;
                switchCourseNext();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 提交
        btCourseSubmit.setOnClickListener(new OnUnDoubleClickListener(1000) {
            @Override
            public void onUnDoubleClick(View v) {
                getAnswerType = 3;
                futureCourseWareBack.submit();
                sendAnswer();
                mLogtf.d("大班未来课件_主动提交");
            }
        });
        btCourseSubmitOnce.setOnClickListener(new OnUnDoubleClickListener(1000) {
            @Override
            public void onUnDoubleClick(View v) {
                getAnswerType = 3;
                futureCourseWareBack.submit();
                sendAnswer();
                mLogtf.d("大班未来课件_单题主动提交");
            }
        });
        // 重新加载页面
        btCourseReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intercept flags are cleared before reloading so the index and injected
                // script requests go through the cache again.
                logIndex = 1;
                addJs = false;
                loadJs = false;
                wvSubjectWeb.reload();
                rlWebViewLoad.setVisibility(View.VISIBLE);
                rlWebViewLoadFail.setVisibility(View.GONE);
                mLogtf.d("大班未来课件_WebView加载失败重试");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 退出
        ivWebViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a submit, group classes finish the activity, recorded-live shows the exit
                // dialog and others close through the callback, logging reason 2; before a submit
                // the exit dialog is shown with reason 0 when the fail view is visible, otherwise
                // 1.
                if (isSubmit) {
                    if (is1v2GroupClass()) {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    } else if (isRecordedLive()) {
                        showBackDialog();
                    } else {
                        if (futureCourseWareBack != null) {
                            futureCourseWareBack.onH5ResultClose();
                        }
                    }
                    FutureCourseWareSnoLog.snoClose(mLiveAndBackDebug, interactId, "2");
                } else {
                    showBackDialog();
                    if (rlWebViewLoadFail.getVisibility() == View.VISIBLE) {
                        FutureCourseWareSnoLog.snoClose(mLiveAndBackDebug, interactId, "0");
                    } else {
                        FutureCourseWareSnoLog.snoClose(mLiveAndBackDebug, interactId, "1");
                    }
                }
                mLogtf.d("大班未来课件_点击关闭键");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The visitor-login dialog's button closes the courseware page.
        onClickButtonCallBack = new VistorLoginAlertUtils.onClickButtonCallBack() {
            @Override
            public void onclickButton(int buttonType) {
                if (futureCourseWareBack != null) {
                    futureCourseWareBack.onH5ResultClose();
                }
            }
        };
    }

    /**
     * Created once, only for courseType 44, with the current playback flag; isPlayBack and pageIds
     * must therefore be set before loadCourseWare.
     */
    private void setSpeechFunction() {
        if (courseType != 44) {
            return;
        }
        if (mSpeechFunctionProcessor == null) {
            mSpeechFunctionProcessor = new SpeechFunctionProcessor(mContext, mGetInfo, wvSubjectWeb);
            mSpeechFunctionProcessor.setPlayback(isPlayBack);
            if (!TextUtils.isEmpty(pageIds)) {
                boolean isEnglish = isEnglish();
                mSpeechFunctionProcessor.setPageId(Integer.parseInt(pageIds), isEnglish);
            }
            mSpeechFunctionProcessor.setLiveViewAction(mLiveViewAction);
        }
    }

    private void initWebView() {
        //缓存拦截
        newCourseCache = new NewCourseCache(mContext, mGetInfo.getId(), interactId, isPlayBack ? mGetInfo.getsTime() : 0L);
        addJavascriptInterface();
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String msg = consoleMessage.message() + "";
                // A sendToCourseware console message after loading has finished is reported as a
                // caught exception.
                if (msg.contains("sendToCourseware") && isLoadComplete) {
                    LiveCrashReport.postCatchedException(new Exception());
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    rlWebViewLoad.setVisibility(View.GONE);
                }
            }

            @Override
            protected File getLocalFile(ConsoleMessage consoleMessage) {
                File file = newCourseCache.onConsoleMessage(wvSubjectWeb, consoleMessage);
                return file;
            }
        });
        CourseWebViewClient courseWebViewClient = new CourseWebViewClient();
        // One client serves as both the WebView client and the cache's HTTP-code listener, so
        // cache HTTP errors reach onReceivedHttpError.
        newCourseCache.setOnHttpCode(courseWebViewClient);
        wvSubjectWeb.setWebViewClient(courseWebViewClient);
        staticWeb = new StaticWeb(mContext, wvSubjectWeb, interactId, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String involveMethod, String origin, final JSONObject jsonObject, String protocal) {
                try {
                    // Messages are dispatched by type, and the speech processor may consume a
                    // message before the native handlers see it.
                    String type = jsonObject.getString("type");
                    if (mSpeechFunctionProcessor != null &&
                            mSpeechFunctionProcessor.processInterceptEvent(jsonObject)) {
                        return;
                    }
                    if ("answer".equals(type)) {
                        logger.d("postMessage onAnswer");
                        onAnswer(jsonObject);
                        if (mSpeechFunctionProcessor != null) {
                            mSpeechFunctionProcessor.closeAudioProcess();
                        }
                    } else if ("loadComplete".equals(type)) {
                        isLoadComplete = true;
                        // In pre-render mode a postMessage loadComplete without data is stored and
                        // reported to the preloader; one with data, or any other case, is handled
                        // now.
                        if (isRender && "postMessage".equals(involveMethod)) {
                            if (!jsonObject.has("data")) {
                                completeEntity = new CompleteEntity(involveMethod, jsonObject);
                                if (loadComplete != null) {
                                    loadComplete.complete();
                                }
                            } else {
                                onLoadComplete(involveMethod, jsonObject);
                            }
                        } else {
                            onLoadComplete(involveMethod, jsonObject);
                        }
                    } else if ("sendH5TemplateLog".equals(type)) {
                        // Forwards template logs with the current page's path while logIndex runs
                        // 1 to 20.
                        if (logIndex < 21) {
                            FutureCourseWareSnoLog.snoCoursewarelog(mLiveAndBackDebug, interactId, jsonObject.getString("data"), logIndex, mCourseWarePageEntity.getTemplateId(), mCourseWarePageEntity.getPageIds(), pageListInfo.get(currentIndex).getPreviewPath());
                            logIndex++;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG,
                            e);
                }
            }
        });
        // The bridge is exposed to page scripts under the name xesApp.
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
    }

    @Override
    public void showFailView() {
        super.showFailView();

    }

    /**
     * Both paging buttons stay disabled until setViewEnable runs after the next load completes;
     * the page index only changes when the page answers getAnswer.
     */
    public void switchCoursePre() {
        getAnswerType = 1;
        btCoursePre.setEnabled(false);
        btCourseNext.setEnabled(false);
        sendAnswer();
        mLogtf.d("大班未来课件_上一题");
    }

    public void switchCourseNext() {
        getAnswerType = 2;
        btCoursePre.setEnabled(false);
        btCourseNext.setEnabled(false);
        sendAnswer();
        mLogtf.d("大班未来课件_下一题");
    }

    /**
     * Asks the page for its answer, adding is_judge 1 for judged pages; the protocol passed along
     * is the current page's version.
     */
    private void sendAnswer() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "getAnswer");
            JSONObject object2 = new JSONObject();
            if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                if (pageListInfo.get(currentIndex).getIsJudge() == 1) {
                    object2.put("is_judge", 1);
                }
            }
            jsonObject.put("data", object2);
            staticWeb.sendToCourseware(jsonObject, "*", getProtocal());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG,
                    e));
            mLogtf.e("sendAnswer" + getAnswerType, e);
        }
    }

    public void onBack() {
        showBackDialog();
    }

    /**
     * Cancels the pending timeout and any open dialog, releases the speech processor, destroys the
     * WebView and logs the end of display.
     */
    public void destroy() {
        mLogtf.d("destroy:isSubmit=" + isSubmit);
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        if (mSpeechFunctionProcessor != null) {
            mSpeechFunctionProcessor.destroy();
            mSpeechFunctionProcessor = null;
        }
        wvSubjectWeb.destroy();
        FutureCourseWareSnoLog.snoEndShow(mLiveAndBackDebug, interactId);
    }

    /**
     * Forced submit: answer type 4 makes the page's reply submit with isForce 1. When the page has
     * not finished loading, stored answers are submitted or the page closes first, and getAnswer
     * is still sent unless isSubmit is already set.
     */
    public void submitData() {
        getAnswerType = 4;
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        if (!isLoadComplete) {
            isLoadingToSubmit();
        }
        if (!isSubmit) {
            mLogtf.d("大班未来课件_强制提交");
            if (futureCourseWareBack != null) {
                futureCourseWareBack.submit();
            }
            sendAnswer();
        }
    }

    /**
     * Submits as forced if any page holds stored answers; otherwise closes through the callback.
     */
    private void isLoadingToSubmit() {
        Boolean isHaveAnswer = false;
        for (int i = 0; i < pageListInfo.size(); i++) {
            if (pageListInfo.get(i).getUserAnswerContent() != null) {
                isHaveAnswer = true;
            }
        }
        if (isHaveAnswer) {
            submitFutureCourseWare(1);
        } else {
            if (futureCourseWareBack != null) {
                futureCourseWareBack.onH5ResultClose();
            }
        }
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        // Progress is forwarded to the cache on every change, not only at 100.
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            mLogtf.d("大班未来课件_WebView加载URL完成");
        }
        newCourseCache.onProgressChanged(newProgress);
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String url) {
        super.onReceivedError(view, errorCode, description, url);
        if (futureCourseWareBack != null) {
            futureCourseWareBack.loadCourseWareFail(ispreload, description, currentIndex, url);
        }
    }

    //预加载课件回调
    PreWebViewManager.LoadComplete loadComplete;

    /**
     * Receives the preloader's callback, called when a pre-rendered page sends loadComplete
     * without data.
     */
    public void preLoadCourseWare(PreWebViewManager.LoadComplete loadComplete) {
        this.loadComplete = loadComplete;
    }

    /**
     * 处理课件回传的答案
     *
     * @param answerInfo
     */
    private void onAnswer(final JSONObject answerInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                        mUserAnswerContent = answerInfo.getJSONArray("data");
                        if (answerInfo.has("extraGold")) {
                            extraGold = answerInfo.optInt("extraGold");
                        }
                        if (answerInfo.has("extraInfo")) {
                            JSONObject extraInfoObject = answerInfo.optJSONObject("extraInfo");
                            if (extraInfoObject != null) {
                                extraInfo = extraInfoObject.toString();
                            }
                        }
                        pageListInfo.get(currentIndex).setUserAnswerContent(mUserAnswerContent);
                        mLogtf.d("futureanswer put" + currentIndex + mUserAnswerContent.toString());
                    }

                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG,
                            e));
                    mLogtf.e("onAnswer", e);
                }

                // Scans pages in order and stops at the first page with no answers, an empty
                // answer list, or any empty text; e.g. page 0 complete and page 1 with text ""
                // gives noAnswerIndex 1 and the verify dialog.
                if (getAnswerType == 3) {
                    boolean isNotAnswer = false;
                    noAnswerIndex = 0;
                    for (int i = 0; i < pageListInfo.size(); i++) {
                        JSONArray pageAnswers = pageListInfo.get(i).getUserAnswerContent();
                        if (pageAnswers == null) {
                            noAnswerIndex = i;
                            isNotAnswer = true;
                            break;
                        }
                        for (int j = 0; j < pageAnswers.length(); j++) {
                            try {
                                JSONObject object = pageAnswers.getJSONObject(j);
                                JSONArray userArray = object.getJSONArray("userAnswerContent");
                                if (userArray.length() == 0) {
                                    noAnswerIndex = i;
                                    isNotAnswer = true;
                                    break;
                                }
                                boolean isEmptyAnswer = false;
                                for (int k = 0; k < userArray.length(); k++) {
                                    JSONObject userObject = userArray.getJSONObject(k);
                                    String answer = userObject.optString("text");
                                    if (XesStringUtils.isEmpty(answer)) {
                                        isEmptyAnswer = true;
                                        break;
                                    }
                                }
                                if (isEmptyAnswer) {
                                    noAnswerIndex = i;
                                    isNotAnswer = true;
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LiveCrashReport.postCatchedException(TAG,
                                        e);
                                mLogtf.e("onAnswer", e);
                            }
                        }
                        if (isNotAnswer) {
                            break;
                        }
                    }
                    if (isNotAnswer) {
                        showVerifyDialog();
                    } else {
                        submitFutureCourseWare(0);
                    }
                } else if (getAnswerType == 4) {
                    submitFutureCourseWare(1);
                } else {
                    // Without controls there is nothing to page, so the reply is submitted as a
                    // student submit.
                    if (!showControl) {
                        submitFutureCourseWare(0);
                        return;
                    }
                    if (getAnswerType == 1) {
                        currentIndex = currentIndex - 1;
                    } else if (getAnswerType == 2) {
                        currentIndex = currentIndex + 1;
                    }
                    // Loads the neighbour page only when the new index is in range.
                    if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                        setNum(currentIndex + 1);
                        addJs = false;
                        loadJs = false;
                        loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
                        rlWebViewLoad.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 加载完成
     */
    private void onLoadComplete(final String from, final JSONObject jsonObject) {
        // Runs on the main thread: may play the start animation, hides the loaders, reports
        // success, restores earlier answers on the page, and finally sets the paging buttons.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The start animation plays only for a 4:3 first page without controls, a package
                // attribute other than 8 and 44, and a non half-body class.
                if (BusinessLiveUtil.isCourseSize4_3(pageListInfo.get(0).getRatio())) {
                    if (!showControl) {
                        if (packageAttr != 8 && packageAttr != 44 && !mGetInfo.isHalfBodyLive()) {
                            startDoLottie();
                        }
                    }
                }
                isLoadComplete = true;
                // The close icon is hidden while answering and stays visible once submitted.
                if (!isSubmit) {
                    ivWebViewClose.setVisibility(View.GONE);
                }
                rlWebViewLoad.setVisibility(View.GONE);
                rlWebViewLoadFail.setVisibility(View.GONE);
                mLogtf.addCommon("ispreload", ispreload + "");
                mLogtf.d("大班未来课件_JS回调加载完成,currentIndex=" + currentIndex);
                if (futureCourseWareBack != null) {
                    futureCourseWareBack.loadCourseWareSuccess(ispreload, currentIndex, pageListInfo.get(currentIndex).getPreviewPath());
                }
                if ("postMessage".equals(from)) {
                    // A postMessage loadComplete without data triggers the restore of stored
                    // answers through lookAnswerStatus, so a revisited page shows what was
                    // answered before.
                    if (!jsonObject.has("data")) {
                        JSONObject getAnswerObject = new JSONObject();
                        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                            if (pageListInfo.get(currentIndex).getIsJudge() == 1) {
                                JSONArray pageAnswers = pageListInfo.get(currentIndex).getUserAnswerContent();
                                if (pageAnswers != null) {
                                    try {
                                        JSONArray answerArray = new JSONArray();
                                        for (int j = 0; j < pageAnswers.length(); j++) {
                                            JSONObject object = pageAnswers.getJSONObject(j);
                                            // Puts the same values back into the stored objects,
                                            // which the page then receives as whole entries.
                                            object.put("userAnswerContent", object.getJSONArray("userAnswerContent"));
                                            object.put("testId", object.opt("testId"));
                                            object.put("type", object.opt("type"));
                                            answerArray.put(object);
                                        }
                                        if (answerArray.length() > 0) {
                                            getAnswerObject.put("type", "lookAnswerStatus");
                                            JSONObject object = new JSONObject();
                                            object.put("isCanAnswer", 1);
                                            object.put("is_judge", 1);
                                            object.put("userAnswerContent", answerArray);
                                            getAnswerObject.put("data", object);
                                            staticWeb.sendToCourseware(getAnswerObject, "*", getProtocal());
                                            mLogtf.d("futureanswer get" + currentIndex + getAnswerObject.toString());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        LiveCrashReport.postCatchedException(TAG,
                                                e);
                                        mLogtf.e("onLoadComplete", e);
                                    }
                                }
                            } else {
                                // Non-judged pages restore only the userAnswerContent of their
                                // first stored entry, and only when it is non-empty.
                                JSONArray pageAnswers = pageListInfo.get(currentIndex).getUserAnswerContent();
                                if (pageAnswers != null) {
                                    try {
                                        JSONObject object = pageAnswers.getJSONObject(0);
                                        JSONArray answerArray = object.getJSONArray("userAnswerContent");
                                        if (answerArray.length() > 0) {
                                            getAnswerObject.put("type", "lookAnswerStatus");
                                            JSONObject userJsonObject = new JSONObject();
                                            userJsonObject.put("isCanAnswer", 1);
                                            userJsonObject.put("userAnswerContent", answerArray);
                                            getAnswerObject.put("data", userJsonObject);
                                            staticWeb.sendToCourseware(getAnswerObject, "*", getProtocal());
                                            mLogtf.d("futureanswer get" + currentIndex + getAnswerObject.toString());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        LiveCrashReport.postCatchedException(TAG,
                                                e);
                                        mLogtf.e("onLoadComplete", e);
                                    }

                                }
                            }
                        }
                        sendToCourseWareForLog();
                    }
                }
                /**设置底部操作按钮状态*/
                setViewEnable("onLoadComplete");
            }
        });
    }

    /**
     * Sends the live id and student id to the page as a courseInfo message.
     */
    private void sendToCourseWareForLog() {
        try {
            JSONObject getAnswerObject = new JSONObject();
            getAnswerObject.put("type", "courseInfo");
            JSONObject userJsonObject = new JSONObject();
            userJsonObject.put("liveId", mGetInfo.getId());
            userJsonObject.put("userId", LiveAppUserInfo.getInstance().getStuId());
            getAnswerObject.put("data", userJsonObject);
            staticWeb.sendToCourseware(getAnswerObject, "*", getProtocal());
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG,
                    e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    /**
     * With controls, a single page gets the lone submit button and several pages get the control
     * bar; without controls only the bar is hidden.
     */
    private void showControl() {
        if (showControl) {
            if (pageListInfo.size() == 1) {
                btCourseSubmitOnce.setVisibility(View.VISIBLE);
                rlCourseControl.setVisibility(View.GONE);
            } else {
                rlCourseControl.setVisibility(View.VISIBLE);
                btCourseSubmitOnce.setVisibility(View.GONE);
            }
        } else {
            rlCourseControl.setVisibility(View.GONE);
        }
    }

    private void setNum(int num) {
        // Shows position and total, e.g. "2 / 5".
        tvCourseNum.setText(num + " / " + pageListInfo.size());
    }

    /**
     * Once submitted, or for a single page, buttons are left as they are; otherwise the first page
     * disables previous, the last page hides next and shows submit, and middle pages enable both.
     */
    private void setViewEnable(String from) {
        mLogtf.d("setViewEnable:currentIndex=" + currentIndex + ",showControl=" + showControl + " ,isSubmit: " + isSubmit);
        if (isSubmit) {
            mLogtf.d("setViewEnable: 不再控制 底部操作按钮");
            return;
        }
        if (showControl) {
            if (pageListInfo.size() == 1) {
                return;
            }
            // After going back the submit button is hidden; only reaching the last page shows it
            // again.
            if (getAnswerType == 1) {
                btCourseSubmit.setVisibility(View.GONE);
            }
            if (currentIndex == 0) { // 第一题
                btCoursePre.setEnabled(false);
                if (pageListInfo.size() > 0) {
                    btCourseNext.setEnabled(true);
                    btCourseNext.setVisibility(View.VISIBLE);
                }
            } else if (currentIndex == pageListInfo.size() - 1) { // 最后一题
                btCourseNext.setEnabled(false);
                btCourseNext.setVisibility(View.INVISIBLE);
                btCourseSubmit.setVisibility(View.VISIBLE);
                if (pageListInfo.size() > 0) {
                    btCoursePre.setEnabled(true);
                }
            } else { // 中间题目
                btCoursePre.setEnabled(true);
                btCourseNext.setVisibility(View.VISIBLE);
                btCourseNext.setEnabled(true);
            }
        }
    }

    /**
     * Shared by the verify and exit dialogs; it is created by whichever runs first, and each call
     * replaces its text and listeners.
     */
    ConfirmAlertDialog alertDialog;
    int noAnswerIndex;

    /**
     * 有题目没有做弹窗
     */
    private void showVerifyDialog() {
        // The cancel button confirms the submit and the verify button returns to the first
        // unanswered page.
        mLogtf.d("大班未来课件_有题目没有作答弹窗");
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),
                    false, 1);
        }
        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");
        alertDialog.showDialog();
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFutureCourseWare(0);
                mLogtf.d("大班未来课件_有题目没有作答弹窗_确认提交");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLogtf.d("大班未来课件_有题目没有作答弹窗_取消提交");
                alertDialog.cancelDialog();
                // Already on the unanswered page: the dialog just closes without reloading.
                if (currentIndex == noAnswerIndex) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                currentIndex = noAnswerIndex;
                btCourseSubmit.setVisibility(View.GONE);
                if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                    setNum(currentIndex + 1);
                    addJs = false;
                    loadJs = false;
                    loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
                    rlWebViewLoad.setVisibility(View.VISIBLE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Replays the loadComplete stored during pre-render once the pager is shown.
     */
    public void preLoadUrl() {
        if (isRender) {
            if (completeEntity != null) {
                onLoadComplete(completeEntity.getWhere(), completeEntity.getMessage());
            }
        }
    }

    /**
     * 英语
     *
     * @return
     */
    private boolean isEnglish() {
        // True only when module 59's isEnglish property is "1"; a missing mGetInfo gives false.
        Boolean englishPlugin = false;
        if (mGetInfo == null) {
            return false;
        }
        String english = mGetInfo.getProperties(59, "isEnglish");
        if ("1".equals(english)) {
            englishPlugin = true;
        }
        return englishPlugin;
    }

    /**
     * Page versions other than empty, 0 or 1 get the platform flag; "a/index.html?x=1" becomes
     * "a/index.html?x=1&cw_platform=android". A timeout reload is scheduled only for cache loads,
     * and any earlier one is removed so one is pending at a time.
     */
    private void loadUrl(String url) {
        if (!TextUtils.isEmpty(getProtocal())
                && !TextUtils.equals("0", getProtocal())
                && !TextUtils.equals("1", getProtocal())) {
            if (url.contains("?")) {
                wvSubjectWeb.loadUrl(url + "&cw_platform=android");
                mLogtf.d("大班未来课件_WebView开始加载URL：" + url + "&cw_platform=android");
            } else {
                wvSubjectWeb.loadUrl(url + "?cw_platform=android");
                mLogtf.d("大班未来课件_WebView开始加载URL：" + url + "?cw_platform=android");
            }
        } else {
            /**协议版本为空、0或1时直接加载原地址*/
            wvSubjectWeb.loadUrl(url);
            mLogtf.d("大班未来课件_WebView开始加载URL：" + url);
        }
        isLoadComplete = false;
        if (!ispreload) {
            return;
        }
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
    }

    /**
     * Milliseconds, at least 20000, set from module 59's coursewareTimeoutMS in the constructors.
     */
    private long courseWareTimeOutTime;

    /**
     * 课件加载超时仍未完成时重新加载
     */
    private Runnable showTimeOutDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isLoadComplete) {
                isLoadTimeout = true;
                wvSubjectWeb.stopLoading();
                wvSubjectWeb.reload();
                rlWebViewLoadFail.setVisibility(View.GONE);
            }
        }
    };

    Boolean isLoadTimeout = false;

    /**
     * Group and recorded classes confirm leaving the live room and finish the activity; other
     * classes close the courseware through the callback. Listeners are set after showDialog on
     * each call.
     */
    private void showBackDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),
                    false, isRecordedLive() ? 1 : 2);
        }
        if (is1v2GroupClass() || isRecordedLive()) {
            alertDialog.initInfo("确定退出直播间吗？");
        } else {
            alertDialog.initInfo("确定退出课件？", "先退出再进入直播间，可以重新加载该题目");
        }
        alertDialog.setVerifyShowText(isRecordedLive() ? "确定" : "退出");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is1v2GroupClass() || isRecordedLive()) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    if (futureCourseWareBack != null) {
                        futureCourseWareBack.onH5ResultClose();
                        mLogtf.d("大班未来课件_点击返回键");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * The current page's version is used as the message protocol, defaulting to "1" when the index
     * is out of range.
     */
    private String getProtocal() {
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            return String.valueOf(pageListInfo.get(currentIndex).getVersion());
        }
        return "1";
    }

    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {
        @Override
        protected void otherMsg(StableLogHashMap responseMsg, String loadUrl) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl() + "";

            // For page versions empty, 0 or 1, the first .html request of each load and the
            // injected script requests are answered from the cache; if the cache has no answer,
            // loading stops and a reload toast appears.
            if (TextUtils.isEmpty(getProtocal())
                    || TextUtils.equals("0", getProtocal())
                    || TextUtils.equals("1", getProtocal())) {
                /**协议版本为空、0或1时拦截首页和注入脚本*/
                if (url.contains(".html")) {
                    if (!addJs) {
                        addJs = true;
                        WebResourceResponse indexResponse = newCourseCache.interceptIndexRequest(view, url);
                        try {
                            mLogtf.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (indexResponse == null));
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(TAG,
                                    e));
                        }
                        if (indexResponse != null) {
                            return indexResponse;
                        }
                        /**停止加载*/
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast(mContext, "加载失败，请刷新");
                    }
                } else if (url.contains(WebInstertJs.indexStr())) {
                    loadJs = true;
                    WebResourceResponse indexResponse = newCourseCache.interceptJsRequest(view, url);
                    try {
                        mLogtf.d("shouldInterceptRequest:js:url=" + url + ",response=null?" + (indexResponse == null));
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(TAG,
                                e));
                    }
                    if (indexResponse != null) {
                        return indexResponse;
                    }
                    /**停止加载*/
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wvSubjectWeb.stopLoading();
                        }
                    });
                    XesToastUtils.showToast(mContext, "加载失败，请刷新");
                }
            }
            // Other resources come from the cache unless a load timed out, then from the base
            // client.
            if (!isLoadTimeout) {
                WebResourceResponse indexResponse = newCourseCache.shouldInterceptRequest(view, url);
                if (indexResponse != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    return indexResponse;
                }
            }
            WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, url);
            return webResourceResponse;
        }

        @Override
        public void onHttpCode(String url, int code) {
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int statusCode, String msg) {
            if (futureCourseWareBack != null) {
                futureCourseWareBack.loadCourseWareFail(ispreload, msg, currentIndex, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("baidu.com")) {
                futureCourseWareBack.onH5ResultClose();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Ranking views are added over the courseware content.
     */
    public void addRankingListResultView(View view) {
        rlCourseContent.addView(view);
    }

    /**
     * Hiding the ranking view also slides the answer board in when its views exist.
     */
    public void showGoneRankingListView(boolean isShow, View view) {
        if (view == null) {
            return;
        }
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        //关闭的时候展示答题卡
        if (ll_QuestionClip != null && rlQuestionMain != null) {
            if (!isShow) {
                showQuestionAnswerAnimation();
            }
        }
    }

    /**
     * Hides the in-page question area and single submit button, shows the control bar, and swaps
     * the answer board's content for the given view.
     */
    public void addQuestionAnswerView(boolean showRankingListView, View mOldAnswerView) {
        if (!showRankingListView) {
            rlCourseControl.setVisibility(View.VISIBLE);
        }
        rlQuestionContentQuestion.setVisibility(View.GONE);
        btCourseSubmitOnce.setVisibility(View.GONE);
        rlCourseControl.setVisibility(View.VISIBLE);
        fl_live_business_question_layout.removeAllViews();
        fl_live_business_question_layout.addView(mOldAnswerView);
        ll_QuestionClip.setVisibility(View.VISIBLE);
        rlQuestionMain.setVisibility(View.VISIBLE);
    }

    /**
     * Built once from the heights at the first call, so later calls replay the same slide
     * distances.
     */
    private void showQuestionAnswerAnimation() {
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlQuestionMain, "translationY", rlQuestionMain.getHeight(), 0);

            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(ll_QuestionClip, "translationY", ll_QuestionClip.getHeight(), 0);

            animatorShowQuestionAnswer.playTogether(objectAnimator, objectAnimator2);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }

    /**
     * Sets the answer board and its clip toggle to the same pixel height.
     */
    public void changeBoard(int failPx) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fl_live_business_question_layout.getLayoutParams();
        layoutParams.height = failPx;
        fl_live_business_question_layout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
        layoutParams1.height = failPx;
        ll_QuestionClip.setLayoutParams(layoutParams1);
    }

    protected boolean is1v2GroupClass() {
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    /**
     * Jumps to a page by index, doing nothing if it is already shown; an out-of-range index is
     * stored but loads nothing. The close icon is shown with the new page.
     */
    public void switchUrl(int currentBig) {
        if (currentIndex == currentBig) {
            return;
        }
        currentIndex = currentBig;
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            addJs = false;
            loadJs = false;
            loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
            rlWebViewLoad.setVisibility(View.VISIBLE);
            ivWebViewClose.setVisibility(View.VISIBLE);
        }
    }

    protected boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    /**
     * 开始作答 lottie 动画
     */
    private void startDoLottie() {
        // Plays the start-answering animation from bundled assets and hides its container when it
        // ends.
        rlStartLottie.setVisibility(View.VISIBLE);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("live_business_courseware_start_do/images", "live_business_courseware_start_do/data.json");
        lavStartDo.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "courseware_start");
        lavStartDo.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                String id = asset.getId();
                int width = asset.getWidth();
                int height = asset.getHeight();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavStartDo, fileName, id, width, height, mContext);
            }
        };
        lavStartDo.setImageAssetDelegate(imageAssetDelegate);
        lavStartDo.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlStartLottie.setVisibility(View.GONE);
            }
        });
        lavStartDo.playAnimation();
    }

    /**
     * Parses an id string, returning 0 for null or non-numeric input such as "abc".
     */
    private int valueOfInteger(String value) {
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
