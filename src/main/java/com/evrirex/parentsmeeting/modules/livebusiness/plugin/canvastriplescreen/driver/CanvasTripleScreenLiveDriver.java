/*
 * Shows and syncs a live teacher whiteboard that sits beside the courseware and video. Binary room
 * messages are decoded into WXWBAction objects on a worker thread. Each action is either drawn at
 * once or queued per page until that page's history has loaded. Courseware switch messages turn
 * the engine's page. The engine's onFetchedDBActionList callback then schedules a history fetch
 * over HTTP or IRC. DataCallback merges partial, fetched and queued actions for the current page.
 * Two inner reporters send the IRC-to-RTC timing gap and per-page message-id records to analytics,
 * and onDestroy flushes both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.irc.entity.BinaryMessage;
import com.evrirex.base.live.framework.irc.entity.BinaryMessageInfo;
import com.evrirex.base.live.framework.irc.interfaces.BinaryMessageCallback;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXTGraffitiEngineImpl;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.view.CanvasView;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CanvasTripleScreenGrayControl;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also an Observer of plugin events: the constructor subscribes it to three topics, and onChanged
 * routes them to the courseware logic.
 */
public class CanvasTripleScreenLiveDriver extends BaseDataDriver implements Observer<PluginEventData> {

    /**
     * Last mode passed to onModeChange; a new "mode" message is applied only when it differs from
     * this value.
     */
    private String mCurrentMode;
    private Context mContext;
    private CanvasTripleScreenPager mPager;
    /**
     * Guards the binary callback so it is added only once, even when "local_self_joinRoom" arrives
     * again after a reconnect.
     */
    private boolean initSuccess;
    /**
     * History fetcher for the page being loaded; the delayed fetch runnable replaces it, and the
     * courseware callback cancels it on a page switch.
     */
    private HistoryBinaryMessageFetcher.IHistoryBinaryMessageFetcher<WXWBAction>
            mHistoryBinaryMessageFetcher;
    /**
     * Read from the "perPageSize" property in initBll; if the property is missing or not a number,
     * the fetcher's default is used.
     */
    private int mHistoryMsgPageSize;
    /**
     * Delay before the first history fetch after construction or after a reconnect; later fetches
     * start at once.
     */
    private final int fetchHistoryDelayMillis = 800;
    /**
     * Set to null in onDestroy, so the worker lambda copies it into a local first and skips
     * reporting when it is gone.
     */
    private IRCAndRtcDeltaReport mIRCAndRtcDeltaReport;
    // 翻页时被取消的历史数据，页面号-action
    private Map<String, List<WXWBAction>> mTempPartialData = new ConcurrentHashMap<>();
    private final ActionRecordReport mActionRecordReport = new ActionRecordReport();
    /**
     * Cached result of useHttp(); chooses the HTTP or IRC fetcher each time a history fetch is
     * built.
     */
    private boolean userHttp = false;
    private final CourseWareBll mCourseWareBll;
    /**
     * Takes the preload broadcast, parses its "responseEntity" extra as JSON and hands it to the
     * courseware logic; a parse failure is only printed and leaves the stored preload data as it
     * was.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String responseEntity = intent.getStringExtra("responseEntity");
                try {
                    JSONObject results = new JSONObject(responseEntity);
                    if (mCourseWareBll != null) {
                        mCourseWareBll.updatePreloadJson(results);
                    }
                    logToFile("主讲辅导切换重新请求Preload信息:" + responseEntity);
                    // The confirmation toast shows only in debug builds that are not published.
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
     * 是否处于正在请求历史数据状态
     */
    private volatile boolean isLoadingHistory = false;
    /**
     * 是否翻页准备就绪，用于控制何时process实时数据
     */
    private volatile boolean turnPageReady = false;
    /**
     * Runs binary decoding and the history merge, so the pending map below is only touched from
     * tasks it runs.
     */
    private final ThreadWorker threadWorker;
    private WXTGraffitiEngineImpl wxtGraffitiEngine;
    private View canvasView;
    /**
     * Drops null or empty messages, sends history batches whole to the current fetcher (ignored if
     * none exists yet) and passes each live item to onRoomBinaryMessage one by one.
     */
    private BinaryMessageCallback mBinaryMessageCallBack = new BinaryMessageCallback() {
        @Override
        public void onBinaryMessage(BinaryMessage binaryMessage) {
            if (binaryMessage == null || binaryMessage.contents == null || binaryMessage.contents.size() == 0) {
                return;
            }
            if (binaryMessage.isHistory) {
                if ((null != mHistoryBinaryMessageFetcher)) {
                    mHistoryBinaryMessageFetcher.onRoomHistoryBinaryMessage(binaryMessage);
                }
            } else {
                for (int i = 0; i < binaryMessage.contents.size(); i++) {
                    BinaryMessageInfo info = binaryMessage.contents.get(i);
                    onRoomBinaryMessage(info);
                }
            }
        }
    };
    /**
     * Logs page turns and the start and finish of history loading, each tagged with a page key.
     */
    private LinkStaceSnoLog staceSnoLog;

