/*
 * Drives courseware display in a live lesson, choosing per page between a picture view and a
 * signal-driven H5 WebView, and keeps the drawing canvas sized to match. switchCourseWare is the
 * entry point. It records the current page, tries the WebView path when the page carries a signal
 * and preload data supplies a load URL, and otherwise falls back to the picture view. Both paths
 * report back through listeners that ignore results for any page that is no longer current.
 * Preload data comes from shared preferences, an offline loader or updatePreloadJson, and a
 * changed project URL rebuilds the WebView. Unsupported whiteboard actions, wrong-question
 * submission, screenshot composition and a debug dialog all work from the same shared fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyranor.uitls.utils.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.wrongquestion.WrongQuestionBookBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.BusinessSupportActions;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CanvasTripleScreenGrayControl;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.NativeViewHeightLimit;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.OfflineLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view.CourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view.ICourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view.LongCourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview.CWPreloadParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview.SignalCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.driver.CanvasTripleScreenLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view.IGraffitiContainerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.log.LinkStaceSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.pager.CanvasTripleScreenPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.GetDeviceYearClass;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * init must run before switchCourseWare, because init creates mCourseWareView and attaches it to
 * the pager; the context passed to the constructor must be an Activity, since initView casts it.
 */
public class CourseWareBll {
    private static final String LOG_TAG = "CourseWareBll";
    /**
     * 未支持指令提示时间 默认30s
     */
    private static final int UN_SUPPORT_TOAST_LIMIT = 30;

    private final Context mContext;
    private IDataProvider mDataProvider;
    private boolean isOnlineLive;
    /**
     * 课件结构
     */
    private ICourseWareView mCourseWareView;
    /**
     * Holds the WebView path; null until the first signal page with a load URL, and set back to
     * null by destroyWevView so a new one can be built.
     */
    private SignalCourseWareBll mSignalCourseWareBll;
    /**
     * The page last passed to switchCourseWare; every asynchronous result is compared against it
     * with equalBean before it is applied.
     */
    private CourseWareBean mCurrentCourseWareBean;
    /**
     * Parsed preload data supplying the load URL, template JSON, project URL and courseware id for
     * the WebView; it stays null when no preload source had data.
     */
    private CWPreloadParser cwPreloadParser;
    private CanvasTripleScreenPager mPager;
    private CallBack callBack;
    /**
     * Within this class it is read only by the debug dialog, to label and flip the graffiti
     * loading toggle.
     */
    private boolean useTile;
    private boolean mAlignTimeStamp;
    /**
     * 未支持指令提示时间 默认30s
     */
    private int remindDuration = UN_SUPPORT_TOAST_LIMIT;
    /**
     * Chosen once in initView; it decides which picture view class is built, the height limit
     * passed to NativeViewHeightLimit.reject and the snoLog type written on picture results.
     */
    private boolean isLongCourseWare = false;

    private OfflineLoader mOfflineLoader;

    /**
     * Set from the debug dialog; while true, switchCourseWare never creates or uses a WebView, so
     * every page goes to the picture view.
     */
    private boolean disableWebView = false;
    /**
     * Uptime in milliseconds of the last unsupported-action hint, used to throttle that hint to
     * one per remindDuration seconds.
     */
    private long lastShowUnSupportToastTime = 0;

    private LinkStaceSnoLog staceSnoLog;

    /**
     * True after an open event has been sent, so that a close event is sent only once, and only
     * after a matching open.
     */
    private boolean isOpenWrongQuestionBook;

    public CourseWareBll(Context context, boolean isOnlineLive, IDataProvider dataProvider
            , CanvasTripleScreenPager pager) {
        // Only stores references; no view exists until init runs.
        this.mContext = context;
        this.isOnlineLive = isOnlineLive;
        mDataProvider = dataProvider;
        mPager = pager;
    }

    public void updatePreloadJson(JSONObject preloadJson) {
        // Does nothing until a parser already exists from initData or setOfflineLoader, so the
        // first preload must arrive through one of those.
        if (preloadJson != null && cwPreloadParser != null) {
            CWPreloadParser preloadParser = new CWPreloadParser(preloadJson);
            // A new parser replaces the old one only when its project URL is present and differs;
            // a null URL or an identical URL is logged and ignored.
            if (preloadParser.getProjectUrl() != null &&
                    !TextUtils.equals(preloadParser.getProjectUrl(), cwPreloadParser.getProjectUrl())) {
                cwPreloadParser = preloadParser;
                if (mOfflineLoader != null) {
                    // The offline loader also receives the new JSON.
                    mOfflineLoader.setPreloadCourseWare(preloadJson);
                }
                if (mSignalCourseWareBll != null) {
                    // An existing WebView was built from the old load URL and template. It is torn
                    // down and the current page is re-switched with force, so tryInitSignalH5Bll
                    // builds a new one from the new parser. If no WebView exists yet, the next
                    // signal page picks up the new parser on its own.
                    destroyWevView();
                    //重新切课件
                    switchCourseWare(mCurrentCourseWareBean, true);
                    if (mDataProvider != null) {
                        mDataProvider.logToFile("信令课件销毁重建");
                    }
                }
            } else {
                if (mDataProvider != null) {
                    mDataProvider.logToFile(preloadParser.getProjectUrl() == null ?
                            "preload数据有误,不处理" : "projectUrl相同,不处理");
                }
                // The toast is shown only in debug builds that are not publish builds; the log
                // entry is always written.
                if (AppConfig.DEBUG && !AppConfig.isPulish) {
                    XesToastUtils.showToast(preloadParser.getProjectUrl() == null ?
                            "preload数据有误,不处理" : "projectUrl相同,不处理");
                }
            }
        }
    }

