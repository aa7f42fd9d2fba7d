/*
 * Hosts a web page inside the app and decides, URL by URL, whether the page keeps loading or is
 * handed to a native screen, share sheet, payment step or another browser. Creation runs through
 * onCreate (event bus registration), setLayout (title bar, full-screen and comment dialog setup)
 * and initData, which resolves the start URL, logs it, and then either starts auto-login or shows
 * a not-supported page. onUrlLoading then tests each navigation by substring in a fixed order, and
 * the first match wins. Back presses pass through the video, the book manager, the homework
 * dialog, a page-supplied JavaScript back handler and the web history before finishing with a
 * caller-specific result. onDestroy counts the browser-like activities still open to decide
 * whether to clear the web cookies, and shares that pending removal with the next instance through
 * a static field.
 */
package com.evrirex.parentsmeeting.module.browser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.GrowthGuideUtils;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.event.NetWorkChangeEvent;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.common.util.ScreenShot;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.Utils.AndroidWebViewBugWorkaround;
import com.evrirex.parentsmeeting.module.browser.Utils.CommentProviderListener;
import com.evrirex.parentsmeeting.module.browser.Utils.JsFuncListener;
import com.evrirex.parentsmeeting.module.browser.Utils.OnceDataUtil;
import com.evrirex.parentsmeeting.module.browser.Utils.ShowWebImage;
import com.evrirex.parentsmeeting.module.browser.Utils.XesProviderListener;
import com.evrirex.parentsmeeting.module.browser.business.BrowserBll;
import com.evrirex.parentsmeeting.module.browser.business.WebViewImg;
import com.evrirex.parentsmeeting.module.browser.business.XesWebViewCookieUtils;
import com.evrirex.parentsmeeting.module.browser.event.BrowserEvent;
import com.evrirex.parentsmeeting.module.browser.fragment.WriteCommentDialog;
import com.evrirex.parentsmeeting.module.browser.fragment.WriteVoiceListener;
import com.evrirex.parentsmeeting.module.browser.listener.BrowserCommentCallBack;
import com.evrirex.parentsmeeting.module.browser.nativevideo.ValuableBookManager;
import com.evrirex.parentsmeeting.module.browser.nativevideo.bean.ValuableSdkBean;
import com.evrirex.parentsmeeting.module.browser.provider.BrowserTitleControl;
import com.evrirex.parentsmeeting.module.browser.provider.TitleBarConfig;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;
import com.evrirex.parentsmeeting.module.browser.video.VideoViewController;
import com.evrirex.parentsmeeting.module.browser.video.VideoViewControllerImpl;
import com.evrirex.parentsmeeting.widget.PhotoDetailActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求浏览器
 */

public class BrowserActivity extends BaseBrowserActivity implements JsFuncListener, XesProviderListener, CommentProviderListener {

    public static int LOG_TYPE_SYS = -1;

    /**
     * Caller tag read from the "whichActivity" extra. The values "datum", "homeworkonline",
     * "homeworkreport" and "courseOnlineExam" stop backClick from walking the web history and
     * choose the result set in intentToActivity.
     */
    protected String mWhichActivity;
    /**
     * 右上角 是否首页
     */
    protected boolean onlineHomeworks = false;

    /**
     * 字典/问题跳转
     */
    boolean mIsQuestion = false;

    /**
     * 判断是否是外部网页跳转过来
     */
    boolean mIsFromOutSide = false;

    /**
     * 作业是否在线提交
     */
    protected boolean mIsHomeWorkOnLineSubmit = false;
    /**
     * Read from the "openType" extra in initData, with 1 when the extra is absent.
     */
    protected int mOpenType = 1;
    /**是否自动登录*/
    protected boolean isAutoLogin = false;

    /**
     * Host returned by BrowserBll.isAutoLogin for the start URL. A non-empty value switches
     * isAutoLogin on and is handed to the asynchronous web login.
     */
    protected String mUrlHost;

    protected static final String appid = "YOUR_APP_ID";
    /**
     * Static so it outlives the activity that creates it. onDestroy stores its pending cookie
     * removal here, and the next instance's initData cancels that removal if it is unfinished
     * before starting its own web login.
     */
    private static Future mXesCookieRemoveFuture;
    /**
     * Set from the "isH5Land" extra. When true, the page opens in landscape with the title always
     * hidden, and onUrlLoading routes URLs differently.
     */
    private boolean isH5Land = false;
    /**
     * When true, back goes straight to intentToActivity and ignores the web history.
     */
    private boolean isBackFinish = false;
    /**
     * Set in initData when a playback URL is handed to a native screen. From then on, onUrlLoading
     * consumes every later URL that reaches its check.
     */
    private boolean isGotoNativePage = false;
    /**
     * Never reassigned in this class, so every native hand-off guarded by it also finishes this
     * activity.
     */
    private boolean isGotoNativeAndFinish = true;

    /**
     * Created on the first page start whose URL has primaryReport=1. While it exists, later such
     * starts return early, and each successful page finish is forwarded to it.
     */
    private WebViewImg webViewImg;

    /**
     * Set by playAdvertVideo only when a local copy of the video is found. It receives the resume,
     * pause and destroy calls and can veto back presses.
     */
    private VideoViewControllerImpl videoViewListener;

    /**
     * Built in setLayout and used by onUrlLoading, initApp, keyboard and the pause and destroy
     * calls, so those paths rely on setLayout having run first.
     */
    private WriteCommentDialog writeCommentDialog;

    /**
     * Last resource id taken from an itemId or resoid query parameter in onUrlLoading.
     */
    private String resourceId;

    /**
     * setLayout treats themeStyle 1 and 2 alike: both hide the title bar.
     */
    private final int THEME_STYLE_WHITEBG_BALCKTXT = 1;
    public static final int THEME_STYLE_HIDE_TILTLE = 2;
    /**
     * Read with Bundle.getInt, so it is 0 when the extra is absent, which matches neither hiding
     * style.
     */
    private int themeStyle = 0;

    /**
     * Cleared by setTitleVisible unless the page passes 1. When false, a turn back to portrait
     * does not re-show the title bar.
     */
    private boolean mTitleVisiable = true;

    /**
     * Created by playCourseVideo. While it reports notCanBack, a back press releases it instead of
     * leaving the page.
     */
    private ValuableBookManager valuableBookManager;

    /**
     * Set when back reloads the invitation flow's first history entry. updateVisitedHistory
     * consumes it once and clears the history, so the reloaded page becomes the only entry.
     */
    private boolean needClearHistory = false;
    /**
     * Counts comment dialog openings from keyboard; it is only written to the crash log.
     */
    private int index = 0;

