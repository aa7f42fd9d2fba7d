/*
 * Shows an H5 courseware page in a WebView and serves its index page, bridge script and other
 * resources from a local course cache where it can, falling back to the network otherwise. load()
 * resets the per-load flags, asks the cache whether the courseware is preloaded, then starts the
 * WebView. For a preloaded load, a delayed runnable reloads the page online if loadComplete() has
 * not been called by the timeout. The WebView client counts cache hits and misses and reports HTTP
 * and load errors to the bridge listener. Messages to the page go through a StaticWeb object
 * exposed to JavaScript as "xesApp", and messages from the page are forwarded to that same
 * listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassPkingCloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.H5JsBrageListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5CourseLoadPageView extends BaseCoursewareNativePager {

    protected LiveGetInfo mGetInfo;
    private ImageView ivWebViewClose;
    /**
     * webView正常加载的rl
     */
    private RelativeLayout rlWebViewLoad;
    /**
     * webView加载失败的ll
     */
    private LinearLayout rlWebViewLoadFail;
    private TextView tvLoadfailMsg;
    /**
     * web加载失败-重新加载
     */
    private Button btCourseReload;
    /**
     * h5加载回调Js  加载H5引入桥接Js
     */
    private boolean addJs = false;
    private boolean loadJs = false;
    private String interactId;
    /**
     * 课件超时时间，单位：毫秒
     */
    private long courseWareTimeOutTime;
    /**
     * 是否超时
     */
    private Boolean isLoadTimeout = false;
    private StaticWeb staticWeb;
    /**
     * Null, empty, "0" or "1" make checkProtocol() true. In that case the index page and bridge
     * script are served from the cache and the URL is loaded unchanged. Any other value makes
     * loadUrl append a cw_platform parameter.
     */
    private String protocol;
    private NewCourseCache newCourseCache;
    private boolean isPlayBack;
    private LiveAndBackDebug mLiveAndBackDebug;
    private boolean isSupportKeyboard = false;
    private H5JsBrageListener h5JsBrageListener;
    /**
     * Set only by loadComplete(). It stops the timeout runnable from reloading the page, and it
     * turns on the console-message check.
     */
    private boolean isLoadComplete = false;
    /**
     * 命中缓存与未命中缓存的资源数
     */
    int loadResourceNum = 0;
    /**
     * Cache misses for the current load. Both counters are zeroed in load() and exposed as strings
     * through getResourceNum() and getUnResourceNum().
     */
    int unLoadResourceNum = 0;
    /**
     * True when the cache reports result 0 or 1. It decides whether loadUrl arms the timeout, and
     * it is passed to loadH5Error with each error.
     */
    private boolean isPreload;
    /**
     * 跳转webview是到前台，还是后台加载
     */
    private boolean isBackgroundLoading;

    private static final String TAG = "H5CourseLoadPageView";

    /**
     * Must be set before load(), because loadUrl reads it to make the WebView INVISIBLE or
     * VISIBLE. loadComplete() makes the WebView visible either way.
     */
    public void setBackgroundLoading(boolean backgroundLoading) {
        isBackgroundLoading = backgroundLoading;
    }

    public H5CourseLoadPageView(Context context, LiveGetInfo getInfo, String interactId,
                                boolean isPlayBack, LiveAndBackDebug liveAndBackDebug, boolean isSupportKeyboard) {
        super(context, false);
        this.mGetInfo = getInfo;
        this.interactId = interactId;
        this.isPlayBack = isPlayBack;
        mLiveAndBackDebug = liveAndBackDebug;
        this.isSupportKeyboard = isSupportKeyboard;
        mLogtf = new LogToFile(context, "FutureCourseWarePagerManager");
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("H5CourseLoadPageView", e));
        }

        try {
            // The value is read from property group 59 and raised to a floor of 20000 ms, so
            // "15000" becomes 20000. A non-numeric or null value makes parseLong throw
            // NumberFormatException, which also falls back to 20000.
            courseWareTimeOutTime = Long.parseLong(getInfo.getProperties(59, "coursewareTimeoutMS"));
            if (courseWareTimeOutTime < 20 * 1000) {
                courseWareTimeOutTime = 20 * 1000;
            }
        } catch (NumberFormatException e) {
            courseWareTimeOutTime = 20 * 1000;
            e.printStackTrace();
        }
        // initView must run first, because initWebView uses wvSubjectWeb, which initView assigns.
        mView = initView();
        initWebView();
    }

    @Override
    public View initView() {
        // Inflates the page layout and binds the WebView, the close button and the load-failure
        // views. It also wires up the close, reload and attach-time listeners.
        View view = View.inflate(mContext, R.layout.live_business_feature_courseware_h5_page_layout, null);
        wvSubjectWeb = view.findViewById(R.id.wv_livevideo_subject_web);
        ivWebViewClose = view.findViewById(R.id.iv_live_business_future_course_close);
        rlWebViewLoad = view.findViewById(R.id.live_business_rl_webView_loading_container);
        rlWebViewLoadFail = view.findViewById(R.id.ll_live_business_future_course_load_fail);
        tvLoadfailMsg = view.findViewById(R.id.tv_loadfail_msg);
        btCourseReload = view.findViewById(R.id.bt_live_business_future_course_fail_reload);
        ivWebViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (h5JsBrageListener != null) {
                    h5JsBrageListener.closeH5View();
                }
                // Posts a PK event with closePager false, but only when team PK is allowed (see
                // controlClassPkingPager).
                controlClassPkingPager(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btCourseReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
                mLogtf.d("大班未来课件_WebView加载失败重试");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Time the view was attached. Detaching logs the milliseconds elapsed since then.
            long before;

            @Override
            public void onViewAttachedToWindow(View v) {
                before = System.currentTimeMillis();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                long later = System.currentTimeMillis();
                if (mLogtf != null) {
                    mLogtf.d("onViewDetachedFromWindow:time=" + (later - before));
                }
            }
        });
        return view;
    }

    /**
     * Clears addJs so the next index request is served from the cache again. Clears isLoadTimeout
     * so the generic cache lookups are used again. Unlike loadUrl, it does not re-arm the timeout.
     */
    public void reload() {
        addJs = false;
        loadJs = false;
        isLoadTimeout = false;
        wvSubjectWeb.reload();
        // The cast requires mContext to be an Activity and the root view to be a ViewGroup;
        // otherwise a ClassCastException is thrown.
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, H5CourseLoadPageView.class, new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView));
        rlWebViewLoadFail.setVisibility(View.GONE);
    }

    private void initWebView() {
        // In playback the cache is keyed with the live start time; in live mode it is keyed with
        // 0.
        newCourseCache = new NewCourseCache(mContext, mGetInfo.getId(), interactId, isPlayBack ? mGetInfo.getsTime() : 0);
        addJavascriptInterface();
        MyWebChromeClient webChromeClient = new MyWebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Before loadComplete(), console messages are ignored. Afterwards, any message
                // containing sendToCourseware is reported as a caught exception that carries no
                // message.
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
        };
        wvSubjectWeb.setWebChromeClient(webChromeClient);
        CourseWebViewClient courseWebViewClient = new CourseWebViewClient();
        // The client also implements OnHttpCode, so HTTP status codes the cache reports go through
        // the same onReceivedHttpError path as WebView errors.
        newCourseCache.setOnHttpCode(courseWebViewClient);
        wvSubjectWeb.setWebViewClient(courseWebViewClient);
        // Posts from the page are forwarded to the listener as the interaction id and the parsed
        // JSON. The raw string and sKey are not passed on.
        staticWeb = new StaticWeb(mContext, wvSubjectWeb, interactId, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String interactId, String data, final JSONObject jsonData, String sKey) {
                if (h5JsBrageListener != null) {
                    h5JsBrageListener.postCourseMessage(interactId, jsonData);
                }
            }
        });
        // "xesApp" is the JavaScript object name that page scripts use to reach staticWeb.
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
    }

    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = "" + request.getUrl();
            WebResourceResponse response;
            if (checkProtocol()) {
                if (url.contains(".html")) {
                    if (!addJs) {
                        // addJs is set before the lookup, so only the first .html request of a
                        // load takes this branch, even if that lookup misses.
                        addJs = true;
                        response = newCourseCache.interceptIndexRequest(view, url);
                        try {
                            mLogtf.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException("H5CourseLoadPageView", e));
                        }
                        if (response != null) {
                            loadResourceNum = loadResourceNum + 1;
                            return response;
                        }
                        // stopLoading is posted to the main handler because shouldInterceptRequest
                        // runs off the UI thread. After the toast, execution still falls through
                        // to the generic lookup below.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast(mContext, "加载失败，请刷新");
                    }
                } else if (url.contains(WebInstertJs.indexStr())) {
                    // This branch has no once-only guard, so every request matching the
                    // bridge-script marker goes through interceptJsRequest.
                    loadJs = true;
                    response = newCourseCache.interceptJsRequest(view, url);
                    try {
                        mLogtf.d("shouldInterceptRequest:js:url=" + url + ",response=null?" + (response == null));
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException("H5CourseLoadPageView", e));
                    }
                    if (response != null) {
                        loadResourceNum = loadResourceNum + 1;
                        return response;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wvSubjectWeb.stopLoading();
                        }
                    });
                    XesToastUtils.showToast(mContext, "加载失败，请刷新");
                }
            }
            // After a timeout, resources are no longer served from the cache and load from the
            // network instead.
            if (!isLoadTimeout) {
                response = newCourseCache.shouldInterceptRequest(view, url);
                if (response != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    loadResourceNum = loadResourceNum + 1;
                    return response;
                }
            }
            // A miss is counted whenever no cache branch returned a response, including index or
            // script lookups that failed above.
            unLoadResourceNum = unLoadResourceNum + 1;
            mLogtf.d("H5CourseLoadPageViewunLoadResourceNum  未走预加载资源 " + url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String url) {

        }

        @Override
        public void onHttpCode(String url, int code) {
            // Routes a status code reported by the cache into onReceivedHttpError with an empty
            // reason phrase.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }

        @Override
        public void onReceivedHttpError(WebView webView, String url, int statusCode, String reasonPhrase) {
            // With an empty reason and code 404, the logged message is "1statusCode404".
            UmsAgentManager.warningLog("livenew_tests_load_fail", reasonPhrase + "1statusCode" + statusCode, url);
            if (h5JsBrageListener != null) {
                h5JsBrageListener.loadH5Error(isPreload, reasonPhrase);
            }
        }
    }

    public void load(String loadUrl, String protocol) {
        addJs = false;
        loadJs = false;
        this.protocol = protocol;
        isLoadTimeout = false;
        // staticWeb gets the URL before loading starts, so bridge messages from the new page are
        // tied to it.
        staticWeb.setLoadUrl(loadUrl);
        int result = newCourseCache.loadCourseWareUrl(loadUrl);
        // Only results 0 and 1 count as preloaded. Any other value marks the load as online. It is
        // set before loadUrl, which arms the timeout only for a preloaded load.
        if (result == 0) {
            isPreload = true;
        } else if (result == 1) {
            isPreload = true;
        } else {
            isPreload = false;
        }
        loadUrl(loadUrl);
        // The hit and miss counters are reset after loadUrl has already been called.
        loadResourceNum = 0;
        unLoadResourceNum = 0;
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, H5CourseLoadPageView.class, new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView));
    }

    /**
     * Sets visibility, adds the platform parameter for protocols other than the cached ones, then
     * arms the timeout for preloaded loads.
     */
    public void loadUrl(String loadUrl) {
        if (isBackgroundLoading) {
            wvSubjectWeb.setVisibility(View.INVISIBLE);
        } else {
            wvSubjectWeb.setVisibility(View.VISIBLE);
        }
        if (checkProtocol()) {
            wvSubjectWeb.loadUrl(loadUrl);
            mLogtf.d("大班未来课件_WebView开始加载URL：" + loadUrl);
        } else if (loadUrl.contains("?")) {
            wvSubjectWeb.loadUrl(loadUrl + "&cw_platform=android");
            mLogtf.d("大班未来课件_WebView开始加载URL：" + loadUrl + "&cw_platform=android");
        } else {
            wvSubjectWeb.loadUrl(loadUrl + "?cw_platform=android");
            mLogtf.d("大班未来课件_WebView开始加载URL：" + loadUrl + "?cw_platform=android");
        }
        if (isPreload) {
            // The pending timeout is removed before a new one is posted, so repeated calls leave
            // at most one timeout pending.
            LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
            LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
        }
    }


    /**
     * 课件加载超时后改走在线方式重新加载
     */
    private Runnable showTimeOutDialogRunnable = new Runnable() {

        @Override
        public void run() {
            // addJs stays true across this reload, so the reloaded index page skips the
            // cached-index branch. The bridge-script branch has no such guard and still goes
            // through the cache when the protocol passes.
            if (!isLoadComplete) {
                mLogtf.d("h5加载组件加载超时，走在线方式重新加载 interactId：" + interactId);
                isLoadTimeout = true;
                wvSubjectWeb.stopLoading();
                wvSubjectWeb.reload();
                rlWebViewLoadFail.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 课件加载完成
     */
    public void loadComplete(boolean isSubmit) {
        if (!isSubmit) {
            //答题没提交，隐藏关闭按钮
            ivWebViewClose.setVisibility(View.GONE);
        } else {
            //答题提交，显示关闭按钮
            ivWebViewClose.setVisibility(View.VISIBLE);
        }
        mLogtf.d("h5加载组件加载成功 interactId：" + interactId);
        // The timeout runnable may still fire, but this flag makes it do nothing. The WebView is
        // shown even after a background load, and the loading overlay is hidden.
        isLoadComplete = true;
        wvSubjectWeb.setVisibility(View.VISIBLE);
        mLogtf.d("H5CourseLoadPageViewunLoadResourceNum" + unLoadResourceNum + "     loadResourceNum :    " + loadResourceNum);
        LiveLoadingManager.newInstance().hideLoading(H5CourseLoadPageView.class);
    }

    /**
     * 向课件请求答案
     */
    public void getAnswerWithAnswerType(CourseWarePageEntity.PageListBean pageBean) {
        // Builds {"type":"getAnswer","data":{}}. When pageBean is non-null and its judge flag is
        // 1, data also gets "is_judge":1. The message is sent keyed by the current protocol.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "getAnswer");
            JSONObject jsobj = new JSONObject();
            if (pageBean != null) {
                if (pageBean.getIsJudge() == 1) {
                    jsobj.put("is_judge", 1);
                }
            }
            jsonObject.put("data", jsobj);

            sendToCourseware(jsonObject, getProtocol());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(new LiveException("H5CourseLoadPageView", e));
            mLogtf.e("sendAnswer error ,interactId: " + interactId, e);
        }
    }

    @Override
    protected void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // Only 100 is logged, but the cache receives every progress value.
        if (newProgress == 100) {
            mLogtf.d("大班未来课件_WebView加载URL完成");
        }
        newCourseCache.onProgressChanged(newProgress);
    }

    private String getProtocol() {
        return protocol;
    }

    @Override
    protected void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Reported the same way as HTTP errors: a warning log, then loadH5Error with the preload
        // flag.
        super.onReceivedError(webView, errorCode, description, failingUrl);
        UmsAgentManager.warningLog("livenew_tests_load_fail", description + "errorCode" + errorCode, failingUrl);
        if (h5JsBrageListener != null) {
            h5JsBrageListener.loadH5Error(isPreload, description);
        }
    }

    public void sendToCourseware(final JSONObject jsonObject, String sKey) {
        // The JSON is handed to staticWeb with "*" as the target argument and sKey passed through
        // as given.
        staticWeb.sendToCourseware(jsonObject, "*", sKey);
    }

    /**
     * 透传消息到课件
     */
    public void transmitToCourseware(final String logMsg) {
        staticWeb.transmitToCourseware(logMsg);
    }

    /**
     * 发送已作答的判题答案到课件
     */
    public void sendCourseJudgeData(JSONObject jsonObject, JSONArray userAnswerContent) {
        // Every item must contain a userAnswerContent array; otherwise a JSONException aborts the
        // whole send. Items are updated in place and collected. For example, two items produce
        // data with isCanAnswer 1, is_judge 1 and both items in userAnswerContent. Nothing is sent
        // for an empty input array.
        try {
            JSONArray resultArray = new JSONArray();
            for (int i = 0; i < userAnswerContent.length(); i++) {
                //自定义组装自己的答案数据结构
                JSONObject userAnswerContentItem = userAnswerContent.getJSONObject(i);
                userAnswerContentItem.put("userAnswerContent", userAnswerContentItem.getJSONArray("userAnswerContent"));
                userAnswerContentItem.put("testId", userAnswerContentItem.opt("testId"));
                userAnswerContentItem.put("type", userAnswerContentItem.opt("type"));
                resultArray.put(userAnswerContentItem);
            }
            if (resultArray.length() > 0) {
                jsonObject.put("type", "lookAnswerStatus");
                JSONObject data = new JSONObject();
                data.put("isCanAnswer", 1);
                data.put("is_judge", 1);
                data.put("userAnswerContent", resultArray);
                jsonObject.put("data", data);
                staticWeb.sendToCourseware(jsonObject, "*", protocol);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException("H5CourseLoadPageView", e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    /**
     * 发送已作答的答案到课件
     */
    public void sendCourseData(JSONObject jsonObject, JSONArray userAnswerContent) {
        try {
            // Only the first element is used. An empty input array makes getJSONObject(0) throw a
            // JSONException, which is caught below, and nothing is sent if that item's answer
            // array is empty.
            JSONObject userAnswerContentItem = userAnswerContent.getJSONObject(0);
            JSONArray userAnswerContent1 = userAnswerContentItem
                    .getJSONArray("userAnswerContent");
            if (userAnswerContent1.length() > 0) {
                jsonObject.put("type", "lookAnswerStatus");
                JSONObject data = new JSONObject();
                data.put("isCanAnswer", 1);
                data.put("userAnswerContent", userAnswerContent1);
                jsonObject.put("data", data);
                staticWeb.sendToCourseware(jsonObject, "*", protocol);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException("H5CourseLoadPageView", e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    public void sendToCourseWareForLog() {
        try {
            // Sends {"type":"courseInfo","data":{"liveId":…,"userId":…}} with the live id and
            // student id. Any exception is caught, not just JSON errors.
            JSONObject object = new JSONObject();
            object.put("type", "courseInfo");
            JSONObject data = new JSONObject();
            data.put("liveId", mGetInfo.getId());
            data.put("userId", LiveAppUserInfo.getInstance().getStuId());
            object.put("data", data);
            staticWeb.sendToCourseware(object, "*", protocol);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException("H5CourseLoadPageView", e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    /**
     * 判断当前协议
     **/
    private boolean checkProtocol() {
        // A missing or empty protocol counts as a cache-served protocol, the same as "0" and "1".
        if (TextUtils.isEmpty(protocol)) {
            return true;
        }
        return TextUtils.equals("0", protocol) || TextUtils.equals("1", protocol);
    }

    public boolean isPreload() {
        return isPreload;
    }

    public String getResourceNum() {
        return String.valueOf(loadResourceNum);
    }

    public String getUnResourceNum() {
        return String.valueOf(unLoadResourceNum);
    }

    /**
     * 答案提交成功
     */
    public void submitSuccess() {
        // Shows the close button without touching the other load state.
        ivWebViewClose.setVisibility(View.VISIBLE);
    }

    public void setH5JsBrageListener(H5JsBrageListener h5JsBrageListener) {
        this.h5JsBrageListener = h5JsBrageListener;
    }

    /**
     * 控制分组PK界面
     */
    private void controlClassPkingPager(boolean closePager) {
        // An event is posted only when mGetInfo exists and team PK is allowed ("1"). The event
        // carries the close flag and this interaction id.
        if (mGetInfo != null) {
            if ("1".equals(mGetInfo.getIsAllowTeamPk())) {
                ClassPkingCloseEvent event = new ClassPkingCloseEvent();
                event.setClosePkingPager(closePager);
                event.setInteractionId(interactId);
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout keeps it from stopping and reloading a WebView that has
        // been torn down.
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
    }

    public void destroy() {
        // The WebView is destroyed before onDestroy, which then cancels the pending timeout.
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        onDestroy();
    }
}