    /**
     * 初始化
     *
     * @param enableAlignTimeStamp 是否矫正时间戳
     */
    public void init(boolean enableAlignTimeStamp) {
        // The order is needed: the pager callback is set first, initView reads mAlignTimeStamp
        // when it builds the view, and initData then loads the preload parser.
        mAlignTimeStamp = enableAlignTimeStamp;
        mPager.setCallBack(coursePagerCallback);
        initView();
        initData();
    }

    private void initView() {
        // The islocal intent extra defaults to false when absent.
        boolean islocal = ((Activity) mContext).getIntent().getBooleanExtra("islocal", false);
        // Gray control picks the long courseware view per student and plan; the pager is told the
        // same choice when the view is attached.
        isLongCourseWare = CanvasTripleScreenGrayControl.isUseLongCourseWare(mDataProvider.getStuId(),
                mDataProvider.getPlanId());
        if (isLongCourseWare) {
            mCourseWareView = new LongCourseWareView(mContext);
        } else {
            mCourseWareView = new CourseWareView(mContext);
        }
        mCourseWareView.init(mDataProvider);
        mCourseWareView.setIsLocal(islocal, mDataProvider.getPlanId());
        mCourseWareView.enableAlignTimeStamp(mAlignTimeStamp);
        mCourseWareView.setOnSwitchStatusListener(onSwitchStatusListener);
        mPager.attachCourseView(mCourseWareView, isLongCourseWare);
    }

