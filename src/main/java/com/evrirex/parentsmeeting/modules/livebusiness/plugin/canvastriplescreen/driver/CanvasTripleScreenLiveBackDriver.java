/*
 * Plays back a lesson's courseware pages and whiteboard strokes in step with the video. Courseware
 * points come from the room metadata events and are kept sorted by timestamp. A poll on
 * threadWorker turns the player state into one timestamp, then switches pages, draws strokes up to
 * that time and aligns CourseWareBll to it. The poll runs only while the video is ready and the
 * screen is started or resumed. When the graffiti engine reports its locally stored actions, a
 * paged fetch of binary history messages starts after the last stored message, and data held back
 * from a cancelled fetch is merged in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.graffitdownload.GraffitiDownload;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXTGraffitiEngineImpl;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.view.CanvasView;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CanvasTripleScreenGrayControl;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.OfflineLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.ThreadWorker;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.CourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.HistoryBinaryMessageFetcher;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.GraffitiImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view.GraffitiContainerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view.IGraffitiContainerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view.RecyclerGraffitiContainerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.log.LinkStaceSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.pager.CanvasTripleScreenPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.debug.DebugIgnoreTouchAreaData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives plugin-bus events through onChanged and string messages through onMessage, and
 * registers itself with the player and the framework for time and metadata callbacks.
 */
public class CanvasTripleScreenLiveBackDriver extends BaseDataDriver implements Observer<PluginEventData> {

    private Context mContext;
    /**
     * Sorted ascending by timestamp in buildCourseWarePoints; it is written and read only inside
     * synchronized methods, so the poll never sees it half rebuilt.
     */
    private final List<CourseWareBean> courseWareBeans = new ArrayList<>();
    /**
     * 涂鸦
     */
    private WXTGraffitiEngine wxtGraffitiEngine;
    private final CourseWareBll mCourseWareBll;
    /**
     * Page picked by the latest checkCourseWareProgress call; it is also the base for turning
     * player position into a timestamp and the fallback page key when a history fetch starts.
     */
    private CourseWareBean lastCourseWareBean;
    private View canvasView;
    private OfflineLoader mOfflineLoader;
    private boolean isLocal;
    /**
     * Timestamp from the previous accepted poll, used to spot backward jumps in time.
     */
    private long lastSEITimeStamp;
    /**
     * Player position; it is compared with playbackBeginTime * 1000, so the two differ in units by
     * a factor of 1000.
     */
    private long mCurrentPosition;
    /**
     * Last SEI value from the player; once positive it wins over any estimate made from position.
     */
    private long mCurSei;
    private LinkStaceSnoLog staceSnoLog;


    private CanvasTripleScreenPager mPager;
    private String mCurrentMode;
    /**
     * historyMsgUrl
     */
    private String getBinaryHistoryUrl = "";

    private GraffitiDownload graffitiDownload;
    private HistoryBinaryMessageFetcher.IHistoryBinaryMessageFetcher<WXWBAction> mHistoryBinaryMessageFetcher;
    /**
     * Read from the "perPageSize" plugin property, with the fetcher's default when parsing fails.
     */
    private int mHistoryMsgPageSize;

    /**
     * Maps a page key to the actions a cancelled fetch had already received, so a later fetch for
     * that page resumes after them; a ConcurrentHashMap throws on null keys or values, so the pair
     * from cancel must hold neither.
     */
    private Map<String, List<WXWBAction>> mTempPartialData = new ConcurrentHashMap<>();
    /**
     * history stop msgId
     */
    private long dbLastMsgId;

    /**
     * onPlaying only stores the position; onSeiCurrent also marks the video ready, which starts
     * the poll if the lifecycle is resumed too.
     */
    private PlayerTimeCallBack callBack = new PlayerTimeCallBack() {
        @Override
        public void onPlaying(long playerTime, long duration) {
            mCurrentPosition = playerTime;
        }

        @Override
        public void onSeiCurrent(long sei) {
            mCurSei = sei;
            setVideoReady(true);
        }
    };

