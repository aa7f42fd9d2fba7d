/*
 * Drives the replay of a lesson's whiteboard graffiti and courseware pages in step with the
 * playing video. onCreate builds the layout, the courseware manager, the graffiti engine and the
 * question, stage and signal-video plugins. A polling worker then reads the player's SEI
 * timestamp, or an estimate derived from courseware points when the stream has none, and uses it
 * to pick the courseware page and align engine drawing. When the engine reports actions restored
 * from its local database, whiteboard history for the current page is fetched in pages, merged
 * with any partial data kept from a cancelled fetch, and fed back to the engine. Polling runs only
 * while the video is playing, the screen is resumed and teacher mode is in-class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;


import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.OfflineLoader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXTGraffitiEngineImpl;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage.PhotoUpStageBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions.ShowQuestionBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.videoplugin.SignalVideoPluginBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.core.CanvasCourseWarePointAction;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.GraffitiImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CanvasCourseWarePointAction so that courseware point lists arrive through
 * onCourseWarePoint and become the sorted page timeline used by the worker.
 */
public class CanvasTripleScreenLiveBackDriver extends LiveBackBaseBll implements CanvasCourseWarePointAction {

    private WXTGraffitiEngine wxtGraffitiEngine;
    /**
     * Held around the engine calls made on the worker thread and around destroy in onDestroy, so
     * that a queued addActionList or beginDrawWithTimestamp either runs before the engine is
     * destroyed or sees it already set to null.
     */
    private final Object mEngineLock = new Object();
    private final LogToFile mLogToFile;
    private CanvasTripleScreenLayout mLayout;
    private final CourseWareBll mCourseWareBll;

    /**
     * 自定义workthread，判断白板回放时机
     */
    private final ThreadWorker threadWorker;
    /**
     * 加载差异化的推流回放交互题
     */
    private final ShowQuestionBackBll mShowQuestionBackBll;
    /**
     * 上台回放插件入口类
     */
    private final PhotoUpStageBackBll mPhotoUpStageBackBll;
    /**
     * 信令推流回放插件入口类
     */
    private SignalVideoPluginBll mSignalVideoPluginBll;

    private boolean isLocal;
    private final PlayerService vPlayer;
    /**
     * Read from property group 1012 in onCreate and used only by the HTTP history fetcher; local
     * playback uses the cached fetcher instead.
     */
    private String getBinaryHistoryUrl = "";
    /**
     * Page size passed to each history fetch; it falls back to the fetcher's default when the
     * property is missing or not an integer.
     */
    private int mHistoryMsgPageSize;
    private OfflineLoader mOfflineLoader;
    /**
     * Rebuilt on every database-restore callback, and cancelled when a courseware switch reports
     * view type 1; whatever it had loaded so far is then kept per page key in mTempPartialData.
     */
    private HistoryBinaryMessageFetcher.IHistoryBinaryMessageFetcher<WXWBAction> mHistoryBinaryMessageFetcher;
    /**
     * 缓存临时加载到的白板数据
     */
    private Map<String, List<WXWBAction>> mTempPartialData = new ConcurrentHashMap<>();
    /**
     * 课件打点信息
     */
    private volatile List<CourseWareBean> courseWareBeans;
    /**
     * 手绘+课件日志上报
     */
    private final LinkStaceSnoLog staceSnoLog = new LinkStaceSnoLog();

    /**
     * Last timestamp applied by the worker; the next reading is compared with it to tell small
     * backward jitter from a seek.
     */
    private long lastSEITimeStamp;
    private LivebackMediaCtr mLivebackMediaCtr;
    private LiveVideoView videoView;
    /**
     * Three readiness flags whose conjunction starts or pauses polling; each setter stores its own
     * flag and then recomputes the conjunction.
     */
    private boolean teacherModeReady = false;
    private boolean videoReady = false;
    private boolean resumedReady = false;
    /**
     * Counters used only to log the share of invalid timestamp readings, at most once every 30
     * seconds of uptime.
     */
    private long lastReportSeiTime = 0;
    private long errorSEICount = 0;
    private long getSeiTotalCount = 0;
    /**
     * Page chosen by the latest checkCourseWareProgress call; it is also the anchor for the
     * estimated timestamp when there is no SEI, and a history fetch starts only once it is set.
     */
    private CourseWareBean lastCourseWareBean;
    /**
     * Null until the first position callback, and null is treated as having SEI; false switches
     * timestamps to the courseware-point estimate.
     */
    private Boolean hasSei;
    private long dbLastMsgId;

    public CanvasTripleScreenLiveBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
        mLogToFile = new LogToFile(context, TAG);
        vPlayer = liveBackBll.getvPlayer();
        mCourseWareBll = new CourseWareBll(mContext, mLogToFile, false);
        mCourseWareBll.setLinkStaceSnoLog(staceSnoLog);
        // The worker only polls between startPoll and pausePoll, which setEnableGetTime calls from
        // the readiness setters.
        threadWorker = new ThreadWorker("CanvasTripleScreenLiveBackDriverThread", 66);
        mShowQuestionBackBll = new ShowQuestionBackBll();
        mPhotoUpStageBackBll = new PhotoUpStageBackBll();
    }

    /**
     * Setup order matters: the layout must exist before the courseware manager gets its root view,
     * and the engine must exist before its canvas view is created and before setListener installs
     * the engine listener.
     */
    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo getInfo,
                         HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, getInfo, businessShareParamMap);
        // Registration lets the @Subscribe handlers receive teacher-mode, refresh and
        // media-controller events; onDestroy unregisters.
        LiveEventBus.getDefault(mContext).register(this);
        Intent intent = activity.getIntent();
        isLocal = false;
        if (intent != null) {
            isLocal = intent.getBooleanExtra("islocal", false);
        }
        // The "islocal" flag marks offline playback: reporting is disabled, the refresh button is
        // hidden, the network tip is suppressed, an offline loader is attached and history comes
        // from the cached fetcher.
        staceSnoLog.setEnable(!isLocal);
        videoView = (LiveVideoView) businessShareParamMap.get("videoView");
        getBinaryHistoryUrl = getInfo.getProperties(1012, "historyMsgUrl");
        // Needs videoView from the share map, which is why it runs after that lookup.
        initTripleScreenLayout();
        mCourseWareBll.init(mLayout.getRootView(), getInfo, true);
        wxtGraffitiEngine = new WXTGraffitiEngineImpl(mContext.getApplicationContext());
        wxtGraffitiEngine.initWithUid(2, getInfo.getStuId(), getInfo.getLiveType() + "_" + getInfo.getId());
        Drawable penPointDrawable = mContext.getDrawable(R.drawable.pen);
        if (penPointDrawable != null) {
            penPointDrawable.setBounds(0, 0, 41, 39);
            wxtGraffitiEngine.getCustomUI()
                    .setPenPointDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(penPointDrawable, 0, 0));
        }
        Drawable drawable = mContext.getDrawable(R.drawable.ic_shape_cursor);
        if (drawable != null) {
            drawable.setBounds(0, 0, 54, 54);
            wxtGraffitiEngine.getCustomUI()
                    .setShapeCursorDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(drawable, 0, 0));
        }
        wxtGraffitiEngine.debugMode(!AppConfig.isPulish);
        // With timestamp alignment on, drawing advances through beginDrawWithTimestamp calls made
        // by the worker rather than through wall-clock time.
        wxtGraffitiEngine.useTimeStampAlign(true);
        GraffitiImageLoader.setImageLoader(mContext, getInfo.getId(), wxtGraffitiEngine);
        final View canvasView = wxtGraffitiEngine.createCanvasView(mContext);
        mCourseWareBll.setCanvasView(canvasView);
        // The worker listener and the callbacks are installed before resumedReady is set; polling
        // still waits for the video and teacher-mode flags.
        initWorkThread();
        setListener();
        setResumedReady(true);
        String remindDuration = getInfo.getProperties(1012, "remindDuration");
        String perPageSizeStr = getInfo.getProperties(1012, "perPageSize");
        try {
            // parseInt throws on null as well as on non-numeric text, so a missing property also
            // lands in the catch and uses the default.
            mHistoryMsgPageSize = Integer.parseInt(perPageSizeStr);
        } catch (Throwable e) {
            mHistoryMsgPageSize = HistoryBinaryMessageFetcher.PAGE_SIZE_DEFAULT;
        }
        if (!TextUtils.isEmpty(remindDuration)) {
            {
                try {
                    // Only a positive integer reaches the courseware manager; "0", a negative
                    // number or non-numeric text leaves its own duration unchanged.
                    int remindTimeInt = Integer.parseInt(remindDuration);
                    if (remindTimeInt > 0) {
                        mCourseWareBll.setRemindDuration(remindTimeInt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (mShowQuestionBackBll != null && mLayout.getRootView() != null) {
            // Each plugin is given its own container from the triple-screen root: one for
            // interaction questions and one for the on-stage tool.
            mShowQuestionBackBll.initView((ViewGroup) mLayout.getRootView()
                    .findViewById(R.id.live_business_canvas_triple_screen_courseware_question));
        }
        if (mPhotoUpStageBackBll != null && mLayout.getRootView() != null) {
            mPhotoUpStageBackBll.initView((ViewGroup) mLayout.getRootView()
                    .findViewById(R.id.live_business_canvas_triple_screen_courseware_area_business));
        }
        if (mSignalVideoPluginBll == null) {
            // The signal-video plugin is created when live plugin module 247 is configured, or for
            // any local playback; its volume comes from that module's configuration.
            if (getInfo.getLivePluginByModuleId(247) != null || this.isLocal) {
                mSignalVideoPluginBll =
                        new SignalVideoPluginBll(mContext, getLiveViewAction(), 0L, true);
                mSignalVideoPluginBll.setPlanId(getInfo.getId());
                mSignalVideoPluginBll.changeMode(getInfo.getMode());
                LivePlugin livePluginBean = getInfo.getLivePluginByModuleId(247);
                mSignalVideoPluginBll.setVolume(VideoPluginUtils.getVideoVolume(livePluginBean));
            }
        }
        if (isLocal) {
            // The offline loader's preload JSON is loaded before it is handed to the courseware
            // manager.
            mOfflineLoader = new OfflineLoader(getInfo.getId());
            mOfflineLoader.loadPreloadJson();
            mCourseWareBll.setOfflineLoader(mOfflineLoader);
        }

        // Applies the initial mode through the same handler as bus events: "in-class" maps to 1
        // and anything else to 2, which also sets teacherModeReady.
        onTeacherModeEvent(new LiveBusinessBackFragment.TeacherModeEvent(
                TextUtils.equals(getInfo.getMode(), "in-class") ? 1 : 2));
        // The HTTP fetcher's static cache is cleared on entry and again in onDestroy, so no page
        // data outlives one replay.
        HistoryBinaryMessageFetcher.ReduceHttpHistoryBinaryMsgFetcher.clearCache();
        if (mLogToFile != null) {
            mLogToFile.d("涂鸦三分屏回放初始化完成 isLocal:" + isLocal);
        }
    }

    /**
     * No-op when the layout has no refresh view.
     */
    private void setRefreshBtnVisible(int visible) {
        View refreshView = getLiveViewAction().findViewById(R.id.live_business_iv_sw_flow);
        if (refreshView != null) {
            refreshView.setVisibility(visible);
        }
    }

    private void setListener() {
        // The courseware manager reports each page switch and each change of the touch area the
        // replay controller must ignore.
        mCourseWareBll.setCallBack(new CourseWareBll.CallBack() {
            @Override
            public void onCourseWareSwitchResult(int viewType, CourseWareBean bean) {
                // Every switch result scrolls the courseware back to the top, whatever the view
                // type.
                mCourseWareBll.scrollToTop();
                // 课件换页中断加载
                if (mHistoryBinaryMessageFetcher != null && viewType == 1) {
                    // Cancelling returns the page key and the actions loaded so far; storing them
                    // lets the next fetch for that page put them in front of newly fetched history
                    // instead of losing them.
                    Pair<String, List<WXWBAction>> pair = mHistoryBinaryMessageFetcher.cancel();
                    if (pair != null) {
                        mTempPartialData.put(pair.first, pair.second);
                    }
                }
                // For view type 2 with a bean, the engine, the logs, picture pre-download,
                // binary-message listeners and the video plugin are all moved to the new page key.
                if (viewType == 2 && bean != null) {
                    if (wxtGraffitiEngine != null) {
                        wxtGraffitiEngine.turnPageTo(bean.getKey(), 2);
                    }
                    staceSnoLog.graffitiTurnPage(mContext, bean.getKey());
                    CoursePreDownloadUtils.preDownPic(mContext, bean, courseWareBeans);
                    RoomBinaryMsgListenerMgr.getInstance().executeOnBackPageStateChange(bean.getKey(), viewType);
                    if (mSignalVideoPluginBll != null) {
                        mSignalVideoPluginBll.switchCourseWare(bean);
                    }
                }
            }

            @Override
            public void onTouchAreaUpdate(RectF rectF) {
                // The media controller is looked up lazily because it may not exist when the first
                // update arrives; the rectangle is registered under this driver's hashCode.
                if (mLivebackMediaCtr == null) {
                    mLivebackMediaCtr = getInstance(LivebackMediaCtr.class);
                }
                if (mLivebackMediaCtr != null) {
                    mLivebackMediaCtr.setIgnoreTouchArea(CanvasTripleScreenLiveBackDriver.this.hashCode(), rectF);
                }
            }
        });
        if (wxtGraffitiEngine != null) {
            wxtGraffitiEngine.setListener(new WXTGraffitiEngine.Listener.Adapter() {

                // Runs after the engine restores a page from its local database and starts
                // fetching the rest of that page's history from the right message id.
                @Override
                public void onFetchedDBActionList(List<WXWBAction> actions) {
                    super.onFetchedDBActionList(actions);
                    // 本地库恢复后，已缓存的部分数据需要继续填充

                    long key = 0L;
                    String pageKey = null;
                    // The last restored action gives the resume point: its msgId becomes the start
                    // key and its pageKey the page; with no actions the key stays 0.
                    if (actions != null && actions.size() > 0) {
                        WXWBAction wxwbAction = actions.get(actions.size() - 1);
                        if (wxwbAction != null) {
                            key = wxwbAction.getMsgId();
                            pageKey = wxwbAction.getPageKey();
                        }
                    }
                    /// 1. 拉取对应页面的白板Byte数据，在收到回包前显示加载中
                    /// 2. 加载白板Byte数据，加载完成后隐藏加载中
                    if (lastCourseWareBean != null) {
                        if (pageKey == null) {
                            // Without restored actions the page falls back to the page the worker
                            // last selected.
                            pageKey = lastCourseWareBean.getKey();
                        }
                        dbLastMsgId = key;
                        List<WXWBAction> wxwbActionList = mTempPartialData.get(pageKey);
                        // Cached partial data lies beyond the database contents, so its last msgId
                        // wins; for example a database end of 120 and a cached list ending at 180
                        // starts the fetch at 180.
                        if (wxwbActionList != null && wxwbActionList.size() > 0) {
                            key = wxwbActionList.get(wxwbActionList.size() - 1).getMsgId();
                        }
                        boolean islocal = activity.getIntent().getBooleanExtra("islocal", false);
                        // Local playback reads history from the offline cache for this live id;
                        // otherwise the HTTP fetcher uses the configured URL and the live info.
                        if (islocal) {
                            mHistoryBinaryMessageFetcher =
                                    new HistoryBinaryMessageFetcher.CachedHistoryBinaryMsgFetcher(
                                            mVideoEntity.getLiveId(), pageKey, key, mLogToFile);
                        } else {
                            mHistoryBinaryMessageFetcher =
                                    new HistoryBinaryMessageFetcher.ReduceHttpHistoryBinaryMsgFetcher(
                                            getLiveHttpAction(), getBinaryHistoryUrl, pageKey, mLogToFile,
                                            liveGetInfo);
                        }
                        mHistoryBinaryMessageFetcher.setEngine(wxtGraffitiEngine);
                        if (mCourseWareBll != null) {
                            // Loading stays visible until one of the DataCallBack paths hides it.
                            mCourseWareBll.showLoading("板书加载中...");
                        }
                        mHistoryBinaryMessageFetcher.fetch(key, mHistoryMsgPageSize,
                                new DataCallBack(pageKey));
                        /// 日志
                        staceSnoLog.graffitiStartData(mContext, pageKey);
                    }
                }

                @Override
                public void onUnSupportActionList(List<WXWBAction> actions, boolean ensureVisible) {
                    super.onUnSupportActionList(actions, ensureVisible);
                    // An empty or null list returns before any consumer sees it.
                    if (XesEmptyUtils.isEmpty(actions)) {
                        return;
                    }
                    //课件信息解析
                    mCourseWareBll.onUnSupportActionList(actions, ensureVisible);
                    //解析消息同步到互动题
                    if (mShowQuestionBackBll != null) {
                        // The same action list then goes, in order, to the question plugin, the
                        // stage tool, the signal-video plugin and finally to every registered
                        // binary-message listener.
                        mShowQuestionBackBll.acceptWBAction(actions);
                    }
                    //解析消息同步到上台工具
                    if (mPhotoUpStageBackBll != null) {
                        mPhotoUpStageBackBll.acceptWBAction(actions);
                    }
                    //信令推流播放同步消息
                    if (mSignalVideoPluginBll != null) {
                        mSignalVideoPluginBll.onUnSupportActionList(actions, ensureVisible);
                    }
                    //分发所有的原始消息
                    RoomBinaryMsgListenerMgr.getInstance().executeOnBackMessage(actions);
                }
            });
        }
    }

    /**
     * Receives one history fetch result; the page key it holds is used only in the finish log.
     */
    class DataCallBack extends AbstractBusinessDataCallBack {
        private final String key;

        public DataCallBack(String key) {
            this.key = key;
        }

        @Override
        public void onDataSucess(Object... objects) {
            // The first result object is a pair of page key and fetched actions.
            final Pair<String, List<WXWBAction>> pair = (Pair<String, List<WXWBAction>>) objects[0];
            if (pair != null) {
                // Removing the cached part here consumes it exactly once; for example cached
                // actions a1 to a3 plus fetched a4 to a9 reach the engine as a1 to a9 in one list.
                final List<WXWBAction> cached = mTempPartialData.remove(pair.first);
                List<WXWBAction> historyActions = pair.second;
                final List<WXWBAction> result = new ArrayList<>();
                if (cached != null) {
                    result.addAll(cached);
                }

                if (historyActions != null) {
                    result.addAll(historyActions);
                }
                // The merged list is added on the worker thread under the engine lock so it cannot
                // interleave with beginDrawWithTimestamp or destroy, and loading is hidden only
                // after the add.
                threadWorker.run(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mEngineLock) {
                            if (wxtGraffitiEngine != null) {
                                wxtGraffitiEngine.addActionList(result, 4);
                            }
                        }
                        if (mCourseWareBll != null) {
                            mCourseWareBll.hideLoading();
                        }
                    }
                });
            } else {
                // A null pair takes the same engine and loading steps as the failure paths, but is
                // still logged as finished successfully.
                if (wxtGraffitiEngine != null) {
                    wxtGraffitiEngine.addAction(null, 4);
                }
                if (mCourseWareBll != null) {
                    mCourseWareBll.hideLoading();
                }
            }
            staceSnoLog.graffitiDataFinish(mContext, key, true);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // On failure the loading view is hidden, the network tip is shown for online playback,
            // the engine gets a null action and the page is logged as failed.
            super.onDataFail(errStatus, failMsg);
            if (mCourseWareBll != null) {
                mCourseWareBll.hideLoading();
            }
            showBadNetWorkTips();
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.addAction(null, 4);
            }
            staceSnoLog.graffitiDataFinish(mContext, key, false);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg, int code) {
            // Same handling as the two-argument failure, for callers that also pass a code.
            super.onDataFail(errStatus, failMsg, code);
            if (mCourseWareBll != null) {
                mCourseWareBll.hideLoading();
            }
            showBadNetWorkTips();
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.addAction(null, 4);
            }
            staceSnoLog.graffitiDataFinish(mContext, key, false);
        }
    }

    private void checkCourseWareProgress(long timeStamp) {
        // Zero or negative readings never move the page.
        if (timeStamp <= 0) {
            return;
        }
        // One read of the volatile list so that a rebuild during the scan cannot mix two lists.
        List<CourseWareBean> courseWareBeans = this.courseWareBeans;
        CourseWareBean jumpTopCourseBean = null;
        int timeIndex = -1;
        if (XesEmptyUtils.isNotEmpty(courseWareBeans)) {
            for (int i = 0; i < courseWareBeans.size(); i++) {
                CourseWareBean courseWareBean = courseWareBeans.get(i);
                // The list is sorted ascending by timestamp, so the last match is the latest page
                // already started; with timestamps 1000, 5000 and 9000, a reading of 6000 selects
                // index 1.
                if (courseWareBean.timestamp <= timeStamp) {
                    timeIndex = i;
                }
            }
            boolean forceShowF = false;
            if (timeIndex != -1) {
                jumpTopCourseBean = courseWareBeans.get(timeIndex);
            } else {
                // A reading before the first page, such as 500 here, shows the first page with
                // forceShow set.
                jumpTopCourseBean = courseWareBeans.get(0);
                forceShowF = true;
            }
            // Compares references, so a switch is posted only when a different bean is chosen; a
            // rebuilt list holds new objects and triggers one switch on the next poll.
            if (lastCourseWareBean == null || jumpTopCourseBean != lastCourseWareBean) {
                final CourseWareBean courseWareBean = jumpTopCourseBean;
                final boolean forceShow = forceShowF;
                // The switch is posted off the worker thread, while lastCourseWareBean is updated
                // at once below, before the posted switch has run.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCourseWareBll != null) {
                            mCourseWareBll.switchCourseWare(courseWareBean, forceShow);
                            mLogToFile.d("涂鸦三分屏回放翻页 是否强制" + forceShow + ":" + courseWareBean.toString());
                        }
                        if (mPhotoUpStageBackBll != null) {
                            mPhotoUpStageBackBll.switchCourseWare(courseWareBean, forceShow);
                        }
                    }
                });
            }
            lastCourseWareBean = jumpTopCourseBean;
        }
    }

    @Override
    public void onCourseWarePoint(List<VideoQuestionEntity> videoQuestionEntities) {
        buildCourseWarePoints(videoQuestionEntities);
    }

    private void initTripleScreenLayout() {
        // The layout is added to the activity's video fragment container and wraps the shared
        // videoView.
        final ViewGroup liveVideoContainer =
                (ViewGroup) activity.findViewById(R.id.rl_live_video_frag);
        mLayout = new CanvasTripleScreenLayout(mContext, false, liveGetInfo);
        mLayout.initView(liveVideoContainer, videoView, true);
        // Listeners are told that the graffiti views are inflated once the layout's views exist.
        RoomBinaryMsgListenerMgr.getInstance().executeOnBackGraffitiFinishInflate();
    }

    private void setEnableGetTime(boolean enableGetTime) {
        // Called only from the three readiness setters.
        if (enableGetTime) {
            threadWorker.startPoll();
        } else {
            threadWorker.pausePoll();
        }
    }

    private void setTeacherModeReady(boolean ready) {
        this.teacherModeReady = ready;
        // Uses the incoming value for its own flag and the stored values for the other two, so any
        // single false pauses polling.
        setEnableGetTime(videoReady && resumedReady && ready);
    }

    private void setVideoReady(boolean replay) {
        this.videoReady = replay;
        setEnableGetTime(replay && resumedReady && teacherModeReady);
    }

    private void setResumedReady(boolean resumed) {
        this.resumedReady = resumed;
        setEnableGetTime(videoReady && resumed && teacherModeReady);
    }

    private void initWorkThread() {
        threadWorker.setUpdateListener(new ThreadWorker.UpdateListener() {
            @Override
            public void onUpdate() {
                // Each tick counts one reading, valid or not, for the error ratio.
                long currentSeiTimetamp = getCurrentSeiTimetamp(vPlayer);
                getSeiTotalCount++;
                if (currentSeiTimetamp > 0) {
                    long diff = currentSeiTimetamp - lastSEITimeStamp;
                    // A backward step under 900 timestamp units is treated as jitter and skipped
                    // entirely, with lastSEITimeStamp unchanged; for example 10,000 followed by
                    // 9,500 is ignored, but 10,000 followed by 5,000 counts as a seek.
                    if (diff < 0 && Math.abs(diff) < 900) {
                    } else {
                        if (diff < 0) {
                            //说明拖动滑块了
                            if(mCourseWareBll != null) {
                                // A larger backward step means the slider was dragged, so the
                                // courseware scrolls to the top before the page is chosen again.
                                mCourseWareBll.scrollToTop();
                            }
                        }
                        // Order per tick: choose the page, align engine drawing under the lock,
                        // align courseware, then inform the video plugin, and finally record the
                        // applied reading.
                        checkCourseWareProgress(currentSeiTimetamp);
                        synchronized (mEngineLock) {
                            if (wxtGraffitiEngine != null) {
                                wxtGraffitiEngine.beginDrawWithTimestamp(currentSeiTimetamp);
                            }
                        }
                        if (mCourseWareBll != null) {
                            mCourseWareBll.alignTimeStamp(currentSeiTimetamp);
                        }
                        if (mSignalVideoPluginBll != null) {
                            mSignalVideoPluginBll.setSeiTimestamp(currentSeiTimetamp);
                        }
                        lastSEITimeStamp = currentSeiTimetamp;
                    }
                } else {
                    errorSEICount++;
                    long now = SystemClock.uptimeMillis();
                    // Invalid readings are logged at most once per 30,000 ms of uptime, with the
                    // running count of invalid readings over total readings.
                    if (Math.abs(now - lastReportSeiTime) > 30000 && currentSeiTimetamp <= 0) {
                        mLogToFile.d("获取sei时间无效累计次数占比:" + errorSEICount + "/" + getSeiTotalCount);
                        lastReportSeiTime = now;
                    }
                }
            }
        });
    }

    /**
     * 没有SEI数据时，使用课件打点时间计算进度。
     */
    private long getCurrentSeiTimetamp(PlayerService vPlayer) {
        // Only an explicit false uses the estimate; null, before any position callback, reads the
        // player's SEI directly.
        if (hasSei != null && !hasSei) {
            //说明没有sei数据，则使用课件打点时间戳
            long playbackCurrentPosition = vPlayer.getCurrentPosition();
            // A negative player position yields -1, which the worker counts as an invalid reading.
            if (playbackCurrentPosition < 0) {
                return -1;
            }
            // The page last chosen by the worker is the preferred anchor for mapping player
            // position onto the courseware timeline.
            CourseWareBean courseWareBean = lastCourseWareBean;
            if (courseWareBean == null) {
                //课件可能在其他时机还未解析完成
                if (XesEmptyUtils.isNotEmpty(courseWareBeans)) {
                    for (CourseWareBean bean : courseWareBeans) {
                        // With no chosen page yet, the anchor is the bean with the greatest
                        // playbackBeginTime not after the position; playbackBeginTime is
                        // multiplied by 1000 to compare with the player position.
                        if (bean.playbackBeginTime * 1000L <= playbackCurrentPosition) {
                            if (courseWareBean == null) {
                                courseWareBean = bean;
                            } else if (bean.playbackBeginTime > courseWareBean.playbackBeginTime) {
                                courseWareBean = bean;
                            }
                        }
                    }
                }
            }
            if (courseWareBean != null) {
                long firstCourseWareOffset = courseWareBean.timestamp;
                // Offsets the anchor's own timestamp by the time played since that page began; for
                // example beginTime 60, timestamp 2,000,000 and position 75,000 give 75,000 -
                // 60,000 + 2,000,000 = 2,015,000.
                return playbackCurrentPosition - courseWareBean.playbackBeginTime * 1000L + firstCourseWareOffset;
            }
            return -1;
        } else {
            //说明有sei数据，则直接使用sei时间
            return vPlayer.getCurrentSeiTimetamp();
        }
    }

    @Override
    public void onPlayerPositionChanged(long current) {
        super.onPlayerPositionChanged(current);
        // Recomputed on every position update, so the choice between SEI and estimate follows the
        // current stream; the first update also marks the video ready.
        hasSei = vPlayer.getCurrentSeiTimetamp() > 0;
        setVideoReady(true);
        mShowQuestionBackBll.onPlayerPositionChanged(current);
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.onPlayerPositionChanged(current);
        }
    }

    @Override
    public void resultComplete() {
        super.resultComplete();
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.onResultComplete();
        }
    }

    /**
     * 解析课件打点
     *
     * @param mVideoQuestions
     */
    private void buildCourseWarePoints(List<VideoQuestionEntity> mVideoQuestions) {
        // A null or empty list leaves the existing timeline unchanged.
        if (XesEmptyUtils.isEmpty(mVideoQuestions)) {
            if (mLogToFile != null) {
                mLogToFile.d("回放课件打点信息为空");
            }
            return;
        }
        final List<CourseWareBean> beans = new ArrayList<>();
        for (VideoQuestionEntity entity : mVideoQuestions) {
            String orgData = entity.getOrgDataStr();
            try {
                JSONObject jsonData = new JSONObject(orgData);
                // category:50 课件
                if (jsonData.optInt("category") != 50) {
                    continue;
                }
                JSONObject object = jsonData.optJSONObject("properties");
                if (object != null) {
                    // beginTime comes from the outer entry rather than from properties, and is
                    // kept as the playback start used by the estimate.
                    int videoBeginTime = jsonData.optInt("beginTime");
                    CourseWareBean bean = CourseWareBean.parse(object);
                    // Beans that fail to parse or validate are logged and left out.
                    if (bean != null && bean.isValid()) {
                        bean.playbackBeginTime = videoBeginTime;
                        beans.add(bean);
                        logger.d("预下载的图片地址是(当前所有图片)：pageId=" + bean.getKey() +
                                ", imgUrl=" + bean.imgUrl);
                    } else {
                        logger.d("解析出脏数据");
                    }
                }
            } catch (JSONException e) {
                // A malformed entry drops only that entry; the loop continues with the rest.
                e.printStackTrace();
                if (mLogToFile != null) {
                    mLogToFile.d("回放课件打点解析异常" + (e != null ? e.toString() : ""));
                }
            }
        }
        // Ascending order is what checkCourseWareProgress relies on for both the last-match scan
        // and the use of the first bean; the sign comparison avoids casting a long difference to
        // int.
        Collections.sort(beans, new Comparator<CourseWareBean>() {
            @Override
            public int compare(CourseWareBean courseWareBean0, CourseWareBean courseWareBean1) {
                long offset = courseWareBean0.timestamp - courseWareBean1.timestamp;
                if (offset > 0) {
                    return 1;
                } else if (offset < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        // The sorted list is published in one volatile write, so the worker never sees a partly
        // built or unsorted list.
        courseWareBeans = beans;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeacherModeEvent(LiveBusinessBackFragment.TeacherModeEvent event) {
        // Mode 1 maps to "in-class" and any other value to "in-training"; only in-class lets
        // polling run.
        mLayout.changeMode(event.mode);
        if (mLogToFile != null) {
            mLogToFile.d("主辅切换" + event.mode);
        }
        String mode = 1 == event.mode ? "in-class" : "in-training";
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.changeMode(mode);
        }
        setTeacherModeReady(TextUtils.equals(mode, "in-class"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(MediaCtrClickEvent event) {
        // Only type 1 clicks retry the courseware load; others are ignored.
        if (event == null) {
            return;
        }
        if (event.getType() == 1) {
            if (mCourseWareBll != null) {
                mCourseWareBll.retry();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachMediaControllerEvent(LiveBusinessBackFragment.AttachMediaControllerEvent event) {
        //本地回放隐藏刷新按钮
        if (isLocal) {
            // Local playback has nothing to refresh, so the button is hidden once the controller
            // is attached.
            setRefreshBtnVisible(View.INVISIBLE);
        }

    }

    @Override
    public void onPausePlayer() {
        super.onPausePlayer();
        // Pausing stops polling; the video plugin is paused and flagged as paused by the player
        // only when it is playing.
        setVideoReady(false);
        if (mSignalVideoPluginBll != null && mSignalVideoPluginBll.isVideoPlaying()) {
            mSignalVideoPluginBll.setVideoPlayerPaused(true);
            mSignalVideoPluginBll.pausePlayer();
        }
        if (mCourseWareBll != null) {
            mCourseWareBll.onPausePlayer();
        }
    }

    @Override
    public void onStartPlayer() {
        super.onStartPlayer();
        // Starting resumes polling if the other flags allow it and restarts the video plugin only
        // if it is playing.
        setVideoReady(true);
        if (mSignalVideoPluginBll != null && mSignalVideoPluginBll.isVideoPlaying()) {
            mSignalVideoPluginBll.setVideoPlayerPaused(false);
            mSignalVideoPluginBll.startPlayer();
        }
        if (mCourseWareBll != null) {
            mCourseWareBll.onStartPlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and restart set the lifecycle flag, pause and stop clear it, so polling follows
        // the screen's visibility.
        setResumedReady(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setResumedReady(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setResumedReady(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        setResumedReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops bus events from reaching components torn down below.
        LiveEventBus.getDefault(mContext).unregister(this);
        // Destroying and nulling the engine under the lock makes later worker tasks skip the
        // engine instead of calling into a destroyed one.
        synchronized (mEngineLock) {
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.destroy();
                wxtGraffitiEngine = null;
            }
        }
        if (mCourseWareBll != null) {
            mCourseWareBll.onDestroy();
        }
        if (mShowQuestionBackBll != null) {
            mShowQuestionBackBll.onDestroy();
        }
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.onDestroy();
        }
        if (mLayout != null) {
            mLayout.onDestroy();
        }
        if (mPhotoUpStageBackBll != null) {
            mPhotoUpStageBackBll.onDestroy();
        }
        if (threadWorker != null) {
            threadWorker.destroy();
        }
        if (mLogToFile != null) {
            mLogToFile.d("涂鸦三分屏回放退出");
        }
        // Binary-message listeners are told the graffiti replay is gone and the shared HTTP
        // history cache is cleared.
        RoomBinaryMsgListenerMgr.getInstance().onBackGraffitiDestroy();
        HistoryBinaryMessageFetcher.ReduceHttpHistoryBinaryMsgFetcher.clearCache();
    }

    @Override
    public int[] getCategorys() {
        // The question categories this driver replays are those reported by the question plugin.
        return mShowQuestionBackBll.getCategories();
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestion, VideoQuestionEntity newQuestion,
                             LiveBackBll.ShowQuestion showQuestion) {
        // The base class handles the question first, then the question plugin renders it.
        super.showQuestion(oldQuestion, newQuestion, showQuestion);
        mShowQuestionBackBll.showQuestion(oldQuestion, newQuestion, showQuestion);
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity baseVideoQuestionEntity) {
        super.onQuestionEnd(baseVideoQuestionEntity);
        mShowQuestionBackBll.onQuestionEnd(baseVideoQuestionEntity);
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        if (mSignalVideoPluginBll != null) {
            // Playback speed changes are passed to the signal-video plugin when it exists.
            mSignalVideoPluginBll.setSpeed(speed);
        }
    }

    private void showBadNetWorkTips() {
        // Local playback never shows the tip; otherwise the toast is queued through post, the same
        // path checkCourseWareProgress uses for page switches.
        if (isLocal) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                BigLiveToast.showToast("当前网络状态不佳");
            }
        });
    }
}
