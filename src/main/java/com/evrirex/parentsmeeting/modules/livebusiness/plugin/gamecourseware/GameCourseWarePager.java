/*
 * Hosts an HTML game courseware in a WebView, shows a loading overlay until the page reports that
 * it is finished, and mounts itself into the live room's "ppt" region. loadCourseWare drives the
 * flow: startLoading hides the WebView, then initWebView builds a fresh GroupCourseCache, wires
 * the clients and the "xesApp" JavaScript bridge, loads the URL and arms a 2-second timeout.
 * Finally the pager is re-parented into the room. Requests are served from the cache until that
 * timeout fires, and after it they go to the base client. releaseCourseWare cancels the timeout,
 * removes the view and destroys the WebView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.liveloading.LiveLoadingEntity;
import com.evrirex.base.live.framework.liveloading.LiveLoadingManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.io.File;

import org.json.JSONObject;

public class GameCourseWarePager extends BaseCoursewareNativePager {
        protected ImageView ivWebViewClose;
        protected RelativeLayout rlWebViewLoad;
        protected LinearLayout rlWebViewLoadFail;
        protected Button btCourseReload;
        protected StaticWeb mXesApp;
        /**
         * 加载状态
         */
        private boolean isLoadComplete = false;
        /**
         * Set only by the timeout runnable and reset at the start of each load; once true,
         * CourseWebViewClient stops consulting the cache.
         */
        private boolean isLoadTimeout = false;
        private boolean isPreload;
        /**
         * Set in initWebView and onLoadComplete respectively, so their difference is how long a
         * load took.
         */
        private long loadStartTime, loadEndTime;

        /**
         * 和缓存相关的参数
         */
        private NewCourseCache newCourseCache;
        private final ILiveRoomProvider mLiveRoomProvider;
        private final String mPlanId;
        private final String mPageIds;

        /**
         * Passed to the StaticWeb bridge when it is first created; plan id and page ids are used
         * only to build the cache in initWebView.
         */
        private final StaticWeb.OnMessage mOnMessage;

        public GameCourseWarePager(Context context, DLLogger dlLogger,
                                   ILiveRoomProvider liveRoomProvider, String planId, String pageIds, StaticWeb.OnMessage onMessage) {
            super(context, dlLogger);
            mLiveRoomProvider = liveRoomProvider;
            mPlanId = planId;
            mPageIds = pageIds;
            mOnMessage = onMessage;
        }

        @Override
        public int getLayoutId() {
            return R.layout.page_livevideo_h5_future_courseware_native_new;
        }

        @Override
        public void initViews() {
            // wvSubjectWeb is inherited; the views bound here are used by startLoading,
            // initWebView, stopLoading and the timeout runnable, so they must be bound before a
            // load starts.
            wvSubjectWeb = (WebView) findViewById(R.id.wv_livevideo_subject_web);
            ivWebViewClose = (ImageView) findViewById(R.id.iv_live_business_future_course_close);
            rlWebViewLoad = (RelativeLayout) findViewById(R.id.live_business_rl_webView_loading_container);
            rlWebViewLoadFail = (LinearLayout) findViewById(R.id.ll_live_business_future_course_load_fail);
            btCourseReload = (Button) findViewById(R.id.bt_live_business_future_course_fail_reload);
        }


        /**
         * Returns whether initWebView chose the local cache. The overlay is shown before the
         * WebView is configured and loaded, and the view is attached last.
         */
        public boolean loadCourseWare(BaseLivePluginDriver pluginDriver, String courseId, String url) {
            startLoading();
            boolean isPreloaded = initWebView(courseId, url);
            View rootView = getRootView();
            ViewParent parent = rootView.getParent();
            // An Android view can have only one parent, so detaching it here lets the same pager
            // be added again when the courseware is loaded a second time.
            if (parent instanceof ViewGroup) { // 先从父视图移除
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(rootView);
            }
            mLiveRoomProvider.addView(pluginDriver, this, "course_ware_view", new LiveViewRegion("ppt"));
            return isPreloaded;
        }

        public void releaseCourseWare() {
            // Cancels any pending timeout first, so it cannot call stopLoading or reload on the
            // WebView destroyed below.
            LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
            mLiveRoomProvider.removeView(this);
            wvSubjectWeb.destroy();
        }


        private void startLoading() {
            // 游戏隐藏在webView显示出来之前用loading加载
            wvSubjectWeb.setVisibility(View.INVISIBLE);
            // The cast requires mContext to be an Activity; the overlay is keyed by this class so
            // that stopLoading hides the same one.
            LiveLoadingManager.newInstance().showLoading((Activity) mContext, GameCourseWarePager.class,
                    new LiveLoadingEntity(viewLevelTag, (ViewGroup) getInflateView()));
        }

        private void stopLoading() {
            LiveLoadingManager.newInstance().hideLoading(GameCourseWarePager.class);
            // Besides hiding the overlay, this also hides the load-failure panel.
            rlWebViewLoadFail.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressChanged(WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newCourseCache is assigned in initWebView, so progress callbacks rely on a load
            // having been started through it.
            newCourseCache.onProgressChanged(newProgress);
        }

        /**
         * Runs 2000 ms after each load starts. If onLoadComplete has not yet set isLoadComplete,
         * it marks the timeout, which turns off cache interception, and reloads the page so its
         * resources are fetched without the cache.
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

        private boolean initWebView(final String interactId, String url) {
            // Both flags are cleared so that a completion or timeout from an earlier load cannot
            // affect this one.
            isLoadComplete = false;
            isLoadTimeout = false;
            // A new cache is created for every load and replaces the previous one, which the
            // progress and request callbacks then stop using.
            newCourseCache = new GroupCourseCache(mContext, mLiveRoomProvider, mPlanId, mPageIds, true);
            addJavascriptInterface();
            initWebViewClick();
            // 设置webView背景透明
            wvSubjectWeb.setBackgroundColor(Color.TRANSPARENT);
            // Clearing the background alpha together with the transparent colour lets the room
            // content show through behind the game.
            wvSubjectWeb.getBackground().setAlpha(0);

            wvSubjectWeb.setWebChromeClient(new BaseCoursewareNativePager.MyWebChromeClient() {

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Console messages are checked only after the load completes. Prefixing ""
                    // turns a null message into "null" instead of throwing, and a message
                    // containing "sendToCourseware" posts a bare exception to the crash report.
                    if (isLoadComplete) {
                        String message = "" + consoleMessage.message();
                        if (message.contains("sendToCourseware")) {
                            LiveCrashReport.postCatchedException(new Exception());
                        }
                    }
                    return super.onConsoleMessage(consoleMessage);
                }

                @Override
                protected File getLocalFile(ConsoleMessage consoleMessage) {
                    // The chrome client asks the cache for a local file that matches the console
                    // message.
                    return newCourseCache.onConsoleMessage(wvSubjectWeb, consoleMessage);
                }
            });

            CourseWebViewClient client = new CourseWebViewClient();
            // The cache reports HTTP status codes to this client, which forwards them to
            // onReceivedHttpError.
            newCourseCache.setOnHttpCode(client);


            // The bridge is created only once per pager and reused on later loads, so it keeps the
            // interactId and creattime from the first call.
            if (mXesApp == null) {
                mXesApp = new StaticWeb(dlLogger, wvSubjectWeb, interactId, creattime,
                        mOnMessage
                );
            }
            wvSubjectWeb.addJavascriptInterface(mXesApp, "xesApp");
            //加载课件
            if (url.contains("?")) {
                wvSubjectWeb.loadUrl(url + "&cw_platform=android");
                mLogtf.d("自习室游戏互动_WebView开始加载URL：" + url + "&cw_platform=android");
            } else {
                wvSubjectWeb.loadUrl(url + "?cw_platform=android");
                mLogtf.d("自习室游戏互动_WebView开始加载URL：" + url + "?cw_platform=android");
            }
            // Removing before posting leaves at most one pending timeout when loads are repeated.
            LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
            LiveMainHandler.postDelayed(showTimeOutDialogRunnable, 2000L);
            // The cache receives the URL without the platform parameter. A state of 0 or 1 sets
            // isPreload to true and any other value sets it to false, so a state of 2 means the
            // network is used.
            int state = newCourseCache.loadCourseWareUrl(url);
            if (state != 0) {
                if (state == 1) {
                    isPreload = true;
                } else {
                    isPreload = false;
                }
            } else {
                isPreload = true;
            }
            mLogtf.d(isPreload ? "课件资源：走本地缓存" : "课件资源：走网络");
            // The cache-or-network toast appears only when AppConfig.isPulish is false.
            if (!AppConfig.isPulish) {
                XesToastUtils.showToast(isPreload ? "课件资源：走本地缓存" : "课件资源：走网络");
            }
            loadStartTime = System.currentTimeMillis();
            return isPreload;
        }

        /**
         * 加载完成标记
         */
        protected void onLoadComplete(final String status, JSONObject data) {
            // The flag is set right away, so a timeout that runs later sees the load as finished,
            // while the view changes are posted to run later on the view's message queue; status
            // and data are not read here.
            isLoadComplete = true;
            post(() -> {
                wvSubjectWeb.setVisibility(View.VISIBLE);
                ivWebViewClose.setVisibility(View.GONE);
                stopLoading();
            });
            loadEndTime = System.currentTimeMillis();
            mLogtf.d("自习室游戏互动_WebView加载完毕");
        }

        /**
         * H5 课件 发送消息给课件
         *
         * @param data
         */
        protected void sendToCourseware(final String data) {
            // The bridge call is posted to the view's queue. mXesApp exists only after the first
            // initWebView, so the null case is logged instead of sent.
            post(() -> {
                mLogtf.d("sendToCourseware(): type = " + data);
                if (mXesApp != null) {
                    mXesApp.transmitToCourseware(data);
                } else {
                    mLogtf.d("sendToCourseware(): mXesApp is null!!!");
                }
            });
        }

        public void onDestroy() {
            // This only destroys the WebView; removing the view and cancelling the timeout are
            // done in releaseCourseWare.
            if (wvSubjectWeb != null) {
                wvSubjectWeb.destroy();
            }
        }

    /**
     * This is an inner class, so it reads the pager's current isLoadTimeout and newCourseCache
     * each time a request arrives.
     */
    class CourseWebViewClient extends BaseCoursewareNativePager.MyWebViewClient implements OnHttpCode {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Concatenating with "" guards against a null URL by turning it into the text "null".
            String url = "" + request.getUrl();
            // Before the timeout, the cache gets the first chance to answer, and a null response
            // falls through to the base client; after the timeout, every request goes straight to
            // the base client.
            if (!isLoadTimeout) {
                WebResourceResponse response = newCourseCache.shouldInterceptRequest(view, url);
                if (response != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String errUrl) {
        }

        @Override
        public void onHttpCode(String url, int statusCode) {
            // The cache's callback carries no WebView, so the pager's own WebView is passed on
            // with an empty description.
            WebView view = wvSubjectWeb;
            onReceivedHttpError(view, url, statusCode, "");
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, final int errorCode, String description) {
        }
    }
}
