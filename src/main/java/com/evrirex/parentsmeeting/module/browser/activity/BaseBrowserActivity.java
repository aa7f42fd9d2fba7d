/*
 * Shows a web page in an X5 WebView inside an activity and connects that page to native features
 * such as the title bar, sharing, file picking, permissions, soft-keyboard events and full-screen
 * video. onCreate inflates the shared layout and calls the subclass's initData, which supplies the
 * URLs and may stop loading. When loading is allowed, onCreate configures the WebView, registers
 * the JS interfaces and loads mUri unless onUrlLoading claims it. Navigation goes through
 * MyWebViewClient, which sends app, payment and third-party schemes out through filterScheme.
 * MyWebChromeClient drives the progress bar, titles, JS dialogs, permission prompts, video and
 * file choosing. Picker results come back through onActivityResult, which answers whichever
 * pending file callback is set and then forwards the result to the share fragment and the JS
 * providers.
 */
package com.evrirex.parentsmeeting.module.browser.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.evrirex.hybrid.api.web.TalHybridX5Client;
import com.garrora.evrirex.hybrid.jsbridge.TalJsBridge;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.entity.SchemeEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesShareClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.Utils.BrowserCacheUtil;
import com.evrirex.parentsmeeting.module.browser.Utils.SoftKeyBroadManagerBrowser;
import com.evrirex.parentsmeeting.module.browser.Utils.WebviewUtil;
import com.evrirex.parentsmeeting.module.browser.config.XesBrowseCofing;
import com.evrirex.parentsmeeting.module.browser.provider.BrowserTitleControl;
import com.evrirex.parentsmeeting.module.browser.provider.SpeechFunctionProvider;
import com.evrirex.parentsmeeting.module.browser.provider.StudyCenterProvider;
import com.evrirex.parentsmeeting.module.browser.provider.TitleBarConfig;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;
import com.evrirex.parentsmeeting.module.browser.provider.WxBusinessEntity;
import com.evrirex.parentsmeeting.module.browser.provider.WxJsBridgeApi;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorImageEngine;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BrowserActivity 基类
 *
 */
public abstract class BaseBrowserActivity extends XesActivity {
    /**
     * Request codes matched in onActivityResult: REQ_CAMERA and REQ_CHOOSE answer mUploadMessage,
     * and REQ_FILE_UPLOAD_5 answers mFilePathCallback.
     */
    private static final int REQ_CAMERA = 1;
    private static final int REQ_CHOOSE = 2;
    private static final int REQ_FILE_UPLOAD_5 = 3;
    /**
     * Tray preference key for a counter. It is raised by one on the first onPageStarted and
     * lowered by one on the first onReceivedTitle, each at most once per activity because of the
     * isAdd and isSubtraction flags. A load that starts but never delivers a title therefore
     * leaves the stored value one higher, for example 0 becomes 1.
     */
    public static String XES_LOADING_X5_ERROR_COUNT = "xes_loading_x5_error_count";

    protected ImageView btnMenu;
    protected ImageView ivBack;
    protected RelativeLayout rlTitle;
    protected View backAndRefresh;
    protected XesWebView wvBrowser;
    protected View rootView;
    protected ProgressBar progressBarLoading;

    /**
     * Reset to false at every onPageStarted.
     */
    protected boolean h5SetMenu;

    protected ImageView ivRightIcon;
    protected FrameLayout flContainer;
    protected TextView tvRightText;
    protected ImageView ivBackHomeWork;
    protected ImageView ivFreshHomeWork;

    /**
     * Set in onResume when the current page is on one particular HTTPS host. Once true, every
     * later onPageFinished clears the WebView history, and nothing in this class sets it back to
     * false.
     */
    private boolean needClearHistory = false;
    protected TextView tvErrorTip;
    protected Button btnRefresh;
    protected LinearLayout llNetStatus;
    protected ImageView ivBrowserNetStatus;

    protected String mSourceURI;

    protected SpeechFunctionProvider speechFunctionProvider;
    protected StudyCenterProvider studyCenterProvider;
    protected WebFunctionProvider webFunctionProvider;
    protected WxJsBridgeApi mJsBridgeApi;
    protected BrowserTitleControl mTitleBarController;
    /**
     * Single-Uri callback from the openFileChooser overloads. It must be answered once, with a
     * result or with null, and then nulled, because openFileChooser answers any callback still
     * pending with null before it stores a new one.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Read by the REQ_CAMERA branch: cameraUri is delivered to mUploadMessage, and imagePaths is
     * turned into a File by afterOpenCamera, so imagePaths must be non-null when that request code
     * returns.
     */
    Uri cameraUri;
    String imagePaths;
    protected boolean mIsOverrideURL = true;
    /**
     * Set by MyWebViewClient.onReceivedError and cleared by the reload button, the homework
     * refresh button and share item type 10. While it is true, onPageStarted does not make the
     * hidden WebView visible again.
     */
    protected boolean mIsError = false;
    /**
     * Compared with mCurrentWebUrl in onReceivedTitle; mFixedTitle replaces the page title only
     * while the page is still this initial URL.
     */
    protected String mInitialUrl = "";
    protected String mFixedTitle;
    protected String mLinkTitle;
    protected String mUri;
    /**
     * 当前加载页面的URL
     */
    protected String mCurrentWebUrl;
    /**
     * Gates the three openFileChooser overloads; when false a new single-Uri callback is not
     * stored. onShowFileChooser does not check this flag.
     */
    protected boolean isChoseFile = true;
    /**
     * Set once in onCreate, so the load time logged in onPageFinished counts from activity
     * creation, not from the start of each page.
     */
    protected long mPageStartTime;
    /**
     * Gets its create time refreshed on every page start and is shared with mJsBridgeApi.
     */
    protected WxBusinessEntity wxBusinessEntity;
    /**
     * Copied into every ShareEntity built by showShare.
     */
    protected int shareScene;
    /**
     * When true, titles from the page no longer overwrite the title bar in onReceivedTitle or
     * onProgressChanged.
     */
    protected boolean hasSetTitle = false;
    /**
     * Multi-Uri callback from onShowFileChooser; after returning true there, this class is
     * responsible for calling onReceiveValue on it exactly once.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private boolean isLandscape = false;
    protected int leftMenuStatus = -1;

    private int cacheHitNum = 0;
    private boolean isSubtraction = false;
    private boolean isAdd = false;
    ShareFragment shareFragment;

    /**
     * Debounce state for filterScheme: the last URL it processed and the time it did so.
     */
    private String preScheme = "";
    private long jumTime = 0L;
    /**
     * initData may set this to false. onCreate then stops right after the layout, the WebView is
     * never configured and the providers stay null, which is why the lifecycle methods null-check
     * them.
     */
    protected boolean allowLoading = true;
    protected boolean isFromHomework = false;
    protected ConfirmAlertDialog homeworkExitDialog;
    /**
     * When true, network images are blocked from onPageStarted until onPageFinished.
     */
    protected boolean mIsBlockImageLoad = true;

