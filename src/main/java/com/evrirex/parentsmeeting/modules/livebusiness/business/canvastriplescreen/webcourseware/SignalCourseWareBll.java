/*
 * Drives a courseware web page hosted in a CourseWareWebView: it loads the page, sends it the
 * template JSON, live info, low-device and preload signals as the page and template report ready,
 * then switches pages and replays whiteboard commands. Page switches run on the main-thread
 * handler; if the template has not loaded, the switch is parked in pendingSwitchTask and replayed
 * from onTplLoadComplete. Whiteboard actions that arrive before the page reports success are
 * queued in pendingCmdTasks and replayed from onPageChanged. Each switch arms a 15 s timeout that
 * reports error 1 unless a page change or main-frame error cancels it first. init must run before
 * the methods that use the web view or the logger.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesMurmurHashUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives load, template, page-change, error, rebuild and resource events from the web view and
 * passes the outcomes on through its own Callback.
 */
public class SignalCourseWareBll implements SignalH5JSBridge.Protocol.Receiver,CourseWareWebView.Callback {
    /**
     * Bound to the main looper in init; switch state, queued commands and callbacks are applied
     * through it, and while it is null those posts are skipped.
     */
    private Handler mainHandler;
    /**
     * 课件容器
     */
    private CourseWareWebView mCourseWareWebView;

    /**
     * 15*1000 = 15000 ms between a switch and forceSwitchPage firing.
     */
    private static final long SWITCH_TIME_OUT = 15*1000;

    /**
     * Set in onTplLoadComplete and read inside the posted switch runnable; only reLoad clears it
     * again.
     */
    private volatile boolean hasTplLoadComplete = false;

    /**
     * True only after onPageChanged reports success for the current page; each switch clears it so
     * acceptWBAction queues until the new page is ready.
     */
    private boolean hasPageComplete = false;

    private LogToFile mLogToFile;

    /**
     * Inserted unquoted as the data value, so it must itself be JSON text: {"a":1} becomes
     * {"type":"tplJson","data":{"a":1}}.
     */
    private String tplJson;

    /**
     * Holds the first non-empty URL given to setLoadUrl; reLoad always reloads this one.
     */
    private String url;
    /**
     * 页面加载完成后发送给H5的直播信息
     */
    private final Map<String, String> mLiveMsgMap = new HashMap<>();
    /**
     * Each pair is serialized as one {"draw","pageIdx"} entry of courseInfo in the setLiveMsg
     * signal.
     */
    private List<Pair<String, Integer>> mDrawList;

    private boolean isLowDevice;

    private CourseWareBean currentCourseWare;

    private int succeedResourceNum = 0;

    private int failedResourceNum = 0;

    /**
     * Holds at most one parked switch; a newer switch made before the template loads replaces it.
     */
    private Runnable pendingSwitchTask = null;

    /**
     * Closures that re-call acceptWBAction with their original arguments; cleared on every switch
     * and on destroy.
     */
    private final List<Runnable> pendingCmdTasks = new ArrayList<>();

    private Callback callback;

    /**
     * Posted after the switch runnable, so by the time it fires currentCourseWare has already been
     * set by that switch.
     */
    private final Runnable forceSwitchPage = new Runnable() {
        @Override
        public void run() {
            if(callback != null && currentCourseWare != null){
                callback.onLoadError(1);
                mLogToFile.d("forceSwitchPage:"+currentCourseWare.toString());
            }
        }
    };

    /**
     * onLoadError receives 1 when a switch times out and 2 when the main frame fails to load.
     */
    public interface Callback{
        void onPageChanged(boolean succeed,CourseWareBean courseWareBean);

        void onLoadError(int errorCode);

        void onBegin(CourseWareBean courseWareBean);
    }

    /**
     * 是否为低端设备
     */
    public void setLowDevice(boolean lowDevice) {
        isLowDevice = lowDevice;
        // If the page has not loaded yet, the signal is sent again by onLoadComplete.
        sendLowDeviceSignal();
    }

    public void setXeslide(String appKey,String secretId){
        if (mLiveMsgMap != null) {
            mLiveMsgMap.put("appkey",appKey);
            mLiveMsgMap.put("secretId",secretId);
        }
    }

