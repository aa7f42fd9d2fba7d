/*
 * Hosts a courseware web page inside a live or playback classroom and bridges it to native
 * features. A caller constructs the pager, optionally passes extra parameters through
 * setUrlparmas, then calls setData and loadUrl. loadUrl attaches the root view at a type-specific
 * level, appends session query parameters and starts a load. The web view stays detached behind a
 * loading overlay until the page posts loadComplete, or until a timeout switches the mode from 1
 * to 0. Page messages arrive through the xesApp bridge and are handled here or passed to the
 * BaseSubBll; closeH5Page and onDestroy tear everything down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightEvaluateSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.SnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.ActivityResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.WebViewCache;

/**
 * Most behaviour branches on mH5type: background colour, back handling, layer level, loading
 * overlay, load timeout and zoom. setData must therefore run before loadUrl for those branches to
 * see the right type. The pager registers with EventBus in its constructor to receive file-chooser
 * results and unregisters in onDestroy.
 */
public class LiveCommonH5Pager extends LiveBasePager implements View.OnClickListener {

    /**
     * Identifier of the current interaction; it is sent as a cookie, as a query parameter and in
     * every load log.
     */
    private String mInteractionId;
    /**
     * Created lazily by createWebView and destroyed and nulled by release, so null means no page
     * is live. It is attached to webviewContainer only while shown.
     */
    private CacheWebView webView;
    private RelativeLayout webviewContainer;

    /**
     * Optional per-type handler. It receives web view creation, load completion, forced results
     * and every bridge message this class does not handle itself. closeH5Page clears it after
     * calling onDestory.
     */
    private BaseSubBll baseSubBll;
    /**
     * Serves intercepted responses and holds the preload state; its isPreload result decides
     * whether loadingTimeout retries in mode 0.
     */
    private LCH5CacheManager cacheManager;
    private LiveCommonH5JsProvider jsProvider;
    private LiveCommonH5Driver driver;
    /**
     * Set from setData and read only for LIGHT_ENVALUTE, where false suppresses the loading
     * overlay.
     */
    boolean showLoad = true;
    /**
     * Created on first showResult and destroyed by handlePubFalse for PROGRAMMING or by
     * resultPageAudoClose.
     */
    private ResultPagerManager resultPagerManager;
    /**
     * Built on the first showBackDialog and reused afterwards; cancelDialogs hides it on each load
     * and on close.
     */
    private ConfirmAlertDialog backAlertDialog;
    private ConfirmAlertDialog timeoutDialog;
    private LiveBll2 liveBll2;
    private LiveViewAction liveViewAction;
    private AnimationBusiness animationBusiness;
    private LiveGetInfo liveGetInfo;
    /**
     * Hidden in initView; the visible overlay is managed through LiveLoadingManager instead.
     */
    private View loadingView;

    /**
     * Reset to false at the start of every load and set true only by the page's loadComplete
     * message. loadingTimeout and handlePubFalse both branch on it.
     */
    private boolean isLoadComplete = false;
    /**
     * Full URL last built by loadUrl; refresh, the timeout retry and all load logs reuse it.
     */
    private String mCurrrentUrl;
    private boolean isPlayBack;

    /**
     * Milliseconds the page has to report loadComplete before loadingTimeout runs.
     */
    private int h5TimeoutMS;
    private View refreshView;
    private View colseView;
    /**
     * Ratio passed to setPageRatio. The default 2 gives a container without side margins, while 1
     * applies the video frame margins.
     */
    private int mRatio = 2;
    private boolean showBack = true;
    /**
     * Public flag that the shown code never reads or writes.
     */
    public boolean isScaleSeted = false;

    /**
     * Request code that ties the chooser started in onShowFileChooser to the result delivered back
     * through onActivityResultEvent.
     */
    public static final int FILECHOOSER_REQUESTCODE = 8083;

