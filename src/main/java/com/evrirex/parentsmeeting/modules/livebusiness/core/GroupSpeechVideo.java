/*
 * Plays the teacher's live video over an RTC sub-channel for group classes, and switches to the
 * regular RTMP player when RTC is unavailable, turned off by notice 144, fails to get a token, or
 * the class is in training mode. setLiveGetInfo works out the teacher id and whether RTC can be
 * used, then init3V3Video creates the engine and posts startRtcPlayer. startRtcPlayer tears down
 * any earlier channel, builds a new RTCChannel from mToken, attaches the listener from
 * createIRTCChannelEventListener and joins. Channel callbacks act only for the teacher uid: they
 * add the renderer view, report success or failure, and forward every event to an optional outside
 * listener. Buffering callbacks drive a once-a-second stall checker that can show a low-definition
 * tip, and accepting that tip switches the teacher stream to low quality. Most UI work is posted
 * to the main handler, so callbacks from engine threads run it in posting order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.utils.TextUtils;
import com.eaydu.omni.RTCChannel;
import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.malloc.AudioTrackHook;
import com.evrirex.parentsmeeting.module.videoplayer.config.LogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.ITutorAccompanyAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.BigLiveVideoStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GroupClassInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcToken;
import com.evrirex.base.live.rtc.data.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassThreeHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.GroupVideoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.HookAudioTrack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.RtcAudioException;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCMediaVideoProcessAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.log.RtcLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.ActivityStatic;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveEnterAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livevideo.video.LiveVideoBll;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements RtcScreenshot, which exposes the current sub-channel, the shared engine, whether the
 * teacher's video has joined, and a teacher-uid check.
 */
public class GroupSpeechVideo implements RtcScreenshot {
    String TAG = "GroupSpeechVideo";
    private Context context;
    private LiveGetInfo liveGetInfo;
    private LiveViewAction liveViewAction;
    private RelativeLayout mPlayerContainer;
    /**
     * Whether RTC may be used at all. isRtcPlay(LiveGetInfo), init3V3Video and setmRtcEngine each
     * recompute it, and a notice with isUseRTC 0 clears it. Most entry points do nothing while it
     * is false.
     */
    private boolean mRtcAvailable;
    SurfaceView surfaceView;
    private RTCChannel mSubChannel;
    /**
     * Uid of the stream treated as the teacher. Every channel callback compares against it, and
     * setVolume, mute and low-stream calls are sent to it. It falls to 0 when the id string does
     * not parse.
     */
    private int teacherid;
    /**
     * True once the teacher has joined or sent a first frame. While it is false, a local join arms
     * the five-second teacherQuitRunnable.
     */
    private boolean videoTeacherJoined = false;
    /**
     * The value callers read through isRtcPlay() to learn whether RTC is the active player. It is
     * separate from isRtcPlay below, which only tracks the engine's local join.
     */
    private boolean rtcPlay = false;
    private LiveVideoBll mLiveVideoBll;
    private BigLiveVideoStateListener liveVideoAction;
    private RTCChannel.IRTCChannelEventListener mRtcChannelEventListener;
    private MainClassThreeHttpManager mLiveHttpAction;
    private LiveEnterAction mLiveEnterAction;
    private IrcDispatch mIrcDispatch;
    private String mToken;
    String mMode;
    private Handler handler = LiveMainHandler.createMainHandler();
    /**
     * Set only when a renderer view has been added for the teacher. Channel state, connection and
     * offline callbacks change the UI only while it is true, so events from a channel with no view
     * stay silent.
     */
    private boolean rtcPlaylerInited;
    /**
     * Last error code logged for each token, so the same error repeated on one token is reported
     * only once.
     */
    Map<String, Integer> errorMap = new HashMap<>();
    /**
     * Set by classEnd so that a video-stopped state (4) after class end is not shown as a network
     * failure. startRtcPlayer and rtcOpenSuccess reset it.
     */
    private boolean receveClassEnd;
    private boolean isBuffering = false;
    private boolean isNetCheckerEnable = false;
    private long lastCpuToastTime = 0;
    private long lastNetToastTime = 0;
    private long cpuWarningCount = 0;
    private long netWarningCount = 0;
    /**
     * Scale set by onFull. It is applied only when the phone renderer view is next built.
     */
    private float videoScale = 1;
    private boolean isRtcPlay = false;
    /**
     * True after the first teacher frame arrived on the current channel. A later "connected" state
     * counts as success only when this is set.
     */
    private boolean rtcOpenSuccess = false;
    private int failCount = 0;
    private ViewGroup padView;
    /**
     * Last logged width and height of the phone surface. The pre-draw listener compares against
     * them, so it logs only when the size changes.
     */
    private int w = 0;
    private int h = 0;
    private LogToFile mLogtf;
    private LiveAndBackDebug liveAndBackDebug;

    /**
     * The LiveAndBackDebug proxy may be null. Every RtcLog and debug call checks for that first.
     */
    public GroupSpeechVideo(Context context) {
        this.context = context;
        mLogtf = new LogToFile(context, TAG);
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * Order matters here. The teacher id and mode come first because the availability check and
     * init3V3Video read them. The instance is registered with ProxUtil before init so that other
     * modules can find it. init3V3Video then recomputes mRtcAvailable from the RTC config alone.
     */
    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
        setTeacherid();
        mLogtf.d("setLiveGetInfo:teacherid=" + teacherid);
        this.mMode = liveGetInfo.getMode();
        isRtcPlay(liveGetInfo);
        if (!mRtcAvailable && LiveVideoPoint.getInstance().isPad()) {
            mutePadMode(XesConvertUtils.tryParseInt(liveGetInfo.getId(), 0));
        }
        ProxUtil.getProxUtil().put(context, GroupSpeechVideo.class, this);
        init3V3Video();
    }

    /**
     * Expects setLiveViewAction to have run already, because it inflates through liveViewAction
     * and adds the pad layout to mPlayerContainer. Phones skip it entirely.
     */
    private void initPadView() {
        if (LiveVideoPoint.getInstance().isPad()) {
            padView = (ViewGroup) liveViewAction.inflateView(R.layout.layout_group1v6_pad);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mPlayerContainer.addView(padView, layoutParams);
        }
    }

