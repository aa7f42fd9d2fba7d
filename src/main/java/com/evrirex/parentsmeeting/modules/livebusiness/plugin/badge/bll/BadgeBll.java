/*
 * Awards live-class badges whose ids appear in the module JSON. The constructor parses the rules
 * first and then sets up each enabled badge: "1001" reports attendance and then claims the badge
 * around class start; "1002" claims near class end in live mode, or when the user presses back in
 * playback; "1003" claims from a result-page event. Badges claimed in live mode, and "1003"
 * rewards, go into mBadgeReceiveList, and TimerHandler plays them one after another as animations.
 * In playback, a "1002" claim opens a dialog instead. Handler messages, HTTP callbacks and plugin
 * events all run through shared fields, which destroy() clears.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.BadgeConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.BadgeSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.BadgeViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.BadgeReceiveEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.BadgeRewardsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.ReceiveParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.ReportEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.http.BadgeHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.view.BadgeDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.view.BadgeView;
import com.evrirex.ui.dataload.DataLoadView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class BadgeBll {
    private static final String TAG = "BadgeBll";
    /**
     * What codes handled by TimerHandler: claim badge "1001", show the next queued badge
     * animation, and retry a "1002" claim.
     */
    private static final int MSG_RECEIVE = 100;
    private static final int MSG_SHOW_VIEW = 101;
    private static final int MSG_PER_RETRY = 102;
    /**
     * Business code from onPmError that schedules a delayed "1002" retry in live mode.
     */
    private static final int ERROR_CODE = 67105;
    /**
     * Limit on the number of MSG_PER_RETRY messages handled. currentRetryCount is never reset, so
     * at most two retries happen for the life of this object.
     */
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Prefix for the dialog's route when the new class page is off; the JSON {"p":{"classId":...}}
     * is appended to it.
     */
    private final String classJumpUrl = "xeswangxiao://xrsApp?m=myClassRoom&&d=";
    protected BaseLivePluginDriver mBaseLivePluginDriver;
    protected DLLoggerToDebug loggerToDebug;
    private final String mInitModuleJsonStr;
    private final boolean isPlayback;
    private DataStorage dataStorage;
    private String reportUrl;
    private String receiveUrl;
    private BadgeHttpManager mBadgeHttpManager;
    protected BadgeView mBadgeView;
    private int currentRetryCount = 0;
    /**
     * Badge ids switched on by the server's "badgeApply" array, stored as ints; isConfig parses
     * the string id before it looks it up.
     */
    private List<Integer> mBadgeApply = new ArrayList<>();
    /**
     * FIFO queue of badges waiting to animate. showBadgeView takes from the head, and requestBadge
     * and the "result_data" event add at the tail.
     */
    private List<BadgeReceiveEntity> mBadgeReceiveList = new ArrayList<>();
    /**
     * Per-badge rules parsed from "badgeRule"; getBadgeConfig returns the first entry whose id
     * matches.
     */
    private List<BadgeConfig> mBadgeConfigs = new ArrayList<>();
    /**
     * Grace in seconds added to the class start when deciding whether the attendance report still
     * falls in its window.
     */
    private final int START_TIME_RANGE = 60;
    private Context mContext;
    /**
     * Created only when at least one badge is enabled, so code paths that use it guard against
     * null.
     */
    private Handler mainHandler;
    private BaseLayoutLivePluginView pvLoadingView;
    private DataLoadView mLoadingView;
    protected ILiveRoomProvider mLiveRoomProvider;
    private LiveActivityCallback mActivityCallback;
    private PluginClickListener mPluginClickListener;

    /**
     * The provider may be null; then no context, storage or logger is set, and initData's first
     * log call would fail.
     */
    public BadgeBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver,
                    String initModuleJsonStr, boolean isPlayback) {
        mLiveRoomProvider = liveRoomProvider;
        mInitModuleJsonStr = initModuleJsonStr;
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.isPlayback = isPlayback;

        if (mLiveRoomProvider != null) {
            mContext = mLiveRoomProvider.getWeakRefContext().get();
            dataStorage = mLiveRoomProvider.getDataStorage();
            loggerToDebug = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        }

        // Parsing must come before initData, because initData and every isConfig check read the
        // lists that parseBadgeConfig fills.
        parseBadgeConfig();
        initData();
    }

    private void initData() {
        // Without enabled badges, the method returns before the handler and HTTP manager exist, so
        // later timers and requests are skipped.
        if (mBadgeApply == null || mBadgeApply.isEmpty()) {
            loggerToDebug.d("mBadgeApply is null");
            return;
        }

        if (mainHandler == null) {
            mainHandler = new TimerHandler(Looper.getMainLooper());
        }

        if (mLiveRoomProvider != null) {
            mBadgeHttpManager = new BadgeHttpManager(mLiveRoomProvider.getHttpManager());
        }

        // Each deal method checks its own badge id, so calling all three is harmless when only
        // some are enabled.
        dealPunctualityBadge();
        dealForwardBadge();
        dealPerseveranceBadge();

    }


    /**
     * Sets up badge "1002". Playback waits for the user to leave, while live mode waits for a
     * "perseverance_result_data" event on the "perseverance_view" key.
     */
    private void dealPerseveranceBadge() {
        if (!isConfig("1002")) return;
        loggerToDebug.d("dealPerseveranceBadge isPlayback=" + isPlayback);
        // In playback, a full-screen loading layer is added but hidden, and it is shown only while
        // a back-press claim is in flight. The back key and the player's back button both lead to
        // onUserBackPressed.
        if (isPlayback) {
            pvLoadingView = new BaseLayoutLivePluginView(mLiveRoomProvider.getWeakRefContext().get(), R.layout.live_business_playback_page_loading);
            mLoadingView = (DataLoadView) pvLoadingView.findViewById(R.id.live_back_loading_view);
            mLoadingView.setShowLoadingBackground(false);
            mLiveRoomProvider.addView(mBaseLivePluginDriver, pvLoadingView, "badge_status_loading", new LiveViewRegion("all"));
            showLoading(false);
            addActivityCallback();
            addPluginOnClickListener();
        } else {
            PluginEventBus.register(mBaseLivePluginDriver, "perseverance_view", receiveResultNotify);
        }

    }

    /**
     * Sets up badge "1001". A persisted flag keyed by user id plus plan id records a successful
     * attendance report, so re-entering the room skips the report and goes straight to claiming.
     */
    private void dealPunctualityBadge() {
        if (!isConfig("1001")) return;
        boolean isReport = ShareDataManager.getInstance().getBoolean("REPORT_BADGE" + dataStorage.getUserInfo().getId() + dataStorage.getPlanInfo().getId(), false, 1);
        loggerToDebug.d("dealPunctualityBadge isReport=" + isReport);
        if (isReport) {
            handleReceive();
        } else {
            try {
                long serverStampTime = dataStorage.getRoomData().getServeNowTime();
                // Server times are in seconds. Example: start 1000, server now 1030, so 1000 -
                // 1030 + 60 = 30, which is not negative, so the report is sent. With server now
                // 1070 the result is -10, and nothing is reported.
                long interval = dataStorage.getPlanInfo().getStartStampTime() - serverStampTime + START_TIME_RANGE;
                if (interval >= 0) {//准时出勤时间窗口范围判断
                    loggerToDebug.d("dealPunctualityBadge interval + start_time_range=" + interval);
                    report();
                }
            } catch (Exception e) {
                loggerToDebug.d("dealPunctualityBadge isReport= Exception=" + e.getMessage());
            }
        }
    }

    /**
     * Schedules or makes the "1001" claim, depending on where server time falls relative to class
     * start.
     */
    private void handleReceive() {
        long serverStampTime = dataStorage.getRoomData().getServeNowTime();
        long interval = dataStorage.getPlanInfo().getStartStampTime() - serverStampTime; //用开课时间减去服务器时间
        loggerToDebug.d("handleReceive interval=" + interval);
        if (interval >= 0) {
            // Before class start, the claim is delayed until start. Example: interval 120 seconds
            // gives a message after 120000 ms.
            mainHandler.sendEmptyMessageDelayed(MSG_RECEIVE, interval * 1000);
        } else {
            BadgeConfig badgeConfig = getBadgeConfig("1001");
            // A missing config or an empty receiveMaxTime gives a window of 0, so after start no
            // claim is made.
            long maxTime = badgeConfig != null && !TextUtils.isEmpty(badgeConfig.getReceiveMaxTime()) ? XesConvertUtils.tryParseInt(badgeConfig.getReceiveMaxTime(), 0) : 0;//领取曝光窗口期
            // Example: start 1000, server 1050, window 120, so -50 >= -120 and the claim happens
            // now. At server 1200, -200 is outside the window and the claim is skipped.
            if (interval >= -maxTime) {
                requestBadge(badgeConfig, true);
            }
        }
    }

    /**
     * Valid only after dealPerseveranceBadge has built the playback loading views; the other paths
     * would find these fields null.
     */
    private void showLoading(boolean isLoading) {
        if (isLoading) {
            pvLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
        } else {
            mLoadingView.hideLoadingView();
            pvLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The callback is kept in a field so destroy() can remove the same instance.
     */
    private void addActivityCallback() {
        XesLog.d("dealPerseveranceBadge", "addActivityCallback");
        loggerToDebug.d("dealPerseveranceBadge addActivityCallback");
        mActivityCallback = new LiveActivityCallback() {
            @Override
            public boolean onActivityDispatchKeyEvent(KeyEvent event) {
                XesLog.d("dealPerseveranceBadge", "onActivityDispatchKeyEvent");
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    loggerToDebug.d("dealPerseveranceBadge KEYCODE_BACK");
                    XesLog.d("dealPerseveranceBadge", "KEYCODE_BACK");
                    // Returning true consumes the back key, so the page stays open while the claim
                    // runs; false lets normal back handling go on.
                    return onUserBackPressed();
                }
                return false;
            }

            @Override
            public int getPriority() {
                return 302;
            }

            @Override
            public boolean onActivityDispatchTouchEvent(MotionEvent event) {
                return false;
            }
        };
        mLiveRoomProvider.addActivityCallback(mActivityCallback);
    }

    /**
     * Covers the on-screen back button, which does not pass through key events, with the same
     * claim flow as the hardware back key.
     */
    private void addPluginOnClickListener() {
        XesLog.d("dealPerseveranceBadge", "addPluginOnClickListener");
        loggerToDebug.d("dealPerseveranceBadge addPluginOnClickListener");
        mPluginClickListener = new PluginClickListener() {
            @Override
            public boolean onClick(View view) {
                if (view.getId() == R.id.iv_video_mediacontroller_back) {
                    loggerToDebug.d("dealPerseveranceBadge iv_video_mediacontroller_back");
                    XesLog.d("dealPerseveranceBadge", "iv_video_mediacontroller_back");
                    return onUserBackPressed();
                }
                return false;
            }

            @Override
            public int getPriority() {
                return 302;
            }
        };
        mLiveRoomProvider.addPluginOnClickListener(mPluginClickListener);

    }
    /**
     * Pauses playback, starts a 3-second guard timer, shows loading and sends the "1002" claim.
     * The response handlers then hide loading, cancel the timer and either show the dialog or
     * report completion.
     */
    private boolean onUserBackPressed() {
        try {
            loggerToDebug.d(TAG, "dealPerseveranceBadge onUserBackPressed");
            pauseOrPlayVideo(true);

            // Any earlier guard timer is cancelled first, so only one 3-second timeout is live.
            cancelTimer();
            // If no response arrives within 3 seconds, completion is reported to BadgeViewBridge
            // anyway.
            mDisposable = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                cancelTimer();
                BadgeViewBridge.onPerHandlerComplete(getClass(), 1345);
                loggerToDebug.d(TAG, "mDisposable 超时取消");
            });
            showLoading(true);
            BadgeConfig badgeConfig = getBadgeConfig("1002");
            if (badgeConfig == null) {
                BadgeViewBridge.onPerHandlerComplete(getClass(), 1345);
                // With no "1002" rule, completion is reported at once and the back press is not
                // consumed.
                return false;
            }
            requestBadge(badgeConfig, false);
            // true means the back action is consumed and the claim's callbacks decide what happens
            // next.
            return true;
        }catch (Exception e){
            BadgeViewBridge.onPerHandlerComplete(getClass(), 1345);
            loggerToDebug.d(TAG, "dealPerseveranceBadge Exception");
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Held statically, so cancelTimer disposes whichever subscription was stored last, from any
     * instance.
     */
    private static Disposable mDisposable;

    public void cancelTimer() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void pauseOrPlayVideo(boolean isPause) {
        if (isPause) {
            //停止播放
            PlayerActionBridge.pause(BadgeBll.class);

        } else {
            PlayerActionBridge.replay(BadgeBll.class);
        }
    }
    /**
     * Claims one badge from receiveUrl. Playback "1002" results end in showBadgeDialog or a
     * completion signal, while all other results are queued for animation through showBadgeView.
     */
    private void requestBadge(BadgeConfig badgeConfig, boolean isAuto) {
        if (badgeConfig == null) {
            loggerToDebug.d("requestBadge badgeConfig == null return");
            return;
        }
        ReceiveParams receiveParams = new ReceiveParams();
        try {
            receiveParams.setBizId(dataStorage.getPlanInfo().getBizId());
            receiveParams.setCourseId(dataStorage.getCourseInfo().getCourseId());
            receiveParams.setPlanId(XesConvertUtils.tryParseInt(dataStorage.getPlanInfo().getId(), 0));
            receiveParams.setClassId(dataStorage.getCourseInfo().getClassId());
            receiveParams.setPlayType(isPlayback ? 2 : 1);//播放方式，1 直播 2 回放
            receiveParams.setBadgeId(XesConvertUtils.tryParseInt(badgeConfig.getBadgeId(), 0));
            // Automatic claims get a random delay so they are spread out. Example:
            // receiveMaxDelayTime "30" gives 0 to 29 seconds, sent as milliseconds. Back-press and
            // retry calls pass isAuto false and have no delay.
            int delayTime = isAuto && !TextUtils.isEmpty(badgeConfig.getReceiveMaxDelayTime()) && XesConvertUtils.tryParseInt(badgeConfig.getReceiveMaxDelayTime(), 0) > 0 ? new Random().nextInt(XesConvertUtils.tryParseInt(badgeConfig.getReceiveMaxDelayTime(), 0)) : 0;
            loggerToDebug.d("requestBadge badgeConfig =" + badgeConfig + " delayTime=" + delayTime);
            // When the manager is missing, the playback "1002" path still signals completion so
            // the waiting back flow can finish.
            if (mBadgeHttpManager == null) {
                loggerToDebug.d("requestBadge mBadgeHttpManager =null");
                if (isPlayback && TextUtils.equals(badgeConfig.getBadgeId(), "1002"))
                    BadgeViewBridge.onPerHandlerComplete(getClass(), 1345);
                return;
            }
            mBadgeHttpManager.receiveBadge(receiveUrl, receiveParams, delayTime * 1000L, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    try {
                        // Playback "1002" ends in the dialog or in a completion signal on every
                        // branch, because the back-press flow is waiting for one of them.
                        if (isPlayback && TextUtils.equals(badgeConfig.getBadgeId(), "1002")) {
                            showLoading(false);
                            cancelTimer();
                            if (responseEntity == null || responseEntity.getJsonObject() == null) {
                                loggerToDebug.d("requestBadge  回放-毅力之星徽章 responseEntity= null");
                                BadgeViewBridge.onPerHandlerComplete(getClass(), 1345);
                                return;
                            }
                            loggerToDebug.d("requestBadge onPmSuccess=" + responseEntity.getJsonObject() + " isPlayback=" + isPlayback);
                            BadgeReceiveEntity badgeReceiveEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), BadgeReceiveEntity.class);
                            if (badgeReceiveEntity == null) {
                                loggerToDebug.d("requestBadge onPmSuccess= null");
                                BadgeViewBridge.onPerHandlerComplete(getClass(), 1345);
                                return;
                            }
                            loggerToDebug.d("requestBadge onPmSuccess= showBadgeDialog" + " + badgeReceiveEntity=" + badgeReceiveEntity);
                            showBadgeDialog(badgeReceiveEntity);
                        } else {
                            // In all other cases an empty or unparsable response is dropped
                            // without a signal, since nothing waits on it.
                            if (responseEntity == null || responseEntity.getJsonObject() == null) {
                                loggerToDebug.d("requestBadge responseEntity= null");
                                return;
                            }
                            loggerToDebug.d("requestBadge onPmSuccess=" + responseEntity.getJsonObject() + " isPlayback=" + isPlayback);
                            BadgeReceiveEntity badgeReceiveEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), BadgeReceiveEntity.class);
                            if (badgeReceiveEntity == null) {
                                loggerToDebug.d("requestBadge badgeReceiveEntity= null");
                                return;
                            }
                            loggerToDebug.d("requestBadge badgeReceiveEntity=" + badgeReceiveEntity + " isPlayback=" + isPlayback);
                            // Queued first so that showBadgeView, which takes from the head, plays
                            // badges in arrival order.
                            mBadgeReceiveList.add(badgeReceiveEntity);
                            showBadgeView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loggerToDebug.d("requestBadge 异常");
                        if (isPlayback && TextUtils.equals(badgeConfig.getBadgeId(), "1002")) {
                            BadgeViewBridge.onPerHandlerComplete(getClass(), 1345);
                            loggerToDebug.d("requestBadge  回放-毅力之星徽章 异常");
                        }
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    loggerToDebug.d("requestBadge onPmFailure=" + msg);
                    if (isPlayback && TextUtils.equals(badgeConfig.getBadgeId(), "1002")) {
                        showLoading(false);
                        cancelTimer();
                        BadgeViewBridge.onPerHandlerComplete(getClass(), 1345);
                    }

                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    loggerToDebug.d("requestBadge onPmError=" + (responseEntity != null ? responseEntity.getErrorMsg() : ""));
                    if (isPlayback && TextUtils.equals(badgeConfig.getBadgeId(), "1002")) {
                        showLoading(false);
                        BadgeViewBridge.onPerHandlerComplete(getClass(), 1345);
                        cancelTimer();
                    } else if (TextUtils.equals(badgeConfig.getBadgeId(), "1002") && responseEntity != null && responseEntity.getBusinessCode() == ERROR_CODE && mainHandler != null)
                        mainHandler.sendEmptyMessageDelayed(MSG_PER_RETRY, 60 * 1000);
                }
            });
        } catch (Exception e) {
            // Parameter building can fail when room data is missing; playback "1002" still signals
            // completion here.
            if (isPlayback && TextUtils.equals(badgeConfig.getBadgeId(), "1002"))
                BadgeViewBridge.onPerHandlerComplete(getClass(), 1345);
            loggerToDebug.d("requestBadge Exception =" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows the playback dialog only for a badge that was newly received; otherwise completion is
     * signalled so the back flow can go on.
     */
    private void showBadgeDialog(BadgeReceiveEntity badgeReceiveEntity) {
        if (badgeReceiveEntity == null || badgeReceiveEntity.getIsNewReceive() != 1) {
            loggerToDebug.d("showBadgeDialog badgeReceiveEntity == null || badgeReceiveEntity.getIsNewReceive() != 1 return");
            BadgeViewBridge.onPerHandlerComplete(getClass(), 1345);
            return;
        }

        if (mLiveRoomProvider == null) {
            BadgeViewBridge.onPerHandlerComplete(getClass(), 1345);
            loggerToDebug.d("showBadgeDialog mLiveRoomProvider == null");
            return;
        }

        // The confirm button opens the class page in the browser module and returns to the live
        // room. The exit button only returns. A view event is logged when the dialog opens.
        BadgeDialog.newInstance()
                .setConfirmListener(v -> {
                    JSONObject paramObject = new JSONObject();
                    JSONObject rootJsonObject = new JSONObject();
                    try {
                        rootJsonObject.put("classId", dataStorage.getCourseInfo().getClassId());
                        paramObject.put("p", rootJsonObject);
                        Bundle bundle = new Bundle();
                        // When the "isNewClassEntity" setting is "1", the page address comes from
                        // the "newClassEntityUrl" setting, or a built-in address when that is
                        // absent, with class_id and stu_id appended. Otherwise the classJumpUrl
                        // route is used.
                        String isNewClassEntity = PzcenterBll.getInstance().getConfigure("isNewClassEntity");
                        if (isNewClassEntity != null && isNewClassEntity.equals("1")) {
                            String id = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                            String url = PzcenterBll.getInstance().getConfigure("newClassEntityUrl") != null ? PzcenterBll.getInstance().getConfigure("newClassEntityUrl") + "&class_id=" + dataStorage.getCourseInfo().getClassId() + "&stu_id=" + id + "" :
                                    "https://app.classroom.example/classroom#/detail?class_id=" + dataStorage.getCourseInfo().getClassId() + "&stu_id=" + id + "&requestType=2&client_type=android&screenType=3";
                            bundle.putString("url", url);
                        } else {
                            bundle.putString("url", classJumpUrl + paramObject.toString());
                        }
                        EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                        if (mLiveRoomProvider != null) {
                            mLiveRoomProvider.backLiveRoom();
                        }
                        if (mLiveRoomProvider != null && mLiveRoomProvider.getDLLogger() != null) {
                            BadgeSnoLog.clickGoClass(mLiveRoomProvider.getDLLogger(), badgeReceiveEntity.getBadgeType());
                        }
                    } catch (Exception e) {
                        // If building or opening the route fails, completion is still signalled.
                        BadgeViewBridge.onPerHandlerComplete(getClass(), 1345);
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }).setExitListener(v -> {
            if (mLiveRoomProvider != null) {
                mLiveRoomProvider.backLiveRoom();
                BadgeSnoLog.clickExit(mLiveRoomProvider.getDLLogger(), badgeReceiveEntity.getBadgeType());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).show(mLiveRoomProvider.getActivityFragmentManager(), "BadgeDialog");
        BadgeSnoLog.showBackBadge(mLiveRoomProvider.getDLLogger(), badgeReceiveEntity.getBadgeType());

    }

    /**
     * Sets up badge "1003", which is claimed only from the "result_data" operation that arrives on
     * the "result_pager" key.
     */
    private void dealForwardBadge() {
        if (!isConfig("1003")) return;
        loggerToDebug.d("注册进取之星事件监听");
        PluginEventBus.register(mBaseLivePluginDriver, "result_pager", receiveResultNotify);
    }

    /**
     * One observer serves both event keys and branches on the operation name, so destroy()
     * unregisters it from both.
     */
    private final Observer<PluginEventData> receiveResultNotify = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            switch (pluginEventData.getOperation()) {
                // Takes only the first entry of "badgeRewards" and queues it. The 3-second delay
                // lets the result page appear before the badge animation starts. Empty data, an
                // empty array or an empty list ends handling quietly.
                case "result_data": {
                    try {
                        if (!isConfig("1003")) {
                            loggerToDebug.d("进取之星没有配置");
                            return;
                        }
                        String data = pluginEventData.getString("resultData");
                        loggerToDebug.d("badge onchange 进取之星 resultData=" + data);
                        if (data == null || data.isEmpty()) return;
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray badgeRewards = jsonObject.optJSONArray("badgeRewards");
                        if (badgeRewards == null || badgeRewards.length() == 0) return;
                        List<BadgeRewardsEntity> badgeRewardsEntityList = JsonUtil.fromJsonList(badgeRewards.toString(), BadgeRewardsEntity.class);
                        if (badgeRewardsEntityList.size() == 0) return;
                        mBadgeReceiveList.add(badgeRewardsEntityList.get(0));
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessageDelayed(MSG_SHOW_VIEW, 3000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case "perseverance_result_data": {
                    XesLog.d(TAG, "PER_RESULT_DATA");
                    // Live-mode "1002" claim. It fires only once server time reaches the class end
                    // minus the configured lead time in seconds.
                    if (!isConfig("1002") || isPlayback) {
                        return;
                    }
                    BadgeConfig perBadgeConfig = getBadgeConfig("1002");
                    if (perBadgeConfig == null) {
                        loggerToDebug.d("reportBadge 收到 -直播 毅力之星-badgeConfig= null");
                        return;
                    }
                    loggerToDebug.d("reportBadge 收到 -直播 毅力之星-监听");
                    long serverStampTime = dataStorage.getRoomData().getServeNowTime();
                    long interval = dataStorage.getPlanInfo().getEndStampTime() - serverStampTime;
                    // Example: end 5000, server 4950, lead "60", so 50 - 60 = -10 <= 0 and the
                    // claim is sent. With no lead set, the value is the raw interval, so the claim
                    // waits until the end time itself.
                    long beforeOverTime = TextUtils.isEmpty(perBadgeConfig.getReceiveBeforOverTime()) ? interval : (interval - XesConvertUtils.tryParseInt(perBadgeConfig.getReceiveBeforOverTime(), 0));//毅力之星预留秒数
                    if (beforeOverTime <= 0) {
                        XesLog.d(TAG, "PER_RESULT_DATA");
                        loggerToDebug.d("reportBadge 直播 毅力之星--start");
                        // Unregistering before the request keeps later events from claiming the
                        // same badge again.
                        PluginEventBus.unregister("perseverance_view", receiveResultNotify);
                        requestBadge(perBadgeConfig, true);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Plays the head of the queue as an animation. When the animation ends, MSG_SHOW_VIEW removes
     * that view and calls this method again, so the queue drains one badge at a time until it is
     * empty.
     */
    private void showBadgeView() {
        if (mLiveRoomProvider == null) {
            loggerToDebug.d("showBadgeView mLiveRoomProvider == null");
            return;
        }
        if (mBadgeReceiveList != null && !mBadgeReceiveList.isEmpty()) {
            BadgeReceiveEntity badgeReceiveEntity = mBadgeReceiveList.remove(0);
            // An entry that was already received is discarded without an animation. The entries
            // behind it wait for the next MSG_SHOW_VIEW.
            if (badgeReceiveEntity == null || badgeReceiveEntity.getIsNewReceive() != 1) {
                loggerToDebug.d("showBadgeView badgeReceiveEntity =" + (badgeReceiveEntity != null ? "isNewReceive：" + badgeReceiveEntity.getIsNewReceive() : "null"));
                return;
            }
            // The old view is removed before a new one is built, so only one badge view is
            // attached at a time.
            if (mBadgeView != null) {
                mLiveRoomProvider.removeView(mBadgeView);
            }
            mBadgeView = new BadgeView(mContext);
            addBadgeView();
            mBadgeView.play(badgeReceiveEntity);
            BadgeSnoLog.showBadge(mLiveRoomProvider.getDLLogger(), badgeReceiveEntity.getBadgeType(), badgeReceiveEntity.getBadgeId() + "");
            mBadgeView.getLottie().addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    loggerToDebug.d("showBadgeView onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Chains the next badge. handleMessage removes the finished view first.
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(MSG_SHOW_VIEW);
                    }
                    loggerToDebug.d("showBadgeView onAnimationEnd");
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    loggerToDebug.d("showBadgeView onAnimationCancel");
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

        } else {
            loggerToDebug.d("showBadgeView BadgeReceiveList == null");
        }
    }

    /*添加动画view*/
    protected void addBadgeView() {
        if (mBadgeView == null) {
            loggerToDebug.d("addBadgeView mBadgeView== null");
            return;
        }
        // The view covers the whole "all" region, and its content is pushed down by a third of
        // that region's height. Example: 900 px high gives a top padding of 300 px.
        LiveViewRegion liveViewRegion = new LiveViewRegion("all");
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("all");
        int height = rect.height();
        int top = height / 3;
        loggerToDebug.d("addBadgeView top =" + top);
        mBadgeView.setRootTopPadding(top);
        mLiveRoomProvider.addView(mBaseLivePluginDriver, mBadgeView, "badge_view", liveViewRegion);
    }

    /**
     * Reads report and receive addresses, enabled badge ids and the per-badge rules. optString
     * returns "" when a key is missing, and new JSONArray("") throws. A missing "badgeApply"
     * therefore also skips the rules, and the exception is only printed.
     */
    private void parseBadgeConfig() {
        if (mInitModuleJsonStr == null || mInitModuleJsonStr.isEmpty()) return;
        try {
            JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
            reportUrl = jsonObject.optString("reportUrl");//打点上报接口
            receiveUrl = jsonObject.optString("receiveUrl");//领取奖励接口
            String badgeApply = jsonObject.optString("badgeApply");//获取后台配置开启徽章
            JSONArray badgeApplyArray = new JSONArray(badgeApply);

            for (int i = 0; i < badgeApplyArray.length(); i++) {
                mBadgeApply.add(badgeApplyArray.optInt(i));
            }

            String badgeRule = jsonObject.optString("badgeRule");
            JSONArray badgeRuleArray = new JSONArray(badgeRule);
            for (int i = 0; i < badgeRuleArray.length(); i++) {
                JSONObject rootObjects = badgeRuleArray.optJSONObject(i);
                // fastjson maps each rule object onto BadgeConfig fields such as badgeId,
                // receiveMaxTime and receiveMaxDelayTime.
                BadgeConfig badgeConfig = JSON.parseObject(rootObjects.toString(), BadgeConfig.class);
                mBadgeConfigs.add(badgeConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search that returns the first matching rule, or null when there are no rules or no
     * match.
     */
    private BadgeConfig getBadgeConfig(String badgeId) {
        if (mBadgeConfigs == null || mBadgeConfigs.size() == 0) return null;
        for (BadgeConfig badgeConfig : mBadgeConfigs) {
            if (badgeConfig != null && badgeConfig.getBadgeId().equals(badgeId)) {
                return badgeConfig;
            }
        }
        return null;
    }

    /**
     * Detaches listeners, drops pending timer messages so no delayed claim or display runs after
     * teardown, stops and removes the animation, and empties the queue.
     */
    public void destroy() {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeActivityCallback(mActivityCallback);
            mLiveRoomProvider.removePluginOnClickListener(mPluginClickListener);
        }
        if (mainHandler != null) {
            // Passing null removes every pending message and callback on this handler.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (mBadgeView != null && mLiveRoomProvider != null) {
            if (mBadgeView.getLottie() != null) {
                mBadgeView.getLottie().removeAllAnimatorListeners();
                mBadgeView.getLottie().cancelAnimation();
            }
            mLiveRoomProvider.removeView(mBadgeView);
            mBadgeView = null;
        }
        mBadgeHttpManager = null;
        mBadgeReceiveList.clear();
        PluginEventBus.unregister("result_pager", receiveResultNotify);
        PluginEventBus.unregister("perseverance_view", receiveResultNotify);
    }

    /**
     * Example: "1002" parses to 1002 and is looked up in mBadgeApply. A non-numeric id becomes 0.
     */
    private boolean isConfig(String badgeId) {
        if (TextUtils.isEmpty(badgeId)) return false;
        return mBadgeApply != null && mBadgeApply.contains(XesConvertUtils.tryParseInt(badgeId, 0));
    }


    /**
     * Sends the attendance event. Success sets the persisted flag and moves straight into
     * handleReceive for the "1001" claim, so the report must succeed before any claim is
     * scheduled.
     */
    private void report() {
        boolean isReport = ShareDataManager.getInstance().getBoolean("REPORT_BADGE" + dataStorage.getUserInfo().getId() + dataStorage.getPlanInfo().getId(), false, 1);
        loggerToDebug.d("reportBadge isReport =" + isReport);
        // The persisted flag stops a repeated report for the same user and plan.
        if (dataStorage == null || isReport) {
            loggerToDebug.d("reportBadge isReport dataStorage=" + (dataStorage == null));
            return;
        }
        ReportEntity reportEntity = new ReportEntity();
        try {
            reportEntity.setBizId(dataStorage.getPlanInfo().getBizId());
            reportEntity.setCourseId(dataStorage.getCourseInfo().getCourseId());
            reportEntity.setPlanId(XesConvertUtils.tryParseInt(dataStorage.getPlanInfo().getId(), 0));
            reportEntity.setClassId(dataStorage.getCourseInfo().getClassId());
            reportEntity.setPlayType(isPlayback ? 2 : 1);//播放方式，1 直播 2 回放
            reportEntity.setEventType("TaskBadgeEvent");
            reportEntity.setEventName("attendance");
            loggerToDebug.d("reportBadge start");
            mBadgeHttpManager.report(reportUrl, reportEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    loggerToDebug.d("reportBadge onPmSuccess");
                    // The flag is set before the claim, so a later re-entry goes straight to
                    // handleReceive without reporting again.
                    ShareDataManager.getInstance().put("REPORT_BADGE" + dataStorage.getUserInfo().getId() + dataStorage.getPlanInfo().getId(), true, 1);
                    handleReceive();
                }

                @Override
                public void onFailure(String url, Exception e, String msg) {
                    super.onFailure(url, e, msg);
                    loggerToDebug.d("reportBadge onFailure");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            loggerToDebug.d("reportBadge isReport Exception=" + e.getMessage());
        }
    }

    /**
     * Bound to the main looper, so every claim, view change and retry it triggers runs on the UI
     * thread.
     */
    private class TimerHandler extends Handler {
        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECEIVE) {
                requestBadge(getBadgeConfig("1001"), true);
            } else if (msg.what == MSG_SHOW_VIEW) {
                if (mBadgeView != null) {
                    mLiveRoomProvider.removeView(mBadgeView);
                }
                showBadgeView();
            } else if (msg.what == MSG_PER_RETRY && currentRetryCount < MAX_RETRY_COUNT) {
                currentRetryCount++;
                requestBadge(getBadgeConfig("1002"), false);
            }
        }
    }
}