    /**
     * Returns null for an empty map or on any JSON exception, so nothing is sent. Each call writes
     * a fresh trace_id into the caller's map: the hex form of a hash of the current time plus a
     * random number. putOpt skips null values. For map {live_id:"7"} and drawList [("d",2)] the
     * result is
     * {"type":"setLiveMsg","data":{"live_id":"7","trace_id":…,"courseInfo":[{"draw":"d","pageIdx":2}]}};
     * a null or empty list gives an empty courseInfo array.
     */
    private static String toLiveMsgJson(final Map<String, String> liveMsgMap, List<Pair<String, Integer>> drawList) {
        if (liveMsgMap == null || liveMsgMap.size() <= 0) {
            return null;
        }
        try {
            liveMsgMap.put("trace_id",XesMurmurHashUtils.hashUnsigned(""+(System.currentTimeMillis()+Math.random())).toBigInteger().toString(16)) ;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "setLiveMsg");
            JSONObject dataObj = new JSONObject();
            for (Map.Entry<String, String> entry : liveMsgMap.entrySet()) {
                if (entry != null){
                     dataObj.putOpt(entry.getKey(), entry.getValue());
                }
            }
            JSONArray array = new JSONArray();
            if (XesEmptyUtils.isNotEmpty(drawList)) {
                for (int i = 0; i < drawList.size(); i++) {
                    Pair<String, Integer> pair = drawList.get(i);
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("draw", pair.first);
                    itemObj.put("pageIdx", pair.second);
                    array.put(itemObj);
                }
            }
            dataObj.put("courseInfo", array);
            jsonObject.putOpt("data", dataObj);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Registers this object as both the JS receiver and the web view callback. Seeding app_version
     * leaves the live-message map non-empty, so the signal is built after init.
     */
    public void init(Context context) {
        mCourseWareWebView = new CourseWareWebView(context);
        mCourseWareWebView.registerJSReceiver(this);
        mCourseWareWebView.setCallback(this);
        mainHandler = new Handler(Looper.getMainLooper());
        mLogToFile = new LogToFile(context,"SignalCourseWareBll");
        mLiveMsgMap.put("app_version", AppUtils.getAppVersionName(context));
    }


    /**
     * role_type is always "0"; if reading the device UUID throws, device_id keeps any earlier
     * value or stays absent.
     */
    public void setLiveInfo(String liveId, String stuCouId, long courseTime, List<Pair<String, Integer>> drawList) {
        mDrawList = drawList;
        if (mCourseWareWebView != null) {
            mCourseWareWebView.setLiveInfo(liveId,stuCouId,courseTime);
        }
        mLiveMsgMap.put("live_id", liveId);
        mLiveMsgMap.put("role_type", "0");
        mLiveMsgMap.put("role_id", LiveAppUserInfo.getInstance().getStuId());
        try {
            mLiveMsgMap.put("device_id", AppBll.getInstance().getAppInfoEntity().getAppUUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WebView getView(){
        return mCourseWareWebView.getWebView();
    }

    /**
     * Loads every URL it is given but remembers only the first non-empty one for reLoad.
     */
    public void setLoadUrl(String url) {
        if(TextUtils.isEmpty(this.url)){
            this.url = url;
        }
        mCourseWareWebView.load(url);
    }

    public void setTplJson(String tplJson) {
        this.tplJson = tplJson;
    }

    private void scrollTo(float x,float y){
        if(mCourseWareWebView == null || mCourseWareWebView.getJSSender() == null) return;
        mCourseWareWebView.getJSSender().scrollTo(x,y);
    }

    /**
     * Only the first action's page key is checked: if the current courseware key does not contain
     * it, the whole batch is dropped. Type 20 actions carry command text. Of the type 6 scroll
     * actions, only the one with the latest positive timestamp is used, at the first of its
     * points. For example, 3 commands while not paused go to playCmd; 5 commands, or any number
     * while paused, go to resetCmd.
     */
    public void acceptWBAction(final List<WXWBAction> wbActionList,final boolean isPausedTime,final long courseTime) {
        if(XesEmptyUtils.isEmpty(wbActionList)) return;
        if(mCourseWareWebView == null || mCourseWareWebView.getJSSender() == null) return;
        WXWBAction action = wbActionList.get(0);
        if(action != null && currentCourseWare != null){
            if(!currentCourseWare.getKey().contains(action.getPageKey())){
                return;
            }
        }
        // Before the page reports success, the batch is queued unchanged and replayed in order
        // from onPageChanged.
        if(!hasPageComplete){
            pendingCmdTasks.add(new Runnable() {
                @Override
                public void run() {
                    acceptWBAction(wbActionList,isPausedTime,courseTime);
                }
            });
            return;
        }
        List<String> cmdList = new ArrayList<>();
        WXWBAction latestScrollAction = null;
        long latestTimestamp = 0L;
        for(WXWBAction wbAction:wbActionList){
            if(wbAction != null  && wbAction.getMessageType() == 20){//课件指令
                WXWBAction.RefConfig refConfig = wbAction.getRefConfig();
                if(refConfig != null){
                    String cmdStr = refConfig.getText();
                    if(!TextUtils.isEmpty(cmdStr)){
                        cmdList.add(cmdStr);
                    }
                }
                continue;
            }
            if(wbAction != null && wbAction.getMessageType() == 6){
                //获取最新的scrollTo的数据
                long timestamp = wbAction.getTimestamp();
                if(timestamp > latestTimestamp){
                    latestTimestamp = timestamp;
                    latestScrollAction = wbAction;
                }
            }
        }
        if(XesEmptyUtils.isNotEmpty(cmdList)){
            int cmdSize = cmdList.size();
            if(!isPausedTime && cmdSize < 5){
                mCourseWareWebView.getJSSender().playCmd(cmdList,courseTime);
            }else{
                mCourseWareWebView.getJSSender().resetCmd(cmdList,isPausedTime,courseTime);
            }
        }
        if(latestScrollAction != null){
            List<WXWBAction.PointData> pointDataList = latestScrollAction.getPointList();
            if(pointDataList != null && pointDataList.size() > 0){
                WXWBAction.PointData pointData = pointDataList.get(0);
                scrollTo(pointData.getX(),pointData.getY());
            }
        }
    }

    /**
     * Returns false for a null bean or an empty signal, although the earlier timeout is already
     * cancelled in that second case. It returns true even without a handler, in which case nothing
     * happens. The posted runnable makes the bean current, clears page readiness and queued
     * commands, then sends the signal or parks a retry; onBegin fires either way. A parked retry
     * calls this method again, which re-arms the timeout and fires onBegin a second time.
     */
    public boolean switchCourseWare(final CourseWareBean courseWareBean) {
        if(courseWareBean == null) return false;
        if(mainHandler != null){
            mainHandler.removeCallbacks(forceSwitchPage);
        }
        if(TextUtils.isEmpty(courseWareBean.getSignalStr())) return false;
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    currentCourseWare = courseWareBean;
                    hasPageComplete = false;
                    pendingCmdTasks.clear();
                    if (hasTplLoadComplete) {
                        if(mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
                            mCourseWareWebView.getJSSender().sendSimpleJson(courseWareBean.getSignalStr());
                            mLogToFile.d("switchCourseWare:"+courseWareBean.getSignalStr());
                            // The parked task is dropped only when a sender exists to send the
                            // signal.
                            pendingSwitchTask = null;
                        }
                    } else {
                        pendingSwitchTask = new Runnable() {
                            @Override
                            public void run() {
                                switchCourseWare(courseWareBean);
                            }
                        };
                    }
                    if(callback != null){
                        callback.onBegin(courseWareBean);
                    }
                }
            });
            mainHandler.postDelayed(forceSwitchPage,SWITCH_TIME_OUT);
        }
        return true;
    }

