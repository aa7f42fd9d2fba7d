/*
 * Runs the triple-screen live class, where a courseware area carries a graffiti canvas drawn from
 * binary room messages. onLiveInited builds the layout, the courseware controller and the graffiti
 * engine, and reads its settings from properties under group 1012. Topic messages carry courseware
 * switches for CourseWareBll, whose callback turns the engine to the new page. When the engine
 * reports its cached actions, a delayed runnable fetches page history over HTTP or IRC. Live
 * binary messages are decoded on threadWorker and are either drawn at once or held per page until
 * the history has been merged in DataCallback. Two inner reporters log which message ids were seen
 * on each page and the gaps between IRC and RTC timestamps.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;


import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXTGraffitiEngineImpl;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage.PhotoUpStageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions.ShowQuestionBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.videoplugin.SignalVideoPluginBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.GraffitiImageLoader;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.BinaryAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.SampleLiveVPlayerListener;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 涂鸦三分屏方案启动类。
 */
public class CanvasTripleScreenLiveDriver extends LiveBaseBll implements BinaryAction, TopicAction, MessageAction {
    /**
     * 当前课件。
     */
    private CourseWareBean currentCourseWareBean;
    /**
     * Created in onLiveInited and set to null in onDestroy. Callbacks check it for null because
     * decoded messages and history results can arrive after destroy.
     */
    private WXTGraffitiEngineImpl wxtGraffitiEngine;

    /**
     * True at start and again after each IRC reconnect. The next history fetch then waits
     * fetchHistoryDelayMillis (800 ms). The fetch is scheduled with no delay while the flag is
     * false.
     */
    private boolean needDelayFetchHistory = true;
    private final int fetchHistoryDelayMillis = 800;
    private final CourseWareBll mCourseWareBll;
    private LiveMediaCtr mMediaController;
    private CanvasTripleScreenLayout mLayout;
    private LiveVideoView videoView;
    /**
     * Keyed by page key. Holds the actions that a cancelled history fetcher had already received.
     * The next fetch for that page resumes after the last of them, and DataCallback puts them
     * first in the merged list and removes the entry.
     */
    private Map<String, List<WXWBAction>> mTempPartialData = new ConcurrentHashMap<>();

    /**
     * Replaced by every delayed fetch. onRoomHistoryBinaryMessage forwards IRC history replies to
     * whichever fetcher is current.
     */
    private HistoryBinaryMessageFetcher.IHistoryBinaryMessageFetcher<WXWBAction> mHistoryBinaryMessageFetcher;
    /**
     * Parsed from the "perPageSize" property. Any parse failure, including a missing value, falls
     * back to HistoryBinaryMessageFetcher.PAGE_SIZE_DEFAULT.
     */
    private int mHistoryMsgPageSize;
    /**
     * Binary decoding and history merging both run as runnables handed to this worker.
     * pendingAppendActionList is only touched inside those runnables.
     */
    private final ThreadWorker threadWorker;

    private IRCAndRtcDeltaReport mIRCAndRtcDeltaReport;// 数据上报
    private final ActionRecordReport mActionRecordReport = new ActionRecordReport();// 点位记录上报
    /**
     * True only when the "useHTTPHistory" property is exactly "1". It selects the HTTP history
     * fetcher; any other value or a missing property selects the IRC fetcher.
     */
    private boolean userHttp = false;
    private final LinkStaceSnoLog staceSnoLog = new LinkStaceSnoLog();
    /**
     * Loaded on the first pre-download and then reused for later pages.
     */
    private List<CourseWareBean> courseWareBeanList;

    /**
     * The latest scheduled history fetch. Each new engine report removes the older one first, so
     * only the newest fetch runs. onDestroy removes it too.
     */
    private Runnable delayFetchRunnable;

    private SignalVideoPluginBll mSignalVideoPluginBll;

    private final ShowQuestionBll mShowQuestionBll;
    private final PhotoUpStageBll mPhotoUpStageBil;

    /**
     * Only the courseware controller, the worker and the question and photo helpers are built
     * here. The layout, engine, video plugin and IRC/RTC reporter wait for onLiveInited and its
     * LiveGetInfo.
     */
    public CanvasTripleScreenLiveDriver(Activity context, LiveBll2 business) {
        super(context, business);
        mCourseWareBll = new CourseWareBll(context, mLogtf, true);
        mCourseWareBll.setLinkStaceSnoLog(staceSnoLog);
        threadWorker = new ThreadWorker("CanvasTripleScreenLiveDriverThread", 66);

        mShowQuestionBll = new ShowQuestionBll();
        mPhotoUpStageBil = new PhotoUpStageBll();
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);

        // The layout is handed videoView, which is only set in onCreate. It must also exist before
        // mCourseWareBll.init below, which takes its root view.
        initTripleScreenLayout();

        mCourseWareBll.init(mLayout.getRootView(), getInfo, false);

        wxtGraffitiEngine = new WXTGraffitiEngineImpl(mContext.getApplicationContext());
        // The room id is built as liveType + "_" + id. For example, type "3" and id "1001" give
        // "3_1001".
        wxtGraffitiEngine.initWithUid(2, getInfo.getStuId(),
                getInfo.getLiveType() + "_" + getInfo.getId());