    private void initData() {
        // Shared preferences take priority. A string that cannot be parsed is only printed, and
        // the code falls through to the offline loader.
        String preloadCourseWare = ShareDataManager.getInstance().getString("preload_courseware", "", 1);
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(preloadCourseWare)) {
            try {
                jsonObject = new JSONObject(preloadCourseWare);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If setOfflineLoader has not run yet, mOfflineLoader is null here, and setOfflineLoader
        // fills the parser later instead.
        if (jsonObject == null && mOfflineLoader != null) {
            jsonObject = mOfflineLoader.getPreloadCourseWare();
        }
        if (jsonObject != null) {
            cwPreloadParser = new CWPreloadParser(jsonObject);
        }
    }

    /**
     * 设置画笔图层实例
     * @param graffitiContainerView
     * @param tile
     */
    public void setCanvasView(IGraffitiContainerView graffitiContainerView, boolean tile) {
        this.useTile = tile;
        mPager.attachCanvasView(graffitiContainerView);
    }

    /**
     * 时间戳校准
     *
     * @param time
     */
    public void alignTimeStamp(final long time) {
        // The update runs through the data provider's post, and the view is checked inside the
        // task because the check happens at run time, not at call time.
        mDataProvider.post(() -> {
            if (mCourseWareView != null) {
                mCourseWareView.alignTimeStamp(time);
            }
        });
    }

    /**
     * 切换课件
     *
     * @param courseWareBean
     * @param forceUpdateUi  即使课件相同也强制刷新界面
     */
    public void switchCourseWare(final CourseWareBean courseWareBean, final boolean forceUpdateUi) {
        // An identical reference, or a bean that matches by equalBean, is skipped unless
        // forceUpdateUi is set. retry, preload changes and debug actions all pass true so that the
        // same page reloads.
        if (!forceUpdateUi && mCurrentCourseWareBean == courseWareBean) {
            return;
        }
        if (!forceUpdateUi && mCurrentCourseWareBean != null && mCurrentCourseWareBean.equalBean(courseWareBean)) {
            return;
        }
        // Wrong-question events are sent before mCurrentCourseWareBean changes.
        sendWrongQuestionBook(courseWareBean);
        //中断上一步埋点
        if (mCurrentCourseWareBean != null && staceSnoLog != null &&
                staceSnoLog.getSnoState(mCurrentCourseWareBean.getInteractionId()) < 5) {
            // If the previous page's snoLog state is still below 5 when a new page arrives, its
            // record is closed as interrupted.
            staceSnoLog.interruption(mCurrentCourseWareBean.getInteractionId(), mCurrentCourseWareBean.getKey());
        }
        // Set before any asynchronous work starts, so listener results are compared against this
        // page.
        mCurrentCourseWareBean = courseWareBean;
        boolean isSignal = false;
        // The WebView path is tried only when it is not disabled and the page has a signal.
        // isSignal stays false if tryInitSignalH5Bll could not create a WebView, for example when
        // the preload has no load URL.
        if (!disableWebView && courseWareBean.signal != null) {
            tryInitSignalH5Bll();
            isSignal = mSignalCourseWareBll != null;
        }
        if (staceSnoLog != null) {
            // A fresh interaction id is taken on each switch, so the later show calls from either
            // listener are recorded against this attempt.
            courseWareBean.updateInteractionId();
            //更新本次互动id,塞埋点的时候使用
            staceSnoLog.start(courseWareBean.getInteractionId(), courseWareBean.getKey(), isSignal);
        }
        boolean step5 = false;
        if (isSignal) {
            // A forced switch calls reLoad and always counts as handled; a normal switch counts
            // only when the WebView's switchCourseWare returns true.
            if (forceUpdateUi) {
                mSignalCourseWareBll.reLoad(courseWareBean);
                step5 = true;
            } else if (mSignalCourseWareBll.switchCourseWare(courseWareBean)) {
                step5 = true;
            }
        }
        // 信令课件未h5加载 或者 信令课件翻页失败
        if (!step5 && mCourseWareView != null) {
            // step5 is false when the picture view must show the page: there is no signal, no
            // WebView, or the WebView declined the switch.
            switchPic(courseWareBean, forceUpdateUi);
        }
        // The height warning is only logged; rejection is decided separately in switchPic and
        // resetCanvasViewSizeLimit.
        if (NativeViewHeightLimit.warn(courseWareBean.width, courseWareBean.height)) {
            mDataProvider.logToFile(LOG_TAG, "课件高度警告:" + courseWareBean.toString());
        }
    }

    private void sendWrongQuestionBook(CourseWareBean courseWareBean) {
        // The open event goes out for pages with at least one test id and isInteract equal to 2.
        // Otherwise a close event is sent once after an open, so a run of pages without tests
        // sends nothing after the first close.
        if (courseWareBean.testIds != null && courseWareBean.testIds.size() > 0 && courseWareBean.isInteract == 2){
            String pageId = "";
            if (courseWareBean.courseWareId != null && courseWareBean.pageId != null) {
                // The ids are joined without separators. For example, plan 100, courseware 7 and
                // page 3 give ctb_10073. pageId stays empty when either the courseware id or the
                // page id is null.
                pageId = "ctb_" + mDataProvider.getDataStorage().getPlanInfo().getId()
                        + courseWareBean.courseWareId + courseWareBean.pageId;
            }
            WrongQuestionBookBridge.openWrongQuestionEvent(getClass(), 3, pageId);
            isOpenWrongQuestionBook = true;
        } else if (isOpenWrongQuestionBook) {
            WrongQuestionBookBridge.closeWrongQuestionEvent(getClass(), 3);
            isOpenWrongQuestionBook = false;
        }
    }

    private void resetCanvasViewSizeLimit(int width, int height) {
        // When rejected, the height becomes width times the max ratio, truncated to int. With
        // width 1000 and a ratio of 2.5, both the canvas and the picture view get 1000 by 2500.
        // Otherwise both receive the original size.
        boolean reject = NativeViewHeightLimit.reject(width, height, isLongCourseWare);
        if (reject) {
            float ratio = NativeViewHeightLimit.getMaxRatio();
            mPager.resetCanvasViewSize(width, (int) (width * ratio));
            resetCourseWareViewSize(width, (int) (width * ratio));
            mDataProvider.logToFile(LOG_TAG, "课件高度涂鸦拒绝加载:" + width + ":" + height);
        } else {
            resetCourseWareViewSize(width, height);
            mPager.resetCanvasViewSize(width, height);
        }
    }

    /**
     * 图片翻页/加载
     *
     * @param courseWareBean
     */
    private void switchPic(final CourseWareBean courseWareBean, boolean forceUpdateUi) {
        // A rejected page still loads. A CourseWareView gets its maximum height capped at the
        // pager's course width times the max ratio; a long view, or a width still reported as 0,
        // gets no cap.
        boolean reject = NativeViewHeightLimit.reject(courseWareBean.width, courseWareBean.height,
                isLongCourseWare);
        if (reject) {
            mDataProvider.logToFile(LOG_TAG, "课件高度图片方案拒绝加载:" + courseWareBean.toString());
            int courseViewWidth = mPager.getCourseViewWidth();
            if (courseViewWidth > 0 && mCourseWareView instanceof CourseWareView) {
                ((CourseWareView) mCourseWareView).setMaxHeight((int) (courseViewWidth * NativeViewHeightLimit.getMaxRatio()));
            }
        }
        ((ViewGroup)mCourseWareView.getView().getParent()).setBackgroundColor(Color.WHITE);
        // Pictures get a white parent background, which the WebView success path clears. fromShow
        // is true on a forced switch or when the picture view is not visible, for example after
        // the WebView was in front.
        boolean fromShow = forceUpdateUi || mCourseWareView.getView().getVisibility() != View.VISIBLE;
        mCourseWareView.switchCourseWare(courseWareBean, fromShow | forceUpdateUi);
    }

    /**
     * 单独的jsbridge 承载信令课件
     */
    private void tryInitSignalH5Bll() {
        // At most one WebView instance is kept; a new one is built only after destroyWevView sets
        // the field back to null, and only when the preload supplies a load URL.
        if (mSignalCourseWareBll == null && cwPreloadParser != null && cwPreloadParser.getLoadUrl() != null) {
            mSignalCourseWareBll = new SignalCourseWareBll();
            mSignalCourseWareBll.init(mContext, mDataProvider);
            WebView webView = null;
            if (mPager != null) {
                webView = mSignalCourseWareBll.getView();
                // The WebView is attached to the pager before any URL or template is set on it.
                mPager.attachWebView(webView);
            }
            mSignalCourseWareBll.setLoadUrl(cwPreloadParser.getLoadUrl());
            mSignalCourseWareBll.setTplJson(cwPreloadParser.getTemplateJsonStr());
            if (mDataProvider != null) {
                // Live info and xeslide credentials are passed only when a data provider exists.
                mSignalCourseWareBll.setLiveInfo(mDataProvider.getPlanId(),cwPreloadParser.getCourseWareId(),mDataProvider.getServerNowTime());
                mSignalCourseWareBll.setXeslide(mDataProvider.getXeslide().getSecretId(), mDataProvider.getXeslide().getSecretKey());
            }
            // Low-device detection finishes asynchronously and sets its flag on the WebView later.
            checkIsLowDevice();
            mSignalCourseWareBll.setCallback(mSignalCourseWareCallback);
            if (!AppConfig.isPulish) {
                XesToastUtils.showToast("信令课件WebView创建成功");
            }
            if (webView != null) {
                // Logs whether getX5WebViewExtension returned non-null.
                boolean systemWebView = webView.getX5WebViewExtension() != null;
                mDataProvider.logToFile(LOG_TAG, "信令课件WebView创建成功 x5内核:" + systemWebView);
            }
            return;
        }
        // Reached whenever no new instance was created in this call, so it also logs while a
        // WebView already exists.
        if (cwPreloadParser != null) {
            mDataProvider.logToFile(LOG_TAG, "信令课件预加载内容解析失败");
        }
    }

    private void checkIsLowDevice() {
        // The threshold year comes from a module property holding JSON with android.year, and
        // defaults to 2015 when the property is empty or cannot be parsed. If the android object
        // exists without a year, optInt yields 0, and then no device counts as low.
        String version = mDataProvider.getInitModuleProperties("248", "version");
        int yearClass = 2015;
        if (!TextUtils.isEmpty(version)) {
            try {
                JSONObject android = new JSONObject(version).optJSONObject("android");
                if (android != null) {
                    yearClass = android.optInt("year");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int finalYearClass = yearClass;
        // The device year class arrives through a callback, and the device is flagged low when it
        // is at or below the threshold; for example, 2014 against 2015 gives true. The WebView is
        // checked in both the callback and the posted task because it can be destroyed before
        // either one runs.
        GetDeviceYearClass.get(mContext, i -> {
            if (mSignalCourseWareBll != null) {
                mDataProvider.post(() -> {
                    if (mSignalCourseWareBll != null) {
                        mSignalCourseWareBll.setLowDevice(i <= finalYearClass);
                    }
                });
            }
        });

    }

    /**
     * Callbacks from the WebView path. They feed the same loading UI, snoLog records and CallBack
     * as the picture path.
     */
    final SignalCourseWareBll.Callback mSignalCourseWareCallback = new SignalCourseWareBll.Callback() {
        // Begin events reuse the picture listener, which ignores pages that are no longer current.
        @Override
        public void onBegin(CourseWareBean courseWareBean) {
            onSwitchStatusListener.onBegin(courseWareBean);
        }

        // Page results without an error code report 0.
        @Override
        public void onPageChanged(boolean result, CourseWareBean courseWareBean) {
            onPageChanged(result, courseWareBean, 0);
        }

        // A load error while the current page has no signal only clears loading, since the picture
        // view already shows that page. Otherwise the current page fails over to pictures with the
        // error code. When there is no current page, the picture view is simply brought in front
        // of the WebView.
        @Override
        public void onLoadError(int errorCode) {
            if (mCurrentCourseWareBean != null && mCurrentCourseWareBean.signal == null) {
                mPager.hideLoading();
                return;
            }
            if (mCurrentCourseWareBean != null) {
                onPageChanged(false, mCurrentCourseWareBean, errorCode);
            } else {
                mCourseWareView.getView().setVisibility(View.VISIBLE);
                mSignalCourseWareBll.getView().setVisibility(View.INVISIBLE);
            }
            BigLiveToast.showBlackToast("动效加载失败，已切换为图片。");
            mDataProvider.logToFile(LOG_TAG, "课件翻页失败已切换为图片2");
        }

        public void onPageChanged(boolean result, CourseWareBean courseWareBean, int errorCode) {
            // Results for a page that is no longer current only hide loading, so a slow WebView
            // cannot overwrite a newer page.
            if (!courseWareBean.equalBean(mCurrentCourseWareBean)) {
                mPager.hideLoading();
                return;
            }
            if (result) {
                // On success the picture view is hidden with GONE and the parent's white
                // background is cleared, so the WebView shows through.
                mCourseWareView.getView().setVisibility(View.GONE);
                ((ViewGroup)mCourseWareView.getView().getParent()).setBackground(null);
                mSignalCourseWareBll.getView().setVisibility(View.VISIBLE);
                mDataProvider.logToFile(LOG_TAG, "课件翻页成功:" + courseWareBean.toString());
            } else {
                // On failure the picture view comes to the front and the WebView is made INVISIBLE
                // rather than destroyed.
                mCourseWareView.getView().setVisibility(View.VISIBLE);
                mSignalCourseWareBll.getView().setVisibility(View.INVISIBLE);
                BigLiveToast.showBlackToast("动效加载失败，已切换为图片。");
                mDataProvider.logToFile(LOG_TAG, "课件翻页失败已切换为图片" + courseWareBean.toString());
            }
            mPager.hideLoading();
            // The canvas is resized here only on success. On failure, switchPic forces the picture
            // view to load the same page, and the picture listener's result then resizes the
            // canvas.
            if (result) {
                resetCanvasViewSizeLimit(courseWareBean.width, courseWareBean.height);
            } else {
                switchPic(courseWareBean, true);
            }
            //塞下埋点
            if (staceSnoLog != null) {
                // Type 2 marks the WebView path. The result is Y on success, or N followed by the
                // error code, such as N0 when no code was given.
                staceSnoLog.show(courseWareBean.getInteractionId(), courseWareBean.getKey(),
                        "2", result ? "Y" : "N" + errorCode);
            }

            if (callBack != null) {
                callBack.onCourseWareSwitchResult(result ?
                        CallBack.SWITCH_STATE_FINISH_SUCCEED : CallBack.SWITCH_STATE_FINISH_FAIL,courseWareBean);
            }

        }
    };


    /**
     * Pager events: touch area, retry, debug dialog and the courseware layout rectangle.
     */
    private final CanvasTripleScreenPager.CallBack coursePagerCallback = new CanvasTripleScreenPager.CallBack() {

        @Override
        public void onShownClickBtn(RectF rect) {
            if (callBack != null) {
                callBack.onTouchAreaUpdate(rect);
            }
        }


        @Override
        public void onRetry(View v) {
            // Retry shows loading, then calls failRetry on the picture view after 400 ms;
            // onDestroy removes this pending runnable.
            if (mCourseWareView != null) {
                showLoading("加载中...");
                mCourseWareView.getView().postDelayed(failRetryRunnable, 400);

            }
        }

        @Override
        public void onShowDebugView(boolean canShowWeb) {
            showDebugDialog(canShowWeb);
        }

        @Override
        public void onCourseWareLayoutChange(int startX, int startY, int width, int height) {
            // The layout rectangle is written to static fields of YwMarkShareBitmap, so the value
            // is shared process-wide rather than held per instance.
            YwMarkShareBitmap.pptAreaStartX = startX;
            YwMarkShareBitmap.pptAreaStartY = startY;
            YwMarkShareBitmap.pptAreaW = width;
            YwMarkShareBitmap.pptAreaH = height;
        }
    };

    /**
     * 课件切换结果
     */
    private ICourseWareView.OnSwitchStatusListener onSwitchStatusListener = new ICourseWareView.OnSwitchStatusListener() {

        @Override
        public void onBegin(final CourseWareBean courseWareBean) {
            // Picture switch start. A stale page is ignored; otherwise loading is shown with a
            // delay and state BEGIN is reported.
            if (!courseWareBean.equalBean(mCurrentCourseWareBean)) {
                return;
            }
            mPager.showLoadingDelay("课件切换中...");
            if (callBack != null) {
                callBack.onCourseWareSwitchResult(CallBack.SWITCH_STATE_BEGIN,courseWareBean);
            }
        }

        @Override
        public void onResult(final boolean result, final CourseWareBean courseWareBean) {
            // Stale results only hide loading.
            if (!courseWareBean.equalBean(mCurrentCourseWareBean)) {
                mPager.hideLoading();
                return;
            }
            if (result) {
                // On success the canvas follows the page size, clamped by
                // resetCanvasViewSizeLimit, the picture view is shown, and any WebView is hidden.
                resetCanvasViewSizeLimit(courseWareBean.width, courseWareBean.height);
                mCourseWareView.getView().setVisibility(View.VISIBLE);
                if (mSignalCourseWareBll != null) {
                    View view = mSignalCourseWareBll.getView();
                    if (view != null) {
                        mSignalCourseWareBll.getView().setVisibility(View.INVISIBLE);
                    }
                }
            }
            // Loading is always hidden; on failure, showLoadFail runs after that.
            mPager.hideLoading();
            if (staceSnoLog != null) {
                // Type 3 is written for the long view and 1 for the normal view, with Y or N.
                staceSnoLog.show(courseWareBean.getInteractionId(), courseWareBean.getKey(),
                        isLongCourseWare ? "3" : "1", result ? "Y" : "N");
            }
            if (callBack != null) {
                callBack.onCourseWareSwitchResult(
                        result ? CallBack.SWITCH_STATE_FINISH_SUCCEED : CallBack.SWITCH_STATE_FINISH_FAIL, courseWareBean);
            }
            if(!result){
                mPager.showLoadFail();
            }
            mDataProvider.logToFile(LOG_TAG, "图片课件翻页结果:" + result + courseWareBean.toString());
        }
    };

    private Runnable failRetryRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the picture view's handler 400 ms after onRetry.
            if (mCourseWareView != null) {
                mCourseWareView.failRetry();
            }
        }
    };

    private void showDebugDialog(boolean canShowWeb) {
        // The three buttons only write preference keys that take effect on the next live room
        // entry; the radio options act only when the confirm button is pressed.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        alertBuilder.setTitle("调试选项");
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The monitor toggle reads true when the key is unset, and the button stores the opposite
        // value.
        final boolean targetMonitor = ShareDataManager.getInstance().getBoolean(
                "key_toggle_monitor", true, 1);
        TextView textView = new TextView(mContext);
        textView.setText( targetMonitor ? "当前显示内存使用" : "当不前显示内存使用");
        textView.setTextColor(Color.BLUE);
        textView.setTextSize(15);
        textView.setPadding(20, 30, 20, 0);
        linearLayout.addView(textView);
        Button monitor = new Button(mContext);
        monitor.setText(targetMonitor ? "下次进入直播间 不显示内存使用" : "下次进入直播间 显示内存使用");
        monitor.setOnClickListener(v -> {
            ShareDataManager.getInstance().put("key_toggle_monitor", !targetMonitor, 1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        linearLayout.addView(monitor);

        TextView textView1 = new TextView(mContext);
        textView1.setText(isLongCourseWare ?  "当前是长控件显示图片" : "当前是普通控件显示图片");
        textView1.setTextColor(Color.RED);
        textView1.setTextSize(15);
        textView1.setPadding(20, 30, 20, 0);
        linearLayout.addView(textView1);
        Button courseware = new Button(mContext);
        courseware.setText(isLongCourseWare ? "下次进入直播间 使用普通控件加载图片" : "下次进入直播间 使用长控件加载图片");
        courseware.setOnClickListener(v -> {
            // Stores N to use the normal view next time, or L for the long view, always the
            // opposite of the current choice.
            ShareDataManager.getInstance().put("key_toggle_courseware",
                    isLongCourseWare ? "N" : "L", 1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        linearLayout.addView(courseware);

        TextView textView2 = new TextView(mContext);
        textView2.setText(useTile? "当前使用分片方式加载涂鸦" : "当前使用普通方式加载涂鸦");
        textView2.setTextColor(Color.GREEN);
        textView2.setTextSize(15);
        textView2.setPadding(20, 30, 20, 0);
        linearLayout.addView(textView2);
        Button graffiti = new Button(mContext);
        graffiti.setText(useTile ? "下次进入直播间 使用普通方式加载涂鸦" : "下次进入直播间 使用分片方式加载涂鸦");
        graffiti.setOnClickListener(v -> {
            // Same scheme as the courseware toggle: N or L, the opposite of the current useTile.
            ShareDataManager.getInstance().put("key_toggle_graffiti",
                    useTile ? "N" : "L", 1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        linearLayout.addView(graffiti);

        RadioGroup radioGroup = new RadioGroup(mContext);
        // The radio group and the URL field are added only when canShowWeb is true; otherwise none
        // of the grouped options can be checked.
        if (canShowWeb) {
            linearLayout.addView(radioGroup);
        }
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        RadioButton destroySignWebView = new RadioButton(mContext);
        destroySignWebView.setText("临时销毁WebView");
        destroySignWebView.setTextColor(Color.BLACK);
        radioGroup.addView(destroySignWebView);
        RadioButton mockRenderCrash = new RadioButton(mContext);
        mockRenderCrash.setText("模拟renderCrash");
        mockRenderCrash.setTextColor(Color.BLACK);
        RadioButton radioBtn3 = new RadioButton(mContext);
        radioBtn3.setText(disableWebView ? "启用WebView" : "禁用WebView");
        radioBtn3.setTextColor(Color.BLACK);
        radioGroup.addView(radioBtn3);
        RadioButton radioBtn4 = new RadioButton(mContext);
        radioBtn4.setText("低端机标识");
        radioBtn4.setTextColor(Color.BLACK);
        radioGroup.addView(radioBtn4);
        RadioButton radioBtn5 = new RadioButton(mContext);
        radioBtn5.setText("自定义jssdk服务地址");
        radioBtn5.setTextColor(Color.BLACK);
        radioGroup.addView(radioBtn5);
        final EditText url = new EditText(mContext);
        url.setText("http://10.73.69.49:8000/index.html");
        url.setTextColor(Color.BLACK);
        if (canShowWeb) {
            linearLayout.addView(url);
        }
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        alertBuilder.setView(scrollView);
        // A RadioGroup allows one checked button, so at most one of the grouped options acts per
        // confirm.
        alertBuilder.setNegativeButton("确定", (dialog, which) -> {
            // A custom URL needs a non-blank entry and existing preload data. It replaces the
            // parser's HTML URL, then the WebView is rebuilt for the current page.
            if (radioBtn5.isChecked() && !TextUtils.isEmpty(url.getText().toString().trim())) {
                String urlStr = url.getText().toString().trim();
                if (cwPreloadParser != null) {
                    cwPreloadParser.setHtmlUrl(urlStr);
                    destroyWevView();
                    //重新切课件
                    switchCourseWare(mCurrentCourseWareBean, true);
                    BigLiveToast.showBlackToast("WebView销毁重建中...");
                }
            }
            if (destroySignWebView.isChecked()) {
                destroyWevView();
            }
            if (mockRenderCrash.isChecked() && mSignalCourseWareBll != null) {
                mSignalCourseWareBll.setLoadUrl("chrome://crash");
            }
            if (radioBtn4.isChecked() && mSignalCourseWareBll != null) {
                mSignalCourseWareBll.setLowDevice(true);
            }
            // Toggles disableWebView. Enabling it re-switches so a signal page gets a WebView
            // again. Disabling it destroys the WebView and re-switches only when one exists;
            // otherwise the flag just blocks future creation.
            if (radioBtn3.isChecked()) {
                if (disableWebView) {
                    disableWebView = false;
                    //重新切课件
                    switchCourseWare(mCurrentCourseWareBean, true);
                } else {
                    disableWebView = true;
                    if (mSignalCourseWareBll != null) {
                        destroyWevView();
                        //重新切课件
                        switchCourseWare(mCurrentCourseWareBean, true);
                    }
                }
            }

            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        alertBuilder.show();
    }

    private void destroyWevView(){
        // Resource counts are recorded before onDestroy, and only when at least one resource was
        // counted and both a snoLog and a parser exist. The screen name is planId_courseWareId.
        if(mSignalCourseWareBll != null){
            int failCount = mSignalCourseWareBll.getFailedResourceNum();
            int successCount = mSignalCourseWareBll.getSucceedResourceNum();
            //记录资源拦截数量
            if(mDataProvider != null && staceSnoLog != null && cwPreloadParser != null
                    && (failCount > 0 || successCount > 0)) {
                String phoneTypeScreenName = mDataProvider.getPlanId() + "_" +cwPreloadParser.getCourseWareId();
                staceSnoLog.webViewResourceIntercept(mContext, phoneTypeScreenName,
                        failCount+"", successCount+"");
            }

            mSignalCourseWareBll.onDestroy();
            // Nulling the field lets tryInitSignalH5Bll build a new WebView, and makes the
            // null-guarded methods skip WebView calls.
            mSignalCourseWareBll = null;
            if (!AppConfig.isPulish) {
                XesToastUtils.showToast("信令课件WebView已销毁");
            }
            if (mDataProvider != null) {
                mDataProvider.logToFile(LOG_TAG, "信令课件WebView已销毁");
            }
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void removeCallBack() {
        callBack = null;
    }

    public void onDestroy() {
        // Tears down the pager and the WebView, and removes any pending retry so failRetry cannot
        // run afterwards.
        if (mPager != null) {
            mPager.onDestroy();
        }
        if (mSignalCourseWareBll != null) {
            mSignalCourseWareBll.onDestroy();
        }
        if (mCourseWareView != null) {
            mCourseWareView.getView().removeCallbacks(failRetryRunnable);
        }

    }

    /**
     * 不支持的指令处理
     *  @param actionList
     * @param isRestore
     */
    public void onUnSupportActionList(List<WXWBAction> actionList, boolean isRestore) {
        // Every action list goes to the WebView first, stamped with server time: local
        // milliseconds plus the system offset times 1000. For example, an offset of 2 adds 2000
        // ms.
        if (mSignalCourseWareBll != null) {
            long toServerTimestamp = System.currentTimeMillis();
            toServerTimestamp += mDataProvider.getSysTimeOffset() * 1000L;
            mSignalCourseWareBll.acceptWBAction(actionList, isRestore, toServerTimestamp);
        }
        WXWBAction unSupportAction = null;
        WXWBAction maxYAction = null;
        // Only the type 6 action with the largest timestamp is kept. Because maxY starts at 0,
        // type 6 actions with timestamps of 0 or below are ignored. For timestamps 5, 9 and 7, the
        // action at 9 wins.
        long maxY = 0;
        for (WXWBAction action : actionList) {
            final int messageType = action.getMessageType();
            switch (messageType) {
                // 滚动指令，取时间戳最新的一条
                case 6:
                    long y = action.getTimestamp();
                    if (y > maxY) {
                        maxY = y;
                        maxYAction = action;
                    }
                    break;
                default:
                    // Other types are checked against BusinessSupportActions, and only the last
                    // unsupported one is kept for logging.
                    if(!BusinessSupportActions.support(messageType)) {
                        unSupportAction = action;
                    }
                    break;
            }
        }
        if (maxYAction != null) {
            List<WXWBAction.PointData> pointDatas = maxYAction.getPointList();
            // Scrolls to the first point of the chosen action; a null or empty point list means no
            // scroll.
            if (pointDatas != null && pointDatas.size() > 0) {
                WXWBAction.PointData pointData = pointDatas.get(0);
                scrollTo(pointData.getX(), pointData.getY());
            }
        }
        if (unSupportAction != null) {
            // The hint is throttled by remindDuration seconds, measured with uptimeMillis. With
            // the default of 30, a second unsupported list within 30 s shows no toast and writes
            // no log.
            if (SystemClock.uptimeMillis() - lastShowUnSupportToastTime >= remindDuration * 1000) {
                lastShowUnSupportToastTime = SystemClock.uptimeMillis();
                XesToastUtils.showToast("检测到有最新版本，请及时更新，以免影响体验");
                mDataProvider.logToFile(LOG_TAG, "不支持的信令:" + unSupportAction.toString());
            }
        }
    }

    /**
     * 设置信令不支持提示时间
     *
     * @param duration
     */
    public void setRemindDuration(int duration) {
        // Takes seconds, since onUnSupportActionList multiplies it by 1000.
        remindDuration = duration;
    }

    /**
     * 设置暂停播放
     */
    public void onPausePlayer() {
        // Forwarded only while a WebView exists.
        if (mSignalCourseWareBll != null) {
            mSignalCourseWareBll.pausePlayer();
        }

    }

    /**
     * 设置开始播放
     */
    public void onStartPlayer() {
        if (mSignalCourseWareBll != null) {
            mSignalCourseWareBll.startPlayer();
        }
    }

    /**
     * State codes for onCourseWareSwitchResult. BEGIN comes from the picture listener's onBegin,
     * which WebView begin events also reach. SUCCEED or FAIL comes from either path's result.
     */
    public interface CallBack {
        int SWITCH_STATE_BEGIN = 1;
        int SWITCH_STATE_FINISH_SUCCEED = 2;
        int SWITCH_STATE_FINISH_FAIL = 3;
        void onCourseWareSwitchResult(int state, CourseWareBean courseWareBean);
        void onTouchAreaUpdate(RectF rect);
    }

    public void setOfflineLoader(OfflineLoader offlineLoader) {
        // offlineLoader must be non-null. The parser is filled from it only when preferences did
        // not already supply one. The loader is kept so updatePreloadJson can store later preloads
        // in it.
        mOfflineLoader = offlineLoader;
        if (cwPreloadParser == null) {
            JSONObject jsonObject = offlineLoader.getPreloadCourseWare();
            if (jsonObject != null) {
                cwPreloadParser = new CWPreloadParser(jsonObject);
                mDataProvider.logToFile(LOG_TAG, "离线加载PreloadJson" + jsonObject);
            } else {
                mDataProvider.logToFile(LOG_TAG, "离线加载PreloadJson数据异常");
            }
        }
    }

    public void setLinkStaceSnoLog(LinkStaceSnoLog staceSnoLog) {
        this.staceSnoLog = staceSnoLog;
    }

    public void submitWrongQuestionBook(String url, int offset) {
        int endPosition;
        // An offset of -1 means the current page's playbackBeginTime, cast to int; any other value
        // is sent as is. mCurrentCourseWareBean must already be set.
        if(offset == -1){
            endPosition = (int)mCurrentCourseWareBean.playbackBeginTime;
        }else{
            endPosition = offset;
        }
        JSONObject jsonObject = getBaseJson(endPosition);
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(jsonObject.toString());
        // An empty url falls back to the built-in endpoint.
        if(StringUtils.isEmpty(url)){
            url  = "https://api.example/v1/student/wrongtest/addTest";
        }
        // Each outcome reports to WrongQuestionBookBridge with type 3: true on success, false with
        // the message and code 0 on failure, and false with the response's message and business
        // code on error.
        mDataProvider.getHttpManager().sendJsonPostDefault(url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseInfo) throws Exception {
                WrongQuestionBookBridge.wrongQuestionBookCallBack(getClass(), 3, true);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                WrongQuestionBookBridge.wrongQuestionBookCallBack(getClass(), 3, false, msg, 0);
            }

            @Override
            public void onPmError(ResponseEntity responseInfo) {
                super.onPmError(responseInfo);
                WrongQuestionBookBridge.wrongQuestionBookCallBack(getClass(), 3, false,
                        responseInfo.getErrorMsg(),
                        responseInfo.getBusinessCode());
            }
        });
    }

    private JSONObject getBaseJson(int endPosition) {
        JSONObject jsonObject = new JSONObject();
        // Plan id, package id, courseware id, user id, page id and test ids are parsed as
        // integers. A non-numeric value throws NumberFormatException, which the JSONException
        // catch does not handle. A JSONException returns the object as filled so far.
        try {
            jsonObject.put("bizId",
                    mDataProvider.getDataStorage().getPlanInfo().getBizId());
            jsonObject.put("planId",
                    Integer.parseInt(mDataProvider.getDataStorage().getPlanInfo().getId()));
            jsonObject.put("packageId", Integer.valueOf(mCurrentCourseWareBean.packageId));
            jsonObject.put("pageIds", mCurrentCourseWareBean.pageId);
            jsonObject.put("courseWareId", Integer.valueOf(mCurrentCourseWareBean.courseWareId));
            jsonObject.put("classId", mDataProvider.getDataStorage().getCourseInfo().getClassId());
            jsonObject.put("teamId", mDataProvider.getDataStorage().getCourseInfo().getTeamId());
            jsonObject.put("stuId", Integer.parseInt(mDataProvider.getDataStorage().getUserInfo().getId()));
            jsonObject.put("stuCouId", mDataProvider.getDataStorage().getPlanInfo().getStuCouId());
            jsonObject.put("isPlayback", mDataProvider.getDataStorage().isPlayback() ? 1 : 0);
            jsonObject.put("isInteract", mCurrentCourseWareBean.isInteract);
            jsonObject.put("offset", endPosition);
            // Each test id gets an entry carrying the same page id. For example, page 12 with test
            // ids 3 and 4 gives two entries, {pageId 12, testId 3} and {pageId 12, testId 4}. The
            // array is stored as its string form, not as a nested array.
            JSONArray questionArray = new JSONArray();
            if (mCurrentCourseWareBean.testIds != null && mCurrentCourseWareBean.testIds.size() > 0) {
                for (int i = 0; i < mCurrentCourseWareBean.testIds.size(); i++) {
                    JSONObject questionObject = new JSONObject();
                    questionObject.put("pageId", Integer.parseInt(mCurrentCourseWareBean.pageId));
                    questionObject.put("testId", Integer.parseInt(mCurrentCourseWareBean.testIds.get(i)));
                    questionArray.put(questionObject);
                }
            }
            jsonObject.put("testAnswer", questionArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void scrollTo(float px, float py) {
        if (mPager != null) {
            mPager.scrollTo(px, py);
        }
    }

    public void scrollToTop() {
        if (mPager != null) {
            mPager.scrollToTop();
        }
    }

    public void retry() {
        // Forces a reload of the current page through the full switch path; does nothing before
        // the first switch.
        if (mCurrentCourseWareBean != null) {
            switchCourseWare(mCurrentCourseWareBean, true);
        }
    }

    public void showLoading(String msg) {
        if (mPager != null) {
            mPager.showLoading(msg);
        }
    }

    public void hideLoading() {
        if (mPager != null) {
            mPager.hideLoading();
        }
    }

    /**
     * 重置课件view大小
     *
     * @param width
     * @param height
     */
    private void resetCourseWareViewSize(int width, int height) {
        // Resizes the picture view only; the canvas is resized through the pager by the callers.
        if (mCourseWareView != null) {
            mCourseWareView.resetSize(width, height);
        }
    }

    /**
     * 接收截图事件后做出相应处理
     *
     * @param pluginEventData 截图事件
     */
    public void onReceiveYwScreenshot(PluginEventData pluginEventData) {
        // Two operations are handled. A start event screenshots the course area from the pager,
        // and a stream result uses the stream bitmap held in YwMarkShareBitmap; others are
        // ignored. A null pager ends the screenshot as failed.
        String operation = pluginEventData.getOperation();
        switch (operation) {
            case "yw_screen_shoot_course_ware_start":
                CanvasTripleScreenPager pager = mPager;
                if (pager == null) {
                    YwMarkEventBridge.endScreenShot(
                            CanvasTripleScreenLiveDriver.class, false,
                            "pager == null");
                    return;
                }
                //截课件
                Bitmap courseBitmap = pager.screenShootCourseWareArea();
                performCombineBitmap(courseBitmap, false);
                break;
            case "yw_screen_shoot_course_stream_result":
                performCombineBitmap(YwMarkShareBitmap.mCourseStreamBitmap, true);
                break;
            default:
                break;
        }
    }

    private void performCombineBitmap(Bitmap courseBitmap, boolean isYwCourseStream) {
        // Composition runs on a cached thread pool, and mPager is read again inside the task
        // because it may change before the task runs.
        ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(() -> {
            CanvasTripleScreenPager pager = mPager;
            if (pager == null) {
                return;
            }
            //先回收原来已存在的数据
            if (YwMarkShareBitmap.mCombineBitmap != null && !YwMarkShareBitmap.mCombineBitmap.isRecycled()) {
                YwMarkShareBitmap.mCombineBitmap.recycle();
            }
            if (YwMarkUtils.isEmptyBitmap(courseBitmap)) {
                YwMarkEventBridge.endScreenShot(
                        CanvasTripleScreenLiveDriver.class, false,
                        "course ware bitmap == null  is ywCourseStream = " + isYwCourseStream);
                return;
            }
            //截涂鸦
            Bitmap graffitiBitmap = mPager == null ? null :mPager.screenShootGraffitiArea();
            //合成课件+涂鸦
            YwMarkShareBitmap.mCombineBitmap = YwMarkUtils.combineAndScaleBitmap(
                    graffitiBitmap, courseBitmap, true);
            // Success is reported only when the combined bitmap is non-empty.
            if (!YwMarkUtils.isEmptyBitmap(YwMarkShareBitmap.mCombineBitmap)) {
                YwMarkEventBridge.endScreenShot(
                        CanvasTripleScreenLiveDriver.class, true, "");
            } else {
                YwMarkEventBridge.endScreenShot(
                        CanvasTripleScreenLiveDriver.class, false,
                        "combine bitmap == null is ywCourseStream = " + isYwCourseStream);
            }
        });
    }
}