    /**
     * Sends the template first, then the live info, then the low-device flag, and resets the web
     * view's rebuild counter to 0.
     */
    @Override
    public void onLoadComplete(Object parseObj) {
        if (tplJson != null) {
            if(mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null & !TextUtils.isEmpty(tplJson)){
                String signal = String.format("{\"type\":\"tplJson\",\"data\":%s}", tplJson);
                mCourseWareWebView.getJSSender().sendSimpleJson(signal);
            }
        }
        // Each call builds a new trace_id.
        sendLiveMsgForLog();
        sendLowDeviceSignal();
        mLogToFile.d("onLoadComplete:"+(parseObj != null ? parseObj.toString() : ""));
        if(mCourseWareWebView != null){
            mCourseWareWebView.setReBuildCount(0);
        }
    }

    private void sendLiveMsgForLog() {
        String json = toLiveMsgJson(mLiveMsgMap, mDrawList);
        if (!TextUtils.isEmpty(json)) {
            if(mCourseWareWebView == null || mCourseWareWebView.getJSSender() == null) return;
            mCourseWareWebView.getJSSender().sendSimpleJson(json);
            mLogToFile.d("sendLiveMsgForLog:"+json);
        }
    }

    private void sendLowDeviceSignal(){
        if(isLowDevice){
            if(mCourseWareWebView == null || mCourseWareWebView.getJSSender() == null) return;
            mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"setInitMsg\",\"data\":{\"deviceLevel\":\"low\"}}");
            mLogToFile.d("sendLowDeviceSignal:");
        }
    }

    private void sendPreloadInfo(){
        if(mCourseWareWebView == null || mCourseWareWebView.getJSSender() == null) return;
        mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"setPreload\",\"data\":{\"preLoadPre\":0,\"preLoadNext\":1}}");
        mLogToFile.d("sendPreloadInfo:");
    }

    /**
     * The flag is set before the post, so the replayed switch sees the template ready and sends
     * its signal instead of parking again. The preload signal asks for 0 previous and 1 next page.
     */
    @Override
    public void onTplLoadComplete(Object parseObj) {
        hasTplLoadComplete = true;
        sendPreloadInfo();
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
        mLogToFile.d("onTplLoadComplete:"+(parseObj != null ? parseObj.toString() : ""));
    }

    @Override
    public void onPageChanged(final boolean succeed, Object parseObj) {
        mLogToFile.d("onPageChanged:"+succeed+":"+parseObj.toString());
        if(mainHandler != null){
            // Posted before the callback on the same handler, so the client sees hasPageComplete
            // already updated and any queued commands replayed. A failure leaves the queue in
            // place.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hasPageComplete = succeed;
                    if(succeed && !XesEmptyUtils.isEmpty(pendingCmdTasks)){
                        for(Runnable runnable :pendingCmdTasks){
                            runnable.run();
                        }
                        pendingCmdTasks.clear();
                    }
                }
            });
        }
        if(callback != null && mainHandler != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null){
                        callback.onPageChanged(succeed,currentCourseWare);
                    }
                }
            });
        }
        // Cancelled directly, whether the change succeeded or not.
        if(mainHandler != null) {
            mainHandler.removeCallbacks(forceSwitchPage);
        }
    }

    public int getFailedResourceNum() {
        return failedResourceNum;
    }

    public int getSucceedResourceNum() {
        return succeedResourceNum;
    }

    /**
     * Nulling the callback makes a pending timeout or posted callback a no-op. The template and
     * page flags and the remembered URL are not reset.
     */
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
    public void onReceivedError(WebResourceRequest request, WebResourceError error) {
        // A null request counts as a main-frame error; failures of sub-resources are ignored.
        boolean isMainError = request == null || request.isForMainFrame();
        if(isMainError){
            if(mainHandler != null){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null){
                            callback.onLoadError(2);
                        }
                    }
                });
                mainHandler.removeCallbacks(forceSwitchPage);
            }
        }
    }

    @Override
    public void onWebViewReBuild(WebView webView) {
        // Does nothing while no courseware is current, because reLoad needs a bean.
        if(webView != null){
            reLoad(currentCourseWare);
        }
    }

    @Override
    public void onResourceInterceptResult(String url, boolean accept) {
        if (!accept) {
            failedResourceNum++;
        } else{
            succeedResourceNum++;
        }
    }

    /**
     * Clears both readiness flags before switching, so the switch is parked until the reloaded
     * page reports its template again.
     */
    public void reLoad(CourseWareBean courseWareBean){
        if(mCourseWareWebView != null && url != null && courseWareBean != null){
            mCourseWareWebView.load(url);
            hasPageComplete = false;
            hasTplLoadComplete = false;
            switchCourseWare(courseWareBean);
            if(mLogToFile != null){
                mLogToFile.d("reLoadWebView:"+courseWareBean.getKey());
            }
        }
    }

    /**
     * Sends a playBack signal with operate Pause; startPlayer below sends the same with Play.
     */
    public void pausePlayer(){
        if(mCourseWareWebView == null || mCourseWareWebView.getJSSender() == null) return;
        mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"playBack\",\"data\":{\"operate\":\"Pause\"}}");
        mLogToFile.d("pausePlayer");
    }

    public void startPlayer(){
        if(mCourseWareWebView == null || mCourseWareWebView.getJSSender() == null) return;
        mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"playBack\",\"data\":{\"operate\":\"Play\"}}");
        mLogToFile.d("startPlayer");
    }

}
