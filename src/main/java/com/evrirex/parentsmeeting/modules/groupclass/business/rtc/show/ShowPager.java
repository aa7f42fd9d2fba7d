/*
 * Shows a group-class courseware web page in a WebView, loading it from the first page's preview
 * path and serving its files through a GroupCourseCache. The courseware talks back through the
 * JavaScript object named xesApp, and its loadComplete message hides the loading animation and
 * notifies the registered CousewareMessageListener. Outgoing messages carry a type and data, gain
 * a liveinfo block when sent through sendToCourseware, and are delivered by StaticWeb under the
 * protocol string read from the entity's date array. After sendAnswerEnd runs, later subject info
 * is dropped.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能：秀场答题页面
 * <p>
 */
public class ShowPager extends BaseCoursewareNativePager {
    protected Logger logger = LoggerFactory.getLogger("zhangsan");
    /**
     * 课件刷新按钮
     */
    protected ImageView ivCourseRefresh;
    /**
     * 重新加载网页刷新按钮
     */
    protected ImageView ivWebViewRefresh;
    /**
     * 题目加载容器布局
     */
    protected RelativeLayout rlSubjectLoading;
    /**
     * 题目加载动画
     */
    protected ImageView ivLoading;
    /**
     * 学习进度条
     */
    protected ProgressBar pgCourseProg;

    protected TextView tvDataLoadingTip;

    /**
     * Supplies the live id, used for the cache and in liveinfo, and the student id, sent as
     * userid.
     */
    protected LiveGetInfo mLiveGetInfo;

    /**
     * Supplies the protocol array (getDate), the page ids used as test id and cache key, and the
     * page list whose first entry gives the URL to load.
     */
    protected ShowCoursewareEntity mShowEntity;

    private CousewareMessageListener mCousewareMessageListener;

    /**
     * Filled from the entity's date JSON array, and only its first entry is ever read (see
     * getProtocal); it stays empty if parsing fails.
     */
    private List<String> testsProtocalList;

    private NewCourseCache newCourseCache;
    /**
     * Makes only the first .html request of a load go through interceptIndexRequest; the refresh
     * button resets it so a reload is intercepted again.
     */
    private boolean addJs = false;

    /**
     * Set by sendAnswerEnd; once true, sendSubjectInfo only logs and returns.
     */
    private boolean answerEnd = false;


    protected boolean isComeOnRunablePosted = false;