    /**
     * Time of the last accepted keyboard request, used to drop repeats that arrive within 510 ms.
     */
    private long lastShowTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the three onEventMainThread subscribers. It is paired with the unregister at the
        // very end of onDestroy.
        EventBus.getDefault().register(this);
        // 解决键盘遮挡问题
        AndroidWebViewBugWorkaround.assistActivity(this);
        // The provider comes from the base class and may be null, so the listener hookup is
        // skipped in that case.
        if (webFunctionProvider != null) {
            webFunctionProvider.setXesProviderListener(this);
        }
        // Forwards the caller's "interactiveLog" extra, possibly null, to the study center
        // provider when one exists.
        String interactiveLog = getIntent().getStringExtra("interactiveLog");
        if (studyCenterProvider != null) {
            studyCenterProvider.setInteractiveLog(interactiveLog);
        }
    }

    @Override
    public void setLayout() {
        Bundle bundle = getIntent().getExtras();
        boolean isFullScreen = false;
        if (bundle != null) {
            isFullScreen = bundle.getBoolean("isFullScreen", false);
            // getInt defaults to 0 when the key is missing, so an absent theme leaves the title
            // bar as is.
            themeStyle = bundle.getInt("themeStyle");
        }
        int orientation = getResources().getConfiguration().orientation;
        // && binds tighter than ||, so this reads as (not portrait and no pad support) or
        // isFullScreen. A landscape pad therefore keeps its title bar unless the "isFullScreen"
        // extra is true.
        if (orientation != Configuration.ORIENTATION_PORTRAIT && !WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this) || isFullScreen) {
            mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setHidden(true).build());
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        }
        if (themeStyle == THEME_STYLE_WHITEBG_BALCKTXT || themeStyle == THEME_STYLE_HIDE_TILTLE) {
            mTitleBarController.setTitleBar(new TitleBarConfig.Builder()
                    .setHidden(true)
                    .build());
        }

        // Besides hiding the title bar now, this marks it always hidden, the same flag initData
        // sets for landscape H5 pages.
        if (!TextUtils.isEmpty(mUri) && mUri.contains("hideTitle=1")) {
            mTitleBarController.setAlwaysHidden(true);
            mTitleBarController.setTitleBar(new TitleBarConfig.Builder()
                    .setHidden(true)
                    .build());
        }

        BrowserCommentCallBack commentCallBack = new BrowserCommentCallBack(wvBrowser);
        // Only the voice start callback acts: it tells the page through nativeAudioStatus(1).
        // Quitting and dismissing the dialog do nothing.
        WriteVoiceListener voiceListener = new WriteVoiceListener() {
            @Override
            public void onVoiceStart() {
                wvBrowser.loadUrl("javascript:nativeAudioStatus(1)");
            }

            @Override
            public void onVoiceQuite() {

            }

            @Override
            public void onDismiss() {

            }
        };
        // The comment callback is bound to this activity's web view, so text the dialog produces
        // goes back into the current page.
        writeCommentDialog = new WriteCommentDialog(this)
                .setCommentCallBack(commentCallBack)
                .setVoiceListener(voiceListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Only a result code of 10 is echoed as this activity's result at once, as passed by the
        // openBrowser overload that sets "result_code". The default -1 sets nothing.
        int resultCode = intent.getIntExtra("result_code", -1);

        if (resultCode == 10) {
            setResult(resultCode);
        }

        mWhichActivity = intent.getStringExtra("whichActivity");

        // Defaults to true. When true, onUrlLoading moves mSourceURI to each URL it does not
        // consume.
        mIsOverrideURL = intent.getBooleanExtra("isOverrideURL", true);

        if (intent.hasExtra("fixedTitle")) {
            mFixedTitle = intent.getStringExtra("fixedTitle");
        }


        // The URL is resolved in order: the intent's data string, then the "url" extra, then the
        // "url" field of the router's JSON parameter. Login pages on the three listed hosts are
        // replaced by the app's own login address.
        mUri = intent.getDataString();
        if (!TextUtils.isEmpty(mUri) && (mUri.contains("api.learnhub.example/login")
                || mUri.contains("api.brightpath.example/login") || mUri.contains("api.suntrail.example/login"))) {
            mUri = AppConfig.HTTP_HOST_LOGIN;
        }

        if (TextUtils.isEmpty(mUri)) {
            mUri = intent.getStringExtra("url");
        }
        // opened by a link (m=/module/Browser): the router hands over the link's "p" parameters
        String jsonParam = intent.getStringExtra("extrakey_jsonparam");
        // Malformed JSON is only printed, so mUri can stay empty and the rest of initData runs
        // with an empty URL.
        if (TextUtils.isEmpty(mUri) && !TextUtils.isEmpty(jsonParam)) {
            try {
                mUri = new JSONObject(jsonParam).optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Logs creation before filtering. mData is kept so the not-supported branch can reuse it
        // with its event type overwritten.
        UmsAgentManager.umsAgentDebug(mContext, "browser_create", "url:" + mUri);
        Map<String, String> mData = new HashMap<>();
        mData.put("eventtype", "browser_create");
        setCommonLogParam("browser_create", mData);

        UnifyLog.simpleSysLog("browser_create", mData);
        // When filterScheme reports true, initData stops here: no source URL is recorded, no
        // auto-login starts and no allow-list check is made.
        if (filterScheme(mUri, true)) {
            return;
        }
        initUmsLoger(mUri);
        // mSourceURI and mInitialUrl both start at the resolved URL, but only mSourceURI later
        // follows navigation.
        mSourceURI = mUri;

        mInitialUrl = mUri;

        //判断是否是其他外部网页跳转过来
        mIsFromOutSide = intent.getBooleanExtra("fromoutside", false);

        mIsQuestion = intent.getBooleanExtra("isQuestion", false);
        if (mIsQuestion) {
            // Question pages get the student's enstuId and a trailing 1 appended, so "…/q" becomes
            // "…/q/<enstuId>/1". mSourceURI was already copied and keeps the URL without the
            // suffix.
            mUri = mUri + "/" + UserBll.getInstance().getMyUserInfoEntity().getEnstuId() + "/1";
        }
        mOpenType = intent.getIntExtra("openType", 1);
        // The page loads only if BrowserBll accepts the URL or the build is not a published one.
        // Anything else falls to the not-supported view in the else branch.
        if (BrowserBll.isLoading(mUri) || !AppConfig.isPulish) {
            //是否需要自动登录
            mUrlHost = BrowserBll.isAutoLogin(mUri);
            isAutoLogin = !XesStringUtils.isEmpty(mUrlHost);
            if (isAutoLogin) {
                String coockiesString = intent.getStringExtra("coockies");
                JSONObject coockiesJO = null;
                if (!TextUtils.isEmpty(coockiesString)) {
                    try {
                        coockiesJO = new JSONObject(coockiesString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Stops a cookie removal left running by a browser that just closed, so it cannot
                // interfere with the login about to start.
                if (mXesCookieRemoveFuture != null && !mXesCookieRemoveFuture.isDone()) {
                    mXesCookieRemoveFuture.cancel(true);
                }
                XesWebViewCookieUtils.asyncWebLogin(mUri, coockiesJO, mUrlHost);
            }

            // A playback URL is offered to the study center by reflection. A true result marks the
            // page as handed off, which makes onUrlLoading consume later URLs.
            if (!TextUtils.isEmpty(mUri) && mUri.contains("/LivePlayBack/index/3-")) {
                isGotoNativePage = (boolean) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.studycenter.StudyCenterEnter",
                        "intentTo", new Class[]{Activity.class, ShareDataManager.class, String.class},
                        new Object[]{this, mShareDataManager, mUri});
            }
            isBackFinish = intent.getBooleanExtra("isBackFinish", false);
            //起跳即全屏
            isH5Land = intent.getBooleanExtra("isH5Land", false);
            // A landscape H5 page rotates only if the device is currently portrait, and its title
            // stays hidden for the page's lifetime. On pads, full screen is applied 200 ms later
            // on the main handler.
            if (isH5Land) {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                mTitleBarController.setAlwaysHidden(true);
                if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WindowAdaptionUtil.setFullScreen(BrowserActivity.this, true);
                        }
                    }, 200);
                }
            }
            // isFromHomework comes from the base class and also makes back open the exit-homework
            // dialog.
            if (isFromHomework) {
                backAndRefresh.setVisibility(View.VISIBLE);
            } else {
                backAndRefresh.setVisibility(View.GONE);
            }
        } else {
            // Rejected URLs never load: allowLoading is cleared, an empty-state image and a
            // message naming the app are shown, the right title button is hidden and the rejection
            // is logged.
            rootView.setFitsSystemWindows(true);
            XesBusinessUtils.setSteep(this, true);
            allowLoading = false;
            llNetStatus.setVisibility(View.VISIBLE);
            ivBrowserNetStatus.setBackgroundResource(R.drawable.bg_web_request_empty);
            tvErrorTip.setText("啊哦！" + SDKInfo.appName + "不支持访问这个页面哟");
            mTitleBarController.setTitleBar(new TitleBarConfig.Builder()
                    .setRightButtonHidden(true)
                    .build());
            UmsAgentManager.warningLog("url_wh_not_con", mUri);

            mData.put("eventtype", "url_wh_not_con");
            setCommonLogParam("url_wh_not_con", mData);

            UnifyLog.simpleSysLog("url_wh_not_con", mData);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In portrait, the title bar comes back unless the online homework index hid it or the
        // page asked for it hidden, and the full-screen flag is cleared.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!onlineHomeworks && mTitleVisiable) {
                mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setHidden(false).build());
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
        } else {
            // Pads keep their title bar in landscape. Other devices hide it and go full screen.
            if (!WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
                mTitleBarController.setTitleBar(new TitleBarConfig.Builder().setHidden(true).build());
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(lp);
            }
        }
        // A "fullScreen" value stored in OnceDataUtil overrides both branches above, and it is
        // applied through the two-argument setTitleBar.
        Boolean fullScreen = OnceDataUtil.get("fullScreen", Boolean.class);
        if (fullScreen != null) {
            JSONObject jsonObject = new TitleBarConfig.Builder().setHidden(fullScreen).build();
            mTitleBarController.setTitleBar(jsonObject, true);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The "leftMenuStatus" extra defaults to -1, which setTitleMenu passes on without marking
        // the menu as set by the page.
        leftMenuStatus = getIntent().getIntExtra("leftMenuStatus", -1);
        setTitleMenu(leftMenuStatus);
    }

    @Override
    public void hideScrollBar(boolean hide) {
        // Only hiding is handled: passing false leaves the scroll bars as they are, and a missing
        // web view or inner view is skipped.
        if (hide) {
            if (wvBrowser != null && wvBrowser.getView() != null) {
                wvBrowser.getView().setVerticalScrollBarEnabled(false);
                wvBrowser.getView().setHorizontalScrollBarEnabled(false);
            }
        }
    }

    /**
     * Reuses the caller's intent with its extras and only retargets it at this activity.
     */
    public static void openBrowser(final Intent intent, final Context context) {
        intent.setClass(context, BrowserActivity.class);
        context.startActivity(intent);
    }

    public static void openBrowser(final Context context, String webUrl) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(webUrl));
        intent.setClass(context, BrowserActivity.class);
        context.startActivity(intent);
    }

    /**
     * Pairs with initData: when resultCode is 10, the new browser reports that code back for
     * requestCode.
     */
    public static void openBrowser(final Activity context, String webUrl, int requestCode, int resultCode) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(webUrl));
        intent.setClass(context, BrowserActivity.class);
        intent.putExtra("result_code", resultCode);
        context.startActivityForResult(intent, requestCode);
    }

    public static void openBrowser(final Context context, String webUrl, Bundle bundle) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(webUrl));
        intent.setClass(context, BrowserActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openBrowser(final Context context, String webUrl, boolean isH5Land) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(webUrl));
        intent.setClass(context, BrowserActivity.class);
        intent.putExtra("isH5Land", isH5Land);
        context.startActivity(intent);
    }

    /**
     * 方法描述：webActivity 打开
     *
     * @param webUrl  网页地址
     * @param isToken true传递token false不传递
     */
    public static void openBrowser(final Context context, String webUrl, boolean isToken, String
            isWhichActivity) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(webUrl));
        intent.putExtra("isToken", isToken);
        intent.putExtra("whichActivity", isWhichActivity);
        intent.setClass(context, BrowserActivity.class);
        context.startActivity(intent);
    }

    public void backClick() {
        if (isBackFinish) {
            intentToActivity();
        } else {
            // The history is copied before any navigation so the invitation check below sees the
            // state at the time of the press.
            WebBackForwardList backForwardList = wvBrowser.copyBackForwardList();
            // The web history is walked only for callers other than the four result-returning
            // tags. Those tags always leave the activity on back.
            if (wvBrowser.canGoBack() && !"datum".equals(mWhichActivity)
                    && !"homeworkonline".equals(mWhichActivity) && !"homeworkreport".equals(mWhichActivity) && !"courseOnlineExam".equals(mWhichActivity)) {
                wvBrowser.goBack();
            } else if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("pages/taskInvitePage/index")
                    && backForwardList.getCurrentIndex() > 0) {
                //邀请页面，重新加载历史首页并清空历史
                WebHistoryItem homeItem = backForwardList.getItemAtIndex(0);
                String url = homeItem.getUrl();
                if (url.contains("?")) {
                    String[] urls = url.split("\\?");
                    url = urls[0] + "?is_not_auto=1&" + urls[1];
                    wvBrowser.loadUrl(url);
                    // updateVisitedHistory clears the history after this reload, so the next back
                    // press leaves the page.
                    needClearHistory = true;
                } else {
                    intentToActivity();
                }
            } else {
                intentToActivity();
            }
        }
    }

    private void intentToActivity() {
        // "datum" returns result code 1 and "homeworkonline" returns RESULT_OK with whether the
        // report page was reached. "courseOnlineExam" returns RESULT_OK, and any other caller just
        // finishes.
        if ("datum".equals(mWhichActivity)) {
            setResult(1, new Intent());
            finish();
        } else if ("homeworkonline".equals(mWhichActivity)) {
            Intent intent = new Intent();
            intent.putExtra("ishomeworkonlinesubmit", mIsHomeWorkOnLineSubmit);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if ("courseOnlineExam".equals(mWhichActivity)) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onTitleBarStatus(String url) {
        /**
         * 0 竖屏
         * 1 横屏
         * 2 传感器
         * 3 传感器（有手机底部栏）
         * */
        if (url.contains("screenType=0")) {//竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (url.contains("screenType=1")) {//横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Landscape on a pad also goes full screen 200 ms later, posted on the main handler.
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WindowAdaptionUtil.setFullScreen(BrowserActivity.this, true);
                    }
                }, 200);
            }
        } else if (url.contains("screenType=2")) {//传感器
            // Values 2 and 3 request the same user-controlled orientation, but only 3 adds the
            // delayed full screen on pads.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else if (url.contains("screenType=3")) {//传感器（有手机底部栏）
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WindowAdaptionUtil.setFullScreen(BrowserActivity.this, true);
                    }
                }, 200);
            }
        }
    }

    @Override
    protected boolean onUrlLoading(WebView view, String url, boolean before) {
        // Cleared so a title set by the previous page through setTitleBar does not carry over.
        hasSetTitle = false;
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        setRightMenu(url);
        // itemId takes precedence over resoid. Either one updates the resource id the comment
        // dialog posts under.
        String itemId = getParameter(url, "itemId");
        if (TextUtils.isEmpty(itemId)) {
            itemId = getParameter(url, "resoid");
        }
        if (!TextUtils.isEmpty(itemId)) {
            resourceId = itemId;
            writeCommentDialog.setResourceId(itemId);
        }
        XesLog.d("TitleBar", "onUrlLoading url = " + url);
        //地址发生改变时，根据url设置屏幕方向
        onTitleBarStatus(url);
        initUmsLoger(url);
        checkH5LogParam(url);

        //兑换站
        if (url.toLowerCase().contains("exchangestation.studycenter.com")) {
            EventBus.getDefault().post(new AppEvent.OnExchangeStationEvent());
            MainEnter.gotoHomeStudyTab(mContext);
            finish();
            return true;
        }

        //订单支付
        if (url.toLowerCase().contains("touch.learnhub.example/apporderpay")) {
            orderPay(url);
            return true;
        }

        //小初同步课表
        if (url.toLowerCase().contains("touch.learnhub.example/app/synchronizationfilter")) {
            synchronizationFilter(url);
            return true;
        }

        // The close-page URL closes the browser. With the "code" extra equal to "37", it posts two
        // Messages with what 1001 and 1002, which onEventMainThread(Message) here also receives
        // and ignores because their obj is not "RequestReload". Otherwise it posts a chapter
        // refresh event.
        if ("http://closepage.example/".equals(url)) {
            if ("37".equals(getIntent().getStringExtra("code"))) {
                Message message = Message.obtain();
                message.what = 1001;
                EventBus.getDefault().post(message);
                Message message2 = Message.obtain();
                message2.what = 1002;
                EventBus.getDefault().post(message2);
            } else {
                EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent("", ""));
            }
            finish();
            return true;
        }
        // Once initData has handed a playback URL to a native screen, every URL reaching this
        // point is consumed, and the activity finishes.
        if (isGotoNativePage) {
            if (isGotoNativeAndFinish) {
                finish();
            }
            return true;
        }
        // Courseware pages open in a new landscape browser unless this one is already landscape.
        if (!isH5Land && url.contains("Live/coursewareH5")) {
            openBrowser(this, url, true);
            return true;
        }
        if (isH5Land && url.contains("baidu.com")) {
            finish();
            return true;
        }
        if (url.contains("sharebridge.example")) {
            showBrowserShare(url);
            return true;
        }
        // Reaching the report page marks the homework as submitted, and that flag is returned to
        // the "homeworkonline" caller.
        if (url.contains("/OnlineHomeworks/report/")) {
            mIsHomeWorkOnLineSubmit = true;
        }
        // An online-exam caller finishes as soon as a course link appears. If startCourseDetail
        // cannot parse an id, the URL falls through to the checks below.
        if (url.contains("learnhub.example/kc/")) {
            if ("courseOnlineExam".equals(mWhichActivity)) {
                this.finish();
            }
            if (startCourseDetail(this, mCurrentWebUrl, url)) {
                if (isGotoNativeAndFinish) {
                    this.finish();
                }
                return true;
            }
        }

        if (url.contains("/Lecturelives/detailH5/")) {
            // A null reflective result counts as not handled, so the page keeps loading the URL.
            Object result = ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.publiclive.PublicLiveEnter",
                    "intentToPublicLiveDetailActivity", new Class[]{Activity.class, String.class},
                    new Object[]{this, url});
            boolean isGotoNativePage = false;
            if (result != null) {
                isGotoNativePage = (boolean) result;
            }
            if (isGotoNativePage) {
                try {
                    // closeFlag=1 consumes the URL but keeps this browser open behind the native
                    // page. A query that cannot be parsed falls through to finishing.
                    String close = Uri.parse(url).getQueryParameter("closeFlag");
                    if ("1".equals(close)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isGotoNativeAndFinish) {
                    this.finish();
                }
                return true;
            }
        } else if (url.contains("/Lecturelives/app/")) {
            Object result = ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.publiclive.PublicLiveEnter",
                    "intentToPublicLiveDetailActivity", new Class[]{Activity.class, String.class},
                    new Object[]{this, url});
            boolean isGotoNativePage = false;
            if (result != null) {
                isGotoNativePage = (boolean) result;
            }
            if (isGotoNativePage) {
                try {
                    String close = Uri.parse(url).getQueryParameter("closeFlag");
                    if ("1".equals(close)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isGotoNativeAndFinish) {
                    this.finish();
                }
                return true;
            }
        } else if (url.contains("/LivePlayBack/index/3-")) {
            // Playback opened natively is consumed without finishing the browser.
            boolean isGotoNativePage = (boolean) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.studycenter.StudyCenterEnter",
                    "intentTo", new Class[]{Activity.class, ShareDataManager.class, String.class},
                    new Object[]{this, mShareDataManager, url});
            if (isGotoNativePage) {
                return true;
            }
        } else if (url.contains("/Live/index/")) {
            //直播间
            boolean isGotoLivePage = (boolean) ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter",
                    "intentToLiveVideoWithUrl", new Class[]{Activity.class, String.class},
                    new Object[]{this, url});
            if (isGotoLivePage) {
                if (isGotoNativeAndFinish) {
                    this.finish();
                }
                return true;
            }

        }
        // Question images open in the photo viewer only when the URL names a .jpg or .png file.
        if (url.contains("jzqquestion")) {
            if ((url.contains(".jpg") || url.contains(".png"))) {
                startPhotoDetail(url);
                return true;
            }
        }
        if (onlineHomeworks && url.contains("baidu.com")) {
            this.finish();
            return true;
        }
        // The online homework index hides the whole title container and sets onlineHomeworks. That
        // stops portrait restoring the title bar and makes the marker URL above finish the page.
        // The URL itself still loads.
        if ("homeworkonline".equals(mWhichActivity) && url.contains("OnlineHomeworks/appIndex")) {
            ((View) findViewById(R.id.icde_app_title_main).getParent()).setVisibility(View.GONE);
            onlineHomeworks = true;
        }

        //打开体验课回放的页面
        if (url.toLowerCase().contains("touch.learnhub.example/exp/playback")) {
            gotoExpPlayBack(url);
            return true;
        }
        //体验课邀请奖励分享
        if (url.toLowerCase().contains("touch.learnhub.example/share/bigpic")) {

            startShare(url);
            return true;
        }
        //充电宝微信好友分享
        if (url.toLowerCase().contains("growthfile/sharetowechat.com")) {

            // The two exercise shares differ only in share scene, 2 or 1. They share mSourceURI,
            // which has not yet moved to this action URL, so the shared link is the page that
            // triggered the share.
            startExerciseShare(mSourceURI, url, 2);
            return true;
        }
        //充电宝朋友圈分享
        if (url.toLowerCase().contains("growthfile/sharetofriend.com")) {

            startExerciseShare(mSourceURI, url, 1);
            return true;
        }
        // Placed after the share checks on purpose, so the action URLs above never become the
        // source URL.
        if (mIsOverrideURL) {
            //允许重写时，mSourceURI跟随当前地址
            mSourceURI = url;
        }
        if (url.toLowerCase().contains("preparelessongame.com")) {
            // The URL is consumed whether or not the screenshot saves, and a toast appears only on
            // success.
            boolean isSuccess = ScreenShot.saveWebViewScreenShot(this, view);
            if (isSuccess) {
                XesToastUtils.showToast(this, getString(R.string.save_screenshot_succ));
            }
            return true;
        }

        if (url.contains(".alipay.com")) {
            // The payment SDK may turn the H5 payment into a native one. If it does not, the URL
            // loads in this view. Either way the URL is consumed here.
            PayTask alipay = new PayTask(this);
            final boolean intercepted = alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(H5PayResultModel result) {
                }
            });
            if (!intercepted) {
                view.loadUrl(url);
            }
            logger.d("h5pay to native interceptor :" + intercepted + ", url :" + url);
            return true;
        }
        return false;
    }

    private void setRightMenu(String url) {
        // A numeric rightButtonType sets the right title button and, unless it is -1, marks the
        // menu as page-set. Only the query read is inside the try, so a non-numeric value throws
        // from Integer.valueOf.
        if (url.contains("rightButtonType=")) {
            //连接右上角图标按钮
            Uri uri = Uri.parse(url);
            String rightButtonType = "";
            try {
                rightButtonType = uri.getQueryParameter("rightButtonType");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(rightButtonType)) {
                setTitleMenu(Integer.valueOf(rightButtonType));
            }
        }
    }

    /**
     * Reads a parameter from the text after the last '?', without URL decoding. For example,
     * "x?a=1&itemId=42" with "itemId" gives "42". It returns null when there is no '?' or no pair
     * starts with the key, and the first matching pair wins.
     */
    private String getParameter(String url, String param) {
        if (url == null) {
            return null;
        }
        int index = url.lastIndexOf("?");
        if (index < 0) {
            return null;
        }
        String temp = url.substring(index + 1);
        String[] parameters = temp.split("&");
        String key = param + "=";
        String value = null;
        for (String parameter : parameters) {
            if (parameter.trim().startsWith(key)) {
                value = parameter.replace(key, "").trim();
                break;
            }
        }
        return value;
    }

    /**
     * 充电宝分享
     */
    private void startExerciseShare(String shareUrl, String actionUrl, int sendShareConfig) {

        Uri uri = Uri.parse(actionUrl);
        String day = uri.getQueryParameter("day");
        String num = uri.getQueryParameter("num");
        // Missing day or num parameters are concatenated as the text "null" in the share title.
        String sharetitle = "我家宝贝在" + SDKInfo.appName + "拍照提交" + day + "天啦，累计消灭" + num + "道口算题，加油~！";

        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(sharetitle);
        shareEntity.setUrl(shareUrl);
        shareEntity.setBusinessId(8);
        shareEntity.setShareScene(sendShareConfig);
        shareEntity.setOneKeyShare(true);
        shareEntity.setShareType(1);
        // The sheet opens as a one-key share straight to the given scene, not as a picker.
        shareFragment = ShareFragment.openXesShare(BrowserActivity.this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
    }

    private void startShare(String url) {
        Loger.i(ContextManager.getContext(), BrowserActivity.class.getSimpleName(), "startshare url " + url, true);

        String title = Uri.parse(url).getQueryParameter("title");
        String description = Uri.parse(url).getQueryParameter("description");
        String targetUrl = Uri.parse(url).getQueryParameter("targetUrl");
        String imgUrl = Uri.parse(url).getQueryParameter("imgUrl");
        String businessId = Uri.parse(url).getQueryParameter("businessId");
        final ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(title);
        shareEntity.setDescription(description);
        shareEntity.setUrl(targetUrl);
        shareEntity.setImgUrl(imgUrl);
        shareEntity.setShareScene(47);
        // Without a businessId, the share uses business 5 and adds a save-image option with its
        // own title.
        if (!TextUtils.isEmpty(businessId)) {
            shareEntity.setBusinessId(Integer.valueOf(businessId));
        } else {
            shareEntity.setBusinessId(5);
            shareEntity.setSaveImageTitle("保存邀请函");
        }
        shareEntity.setShareType(2);
        // The share sheet opens either at once, when checkPermission returns true, or later from
        // onGuarantee. A denial opens nothing.
        boolean success = XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                shareFragment = ShareFragment.openXesShare(BrowserActivity.this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
            }

            @Override
            public void onFinish() {
            }
        }, new int[]{205});

        if (success) {
            shareFragment = ShareFragment.openXesShare(BrowserActivity.this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
        }
    }

    private void gotoExpPlayBack(String url) {
        String title = Uri.parse(url).getQueryParameter("chapterName");
        String liveId = Uri.parse(url).getQueryParameter("liveId");
        String planId = Uri.parse(url).getQueryParameter("termId");
        // The chapterName, liveId and termId parameters are passed, in that order, to the
        // experience-class playback entry.
        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter",
                "intentToExper", new Class[]{Context.class, String.class, String.class, String.class},
                new Object[]{BrowserActivity.this, title, liveId, planId});
    }

    @Override
    protected void onPagerStart(WebView view, String url, Bitmap favicon) {
        super.onPagerStart(view, url, favicon);
        // Cleared so this load counts as successful unless onReceivedError sets it again before
        // onPagerFinish.
        failingUrl = null;
        /**地址将要加载时，对title栏进行判断是否隐藏*/
        mTitleBarController.onUrlForTitleBar(url);
        int pagerStart = BrowserTitleControl.menuOptionFlag + 9;
        mTitleBarController.setTitleBar(new TitleBarConfig.Builder()
                .setRightButtonOption(pagerStart)
                .build());
        XesLog.d("TitleBar", "onPageStart = " + url);

        // For a report URL, the share variant is captured as an image. The default appends
        // "#/share". A lecture URL with a query gets "/share" before the query instead, so
        // "h/r?isLecture=1&primaryReport=1" becomes "h/r/share?isLecture=1&primaryReport=1".
        if (url.contains("primaryReport=1")) { // 截全屏图
            String cutUrl = url + "#/share";
            if (url.contains("isLecture") && url.contains("?")) {
                String[] urls = url.split("\\?");
                cutUrl = urls[0] + "/share?" + urls[1];
            }
            // Only one capture is made per activity, and later report loads return before creating
            // another.
            if (webViewImg != null) {
                return;
            }
            webViewImg = new WebViewImg(this);
            webViewImg.cutWebView(view, cutUrl);
        }
    }

    private String failingUrl;

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        this.failingUrl = failingUrl;
    }

    private String currentUrl;

    @Override
    protected void onPagerFinish(WebView view, String url) {
        XrsCrashReport.d(mTAG, "onPagerFinish:url=" + url);
        currentUrl = url;
        // A failed load changes neither the menu nor the capture.
        if (failingUrl == null) {
            // A menu the page chose through setTitleMenu is kept. Otherwise, the result-returning
            // homework and exam callers get option 0 and all others get the default finish option.
            if (!h5SetMenu) {
                //设置右上角按钮可见
                if ("homeworkonline".equals(mWhichActivity) || "homeworkreport".equals(mWhichActivity) || "courseOnlineExam".equals(mWhichActivity)) {
                    mTitleBarController.setTitleBar(new TitleBarConfig.Builder()
                            .setRightButtonOption(0)
                            .build());
                } else {
                    int pagerFinish = BrowserTitleControl.menuOptionFlag + 11;
                    mTitleBarController.setTitleBar(new TitleBarConfig.Builder()
                            .setRightButtonOption(pagerFinish)
                            .build());
                }
            }
            if (webViewImg != null) {
                webViewImg.onPagerFinish(view, url);
            }
        }
    }

    @Override
    protected void updateVisitedHistory(WebView webView, String s, boolean b) {
        // Clearing here, after the reload has entered the history, leaves the reloaded first page
        // as the only entry.
        if (needClearHistory) {
            needClearHistory = false;
            wvBrowser.clearHistory();
        }
    }

    private void startPhotoDetail(String url) {
        PhotoDetailActivity.openPhotoDetailActivity(mContext, url);
        overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
    }

    public static boolean startCourseDetail(Activity activity, String mCurrentWebUrl, String url) {
        // The id is parsed from the last path segment after the query and extension are cut off,
        // split on '-', with non-digits stripped. For example, ".../kc/12345-6-2.html?x=1" gives
        // id 12345, grade 6 and subject 2. An empty id returns false.
        String totalId = url.substring(url.lastIndexOf('/') + 1);
        int quesPosition = totalId.indexOf('?');
        if (quesPosition != -1)
            totalId = totalId.substring(0, quesPosition);
        int dotPosition = totalId.indexOf('.');
        if (dotPosition != -1) {
            totalId = totalId.substring(0, dotPosition);
        }
        if (TextUtils.isEmpty(totalId)) {
            return false;
        }
        String id;
        String gradeId = "";
        String subjectId = "";
        String[] totals = totalId.split("-");
        if (totals.length == 1) {
            id = XesRegexUtils.getReplaceAll(totals[0], "[^0-9]", "");
        } else if (totals.length == 2) {
            id = XesRegexUtils.getReplaceAll(totals[0], "[^0-9]", "");
            gradeId = XesRegexUtils.getReplaceAll(totals[1], "[^0-9]", "");
        } else if (totals.length > 2) {
            id = XesRegexUtils.getReplaceAll(totals[0], "[^0-9]", "");
            gradeId = XesRegexUtils.getReplaceAll(totals[1], "[^0-9]", "");
            subjectId = XesRegexUtils.getReplaceAll(totals[2], "[^0-9]", "");
        } else {
            id = "";
        }
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // It returns true right after the reflective call, without checking whether the course
        // screen opened.
        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.xesmall.XesMallEnter", "intentTo",
                new Class[]{Context.class, String.class, String.class, String.class, String.class},
                new Object[]{activity, id, gradeId, subjectId, mCurrentWebUrl});
        return true;
    }


    /**
     * 方法描述：分享回调
     */
    @Override
    public void shareClick(int shareScene) {
        //点击分享，记录点击上下文
        this.shareScene = shareScene;
        XrsBury.clickBury4id("click_16_01_004", new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mLinkTitle)) {
            showShare(mCurrentWebUrl, mLinkTitle);
        } else {
            showShare(mCurrentWebUrl, "链接");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoViewListener != null) {
            videoViewListener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoViewListener != null) {
            videoViewListener.onPause();
        }
        if (writeCommentDialog != null) {
            writeCommentDialog.activityPause();
        }
    }

    @Override
    protected void freeMemoryBeforeDestory() {
        super.freeMemoryBeforeDestory();
    }

    @Override
    protected void onDestroy() {
        if (videoViewListener != null) {
            videoViewListener.onDestroy();
        }
        int size = 0;
        if (mBaseApplication != null) {
            List<Activity> listActivity = mBaseApplication.getListActivity();
            if (listActivity != null) {
                // Counts this activity, other browsers and the two detail activities matched by
                // class name, since they all rely on the same web cookies.
                for (Activity activity : listActivity) {
                    if (activity instanceof BrowserActivity) {
                        size = size + 1;
                        continue;
                    }
                    if ("CtVideoDetailActivity".equals(activity.getClass().getSimpleName())) {
                        size = size + 1;
                        continue;
                    }
                    if ("MomentsDetailActivity".equals(activity.getClass().getSimpleName())) {
                        size = size + 1;
                        continue;
                    }
                }
            }
        }
        boolean loginStatus = AppBll.getInstance().isAlreadyLogin();
        logger.d("browser activity count : " + size + ",login=" + loginStatus);
        //最后一个browsActivity
        if (size <= 1 || !loginStatus) {
            mXesCookieRemoveFuture = XesWebViewCookieUtils.removeXesCookie();
        }
        if (writeCommentDialog != null) {
            writeCommentDialog.dismiss();
            writeCommentDialog.activityDestroy();
        }
        super.onDestroy();

        // Unregistered last, after super.onDestroy, so subscribers stay active until teardown
        // ends.
        EventBus.getDefault().unregister(this);
    }

    protected void showBrowserShare(String url) {
        // The share bridge URL carries the real link in its "url" parameter. A missing description
        // or title falls back to the app name, and a shareScene that is present must be numeric.
        String shareUrl = Uri.parse(url).getQueryParameter("url");
        String description = Uri.parse(url).getQueryParameter("description");
        String title = Uri.parse(url).getQueryParameter("title");
        String shareScene = Uri.parse(url).getQueryParameter("shareScene");
        if (TextUtils.isEmpty(description)) {
            description = SDKInfo.appName + "，" + AppSDkInfo.getSogLen();
        }
        if (TextUtils.isEmpty(title)) {
            title = SDKInfo.appName;
        }
        ShareEntity entity = new ShareEntity();
        if (!TextUtils.isEmpty(shareScene)) {
            entity.setShareScene(Integer.parseInt(shareScene));
        }
        entity.setTitle(title);
        entity.setUrl(shareUrl);
        entity.setDescription(description);
        entity.setTip(SDKInfo.appName);
        entity.setShareType(1);
        entity.setAgentKey("baseActivityBrowser");
        shareFragment = ShareFragment.openXesShare(BrowserActivity.this, entity, AppSDkInfo.getWxAppId(),
                AppSDkInfo.getQQAppId());

    }

    /**
     * h5统计参数检查
     */
    private void checkH5LogParam(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return;
            }
            String xesID = uri.getQueryParameter("xesid");
            String eventID = uri.getQueryParameter("eventid");
            String origin = uri.getQueryParameter("origin");
            // The statistics ids are replaced only when all three are present. A partial set
            // leaves the previous values in place.
            if (!TextUtils.isEmpty(xesID) && !TextUtils.isEmpty(eventID) && !TextUtils.isEmpty(origin)) {
                UmsConstants.setH5XesID(xesID);
                UmsConstants.setH5EventID(eventID);
                UmsConstants.setH5Origin(origin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳到订单支付页面
     */
    private void orderPay(String url) {
        String productId = Uri.parse(url).getQueryParameter("productId");
        String classId = Uri.parse(url).getQueryParameter("classId");
        String productType = Uri.parse(url).getQueryParameter("productType");
        // A class id is appended with a dash, so productId 7 and classId 9 give "7-9". A missing
        // productType becomes 0.
        String buyProductDetails = productId;
        if (!TextUtils.isEmpty(classId)) {
            buyProductDetails = productId + "-" + classId;
        }

        int productTypeInt = 0;
        if (!TextUtils.isEmpty(productType)) {
            productTypeInt = Integer.valueOf(productType);
        }

        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.xesmall.activity.OrderConfirmActivity",
                "openOrderConfirmActivity", new Class[]{Context.class, String.class, int.class, String.class},
                new Object[]{this, buyProductDetails, productTypeInt, "browser"});

    }


    /**
     * 跳到小初同步课页面
     */
    private void synchronizationFilter(String url) {
        String gradeId = Uri.parse(url).getQueryParameter("gradeId");
        String termId = Uri.parse(url).getQueryParameter("termId");
        String subjectId = Uri.parse(url).getQueryParameter("subjectId");
        String diffId = Uri.parse(url).getQueryParameter("difficultyId");
        // The four query values go to the filter screen as they are, with null for any that are
        // missing.
        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.xesmall.activity.CourseSynchronizationFilterActivity",
                "openCourseSynchronizationFilterActivity", new Class[]{Context.class, String.class, String.class, String.class, String.class},
                new Object[]{this, gradeId, termId, subjectId, diffId});
    }


    @Override
    public boolean close() {
        return false;
    }

    @Override
    public void webAudioStatus(int status) {

    }

    @Override
    public void webSize(String jsonObject) {

    }

    @Override
    public void xesLoginReload(String json) {

    }

    @Override
    public void setTitleColor(String color) {

    }

    @Override
    public boolean startModule(String name, String param, String callback, int requestCode, int startCode) {
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BrowserEvent event) {
        // Only an ended experience live (isEnd 1) reloads the page.
        if (event instanceof BrowserEvent.ExperienceLiveEndEvent) {
            int isEnd = ((BrowserEvent.ExperienceLiveEndEvent) event).getIsEnd();
            if (isEnd == 1) {
                wvBrowser.reload();
                Log.e("Avery", "refresh");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message msg) {
        // Only a Message whose obj is "RequestReload" reloads the page. Other Messages posted on
        // the bus are ignored.
        if ("RequestReload".equals(msg.obj)) {
            wvBrowser.reload();
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkChangeEvent event) {
        if (webFunctionProvider != null) {
            // Passes the new network type on to the page's function provider.
            webFunctionProvider.setNetStatus(event.netWorkType);
        }


    }

    /**
     * Name of the page's JavaScript back handler, set through setJsFunc under "goBack".
     */
    private String backJSListener;
    /**
     * Page function run once when the window regains focus, for example after returning from
     * another screen.
     */
    private String mJsCallback;
    /**
     * Page function called with the result code when a started activity returns.
     */
    private String mCallbackForResult;

    /**
     * goBack 监听返回事件  jsFuncValue 表示回调方法名称
     * callbackMethodName  页面返回后执行
     * callbackForResultMethodName  页面关闭后调用有回传参数
     */
    @Override
    public void setJsFunc(String jsFuncName, String jsFuncValue) {
        // Each call clears both the back handler and the focus callback, so registering one drops
        // the other. The result callback changes only when its own name is registered.
        backJSListener = null;
        mJsCallback = null;
        if ("goBack".equals(jsFuncName)) {
            backJSListener = jsFuncValue;
        } else if ("callbackMethodName".equals(jsFuncName)) {
            mJsCallback = jsFuncValue;
        } else if ("callbackForResultMethodName".equals(jsFuncName)) {
            mCallbackForResult = jsFuncValue;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is offered first to the video and then to the book manager, and either can absorb
        // it before any page or history handling.
        if (videoViewListener != null && videoViewListener.notCanBack()) {
            return;
        }
        if (valuableBookManager != null && valuableBookManager.notCanBack()) {
            valuableBookManager.release();
            return;
        }
        if (isFromHomework) {
            showExitHomeworkDialog();
        } else if (!TextUtils.isEmpty(backJSListener)) {
            /**
             * callback methodName()
             * */
            webFunctionProvider.isJsFuncExist(backJSListener, new WebFunctionProvider.JsExistListener() {
                @Override
                public void jsFuncExist(boolean exist) {
                    if (exist) {
                        wvBrowser.loadUrl("javascript:" + backJSListener + "()");
                        if ("xrsApp.backListener".equals(backJSListener)) {
                            backClick();
                        }
                    } else {
                        backClick();
                    }
                }
            });
        } else {
            backClick();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //获得焦点回调，判断jsCallback不为空，回调
        if (hasFocus && !TextUtils.isEmpty(mJsCallback) && TextUtils.isEmpty(mCallbackForResult)) {
            wvBrowser.loadUrl("javascript:" + mJsCallback + "()");
            mJsCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(mCallbackForResult)) {
            // The result code is quoted as a string, so RESULT_OK (-1) calls the function with
            // '-1'. mJsCallback is then cleared, and since Android delivers results before the
            // activity resumes, the focus callback does not also fire.
            wvBrowser.loadUrl("javascript:" + mCallbackForResult + "('" + resultCode + "')");
        }
        mJsCallback = null;
    }

    @Override
    public void setTitleName(String name) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(name);
        }
    }

    @Override
    public void setTitleMenu(int menuType) {
        // -1 means no page-chosen menu. Any other value marks the menu as page-set, so
        // onPagerFinish will not replace it.
        if (menuType != -1) {
            h5SetMenu = true;
        }
        mTitleBarController.setTitleBar(new TitleBarConfig.Builder()
                .setRightButtonOption(menuType)
                .build());
    }

    @Override
    public void onScreenShot(String jsName) {
        if (webFunctionProvider != null) {
            String saveWebViewScreenShotPath = ScreenShot.saveWebViewScreenShotPath(this, wvBrowser, 1);
            // The saved path is wrapped in double quotes so it reaches the page as a JavaScript
            // string.
            webFunctionProvider.jsCallBack(jsName, "\"" + saveWebViewScreenShotPath + "\"");

        }
    }

    @Override
    public void setTitleVisible(int hide) {
        // 1 shows the title bar and 0 hides it. Any other value, such as 2, shows the bar now but
        // clears mTitleVisiable, so a later turn to portrait will not restore it.
        mTitleVisiable = 1 == hide;
        mTitleBarController.setTitleBar(new TitleBarConfig.Builder()
                .setHidden(0 == hide)
                .build());
    }

    @Override
    public void setTitleBar(String titleText, String rightIcon1, String rightIcon2, final String rightCallback) {
        // Stays set until the next URL reaches onUrlLoading.
        hasSetTitle = true;
        mTitleBarController.setTitleBar(new TitleBarConfig.Builder()
                .setTitleText(titleText)
                .setRightButtonIcon(rightIcon1)
                .setRightButtonIconScroll(rightIcon2)
                .setRightButtonCallback(rightCallback)
                .build());
    }

    @Override
    public void getTitleBarInfo(String jsName) {
        try {
            JSONObject data = new JSONObject();
            // The height is converted from pixels to dp before it is sent to the page.
            data.put("height", XesDensityUtils.px2dp(rlTitle.getHeight()));
            webFunctionProvider.jsCallBack(jsName, data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playAdvertVideo(final JSONObject jsonObject) {
        // Posted to the main handler because it builds views. Without a locally cached copy of the
        // video, the page is told at once that playback failed.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String videoUrl = jsonObject.optString("url");
                    int pauseTime = jsonObject.optInt("pauseTime");
                    String titleColor = jsonObject.optString("titleColor");
                    String backgroundColor = jsonObject.optString("backgroundColor");
                    String title = jsonObject.optString("title");
                    String tagReadPath = GrowthGuideUtils.getGrowthGuideVideoPath(videoUrl);
                    if (!TextUtils.isEmpty(tagReadPath)) {
                        videoViewListener = new VideoViewController(BrowserActivity.this, tagReadPath, videoUrl, pauseTime, titleColor, backgroundColor, title, new VideoViewController.CallBack() {
                            @Override
                            public void onSuccess(boolean isSuccess) {
                                if (mJsBridgeApi != null) {
                                    mJsBridgeApi.getPlayAdvertVideoCallBack(isSuccess);
                                }
                            }
                        });
                    } else {
                        if (mJsBridgeApi != null) {
                            mJsBridgeApi.getPlayAdvertVideoCallBack(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setH5ReadersCallBack(long duration, int score, String mp3FilePath) {
        if (mJsBridgeApi != null) {
            mJsBridgeApi.setH5ReadersCallBack(duration, score, mp3FilePath);
        }
    }

    public void setH5ReadersCloseCallBack() {
        if (mJsBridgeApi != null) {
            mJsBridgeApi.setH5ReadersCloseCallBack();
        }
    }

    public void getReaderHttpPath(String mp3Path) {
        if (mJsBridgeApi != null) {
            mJsBridgeApi.getReaderHttpPath(mp3Path);
        }
    }

    public void getReaderError(String code, String msg) {
        if (mJsBridgeApi != null) {
            mJsBridgeApi.getReaderError(code, msg);
        }
    }

    public void playCourseVideo(ValuableSdkBean valuableSdkBean) {
        // Each call replaces the previous manager, and back handling consults the newest one.
        valuableBookManager = new ValuableBookManager(this, valuableSdkBean);
    }

    public void getNativeVideoCallBack(int currentTime, int status) {
        if (mJsBridgeApi != null) {
            mJsBridgeApi.getNativeVideoCallBack(currentTime, status);
        }
    }

    @Override
    public void showImages(String data) {
        logger.d("showImages:imgPaths=" + data);
        ShowWebImage.showImages(this, data);
    }

    //键盘弹起写点评回调

    @Override
    public void initApp(final String jsonString) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Expects {"init":{"size":n}}. Missing keys are logged, and the dialog is not
                    // initialised.
                    int size = jsonObject.getJSONObject("init").getInt("size");
                    writeCommentDialog.initApp(size);
                } catch (JSONException e) {
                    logger.e("initApp", e);
                }
            }
        });
    }

    @Override
    public void keyboard(final String jsonString) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Drops requests within 510 ms of the last accepted one: after one at 1000 ms, a
                // request at 1400 is dropped and one at 1600 shows. The time is recorded before
                // the login check, so a request that opens the login screen also starts the
                // window.
                long now = Calendar.getInstance().getTimeInMillis();
                if (now - lastShowTime > 510) {
                    lastShowTime = now;
                } else {
                    XrsCrashReport.d("BrowserActivity", "keyboard");
                    return;
                }
                boolean alreadyLogin = AppBll.getInstance().isAlreadyLogin();
                if (!alreadyLogin) {
                    LoginEnter.openLogin(mContext, false, null);
                    return;
                }
                boolean isToVoice = false;
                try {
                    // Voice input is chosen only by used.isVoice equal to 1. Missing or malformed
                    // JSON falls back to text input.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONObject used = jsonObject.getJSONObject("used");
                    int voice = used.getInt("isVoice");
                    if (voice == 1) {
                        isToVoice = true;
                    }
                } catch (Exception e) {
                }
                XrsCrashReport.d("BrowserActivity", "showWriteCommentPop:index=" + index);
                writeCommentDialog.setJson(jsonString);
                if (isToVoice) {
                    writeCommentDialog.showByVoice();
                } else {
                    writeCommentDialog.showByInput();
                }
                index++;
            }
        });
    }

    @Override
    public void notice(String message) {

    }

    @Override
    public void jump(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Bundle bundle = new Bundle();
            // Opens a new browser through the router, with the page's url under the "url" key. A
            // missing url is printed and nothing opens.
            bundle.putString("url", jsonObject.getString("url"));
            EvriRexRouter.startModule(this, "/module/Browser", bundle);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    private void setCommonLogParam(String eventtype, Map<String, String> mData) {

        // Overwrites the caller's event type and adds device, time, IP, memory figures, user id
        // and name to the shared map.
        mData.put("eventtype", "" + eventtype);
        mData.put("device", "Android");
        mData.put("s_t", "" + System.currentTimeMillis());
        mData.put("ip", "" + IpAddressUtil.USER_IP);
        mData.put("totalmemory", String.valueOf(DeviceUtils.getTotalRam(ContextManager.getContext())));
        mData.put("memoryused", String.valueOf(MemoryUtil.getRamInfo(ContextManager.getContext()).getUseMemMb()));
        mData.put("userid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        mData.put("uname", UserBll.getInstance().getMyUserInfoEntity().getRealName());

    }

    @Override
    protected Object getPvBuryParams() {
        // The page-view payload is the current URI as JSON. If building it fails, the base class's
        // parameters are used.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", mUri);
            return jsonObject.toString();
        } catch (JSONException e) {
        }
        return super.getPvBuryParams();
    }
}
