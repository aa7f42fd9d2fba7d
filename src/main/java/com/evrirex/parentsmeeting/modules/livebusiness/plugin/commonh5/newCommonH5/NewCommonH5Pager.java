/*
 * Shows one H5 interaction page inside a live room and carries messages both ways between it and
 * the room. setData reads the page flags and the room's identity fields and sets cookies; loadUrl
 * then builds the full URL and loads it into a CacheWebView created on first use. The WebView
 * stays detached behind a loading view until the page posts "loadComplete" through either JS
 * bridge (or until onPageFinished when hasLoadComplete is false). If neither arrives within
 * h5TimeoutMS while preloading is on, loadingTimeout reloads once in mode 0. Page messages go
 * through postMessageRunnable on the main thread, then to the optional NewBaseSubBll; closeH5Page
 * tears everything down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.evrirex.hybrid.jsbridge.TalJsBridge;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.base.live.framework.event.ActivityResultEvent;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.liveloading.LiveLoadingEntity;
import com.evrirex.base.live.framework.liveloading.LiveLoadingManager;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.WebViewCache;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.LCH5CacheManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log.SnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.NewBaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播 公共加载H5互动题
 *
 */
public class NewCommonH5Pager extends BaseLivePluginView implements View.OnClickListener {

    /**
     * Used as the logging tag for MyWebViewClient and crash reports; getSimpleName gives the
     * runtime subclass name, so subclasses log under their own name.
     */
    protected String TAG = getClass().getSimpleName();

    /************************************** UI **********************************************/
    /*****************
     * 根布局
     **************/
    private RelativeLayout rlRootCommonH5;

    /*****************
     * Webview部分
     **************/
    /*webView 容器*/
    private RelativeLayout webviewContainer;

    /**
     * Created lazily by createWebView, set back to null by release; most methods return early
     * while it is null, so calls after closeH5Page do nothing.
     */
    private CacheWebView webView;

    /*加载圈*/
    private View loadingView;
    /*刷新按钮*/
    private View refreshView;
    /*关闭按钮*/
    private View colseView;

    //实物奖返回按钮
    private View closeEntityView;

    //是否显示返回按钮，默认显示
    public boolean showBack = true;

    //是否显示右侧返回按钮，默认false
    public boolean showRightBackButton = false;

    //是否隐藏返回按钮，默认不隐藏
    public boolean hideBack = false;

    //是否隐藏刷新按钮，默认不隐藏
    public boolean hideRefresh = false;

    /**
     * When true, loadUrl_ shows the shared loading view over this pager on every load or reload;
     * showWebview hides it again.
     */
    private boolean showLoad = true;

    /**
     * Read by modeChange: true (the default) closes the page when the room mode changes, false
     * keeps it open.
     */
    private boolean modeChangeClose = true;
    /************************************** DATA **********************************************/


    /**
     * webview 地址
     */
    private String mCurrrentUrl;
    /**
     * 互动ID
     */
    private String mInteractionId;
    /**
     * 是否点击了关闭按钮
     */
    private boolean isClick;
    /**
     * 加载成功 失败开始和结束时间
     */
    private long loadStartTime;
    /**
     * Also written by loadFailLog, so it holds the end time of the latest load attempt, whether it
     * succeeded or failed.
     */
    private long loadSuccessTime;
    /**
     * Query suffix from getUrlBaseSufix, computed once in setData and appended by loadUrl; without
     * setData it stays null and the URL would end in "null".
     */
    private String mUrlParameters;

    /**
     * 是否加载完毕
     **/
    private boolean isLoadComplete;
    /**
     * True from the first loadUrl run until closeH5Page; other code can check it to see whether
     * the page is showing.
     */
    public boolean isOpen;

    public String mH5Url;
    /*h5 互动题type */
    public int mH5type;
    /**
     * Nothing in this class assigns it, so the "pattern" cookie carries the int default.
     */
    private int pattern;

    /**
     * 互动标签
     */
    private String mH5Tag;
    private int bizId;
    private String stuCouId;
    private String classId;
    private String courseId;
    private String planId;
    private String coachId;
    private String stuId;
    private JSONObject urlparmas;
    private String appVersion;
    /**
     * Load mode passed to cacheManager.loadUrl: loadUrl sets it to 1, loadingTimeout drops it to
     * 0. The timeout is only re-armed while it is 1, so a mode 0 load has no further timeout.
     */
    private int mCurrentMode = 1;
    /**
     * Optional per-interaction handler. It gets the WebView only if set before loadUrl creates it,
     * and it sees every page message after the built-in handling. closeH5Page sets it to null.
     */
    private NewBaseSubBll baseSubBll;


    /**
     * webview容器布局比例：2 无边距，1 对齐ppt区域
     */
    private int mRatio = 2;

    /**
     * 文件选择请求码
     */
    public static final int FILECHOOSER_REQUESTCODE = 8083;
    private LiveCommonH5JsProvider jsProvider;
    private NewCommonH5JsBridgeApi jsBridgeApi;
    private ILiveRoomProvider mILiveRoomProvider;
    public BaseLivePluginDriver mBaseLivePluginDriver;
    private CallBack callBack;
    private DLLoggerToDebug mDLLoggerToDebug;
    private int grade;
    private String subject;
    private JSONObject extraUrlArgs;


    /**
     * Call before loadUrl; createWebView hands the new WebView, jsProvider and jsBridgeApi to the
     * sub-bll only when this field is already set.
     */
    public void setBaseSubBll(NewBaseSubBll baseSubBll) {
        this.baseSubBll = baseSubBll;
    }