    /**
     * At most one pending file-chooser callback is kept. It is answered and cleared when a result
     * arrives or when a new chooser replaces it.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;

    /**
     * Copies session values and writes cookies at once, so any later load sees them. The
     * interaction id and URL arrive later through setData.
     */
    public LiveCommonH5Pager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo,
                             boolean isPlayBack) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
        this.isPlayBack = isPlayBack;
        // The timeout comes from a plugin property. A missing or non-numeric value, or a null
        // liveGetInfo, throws here and the timeout falls back to 10000 ms.
        try {
            h5TimeoutMS = Integer.parseInt(liveGetInfo.getProperties(112, "h5TimeoutMS"));
        } catch (Exception e) {
            e.printStackTrace();
            h5TimeoutMS = 10000;
        }
        cacheManager = new LCH5CacheManager(mContext);
        // Copies session values into the fields that getUrlBaseSufix reads later. Each value is
        // then written as its own cookie on the shared domain, so the page can read from cookies
        // the same values it gets in the query string.
        if (liveGetInfo != null) {
            appVersion = AppUtils.getAppVersionName(mContext);
            stuId = liveGetInfo.getStuId();
            bizId = Integer.parseInt(liveGetInfo.getBizId());
            stuCouId = liveGetInfo.getStuCouId();
            classId = liveGetInfo.getStudentLiveInfo().getClassId();
            courseId = liveGetInfo.getStudentLiveInfo().getCourseId();
            coachId = liveGetInfo.getTeacherId();
            planId = liveGetInfo.getId();
            pattern = liveGetInfo.getPattern();
            String mainTeacherId = liveGetInfo.getMainTeacherId();
            grade = liveGetInfo.getGrade();
            // Only the first subject id is used; a null or empty array gives an empty string.
            subject = liveGetInfo.getSubjectIds() != null && liveGetInfo.getSubjectIds().length > 0 ?
                    liveGetInfo.getSubjectIds()[0] : "";
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(".learnapp.example", "stuCouId=" + stuCouId);
            cookieManager.setCookie(".learnapp.example", "classId=" + classId);
            cookieManager.setCookie(".learnapp.example", "courseId=" + courseId);
            cookieManager.setCookie(".learnapp.example", "planId=" + planId);
            cookieManager.setCookie(".learnapp.example", "pattern=" + pattern);
            cookieManager.setCookie(".learnapp.example", "bizId=" + bizId);
            cookieManager.setCookie(".learnapp.example", "stuId=" + stuId);
            cookieManager.setCookie(".learnapp.example", "currentVersion=" + appVersion);
            cookieManager.setCookie(".learnapp.example", "isPlayBack=" + (isPlayBack ? 1 : 0));
            cookieManager.setCookie(".learnapp.example", "coachId=" + coachId);
            cookieManager.setCookie(".learnapp.example", "mainTeacherId=" + mainTeacherId);
            // setData writes this cookie again with the interaction id once that id is known.
            cookieManager.setCookie(".learnapp.example", "interactionId=" + mInteractionId);
            cookieManager.setCookie(".learnapp.example", "switch-grade=" + grade);
            cookieManager.setCookie(".learnapp.example", "switch-subject=" + subject);
        }
        // Registration lets onActivityResultEvent receive the chooser result; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread and acts only on results carrying FILECHOOSER_REQUESTCODE.
     * parseResult turns the result code and intent into the Uri array the page expects. The
     * callback is then cleared so it is answered exactly once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResultEvent(ActivityResultEvent activityResultEvent) {
        logger.d(String.format("onActivityResult: requestCode=%d, resultCode=%d, data=%s", activityResultEvent
                .getRequestCode(), activityResultEvent.getResultCode(), activityResultEvent.getData()));
        if (activityResultEvent.getRequestCode() == FILECHOOSER_REQUESTCODE) {
            if (mUploadMessageAboveL != null) {
                mUploadMessageAboveL.onReceiveValue(WebChromeClient.FileChooserParams.parseResult
                        (activityResultEvent.getResultCode(), activityResultEvent.getData()));
                mUploadMessageAboveL = null;
            }
        }
    }

    /**
     * Session values copied in the constructor; they feed both the cookies and the query suffix
     * built by getUrlBaseSufix.
     */
    private String appVersion;
    private String stuId;
    private int bizId;
    private String stuCouId;
    private String classId;
    private String courseId;
    private String coachId;
    private String planId;
    private int pattern;
    private int grade;
    private String subject;

    /**
     * Stores extra parameters and writes each key as a cookie. getUrlBaseSufix reads them when
     * setData runs, so call this before setData if the keys should also reach the query string. A
     * null argument clears the stored parameters and writes no cookies.
     */
    public void setUrlparmas(JSONObject jsonObject) {
        this.urlparmas = jsonObject;
        if (jsonObject == null) {
            return;
        }
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            try {
                cookieManager.setCookie(".learnapp.example", key + "=" + jsonObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Extra parameters from setUrlparmas; getUrlBaseSufix appends any key the URL does not already
     * contain.
     */
    JSONObject urlparmas;

    /**
     * Set by loadUrl and cleared by closeH5Page; onUserBackPressed only offers the exit dialog
     * while it is true.
     */
    public boolean isOpen;
    public String mH5Url;
    public int mH5type;
    /**
     * Query suffix computed once in setData from the URL as given; loadUrl appends it to whatever
     * URL it receives.
     */
    private String mUrlParameters;

    /**
     * Must run before loadUrl, because it fixes the type, ratio and flags that loadUrl and
     * loadUrl_ branch on. It also builds mUrlParameters from the URL's existing text, so only
     * missing keys are appended.
     */
    public void setData(String interactionId, String h5Url, int h5type, int ratio, boolean showBack, boolean showRoad) {
        this.mInteractionId = interactionId;
        CookieManager.getInstance().setCookie(".learnapp.example", "interactionId=" + mInteractionId);
        this.mH5Url = h5Url;
        this.mH5type = h5type;
        this.mRatio = ratio;
        this.showBack = showBack;
        this.showLoad = showRoad;
        mUrlParameters = getUrlBaseSufix(h5Url);
        // Type 1 and NPS turn preload off in cacheManager and every other type turns it on. The
        // preload state also gates the mode-0 retry in loadingTimeout.
        if (h5type == 1 || h5type == LCH5Config.NPS) {
            cacheManager.setEnablePreload(false);
        } else {
            cacheManager.setEnablePreload(true);
        }
        // Before initView the view does not exist yet, and initView makes the same colour choice
        // itself. GROUP_1V6 and GROUP_1V6_PK get an opaque fill; every other type stays fully
        // transparent.
        if (mView != null) {
            if (h5type == LCH5Config.GROUP_1V6 || h5type == LCH5Config
                    .GROUP_1V6_PK) {
                mView.setBackgroundColor(0xFFFDE39B);
            } else {
                mView.setBackgroundColor(0x00000000);
            }
        }
    }

    /**
     * colorType 1 shows close and hides refresh, and 2 hides both. Any other value, or a call
     * before initView, changes nothing.
     */
    public void setShowType(int colorType) {
        if (mView != null) {
            if (colorType == 1) {
                colseView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
            } else if (colorType == 2) {
                colseView.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);
            }
        }
    }

    public void setBaseSubBll(BaseSubBll baseSubBll) {
        this.baseSubBll = baseSubBll;
    }

    public String getInteractionId() {
        return mInteractionId;
    }

    /**
     * The return value tells the caller whether the press was consumed. NPS and LIGHT_ENVALUTE
     * with showBack, and GROUP_ENTITY_CLASSPK, finish the host activity and return false; these
     * branches require mContext to be an Activity. LIVE_BACK_ENTITY consumes the press without
     * acting. An open page with showBack asks for confirmation, and everything else defers to the
     * base pager.
     */
    @Override
    public boolean onUserBackPressed() {
        if (mContext != null && ((mH5type == LCH5Config.NPS || mH5type == LCH5Config.LIGHT_ENVALUTE)
                && showBack)) {
            Activity activity = (Activity) mContext;
            activity.finish();
            return false;
        }
        if (mContext != null && mH5type == LCH5Config.GROUP_ENTITY_CLASSPK) {
            Activity activity = (Activity) mContext;
            activity.finish();
            return false;
        }
        if (mH5type == LCH5Config.LIVE_BACK_ENTITY) {
            return true;
        }
        if (isOpen && showBack) {
            showBackDialog();
            return true;
        } else {
            return super.onUserBackPressed();
        }
    }

    /**
     * Inflates the layout and routes the refresh and close buttons to onClick. With showBack false
     * both buttons start hidden, and the page can toggle them later with hideRefresh and hideBack
     * messages.
     */
    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_live_common_h5, null);
        webviewContainer = (RelativeLayout) mView.findViewById(R.id.live_business_live_commonh5_webview_container);
        loadingView = mView.findViewById(R.id.live_business_rl_webView_loading_container);
        loadingView.setVisibility(View.GONE);
        refreshView = mView.findViewById(R.id.live_business_live_commonh5_refresh);
        colseView = mView.findViewById(R.id.live_business_live_commonh5_close);
        refreshView.setOnClickListener(this);
        colseView.setOnClickListener(this);
        if (!showBack) {
            colseView.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
        }
        if (mH5type == LCH5Config.GROUP_1V6 || mH5type == LCH5Config.GROUP_1V6_PK) {
            mView.setBackgroundColor(0xFFFDE39B);
        } else {
            mView.setBackgroundColor(0x00000000);
        }
        return mView;
    }

    /**
     * Refresh reloads in the current mode with refresh set, so loadUrl_ uses mCurrrentUrl rather
     * than the null argument. Close goes through onUserBackPressed and gets the same per-type
     * handling as the hardware back key.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_business_live_commonh5_refresh) {
            LCH5Log.log("user refresh");
            loadUrl_(mCurrentMode, null, true);
        }
        if (v.getId() == R.id.live_business_live_commonh5_close) {
            onUserBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds the query tail that loadUrl appends, always starting with cw_platform=android. Each
     * later parameter is added only if its name occurs nowhere in the URL. This is a plain
     * substring test, so a name in the path or inside another value also suppresses it. For a URL
     * already holding stuId=5, the tail is cw_platform=android&currentVersion=... with no stuId
     * entry. Values are not URL-encoded.
     */
    private String getUrlBaseSufix(String url) {
        String urlSufix = "cw_platform=android";
        if (!url.contains("currentVersion")) {
            urlSufix += "&currentVersion=" + appVersion;
        }
        if (!url.contains("stuId")) {
            urlSufix += "&stuId=" + stuId;
        }
        if (!url.contains("planId")) {
            urlSufix += "&planId=" + liveGetInfo.getId();
        }
        if (!url.contains("courseId")) {
            urlSufix += "&courseId=" + courseId;
        }
        if (!url.contains("classId")) {
            urlSufix += "&classId=" + classId;
        }
        if (!url.contains("isPlayback")) {
            urlSufix += "&isPlayback=" + (isPlayBack ? "1" : "0");
        }
        if (!url.contains("coachId")) {
            urlSufix += "&coachId=" + coachId;
        }
        if (!url.contains("stuCouId")) {
            urlSufix += "&stuCouId=" + stuCouId;
        }
        if (!url.contains("bizId")) {
            urlSufix += "&bizId=" + bizId;
        }
        if (!url.contains("interactionId")) {
            urlSufix += "&interactionId=" + mInteractionId;
        }
        if (!url.contains("planId")) {
            urlSufix += "&planId=" + planId;
        }
        if (!url.contains("switch-grade")) {
            urlSufix += "&switch-grade=" + grade;
        }
        if (!url.contains("switch-subject")) {
            urlSufix += "&switch-subject=" + subject;
        }
        // Keys from setUrlparmas come last, in the JSONObject's key iteration order, and follow
        // the same substring rule.
        if (urlparmas != null) {
            Iterator iterator = urlparmas.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (!url.contains(key)) {
                    try {
                        urlSufix += "&" + key + "=" + urlparmas.get(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return urlSufix;
    }

    /**
     * Does nothing while a web view exists, so the clients and the bridge are installed once per
     * web view. After release nulls it, the next loadUrl builds a fresh one, and baseSubBll
     * receives onWebViewCreate again.
     */
    private void createWebView() {
        if (webView == null) {
            webView = new CacheWebView(mContext);
            // A zero colour plus zero background alpha keep the web view transparent, so the pager
            // background shows until the page paints.
            webView.setBackgroundColor(0);
            webView.getBackground().setAlpha(0);
            myWebViewClient = new MyWebViewClient();
            webView.setWebViewClient(myWebViewClient);
            webView.setWebChromeClient(new MyWebChromeClient());
            // The bridge may call in from a non-UI thread, so the handler body is wrapped in post
            // before it touches views. Any exception inside is reported to LiveCrashReport instead
            // of propagating.
            jsProvider = new LiveCommonH5JsProvider(webView, new LiveCommonH5JsProvider.OnMessage() {
                @Override
                public void postMessage(final String where, final JSONObject jsonObject, final String source) {
                    LCH5Log.log("postMessage(h5----->android): " + jsonObject);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String type = jsonObject.optString("type");
                                // loadComplete is the success signal that ends a load. It cancels
                                // the timeout, attaches the hidden web view, removes the overlay
                                // and records the load duration. It returns early, so this message
                                // never reaches baseSubBll.
                                if ("loadComplete".equals(type)) {
                                    isLoadComplete = true;
                                    SnoLog.sno11(getLiveAndBackDebug(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, true);
                                    removeCallbacks(loadingTimeout);
                                    addWebView();
                                    LiveLoadingManager loadingManager = LiveLoadingManager.newInstance();
                                    loadingManager.hideLoading(LiveCommonH5Pager.class);
                                    loadCompleteLog();
                                    if (baseSubBll != null) {
                                        baseSubBll.setLoadComplete(true);
                                    }
                                    return;
                                }
                                // The page requests its configuration; getConfigData replies only
                                // for LIVE_BACK_ENTITY and ignores the request otherwise.
                                if ("getConfigData".equals(type)) {
                                    getConfigData();
                                    return;
                                }
                                // PROGRAMMING only closes the page and stays registered with
                                // EventBus; every other type goes through onDestroy. For
                                // GROUP_ENTITY_CLASSPK with module 119 allowed, a data.page of
                                // pkResult is also passed to the EntityClassAction found through
                                // ProxUtil.
                                if ("closeWebview".equals(type)) {
                                    if (mH5type == LCH5Config.PROGRAMMING) {
                                        closeH5Page();
                                    } else {
                                        onDestroy();
                                    }
                                    if (mH5type == LCH5Config.LIGHT_ENVALUTE) {
                                        LightEvaluateSnoLog.snoEvaluteClose(getLiveAndBackDebug());
                                    }
                                    if (liveGetInfo != null && liveGetInfo.isMoudleAllowed(119) &&
                                            mH5type == LCH5Config.GROUP_ENTITY_CLASSPK) {
                                        JSONObject dataJson = jsonObject.optJSONObject("data");
                                        if (dataJson != null && "pkResult".equals(dataJson.optString("page"))) {
                                            EntityClassAction entityClassAction = ProxUtil.getProxUtil().get
                                                    (mContext, EntityClassAction.class);
                                            if (null != entityClassAction) {
                                                entityClassAction.receiveFromCourseware(dataJson);
                                            }
                                        }
                                    }
                                } else if ("ratio".equals(type)) {
                                    // Only the strings 1 and 2 change the layout; any other ratio,
                                    // or missing data, leaves mRatio unchanged.
                                    if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
                                        JSONObject dataJson = jsonObject.optJSONObject("data");
                                        String ratio = dataJson.optString("ratio");
                                        if ("1".equals(ratio)) {
                                            mRatio = 1;
                                            setPageRatio(mRatio);
                                        } else if ("2".equals(ratio)) {
                                            mRatio = 2;
                                            setPageRatio(mRatio);
                                        }
                                    }
                                } else if ("hideRefresh".equals(type)) {
                                    // data.hidden defaults to false, so a hideRefresh message
                                    // without it makes the refresh button visible.
                                    JSONObject dataObject = jsonObject.optJSONObject("data");
                                    if (null != dataObject) {
                                        boolean hidden = dataObject.optBoolean("hidden", false);
                                        refreshView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                                    }
                                } else if ("hideBack".equals(type)) {
                                    JSONObject dataObject = jsonObject.optJSONObject("data");
                                    if (null != dataObject) {
                                        boolean hidden = dataObject.optBoolean("hidden", false);
                                        colseView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                                    }
                                } else if ("gold".equals(type)) {
                                    // Only a positive num plays the gold animation. The
                                    // AnimationBusiness is created on first use and reused after
                                    // that.
                                    JSONObject dataObject = jsonObject.optJSONObject("data");
                                    if (dataObject != null) {
                                        int goldCount = dataObject.optInt("num", 0);
                                        if (goldCount > 0) {
                                            if (animationBusiness == null) {
                                                animationBusiness = new AnimationBusiness(mContext);
                                            }
                                            AchievementEntity entity = new AchievementEntity();
                                            entity.setGold(goldCount);
                                            animationBusiness.goldFlyAndUpdate(mContext,
                                                    entity, liveViewAction, null);
                                        }
                                    }
                                } else if ("clickBackHome".equals(type)) {
                                    // Leaves the live room by finishing the host activity.
                                    LightEvaluateSnoLog.snoEvaluteQuitLiveroom(getLiveAndBackDebug());
                                    if (mContext != null) {
                                        Activity activity = (Activity) mContext;
                                        activity.finish();
                                    }
                                } else if ("clickMyClass".equals(type)) {
                                    LightEvaluateSnoLog.snoEvaluteToMyClass(getLiveAndBackDebug());
                                    // classid stays -1 unless the class id parses as an integer. A
                                    // value of 0 or less only finishes the activity without
                                    // navigating.
                                    int classid = -1;
                                    // The default target is the in-app class route. When the
                                    // isNewClassEntity configuration equals 1, it is replaced by
                                    // the configured newClassEntityUrl, or by a built-in web
                                    // address when that key is absent; both get the class and
                                    // student ids appended.
                                    String appUrl = "learnapp://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" +
                                            liveGetInfo.getStudentLiveInfo().getClassId() + "}}";
                                    String configValue = PzcenterBll.getInstance().getConfigure("isNewClassEntity");
                                    if (configValue != null && configValue.equals("1")) {
                                        //类详情走新的页面
                                        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                                        if (PzcenterBll.getInstance().getConfigure("newClassEntityUrl") != null) {
                                            appUrl = PzcenterBll.getInstance().getConfigure("newClassEntityUrl") + "&class_id=" + liveGetInfo.getStudentLiveInfo().getClassId() + "&stu_id=" + stuId;
                                        } else {
                                            appUrl = "" +
                                                    "https://classroom.learnapp.example/classroom#/detail?requestType=2&client_type=android&screenType=3" +
                                                    "&class_id=" + liveGetInfo.getStudentLiveInfo().getClassId() + "&stu_id=" + stuId;
                                        }
                                    }
                                    if (!TextUtils.isEmpty(appUrl)) {
                                        if (mContext instanceof Activity) {
                                            try {
                                                try {
                                                    classid = Integer.valueOf(liveGetInfo.getStudentLiveInfo()
                                                            .getClassId());
                                                } catch (Exception e) {
                                                }
                                                // Both branches finish the activity; only a positive
                                                // class id opens appUrl first.
                                                if (null != appUrl && classid > 0) {
                                                    StartPath.start((Activity) mContext, appUrl);
                                                    ((Activity) mContext).finish();
                                                } else {
                                                    ((Activity) mContext).finish();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LiveCrashReport.postCatchedException(TAG, e);
                                            }
                                        }
                                    }
                                } else if ("clickOption".equals(type)) {
                                    LightEvaluateSnoLog.snoEvaluteClick(getLiveAndBackDebug());
                                } else if ("pushSnoLog".equals(type)) {
                                    // Page-side analytics are forwarded to the native logger; see
                                    // pushSnoLog.
                                    pushSnoLog(jsonObject);
                                } else if (baseSubBll != null) {
                                    baseSubBll.onMessageFromH5(where, jsonObject, source);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LiveCrashReport.postCatchedException(TAG, e);
                            }
                        }
                    });
                }
            });
            // Exposes the provider to page scripts under the name xesApp.
            webView.addJavascriptInterface(jsProvider, "xesApp");
            // Remote debugging of web contents is enabled only in debug builds.
            if (AppConfig.DEBUG) {
                LCH5Log.log("webview open debug");
                CacheWebView.setWebContentsDebuggingEnabled(true);
            }
            if (baseSubBll != null) {
                baseSubBll.onWebViewCreate(webView, jsProvider);
            }
        }
    }

    /**
     * Replies to the page's getConfigData request, for LIVE_BACK_ENTITY only. It sends plugin
     * 168's properties, the teacher avatar and a popType derived from the class times. With sTime
     * 1000, eTime 4600 and planRate 50, ent is 1000 + 3600*50/100 = 2800. So now = 2000 gives
     * popType 1 and now = 3000 gives 2. At or before sTime, or exactly at ent, popType is left
     * out.
     */
    private void getConfigData() {
        if (mH5type == LCH5Config.LIVE_BACK_ENTITY) {
            try {
                JSONObject jsonObject = new JSONObject();
                LivePlugin livePlugin = liveGetInfo.getLivePluginByModuleId(168);
                JSONObject dataObject = new JSONObject(GSONUtil.toJson(livePlugin.properties));
                dataObject.put("teaAvatar", liveGetInfo.getTeacherIMG());

                int planRate = Integer.parseInt(livePlugin.properties.get("planRate"));
                long lt = liveGetInfo.geteTime() - liveGetInfo.getsTime();
                long ent = liveGetInfo.getsTime() + (lt * planRate / 100);
                // Converts to seconds and adds the server time offset, so it can be compared with
                // the class start and end times.
                long now = (System.currentTimeMillis() / 1000) + liveGetInfo.getSysTimeOffset();
                if (now > liveGetInfo.getsTime() && now < ent) {
                    dataObject.put("popType", 1);
                }
                if (now > ent) {
                    dataObject.put("popType", 2);
                }
                jsonObject.put("type", "postConfigData");
                jsonObject.put("data", dataObject);
                sendToH5(jsonObject, "*");
            } catch (JSONException e) {
                e.printStackTrace();
                logger.d("Exception in postConfigData : " + e.getMessage());
            }
        }
    }

    /**
     * Sets the web view container's side margins. Half-body UI or ratio 2 removes them, except
     * that GROUP_ENTITY_CLASSPK keeps the right frame margin and x2 on the left. Ratio 1 without
     * half-body UI uses the right margin and x2 from LiveVideoPoint. Any other ratio, a null
     * liveGetInfo or a container that is not yet inflated leaves the layout unchanged.
     */
    private void setPageRatio(int ratio) {
        if (liveGetInfo == null) {
            return;
        }
        if (webviewContainer == null) {
            return;
        }
        if (liveGetInfo.isHalfBodyUI() || ratio == 2) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webviewContainer
                    .getLayoutParams();
            if (layoutParams != null) {
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                if(mH5type == LCH5Config.GROUP_ENTITY_CLASSPK) {
                    layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
                    layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
                }
                webviewContainer.requestLayout();
            }
        } else if (ratio == 1) {
            int rightMargin = LiveVideoPoint.getInstance().getRightMargin();
            int leftMargin = LiveVideoPoint.getInstance().x2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webviewContainer
                    .getLayoutParams();
            if (layoutParams != null) {
                layoutParams.rightMargin = rightMargin;
                layoutParams.leftMargin = leftMargin;
                webviewContainer.requestLayout();
            }
        }
    }

    /**
     * Inserts the web view at index 0, beneath the container's other children. A web view that
     * already has a parent is left alone, so repeated calls add it only once.
     */
    private void addWebView() {
        if (webView != null && webView.getParent() == null) {
            webviewContainer.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Dismisses open dialogs and makes sure the root view and web view exist. On first use it
     * attaches the root view to liveViewAction at a type-chosen level. It then builds mCurrrentUrl
     * and starts a mode-1 load. An empty url skips all loading but still marks the pager open.
     */
    public void loadUrl(String url) {
        cancelDialogs();
        if (mView == null) {
            initView();
        }
        createWebView();

        if (!TextUtils.isEmpty(url)) {
            if (mView.getParent() == null) {
                // Types not listed keep the level already in the field, initially LEVEL_COMMON_H5.
                // The level is also used for the loading overlay in loadUrl_.
                if (mH5type == LCH5Config.LIGHT_ENVALUTE) {
                    level = LiveVideoLevel.LEVEL_COMMON_H5_LIGHT_ENVALUTE;
                } else if (mH5type == LCH5Config.GROUP_1V6) {
                    level = LiveVideoLevel.LEVEL_COMMON_H5_GROUP_1V6;
                } else if (mH5type == LCH5Config.NPS) {
                    level = LiveVideoLevel.LEVEL_COMMON_H5_NPS;
                } else if (mH5type == LCH5Config.LIVE_BACK_ENTITY) {
                    level = LiveVideoLevel.LEVEL_COMMON_H5_LIVE_BACK_ENTITY;
                } else if (mH5type == LCH5Config.OPENCLASS) {
                    level = LiveVideoLevel.LEVEL_COMMON_H5_LIVE_OPEN_CLASS;
                } else if (mH5type == LCH5Config.PRAISE) {
                    level = LiveVideoLevel.LEVEL_COMMON_H5_LIVE_PRAISE;
                } else if (mH5type == LCH5Config.CLASSSUMMARY || mH5type == LCH5Config
                        .GROUP_1V6_CLASS) {
                    level = LiveVideoLevel.LEVEL_COMMON_H5_LIVE_CLASSSUMMARY;
                } else if (mH5type == LCH5Config.GROUP_ENTITY_CLASSPK) {
                    level = LiveVideoLevel.LEVEL_LIVE_ENTITY_CLASS_SP;
                }
                // Summary types are inset from the video area with BusinessLiveUtil margins and
                // the y2 top edge; all other types fill the parent.
                if (mH5type == LCH5Config.CLASSSUMMARY || mH5type == LCH5Config.GROUP_1V6_CLASS) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                            .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(liveGetInfo);
                    layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
                    layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(liveGetInfo);
                    layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(liveGetInfo);
                    liveViewAction.addView(level, mView, layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                            .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    liveViewAction.addView(level, mView, layoutParams);
                }
            } else {
                // 已添加时重新设置布局参数
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
                // The same margin choice is applied when the view is already attached, which
                // resets insets left from a previous type.
                if (mH5type == LCH5Config.CLASSSUMMARY || mH5type == LCH5Config.GROUP_1V6_CLASS) {
                    layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(liveGetInfo);
                    layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
                    layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(liveGetInfo);
                    layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(liveGetInfo);
                } else {
                    layoutParams.leftMargin = 0;
                    layoutParams.topMargin = 0;
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin = 0;
                }
                mView.setLayoutParams(layoutParams);
            }
            LCH5Log.log("ratio = " + mRatio);
            setPageRatio(mRatio);
            if (url.contains("?")) {
                mCurrrentUrl = url + "&" + mUrlParameters;
            } else {
                mCurrrentUrl = url + "?" + mUrlParameters;
            }
            // Every fresh open starts in mode 1, the only mode that arms the load timeout.
            mCurrentMode = 1;
            loadUrl_(mCurrentMode, mCurrrentUrl, false);
        }
        isOpen = true;
    }

    /**
     * 除以下全屏交互类型外，设置页面是否可缩放
     */
    private void setScaleEnable(int h5type, boolean enable) {
        // closeH5Page is the only caller here, and it always passes true, restoring zoom when a
        // page closes.
        if (h5type != LCH5Config.CLASSSUMMARY && h5type != LCH5Config.GROUP_1V6 && h5type !=
                LCH5Config.GROUP_1V6_CLASS && h5type != LCH5Config.GROUP_1V6_FINAL
                && h5type != LCH5Config.GROUP_1V6_PK && h5type != LCH5Config.LIGHT_ENVALUTE && h5type
                != LCH5Config.NPS && h5type != LCH5Config.LIVE_BACK_ENTITY) {
            BusinessUtil.setScaleEnable(mContext, enable);
        }
    }

    /**
     * Runs one load attempt. It blanks the page, detaches the web view, then shows either the web
     * view (NPS and the two 1v6 types) or the loading overlay; other types stay hidden until
     * loadComplete calls addWebView. With refresh it clears the cache and reloads mCurrrentUrl,
     * ignoring url except in the log; otherwise it loads url. Does nothing before createWebView or
     * after release.
     */
    private void loadUrl_(int mode, final String url, boolean refresh) {
        if (webView == null) {
            return;
        }
        isLoadComplete = false;
        // Blanking first means the previous page is not left on screen while the next one loads.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        if (mH5type == LCH5Config.NPS || mH5type == LCH5Config
                .GROUP_1V6 || mH5type == LCH5Config.GROUP_1V6_PK) {
            addWebView();
        } else if (mH5type == LCH5Config.LIGHT_ENVALUTE) {
            // LIGHT_ENVALUTE shows the overlay only when setData received showRoad as true.
            if (showLoad) {
                LiveLoadingManager.newInstance().showLoading((Activity) mContext, LiveCommonH5Pager.class, new
                        LiveLoadingEntity(level, (ViewGroup) mView));
            }
        } else {
            LiveLoadingManager.newInstance().showLoading((Activity) mContext, LiveCommonH5Pager.class, new
                    LiveLoadingEntity(level, (ViewGroup) mView));
        }
        // Tells the cache manager which mode this attempt uses: 1 on open, 0 after a timeout retry
        // or a confirmed timeout dialog.
        cacheManager.loadUrl(mode);
        if (refresh) {
            webView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
            webView.clearCache();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // After a refresh the view may hold no real page; then the stored URL is loaded
            // afresh, and otherwise the current page is reloaded under the cleared cache.
            if (TextUtils.isEmpty(webView.getUrl()) || "about:blank".equals(webView.getUrl())) {
                webView.loadUrl(mCurrrentUrl);
                LCH5Log.log("webview load url: " + url + ", mode=" + mode);
            } else {
                webView.reload();
                LCH5Log.log("webview reload url: " + webView.getUrl() + ", mode=" + mode);
            }
        } else {
            webView.loadUrl(url);
            LCH5Log.log("webview load url: " + url + ", mode=" + mode);
        }
        beginLoadLog(refresh);
        // The timer is armed only in mode 1, and never for NPS or LIGHT_ENVALUTE. Removing it
        // first keeps a single pending timeout. Because the retry runs in mode 0, no second
        // timeout is scheduled for it.
        if (mCurrentMode == 1 && mH5type != LCH5Config.NPS && mH5type != LCH5Config.LIGHT_ENVALUTE) {
            removeCallbacks(loadingTimeout);
            postDelayed(loadingTimeout, h5TimeoutMS);
        }
    }

    /**
     * 1 is the first attempt and 0 the fallback; the value goes to cacheManager.loadUrl and gates
     * the timeout.
     */
    private int mCurrentMode = 1;
    /**
     * Fires h5TimeoutMS after a mode-1 load. The 1v6 types give up and destroy the pager. Other
     * types retry once in mode 0 with the same URL, but only while a web view exists, preload is
     * on and loadComplete has not arrived; otherwise nothing happens.
     */
    private Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            if (mH5type == LCH5Config.GROUP_1V6 || mH5type == LCH5Config.GROUP_1V6_PK
                    || mH5type == LCH5Config.GROUP_1V6_CLASS || mH5type == LCH5Config
                    .GROUP_1V6_FINAL) {
                onDestroy();
                return;
            }
            // 还在加载页面，转线上
            if (webView != null && cacheManager != null && cacheManager.isPreload() && !isLoadComplete) {
                LCH5Log.log("load timeout: 转线上");
                mCurrentMode = 0;
                loadUrl_(mCurrentMode, mCurrrentUrl, false);
                return;
            }
        }
    };
    private MyWebViewClient myWebViewClient;

    /**
     * Forwards a message to the page through the bridge. Before createWebView has run there is no
     * provider, and the message is dropped.
     */
    public void sendToH5(JSONObject jsonObject, String source) {
        if (jsProvider != null) {
            jsProvider.transmitToCourseware(jsonObject, source);
        }
    }

    /**
     * Tracks whether the current page hit an error, lets cacheManager answer requests first, and
     * records every load error through loadFailLog.
     */
    private class MyWebViewClient extends ErrorWebViewClient {

        /**
         * Reset on each page start and set by every error callback; it is read only by isError and
         * the finish log.
         */
        private boolean isError = false;

        public MyWebViewClient() {
            super(LiveCommonH5Pager.this.TAG);
        }

        public boolean isError() {
            return isError;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            isError = false;
            logger.d("onPageStarted: url = " + url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            logger.d("onPageFinished: isError = " + isError + ", url = " + url);
        }

        /**
         * cacheManager gets the first chance at every request; a null result falls through to
         * normal loading.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            String urlString = webResourceRequest.getUrl().toString();
            WebResourceResponse stream = cacheManager.shouldInterceptRequest(webView, urlString);
            if (stream != null) {
                return stream;
            }
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            isError = true;
            loadFailLog("onReceivedError:" + description);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError
                webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            isError = true;
            loadFailLog("onReceivedError:" + webResourceError.getDescription());
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            isError = true;
            loadFailLog("onReceivedSslError:" + sslError.getUrl());
        }

        /**
         * Logs the lost renderer as a failed load and leaves the outcome to the base client;
         * isError is not set here.
         */
        @Override
        public boolean onRenderProcessGone(WebView webView, WebViewClient.RenderProcessGoneDetail
                detail) {
            loadFailLog("onRenderProcessGone");
            return super.onRenderProcessGone(webView, detail);
        }
    }

    private class MyWebChromeClient extends XesWebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * A pending callback is first answered with null, which ends the earlier request. The new
         * callback is then stored, and a chooser for any openable content is started with
         * FILECHOOSER_REQUESTCODE. Returning true claims the request even when mContext is not an
         * Activity and no chooser opens.
         */
        @Override
        public boolean onShowFileChooser(WebView webview, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            try {
                if (mUploadMessageAboveL != null) {
                    mUploadMessageAboveL.onReceiveValue(null);
                }
                mUploadMessageAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                            FILECHOOSER_REQUESTCODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Same handling as the overload above, for the platform ValueCallback type.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            try {
                if (mUploadMessageAboveL != null) {
                    mUploadMessageAboveL.onReceiveValue(null);
                }
                mUploadMessageAboveL = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                            FILECHOOSER_REQUESTCODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * 交互题的结果显示
     */
    public void showResult(boolean autoSwitch, JSONObject data) {
        // The result pager is created on first use and reused. Each call adds a gold reward view
        // for the current interaction and tags it with mH5type.
        if (resultPagerManager == null) {
            resultPagerManager = new ResultPagerManager(mContext, liveViewAction, liveGetInfo, null);
        }
        resultPagerManager.addGoldRewardView(112, data, true, false, mInteractionId);
        resultPagerManager.setmH5type(mH5type);
    }

    /**
     * Destroys the result pager when run; onDestroy removes any pending post of it.
     */
    private Runnable resultPageAudoClose = new Runnable() {

        @Override
        public void run() {
            if (resultPagerManager != null) {
                resultPagerManager.onDestroy();
            }
        }
    };

    /**
     * For PROGRAMMING the result pager is destroyed first. Without a web view, or with null data,
     * nothing more happens. forceClose defaults to true, so an absent flag destroys the pager.
     * False keeps the pager and calls onForceResult. It then sends forceResult to a loaded page,
     * or closes the page directly if loadComplete never arrived.
     */
    public void handlePubFalse(JSONObject data) {
        if (mH5type == LCH5Config.PROGRAMMING) {
            if (resultPagerManager != null) {
                resultPagerManager.onDestroy();
            }
        }
        if (webView == null) {
            return;
        }
        if (data != null) {
            if (data.optBoolean("forceClose", true)) {
                onDestroy();
            } else {
                if (baseSubBll != null) {
                    baseSubBll.onForceResult();
                }
                if (isLoadComplete) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "forceResult");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendToH5(jsonObject, "*");
                    LCH5Log.log("通知H5收题：" + jsonObject);
                } else {
                    closeH5Page();
                    LCH5Log.log("直接收题(未加载完成)");
                }
            }
        }
    }

    /**
     * Tears down the page but keeps the EventBus registration. It hides the overlay, restores zoom
     * and cancels the timeout so it cannot fire after teardown. It then destroys the web view,
     * detaches the root view, destroys and drops baseSubBll so it is notified once, dismisses
     * dialogs and notifies onPagerClose.
     */
    public void closeH5Page() {
        LiveLoadingManager.newInstance().hideLoading(LiveCommonH5Pager.class);
        setScaleEnable(mH5type, true);
        removeCallbacks(loadingTimeout);
        release();
        if (liveViewAction != null && mView != null && mView.getParent() != null) {
            liveViewAction.removeView(mView);
        }
        LiveLoadingManager.newInstance().hideLoading(LiveCommonH5Pager.class);
        if (baseSubBll != null) {
            baseSubBll.onDestory();
            baseSubBll = null;
        }
        cancelDialogs();
        isOpen = false;
        if (onPagerClose != null) {
            onPagerClose.onClose(this);
        }
    }

    /**
     * Hides whichever of the two dialogs is showing, so a new load or a close never leaves a stale
     * prompt.
     */
    private void cancelDialogs() {
        if (backAlertDialog != null && backAlertDialog.isDialogShow()) {
            backAlertDialog.cancelDialog();
        }
        if (timeoutDialog != null && timeoutDialog.isDialogShow()) {
            timeoutDialog.cancelDialog();
        }
    }

    /**
     * Layer at which the root view and the loading overlay are added; loadUrl chooses it per type.
     */
    LiveVideoLevel level = LiveVideoLevel.LEVEL_COMMON_H5;

    /**
     * Clears history, detaches and destroys the web view, then nulls it, so loadUrl_ becomes a
     * no-op until the next loadUrl creates a new one. Failures are only logged.
     */
    private void release() {
        try {
            if (webView != null) {
                webView.clearHistory();
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
                LCH5Log.log("webview destroy");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LCH5Log.loge("webview destroy error", e);
        }
    }

    /**
     * The dialog is built once, so its base value reflects the type and mode at first display;
     * text and listeners are set again on every call. Recorded live and, otherwise, type 4,
     * playback and live each get their own wording. Confirming destroys the pager and cancelling
     * only hides the dialog.
     */
    private void showBackDialog() {
        boolean isRecordedLive = isRecordedLive();
        if (backAlertDialog == null) {
            int base = 1;
            if (mH5type == 4 && !isRecordedLive) {
                base = 2;
            }
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) (mContext.getApplicationContext()),
                    false, base);
        }
        if (isRecordedLive) {
            backAlertDialog.initInfo("确定退出直播间吗？");
            backAlertDialog.setVerifyShowText("确定");
            backAlertDialog.setCancelShowText("取消");
        } else {
            backAlertDialog.setDarkStyle();
            if (mH5type == 4) {
                backAlertDialog.initInfo("确定退出课件？", "先退出再进入直播间，可以重新加载该题目");
            } else if (isPlayBack) {
                backAlertDialog.initInfo("确认退出互动页面?");
            } else {
                backAlertDialog.initInfo("确认退出互动页面？\n需要退出直播间重新进入才能继续");
            }
            backAlertDialog.setVerifyShowText("退出");
            backAlertDialog.setCancelShowText("取消");
        }
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCH5Log.log("user close");
                onDestroy();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        backAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAlertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Offers a reload. Confirming switches to mode 0 and runs a refresh of mCurrrentUrl, which
     * does not arm the timeout again.
     */
    private void timeoutDialog() {
        if (timeoutDialog == null) {
            timeoutDialog = new ConfirmAlertDialog(mContext, (Application) (mContext.getApplicationContext()),
                    false, 1);
            timeoutDialog.setDarkStyle();
        }
        timeoutDialog.initInfo("加载异常，建议重新加载？");
        timeoutDialog.setVerifyShowText("确定");
        timeoutDialog.setCancelShowText("取消");
        timeoutDialog.showDialog();
        timeoutDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCH5Log.log("load timeout, user reload");
                mCurrentMode = 0;
                loadUrl_(mCurrentMode, null, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Full shutdown: cancels the result auto-close, unregisters from EventBus, lets the base pager
     * clean up, then runs closeH5Page. The PROGRAMMING close path calls closeH5Page alone and
     * skips the first three steps.
     */
    @Override
    public void onDestroy() {
        removeCallbacks(resultPageAudoClose);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        closeH5Page();
    }

    private boolean isRecordedLive() {
        if (liveGetInfo != null) {
            return liveGetInfo.isRecordedLive();
        }
        return false;
    }

    /**
     * Relays a page log event. data.logParams is converted to a string map whose eventtype names
     * the event. data.urlType 1, 2 or 3 routes it to page-view, interaction or system logging, and
     * any other value is ignored. Missing data or logParams throws, and the exception is reported.
     */
    private void pushSnoLog(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            int urlType = dataObject.optInt("urlType");
            String logParams = dataObject.optJSONObject("logParams").toString();
            HashMap<String, String> eventobj = GSONUtil.fromJson(logParams, HashMap.class);
            String eventtype = eventobj.get("eventtype");
            switch (urlType) {
                case 1:
                    getLiveAndBackDebug().umsAgentDebugPv(eventtype, eventobj);
                    break;
                case 2:
                    getLiveAndBackDebug().umsAgentDebugInter(eventtype, eventobj);
                    break;
                case 3:
                    getLiveAndBackDebug().umsAgentDebugSys(eventtype, eventobj);
                    break;
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * loadStartTime is set by beginLoadLog; loadSuccessTime holds the end time of the last
     * attempt, whether it succeeded or failed.
     */
    private long loadStartTime;
    private long loadSuccessTime;

    /**
     * Called at the end of every loadUrl_, so each attempt, refreshes and the mode-0 retry
     * included, restarts both the timer and the CPU, memory and frame-rate monitor.
     */
    public void beginLoadLog(boolean refresh) {
        loadStartTime = System.currentTimeMillis();
        XesMonitor.startMonitor("interactQueLoad", new XesMonitorConfig().addCpu().addMem().addFps(getRootView
                ()));
        SnoLog.sno101(getLiveAndBackDebug(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, refresh);
    }

    /**
     * Measures from the latest attempt: a start at 1000 and completion at 3500 reports 2500 ms.
     * The cache manager's preload flag and its load and preload counts are logged with it.
     */
    public void loadCompleteLog() {
        loadSuccessTime = System.currentTimeMillis();
        XesMonitor.endMonitor("interactQueLoad", new XesMonitorConfig().addCpu().addMem().addFps(getRootView
                ()));
        SnoLog.sno102(getLiveAndBackDebug(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, true, cacheManager
                .isPreload(), loadSuccessTime - loadStartTime, "", cacheManager.getLoadTimes(), cacheManager
                .getPreloadTimes());
    }

    /**
     * Uses the same duration arithmetic and adds the error text. Every error callback calls it, so
     * one attempt can log several failures.
     */
    public void loadFailLog(String errorMsg) {
        loadSuccessTime = System.currentTimeMillis();
        SnoLog.sno102(getLiveAndBackDebug(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, false, cacheManager
                .isPreload(), loadSuccessTime - loadStartTime, errorMsg, cacheManager.getLoadTimes
                (), cacheManager.getPreloadTimes());
    }
}
