/*
 * Shows the current course-ware page of a live lesson in one of two ways: a signal-driven WebView
 * (SignalCourseWareBll) or a native picture view, either CourseWareView or LongCourseWareView.
 * init builds the pager, creates the native view and reads preload data into a CWPreloadParser.
 * switchCourseWare records the requested bean and tries the web path first, falling back to
 * pictures. The web callback and the native listener both drop results for any bean other than
 * mCurrentCourseWareBean; for the current bean they swap which view is visible, clamp canvas size,
 * and report to staceSnoLog and the outer CallBack. setOfflineLoader may be called before or after
 * init, and onDestroy ends the web view and any pending retry.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.OfflineLoader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.CourseWareGrayControl;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.CourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.ICourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.LongCourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware.CWPreloadParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware.SignalCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.GetDeviceYearClass;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.PreloadCourseWare;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

import org.json.JSONObject;

public class CourseWareBll {
    /*信令不兼容弹框提醒间隔*/
    private static final int UN_SUPPORT_TOAST_LIMIT = 30;
    private final Context mContext;
    private final LogToFile logToFile;
    private final CourseWarePager courseWarePager;
    /**
     * The most recently requested page. Every result callback compares its bean with this one and
     * discards the result if they differ, so a late result for an old page never changes the
     * screen.
     */
    private CourseWareBean mCurrentCourseWareBean;
    /**
     * Created only in initView when mGetInfo is non-null; otherwise it stays null, which is why
     * most callers check it first.
     */
    private ICourseWareView mCourseWareView;
    private boolean isOnlineLive;
    private OfflineLoader mOfflineLoader;
    private CallBack callBack;
    /**
     * Created lazily by tryInitSignalH5Bll and set back to null by destroyWevView. While it is
     * null, switchCourseWare can only use the picture path.
     */
    private SignalCourseWareBll mSignalCourseWareBll;
    private LiveGetInfo mGetInfo;
    /**
     * Built from proxied or offline preload data, or replaced by updatePreloadJson. The web path
     * cannot start without this parser and its load URL.
     */
    private CWPreloadParser cwPreloadParser;
    private boolean mAlignTimeStamp;
    /**
     * Interval in seconds between unsupported-signal toasts; setRemindDuration can change it.
     */
    private int remindDuration = UN_SUPPORT_TOAST_LIMIT;
    /**
     * Chooses the native view class. It is also passed to NativeViewHeightLimit.reject and
     * reported to staceSnoLog as "3" instead of "1".
     */
    private boolean isLongCourseWare = false;

    /**
     * The pager is created here, so courseWarePager is non-null for the object's whole life. Its
     * views are only built later, in init.
     */
    public CourseWareBll(Context context, LogToFile logToFile, boolean isOnlineLive) {
        this.mContext = context;
        this.logToFile = logToFile;
        this.isOnlineLive = isOnlineLive;
        courseWarePager = new CourseWarePager(mContext);
    }

    /**
     * enableAlignTimeStamp and getInfo must be stored before initView reads them. The pager's
     * views are built before the native course view is attached to it.
     */
    public void init(final ViewGroup rootView, LiveGetInfo getInfo, boolean enableAlignTimeStamp) {
        this.mAlignTimeStamp = enableAlignTimeStamp;
        this.mGetInfo = getInfo;
        courseWarePager.initView(rootView);
        courseWarePager.setCallBack(coursePagerCallback);
        initView();
        initData();
    }

    private void initView() {
        if (mGetInfo != null) {
            // Casts mContext to Activity, so the context passed to the constructor must be an
            // Activity when getInfo is non-null.
            boolean islocal = ((Activity) mContext).getIntent().getBooleanExtra("islocal", false);
            // The gray control decides from the student id and live id whether to use the long
            // view.
            isLongCourseWare = CourseWareGrayControl.isUseLongCourseWare(mGetInfo.getStuId(), mGetInfo.getId());
            // Only in unpublished debug builds, the pager's debug setting overrides that decision:
            // 0 forces the regular view, 1 forces the long view, and 2 or any other value keeps
            // the gray-control result.
            if (!AppConfig.isPulish && AppConfig.DEBUG) {
                int useLongCourseWare = courseWarePager.isUseLongCourseWare();
                switch (useLongCourseWare) {
                    case 0:
                        isLongCourseWare = false;
                        break;
                    case 1:
                        isLongCourseWare = true;
                        break;
                    case 2:
                        break;
                }
            }
            if (isLongCourseWare) {
                mCourseWareView = new LongCourseWareView(mContext);
            } else {
                mCourseWareView = new CourseWareView(mContext);
            }
            // Local mode, time alignment and the status listener are set before the view is
            // attached, so the first switch already reports to onSwitchStatusListener.
            mCourseWareView.setIsLocal(islocal, mGetInfo.getId());
            mCourseWareView.enableAlignTimeStamp(mAlignTimeStamp);
            mCourseWareView.setOnSwitchStatusListener(onSwitchStatusListener);
            courseWarePager.attachCourseView(mCourseWareView, isLongCourseWare);
        }
    }

    private void initData() {
        // The proxied PreloadCourseWare is checked first. The offline loader is a fallback only if
        // setOfflineLoader ran before init.
        PreloadCourseWare preloadCourseWare = ProxUtil.getProxUtil().get(mContext, PreloadCourseWare.class);
        if (preloadCourseWare == null && mOfflineLoader != null) {
            preloadCourseWare = new PreloadCourseWare(mOfflineLoader.getPreloadCourseWare());
        }
        // The parser is built only when data is present. Otherwise cwPreloadParser stays null and
        // the web path stays off unless setOfflineLoader later supplies data.
        if (preloadCourseWare != null && preloadCourseWare.data != null) {
            cwPreloadParser = new CWPreloadParser(preloadCourseWare.data);
            if (mGetInfo != null) {
                //给jssdkHtml用
                String propertie = mGetInfo.getProperties(129, "jssdkHtml");
                if (TextUtils.isEmpty(propertie)) {

                }
                if (logToFile != null) {
                    logToFile.d("jssdkHtml" + propertie);
                }
            }
        }
    }

    public void setCanvasView(View view) {
        courseWarePager.attachCanvasView(view);
    }

    /**
     * Posts to the main handler so it can be called from any thread. The view is checked when the
     * runnable runs, not when it is posted.
     */
    void alignTimeStamp(final long timeStamp) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCourseWareView != null) {
                    mCourseWareView.alignTimeStamp(timeStamp);
                }
            }
        });
    }

    /**
     * Skips the switch when the bean is the same object or equal() to the current one. forceShow
     * bypasses both checks; retry, the debug dialog and updatePreloadJson use it to reload the
     * same page.
     */
    void switchCourseWare(final CourseWareBean currentCourseWareBean, final boolean forceShow) {
        if (!forceShow && mCurrentCourseWareBean == currentCourseWareBean) {
            return;
        }
        if (!forceShow && (mCurrentCourseWareBean != null && mCurrentCourseWareBean.equal(currentCourseWareBean))) {
            return;
        }
        // Before the previous page is replaced, an interruption is logged for it if staceSnoLog
        // reports its state as below 5.
        if (mCurrentCourseWareBean != null) {
            if (staceSnoLog != null && staceSnoLog.getSnoState(mCurrentCourseWareBean.getInteractionId()) < 5) {
                staceSnoLog.interruption(mContext, mCurrentCourseWareBean.getInteractionId(), mCurrentCourseWareBean.getKey());
            }
        }
        // Set before any loading starts, so callbacks for earlier beans fail the equal() check and
        // are ignored.
        mCurrentCourseWareBean = currentCourseWareBean;
        boolean showWebView = false;
        // The web path is tried only when it is not disabled and the bean has signal data.
        // tryInitSignalH5Bll may still leave the web object null, for example when there is no
        // load URL; the picture path is then used.
        if (!disableWebView && currentCourseWareBean.signal != null) {
            tryInitSignalH5Bll();
            if (mSignalCourseWareBll != null) {
                showWebView = true;
            }
        }
        if (staceSnoLog != null) {
            // The interaction id is refreshed before start is logged, so later show and
            // interruption records use the new id.
            currentCourseWareBean.updateInteractionId();
            staceSnoLog.start(mContext, currentCourseWareBean.getInteractionId(), currentCourseWareBean.getKey(), showWebView);
        }
        // A forced switch always reloads the web page. A normal switch lets
        // SignalCourseWareBll.switchCourseWare decide, and if it returns false the page falls back
        // to the picture path below.
        if (showWebView) {
            if (forceShow) {
                mSignalCourseWareBll.reLoad(currentCourseWareBean);
            } else {
                showWebView = mSignalCourseWareBll.switchCourseWare(currentCourseWareBean);
            }
        }
        if (!showWebView) {
            if (mCourseWareView != null) {
                switchPic(currentCourseWareBean, forceShow);
            }
        }
        // The warning here is only logged. Pages are actually clamped in switchPic and
        // resetCanvasViewSizeLimit.
        boolean warn = NativeViewHeightLimit.warn(currentCourseWareBean.width, currentCourseWareBean.height);
        if (warn) {
            if (logToFile != null) {
                logToFile.d("课件高度警告:" + currentCourseWareBean.toString());
            }
        }
    }

    /**
     * When NativeViewHeightLimit rejects the size, both the canvas and the course view get height
     * width × getMaxRatio(); otherwise they keep the page's own size. For example, if getMaxRatio
     * returned 3, a 1000×5000 rejected page would be set to 1000×3000.
     */
    private void resetCanvasViewSizeLimit(int width, int height) {
        boolean reject = NativeViewHeightLimit.reject(width, height, isLongCourseWare);
        if (reject) {
            courseWarePager.resetCanvasViewSize(width, (int) (width * NativeViewHeightLimit.getMaxRatio()));
            resetCourseWareViewSize(width, (int) (width * NativeViewHeightLimit.getMaxRatio()));
            if (logToFile != null) {
                logToFile.d("课件高度涂鸦拒绝加载:" + width + ":" + height);
            }
        } else {
            resetCourseWareViewSize(width, height);
            courseWarePager.resetCanvasViewSize(width, height);
        }
    }

    private void resetCourseWareViewSize(int width, int height) {
        if (mCourseWareView != null) {
            mCourseWareView.resetSize(width, height);
        }
    }

    private void switchPic(final CourseWareBean currentCourseWareBean, final boolean forceShow) {
        // A rejected page still loads. Only a regular CourseWareView has its maximum height
        // capped, to pptWidth × getMaxRatio(), and only when the screen's pptWidth is known (> 0).
        // The long view is not capped.
        boolean reject = NativeViewHeightLimit.reject(currentCourseWareBean.width, currentCourseWareBean.height, isLongCourseWare);
        if (reject) {
            if (logToFile != null) {
                logToFile.d("课件高度图片方案拒绝加载:" + currentCourseWareBean.toString());
            }
            int pptWidth = LiveVideoPoint.getInstance().pptWidth;
            if (pptWidth > 0) {
                if (mCourseWareView instanceof CourseWareView) {
                    ((CourseWareView) mCourseWareView).setMaxHeight((int) (pptWidth * NativeViewHeightLimit.getMaxRatio()));
                }
            }
        }
        ((ViewGroup) mCourseWareView.getView().getParent()).setBackgroundColor(Color.WHITE);
        // Loading is shown when the native view is hidden, for example while the web view was
        // showing, so switching back to pictures shows a spinner instead of a stale image.
        boolean showLoading = mCourseWareView.getView().getVisibility() != View.VISIBLE;
        mCourseWareView.switchCourseWare(currentCourseWareBean, showLoading || forceShow);
    }

    /**
     * Runs its body only while no web object exists and the parser has a load URL. In one pass it
     * creates the WebView, attaches it to the pager, passes the URL, template and live info,
     * starts the low-device check and registers the callback.
     */
    private void tryInitSignalH5Bll() {
        if (mSignalCourseWareBll == null && cwPreloadParser != null && cwPreloadParser.getLoadUrl() != null) {
            mSignalCourseWareBll = new SignalCourseWareBll();
            mSignalCourseWareBll.init(mContext);
            WebView webView = null;
            if (courseWarePager != null) {
                webView = mSignalCourseWareBll.getView();
                courseWarePager.attachWebView(webView);
            }
            mSignalCourseWareBll.setLoadUrl(cwPreloadParser.getLoadUrl());
            mSignalCourseWareBll.setTplJson(cwPreloadParser.getTemplateJsonStr());
            if (mGetInfo != null) {
                mSignalCourseWareBll.setLiveInfo(mGetInfo.getId(), cwPreloadParser.getCourseWareId(), mGetInfo.getsTime(), cwPreloadParser.getCourseInfo());
                if (mGetInfo.getXeslide() != null) {
                    mSignalCourseWareBll.setXeslide(mGetInfo.getXeslide().getSecretId(), mGetInfo.getXeslide().getSecretKey());
                }
            }
            // The low-device flag arrives asynchronously after this call returns; see
            // checkIsLowDevice.
            checkIsLowDevice();
            mSignalCourseWareBll.setCallback(mSignalCourseWareCallback);
            if (!AppConfig.isPulish) {
                XesToastUtils.showToast("信令课件WebView创建成功");
            }
            if (logToFile != null && webView != null) {
                // Logs whether the WebView exposes its extension core.
                boolean x5Core = webView.getX5WebViewExtension() != null;
                logToFile.d("信令课件WebView创建成功" + " x5内核:" + x5Core);
            }
        }
    }

    /**
     * The device-year threshold defaults to 2015. A version property of the form
     * {"android":{"year":N}} replaces it, and a parse failure keeps 2015. Because optInt returns 0
     * when "year" is missing, an "android" object without a year makes only device classes of 0 or
     * less count as low.
     */
    private void checkIsLowDevice() {
        int fYear = 2015;
        String properties = mGetInfo != null ? mGetInfo.getProperties(248, "version") : null;
        if (!TextUtils.isEmpty(properties)) {
            try {
                JSONObject jsonObject = new JSONObject(properties);
                JSONObject android_object = jsonObject.optJSONObject("android");
                if (android_object != null) {
                    fYear = android_object.optInt("year");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Copied into a final local so the anonymous callback can capture it.
        int finalYear = fYear;
        // The callback result is posted to the main thread. mSignalCourseWareBll is checked again
        // there because the WebView may be destroyed before the runnable runs. For example, a
        // device class of 2014 with threshold 2015 is marked low.
        GetDeviceYearClass.get(mContext, new GetDeviceYearClass.Callback() {
            @Override
            public void value(final int value) {
                if (mSignalCourseWareBll != null) {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mSignalCourseWareBll != null) {
                                mSignalCourseWareBll.setLowDevice(value <= finalYear);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Receives events from the web path and turns them into the same screen changes and reports
     * that the native path produces.
     */
    final SignalCourseWareBll.Callback mSignalCourseWareCallback = new SignalCourseWareBll.Callback() {
        @Override
        public void onBegin(CourseWareBean courseWareBean) {
            // Delegates to the native listener, so both paths share the same stale check, delayed
            // loading and BEGIN report.
            onSwitchStatusListener.onBegin(courseWareBean);
        }

        @Override
        public void onPageChanged(boolean result, CourseWareBean courseWareBean) {
            // Type 0 marks a normal page change; onLoadError passes its own error type instead.
            onPageChanged(result, courseWareBean, 0);
        }

        // On success the native view is set to GONE, the white parent background set by switchPic
        // is cleared, the web view is shown and the canvas is resized. On failure the picture view
        // takes over and switchPic is forced. Results for stale beans only hide loading.
        private void onPageChanged(boolean result, CourseWareBean courseWareBean, int type) {
            if (!courseWareBean.equal(mCurrentCourseWareBean)) {
                courseWarePager.hideLoading();
                return;
            }
            if (result) {
                mCourseWareView.getView().setVisibility(View.GONE);
                ((ViewGroup) mCourseWareView.getView().getParent()).setBackground(null);
                mSignalCourseWareBll.getView().setVisibility(View.VISIBLE);
                if (logToFile != null) {
                    logToFile.d("课件翻页成功:" + courseWareBean.toString());
                }
            } else {
                mCourseWareView.getView().setVisibility(View.VISIBLE);
                mSignalCourseWareBll.getView().setVisibility(View.INVISIBLE);
                BigLiveToast.showBlackToast("动效加载失败，已切换为图片。");
                if (logToFile != null) {
                    logToFile.d("课件翻页失败已切换为图片" + courseWareBean.toString());
                }
            }
            courseWarePager.hideLoading();
            if (result) {
                resetCanvasViewSizeLimit(courseWareBean.width, courseWareBean.height);
            } else {
                switchPic(courseWareBean, true);
            }
            if (staceSnoLog != null) {
                // "2" tags the web path, whereas the native listener uses "1" or "3". Because +
                // binds tighter than ?:, a failure is logged as "N" followed by the type, for
                // example "N0".
                staceSnoLog.show(mContext, courseWareBean.getInteractionId(), courseWareBean.getKey(), "2", result ? "Y" : "N" + type);
            }
            if (callBack != null) {
                callBack.onCourseWareSwitchResult(result ? CallBack.SWITCH_STATE_FINISH_SUCCEED : CallBack.SWITCH_STATE_FINISH_FAIL, courseWareBean);
            }
        }

        @Override
        public void onLoadError(int type) {
            // If the current page has no signal data, a web error does not affect what is on
            // screen, so only loading is hidden.
            if (mCurrentCourseWareBean != null && mCurrentCourseWareBean.signal == null) {
                courseWarePager.hideLoading();
                return;
            }
            // With a current page, the error follows the normal failure path and its type is
            // logged. Without one, only the visibility of the two views is swapped.
            if (mCurrentCourseWareBean != null) {
                onPageChanged(false, mCurrentCourseWareBean, type);
            } else {
                mCourseWareView.getView().setVisibility(View.VISIBLE);
                mSignalCourseWareBll.getView().setVisibility(View.INVISIBLE);
                BigLiveToast.showBlackToast("动效加载失败，已切换为图片。");
                if (logToFile != null) {
                    logToFile.d("课件翻页失败已切换为图片2");
                }
            }
        }
    };
    /**
     * Forwards pager events: the clickable-area rectangle goes to the outer callback, while retry
     * and debug requests are handled here.
     */
    final CourseWarePager.CallBack coursePagerCallback = new CourseWarePager.CallBack() {
        @Override
        public void onShownClickBtn(RectF rectF) {
            if (callBack != null) {
                callBack.onTouchAreaUpdate(rectF);
            }
        }

        @Override
        public void onRetry(View view) {
            // Shows loading at once, then calls failRetry 400 ms later. The runnable is posted on
            // the course view so that onDestroy can remove it.
            if (mCourseWareView != null) {
                showLoading("加载中...");
                mCourseWareView.getView().postDelayed(failRetryRunnable, 400);
            }
        }

        @Override
        public void onShowDebugView() {
            showDebugDialog();
        }

    };

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * After this, switch results and touch-area updates are no longer reported.
     */
    public void removeCallBack() {
        this.callBack = null;
    }

    /**
     * The pager is destroyed first. Web resource counts are logged only when at least one resource
     * succeeded or failed; then the WebView is destroyed and any pending retry is removed.
     */
    public void onDestroy() {
        if (courseWarePager != null) {
            courseWarePager.onDestroy();
        }
        if (mSignalCourseWareBll != null) {
            int failedResourceNum = mSignalCourseWareBll.getFailedResourceNum();
            int succeedResourceNum = mSignalCourseWareBll.getSucceedResourceNum();
            if (staceSnoLog != null && cwPreloadParser != null &&(failedResourceNum > 0 || succeedResourceNum > 0)) {
                staceSnoLog.webViewResourceIntercept(mContext, mGetInfo.getId() + "_" + cwPreloadParser.getCourseWareId(),
                        failedResourceNum + "", succeedResourceNum + "");
            }
            mSignalCourseWareBll.onDestroy();
        }
        if(mCourseWareView != null){
            mCourseWareView.getView().removeCallbacks(failRetryRunnable);
        }
    }

    /**
     * Debug-only options. Each checked option is applied when the confirm button is pressed;
     * nothing happens when an option is only selected.
     */
    private void showDebugDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("调试选项");
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        RadioGroup rootrg = new RadioGroup(mContext);
        linearLayout.addView(rootrg);

        rootrg.setOrientation(RadioGroup.VERTICAL);
        final RadioButton rbDestroy = new RadioButton(mContext);
        rbDestroy.setText("临时销毁WebView");
        rbDestroy.setTextColor(Color.BLACK);

        final RadioButton renderCrash = new RadioButton(mContext);
        renderCrash.setText("模拟renderCrash");
        renderCrash.setTextColor(Color.BLACK);

        final RadioButton rbDisable = new RadioButton(mContext);
        rbDisable.setText(disableWebView ? "启用WebView" : "禁用WebView");
        rbDisable.setTextColor(Color.BLACK);
        rootrg.addView(rbDisable);

        final RadioButton lowDevice = new RadioButton(mContext);
        lowDevice.setText("低端机标识");
        lowDevice.setTextColor(Color.BLACK);
        rootrg.addView(lowDevice);

        final RadioButton rdJssdk = new RadioButton(mContext);
        rdJssdk.setText("自定义jssdk服务地址");
        rdJssdk.setTextColor(Color.BLACK);
        rootrg.addView(rdJssdk);

        final EditText editText = new EditText(mContext);
        editText.setText("http://203.0.113.10:8000/index.html");
        editText.setTextColor(Color.BLACK);
        linearLayout.addView(editText);

        ScrollView scrollView2 = new ScrollView(mContext);
        scrollView2.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        builder.setView(scrollView2);

        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Requires non-empty trimmed text and an existing parser. It sets the new HTML
                // URL, destroys the WebView and force-switches the current page, so
                // tryInitSignalH5Bll rebuilds the WebView with that URL.
                if (rdJssdk.isChecked()) {
                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        String string = editText.getText().toString().trim();
                        if (cwPreloadParser != null) {
                            cwPreloadParser.setHtmlUrl(string);
                            destroyWevView();
                            if (mCurrentCourseWareBean != null) {
                                switchCourseWare(mCurrentCourseWareBean, true);
                            }
                            BigLiveToast.showBlackToast("WebView销毁重建中...");
                        }
                    }
                }
                if (rbDestroy.isChecked()) {
                    destroyWevView();
                }
                if (renderCrash.isChecked() && mSignalCourseWareBll != null) {
                    mSignalCourseWareBll.setLoadUrl("chrome://crash");
                }
                if (lowDevice.isChecked() && mSignalCourseWareBll != null) {
                    mSignalCourseWareBll.setLowDevice(true);
                }
                // Enabling clears the flag and force-switches so the web path is tried again.
                // Disabling sets the flag first, so the forced switch after the WebView is
                // destroyed skips the web path and shows the picture.
                if (rbDisable.isChecked()) {
                    if (disableWebView) {
                        disableWebView = false;
                        if (mCurrentCourseWareBean != null) {
                            switchCourseWare(mCurrentCourseWareBean, true);
                        }
                    } else {
                        disableWebView = true;
                        if (mSignalCourseWareBll != null) {
                            destroyWevView();
                            switchCourseWare(mCurrentCourseWareBean, true);
                        }
                    }
                }
                // Reports the dialog click to the analytics helper.
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });

        builder.show();
    }
    /**
     * Set only from the debug dialog; switchCourseWare reads it before trying the web path.
     */
    private boolean disableWebView = false;

    /**
     * Setting the field to null lets the next switchCourseWare create a fresh WebView through
     * tryInitSignalH5Bll.
     */
    private void destroyWevView() {
        if (mSignalCourseWareBll != null) {
            mSignalCourseWareBll.onDestroy();
            mSignalCourseWareBll = null;
            if (!AppConfig.isPulish) {
                XesToastUtils.showToast("信令课件WebView已销毁");
            }
            if (logToFile != null) {
                logToFile.d("信令课件WebView已销毁");
            }
        }
    }

    /**
     * Uptime of the last unsupported-signal toast. Starting at 0 means the first unsupported
     * action shows a toast once the device has been up for at least remindDuration seconds.
     */
    private long lastShowUnSupportToastTime = 0L;

    /**
     * Passes every action to the web view with server-adjusted time (the offset is in seconds,
     * hence × 1000). Then it scrolls to the first point of the message-type-6 action with the
     * latest timestamp, and throttles one toast for the last action whose type
     * BusinessSupportActions does not support.
     */
    public void onUnSupportActionList(List<WXWBAction> wxwbActions, boolean isLiveComing) {
        WXWBAction showAction = null;
        WXWBAction unSupportAction = null;
        long timestamp = 0;
        if (mSignalCourseWareBll != null) {
            mSignalCourseWareBll.acceptWBAction(wxwbActions, isLiveComing, System.currentTimeMillis() + mGetInfo.getSysTimeOffset() * 1000L);
        }
        for (WXWBAction wxwbAction : wxwbActions) {
            int messageType = wxwbAction.getMessageType();
            if (messageType == 6) {
                long actionTmp = wxwbAction.getTimestamp();
                // Strictly greater: among equal timestamps the earliest in the list wins, and
                // actions with timestamp 0 or less are never chosen.
                if (actionTmp > timestamp) {
                    timestamp = actionTmp;
                    showAction = wxwbAction;
                }
            } else {
                boolean support = BusinessSupportActions.support(messageType);
                if (!support) {
                    unSupportAction = wxwbAction;
                }
            }
        }
        if (showAction != null) {
            List<WXWBAction.PointData> pointList = showAction.getPointList();
            if (pointList != null && pointList.size() > 0) {
                WXWBAction.PointData pointData = pointList.get(0);
                scrollTo(pointData.getX(), pointData.getY());
            }
        }
        if (unSupportAction != null) {
            long uptimeMillis = SystemClock.uptimeMillis();
            // For example, with remindDuration 30, a toast at uptime 100000 ms blocks further
            // toasts until uptime 130000 ms.
            if (uptimeMillis - lastShowUnSupportToastTime >= remindDuration * 1000) {
                lastShowUnSupportToastTime = SystemClock.uptimeMillis();
                XesToastUtils.showToast("检测到有最新版本，请及时更新，以免影响体验");
                if (logToFile != null) {
                    logToFile.d("不支持的信令:" + unSupportAction.toString());
                }
            }
        }
    }

    public void setRemindDuration(int duration) {
        remindDuration = duration;
    }

    /**
     * For each switch the host may receive SWITCH_STATE_BEGIN and then either FINISH_SUCCEED or
     * FINISH_FAIL for the same bean.
     */
    public interface CallBack {
        int SWITCH_STATE_BEGIN = 1;
        int SWITCH_STATE_FINISH_SUCCEED = 2;
        int SWITCH_STATE_FINISH_FAIL = 3;

        void onCourseWareSwitchResult(int switchState, CourseWareBean courseWareBean);

        void onTouchAreaUpdate(RectF rectF);
    }

    /**
     * Native-view status listener. The web callback's onBegin also goes through it.
     */
    ICourseWareView.OnSwitchStatusListener onSwitchStatusListener = new ICourseWareView.OnSwitchStatusListener() {

        @Override
        public void onBegin(final CourseWareBean courseWareBean) {
            // A begin for a stale bean is ignored; otherwise loading is shown after a delay and
            // BEGIN is reported.
            if (!courseWareBean.equal(mCurrentCourseWareBean)) {
                return;
            }
            courseWarePager.showLoadingDelay("课件切换中...");
            if (callBack != null) {
                callBack.onCourseWareSwitchResult(CallBack.SWITCH_STATE_BEGIN, courseWareBean);
            }
        }

        @Override
        public void onResult(final boolean result, final CourseWareBean courseWareBean) {
            if (!courseWareBean.equal(mCurrentCourseWareBean)) {
                courseWarePager.hideLoading();
                return;
            }
            // On success the canvas is resized and the picture view shown. The web view becomes
            // INVISIBLE rather than GONE, so it stays in the layout.
            if (result) {
                resetCanvasViewSizeLimit(courseWareBean.width, courseWareBean.height);
                mCourseWareView.getView().setVisibility(View.VISIBLE);
                if (mSignalCourseWareBll != null && mSignalCourseWareBll.getView() != null) {
                    mSignalCourseWareBll.getView().setVisibility(View.INVISIBLE);
                }
            }
            courseWarePager.hideLoading();
            if (staceSnoLog != null) {
                staceSnoLog.show(mContext, courseWareBean.getInteractionId(), courseWareBean.getKey(), isLongCourseWare ? "3" : "1", result ? "Y" : "N");
            }
            if (callBack != null) {
                callBack.onCourseWareSwitchResult(result ? CallBack.SWITCH_STATE_FINISH_SUCCEED : CallBack.SWITCH_STATE_FINISH_FAIL, courseWareBean);
            }
            // The load-fail UI is shown only after the FAIL state has been reported; its retry
            // button leads to onRetry.
            if (!result) {
                courseWarePager.showLoadFail();
            }
            if (logToFile != null) {
                logToFile.d("图片课件翻页结果:" + result + courseWareBean.toString());
            }
        }

    };

    /**
     * Only the web path has a player; without a WebView this does nothing.
     */
    public void onPausePlayer() {
        if (mSignalCourseWareBll != null) {
            mSignalCourseWareBll.pausePlayer();
        }
    }

    public void onStartPlayer() {
        if (mSignalCourseWareBll != null) {
            mSignalCourseWareBll.startPlayer();
        }
    }

    /**
     * Stores the loader for initData and, if no parser exists yet, builds one from the offline
     * data right away. Either order of this call and init therefore yields a parser.
     */
    public void setOfflineLoader(OfflineLoader offlineLoader) {
        this.mOfflineLoader = offlineLoader;

        if (cwPreloadParser == null) {
            PreloadCourseWare preloadCourseWare = new PreloadCourseWare(offlineLoader.getPreloadCourseWare());
            if ((preloadCourseWare != null) && (preloadCourseWare.data != null)) {
                cwPreloadParser = new CWPreloadParser(preloadCourseWare.data);
                logToFile.d("离线加载PreloadJson" + preloadCourseWare.data);
            } else {
                logToFile.d("离线加载PreloadJson数据异常");
            }
        }
    }

    private LinkStaceSnoLog staceSnoLog;

    public void setLinkStaceSnoLog(LinkStaceSnoLog staceSnoLog) {
        this.staceSnoLog = staceSnoLog;
    }

    /**
     * Ignored until a parser exists. The parser is replaced only when the new projectUrl is
     * non-null and differs from the current one; the JSON is then also written into the proxied
     * PreloadCourseWare so that later lookups see it.
     */
    public void updatePreloadJson(JSONObject jsonObject) {
        if (jsonObject != null && cwPreloadParser != null) {
            CWPreloadParser preloadParser = new CWPreloadParser(jsonObject);

            if ((preloadParser.getProjectUrl() != null) && (!TextUtils.equals(preloadParser.getProjectUrl(), cwPreloadParser.getProjectUrl()))) {
                cwPreloadParser = preloadParser;

                PreloadCourseWare preloadCourseWare = ProxUtil.getProxUtil().get(mContext, PreloadCourseWare.class);
                if (preloadCourseWare != null) {
                    preloadCourseWare.data = jsonObject;
                }
                //if not null and current signal has show destroy it and create new
                if (mSignalCourseWareBll != null) {
                    destroyWevView();
                    switchCourseWare(mCurrentCourseWareBean, true);
                    if (logToFile != null) {
                        logToFile.d("信令课件销毁重建");
                    }
                }
            } else {
                if (logToFile != null) {
                    logToFile.d(preloadParser.getProjectUrl() != null ? "preload数据有误,不处理" : "projectUrl相同,不处理");
                }
                if (AppConfig.DEBUG) {
                    if (!AppConfig.isPulish) {
                        XesToastUtils.showToast(preloadParser.getProjectUrl() != null ? "preload数据有误,不处理" : "projectUrl相同,不处理");
                    }
                }
            }
        }
    }

    public void scrollTo(float x, float y) {
        if (courseWarePager != null) {
            courseWarePager.scrollTo(x, y);
        }
    }

    public void scrollToTop() {
        if (courseWarePager != null) {
            courseWarePager.scrollToTop();
        }
    }

    /**
     * Forced, so the current page reloads even though it equals itself.
     */
    public void retry() {
        if (mCurrentCourseWareBean != null) {
            switchCourseWare(mCurrentCourseWareBean, true);
        }
    }

    public void showLoading(String tip) {
        if (courseWarePager != null) {
            courseWarePager.showLoading(tip);
        }
    }

    public void hideLoading() {
        if (courseWarePager != null) {
            courseWarePager.hideLoading();
        }
    }

    /**
     * Kept as a field so the same instance that onRetry posts can be removed in onDestroy.
     */
    private Runnable failRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCourseWareView != null) {
                mCourseWareView.failRetry();
            }
        }
    };
}