    /**
     * Fixed at construction; sent to the page as a cookie (1/0), as the URL parameter isPlayback
     * and in getConfigData.
     */
    private boolean isPlayBack;
    /**
     * Delay in milliseconds before loadingTimeout runs after a mode 1 load.
     */
    private int h5TimeoutMS;
    /**
     * Chooses when the WebView is revealed: true waits for the page's "loadComplete" message,
     * false reveals it at onPageFinished.
     */
    private boolean hasLoadComplete;
    /**
     * Chooses what loadingTimeout does: true falls back to an online load, false closes the whole
     * page through onDestroy.
     */
    private boolean timeoutReload;

    /**
     * Decides for each request whether to serve a cached or preloaded response, and supplies the
     * preload flag and counters used by the load logs.
     */
    private LCH5CacheManager cacheManager;

    /**
     * h5TimeoutMS comes from the room's module config. If parsing the JSON fails it becomes 10 s.
     * If the module string is null it is also 10 s.
     */
    public NewCommonH5Pager(Context context, ILiveRoomProvider liveRoomProvider,
                            BaseLivePluginDriver driver, boolean isPlayBack) {
        // Example: if the module JSON holds "h5TimeoutMS" as "8000", the timeout becomes 8000 ms;
        // if the key is missing, getString throws JSONException and the 10 s default applies.
        super(context);
        this.mILiveRoomProvider = liveRoomProvider;
        this.mBaseLivePluginDriver = driver;
        this.isPlayBack = isPlayBack;

        String moduleInfo = liveRoomProvider.getModule("112");
        if (moduleInfo != null) {
            try {
                h5TimeoutMS = Integer.parseInt(new JSONObject(moduleInfo).getString("h5TimeoutMS"));
            } catch (JSONException e) {
                e.printStackTrace();
                h5TimeoutMS = 10 * 1000;
            }
        } else {
            h5TimeoutMS = 10 * 1000;
        }
        // Both flags default to true: show the WebView on the page's loadComplete message, and on
        // timeout retry online rather than close.
        hasLoadComplete = true;
        timeoutReload = true;

        cacheManager = new LCH5CacheManager(mContext);
        // Preloading is turned on here, so loadingTimeout's isPreload check can pass and allow the
        // mode 0 fallback.
        cacheManager.setEnablePreload(true);

        // Wraps the room logger with LCH5Config.TAG; the load, reload, timeout and destroy steps
        // all log through it.
        mDLLoggerToDebug = new DLLoggerToDebug(mILiveRoomProvider.getDLLogger(), LCH5Config.TAG);
    }

    /**
     * Layout inflated by BaseLivePluginView; initViews looks up its ids.
     */
    @Override
    public int getLayoutId() {
        return R.layout.live_business_live_common_h5;
    }

    @Override
    public void initViews() {
        // The loading container starts hidden. The refresh, close and right-side close buttons
        // share this pager's onClick.
        rlRootCommonH5 = (RelativeLayout) findViewById(R.id.rl_root_common_h5);
        webviewContainer = (RelativeLayout) findViewById(R.id.live_business_live_commonh5_webview_container);
        loadingView = findViewById(R.id.live_business_rl_webView_loading_container);
        loadingView.setVisibility(View.GONE);
        refreshView = findViewById(R.id.live_business_live_commonh5_refresh);
        colseView = findViewById(R.id.live_business_live_commonh5_close);
        closeEntityView = findViewById(R.id.live_business_live_commonh5_entity_close);
        refreshView.setOnClickListener(this);
        colseView.setOnClickListener(this);
        closeEntityView.setOnClickListener(this);
    }

    /**
     * 设置H5配置数据
     *
     * @param jsonObject
     */

    public void setData(JSONObject jsonObject) {
        // Each flag falls back to its default when the key is missing. setButtonVisible posts, so
        // the buttons update on the next UI pass.
        showBack = jsonObject.optBoolean("showBack", true);
        showRightBackButton = jsonObject.optBoolean("h5BackRight", false);
        hideBack = jsonObject.optBoolean("hideBack", false);
        hideRefresh = jsonObject.optBoolean("hideRefresh", false);
        setButtonVisible();

        // optString and optInt give "" and 0 for missing keys. A missing "ratio" therefore gives
        // 0, and setPageRatio leaves the container margins unchanged.
        mInteractionId = jsonObject.optString("interactId");
        mH5Tag = jsonObject.optString("h5Tag");
        mH5Url = jsonObject.optString("h5Url");
        mH5type = jsonObject.optInt("h5Type");
        mRatio = jsonObject.optInt("ratio");
        showLoad = jsonObject.optBoolean("showLoad", true);
        urlparmas = jsonObject.optJSONObject("urlparmas");
        modeChangeClose = jsonObject.optBoolean("modeChangeClose", true);
        extraUrlArgs = jsonObject.optJSONObject("extraUrlArgs");
        // Order matters: initCookie fills stuId, planId, appVersion and the other identity fields
        // that getUrlBaseSufix reads next. Swapping these two calls would put null values into the
        // URL suffix.
        initCookie();
        mUrlParameters = getUrlBaseSufix(mH5Url);
    }

