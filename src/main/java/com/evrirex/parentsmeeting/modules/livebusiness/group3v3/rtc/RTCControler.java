/*
 * Keeps one process-wide RTC session for the group classroom: it creates or reuses an engine
 * through a static worker pool, joins the room, configures content inspection, audio mode and
 * bitrate, and tears everything down again. The engine's callbacks fan out through handler objects
 * that other modules subscribe to, and captured microphone audio can be routed through a
 * preprocessor into one of three speech services. Per-user status objects, cached video views and
 * the set of monitoring roles are shared state held here. A static action type records the current
 * classroom activity and is broadcast to listeners on the main thread. Call order matters: set the
 * room info, then joinChannel, then leaveRoom or destroy, after which getInstance builds a fresh
 * controller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.SurfaceView;

import com.eaydu.omni.RTCChannel;
import com.eaydu.omni.RTCEngine;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.utils.SpeechUtils;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.config.LogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.bll.GroupPhotoAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupAudioAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.MonitorRole;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.cloud.Group3v3Upload;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.data.RTCDatePreprocessor;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.Group3v3RTCUserStatusObserver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.PreprocessorListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCActionHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCAudioProcessHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCListenerHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCMonitorListenerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCVideoProcessHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.log.RtcLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.AllMediaVideoProcess;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudEngineEventHandler;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 维护全局控制的RTC对象
 */
public class RTCControler implements Group3v3Upload.UploadVoiceToCloudListener, PreprocessorListener, RtcScreenshot {
    private static final String TAG = "RTCControler";
    protected Handler mainHandler = LiveMainHandler.getMainHandler();

    /**
     * Room configuration; the screenshot, audio-mode, bitrate and always-on-video lookups return
     * early or fall back to idle while it is null.
     */
    private LiveGetInfo mGetInfo;
    /**
     * Token of the current session, compared by needCreate to decide whether a join must rebuild
     * the engine; leaveRoom clears it so the next join always rebuilds.
     */
    private String mRtcToken;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built
     * controller; destroy resets it to null.
     */
    private static volatile RTCControler INSTANCE = null;
    /**
     * Static, so the pool outlives a single controller object until destroy or leaveRoom drops it;
     * when no engine was injected, getRTCEngine falls back to the pool's engine.
     */
    private static RTCWorkerThreadPool RTCWorkerThreadPool;
    /**
     * Engine injected from outside; when set it takes precedence over the pool's engine in
     * getRTCEngine.
     */
    private RTCEngine rtcEngine;

    // 自动录制
    private boolean startRecord = false;
    private File saveVideoFile;
    FileOutputStream mFileOutputStream;
    private long recodeTime;
    private long startTime;
    private boolean videoTeacherJoined = false;
    private LogToFile mLogtf;
    /**
     * Per-user RTC status keyed by the user id as a decimal string, filled lazily by
     * getUserRTCStatus.
     */
    private HashMap<String, UserRTCStatus> itemDataHashMap = new HashMap<>();
    /**
     * Rendered video views cached per user id so a view can be reused instead of recreated.
     */
    private LongSparseArray<SurfaceView> surfaceViewHashMap = new LongSparseArray<>();

    /**
     * Set when a new engine starts being built and cleared in the engine callback after joinRoom,
     * but only when a listener was supplied.
     */
    private boolean isCreating = false;
    private final CloudEngineEventHandler mEngineEventHandler;
    private final RTCAudioProcessHandler mRTCAudioProcessHandler;
    private final RTCVideoProcessHandler mRTCVideoProcessHandler;
    private final RTCActionHandler mRTCActionListener;
    private Group3v3RTCUserStatusObserver statusObserver;
    private RTCDatePreprocessor mRTCDatePreprocessor;

    /**
     * Gates whether captured microphone frames are handed to the preprocessor and on to speech
     * recognition.
     */
    private boolean transferDataAudio = false;
    private boolean enableLocalAudio = true;
    /**
     * Together with isUseCommonSpeech this picks the speech service in onDatePrepare; the common
     * one wins when both are set.
     */
    private boolean isUseNewAi = false;
    private boolean isUseCommonSpeech = false;
    private Context mContext;
    private LiveAndBackDebug liveAndBackDebug;
    private RTCListenerHandler listenerHandler;

    /**
     * Roles currently monitoring this student; an empty map means nobody is monitoring.
     */
    private final Map<MonitorRole, Boolean> monitorArray = new HashMap<>();

    /**
     * Every handler is built once here and kept for the controller's life; the user-status
     * observer is attached to the engine event handler so it sees all engine events before any
     * external listener is added.
     */
    private RTCControler(Context context) {
        mContext = ContextManager.getApplication();
        mLogtf = new LogToFile(context, TAG);
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
        mEngineEventHandler = new CloudEngineEventHandler();
        mRTCAudioProcessHandler = new RTCAudioProcessHandler();
        mRTCVideoProcessHandler = new RTCVideoProcessHandler();
        mRTCActionListener = new RTCActionHandler();
        if (null == itemDataHashMap) {
            itemDataHashMap = new HashMap<>();
        }
        statusObserver = new Group3v3RTCUserStatusObserver(context, this);
        mEngineEventHandler.setObserver(statusObserver);
        mRTCDatePreprocessor = new RTCDatePreprocessor(context, this);
        listenerHandler = new RTCListenerHandler();
    }