    /**
     * The wrapper keeps liveGetInfo as it is at this call. getRtcToken does nothing until this
     * setter has run.
     */
    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.mLiveHttpAction = new MainClassThreeHttpManager(liveHttpAction, liveGetInfo);
    }

    public void setLiveEnterAction(LiveEnterAction liveEnterAction) {
        this.mLiveEnterAction = liveEnterAction;
    }

    /**
     * Recomputes mRtcAvailable and rtcPlay from the live info. For 3v3, an RTC config is enough;
     * without one, property 101 "isUseRTC" must equal "1". Other patterns need the config. A new
     * recorded lesson in class never uses RTC. Example: 3v3, no config, property "1", mode
     * "in-class", not recorded, so both flags become true.
     */
    public boolean isRtcPlay(LiveGetInfo liveGetInfo) {
        if (liveGetInfo == null) {
            return false;
        }
        rtcPlay = false;
        if (LiveVideoConfig.is3v3(liveGetInfo.getPattern())) {
            // 3v3 如果拿到rtc的token即可;
            if (liveGetInfo.getRtcConfig() != null) {
                mRtcAvailable = true;
            } else {
                String useRTCStr = liveGetInfo.getProperties(101, "isUseRTC");
                mRtcAvailable = "1".equals(useRTCStr);
            }
        } else {
            mRtcAvailable = liveGetInfo.getRtcConfig() != null;
        }
        if ((liveGetInfo != null) && liveGetInfo.isNewRecordLive() && (liveGetInfo.getMode().equals("in-class"))) {
            mRtcAvailable = false;
        }
        // Both branches need RTC to be available. Then either an in-class lesson that is not a new
        // recording, or any accompany session, selects RTC play.
        if (mRtcAvailable && (("in-class".equals(liveGetInfo.getMode()) && !liveGetInfo.isNewRecordLive()) || liveGetInfo.getLiveStatus().isAccompany())) {
            rtcPlay = true;
        }
        XesLog.dt(TAG, "isRtcPlay:available=" + mRtcAvailable + ",rtc=" + rtcPlay);
        return rtcPlay;
    }

    /**
     * Unlike isRtcPlay(LiveGetInfo), this looks only at whether an RTC config exists, so a 3v3
     * lesson enabled only through property 101 ends up with RTC unavailable here. The notice
     * listener is registered before the mode check, so a switch-off notice is still heard outside
     * class.
     */
    private void init3V3Video() {
        // 3v3 如果拿到rtc的token即可;
        mRtcAvailable = (liveGetInfo.getRtcConfig() != null);
        if ((liveGetInfo != null) && liveGetInfo.isNewRecordLive() && (liveGetInfo.getMode().equals("in-class"))) {
            mRtcAvailable = false;
        }
        regNotice();
        // Outside "in-class" mode nothing is built. onMode later decides whether RTC starts.
        if (!"in-class".equals(mMode)) {
            return;
        }
        if (mRtcAvailable) {
            initRtc();
            initPadView();
            ProxUtil.getProxUtil().put(context, RtcScreenshot.class, this);
            // The start is posted, so the channel is built on a later pass of the main loop, after
            // the current setup call has returned.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startRtcPlayer();
                    regNotice();
                }
            });
        }
    }


    /**
     * Creates the shared engine and stores it in RTCControler. Each engine callback is forwarded
     * to the worker pool's listener when a pool exists. Only the local-join callback also updates
     * this class. The token is taken from the RTC config: the tutor token for accompany sessions,
     * the plan token otherwise.
     */
    private void initRtc() {
        rtcPlay = true;
        RTCEngine rtcEngine = new RTCEngine(context, new RTCEngine.IRtcEngineEventListener() {
            @Override
            public void localUserJoindWithUid(long uid) {
                // Records that the local user joined the engine. stopRtcPlayer clears this flag,
                // and rtcEngineEventListener reads it before starting the player.
                isRtcPlay = true;
                XesLog.d(TAG, "localUserJoindWithUid:uid=" + uid);
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().localUserJoindWithUid(uid);
                }
                // If the teacher has not appeared within 5000 ms, teacherQuitRunnable reports a
                // teacher-quit. A teacher join or first frame cancels it.
                if (!videoTeacherJoined) {
                    handler.postDelayed(teacherQuitRunnable, 5000);
                    addRtcPlayTeacherQuit();
                }
            }

            @Override
            public void remotefirstVideoRecvWithUid(long uid) {
                XesLog.d(TAG, "remotefirstVideoRecvWithUid:uid=" + uid);
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().remotefirstVideoRecvWithUid(uid);
                }
            }

            @Override
            public void remotefirstAudioRecvWithUid(long uid) {
                XesLog.d(TAG, "remotefirstAudioRecvWithUid:uid=" + uid);
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().remotefirstAudioRecvWithUid(uid);
                }
            }

            @Override
            public void remoteUserJoinWitnUid(long uid) {
                XesLog.d(TAG, "remoteUserJoinWitnUid:uid=" + uid);
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().remoteUserJoinWitnUid(uid);
                }
            }

            @Override
            public void didOfflineOfUid(long uid) {
                XesLog.d(TAG, "didOfflineOfUid:uid=" + uid);
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().didOfflineOfUid(uid);
                }
            }

            @Override
            public void didAudioMuted(long uid, boolean muted) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().didAudioMuted(uid, muted);
                }
            }

            @Override
            public void didVideoMuted(long uid, boolean muted) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().didVideoMuted(uid, muted);
                }
            }

            @Override
            public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().didOccurError(errorCode);
                }
            }

            @Override
            public void connectionChangedToState(RTCConnectionStateType state, String reason) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().connectionChangedToState(state, reason);
                }
            }

            @Override
            public void reportAudioVolumeOfSpeaker(long uid, int volume) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().reportAudioVolumeOfSpeaker(uid, volume);
                }
            }

            @Override
            public void onRemoteVideoStateChanged(long uid, int state) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().onRemoteVideoStateChanged(uid, state);
                }
            }

            @Override
            public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().onOnceLastMileQuality(lastmileQuality);
                }
            }

            @Override
            public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {
                RTCWorkerThreadPool rtcWorkerThreadPool = RTCControler.getRTCWorkerThreadPool();
                if (rtcWorkerThreadPool != null) {
                    rtcWorkerThreadPool.getRtcEngineEventListener().reportRtcStats(reportRtcStats);
                }
            }
        });
        // Registering the engine here is what makes getRtcEngine non-null. startRtcPlayer does
        // nothing without it.
        rtcEngine.setMediaVideoProcessListener(new RTCMediaVideoProcessAdapter());
        RTCControler.getInstance(context).setRtcEngine(rtcEngine);
        RtcConfigEngity rtcConfig = liveGetInfo.getRtcConfig();
        if (rtcConfig != null) {
            if (liveGetInfo.getLiveStatus().isAccompany()) {
                mToken = rtcConfig.getTutorToken();
            } else {
                mToken = rtcConfig.getToken();
            }
        }
        mLogtf.d("init3V3Video:hasToken=" + !TextUtils.isEmpty(mToken));
    }

    /**
     * Listens only for broadcast type 144, the RTC on/off switch. Each call registers a new
     * NoticeAction, and none is removed in this class.
     */
    private void regNotice() {
        IrcAction ircAction = ProxUtil.getProvide(context, IrcAction.class);
        if (ircAction != null) {
            ircAction.regNotice(new NoticeAction() {
                @Override
                public void onNotice(String srcNick, String target, JSONObject object, int type) {
                    onReceiveSwitch(object, type);
                }

                @Override
                public int[] getNoticeFilter() {
                    return new int[]{144};/* 返回需要过滤的广播消息 */
                }
            });
        }
    }

    /**
     * optInt returns 0 when "isUseRTC" is missing, so a notice without the key counts as "off".
     * The switch runs only in class while RTC is still available. Clearing the config and both
     * flags makes later checks in this class treat RTC as absent.
     */
    private void onReceiveSwitch(JSONObject object, int type) {
        final int isUseRTC = object.optInt("isUseRTC");
        mLogtf.d("onNotice:type=" + type + ",isUseRTC=" + isUseRTC + ",a=" + mRtcAvailable+",mMode="+mMode);
        if ("in-class".equals(mMode) && isUseRTC == 0 && mRtcAvailable) {
            mRtcAvailable = false;
            liveGetInfo.setRtcConfig(null);
            rtcPlay = false;
            // Posted because notices may arrive off the main thread. On phones the RTC player is
            // stopped, RTMP starts without seeking, and the refresh button is shown.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (LiveVideoPoint.getInstance().isPad()) {
                        if (context instanceof Activity) {
                            mutePadMode(XesConvertUtils.tryParseInt(liveGetInfo.getId(), 0));
                        }
                    } else {
                        stopRtcPlayer();
                        startRtmpPlayer(false);
                        setRefreshBtnVisible(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void setLiveVideoAction(BigLiveVideoStateListener liveVideoAction) {
        this.liveVideoAction = liveVideoAction;
    }

    /**
     * Must run before any method that adds or removes views, since all of them use
     * mPlayerContainer.
     */
    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
        mPlayerContainer = (RelativeLayout) liveViewAction.findViewById(R.id.rl_livebusiness_rtc_video_container);
    }

    /**
     * The engine parameter is not read. RTC availability comes from property "isUseRTC" under id
     * 101 for 3v3 and 218 otherwise. For example, a 1v6 lesson with "1" under 218 is available.
     * The token is fetched through the accompany or main-class action. Registering
     * rtcEngineEventListener lets the engine's local-join event start the player later.
     */
    public void setmRtcEngine(RTCEngine mRtcEngine) {
        int id = LiveVideoConfig.is3v3(liveGetInfo.getPattern()) ? 101 : 218;
        String useRTCStr = liveGetInfo.getProperties(id, "isUseRTC");
        mRtcAvailable = ("1".equals(useRTCStr));
        if ((liveGetInfo != null) && liveGetInfo.isNewRecordLive() && (liveGetInfo.getMode().equals("in-class"))) {
            mRtcAvailable = false;
        }
        mLogtf.d("====>setmRtcEngine:useRTCStr=" + useRTCStr + ":" + mRtcAvailable);
        if (mRtcAvailable) {
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(context, MainClassAction.class);
            if (mainClassAction != null) {
                if (liveGetInfo.getLiveStatus().isAccompany()) {
                    ITutorAccompanyAction tutorAccompanyAction = ProxUtil.getProxUtil().get(context, ITutorAccompanyAction.class);
                    if (tutorAccompanyAction != null) {
                        mToken = tutorAccompanyAction.getTokenInCounselor();
                    }
                } else {
                    mToken = mainClassAction.getTokenInPlan();
                }
                mLogtf.d("====>setmRtcEngine:hasToken=" + !TextUtils.isEmpty(mToken));
            }
            RTCControler.getInstance(context).addRtcEngineEventListener(rtcEngineEventListener);
            ProxUtil.getProxUtil().put(context, RtcScreenshot.class, this);
            regNotice();
        }
    }


    /**
     * Picks the token by source: "where" 1 is the tutor token from the config for accompany, 2 is
     * the main-class action's plan token, and 3 is the config token when no main-class action
     * exists. Nothing happens unless RTC is already available.
     */
    public void setRtcEngine1V6(RTCEngine mRtcEngine) {
        mLogtf.d("====>setRtcEngine1V6:mRtcAvailable=" + mRtcAvailable);
        if (mRtcAvailable) {
            String oldToken = mToken;
            int where = 0;
            if (liveGetInfo.getLiveStatus().isAccompany()) {
                if (liveGetInfo.getRtcConfig() != null) {
                    mToken = liveGetInfo.getRtcConfig().getTutorToken();
                    where = 1;
                }
            } else {
                MainClassAction mainClassAction = ProxUtil.getProxUtil().get(context, MainClassAction.class);
                if (mainClassAction != null) {
                    mToken = mainClassAction.getTokenInPlan();
                    where = 2;
                } else {
                    mToken = liveGetInfo.getRtcConfig().getToken();
                    where = 3;
                }
            }
            // Concatenating with "" turns a null token into the text "null" before comparing. The
            // result is only logged.
            boolean eq = (("" + mToken).equals(oldToken));
            mLogtf.d("====>setRtcEngine1V6:where=" + where + ",hasToken=" + !TextUtils.isEmpty(mToken) + ",eq=" + (eq));
            RTCControler.getInstance(context).addRtcEngineEventListener(rtcEngineEventListener);
        }
    }

    public void setLiveVideoBll(LiveVideoBll liveVideoBll) {
        this.mLiveVideoBll = liveVideoBll;
    }

    /**
     * In class the main teacher's id is used, and in other modes the teacher id. A value that does
     * not parse gives 0. It is a no-op when no live info is set.
     */
    public void setTeacherid() {
        if (liveGetInfo != null) {
            if ("in-class".equals(liveGetInfo.getMode())) {
                teacherid = XesConvertUtils.tryParseInt(liveGetInfo.getMainTeacherId(), 0);
            } else {
                teacherid = XesConvertUtils.tryParseInt(liveGetInfo.getTeacherId(), 0);
            }
        }
    }

    /**
     * The mode is stored at once, but the switch is posted. Inside it, the teacher id and token
     * are refreshed for accompany or main-class. Then "in-training" routes to the tutor channel or
     * RTMP, a new recorded lesson goes to RTMP, and anything else joins the main teacher over RTC.
     */
    public void onMode(final String mode, boolean isPresent) {
        this.mMode = mode;
        if (mRtcAvailable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (liveGetInfo.getLiveStatus().isAccompany()) {
                        teacherid = XesConvertUtils.tryParseInt(liveGetInfo.getTeacherId(), 0);
                        ITutorAccompanyAction tutorAccompanyAction = ProxUtil.getProxUtil().get(context, ITutorAccompanyAction.class);
                        if (tutorAccompanyAction != null) {
                            mToken = tutorAccompanyAction.getTokenInCounselor();
                        }
                    } else {
                        teacherid = XesConvertUtils.tryParseInt(liveGetInfo.getMainTeacherId(), 0);
                        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(context, MainClassAction.class);
                        if (mainClassAction != null) {
                            mToken = mainClassAction.getTokenInPlan();
                        }
                    }
                    if ("in-training".equals(mode)) {
                        if (liveGetInfo.getLiveStatus().isAccompany()) {
                            intoTutorAccompanyTeacher();
                        } else {
                            intoTrainTeacher();
                        }
                    } else {
                        if (liveGetInfo.isNewRecordLive()) {
                            intoTrainTeacher();
                        } else {
                            intoMainTeacher();
                        }
                    }
                }
            });

        }
    }

    /**
     * Converts a player-style volume to the RTC scale of 0 to 100 using the louder channel.
     * Example: left 0.4, right 0.7 gives 70; 1.5 gives 150, which is capped to 100; a negative
     * value ends at 0. It returns true only when the volume was sent to the sub-channel.
     */
    public boolean setVolume(float left, float right) {
        boolean result = false;
        if ((liveGetInfo != null) && mRtcAvailable && rtcPlaylerInited && "in-class".equals(liveGetInfo.getMode())) {
            if (mSubChannel != null) {
                int volum = (int) (100 * Math.max(left, right));
                volum = volum > 100 ? 100 : volum;
                int currentStreamId = teacherid;
                volum = Math.max(0, volum);
                mSubChannel.setRemoteVolume(currentStreamId, volum);
                mLogtf.d("setVolume currentStreamId=" + currentStreamId + ":volum=" + volum + ":left=" + left + ":right=" + right);
                result = true;
                try {
                    // A left volume of zero logs the first five stack frames, starting with
                    // setVolume itself, or the whole stack when there are five or fewer. A
                    // non-zero left volume logs only frame 1, which is the direct caller.
                    if (left == 0.0f) {
                        Map<String, String> stringMap = new HashMap<>();
                        stringMap.put("logtype", "setRtcVolume0");
                        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
                        String stackTraceString = "";
                        if (stackTraceElements.length > 5) {
                            for (int i = 0; i < 5; i++) {
                                stackTraceString += stackTraceElements[i] + "\n";
                            }
                        } else {
                            stackTraceString = Log.getStackTraceString(new Exception());
                        }
                        stringMap.put("message", stackTraceString + "");
                        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), LogConfig.LIVE_BACK_PLAY, stringMap);
                    } else {
                        StackTraceElement[] stacks = new Throwable().getStackTrace();
                        if (stacks.length > 1) {
                            StackTraceElement stack = stacks[1];
                            String method = stack.getMethodName();
                            String fileName = stack.getClassName();
                            int line = stack.getLineNumber();
                            Map<String, String> stringMap = new HashMap<>();
                            stringMap.put("logtype", "setRtcVolume1");
                            stringMap.put("leftvolume", left + "");
                            stringMap.put("rightvolume", right + "");
                            stringMap.put("methodname", method + "");
                            stringMap.put("classname", fileName + "");
                            stringMap.put("linenumber", line + "");
                            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), LogConfig.LIVE_BACK_PLAY, stringMap);
                        }
                    }
                } catch (Exception e) {
                    XrsCrashReport.postCatchedException(e);
                }
            }
        }
        mLogtf.d("setVolume currentStreamId=" + teacherid + ":left=" + left + ":right=" + right + ":result=" + result);
        return result;
    }

    /**
     * Re-adds the engine listener and creates the engine if it is missing. It falls back to the
     * config token when none is held. startRtcPlayer still does nothing if the token is empty
     * after this.
     */
    private void intoMainTeacher() {
        RTCControler.getInstance(context).addRtcEngineEventListener(rtcEngineEventListener);
        mLogtf.d("intoMainTeacher");
        //如果没有初始化。
        if (getRtcEngine() == null) {
            initRtc();
        }
        if (XesStringUtils.isEmpty(mToken)) {
            RtcConfigEngity rtcConfig = liveGetInfo.getRtcConfig();
            if (rtcConfig != null) {
                mToken = rtcConfig.getToken();
                mLogtf.d("intoMainTeacher:hasToken=" + !TextUtils.isEmpty(mToken));
            }
        }
        startRtcPlayer();
        ProxUtil.getProxUtil().put(context, RtcScreenshot.class, this);
    }

    /**
     * Stops any current channel first. Without a counselor token it asks the server, and a
     * successful reply starts the player from the callback. Otherwise it starts at once.
     */
    private void intoTutorAccompanyTeacher() {
        RTCControler.getInstance(context).addRtcEngineEventListener(rtcEngineEventListener);
        mLogtf.d("intoTutorAccompanyTeacher");
        stopRtcPlayer();
        ITutorAccompanyAction tutorAccompanyAction = ProxUtil.getProxUtil().get(context, ITutorAccompanyAction.class);
        if (tutorAccompanyAction != null) {
            mToken = tutorAccompanyAction.getTokenInCounselor();
        }
        if (TextUtils.isEmpty(mToken)) {
            getRtcToken();
        } else {
            startRtcPlayer();
        }
        ProxUtil.getProxUtil().put(context, RtcScreenshot.class, this);
    }

    /**
     * Falls back to RTMP. Removing the engine listener stops a later local-join from restarting
     * RTC. The RTC background and refresh button stay visible for the RTMP view. This is also
     * where failed token requests end up.
     */
    private void intoTrainTeacher() {
        rtcPlay = false;
        mLogtf.d("intoTrainTeacher:" + rtcPlaylerInited);
        liveVideoAction.proxyRtmpPlayerState(false);
        setRefreshBtnVisible(View.VISIBLE);
        liveVideoAction.setRtcFirstBackgroundVisible(View.VISIBLE);
        RTCControler.getInstance(context).removeRtcEngineEventListener(rtcEngineEventListener);
        stopRtcPlayer();
        startRtmpPlayer(true);
    }

    /**
     * Turns off the rate filter for 3v3 and 1v6 so that RTMP quality controls apply again.
     * stopRtmpPlayer turns it back on only for 3v3.
     */
    private void startRtmpPlayer(boolean seekTo) {
        mLogtf.d("startRtmpPlayer:" + seekTo);
        if (liveGetInfo != null && (LiveVideoConfig.is3v3(liveGetInfo.getPattern()) || LiveVideoConfig.is1v6(liveGetInfo.getPattern()))) {
            VideoRateBll videoRateAction = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
            if (videoRateAction != null) {
                videoRateAction.setFilter(false);
            }
        }
        VPlayerListenerReg vPlayerListenerReg = ProxUtil.getProxUtil().get(context, VPlayerListenerReg.class);
        if (vPlayerListenerReg != null) {
            vPlayerListenerReg.playVideoWithViewVisible();
        }
    }

    private void stopRtmpPlayer() {
        mLogtf.d("stopRtmpPlayer:");
        if (liveGetInfo != null && LiveVideoConfig.is3v3(liveGetInfo.getPattern())) {
            VideoRateBll videoRateAction = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
            if (videoRateAction != null) {
                videoRateAction.setFilter(true);
            }
        }
        VPlayerListenerReg vPlayerListenerReg = ProxUtil.getProxUtil().get(context, VPlayerListenerReg.class);
        if (vPlayerListenerReg != null) {
            vPlayerListenerReg.releaseWithViewGone();
        }
    }


    /**
     * 远端用户事件回调
     */
    public RTCChannel.IRTCChannelEventListener createIRTCChannelEventListener() {
        // Every callback forwards to mRtcChannelEventListener after its own handling, except
        // buffering and stream-message events. Work that touches views is posted to the main
        // handler.
        return new RTCChannel.IRTCChannelEventListener() {
            int w = 0;
            int h = 0;

            @Override
            public void localUserJoinedWithUid(String channelName, long uid) {
                super.localUserJoinedWithUid(channelName, uid);
                if (liveAndBackDebug != null) {
                    RtcLog.logJoinSuccess(liveAndBackDebug, getBusinessType(), "channel");
                }
                mLogtf.d("channel:localUserJoinedWithUid:channelId=" + channelName + ",uid=" + uid);
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.localUserJoinedWithUid(channelName, uid);
                }
            }

            @Override
            public void remoteUserJoinWithUid(String channelName, final long uid) {
                mLogtf.d("channel:remoteUserJoinWithUid:channelId=" + channelName + ",uid=" + uid);
                setTeacherid();
                if (isTargetUser(uid)) {
                    UserRTCStatus userRTCStatus = RTCControler.getInstance(context).getUserRTCStatus(uid);
                    if (liveGetInfo != null) {
                        if (userRTCStatus != null) {
                            userRTCStatus.setJoined(true);
                        }

                        GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
                        groupHonorStudent.setStuId((int) uid);
                        if (liveGetInfo.getLiveStatus().isAccompany()) {
                            groupHonorStudent.setStuName(liveGetInfo.getTeacherName());
                            groupHonorStudent.setEnName(liveGetInfo.getTeacherName());
                            groupHonorStudent.setIconUrl(liveGetInfo.getTeacherIMG());
                        } else {
                            groupHonorStudent.setStuName(liveGetInfo.getMainTeacherInfo().getTeacherName());
                            groupHonorStudent.setEnName(liveGetInfo.getMainTeacherInfo().getTeacherName());
                            groupHonorStudent.setIconUrl(liveGetInfo.getMainTeacherInfo().getTeacherImg());
                        }

                        groupHonorStudent.setMe(false);
                        groupHonorStudent.setTeacher(true);
                        groupHonorStudent.setEnergy(0);
                        groupHonorStudent.setGold(0);
                        if (userRTCStatus != null) {
                            userRTCStatus.setGroupHonorStudent(groupHonorStudent);
                        }
                    }
                    videoTeacherJoined = true;
                    handler.removeCallbacks(teacherQuitRunnable);
                    rtcPlay = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The channel may have been torn down before this posted step runs; in
                            // that case no view is added.
                            if (mSubChannel == null) {
                                return;
                            }
                            // Order: mark RTMP as proxied, hide refresh, keep the RTC background
                            // until the first frame, release RTMP, then add the RTC view.
                            liveVideoAction.proxyRtmpPlayerState(true);
                            setRefreshBtnVisible(View.GONE);
                            liveVideoAction.setRtcFirstBackgroundVisible(View.VISIBLE);
                            stopRtmpPlayer();
                            addPlayerView(uid);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //temp plan: add a 1 buffer state,
                                    mLogtf.d("temp plan: add a 1 buffer state, current isBuffering: " + isBuffering);
                                    // Calling with state 1 takes the buffer-end branch. If no
                                    // stall was open, lastFrozenStartTime is 0 and it only logs.
                                    // If one was open since join, that stall is closed and
                                    // recorded.
                                    onVideoBufferingStateChanged(teacherid, 1, System.currentTimeMillis());
                                }
                            }, 3000);
                            if (mSubChannel != null) {
                                mSubChannel.setRemoteRenderMode(uid, RTCEngine.RTCVideoRenderMode.RTCVideoRenderModeFit);
                            }
                            if (getRtcEngine() != null) {
                                getRtcEngine().setRemoteMirror(false);
                            }
                        }
                    });
                }
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.remoteUserJoinWithUid(channelName, uid);
                }
            }


            @Override
            public void remotefirstVideoRecvWithUid(String channelName, long uid) {
                mLogtf.d("channel:remotefirstVideoRecvWithUid:channelId=" + channelName + ",uid=" + uid);
                if (isTargetUser(uid)) {
                    UserRTCStatus userRTCStatus = RTCControler.getInstance(context).getUserRTCStatus(uid);
                    userRTCStatus.setVideoPrepared(true);

                    videoTeacherJoined = true;
                    handler.removeCallbacks(teacherQuitRunnable);
                    rtcOpenSuccess();
                    if (isLowDefinition && mSubChannel != null && teacherid != 0) {
                        mSubChannel.setRemoteVideoStreamType(teacherid, 1);
                    }
                }
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.remotefirstVideoRecvWithUid(channelName, uid);
                }
            }

            @Override
            public void remotefirstAudioRecvWithUid(String channelName, long uid) {
                mLogtf.d("channel:remotefirstAudioRecvWithUid:channelId=" + channelName + ",uid=" + uid);
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.remotefirstAudioRecvWithUid(channelName, uid);
                }
            }

            @Override
            public void onRemoteVideoStateChanged(String channelName, final long uid, final int state) {
                super.onRemoteVideoStateChanged(channelName, uid, state);
                mLogtf.d("channel:onRemoteVideoStateChanged:" + state + ":uid=" + uid);
                if (isTargetUser(uid)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rtcPlaylerInited) {
                                if (1 == state) {
                                    UserRTCStatus userRTCStatus = RTCControler.getInstance(context).getUserRTCStatus(uid);
                                    userRTCStatus.setVideoPrepared(true);
                                    liveVideoAction.setRtcFirstBackgroundVisible(View.GONE);
                                    liveVideoAction.rtcPlayerOpenSuccess();
                                    mLiveVideoBll.notifyOpenSuccess("rtc");
                                } else if (4 == state) {
                                    if (!receveClassEnd) {
                                        UserRTCStatus userRTCStatus = RTCControler.getInstance(context).getUserRTCStatus(uid);
                                        userRTCStatus.setVideoPrepared(false);
                                        liveVideoAction.rtcPlayerOnFail("网络异常，请检查网络后重试");
                                        mLiveVideoBll.notifyOpenFail(0, 0);
                                        addRtcPlayFail(0, "网络异常，请检查网络后重试");
                                    }
                                }
                            }
                        }
                    });
                }
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.onRemoteVideoStateChanged(channelName, uid, state);
                }
            }

            @Override
            public void connectionChangedToState(String channelName, final RTCConnectionStateType state, String whichSocket) {
                super.connectionChangedToState(channelName, state, whichSocket);
                mLogtf.d("channel:connectionChangedToState:" + state);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rtcPlaylerInited) {
                            if (RTCConnectionStateType.RTCConnectionStateTypeConnected.equals(state) && rtcOpenSuccess) {
                                liveVideoAction.setRtcFirstBackgroundVisible(View.GONE);
                                liveVideoAction.rtcPlayerOpenSuccess();
                            } else if (RTCConnectionStateType.RTCConnectionStateTypeDisconnected.equals(state)
                                    || RTCConnectionStateType.RTCConnectionStateTypeFailed.equals(state)) {
                                liveVideoAction.rtcPlayerOnFail("连接不小心断开了，老师马上回来！");
                                addRtcPlayFail(0, "连接不小心断开了，老师马上回来！");
                            }
                        }
                    }
                });
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.connectionChangedToState(channelName, state, whichSocket);
                }
            }

            @Override
            public void didOfflineOfUid(String channelName, long uid) {
                super.didOfflineOfUid(channelName, uid);
                mLogtf.d("channel:didOfflineOfUid:channelId=" + channelName + ",uid=" + uid);
                if (isTargetUser(uid)) {
                    RTCControler.getInstance(context).getUserRTCStatus(uid).setJoined(false);
                    videoTeacherJoined = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (rtcPlaylerInited) {
                                liveVideoAction.rtcPlayerTeacherQuit();
                                mLiveVideoBll.notifyOpenFail(0, 0);
                                addRtcPlayTeacherQuit();
                            }
                        }
                    });
                }
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.didOfflineOfUid(channelName, uid);
                }
            }

            @Override
            public void didOccurError(String channelName, final RTCEngine.RTCEngineErrorCode errorCode) {
                mLogtf.d("channel:didOccurError:channelId=" + channelName + ",code=" + errorCode);
                super.didOccurError(channelName, errorCode);
                if (liveAndBackDebug != null) {
                    boolean errorLog = false;
                    if (errorCode != null) {
                        if (errorMap != null && (errorMap.get(mToken) == null || errorMap.get(mToken) != errorCode.getValue())) {
                            errorLog = true;
                        }
                    }
                    if (errorLog) {
                        errorMap.put(mToken, errorCode.getValue());
                        RtcLog.logError(liveAndBackDebug, errorCode.getValue(), getBusinessType(), "channel", "onError", errorCode.name());
                    }
                }
                // Invalid or expired tokens drop the cached token and request a new one. A
                // successful reply rebuilds the channel through startRtcPlayer, and a failure
                // falls back to RTMP.
                if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == errorCode || RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == errorCode) {
                    mLogtf.d(String.format("GroupSpeechVideo RTCChannel didOccurError[%s], retryCount[%s]", errorCode, failCount));
                    clearToken();
                    getRtcToken();
                } else if (RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == errorCode) {
                    if (liveAndBackDebug != null) {
                        StableLogHashMap stableLogHashMap = new StableLogHashMap("rtcChannel");
                        HookAudioTrack.init(ContextManager.getContext());
                        HookAudioTrack.test();
                        XesAudioTrackList.uploadLog(stableLogHashMap.getData());
                        stableLogHashMap.put("state1", "" + HookAudioTrack.mState);
                        stableLogHashMap.put("state2", "" + AudioTrackHook.state);
                        liveAndBackDebug.umsAgentDebugSys("rtcDebug", stableLogHashMap.getData());
                    }
                    RtcAudioException.throwException("RTCChannel teacher AudioTrack init error 1109");
                }
                if (mRtcChannelEventListener != null) {
                    mRtcChannelEventListener.didOccurError(channelName, errorCode);
                }
            }

            @Override
            public void onVideoBufferingStateChanged(long streamId, int state, long elapsedTime) {
                super.onVideoBufferingStateChanged(streamId, state, elapsedTime);

                checkConfig();
                // 只统计非轮训阶段或辅导陪伴时的卡顿
                if (isNetCheckerEnable && liveGetInfo != null && (!"in-training".equals(liveGetInfo.getMode()) || liveGetInfo.getLiveStatus().isAccompany())) {
                    if (state == 0) {
                        isBuffering = true;
                        lastFrozenStartTime = System.currentTimeMillis();
                        handler.removeCallbacks(netStatusChecker);
                        handler.post(netStatusChecker);
                    } else {
                        isBuffering = false;
                        if (lastFrozenStartTime == 0) {
                            mLogtf.d("frozen callback error lastFrozenStartTime" + lastFrozenStartTime + ", state " + state);
                            return;
                        }
                        frozenList.add(new Pair<>(lastFrozenStartTime, System.currentTimeMillis() - lastFrozenStartTime));
                        lastFrozenStartTime = 0;
                        mLogtf.d("rtcChannel buffer end, frozenSum: " + frozenSum + ", frozenList size: " + frozenList.size());
                        handler.removeCallbacks(netStatusChecker);
                    }
                }
            }

            @Override
            public void onStreamMessage(long uid, byte[] data) {
                super.onStreamMessage(uid, data);
                if (mIrcDispatch == null) {
                    mIrcDispatch = ProxUtil.getProxUtil().get(context, IrcDispatch.class);
                }
                if (mIrcDispatch == null) {
                    return;
                }
                mIrcDispatch.dispatchMessage(new String(data), "rtc");
            }
        };
    }

    /**
     * A play start is reported even when no engine or token exists; in that case nothing else
     * happens. The mode listener is removed before it is added so it is never registered twice.
     * Flags are reset so old success or class-end state does not carry into the new channel.
     */
    private void startRtcPlayer() {
        addRtcPlayStart();
        mLogtf.d("startRtcPlayer:irRtcPlay=" + isRtcPlay + ",hasToken=" + !TextUtils.isEmpty(mToken));
        if ((getRtcEngine() != null) && !TextUtils.isEmpty(mToken)) {
            VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
            if (videoRateBll != null) {
                videoRateBll.removeModeChangeListener(onFluentModeListener);
                videoRateBll.addModeChangeListener(onFluentModeListener);
                videoRateBll.setFilter(true);
            }
            rtcOpenSuccess = false;
            rtcPlaylerInited = false;
            receveClassEnd = false;
            // Any earlier channel and its view are torn down first, so at most one sub-channel
            // exists.
            if (mSubChannel != null) {
                if (surfaceView != null) {
                    mPlayerContainer.removeView(surfaceView);
                    surfaceView = null;
                }
                mSubChannel.leaveChannel();
                handler.removeCallbacks(netStatusChecker);
                mSubChannel.destroy();
            }
            if (liveAndBackDebug != null) {
                RtcLog.logJoin(liveAndBackDebug, getBusinessType(), "channel");
            }
            mSubChannel = new RTCChannel(getRtcEngine());
            int ret = mSubChannel.initWithToken(mToken);
            mLogtf.d("startRtcPlayer:" + ret);
            // A non-zero init result is only logged, and the join still goes ahead.
            if (ret != 0) {
                if (liveAndBackDebug != null) {
                    RtcLog.logError(liveAndBackDebug, ret, getBusinessType(), "channel", "initWithToken", "initWithToekn error");
                }
            }
            RTCControler.getInstance(context).checkAudioMode(liveGetInfo);
            checkConfig();
            // The listener is attached before joining so that no early callback is missed.
            mSubChannel.setEventListener(createIRTCChannelEventListener());
            mSubChannel.joinChannel();
            // Undoes the teacher mutes that stopRtcPlayer sets.
            if (getRtcEngine() != null) {
                getRtcEngine().muteRemoteVideo(teacherid, false);
                getRtcEngine().muteRemoteAudio(teacherid, false);
            }
        }
    }

    /**
     * Tag for RTC logs. 1v6 maps to "1v6_tutor" or "1v6_teacher"; every other pattern uses the 3v3
     * tags. It returns an empty string when no live info is set.
     */
    private String getBusinessType() {
        if (liveGetInfo == null) {
            return "";
        }
        boolean is1v6 = LiveVideoConfig.is1v6(liveGetInfo.getPattern());
        boolean accompany = liveGetInfo.getLiveStatus().isAccompany();
        if (is1v6) {
            if (accompany) {
                return "1v6_tutor";
            } else {
                return "1v6_teacher";
            }
        } else {
            if (accompany) {
                return "3v3_tutor";
            } else {
                return "3v3_teacher";
            }
        }
    }

    /**
     * Pads use the split pad layout only in class. Every other case uses a single phone view.
     */
    void addPlayerView(final long uid) {
        if (LiveVideoPoint.getInstance().isPad() && "in-class".equals(mMode)) {
            addRtcPlayerPad(uid);
            GroupVideoLog.logPadUse(liveAndBackDebug, true);
        } else {
            addRtcPlayerPhone(uid);
            GroupVideoLog.logPadUse(liveAndBackDebug, false);
        }
    }

    /**
     * Marks the player initialised before building any views. The pad layout is rebuilt each time,
     * so repeat joins do not stack layouts. Both surfaces register LiveSurfaceCall with a
     * rectangle in fractions of the frame: the teacher at 0.75 to 1 across and 0 to 0.444 down,
     * the slides at 0 to 0.75 across and full height.
     */
    private void addRtcPlayerPad(final long uid) {
        rtcPlaylerInited = true;
        if (surfaceView != null) {
            mPlayerContainer.removeView(surfaceView);
        }
        if (padView != null) {
            mPlayerContainer.removeView(padView);
        }
        padView = (ViewGroup) liveViewAction.inflateView(R.layout.layout_group1v6_pad);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mPlayerContainer.addView(padView, layoutParams);

        SurfaceView pptView = padView.findViewById(R.id.stv_live_1v6_pad_ppt);
        SurfaceView teaView = padView.findViewById(R.id.stv_live_1v6_pad_tea);
        teaView.setVisibility(View.VISIBLE);
        int radiusPx = XesDensityUtils.dp2px(8f);
        teaView.setOutlineProvider(new TextureVideoViewOutlineProvider(radiusPx));
        teaView.setClipToOutline(true);
        RectF teaRect = new RectF();
        teaRect.left = 0.75f;
        teaRect.right = 1;
        teaRect.top = 0;
        teaRect.bottom = 0.44444445f;
        teaView.getHolder().addCallback(new LiveSurfaceCall((int) uid, teaRect, 0));
        // setFixedSize pins the teacher surface buffer at 320×240 whatever the view size. The
        // slide surface below is pinned at 960×540.
        teaView.getHolder().setFixedSize(320, 240);

        RectF pptRect = new RectF();
        pptRect.left = 0;
        pptRect.right = 0.75f;
        pptRect.top = 0;
        pptRect.bottom = 1;
        pptView.getHolder().addCallback(new LiveSurfaceCall((int) uid, pptRect, 0));
        pptView.getHolder().setFixedSize(960, 540);

        // The channel's renderer is bound to the teacher uid here, and the pad's rounded render
        // view gets the same 8 dp corner outline.
        surfaceView = mSubChannel.createRendererView();
        mSubChannel.setupRemoteVideo(surfaceView, uid);
        View rendView = padView.findViewById(R.id.rv_live_1v6_pad_ppt);
        rendView.setOutlineProvider(new TextureVideoViewOutlineProvider(radiusPx));
        rendView.setClipToOutline(true);
        pptView.setVisibility(View.VISIBLE);
        mLiveVideoBll.notifyOpenSuccess("rtc");

    }

    /**
     * Success is reported before the view is built. If the channel returns no renderer, the
     * failure path runs and the player stays uninitialised, so later state callbacks are ignored.
     */
    private void addRtcPlayerPhone(final long uid) {
        mLiveVideoBll.notifyOpenSuccess("rtc");
        if (surfaceView != null) {
            mPlayerContainer.removeView(surfaceView);
        }
        surfaceView = mSubChannel.createRendererView();
        if (surfaceView != null) {
            rtcPlaylerInited = true;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mPlayerContainer.addView(surfaceView, layoutParams);
            // A zero-length ScaleAnimation with fill-after applies videoScale at once. The pivot
            // is the view's top-left corner, so a scale of 1.2 grows right and down.
            if (videoScale != 1) {
                Animation animation = new ScaleAnimation(1, videoScale, 1, videoScale, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
                animation.setFillAfter(true);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setDuration(0);
                surfaceView.startAnimation(animation);
            }
            surfaceView.setZOrderMediaOverlay(false);
            mSubChannel.setupRemoteVideo(surfaceView, uid);
            // Runs once and then removes itself. Returning false cancels that one draw pass.
            surfaceView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (surfaceView != null) {
                        surfaceView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // 获取控件的高度
                        if (w == surfaceView.getWidth() && h == surfaceView.getHeight()) {
                        } else {
                            w = surfaceView.getWidth();
                            h = surfaceView.getHeight();
                            mLogtf.d("channel:remoteUserJoinWithUid:w=" + surfaceView.getWidth() + ",h=" + surfaceView.getHeight());
                        }
                    }
                    return false;
                }
            });
        } else {
            liveVideoAction.rtcPlayerOnFail("视频播放失败");
            addRtcPlayFail(0, "视频播放失败");
        }
    }

    /**
     * Stall tracking switches on only when both properties under id 230 are present. Once on, it
     * is never checked again. A value that does not parse falls back to a 30000 ms window and a
     * 10000 ms limit.
     */
    private void checkConfig() {
        if (!isNetCheckerEnable) {
            String catonIntervalMS = liveGetInfo.getProperties(230, "catonIntervalMS");
            String catonDurationMS = liveGetInfo.getProperties(230, "catonCatonDuration");
            isNetCheckerEnable = !TextUtils.isEmpty(catonIntervalMS) && !TextUtils.isEmpty(catonDurationMS);
            if (isNetCheckerEnable) {
                FROZEN_TIME_LIMIT = XesConvertUtils.tryParseInt(catonIntervalMS, 30 * 1000);
                FROZEN_TIPS_LIMIT = XesConvertUtils.tryParseInt(catonDurationMS, 10 * 1000);
            }
        }
    }

    /**
     * Shown at most once per GROUP3V3_TOAST_INTERVAL_NET, and never after the switch to low
     * definition. The "netPoor" tag is what onFluentModeListener checks when the student accepts,
     * and the tip hides after 5 s.
     */
    private void showNetTips() {
        if (System.currentTimeMillis() - lastNetToastTime < GroupClassConfig.GROUP3V3_TOAST_INTERVAL_NET) {
            return;
        }
        if (isLowDefinition) {
            return;
        }
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
        if (videoRateBll != null) {
            lastNetToastTime = System.currentTimeMillis();
            videoRateBll.showTips();
            GroupVideoLog.logModePopup(liveAndBackDebug);
            mLogtf.d("rtcChannel network poor, showTips");
            videoRateBll.setTag("netPoor");
            videoRateBll.hideTipsDelay(5 * 1000);
        }
    }

    /**
     * Does nothing for 3v3, so the five-second teacher-quit report happens only for other
     * patterns.
     */
    private Runnable teacherQuitRunnable = new Runnable() {
        @Override
        public void run() {
            if (LiveVideoConfig.is3v3(liveGetInfo.getPattern())) {
                return;
            }
            videoTeacherJoined = false;
            liveVideoAction.rtcPlayerTeacherQuit();
            mLiveVideoBll.notifyOpenFail(0, 0);
        }
    };

    /**
     * Only the local-join callback does anything. The other callbacks are empty on purpose,
     * because the worker pool already receives the engine events.
     */
    private RTCEngine.IRtcEngineEventListener rtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {
        @Override
        public void localUserJoindWithUid(long uid) {
            mLogtf.d("IRtcEngineEventListener_localUserJoindWithUid:uid=" + uid);
            setTeacherid();
            if (!videoTeacherJoined) {
                // The pending timer is removed before posting, so repeated joins leave one pending
                // timer.
                handler.removeCallbacks(teacherQuitRunnable);
                handler.postDelayed(teacherQuitRunnable, 5000);
                addRtcPlayTeacherQuit();
            }
            // liveGetInfo.getLiveStatus().isAccompany()进入辅导轮训
            if (!isRtcPlay && (!liveGetInfo.isNewRecordLive() && ("in-class".equals(liveGetInfo.getMode())) && LiveVideoConfig.is3v3(liveGetInfo.getPattern())) || liveGetInfo.getLiveStatus().isAccompany()) {
                startRtcPlayer();
            }
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {

        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {

        }

        @Override
        public void didOfflineOfUid(long uid) {
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {

        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {

        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
        }

        @Override
        public void connectionChangedToState(final RTCConnectionStateType state, String whichSocket) {

        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {

        }

        @Override
        public void onRemoteVideoStateChanged(long uid, final int state) {

        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
        }
    };

    /**
     * Runs every second while a stall is open. Each tick adds 1000 ms to frozenSum while the
     * activity is resumed, and drops at most one recorded stall older than FROZEN_TIME_LIMIT.
     * Example with a 10000 ms limit: tick 11 brings the sum to 11000, and tick 12 shows the tip.
     * It casts context to ActivityStatic, so it needs an activity of that type.
     */
    private Runnable netStatusChecker = new Runnable() {
        @Override
        public void run() {
            if (frozenList.size() > 0 && (System.currentTimeMillis() - frozenList.get(0).first > FROZEN_TIME_LIMIT)) {
                frozenSum -= frozenList.get(0).second;
                if (frozenSum < 0) {
                    frozenSum = 0;
                }
                frozenList.remove(0);
            }
            if (frozenSum > FROZEN_TIPS_LIMIT) {
                // Restarting the stall clock at the tip means that when this stall ends, only the
                // time after the tip is recorded.
                lastFrozenStartTime = System.currentTimeMillis();
                frozenSum = 0;
                frozenList.clear();
                mLogtf.d("rtcChannel caught  an effective network jam, frozenSum: " + frozenSum + ", frozenList size: " + frozenList.size());
                GroupVideoLog.logGetStuck(liveAndBackDebug, isLowDefinition);
                showNetTips();
            } else {
                if (((ActivityStatic) context).isResume()) {
                    frozenSum += 1000;
                }
            }
            if (AppConfig.DEBUG) {
                mLogtf.d("rtcChannel netStatusChecker frozenSum: " + frozenSum + ", frozenList size: " + frozenList.size());
            }
            // Reschedules itself every time. Only buffer end, startRtcPlayer, stopRtcPlayer and
            // destory stop it.
            handler.postDelayed(netStatusChecker, 1000);
        }
    };

    /**
     * Also blanks the cached class info for this plan, so a rejected token is not loaded again
     * from the cache.
     */
    private void clearToken() {
        mToken = null;
        ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + liveGetInfo.getId(), "", 1);
    }

    /**
     * Needs both the live info and the HTTP wrapper, and otherwise returns quietly.
     * Integer.parseInt throws if the plan id is not numeric. Poll settings come from id 101 for
     * 3v3 and 218 otherwise. pullPeriod is turned from milliseconds to seconds by integer
     * division, so "2500" becomes 2 and a missing value becomes 0.
     */
    private synchronized void getRtcToken() {
        if (liveGetInfo == null || mLiveHttpAction == null) {
            return;
        }
        RtcTokenParams rtcTokenParams = new RtcTokenParams();
        rtcTokenParams.setBizId(liveGetInfo.getBizId());
        rtcTokenParams.setPlanId(Integer.parseInt(liveGetInfo.getId()));
        rtcTokenParams.setAppVersionNumber(AppUtils.getAppVersionCode(context) + "");
        rtcTokenParams.setSystemName("android");
        rtcTokenParams.setPsId(LiveAppUserInfo.getInstance().getPsimId());
        int configId;
        if (LiveVideoConfig.is3v3(liveGetInfo.getPattern())) {
            configId = 101;
        } else {
            configId = 218;
        }
        String maxPollTimesStr = liveGetInfo.getProperties(configId, "maxPollTimes");
        String pullPeriodStr = liveGetInfo.getProperties(configId, "pullPeriod");
        int maxPollTimes = XesConvertUtils.tryParseInt(maxPollTimesStr, 0);
        int pullPeriod = XesConvertUtils.tryParseInt(pullPeriodStr, 0) / 1000;
        mLiveHttpAction.getRtcToken(liveGetInfo, rtcTokenParams, maxPollTimes, pullPeriod, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Starts from the plan token and switches to the counselor token for accompany. It
                // writes the token back into the RTC config and caches both tokens before
                // rebuilding the channel.
                RtcToken rtcToken = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), RtcToken.class);
                mToken = rtcToken.getTokenInPlan();
                if (liveGetInfo.getLiveStatus().isAccompany()) {
                    mToken = rtcToken.getTokenInCounselor();
                }
                if (liveGetInfo.getRtcConfig() != null) {
                    liveGetInfo.getRtcConfig().setToken(mToken);
                }
                GroupClassInfo groupClassInfo = new GroupClassInfo();
                groupClassInfo.setTokenInCounselor(rtcToken.getTokenInCounselor());
                groupClassInfo.setTokenInPlan(rtcToken.getTokenInPlan());
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + liveGetInfo.getId(), JsonUtil.toJson(groupClassInfo), 1);
                startRtcPlayer();
            }

            // Both failure paths post the switch to RTMP to the main thread.
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                String token = mToken;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        intoTrainTeacher();
                    }
                });
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        intoTrainTeacher();
                    }
                });
            }
        });

    }

    /**
     * Reads the RTMP player's left volume clamped to between 0 and 1. It is 1 when no player
     * fragment is registered.
     */
    private float getRtmpPlayerVolume() {
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(context, BasePlayerFragment.class);
        float left = 1.0f;
        if (basePlayerFragment != null) {
            left = basePlayerFragment.getLeftVolume();
            left = left > 0 ? left : 0;
            left = left > 1 ? 1 : left;
        }
        return left;
    }

    /**
     * The time is taken when the first frame arrives, before posting, so the reported time does
     * not include the wait on the main queue.
     */
    private void rtcOpenSuccess() {
        final long playTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                receveClassEnd = false;
                rtcOpenSuccess = true;
                liveVideoAction.setRtcFirstBackgroundVisible(View.GONE);
                liveVideoAction.rtcPlayerOpenSuccess();
                addRtcPlaySuccess(playTime);
            }
        });
    }

    private void setRefreshBtnVisible(int visible) {
        View refreshBtn = liveViewAction.findViewById(R.id.live_business_iv_sw_flow);
        if (refreshBtn != null) {
            refreshBtn.setVisibility(visible);
        }
    }

    /**
     * A teacher id of 0 matches only uid 0.
     */
    private boolean isTargetUser(long uid) {
        boolean isTarget = teacherid == uid;
        mLogtf.d("isTargetUser:uid=" + uid + ":" + teacherid);
        return isTarget;
    }

    /**
     * Channel teardown runs if a channel was joined or a player view was added. The pad view is
     * removed in every case.
     */
    private void stopRtcPlayer() {
        // The teacher's remote audio and video are muted before leaving, and startRtcPlayer
        // unmutes them. The mode listener is also removed so a late "netPoor" choice does not
        // touch a dead channel.
        mLogtf.d("stopRtcPlayer:");
        rtcOpenSuccess = false;
        isRtcPlay = false;
        if (rtcPlaylerInited || mSubChannel != null) {
            rtcPlaylerInited = false;
            mPlayerContainer.removeView(surfaceView);
            if (getRtcEngine() != null) {
                getRtcEngine().muteRemoteVideo(teacherid, true);
                getRtcEngine().muteRemoteAudio(teacherid, true);
            }
            if (mSubChannel != null) {
                mSubChannel.leaveChannel();
                mSubChannel.destroy();
                handler.removeCallbacks(netStatusChecker);
                mSubChannel = null;
            }
            VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
            if (videoRateBll != null) {
                videoRateBll.removeModeChangeListener(onFluentModeListener);
            }
        }
        if (padView != null) {
            mPlayerContainer.removeView(padView);
            padView.removeAllViews();
        }
    }

    @Override
    public RTCChannel getSubChannel() {
        return mSubChannel;
    }

    private RTCEngine getRtcEngine() {
        return RTCControler.getInstance(context).getRTCEngine();
    }

    /**
     * Posted so it runs after UI steps already queued. The flag stays set until the next player
     * start or first frame, which suppresses state-4 failures in the meantime.
     */
    public void classEnd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                receveClassEnd = true;
                if (mRtcAvailable && "in-class".equals(liveGetInfo.getMode()) && rtcPlaylerInited) {
                    liveVideoAction.rtcPlayerTeacherQuit();
                }
            }
        });
    }

    @Override
    public boolean videoTeacherIsJoined() {
        return videoTeacherJoined;
    }

    @Override
    public RTCEngine getRTCEngine() {
        return getRtcEngine();
    }

    @Override
    public boolean isTargeVideotUser(long uid) {
        return teacherid == uid;
    }

    /**
     * Also false for new recorded lessons, whatever rtcPlay holds.
     */
    public boolean isRtcPlay() {
        return rtcPlay && (liveGetInfo != null) && !liveGetInfo.isNewRecordLive();
    }

    /**
     * Leaves the channel, then removes every pending runnable and message on this handler,
     * including steps posted by callbacks.
     */
    public void destory() {
        if (mSubChannel != null) {
            mSubChannel.leaveChannel();
            mSubChannel.destroy();
            mSubChannel = null;
        }
        handler.removeCallbacks(netStatusChecker);
        handler.removeCallbacks(teacherQuitRunnable);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * This listener receives each channel event after this class has handled it, except buffering
     * and stream messages.
     */
    public void setChannelEventListener(RTCChannel.IRTCChannelEventListener mRtcChannelEventListener) {
        this.mRtcChannelEventListener = mRtcChannelEventListener;
    }

    private void mutePadMode(int planId) {
    }

    /**
     * Stored only; it takes effect the next time addRtcPlayerPhone builds a view.
     */
    public void onFull(float scale) {
        videoScale = scale;
    }

    /**
     * Each of the four reporters below is a no-op until setLiveEnterAction has run.
     */
    private void addRtcPlayStart() {
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayStart("rtc");
        }
    }

    private void addRtcPlaySuccess(long time) {
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlaySuccess("rtc", time);
        }
    }

    private void addRtcPlayFail(int code, String msg) {
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayFail("rtc", code, msg);
        }
    }

    private void addRtcPlayTeacherQuit() {
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayTeacherQuit("rtc");
        }
    }

    /**
     * 网络异动的时候，暂时降低清晰度
     */
    private boolean isLowDefinition = false;
    /**
     * 1、频率：30s
     * 2、时长（累计）：10s
     */
    private int frozenSum = 0;
    /**
     * Start time of the open stall, or 0 when none is open. The buffer-end branch uses 0 to ignore
     * an end without a start.
     */
    private long lastFrozenStartTime = 0;
    /**
     * Closed stalls as (start time, length) in ms, oldest first. The checker removes one entry
     * whose start falls outside the window on each tick.
     */
    private List<Pair<Long, Long>> frozenList = new ArrayList<>();
    /**
     * Window and stall-sum limit in ms. checkConfig replaces both when the stall settings are
     * present.
     */
    private long FROZEN_TIME_LIMIT = 30 * 1000;
    private long FROZEN_TIPS_LIMIT = 10 * 1000;

    /**
     * Acts only on the "netPoor" tag set by showNetTips, and needs a live channel and a non-zero
     * teacher id. It then asks for the teacher's low stream (type 1).
     */
    private VideoRateBll.OnModeChangeListener onFluentModeListener = new VideoRateBll.OnModeChangeListener() {
        @Override
        public void onModeChange(int mode, int changedMode, String type) {
            if ("netPoor".equals(type)) {
                if (mSubChannel != null && teacherid != 0) {
                    isLowDefinition = true;
                    mSubChannel.setRemoteVideoStreamType(teacherid, 1);
                    GroupVideoLog.logChangeMode(liveAndBackDebug, "low");
                    mLogtf.d("rtcChannel network poor, change to RTC_STREAM_TYPE_LOW");
                }
            }
        }
    };
}
