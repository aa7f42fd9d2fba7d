/*
 * Runs a group game courseware page inside a WebView and acts as the native end of a JSON message
 * bridge between the page and the live room. The page's first preview URL is loaded, and its index
 * HTML and script are served from a local course cache when possible. The page posts messages
 * through StaticWeb, and postMessage routes each one by its "type" field. Each type goes to a
 * handler that forwards data over the injected IRC or HTTP DataTransfer, records gold and energy,
 * shows dialogs or toasts, writes logs, or closes the pager; replies reach the page through
 * sendToCourseware on the UI thread. Callers must call setLiveViewAction, and may set the
 * transfers, before loadCourseWare, which stores the page list and runs initData and then
 * initListener. The loading overlay stays up until the page reports loadComplete.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.pager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.H5CourseSpeechListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.H5CourseSpeechPagerProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.transfer.DataTransfer;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.utils.Group3v3GameLogUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.utils.NameUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Courseware pager for one game interaction. The constructor only stores identifiers and sets up
 * logging; nothing is loaded until loadCourseWare supplies the page list.
 */
public class Group3V3GamePager extends BaseCoursewareNativePager {

    /**
     * Container that the speech view is added to. initSpeechProcessor dereferences it, so
     * setLiveViewAction must run before loadCourseWare.
     */
    private LiveViewAction mLiveViewAction;

    /**
     * Close button that finishes the host Activity. It is hidden once the page reports
     * loadComplete or a result page is opened.
     */
    protected ImageView ivWebViewClose;

    protected RelativeLayout rlWebViewLoad;

    /**
     * Failure panel that stopLoading and the reload button both hide.
     */
    private LinearLayout rlWebViewLoadFail;

    private Button btCourseReload;

    protected AnimationBusiness animationBusiness;

    /**
     * Created on the first popDialog and reused afterwards. Each later popDialog rebinds the
     * buttons to the newest dialogId.
     */
    protected ConfirmAlertDialog alertDialog;
    protected ConfirmAlertDialog backDialog;

    /**
     * 页面是否加载完成态
     */
    private boolean isLoadComplete = false;
    /**
     * 加载是否超时
     */
    private boolean isLoadTimeout = false;
    /**
     * 是否注入过js
     */
    private boolean addJs = false;
    /**
     * 是否加载过js
     */
    private boolean loadJs = false;
    /**
     * 是否已经提交过
     */
    private boolean isSubmit = false;

    /**
     * Index into pageListInfo that getProtocal and the cache lookup read. This class never changes
     * it, so the first page's version decides the protocol.
     */
    private int currentIndex = 0;
    /**
     * True when the course cache returns code 0 or 1 for the page. The value is logged as local
     * cache versus network and included in the load-time log.
     */
    private boolean isPreload;

    /**
     * Bridge object exposed to the page as xesApp. Its OnMessage callback is the dispatcher built
     * in initWebView.
     */
    private StaticWeb staticWeb;

    private LiveGetInfo mGetInfo;

    /**
     * These ids arrive as strings. getConfigData and onQuestionEnd parse courseWareId, packageId
     * and pageType with Integer.valueOf, and a non-numeric value makes getConfigData skip sending
     * config.
     */
    String packageId;
    String pageIds;
    String courseWareId;
    String interactId;
    String pageType;
    boolean isPlayBack;

    /**
     * Set by loadCourseWare before initData runs. initWebView reads element 0, so the list must
     * hold at least one page.
     */
    List<GameCourseWarePageEntity.PageListBean> pageListInfo;

    private H5CourseSpeechPagerProvider h5CourseSpeechPagerProvider;

    /**
     * loadEndTime minus loadStartTime is the load duration that onLoadComplete logs.
     */
    protected long loadEndTime;
    private long loadStartTime;

    /**
     * Outbound channels: sendRequest messages use the HTTP transfer, and peer or room messages use
     * the IRC transfer. While a transfer is unset, its messages are dropped.
     */
    private DataTransfer httpDataTransfer;
    private DataTransfer ircDataTransfer;