    /**
     * Only the first call's context is used; later calls get the same controller until destroy
     * clears INSTANCE.
     */
    public static RTCControler getInstance(Context context) {
        if (null == INSTANCE) {
            synchronized (RTCControler.class) {
                if (null == INSTANCE) {
                    INSTANCE = new RTCControler(context);
                }
            }
        }
        return INSTANCE;
    }

    @Deprecated()
    public static RTCWorkerThreadPool getRTCWorkerThreadPool() {
        return RTCWorkerThreadPool;
    }

    public static void setRTCWorkerThreadPool(RTCWorkerThreadPool RTCWorkerThreadPool) {
        RTCControler.RTCWorkerThreadPool = RTCWorkerThreadPool;
    }

    @Override
    public boolean videoTeacherIsJoined() {
        return videoTeacherJoined;
    }

    /**
     * Applying the room info immediately recomputes the action type, so a room flagged
     * always-on-video switches out of idle as soon as the info arrives.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        setActionType(getRtcAlwaysTurnVideoType());
    }

    public void setRtcEngine(RTCEngine rtcEngine){
        this.rtcEngine = rtcEngine;
    }

    /**
     * 获取Rtc引擎
     */
    @Override
    public RTCEngine getRTCEngine() {
        // Prefers the injected engine, then the pool's engine, and returns null before any engine
        // exists, so callers null-check every use.
        if(rtcEngine!=null){
            return rtcEngine;
        }
        if (RTCWorkerThreadPool != null) {
            return RTCWorkerThreadPool.getRtcEngine();
        }
        return null;
    }

    /**
     * Join callbacks: onEngineCreate fires before the engine joins the room, onJoinChannel gets
     * the joinRoom result or -1 when no new join happens, and onError reports a failed engine
     * creation or a negative join result.
     */
    public interface RTCListener {
        void onJoinChannel(int ret);

        void onError(String error);

        void onEngineCreate(RTCEngine rtcEngine, String s);
    }

    /**
     * Synchronized so two callers cannot build competing pools. With an injected engine and no
     * pool, the injected engine is wrapped in a new pool and started; otherwise the engine is
     * rebuilt only when recreate is true or needCreate reports a missing engine or a changed
     * token, and a repeat call with the same token just reports -1.
     */
    public synchronized void joinChannel(String businessType, final String rtcToken, final RTCListener mListener, boolean recreate) {
        // Injected-engine path: the first join wraps it, and a later join with the same token and
        // a live pool engine returns -1 without touching the engine.
        if (this.rtcEngine != null) {
            if (RTCWorkerThreadPool == null) {
                RTCWorkerThreadPool = new RTCWorkerThreadPool(mContext, rtcToken);
                RTCWorkerThreadPool.eventHandler().addEventHandler(mEngineEventHandler.rtcEngineEventListener);
                OnEngineCreate onEngineCreate = new OnEngineCreate(businessType, rtcToken, mListener);
                RTCWorkerThreadPool.setOnEngineCreate(onEngineCreate);
                RTCWorkerThreadPool.setRtcEngine(this.rtcEngine);
                mRtcToken = rtcToken;
                RTCWorkerThreadPool.initWithToken(rtcToken);
                RTCWorkerThreadPool.start();
                return;
            }
            // needCreate also checks that the pool holds an engine and the token is unchanged;
            // only when both hold does this early return fire.
            if (!needCreate(rtcToken)) {
                mLogtf.d("RTCControler needCreate");
                if (mListener != null) {
                    mListener.onJoinChannel(-1);
                }
                return;
            }
        }
        // Example: with stored token "a", a call with "a" and recreate false reports -1, while "b"
        // or recreate true stores the new token and rebuilds.
        if (recreate || needCreate(rtcToken)) {// 之前rtc的token有变化，此时需要重新创建；
            mRtcToken = rtcToken;
        } else {// 不需要重新加入房间；
            mLogtf.d("RTCControler onJoinChannel:已经加入过房间");
            if (mListener != null) {
                mListener.onJoinChannel(-1);
            }
            return;
        }
        isCreating = true;
        // The old engine must leave and be destroyed before a new pool is made, since the injected
        // field is cleared and the pool reference below is overwritten.
        if (getRTCEngine() != null) {
            mLogtf.d("RTCControler 开始离开房间并销毁上一个rtc引擎");
            getRTCEngine().leaveRoom();
            getRTCEngine().destory();
            if (rtcEngine != null) {
                mLogtf.d("RTCControler 销毁rtc引擎完毕1。");
            } else {
                mLogtf.d("RTCControler 销毁rtc引擎完毕2。");
            }
            rtcEngine = null;
        }
        // A fresh pool is given the shared engine event listener before start, so no early engine
        // event is missed; the created engine arrives in OnEngineCreate.
        RTCWorkerThreadPool = new RTCWorkerThreadPool(mContext, rtcToken);
        RTCWorkerThreadPool.eventHandler().addEventHandler(mEngineEventHandler.rtcEngineEventListener);

        OnEngineCreate onEngineCreate = new OnEngineCreate(businessType, rtcToken, mListener);
        RTCWorkerThreadPool.setOnEngineCreate(onEngineCreate);
        RTCWorkerThreadPool.start();
    }
    /**
     * Turns on engine content inspection for 3v3 and 1v6 rooms only. Interval and rate default to
     * 10 and 1; example: interval "15" and rate "" give 15 and 1, while interval "x" throws before
     * rate is read, leaving 10 and 1 even if rate was valid.
     */
    private void initScreenShotConfig(RTCEngine mRtcEngine) {
        if (mGetInfo == null) {
            return;
        }
        int screenshot;
        String AIKey;
        // Each pattern reads its own property group for the screenshot settings; any other pattern
        // leaves inspection off.
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            screenshot = 101;
            AIKey = "enableImageAICheck";
        } else if (LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            screenshot = 218;
            AIKey = "enableImageAICheck";
        } else {
            return;
        }
        String imageAI = mGetInfo.getProperties(245, AIKey);
        String isOpen = mGetInfo.getProperties(screenshot, "enableClientScreenshot");
        String interval = mGetInfo.getProperties(screenshot, "screenshotInterval");
        String rate = mGetInfo.getProperties(screenshot, "screenshotRate");