    /**
     * Runs through post so it is safe to call before the view is attached or from another thread.
     */
    public void setButtonVisible() {
        post(new Runnable() {
            @Override
            public void run() {
                // This first close-button assignment is overwritten two lines below, so only the
                // combined showBack/hideBack rule takes effect.
                refreshView.setVisibility(hideRefresh ? View.GONE : View.VISIBLE);
                colseView.setVisibility(hideBack ? View.GONE : View.VISIBLE);

                // The close button shows only when showBack is set and hideBack is not.
                colseView.setVisibility(showBack && !hideBack ? View.VISIBLE : View.GONE);
                closeEntityView.setVisibility(showRightBackButton ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Set before the page finishes loading; onPageFinished and the loadComplete handler read it
     * each time.
     */
    public void setHasLoadComplete(boolean hasLoadComplete) {
        this.hasLoadComplete = hasLoadComplete;
    }

    public void setTimeoutReload(boolean timeoutReload) {
        this.timeoutReload = timeoutReload;
    }

    /**
     * 添加view
     * 按指定层级和区域添加到直播间
     */
    public void setLevel(int level, @LiveRegionType String region) {
        // A null or empty region falls back to the "all" region. Level 0 adds the view under the
        // "commonH5" key; any other level places it by that level.
        LiveViewRegion liveViewRegion;
        if (region == null || region.equals("")) {
            liveViewRegion = new LiveViewRegion("all");
        } else {
            liveViewRegion = new LiveViewRegion(region);
        }
        if (level == 0) {
            mILiveRoomProvider.addView(mBaseLivePluginDriver, this, "commonH5", liveViewRegion);
        } else {
            mILiveRoomProvider.addViewByLevel(mBaseLivePluginDriver, this, level, liveViewRegion);
        }
    }

    /**
     * 设置webview 背景颜色
     *
     * @param bgColor
     */

    public void setWebBackgroundColor(String bgColor) {
        // Empty input leaves the background alone. Non-empty input must be a form Color.parseColor
        // accepts, such as #RRGGBB or #AARRGGBB, or that call throws IllegalArgumentException.
        if (rlRootCommonH5 != null) {
            if (!TextUtils.isEmpty(bgColor)) {
                rlRootCommonH5.setBackgroundColor(Color.parseColor(bgColor));
            }
        }
    }

    /**
     * 设置webview容器的边距
     *
     * @param ratio 2 无边距，1 对齐ppt区域
     */
    private void setPageRatio(int ratio) {
        // Only 1 and 2 change the layout; any other value, including the 0 that setData gives when
        // "ratio" is missing, keeps the current margins.
        if (webviewContainer == null) {
            return;
        }
        if (ratio == 2) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webviewContainer.getLayoutParams();
            if (lp != null) {
                lp.leftMargin = 0;
                lp.topMargin = 0;
                lp.rightMargin = 0;
                lp.bottomMargin = 0;
                webviewContainer.requestLayout();
            }
        } else if (ratio == 1) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webviewContainer.getLayoutParams();
            // Left and top use the ppt rect's coordinates directly, while right and bottom are
            // gaps to the "all" rect's edges. Example: all = (0,0,1920,1080), ppt =
            // (240,0,1680,1080) gives margins 240, 0, 240, 0.
            Rect pptRect = mILiveRoomProvider.getAnchorPointViewRect("ppt");
            Rect allRect = mILiveRoomProvider.getAnchorPointViewRect("all");
            if (lp != null) {
                lp.leftMargin = pptRect.left;
                lp.topMargin = pptRect.top;
                lp.rightMargin = allRect.right - pptRect.right;
                lp.bottomMargin = allRect.bottom - pptRect.bottom;
                webviewContainer.requestLayout();
            }
        }
    }

    /**
     * 初始化cookie并注册EventBus
     */
    private void initCookie() {
        // Reads the room identity once per setData into fields that the URL suffix and
        // getConfigData reuse. It writes each value as a name=value cookie on one shared domain so
        // the page can also read it from cookies.
        if (mILiveRoomProvider != null) {
            appVersion = AppUtils.getAppVersionName(mContext);
            stuId = (mILiveRoomProvider.getDataStorage()).getUserInfo().getId();
            bizId = (mILiveRoomProvider.getDataStorage()).getPlanInfo().getBizId();
            stuCouId = (mILiveRoomProvider.getDataStorage()).getPlanInfo().getStuCouId();
            classId = (mILiveRoomProvider.getDataStorage()).getCourseInfo().getClassId() + "";
            courseId = (mILiveRoomProvider.getDataStorage()).getCourseInfo().getCourseId() + "";
            coachId = (mILiveRoomProvider.getDataStorage()).getCounselorInfo().getId();
            planId = (mILiveRoomProvider.getDataStorage()).getPlanInfo().getId();
            String temTeacherId = (mILiveRoomProvider.getDataStorage()).getTeacherInfo().getId();
            grade = (mILiveRoomProvider.getDataStorage()).getPlanInfo().getGrade();
            // subject stays null when the plan has no subject ids, and then appears as "null" in
            // the cookie and URL.
            if ((mILiveRoomProvider.getDataStorage()).getPlanInfo().getSubjectIds() != null
                    && (mILiveRoomProvider.getDataStorage()).getPlanInfo().getSubjectIds().length > 0) {
                subject = (mILiveRoomProvider.getDataStorage()).getPlanInfo().getSubjectIds()[0];
            }

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            cookieManager.setCookie(".h5live.example", "stuCouId" + "=" + stuCouId);
            cookieManager.setCookie(".h5live.example", "classId" + "=" + classId);
            cookieManager.setCookie(".h5live.example", "courseId" + "=" + courseId);
            cookieManager.setCookie(".h5live.example", "planId" + "=" + planId);
            cookieManager.setCookie(".h5live.example", "pattern" + "=" + pattern);
            cookieManager.setCookie(".h5live.example", "bizId" + "=" + bizId);
            cookieManager.setCookie(".h5live.example", "stuId" + "=" + stuId);
            cookieManager.setCookie(".h5live.example", "currentVersion" + "=" + appVersion);
            cookieManager.setCookie(".h5live.example", "isPlayBack" + "=" + (isPlayBack ? 1 : 0));
            cookieManager.setCookie(".h5live.example", "coachId" + "=" + coachId);
            cookieManager.setCookie(".h5live.example", "mainTeacherId" + "=" + temTeacherId);
            cookieManager.setCookie(".h5live.example", "interactionId" + "=" + mInteractionId);
            cookieManager.setCookie(".h5live.example", "switch-grade" + "=" + grade);
            cookieManager.setCookie(".h5live.example", "switch-subject" + "=" + subject);
            cookieManager.setCookie(".h5live.example", "teaAvatar" + "=" + (mILiveRoomProvider.getDataStorage()).getCounselorInfo().getAvatar());
            cookieManager.setCookie(".h5live.example", "sTime" + "=" + (mILiveRoomProvider.getDataStorage()).getPlanInfo().getStartStampTime());
            cookieManager.setCookie(".h5live.example", "eTime" + "=" + (mILiveRoomProvider.getDataStorage()).getPlanInfo().getEndStampTime());
            cookieManager.setCookie(".h5live.example", "sysTimeOffset" + "=" + (mILiveRoomProvider.getDataStorage()).getRoomData().getTimeOffset());

            // Every urlparmas entry also becomes a cookie, value converted with string
            // concatenation; a key that fails get is skipped.
            if (urlparmas != null) {
                Iterator<String> iterator = urlparmas.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        Object value = urlparmas.get(key);
                        cookieManager.setCookie(".h5live.example", key + "=" + value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Registration happens even without a room provider; it is what delivers
        // ActivityResultEvent for the file chooser. closeH5Page and onDestroy undo it.
        EventBus.getDefault().register(this);
    }

    /**
     * Compares view ids one by one, so each button triggers only its own branch; the click is
     * reported to the tracker for every view.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.live_business_live_commonh5_refresh) {
            // Refresh reloads in the current mode with isReload true, so a page that already fell
            // back to mode 0 stays in mode 0.
            mDLLoggerToDebug.d("user refresh");
            loadUrl_(mCurrentMode, null, true);
        }
        if (v.getId() == R.id.live_business_live_commonh5_close) {
            // isClick marks a user-initiated close and is passed to the event bridge in
            // onLoadComplete and closeH5Page.
            isClick = true;
            onUserBackPressed();
        }
        if (v.getId() == R.id.live_business_live_commonh5_entity_close) {
            isClick = true;
            onUserBackPressedNoDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 点击关闭
     *
     * @return
     */
    public boolean onUserBackPressed() {
        // Only forwards to the sub-bll, which decides whether and how to close; without a sub-bll
        // the button does nothing. Always returns false.
        if (baseSubBll != null) {
            baseSubBll.onUserBackPressed();
        }
        return false;
    }

    /**
     * 点击关闭
     *
     * @return
     */
    public boolean onUserBackPressedNoDialog() {
        // Same as onUserBackPressed but calls the sub-bll's no-dialog variant; used by the
        // right-side close button.
        if (baseSubBll != null) {
            baseSubBll.onUserBackPressedNoDialog();
        }
        return false;
    }

    /**
     * 加载h5
     *
     * @param url
     */
    public void loadUrl(final String url) {
        // Posted to the main thread because it creates and configures views. The WebView is
        // created even for an empty URL, and isOpen becomes true either way.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                createWebView();
                if (!TextUtils.isEmpty(url)) {
                    mDLLoggerToDebug.d("ratio = " + mRatio);
                    setPageRatio(mRatio);

                    // The separator depends on the passed url. Example: "page?a=1" becomes
                    // "page?a=1&cw_platform=android…", while "page" becomes
                    // "page?cw_platform=android…".
                    if (url.contains("?")) {
                        mCurrrentUrl = url + "&" + mUrlParameters;
                    } else {
                        mCurrrentUrl = url + "?" + mUrlParameters;
                    }
                    // Every new loadUrl starts in mode 1, which arms the timeout and allows one
                    // fallback to mode 0.
                    mCurrentMode = 1;
                    loadUrl_(mCurrentMode, mCurrrentUrl, false);
                }
                isOpen = true;
            }
        });
    }

    /**
     * Reloads in the current mode with isReload true; does nothing before loadUrl has created the
     * WebView.
     */
    public void reLoad() {
        loadUrl_(mCurrentMode, null, true);
    }

    /**
     * Shared path for first loads, reloads and the timeout fallback; returns early until
     * createWebView has run.
     */
    private void loadUrl_(int mode, String url, boolean isReload) {
        if (webView == null) {
            return;
        }

        // Reset so a late loadComplete from the earlier page cannot count, and so handlePubFalse
        // and loadingTimeout see this load as unfinished.
        isLoadComplete = false;
        // Blanking the old page and detaching the WebView keeps stale content off screen;
        // showWebview reattaches it once the new page is ready.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);


        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }

        if (showLoad) {
            LiveLoadingManager.newInstance()
                    .showLoading((Activity) mContext, this.getClass(),
                            new LiveLoadingEntity(viewLevelTag, (ViewGroup) getInflateView()));
        }

        // The cache manager must learn the mode before any request goes out, because
        // shouldInterceptRequest consults it for every resource.
        cacheManager.loadUrl(mode);
        // A reload uses the normal cache strategy and clears the cache. When the WebView has no
        // real URL yet (empty or about:blank) it loads mCurrrentUrl; otherwise it reloads what is
        // there.
        if (isReload) {
            webView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
            webView.clearCache();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            if (TextUtils.isEmpty(webView.getUrl()) || "about:blank".equals(webView.getUrl())) {
                webView.loadUrl(mCurrrentUrl);
                mDLLoggerToDebug.d("webview load url: " + url + ", mode=" + mode);
            } else {
                webView.reload();
                mDLLoggerToDebug.d("webview reload url: " + webView.getUrl() + ", mode=" + mode);
            }
        } else {
            webView.loadUrl(url);
            mDLLoggerToDebug.d("webview load url: " + url + ", mode=" + mode);
        }

        // Marks the start time that the 102 logs subtract from, and starts the CPU, memory and FPS
        // monitor.
        beginLoadLog(isReload);
        //加载超时处理
        if (mCurrentMode == 1) {
            // Removing first keeps at most one timeout pending, so repeated reloads restart the
            // countdown rather than stacking timers.
            removeCallbacks(loadingTimeout);
            postDelayed(loadingTimeout, h5TimeoutMS);
        }
    }

    // 超时处理
    private Runnable loadingTimeout = new Runnable() {
        // Runs h5TimeoutMS after a mode 1 load unless showWebview cancels it first. With
        // timeoutReload false it closes the page; otherwise it switches to mode 0 and loads once
        // more, but only when preloading is on and loadComplete has not arrived.
        @Override
        public void run() {
            if (!timeoutReload) {
                onDestroy();
                return;
            }
            if (webView == null) {
                return;
            }
            //WEB预加载转线上
            if (cacheManager != null && cacheManager.isPreload() && !isLoadComplete) {
                mDLLoggerToDebug.d("load timeout: \u8f6c\u7ebf\u4e0a");
                mCurrentMode = 0;
                loadUrl_(mCurrentMode, mCurrrentUrl, false);
            }
        }
    };

    /**
     * 创建webview并注入js接口
     */
    private void createWebView() {
        // Builds the WebView only once; later calls keep the existing one. Its background is fully
        // transparent so the root layout's colour shows through.
        if (webView == null) {
            webView = new CacheWebView(mContext);
            webView.setBackgroundColor(0);
            webView.getBackground().setAlpha(0);
            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new MyWebChromeClient());
            // Two channels reach the same handler: the plain JS interface "xesApp" through
            // LiveCommonH5MessageImpl and the "WXJsBridge" bridge through
            // LiveCommonH5NewMessageImpl. Both end in postMessageRunnable.
            jsProvider = new LiveCommonH5JsProvider(webView, new LiveCommonH5MessageImpl());
            webView.addJavascriptInterface(jsProvider, "xesApp");

            jsBridgeApi = new NewCommonH5JsBridgeApi((Activity) mContext, webView, new LiveCommonH5NewMessageImpl());
            TalJsBridge.createHolder(webView).inject(jsBridgeApi, "WXJsBridge");
            // Remote content debugging is enabled only in debug builds.
            if (AppConfig.DEBUG) {
                mDLLoggerToDebug.d("webview open debug");
                webView.setWebContentsDebuggingEnabled(true);
            }
            if (baseSubBll != null) {
                baseSubBll.onWebViewCreate(webView, jsProvider);
                baseSubBll.setJsBridgeApi(jsBridgeApi);
            }
        }
    }

    /**
     * 添加到webviewContainer
     */
    private void addWebView() {
        // Adds the WebView at index 0, full size, behind the container's other children. The
        // parent check makes a second call harmless.
        if (webView == null) {
            return;
        }
        if (webView.getParent() == null) {
            webviewContainer.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 收到互动结束通知
     *
     * @param jsonData
     */
    public void handlePubFalse(JSONObject jsonData) {
        // Nothing happens once the WebView is released or if no data is given. A missing
        // "forceClose" counts as true and closes the page at once. forceClose false asks a loaded
        // page to submit through a "forceResult" message; an unloaded page is simply closed.
        if (webView == null) {
            return;
        }
        if (jsonData != null) {
            boolean forceClose = jsonData.optBoolean("forceClose", true);
            if (!forceClose) {
                //只发送通知，不关闭互动
                if (baseSubBll != null) {
                    baseSubBll.onForceResult();
                }
                if (isLoadComplete) {
                    //互动已加载，推到互动收题
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "forceResult");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendToH5(jsonObject, "*");
                    mDLLoggerToDebug.d("\u901a\u77e5H5\u6536\u9898\uff1a" + jsonObject);
                } else {
                    // 未加载完成，直接关闭
                    closeH5Page();
                    mDLLoggerToDebug.d("\u76f4\u63a5\u6536\u9898(\u672a\u52a0\u8f7d\u5b8c\u6210)");
                }
            } else {
                //直接退出互动
                onDestroy();
            }
        }
    }

    /**
     * Reports the loaded page to the event bridge with its URL, interaction id, tag and whether
     * the user clicked close.
     */
    private void onLoadComplete() {
        CommonH5EventBridge.loadCompleteCommonH5(this.getClass(), mH5Url, mInteractionId, mH5Tag, isClick);
    }

    /**
     * 关闭h5 页面 并且移除mPlugin view
     */
    public void closeH5Page() {
        // Order: stop the timeout, destroy the WebView, leave the room layout, then notify the
        // sub-bll, the callback and the event bridge. EventBus is unregistered here too, so a page
        // closed without onDestroy does not stay subscribed.
        removeCallbacks(loadingTimeout);
        // The isRegistered check lets this method also run after onDestroy, which has already
        // unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // release runs before removeView so the WebView is destroyed while this pager is still in
        // the room layout.
        release();
        mILiveRoomProvider.removeView(this);
        if (baseSubBll != null) {
            // Clearing baseSubBll means a second close does not call its onDestroy again, and
            // postMessageRunnable stops forwarding messages.
            baseSubBll.onDestroy();
            baseSubBll = null;
        }
        isOpen = false;
        if (callBack != null) {
            callBack.callBackClose(mH5Url);
        }
        CommonH5EventBridge.destroyCommonH5(this.getClass(), mH5Url, mInteractionId, mH5Tag, isClick);
    }

    /**
     * Called when the room mode changes; it closes the page unless setData turned modeChangeClose
     * off.
     */
    public void modeChange() {
        if (modeChangeClose) {
            closeH5Page();
        }
    }

    /**
     * 释放webview
     */
    private void release() {
        // Order: clear history, detach, destroy, then null the field. Any exception is logged and
        // swallowed so closeH5Page still removes the view and notifies listeners.
        try {
            if (webView != null) {
                webView.clearHistory();
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
                mDLLoggerToDebug.d("webview destroy");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDLLoggerToDebug.e("webview destroy error", e);
        }
    }

    /**
     * 添加 URL 后缀：cw_platform
     *
     * @param mH5Url
     * @return
     */
    private String getUrlBaseSufix(String mH5Url) {
        // Builds the query suffix and skips each key whose name already appears as a substring
        // anywhere in mH5Url. Example: a URL that contains "planId=9" gets no planId part, and a
        // URL that contains "currentVersion" keeps only "cw_platform=android" as its start. Reads
        // the fields initCookie filled, so it must run after it.
        String url = "";
        if (!mH5Url.contains("currentVersion")) {
            url = "cw_platform=android&currentVersion=" + appVersion;
        } else {
            url = "cw_platform=android";
        }
        if (!mH5Url.contains("stuId")) {
            url += "&stuId=" + stuId;
        }
        if (!mH5Url.contains("planId")) {
            url += "&planId=" + planId;
        }
        if (!mH5Url.contains("courseId")) {
            url += "&courseId=" + courseId;
        }
        if (!mH5Url.contains("classId")) {
            url += "&classId=" + classId;
        }
        if (!mH5Url.contains("isPlayback")) {
            url += "&isPlayback=" + (isPlayBack ? "1" : "0");
        }
        if (!mH5Url.contains("coachId")) {
            url += "&coachId=" + coachId;
        }
        if (!mH5Url.contains("stuCouId")) {
            url += "&stuCouId=" + stuCouId;
        }
        if (!mH5Url.contains("bizId")) {
            url += "&bizId=" + bizId;
        }
        if (!mH5Url.contains("interactionId")) {
            url += "&interactionId=" + mInteractionId;
        }
        if (!mH5Url.contains("switch-grade")) {
            url += "&switch-grade=" + grade;
        }
        if (!mH5Url.contains("switch-subject")) {
            url += "&switch-subject=" + subject;
        }
        // The timestamp is added only once, at setData time, so later reloads reuse the same
        // value.
        if (!mH5Url.contains("timestamp")) {
            url += "&timestamp=" + System.currentTimeMillis();
        }
        // urlparmas entries use the same substring check, so a key already in mH5Url is not
        // repeated; values are converted with string concatenation.
        if (urlparmas != null) {
            Iterator<String> iterator = urlparmas.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!mH5Url.contains(key)) {
                    try {
                        Object value = urlparmas.get(key);
                        url += "&" + key + "=" + value;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return url;
    }

    public boolean getIsPlayBack() {
        return isPlayBack;
    }

    public String getInteractionId() {
        return mInteractionId;
    }

    public String getH5Url() {
        return mH5Url;
    }

    public String getH5Tag() {
        return mH5Tag;
    }

    /**
     * Tracks isError per page load: reset in onPageStarted, set by any error callback. Every error
     * path also writes a failed 102 log.
     */
    private class MyWebViewClient extends ErrorWebViewClient {
        private boolean isError = false;

        public MyWebViewClient() {
            super(TAG);
        }

        public boolean isError() {
            return isError;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isError = false;
            logger.d("onPageStarted: url = " + url);
        }

        @Override
        public void onPageFinished(final WebView webView, final String url) {
            super.onPageFinished(webView, url);
            // With hasLoadComplete false, the page finishing is enough to show the WebView; with
            // the default true, postMessageRunnable waits for the page's loadComplete message.
            if (!hasLoadComplete) {
                showWebview();
            }
            //有右侧返回按钮时，延迟2s 显示web
            if (showRightBackButton) {
                // Runs regardless of hasLoadComplete, so with the right-side button showWebview
                // can run once more two seconds after the page finishes.
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showWebview();
                    }
                }, 2000);
            }
            logger.d("onPageFinished: isError = " + isError + ", url = " + url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The cache manager gets first say on every request; a null result falls through to
            // the default network load.
            String url = request.getUrl().toString();
            WebResourceResponse r = cacheManager.shouldInterceptRequest(view, url);
            if (r != null) {
                return r;
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
            loadFailLog(description);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            isError = true;
            if (webResourceError != null) {
                try {
                    if (webResourceError.getDescription() != null) {
                        loadFailLog(webResourceError.getDescription().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            isError = true;
            loadFailLog("onReceivedSslError");
        }


        /**
         * Logs the failure and leaves the return value, and so whether the app survives the
         * crashed renderer, to the superclass.
         */
        @Override
        public boolean onRenderProcessGone(WebView webView, WebViewClient.RenderProcessGoneDetail detail) {
            loadFailLog("onRenderProcessGone");
            return super.onRenderProcessGone(webView, detail);
        }
    }

    /**
     * Only overrides the file chooser; progress changes go straight to the default handling.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Any callback still waiting is answered with null first, so the page is never left
         * waiting on an earlier chooser. Returning true tells the WebView the app handles the
         * chooser. The result comes back through onActivityResultEvent under
         * FILECHOOSER_REQUESTCODE.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            try {
                if (mUploadMessageAboveL != null) {
                    mUploadMessageAboveL.onReceiveValue(null);
                }
                mUploadMessageAboveL = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(
                            Intent.createChooser(intent, "File Chooser"),
                            FILECHOOSER_REQUESTCODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }


        /**
         * Same chooser flow as the overload above, for the android.webkit ValueCallback type; the
         * choice comes back through the same field and result code.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            try {
                if (mUploadMessageAboveL != null) {
                    mUploadMessageAboveL.onReceiveValue(null);
                }
                mUploadMessageAboveL = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(
                            Intent.createChooser(intent, "File Chooser"),
                            FILECHOOSER_REQUESTCODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }


    /**
     * Holds the one pending file-chooser callback between starting the picker and getting its
     * activity result; null when nothing is pending.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;

    /**
     * Delivered by EventBus on the main thread, and only while registered (from setData until
     * close). Results with other request codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResultEvent(ActivityResultEvent activityResultEvent) {
        if (activityResultEvent.getRequestCode() == FILECHOOSER_REQUESTCODE) {
            if (mUploadMessageAboveL != null) {
                // parseResult turns the result code and intent into the chosen Uris (null when
                // cancelled). The field is cleared so the callback is answered only once.
                mUploadMessageAboveL.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(activityResultEvent.getResultCode(),
                                activityResultEvent.getData()));
                mUploadMessageAboveL = null;
            }
        }
    }

    /**
     * 通过webview 发送消息给h5
     *
     * @param jsonObject
     * @param target     域名
     */
    public void sendToH5(JSONObject jsonObject, String target) {
        // Does nothing until createWebView has built jsProvider. Callers here pass "*" as the
        // target.
        if (jsProvider != null) {
            jsProvider.transmitToCourseware(jsonObject, target);
        }
    }


    /**
     * Unregisters first, then runs the full closeH5Page teardown. This is the path used for forced
     * close, the page's closeWebview message and a timeout without retry.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        closeH5Page();
    }

    /**
     * Bridge calls can arrive off the main thread, and the handlers touch views, so the work is
     * posted to the main thread. Any exception is caught and reported so one bad message cannot
     * crash the room.
     */
    private void postMessageRunnable(final String where, final JSONObject message, final String origin) {
        mDLLoggerToDebug.d("postMessage(h5----->android): " + message);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String type = message.optString("type");
                    // loadComplete marks the load done, shows the WebView when hasLoadComplete is
                    // true (which also cancels the timeout), and reports to the event bridge.
                    if ("loadComplete".equals(type)) {
                        isLoadComplete = true;
                        if (hasLoadComplete) {
                            showWebview();
                        }
                        onLoadComplete();
                    } else if ("closeWebview".equals(type)) {
                        onDestroy();
                    } else if ("ratio".equals(type)) {
                        // Only the strings "1" and "2" change the layout; any other ratio value is
                        // ignored.
                        if (message.has("data") && message.optJSONObject("data") != null) {
                            String ratioStr = message.optJSONObject("data").optString("ratio");
                            if ("1".equals(ratioStr)) {
                                mRatio = 1;
                                setPageRatio(mRatio);
                            } else if ("2".equals(ratioStr)) {
                                mRatio = 2;
                                setPageRatio(mRatio);
                            }
                        }
                    } else if ("hideRefresh".equals(type)) {
                        JSONObject json = message.optJSONObject("data");
                        if (json != null) {
                            boolean hidden = json.optBoolean("hidden", false);
                            refreshView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                        }
                    } else if ("hideBack".equals(type)) {
                        JSONObject json = message.optJSONObject("data");
                        if (json != null) {
                            boolean hidden = json.optBoolean("hidden", false);
                            colseView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                        }
                    } else if ("gold".equals(type)) {
                        JSONObject jsonObject = message.optJSONObject("data");
                        if (jsonObject != null) {
                            int num = jsonObject.optInt("num", 0);
                            if (num > 0) {
                                AchieveEventBridge.achieveGoldFly(getClass(), 112, num);
                            }
                        }
                    } else if ("clickBackHome".equals(type)) {
                        // Returns to the live room through the provider; finishing the Activity is
                        // the fallback when there is no provider.
                        if (mILiveRoomProvider != null) {
                            mILiveRoomProvider.backLiveRoom();
                        } else {
                            if (mContext != null) {
                                ((Activity) mContext).finish();
                            }
                        }
                    } else if ("pushSnoLog".equals(type)) {
                        //打点方法转发
                        pushSnoLog(message);
                    } else if ("getConfigData".equals(type)) {
                        getConfigData();
                    } else if ("commonAction".equals(type)) {
                        sendCommonH5ActionEvent(message);
                    }

                    // Every message type, including those handled above, is also passed on to the
                    // sub-bll with its original where and origin.
                    if (baseSubBll != null) {
                        baseSubBll.onMessageFromH5(where, message, origin);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
    }


    /**
     * Replies to the page's getConfigData request with a copy of the room module config plus this
     * pager's identity fields. If that module is missing or its JSON fails to parse, no reply is
     * sent.
     */
    private void getConfigData() {
        try {
            JSONObject jsonObject = new JSONObject();
            String configStr = mILiveRoomProvider.getModule("523");
            if (configStr == null) {
                return;
            }
            JSONObject obj = new JSONObject(configStr);
            // extraUrlArgs comes from setData or the latest postConfigData.
            if (extraUrlArgs != null) {
                obj.put("extraUrlArgs", extraUrlArgs);
            }
            obj.put("currentVersion", appVersion);
            obj.put("stuId", stuId);
            obj.put("courseId", courseId);
            obj.put("classId", classId);
            obj.put("isPlayback", isPlayBack ? "1" : "0");
            obj.put("coachId", coachId);
            obj.put("stuCouId", stuCouId);
            obj.put("bizId", bizId);
            obj.put("interactionId", mInteractionId);
            obj.put("planId", planId);
            // The keys here are camel case (switchGrade, switchSubject), unlike the switch-grade
            // and switch-subject keys used in cookies and the URL.
            obj.put("switchGrade", grade);
            obj.put("switchSubject", subject);

            obj.put("teachImgUrl", mILiveRoomProvider.getDataStorage().getTeacherInfo().getAvatar());
            obj.put("outline", mILiveRoomProvider.getDataStorage().getPlanInfo().getOutlineId());
            obj.put("originPlanId", mILiveRoomProvider.getDataStorage().getCourseInfo().getOriPlanId());
            obj.put("skinType", mILiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());

            // Example reply: {"type":"onRecdConfigData","data":{…module
            // fields…,"stuId":…,"planId":…}} sent to target "*".
            jsonObject.put("type", "onRecdConfigData");
            jsonObject.put("data", obj);

            sendToH5(jsonObject, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向H5发送额外配置数据
     *
     * @param extralConfig
     */
    public void postConfigData(JSONObject extralConfig) {
        // Sends only the extra arguments under the same "onRecdConfigData" type and keeps them so
        // a later getConfigData reply includes them. With null input it sends an empty data object
        // and keeps the earlier value.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject obj = new JSONObject();
            if (extralConfig != null) {
                obj.put("extraUrlArgs", extralConfig);
                extraUrlArgs = extralConfig;
            }

            jsonObject.put("type", "onRecdConfigData");
            jsonObject.put("data", obj);
            sendToH5(jsonObject, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向H5转发irc消息数据
     */
    public void sendSignMessage(String signOrder) {
        // Wraps the raw string as
        // {"type":"onRecdRequestData","data":{"data":signOrder,"source":"irc"}} and sends it to
        // target "*".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "onRecdRequestData");
            JSONObject obj = new JSONObject();
            obj.put("data", signOrder);
            obj.put("source", "irc");
            jsonObject.put("data", obj);
            sendToH5(jsonObject, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs a "data" object; otherwise nothing is sent. A missing "action" becomes the empty
     * string, and the whole data object goes to the event bridge as a string.
     */
    private void sendCommonH5ActionEvent(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        String action = data.optString("action");
        CommonH5EventBridge.sendCommonH5Action(this.getClass(), mH5Url, action, data.toString());
    }

    /**
     * Builds a commonAction-style message with action "closeWebview" and the isClick flag, then
     * sends it through sendCommonH5ActionEvent.
     */
    private void sendCommonH5CloseEvent() {
        try {

            JSONObject data = new JSONObject();
            data.put("action", "closeWebview");
            data.put("isClick", isClick);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            sendCommonH5ActionEvent(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the loadComplete message and onPageFinished. Cancelling the timeout first means a
     * page shown in time never falls back to mode 0. It also ends the load monitor and writes the
     * success log.
     */
    private void showWebview() {
        //取消前一次超时处理
        removeCallbacks(loadingTimeout);
        addWebView();
        LiveLoadingManager.newInstance().hideLoading(this.getClass());
        loadCompleteLog();
    }

    /**
     * Adapter for the plain JS interface; it passes every message to postMessageRunnable.
     */
    private class LiveCommonH5MessageImpl implements LiveCommonH5JsProvider.OnMessage {
        @Override
        public void postMessage(final String where, final JSONObject message, final String origin) {
            postMessageRunnable(where, message, origin);
        }
    }

    /**
     * Adapter for the JS bridge; it uses the same postMessageRunnable path, so both channels
     * support the same message types.
     */
    private class LiveCommonH5NewMessageImpl implements NewCommonH5JsBridgeApi.OnMessage {
        @Override
        public void postMessage(String where, JSONObject message, String origin) {
            postMessageRunnable(where, message, origin);
        }
    }

    /**
     * Notified from closeH5Page with the page's h5Url after teardown; set it through setCallBack.
     */
    public interface CallBack {
        public void callBackClose(String h5Url);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * urlType picks the logger: 1 goes to log2SnoPv, 2 to log2SnoClick, 3 to log2Huatuo, and any
     * other value writes nothing. The event type comes from logParams["eventtype"]. A missing data
     * or logParams object raises an exception that is reported, not thrown.
     */
    private void pushSnoLog(JSONObject message) {
        try {
            JSONObject data = message.optJSONObject("data");
            int urlType = data.optInt("urlType");
            JSONObject logParams = data.optJSONObject("logParams");

            HashMap<String, String> logMap = GSONUtil.fromJson(logParams.toString(), HashMap.class);
            String eventtype = logMap.get("eventtype");

            switch (urlType) {
                case 1:
                    mILiveRoomProvider.getDLLogger().log2SnoPv(eventtype, logMap);
                    break;
                case 2:
                    mILiveRoomProvider.getDLLogger().log2SnoClick(eventtype, logMap);
                    break;
                case 3:
                    mILiveRoomProvider.getDLLogger().log2Huatuo(eventtype, logMap);
                    break;
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }


    /**
     * 101 开始加载日志
     *
     * @param isReload
     */
    public void beginLoadLog(boolean isReload) {
        // Stores the start time used by both 102 logs and starts the "interactQueLoad" monitor
        // with CPU, memory and FPS of the root view. showWebview's loadCompleteLog ends that
        // monitor.
        loadStartTime = System.currentTimeMillis();
        // 开始采集卡帧数据
        XesMonitor.startMonitor("interactQueLoad", new XesMonitorConfig()
                .addCpu().addMem().addFps(getRootView()));
        SnoLog.sno101(mILiveRoomProvider.getDLLogger(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, isReload);
    }

    /**
     * 102 加载完成日志
     */
    public void loadCompleteLog() {
        // Duration is success minus start time. Example: start 1000 and success 3500 log 2500 ms,
        // plus the preload flag and the cache manager's load and preload counters.
        loadSuccessTime = System.currentTimeMillis();
        // 结束采集卡帧数据
        XesMonitor.endMonitor("interactQueLoad", new XesMonitorConfig()
                .addCpu().addMem().addFps(getRootView()));
        SnoLog.sno102(mILiveRoomProvider.getDLLogger(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, true,
                cacheManager.isPreload(), loadSuccessTime - loadStartTime, "", cacheManager.getLoadTimes(), cacheManager.getPreloadTimes());
    }

    /**
     * 102 失败处理
     *
     * @param errorInfo
     */
    public void loadFailLog(String errorInfo) {
        // Same 102 log with success false and the error text. Several WebView error callbacks can
        // fire for one load, so one load can write several failure logs.
        loadSuccessTime = System.currentTimeMillis();
        SnoLog.sno102(mILiveRoomProvider.getDLLogger(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, false,
                cacheManager.isPreload(),
                loadSuccessTime - loadStartTime, errorInfo,
                cacheManager.getLoadTimes(), cacheManager.getPreloadTimes());
    }
}
