/*
 * Receives live-room notices, topics, H5 events and IRC and RTC callbacks, and fans them out to
 * event handlers, which are kept in one list plus two lookup tables (notice status to handlers,
 * and topic subscribers). onLiveInited starts RTC engine creation on an io thread and builds those
 * tables; the finished engine is then handed to every handler on the main thread. Handlers talk to
 * each other through dispatchEvent, which reposts messages to the main thread and skips the
 * sender. RTC engine callbacks write per-uid state into the MultiVideoStateManager singleton.
 * onDestroy and the async init share two flags under the this-lock, so whichever of them runs
 * second releases the engine provider.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver;

import android.app.Activity;
import android.os.Message;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.bll.RTCEngineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.AbsEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.VideoAreaEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.MultiVideoStateManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 音视频交互Bll - 用于直播间接收topic及notice消息,分发给视频区等功能Handler进行处理
 *
 */

public class MultiVideoCallDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction, MultiVideoCallAction {

    /** EventHandler列表 <p>音视频交互功能不只有视频区，所以此集合用来进行事件的分发</p> */
    private final List<AbsEventHandler> mEventHandlers = new ArrayList<>();

    /** 接收的Notice分发列表 */
    private final Map<Integer, List<AbsEventHandler>> mNoticeHandlers = new HashMap<>();

    /** 主题分发列表，包括不同模式的主题，所以用此列表进行主题的分发 */
    private final List<AbsEventHandler> mTopicHandlers = new ArrayList<>();

    /** RTC引擎 */
    private RTCEngine mRTCEngine;

    /** RTC引擎提供者 */
    private RTCEngineProvider mRTCEngineProvider;

    /** daily log */
    private LogToFile logger;

    /** 异步初始化RtcEngine */
    private Disposable mRtcEngineDis;

    /** 直播间已销毁，由this锁保护 */
    private boolean mDestroyed;

    /** RtcEngine初始化已完成，由this锁保护 */
    private boolean mRtcEngineInited;

    /**
     * 音视频交互Bll构造器，需要直播间上下文环境
     *
     * @param activity
     */
    public MultiVideoCallDriver(Activity activity, LiveBll2 liveBll2) {
        // One LogToFile named "MultiVideoCall" is created here and handed on to the engine
        // provider and to every handler, so all their logs go to the same file.
        super(activity, liveBll2);
        Util.log("MultiVideoCallDriver constructor start");
        logger = new LogToFile(activity, "MultiVideoCall");
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        Util.log("MultiVideoCallDriver onCreate");
    }

    @Override
    public void initView() {
        super.initView();
        Util.log("MultiVideoCallDriver initView");
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        Util.log("MultiVideoCallDriver onLiveInited");
        // 异步初始化，防止卡顿
        mRtcEngineDis = asyncInitRtcEngine(getInfo);
        // Registration runs right after the async init is scheduled. The engine callback walks
        // mEventHandlers on the main thread, so only handlers present when it runs receive
        // onRtcEngineCreated.
        initHandlers(getInfo);
    }

    @Override
    public RTCEngine getRTCEngine() {
        // Returns null until the async init has assigned the engine. It stays null when there is
        // no RTC config or the provider returned none, so callers must check for null.
        return mRTCEngine;
    }