        int intervalTime = 10;
        int rateTime = 1;
        try {
            if (!TextUtils.isEmpty(interval)) {
                intervalTime = Integer.parseInt(interval);
            }

            if (!TextUtils.isEmpty(rate)) {
                rateTime = Integer.parseInt(rate);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Inspection is switched on when either the screenshot flag or the image-AI flag is "1",
        // with the parsed interval.
        if ("1".equals(isOpen) || "1".equals(imageAI)) {
            mRtcEngine.enableContentInspect(true, intervalTime);
        }
        JSONObject data = new JSONObject();

        try {
            data.put("bizId", mGetInfo.getBizId());
            data.put("planId", Integer.valueOf(mGetInfo.getId()));
            data.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The mode list mirrors the flags: both flags give modes 1 and 2, the screenshot flag
        // alone gives mode 1 and the image-AI flag alone gives mode 2, each with the same rate and
        // the bizId, planId and classId JSON as extra data.
        if ("1".equals(isOpen) && "1".equals(imageAI)) {
            RTCEngine.InspectMode[] inspectModes = new RTCEngine.InspectMode[2];
            inspectModes[0] = new RTCEngine.InspectMode();
            inspectModes[0].mode = 1;
            inspectModes[0].rate = rateTime;

            inspectModes[1] = new RTCEngine.InspectMode();
            inspectModes[1].mode = 2;
            inspectModes[1].rate = rateTime;

            mRtcEngine.contentInspectExtra(data.toString(), inspectModes);
            mLogtf.d("开启鉴黄和AI检测。data= " + data.toString());
        } else if ("1".equals(isOpen)) {
            RTCEngine.InspectMode[] inspectModes = new RTCEngine.InspectMode[1];
            inspectModes[0] = new RTCEngine.InspectMode();
            inspectModes[0].mode = 1;
            inspectModes[0].rate = rateTime;

            mRtcEngine.contentInspectExtra(data.toString(), inspectModes);
            mLogtf.d("开启鉴黄。data= " + data.toString());
        } else if ("1".equals(imageAI)) {
            RTCEngine.InspectMode[] inspectModes = new RTCEngine.InspectMode[1];
            inspectModes[0] = new RTCEngine.InspectMode();
            inspectModes[0].mode = 2;
            inspectModes[0].rate = rateTime;

            mRtcEngine.contentInspectExtra(data.toString(), inspectModes);
            mLogtf.d("开启AI检测。data= " + data.toString());
        }
    }

    /**
     * Keeps the business type, token and listener of one join so the pool's callback can finish
     * that join.
     */
    private class OnEngineCreate implements RTCWorkerThreadPool.OnEngineCreate {
        String businessType;
        String rtcToken;
        RTCListener mListener;

        OnEngineCreate(String businessType, String rtcToken, RTCListener mListener) {
            this.businessType = businessType;
            this.rtcToken = rtcToken;
            this.mListener = mListener;
        }

        @Override
        public void onEngineCreate(RTCEngine rtcEngine, String handlerType) {
            if (liveAndBackDebug != null) {
                RtcLog.logJoin(liveAndBackDebug, businessType, "engine");
            }
            // A null engine means creation failed; the error is logged and reported, and
            // isCreating stays set.
            if (null == rtcEngine) {
                if (liveAndBackDebug != null) {
                    RtcLog.logError(liveAndBackDebug, -1, businessType, "engine", "initWithToken", "initWithToken error");
                }
                if (mListener != null) {
                    mListener.onError("Fail to create: Token Not Available, or other Exception");
                }
                return;
            }
            mLogtf.d("RTCControler onEngineCreate:mRtcEngine=" + (rtcEngine == null) + ", RtcToken empty: " + TextUtils.isEmpty(rtcToken));
            // The listener sees the engine before any configuration or joinRoom, so it can adjust
            // the engine first.
            if (mListener != null) {
                mListener.onEngineCreate(rtcEngine, handlerType);
            }
            checkAudioMode(mGetInfo);
            initScreenShotConfig(rtcEngine);
            rtcEngine.setMediaVideoProcessListener(AllMediaVideoProcess.getAllMediaVideoProcess());
            AllMediaVideoProcess.getAllMediaVideoProcess().add(mRTCVideoProcessHandler.innerListener);
            // Captured audio goes to the speech preprocessor only while transfer is on, and always
            // to the audio handler's subscribers; rendered remote audio goes only to the handler.
            rtcEngine.setMediaAudioProcessListener(new RTCEngine.IRTCMediaAudioProcess() {
                @Override
                public void didCapturedAuidoData(RTCEngine.RTCAudioData data) {
                    if (transferDataAudio) {
                        mRTCDatePreprocessor.handleData(data.buffer, data.bufferLength);
                    }

                    if (mRTCAudioProcessHandler != null) {
                        mRTCAudioProcessHandler.innerListener.didCapturedAuidoData(data);
                    }
                }

                @Override
                public void didRenderAudioData(long uid, RTCEngine.RTCAudioData data) {
                    if (mRTCAudioProcessHandler != null) {
                        mRTCAudioProcessHandler.innerListener.didRenderAudioData(uid, data);
                    }
                }
            });
            // Only in-class mode of new recorded lives sets playback frame parameters, with
            // read-write access to the playback audio.
            boolean isNewPlayback = mGetInfo != null && mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode());
            if (isNewPlayback) {
                int set = rtcEngine.setPlaybackAudioFrameParameters(44100, 2, RTCEngine.RawAudioFrameOpMode.MODE_READ_WRITE, 1024);
                XesLog.it("SwitchPlayerAudioToRtc", "setparam:" + set);
            }
            // Join happens only after all listeners and settings are installed, so no captured or
            // rendered frame bypasses them.
            int joinChannel = rtcEngine.joinRoom();

            mLogtf.d("RTCControler onJoinChannel:joinChannel=" + joinChannel);
            // Without a listener nothing is reported, the bitrate override is skipped and
            // isCreating is left as it was.
            if (mListener != null) {
                isCreating = false;
                // A negative result triggers onError, yet onJoinChannel is still called below with
                // the same negative value.
                if (joinChannel < 0) {
                    if (liveAndBackDebug != null) {
                        RtcLog.logError(liveAndBackDebug, joinChannel, businessType, "engine", "joinRoom", "joinRoom error");
                    }
                    mListener.onError("Fail to joinChannel,channelId " + joinChannel);

                }
                if (mGetInfo != null) {
                    String audioBitrate = mGetInfo.getProperties(232, "studentAudioBitrate");
                    if (!TextUtils.isEmpty(audioBitrate)) {
                        // Example: "24000" sets the OPUS bitrate to 24000, while a non-numeric
                        // value falls back to 16000.
                        rtcEngine.setParams("{\"che.audio.codec.name\": \"OPUSFB\",\"che.audio.codec.bitrate\": " + XesConvertUtils.tryParseInt(audioBitrate, 16000) + "}");
                    }
                }
                mListener.onJoinChannel(joinChannel);
            }
            // Remote streams are unmuted on getRTCEngine(), which prefers the injected engine over
            // the one passed in.
            if (getRTCEngine() != null) {
                getRTCEngine().muteAllRemoteAudio(false);
                getRTCEngine().muteAllRemoteVideo(false);
            }
        }
    }

    /**
     * Switches the engine to music audio mode when the cast-screen property is "1"; an empty or
     * other value leaves the mode unchanged. 3v3 rooms read property group 101, every other
     * pattern 218.
     */
    public void checkAudioMode(LiveGetInfo mGetInfo) {
        if (mGetInfo == null) {
            return;
        }
        int index = 218;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            index = 101;
        }
        String isOpen = mGetInfo.getProperties(index, "enableCastScreen");
        if (TextUtils.isEmpty(isOpen)) {
            return;
        }
        if ("1".equals(isOpen)) {
            if (getRTCEngine() != null) {
                getRTCEngine().setAudioMode(RTCEngine.RTCAudioMode.Mode_Music);
            }
        }
    }