    /**
     * Created in initWebView. onProgressChanged and CourseWebViewClient use it, so both depend on
     * initWebView having run first.
     */
    private NewCourseCache newCourseCache;

    /**
     * Stores the identifiers, builds a logger and a file log under the game tag, and adds
     * interactId as a common log field. A failure while adding that field is reported and does not
     * stop construction.
     */
    public Group3V3GamePager(Context context, LiveGetInfo liveGetInfo, String packageId, String pageIds, String courseWareId, String interactId, String pageType, Boolean isPlayBack) {

        super(context);

        mGetInfo = liveGetInfo;
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.courseWareId = courseWareId;
        this.interactId = interactId;
        this.pageType = pageType;
        this.isPlayBack = isPlayBack;
        logger = LoggerFactory.getLogger(Group3v3GameConfig.TAG);

        mLogtf = new LogToFile(context, Group3v3GameConfig.TAG);
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    public View initView() {
        // The WebView id comes from the livevideo module's R class, while the other views come
        // from this module's R class.
        View mView = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_native, null);
        wvSubjectWeb = mView.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web);
        ivWebViewClose = mView.findViewById(R.id.iv_live_business_future_course_close);
        rlWebViewLoad = mView.findViewById(R.id.live_business_rl_webView_loading_container);
        rlWebViewLoadFail = mView.findViewById(R.id.ll_live_business_future_course_load_fail);
        btCourseReload = mView.findViewById(R.id.bt_live_business_future_course_fail_reload);
        return mView;
    }

    /**
     * Entry point after construction. It keeps the page list, then runs initData (overlay,
     * WebView, speech) and initListener in that order.
     */
    public void loadCourseWare(GameCourseWarePageEntity pageEntity) {
        List<GameCourseWarePageEntity.PageListBean> pages = pageEntity.getPageList();
        pageListInfo = pages;
        initData();
        initListener();
    }

    @Override
    public void initData() {
        // startLoading hides the WebView first so a half-rendered page is never shown.
        // onLoadComplete makes it visible again.
        startLoading();
        initWebView();
        initSpeechProcessor();
    }

    private void startLoading() {
        wvSubjectWeb.setVisibility(View.INVISIBLE);
        // These casts require mContext to be an Activity and mView to be a ViewGroup. The overlay
        // is keyed by this class, so stopLoading and the reload button address the same overlay.
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, Group3V3GamePager.class, new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView));

    }

    private void stopLoading() {
        LiveLoadingManager.newInstance().hideLoading(Group3V3GamePager.class);
        rlWebViewLoadFail.setVisibility(View.GONE);
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Forwards load progress to the course cache, which initWebView creates before any URL is
        // loaded.
        newCourseCache.onProgressChanged(newProgress);

    }

    @Override
    public void initListener() {
        ivWebViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host Activity, not just this pager, and only when the context
                // is an Activity.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                mLogtf.d("3v3游戏互动_点击关闭键");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btCourseReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags lets shouldInterceptRequest intercept the index HTML and the
                // injected script again on the reloaded page.
                addJs = false;
                loadJs = false;
                wvSubjectWeb.reload();
                // Reload shows the same class-keyed overlay again. onLoadComplete hides it once
                // the page reports that it has loaded.
                LiveLoadingManager.newInstance().showLoading((Activity) mContext, Group3V3GamePager.class, new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView));
                rlWebViewLoadFail.setVisibility(View.GONE);
                mLogtf.d("3v3游戏互动_WebView加载失败重试");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initSpeechProcessor() {
        // The provider is built only once per pager, so calling initData again does not add a
        // second speech view.
        if (h5CourseSpeechPagerProvider == null) {
            h5CourseSpeechPagerProvider = new H5CourseSpeechPagerProvider(mContext,
                    pageIds, BusinessDataUtil.isEnglish(mGetInfo), isPlayBack, true, "Group3V3GamePager", mGetInfo, new H5CourseSpeechListener() {
                @Override
                public void sendSpeechProvider(String json) {
                    // Speech results are relayed to the page through the bridge. The null check
                    // covers the time before initWebView has created staticWeb.
                    if (staticWeb != null) {
                        staticWeb.transmitToCourseware(json);
                    }
                }

                @Override
                public void uploadAudio(int type, int duration, String audioUrl) {

                }
            });
            // Requires setLiveViewAction to have been called first, otherwise this line throws.
            mLiveViewAction.addView(h5CourseSpeechPagerProvider.initSpeechView());
        }

    }

    private void initWebView() {
        // The cache is keyed by the live id and pageIds. It is also used as the OnHttpCode source
        // for the client below.
        newCourseCache = new GroupCourseCache(mContext, mGetInfo.getId(), pageIds, true);
        addJavascriptInterface();
        // Colour 0 with alpha 0 makes the WebView transparent, so the host layout shows through
        // until the page draws.
        wvSubjectWeb.setBackgroundColor(0);
        wvSubjectWeb.getBackground().setAlpha(0);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // After load completes, any console line that mentions sendToCourseware is
                // reported as a caught exception. Concatenating with an empty string turns a null
                // message into "null", so contains cannot throw. The message still goes to the
                // parent handler.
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

        // One client both serves requests and receives HTTP status callbacks from the cache.
        // onHttpCode forwards those callbacks to onReceivedHttpError.
        CourseWebViewClient client = new CourseWebViewClient();
        newCourseCache.setOnHttpCode(client);

        staticWeb = new StaticWeb(mContext, wvSubjectWeb, interactId, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String dataTransfer, String type, final JSONObject jsonObject, String sdkType) {
                try {

                    // getString throws when type is absent. The catch below then reports the
                    // message instead of dispatching it.
                    final String msgType = jsonObject.getString("type");
                    logger.d("postMessage(): message = " + jsonObject);

                    //是否是速读朗读组件消息
                    if (h5CourseSpeechPagerProvider != null && h5CourseSpeechPagerProvider.processInterceptEvent(jsonObject)) {
                        return;
                    }

                    /**
                     * 提交答案
                     */
                    if ("answer".equals(msgType)) {
                        onAnswer(jsonObject);

                        //页面加载完毕
                    } else if ("loadComplete".equals(msgType)) {
                        // The flag is set before onLoadComplete, so console-message reporting
                        // starts at this point.
                        isLoadComplete = true;
                        onLoadComplete(dataTransfer, jsonObject);

                        //获取组件配置相关数据
                    } else if ("getConfigData".equals(msgType)) {
                        getConfigData();

                        //点对点发送数据
                    } else if ("sendPeerMessage".equals(msgType)) {

                        // Peer and room messages both pass the whole JSON unchanged to the IRC
                        // transfer. Any difference between the two is left to the transfer.
                        if (ircDataTransfer != null) {
                            ircDataTransfer.sendData(jsonObject);
                        }

                        //发送数据到房间
                    } else if ("sendRoomMessage".equals(msgType)) {

                        if (ircDataTransfer != null) {
                            ircDataTransfer.sendData(jsonObject);
                        }
                        //通过http发送数据
                    } else if ("sendRequest".equals(msgType)) {

                        if (httpDataTransfer != null) {
                            httpDataTransfer.sendData(jsonObject);
                        }
                        //打开结果页面
                    } else if ("openResultPage".equals(msgType)) {
                        // Handlers that touch views or dialogs are posted to the UI thread. The
                        // logging handlers and onAnswer run directly in this callback.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                openResultPage(jsonObject);
                            }
                        });
                        //关闭WebView
                    } else if ("closeWebView".equals(msgType)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                closeWebView(jsonObject);
                            }
                        });
                        //领取金币和能量
                    } else if ("recvGoldAndEnergy".equals(msgType)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                recvGoldAndEnergy(jsonObject);
                            }
                        });
                        //统计日志
                    } else if ("pushSnoLog".equals(msgType)) {
                        pushSnoLog(jsonObject);
                        //调式用日志
                    } else if ("pushDebugLog".equals(msgType)) {
                        pushDebugLog(jsonObject);

                        //显示对话框
                    } else if ("popDialog".equals(msgType)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                popDialog(jsonObject);
                            }
                        });
                        //显示Toast
                    } else if ("toast".equals(msgType)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                toast(jsonObject);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);

                }
            }
        });
        // Registered as xesApp before loadUrl, so the page's first scripts can already call the
        // bridge.
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
        // Loads the first page. For versions other than empty, 0 or 1, cw_platform=android is
        // appended with & or ? depending on whether the URL already has a query; for example
        // a.html?x=1 becomes a.html?x=1&cw_platform=android. Empty, 0 or 1 load the URL unchanged
        // and rely on the index and script interception in CourseWebViewClient instead.
        String url = pageListInfo.get(0).getPreviewPath();
        if (!TextUtils.isEmpty(getProtocal()) && !TextUtils.equals("0", getProtocal()) && !TextUtils.equals("1", getProtocal())) {
            if (url.contains("?")) {
                wvSubjectWeb.loadUrl(url + "&cw_platform=android");
                mLogtf.d("3v3游戏互动_WebView开始加载URL：" + url + "&cw_platform=android");
            } else {
                wvSubjectWeb.loadUrl(url + "?cw_platform=android");
                mLogtf.d("3v3游戏互动_WebView开始加载URL：" + url + "?cw_platform=android");
            }
        } else {
            wvSubjectWeb.loadUrl(url);
            mLogtf.d("3v3游戏互动_WebView开始加载URL：" + url);
        }

        // The cache reports how it will serve the page. Codes 0 and 1 set isPreload, and any other
        // code clears it, so the branch amounts to checking whether the code is 0 or 1.
        int loadUrlCode = newCourseCache.loadCourseWareUrl(pageListInfo.get(currentIndex).getPreviewPath());
        if (loadUrlCode == 0) {
            isPreload = true;
        } else {
            isPreload = loadUrlCode == 1;
        }
        logger.d(isPreload ? "课件资源：走本地缓存" : "课件资源：走网络");
        // When AppConfig.isPulish is false, the cache-or-network choice is also shown as a toast.
        if (!AppConfig.isPulish) {
            XesToastUtils.showToast(isPreload ? "课件资源：走本地缓存" : "课件资源：走网络");
        }
        // Timing starts after loadUrl has been issued and the cache has been queried.
        loadStartTime = System.currentTimeMillis();
        Group3v3GameLogUtils.snoLoading(getLiveAndBackDebug(), interactId);
    }

    /**
     * Shows data.text as a toast. A missing data key or empty text shows nothing, and a data value
     * that is not an object is reported.
     */
    private void toast(JSONObject jsonObject) {
        try {
            if (jsonObject.has("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                String text = data.optString("text");
                if (!TextUtils.isEmpty(text)) {
                    XesToastUtils.showToast(text);
                }
            }
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * 弹出对话框
     *
     * @param json
     */
    private void popDialog(JSONObject json) {
        // content, confirmText and cancelText must all be non-empty, otherwise the method returns
        // silently. A missing data object throws inside the try and is reported.
        try {
            JSONObject jsonObject = json.optJSONObject("data");
            final String dialogId = jsonObject.optString("dialogId");
            String content = jsonObject.optString("content");
            String confirmText = jsonObject.optString("confirmText");
            String cancelText = jsonObject.optString("cancelText");
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(confirmText) || TextUtils.isEmpty(cancelText)) {
                return;
            }
            if (alertDialog == null) {
                alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            }
            alertDialog.initInfo(content);
            alertDialog.setVerifyShowText(confirmText);
            alertDialog.setCancelShowText(cancelText);
            alertDialog.showDialog();
            // Confirm and cancel each reply to the page with a postDialogResult message carrying
            // the dialogId. For example
            // {"type":"postDialogResult","data":{"dialogId":"d1","confirm":true}}, and cancel
            // sends confirm false.
            alertDialog.setVerifyBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    JSONObject dialogRel = new JSONObject();
                    JSONObject jsonData = new JSONObject();

                    try {
                        dialogRel.put("type", "postDialogResult");
                        jsonData.put("dialogId", dialogId);
                        jsonData.put("confirm", true);
                        dialogRel.put("data", jsonData);
                        sendToCourseware(dialogRel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            alertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel dismisses the dialog before replying to the page.
                    alertDialog.cancelDialog();

                    JSONObject dialogRel = new JSONObject();
                    JSONObject jsonData = new JSONObject();

                    try {
                        dialogRel.put("type", "postDialogResult");
                        jsonData.put("dialogId", dialogId);
                        jsonData.put("confirm", false);
                        dialogRel.put("data", jsonData);
                        sendToCourseware(dialogRel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    private void pushDebugLog(JSONObject json) {
        try {
            // Writes only the data object to the file log. If data is missing, toString throws and
            // the error is reported.
            JSONObject jsonObject = json.optJSONObject("data");
            mLogtf.d(jsonObject.toString());
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * logParams is converted to a map with GSON, and its eventtype value becomes the event code.
     * urlType 1 goes to umsAgentDebugPv, 2 to umsAgentDebugInter and 3 to umsAgentDebugSys. Any
     * other value, including a missing urlType read as 0, logs nothing. A non-string eventtype
     * throws ClassCastException, which is reported.
     */
    private void pushSnoLog(JSONObject json) {
        try {
            JSONObject jsonObject = json.optJSONObject("data");
            int urlType = jsonObject.optInt("urlType");
            JSONObject logParams = jsonObject.optJSONObject("logParams");
            HashMap logParamsMap = GSONUtil.fromJson(logParams.toString(), HashMap.class);
            String eventCode = (String) logParamsMap.get("eventtype");
            switch (urlType) {
                case 1:
                    getLiveAndBackDebug().umsAgentDebugPv(eventCode, logParamsMap);
                    break;
                case 2:
                    getLiveAndBackDebug().umsAgentDebugInter(eventCode, logParamsMap);
                    break;
                case 3:
                    getLiveAndBackDebug().umsAgentDebugSys(eventCode, logParamsMap);
                    break;
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * A missing gold or energy value is read as 0. Gold is recorded through an AchievementEntity
     * and energy through a separate call, and then an event asks the result pager to close.
     */
    private void recvGoldAndEnergy(JSONObject json) {
        try {
            JSONObject jsonObject = json.optJSONObject("data");
            int gold = jsonObject.optInt("gold");
            int energy = jsonObject.optInt("energy");
            AchievementEntity goldEntity = new AchievementEntity();
            goldEntity.setGold(gold);
            AchievementStateManager.updateAchieveState(mContext, goldEntity);
            AchievementStateManager.updateEnergyAchieveState(mContext, 0, energy);
            notifyResultPagerClose();
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * Delegates closing to the onPagerClose listener when one is set; otherwise nothing happens.
     */
    private void closeWebView(JSONObject json) {
        if (onPagerClose != null) {
            onPagerClose.onClose(this);
        }
    }

    /**
     * Loads data.url into the same WebView and hides the close button; an empty url is ignored.
     * addJs is already true by then, so a result page ending in .html skips index interception and
     * goes through the generic cache path.
     */
    private void openResultPage(JSONObject json) {
        JSONObject jsonObject = json.optJSONObject("data");
        String url = jsonObject.optString("url");
        if (!TextUtils.isEmpty(url)) {
            wvSubjectWeb.loadUrl(url);
            ivWebViewClose.setVisibility(View.GONE);
        }
    }

    /**
     * 发送配置信息
     */
    private void getConfigData() {
        // Replies with a postConfigData message so the page learns its plugin, group, class,
        // student and interaction settings.
        try {

            JSONObject configData = new JSONObject();
            JSONObject data = new JSONObject();

            // The plugin entry found by module id is serialized with GSON and embedded as a nested
            // JSON object.
            LivePlugin gameLivePlugin = mGetInfo.getLivePluginByModuleId(520);
            data.put("pluginInfo", new JSONObject(GSONUtil.toJson(gameLivePlugin)));
            if (!isPlayBack) {
                // Group info comes from shared data cached per live id. It is included only in
                // live mode, not playback, and only when the cached string is non-empty.
                String groupInfoJson = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_DRIVE_CACHE + mGetInfo.getId(), "", 1);
                if (!TextUtils.isEmpty(groupInfoJson)) {
                    data.put("groupInfo", new JSONObject(groupInfoJson));
                }
            }
            data.put("bizId", mGetInfo.getBizId());
            // Integer.valueOf turns string ids into JSON numbers. A non-numeric id throws
            // NumberFormatException, which is caught, and then no config is sent at all.
            data.put("planId", Integer.valueOf(mGetInfo.getId()));
            data.put("pattern", mGetInfo.getPattern());
            data.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            data.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            data.put("stuId", Integer.valueOf(mGetInfo.getStuId()));
            data.put("stuCouId", mGetInfo.getStuCouId());
            data.put("interactionId", interactId);
            data.put("courseWareId", Integer.valueOf(courseWareId));
            data.put("packageId", Integer.valueOf(packageId));
            data.put("pageIds", pageIds);
            //是否是回放
            data.put("isPlayback", isPlayBack ? 1 : 0);
            //课件属性
            data.put("packageAttr", Integer.valueOf(pageType));
            data.put("displayName", NameUtils.getNameForChineseClass(mGetInfo));
            data.put("iconUrl", LiveAppUserInfo.getInstance().getHeadImg());
            configData.put("type", "postConfigData");
            configData.put("data", data);

            sendToCourseware(configData);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            logger.d("Exception in postConfigData : " + e.getMessage());

        }
    }

    /**
     * Protected hook that receives answer messages directly on the bridge callback, without being
     * posted to the UI thread.
     */
    protected void onAnswer(JSONObject json) {

    }

    /**
     * View changes are posted to the UI thread, while timing and logging run at once on the
     * caller's thread. For example, a start of 1000 ms and an end of 3500 ms logs 2500 ms together
     * with the isPreload flag.
     */
    protected void onLoadComplete(String data, JSONObject json) {
        post(new Runnable() {
            @Override
            public void run() {
                wvSubjectWeb.setVisibility(View.VISIBLE);
                ivWebViewClose.setVisibility(View.GONE);
                stopLoading();
            }
        });
        loadEndTime = System.currentTimeMillis();
        Group3v3GameLogUtils.snoLoad(getLiveAndBackDebug(), interactId, isPreload, loadEndTime - loadStartTime, "");
        mLogtf.d("3v3游戏互动_WebView加载完毕");
    }

    /**
     * Returns the current page's version as text, or "1" when currentIndex is out of range. For
     * example, version 2 gives "2", which adds cw_platform to the URL and turns off index and
     * script interception.
     */
    public String getProtocal() {
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            return String.valueOf(pageListInfo.get(currentIndex).getVersion());
        }
        // 默认用1
        return "1";
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        mLiveViewAction = liveViewAction;
    }

    public void setIrcDataTransfer(DataTransfer ircDataTransfer) {
        this.ircDataTransfer = ircDataTransfer;
    }

    public void setHttpDataTransfer(DataTransfer httpDataTransfer) {
        this.httpDataTransfer = httpDataTransfer;
    }

    /**
     * Exposes the same WebView instance that this pager loads and destroys.
     */
    public WebView getWebView() {
        return wvSubjectWeb;
    }

    /**
     * Always posts to the UI thread, so any thread may call it. The message is handed to StaticWeb
     * with "*" and the current version from getProtocal.
     */
    protected void sendToCourseware(final JSONObject message) {
        post(new Runnable() {
            @Override
            public void run() {
                logger.d("sendToCourseware(): type = " + message);
                StaticWeb.sendToCourseware(wvSubjectWeb, message, "*", getProtocal());
            }
        });
    }

    /**
     * For version empty, 0 or 1 pages, serves the index HTML and injected script from the course
     * cache. It then tries the general cache, and finally falls back to the default handling.
     */
    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl() + "";
            WebResourceResponse response;
            // Only those older versions get index and script interception; newer versions go
            // straight to the general cache lookup.
            if (TextUtils.isEmpty(getProtocal()) || TextUtils.equals("0", getProtocal()) || TextUtils.equals("1", getProtocal())) {
                if (url.contains(".html")) {
                    // addJs limits index interception to the first .html request. The reload
                    // button clears it again.
                    if (!addJs) {
                        addJs = true;
                        response = newCourseCache.interceptIndexRequest(view, url);
                        try {
                            mLogtf.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                        if (response != null) {
                            return response;
                        } else {
                            // When the cache cannot build the index response, loading is stopped
                            // on the main thread and a refresh toast is shown. The request then
                            // continues to the general lookup below.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wvSubjectWeb.stopLoading();
                                }
                            });
                            XesToastUtils.showToast("加载失败，请刷新");
                        }
                    }
                } else if (url.contains(WebInstertJs.indexStr())) {
                    // loadJs is set on every matching script request, not only the first.
                    loadJs = true;
                    response = newCourseCache.interceptJsRequest(view, url);
                    try {
                        mLogtf.d("shouldInterceptRequest:js:url=" + url + ",response=null?" + (response == null));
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
                        XesToastUtils.showToast("加载失败，请刷新");
                    }
                }
            }
            // The general cache lookup runs while isLoadTimeout is false. Anything it does not
            // supply goes to the parent client.
            if (!isLoadTimeout) {
                WebResourceResponse webResourceResponse = newCourseCache.shouldInterceptRequest(view, url);
                if (webResourceResponse != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    return webResourceResponse;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onHttpCode(String url, int code) {
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }

        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String url) {
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int errorCode, String description) {
        }
    }

    /**
     * Tells the page the question has ended by wrapping a room message as if it came from the
     * room. For example
     * {"type":"onRecvRoomMessage","data":{"content":"{\"type\":143,\"pub\":false,...}"}}, where
     * the inner content is a serialized string, not a nested object.
     */
    public void onQuestionEnd() {
        JSONObject configData = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("type", 143);
            content.put("pub", false);
            content.put("interactId", interactId);
            content.put("pageType", Integer.valueOf(pageType));
            data.put("content", content.toString());
            configData.put("data", data);
            configData.put("type", "onRecvRoomMessage");
            sendToCourseware(configData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Parent teardown runs first, then the dialog, speech provider and WebView are released.
        // The provider is set to null, so a later initSpeechProcessor would build a new one.
        super.onDestroy();
        mLogtf.d("3v3游戏互动_课件销毁");
        if (alertDialog != null) {
            alertDialog.cancelDialog();
        }
        if (h5CourseSpeechPagerProvider != null) {
            h5CourseSpeechPagerProvider.onDestroy();
            h5CourseSpeechPagerProvider = null;
        }
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
    }

    /**
     * Posts a QuestionResultEvent with closeResultPager set and notice type 143 on the default
     * EventBus. It is called only after gold and energy have been recorded.
     */
    private void notifyResultPagerClose() {
        QuestionResultEvent resultEvent = new QuestionResultEvent();
        resultEvent.setCloseResultPager(true);
        resultEvent.setNoticeType(143);
        EventBus.getDefault().post(resultEvent);
    }
}
