/*
 * Hosts one page at a time of a multi-page H5 courseware inside a web view during a live lesson,
 * feeds the page the student's saved answers, and turns the answers the page reports into a
 * submission payload. The constructor reads a load timeout from the module config, builds the
 * views, and connects the web view to a course cache, a JS bridge object named "xesApp", and a
 * client that serves requests from that cache. load, switchUrl and switchQuestion all go through
 * loadCourse, which decides between preload and online loading, loads the URL and starts a timeout
 * on the main handler; loadComplete later shows the page and hides the loading overlay. Answers
 * arrive through setUserAnswer, are stored on the current page bean, and getSubmitFutureCourseInfo
 * flattens every page's answers into one testAnswer string. currentIndex is shared by protocol
 * lookup, answer storage and logging, so it must name the page that is actually loaded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.liveloading.LiveLoadingEntity;
import com.evrirex.base.live.framework.liveloading.LiveLoadingManager;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.driver.FutureCourseWareDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.H5JsBrageListener;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base pager for the courseware; subclasses can override is1v2GroupClass and isRecordedLive, which
 * both return false here and decide how the exit dialog looks and what its confirm button does.
 */
public class H5FeatureCourseNativeBasePager extends BaseCoursewareNativePager {

    /** 获取答案类型 */
    protected int getAnswerType = 0;
    /** 页面是否加载完成 */
    protected boolean isLoadComplete = false;
    /** 当前题目下标 */
    protected int currentIndex = 0;
    /**
     * Created on the first showBackDialog call and reused by every later call.
     */
    protected ConfirmAlertDialog alertDialog;
    protected BaseLivePluginDriver baseLivePluginDriver;
    /** 请求开始时间 */
    protected long requestStartTime;
    protected CloseViewPagerListener mCloseViewPagerListener;
    /**
     * Lets the request-interception callback post stopLoading onto the main thread instead of
     * calling the web view directly from inside that callback.
     */
    protected Handler mainHandler = LiveMainHandler.createMainHandler();
    protected int logIndex;
    /**
     * Filled with the default courseware size by setViewConfigSizeEntity; nothing else in this
     * class assigns it.
     */
    protected ViewSizeEntity viewSizeEntity;
    /** 课件所在的视窗区域 */
    protected LiveViewRegion liveViewRegion;
    protected RelativeLayout rlCourseContent;
    protected ILiveRoomProvider liveRoomProvider;
    protected CourseWarePageEntity courseWarePageEntity;
    /**
     * Page entries indexed by currentIndex; setUserAnswer writes answers onto these beans and
     * parseAnswerInfo reads them back at submit time.
     */
    protected List<CourseWarePageEntity.PageListBean> pageListInfo;
    /** 题目加载完成时间 */
    protected long loadSuccessTime;
    protected String interactId;
    private static final String TAG = "H5FeatureCourseNativeBasePager";
    /**
     * Module config JSON; setCourseWareTimeOutTime reads "coursewareTimeoutMS" from it.
     */
    private String mInitModuleJsonStr;
    private ImageView ivWebViewClose;
    private ImageView ivWebViewRefresh;
    private LinearLayout rlWebViewLoadFail;
    private TextView tvLoadfailMsg;
    private Button btCourseReload;
    /** 是否走预加载 */
    private boolean isPreload;
    /**
     * Created in initWebView only when plan info exists; it answers cache lookups for the page,
     * its index document, the injected script and every other resource.
     */
    private NewCourseCache newCourseCache;
    /** 是否已加载超时 */
    private boolean isLoadTimeout;
    /** 题目开始加载时间 */
    private long loadStartTime;
    /* 后台加载标记 */
    private boolean isBackgroundLoading;
    /** 是否是回放 */
    private boolean isPlayBack;
    /** h5加载超时时间 */
    private long courseWareTimeOutTime;
    /** 奖励金币 */
    private int extraGold;
    /** 额外信息 */
    private String extraInfo;
    /**
     * Receives close clicks and messages coming from the page through the bridge; may be null, so
     * each use checks it first.
     */
    private H5JsBrageListener h5JsBrageListener;
    /** 答题数据 */
    private JSONArray mUserAnswerContent;
    /**
     * Bridge object exposed to the page, also used to post messages to it; like the cache, it
     * exists only once initWebView has found plan info.
     */
    private StaticWeb staticWeb;
    /**
     * Makes sure only the first .html request of each load goes through interceptIndexRequest;
     * loadCourse and reload both clear it.
     */
    private boolean addJs;
    private boolean loadJs;
    /**
     * Number of requests served from the cache during the current load; loadUrl resets it to zero
     * together with the next counter.
     */
    private int loadResourceNum;
    /**
     * Number of requests that fell through to the network during the current load.
     */
    private int unLoadResourceNum;

