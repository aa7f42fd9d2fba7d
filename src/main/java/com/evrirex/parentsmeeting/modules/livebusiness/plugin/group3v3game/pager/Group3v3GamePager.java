/*
 * Hosts an H5 3v3 game courseware in a WebView inside a live-room pager and bridges messages in
 * both directions, serving the page's index HTML, entry JS and other resources from a local course
 * cache where it can. Messages the page posts through the "xesApp" JavaScript interface reach the
 * StaticWeb callback. They are offered first to the speech provider, then dispatched by their
 * "type" to IRC or HTTP data transfers, config replies, dialogs, toasts, logging, result or close
 * handling. Replies leave through sendToCourseware, which posts to the pager before handing them
 * to StaticWeb. The constructor wires the WebView and speech provider, load() or reload() starts a
 * page load, and per-load flags are shared between those methods and the request-intercepting
 * WebView client.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.pager;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.liveloading.LiveLoadingEntity;
import com.evrirex.base.live.framework.liveloading.LiveLoadingManager;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.H5CourseSpeechListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.H5CourseSpeechPagerProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.Group3v3GameLogUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer.DataTransfer;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Group3v3GamePager extends BaseCoursewareNativePager {
    /**
     * Event key passed to UmsAgentManager.warningLog whenever a WebView load error or an HTTP
     * error code is reported.
     */
    private static final String WEBVIEW_LOAD_FAIL = "livenew_tests_load_fail";
    /**
     * loadStartTime is stamped in load() and loadEndTime when progress reaches 100; their
     * difference is the load duration sent to snoLoad.
     */
    private long loadStartTime, loadEndTime;

    /**
     * The WebView client stops the WebView through this handler rather than directly from the
     * interception callback.
     */
    protected Handler mainHandler = LiveMainHandler.createMainHandler();
    /**
     * Created lazily by the first popDialog and reused by later ones; destroy() cancels it.
     */
    protected ConfirmAlertDialog alertDialog;
    private ImageView ivWebViewClose;
    private LinearLayout rlWebViewLoadFail;
    private Button btCourseReload;
    private BaseLivePluginDriver mDriver;
    private String interactId;
    /**
     * courseWareId, packageId and pageType are parsed with Integer.valueOf when the config reply
     * is built (pageType also in onQuestionEnd), so they must be numeric strings.
     */
    String courseWareId, packageId, pageType, pageIds;
    /**
     * 是否为回放
     */
    private boolean isPlayBack;
    /**
     * Both transfers are injected through setters after construction; while either is null, the
     * page messages routed to it are silently dropped.
     */
    private DataTransfer ircDataTransfer;
    private DataTransfer httpDataTransfer;
    private ILiveRoomProvider mLiveRoomProvider;
    Logger logger;
    /**
     * Bridge object exposed to the page as "xesApp"; it receives page messages and sends native
     * messages back.
     */
    private StaticWeb staticWeb;
    /**
     * When true, loadUrl keeps the WebView invisible instead of showing it.
     */
    private boolean isBackgroundLoading;
    /**
     * Courseware protocol given to load(); checkProtocol reads it to choose URL handling and
     * whether index and JS requests are served from the cache.
     */
    private String protocol;
    /**
     * Only read when the page requests config data, where it is sent as "pattern".
     */
    private int pattern;
    private NewCourseCache newCourseCache;
    /**
     * Result of the cache lookup in load(), reported with the load duration when progress reaches
     * 100.
     */
    private boolean isPreload;
    private H5CourseSpeechPagerProvider h5CourseSpeechPagerProvider;

    /**
     * Fields are assigned before initWebView and initSpeechProcessor run because both read them:
     * the cache uses interactId and isPlayBack, the speech provider uses pageIds. The context
     * comes from a weak reference held by the live room provider.
     */
    public Group3v3GamePager(BaseLivePluginDriver driver, String interactId, String packageId, String pageIds,
                             String courseWareId, String pageType, boolean isPlayBack) {
        super(driver.getLiveRoomProvider().getWeakRefContext().get(), driver.getLiveRoomProvider().getDLLogger());
        this.mDriver = driver;
        this.interactId = interactId;
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.courseWareId = courseWareId;
        this.pageType = pageType;
        this.isPlayBack = isPlayBack;
        mLiveRoomProvider = driver.getLiveRoomProvider();
        logger = LoggerFactory.getLogger(Group3v3GameConfig.TAG);
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), Group3v3GameConfig.TAG);
        mLogtf.addCommon("interactId", interactId);
        initWebView();
        initSpeechProcessor();
    }

    /**
     * 后台加载
     */
    public void setBackgroundLoading(boolean isBackgroundLoading) {
        this.isBackgroundLoading = isBackgroundLoading;
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_feature_courseware_h5_page_layout;
    }

    @Override
    public void initViews() {
        wvSubjectWeb = getInflateView().findViewById(R.id.wv_livevideo_subject_web);
        ivWebViewClose = getInflateView().findViewById(R.id.iv_live_business_future_course_close);
        rlWebViewLoadFail = getInflateView().findViewById(R.id.ll_live_business_future_course_load_fail);
        btCourseReload = getInflateView().findViewById(R.id.bt_live_business_future_course_fail_reload);
        ivWebViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers returning to the live room; the hosting Activity is finished only when
                // no provider is available.
                if (mLiveRoomProvider != null) {
                    mLiveRoomProvider.backLiveRoom();
                } else if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                mLogtf.d("3v3游戏课件_点击关闭键");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btCourseReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
                mLogtf.d("3v3游戏课件_点击失败重新加载键");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Measures how long the pager view stayed attached to the window and logs that span on
        // detach.
        getInflateView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            long before;

            @Override
            public void onViewAttachedToWindow(View v) {
                before = System.currentTimeMillis();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mLogtf != null) {
                    mLogtf.d("onViewDetachedFromWindow:time=" + (System.currentTimeMillis() - before));
                }
            }
        });
    }

    /**
     * Lets only the first ".html" request of each load go through the cache's index interception;
     * reset by load() and reload().
     */
    private boolean addJs = false;

    /**
     * Clears the per-load flags so the index and JS interception happen again, then reloads, shows
     * the loading overlay and hides the failure panel.
     */
    public void reload() {
        addJs = false;
        loadJs = false;
        isLoadTimeout = false;
        wvSubjectWeb.reload();
        startLoading();
        rlWebViewLoadFail.setVisibility(View.GONE);
    }


    /**
     * loadJs is set when the entry JS request is intercepted; isLoadTimeout, while false, lets the
     * generic cache answer requests; isLoadComplete turns true once the page reports loadComplete.
     */
    private boolean loadJs = false;
    private Boolean isLoadTimeout = false;
    private boolean isLoadComplete = false;


    private void initWebView() {
        // The cache receives the plan start time only in playback; a live class passes 0.
        newCourseCache = new NewCourseCache(mContext, mLiveRoomProvider, mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), interactId, isPlayBack ? mLiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() : 0);
        addJavascriptInterface();
        initWebViewClick();
        // Background colour 0 plus zero alpha make the WebView transparent, so the live content
        // behind shows until the game draws.
        wvSubjectWeb.setBackgroundColor(0);
        wvSubjectWeb.getBackground().setAlpha(0);


        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The "" + prefix turns a null message into "null" instead of throwing; after load
                // completion a console line mentioning sendToCourseware is reported as a caught
                // exception.
                if (isLoadComplete && ("" + consoleMessage.message()).contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new Exception());
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            protected File getLocalFile(ConsoleMessage message) {
                return newCourseCache.onConsoleMessage(wvSubjectWeb, message);
            }
        });
        CourseWebViewClient courseWebviewClient = new CourseWebViewClient();
        // Registering the client as the cache's HTTP-code listener routes cache-side status codes
        // into onReceivedHttpError.
        newCourseCache.setOnHttpCode(courseWebviewClient);
        wvSubjectWeb.setWebViewClient(courseWebviewClient);
        staticWeb = new StaticWeb(mLiveRoomProvider.getDLLogger(), wvSubjectWeb, interactId, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String where, String type, JSONObject jsData, String origin) {
                if (jsData == null) {
                    return;
                }
                if (mLogtf != null) {
                    mLogtf.d("web postMessage: " + jsData.toString());
                }
                logger.i("postMessage: " + jsData.toString());
                try {
                    // getString throws when "type" is missing; the catch below reports it and the
                    // message is dropped.
                    final String msgType = jsData.getString("type");
                    // The speech provider sees every message first; when it consumes one, no other
                    // handler runs.
                    if (h5CourseSpeechPagerProvider != null && h5CourseSpeechPagerProvider.processInterceptEvent(jsData)) {
                        return;
                    }
                    // Handlers that touch views or dialogs are wrapped in post(); getConfigData
                    // and the log handlers run directly on the calling thread, and unknown types
                    // are ignored.
                    if ("loadComplete".equals(msgType)) {
                        //课件加载完成
                        onLoadComplete(where, jsData);
                    } else if ("getConfigData".equals(msgType)) {
                        //课件请求初始化数据
                        getConfigData();
                    } else if ("sendPeerMessage".equals(msgType)) {
                        // Peer and room messages both go unchanged to the same IRC transfer.
                        if (ircDataTransfer != null) {
                            ircDataTransfer.sendData(jsData);
                        }
                    } else if ("sendRoomMessage".equals(msgType)) {
                        if (ircDataTransfer != null) {
                            ircDataTransfer.sendData(jsData);
                        }
                    } else if ("sendRequest".equals(msgType)) {
                        if (httpDataTransfer != null) {
                            httpDataTransfer.sendData(jsData);
                        }
                    } else if ("openResultPage".equals(msgType)) {
                        // Replaces the game page with the result page inside the same WebView.
                        post(new Runnable(){

                            @Override
                            public void run() {
                                openResultPage(jsData);
                            }
                        });
                    } else if ("closeWebView".equals(msgType)) {
                        post(new Runnable(){

                            @Override
                            public void run() {
                                closeWebView(jsData);
                            }
                        });
                    } else if ("recvGoldAndEnergy".equals(msgType)) {
                       post(new Runnable(){

                           @Override
                           public void run() {
                               recvGoldAndEnergy(jsData);
                           }
                       });
                    } else if ("pushSnoLog".equals(msgType)) {
                        pushSnoLog(jsData);
                    } else if ("pushDebugLog".equals(msgType)) {
                        pushDebugLog(jsData);
                    } else if ("popDialog".equals(msgType)) {
                        post(new Runnable(){

                            @Override
                            public void run() {
                                popDialog(jsData);
                            }
                        });
                    } else if ("toast".equals(msgType)) {
                        post(new Runnable(){

                            @Override
                            public void run() {
                                toast(jsData);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG,e);
                }
            }
        });
        // Android exposes the object to page scripts as window.xesApp, the channel behind every
        // message handled above.
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
    }

    /**
     * Speech results are forwarded to the page as raw strings through transmitToCourseware; the
     * uploadAudio callback does nothing here.
     */
    private void initSpeechProcessor() {
        h5CourseSpeechPagerProvider = new H5CourseSpeechPagerProvider(mContext, pageIds, BusinessDataUtil.isEnglish(mLiveRoomProvider.getDataStorage()), isPlayBack, true, "Group3V3GamePager", mLiveRoomProvider, new H5CourseSpeechListener() {
            @Override
            public void sendSpeechProvider(String data) {
                transmitToCourseware(data);
            }

            @Override
            public void uploadAudio(int score, int duration, String path) {
            }
        });
    }

    /**
     * Hides the WebView and shows a loading overlay keyed by this class over the pager view;
     * mContext is cast to Activity, so it must be one.
     */
    private void startLoading() {
        wvSubjectWeb.setVisibility(View.INVISIBLE);
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, getClass(), new LiveLoadingEntity(viewLevelTag, (ViewGroup) getInflateView()));
    }

    /**
     * Hides the overlay shown by startLoading, keyed by the same class, and the failure panel.
     */
    private void stopLoading() {
        LiveLoadingManager.newInstance().hideLoading(getClass());
        rlWebViewLoadFail.setVisibility(View.GONE);
    }

    /**
     * The flag is set at once on the calling thread, while the view changes are posted: the
     * WebView is shown and the close button hidden.
     */
    protected void onLoadComplete(String where, JSONObject dataJson) {
        isLoadComplete = true;
        post(new Runnable() {
            @Override
            public void run() {
                wvSubjectWeb.setVisibility(View.VISIBLE);
                ivWebViewClose.setVisibility(View.GONE);
                stopLoading();
            }
        });
    }

    /**
     * Builds {"type":"postConfigData","data":{...}} with the module JSON under
     * data.pluginInfo.properties and the plan, class, student and courseware ids. groupInfo is
     * added only in a live class that has a forced group string. Numeric strings are parsed, e.g.
     * a plan id of "123" becomes 123; a non-numeric id throws NumberFormatException, which is
     * caught and reported, and nothing is sent.
     */
    private void getConfigData() {
        PlanInfoProxy planInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();
        CourseInfoProxy courseInfo = mLiveRoomProvider.getDataStorage().getCourseInfo();
        UserInfoProxy userInfo = mLiveRoomProvider.getDataStorage().getUserInfo();
        GroupClassShareData groupClassShareData = mLiveRoomProvider.getDataStorage().getGroupClassShareData();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonData = new JSONObject();
            JSONObject businessData = new JSONObject(mDriver.getInitModuleJsonStr());
            JSONObject pluginInfo = new JSONObject();
            pluginInfo.put("properties", businessData);
            jsonData.put("pluginInfo", pluginInfo);
            if (!isPlayBack && groupClassShareData != null && groupClassShareData.getForceGroupStr() != null) {
                jsonData.put("groupInfo", new JSONObject(groupClassShareData.getForceGroupStr()));
            }
            jsonData.put("bizId", planInfo.getBizId());
            jsonData.put("planId", Integer.valueOf(planInfo.getId()));
            jsonData.put("pattern", pattern);
            jsonData.put("classId", Integer.valueOf(courseInfo.getClassId()));
            jsonData.put("teamId", Integer.valueOf(courseInfo.getTeamId()));
            jsonData.put("stuId", Integer.valueOf(userInfo.getId()));
            jsonData.put("stuCouId", planInfo.getStuCouId());
            jsonData.put("interactionId", interactId);
            jsonData.put("courseWareId", Integer.valueOf(courseWareId));
            jsonData.put("packageId", Integer.valueOf(packageId));
            jsonData.put("pageIds", pageIds);
            // Sent as 1 in playback and 0 in a live class.
            jsonData.put("isPlayback", isPlayBack ? 1 : 0);
            jsonData.put("packageAttr", Integer.valueOf(pageType));
            jsonData.put("displayName", userInfo.getShowName());
            jsonData.put("iconUrl", userInfo.getAvatar());

            jsonObject.put("type", "postConfigData");
            jsonObject.put("data", jsonData);
            sendToCourseware(jsonObject);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            logger.d("Exception in postConfigData : " + e.getMessage());
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG,e);
        }
    }

    //关闭webview
    private void closeWebView(JSONObject jsData) {
        // The close request is passed to the pager close listener, if one is set; jsData is not
        // read.
        if (pagerViewClose != null) {
            pagerViewClose.onClose(this);
        }

    }

    //打开结算页面
    private void openResultPage(JSONObject jsData) {
        // The url is read from the "data" object; an empty url leaves the current page loaded.
        JSONObject jsDt = jsData.optJSONObject("data");
        //结算页地址
        String url = jsDt.optString("url");
        if (!TextUtils.isEmpty(url)) {
            wvSubjectWeb.loadUrl(url);
            ivWebViewClose.setVisibility(View.GONE);
        }
    }

    //金币能量数据返还
    private void recvGoldAndEnergy(JSONObject jsData) {
        // optInt gives 0 for a missing gold or energy value; after both animations are triggered,
        // a type "143" close event is sent for the result pager. Any exception, such as a missing
        // "data" object, is reported instead of thrown.
        try {
            JSONObject jsDt = jsData.optJSONObject("data");
            int gold = jsDt.optInt("gold");
            int energy = jsDt.optInt("energy");
            AchieveEventBridge.achieveGoldFly(getClass(), 0, gold);
            PkBridge.onEnergyAdd(getClass(), 0, energy);
            notifyResultPagerClose();
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG,e);
        }
    }


    //sno新打点
    private void pushSnoLog(JSONObject jsData) {
        // urlType 1 logs a page view, 2 a click and 3 a Huatuo entry, all with "eventtype" from
        // logParams as the action; any other value, including a missing one read as 0, logs
        // nothing. A non-string eventtype fails the cast and is reported by the catch.
        try {
            JSONObject jsDt = jsData.optJSONObject("data");
            int urlType = jsDt.optInt("urlType");
            JSONObject logjson = jsDt.optJSONObject("logParams");// 日志数据
            HashMap logParams = GSONUtil.fromJson(logjson.toString(), HashMap.class);
            String userAction = (String) logParams.get("eventtype");
            switch (urlType) {
                case 1:
                    // PV
                    mLiveRoomProvider.getDLLogger().log2SnoPv(userAction, logParams);
                    break;
                case 2:
                    // 点击
                    mLiveRoomProvider.getDLLogger().log2SnoClick(userAction, logParams);
                    break;
                case 3:
                    //华佗日志
                    mLiveRoomProvider.getDLLogger().log2Huatuo(userAction, logParams);
                    break;
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG,e);
        }
    }

    /**
     * Writes the page's "data" object to the debug log; a missing object throws and is reported.
     */
    private void pushDebugLog(JSONObject jsData) {
        try {
            JSONObject jsDt = jsData.optJSONObject("data");
            mLogtf.d(jsDt.toString());
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG,e);
        }
    }

    /**
     * All three texts are required, otherwise nothing is shown. The dialog is reused and both
     * listeners are reset each time, so replies carry the latest dialogId; e.g. confirming dialog
     * "a" sends {"type":"postDialogResult","data":{"dialogId":"a","confirm":true}}.
     */
    private void popDialog(JSONObject jsData) {
        try {
            JSONObject jsDt = jsData.optJSONObject("data");
            final String popDialog_id = jsDt.optString("dialogId");
            String content = jsDt.optString("content");
            String confirm_text = jsDt.optString("confirmText");
            String cancelText = jsDt.optString("cancelText");
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(confirm_text) || TextUtils.isEmpty(cancelText)) {
                return;
            }
            if (alertDialog == null) {
                alertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
            }
            alertDialog.initInfo(content);
            alertDialog.setVerifyShowText(confirm_text);
            alertDialog.setCancelShowText(cancelText);
            alertDialog.showDialog();
            alertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonObj_main = new JSONObject();
                    JSONObject json = new JSONObject();
                    try {
                        jsonObj_main.put("type", "postDialogResult");
                        json.put("dialogId", popDialog_id);
                        json.put("confirm", true);
                        jsonObj_main.put("data", json);
                        sendToCourseware(jsonObj_main);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            alertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel path dismisses the dialog itself before replying with confirm
                    // false.
                    alertDialog.cancelDialog();
                    JSONObject jsonObj_main = new JSONObject();
                    JSONObject json = new JSONObject();
                    try {
                        jsonObj_main.put("type", "postDialogResult");
                        json.put("dialogId", popDialog_id);
                        json.put("confirm", false);
                        jsonObj_main.put("data", json);
                        sendToCourseware(jsonObj_main);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG,e);
        }
    }

    /**
     * getJSONObject throws when "data" is present but not an object; that is caught and reported,
     * and an empty text shows nothing.
     */
    private void toast(JSONObject jsData) {
        try {
            if (jsData.has("data")) {
                JSONObject data = jsData.getJSONObject("data");
                String text = data.optString("text");
                if (!TextUtils.isEmpty(text)) {
                    XesToastUtils.showToast(text);
                }
            }
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG,e);
        }
    }

    /**
     * 答题卡结束后需要通知课件
     */
    public void onQuestionEnd() {
        JSONObject jsonObject_main = new JSONObject();
        JSONObject jsonObject_first = new JSONObject();
        JSONObject jsonObject_last = new JSONObject();
        try {
            jsonObject_last.put("type", "143");
            jsonObject_last.put("pub", false);
            jsonObject_last.put("interactId", interactId);
            jsonObject_last.put("pageType", Integer.valueOf(pageType));
            jsonObject_first.put("content", jsonObject_last.toString());
            jsonObject_main.put("data", jsonObject_first);
            jsonObject_main.put("type", "onRecvRoomMessage");
            XesLog.i("AAAA onQuestionEnd 数据jsonObject=" + jsonObject_main.toString());
            sendToCourseware(jsonObject_main);
        } catch (JSONException e) {
            e.printStackTrace();
            XesLog.i("AAAA " + e.getMessage() + "------" + e.toString());
        }
    }

    /**
     * 加载课件
     *
     * @param url
     */
    public void load(String url, String protocol) {
        addJs = false;
        loadJs = false;
        this.protocol = protocol;
        isLoadTimeout = false;
        staticWeb.setLoadUrl(url);
        loadUrl(url);
        final int hasAppCache = newCourseCache.loadCourseWareUrl(url);
        if (hasAppCache == 0) {
            isPreload = true;
        } else {
            isPreload = hasAppCache == 1;
        }
        startLoading();
        loadStartTime = System.currentTimeMillis();
        Group3v3GameLogUtils.snoLoading(mLiveRoomProvider.getDLLogger(), interactId);
    }

    /**
     * With an empty protocol, "0" or "1" the URL is loaded unchanged; otherwise
     * cw_platform=android is appended with "&" or "?", e.g. "index.html?x=1" becomes
     * "index.html?x=1&cw_platform=android" and "index.html" becomes
     * "index.html?cw_platform=android".
     */
    public void loadUrl(String url) {
        if (isBackgroundLoading) {
            wvSubjectWeb.setVisibility(View.INVISIBLE);
        } else {
            wvSubjectWeb.setVisibility(View.VISIBLE);
        }
        if (checkProtocol()) {
            wvSubjectWeb.loadUrl(url);
            mLogtf.d("3v3游戏课件_WebView开始加载URL：" + url);
        } else {
            if (url.contains("?")) {
                wvSubjectWeb.loadUrl(url + "&cw_platform=" + "android");
                mLogtf.d("3v3游戏课件_WebView开始加载URL：" + url + "&cw_platform=" + "android");
            } else {
                wvSubjectWeb.loadUrl(url + "?cw_platform=" + "android");
                mLogtf.d("3v3游戏课件_WebView开始加载URL：" + url + "?cw_platform=" + "android");
            }
        }
    }

    /**
     * Posted through the pager, so callers on any thread can use it; the message goes to StaticWeb
     * with target origin "*" and the current protocol.
     */
    public void sendToCourseware(final JSONObject jsonData) {
        post(new Runnable() {
            public void run() {
                logger.i("sendToCourseware: " + jsonData.toString());
                staticWeb.sendToCourseware(jsonData, "*", protocol);
            }
        });
    }

    /**
     * Unlike sendToCourseware, hands the string to StaticWeb on the calling thread without
     * posting.
     */
    public void transmitToCourseware(final String data) {
        staticWeb.transmitToCourseware(data);
    }

    /**
     * True for an empty protocol, "0" or "1"; in that case URLs load unchanged and the client
     * serves the index and entry JS from the cache.
     */
    private boolean checkProtocol() {
        return TextUtils.isEmpty(protocol) || TextUtils.equals("0", protocol) || TextUtils.equals("1", protocol);
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            mLogtf.d("3v3游戏课件_WebView加载URL完成");
            loadEndTime = System.currentTimeMillis();
            Group3v3GameLogUtils.snoLoad(mLiveRoomProvider.getDLLogger(), interactId, isPreload, loadEndTime - loadStartTime, "");
        }
        newCourseCache.onProgressChanged(newProgress);
    }


    @Override
    protected void onReceivedError(WebView view, int errorCode,
                                   String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        UmsAgentManager.warningLog(WEBVIEW_LOAD_FAIL, description);
    }

    /**
     * WebView client that answers requests from the course cache and reports cache HTTP codes as
     * HTTP errors.
     */
    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Concatenation turns the request Uri into a string for the substring checks below.
            String url = request.getUrl() + "";
            if (checkProtocol()) {
                // Only the first ".html" request of a load is served by interceptIndexRequest. On
                // a miss, stopLoading is posted and a toast shown, but the request still falls
                // through to the generic cache lookup below.
                if (url.contains(".html")) {
                    if (!addJs) {
                        addJs = true;

                        WebResourceResponse response = newCourseCache.interceptIndexRequest(view, url);
                        try {
                            mLogtf.d("shouldInterceptRequest:index:url=" + url + ",response=null?"
                                    + (response == null));
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(Group3v3GameConfig.TAG, e));
                        }
                        if (response != null) {
                            return response;
                        } else {
                            // 加载HTML失败，停止加载并提示
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wvSubjectWeb.stopLoading();
                                }
                            });
                            XesToastUtils.showToast(mContext, "加载失败，请刷新");
                        }
                    }
                } else if (url.contains(WebInstertJs.indexStr())) {
                    loadJs = true;

                    WebResourceResponse response = newCourseCache.interceptJsRequest(view, url);
                    try {
                        mLogtf.d("shouldInterceptRequest:js:url=" + url + ",response=null?"
                                + (response == null));
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(Group3v3GameConfig.TAG, e));
                    }
                    if (response != null) {
                        return response;
                    } else {
                        // 加载js失败，停止加载并提示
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
            // While isLoadTimeout is false, the generic cache gets a chance at every request; a
            // null answer falls back to normal loading through super.
            if (!isLoadTimeout) {
                WebResourceResponse response = newCourseCache.shouldInterceptRequest(view,
                        url);
                if (response != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onHttpCode(String url, int i) {
            onReceivedHttpError(wvSubjectWeb, url, i, "");
        }

        @Override
        public void onReceivedHttpError(WebView view, String failingUrl,
                                        int statusCode, String description) {
            UmsAgentManager.warningLog(WEBVIEW_LOAD_FAIL, description);
        }

        @Override
        protected void otherMsg(StableLogHashMap stableLogHashMap, String msgType) {

        }
    }

    /**
     * Cancels the dialog, destroys the WebView and releases the speech provider; each step is
     * skipped when its object is null.
     */
    public void destroy() {
        if (alertDialog != null) {
            alertDialog.cancelDialog();
        }
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        if (h5CourseSpeechPagerProvider != null) {
            h5CourseSpeechPagerProvider.onDestroy();
        }
    }

    /**
     * Must be set before the page sends peer or room messages, otherwise those messages are
     * dropped.
     */
    public void setIrcDataTransfer(DataTransfer ircDataTransfer) {
        this.ircDataTransfer = ircDataTransfer;
    }

    /**
     * Must be set before the page sends "sendRequest" messages, otherwise they are dropped.
     */
    public void setHttpDataTransfer(DataTransfer httpDataTransfer) {
        this.httpDataTransfer = httpDataTransfer;
    }

    public StaticWeb getStaticWeb() {
        return staticWeb;
    }

    /**
     * Uses the same "143" type that onQuestionEnd sends to the page.
     */
    private void notifyResultPagerClose() {
        QuestionActionBridge.questionCloseEvent(getClass(), "143", interactId, false, false);
    }

    /**
     * Read only when the page asks for config data, so it must be set before that request arrives.
     */
    public void setPattern(int pattern) {
        this.pattern = pattern;
    }
}