    /**
     * Only one fetch can be pending: each new DB callback removes the previous runnable before
     * posting its own, and onDestroy removes it too.
     */
    private Runnable delayFetchRunnable = null;

    /**
     * Type 1 means the page changed: the fetch in flight is cancelled and its partial result kept
     * for the merge. Type 2 with a bean turns the engine to that page, records it, starts image
     * pre-download and notifies listeners. Any type scrolls the container to the top first.
     */
    private final CourseWareBll.CallBack callBack = new CourseWareBll.CallBack() {
        @Override
        public void onCourseWareSwitchResult(int type, CourseWareBean courseWareBean) {
            mCourseWareBll.scrollToTop();
            boolean isPageSwitched = (type == 1);
            // Stored under the cancelled page's key, so a later fetch for the same page resumes
            // after these actions and DataCallback puts them first.
            if (mHistoryBinaryMessageFetcher != null && isPageSwitched) {
                Pair<String, List<WXWBAction>> pair = mHistoryBinaryMessageFetcher.cancel();
                if (pair != null) {
                    mTempPartialData.put(pair.first, pair.second);
                }
            }

            boolean canTurnPageTo = type == 2;
            // Types other than 2, or a null bean, stop here after the scroll and any cancel.
            if (!canTurnPageTo || courseWareBean == null) {
                return;
            }

            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.turnPageTo(courseWareBean.getKey(), 2);
                setCanvasSize();
                mActionRecordReport.turnPageTo(currentCourseWareBean.getKey());
                staceSnoLog.graffitiTurnPage(courseWareBean.getKey());
            }
            preDownloadLiveIpadPic(courseWareBean);
            GraffitiMsgListenerMgr.getInstance().executeOnSwitchCourseSuccess(courseWareBean);

        }

