/*
 * Drives a courseware web page for signal playback: it builds a CourseWareWebView, sends JSON
 * signals through its JS sender, and reacts to the page's load, template, page-change and error
 * callbacks. The intended flow is init, then setLiveInfo and setLoadUrl to load the page.
 * onLoadComplete sends the template and flags, onTplLoadComplete opens courseware switching,
 * switchCourseWare sends the page's signal, and onPageChanged opens whiteboard replay. Two flags,
 * hasTplLoadComplete and hasPageComplete, gate sending, and pending runnables hold work until the
 * gate opens. A 15 second timeout reports a load error when a switch gets no page change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesMurmurHashUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SignalCourseWareBll implements SignalH5JSBridge.Protocol.Receiver, CourseWareWebView.Callback {
    private static final String LOG_TAG = "SignalCourseWareBll";
    /**
     * Delay in milliseconds before forceSwitchPage reports onLoadError(1); onPageChanged, a
     * main-frame error, a new switch or onDestroy remove it first.
     */
    private static final long SWITCH_TIME_OUT = 15000L;
    private CourseWareWebView mCourseWareWebView;
    private Callback callback;
    /**
     * Set by onTplLoadComplete and cleared by reLoad; while false, switchCourseWare stores its
     * work in pendingSwitchTask instead of sending the signal.
     */
    private volatile boolean hasTplLoadComplete = false;
    /**
     * True only after the page reports a successful change; while false, acceptWBAction queues
     * itself in pendingCmdTasks.
     */
    private boolean hasPageComplete = false;
    private String tplJson;
    private IDataProvider mProvider;
    /**
     * Fields for the setLiveMsg signal, filled by init, setLiveInfo and setXeslide; toLiveMsgJson
     * also writes a fresh trace_id into it on every call.
     */
    private final Map<String, String> mLiveMsgMap = new HashMap<>();
    private boolean isLowDevice;
    private String url;
    private CourseWareBean currentCourseWare;
    private Handler mainHandler;
    /**
     * Holds at most one deferred switch, so a second switch before the template loads replaces the
     * first and only the latest courseware is shown.
     */
    private Runnable pendingSwitchTask = null;
    /**
     * Deferred acceptWBAction calls, replayed in arrival order after a successful page change and
     * dropped by each switch so old-page actions never replay.
     */
    private final List<Runnable> pendingCmdTasks = new ArrayList<>();
    /**
     * 资源替换成功总数
     */
    private int succeedResourceNum = 0;
    /**
     * 资源替换失败总数
     */
    private int failedResourceNum = 0;

    /**
     * The flag is sent at once. If the page has not loaded yet, onLoadComplete sends it again.
     */
    public void setLowDevice(boolean lowDevice) {
        isLowDevice = lowDevice;
        sendLowDeviceSignal();
    }

    /**
     * The values only reach the page with the setLiveMsg signal, which onLoadComplete sends when
     * courseLogOpen is "1", so they must be set before the page loads.
     */
    public void setXeslide(String appkey, String secretId) {
        if (mLiveMsgMap != null) {
            mLiveMsgMap.put("appkey", appkey);
            mLiveMsgMap.put("secretId", secretId);
        }
    }

    /**
     * Wraps the map as {"type":"setLiveMsg","data":{...}}; returns null for a null or empty map or
     * on a JSON error, which sendLiveMsgForLog treats as nothing to send.
     */
    private static String toLiveMsgJson(Map<String, String> liveMsg) {
        if (liveMsg != null && liveMsg.size() > 0) {
            try {
                // Murmur-hashes the current time plus a random number and prints it as hex, so
                // each signal carries a new id that overwrites the previous one in the map.
                liveMsg.put("trace_id", XesMurmurHashUtils.hashUnsigned("" + (System.currentTimeMillis() + Math.random())).toBigInteger().toString(16));
                JSONObject signalJson = new JSONObject();
                signalJson.put("type", "setLiveMsg");
                JSONObject data = new JSONObject();
                Set<Map.Entry<String, String>> entries = liveMsg.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    if (entry != null) {
                        // putOpt leaves out entries whose value is null, for example device_id
                        // when the app UUID is null.
                        data.putOpt(entry.getKey(), entry.getValue());
                    }
                }
                signalJson.putOpt("data", data);
                return signalJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Must run before setLiveInfo, getView, setLoadUrl and reLoad, which use mProvider or the web
     * view; the main-looper handler created here runs all deferred work.
     */
    public void init(Context context, IDataProvider mProvider) {
        mCourseWareWebView = new CourseWareWebView(context, mProvider);
        mCourseWareWebView.registerJSReceiver(this);
        mCourseWareWebView.setCallback(this);
        mainHandler = new Handler(Looper.getMainLooper());
        this.mProvider = mProvider;
        mLiveMsgMap.put("app_version", AppUtils.getAppVersionName(context));
    }

    /**
     * onBegin fires when a switch is applied, onPageChanged carries the page's result, and
     * onLoadError gets 1 for the switch timeout and 2 for a main-frame load error.
     */
    public interface Callback {
        void onBegin(CourseWareBean currentCourseWare);

        void onPageChanged(final boolean succeed, CourseWareBean currentCourseWare);

        void onLoadError(int playType);
    }

    public void setLiveInfo(String liveId, String courseWareId, long liveTime) {
        if (mCourseWareWebView != null) {
            mCourseWareWebView.setLiveInfo(liveId, courseWareId, liveTime);
        }
        // role_type is always "0" here, and device_id is left unchanged if the app-info lookup
        // throws.
        mLiveMsgMap.put("live_id", liveId);
        mLiveMsgMap.put("role_type", "0");
        mLiveMsgMap.put("role_id", mProvider.getStuId());
        try {
            String appUUID = AppBll.getInstance().getAppInfoEntity().getAppUUID();
            mLiveMsgMap.put("device_id", appUUID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WebView getView() {

        return mCourseWareWebView.getWebView();

    }

    /**
     * 加载课件
     *
     * @param url
     */
    public void setLoadUrl(String url) {
        // Only the first non-empty url is remembered, so reLoad reloads that one even after later
        // calls load other urls.
        if (TextUtils.isEmpty(this.url)) {
            this.url = url;
        }
        mCourseWareWebView.load(url);
    }

    /**
     * 设置tpl的json
     *
     * @param tplJson
     */
    public void setTplJson(String tplJson) {
        this.tplJson = tplJson;
    }

    /**
     * 页面滑动
     *
     * @param transX 横向位置
     * @param transY 纵向位置
     */
    private void scrollTo(float transX, float transY) {
        if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
            mCourseWareWebView.getJSSender().scrollTo(transX, transY);
        }
    }

    /**
     * 新的信令回放
     *
     * @param actionList
     * @param curTimestamp
     */
    public void acceptWBAction(final List<WXWBAction> actionList, final boolean isSeek, final long curTimestamp) {
        // An empty batch or a missing JS sender drops the actions without queuing them.
        if (XesEmptyUtils.isEmpty(actionList)) {
            return;
        }
        if (mCourseWareWebView == null || mCourseWareWebView.getJSSender() == null) {
            return;
        }
        //验证信令是否与当前的课件一致
        WXWBAction mWXWBAction = actionList.get(0);
        // Only the first action is checked: its page key must be contained in the current key, so
        // key "p1_3" accepts page key "p1"; with no current courseware nothing is checked.
        if (mWXWBAction != null && this.currentCourseWare != null) {
            if (!this.currentCourseWare.getKey().contains(mWXWBAction.getPageKey())) {
                return;
            }
        }

        if (!hasPageComplete) {
            // The queued closure calls this method again, so the page-key check is repeated
            // against whatever courseware is current at replay time.
            pendingCmdTasks.add(new Runnable() {
                @Override
                public void run() {
                    acceptWBAction(actionList, isSeek, curTimestamp);
                }
            });
            return;
        }

        List<String> jsCmds = new ArrayList<>();
        long pointTimeStamp = 0;
        WXWBAction pointAction = null;

        // Type 20 actions carry JS command text and type 6 actions carry points; only the type 6
        // action with the latest timestamp is kept, so timestamps 100, 300, 200 keep the 300 one,
        // and a timestamp of 0 or less is never kept.
        for (WXWBAction mWBAction : actionList) {
            if (mWBAction != null && mWBAction.getMessageType() == 20) {
                WXWBAction.RefConfig refConfig = mWBAction.getRefConfig();
                if (refConfig != null) {
                    String cmd = refConfig.getText();
                    if (!TextUtils.isEmpty(cmd)) {
                        jsCmds.add(cmd);
                    }
                }
            } else if (mWBAction != null && mWBAction.getMessageType() == 6) {
                long timestamp = mWBAction.getTimestamp();
                if (timestamp > pointTimeStamp) {
                    pointTimeStamp = timestamp;
                    pointAction = mWBAction;
                }
            }
        }
        if (XesEmptyUtils.isNotEmpty(jsCmds)) {
            int size = jsCmds.size();
            // In normal play a small batch is played as is, for example 3 commands go to playCmd;
            // a seek, or 5 or more commands, goes to resetCmd instead.
            if (!isSeek && size < 5) {
                //执行指令
                mCourseWareWebView.getJSSender().playCmd(jsCmds, curTimestamp);
            } else {
                mCourseWareWebView.getJSSender().resetCmd(jsCmds, isSeek, curTimestamp);
            }
        }
        //执行坐标点
        if (pointAction != null) {
            List<WXWBAction.PointData> pointList = pointAction.getPointList();
            if (pointList != null && pointList.size() > 0) {
                // The first point of the latest point action becomes the scroll position.
                WXWBAction.PointData pointData = pointList.get(0);
                scrollTo(pointData.getX(), pointData.getY());
            }
        }
    }

    /**
     * 切换课件
     *
     * @param currentCourseWareBean
     * @return
     */
    public boolean switchCourseWare(final CourseWareBean currentCourseWareBean) {
        // Returns false for a null bean or an empty signal string, and true otherwise, even before
        // init when mainHandler is null and nothing is posted.
        if (currentCourseWareBean == null) {
            return false;
        }
        if (mainHandler != null) {
            // Any earlier timeout is removed first so each switch gets a full 15 seconds; this
            // happens even when the bean is then rejected for an empty signal.
            mainHandler.removeCallbacks(forceSwitchPage);
        }
        //检查是否为新的课件数据
        if (TextUtils.isEmpty(currentCourseWareBean.getSignalStr())) {
            return false;
        }

        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread: it makes the bean current, closes the page gate and
                    // drops actions queued for the previous page.
                    SignalCourseWareBll.this.currentCourseWare = currentCourseWareBean;
                    hasPageComplete = false;
                    pendingCmdTasks.clear();
                    if (hasTplLoadComplete) {
                        if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
                            mCourseWareWebView.getJSSender().sendSimpleJson(currentCourseWareBean.getSignalStr());
                            mProvider.logToFile(LOG_TAG, "switchCourseWare:" + currentCourseWareBean.getSignalStr());
                            // The pending task is cleared only when a sender exists; without one
                            // nothing is sent and nothing is stored.
                            pendingSwitchTask = null;
                        }
                    } else {
                        // The stored task calls switchCourseWare again from onTplLoadComplete,
                        // which reposts this work and restarts the timeout, so onBegin fires both
                        // now and on that replay.
                        pendingSwitchTask = new Runnable() {
                            @Override
                            public void run() {
                                switchCourseWare(currentCourseWareBean);
                            }
                        };
                    }
                    if (callback != null) {
                        callback.onBegin(currentCourseWareBean);
                    }
                }
            });
            // Posted after the switch work, so the timeout counts from here unless a page change
            // or main-frame error removes it.
            mainHandler.postDelayed(forceSwitchPage, SWITCH_TIME_OUT);
        }
        return true;
    }

    private final Runnable forceSwitchPage = new Runnable() {
        @Override
        public void run() {
            // Nothing is reported when no callback is set or no courseware has been made current.
            if (callback != null && currentCourseWare != null) {
                callback.onLoadError(1);
                mProvider.logToFile(LOG_TAG, "forceSwitchPage:" + currentCourseWare.toString());
            }
        }
    };

    @Override
    public void onLoadComplete(Object extra) {
        // The template text is embedded raw, so it must be valid JSON: "{\"a\":1}" becomes
        // {"type":"tplJson","data":{"a":1}}. setTplJson must be called before the page finishes
        // loading for it to be sent.
        if (tplJson != null && mCourseWareWebView != null & !TextUtils.isEmpty(tplJson)
                && mCourseWareWebView.getJSSender() != null) {
            String setTpl = String.format("{\"type\":\"tplJson\",\"data\":%s}", tplJson);
            mCourseWareWebView.getJSSender().sendSimpleJson(setTpl);
        }
        String courseLogOpen = PzcenterBll.getInstance().getConfigure("courseLogOpen");
        // The live message is sent only when the remote setting courseLogOpen equals "1".
        if ("1".equals(courseLogOpen)) {
            sendLiveMsgForLog();
        }
        sendLowDeviceSignal();
        mProvider.logToFile(LOG_TAG, "onLoadComplete:" + (extra == null ? "" : extra.toString()));
        if (mCourseWareWebView != null) {
            // A completed load resets the web view's rebuild count.
            mCourseWareWebView.setReBuildCount(0);
        }
    }

    private void sendLiveMsgForLog() {
        String liveMsgJson = toLiveMsgJson(mLiveMsgMap);
        if (!TextUtils.isEmpty(liveMsgJson) && mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
            //发送给h5 liveMsg 数据
            mCourseWareWebView.getJSSender().sendSimpleJson(liveMsgJson);
            mProvider.logToFile(LOG_TAG, "sendLiveMsgForLog:" + liveMsgJson);
        }
    }

    /**
     * 设置低端机信令
     */
    private void sendLowDeviceSignal() {
        if (isLowDevice && mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
            //发送给h5 低端机标识
            mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"setInitMsg\",\"data\":{\"deviceLevel\":\"low\"}}");
            mProvider.logToFile(LOG_TAG, "sendLowDeviceSignal:");
        }
    }

    /**
     * 设置普通课件预加载信息
     */
    private void sendPreloadInfo() {
        if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
            //发送给h5 中间页预加载的页数据
            mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"setPreload\",\"data\":{\"preLoadPre\":0,\"preLoadNext\":1}}");
            mProvider.logToFile(LOG_TAG, "sendPreloadInfo:");
        }
    }

    @Override
    public void onTplLoadComplete(Object extra) {
        // Set before posting so the replayed switch, which runs on the main thread later, takes
        // the sending branch instead of storing itself again.
        hasTplLoadComplete = true;
        sendPreloadInfo();
        //延迟执行的新课件切换
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pendingSwitchTask != null) {
                        pendingSwitchTask.run();
                        pendingSwitchTask = null;
                    }
                }
            });
        }
        mProvider.logToFile(LOG_TAG, "onTplLoadComplete:" + (extra == null ? "" : extra.toString()));
    }

    @Override
    public void onPageChanged(final boolean success, Object extra) {
        mProvider.logToFile(LOG_TAG, "onPageChanged:" + success + ":" + extra.toString());
        if (mainHandler != null) {
            // Posted to the main thread like the switch work, so the gate and queue are only
            // touched there. A failed change leaves the gate closed and keeps the queue for a
            // later success.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hasPageComplete = success;
                    //延迟发送的命令
                    if (success && !XesEmptyUtils.isEmpty(pendingCmdTasks)) {
                        for (Runnable pendingCmdTask : pendingCmdTasks) {
                            pendingCmdTask.run();
                        }
                        pendingCmdTasks.clear();
                    }
                }
            });
        }
        // The callback is checked again inside the runnable because setCallback or onDestroy can
        // change it before it runs.
        if (callback != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPageChanged(success, currentCourseWare);
                    }
                }
            });
        }
        if (mainHandler != null) {
            // Any reported change, successful or not, cancels the pending timeout.
            mainHandler.removeCallbacks(forceSwitchPage);
        }
    }

    @Override
    public void onResourceInterceptResult(String url, boolean success) {
        if (!success) {
            failedResourceNum++;
        } else {
            succeedResourceNum++;
        }
    }

    public int getFailedResourceNum() {
        return failedResourceNum;
    }

    public int getSucceedResourceNum() {
        return succeedResourceNum;
    }

    public void onDestroy() {
        if (mCourseWareWebView != null) {
            mCourseWareWebView.onDestroy();
        }
        succeedResourceNum = 0;
        failedResourceNum = 0;
        pendingSwitchTask = null;
        pendingCmdTasks.clear();
        if (mainHandler != null) {
            mainHandler.removeCallbacks(forceSwitchPage);
            // Removing callbacks and messages with a null token drops every runnable posted
            // through this handler, including queued switches and callback posts, and clearing
            // callback means late events notify no one.
            mainHandler.removeCallbacksAndMessages(null);
        }
        callback = null;
    }

    public void onResume() {
        if (mCourseWareWebView != null) {
            mCourseWareWebView.onResume();
        }
    }

    public void onPause() {
        if (mCourseWareWebView != null) {
            mCourseWareWebView.onPause();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceivedError(WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // 请求未知时按主页面错误处理
        if (webResourceRequest == null || webResourceRequest.isForMainFrame()) {
            // Reports code 2 and cancels the timeout so no onLoadError(1) follows; errors for
            // subresources are ignored.
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoadError(2);
                        }
                    }
                });
                mainHandler.removeCallbacks(forceSwitchPage);
            }
        }
    }

    @Override
    public void onWebViewReBuild(WebView newtWebView) {
        // The current courseware is loaded again only when a rebuilt view is supplied.
        if (newtWebView != null) {
            reLoad(this.currentCourseWare);
        }
    }


    public void reLoad(CourseWareBean currentCourseWare) {
        // Does nothing without a remembered url or a courseware. Otherwise it reloads the first
        // url and closes both gates, so the switch waits in pendingSwitchTask until
        // onTplLoadComplete replays it.
        if (mCourseWareWebView != null) {
            if (this.url != null) {
                if (currentCourseWare != null) {
                    mCourseWareWebView.load(this.url);
                    hasPageComplete = false;
                    hasTplLoadComplete = false;
                    switchCourseWare(currentCourseWare);
                    mProvider.logToFile(LOG_TAG, "reLoadWebView:" + currentCourseWare.getKey());
                }
            }
        }
    }

    public void pausePlayer() {
        // Sends the playBack Pause signal, and does nothing while no JS sender exists.
        if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
            mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"playBack\",\"data\":{\"operate\":\"Pause\"}}");
            mProvider.logToFile(LOG_TAG, "pausePlayer");
        }
    }

    public void startPlayer() {
        // Sends the playBack Play signal, and also does nothing while no JS sender exists.
        if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
            mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"playBack\",\"data\":{\"operate\":\"Play\"}}");
            mProvider.logToFile(LOG_TAG, "startPlayer");
        }
    }
}