    /**
     * Fields are assigned before setCourseWareTimeOutTime, because it reads mInitModuleJsonStr,
     * and before initView, because initView needs interactId, isPlayBack and pageListInfo.
     */
    public H5FeatureCourseNativeBasePager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                                          CourseWarePageEntity courseWarePageEntity,
                                          String initModuleJsonStr, CloseViewPagerListener _CloseViewPagerListener) {
        // The context comes from a weak reference, so the room must still be alive while the pager
        // is being built.
        super(liveRoomProvider.getWeakRefContext().get(), liveRoomProvider.getDLLogger());
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.courseWarePageEntity = courseWarePageEntity;
        this.pageListInfo = courseWarePageEntity.getPageList();
        this.mInitModuleJsonStr = initModuleJsonStr;
        this.isLoadTimeout = false;
        isPlayBack = liveRoomProvider.getDataStorage().isPlayback();
        this.mCloseViewPagerListener = _CloseViewPagerListener;
        setCourseWareTimeOutTime();
        this.interactId = courseWarePageEntity.getInteractIds();
        mLogtf.addCommon("interactId", interactId);
        initView();
    }

    /**
     * The timeout has a floor of 15000 ms: "8000" becomes 15000, "20000" stays 20000, and a
     * missing or non-numeric value makes parseLong throw NumberFormatException, which falls back
     * to 15000.
     */
    private void setCourseWareTimeOutTime() {
        String coursewareTimeoutMS = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "coursewareTimeoutMS");
        try {
            courseWareTimeOutTime = Long.parseLong(coursewareTimeoutMS);
            if (courseWareTimeOutTime < 15000) {
                courseWareTimeOutTime = 15000;
            }
        } catch (NumberFormatException e) {
            courseWareTimeOutTime = 15000;
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_livevideo_h5_future_courseware_native_new;
    }

    private void initView() {
        // Every view below comes from the layout named by getLayoutId, so the ids must exist in
        // that layout.
        rlCourseContent = getInflateView().findViewById(R.id.rl_livevideo_subject_web);
        wvSubjectWeb = getInflateView().findViewById(R.id.wv_livevideo_subject_web);
        ivWebViewClose = getInflateView().findViewById(R.id.iv_live_business_future_course_close);
        ivWebViewRefresh = getInflateView().findViewById(R.id.iv_live_business_future_course_refresh);
        rlWebViewLoadFail = getInflateView().findViewById(R.id.ll_live_business_future_course_load_fail);
        tvLoadfailMsg = getInflateView().findViewById(R.id.tv_loadfail_msg);
        btCourseReload = getInflateView().findViewById(R.id.bt_live_business_future_course_fail_reload);

        // Closing first notifies the bridge listener and then tells the class PK pager, tagged
        // with interactId.
        ivWebViewClose.setOnClickListener(view -> {
            if (h5JsBrageListener != null) {
                h5JsBrageListener.closeH5View();
            }
            controlClassPkingPager();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Manual refresh and the retry button on the failure panel share reload(0); only the log
        // text tells them apart.
        ivWebViewRefresh.setOnClickListener(view -> {
            reload(0);
            mLogtf.d("大班未来课件_WebView加载主动重试");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        btCourseReload.setOnClickListener(view -> {
            reload(0);
            mLogtf.d("大班未来课件_WebView加载失败重试");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Logs how many milliseconds the pager view stayed attached to the window, from attach to
        // detach.
        getInflateView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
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
        // initWebView must run before anything loads, because loadCourse uses staticWeb and
        // newCourseCache; checkCourseSize4_3 reads page 0, so the page list must not be empty.
        initWebView();
        checkCourseSize4_3();
    }

    /** 初始化WebView */
    private void initWebView() {
        // If data storage or plan info is missing, no cache, bridge or web clients are set up at
        // all.
        if (this.liveRoomProvider.getDataStorage() != null && this.liveRoomProvider.getDataStorage().getPlanInfo() != null) {
            newCourseCache = new NewCourseCache(mContext, liveRoomProvider, this.liveRoomProvider.getDataStorage().getPlanInfo().getId(),
                    interactId, isPlayBack ? this.liveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() : 0);
            addJavascriptInterface();
            initWebViewClick();
            wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Once the page has completed loading, any console line containing
                    // "sendToCourseware" is reported as a caught exception carrying no message.
                    if (isLoadComplete) {
                        if (("" + consoleMessage.message()).contains("sendToCourseware")) {
                            LiveCrashReport.postCatchedException(new Exception());
                        }
                    }
                    return super.onConsoleMessage(consoleMessage);
                }

                @Override
                protected File getLocalFile(ConsoleMessage consoleMessage) {
                    return newCourseCache.onConsoleMessage(wvSubjectWeb, consoleMessage);
                }
            });
            CourseWebViewClient courseWebViewClient = new CourseWebViewClient();
            // The same client object is registered as the cache's HTTP-code callback, so errors
            // raised by the cache take the same path as the web view's own HTTP errors.
            newCourseCache.setOnHttpCode(courseWebViewClient);
            wvSubjectWeb.setWebViewClient(courseWebViewClient);
            // Bridge callbacks are forwarded with the current getAnswerType; the type and
            // delayTime arguments are not passed on.
            staticWeb = new StaticWeb(liveRoomProvider.getDLLogger(), wvSubjectWeb, interactId, creattime, (callName, type, message, delayTime) -> {
                if (h5JsBrageListener != null) {
                    h5JsBrageListener.postCourseMessageFromJsBrage(callName, message, getAnswerType);
                }
            });
            // Page scripts reach this object under the name "xesApp".
            wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
        }
    }

    /**
     * First load runs in background mode, so the web view stays invisible until loadComplete makes
     * it visible.
     */
    public void load(int index) {
        logIndex = 1;
        this.currentIndex = index;
        setBackgroundLoading(true);
        loadCourse(index);
    }

    /**
     * A new index is stored before the range check, so an out-of-range index is kept in
     * currentIndex but loads nothing; later methods range-check it before use.
     */
    public void switchUrl(int index) {
        //下标未变化时不重复加载
        if (currentIndex == index) {
            return;
        }
        currentIndex = index;

        if (index >= 0 && index < pageListInfo.size()) {
            setBackgroundLoading(false);
            loadCourse(currentIndex);
        }
    }

    /**
     * Called with an index already known to be valid; resetting the flags here lets the next load
     * intercept its index page again and use the cache again.
     */
    private void loadCourse(int index) {
        String url = pageListInfo.get(index).getPreviewPath();
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "h5加载url: " + url);
        }
        addJs = false;
        loadJs = false;
        isLoadTimeout = false;
        staticWeb.setLoadUrl(url);
        // A cache result of 1 or 0 counts as preload, and any other non-zero value does not. The
        // result sets isPreload before loadUrl chooses its timeout.
        int type = newCourseCache.loadCourseWareUrl(url);
        if (type != 0) {
            isPreload = type == 1;
        } else {
            isPreload = true;
        }
        loadUrl(url);
        // The loading overlay stays up until loadComplete hides it; mContext must be an Activity
        // for this cast.
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, H5FeatureCourseNativeBasePager.class,
                new LiveLoadingEntity(viewLevelTag, (ViewGroup) getInflateView()));
    }

    public boolean isPreload() {
        return isPreload;
    }

    /**
     * Returned as a string so it can go straight into the load log.
     */
    public String getResourceNum() {
        return String.valueOf(loadResourceNum);
    }

    public String getUnResourceNum() {
        return String.valueOf(unLoadResourceNum);
    }

    private void loadUrl(String url) {
        //后台加载隐藏WebView
        if (isBackgroundLoading) {
            wvSubjectWeb.setVisibility(View.INVISIBLE);
        } else {
            wvSubjectWeb.setVisibility(View.VISIBLE);
        }
        // Start point for the durations written by loadCompleteLog and loadCourseWareFailLog.
        loadStartTime = System.currentTimeMillis();
        //清空资源加载数量
        loadResourceNum = 0;
        unLoadResourceNum = 0;
        // 协议0/1直接加载，其它协议追加平台参数
        if (checkProtocol()) {
            wvSubjectWeb.loadUrl(url);
            mLogtf.d(TAG, "大班未来课件_WebView开始加载URL：" + url);
        } else {
            if (url.contains("?")) {
                wvSubjectWeb.loadUrl(url + "&cw_platform=android");
                mLogtf.d(TAG, "大班未来课件_WebView开始加载URL：" + url + "&cw_platform=android");
            } else {
                wvSubjectWeb.loadUrl(url + "?cw_platform=android");
                mLogtf.d(TAG, "大班未来课件_WebView开始加载URL：" + url + "?cw_platform=android");
            }
        }
        // A preload timeout retries online, while a non-preload timeout shows the failure panel;
        // removing the chosen runnable first keeps at most one of that kind pending.
        if (isPreload) {
            LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
            LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
        } else {
            LiveMainHandler.removeCallbacks(showTimeOutRunnable);
            LiveMainHandler.postDelayed(showTimeOutRunnable, courseWareTimeOutTime);
        }

    }

    /**
     * The first page's ratio places the whole courseware: a 4:3 ratio goes to the ppt region, and
     * any other ratio goes to the live-video region.
     */
    public void checkCourseSize4_3() {
        //4:3课件放在ppt区域，其它放在直播区域
        String courseRatio = pageListInfo.get(0).getRatio();
        if (BusinessLiveUtil.isCourseSize4_3(courseRatio)) {
            liveViewRegion = new LiveViewRegion("ppt");
        } else {
            liveViewRegion = new LiveViewRegion("live_video");
        }
    }

    /**
     * Unlike switchUrl, this reloads even when the index has not changed; an out-of-range index is
     * ignored and leaves all state untouched.
     */
    public void switchQuestion(int lastPager, int getAnswerType) {
        if (lastPager >= 0 && lastPager < pageListInfo.size()) {
            this.currentIndex = lastPager;
            this.getAnswerType = getAnswerType;
            setBackgroundLoading(false);
            loadCourse(lastPager);
        }
    }

    /** 页面加载完成 */
    public void loadComplete(boolean isSubmit) {
        if (!isSubmit) {
            ivWebViewClose.setVisibility(View.GONE);
        } else {
            ivWebViewClose.setVisibility(View.VISIBLE);
        }
        mLogtf.d(TAG, "unLoadResourceNum: " + unLoadResourceNum + " loadResourceNum : " + loadResourceNum);
        isLoadComplete = true;
        wvSubjectWeb.setVisibility(View.VISIBLE);
        LiveLoadingManager.newInstance().hideLoading(H5FeatureCourseNativeBasePager.class);
        mLogtf.d(TAG, "h5加载组件加载成功 interactId：" + interactId);

    }

    /**
     * True only when the stored type equals the argument.
     */
    public boolean checkGetAnswerType(int getAnswerType) {
        return this.getAnswerType == getAnswerType;
    }

    /**
     * Stores the type that bridge callbacks will forward, then asks the page for its answer; an
     * out-of-range index sends the request without is_judge.
     */
    public void getAnswerWithAnswerType(int getAnswerType) {
        this.getAnswerType = getAnswerType;
        if (this.currentIndex >= 0 && this.currentIndex < pageListInfo.size()) {
            getAnswerWithAnswerType(pageListInfo.get(this.currentIndex));
        } else {
            getAnswerWithAnswerType(null);
        }
    }

    /** 收集答题信息 */
    public void setUserAnswer(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            if (this.currentIndex >= 0 && this.currentIndex < pageListInfo.size()) {
                mUserAnswerContent = object.getJSONArray("data");
                if (object.has("extraGold")) {
                    extraGold = object.optInt("extraGold");
                }
                if (object.has("extraInfo")) {
                    JSONObject optObject = object.optJSONObject("extraInfo");
                    if (optObject != null) {
                        extraInfo = optObject.toString();
                    }
                }
                pageListInfo.get(this.currentIndex).setUserAnswerContent(mUserAnswerContent);

                mLogtf.d(TAG, "FutureCourseWarePagerManager H5FeatureCourseNativePager put: " + this.currentIndex + " ,answer: " + mUserAnswerContent.toString());
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            mLogtf.e("onAnswer", e);
        }
    }

    /**
     * Replays the saved answers of the current page back into it, choosing the judge or the plain
     * format, and then always sends courseInfo, even when there is nothing to replay.
     */
    public void onLoadCompleteSendQuestionAnswer() {
        JSONObject jsonObject = new JSONObject();
        if (this.currentIndex >= 0 && this.currentIndex < pageListInfo.size()) {
            JSONArray answerArray = pageListInfo.get(this.currentIndex).getUserAnswerContent();
            if (answerArray != null) {
                if (pageListInfo.get(this.currentIndex).getIsJudge() == 1) {
                    sendCourseJudgeData(jsonObject, answerArray);
                } else {
                    sendCourseData(jsonObject, answerArray);
                }
            }
        }
        sendToCourseWareForLog();
    }

    /** 获取题目的答案 */
    public void getAnswerWithAnswerType(CourseWarePageEntity.PageListBean pageListBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "getAnswer");
            JSONObject data = new JSONObject();
            if (pageListBean != null && pageListBean.getIsJudge() == 1) {
                data.put("is_judge", 1);
            }
            jsonObject.put("data", data);
            sendToCourseware(jsonObject, getProtocol());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            mLogtf.e("sendAnswer error ,interactId: " + interactId, e);
        }
    }

    /** 最终发送postMessage给课件的方法 */
    public void sendToCourseware(JSONObject jsonObject, String version) {
        staticWeb.sendToCourseware(jsonObject, "*", version);
    }

    /** 透传消息给课件 */
    public void transmitToCourseware(final String message) {
        staticWeb.transmitToCourseware(message);
    }

    /** 发送用户答案给课件（判题） */
    public void sendCourseJudgeData(JSONObject jsonObject, JSONArray answerArray) {
        try {
            JSONArray newAnswerArray = new JSONArray();
            for (int i = 0; i < answerArray.length(); i++) {
                JSONObject object = answerArray.getJSONObject(i);
                JSONArray optJson = object.getJSONArray("userAnswerContent");
                object.put("userAnswerContent", optJson);
                object.put("testId", object.opt("testId"));
                object.put("type", object.opt("type"));
                newAnswerArray.put(object);
            }
            // Nothing is sent for an empty answer list.
            if (newAnswerArray.length() > 0) {
                jsonObject.put("type", "lookAnswerStatus");
                JSONObject data = new JSONObject();
                data.put("isCanAnswer", 1);
                data.put("is_judge", 1);
                data.put("userAnswerContent", newAnswerArray);
                jsonObject.put("data", data);
                staticWeb.sendToCourseware(jsonObject, "*", getProtocol());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    /** 发送用户答案给课件 */
    public void sendCourseData(JSONObject jsonObject, JSONArray answerArray) {
        try {
            JSONArray answer = answerArray.getJSONObject(0).getJSONArray("userAnswerContent");
            if (answer.length() > 0) {
                jsonObject.put("type", "lookAnswerStatus");
                JSONObject data = new JSONObject();
                data.put("isCanAnswer", 1);
                data.put("userAnswerContent", answer);

                jsonObject.put("data", data);
                staticWeb.sendToCourseware(jsonObject, "*", getProtocol());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    /** 设置后台加载标记 */
    public void setBackgroundLoading(boolean backgroundLoading) {
        isBackgroundLoading = backgroundLoading;
    }

    /** 设置H5 JS桥接监听 */
    public void setH5JsBrageListener(H5JsBrageListener h5JsBrageListener) {
        this.h5JsBrageListener = h5JsBrageListener;
    }

    /** 通知班级PK页面 */
    private void controlClassPkingPager() {
        QuestionActionBridge.questionClassPKingPager(FutureCourseWareDriver.class, true, interactId);
    }

    /**
     * Any failure, such as missing plan or user info, is caught and reported, so a failure here
     * never stops the caller.
     */
    public void sendToCourseWareForLog() {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "courseInfo");
            JSONObject data = new JSONObject();
            data.put("liveId", liveRoomProvider.getDataStorage().getPlanInfo().getId());
            data.put("userId", liveRoomProvider.getDataStorage().getUserInfo().getId());
            object.put("data", data);
            staticWeb.sendToCourseware(object, "*", getProtocol());
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    /** 获取答题金币 */
    public int getExtraGold() {
        return extraGold;
    }

    /** 获取答题额外信息 */
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * 传入提交答案时需要拼装的json
     */
    public JSONObject getSubmitFutureCourseInfo(JSONObject jsonObject, int isForce) {
        int extraGold = getExtraGold();
        String extraInfo = getExtraInfo();
        try {
            if (extraGold > 0) {
                jsonObject.put("extraGold", extraGold);
            }
            jsonObject.put("extraInfo", extraInfo);
            jsonObject.put("testAnswer", parseAnswerInfo(isForce, jsonObject).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /** 解析答案 */
    private JSONArray parseAnswerInfo(int isForce, JSONObject submitFutureCourseInfoJson) {
        JSONArray jsonArray = new JSONArray();
        List<CourseWarePageEntity.PageListBean> mPageListInfo = getPageListInfo();
        for (int i = 0; i < mPageListInfo.size(); i++) {
            try {
                JSONArray answerArray = mPageListInfo.get(i).getUserAnswerContent();
                JSONObject answerJson;
                JSONArray rightAnswerContent;
                if (answerArray == null) {
                    continue;
                }
                for (int j = 0; j < answerArray.length(); j++) {
                    answerJson = new JSONObject();
                    answerJson.put("id", i + 1);
                    answerJson.put("pageId", mPageListInfo.get(i).getId());
                    JSONObject object = null;
                    object = answerArray.getJSONObject(j);
                    // Judge pages add grading fields; testId is then written again for every page
                    // type just below.
                    if (mPageListInfo.get(i).getIsJudge() == 1) {
                        answerJson.put("type", object.optInt("type"));
                        answerJson.put("testId", object.optInt("testId"));
                        answerJson.put("right", object.opt("isRight"));
                        // Accepts either camel-case or lower-case count keys; if neither key
                        // exists, putting null leaves the field absent.
                        if (!object.has("rightNum")) {
                            answerJson.put("rightNum", object.opt("rightnum"));
                        } else {
                            answerJson.put("rightNum", object.opt("rightNum"));
                        }
                        if (!object.has("wrongNum")) {
                            answerJson.put("wrongNum", object.opt("wrongnum"));
                        } else {
                            answerJson.put("wrongNum", object.opt("wrongNum"));
                        }

                        rightAnswerContent = object.optJSONArray("rightAnswerContent");
                        JSONObject rightAnswerJson = new JSONObject();
                        // Turns a list of id and text pairs into a map, so [{"id":"a","text":"3"}]
                        // becomes {"a":"3"}.
                        if (rightAnswerContent != null && rightAnswerContent.length() > 0) {
                            for (int rightAnswerIndex = 0; rightAnswerIndex < rightAnswerContent.length(); rightAnswerIndex++) {
                                JSONObject rightAnswerContentJsonObjcet = (JSONObject) rightAnswerContent.get(rightAnswerIndex);
                                String rightAnswer = rightAnswerContentJsonObjcet.optString("text");
                                rightAnswerJson.put(String.valueOf(rightAnswerContentJsonObjcet.opt("id")), rightAnswer);
                            }
                        }
                        answerJson.put("rightAnswer", rightAnswerJson);
                    }
                    if (object.has("tag")) {
                        answerJson.put("tag", object.opt("tag"));
                    }
                    // Falls back to "id" when "testId" is absent; optInt gives 0 when neither key
                    // is present.
                    if (object.has("testId")) {
                        answerJson.put("testId", object.optInt("testId"));
                    } else {
                        answerJson.put("testId", object.optInt("id"));
                    }
                    JSONArray answerContentArray = object.optJSONArray("userAnswerContent");
                    JSONObject userAnswerJson = new JSONObject();
                    if (answerContentArray != null && answerContentArray.length() > 0) {
                        for (int answerIndex = 0; answerIndex < answerContentArray.length(); answerIndex++) {
                            JSONObject answerContentJsonObjcet = (JSONObject) answerContentArray.get(answerIndex);
                            // 强制提交时若有作答内容，则不再视为强制提交
                            if (isForce == 1) {
                                if (!TextUtils.isEmpty(answerContentJsonObjcet.optString("text"))) {
                                    submitFutureCourseInfoJson.put("isForce", 0);
                                }
                            }
                            // Items without an id still count for the isForce check above but are
                            // left out of userAnswer.
                            if (answerContentJsonObjcet.has("id")) {
                                String answer = answerContentJsonObjcet.optString("text");
                                userAnswerJson.put(String.valueOf(answerContentJsonObjcet.opt("id")), answer);
                            }
                        }
                    }

                    answerJson.put("userAnswer", userAnswerJson);
                    JSONObject extendFieldObject = object.optJSONObject("extra");
                    if (extendFieldObject != null) {
                        answerJson.put("extendField", extendFieldObject);
                    }
                    JSONArray timesJson = object.optJSONArray("times");
                    if (timesJson != null) {
                        answerJson.put("times", timesJson);
                    }
                    jsonArray.put(answerJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        return jsonArray;
    }

    private List<CourseWarePageEntity.PageListBean> getPageListInfo() {
        return pageListInfo;
    }

    /** 获取 Protocol */
    private String getProtocol() {
        String protocol = "1";
        if (this.currentIndex >= 0 && this.currentIndex < pageListInfo.size()) {
            protocol = String.valueOf(pageListInfo.get(this.currentIndex).getVersion());
        }
        return protocol;
    }

    /**
     * Closing always asks for confirmation first.
     */
    public void closeH5View() {
        showBackDialog();
        mLogtf.d(TAG, "大班未来课件_点击关闭键");
    }

    /** 是否是1V2 */
    protected boolean is1v2GroupClass() {
        return false;
    }

    /**
     * 后退
     */
    protected void showBackDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, isRecordedLive() ? 1 : 2);
        }
        alertDialog.initInfo("确定退出课件？", "先退出再进入直播间，可以重新加载该题目");
        alertDialog.setVerifyShowText(isRecordedLive() ? "确定" : "退出");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(v -> {
            // Group or recorded classes leave the room, or finish the Activity when there is no
            // room provider; other classes only close this view through the listener.
            if (is1v2GroupClass() || isRecordedLive()) {
                if (liveRoomProvider != null) {
                    liveRoomProvider.backLiveRoom();
                } else if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            } else {
                if (mCloseViewPagerListener != null) {
                    mCloseViewPagerListener.closeActionView();
                    mLogtf.d(TAG, "大班未来课件_点击返回键");
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        alertDialog.setCancelBtnListener(v -> {
            alertDialog.cancelDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 答题提交成功
     */
    public void submitSuccess(int isForce, boolean showSettlement, boolean isAnswer) {
        ivWebViewClose.setVisibility(View.VISIBLE);
        submitSuccessLog(isForce, showSettlement, pageListInfo.get(currentIndex).getPreviewPath(), isAnswer);
    }

    /**
     * 答题提交失败
     */
    public void submitError(String msg, int isForce, boolean showSettlement, boolean isAnswer) {
        saveRetrySno(msg, isForce, showSettlement, pageListInfo.get(currentIndex).getPreviewPath(), isAnswer);
    }

    /**
     * 返回初始化模块配置
     */
    public String getInitModuleJsonStr() {
        return mInitModuleJsonStr;
    }

    /**
     * 重置getAnswerType为5
     */
    public void setGetAnswerTypeOnlyH5() {
        // Later bridge callbacks forward this value.
        getAnswerType = 5;
    }

    public JSONArray getUserAnswerContent() {
        return mUserAnswerContent;
    }

    /**
     * Reloads the current document in place. Unlike loadCourse, it does not query the cache again,
     * start a new timeout or reset the resource counters.
     */
    public void reload(int type) {
        //重置H5加载js标志位
        addJs = false;
        loadJs = false;
        isLoadTimeout = false;
        wvSubjectWeb.reload();
        UmsAgentManager.warningLog("live_new_reload", "reload:" + type + "userid: " + liveRoomProvider.getDataStorage()
                .getUserInfo().getId() + "URL " + pageListInfo.get(currentIndex).getPreviewPath());
        LiveLoadingManager.newInstance().showLoading((Activity) mContext,
                H5FeatureCourseNativeBasePager.class, new LiveLoadingEntity(viewLevelTag, (ViewGroup) getInflateView()));

        rlWebViewLoadFail.setVisibility(View.GONE);
    }

    public void setViewConfigSizeEntity() {
        viewSizeEntity = FutureQuestionAnswerViewConfig.getDefaultFutureCourseWareSize();
    }

    public LiveViewRegion getLiveViewRegion() {
        return liveViewRegion;
    }

    /**
     * Preload timeout: setting isLoadTimeout stops the cache from serving further requests, so the
     * reload fetches from the network; no new timeout is started.
     */
    private Runnable showTimeOutDialogRunnable = () -> {
        if (!isLoadComplete) {
            mLogtf.d(TAG, "h5加载组件加载超时，走在线方式重新加载 interactId：" + interactId);
            //走在线方式
            isLoadTimeout = true;
            wvSubjectWeb.stopLoading();
            wvSubjectWeb.reload();
            rlWebViewLoadFail.setVisibility(View.GONE);
        }
    };
    /**
     * Non-preload timeout: only shows the failure panel and stops nothing.
     */
    private Runnable showTimeOutRunnable = () -> {
        if (!isLoadComplete) {
            rlWebViewLoadFail.setVisibility(View.VISIBLE);
        }
    };

    /** 课件资源拦截 */
    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Concatenating with "" turns a null URL into the text "null" instead of throwing.
            String url = "" + request.getUrl();
            if (checkProtocol()) {
                if (url.contains(".html")) {
                    if (!addJs) {
                        addJs = true;
                        // 拦截当前的url并自己获取，返回WebResourceResponse
                        WebResourceResponse response = newCourseCache.interceptIndexRequest(view, url);
                        try {
                            mLogtf.d(TAG, "shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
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
                } else if (url.contains(WebInstertJs.indexStr())) {//如果是加载js文件
                    loadJs = true;
                    // 拦截当前的url并自己获取，返回WebResourceResponse
                    WebResourceResponse response = newCourseCache.interceptJsRequest(view, url);
                    try {
                        mLogtf.d(TAG, "shouldInterceptRequest:js:url=" + url + ",response=null?" + (response == null));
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
            // After a timeout, every request goes to the network and is counted as not preloaded.
            if (!isLoadTimeout) {
                // 拦截当前的url并自己获取，返回WebResourceResponse
                WebResourceResponse response = newCourseCache.shouldInterceptRequest(view, url);
                if (response != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    mLogtf.d(TAG, "unLoadResourceNum  走预加载资源 " + url);
                    loadResourceNum++;
                    return response;
                }
            }
            unLoadResourceNum++;
            mLogtf.d(TAG, "unLoadResourceNum  未走预加载资源 " + url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onHttpCode(String url, int code) {
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }

        @Override
        public void onReceivedHttpError(WebView webView, String url, int statusCode, String s) {
            // 加载出错
            UmsAgentManager.warningLog("livenew_tests_load_fail", url + s);
            loadH5Error(isPreload, String.valueOf(statusCode), s);
        }

        /**
         * Intentionally left empty, so no extra load message is logged.
         */
        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String loadUrl) {
        }
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            mLogtf.d(TAG, "大班未来课件_WebView加载URL完成");
        }
        newCourseCache.onProgressChanged(newProgress);
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description,
                                   String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // 加载出错
        UmsAgentManager.warningLog("livenew_tests_load_fail", "errorCode" + errorCode + failingUrl + description);
        loadH5Error(isPreload, String.valueOf(errorCode), description);
        rlWebViewLoadFail.setVisibility(View.VISIBLE);
    }

    /**
     * True for an empty version, "0" or "1"; "2", for example, returns false, so the URL gets the
     * platform parameter and the index and script requests are not intercepted.
     */
    private boolean checkProtocol() {
        String protocol = getProtocol();
        return TextUtils.isEmpty(protocol)
                || TextUtils.equals("0", protocol)
                || TextUtils.equals("1", protocol);
    }

    /** 上报加载失败 */
    private void loadH5Error(boolean isPreLoad, String errorCode, String errMsg) {
        loadCourseWareFailLog(isPreLoad, errorCode, errMsg, this.currentIndex, pageListInfo.get(this.currentIndex).getPreviewPath());
    }

    /**
     * The duration is loadSuccessTime minus loadStartTime, so a start at 1000 and a success at
     * 3500 log 2500 ms; this call also ends the "interactQueLoad" monitor with CPU, memory and FPS
     * samples.
     */
    public void loadCompleteLog(int index, String url, boolean isPreload, String resourceNum, String unResourceNum) {
        loadSuccessTime = System.currentTimeMillis();
        XesMonitor.endMonitor("interactQueLoad", new XesMonitorConfig().addCpu().addMem().addFps(getInflateView()));
        FutureCourseWareSnoLog.snoLoad(liveRoomProvider.getDLLogger(), interactId, "Y", isPreload, resourceNum, unResourceNum, loadSuccessTime - loadStartTime, "", "",
                index, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), url);
    }

    /**
     * Failure logs leave both resource counts empty and measure time from the last loadUrl.
     */
    public void loadCourseWareFailLog(boolean isPreload, String errorType, String errorMsg, int index, String url) {
        FutureCourseWareSnoLog.snoLoad(liveRoomProvider.getDLLogger(), interactId, "N", isPreload, "", "", System.currentTimeMillis() - loadStartTime, errorType, errorMsg, index,
                courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), url);
    }

    /**
     * The duration is measured from requestStartTime, which this class only reads and never sets.
     */
    public void submitSuccessLog(int isForce, boolean showSettlement, String url, boolean isAnswer) {
        FutureCourseWareSnoLog.snoSubmitSuccess(liveRoomProvider.getDLLogger(), interactId, "Y", isForce, showSettlement, isAnswer,
                System.currentTimeMillis() - requestStartTime, url);
    }

    /**
     * Marks the error log as a resubmit, serializes it to JSON and stores it on the saved answer
     * state; if no state exists for interactId, the log is dropped.
     */
    public void saveRetrySno(String msg, int isForce, boolean showSettlement, String url, boolean isAnswer) {
        ConcurrentHashMap<String, String> map = FutureCourseWareSnoLog.snoSubmitError(liveRoomProvider.getDLLogger(), interactId, "N", isForce, showSettlement, isAnswer,
                System.currentTimeMillis() - requestStartTime, msg, url);
        map.put("isResubmit", "1");
        map.put("ex", "Y");
        String str = new Gson().toJson(map);
        AnswerStateEntity entity = QuestionManager.getInstance().getAnswerState(interactId);
        if (entity != null) {
            entity.setRetrySno(str);
            entity.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(entity);
        }
    }

    /**
     * Removing both timeout runnables stops them from touching a web view that has already been
     * destroyed.
     */
    public void destroy() {
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        LiveMainHandler.removeCallbacks(showTimeOutRunnable);
    }

    /** 是否是录播 */
    protected boolean isRecordedLive() {
        return false;
    }

}