        @Override
        public void onTouchAreaUpdate(RectF rect) {
            // Registered under TAG so onDestroy can remove it with the same key.
            DebugIgnoreTouchAreaData.addIgnoreTouchArea(TAG, rect);
        }
    };
    private CourseWareBean currentCourseWareBean;
    /**
     * Kept as the raw string from the latest switch message; onChanged parses it as milliseconds
     * and divides by 1000 for the wrong-question submission, so "5000" becomes 5, and an
     * unparsable value becomes 0.
     */
    private String sendTime = "0";
    /**
     * True at start and set again by onConnect, so the next history fetch waits
     * fetchHistoryDelayMillis; cleared right after each fetch is posted.
     */
    private boolean needDelayFetchHistory = true;
    /**
     * 存放从IRC接收到的数据，页面号-action
     */
    private final Map<String, List<WXWBAction>> pendingAppendActionList = new HashMap<>();
    /**
     * Loaded once on the first pre-download and reused for every later page.
     */
    private List<CourseWareBean> courseWareBeanList;

    /**
     * Order matters: the pager is built before CourseWareBll, which takes it as an argument, and
     * initBll needs both plus the log sink. The binary callback is not added here but on the first
     * "local_self_joinRoom" message.
     */
    public CanvasTripleScreenLiveDriver(ILiveRoomProvider liveRoomProvider, Bundle serviceParams) {
        super(liveRoomProvider, serviceParams);
        mContext = liveRoomProvider.getWeakRefContext().get();
        mCurrentMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        staceSnoLog = new LinkStaceSnoLog(liveRoomProvider.getDLLogger());
        mPager = new CanvasTripleScreenPager(this, mContext, liveRoomProvider);
        mCourseWareBll = new CourseWareBll(mContext, true, this, mPager);
        mCourseWareBll.setLinkStaceSnoLog(staceSnoLog);
        threadWorker = new ThreadWorker("CanvasTripleScreenLiveDriverThread", 66);
        PluginEventBus.register(this, "key_yw_screen_shot", this);
        PluginEventBus.register(this, "media_player", this);
        PluginEventBus.register(this, "WrongQuestionBookSend", this);
        MediaControllerEventBridge.selectFlowVisible(CanvasTripleScreenLiveDriver.class, false);
        initBll();
        if (mContext != null) {
            // Registered not exported, so only broadcasts from inside the app reach it; onDestroy
            // unregisters it and catches a failure.
            mContext.registerReceiver(broadcastReceiver,
                    new IntentFilter("com.evrirex.common.download.DownloadService.preload"),
                    Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * 是否通过HTTP拉取历史数据
     */
    protected boolean useHttp() {
        // Only the exact string "1" enables HTTP; a missing or any other value means the IRC
        // fetcher.
        return TextUtils.equals("1", getCurPluginProperties("useHTTPHistory"));
    }

    private long graffitiLastTimeStamp = 0L;

    /**
     * Builds the graffiti engine and its canvas view, puts the view in a container chosen by the
     * gray-release check, wires the listeners and then reads tuning properties. It ends by
     * applying the starting mode.
     */
    private void initBll() {
        mCourseWareBll.init(false);

        // Decided per student and plan; true selects the recycler-based container, false the plain
        // one.
        boolean useRecyclerGraffiti = CanvasTripleScreenGrayControl.isUseRecyclerGraffiti(getStuId(), getPlanId());

        wxtGraffitiEngine = new WXTGraffitiEngineImpl(mContext.getApplicationContext());
        wxtGraffitiEngine.initWithUid(2, getStuId(), getLiveType() + "_" + getPlanId());
        //替换笔
        Drawable penIcon = mContext.getDrawable(R.drawable.pen);
        if (penIcon != null) {
            // Bounds must be set before wrapping, since the engine draws the drawable at these
            // 41x39 pixel bounds.
            penIcon.setBounds(0, 0, 41, 39);
            wxtGraffitiEngine.getCustomUI().setPenPointDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(penIcon, 0, 0));
        }
        // 替换图形绘制的锚点
        Drawable shapeCursorIcon = mContext.getDrawable(R.drawable.ic_shape_cursor);
        if (shapeCursorIcon != null) {
            shapeCursorIcon.setBounds(0, 0, 54, 54);
            wxtGraffitiEngine.getCustomUI().setShapeCursorDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(shapeCursorIcon, 0, 0));
        }
        canvasView = wxtGraffitiEngine.createCanvasView(mContext);
        IGraffitiContainerView containerView;
        if (useRecyclerGraffiti) {
            containerView = new RecyclerGraffitiContainerView(mContext);
        } else {
            containerView = new GraffitiContainerView(mContext);
        }

        containerView.attachCanvasView(canvasView);
        mCourseWareBll.setCanvasView(containerView, useRecyclerGraffiti);
        // Engine debug output is on for every build that is not published.
        wxtGraffitiEngine.debugMode(!AppConfig.isPulish);
        GraffitiImageLoader.setImageLoader(mContext, getPlanId(), wxtGraffitiEngine);

        setListener();
        userHttp = useHttp();

        String remindDuration = getCurPluginProperties("remindDuration");
        String perPageSize = getCurPluginProperties("perPageSize");
        String maxReportDeltaTime = getCurPluginProperties("maxReportDeltaTime");

        // Integer.parseInt throws for null and for text that is not a number; both fall back to
        // the default page size.
        try {
            mHistoryMsgPageSize = Integer.parseInt(perPageSize);
        } catch (Throwable throwable) {
            mHistoryMsgPageSize = HistoryBinaryMessageFetcher.PAGE_SIZE_DEFAULT;
        }

        // A value is applied only if it parses to an integer above 0; "0" or "-5" leave the
        // courseware's own default.
        if (!TextUtils.isEmpty(remindDuration)) {
            try {
                int duration = Integer.parseInt(remindDuration);
                if (duration > 0) {
                    mCourseWareBll.setRemindDuration(duration);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        mIRCAndRtcDeltaReport = new IRCAndRtcDeltaReport(getPlanId());

        // The enable flag is set before parsing, so a bad "maxReportDeltaTime" still keeps it; the
        // threshold then stays at 300 ms, and setMaxReportRtcDeltaTime also ignores values of 0 or
        // less.
        try {
            mIRCAndRtcDeltaReport.setEnable(!TextUtils.equals("0", getCurPluginProperties("isReportIrcRtcDelta")));
            int maxRtcDeltaTime = Integer.parseInt(maxReportDeltaTime);
            mIRCAndRtcDeltaReport.setMaxReportRtcDeltaTime(maxRtcDeltaTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            // Binary-record reporting is on unless the property is exactly "0"; the full id list
            // is added only when the property is exactly "1".
            mActionRecordReport.setEnable(!TextUtils.equals("0", getCurPluginProperties("isReportIrcBinaryRecord")));
            mActionRecordReport.setEnableFullData(TextUtils.equals("1", getCurPluginProperties("isReportIrcBinaryRecordFull")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passing null as the old mode makes the equality check fail for any non-null mode, so the
        // pager always gets the starting mode.
        onModeChange(mCurrentMode, null);
        logToFile("涂鸦三分屏初始化完成");
        MediaControllerEventBridge.swFlowVisible(CanvasTripleScreenLiveDriver.class, true);
    }

    /**
     * Keeps only messages from rooms listed by the enter config, or messages with an empty room
     * id. With rooms [A, B], a message from C is dropped and one with no room id goes through.
     * Decoding and apply-or-queue then happen on the worker thread.
     */
    private void onRoomBinaryMessage(final BinaryMessageInfo binaryMessageInfo) {
        // 只处理enter接口返回房间的二进制数据，其他房间的数据抛弃掉
        if (mLiveRoomProvider != null && binaryMessageInfo != null) {
            final DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                final EnterConfigProxy enterConfig = dataStorage.getEnterConfig();
                if (enterConfig != null) {
                    final List<String> mergeIrcRooms = new ArrayList<>(enterConfig.getIrcRooms());
                    if (!TextUtils.isEmpty(binaryMessageInfo.roomId) && !mergeIrcRooms.contains(binaryMessageInfo.roomId)) {
                        XesLog.it(TAG, "IRC二进制数据>>>只处理enter接口返回房间的数据，其他房间二进制数据不需要处理抛弃掉"
                                + "，IRC消息ID=" + binaryMessageInfo.msgId
                                + ",enter接口房间号=" + mergeIrcRooms.toString()
                                + "，当前数据房间号=" + binaryMessageInfo.roomId
                        );
                        return;
                    }
                }
            }
        }

        // Taken on the calling thread, so the delay measured below includes both the wait in the
        // worker queue and the decode time.
        final long startMillis = SystemClock.uptimeMillis();
        threadWorker.run(() -> {
            WXWBAction customWatcherAction = null;
            try {
                customWatcherAction = wxtGraffitiEngine.actionForData(binaryMessageInfo.content,
                        binaryMessageInfo.key);
                if (customWatcherAction != null) {
                    XesLog.it(TAG, "IRC二进制数据>>>"
                            + "IRC消息ID=" + binaryMessageInfo.msgId + "，"
                            + "uniqueKey=" + customWatcherAction.getUniqueKey() + ","
                            + "MsgId=" + customWatcherAction.getMsgId() + ","
                            + "Timestamp=" + customWatcherAction.getTimestamp());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If decoding threw or returned null, the message is neither reported, drawn nor
            // queued.
            if (customWatcherAction != null) {
                IRCAndRtcDeltaReport deltaReport = mIRCAndRtcDeltaReport;
                if (deltaReport != null) {
                    final long timestamp = customWatcherAction.getTimestamp();
                    // Subtracted from the RTC gap so local processing time does not count as
                    // network drift.
                    final long delay = SystemClock.uptimeMillis() - startMillis;
                    deltaReport.listenIrcTimeStamp(timestamp, delay);
                }
            }

            if (customWatcherAction != null) {
                // Drawn at once only when no history load is running and the first fetch has been
                // scheduled; otherwise queued by page key so DataCallback can append it after the
                // history for that page.
                if (!isLoadingHistory && turnPageReady) {

                    WXTGraffitiEngineImpl engine = wxtGraffitiEngine;
                    if (engine != null) {
                        engine.addAction(customWatcherAction, 3);
                        mActionRecordReport.addAction(customWatcherAction);
                    }
                    XesLog.d("onRoomBinaryMessage:add" + binaryMessageInfo.toString());
                } else {
                    // 历史数据加载完成前先缓存，加载完成后合并
                    String pageKey = customWatcherAction.getPageKey();
                    List<WXWBAction> actions = pendingAppendActionList.get(pageKey);
                    if (actions == null) {
                        actions = new ArrayList<>();
                        pendingAppendActionList.put(pageKey, actions);
                    }
                    actions.add(customWatcherAction);
                    XesLog.d("onRoomBinaryMessage:pending" + binaryMessageInfo.toString());
                }

                // 触发业务消息
                if (customWatcherAction.getMessageType() == 1000 && customWatcherAction.getBusinessType() > 0) {
                    GraffitiMsgListenerMgr.getInstance().executeBusinessMessage(customWatcherAction);
                }
            }
        });

        // Debug-only rate log measured between calls: messages 50 ms apart give 1000 / 50 = 20. A
        // gap of 0 is skipped, so there is no division by zero.
        if (!AppConfig.isPulish) {
            long duration = startMillis - graffitiLastTimeStamp;
            if (duration > 0) {
                int fps = (int) (1000 / duration);
                logToFile("涂鸦irc二进制数据fps:" + fps);
            }
            graffitiLastTimeStamp = startMillis;
        }
    }

    /**
     * Registers the courseware callback and the engine listener. The engine listener starts
     * history loading whenever the engine reports the actions it restored from its local store for
     * a page.
     */
    private void setListener() {
        mCourseWareBll.setCallBack(callBack);
        if (wxtGraffitiEngine != null) {
            wxtGraffitiEngine.setListener(new WXTGraffitiEngine.Listener.Adapter() {
                @Override
                public void onFetchedDBActionList(List<WXWBAction> actionList) {
                    super.onFetchedDBActionList(actionList);
                    if (delayFetchRunnable != null) {
                        removeCallbacks(delayFetchRunnable);
                    }
                    delayFetchRunnable = () -> {
                        String tag = null;
                        long lastMsgId = 0;
                        if (actionList != null && actionList.size() > 0) {
                            final WXWBAction lastAction = actionList.get(actionList.size() - 1);
                            if (lastAction != null) {
                                lastMsgId = lastAction.getMsgId();
                                tag = lastAction.getPageKey();
                            }
                        }
                        if (mLiveRoomProvider != null && wxtGraffitiEngine != null) {
                            if (tag == null) {
                                tag = wxtGraffitiEngine.getPageKey();
                            }
                            List<WXWBAction> array = mTempPartialData.get(tag);
                            if (array != null && array.size() > 0) {
                                lastMsgId = array.get(array.size() - 1).getMsgId();
                            }
                            // The HTTP fetcher gets the URL and tag when built, and the cursor
                            // only through fetch(); the IRC fetcher gets the cursor in both
                            // places.
                            if (userHttp) {
                                mHistoryBinaryMessageFetcher =
                                        new HistoryBinaryMessageFetcher.HttpHistoryBinaryMsgFetcher(
                                                mLiveRoomProvider.getHttpManager(),
                                                getCurPluginProperties("historyMsgUrl"),
                                                tag,
                                                CanvasTripleScreenLiveDriver.this
                                        );
                            } else {
                                mHistoryBinaryMessageFetcher =
                                        new HistoryBinaryMessageFetcher.IRCHistoryBinaryMsgFetcher(
                                                tag,
                                                lastMsgId,
                                                mLiveRoomProvider.getIrcControllerProvider(),
                                                CanvasTripleScreenLiveDriver.this
                                        );
                            }
                            mHistoryBinaryMessageFetcher.setEngine(wxtGraffitiEngine);
                            mHistoryBinaryMessageFetcher.fetch(lastMsgId, mHistoryMsgPageSize, new DataCallback(tag));
                            // Set after fetch() is called; live actions arriving from now on are
                            // queued until DataCallback clears it.
                            isLoadingHistory = true;
                            staceSnoLog.graffitiStartData(tag);
                        }
                        // Set even when the provider or engine is missing, so live actions are not
                        // held back forever in that case.
                        turnPageReady = true;
                    };
                    // Only the first fetch after start or reconnect waits 800 ms; the flag is
                    // cleared right after, so the next fetch posts with no delay.
                    postDelayed(delayFetchRunnable, needDelayFetchHistory ? fetchHistoryDelayMillis : 0);
                    needDelayFetchHistory = false;
                    mActionRecordReport.onFetchedDBActionList(actionList);
                }

                @Override
                public void onUnSupportActionList(List<WXWBAction> actionList, boolean isInAction) {
                    super.onUnSupportActionList(actionList, isInAction);
                    if (XesEmptyUtils.isEmpty(actionList)) {
                        return;
                    }
                    mCourseWareBll.onUnSupportActionList(actionList, isInAction);
                    GraffitiMsgListenerMgr.getInstance().executeOnBinaryMessage(actionList);
                }
            });
        }
    }

    private void setCanvasSize() {
        if (canvasView instanceof CanvasView) {
            CanvasView canvasView = (CanvasView) this.canvasView;
        }
    }

    /**
     * The message is parsed as JSON first; malformed JSON is printed and ignored, and unknown
     * types fall through with no effect.
     */
    @Override
    public void onMessage(String type, String message) {
        try {
            JSONObject object = new JSONObject(message);
            switch (type) {
                case "mode":
                    // The new mode is read from a field named like the type itself; an empty value
                    // leaves the current mode in place.
                    String modeNow = object.optString(type);
                    if (!XesStringUtils.isEmpty(modeNow)) {
                        onModeChange(modeNow, mCurrentMode);
                        mCurrentMode = modeNow;
                    }
                    break;
                case "local_self_joinRoom":
                    // By the time onConnect runs, initSuccess is always true, so every join,
                    // including a rejoin after a drop, turns the page again and resets the canvas.
                    if (!initSuccess) {
                        mLiveRoomProvider.getIrcControllerProvider().addBinaryMessageCallback(mBinaryMessageCallBack);
                        initSuccess = true;
                    }
                    onConnect(initSuccess);
                    break;
                case "canvas_switch_courseware":
                    // sendTime comes from the top level of the message, and the courseware data
                    // from a nested object under the same "canvas_switch_courseware" key.
                    sendTime = object.optString("sendTime");
                    onCanvasSwitchCourseWare(object.optJSONObject(type));
                    break;
                case "local_netDisconnect":
                    onDisconnect();
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats of the same mode are ignored; only "in-class" switches the pager to class mode, and
     * any other value switches it out.
     */
    private void onModeChange(String newMode, String oldMode) {

        if (TextUtils.equals(oldMode, newMode)) {
            return;
        }
        logToFile("主讲辅导切换" + newMode + "old:" + oldMode);


        mPager.changeMode(TextUtils.equals("in-class", newMode));

    }

    /**
     * Reads the nested "currentCourseWare" object; a bean that fails to parse or validate is only
     * logged. isFirst is true only for the first valid bean since the driver was created.
     */
    private void onCanvasSwitchCourseWare(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject currentCourseWareJson = jsonObject.optJSONObject("currentCourseWare");
            if (currentCourseWareJson != null) {
                CourseWareBean courseWareBean = CourseWareBean.parse(currentCourseWareJson);
                if (courseWareBean != null && courseWareBean.isValid()) {
                    boolean isFirst = (currentCourseWareBean == null);
                    currentCourseWareBean = courseWareBean;
                    mCourseWareBll.switchCourseWare(currentCourseWareBean, isFirst);
                    logToFile("涂鸦直播翻页:" + currentCourseWareJson.toString());
                } else {
                    logToFile("涂鸦直播翻页数据解析异常:" + currentCourseWareJson.toString());
                }
            }
        }


    }

    /**
     * Gets the live picture list on the first call and then starts pre-download for the given bean
     * with that list.
     */
    private void preDownloadLiveIpadPic(CourseWareBean courseWareBean) {
        if (courseWareBeanList == null) {
            courseWareBeanList = CoursePreDownloadUtils.getCourseLivePicList();
        }
        CoursePreDownloadUtils.preDownPic(mContext, courseWareBean, courseWareBeanList, this);
    }

    @Override
    public void onDestroy() {
        // Teardown runs in order: first stop incoming input (receiver, binary callback, events,
        // pending fetch), then flush both reports, then release the engine, courseware, pager and
        // worker.
        DebugIgnoreTouchAreaData.removeIgnoreTouchArea(TAG);
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mLiveRoomProvider != null &&
                mLiveRoomProvider.getIrcControllerProvider() != null) {
            mLiveRoomProvider.getIrcControllerProvider().removeBinaryMessageCallback(mBinaryMessageCallBack);
        }
        PluginEventBus.unregister("key_yw_screen_shot", this);
        PluginEventBus.unregister("media_player", this);
        PluginEventBus.unregister("WrongQuestionBookSend", this);
        if (delayFetchRunnable != null) {
            removeCallbacks(delayFetchRunnable);
        }
        if (mIRCAndRtcDeltaReport != null) {
            mIRCAndRtcDeltaReport.forceUpload();
            mIRCAndRtcDeltaReport = null;
        }

        mActionRecordReport.forceUpload();

        // The field is set to null after destroy, so later worker tasks and callbacks that check
        // it skip the engine.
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
        if (threadWorker != null) {
            threadWorker.destroy();
        }
        logToFile("涂鸦三分屏退出");
    }

    /**
     * Does nothing until a courseware page is known. Otherwise it turns the engine to the current
     * page again and records the turn, and the next history fetch gets the 800 ms delay.
     */
    private void onConnect(boolean resetCanvasSize) {
        XesLog.v(TAG, "irc :onConnect");
        if (currentCourseWareBean != null && wxtGraffitiEngine != null) {
            //断网重连后 需要调用一次，pagekey切换 来触发远程拉取数据
            needDelayFetchHistory = true;
            wxtGraffitiEngine.turnPageTo(currentCourseWareBean.getKey(), 2);
            if (resetCanvasSize) {
                setCanvasSize();
            }
            mActionRecordReport.turnPageTo(currentCourseWareBean.getKey());
            staceSnoLog.graffitiTurnPage(currentCourseWareBean.getKey());
            logToFile("涂鸦irc断网重连");
        }
    }

    /**
     * Only logs; the buffers and flags stay as they are until the next join triggers onConnect.
     */
    public void onDisconnect() {
        XesLog.v(TAG, "irc :onDisconnect");
        logToFile("涂鸦irc断网");
    }

    @Override
    public void onChanged(PluginEventData eventData) {
        String operation = eventData.getOperation();
        switch (operation) {
            case "yw_screen_shoot_course_stream_result":
            case "yw_screen_shoot_course_ware_start":
                if (mCourseWareBll != null) {
                    mCourseWareBll.onReceiveYwScreenshot(eventData);
                }
                break;
            case "show_wrong_question_book_send_YW":
                String url = eventData.getString("url");
                mCourseWareBll.submitWrongQuestionBook(url, (int) (XesConvertUtils.tryParseLong(sendTime, 0) / 1000));
                break;
            case "player_refresh":
                if (mCourseWareBll != null) {
                    mCourseWareBll.retry();
                }
                break;
        }

    }

    /**
     * Business tag used when IRCAndRtcDeltaReport asks the RTC bridge for a room.
     */
    protected String getRtcBusinessTag() {
        return "yw_player";
    }

    /**
     * Buffers the IRC-to-RTC timing gaps that exceed the threshold as "|offset_delta" entries. A
     * delta of 420 ms, 12.5 s after entering, gives "|12.50_420". The buffer is uploaded once it
     * is longer than 3000 characters or 3 minutes have passed since the last upload.
     */
    private class IRCAndRtcDeltaReport {
        private static final String REPORT_EVENT_ID = "liveCanvasIRC_RTCDeltaTime";
        private static final int MAX_REPORT_DELTA_STR_LENGTH = 3000;
        private static final int MAX_REPORT_DELTA_TIME_DURATION = 3 * 60 * 1000;
        private final StringBuilder mBuffer = new StringBuilder();
        /**
         * Starts at 0, so the first entry is always more than 3 minutes past it and gets uploaded
         * right away.
         */
        private long mLastReportTime = 0;
        private final long enterTime;
        /**
         * Entry time in milliseconds, used for each entry's offset; enterTime holds the same time
         * in seconds for the upload.
         */
        private final long enterTimeMillis;
        private final String planId;
        private final DecimalFormat mTimeOffsetFormat = new DecimalFormat("0.00");
        private IRtcRoom mRtcRoom;
        /**
         * -1 means the teacher's video uid has not been resolved yet; getRtcTimeStamp tries again
         * on each call until it parses.
         */
        private long mRtcTeacherVideoId = -1;
        /**
         * Default gap threshold in milliseconds, kept when the property is missing, not a number,
         * or 0 or less.
         */
        private int maxReportRtcDeltaTime = 300;
        private boolean enable = true;

        public IRCAndRtcDeltaReport(String planId) {
            this.planId = planId;
            this.enterTimeMillis = System.currentTimeMillis();
            this.enterTime = enterTimeMillis / 1000;
        }

        public void setMaxReportRtcDeltaTime(int max) {
            if (max > 0) {
                this.maxReportRtcDeltaTime = max;
            }
        }

        /**
         * 如果大于maxReportRtcDeltaTime的话，上报数据
         * （rtc时间戳-二进制时间戳-二进制解析耗时）， 得到的毫秒数就是，rtc和二进制的时间差。
         */
        public void listenIrcTimeStamp(long ircTimestamp, long cost) {
            if (!enable) return;
            if (ircTimestamp > 0) {
                final long rtcTimeStamp = getRtcTimeStamp();
                if (rtcTimeStamp > 0) {
                    long deltaTime = rtcTimeStamp - ircTimestamp - cost;
                    if (maxReportRtcDeltaTime > 0 && Math.abs(deltaTime) > maxReportRtcDeltaTime) {
                        appendLog(deltaTime);//>>>为了减少日志，只记录大于阈值的日志
                    }
                    XesLog.d("rtc和涂鸦时间差毫秒值:" + deltaTime);
                }
            }
        }

        /**
         * Synchronized because it is called from the worker thread while forceUpload runs on the
         * teardown path.
         */
        private synchronized void appendLog(long deltaTime) {
            long currentTime = System.currentTimeMillis();
            float offsetTime = (currentTime - enterTimeMillis) / 1000f;
            mBuffer.append("|").append(mTimeOffsetFormat.format(offsetTime)).append("_").append(deltaTime);
            float reportTimeOffset = currentTime - mLastReportTime;
            if (mBuffer.length() > MAX_REPORT_DELTA_STR_LENGTH
                    || reportTimeOffset > MAX_REPORT_DELTA_TIME_DURATION) {
                upload();
                mLastReportTime = currentTime;
            }
        }

        /**
         * An empty buffer sends nothing; after a send the buffer is cleared, so each entry is
         * reported once.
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

        /**
         * 返回rtc时间戳
         */
        private long getRtcTimeStamp() {
            if (mLiveRoomProvider != null && mLiveRoomProvider.getRtcBridge() != null
                    && mLiveRoomProvider.getDataStorage() != null
                    && mLiveRoomProvider.getDataStorage().getExtraInfo() != null
                    && mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig() != null) {
                final RtcConfig rtcConfig = mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig();
                if (mRtcRoom == null) {
                    mRtcRoom = mLiveRoomProvider.getRtcBridge().getRoom(
                            getRtcBusinessTag(),
                            rtcConfig.getToken(),
                            new RoomListener() {
                                public void onJoinRoom(int resultType) {
                                }

                                public void onRoomCreate() {
                                }

                                public void onError(int errCode, String errMsg) {
                                }
                            }
                    );
                }
                if (mRtcTeacherVideoId == -1) {
                    mRtcTeacherVideoId = XesConvertUtils.tryParseLong(rtcConfig.getTeacherVideoUid(), -1);
                }
                if (mRtcRoom != null && mRtcTeacherVideoId != -1) {
                    return mRtcRoom.getTimestamp((int) mRtcTeacherVideoId);
                }
            }
            return -1;
        }

        /**
         * Disabled reports never send, so with the flag off nothing leaves the buffer.
         */
        public synchronized void forceUpload() {
            if (!enable)
                return;
            upload();
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * Keeps the message ids seen for the current page and sends them when the page turns or at
     * teardown. There is always a summary, and with full data also a compact list of ids.
     */
    private class ActionRecordReport {
        /**
         * 这么做是为了减少log数量，只记录每一页实际收到的二进制数据
         */

        private static final String REPORT_EVENT_ID = "liveCanvasIRC_ActionRecord";
        private static final String REPORT_GENERAL_EVENT_ID = REPORT_EVENT_ID + "_general";
        private static final int mMaxStrLength = 10000;
        /**
         * Insertion-ordered and de-duplicated, so first and last reflect arrival order and a
         * repeated id is counted once.
         */
        private final Set<Long> msgIds = new LinkedHashSet<>();
        private String mPageKey;
        private boolean reportFullData = false;
        private boolean enable = false;

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setEnableFullData(boolean fullData) {
            this.reportFullData = fullData;
        }

        public synchronized void addAction(final WXWBAction action) {
            if (!enable) {
                return;
            }
            // Only actions whose page key equals the page recorded by the last turnPageTo are
            // counted.
            if (action != null && TextUtils.equals(action.getPageKey(), mPageKey)) {
                msgIds.add(action.getMsgId());
            }
        }

        public synchronized void addActionList(final List<WXWBAction> list) {
            if (!enable) {
                return;
            }
            if (XesEmptyUtils.isNotEmpty(list)) {
                for (WXWBAction action : list) {
                    addAction(action);
                }
            }
        }

        /**
         * 切换页面，存日志
         *
         * @param pageKey 新页面号
         */
        public synchronized void turnPageTo(String pageKey) {
            if (!enable) {
                return;
            }
            upload();
            mPageKey = pageKey;
            msgIds.clear();
        }

        public synchronized void forceUpload() {
            if (!enable)
                return;
            upload();
        }

        /**
         * Skipped when there is no page key or no ids. In full mode, ids go out in hex as the
         * first id and then gaps from the previous id: 256, 260, 300 become "100|4|28|end".
         */
        private void upload() {
            if (!enable)
                return;
            if (TextUtils.isEmpty(mPageKey)) {
                return;
            }
            if (!msgIds.isEmpty()) {

                StringBuilder builder = reportFullData ? new StringBuilder() : null;
                Long first = null, last = null, previous = null;
                int count = 0;
                for (Long msgId : msgIds) {
                    if (msgId == null) {
                        continue;
                    }
                    count++;

                    if (first == null) {
                        first = msgId;
                    }

                    if (builder != null) {
                        if (previous == null) {
                            builder.append(Long.toHexString(msgId));
                        } else {
                            long bias = msgId - previous;
                            builder.append("|").append(Long.toHexString(bias));
                        }
                        previous = msgId;
                    }


                    last = msgId;
                }

                if (builder != null) {
                    builder.append("|end");
                }

                logToFile("涂鸦页点位记录:" + mPageKey + ":" + first + "-" + last + "-" + count);

                Map<String, String> event = new HashMap<>();
                event.put("pageKey", mPageKey);
                event.put("planId", getPlanId());
                event.put("count", String.valueOf(count));
                event.put("first", String.valueOf(first));
                event.put("last", String.valueOf(last));
                UmsAgentManager.systemLog(mContext, REPORT_GENERAL_EVENT_ID, event);

                if (builder != null) {

                    final String traceId = String.valueOf(SystemClock.uptimeMillis());
                    // Splits the list into pieces of at most 10,000 characters, rounding the count
                    // up: 25,000 characters give 3 events. All of them share one traceId so they
                    // can be joined again.
                    for (int i = 0, length = (builder.length() + mMaxStrLength - 1) / mMaxStrLength; i < length; i++) {
                        event = new HashMap<>();
                        event.put("msgIds", builder.substring(i * mMaxStrLength, Math.min((i + 1) * mMaxStrLength, builder.length())));
                        event.put("pageKey", mPageKey);
                        event.put("planId", getPlanId());
                        event.put("count", String.valueOf(count));
                        event.put("traceId", traceId);
                        UmsAgentManager.systemLog(mContext, REPORT_EVENT_ID, event);
                    }
                    builder.setLength(0);
                }
            }
        }

        /**
         * Records the ids of the actions restored locally, so the page record covers them as well
         * as live and fetched ones.
         */
        public synchronized void onFetchedDBActionList(List<WXWBAction> actionList) {
            if (!enable) {
                return;
            }
            addActionList(actionList);
        }
    }

    /**
     * Receives the result of a single history fetch; key is the page tag, used only for the finish
     * log.
     */
    class DataCallback extends AbstractBusinessDataCallBack {

        private final String key;

        public DataCallback(String key) {
            this.key = key;
        }

        @Override
        public void onDataSucess(Object... objects) {
            threadWorker.run(() -> {
                isLoadingHistory = false;
                List<WXWBAction> actions = new ArrayList<>();
                Pair<String, List<WXWBAction>> pageKeyAndActions = (Pair<String, List<WXWBAction>>) objects[0];
                if (pageKeyAndActions != null) {
                    List<WXWBAction> t;
                    // Removed, not just read, so stashed data for a page is merged only once.
                    t = mTempPartialData.remove(pageKeyAndActions.first);
                    List<WXWBAction> array = pageKeyAndActions.second;
                    if (t != null) {
                        actions.addAll(t);
                    }
                    if (array != null) {
                        actions.addAll(array);
                    }

                    // Only this page's queue is emptied; queues for other pages stay until a fetch
                    // for that page succeeds.
                    List<WXWBAction> pendingList = pendingAppendActionList.get(pageKeyAndActions.first);
                    if (XesEmptyUtils.isNotEmpty(pendingList)) {
                        actions.addAll(pendingList);
                        pendingList.clear();
                        logToFile("合并pending数据");
                    } else {
                        logToFile("合并pending数据为空");
                    }

                }
                WXTGraffitiEngineImpl engine = wxtGraffitiEngine;
                if (engine != null) {
                    Iterator<WXWBAction> iterator = actions.iterator();
                    while (iterator.hasNext()) {
                        WXWBAction action = iterator.next();
                        if (action == null ||
                                !TextUtils.equals(action.getPageKey(), engine.getPageKey())) {
                            iterator.remove();//>>>过滤其他页的数据
                        }
                    }
                    engine.addActionList(actions, 4);
                    mActionRecordReport.addActionList(actions);
                }

            });
            staceSnoLog.graffitiDataFinish(key, true);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.disableSaveDBCurrentPage();
                wxtGraffitiEngine.addAction(null, 4);
            }
            isLoadingHistory = false;
            staceSnoLog.graffitiDataFinish(key, false);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg, int flag) {
            super.onDataFail(errStatus, failMsg, flag);
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.disableSaveDBCurrentPage();
                wxtGraffitiEngine.addAction(null, 4);
            }
            isLoadingHistory = false;
            staceSnoLog.graffitiDataFinish(key, false);
        }
    }
}