    /**
     * Shared by the share fragment and WxJsBridgeApi. An entity of type 11 closes the activity
     * unless it is already finishing. Type 10 reloads the page, clears the error flag and logs a
     * click event. Any other type is ignored.
     */
    private final XesShareClickListener mXesShareClickListener = new XesShareClickListener() {
        @Override
        public void onItemClick(int position, XesShareEntity xesShareEntity) {
            if (xesShareEntity.getType() == 11) {
                if (isFinishing()) {
                    return;
                }
                BaseBrowserActivity.this.finish();
            } else if (xesShareEntity.getType() == 10) {
                if (wvBrowser == null) {
                    return;
                }
                wvBrowser.reload();
                // The view is cleared after reload is requested, so the failed page is not left
                // showing while the reload runs.
                wvBrowser.clearView();
                mIsError = false;
                HashMap<String, String> mHashMap3 = new HashMap<>();
                XrsBury.clickBury4id("click_16_02_001", mHashMap3);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageStartTime = System.currentTimeMillis();
        wxBusinessEntity = new WxBusinessEntity();
        // Stored as a decimal string of epoch milliseconds; onPageStarted overwrites it on each
        // page.
        wxBusinessEntity.setCreateTime("" + System.currentTimeMillis());
        wxBusinessEntity.setParam(getIntent().getStringExtra("extrakey_jsonparam"));
        isFromHomework = getIntent().getBooleanExtra("isFromHomework", false);
        isLandscape = getIntent().getBooleanExtra("landscape", false);
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        initLayout();
        initData();
        if (!allowLoading) {
            return;
        }
        // Seeds the current URL with the source URI so the title logic has a value before the
        // first onPageStarted runs.
        mCurrentWebUrl = mSourceURI;
        BaseCacheData.addUmsData("fromUrl", mCurrentWebUrl);
        initView();
        webViewConfig();
        speechFunctionProvider = new SpeechFunctionProvider(wvBrowser);
        //注册JS接口方法
        webFunctionProvider = new WebFunctionProvider(wvBrowser, new WebFunctionProvider.OnMessage() {
            @Override
            public void postMessage(String method, JSONObject msg, String origin) {
                String type = msg.optString("type");
                JSONObject data = msg.optJSONObject("data");
                switch (type) {
                    case "closeWebview":
                        BaseBrowserActivity.this.finish();
                        break;
                    case "hideBack":
                        if (data != null) {
                            boolean hidden = data.optBoolean("hidden", false);
                            ivBackHomeWork.setVisibility(hidden ? View.GONE : View.VISIBLE);
                        }
                        break;
                    case "hideRefresh":
                        if (data != null) {
                            boolean hidden = data.optBoolean("hidden", false);
                            ivFreshHomeWork.setVisibility(hidden ? View.GONE : View.VISIBLE);
                        }
                        break;
                    case "applyPermission":
                        if (data != null) {
                            int permissions = data.optInt("permissions");
                            String callMethod = data.optString("callMethod");
                            webFunctionProvider.applyPermission(permissions, callMethod);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Exposed to page scripts as window.xesApp; the speech and study-center providers below
        // are exposed under their own names, and WXJsBridge is injected through TalJsBridge.
        wvBrowser.addJavascriptInterface(webFunctionProvider, "xesApp");
        // mContext is cast to Activity, so it has to be this activity's context; the title
        // controller and business entity are handed to the bridge so page calls can change the
        // title bar.
        mJsBridgeApi = new WxJsBridgeApi((Activity) mContext, wvBrowser, mXesShareClickListener);
        mJsBridgeApi.setTitleControl(mTitleBarController);
        mJsBridgeApi.setWxBusinessEntity(wxBusinessEntity);
        TalJsBridge talJsBridge = TalJsBridge.createHolder(wvBrowser);
        talJsBridge.inject(mJsBridgeApi,"WXJsBridge");
        wvBrowser.addJavascriptInterface(speechFunctionProvider, "xesAppSpeechAssessment");
        studyCenterProvider = new StudyCenterProvider(wvBrowser);
        wvBrowser.addJavascriptInterface(studyCenterProvider, "xesAppStudyCenter");
        Activity activity = (Activity) mContext;
        // Keyboard open and close events on the decor view are forwarded to the page as
        // keyboardShow and keyboardHide messages.
        View contentView = activity.getWindow().getDecorView();
        if (contentView != null) {
            SoftKeyBroadManagerBrowser softKeyBroadManager = new SoftKeyBroadManagerBrowser(contentView);
            softKeyBroadManager.addSoftKeyboardStateListener(new SoftKeyBroadManagerBrowser.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    showCodeKeyboard(keyboardHeightInPx);
                }

                @Override
                public void onSoftKeyboardClosed() {
                    codeKeyboardHide();
                }
            });
        }
        // The subclass gets the first chance at the start URL with isInitLoad true. Only if it
        // returns false is mUri loaded, and only this load carries the extra headers from
        // addHeader.
        if (!onUrlLoading(wvBrowser, mUri, true)) {
            wvBrowser.loadUrl(mUri, addHeader());
        }
        XrsCrashReport.d(mTAG, "onCreate:mUri=" + mUri);
    }

    /**
     * Posts {"type":"keyboardHide"} to the page with target origin "*". JSON errors are only
     * printed.
     */
    private void codeKeyboardHide() {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "keyboardHide");
            if (webFunctionProvider != null) {
                webFunctionProvider.transmitToCourseware(object, "*");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "data" is stored as a string holding JSON, not as a nested object. A 840 px keyboard gives
     * data = "{\"height\":840}", so the page has to parse that value a second time.
     */
    private void showCodeKeyboard(int keyboardHeightInPx) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", "keyboardShow");
            object.put("data", "{\"height\":" + keyboardHeightInPx + "}");
            if (webFunctionProvider != null) {
                webFunctionProvider.transmitToCourseware(object, "*");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the error panel when the network state is 0 or isError is true, and hides it
     * otherwise. The only caller passes true, so from there the panel is always shown.
     */
    private void checkNetWorkStatus(boolean isError) {
        if (NetWorkHelper.getNetWorkState(mContext) == 0 || isError) {//网络未连接
            llNetStatus.setVisibility(View.VISIBLE);
            ivBrowserNetStatus.setBackgroundResource(R.drawable.bg_web_request_error);
        } else {
            llNetStatus.setVisibility(View.GONE);
            ivBrowserNetStatus.setBackgroundResource(0);
        }
    }

    /**
     * These headers go only on the initial loadUrl in onCreate; the reload in onResume and link
     * navigation are sent without them. The device value is fixed at "8" and the app version code
     * is sent as a string.
     */
    private Map<String, String> addHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("appVersionNumber", AppUtils.getAppVersionCode(mContext) + "");
        headers.put("device", "8");
        headers.put("userAgent", AppBaseInfo.getWebUa(false));
        headers.put("systemName", "android");
        return headers;
    }

    /**
     * Must run before initData and initView, because both use the views found here. mTitleBar is
     * created before BrowserTitleControl, which receives it together with the views and the
     * isFromHomework flag read in onCreate.
     */
    private void initLayout() {

        setContentView(R.layout.activity_browser);
        backAndRefresh = findViewById(R.id.ll_back_and_refresh_browser);
        ivBackHomeWork = findViewById(R.id.iv_close_browser);
        ivFreshHomeWork = findViewById(R.id.iv_refresh_browser);

        mTitleBar = new AppTitleBar(this);
        wvBrowser = findViewById(R.id.wv_browser);
        progressBarLoading = findViewById(R.id.probar_browser_loading);
        btnMenu = findViewById(R.id.btn_brower_pop_menu);
        rlTitle = findViewById(R.id.rl_title_browswer);
        ivRightIcon = findViewById(R.id.btn_brower_right_icon);
        ivBack = findViewById(R.id.imgbtn_title_bar_back);

        flContainer = findViewById(R.id.fl_webview_container);
        llNetStatus = findViewById(R.id.ll_browser_net_status);
        ivBrowserNetStatus = findViewById(R.id.iv_browser_net_status);
        rootView = findViewById(R.id.ll_root_browser);
        tvErrorTip = findViewById(R.id.tv_browser_error_tip);
        btnRefresh = findViewById(R.id.btn_browser_error_refresh);
        tvRightText = findViewById(R.id.btn_brower_right_text);
        mTitleBarController = new BrowserTitleControl(rlTitle, ivBack, btnMenu, tvRightText, ivRightIcon, mTitleBar
                , wvBrowser, this, flContainer, isFromHomework);
        mTitleBarController.setProgressBarLoading(progressBarLoading);
    }

    /**
     * Runs the subclass's setLayout first and then wires the buttons. Back goes through
     * onBackPressed, so any subclass override of it applies. The error-panel refresh button and
     * the homework refresh button do the same reset: reload, clear the view, clear mIsError and
     * hide the panel.
     */
    public void initView() {
        setLayout();
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                BaseBrowserActivity.this.onBackPressed();
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wvBrowser.reload();
                wvBrowser.clearView();
                mIsError = false;
                llNetStatus.setVisibility(View.GONE);
                ivBrowserNetStatus.setBackgroundResource(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivBackHomeWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitHomeworkDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        ivFreshHomeWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wvBrowser.reload();
                wvBrowser.clearView();
                mIsError = false;
                llNetStatus.setVisibility(View.GONE);
                ivBrowserNetStatus.setBackgroundResource(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    /**
     * The dialog is built once and reused; its message is set again on every show. Confirming it
     * releases the WebView before finishing the activity.
     */
    protected void showExitHomeworkDialog() {
        if (homeworkExitDialog == null) {
            homeworkExitDialog = new ConfirmAlertDialog(mContext, getApplication(), false, 1);

            homeworkExitDialog.setCancelShowText(mContext.getResources().getString(R.string.cancel_browser)).
                    setVerifyShowText(mContext.getResources().getString(R.string.exit_browser));
            homeworkExitDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseWebview();
                    BaseBrowserActivity.this.finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }
        homeworkExitDialog.initInfo(mContext.getResources().getString(R.string.exit_homework), 6);
        homeworkExitDialog.showDialog();
    }

    /**
     * Clears history, detaches the view from its parent, destroys it and nulls the field. After
     * this, code that uses wvBrowser has to null-check it, as onResume, onPause and onDestroy do.
     * Exceptions are only printed.
     */
    private void releaseWebview() {
        try {
            if (wvBrowser != null) {
                wvBrowser.clearHistory();
                if (wvBrowser.getParent() != null) {
                    ((ViewGroup) wvBrowser.getParent()).removeView(wvBrowser);
                }
                wvBrowser.destroy();
                wvBrowser = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The chrome client is set directly, and the view client is attached through
     * TalHybridX5Client. Zoom is off in landscape and on otherwise, and text zoom 100 keeps text
     * at 100 % instead of scaling it. The user agent gets " Version/" plus the version code and an
     * app suffix appended; version code 812 gives "... Version/812" followed by the suffix.
     */
    private void webViewConfig() {
        wvBrowser.setWebChromeClient(new MyWebChromeClient());
        TalHybridX5Client.attachWebView(wvBrowser,new MyWebViewClient());
        WebSettings webSettings = wvBrowser.getSettings();
        wvBrowser.setInitialScale(0);
        // 横屏时关闭画面缩放
        if (isLandscape) {
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        } else {
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
        }
        webSettings.setTextZoom(100);
        // 将图片调整到适合webview大小
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 禁止密码记录
        webSettings.setSavePassword(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent + " Version/" + AppUtils.getAppVersionCode(mContext) + AppBaseInfo.getWebUa(true));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }
        // Autoplay without a user gesture is only configured on API 17 and up.
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Any download is handed to whatever app handles ACTION_VIEW for its URL; if none does,
        // the exception is only printed.
        wvBrowser.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        wvBrowser.requestFocus();
    }

    @Override
    protected void onResume() {
        if (wvBrowser != null) {
            wvBrowser.onResume();
        }
        super.onResume();
        if (webFunctionProvider != null) {
            webFunctionProvider.onResume(mUri);
        }
        if (mJsBridgeApi != null) {
            mJsBridgeApi.onResume(mUri);
        }
        if (wvBrowser != null && wvBrowser.getUrl() != null && wvBrowser.getUrl().startsWith("https://work.weixin.qq.com")) {
            wvBrowser.loadUrl(mUri);
            needClearHistory = true;
        }
    }

    @Override
    protected void onPause() {
        if (wvBrowser != null) {
            wvBrowser.onPause();
        }
        if (webFunctionProvider != null) {
            webFunctionProvider.onPause();
        }
        super.onPause();
        if (mJsBridgeApi != null) {
            mJsBridgeApi.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (wvBrowser != null) {
            try {
                XrsCrashReport.d(mTAG, "onDestroy:stopLoading:mUri=" + mUri);
                WebviewUtil.releaseWebview(this, wvBrowser);
            } catch (Exception e) {
                e.printStackTrace();
                Loger.e("Webview", e);
            }
        }
        super.onDestroy();
        if (speechFunctionProvider != null) {
            speechFunctionProvider.onDestroy();
        }
        if (webFunctionProvider != null) {
            webFunctionProvider.onDestroy();
        }
        UmsAgentTrayPreference.getInstance().remove(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID);
        if (mJsBridgeApi != null) {
            mJsBridgeApi.onDestroy();
        }
    }

    /**
     * Only asks the VM for a collection; subclasses can override it.
     */
    protected void freeMemoryBeforeDestory() {
        System.gc();
    }

    /**
     * True only when the WebView exists and reports a non-null X5 extension. The custom-view code
     * uses this to decide whether its own video handling needs a usable window.
     */
    protected boolean isUseX5() {
        if (wvBrowser == null || wvBrowser.getX5WebViewExtension() == null) {
            return false;
        }
        return true;
    }

    /**
     * 用拨号界面打开链接
     *
     * @param action 要打开的链接
     * @return 是否成功启动
     */
    private boolean isRequestEnable(String action) {
        boolean isEnable = false;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(action));
        try {
            startActivity(intent);
            isEnable = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnable;
    }


    /**
     * WebView client that routes navigation, toggles image blocking, updates the title and error
     * UI, and reports load errors.
     */
    public class MyWebViewClient extends XesWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            XesLog.d("shouldOverrideUrlLoading", "shouldOverrideUrlLoading url = " + s);
            if (s.contains("https://pointmall.vdyoo.com/")) {
                return false;
            }
            if (filterScheme(s, false)) {
                return true;
            }
            if (onUrlLoading(webView, s, false)) {
                return true;
            }
            if (s.startsWith("tel:")) {
                return isRequestEnable(s);
            }
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            LoggerFactory.getLogger(BrowserCacheUtil.TAG)
                    .i("noCache:_" + s);
            return super.shouldInterceptRequest(webView, s);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            if (mIsBlockImageLoad) {
                webView.getSettings().setBlockNetworkImage(true); // 禁用图
            }
            if (wxBusinessEntity != null) {
                wxBusinessEntity.setCreateTime("" + System.currentTimeMillis());
            }
            mCurrentWebUrl = s;
            h5SetMenu = false;
            if (!mIsError && wvBrowser.getVisibility() == View.INVISIBLE) {
                wvBrowser.setVisibility(View.VISIBLE);
            }
            llNetStatus.setVisibility(View.GONE);
            ivBrowserNetStatus.setBackgroundResource(0);
            if (!isAdd()) {
                BaseBrowserActivity.this.setAdd(true);
                int count = UmsAgentTrayPreference.getInstance().getInt(XES_LOADING_X5_ERROR_COUNT, 0);
                UmsAgentTrayPreference.getInstance().put(XES_LOADING_X5_ERROR_COUNT, (count + 1));
            }
            TitleBarConfig titleBarConfig = new TitleBarConfig.Builder().setTitleText("加载界面...").build();
            mTitleBarController.setTitleBar(titleBarConfig);
            onPagerStart(webView, s, bitmap);
            super.onPageStarted(webView, s, bitmap);
            mTitleBarController.setProcess();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            if (mIsBlockImageLoad) {
                webView.getSettings().setBlockNetworkImage(false); // 启用图
            }
            onPagerFinish(webView, s);
            super.onPageFinished(webView, s);
            progressBarLoading.setVisibility(View.GONE);
            logger.d("页面加载耗时: " + (System.currentTimeMillis() - mPageStartTime));

            if (needClearHistory) {
                wvBrowser.clearHistory();
            }
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
            XesLog.d("onLoadResource", "onLoadResource url = " + s);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            Loger.d(mContext, LogerTag.DEBUG_WEBVIEW_ERROR, "BrowserActivity,failingUrl=" + failingUrl + "&&," +
                    errorCode + "&&," + description, true);
            mIsError = true;
            wvBrowser.setVisibility(View.INVISIBLE);
            BaseBrowserActivity.this.onReceivedError(webView, errorCode, description, failingUrl);
            super.onReceivedError(webView, errorCode, description, failingUrl);

            reportHttpError(wvBrowser, failingUrl, errorCode, description);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError
                webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
                checkNetWorkStatus(true);
            }
        }

        @Override
        public void onFormResubmission(WebView webView, Message message, Message message2) {
            super.onFormResubmission(webView, message, message2);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s2) {
            super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s2);
        }

        @Override
        public void onReceivedLoginRequest(WebView webView, String s, String s2, String s3) {
            super.onReceivedLoginRequest(webView, s, s2, s3);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }
            if (sslError != null) {
                UmsAgentManager.umsAgentDebug(mContext, "xes_browse_onReceivedSslError", String.valueOf(sslError.getCertificate()));
            }
        }

        @Override
        public void onScaleChanged(WebView webView, float v, float v2) {
            super.onScaleChanged(webView, v, v2);
        }

        @Override
        public void onTooManyRedirects(WebView webView, Message message, Message message2) {
            super.onTooManyRedirects(webView, message, message2);
        }

        @Override
        public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
            super.onUnhandledKeyEvent(webView, keyEvent);
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
            updateVisitedHistory(webView, s, b);
            super.doUpdateVisitedHistory(webView, s, b);
        }

    }

    /**
     * Each value is prefixed with "" so that a null becomes the text "null" instead of failing;
     * error code -2 becomes "-2".
     */
    public void reportHttpError(WebView webView, String failingUrl, int errorCode, String
            description) {
        Map<String, String> umsMap = new HashMap();
        umsMap.put("tag", mTAG);
        umsMap.put("status", "false");
        umsMap.put("loadurl", "" + failingUrl);
        umsMap.put("weburl", "" + mUri);
        umsMap.put("errcode", "" + errorCode);
        umsMap.put("errmsg", "" + description);
        UmsAgentManager.umsAgentDebug(webView.getContext(), "browser_webview_error", umsMap);
    }

    /**
     * Static chrome client that takes its resources from ContextManager instead of an activity.
     * Its four JS dialog callbacks only log and return true, which reports the dialog as handled
     * without calling confirm or cancel on the result.
     */
    public static class DefaultVideo extends XesWebChromeClient {
        String TAG = "DefaultVideo";

        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                XrsCrashReport.d(TAG, "getDefaultVideoPoster2");
                Bitmap bitmap = BitmapFactory.decodeResource(ContextManager.getContext().getResources(),
                        R.drawable.ic_app_evrirex_desktop);
                return bitmap;
            } catch (Exception e) {
                XrsCrashReport.d(TAG, "getDefaultVideoPoster2:e=" + e);
                return super.getDefaultVideoPoster();
            }
        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            XrsCrashReport.d(TAG, "onJsAlert:s=" + s);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
            XrsCrashReport.d(TAG, "onJsConfirm:s=" + s);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String
                s2, JsPromptResult jsPromptResult) {
            XrsCrashReport.d(TAG, "onJsPrompt:s=" + s);
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
            XrsCrashReport.d(TAG, "onJsBeforeUnload:s=" + s);
            return true;
        }

    }
    /**
     * Chrome client for this activity: it drives the progress bar and title, handles JS confirm
     * and permission prompts, full-screen video and file choosing, and logs console output.
     */
    public class MyWebChromeClient extends XesWebChromeClient {

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {

            UmsAgentManager.umsAgentDebug(mContext, "jsNative-callback-onJsAlert", "url:" + s + " message: " + s1);

            XrsCrashReport.d(mTAG, "onJsAlert:s=" + s);
            return super.onJsAlert(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, final JsResult jsResult) {

            UmsAgentManager.umsAgentDebug(mContext, "jsNative-callback-onJsConfirm()", "url:" + s + " message: " + s1);

            XrsCrashReport.d(mTAG, "onJsConfirm:s=" + s);
            VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog
                    (mContext, ContextManager.getApplication(), false, 1);
            verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jsResult.confirm();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
            verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jsResult.cancel();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
            verifyCancelAlertDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo(s1, 200).showDialog();
            return super.onJsConfirm(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String
                s2, JsPromptResult jsPromptResult) {
            XrsCrashReport.d(mTAG, "onJsPrompt:s=" + s);
            return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
            XrsCrashReport.d(mTAG, "onJsBeforeUnload:s=" + s);
            return super.onJsBeforeUnload(webView, s, s1, jsResult);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            if (null != webView && !TextUtils.isEmpty(s) && TextUtils.equals(webView.getUrl(), s)) {
                s = "";
            }
            if (!isSubtraction()) {
                setSubtraction(true);
                int count = UmsAgentTrayPreference.getInstance().getInt(XES_LOADING_X5_ERROR_COUNT, 0);
                UmsAgentTrayPreference.getInstance().put(XES_LOADING_X5_ERROR_COUNT, (count - 1));
            }
            if (mInitialUrl.equals(mCurrentWebUrl) && !TextUtils.isEmpty(mFixedTitle)) {
                //如果用户传参数指定了title并且是初始页面，则设置指定的title
                s = mFixedTitle;
            }

            mLinkTitle = s;
            if (s != null && !hasSetTitle) {
                TitleBarConfig titleBarConfig = new TitleBarConfig.Builder().setTitleText(s).build();
                mTitleBarController.setTitleBar(titleBarConfig);
            }
            super.onReceivedTitle(webView, s);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            if (i == 100) {
                XesLog.d("TitleBar", "onProgressChanged 100 url = " + webView.getUrl());
                progressBarLoading.setVisibility(View.GONE);
                if (mLinkTitle != null && !hasSetTitle) {
                    TitleBarConfig titleBarConfig = new TitleBarConfig.Builder().setTitleText(mLinkTitle).build();
                    mTitleBarController.setTitleBar(titleBarConfig);
                }
            } else {
                progressBarLoading.setProgress(i);
            }
            super.onProgressChanged(webView, i);
        }

        /**
         * All three overloads end in the two-argument form. acceptType and capture are never used,
         * and these paths always open the picker in single-select mode.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            if (isChoseFile) {
                openFileChooser(valueCallback, "");
            }

        }

        @SuppressWarnings("rawtypes")
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (isChoseFile) {
                mUploadMessage = valueCallback;
                openImageSelect(false);
            }
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (isChoseFile) {
                openFileChooser(valueCallback, acceptType);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, final WebChromeClient.FileChooserParams
                fileChooserParams) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = valueCallback;
            // 1 为多选模式
            openImageSelect(fileChooserParams.getMode() == 1);
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage.message().contains("xesWebPerformance__")) {
                LoggerFactory.getLogger(BrowserCacheUtil.TAG)
                        .i("web_performance_wangxiao:" + consoleMessage.message());
                if (consoleMessage.message().contains("xesWebPerformance__onload时间 ：")) {
                    Map<String, String> analysisMap = new HashMap<>();
                    analysisMap.put("enableCache", "" + BrowserCacheUtil.isEnableCache());
                    analysisMap.put("cacheHit", "" + cacheHitNum);
                    analysisMap.put("onLoadTime", consoleMessage.message().replace("xesWebPerformance__onload时间 ：", ""));
                    analysisMap.put("url", mUri);
                    UmsAgentManager.systemLog(mContext, BrowserCacheUtil.TAG, analysisMap);
                }
            }
            boolean consoleLogUpload = consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING;
            UmsAgentUtil.webConsoleMessage(mContext, mTAG, wvBrowser.getUrl(), consoleMessage, consoleLogUpload);
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                XrsCrashReport.d(mTAG, "getDefaultVideoPoster");
                Bitmap bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.drawable.ic_app_evrirex_desktop);
                return bitmap;
            } catch (Exception e) {
                XrsCrashReport.d(mTAG, "getDefaultVideoPoster:e=" + e);
                return super.getDefaultVideoPoster();
            }
        }

        @Override
        public void onPermissionRequest(final PermissionRequest permissionRequest) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        permissionRequest.deny();
                        return;
                    }
                    VerifyCancelAlertDialog permissionDialog = new VerifyCancelAlertDialog
                            (mContext, ContextManager.getApplication(), false, 1);
                    permissionDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionRequest.grant(permissionRequest.getResources());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        }
                    });
                    permissionDialog.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionRequest.deny();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        }
                    });
                    permissionDialog.setCancelShowText("拒绝").setVerifyShowText("允许")
                            .initInfo("当前页面请求使用摄像头或麦克风，是否允许？", 200).showDialog();
                }

            });
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
            super.onPermissionRequestCanceled(permissionRequest);
        }

        /**
         * State for full-screen video: the callback of the view currently shown, and a holder
         * frame that is created once and reused.
         */
        IX5WebChromeClient.CustomViewCallback customViewCallback;
        FrameLayout videoHolder;

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            if (!iOnShowCustomView(view, customViewCallback)) {
                super.onShowCustomView(view, customViewCallback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (!iOnHideCustomView()) {
                super.onHideCustomView();
            }
        }

        /**
         * Returns false, so super handles the view, only when X5 is in use and the window cannot
         * take the view or the activity is finishing or destroyed. Without X5 the holder path is
         * always taken. The view is first detached from any previous parent, and the holder is
         * then added over the whole decor view.
         */
        private boolean iOnShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            if (isUseX5() && (!canAddVideoView() || isFinishing() || isDestroyed())) {
                return false;
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            getVideoHolder().addView(view);
            ((ViewGroup) getWindow().getDecorView()).addView(getVideoHolder());

            this.customViewCallback = customViewCallback;
            return true;
        }

        private FrameLayout getVideoHolder() {
            if (videoHolder == null) {
                videoHolder = new FrameLayout(mContext);
            }
            return videoHolder;
        }

        /**
         * Returns false only when X5 is in use, the window cannot take views and the activity is
         * still alive; the callback is then notified and super runs. With X5 in use and a usable
         * window, canAddVideoView is true, so the holder is removed from the decor view. Removal
         * errors are reported, not thrown.
         */
        private boolean iOnHideCustomView() {
            if (isUseX5() && !(canAddVideoView() || isFinishing() || isDestroyed())) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                return false;
            }
            try {
                ((ViewGroup) getWindow().getDecorView()).removeView(getVideoHolder());
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            return true;
        }

        /**
         * True only when the window, its decor view and a ViewGroup decor view all exist.
         */
        private boolean canAddVideoView() {
            if (getWindow() == null || getWindow().getDecorView() == null || !(getWindow().getDecorView()
                    instanceof ViewGroup)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Called from doUpdateVisitedHistory before super.
     */
    protected abstract void updateVisitedHistory(WebView webView, String s, boolean b);

    protected abstract void onTitleBarStatus(String rightIcon);

    /**
     * Return true to take over a URL. It is called with isInitLoad true for mUri in onCreate and
     * with false from shouldOverrideUrlLoading, after filterScheme has passed on the URL.
     */
    protected abstract boolean onUrlLoading(WebView webView, String url, boolean isInitLoad);

    /**
     * Called after images are re-enabled and before super.onPageFinished.
     */
    protected abstract void onPagerFinish(WebView webView, String url);

    /**
     * Optional hook, called after the placeholder title is set and before super.onPageStarted.
     */
    protected void onPagerStart(WebView webView, String url, Bitmap bitmap) {
    }

    /**
     * Optional hook, called after the WebView is hidden and before super and the error report.
     */
    protected void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQ_CAMERA:
                // The image is registered with the gallery before cameraUri is delivered. If the
                // callback throws, for example a NullPointerException when no callback is pending,
                // the exception is swallowed and the field is still cleared.
                afterOpenCamera();
                try {
                    mUploadMessage.onReceiveValue(cameraUri);
                } catch (Exception e) {
                }
                mUploadMessage = null;
                break;

            case REQ_CHOOSE:
                // afterChosePic returns null when no usable file path is found, and that null is
                // passed to the page.
                mUploadMessage.onReceiveValue(afterChosePic(data));
                mUploadMessage = null;
                break;
            case REQ_FILE_UPLOAD_5:
                // With no pending callback, super runs a second time and the method returns before
                // the forwarding below. Otherwise a non-OK result or a missing intent delivers
                // null.
                if (null == mFilePathCallback) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                String dataString = data == null || resultCode != RESULT_OK ? null : data.getDataString();
                mFilePathCallback.onReceiveValue(dataString != null ? new Uri[]{Uri.parse(dataString)} : null);
                mFilePathCallback = null;
                break;
            // The single-Uri callback receives only the first selected path, and the multi-Uri
            // callback receives all of them in order. A null or empty result answers both with
            // null, so a cancelled picker still releases the page.
            case PictureConfig.CHOOSE_REQUEST:
                try {
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    if (medias != null && medias.size() > 0) {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(Uri.parse(medias.get(0).getPath()));
                            mUploadMessage = null;
                        }
                        int size = medias.size();
                        Uri[] uris = new Uri[size];
                        for (int i = 0; i < size; i++) {
                            uris[i] = Uri.parse(medias.get(i).getPath());
                        }
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(uris);
                            mFilePathCallback = null;
                        }
                    } else {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(null);
                            mFilePathCallback = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
            shareFragment = null;
        }
        if (webFunctionProvider != null) {
            webFunctionProvider.onActivityResult(requestCode, resultCode, data);
        }
        if (mJsBridgeApi != null) {
            mJsBridgeApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inserts a gallery row for imagePaths and then makes sure the file exists on disk.
     */
    private void afterOpenCamera() {
        File f = new File(imagePaths);
        addImageGallery(f);
        XesFileUtils.createOrExistsFile(f.getPath());
    }

    /**
     * The row is always typed as image/jpeg and points at the absolute path through the DATA
     * column.
     */
    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        BaseBrowserActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * loadInBackground is called directly, so the query runs on the calling thread. The result is
     * a file Uri only when the DATA column holds a path and that file exists or can be created. A
     * null cursor, a null path or any exception gives null, and the cursor is closed in every case
     * once it is obtained.
     */
    private Uri afterChosePic(Intent data) {
        String[] proj = {MediaStore.Images.Media.DATA};

        CursorLoader loader = new CursorLoader(getApplicationContext(), data.getData(), proj, null, null, null);
        Cursor cursor = loader.loadInBackground();

        if (cursor == null) {
            return null;
        }
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // With an empty cursor moveToFirst fails and getString throws; the catch below then
            // turns that into a null result.
            cursor.moveToFirst();

            String path = cursor.getString(column_index);
            if (path == null) {
                XesToast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                return null;
            }
            if (XesFileUtils.createOrExistsFile(path)) {
                return Uri.fromFile(new File(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    public abstract void shareClick(int shareScene);

    /**
     * 显示分享界面
     *
     * @param title 分享标题
     */
    protected void showShare(String url, final String title) {
        showShare("", url, title);
    }

    /**
     * 设置通用分享
     */
    protected void showShare(String coursewareId, String url, final String title) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(title);
        shareEntity.setUrl(url);
        shareEntity.setDescription(AppSDkInfo.getSogLen());
        shareEntity.setTip(AppSDkInfo.getSogLen());
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("baseBrowser");
        shareEntity.setExternalId(coursewareId);
        shareEntity.setShareScene(shareScene);
        shareEntity.setAgentKey("BrowserActivity");
        urlShare(shareEntity);
    }

    /**
     * The fragment is kept so onActivityResult can forward one result to it. The share result
     * callbacks do nothing, and item clicks go to the same listener as the JS bridge.
     */
    private void urlShare(ShareEntity shareEntity) {
        shareFragment = ShareFragment.openXesShare(this, shareEntity, AppSDkInfo.getWxAppId(),
                AppSDkInfo.getQQAppId(), new XesShareListener() {
                    @Override
                    public void onSuccess(int type) {

                    }

                    @Override
                    public void onFailed(int type) {

                    }

                    @Override
                    public void onCancel(int type) {

                    }
                });
        shareFragment.setXesShareClickListener(mXesShareClickListener);
    }

    /**
     * 从链接参数中初始化统计的公共数据
     */
    public void initUmsLoger(String currUrl) {
        try {
            if (TextUtils.isEmpty(currUrl)) {
                return;
            }
            Uri uri = Uri.parse(currUrl);
            if (uri == null) {
                return;
            }
            String sourceid = uri.getQueryParameter("xeswx_sourceid");
            String adsiteid = uri.getQueryParameter("xeswx_adsiteid");
            String siteid = uri.getQueryParameter("xeswx_siteid");
            String xeswx_extra = uri.getQueryParameter("xeswx_extra");
            UmsAgent.setCommonData(mContext, sourceid, adsiteid, siteid, xeswx_extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 是否内部处理
     */
    public boolean filterScheme(String url, boolean isChild) {
        if (!TextUtils.isEmpty(url)) {
            long time = System.currentTimeMillis();
            if (TextUtils.equals(preScheme, url) && (time - jumTime) < 1000) {
                // 高于7.0,跳转两次
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if ((time - jumTime) < 1000) {
                        jumTime = time;
                        return true;
                    }
                }
            }
            jumTime = time;
            preScheme = url;
            // The third-party list is checked here, before the app-scheme branch, but its result
            // is used only when no earlier branch matches.
            boolean inPre = jumScheme(url);
            if (AppSchemeInfo.isAppScheme(url)) {
                try {
                    Uri uri = Uri.parse(url);
                    SchemeEntity schemeEntity = JumpBll.getInstance(BaseApplication.getContext())
                            .startMoudleWithInterrupt(uri, 2);
                    // Closes the page when the jump succeeds with code 1 and either asks to close
                    // or came from a child page. An app scheme returns true even if the jump
                    // throws.
                    if (schemeEntity != null && schemeEntity.getCode() == 1) {
                        if (schemeEntity.getCloseFlag() == 1 || isChild) {
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UmsAgentManager.umsAgentDebug(mContext, "xes_scheme_error", "" + e);
                }
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    UmsAgentManager.umsAgentDebug(mContext, "xes_scheme_error", "" + e);
                }
                return true;
            } else if (url.startsWith("weixin://biz/ww/profile")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Only this profile launch adds FLAG_ACTIVITY_NEW_TASK; the other external
                    // launches start in the current task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    UmsAgentManager.umsAgentDebug(mContext, "xes_scheme_error", "" + e);
                }
                return true;
            } else if (TextUtils.equals("weixin://", url)) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    UmsAgentManager.umsAgentDebug(mContext, "xes_scheme_error", "" + e);
                }
                return true;
            } else if (inPre) {//跳转第三方
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    UmsAgentManager.umsAgentDebug(mContext, "xes_scheme_error", "" + e);
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Prefix match against the configured scheme list: the first match returns true, and an empty
     * list returns false.
     */
    private boolean jumScheme(String url) {
        for (int i = 0; i < XesBrowseCofing.SCHEME_LIST.length; i++) {
            String scheme = XesBrowseCofing.SCHEME_LIST[i];
            if (url.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The isSubtraction and isAdd flags make sure the load counter is changed at most once in each
     * direction per activity instance.
     */
    public boolean isSubtraction() {
        return isSubtraction;
    }

    public void setSubtraction(boolean subtraction) {
        isSubtraction = subtraction;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    /**
     * If the permission check fails, both pending callbacks are answered with null and cleared
     * before returning. Otherwise the picker opens for all media types with a camera entry and
     * compression, in single or multiple mode. Its result returns under
     * PictureConfig.CHOOSE_REQUEST. Only ActivityNotFoundException is caught and shown as a toast.
     */
    private void openImageSelect(boolean multiMode) {

        try {
            //  检测是否有读写权限
            if (!XesPermission.checkPermission(mContext, new int[]{205, 201})) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }

                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                return;
            }

            PictureSelector.create(BaseBrowserActivity.this)
                    .openGallery(PictureMimeType.ofAll())
                    .imageEngine(OratorImageEngine.getInstance())
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(multiMode ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .setOutputCameraPath("/CustomPath")
                    .enableCrop(false)
                    .compress(true)
                    .hideBottomControls(true)
                    .isGif(true)
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .openClickSound(false)
                    .previewEggs(true)
                    .cropCompressQuality(70)
                    .rotateEnabled(false)
                    .scaleEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } catch (ActivityNotFoundException e) {
            XesToastUtils.showToast(BaseBrowserActivity.this, "没有找到照片");
        }
    }

    /**
     * Called first in initView, after initData, so it can change views using data loaded by the
     * subclass.
     */
    public abstract void setLayout();

    /**
     * Runs right after initLayout and before any WebView setup. It must set mUri, which is loaded,
     * and mSourceURI, which seeds mCurrentWebUrl, and it can set allowLoading to false to skip the
     * rest of onCreate.
     */
    public abstract void initData();
}