    /**
     * Rebuilds the courseware points whenever metadata arrives with a non-empty event list; an
     * empty or missing list leaves the current points untouched.
     */
    private FrameworkRequestCallback frameworkRequestCallback = new FrameworkRequestCallback() {
        @Override
        public void onMetaDataRequestSuccess() {
            if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null &&
                    mLiveRoomProvider.getDataStorage().getMetadataEntity() != null) {
                if (!XesEmptyUtils.isEmpty(mLiveRoomProvider.getDataStorage().getMetadataEntity().event)) {
                    buildCourseWarePoints(mLiveRoomProvider.getDataStorage().getMetadataEntity().event);
                }
            }

        }
    };

    private boolean videoReady = false;
    private boolean resumedReady = false;

    /**
     * Must run after the engine is created in initBll; with a null engine the graffiti listener is
     * never set and no history fetch would start.
     */
    private void setListener() {
        mCourseWareBll.setCallBack(new CourseWareBll.CallBack() {

            @Override
            public void onCourseWareSwitchResult(int resultCode, CourseWareBean result) {
                mCourseWareBll.scrollToTop();

                // Result code 1 cancels the running history fetch and stashes its partial actions
                // under their page key.
                if (mHistoryBinaryMessageFetcher != null && resultCode == 1) {
                    //中断拉取，暂存已拉到的局部数据
                    Pair<String, List<WXWBAction>> pair = mHistoryBinaryMessageFetcher.cancel();
                    if (pair != null) {
                        mTempPartialData.put(pair.first, pair.second);
                    }
                }

                // Only code 2 counts as success; every other code just scrolls to the top, and
                // code 1 also stops the fetch above.
                boolean success = resultCode == 2;

                if (success && result != null) {
                    if (wxtGraffitiEngine != null) {
                        setCanvasSize();

                        // The engine switches to the new page's key so that later drawing uses
                        // that page's actions.
                        wxtGraffitiEngine.turnPageTo(result.getKey(), 2);
                    }
                    staceSnoLog.graffitiTurnPage(result.getKey());

                    /** 预下载课件图片*/
                    CoursePreDownloadUtils.preDownPic(mContext, result, courseWareBeans, CanvasTripleScreenLiveBackDriver
                            .this);

                    GraffitiMsgListenerMgr.getInstance().executeOnBackSwitchCourseSuccess(result);
                }

            }

            @Override
            public void onTouchAreaUpdate(RectF area) {
                DebugIgnoreTouchAreaData.addIgnoreTouchArea(TAG, area);
            }
        });

        if (wxtGraffitiEngine != null) {
            wxtGraffitiEngine.setListener(new WXTGraffitiEngine.Listener.Adapter() {
                // Works out where the binary fetch resumes. Example: the last local action is on
                // page "p3" with msgId 120; if stashed data for "p3" ends at msgId 150, the fetch
                // starts from 150, and DataCallBack later puts the stash in front. With no local
                // actions the key falls back to the current page and the msgId to 0.
                @Override
                public void onFetchedDBActionList(List<WXWBAction> actionList) {
                    super.onFetchedDBActionList(actionList);
                    String stopPosKey = null;
                    long stopMsgId = 0;
                    if (actionList != null && actionList.size() > 0) {
                        // 记下本地数据最后一条的位置，从这里继续拉取二进制数据
                        WXWBAction lastDBAction = actionList.get(actionList.size() - 1);
                        if (lastDBAction != null) {
                            stopPosKey = lastDBAction.getPageKey();
                            stopMsgId = lastDBAction.getMsgId();
                        }
                    }
                    // With no current page yet, no fetch is started at all.
                    if (lastCourseWareBean != null) {
                        if (stopPosKey == null) {
                            stopPosKey = lastCourseWareBean.getKey();
                        }

                        // 使用数据库中的最后一条msgId作为局部数据停止的标记
                        dbLastMsgId = stopMsgId;
                        List<WXWBAction> undoData = mTempPartialData.get(stopPosKey);
                        if (undoData != null && undoData.size() > 0) {
                            stopMsgId = undoData.get(undoData.size() - 1).getMsgId();
                        }


                        //开启二进制数据拉取
                        boolean islocal = false;
                        // The intent flag is read again here; true selects the cached fetcher,
                        // false the HTTP fetcher that uses the "historyMsgUrl" property.
                        if (mContext != null && mContext instanceof Activity) {
                            Activity activity = (Activity) mContext;
                            islocal = activity.getIntent().getBooleanExtra("islocal", false);
                        }
                        if (islocal) {
                            mHistoryBinaryMessageFetcher = new HistoryBinaryMessageFetcher
                                    .CachedHistoryBinaryMsgFetcher(getPlanId(), stopPosKey, stopMsgId,
                                    CanvasTripleScreenLiveBackDriver.this, true);
                        } else {
                            mHistoryBinaryMessageFetcher = new HistoryBinaryMessageFetcher
                                    .HistoryBinaryMsgFetcherHandler(mLiveRoomProvider.getHttpManager(),
                                    getBinaryHistoryUrl, stopPosKey, getPlanId(), stopMsgId, CanvasTripleScreenLiveBackDriver.this);
                        }
                        mHistoryBinaryMessageFetcher.setEngine(wxtGraffitiEngine);
                        if (mCourseWareBll != null) {
                            mCourseWareBll.showLoading("板书加载中...");
                        }
                        // The loading view shown just above is hidden on every DataCallBack path;
                        // the page key travels with the callback for logging.
                        mHistoryBinaryMessageFetcher.fetch(stopMsgId, mHistoryMsgPageSize,
                                new DataCallBack(stopPosKey));
                        staceSnoLog.graffitiStartData(stopPosKey);
                    }
                }

                @Override
                public void onUnSupportActionList(List<WXWBAction> actionList, boolean dbList) {
                    super.onUnSupportActionList(actionList, dbList);
                    if (XesEmptyUtils.isEmpty(actionList)) {
                        return;
                    }
                    mCourseWareBll.onUnSupportActionList(actionList, dbList);
                    GraffitiMsgListenerMgr.getInstance().executeOnBackBinaryMessage(actionList);
                }
            });
        }
    }

    /**
     * Each path hides loading, gives the engine a final call and reports the page key as finished,
     * with true on success and false on failure.
     */
    class DataCallBack extends AbstractBusinessDataCallBack {

        private final String key;

        public DataCallBack(String key) {
            this.key = key;
        }

        @Override
        public void onDataSucess(Object... objects) {
            Pair<String, List<WXWBAction>> result = (Pair<String, List<WXWBAction>>) objects[0];
            if (result != null) {

                // Removing the stash makes it merge only once; stashed actions come first because
                // the fetch resumed after the last stashed msgId.
                final List<WXWBAction> mTempPartData = mTempPartialData.remove(result.first);
                final List<WXWBAction> second = result.second;

                final List<WXWBAction> result1 = new ArrayList<>();
                if (mTempPartData != null) {
                    result1.addAll(mTempPartData);
                }
                if (second != null) {
                    result1.addAll(second);
                }

                // Adding actions is handed to threadWorker, the same object that drives the
                // timestamp poll, rather than done in this callback.
                threadWorker.run(new Runnable() {
                    public void run() {
                        XesLog.dt(TAG, "onDataSucess:key=" + key + ",result=" + result1.size());
                        if (wxtGraffitiEngine != null) {
                            wxtGraffitiEngine.addActionList(result1, 4);
                        }
                        if (mCourseWareBll != null) {
                            mCourseWareBll.hideLoading();
                        }
                    }
                });
            } else {
                // A null result still passes a null action to the engine, and this branch also
                // hides the loading view.
                if (wxtGraffitiEngine != null) {
                    wxtGraffitiEngine.addAction(null, 4);
                }
                if (mCourseWareBll != null) {
                    mCourseWareBll.hideLoading();
                }
            }
            // Reached for both the non-null and the null result, so both are logged as finished
            // successfully.
            staceSnoLog.graffitiDataFinish(key, true);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            if (mCourseWareBll != null) {
                mCourseWareBll.hideLoading();
            }
            showBadNetWorkTips();
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.addAction(null, 4);
            }
            staceSnoLog.graffitiDataFinish(key, false);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg, int code) {
            super.onDataFail(errStatus, failMsg, code);
            if (mCourseWareBll != null) {
                mCourseWareBll.hideLoading();
            }
            showBadNetWorkTips();
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.addAction(null, 4);
            }
            staceSnoLog.graffitiDataFinish(key, false);
        }
    }

    /**
     * Order matters: mPager must exist before initMode calls onModeChange, mCourseWareBll before
     * initBll, and threadWorker before initBll calls initWorkThread.
     */
    public CanvasTripleScreenLiveBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mContext = liveRoomProvider.getWeakRefContext().get();
        staceSnoLog = new LinkStaceSnoLog(liveRoomProvider.getDLLogger());
        mPager = new CanvasTripleScreenPager(this, mContext, liveRoomProvider);

        initMode();

        mCourseWareBll = new CourseWareBll(mContext, false, this, mPager);
        mCourseWareBll.setLinkStaceSnoLog(staceSnoLog);

        threadWorker = new ThreadWorker("CanvasTripleScreenLiveBackDriverThread", 66);
        // Subscribes to four bus channels; onDestroy unsubscribes the same four.
        PluginEventBus.register(this, "key_yw_screen_shot", this);
        PluginEventBus.register(this, "media_player", this);
        PluginEventBus.register(this, "player_notice", this);
        PluginEventBus.register(this, "WrongQuestionBookSend", this);
        MediaControllerEventBridge.selectFlowVisible(CanvasTripleScreenLiveDriver.class, false);

        initBll();
        initListener();
        startGraffitiDownload();
    }

    private void startGraffitiDownload() {
        //清除历史消息缓存
        HistoryBinaryMessageFetcher.HistoryBinaryMsgFetcherHandler.clearCache();
        graffitiDownload = new GraffitiDownload(mContext, getPlanId());
        graffitiDownload.start();
    }

    private void initMode() {
        String playbackVideoMode = mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode();
        // Only the string "1" maps to "in-class"; anything else, null included, maps to
        // "in-training".
        mCurrentMode = TextUtils.equals(String.valueOf(1), playbackVideoMode) ? "in-class" :
                "in-training";
        onModeChange();
    }

    private void initBll() {
        isLocal = false;
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            Intent intent = activity.getIntent();
            if (intent != null) {
                isLocal = intent.getBooleanExtra("islocal", false);
            }
        }

        // Empty or missing means the HTTP fetcher gets no usable URL; local mode does not use it.
        getBinaryHistoryUrl = getCurPluginProperties("historyMsgUrl");

        if (isLocal) {
            MediaControllerEventBridge.swFlowVisible(CanvasTripleScreenLiveDriver.class, false);
        }

        /** 课件控制器*/
        mCourseWareBll.init(true);

        // Link logging is turned off in local mode.
        staceSnoLog.setEnable(!isLocal);


        // Picks the recycler-based container or the plain one per student and plan.
        boolean isUseRecyclerView = CanvasTripleScreenGrayControl.isUseRecyclerGraffiti(getStuId(), getPlanId());

        // 初始化涂鸦引擎
        wxtGraffitiEngine = new WXTGraffitiEngineImpl(mContext.getApplicationContext());

        wxtGraffitiEngine.initWithUid(2, getStuId(), getLiveType() + "_" + getPlanId());

        Drawable drawable = mContext.getDrawable(R.drawable.pen);
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) (41.f), (int) (39.f));
            wxtGraffitiEngine.getCustomUI().setPenPointDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc
                    (drawable, 0, 0));
        }

        drawable = mContext.getDrawable(R.drawable.ic_shape_cursor);
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) (54.f), (int) (54.f));
            wxtGraffitiEngine.getCustomUI().setShapeCursorDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc
                    (drawable, 0, 0));
        }
        // 获取绘图
        canvasView = wxtGraffitiEngine.createCanvasView(mContext);
        IGraffitiContainerView graffitiContainerView;
        if (isUseRecyclerView) {
            graffitiContainerView = new RecyclerGraffitiContainerView(mContext);
        } else {
            graffitiContainerView = new GraffitiContainerView(mContext);
        }

        // 绑定绘图对象
        graffitiContainerView.attachCanvasView(canvasView);

        // 设置课件内容处理接口 CourseWareBll
        mCourseWareBll.setCanvasView(graffitiContainerView, isUseRecyclerView);

        // 涂鸦引擎接口
        wxtGraffitiEngine.debugMode(!AppConfig.isPulish);
        // Timestamp alignment pairs with the beginDrawWithTimestamp calls made by the poll.
        wxtGraffitiEngine.useTimeStampAlign(true);

        GraffitiImageLoader.setImageLoader(mContext, getPlanId(), wxtGraffitiEngine);

        // The update listener is set before setResumedReady(true) may start polling; videoReady is
        // still false, so the poll stays paused until play or an SEI arrives.
        initWorkThread();
        setListener();
        setResumedReady(true);

        String duration = getCurPluginProperties("remindDuration");
        String historyMsgPageSize = getCurPluginProperties("perPageSize");
        // parseInt throws on null or non-numeric text; catching Throwable falls back to the
        // default page size.
        try {
            mHistoryMsgPageSize = Integer.parseInt(historyMsgPageSize);
        } catch (Throwable e) {
            mHistoryMsgPageSize = HistoryBinaryMessageFetcher.PAGE_SIZE_DEFAULT;
        }

        // Applied only for a positive integer; a parse error is printed and the bll keeps its own
        // value.
        if (!TextUtils.isEmpty(duration)) {
            try {
                int remindDuration = Integer.parseInt(duration);
                if (remindDuration > 0) {
                    mCourseWareBll.setRemindDuration(remindDuration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // In local mode the preloaded JSON is loaded here and handed to CourseWareBll.
        if (isLocal) {
            mOfflineLoader = new OfflineLoader(getPlanId());
            mOfflineLoader.loadPreloadJson();
            mCourseWareBll.setOfflineLoader(mOfflineLoader);
        }

        logToFile("涂鸦三分屏回放初始化完成 isLocal:" + isLocal);
    }

    private void initListener() {
        if (mLiveRoomProvider.getPlaybackProvider() != null) {
            mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(callBack);
        }
        mLiveRoomProvider.addFrameworkRequestCallBack(frameworkRequestCallback);
    }

    /**
     * 获取距离当前时间最近的的Sei时间
     *
     * @return sei可用直接返回， 否则diff
     */
    private synchronized long getCurrentSeiTimestamp() {
        //优先使用sei
        if (mCurSei > 0) {
            return mCurSei;
        }
        //sei无效起播位置无效
        if (mCurrentPosition < 0) {
            return -1;
        }
        //sei无效，使用播放地址
        CourseWareBean courseWareBean = null;
        if (lastCourseWareBean == null && XesEmptyUtils.isNotEmpty(courseWareBeans)) {
            for (CourseWareBean item : courseWareBeans) {
                if (item.playbackBeginTime * 1000 <= mCurrentPosition) {
                    if (courseWareBean == null || item.playbackBeginTime > courseWareBean.playbackBeginTime) {
                        courseWareBean = item;
                    }
                }
            }
        } else {
            courseWareBean = lastCourseWareBean;
        }
        if (courseWareBean != null) {
            long baseTimestamp = courseWareBean.timestamp;
            long diff = mCurrentPosition - courseWareBean.playbackBeginTime * 1000;
            return baseTimestamp + diff;
        } else {
            return -1;
        }
    }

    @Override
    public void onMessage(String type, String message) {

        try {
            JSONObject data = new JSONObject(message);
            switch (type) {
                case "mode":
                    String mode = data.optString("mode");
                    if (!TextUtils.isEmpty(mode) && !TextUtils.equals(mode, mCurrentMode)) {
                        mCurrentMode = mode;
                        onModeChange();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The linear scan depends on ascending order. Example: timestamps 100, 200, 300 with input 250
     * give index 1; input 50 finds nothing and forces the first page. The switch is posted only
     * when the page differs by reference, yet lastCourseWareBean is updated at once, before the
     * posted switch runs.
     */
    private synchronized void checkCourseWareProgress(long currentSeiTimestamp) {
        if (currentSeiTimestamp <= 0) {
            return;
        }
        if (XesEmptyUtils.isNotEmpty(courseWareBeans)) {
            //最后一个时间不晚于sei的课件
            int index = -1;
            for (int i = 0; i < courseWareBeans.size(); i++) {
                if (courseWareBeans.get(i).timestamp <= currentSeiTimestamp) {
                    index = i;
                }
            }
            final CourseWareBean seiCourseWareBean;
            final boolean isForce;
            if (index != -1) {
                seiCourseWareBean = courseWareBeans.get(index);
                isForce = false;
            } else {
                //没有更早的课件时强制切到第一个
                seiCourseWareBean = courseWareBeans.get(0);
                isForce = true;
            }
            // After a metadata rebuild every bean is a new object, so the next poll posts a switch
            // even for the same page.
            if (lastCourseWareBean == null || seiCourseWareBean != lastCourseWareBean) {
                post(() -> {
                    if (mCourseWareBll != null) {
                        mCourseWareBll.switchCourseWare(seiCourseWareBean, isForce);
                        logToFile("涂鸦三分屏回放翻页 是否强制" + isForce + ":" + seiCourseWareBean.toString());
                    }
                });
            }
            lastCourseWareBean = seiCourseWareBean;
        }
    }

    /**
     * 开启或暂停时间轮询
     */
    private void setEnableGetTime(boolean enableGetTime) {
        // threadWorker is final and set in the constructor; the guard only matters if that
        // changes.
        if (threadWorker == null) {
            return;
        }
        if (enableGetTime == true) {
            threadWorker.startPoll();
        } else {
            threadWorker.pausePoll();
        }
    }

    /**
     * The poll runs only while both videoReady and resumedReady are true; either going false
     * pauses it.
     */
    private void setVideoReady(boolean videoReady) {
        this.videoReady = videoReady;
        if (videoReady && resumedReady) {
            setEnableGetTime(true);
        } else {
            setEnableGetTime(false);
        }
    }

    private void setResumedReady(boolean resumedReady) {
        this.resumedReady = resumedReady;
        if (videoReady && resumedReady) {
            setEnableGetTime(true);
        } else {
            setEnableGetTime(false);
        }
    }

    /**
     * Assigned in the constructor before initBll, which needs it.
     */
    private final ThreadWorker threadWorker;

    private void initWorkThread() {
        // Example: last 10000, now 9500 gives diff -500, under 900, so this tick is skipped and
        // lastSEITimeStamp is kept. Now 5000 gives diff -5000, so the list scrolls to the top and
        // the tick goes on. Invalid timestamps are counted and their ratio logged at most once per
        // 30 seconds of uptime.
        threadWorker.setUpdateListener(() -> {
            long currentSeiTimestamp = getCurrentSeiTimestamp();
            getSeiTotalCount ++;
            if (currentSeiTimestamp > 0) {
                long diff = currentSeiTimestamp - lastSEITimeStamp;
                if (diff < 0 && Math.abs(diff) < 900) {
                    //跳过本次刷新
                    return;
                } else if (diff < 0) {
                    //时间回退，滚动到顶部
                    if (mCourseWareBll != null) {
                        mCourseWareBll.scrollToTop();
                    }
                }
                checkCourseWareProgress(currentSeiTimestamp);
                /** 涂鸦绘制*/
                if (wxtGraffitiEngine != null) {
                    wxtGraffitiEngine.beginDrawWithTimestamp(currentSeiTimestamp);
                }
                if (mCourseWareBll != null) {
                    mCourseWareBll.alignTimeStamp(currentSeiTimestamp);
                }
                lastSEITimeStamp = currentSeiTimestamp;
            } else {
                errorSEICount ++;
                long currentTime = SystemClock.uptimeMillis();
                if (Math.abs(currentTime - lastReportSeiTime) > 30 * 1000) {
                    if (currentSeiTimestamp <= 0) {
                        logToFile("获取sei时间无效累计次数占比:" + errorSEICount + "/" + getSeiTotalCount);
                    }
                    lastReportSeiTime = currentTime;
                }
            }
        });
    }

    /**
     * Counters and last report time for the invalid-timestamp log line in the poll.
     */
    private long lastReportSeiTime = 0;
    private long errorSEICount = 0;
    private long getSeiTotalCount = 0;

    private void setCanvasSize() {
        if (canvasView instanceof CanvasView) {
            CanvasView canvasView = (CanvasView) this.canvasView;
        }
    }

    /**
     * 将metadata中的打点信息保存起来
     *
     * @param points
     */
    private synchronized void buildCourseWarePoints(List<MetaDataEvent> points) {
        if (XesEmptyUtils.isEmpty(points)) {
            logToFile("回放课件打点信息为空");
            return;
        }
        // The early return above keeps the previous list when the input is empty; past this point
        // the old entries are gone.
        courseWareBeans.clear();
        for (MetaDataEvent item : points) {
            try {
                //命令类型为50，为课件打点信息
                if (item.getIrcType() == 50) {
                    JsonObject properties = item.getProperties();
                    if (properties != null) {
                        //背景图上课时间
                        long playbackBeginTime = item.getBeginTime();
                        CourseWareBean courseWareBean = CourseWareBean.parse(properties);
                        if (courseWareBean != null && courseWareBean.isValid()) {
                            // 返回开始时间
                            courseWareBean.playbackBeginTime = playbackBeginTime;
                            courseWareBeans.add(courseWareBean);
                            logToFile("预下载的图片地址是(当前所有图片)：pageId=" + courseWareBean.pageId + ", imgUrl=" + courseWareBean.imgUrl);
                        } else {
                            logToFile("解析出脏数据");
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                if (AppConfig.DEBUG) {
                    // In debug builds the exception escapes, leaving the list partly filled and
                    // unsorted.
                    throw e;
                } else {
                    logToFile("回放课件打点解析异常" + (e != null ? e.toString() : ""));
                }
            }
        }
        // The long difference is reduced to -1, 0 or 1 instead of being cast to int, which could
        // truncate it.
        Collections.sort(courseWareBeans, new Comparator<CourseWareBean>() {
            @Override
            public int compare(CourseWareBean o1, CourseWareBean o2) {
                long result = o1.timestamp - o2.timestamp;
                if (result > 0) {
                    return 1;
                } else if (result < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Tells the pager true for "in-class" and false for any other mode.
     */
    private void onModeChange() {
        logToFile("主讲辅导切换" + mCurrentMode);
        mPager.changeMode(TextUtils.equals("in-class", mCurrentMode));
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        setResumedReady(true);
    }

    @Override
    protected void onLifecycleStart(LifecycleOwner owner) {
        super.onLifecycleStart(owner);
        setResumedReady(true);
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        setResumedReady(false);
    }

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        super.onLifecycleStop(owner);
        setResumedReady(false);
    }

    @Override
    public void onDestroy() {
        DebugIgnoreTouchAreaData.removeIgnoreTouchArea(TAG);
        if (mLiveRoomProvider != null && mLiveRoomProvider.getPlaybackProvider() != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(callBack);
        }
        PluginEventBus.unregister("key_yw_screen_shot", this);
        PluginEventBus.unregister("media_player", this);
        PluginEventBus.unregister("player_notice", this);
        PluginEventBus.unregister("WrongQuestionBookSend", this);
        if (threadWorker != null) {
            threadWorker.destroy();
        }
        if (wxtGraffitiEngine != null) {
            wxtGraffitiEngine.destroy();
            wxtGraffitiEngine = null;
        }
        if (mCourseWareBll != null) {
            mCourseWareBll.onDestroy();
        }
        if (mPager != null) {
            mPager.onDestroy();
        }
        logToFile("涂鸦三分屏回放退出");
        cancelGraffitiDownload();
    }

    private void cancelGraffitiDownload() {
        HistoryBinaryMessageFetcher.HistoryBinaryMsgFetcherHandler.clearCache();
        if (graffitiDownload != null) {
            graffitiDownload.cancel();
        }
    }

    /**
     * No toast in local mode; otherwise it is posted rather than shown from the calling thread.
     */
    private void showBadNetWorkTips() {
        if (isLocal) {
            return;
        }
        post(() -> BigLiveToast.showToast("当前网络状态不佳"));
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            case "yw_screen_shoot_course_ware_start":
            case "yw_screen_shoot_course_stream_result":
                if (mCourseWareBll != null) {
                    mCourseWareBll.onReceiveYwScreenshot(pluginEventData);
                }
                break;
            case "player_notice_play":
                setVideoReady(true);
                if (mCourseWareBll != null) {
                    mCourseWareBll.onStartPlayer();
                }
                break;
            case "player_notice_pause":
                setVideoReady(false);
                if (mCourseWareBll != null) {
                    mCourseWareBll.onPausePlayer();
                }
                break;
            case "player_refresh":
                if (mCourseWareBll != null) {
                    mCourseWareBll.retry();
                }
                break;
            case "show_wrong_question_book_send_YW":
                String url = pluginEventData.getString("url");
                // mCourseWareBll is final and set in the constructor, so it needs no null check
                // here; -1 is passed through unchanged.
                mCourseWareBll.submitWrongQuestionBook(url, -1);
                break;
        }

    }
}