    /**
     * initData and initListener run here, after both entities are stored, because initWebView
     * reads them; they also rely on the views from initView being assigned already.
     */
    public ShowPager(Context context, LiveGetInfo getInfo, ShowCoursewareEntity showEntity) {
        super(context);
        this.mLiveGetInfo = getInfo;
        this.mShowEntity = showEntity;
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // The layout must contain every id looked up below, since later code uses these views
        // without null checks (ivLoading aside).
        View view = View.inflate(mContext, R.layout.page_groupclass_game_hotairballoon, null);
        wvSubjectWeb = (WebView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web);
        ivCourseRefresh = (ImageView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_livevideo_course_refresh);
        ivWebViewRefresh = (ImageView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_livevideo_subject_refresh);
        rlSubjectLoading = (RelativeLayout) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_subject_loading);
        ivLoading = (ImageView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_data_loading_show);
        pgCourseProg = (ProgressBar) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.pg_livevideo_new_course_prog);
        tvDataLoadingTip = (TextView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_data_loading_tip);
        return view;
    }

    @Override
    public void initData() {
        logger.d("initData()");
        // The WebView is set up and the load started before the refresh button is hidden, so the
        // loading animation shows from the start.
        super.initData();
        initWebView();
        startLoading();
        ivWebViewRefresh.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivWebViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing addJs before reload lets shouldInterceptRequest serve the index page
                // from the cache again instead of passing it through.
                addJs = false;
                wvSubjectWeb.reload();
                startLoading();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initWebView() {
        logger.d("loadWebView");
        try {
            // The list is created before parsing so getProtocal can fall back to "1" even when the
            // date is not a valid JSON array; a parse failure partway keeps the entries read so
            // far.
            testsProtocalList = new ArrayList<>();
            if (mShowEntity != null) {
                JSONArray array = new JSONArray(mShowEntity.getDate());
                for (int i = 0; i < array.length(); i++) {
                    testsProtocalList.add(array.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must exist before the first request reaches CourseWebViewClient, which uses it for every
        // intercepted URL.
        newCourseCache = new GroupCourseCache(mContext, mLiveGetInfo.getId(), mShowEntity.getPageIds(), true);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String msg = consoleMessage.message() + "";
                // Any console line mentioning sendToCourseware is reported as a caught
                // LiveException tagged with TAG, and the message still goes on to the base client.
                if (msg.contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG));
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        wvSubjectWeb.setWebViewClient(new CourseWebViewClient());

        //将java对象暴露到js里面，这里暴露到的java类为xesApp
        wvSubjectWeb.addJavascriptInterface(new StaticWeb(mContext, wvSubjectWeb, mShowEntity.getPageIds(), creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String liveid, String url, final JSONObject jsonObject, String echoId) {
                String type = null;
                try {
                    // A message without a type throws here and is only printed; types other than
                    // the two below are ignored.
                    type = jsonObject.getString("type");
                    if ("loadComplete".equals(type)) {
                        onLoadComplete(liveid, jsonObject);
                    } else if ("coursewareDoing".equals(type)) {
                        onCoursewareDoing(liveid, jsonObject);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }), "xesApp");

        // Only the first page's preview path is loaded, so the page list must be non-empty.
        String previewPath = mShowEntity.getPageList().get(0).getPreviewPath();

        // Protocols other than empty, "0" and "1" get a cw_platform=android query parameter: for
        // example, protocol "2" turns a/index.html into a/index.html?cw_platform=android, and
        // a/index.html?x=1 into a/index.html?x=1&cw_platform=android.
        if (!TextUtils.isEmpty(getProtocal()) && !TextUtils.equals("0", getProtocal()) && !TextUtils.equals("1", getProtocal())) {
            String end = "";
            if (previewPath.contains("?")) {
                end = "&cw_platform=android";
            } else {
                end = "?cw_platform=android";
            }
            wvSubjectWeb.loadUrl(previewPath + end);
        } else {
            wvSubjectWeb.loadUrl(previewPath);
        }
    }

    /** 课件作答中 */
    protected void onCoursewareDoing(String liveid, JSONObject jsonObject) {

    }

    /**
     * 加载完成
     */
    protected void onLoadComplete(String liveid, JSONObject jsonObject) {
        // The work goes through post rather than running on the bridge callback, and the listener
        // is told only after the loading layer is hidden.
        post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                if (mCousewareMessageListener != null) {
                    mCousewareMessageListener.onLoadComplete();
                }
            }
        });
    }

    private void startLoading() {
        logger.d("startLoading()");
        try {
            // If the drawable is not an AnimationDrawable, the cast below throws and the error is
            // only logged through mLogtf when present, leaving a static background.
            Drawable d = mContext.getResources().getDrawable(com.evrirex.parentsmeeting.modules.livevideo.R.drawable.animlst_app_loading);
            ivLoading.setBackground(d);
            // 将背景作为AnimationDrawable播放
            AnimationDrawable ad = (AnimationDrawable) d;
            ad.start();
        } catch (Exception e) {
            if (mLogtf != null) {
                mLogtf.e("onStart", e);
            }
        }
    }

    @Override
    protected void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        logger.d("courseware onProgressChanged() : progress = " + progress);
    }

    /**
     * 停止加载
     */
    private void stopLoading() {
        logger.d("stopLoading()");
        // The container is hidden first, so the loading layer goes away even if stopping the
        // animation fails.
        rlSubjectLoading.setVisibility(View.GONE);

        if (ivLoading != null) {
            try {
                Drawable loadingBg = ivLoading.getBackground();
                if (loadingBg instanceof AnimationDrawable) {
                    ((AnimationDrawable) loadingBg).stop();
                }
            } catch (Exception e) {
                if (mLogtf != null) {
                    mLogtf.e("onStop", e);
                }
            }
        }
    }

    /**
     * 设置课件的监听
     */
    public void setCousewareListener(CousewareMessageListener listener) {
        this.mCousewareMessageListener = listener;
    }

    // 课件协议，没有时默认为"1"
    private String getProtocal() {
        // For example, a date of ["2","x"] gives "2", while an empty or unparsable date gives "1".
        if (testsProtocalList.size() > 0) {
            return testsProtocalList.get(0);
        }
        return "1";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.d("showpager ondestroy");
        // Destroys the WebView after the base cleanup; it must not be used after this.
        wvSubjectWeb.destroy();
    }

    /**
     * Sends {"type":"answerEnd","data":{}}, then sets answerEnd even if building the JSON failed,
     * and stops any page loading through LiveMainHandler.
     */
    public void sendAnswerEnd() {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("type", "answerEnd");
            JSONObject jsonObject = new JSONObject();
            jsonData.put("data", jsonObject);
            sendToCourseware(jsonData, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        answerEnd = true;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                wvSubjectWeb.stopLoading();
            }
        });

    }

    @Override
    public void onPause() {
        // Only forwards pause and resume to the WebView, guarding against it not being created.
        if (wvSubjectWeb != null) {
            wvSubjectWeb.onPause();
        }
    }

    @Override
    public void onResume() {
        if (wvSubjectWeb != null) {
            wvSubjectWeb.onResume();
        }
    }

    /**
     * Sends {"type":"totalNumber","data":{"totalNumber":score}} through sendToCourseware, so
     * liveinfo is added.
     */
    public void sendVoiceTestScore(int score) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("type", "totalNumber");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("totalNumber", score);
            jsonData.put("data", jsonObject);
            sendToCourseware(jsonData, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendSubjectInfo(int pageId, int id, long resetTime, boolean groupStatus) {
        if (answerEnd) {
            mLogtf.d("sendSubjectInfo:pageId=" + pageId + ",id=" + id + ",groupStatus=" + groupStatus);
            return;
        }
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("type", "subjectInfo");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageId", pageId);
            jsonObject.put("id", id);
            // The time key is sent only for a positive resetTime; with resetTime 0 the data has
            // just pageId, id and groupStatus.
            if (resetTime > 0) {
                jsonObject.put("time", resetTime);
            }
            jsonObject.put("groupStatus", groupStatus);
            jsonData.put("data", jsonObject);
            sendToCourseware(jsonData, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a liveinfo object to the caller's JSON before sending. If that fails, the error is
     * reported and the message is still sent, possibly with partial or no liveinfo.
     */
    protected void sendToCourseware(final JSONObject jsonObject, String echoId) {
        try {
            JSONObject liveInfoJSON = new JSONObject();
            liveInfoJSON.put("liveid", mLiveGetInfo.getId());
            liveInfoJSON.put("userid", mLiveGetInfo.getStuId());
            liveInfoJSON.put("testid", mShowEntity.getPageIds() + "");
            liveInfoJSON.put("creattime", creattime + "");
            // All liveinfo values but liveid and userid are sent as strings, including the current
            // time in milliseconds.
            liveInfoJSON.put("time", System.currentTimeMillis() + "");
            jsonObject.put("liveinfo", liveInfoJSON);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        StaticWeb.sendToCourseware(wvSubjectWeb, jsonObject, echoId, getProtocal());
        logger.d("sendToCourseware() : data = " + jsonObject.toString());
    }


    /*
     *  向课件发送加油消息
     */
    private void coursewareComeOn() {
        logger.d("coursewareComeOn()");
        JSONObject onCome = new JSONObject();
        try {
            onCome.put("type", "coursewareComeOn");
            onCome.put("comeOn", true);
            // Unlike the other messages, this one goes straight to StaticWeb, so it carries no
            // liveinfo.
            StaticWeb.sendToCourseware(wvSubjectWeb, onCome, "*", getProtocal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected Runnable coursewareComeOnRunable = new Runnable() {
        @Override
        public void run() {
            coursewareComeOn();
            // The flag is cleared after the message goes out, so code checking
            // isComeOnRunablePosted sees the runnable as no longer pending.
            isComeOnRunablePosted = false;
        }
    };

    protected class CourseWebViewClient extends BaseCoursewareNativePager.MyWebViewClient implements OnHttpCode {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            String loadUrl = "" + webResourceRequest.getUrl();
            // With protocol "2", the index and JS branches are skipped and every URL goes straight
            // to the generic cache lookup below.
            if (!TextUtils.equals("2", getProtocal())) {
                if (loadUrl.contains(".html")) {
                    if (!addJs) {
                        // Set before the lookup, so a failed index lookup is not retried until the
                        // refresh button clears the flag; later .html requests fall through to the
                        // generic lookup.
                        addJs = true;
                        WebResourceResponse resourceResponse = newCourseCache.interceptIndexRequest(webView, loadUrl);
                        if (resourceResponse != null) {
                            return resourceResponse;
                        } else {
                            // A cache miss stops the load on the main handler and shows a reload
                            // hint, then the URL still falls through to the generic lookup.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wvSubjectWeb.stopLoading();
                                }
                            });
                            XesToastUtils.showToast(mContext, "加载失败，请刷新");
                        }
                    }
                } else if (loadUrl.contains(WebInstertJs.indexStr())) {
                    WebResourceResponse resourceResponse = newCourseCache.interceptJsRequest(webView, loadUrl);
                    if (resourceResponse != null) {
                        return resourceResponse;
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
            // Any URL not already answered is looked up in the course cache, and on a miss the
            // base client loads it by URL string.
            WebResourceResponse resourceResponse = newCourseCache.shouldInterceptRequest(webView, loadUrl);
            if (resourceResponse != null) {
                logger.d("shouldInterceptRequest:url=" + loadUrl);
                return resourceResponse;
            } else {
                return super.shouldInterceptRequest(webView, loadUrl);
            }

        }

        @Override
        protected void otherMsg(StableLogHashMap stableLogHashMap, String loadUrl) {
        }

        @Override
        public void onHttpCode(String url, int code) {
            // HTTP status codes from the cache go to the base error handling with an empty
            // description.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }
    }
}
