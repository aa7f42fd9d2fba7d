/*
 * Drives a small-group speaking interaction in a live or replayed lesson. start records the
 * interaction; live mode then fetches an RTC token and joins the channel, while playback goes
 * straight to building the view. One of six pagers is chosen from the playback, 1v6 and
 * new-version flags, added to the video region, and then receives forwarded RTC, lifecycle and
 * energy events. In live mode the pager is built only after both the roll-call animation has ended
 * and the RTC room has been joined, whichever comes last. Speaking reports go out over HTTP, and
 * the last parsed result is kept so closeCallback can publish it, or a no-result notice, before
 * the plugin destroys itself.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll;

import android.text.TextUtils;
import android.widget.PopupWindow;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.TokenEnum;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.base.live.rtc.core.BaseRtcBusinessBll;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.http.Group1V1SpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.Group1V1LogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.GroupClass1v1Log;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1Speech1v6BackNewPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1Speech1v6BackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1Speech1v6NewPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1Speech1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1Speech3v3BackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager.Group1v1Speech3v3Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 1v1小班课主控
 */
public class Group1v1Bll extends BaseRtcBusinessBll<GroupClassUserRtcStatus> implements Group1v1Action {
    /**
     * 日志
     */
    private DLLoggerToDebug mLogtf;
    /**
     * Room provider used for views, data storage and HTTP; the posted view-building task checks it
     * for null before use.
     */
    private ILiveRoomProvider mILiveRoomProvider;
    private ILiveLogger mILiveLogger;
    /**
     * Plugin driver used for event registration, as the owner of added views, and for
     * self-destruction once results are sent.
     */
    private BaseLivePluginDriver mBaseLivePluginDriver;
    /**
     * Current pager, or null when none is shown. checkPermission replaces it, and close, mode
     * change and destroy clear it, mostly from main-thread tasks, so every use is guarded by a
     * null check.
     */
    private Group1v1BasePager mGroup1v1BasePager;
    /**
     * 互动id
     */
    private String mInteractId;
    /**
     * 是否回放
     */
    private boolean isPlayBack;
    /**
     * 是否1v6课
     */
    private boolean is1v6Class;
    /**
     * 是否是新的业务（改版）
     */
    private boolean isNew;
    /**
     * Last successful speaking report response. start resets it to null, and a null value here
     * makes closeCallback publish a notice with pub set to false.
     */
    ResponseEntity mResponseEntity;
    /**
     * Parsed form of mResponseEntity, set together with it in reportSpeak; both must be non-null
     * for closeCallback to send result data.
     */
    ReportSpeakEntity mReportSpeakEntity;
    /**
     * Sends and parses speaking reports; it is built from the room's HTTP manager and the module's
     * init JSON.
     */
    private Group1V1SpeechHttpManager mGroup1V1SpeechHttpManager;
    /**
     * 是否正在点名
     */
    private boolean mIsRoll;
    /**
     * 是否已加入rtc房间
     */
    private boolean mIsAlsoJoinRtcRoom;
    /**
     * 是否是第一次进入这个互动
     */
    private Boolean firstIn = true;
    /**
     * Persistent store holding the single key that marks the last interaction entered.
     */
    private ShareDataManager mShareDataManager;
    private PopupWindow popEnergy;

    public Group1v1Bll(boolean isNew, ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver
            basePluginDriverInterface, boolean isPlayBack, boolean is1v6Class) {
        // The 1v6 flag also selects the module name passed to the base class, "1v6_main_class" or
        // "3v3_main_class".
        super(basePluginDriverInterface, is1v6Class ? "1v6_main_class" : "3v3_main_class", basePluginDriverInterface
                .getInitModuleJsonStr(), iLiveRoomProvider);
        this.isNew = isNew;
        mILiveRoomProvider = iLiveRoomProvider;
        mILiveLogger = iLiveRoomProvider.getDLLogger();
        mBaseLivePluginDriver = basePluginDriverInterface;
        this.isPlayBack = isPlayBack;
        this.is1v6Class = is1v6Class;
        mLogtf = new DLLoggerToDebug(mILiveLogger, getClass());
        mGroup1V1SpeechHttpManager = new Group1V1SpeechHttpManager(iLiveRoomProvider.getHttpManager(),
                basePluginDriverInterface.getInitModuleJsonStr());
        mShareDataManager = ShareDataManager.getInstance();
    }