        Drawable penPointDrawable = mContext.getDrawable(R.drawable.pen);
        if (penPointDrawable != null) {
            // The pen icon is given fixed 41x39 pixel bounds. If the drawable is missing, the
            // engine keeps its own pen pointer.
            penPointDrawable.setBounds(0, 0, 41, 39);
            wxtGraffitiEngine.getCustomUI().setPenPointDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(penPointDrawable, 0, 0));
        }
        Drawable shapeCursorDrawable = mContext.getDrawable(R.drawable.ic_shape_cursor);
        if (shapeCursorDrawable != null) {
            shapeCursorDrawable.setBounds(0, 0, 54, 54);
            wxtGraffitiEngine.getCustomUI().setShapeCursorDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(shapeCursorDrawable, 0, 0));
        }

        wxtGraffitiEngine.debugMode(!AppConfig.isPulish);
        // The image loader is registered before the canvas view is created. The view is then
        // handed to the courseware controller to place over the courseware.
        GraffitiImageLoader.setImageLoader(mContext, mGetInfo.getId(), wxtGraffitiEngine);
        View canvasView = wxtGraffitiEngine.createCanvasView(mContext);
        mCourseWareBll.setCanvasView(canvasView);

        // Must come after the engine is built, because setListener only attaches the engine
        // listener when wxtGraffitiEngine is non-null.
        setListener();

        // 隐藏
        if (mGetInfo != null && (mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25) && "in-training".equals(mGetInfo.getMode())) {
            mLayout.hide();
        }

        String strUserHttp = getInfo.getProperties(1012, "useHTTPHistory");
        // Only the exact string "1" enables HTTP history.
        userHttp = TextUtils.equals(strUserHttp, "1");

        String strTime = getInfo.getProperties(1012, "remindDuration");
        String strHistoryMsgPageSize = getInfo.getProperties(1012, "perPageSize");
        String strMaxReportDeltaTime = getInfo.getProperties(1012, "maxReportDeltaTime");

        try {
            // Integer.parseInt throws on a null or non-numeric value. The broad catch turns both
            // into the default page size.
            mHistoryMsgPageSize = Integer.parseInt(strHistoryMsgPageSize);
        } catch (Throwable e) {
            mHistoryMsgPageSize = HistoryBinaryMessageFetcher.PAGE_SIZE_DEFAULT;
        }
        // The remind duration is only passed on when it parses to a positive int. Otherwise
        // CourseWareBll keeps its own value.
        if (!TextUtils.isEmpty(strTime)) {
            try {
                int duration = Integer.parseInt(strTime);
                if (duration > 0) {
                    mCourseWareBll.setRemindDuration(duration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 展示试题
        if (mShowQuestionBll != null && mLayout.getRootView() != null) {
           // The question view and the photo-on-stage view are looked up in the layout root. They
           // only exist after initTripleScreenLayout has run.
           ViewGroup view = (ViewGroup) mLayout.getRootView().findViewById(R.id.live_business_canvas_triple_screen_courseware_question);
            mShowQuestionBll.initView(view);
        }
        // 拍照上台
        if (mPhotoUpStageBil != null && mLayout.getRootView() != null) {
            ViewGroup view = (ViewGroup) mLayout.getRootView().findViewById(R.id.live_business_canvas_triple_screen_courseware_area_business);
            mPhotoUpStageBil.initView(view);
        }
        // 视频插件
        if (mSignalVideoPluginBll == null
                && getInfo.getLivePluginByModuleId(247) != null) {
            // Created at most once, and only when a plugin with module id 247 is present. The
            // starting mode, plan id and that plugin's volume are pushed into it right away.
            mSignalVideoPluginBll = new SignalVideoPluginBll(mContext, getLiveViewAction(), getInfo.getSysTimeOffset(), false);
            mSignalVideoPluginBll.setPlanId(mGetInfo.getId());
            mSignalVideoPluginBll.changeMode(getInfo.getMode());
            LivePlugin livePlugin = getInfo.getLivePluginByModuleId(247);
            float volume = VideoPluginUtils.getVideoVolume(livePlugin);
            mSignalVideoPluginBll.setVolume(volume);
        }

        mIRCAndRtcDeltaReport = new IRCAndRtcDeltaReport(mLiveId);
        try {
            // Enabled unless the property is exactly "0", so a missing property leaves it on. If
            // maxReportDeltaTime is missing or not a number, parseInt throws after setEnable has
            // already run, so only the 300 ms default threshold is kept.
            mIRCAndRtcDeltaReport.setEnable(!TextUtils.equals(getInfo.getProperties(1012, "isReportIrcRtcDelta"), "0"));
            mIRCAndRtcDeltaReport.setMaxReportRtcDeltaTime(Integer.parseInt(strMaxReportDeltaTime));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            // The message-id record is enabled unless its property is "0". The full delta-encoded
            // id list is added only when isReportIrcBinaryRecordFull is "1".
            mActionRecordReport.setEnable(!TextUtils.equals(getInfo.getProperties(1012, "isReportIrcBinaryRecord"), "0"));
            mActionRecordReport.setEnableFullData(TextUtils.equals(getInfo.getProperties(1012, "isReportIrcBinaryRecordFull"), "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mLogtf != null) {
            mLogtf.d("涂鸦三分屏初始化完成");
        }
    }

    private void initTripleScreenLayout() {
        // The triple-screen layout is built inside the rl_live_video_frag container of the live
        // content view.
        ViewGroup viewGroup = (ViewGroup) mContentView.findViewById(R.id.rl_live_video_frag);
        mLayout = new CanvasTripleScreenLayout(mContext, true, mGetInfo);
        mLayout.initView(viewGroup, videoView, false);

        // Tells the registered room binary listeners that the graffiti area now exists.
        RoomBinaryMsgListenerMgr.getInstance().executeOnGraffitiFinishInflate();
    }

    @Override
    public void onCreate(HashMap<String, Object> savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The video view and media controller are read from the creation map. onLiveInited and
        // onTouchAreaUpdate depend on them.
        videoView = (LiveVideoView) savedInstanceState.get("videoView");
        mMediaController = (LiveMediaCtr) savedInstanceState.get("mMediaController");
        // Guarded so that a repeated onCreate does not register the same subscriber twice.
        if (!LiveEventBus.getDefault(mContext).isRegistered(this)) {
            LiveEventBus.getDefault(mContext).register(this);
        }
        if (mContext != null) {
            // 注册广播接收器
            IntentFilter intentFilter = new IntentFilter("com.evrirex.common.download.DownloadService.preload");
            // From Android 13 on, the receiver is registered with RECEIVER_NOT_EXPORTED, so only
            // broadcasts from inside the app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(broadcastReceiver, intentFilter);
            }
        }
    }

    /**
     * 模式切换
     *
     * @param oldMode      之前的模式
     * @param mode         模式
     */
    @Override
    public void onModeChange(final String oldMode, final String mode, boolean isInitPlayer) {
        super.onModeChange(oldMode, mode, isInitPlayer);
        // Does nothing when the mode is unchanged or the layout is not built yet. oldMode must be
        // non-null here.
        if (mLayout != null && !oldMode.equals(mode)) {
            if (mLogtf != null) {
                mLogtf.d("主讲辅导切换" + mode + "old:" + oldMode);
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // "in-class" maps to teacher type 1; every other mode maps to 2. The change is
                    // posted to the main handler because it updates layout views.
                    int teacherType = "in-class".equals(mode) ? 1 : 2;
                    mLayout.changeMode(teacherType);
                }
            });

            if (mSignalVideoPluginBll != null) {
                mSignalVideoPluginBll.changeMode(mode);
            }
        }
    }

    /**
     * Starts the worker's polling only after the player opens successfully. It pauses polling on
     * open start, open failure, buffer timeout and playback completion.
     */
    private void listenPlayerStatus() {
        VPlayerListenerReg reg = ProxUtil.getProxUtil().get(activity, VPlayerListenerReg.class);
        reg.addVPlayerListener(new SampleLiveVPlayerListener() {

            @Override
            public void onOpenSuccess() {
                setEnableGetTime(true);
            }

            @Override
            public void onBufferTimeOutRun() {
                setEnableGetTime(false);
            }

            @Override
            public void onPlaybackComplete() {
                setEnableGetTime(false);
            }

            @Override
            public void onOpenStart() {
                super.onOpenStart();
                setEnableGetTime(false);
            }

            @Override
            public void onOpenFailed(int what, int extra) {
                setEnableGetTime(false);
            }
        });
    }

    @Deprecated
    private void setEnableGetTime(boolean enable) {
        if (enable) {
            threadWorker.startPoll();
        } else {
            threadWorker.pausePoll();
        }
    }

    /**
     * Receives courseware switch results and touch-area changes from CourseWareBll.
     */
    private final CourseWareBll.CallBack callBack = new CourseWareBll.CallBack() {

        @Override
        public void onCourseWareSwitchResult(int statusCode, CourseWareBean courseWareBean) {
            // Every switch result scrolls the courseware back to the top, whatever its status
            // code.
            mCourseWareBll.scrollToTop();

            // On status 1, an in-flight history fetch is cancelled. Whatever it had already
            // received is kept under its page key, so the next fetch for that page resumes after
            // it rather than from the start.
            if (mHistoryBinaryMessageFetcher != null && statusCode == 1) {
                Pair<String, List<WXWBAction>> result = mHistoryBinaryMessageFetcher.cancel();
                if (result != null) {
                    mTempPartialData.put(result.first, result.second);
                }
            }

            // Only status 2 with a bean turns the page. mActionRecordReport.turnPageTo uploads the
            // ids collected for the old page before tracking the new key.
            boolean success = statusCode == 2;
            if (success && courseWareBean != null) {
                if (wxtGraffitiEngine != null) {
                    wxtGraffitiEngine.turnPageTo(courseWareBean.getKey(), 2);
                    mActionRecordReport.turnPageTo(courseWareBean.getKey());
                    staceSnoLog.graffitiTurnPage(mContext, courseWareBean.getKey());
                }
                // 预下载涂鸦背景图
                preDownloadLiveIpadPic(courseWareBean);

                // Room listeners are told about the page state only after the engine and the
                // record report have switched pages.
                RoomBinaryMsgListenerMgr.getInstance().executeOnPageStateChange(courseWareBean.getKey(), statusCode);

                if (mSignalVideoPluginBll != null) {
                    mSignalVideoPluginBll.switchCourseWare(courseWareBean);
                }
            }
        }

        @Override
        public void onTouchAreaUpdate(RectF rect) {
            if (mMediaController != null) {
                // The rect is stored under this driver's hash code as the area the media
                // controller should ignore for touches.
                mMediaController.setIgnoreTouchArea(CanvasTripleScreenLiveDriver.this.hashCode(), rect);
            }

        }
    };

    /**
     * Live actions per page key that arrive while history is loading or before the first fetch
     * runnable has run. They are filled in onRoomBinaryMessage and drained in DataCallback, both
     * inside threadWorker runnables.
     */
    private final Map<String, List<WXWBAction>> pendingAppendActionList = new HashMap<>();

    private void setListener() {
        mCourseWareBll.setCallBack(callBack);

        if (wxtGraffitiEngine != null) {
            wxtGraffitiEngine.setListener(new WXTGraffitiEngine.Listener.Adapter() {

                @Override
                public void onUnSupportActionList(List<WXWBAction> actions, boolean needRestore) {
                    super.onUnSupportActionList(actions, needRestore);
                    if (XesEmptyUtils.isEmpty(actions)) {
                        return;
                    }

                    mCourseWareBll.onUnSupportActionList(actions, needRestore);

                    // 展示试题
                    if (mShowQuestionBll != null) {
                        mShowQuestionBll.acceptWBAction(actions);
                    }

                    // 拍照上台
                    if (mPhotoUpStageBil != null) {
                        mPhotoUpStageBil.acceptWBAction(actions);
                    }

                    if (mSignalVideoPluginBll != null) {
                        mSignalVideoPluginBll.onUnSupportActionList(actions, needRestore);
                    }

                    RoomBinaryMsgListenerMgr.getInstance().executeOnRoomBinaryMessage(actions);
                }

                @Override
                public void onFetchedDBActionList(final List<WXWBAction> mActionsForDraw) {
                    super.onFetchedDBActionList(mActionsForDraw);
                    if (delayFetchRunnable != null) {
                        removeCallbacks(delayFetchRunnable);
                    }
                    delayFetchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The resume point is the last cached action. For example, cached
                            // actions ending at msgId 120 on page "p1" give ("p1", 120). With no
                            // cached actions, the page comes from the engine and the msgId stays
                            // 0.
                            String pageKey = null;
                            long msgId = 0;
                            if (mActionsForDraw != null && mActionsForDraw.size() > 0) {
                                WXWBAction lastAction = mActionsForDraw.get(mActionsForDraw.size() - 1);
                                if (lastAction != null) {
                                    msgId = lastAction.getMsgId();
                                    pageKey = lastAction.getPageKey();
                                }
                            }

                            // The do/while(false) lets each null check skip the fetch with break.
                            // turnPageReady is still set to true afterwards.
                            do {
                                if (mLiveBll == null) {
                                    break;
                                }
                                if (wxtGraffitiEngine == null) {
                                    break;
                                }
                                if (pageKey == null) {
                                    pageKey = wxtGraffitiEngine.getPageKey();
                                }
                                List<WXWBAction> partialData = mTempPartialData.get(pageKey);
                                // Partial data from a cancelled fetch takes precedence. If "p1"
                                // has stashed actions ending at 150, the fetch starts from 150
                                // instead of 120.
                                if (partialData != null && partialData.size() > 0) {
                                    msgId = partialData.get(partialData.size() - 1).getMsgId();
                                }
                                if (userHttp) {
                                    mHistoryBinaryMessageFetcher = new HistoryBinaryMessageFetcher.HttpHistoryBinaryMsgFetcher(getLiveHttpAction(), mGetInfo.getProperties(1012, "historyMsgUrl"), pageKey, mLogtf, mGetInfo);
                                } else {
                                    mHistoryBinaryMessageFetcher = new HistoryBinaryMessageFetcher.IRCHistoryBinaryMsgFetcher(pageKey, msgId, mLiveBll, mLogtf);
                                }
                                // The engine is passed to the fetcher so it can parse the history
                                // messages.
                                mHistoryBinaryMessageFetcher.setEngine(wxtGraffitiEngine);// 用于历史消息解析。
                                mHistoryBinaryMessageFetcher.fetch(msgId, mHistoryMsgPageSize, new DataCallback(pageKey));
                                isLoadingHistory = true;
                                staceSnoLog.graffitiStartData(mContext, pageKey);
                            } while (false);
                            turnPageReady = true;
                        }
                    };
                    // The delay is 800 ms only for the first fetch and for the first fetch after a
                    // reconnect. The flag is cleared right after scheduling.
                    postDelayedIfNotFinish(delayFetchRunnable, needDelayFetchHistory ? fetchHistoryDelayMillis : 0);
                    needDelayFetchHistory = false;

                    // Cached actions also count toward the current page's id record.
                    mActionRecordReport.onFetchedDBActionList(mActionsForDraw);
                }
            });
        }
    }

    /**
     * Completes one history fetch. The page key it carries is only used for the trace log.
     */
    class DataCallback extends AbstractBusinessDataCallBack {

        private final String key;

        public DataCallback(String key) {
            this.key = key;
        }

        @Override
        public void onDataSucess(final Object... objects) {
            threadWorker.run(new Runnable() {
                @Override
                public void run() {
                    isLoadingHistory = false;

                    List<WXWBAction> actionList = new ArrayList<>();
                    // objects[0] is expected to be a Pair of page key and action list. A null pair
                    // leaves the list empty before filtering.
                    Pair<String, List<WXWBAction>> pair = ((Pair<String, List<WXWBAction>>) objects[0]);
                    if (pair != null) {
                        List<WXWBAction> partialData = mTempPartialData.remove(pair.first);
                        List<WXWBAction> mActionsForDraw = pair.second;
                        if (partialData != null) {
                            actionList.addAll(partialData);
                        }
                        if (mActionsForDraw != null) {
                            actionList.addAll(mActionsForDraw);
                        }

                        String pageKey = pair.first;
                        List<WXWBAction> pendingActionList = pendingAppendActionList.get(pageKey);
                        if (XesEmptyUtils.isNotEmpty(pendingActionList)) {
                            actionList.addAll(pendingActionList);
                            pendingActionList.clear();
                            logger.d("合并pending数据");
                        } else {
                            logger.d("合并pending数据为空");
                        }
                    }

                    WXTGraffitiEngineImpl engine = wxtGraffitiEngine;
                    if (engine != null) {
                        // 去掉过期数据
                        for (Iterator<WXWBAction> iterator = actionList.iterator(); iterator.hasNext(); ) {
                            WXWBAction action = iterator.next();
                            if (action == null || !TextUtils.equals(action.getPageKey(), engine.getPageKey())) {
                                iterator.remove();
                            }
                        }

                        engine.addActionList(actionList, 4);

                        mActionRecordReport.addActionList(actionList);
                    }
                }
            });

            // Logged right away on the calling thread, before the worker has merged anything.
            staceSnoLog.graffitiDataFinish(mContext, key, true);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // On failure, saving the current page to the database is disabled. A null action is
            // then added with the same mode 4 used for merged history; both failure overloads do
            // this.
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.disableSaveDBCurrentPage();
                wxtGraffitiEngine.addAction(null, 4);
            }
            isLoadingHistory = false;
            staceSnoLog.graffitiDataFinish(mContext, key, false);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg, int result) {
            super.onDataFail(errStatus, failMsg, result);
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.disableSaveDBCurrentPage();
                wxtGraffitiEngine.addAction(null, 4);
            }
            isLoadingHistory = false;
            staceSnoLog.graffitiDataFinish(mContext, key, false);
        }
    }

    /**
     * The arrival time of the previous binary message. It is only used for the debug fps log.
     */
    private long graffitiLastTimeStamp;

    /**
     * 新开页面下载涂鸦背景图片
     */
    private void preDownloadLiveIpadPic(CourseWareBean courseWareBean) {
        // The live picture list is fetched once and reused for every later pre-download.
        if (courseWareBeanList == null) {
            courseWareBeanList = CoursePreDownloadUtils.getCourseLivePicList();
        }
        CoursePreDownloadUtils.preDownPic(mContext, courseWareBean, courseWareBeanList);
    }

    /**
     * 监听Preload信息更新
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Any exception, including one from a missing or malformed responseEntity extra,
                // is caught and printed. The preload JSON then stays unchanged.
                String responseEntity = intent.getStringExtra("responseEntity");
                try {
                    JSONObject preloadData = new JSONObject(responseEntity);
                    if (mCourseWareBll != null) {
                        mCourseWareBll.updatePreloadJson(preloadData);
                    }
                    if (mLogtf != null) {
                        mLogtf.d("主讲辅导切换重新请求Preload信息:" + responseEntity);
                    }
                    if (AppConfig.DEBUG && !AppConfig.isPulish) {
                        XesToastUtils.showToast("主讲切辅导重新请求Preload信息成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Records the distinct message ids seen on the current page. The summary, and optionally the
     * full id list, is uploaded when the page turns and on destroy. Its methods are synchronized
     * because they are called both from worker runnables and from the courseware callback.
     */
    private class ActionRecordReport {
        private static final String REPORT_EVENT_ID = "liveCanvasIRC_ActionRecord";
        private static final String REPORT_GENERAL_EVENT_ID = "liveCanvasIRC_ActionRecord_general";

        private String mPageKey;
        /**
         * Insertion order is kept and duplicates are dropped. A message seen both in the cache and
         * in history counts once.
         */
        private final Set<Long> msgIds = new LinkedHashSet<>();

        private static final int mMaxStrLength = 10000;
        private boolean reportFullData = false;
        private boolean enable = false;

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setEnableFullData(boolean enableFullData) {
            this.reportFullData = enableFullData;
        }

        public synchronized void addAction(final WXWBAction action) {
            if (!enable) {
                return;
            }

            if (action == null) {
                return;
            }
            // Only actions for the page set by turnPageTo are counted. Before the first turn,
            // mPageKey is null, so only actions whose key also equals null are counted.
            if (!TextUtils.equals(action.getPageKey(), mPageKey)) {
                return;
            }
            msgIds.add(action.getMsgId());
        }

        public synchronized void addActionList(final List<WXWBAction> actionList) {
            if (!enable) {
                return;
            }

            if (XesEmptyUtils.isEmpty(actionList)) {
                return;
            }

            for (WXWBAction action : actionList) {
                addAction(action);
            }
        }

        /**
         * Uploads the previous page's ids before switching. On the first turn there is no page
         * key, so upload returns without sending anything.
         */
        public synchronized void turnPageTo(String pageKey) {
            if (!enable) {
                return;
            }
            upload();

            this.mPageKey = pageKey;
            msgIds.clear();
        }

        public synchronized void forceUpload() {
            if (!enable) {
                return;
            }
            upload();
        }

        /**
         * Called only from synchronized methods, so it runs while the report's lock is held.
         */
        private void upload() {
            if (!enable) {
                return;
            }

            if (TextUtils.isEmpty(mPageKey) || msgIds.isEmpty()) {
                return;
            }

            Long first = null;
            Long last = null;
            Long prev = null;
            int count = 0;
            StringBuilder mBuffer = reportFullData ? new StringBuilder() : null;
            // The full list is encoded as the first id in hex, then each id's difference from the
            // previous one in hex, then "|end". For example, ids 256, 260, 270 give "100|4|a|end".
            // Order is arrival order, so a smaller later id gives a negative difference, which
            // prints as 16 hex digits.
            for (Long msgId : msgIds) {
                if (msgId == null) {
                    continue;
                }
                count++;
                if (first == null) {
                    first = msgId;
                }
                if (mBuffer != null) {
                    if (prev == null) {
                        mBuffer.append(Long.toHexString(msgId));
                    } else {
                        long offset = msgId - prev;
                        mBuffer.append("|").append(Long.toHexString(offset));
                    }
                    prev = msgId;
                }
                last = msgId;
            }
            if (mBuffer != null) {
                mBuffer.append("|end");
            }

            if (mLogtf != null) {
                mLogtf.d("涂鸦页点位记录:" + mPageKey + ":" + first + "-" + last + "-" + count);
            }

            Map<String, String> event = new HashMap<>();
            event.put("pageKey", mPageKey);
            event.put("planId", mLiveId);
            event.put("count", String.valueOf(count));
            // first and last are the first and last ids in arrival order, not the minimum and
            // maximum.
            event.put("first", String.valueOf(first));
            event.put("last", String.valueOf(last));
            UmsAgentManager.systemLog(mContext, REPORT_GENERAL_EVENT_ID, event);

            if (mBuffer != null) {
                String traceId = String.valueOf(SystemClock.uptimeMillis());
                // This is ceiling division into 10000-character chunks. A 25000-character buffer
                // gives (25000 + 9999) / 10000 = 3 events of 10000, 10000 and 5000 characters, all
                // sharing one traceId.
                int splitPartCount = (mBuffer.length() + mMaxStrLength - 1) / mMaxStrLength;
                for (int i = 0; i < splitPartCount; i++) {
                    event = new HashMap<>();
                    event.put("msgIds", mBuffer.substring(i * mMaxStrLength, Math.min((i + 1) * mMaxStrLength, mBuffer.length())));
                    event.put("pageKey", mPageKey);
                    event.put("planId", mLiveId);
                    event.put("count", String.valueOf(count));
                    event.put("traceId", traceId);
                    UmsAgentManager.systemLog(mContext, REPORT_EVENT_ID, event);
                }
                mBuffer.setLength(0);
            }
        }

        public synchronized void onFetchedDBActionList(List<WXWBAction> actionList) {
            if (!enable) {
                return;
            }
            addActionList(actionList);
        }
    }

    @Override
    public void onRoomBinaryMessage(final IRCCallback.BinaryMessage binary) {
        // Captured on the calling thread before the work is queued. The delta reported below
        // therefore includes both queue wait and decoding time.
        final long timeStart = SystemClock.uptimeMillis();
        threadWorker.run(new Runnable() {
            @Override
            public void run() {
                WXWBAction action;
                try {
                    // If the engine is null after destroy, the NullPointerException is caught here
                    // as well. The message is then dropped like one that failed to decode.
                    action = wxtGraffitiEngine.actionForData(binary.content, binary.key);
                } catch (Exception e) {
                    e.printStackTrace();
                    action = null;
                }


                if (action != null && mIRCAndRtcDeltaReport != null) {
                    long delta = SystemClock.uptimeMillis() - timeStart;
                    mIRCAndRtcDeltaReport.listenIrcTimeStamp(action.getTimestamp(), delta);
                }

                if (action != null) {
                    // While history is loading, or before the first fetch runnable has set
                    // turnPageReady, actions are buffered under their page key. They are drawn
                    // later, after the history result.
                    if (isLoadingHistory || !turnPageReady) {
                        final String pageKey = action.getPageKey();
                        List<WXWBAction> actionList = pendingAppendActionList.get(pageKey);
                        if (actionList == null) {
                            actionList = new ArrayList<>();
                            pendingAppendActionList.put(pageKey, actionList);
                        }
                        actionList.add(action);
                        logger.d("onRoomBinaryMessage:pending" + binary.toString());
                    } else {
                        if (wxtGraffitiEngine != null) {
                            wxtGraffitiEngine.addAction(action, 3);
                            mActionRecordReport.addAction(action);
                        }
                        logger.d("onRoomBinaryMessage:add" + binary.toString());
                    }
                    // 业务信息
                    if (action.getMessageType() == 1000) {
                        if (action.getBusinessType() > 0) {
                            RoomBinaryMsgListenerMgr.getInstance().executeBusinessMessage(action);
                        }
                    }
                }
            }
        });

        // Debug-only rate estimate from the time between successive arrivals. For example,
        // messages 40 ms apart give 1000 / 40 = 25. A zero gap is skipped, which avoids dividing
        // by zero.
        if (!AppConfig.isPulish) {
            long currentTimeStamp = timeStart;
            long delta = currentTimeStamp - graffitiLastTimeStamp;
            if (delta > 0) {
                int fps = (int) (1000 / delta);
                this.logger.d("涂鸦irc二进制数据fps:" + fps);
            }
            graffitiLastTimeStamp = currentTimeStamp;
        }
    }

    @Override
    public void onRoomHistoryBinaryMessage(IRCCallback.HistoryBinaryMessage history) {
        if (mHistoryBinaryMessageFetcher != null) {
            mHistoryBinaryMessageFetcher.onRoomHistoryBinaryMessage(history);
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, final JSONObject data, boolean islive) {
        logger.d("onTopic:" + data.toString());
        final JSONObject canvasData = data.optJSONObject("canvas_switch_courseware");
        if (canvasData != null) {
            final JSONObject currentCourseWare = canvasData.optJSONObject("currentCourseWare");
            if (currentCourseWare != null) {
                final CourseWareBean bean = CourseWareBean.parse(currentCourseWare);
                if (bean == null || !bean.isValid()) {
                    mLogtf.d("涂鸦直播翻页数据解析异常:" + currentCourseWare.toString());
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // isFirst is true only for the first valid courseware, because
                            // currentCourseWareBean is never reset to null afterwards. Both the
                            // courseware controller and the photo helper receive it.
                            boolean isFirst = currentCourseWareBean == null;

                            currentCourseWareBean = bean;
                            mCourseWareBll.switchCourseWare(currentCourseWareBean, isFirst);
                            mLogtf.d("涂鸦直播翻页:" + currentCourseWare.toString());
                            if (mPhotoUpStageBil != null) {
                                mPhotoUpStageBil.switchCourseWare(currentCourseWareBean, isFirst);
                            }
                        }
                    });
                }
            }
        }

        // The question helper receives every topic, whether or not it contains a courseware
        // switch.
        if (mShowQuestionBll != null) {
            mShowQuestionBll.onTopic(liveTopic, data, islive);
        }
    }

    @Override
    public void onUnknown(String s) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onUserList(String s, User[] users) {

    }

    @Override
    public void onUserList(String s, int i) {

    }

    @Override
    public void onQuit(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onJoin(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onMessage(String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void onChannelInfo(String s, int i, String s1) {

    }

    @Override
    public void onPrivateMessage(boolean b, String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void onKick(String s, String s1, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void onDestroy() {
        // Teardown order matters: the fetch runnable is removed and both reports are flushed
        // before the engine is destroyed and set to null. unregisterReceiver is wrapped because it
        // throws if the receiver was never registered.
        super.onDestroy();
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (delayFetchRunnable != null) {
            removeCallbacks(delayFetchRunnable);
        }

        if (mIRCAndRtcDeltaReport != null) {
            mIRCAndRtcDeltaReport.forceUpload();
            mIRCAndRtcDeltaReport = null;
        }
        mActionRecordReport.forceUpload();

        if (wxtGraffitiEngine != null) {
            wxtGraffitiEngine.destroy();
            wxtGraffitiEngine = null;
        }
        if (mCourseWareBll != null) {
            mCourseWareBll.onDestroy();
        }
        if (mLayout != null) {
            mLayout.onDestroy();
        }

        if (mShowQuestionBll != null) {
            mShowQuestionBll.onDestroy();
        }

        if (mPhotoUpStageBil != null) {
            mPhotoUpStageBil.onDestroy();
        }


        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.onDestroy();
        }

        if (threadWorker != null) {
            threadWorker.destroy();
        }

        if (mLogtf != null) {
            mLogtf.d("涂鸦三分屏退出");
        }
        if (LiveEventBus.getDefault(mContext).isRegistered(this)) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }

        RoomBinaryMsgListenerMgr.getInstance().onGraffitiDestroy();
    }

    /**
     * Both flags are volatile. They are written in worker and posted runnables and read in the
     * worker that decodes binary messages.
     */
    private volatile boolean isLoadingHistory = false;
    private volatile boolean turnPageReady = false;

    @Override
    public void onConnect(IRCConnection conn) {
        logger.d("irc :onConnect");
        if (currentCourseWareBean == null) {
            return;
        }
        if (wxtGraffitiEngine == null) {
            return;
        }
        needDelayFetchHistory = true;
        // 网络切换时恢复涂鸦页码
        post(new Runnable() {
            @Override
            public void run() {
                if (currentCourseWareBean != null) {
                    if (wxtGraffitiEngine != null) {
                        wxtGraffitiEngine.turnPageTo(currentCourseWareBean.getKey(), 2);
                        mActionRecordReport.turnPageTo(currentCourseWareBean.getKey());
                        staceSnoLog.graffitiTurnPage(mContext, currentCourseWareBean.getKey());
                    }
                }
            }
        });
        if (mLogtf != null) {
            mLogtf.d("涂鸦irc断网重连");
        }

    }

    @Override
    public void onDisconnect(IRCConnection conn, boolean isQuitting) {
        logger.d("irc :onDisconnect");
        if (mLogtf != null) {
            mLogtf.d("涂鸦irc断网");
        }
    }


    /**
     * 维护IRC和RTC延时值。
     */
    private class IRCAndRtcDeltaReport {
        private static final String REPORT_EVENT_ID = "liveCanvasIRC_RTCDeltaTime";
        private static final int MAX_REPORT_DELTA_STR_LENGTH = 3000;
        /**
         * 3 * 60 * 1000 = 180000 ms. When more time than this has passed since the last upload,
         * the next logged gap triggers an upload.
         */
        private static final int MAX_REPORT_DELTA_TIME_DURATION = 3 * 60 * 1000;
        private final StringBuilder mBuffer = new StringBuilder();
        private long mLastReportTime = 0;
        private final String planId;
        private final long enterTimeMillis;
        private final long enterTime;
        private final DecimalFormat mTimeOffsetFormat = new DecimalFormat("0.00");
        /**
         * Default threshold of 300. setMaxReportRtcDeltaTime only replaces it with a positive
         * value.
         */
        private int maxReportRtcDeltaTime = 300;// 300ms
        private boolean enable = true;
        private RtcPlayer rtcPlayer;

        public void setMaxReportRtcDeltaTime(int maxReportRtcDeltaTime) {
            if (maxReportRtcDeltaTime > 0) {
                this.maxReportRtcDeltaTime = maxReportRtcDeltaTime;
            }
        }

        public IRCAndRtcDeltaReport(String planId) {
            this.planId = planId;
            this.enterTimeMillis = System.currentTimeMillis();
            // The entry time in whole seconds is sent with every upload. enterTimeMillis is kept
            // for the per-entry offsets.
            this.enterTime = enterTimeMillis / 1000;
        }

        /**
         * 接受IRC时间戳。有问题不做处理，仅用于监控。
         */
        public void listenIrcTimeStamp(long ircTm, long duration) {
            if (!enable) {
                return;
            }
            if (ircTm <= 0) {
                return;
            }
            long rtcTm = getRtcTimeStamp();
            if (rtcTm <= 0) {
                return;
            }

            // The decode time is subtracted from the gap. For example, rtc 10000, irc 9500 and
            // duration 100 give 400, which exceeds the default 300 and is logged; a result of -250
            // is not.
            long delta = rtcTm - ircTm - duration;
            if (maxReportRtcDeltaTime > 0 && Math.abs(delta) > maxReportRtcDeltaTime) {
                appendLog(delta);
            }
            XesLog.d("rtc和涂鸦时间差毫秒值:" + delta);
        }

        private synchronized void appendLog(long delta) {
            long currentTimeMillis = System.currentTimeMillis();
            // Each entry is "|seconds-since-entry_delta", for example "|12.35_400".
            float reportTime = (currentTimeMillis - enterTimeMillis) / 1000.f;
            mBuffer.append("|").append(mTimeOffsetFormat.format(reportTime)).append("_").append(delta);
            long deltaTime = currentTimeMillis - mLastReportTime;
            // mLastReportTime starts at 0, so the first logged gap already exceeds three minutes
            // and is uploaded at once. Later uploads happen when the buffer passes 3000 characters
            // or three minutes have passed since the last one.
            if (mBuffer.length() > MAX_REPORT_DELTA_STR_LENGTH || deltaTime > MAX_REPORT_DELTA_TIME_DURATION) {
                upload();

                mLastReportTime = currentTimeMillis;
            }
        }

        /**
         * Not synchronized itself. Both of its callers, appendLog and forceUpload, hold the lock.
         */
        private void upload() {
            if (mBuffer.length() > 0) {
                Map<String, String> event = new HashMap<>();
                event.put("delta", mBuffer.toString());
                event.put("enterTime", String.valueOf(enterTime));
                event.put("planId", planId);
                UmsAgentManager.systemLog(mContext, REPORT_EVENT_ID, event);
                mBuffer.setLength(0);
            }
        }

        private long getRtcTimeStamp() {
            // The player is looked up lazily and the lookup is retried on each call while it is
            // still null.
            if (this.rtcPlayer == null) {
                this.rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
            }

            // A missing player returns 0, which makes listenIrcTimeStamp skip the sample.
            return rtcPlayer != null ? rtcPlayer.getAudioTeacherSEI() : 0;
        }

        /**
         * Called on destroy to send whatever gaps are still buffered.
         */
        public synchronized void forceUpload() {
            if (!enable) {
                return;
            }
            this.upload();
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(MediaCtrClickEvent event) {
        if (event != null && event.getType() == 1) {
            if (mCourseWareBll != null) {
                mCourseWareBll.retry();
            }
        }
    }

}