    /**
     * 异步初始化RtcEngine
     * @param getInfo
     */
    private Disposable asyncInitRtcEngine(final LiveGetInfo getInfo) {
        // The blocking creation runs on an io thread and the result is delivered on the main
        // thread; onDestroy disposes the returned Disposable to drop that delivery.
        return Single.create(new SingleOnSubscribe<RTCEngine>() {
            @Override
            public void subscribe(SingleEmitter<RTCEngine> emitter) {
                // Runs before the lock is taken, so slow engine creation never blocks onDestroy.
                initRtcEngine(getInfo);
                synchronized (MultiVideoCallDriver.this) {
                    mRtcEngineInited = true;
                    // Already destroyed means onDestroy saw mRtcEngineInited as false and skipped
                    // the release, so it is done here instead and nothing is emitted to the
                    // handlers, which are already destroyed.
                    if (mDestroyed) {
                        if (mRTCEngineProvider != null) {
                            mRTCEngineProvider.release();
                        }
                        return;
                    }
                }
                // A Single takes no null: without an engine (no RTC config, or the room refused)
                // the handlers are given none.
                if (mRTCEngine != null) {
                    emitter.onSuccess(mRTCEngine);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RTCEngine>() {
                    @Override
                    public void accept(RTCEngine engine) {
                        // Runs on the main thread, in registration order, once per successful
                        // init.
                        for (AbsEventHandler eventHandler : mEventHandlers) {
                            eventHandler.onRtcEngineCreated(engine);
                        }
                    }
                });
    }

    /**
     * 初始化RtcEngine
     * @param getInfo
     */
    private void initRtcEngine(LiveGetInfo getInfo) {
        // The provider is created before the config check, so a provider exists for either release
        // path even when no engine can be built.
        mRTCEngineProvider = new RTCEngineProvider(logger, mRTCEventListener);
        if (getInfo == null || getInfo.getRtcConfig() == null) {
            logger.d("MultiVideoCall getInfo is null or rtcConfig is null!");
            return;
        }
        String token = getInfo.getRtcConfig().getToken();
        // The token comes from the room's RTC config; a null result leaves mRTCEngine null and no
        // handler is told about an engine.
        mRTCEngine = mRTCEngineProvider.provider(mContext, token);
        Util.log("MultiVideoCallDriver initRtcEngine : " + mRTCEngine);
    }

    /**
     * 初始化EventHandler，主要用于建立不同通知与EventHandler的响应关系
     * @param getInfo
     */
    private void initHandlers(LiveGetInfo getInfo) {
        // 1、视频区
        mEventHandlers.add(new VideoAreaEventHandler(mContext, this, this, getInfo, logger));
        // 注册通知-EventHandler分发关系
        for (AbsEventHandler eventHandler : mEventHandlers) {
            // A handler's notice statuses map it into mNoticeHandlers. For example, statuses {5,
            // 7} give 5 -> [h] and 7 -> [h]; null registers nothing, and a status listed twice
            // adds the handler twice, so it gets that notice twice.
            int[] types = eventHandler.getNoticeStatus();
            if (types != null) {
                for (int type : types) {
                    List<AbsEventHandler> handlers = mNoticeHandlers.get(type);
                    if (handlers == null) {
                        handlers = new ArrayList<>();
                        mNoticeHandlers.put(type, handlers);
                    }
                    handlers.add(eventHandler);
                }
            }
            // 注册主题-EventHandler分发关系
            if (eventHandler.subscribeTopic()) {
                // Only handlers that return true here receive handleTopic calls.
                mTopicHandlers.add(eventHandler);
            }
        }
        Util.log("MultiVideoCallDriver initHandlers end");
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.log("MultiVideoCallDriver onResume");
        // Lifecycle calls are forwarded to every handler in registration order, after the base
        // class has handled them.
        for (AbsEventHandler eventHandler : mEventHandlers) {
            eventHandler.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.log("MultiVideoCallDriver onPause");
        for (AbsEventHandler eventHandler : mEventHandlers) {
            eventHandler.onPause();
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        Util.log("MultiVideoCallDriver onModeChange");
        for (AbsEventHandler eventHandler : mEventHandlers) {
            eventHandler.onModeChange(oldMode, mode, isPresent);
        }
    }

    @Override
    public void onNewH5Event(int type, JSONObject data) {
        Util.log("MultiVideoCallDriver onNewH5Event");
        for (AbsEventHandler eventHandler : mEventHandlers) {
            // H5 events go to all handlers, whatever notice statuses they registered.
            eventHandler.onEventFromH5(type, data);
        }
    }

    @Override
    public void onDestroy() {
        // Order matters here: handlers are destroyed first, then the engine provider is released,
        // and the state singleton is released last.
        super.onDestroy();
        Util.log("MultiVideoCallDriver onDestroy");
        for (AbsEventHandler eventHandler : mEventHandlers) {
            eventHandler.onDestroy();
        }
        synchronized (this) {
            mDestroyed = true;
            // The release happens here only if the async init has finished; otherwise the
            // io-thread path sees mDestroyed and releases the provider there.
            if (mRtcEngineInited && mRTCEngineProvider != null) {
                mRTCEngineProvider.release();
            }
        }
        if (mRtcEngineDis != null) {
            // Disposing drops any pending main-thread delivery, so destroyed handlers never
            // receive onRtcEngineCreated.
            mRtcEngineDis.dispose();
        }
        // Releases the singleton that the RTC listener writes per-uid state into.
        MultiVideoStateManager.getInstance().release();
    }

    @Override
    public void onNotice(String source, String target, JSONObject data, int status) {
        Util.log("MultiVideoCallDriver onNotice");
        // Routing uses the "status" field inside data, not the status parameter, and data must be
        // non-null. optInt yields 0 when the field is missing, so such a notice reaches only
        // handlers registered for 0.
        int conStatus = data.optInt("status");
        List<AbsEventHandler> noticeHandlers = mNoticeHandlers.get(conStatus);
        // A status nobody registered, or whose list was emptied by unregisterEventHandler, does
        // nothing.
        if (XesEmptyUtils.isNotEmpty(noticeHandlers)) {
            for (AbsEventHandler noticeHandler : noticeHandlers) {
                noticeHandler.handleNotice(conStatus, data);
            }
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean id) {
        Util.log("MultiVideoCallDriver onTopic");
        for (AbsEventHandler topicHandler : mTopicHandlers) {
            // Every topic subscriber receives the same raw JSON, in registration order.
            topicHandler.handleTopic(data);
        }
    }

    @Override
    public void dispatchEvent(final AbsEventHandler fromHandler, final Message data) {
        Util.log("MultiVideoCallDriver dispatchEvent");

        // 保证音视频交互事件在主线程中处理
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                for (AbsEventHandler eventHandler : mEventHandlers) {
                    if (eventHandler != fromHandler) {
                        eventHandler.onEventFromOtherHandler(fromHandler, data);
                    }
                }
            }
        });
    }

    @Override
    public void unregisterEventHandler(AbsEventHandler eventHandler) {
        if (eventHandler == null) {
            return;
        }
        // The handler is removed from all three registries; its notice status lists may be left
        // empty in the map, which onNotice treats as no handlers.
        mEventHandlers.remove(eventHandler);
        if (eventHandler.subscribeTopic()) {
            mTopicHandlers.remove(eventHandler);
        }
        int[] noticeStatus = eventHandler.getNoticeStatus();
        if (noticeStatus != null) {
            for (int status : noticeStatus) {
                List<AbsEventHandler> handlers = mNoticeHandlers.get(status);
                if (handlers != null) {
                    handlers.remove(eventHandler);
                }
            }
        }
        // RTC引擎需要直播间生命周期控制，不在此进行控制
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notices of this one type reach onNotice, where they are further split by the data's
        // "status" field.
        return new int[]{ 528 };
    }

    @Override
    public void onConnect(IRCConnection ircConnection) {
        // An IRC connection is announced to every handler as a message with what 4 and a null
        // sender.
        Message message = Message.obtain();
        message.what = 4;
        dispatchEvent(null, message);
    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean b) {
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
    public void onJoin(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onQuit(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onPrivateMessage(boolean b, String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void onMessage(String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void onChannelInfo(String s, int i, String s1) {
    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onUnknown(String s) {

    }

    /**
     * RTC engine callbacks. The join of the local user is broadcast to handlers as what 3; every
     * other event only updates per-uid state in MultiVideoStateManager or is logged.
     */
    private RTCEngine.IRtcEngineEventListener mRTCEventListener = new RTCEngine.IRtcEngineEventListener() {
        @Override
        public void localUserJoindWithUid(long uid) {
            Util.log("MultiVideoCallDriver localUserJoindWithUid -> uid : " + uid);
            Message message = Message.obtain();
            message.what = 3;
            dispatchEvent(null, message);
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            Util.log("MultiVideoCallDriver remotefirstVideoRecvWithUid -> uid : " + uid);
            // The first remote video frame moves the user to RTC state 2 and marks their video as
            // not muted.
            MultiVideoStateManager.getInstance().setUserRTCState(uid, 2);
            MultiVideoStateManager.getInstance().setUserVideoState(uid, false);
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            Util.log("MultiVideoCallDriver remotefirstAudioRecvWithUid -> uid : " + uid);
            // The first remote audio frame marks the user's audio as not muted.
            MultiVideoStateManager.getInstance().setUserAudioState(uid, false);
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            Util.log("MultiVideoCallDriver remoteUserJoinWitnUid -> uid : " + uid);
            // A remote join records RTC state 1; the first video frame later moves the user to 2.
            MultiVideoStateManager.getInstance().setUserRTCState(uid, 1);
        }

        @Override
        public void didOfflineOfUid(long uid) {
            Util.log("MultiVideoCallDriver didOfflineOfUid -> uid : " + uid);
            // State 4 is stored before setUserOfflineRTC, so the offline state is written before
            // that call runs.
            MultiVideoStateManager.getInstance().setUserRTCState(uid, 4);
            MultiVideoStateManager.getInstance().setUserOfflineRTC(uid);
        }

        @Override
        public void didAudioMuted(long uid, boolean isMuted) {
            Util.log("MultiVideoCallDriver didAudioMuted -> uid : " + uid + "muted : " + isMuted);
            MultiVideoStateManager.getInstance().setUserAudioState(uid, isMuted);
        }

        @Override
        public void didVideoMuted(long uid, boolean isMuted) {
            Util.log("MultiVideoCallDriver didVideoMuted -> uid : " + uid + "muted : " + isMuted);
            MultiVideoStateManager.getInstance().setUserVideoState(uid, isMuted);
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
            Util.log("MultiVideoCallDriver didOccurError " + errorCode);
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String s1) {
            Util.log("MultiVideoCallDriver connectionChangedToState -> state : " + state + " , reason : " + s1);
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            // uid为0时表示本地用户
            uid = (uid == 0 ? Util.safeParseLong(Util.getMyUid()) : uid);
            // For example, a local speaker reported as uid 0 with volume 80 is stored under the
            // user's own uid, parsed from Util.getMyUid(), with volume 80.
            MultiVideoStateManager.getInstance().setUserVolumeState(uid, volume);
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int status) {
            Util.log("MultiVideoCallDriver onRemoteVideoStateChanged -> uid : " + uid + " , state : " + status);
            // 远端流被Stop，接下来无流为离开
            if (status == 4) {
                // Only status 4 changes the stored state, to RTC state 3; every other status is
                // just logged.
                MultiVideoStateManager.getInstance().setUserRTCState(uid, 3);
            }
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
            Util.log("MultiVideoCallDriver onOnceLastMileQuality : " + lastmileQuality);
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
        }
    };
}