    @Override
    public void start(String interactId, boolean isRoll) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "start>>>interactId=" + interactId + "，mInteractId="
                + mInteractId + "，isRoll=" + isRoll + "，isPlayBack=" + isPlayBack + "，mIsRoll=" + mIsRoll);
        // A repeated start for the interaction already running is ignored. close, mode change and
        // destroy null mInteractId, so the same id can start again after any of them.
        if (TextUtils.equals(mInteractId, interactId)) {
            return;
        }
        mInteractId = interactId;
        // Clears the previous interaction's report so closeCallback cannot publish stale results.
        mResponseEntity = null;
        mReportSpeakEntity = null;
        mIsRoll = isRoll;
        // Reset so that, in live mode, rollStudentAnimationEnd waits for this interaction's
        // onJoinRtcRoom before building the pager.
        mIsAlsoJoinRtcRoom = false;
        // Must run after mInteractId is updated, since the cache key includes it.
        cacheFirstInData();
        // Playback has no RTC stage, so the pager is built at once unless a roll call is running,
        // in which case rollStudentAnimationEnd builds it. Live mode registers the player listener
        // and requests a token; onGetRtcTokenSuccess then joins the channel and onJoinRtcRoom
        // builds the pager.
        if (isPlayBack) {
            if (!mIsRoll) {
                checkPermission();
            }
        } else {
            initEvent();
            getRtcTokenLazy(0);
        }
    }

    /**
     * 记录是否第一次进入该互动
     */
    private void cacheFirstInData() {
        // Only one key is stored: the plan id, user id and interaction id joined together.
        // Entering the same interaction again finds a match and sets firstIn false, while entering
        // any other interaction overwrites the key. Example: A then A gives true then false; A, B,
        // A gives true for all three.
        if (TextUtils.equals(mShareDataManager.getString(ShareDataConfig.GROUP3V3_INTERACTION_CACHE, "", 1),
                mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + mILiveRoomProvider.getDataStorage()
                .getUserInfo().getId() + mInteractId)) {
            firstIn = false;
        } else {
            firstIn = true;
            mShareDataManager.put(ShareDataConfig.GROUP3V3_INTERACTION_CACHE, mILiveRoomProvider.getDataStorage()
                    .getPlanInfo().getId() + mILiveRoomProvider.getDataStorage().getUserInfo().getId() + mInteractId, 1);
        }

    }

    /**
     * Listens for player notices so the teacher view can be redrawn when the stream opens;
     * onDestroy unregisters it.
     */
    void initEvent() {
        PluginEventBus.register(mBaseLivePluginDriver, "player_notice", playerObserver);
    }

    /**
     * Reacts only to the "player_open_success" operation and ignores every other one.
     */
    private Observer<PluginEventData> playerObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("player_open_success".equals(pluginEventData.getOperation())) {
                // The redraw runs on the main thread, and only when the current pager is a
                // Group1v1Speech1v6Pager.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mGroup1v1BasePager != null && mGroup1v1BasePager instanceof Group1v1Speech1v6Pager) {
                            Group1v1Speech1v6Pager g1v6pager = (Group1v1Speech1v6Pager) mGroup1v1BasePager;
                            g1v6pager.invalidateTeacherView();
                        }
                    }
                });
            }

        }
    };

    /**
     * 创建并添加对应的页面
     */
    private void checkPermission() {
        // Posted to the main thread because it adds and removes views; the pager is read and
        // replaced inside the task, so calls coming from RTC callbacks are ordered there.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mILiveRoomProvider == null) {
                    return;
                }
                // Any existing pager is removed, with its callbacks cleared, before a new one is
                // made, so repeated calls never leave two pagers attached.
                if (mGroup1v1BasePager != null) {
                    mGroup1v1BasePager.removeCallbacks();
                    mILiveRoomProvider.removeView(mGroup1v1BasePager);
                    mGroup1v1BasePager = null;
                }
                Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "添加视图，isPlayBack=" + isPlayBack
                        + "，is1v6Class=" + is1v6Class + "，isNew=" + isNew);
                // Playback pagers get no RTC room, and the 3v3 pagers ignore isNew; only the 1v6
                // choice depends on it. Example: live, 1v6 and isNew true gives
                // Group1v1Speech1v6NewPager with the room and false as its last argument.
                if (isPlayBack) {
                    if (is1v6Class) {
                        if (isNew) {
                            mGroup1v1BasePager = new Group1v1Speech1v6BackNewPager(mILiveRoomProvider, mBaseLivePluginDriver,
                                    is1v6Class, Group1v1Bll.this, true);
                        } else {
                            mGroup1v1BasePager = new Group1v1Speech1v6BackPager(mILiveRoomProvider, mBaseLivePluginDriver,
                                    is1v6Class, Group1v1Bll.this);
                        }
                    } else {
                        mGroup1v1BasePager = new Group1v1Speech3v3BackPager(mILiveRoomProvider, mBaseLivePluginDriver,
                                is1v6Class, Group1v1Bll.this);
                    }
                } else {
                    if (is1v6Class) {
                        if (isNew) {
                            mGroup1v1BasePager = new Group1v1Speech1v6NewPager(mILiveRoomProvider, mBaseLivePluginDriver,
                                    is1v6Class, Group1v1Bll.this, mRtcRoom, false);
                        } else {
                            mGroup1v1BasePager = new Group1v1Speech1v6Pager(mILiveRoomProvider, mBaseLivePluginDriver,
                                    is1v6Class, Group1v1Bll.this, mRtcRoom);
                        }

                    } else {
                        mGroup1v1BasePager = new Group1v1Speech3v3Pager(mILiveRoomProvider, mBaseLivePluginDriver,
                                is1v6Class, Group1v1Bll.this, mRtcRoom);
                    }
                }
                // The view is attached to the "live_video" region before it is configured and
                // started.
                mILiveRoomProvider.addView(mBaseLivePluginDriver, mGroup1v1BasePager, "group_1v1", new
                        LiveViewRegion("live_video"));
                // Interaction id, playback flag, first-entry flag, group info and the common token
                // are all set before start, which must run last.
                mGroup1v1BasePager.setInteractionId(mInteractId);
                mGroup1v1BasePager.setPlayBack(isPlayBack);
                mGroup1v1BasePager.setFirstIn(firstIn);
                GroupHonorGroups3v3 groupInfo = mILiveRoomProvider.getDataStorage().getGroupClassShareData()
                        .getGroupInfo();
                String token = mILiveRoomProvider.getDataStorage().getGroupClassShareData().getToken(TokenEnum
                        .COMMON);
                mGroup1v1BasePager.setGroupHonorGroups3v3(groupInfo);
                mGroup1v1BasePager.setRtcToken(token);
                mGroup1v1BasePager.start();
            }
        });
    }

    /**
     * Asks the current pager, on the main thread, to show its move view; does nothing if no pager
     * exists.
     */
    @Override
    public void moveView() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGroup1v1BasePager == null) {
                    return;
                }
                mGroup1v1BasePager.showMoveView();
            }
        });
    }

    @Override
    public void close() {
        // The end event is logged by class type right away, while closing the view is posted to
        // the main thread.
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "close");
        if (is1v6Class) {
            GroupClass1v1Log.end(mILiveLogger, GroupClass1v1Log.EventType_1v6);
        } else {
            GroupClass1v1Log.end(mILiveLogger, GroupClass1v1Log.EventType_3v3);
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The pager is only asked to close here; view removal and result publishing are in
                // closeCallback.
                if (mGroup1v1BasePager != null) {
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "CloseView");
                    mGroup1v1BasePager.CloseView();
                }
            }
        });
    }


    /**
     * 移除页面，提交结果后销毁插件
     */
    @Override
    public void closeCallback() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "closeCallback>>>mInteractId=" + mInteractId);
        // Captured before posting because the posted task below nulls mInteractId, and the delayed
        // result must still name the interaction that closed.
        final String resultInteractId = mInteractId;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "closeCallback>>>removeView");
                // Removal and destruction run on the main thread, and the interaction id is
                // cleared there so a later start with the same id is accepted.
                if (mILiveRoomProvider != null && mGroup1v1BasePager != null) {
                    mILiveRoomProvider.removeView(mGroup1v1BasePager);
                }
                if (mGroup1v1BasePager != null) {
                    mGroup1v1BasePager.onDestroy();
                }
                mGroup1v1BasePager = null;
                mInteractId = null;
            }
        });
        // Playback has no result to publish, so the plugin destroys itself at once.
        if (isPlayBack) {
            Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "closeCallback>>>destroySelf，回放");
            mBaseLivePluginDriver.destroySelf();
        } else {
            // In live mode the result is published after a delay of 1000 ms, or 0 ms for the new
            // 1v6 class, and the plugin destroys itself only after that.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Without both a stored response and a parsed entity, a notice with pub false
                    // and the interaction id goes out instead of result data, and the submit log
                    // records "N".
                    if (mResponseEntity == null || mResponseEntity.getJsonObject() == null || mReportSpeakEntity == null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("pub", false);
                            jsonObject.put("interactId", resultInteractId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The new 1v6 class publishes nothing through ResultViewBridge in either
                        // branch; only the logs are written.
                        if (!(is1v6Class && isNew)) {
                            ResultViewBridge.onIrcPub(getClass(), 188, jsonObject.toString(), 2, 0);
                        }
                        if (is1v6Class) {
                            GroupClass1v1Log.submit(mILiveLogger, GroupClass1v1Log.EventType_1v6, "N");
                        } else {
                            GroupClass1v1Log.submit(mILiveLogger, GroupClass1v1Log.EventType_3v3, "N");
                        }
                    } else {
                        if (!(is1v6Class && isNew)) {
                            boolean nofinish = false;
                            boolean send = false;
                            boolean type = false;
                            // The raw JSON of the last successful report is passed on with the
                            // three flags all false.
                            ResultViewBridge.onResultData(getClass(), 188, mResponseEntity.getJsonObject().toString
                                    (), nofinish, send, type, resultInteractId, false);
                        }
                        // The success path logs submit "Y" and then receive, each by class type.
                        if (is1v6Class) {
                            GroupClass1v1Log.submit(mILiveLogger, GroupClass1v1Log.EventType_1v6, "Y");
                        } else {
                            GroupClass1v1Log.submit(mILiveLogger, GroupClass1v1Log.EventType_3v3, "Y");
                        }
                        if (is1v6Class) {
                            GroupClass1v1Log.receive(mILiveLogger, GroupClass1v1Log.EventType_1v6);
                        } else {
                            GroupClass1v1Log.receive(mILiveLogger, GroupClass1v1Log.EventType_3v3);
                        }
                    }
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "closeCallback>>>destroySelf，直播");
                    mBaseLivePluginDriver.destroySelf();
                }
            }, (is1v6Class && isNew) ? 0L : 1000L);
        }
    }

    /**
     * Unlike close and onModeChange, cleanup here runs synchronously on the calling thread, and
     * the player listener is unregistered as well.
     */
    @Override
    public void onDestroy() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Bll>>>onDestroy");
        if (mILiveRoomProvider != null && mGroup1v1BasePager != null) {
            mILiveRoomProvider.removeView(mGroup1v1BasePager);
        }
        if (mGroup1v1BasePager != null) {
            mGroup1v1BasePager.onDestroy();
        }
        mGroup1v1BasePager = null;
        mInteractId = null;
        PluginEventBus.unregister("player_notice", playerObserver);

    }


    @Override
    public void onModeChange() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Bll>>>onModeChange");
        // View removal is posted to the main thread, but the interaction id is cleared at once,
        // outside the task, so a following start for the same interaction is accepted.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Bll>>>onModeChange，removeView");
                if (mILiveRoomProvider != null && mGroup1v1BasePager != null) {
                    mILiveRoomProvider.removeView(mGroup1v1BasePager);
                }
                if (mGroup1v1BasePager != null) {
                    mGroup1v1BasePager.removeCallbacks();
                    mGroup1v1BasePager.onDestroy();
                }
                mGroup1v1BasePager = null;

            }
        });
        mInteractId = null;
    }

    @Override
    public void reportSpeak(ReportSpeakParams params, final HttpCallBack httpCallBack) {
        // The voice flag is forced to 0 on every report, whatever the caller set.
        params.setIsVoice(0);
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "reportSpeak>>>params=" + JsonUtil.toJson(params));
        mGroup1V1SpeechHttpManager.reportSpeaking(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                        "reportSpeak>>>onPmSuccess=" + JsonUtil.toJson(responseEntity));
                // A success without a JSON object stores nothing, and the caller's callback is not
                // called.
                boolean hasObj = responseEntity != null && responseEntity.getJsonObject() != null;
                if (hasObj) {
                    ReportSpeakEntity parseReportSpeak = mGroup1V1SpeechHttpManager.parseReportSpeak(responseEntity
                            .getJsonObject().toString());
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                            "reportSpeak>>>parseReportSpeak=" + JsonUtil.toJson(parseReportSpeak));
                    // The caller is notified before the result is stored and the energy animation
                    // runs.
                    if (httpCallBack != null) {
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                    // The latest successful report replaces any earlier one; closeCallback
                    // publishes only this last result.
                    mResponseEntity = responseEntity;
                    mReportSpeakEntity = parseReportSpeak;
                    showAnimAndUpdate(mReportSpeakEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Failures and errors are only logged and passed to the caller; the stored result
                // stays as it was.
                super.onPmFailure(error, msg);
                Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "reportSpeak>>>onPmFailure，msg=" + msg);
                if (httpCallBack != null) {
                    httpCallBack.onPmFailure(error, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                        "reportSpeak>>>onPmError=" + JsonUtil.toJson(responseEntity));
                if (httpCallBack != null) {
                    httpCallBack.onPmError(responseEntity);
                }
            }
        });
    }

    /**
     * Runs only for a parsed report with energy above zero. It sends the energy to the PK bridge,
     * then lets the pager update the item with energy and gold; a null entity or an energy of 0
     * changes nothing.
     */
    private void showAnimAndUpdate(final ReportSpeakEntity parseReportSpeak) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "showAnimAndUpdate>>>" + JsonUtil.toJson(parseReportSpeak));
        if (parseReportSpeak != null && parseReportSpeak.getEnergy() > 0) {
            PkBridge.onEnergyAdd(getClass(), 188, parseReportSpeak.getEnergy());
            if (mGroup1v1BasePager != null) {
                mGroup1v1BasePager.updateItemEnergyView(parseReportSpeak.getEnergy(), parseReportSpeak.getGold());
            }

        }
    }

    @Override
    protected void onRtcRoomCreate() {

    }

    @Override
    protected void getRtcTokenOnError() {

    }

    @Override
    protected void onJoinRtcRoom(int roomId) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "onJoinRtcRoom>>>roomId=" + roomId);
        // The flag is set even during a roll call, so rollStudentAnimationEnd can build the pager
        // later.
        mIsAlsoJoinRtcRoom = true;
        if (mIsRoll) {
            return;
        }
        checkPermission();
    }

    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "onGetRtcTokenSuccess");
        // The channel is joined only while the room is in class mode; otherwise no join happens
        // and this path builds no pager.
        if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            return;
        }
        joinChannel();
    }

    /**
     * This and the RTC events below go to the base class first, then to the pager only if one
     * exists; an event that arrives before the pager is built never reaches it.
     */
    @Override
    protected void localUserJoindWithUidRtc(long uid) {
        super.localUserJoindWithUidRtc(uid);
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "localUserJoindWithUidRtc>>>uid=" + uid);
        if (mGroup1v1BasePager != null) {
            mGroup1v1BasePager.localUserJoin(uid);
        }
    }

    @Override
    protected void remotefirstVideoRecvWithUidRtc(long uid) {
        super.remotefirstVideoRecvWithUidRtc(uid);
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "remotefirstVideoRecvWithUidRtc>>>uid=" + uid);
        if (mGroup1v1BasePager != null) {
            mGroup1v1BasePager.remoteFirstVideoRecve(uid);
        }
    }

    @Override
    protected void didOfflineOfUidRtc(long uid) {
        super.didOfflineOfUidRtc(uid);
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "didOfflineOfUidRtc>>>uid=" + uid);
        if (mGroup1v1BasePager != null) {
            mGroup1v1BasePager.didOffline(uid);
        }
    }

    @Override
    protected void onRemoteVideoStateChanged(long uid, int state) {
        super.onRemoteVideoStateChanged(uid, state);
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage",
                "onRemoteVideoStateChanged>>>uid=" + uid + "，state=" + state);
        if (mGroup1v1BasePager != null) {
            mGroup1v1BasePager.onRemoteVideoStateChanged(uid, state);
        }
    }

    @Override
    protected void reportAudioVolumeOfSpeakerRtc(long uid, int volume) {
        super.reportAudioVolumeOfSpeakerRtc(uid, volume);
        if (mGroup1v1BasePager != null) {
            mGroup1v1BasePager.reportAudioVolumeOfSpeakerRtc(uid, volume);
        }
    }

    @Override
    public void onResume() {
        // After the base resume, the pager restores its audio and video state.
        super.onResume();
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Bll>>>onResume");
        if (mGroup1v1BasePager != null) {
            mGroup1v1BasePager.initAudioAndVideoState();
        }
    }

    @Override
    public void onResume1() {
        // onResume1 and onPause1 bypass the base class and only pass through to the pager.
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Bll>>>onResume1");
        if (mGroup1v1BasePager != null) {
            mGroup1v1BasePager.onResume1();
        }
    }

    @Override
    public void onPause1() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "Group1v1Bll>>>onPause1");
        if (mGroup1v1BasePager != null) {
            mGroup1v1BasePager.onPause1();
        }
    }

    @Override
    public void rollStudentAnimationEnd() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "rollStudentAnimationEnd,isPlayBack=" + isPlayBack
                + ",mIsAlsoJoinRtcRoom=" + mIsAlsoJoinRtcRoom);
        // Ends the roll call. Playback builds the pager at once. Live mode builds it only if the
        // room is already joined; otherwise onJoinRtcRoom builds it when the join arrives, so the
        // pager appears once both conditions hold.
        mIsRoll = false;
        if (isPlayBack) {
            checkPermission();
        } else {
            if (mIsAlsoJoinRtcRoom) {
                checkPermission();
            }
        }

    }
}