    /**
     * 监听视频流
     */
    public void addMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess mRTCVideoProcessListener) {
        // Subscribers receive frames through the video handler, which the engine callback
        // registered with the shared video-process hub.
        if (mRTCVideoProcessHandler != null) {
            mRTCVideoProcessHandler.addEventHandler(mRTCVideoProcessListener);
        }
    }

    /**
     * 监听音频流
     */
    public void addMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess mRTCAudioProcessListener) {
        if (mRTCAudioProcessHandler != null) {
            mRTCAudioProcessHandler.addEventHandler(mRTCAudioProcessListener);
        }
    }

    public void removeMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess mRTCVideoProcessListener) {
        if (mRTCVideoProcessHandler != null) {
            mRTCVideoProcessHandler.removeEventHandler(mRTCVideoProcessListener);
        }
    }

    public void removeMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess mRTCAudioProcessListener) {
        if (mRTCAudioProcessHandler != null) {
            mRTCAudioProcessHandler.removeEventHandler(mRTCAudioProcessListener);
        }
    }

    @Override
    public void onDatePrepare(byte[] buffer, int bufferSize) {
        if (isUseCommonSpeech) {
            SpeechManagerDelegate.getInstance(mContext.getApplicationContext()).transferData(buffer, bufferSize);
        } else if (isUseNewAi) {
            try {
                SpeechManager2.getInstance(mContext.getApplicationContext()).transferData(buffer, bufferSize);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                SpeechUtils.getInstance(mContext.getApplicationContext()).transferData(buffer, bufferSize);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when no view is cached for the user.
     */
    public SurfaceView getCachedSurfaceView(long uid) {
        return surfaceViewHashMap.get(uid, null);
    }

    public void addVideoCache(long userId, SurfaceView logSurfaceView) {
        surfaceViewHashMap.put(userId, logSurfaceView);
    }

    public void removeVideoCache(long uid) {
        surfaceViewHashMap.remove(uid);
    }

    /**
     * The flag is passed as the mute argument, so true mutes that user's audio; nothing happens
     * before an engine exists.
     */
    public void muteAudio(long uid, boolean open) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteAudio(uid, open);
        }
    }

    /**
     * Same as muteAudio but for video, with the flag first and the user id second.
     */
    public void muteVideo(boolean open, long uid) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteVideo(uid, open);
        }
    }

    public void clearVideoCache() {
        surfaceViewHashMap.clear();
    }

    @Deprecated
    public void setupAudio(UserRTCStatus data, boolean uid) {
        if (null == data || data.getStuId() < 0) {
            mLogtf.d("setupAudio: 设置音频状态失败，用户信息无效");
            return;
        }
        if (getRTCEngine() == null) {
            mLogtf.d("setupAudio: 设置音频状态失败，rtc没有完成初始化，请确认已经创建并加入房间");
            return;
        }
        mLogtf.d("RTCControler setupAudio" + "isLocal：" + uid + ", enable：" + data.isEnableAudio());
        if (uid) {//本地音频
            getRTCEngine().muteLocalAudio(!data.isEnableAudio());
        } else {
            getRTCEngine().muteRemoteAudio(data.getStuId(), !data.isEnableAudio());
        }
    }

    @Deprecated
    public void setupVideo(UserRTCStatus data, boolean uid) {
        if (null == data || data.getStuId() < 0) {
            mLogtf.d("setupAudio: 设置视频状态失败，用户信息无效");
            return;
        }
        if (getRTCEngine() == null) {
            mLogtf.d("setupAudio: 设置视频状态失败，rtc没有完成初始化，请确认已经创建并加入房间");
            return;
        }
        mLogtf.d("RTCControler setupVideo" + "isLocal：" + uid + ", enable：" + data.isEnableVideo());
        if (uid) {//本地视频
            getRTCEngine().muteLocalVideo(!data.isEnableVideo());
        } else {
            getRTCEngine().muteRemoteVideo(data.getStuId(), !data.isEnableVideo());
        }
    }

    public void resetVideoStatus() {
        // Clears the chosen flag on every cached user status of the singleton.
        for (Map.Entry<String, UserRTCStatus> entry : getInstance(mContext).getAllRTCStatus().entrySet()) {
            UserRTCStatus rtcStatus = entry.getValue();
            rtcStatus.setChoosed(false);
        }
    }

    /**
     * Never returns null: a missing user gets a new status that stays in the shared map, so
     * callers may mutate it directly.
     */
    public UserRTCStatus getUserRTCStatus(long userId) {
        UserRTCStatus userRTCStatus = null;
        if (!itemDataHashMap.containsKey(String.valueOf(userId))) {
            itemDataHashMap.put(String.valueOf(userId), new UserRTCStatus());
        }
        userRTCStatus = itemDataHashMap.get(String.valueOf(userId));
        return userRTCStatus;
    }

    /**
     * Static shortcut that also creates the singleton if needed.
     */
    public static UserRTCStatus getUserRTCStatus(Context context, long userId) {
        return getInstance(context).getUserRTCStatus(userId);
    }

    /**
     * Returns the live map, not a copy, so changes by callers affect every other reader.
     */
    public HashMap<String, UserRTCStatus> getAllRTCStatus() {
        return itemDataHashMap;
    }

    public void addRtcEngineEventListener(RTCEngine.IRtcEngineEventListener handler) {
        mEngineEventHandler.addEventHandler(handler);
    }

    public void removeRtcEngineEventListener(RTCEngine.IRtcEngineEventListener handler) {
        mLogtf.d("removeRtcEngineEventListener");
        mEngineEventHandler.removeEventHandler(handler);
    }

    /**
     * The plain switch always turns off the common speech route and selects the default service.
     */
    public void setTransferSpeech(boolean canTransfer) {
        this.isUseCommonSpeech = false;
        setTransferSpeech(canTransfer, false);
    }

    /**
     * Selects the common speech service and turns audio transfer on or off in one step.
     */
    public void setTransferSpeechCommon(boolean canTransfer) {
        this.isUseCommonSpeech = canTransfer;
        if (transferDataAudio == canTransfer) {
            return;
        }
        transferDataAudio = canTransfer;
    }

    /**
     * Updates the service choice even when the transfer state is unchanged, then flips transfer
     * only if it differs.
     */
    public void setTransferSpeech(boolean canTransfer, boolean isUseNewAi) {
        mLogtf.d("RTCControler setTransferSpeech = " + canTransfer);
        this.isUseNewAi = isUseNewAi;
        if (transferDataAudio == canTransfer) {
            return;
        }
        transferDataAudio = canTransfer;
    }

    /**
     * Checks the pool's engine only, not an injected one.
     */
    public boolean canTransferAudio() {
        return RTCWorkerThreadPool != null && RTCWorkerThreadPool.getRtcEngine() != null && enableLocalAudio;
    }

    public boolean isCreating() {
        return isCreating;
    }

    public void clearUserStatus() {
        itemDataHashMap.clear();
    }

    /**
     * Full teardown that leaves the controller unusable, since the preprocessor and pool are
     * dropped and INSTANCE is cleared; the next getInstance builds a new controller.
     */
    public void destroy() {
        // On the main thread the idle change reaches action listeners at once; from another thread
        // it is posted and runs after INSTANCE is null, so no listener hears it.
        setActionType("idle");
        monitorArray.clear();
        mLogtf.d("RTCControler destroy RTCEngine = " + (getRTCEngine() == null));
        // Removed from the shared video hub first, so no frame reaches the handler while the
        // engine is shutting down.
        AllMediaVideoProcess.getAllMediaVideoProcess().remove(mRTCVideoProcessHandler.innerListener);
        // Frame listeners are detached before leaving and destroying the engine, so no callback
        // runs into released handlers.
        if (getRTCEngine() != null) {
            getRTCEngine().setMediaVideoProcessListener(null);
            getRTCEngine().setMediaAudioProcessListener(null);
            getRTCEngine().leaveRoom();
            getRTCEngine().destory();
        }
        stopRecord(getActionType());
        mEngineEventHandler.setObserver(null);
        mEngineEventHandler.removeAll();
        mRTCAudioProcessHandler.removeAll();
        mRTCVideoProcessHandler.removeAll();
        mRTCActionListener.removeAll();
        mRTCDatePreprocessor.release();
        clearVideoCache();
        itemDataHashMap.clear();
        // The pool's callback and engine are cleared before the static reference is dropped, so
        // anything else still holding the pool no longer reaches this controller or the engine.
        if (RTCWorkerThreadPool != null) {
            RTCWorkerThreadPool.setOnEngineCreate(null);
            RTCWorkerThreadPool.setRtcEngine(null);
        }
        RTCWorkerThreadPool = null;
        mRTCDatePreprocessor = null;
        transferDataAudio = false;
        listenerHandler = null;
        liveAndBackDebug = null;
        INSTANCE = null;
    }

    public void clearEngineData() {
        clearVideoCache();
    }

    /**
     * Leaves and destroys the engine but keeps listeners and user state, so the same controller
     * can join again.
     */
    public void leaveRoom() {
        setActionType("idle");
        mLogtf.d("RTCControler leaveRoom = " + (getRTCEngine() == null));
        if (getRTCEngine() != null) {
            getRTCEngine().leaveRoom();
            getRTCEngine().destory();
            rtcEngine = null;
        }
        // With token and pool cleared, needCreate is true on the next joinChannel and a new engine
        // is built.
        mRtcToken = null;
        RTCWorkerThreadPool = null;
    }

    /**
     * True when there is no pool, the pool has no engine, no token is stored, or the token differs
     * from the new one.
     */
    private boolean needCreate(String newToken) {
        return RTCWorkerThreadPool == null || RTCWorkerThreadPool.getRtcEngine() == null
                || TextUtils.isEmpty(mRtcToken) || !mRtcToken.equals(newToken);
    }


    public void startRecord(Context context) {

    }

    @Override
    public RTCChannel getSubChannel() {
        return null;
    }

    @Override
    public boolean isTargeVideotUser(long uid) {
        return false;
    }

    public void stopRecord(String mActionType) {

    }

    @Override
    public void uploadOnSuccess(String path, long recodeTime, String type) {
        if (TextUtils.equals(type, RTCControler.ActionType.TYPE_GROUPAUDIO)) {
            GroupAudioAction groupAudioAction = ProxUtil.getProxUtil().get(mContext, GroupAudioAction.class);
            if (groupAudioAction != null) {
                mLogtf.d("RTCControler uploadOnSuccess ");
                groupAudioAction.uploadStuVoice(path, (int) (recodeTime / 1000));
            } else {
                mLogtf.d("RTCControler uploadOnSuccess false");
            }
        } else {
            GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
            if (groupSpeechAction != null) {
                mLogtf.d("RTCControler uploadOnSuccess ");
                groupSpeechAction.uploadStuVoice(path, (int) (recodeTime / 1000));
            } else {
                mLogtf.d("RTCControler uploadOnSuccess false");
            }
        }
    }

    public void addRTCActionListener(RTCActionHandler.ActionChangeListener rtcActionListener) {
        if (mRTCActionListener != null) {
            mRTCActionListener.addEventHandler(rtcActionListener);
        }
    }

    public void removeRTCActionListener(RTCActionHandler.ActionChangeListener rtcActionListener) {
        if (mRTCActionListener != null) {
            mRTCActionListener.removeEventHandler(rtcActionListener);
        }
    }

    /**
     * Static so it persists across controllers and can be read without an instance; it starts as
     * idle.
     */
    private static String actionType = ActionType.TYPE_IDLE;

    /**
     * The old value is taken before the assignment so listeners receive the actual transition, and
     * each change is traced to analytics first.
     */
    public static void setActionType(final String mActionType) {
        final String oldMode = actionType;
        actionType = mActionType;
        logActionTrace();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (null != INSTANCE) {
                    if (null != INSTANCE.mRTCActionListener) {
                        INSTANCE.mRTCActionListener.innerListener.OnActionChanged(oldMode, mActionType);
                    }
                }
            }
        };
        // Listeners are always notified on the main thread: inline when already there, posted
        // otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            AppMainHandler.post(r);
        }
    }

    /**
     * Sends the caller's stack to analytics; deep stacks over 10 frames are cut to the first 5, so
     * a 25-frame stack yields 5 lines, while shorter ones are sent whole. Failures are reported
     * instead of thrown.
     */
    public static void logActionTrace() {
        try {
            Map<String, String> trackerMap = new HashMap<String, String>();
            trackerMap.put("logtype", "setActionType");
            String message;
            StackTraceElement[] stackTraces = new Exception().getStackTrace();
            if (stackTraces.length > 10) {
                message = "";
                for (int i = 0; i < 5; i++) {
                    message += stackTraces[i] + "\n";
                }
            } else {
                message = Log.getStackTraceString(new Exception());
            }
            trackerMap.put("message", "" + message);
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), LogConfig.LIVE_BACK_PLAY, trackerMap);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    public static String getActionType() {
        return actionType;
    }

    /**
     * Values are compared as plain strings, so the literal "idle" used elsewhere matches
     * TYPE_IDLE.
     */
    public static class ActionType {
        /**
         * 闲置状态，此状态下可显示录屏进屏幕
         */
        public static final String TYPE_IDLE = "idle";
        /**
         * 特殊状态，此模式强制音视频默认开启状态
         */
        public static final String TYPE_ALWAY_TURN_VIDEO = "alwayturnvideo";
        /**
         * 抢话状态
         */
        public static final String TYPE_INTERACTIVE = "interactive";
        /**
         * 小组发散音
         */
        public static final String TYPE_GROUPAUDIO = "audio";
        /**
         * 1v1发散音
         */
        public static final String TYPE_1V1_SPEECH = "1v1speech";
        /**
         * roll音
         */
        public static final String TYPE_ROLLSPEECH = "rollspeech";
        /**
         * 挨个发言
         */
        public static final String TYPE_GROUPSPEECH = "groupspeech";
        /**
         * 角色互动
         */
        public static final String TYPE_ROLEPLAY = "roleplay";
        /**
         * 抽点得手势
         */
        public static final String TYPE_GESTURE = "gesture";
        /**
         * 荣誉墙拍照
         */
        public static final String TYPE_GROUP_PHOTO = "groupphoto";
        /**
         * 视频通话
         */
        public static final String TYPE_VIDEO_CALL = "videocall";
    }

    /**
     * Recomputes this student's monitored state for one role from the list of monitored ids and
     * applies it to the video and the monitor listeners.
     */
    public void handleMonitorChange(MonitorRole role, JSONArray jsonArray, String myStuId) {
        if (containsSelf(jsonArray, myStuId)) {
            boolean stuIsMonitor = checkMonitorState(role, true);
            setMonitor(role, stuIsMonitor, myStuId);
        } else {
            boolean stuIsMonitor = checkMonitorState(role, false);
            setMonitor(role, stuIsMonitor, myStuId);
        }
    }

    private boolean containsSelf(JSONArray jsonArray, String stuId) {
        boolean isSelf = false;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries are compared as strings, so a numeric 123 in the array matches the id
                // "123".
                String tempStr = String.valueOf(jsonArray.opt(i));
                if (!TextUtils.isEmpty(tempStr)) {
                    if (tempStr.equals(stuId)) {
                        isSelf = true;
                        break;
                    }
                }
            }
        }
        return isSelf;
    }

    /**
     * Returns whether any role still monitors after the update. Example: roles A and B both
     * monitor; when B stops, B is removed, one role remains and the result stays true.
     */
    private boolean checkMonitorState(MonitorRole role, boolean isMonitor) {
        if (isMonitor) {
            monitorArray.put(role, true);
            return true;
        } else {
            // An empty map stays empty, so there is nothing to remove.
            if (monitorArray.size() == 0) {
                return false;
            }
            monitorArray.remove(role);
            if (monitorArray.size() == 0) {
                return false;
            }
        }

        return true;
    }

    public boolean checkNoMonitor() {
        return monitorArray.size() == 0;
    }

    /**
     * Marks the status first, so the monitor flag changes even when the group-photo screen causes
     * an early return.
     */
    private void setMonitor(MonitorRole role, boolean isMonitor, String myStuId) {
        // A non-numeric id parses to 0, which looks up or creates the status for user 0.
        UserRTCStatus myRTCStatus = getInstance(mContext).getUserRTCStatus(XesConvertUtils.tryParseInt(myStuId, 0));
        myRTCStatus.setMonitor(isMonitor);
        RTCEngine rtcEngine = getInstance(mContext).getRTCEngine();
        GroupPhotoAction groupPhotoActivity = ProxUtil.getProxUtil().get(mContext, GroupPhotoAction.class);
        if (groupPhotoActivity != null && groupPhotoActivity.isShow()) {
            mLogtf.d("RtcMonitorDriver GroupPhoto isShow，ignore monitor " + isMonitor);
            return;
        }
        if (rtcEngine != null) {
            // Monitored with a non-zero video state unmutes local video, and also enables it when
            // the camera control has not started the camera itself.
            if (isMonitor && myRTCStatus.getUserVideoState() != 0) {// 监视状态
                mLogtf.d("RtcMonitorDriver receive [Role]:" + role.name() + " Monitor msg, [muteVideo] false, [isMonitor]: " + isMonitor);
                rtcEngine.muteLocalVideo(false);
                if (!CameraControl.getInstance().isStartCamera()) {
                    rtcEngine.enableLocalVideo(true);
                }
            } else if ("idle".equals(getActionType())) {
                // In in-training mode with an accompany status the video stays as it is and
                // listeners are not told.
                if (mGetInfo != null && "in-training".equals(mGetInfo.getMode())) {
                    if (mGetInfo.getLiveStatus().isAccompany()) {
                        mLogtf.d("RtcMonitorDriver receive [Role]:" + role.name() + " Monitor msg, [muteVideo] true, [isMonitor]: " + isMonitor + ",isAccompany return");
                        return;
                    }
                }
                mLogtf.d("RtcMonitorDriver receive [Role]:" + role.name() + " Monitor msg, [muteVideo] true, [isMonitor]: " + isMonitor);
                rtcEngine.muteLocalVideo(true);
            } else {
                mLogtf.d("RtcMonitorDriver receive [Role]:" + role.name() + "+ Monitor msg, not match, [isMonitor]: " + isMonitor);
            }
        }
        // Listeners are notified only when the status belongs to the current user, and this runs
        // even without an engine.
        GroupHonorStudent studentInfo = myRTCStatus.getStudentInfo();
        if (studentInfo != null) {
            if (studentInfo.isMe()) {
                RTCMonitorListenerManager.onMonitorChangeWithRole(isMonitor, role);
            }
        }
    }

    /**
     * Reads property group 218: "1" gives the always-on-video action type, anything else or
     * missing room info gives idle.
     */
    public String getRtcAlwaysTurnVideoType() {
        if (mGetInfo == null) {
            return RTCControler.ActionType.TYPE_IDLE;
        } else {
            String string = mGetInfo.getProperties(218, "alwaysTurnOnVideo");
            return "1".equals(string) ? RTCControler.ActionType.TYPE_ALWAY_TURN_VIDEO : RTCControler.ActionType.TYPE_IDLE;
        }

    }
}
