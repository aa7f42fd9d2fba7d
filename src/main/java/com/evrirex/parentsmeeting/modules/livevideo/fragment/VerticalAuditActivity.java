/*
 * Runs a portrait live-audit screen that shows a class stream (courseware plus a teacher head) and
 * a separate student feed, switching between player playback and RTC channels as the class mode
 * changes. Startup reads intent extras in initData, builds pluggable businesses by reflection, and
 * leaves the layout work that needs LiveGetInfo to onLiveInit. The rest is driven by
 * AuditVideoAction callbacks such as onLiveStart, onModeChange and onStudentLiveUrl, which this
 * activity registers on mLiveBll through setVideoAction. Those callbacks pick servers in rePlay or
 * rePlayStudent, or join RTC channels on one shared RTCEngine. Playback failures reach onFail,
 * which marks the failed server and asks for a new server list, so later rePlay calls rotate past
 * it. UI changes are posted to mHandler, while player stops run on the thread pool under mIjkLock
 * or mIjkLock2.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.eaydu.omni.RTCChannel;
import com.eaydu.omni.RTCEngine;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.XESVideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.activity.LiveVideoActivityBase;
import com.evrirex.parentsmeeting.modules.livevideo.business.ActivityStatic;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLiveBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.BusinessCreat;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.WeakHandler;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.VerticalAuditBusinessConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.AuditLiveEnvironment;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LiveRtmpSurfaceCall;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LiveSurfaceCreate;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.CenterAlignImageSpan;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 竖版审核课直播页面
 */
public class VerticalAuditActivity extends LiveVideoActivityBase implements AuditVideoAction , ActivityStatic {
    /**
     * Intent extra key for the entry source; initData reads it into from with a default of 0 and
     * passes it on to AuditClassLiveBll.
     */
    public static final String ENTER_ROOM_FROM = "from";
    /** 讲师头像区域 */
    RelativeLayout teacherContainer;
    /**
     * Student head area; a tap shows tvStudentName for 5 s, and setTeacherName switches its
     * dimension ratio between 4:3 and 16:9 depending on mode and pattern.
     */
    RelativeLayout studentContainer;
    /**
     * Overlay on the class video that holds tvPptStatus; its height is also the collapse threshold
     * at which the app bar listener switches the title bar to the dark style.
     */
    RelativeLayout rlPptStatus;
    TextView tvPptStatus;
    AppBarLayout appBarLayout;
    /**
     * Overlay on the student area; setStudentStatusUI and onStudentError show it, and
     * setErrorViewGone or a successful student open hides it.
     */
    RelativeLayout rlStudentStatus;
    RelativeLayout rlTeacherStatus;
    TextView tvTeacherStatus;
    /**
     * Holds the RTC renderer of the student channel; it is shown instead of studentRtmp when
     * isRtcGroupBusiness or isAuditRoom holds.
     */
    RelativeLayout studentRtcContainer;
    ImageView ivStudentStatus;
    TextView tvStudentStatus;
    TextView tvStudentCameraStatus;
    ImageView ivStudentHead;
    TextView tvTeacherName;
    TextView tvStudentName;
    /**
     * Dark-style title text, built once on the first switch to dark in changeAppTitle and reused
     * on every later switch.
     */
    private SpannableString pptExpendString;
    /**
     * RTC views for teacher head and courseware; rtcVideoCut gives each a LiveSurfaceCreate with
     * its region, and changeVideoUI shows them only in accompanied training.
     */
    private SurfaceTextureView teacherRtc;
    private SurfaceTextureView pptRtc;
    /**
     * Player surfaces; rtmpVideoCut attaches LiveRtmpSurfaceCall callbacks to them, and the class
     * player open handler hands those callbacks the native player pointer.
     */
    private SurfaceView pptRtmp;
    private SurfaceView teacherRtmp;
    /**
     * Entry source taken from the intent; 0 when the extra is missing.
     */
    int from;
    /**
     * Read from the type extra in onVideoCreate before initData runs; only 3 is accepted, which is
     * the value intentTo puts.
     */
    protected int liveType;
    /**
     * Head-video size; VIDEO_HEAD_WIDTH / VIDEO_HEAD_HEIGHT is 320 / 240 = 1.3333334, the 4:3
     * ratio that setPPTRatio and setTeacherName write into layout params.
     */
    public static final float VIDEO_HEAD_WIDTH = 320;
    public static final float VIDEO_HEAD_HEIGHT = 240;
    public static final float VIDEO_WIDTH = 1280;
    public static final float VIDEO_HEIGHT = 720;
    public static final float VIDEO_RATIO = VIDEO_WIDTH / VIDEO_HEIGHT; //1.7777778
    /**
     * Set at the start of onVideoCreate; onDestroy logs the stay time as the current time minus
     * this value.
     */
    protected long createTime;
    protected LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();

    /**
     * Teacher uid parsed in onLiveInit; it stays 0 until then, and muteRemote skips the tutor
     * channel while it is 0. rtcVideoCut casts it to int.
     */
    private long teacherId;
    /**
     * Route position and retry count last given by getPSServerList; they are only stored here.
     */
    private int nowPos;
    private int totalRouteNum;
    /**
     * Tokens from onTokenSuccess; tokenInCounselor is kept from the first non-empty delivery and
     * is the token startTutorPlayer joins the tutor channel with.
     */
    private String tokenInPlan;
    private String tokenInCounselor;

    private SurfaceView mSurfaceView;
    private SurfaceView mTeacherSurfaceView;
    /**
     * Play-server lists for the class and student streams; while null, rePlay and rePlayStudent
     * fall back to the base URLs in mGetInfo.
     */
    private PlayServerEntity mServer;
    private PlayServerEntity mStudentServer;
    LiveThreadPoolExecutor liveThreadPoolExecutor = LiveThreadPoolExecutor.getInstance();
    private VPlayerCallBack.VPlayerListener mPlayStatistics;
    private AuditClassLiveBll mLiveBll;
    private LiveGetInfo mGetInfo;
    /** 直播场次id */
    private String mVSectionID;
    private String stuCouId;
    private AuditClassLog mAuditClassLog;
    private AuditLiveEnvironment liveEnvironment;
    boolean isBigLive;
    /**
     * mIjkLock serializes the class player's stop, replay and failure handling; mIjkLock2 does the
     * same for the student player and the RTC teardown in onDestroy.
     */
    private static final Object mIjkLock = new Object();
    private static final Object mIjkLock2 = new Object();
    /**
     * Handler for all UI posts and timers in this page; onDestroy removes every callback and
     * message on it.
     */
    private WeakHandler mHandler = new WeakHandler(null);
    /**
     * Servers chosen by the last rePlay and rePlayStudent; the next call rotates from them, and
     * the DNS callbacks in rePlay compare against lastPlayserverEntity to drop stale replies.
     */
    private PlayServerEntity.PlayserverEntity lastPlayserverEntity;
    private PlayServerEntity.PlayserverEntity lastStudentPlayserverEntity;
    /**
     * Round-robin counters into getRtmpUrls, used when no play-server list is set; each call
     * advances its counter by one.
     */
    private int lastIndex;
    private int lastStudentIndex;
    /**
     * Servers that failed over plain streaming and over FLV, filled by onFail without duplicates;
     * rePlay reads them to decide when to move to FLV and clears them once they cover every
     * candidate.
     */
    private ArrayList<PlayServerEntity.PlayserverEntity> failPlayserverEntity = new ArrayList<>();
    private ArrayList<PlayServerEntity.PlayserverEntity> failFlvPlayserverEntity = new ArrayList<>();
    /**
     * Set in onPause and cleared in onResume, so the replay in onResume only runs after a pause.
     */
    private boolean mHaveStop = false;
    private boolean mIsResume = false;
    /** 是否正在播放 */
    private boolean isPlay = false;
    private RTCEngine mRtcEngine;
    private RTCChannel mRtcChannel;
    private RTCChannel mRtcChannelTutor;
    String mPkidOrRoomId;
    /**
     * Whether the student is reported away from the room; starts true, is updated by
     * onStudentLeave, and is read by onResume and rePlayStudent to choose between restarting and
     * showing the away text.
     */
    boolean leave = true;
    /**
     * Set by onStudentError and cleared when a new student stream URL arrives; while set, the
     * student open-start callback does not overwrite the error view.
     */
    AtomicBoolean studentError = new AtomicBoolean(false);
    /**
     * Set when the student reports fluentMode status; while set, a class stream that opens is
     * stopped at once, and onLiveStart, getPSServerList and onStudentError return early.
     */
    AtomicBoolean fluentMode = new AtomicBoolean(false);
    protected LogToFile mLogtf;
    /**
     * Last student URL from onStudentLiveUrl; onResume and network events replay it on
     * studentRtmp.
     */
    String playUrl;
    long openStartTime;
    /**
     * With its initial true value rePlay takes the playPSVideo path and transferStop uses psStop.
     */
    private boolean isNewIJK = true;
    /**
     * Current class mode, set in onLiveInit and onModeChange; code compares modes against
     * in-training and in-class.
     */
    private String mMode = "in-training";
    /**
     * rtcPlay is true while the local user is joined to the student RTC channel, tutorRtcPlay the
     * same for the tutor channel; muteRemote only touches a channel whose flag is set.
     */
    private AtomicBoolean rtcPlay = new AtomicBoolean(false);
    private AtomicBoolean tutorRtcPlay = new AtomicBoolean(false);
    /** 讲师头像下方姓名隐藏 */
    Runnable hideTeacherName = new Runnable() {
        @Override
        public void run() {
            // Posted 5 s after a tap on the teacher head; the tap removes any pending copy first,
            // so repeated taps restart the delay.
            tvTeacherName.setVisibility(View.GONE);
        }
    };
    /** 学生头像下方姓名隐藏 */
    Runnable hideUserName = new Runnable() {
        @Override
        public void run() {
            tvStudentName.setVisibility(View.GONE);
        }
    };
    /** 暗视图 */
    private boolean darkStyle = false;
    XESVideoView studentRtmp;
    private Runnable tutorTimeoutRunnable;
    /**
     * Wraps the class player callbacks: each event is forwarded to mPlayStatistics, the listener
     * taken from AuditClassLiveBll, and isPlay tracks whether the stream is open.
     */
    private VPlayerCallBack.VPlayerListener mPlayListener = new VPlayerCallBack.SimpleVPlayerListener() {

        @Override
        public void onPlaybackComplete() {
            mPlayStatistics.onPlaybackComplete();
            mLogtf.d("onPlaybackComplete");
        }

        @Override
        public void onPlayError() {
            isPlay = false;
            mPlayStatistics.onPlayError();
        }

        public void onOpenSuccess() {
            isPlay = true;
            mLogtf.d("onOpenSuccess:fluentMode=" + fluentMode.get());
            // In fluent mode the class stream is not kept, so an open that still succeeds is
            // stopped right away.
            if (fluentMode.get()) {
                stopPlay();
            } else {
                mPlayStatistics.onOpenSuccess();
                // Restarts the cache-duration poll 10 s after each open; removing it first keeps a
                // single poll chain running.
                mHandler.removeCallbacks(getVideoCachedDurationRun);
                mHandler.postDelayed(getVideoCachedDurationRun, 10000);
                // The surface callbacks are stopped and then given the native pointer of the
                // player that just opened, so they do not keep working with an older one.
                if (liveRtmpSurfaceCallTea != null) {
                    liveRtmpSurfaceCallTea.stop();
                }
                if (liveRtmpSurfaceCallPpt != null) {
                    liveRtmpSurfaceCallPpt.stop();
                }
                if (liveRtmpSurfaceCallTea != null) {
                    liveRtmpSurfaceCallTea.setPtr(vPlayer.getNativeMediaPlayer());
                }
                if (liveRtmpSurfaceCallPpt != null) {
                    liveRtmpSurfaceCallPpt.setPtr(vPlayer.getNativeMediaPlayer());
                }
            }
        }

        @Override
        public void onOpenStart() {
            mLogtf.d("onOpenStart");
            openStartTime = System.currentTimeMillis();
            mPlayStatistics.onOpenStart();
        }

        @Override
        public void onOpenFailed(int errorType, int errorCode) {
            // Clearing isPlay ends the cache-duration poll at its next run.
            isPlay = false;
            mPlayStatistics.onOpenFailed(errorType, errorCode);
            mLogtf.d("onOpenFailed");
        }

        @Override
        public void onBufferStart() {
            mPlayStatistics.onBufferStart();
            mLogtf.d("onBufferStart");
        }

        @Override
        public void onBufferComplete() {
            mPlayStatistics.onBufferComplete();
            mLogtf.d("onBufferComplete");
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
        }
    };
    /**
     * Polls the player's cached duration every 30 s after the first 10 s delay; the read runs on
     * the thread pool and the chain ends once isPlay is false or the activity is finishing.
     */
    private Runnable getVideoCachedDurationRun = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            if (isPlay && !isFinishing()) {
                liveThreadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread; the next poll is scheduled from here, after
                        // the read.
                        videoCachedDuration = vPlayer.getVideoCachedDuration();
                        mHandler.postDelayed(getVideoCachedDurationRun, 30000);
                        mLogtf.d("videoCachedDuration=" + videoCachedDuration);
                    }
                });
            }
        }
    };
    /** 定时获取学生直播信息，大班1分钟，其他5分钟 */
    private Runnable studentLiveInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the polling chain once the activity is finishing; otherwise it reschedules
            // itself after every call.
            if (isFinishing()) {
                return;
            }
            mLiveBll.getStudentLiveInfo();
            long delay = isBigLive ? 60000 : 300000;
            mHandler.postDelayed(this, delay);
        }
    };
    private long videoCachedDuration;

    /**
     * Chooses the layout resource for this page through the base class field mLayoutVideo.
     */
    public VerticalAuditActivity() {
        mLayoutVideo = R.layout.activity_vertical_audit_live;
    }

    @Override
    protected boolean onVideoCreate(Bundle bundle) {
        // liveType must be read before initData, which rejects any type other than 3; a failed
        // initData backs out of the page and returns false before any view is bound.
        getWindow().setNavigationBarColor(getResources().getColor(R.color.COLOR_F7F7F8));
        createTime = System.currentTimeMillis();
        liveType = getIntent().getIntExtra("type", 0);
        setAutoOrientation(false);
        // Paired with unRegisterAppEvent in onDestroy; the onEvent handlers below take network and
        // WiFi events.
        LiveAppBll.getInstance().registerAppEvent(this);
        boolean initSuccess = initData();
        if (!initSuccess) {
            onUserBackPressed();
            return false;
        }
        // Views are bound before the businesses are added, and mLogtf is assigned last, so code
        // run by initView or addBaseBusiness cannot log through it.
        initView();
        // 注册直播基础业务
        addBaseBusiness();
        mLogtf = new LogToFile(this, mTAG);
        return true;
    }

    /**
     * 注册直播基础业务
     */
    protected void addBaseBusiness() {
        // Each configured business is created by createBll, registered with mLiveBll and given the
        // text-live container to draw in. An exception from one entry is printed and the loop
        // moves on, so one broken business does not stop the rest.
        RelativeLayout businessParent = findViewById(R.id.rl_vertical_audit_text_live_container);
        LiveViewActionIml liveViewActionIml = new LiveViewActionIml(this, null, businessParent);
        ArrayList<BllConfigEntity> businessCfgs = VerticalAuditBusinessConfig.getVerticalAuditBusinessCfg();
        for (int i = 0; i < businessCfgs.size(); i++) {
            BllConfigEntity cfg = businessCfgs.get(i);
            try {
                LiveBaseBll address = createBll(cfg);
                if (address != null) {
                    mLiveBll.addBusinessBllCreate(address);
                    address.initViewF(liveViewActionIml, null, new AtomicBoolean(false)
                            , null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 根据配置反射创建业务
     */
    public LiveBaseBll createBll(BllConfigEntity bllConfigEntity) {
        // The class name comes from the config. A class implementing BusinessCreat acts as a
        // factory: it is built with its no-argument constructor and asked, with the intent, for
        // the real class, and null means skip. Any other class must extend LiveBaseBll. The chosen
        // class needs a public (Activity, AuditClassLiveBll) constructor; a factory result that is
        // not a LiveBaseBll fails the cast, and that or any reflection error is logged and gives
        // null.
        String business = "";
        try {
            business = bllConfigEntity.className;
            Class<?> businessName = Class.forName(business);
            Class<BusinessCreat> address = BusinessCreat.class;
            if (address.isAssignableFrom(businessName)) {
                BusinessCreat businessCreat = (BusinessCreat) businessName.newInstance();
                businessName = businessCreat.getClassName(getIntent());
                if (businessName == null) {
                    return null;
                }
            } else if (!LiveBaseBll.class.isAssignableFrom(businessName)) {
                return null;
            }
            Constructor<?> constructor = businessName.getConstructor(Activity.class, AuditClassLiveBll.class);
            LiveBaseBll bllInstance = (LiveBaseBll) constructor.newInstance(this, mLiveBll);
            logger.d("createBll:business=" + business);
            return bllInstance;
        } catch (Exception e) {
            logger.d("createBll:business=" + business, e);
        }
        return null;
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        // Enables a white status bar for the page; changeAppTitle later recolors it when the title
        // switches style.
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    protected void initView() {
        // Only binds views; studentRtmp and studentRtcContainer are bound later in initNormalUI,
        // which runs from onLiveInit.
        mTitleBar = new AppTitleBar(this);
        appBarLayout = findViewById(R.id.appbar_vertical_audit_ppt);
        rlPptStatus = findViewById(R.id.rl_ppt_status);
        tvPptStatus = findViewById(R.id.tv_ppt_status);
        teacherContainer = findViewById(R.id.rl_vertical_audit_teacher_head_container);
        rlTeacherStatus = findViewById(R.id.rl_teacher_status);
        tvTeacherStatus = findViewById(R.id.tv_teacher_status);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        studentContainer = findViewById(R.id.rl_vertical_audit_student_head_container);
        rlStudentStatus = findViewById(R.id.rl_student_status);
        ivStudentStatus = findViewById(R.id.iv_student_status);
        tvStudentStatus = findViewById(R.id.tv_student_status);
        ivStudentHead = findViewById(R.id.iv_student_head);
        tvStudentCameraStatus = findViewById(R.id.tv_student_camera_status);
        tvStudentName = findViewById(R.id.tv_student_name);
        pptRtc = findViewById(R.id.texture_rtc_ppt);
        teacherRtc = findViewById(R.id.texture_rtc_teacher);
        pptRtmp = findViewById(R.id.surface_rtmp_ppt);
        teacherRtmp = findViewById(R.id.surface_rtmp_teacher);
    }

    /**
     * The cut regions must exist before changeVideoUI, which writes the bottom edge of
     * liveRtmpSurfaceCallTea and would hit null otherwise.
     */
    private void videoCut() {
        rtcVideoCut();
        rtmpVideoCut();
        changeVideoUI();
    }

    private void changeVideoUI() {
        // Three layouts: accompanied training shows the RTC views, half-body in-class shows the
        // full videoView, and every other case shows the player surfaces.
        if("in-training".equals(mGetInfo.getMode()) && isAccompany()){
            pptRtc.setVisibility(View.VISIBLE);
            teacherRtc.setVisibility(View.VISIBLE);
            pptRtmp.setVisibility(View.INVISIBLE);
            teacherRtmp.setVisibility(View.INVISIBLE);
        }else if("in-class".equals(mGetInfo.getMode()) && isHalfBodyUI()){
            videoView.setVisibility(View.VISIBLE);
            pptRtc.setVisibility(View.INVISIBLE);
            teacherRtc.setVisibility(View.INVISIBLE);
            pptRtmp.setVisibility(View.INVISIBLE);
            teacherRtmp.setVisibility(View.INVISIBLE);
        }else{
            pptRtc.setVisibility(View.INVISIBLE);
            teacherRtc.setVisibility(View.INVISIBLE);
            pptRtmp.setVisibility(View.VISIBLE);
            teacherRtmp.setVisibility(View.VISIBLE);
        }

        // Sets the bottom of the teacher region to 0.444444444 for in-class 1v6 and 0.333333333
        // otherwise; rtmpVideoCut leaves it at 0, so this must run after it, also on mode changes.
        if("in-class".equals(mGetInfo.getMode()) && LiveVideoConfig.is1v6(mGetInfo.getPattern())){
            liveRtmpSurfaceCallTea.getRectF().bottom = (float) 0.444444444;
        }else{
            liveRtmpSurfaceCallTea.getRectF().bottom = (float) 0.333333333;
        }
    }

    private LiveRtmpSurfaceCall liveRtmpSurfaceCallPpt;
    private LiveRtmpSurfaceCall liveRtmpSurfaceCallTea;
    public void rtmpVideoCut(){
        // Regions are fractions of the frame: courseware spans x 0 to 0.75 over full height, and
        // the teacher rectangle starts at x 0.75 with a zero bottom that changeVideoUI fills in.
        android.graphics.RectF rectF = new android.graphics.RectF(0,0,0.75f,1);
        liveRtmpSurfaceCallPpt = new LiveRtmpSurfaceCall(rectF);
        pptRtmp.getHolder().addCallback(liveRtmpSurfaceCallPpt);

        android.graphics.RectF rectFTea = new android.graphics.RectF(0.75f,0,1,0);
        liveRtmpSurfaceCallTea = new LiveRtmpSurfaceCall(rectFTea);
        teacherRtmp.getHolder().addCallback(liveRtmpSurfaceCallTea);
    }

    public void rtcVideoCut(){
        //课件区域占画面左侧3/4
        android.graphics.RectF rectF1 = new android.graphics.RectF(0,0,0.75f,1);
        // Both RTC views are keyed to teacherId cast to int; the teacher head takes x 0.75 to 1
        // and y 0 to 0.33333334, the top third of the right strip.
        pptRtc.setSurfaceCreate(new LiveSurfaceCreate((int)teacherId,rectF1,0));

        android.graphics.RectF rectF = new android.graphics.RectF(0.75f,0,1,0.33333334f);
        teacherRtc.setSurfaceCreate(new LiveSurfaceCreate((int)teacherId,rectF,0));
    }

    private void changeAppTitle(boolean darkStyle) {
        // darkStyle is stored first so the app bar listener can tell which style is active and not
        // re-apply it on every offset.
        this.darkStyle = darkStyle;
        if (darkStyle) {
            // 黑色主题
            if (pptExpendString == null) {
                // The text has four characters before '#', so span 4 to 5 puts the 18 dp expand
                // icon in place of the '#'.
                pptExpendString = new SpannableString("课件展开# ");
                Drawable imageDrawable = getResources().getDrawable(R.drawable.icon_vertical_audit_ppt_expend);
                imageDrawable.setBounds(0,0, XesDensityUtils.dp2px(18),XesDensityUtils.dp2px(18));
                CenterAlignImageSpan span = new CenterAlignImageSpan(imageDrawable);
                pptExpendString.setSpan(span, 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bockwite_icon_normal);
            mTitleBar.setTitle(pptExpendString);
            mTitleBar.setTitleBackGroundColor(R.color.COLOR_333333);
            mTitleBar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            XesBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.COLOR_333333));
            // 清除白色主题
            XesBarUtils.clearStatusBarLight(this);
            // In the dark style a tap on the title expands the app bar again; the light style
            // installs an empty handler so the expand handler does not stay active.
            mTitleBar.setOnTitleClickListener(new AppTitleBar.OnTitleClickImpl() {
                @Override
                public void onTitleClick() {
                    appBarLayout.setExpanded(true);
                }
            });
        } else {
            // 白色主题
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bock_icon_normal);
            mTitleBar.setTitle(mGetInfo.getName());
            mTitleBar.setTitleBackGroundColor(R.color.white);
            mTitleBar.setTitleTextColor(ContextCompat.getColor(this, R.color.COLOR_333333));
            XesBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
            // 适配亮色状态栏
            XesBarUtils.setStatusBarLight(this);
            mTitleBar.setOnTitleClickListener(new AppTitleBar.OnTitleClickImpl() {
                @Override
                public void onTitleClick() {
                }
            });
        }
    }

    private void initListener() {
        // The back button finishes the activity directly.
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                finish();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                logger.i("appBarLayout, onOffsetChanged:" + verticalOffset);
                // Example: with rlPptStatus 120 px tall, an offset of -120 or beyond switches to
                // dark and -119 switches back to light; the darkStyle checks make each switch
                // happen once per crossing.
                if (Math.abs(verticalOffset) >= rlPptStatus.getHeight()) {
                    if (!darkStyle) {
                        changeAppTitle(true);
                    }
                } else {
                    if (darkStyle) {
                        changeAppTitle(false);
                    }
                }
            }
        });
        // Shows the name for 5 s; removing the pending hide first restarts the timer on repeated
        // taps.
        teacherContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTeacherName.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(hideTeacherName);
                mHandler.postDelayed(hideTeacherName, 5000);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        studentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStudentName.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(hideUserName);
                mHandler.postDelayed(hideUserName, 5000);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Sets the student player up for portrait and not on top in z order; of the callbacks
        // below only the open and failure handlers act.
        studentRtmp.setIsLand(new AtomicBoolean(false));
        studentRtmp.onCreate();
        studentRtmp.setZOrderOnTop(false);
        studentRtmp.setVPlayerListener(new VPlayerCallBack.VPlayerListener() {

            @Override
            public void onOpenStart() {
                // While a student error is shown, a new open does not replace it with the
                // connecting text.
                if (!studentError.get()) {
                    setStudentStatusUI("连接中");
                }
            }

            @Override
            public void onOpenSuccess() {
                // On a successful open the player mode is set to 2, the video made visible and the
                // status overlay hidden.
                studentRtmp.setPlayerMode(2);
                studentRtmp.setVisibility(View.VISIBLE);
                rlStudentStatus.setVisibility(View.GONE);
            }

            @Override
            public void onBufferComplete() {

            }

            @Override
            public void onBufferStart() {

            }

            @Override
            public void onCloseComplete() {

            }

            @Override
            public void onCloseStart() {

            }

            @Override
            public void onDownloadRateChanged(int kbPerSec) {

            }

            @Override
            public void onHWRenderFailed() {

            }

            @Override
            public void onOpenFailed(int what, int extra) {

            }

            @Override
            public void onPlayError() {

            }

            @Override
            public void onPlaybackComplete() {

            }

            @Override
            public void onPlaying(long currentPosition, long duration) {

            }

            @Override
            public void onSeekComplete() {

            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }

            @Override
            public void getPSServerList(int curPos, int retryNum, boolean change) {

            }

        });
        studentRtmp.setPlayerListener(new PlayerListener() {
            @Override
            public void changeLOrP() {

            }

            @Override
            public void onBufferProgress() {

            }

            @Override
            public void onCloseStart() {

            }

            @Override
            public void onPlayOpenStart() {

            }

            @Override
            public void onPlayOpenSuccess() {

            }

            @Override
            public void onSeekTo(long pos) {


            }

            @Override
            public void onShare() {

            }

            @Override
            public void onUserBackPressed() {

            }

            @Override
            public void removeLoadingView() {

            }

            @Override
            public void resultFailed(int resultType, int code) {
                // Runs on the main thread; after stopping the student player it asks mLiveBll to
                // resend at once, but only when the student RTC channel is not joined, so a live
                // RTC view is not covered by the connecting overlay.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (studentRtmp != null) {
                                studentRtmp.stop2();
                            }
                            if (mLiveBll != null) {
                                if (!rtcPlay.get()) {
                                    setStudentStatusUI("连接中");
                                    mLiveBll.reSendAndMonitorImmediately();
                                }
                            }
                        }
                    }
                });
            }
        });

    }


    protected boolean initData() {
        // The session id is mandatory: an empty vSectionID shows a toast and returns false, which
        // makes onVideoCreate leave the page.
        Intent intent = getIntent();
        mVSectionID = intent.getStringExtra("vSectionID");
        stuCouId = intent.getStringExtra("stuCouId");
        this.mVideoType = "video_live";
        if (TextUtils.isEmpty(mVSectionID)) {
            XesToastUtils.showToast("直播场次不存在");
            return false;
        }
        BaseCacheData.addUmsData("liveId", this.mVSectionID);
        from = intent.getIntExtra(ENTER_ROOM_FROM, 0);
        // Only type 3 builds the business: the live environment, the big-live flag, the video
        // listener and this activity as video action are wired into mLiveBll here.
        if (liveType == 3) {
            mLiveBll = new AuditClassLiveBll(this, this.stuCouId, "", mVSectionID, from);
            mPlayStatistics = mLiveBll.getVideoListener();
            liveEnvironment = new AuditLiveEnvironment(this);
            isBigLive = getIntent().getBooleanExtra("isBigLive", false);
            liveEnvironment.setBigLive(isBigLive);
            mLiveBll.setVideoAction(this);
            mLiveBll.setLiveEnvironment(liveEnvironment);
        } else {
            XesToastUtils.showToast("直播类型不支持");
            return false;
        }
        return true;
    }

    @Override
    protected void onVideoCreateEnd() {
        // Starts the info request once creation has finished; layout work that needs LiveGetInfo
        // waits for onLiveInit.
        mLiveBll.getInfo();
    }

    @Override
    protected void onPlayOpenStart() {
        // Accompanied training plays the tutor over RTC, so a player open does not show the
        // loading overlays then.
        if("in-training".equals(mGetInfo.getMode()) && isAccompany()) return;
        setPptStatusVisible(View.VISIBLE);
    }

    @Override
    protected void onPlayOpenSuccess() {
        // Hides the overlays 100 ms after the open rather than at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPptStatusVisible(View.GONE);
            }
        }, 100);
    }

    @Override
    public void onResume() {
        // Marks the page resumed; accompanied training only unmutes the RTC channels, and the
        // replay below is for the other modes.
        super.onResume();
        mIsResume = true;
        if(mGetInfo != null && "in-training".equals(mGetInfo.getMode()) && isAccompany()){
            muteRemote(false);
            return;
        }
        // Runs only after onPause set mHaveStop; fluent mode keeps the class player stopped. The
        // class replay and the student restart are posted to the main thread from the thread pool:
        // a student with an error is not restarted, a known playUrl is replayed, and with no URL
        // while the student is away mLiveBll.startVideo is called.
        if (mHaveStop) {
            mHaveStop = false;
            if(fluentMode.get()){
                return;
            }
            setPptStatusVisible(View.VISIBLE);
            liveThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (mIjkLock) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (mIjkLock) {
                                    rePlay(false);
                                }
                            }
                        });
                    }
                    mLogtf.d("onResume:studentError=" + studentError);
                    if (!studentError.get()) {
                        synchronized (mIjkLock2) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playUrl != null) {
                                        studentRtmp.playNewVideo(Uri.parse(playUrl), mGetInfo.getName());
                                    } else if (leave) {
                                        mLiveBll.startVideo();
                                    }
                                }
                            });
                        }
                    }
                    muteRemote(false);
                }
            });
            // Restarts student info polling; removing it first keeps a single chain.
            if (mGetInfo != null) {
                mHandler.removeCallbacks(studentLiveInfoRunnable);
                mHandler.post(studentLiveInfoRunnable);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
        mHaveStop = true;
        // Accompanied training only mutes the RTC channels and returns before any player is
        // stopped.
        if(mGetInfo != null && "in-training".equals(mGetInfo.getMode()) && isAccompany()){
            muteRemote(true);
            return;
        }
        // The surface is released on the main thread right away, while the stop itself runs on the
        // thread pool under the same locks the replay uses.
        if (isInitialized()) {
            vPlayer.releaseSurface();
        }

        liveThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mIjkLock) {
                    if (isInitialized()) {
                        if (isNewIJK) {
                            transferStop();
                        } else {
                            vPlayer.stop();
                        }
                    }
                    isPlay = false;
                }
                synchronized (mIjkLock2) {
                    if (studentRtmp != null) {
                        studentRtmp.stop2();
                    }
                    muteRemote(true);
                }
            }
        });
    }

    private void muteRemote(boolean mute) {
        // The tutor channel mutes the teacher's video and audio; the student channel mutes only
        // video, since remoteUserJoinWithUid already mutes remote audio there.
        if(mRtcChannelTutor!=null && teacherId!=0 && tutorRtcPlay.get()){
            mRtcChannelTutor.muteRemoteVideo(teacherId, mute);
            mRtcChannelTutor.muteRemoteAudio(teacherId, mute);
        }
        if(mRtcChannel!=null && mGetInfo!=null && rtcPlay.get()){
            mRtcChannel.muteRemoteVideo(Long.parseLong(mGetInfo.getStuId()), mute);
        }
    }

    @Override
    public boolean isResume() {
        // True between onResume and onPause.
        return mIsResume;
    }

    @Override
    protected void resultFailed(final int what, final int extra) {
        // Failure handling waits 1.2 s and then runs onFail on the thread pool under mIjkLock; the
        // surface callbacks are stopped at once so they stop working with the failed player.
        postDelayedIfNotFinish(new Runnable() {
            @Override
            public void run() {
                liveThreadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mIjkLock) {
                            onFail(what, extra);
                        }
                    }
                });
            }
        }, 1200);

        if (liveRtmpSurfaceCallTea != null) {
            liveRtmpSurfaceCallTea.stop();
        }
        if (liveRtmpSurfaceCallPpt != null) {
            liveRtmpSurfaceCallPpt.stop();
        }
    }

    private void setNoTeacherStatus() {
        // Shows both overlays with the teacher-absent texts.
        rlPptStatus.setVisibility(View.VISIBLE);
        tvPptStatus.setText("老师不在直播间");
        rlTeacherStatus.setVisibility(View.VISIBLE);
        tvTeacherStatus.setText("不在直播间");
    }

    @Override
    protected void playComplete() {
        // End of stream is handled as a failure with codes 0 and 0, which onFail answers with an
        // immediate new server-list request.
        postDelayedIfNotFinish(new Runnable() {
            @Override
            public void run() {
                liveThreadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mIjkLock) {
                            onFail(0, 0);
                        }
                    }
                });
            }
        }, 200);
    }

    @Override
    protected void onPlayError() {
        // Posted to mHandler so the text is set on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvPptStatus.setText("您的手机暂时不支持播放直播");
            }
        });
    }

    @Override
    protected VPlayerCallBack.VPlayerListener getWrapListener() {
        return mPlayListener;
    }

    @Override
    public void onLiveTimeOut() {

    }

    @Override
    public void onTeacherNotPresent(final boolean before) {
        // The before flag is not used; both cases show the teacher-absent status.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setNoTeacherStatus();
            }
        });
    }

    @Override
    public void onTeacherQuit(boolean isQuit) {

    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        // mGetInfo is stored first because nearly every helper below reads it, and getTeacherId
        // must parse as a long or Long.parseLong throws. Then the enter event is logged, student
        // info polling starts, student views are bound, the tutor starts for accompanied training,
        // names are filled, ratios set and the video regions cut last.
        mGetInfo = getInfo;
        mMode = getInfo.getMode();
        teacherId = Long.parseLong(mGetInfo.getTeacherId());
        // 日志初始化
        mAuditClassLog = AuditClassLog.getInstance();
        if (mAuditClassLog != null) {
            mAuditClassLog.setInfo(mContext, mVSectionID, mGetInfo);
            StableLogHashMap stableLogHashMap = new StableLogHashMap("inAttend");
            mAuditClassLog.snoInter(AuditClassLog.EVENT_TYPE_VERTICAL,"1.1","2",stableLogHashMap);
        }
        liveEnvironment.setLiveGetInfo(getInfo);
        mHandler.post(studentLiveInfoRunnable);
        initBussinessUI();
        if("in-training".equals(mGetInfo.getMode()) && isAccompany()){
            startTutorPlayer();
        }
        mTitleBar.setTitle(mGetInfo.getName());
        String stuName = mGetInfo.getStuName();
        // Names longer than five characters keep four plus '...': 'ABCDEFG' becomes 'ABCD...',
        // while 'ABCDE' stays as it is.
        if(stuName.length() > 5)
            stuName = stuName.substring(0, 4) + "...";
        tvStudentName.setText(stuName);
        setTeacherName(mGetInfo.getMode());
        // Names show for 5 s on entry and then hide until a head is tapped.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvTeacherName.setVisibility(View.GONE);
                tvStudentName.setVisibility(View.GONE);
            }
        }, 5000);
        ImageLoader.with(this).load(mGetInfo.getStuImg()).placeHolder(R.drawable.bg_image_default_gray).into(ivStudentHead);
        setPPTRatio(mMode);
        videoCut();
    }

    /**
     * 初始化业务UI
     */
    private void initBussinessUI() {
        initNormalUI(findViewById(android.R.id.content));
    }

    protected void initNormalUI(View contentView) {
        // Skipped while finishing or without a content view; initListener dereferences
        // studentRtmp, so it runs only after the lookup.
        if (isFinishing()) {
            return;
        }
        if (contentView == null) {
            return;
        }
        studentRtmp = (XESVideoView) findViewById(R.id.xv_livevideo_student_video);
        studentRtcContainer = findViewById(R.id.rl_livevideo_student_rtc_video);
        initListener();
    }

    private void initStudentVideoArea() {
        // Visibility changes must run on the main thread; other callers have the change posted.
        if (isMainThread()) {
            setStudentVideoAreaVisiblity();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setStudentVideoAreaVisiblity();
                }
            });
        }
    }

    /**
     * 设置学生视屏区域模式
     */
    private void setStudentVideoAreaVisiblity() {
        // RTC group patterns and audit rooms show the RTC container, all others the student
        // player.
        if (isRtcGroupBusiness() || isAuditRoom()) {
            studentRtmp.setVisibility(View.INVISIBLE);
            studentRtcContainer.setVisibility(View.VISIBLE);
        } else {
            studentRtmp.setVisibility(View.VISIBLE);
            studentRtcContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLiveStart(PlayServerEntity playServerEntity, LiveTopic liveTopic, boolean change) {
        // mServer is stored even in fluent mode so a later rePlay can use it; rePlay itself runs
        // on the calling thread, and only the status texts are posted.
        mServer = playServerEntity;
        final AtomicBoolean changef = new AtomicBoolean(change);
        mLogtf.d("onLiveStart:change=" + changef.get() + ",fluentMode=" + fluentMode.get());
        if (fluentMode.get()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (changef.get()) {
                    setPptStatusVisible(View.VISIBLE);
                }
                if(tvPptStatus != null) {
                    tvPptStatus.setText("加载中...");
                    tvTeacherStatus.setText("连接中");
                }
            }
        });
        rePlay(changef.get());
    }

    @Override
    public void getPSServerList(int curPos, int retryNum, boolean change) {
        // Only records route index and count and refreshes the status text; no replay starts here.
        nowPos = curPos;
        totalRouteNum = retryNum;
        final AtomicBoolean changef = new AtomicBoolean(change);
        mLogtf.d("onLiveStart:change=" + changef.get() + ",fluentMode=" + fluentMode.get());
        if (fluentMode.get()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (changef.get()) {
                    setPptStatusVisible(View.VISIBLE);
                }
                tvPptStatus.setText("加载中...");
                tvTeacherStatus.setText("连接中");
            }
        });
    }

    @Override
    public void onStudentLeave(final boolean leave, final String stuPushStatus) {
        // A student away with no running player triggers mLiveBll.startVideo; the UI then shows
        // the away text, or connecting when the student is present.
        this.leave = leave;
        if (leave) {
            if(!studentRtmp.isPlaying()){
                mLiveBll.startVideo();
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setStudentLayerStatus(View.VISIBLE);
                if (leave) {
                    if(isFinishing() || studentRtmp == null){
                        return;
                    }
                    studentRtmp.setVisibility(View.INVISIBLE);
                    setStudentStatusUI("不在直播间");
                } else {
                    setStudentStatusUI("连接中");
                }
            }
        });
    }
    private boolean lastNowNetWork = true;
    private String mErrorStatus;

    @Override
    public void onStudentError(final String status, final String msg) {
        // Once fluent mode is on, later student errors are ignored. The fluentMode status destroys
        // the class player and reports the message through onLiveError; rtcgettoken shows
        // connecting; any other status shows the avatar with msg as the camera status.
        if(fluentMode.get()){
            return;
        }
        mErrorStatus = status;
        studentError.set(true);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                studentRtmp.setVisibility(View.INVISIBLE);
                rlStudentStatus.setVisibility(View.VISIBLE);
                if ("fluentMode".equals(status)) {
                    if (vPlayer.isInitialized()) {
                        vPlayer.onDestroy();
                    }
                    ResponseEntity responseEntity = new ResponseEntity();
                    responseEntity.setErrorMsg("流畅模式不支持该功能，如您需要，可在客户端右上角修改为标准模式");
                    onLiveError(responseEntity);
                    fluentMode.set(true);
                    setPptStatusVisible(View.VISIBLE);
                }else {
                    fluentMode.set(false);
                    if("rtcgettoken".equals(status)){
                        setStudentStatusUI("连接中");
                    }else{
                        ivStudentStatus.setVisibility(View.INVISIBLE);
                        tvStudentStatus.setVisibility(View.INVISIBLE);
                        ivStudentHead.setVisibility(View.VISIBLE);
                        tvStudentCameraStatus.setVisibility(View.VISIBLE);
                        tvStudentCameraStatus.setText(msg);
                    }
                }
            }
        });
    }

    @Override
    public void onStudentLiveStart(PlayServerEntity playServerEntity) {
        // The student replay runs under mIjkLock2 so it does not overlap the student stop in
        // onPause.
        mStudentServer = playServerEntity;
        synchronized (mIjkLock2) {
            rePlayStudent();
        }
    }

    @Override
    public void onStudentLiveUrl(final String playUrl, final boolean isRtc, final String pkidOrRoomId, final String getTokenUrl) {
        // isRtc is honored only for RTC group patterns and audit rooms; otherwise even an RTC
        // notice takes the stream path with playUrl.
        logger.i("playUrl==" + playUrl);
        this.playUrl = playUrl;
        if (isRtc && (isRtcGroupBusiness() || isAuditRoom())) {
            //停止播放器
            if (studentRtmp != null) {
                studentRtmp.stop2();
            }
            mErrorStatus = null;
            initStudentVideoArea();
            logger.i("status" + ",mode=" + mGetInfo.getMode() + ",pkidOrRoomId=" + pkidOrRoomId + ",rtcPlay.get()=" + rtcPlay.get());
            // A different room id leaves the old student channel and resets rtcPlay. If already
            // joined to the same room, only the error view is hidden; otherwise a token is
            // requested for the room.
            if ((mGetInfo != null) && !TextUtils.isEmpty(pkidOrRoomId)) {
                if (!pkidOrRoomId.equals(mPkidOrRoomId)) {
                    studentLeaveChannel();
                    rtcPlay.set(false);
                }
                if(rtcPlay.get()){
                    setErrorViewGone();
                    return;
                }
                mLiveBll.getRtcToken(pkidOrRoomId);
            }
        } else {
            // Stream path: an empty URL is ignored. The student RTC channel is left, the tutor
            // channel too in class mode or non-accompanied training, the RTC container is emptied,
            // and the student player starts unless it is already playing.
            if (TextUtils.isEmpty(playUrl)) {
                return;
            }
            studentLeaveChannel();
            rtcPlay.set(false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ("in-class".equals(mGetInfo.getMode()) ||
                            "in-training".equals(mGetInfo.getMode()) && !isAccompany()) {
                        tutorLeaveChannel();
                    }
                    studentRtmp.setVisibility(View.VISIBLE);
                    studentRtcContainer.setVisibility(View.INVISIBLE);
                    if (studentRtcContainer.getChildCount() != 0) {
                        studentRtcContainer.removeAllViews();
                    }
                }
            });
            // Clearing studentError lets the connecting text show again on the next open.
            studentError.set(false);
            if (studentRtmp.isPlaying()) {
                setErrorViewGone();
            } else {
                synchronized (mIjkLock2) {
                    studentRtmp.playNewVideo(Uri.parse(playUrl), mGetInfo.getName());
                }
            }

        }
    }

    private void setErrorViewGone() {
        // Nothing to do when the overlay is already hidden; off the main thread the hide is
        // posted.
        if(rlStudentStatus != null && !rlStudentStatus.isShown()){
            return;
        }
        if(isMainThread()){
            rlStudentStatus.setVisibility(View.GONE);
        }else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    rlStudentStatus.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onKickOutNotice() {
        // The account signed in elsewhere, so the page closes after the toast.
        XesToastUtils.showToast("您的账号已在其他设备登录，请重新登录");
        finish();
    }

    @Override
    public void onTokenSuccess(String pkidOrRoomId, String rtcToken, String tokenInPlan, String tokenInCounselor) {
        // The counselor token is kept from the first call only, so the tutor channel is started or
        // left once; the student channel is restarted with rtcToken on every call.
        this.tokenInPlan = tokenInPlan;
        mPkidOrRoomId = pkidOrRoomId;
        if(TextUtils.isEmpty(this.tokenInCounselor)){
            this.tokenInCounselor = tokenInCounselor;
            if("in-training".equals(mGetInfo.getMode()) && isAccompany()){
                startTutorPlayer();
            }else {
                //非陪伴模式，离开辅导老师频道
                tutorLeaveChannel();
            }
        }
        startRtcPlayer(rtcToken);
    }

    private void startRtcPlayer(String rtcToken) {
        // An empty token is ignored. Any earlier student channel is left before a new one is built
        // on the shared engine and joined as a muted audience.
        logger.i("startRtcPlayer,tokenEmpty=" + TextUtils.isEmpty(rtcToken));
        if (TextUtils.isEmpty(rtcToken)) {
            return;
        }
        studentLeaveChannel();
        initRtcEngineInstance();
        mRtcChannel = new RTCChannel(mRtcEngine);
        mRtcChannel.initWithToken(rtcToken);
        mRtcEngine.muteLocalVideo(true);
        mRtcEngine.muteLocalAudio(true);
        mRtcEngine.setRole(RTCEngine.RTCRole.RTCRoleAudience);
        mRtcChannel.muteLocalVideo(true);
        mRtcChannel.muteLocalAudio(true);
        mRtcChannel.setRole(RTCEngine.RTCRole.RTCRoleAudience);
        //获取视频视图
        mSurfaceView = mRtcChannel.createRendererView();
        //设置视图层级
        mSurfaceView.setZOrderMediaOverlay(true);
        mRtcChannel.setupRemoteVideo(mSurfaceView, Long.parseLong(mGetInfo.getStuId()));
        //设置回调事件
        mRtcChannel.setEventListener(new RTCChannel.IRTCChannelEventListener() {
            @Override
            public void localUserJoinedWithUid(String channelName, long uid) {
                super.localUserJoinedWithUid(channelName, uid);
                mLogtf.i("audit join room");
                rtcPlay.set(true);
            }

            @Override
            public void remotefirstVideoRecvWithUid(String channelName, long uid) {
                super.remotefirstVideoRecvWithUid(channelName, uid);
                mLogtf.i("audit user firstVideoRecv");
                //只加载学生视频
                if (uid != getIntValue(mGetInfo.getStuId())) {
                    return;
                }
                // Moves the renderer into studentRtcContainer on the main thread, detaching it
                // from any earlier parent first, since a view can have only one parent.
                mHandler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      ViewGroup vp = (ViewGroup) mSurfaceView.getParent();
                                      if (vp != null) {
                                          vp.removeAllViews();
                                      }
                                      studentRtcContainer.removeAllViews();
                                      studentRtcContainer.addView(mSurfaceView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                                              .MATCH_PARENT));
                                      setStudentLayerStatus(View.GONE);
                                      initStudentVideoArea();
                                  }
                              }
                );
            }

            @Override
            public void remotefirstAudioRecvWithUid(String channelName, long uid) {
                super.remotefirstAudioRecvWithUid(channelName, uid);
            }


            public void remoteUserJoinWithUid(String channelName, long uid) {
                logger.i("Join------uid==" + uid);
                super.remoteUserJoinWithUid(channelName, uid);
                // Remote audio is muted for every user who joins, so only video comes through this
                // channel.
                mRtcChannel.muteRemoteAudio(uid, true);
            }

            public void didOfflineOfUid(String channelName, long uid) {

                super.didOfflineOfUid(channelName, uid);
                // Only the student going offline matters. In non-accompanied training the
                // connecting text is shown unless mErrorStatus is camerataken, rtchudong or
                // background, which keep their own message; a resend is requested in every case.
                if (uid != getIntValue(mGetInfo.getStuId())) {
                    return;
                }
                mLogtf.i("didOfflineOfUid uid == " + uid);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("in-training".equals(mGetInfo.getMode()) && !isAccompany() &&
                                !"camerataken".equals(mErrorStatus) &&!"rtchudong".equals(mErrorStatus) && !"background".equals(mErrorStatus)) {
                            setStudentStatusUI("连接中");
                        }
                        mLiveBll.reSendAndMonitor();
                    }
                });
            }


            public void didOccurError(String channelName, RTCEngine.RTCEngineErrorCode errorCode) {
                super.didOccurError(channelName, errorCode);
            }


            @Override
            public void onRemoteVideoStateChanged(String channelId, long uid, int state) {
                super.onRemoteVideoStateChanged(channelId, uid, state);
            }

            public void didVideoMuted(String channelName, long uid, boolean muted) {
                super.didVideoMuted(channelName, uid, muted);
                mLogtf.i("didVideoMuted uid == " + uid + ", muted = " + muted);
            }

            public void onLeaveChannel(String channelName) {
                super.onLeaveChannel(channelName);
                // Leaving resets rtcPlay so the next URL notice requests a fresh token.
                rtcPlay.set(false);
                mLogtf.i("onLeaveChannel");
            }

        });

        mRtcChannel.joinChannel();
    }

    private void initRtcEngineInstance() {
        // One engine is created lazily and shared by the student and tutor channels; rtcDestroy
        // destroys it and sets it back to null, so the next call builds a new one.
        if (mRtcEngine == null) {
            mRtcEngine = new RTCEngine(mContext, null);
            mRtcEngine.setMediaVideoProcessListener(new RTCEngine.IRTCMediaVideoProcess() {
                @Override
                public void didCapturedVideoData(RTCEngine.RTCVideoData rtcVideoData) {
                }

                @Override
                public void didRenderVideoData(long purposeId, RTCEngine.RTCVideoData rtcVideoData) {
                }
            });
        }
    }

    private void setStudentLayerStatus(final int visibility) {
        if (rlStudentStatus != null) {
            rlStudentStatus.setVisibility(visibility);
        }
    }

    public void setPPTRatio(String mode) {
        // Training or a common pattern makes the video area 4:3 with the ratio string 1.3333334;
        // all others get 16:9 with 1.7777778.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewRoot.getLayoutParams();
        if ("in-training".equals(mode) || LiveVideoConfig.isCommonPattern(mGetInfo.getPattern())) {
            params.dimensionRatio = String.valueOf(VIDEO_HEAD_WIDTH / VIDEO_HEAD_HEIGHT);
        } else {
            params.dimensionRatio = String.valueOf(VIDEO_RATIO);
        }
        viewRoot.setLayoutParams(params);
    }


    @Override
    public void onModeChange(final String mode, final boolean isPresent) {
        // The mode is stored at once; the rest runs on the main thread: stop the class player,
        // show loading overlays, redo ratios, names and views. Only when present and in big live
        // does it refresh student info, switch the tutor channel for RTC groups and restart the
        // student.
        mLogtf.i("onModeChange:mode=" + mode);
        logger.d("onModeChange:mode=" + mode);
        mMode = mode;
        mGetInfo.setMode(mode);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("onModeChange:isInitialized=" + isInitialized());
                if (vPlayer != null) {
                    if (liveRtmpSurfaceCallTea != null) {
                        liveRtmpSurfaceCallTea.stop();
                    }
                    if (liveRtmpSurfaceCallPpt != null) {
                        liveRtmpSurfaceCallPpt.stop();
                    }
                    vPlayer.releaseSurface();
                    transferStop();
                }
                isPlay = false;
                setPptStatusVisible(View.VISIBLE);
                setPPTRatio(mode);
                setTeacherName(mode);
                changeVideoUI();
                if (isPresent) {
                    if (isBigLive) {
                        if (studentRtmp == null) {
                            initBussinessUI();
                        }
                        //更换模式后重新获取学生直播信息
                        mLiveBll.getStudentLiveInfo();

                        if (isRtcGroupBusiness()) {
                            if ("in-training".equals(mode) && isAccompany()) {
                                startTutorPlayer();
                            } else {
                                tutorLeaveChannel();
                            }
                        }
                        // 初始化学生
                        if ((isRtcGroupBusiness() || isAuditRoom()) && TextUtils.isEmpty(playUrl)) {
                            //随机延迟后发送消息
                            mHandler.postDelayed(new Runnable() {
                                // The delay is 1500 ms plus 0 to 999 ms from getRandom, so it
                                // falls between 1500 and 2499 ms.
                                @Override
                                public void run() {
                                    mLiveBll.sendMsg();
                                }
                            }, 1500 + getRandom());
                        } else {
                            // Otherwise the student restarts on the stream path from the next
                            // server in mStudentServer.
                            rePlayStudent();
                        }
                    }
                    tvPptStatus.setText("加载中...");
                    tvTeacherStatus.setText("连接中");
                }
            }
        });
    }

    private void setTeacherName(String mode) {
        String teacherName;
        // Training uses getTeacherName; other modes use the main teacher info, or an empty name
        // when it is missing. Names are cut like the student's, and 老师 is appended.
        if("in-training".equals(mode)){
            teacherName = mGetInfo.getTeacherName();
        }else if(mGetInfo != null && mGetInfo.getMainTeacherInfo() != null){
            teacherName = mGetInfo.getMainTeacherInfo().getTeacherName();
        }else{
            teacherName = "";
        }
        if(teacherName.length() > 5)
            teacherName = teacherName.substring(0, 4) + "...";
        tvTeacherName.setText(teacherName + "老师");
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) studentContainer.getLayoutParams();
        // Half-body in-class hides the teacher head and widens the student area to 16:9; otherwise
        // the student area returns to 4:3 next to the teacher.
        if("in-class".equals(mode) && isHalfBodyUI()){
            teacherContainer.setVisibility(View.GONE);
            params.dimensionRatio = String.valueOf(VIDEO_RATIO);
        }else{
            teacherContainer.setVisibility(View.VISIBLE);
            params.dimensionRatio = String.valueOf(VIDEO_HEAD_WIDTH / VIDEO_HEAD_HEIGHT);
        }
        studentContainer.setLayoutParams(params);
    }

    @Override
    public void onClassTimoOut() {
        tvPptStatus.setText("课程已结束");
        tvTeacherStatus.setText("不在直播间");
    }

    @Override
    public void onLiveDontAllow(final String msg) {
        tvPptStatus.setText(msg);
        tvTeacherStatus.setText("不在直播间");
        XesToastUtils.showToast("将在3秒内退出");
        // After 3 s returns result code 102 with msg to the caller and finishes, unless the page
        // is already finishing.
        postDelayedIfNotFinish(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                setResult(102, intent);
                finish();
            }
        }, 3000);
    }

    @Override
    public void onLiveError(final ResponseEntity responseEntity) {
        mLogtf.d("onLiveError");
        // Shows the server message; a null message appears as the text null through StringBuilder.
        StringBuilder builder = new StringBuilder();
        builder.append("");
        builder.append(responseEntity.getErrorMsg());
        tvPptStatus.setText(builder.toString());
        tvTeacherStatus.setText("不在直播间");
    }

    @Override
    public void onPlayError(int currentPosition, PlayErrorCode errorCode) {

    }

    public void rePlay(boolean change) {
        // Builds the next class-stream source. Accompanied training returns because the tutor
        // plays over RTC. The status texts are updated from the thread pool only when mLiveBll
        // reports presence.
        if (mGetInfo == null) {
            return;
        }
        if("in-training".equals(mGetInfo.getMode()) && isAccompany()){
            return;
        }
        liveThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mLiveBll.isPresent()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvPptStatus.setText("加载中...");
                            tvTeacherStatus.setText("连接中");
                        }
                    });
                }
            }
        });
        String url = null;
        String rePlayLog;
        // Without a server list the base URLs rotate: with three URLs and lastIndex 0, calls use
        // urls[0], urls[1], urls[2], then urls[0] again. A null array falls back to getRtmpUrl.
        if (mServer == null) {
            String[] urls = mGetInfo.getRtmpUrls();
            String rtmp = null;
            if (urls != null) {
                rtmp = urls[(lastIndex++) % urls.length];
            }
            if (rtmp == null) {
                rtmp = mGetInfo.getRtmpUrl();
            }
            url = rtmp + "/" + mGetInfo.getChannelname();
            mLiveBll.setPlayserverEntity(null);
            rePlayLog = "rePlay:mServer=null";
        } else {
            List<PlayServerEntity.PlayserverEntity> playservers = mServer.getPlayserver();
            PlayServerEntity.PlayserverEntity entity = null;
            StringBuilder builder = new StringBuilder();
            builder.append("rePlay:");
            builder.append("playservers=");
            builder.append(playservers.size());
            boolean setFlvInfo = false;
            // The first pick is the first server; later picks consult the failure lists before
            // rotating.
            if (lastPlayserverEntity == null) {
                builder.append(",lastPlayserverEntity=null");
                entity = playservers.get(0);
            } else {
                builder.append(",failPlayserverEntity=");
                builder.append(failPlayserverEntity.size());
                if (!failPlayserverEntity.isEmpty()) {
                    List<PlayServerEntity.PlayserverEntity> flvPlayserverEntity = new ArrayList<>();
                    // allFlvFail starts true and stays true when no server has an FLV postfix, so
                    // a list without FLV servers also clears both failure lists.
                    boolean allFlvFail = true;
                    boolean allFail = true;
                    for (int j = 0; j < playservers.size(); j++) {
                        PlayServerEntity.PlayserverEntity playserverEntity = playservers.get(j);
                        if (!XesStringUtils.isEmpty(playserverEntity.getFlvpostfix())) {
                            flvPlayserverEntity.add(playserverEntity);
                            if (!failFlvPlayserverEntity.contains(playserverEntity)) {
                                allFlvFail = false;
                            }
                        }
                        if (!failPlayserverEntity.contains(playserverEntity)) {
                            allFail = false;
                        }
                    }
                    if (allFlvFail) {
                        builder.append(",allFlvFail");
                        failPlayserverEntity.clear();
                        failFlvPlayserverEntity.clear();
                    } else if (allFail) {
                        if (!flvPlayserverEntity.isEmpty()) {
                            if (!lastPlayserverEntity.isUseFlv()) {
                                entity = flvPlayserverEntity.get(0);
                                entity.setUseFlv(true);
                                setFlvInfo = true;
                                builder.append(",setUseFlv1");
                            } else {
                                for (int j = 0; j < flvPlayserverEntity.size(); j++) {
                                    PlayServerEntity.PlayserverEntity playserverEntity = flvPlayserverEntity.get(j);
                                    if (lastPlayserverEntity.getAddress().equals(playserverEntity.getAddress())) {
                                        if(change){
                                            entity = flvPlayserverEntity.get((j) % flvPlayserverEntity.size());
                                        }else{
                                            entity = flvPlayserverEntity.get((j + 1) % flvPlayserverEntity.size());
                                        }
                                        entity.setUseFlv(true);
                                        setFlvInfo = true;
                                        builder.append(",setUseFlv2");
                                        builder.append(",modechange=" + change);
                                        break;
                                    }
                                }
                                if (entity == null) {
                                    builder.append(",entity=null1");
                                    entity = flvPlayserverEntity.get(0);
                                }
                            }
                        } else {
                            // Everything failed but there is no FLV server: reset and rotate over
                            // the plain path again.
                            failPlayserverEntity.clear();
                        }
                    }
                }
                if (entity == null) {
                    // Round robin by equality: servers A, B, C with last B give C, or B again when
                    // change is true; last C wraps to A.
                    for (int i = 0; i < playservers.size(); i++) {
                        PlayServerEntity.PlayserverEntity playserverEntity = playservers.get(i);
                        if (lastPlayserverEntity.equals(playserverEntity)) {
                            if(change){
                                entity = playservers.get((i) % playservers.size());
                            }else{
                                entity = playservers.get((i + 1) % playservers.size());
                            }
                            builder.append(",entity=null2");
                            builder.append(",modechange=" + change);
                            break;
                        }
                    }
                }
                // The last server is no longer listed, so start again at the first.
                if (entity == null) {
                    builder.append(",entity=null3");
                    entity = playservers.get(0);
                }
            }
            // Stored before any DNS request so its callbacks can check that they still belong to
            // the latest choice.
            lastPlayserverEntity = entity;
            mLiveBll.setPlayserverEntity(entity);
            if (setFlvInfo) {
                url = "http://" + entity.getAddress() + ":" + entity.getHttpport() + "/" + mServer.getAppname() + "/" + mGetInfo.getChannelname() + entity
                        .getFlvpostfix();
            } else {
                // A server with a GSLB address is resolved asynchronously and the method returns
                // early; the callback plays the result, so the playPSVideo path below does not run
                // for it.
                if(!XesStringUtils.isEmpty(entity.getIp_gslb_addr())){
                    final PlayServerEntity.PlayserverEntity finalEntity = entity;
                    mLiveBll.dns_resolve_stream(entity, mServer, mGetInfo.getChannelname(), new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objects) {
                            // A reply for an older choice is dropped.
                            if (finalEntity != lastPlayserverEntity) {
                                return;
                            }
                            String url = "";
                            String type = (String) objects[0];
                            // Two resolver types are handled: wangsu appends the user name and
                            // client tag, ali appends the addBody query plus the user name; any
                            // other type plays nothing and logs nothing.
                            if("wangsu".equals(type)){
                                url = objects[1] + "&username=" + mGetInfo.getUname() + "&cfrom=android";
                                playNewVideo(Uri.parse(url), mGetInfo.getName());
                            }else if("ali".equals(type)){
                                url = (String) objects[1];
                                StringBuilder builder1 = new StringBuilder(url);
                                addBody("Sucess", builder1);
                                url = builder1 + "&username=" + mGetInfo.getUname();
                                playNewVideo(Uri.parse(url), mGetInfo.getName());
                            }else{
                                return;
                            }

                            StableLogHashMap stableLogHashMap = new StableLogHashMap("glsb3rdDnsReply");
                            stableLogHashMap.put("message", "" + url);
                            stableLogHashMap.put("activity", mContext.getClass().getSimpleName());
                            UmsAgentManager.umsAgentDebug(mContext, LiveVideoConfig.LIVE_GSLB, stableLogHashMap.getData());
                        }


                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            if (finalEntity != lastPlayserverEntity) {
                                return;
                            }
                            String rtmpUrl = "rtmp://" + finalEntity.getAddress() + "/" + mServer.getAppname() + "/" + mGetInfo.getChannelname();
                            StringBuilder builder = new StringBuilder(rtmpUrl);
                            addBody("Fail", builder);
                            playNewVideo(Uri.parse(builder.toString()), mGetInfo.getName());
                        }
                    });

                    return;
                }else{
                    url = "rtmp://" + entity.getAddress() + "/" + mServer.getAppname() + "/" + mGetInfo.getChannelname();
                }
            }
            builder.append(",entity=");
            builder.append(entity.getIcode());
            rePlayLog = builder.toString();
        }
        // addBody appends the query to urlBuilder and returns its branch tag for the log.
        StringBuilder urlBuilder = new StringBuilder(url);
        String logInfo = rePlayLog + addBody("rePlay", urlBuilder);
        logInfo = logInfo + ",url=" + urlBuilder;
        mLogtf.d(logInfo);
        logger.i("url = " + url);
        // The built URL is played directly only without the new player; otherwise playPSVideo gets
        // the channel name, protocol and live type, and the URL is only logged.
        if(!isNewIJK){
            playNewVideo(Uri.parse(urlBuilder.toString()), mGetInfo.getName());
        }else {
            // nowProtol starts at -1, so the first replay uses protocol 1; values 1 and 2 are
            // kept.
            if(nowProtol != 1 && nowProtol != 2){
                nowProtol = 1;
            }
            ArrayList<PlayOption> options = new ArrayList<PlayOption>();
            options.add(new PlayOption(4, "yuv-callback", 1));
            options.add(new PlayOption(4, "mediacodec", 0));
            // A live type id that is not a number leaves type 0.
            int type = 0;
            try {
                type = Integer.parseInt(mGetInfo.getLiveTypeId());

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            playPSVideo(mGetInfo.getChannelname(), nowProtol, type, options);
            if (mGetInfo.getVideoConfigEntity() != null) {
                enableAutoSpeedPlay(mGetInfo.getVideoConfigEntity());
            }
            setmDisplayName(mGetInfo.getName());
        }
    }

    protected String addBody(String tag, StringBuilder builder) {
        // Appends the auth query to builder and returns a tag naming the branch. Order: the last
        // server's rtmpkey, then the mode's key from mGetInfo (T in class, F otherwise), then no
        // key. Example: in class with rtmpkey k it appends ?k&cfrom=android and returns ,t1.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        if ("in-class".equals(mLiveBll.getMode())) {
            if (lastPlayserverEntity != null && !XesStringUtils.isSpace(lastPlayserverEntity.getRtmpkey())) {
                builder.append("?" + lastPlayserverEntity.getRtmpkey() + "&cfrom=android");
                sb.append(",t1");
            } else if (!XesStringUtils.isSpace(mGetInfo.getSkeyPlayT())) {
                builder.append("?" + mGetInfo.getSkeyPlayT() + "&cfrom=android");
                sb.append(",t2");
            } else {
                builder.append("?cfrom=android");
                sb.append(",t3");
            }
        } else {
            if (lastPlayserverEntity != null && !XesStringUtils.isSpace(lastPlayserverEntity.getRtmpkey())) {
                builder.append("?" + lastPlayserverEntity.getRtmpkey() + "&cfrom=android");
                sb.append(",f1");
            } else if (!XesStringUtils.isSpace(mGetInfo.getSkeyPlayF())) {
                builder.append("?" + mGetInfo.getSkeyPlayF() + "&cfrom=android");
                sb.append(",f2");
            } else {
                builder.append("?cfrom=android");
                sb.append(",f3");
            }
        }
        logger.d("addBody:method=" + tag + ",url=" + builder);
        return sb.toString();
    }

    public void rePlayStudent() {
        // Shows the status overlay first, away or connecting by leave. Without a student server
        // list it rotates getRtmpUrls with lastStudentIndex; with one it takes the server after
        // the last by address, or the first. The query always uses getSkeyPlayT whatever the mode.
        if (mGetInfo == null) {
            return;
        }
        if (leave) {
            setStudentStatusUI("不在直播间");
        } else {
            setStudentStatusUI("连接中");
        }
        String url;
        PlayServerEntity.PlayserverEntity entity = null;
        StringBuilder builder = new StringBuilder();
        builder.append("rePlayStudent:");
        if (mStudentServer == null) {
            String[] urls = mGetInfo.getRtmpUrls();
            String rtmp = null;
            if (urls != null) {
                rtmp = urls[(lastStudentIndex++) % urls.length];
            }
            if (rtmp == null) {
                rtmp = mGetInfo.getRtmpUrl();
            }
            url = rtmp + "/" + mGetInfo.getStudentChannelname();
            builder.append("mServer=null");
        } else {
            List<PlayServerEntity.PlayserverEntity> playservers = mStudentServer.getPlayserver();
            if (lastStudentPlayserverEntity != null) {
                for (int i = 0; i < playservers.size(); i++) {
                    PlayServerEntity.PlayserverEntity playserverEntity = playservers.get(i);
                    if (lastStudentPlayserverEntity.getAddress().equals(playserverEntity.getAddress())) {
                        entity = playservers.get((i + 1) % playservers.size());
                        builder.append(",equals");
                        break;
                    }
                }
                if (entity == null) {
                    builder.append(",entity=null");
                    entity = playservers.get(0);
                }
            } else {
                builder.append(",lastPlayserverEntity=null");
                entity = playservers.get(0);
            }
            lastStudentPlayserverEntity = entity;
            url = "rtmp://" + entity.getAddress() + "/" + mStudentServer.getAppname() + "/" + mGetInfo.getStudentChannelname();
            builder.append(",entity=");
            builder.append(entity.getIcode());
        }
        if (!XesStringUtils.isSpace(mGetInfo.getSkeyPlayT())) {
            url += "?" + mGetInfo.getSkeyPlayT() + "&cfrom=android";
        } else {
            url += "?cfrom=android";
        }
        builder.append(",t");
        builder.append(",url=");
        builder.append(url);
        mLogtf.d(builder.toString());
        studentRtmp.playNewVideo(Uri.parse(url), mGetInfo.getName());
    }

    private void setStudentStatusUI(final String status) {
        // Shows the status icon and text and hides the avatar and camera text; the last branch of
        // onStudentError shows the opposite set.
        rlStudentStatus.setVisibility(View.VISIBLE);
        ivStudentStatus.setVisibility(View.VISIBLE);
        tvStudentStatus.setVisibility(View.VISIBLE);
        ivStudentHead.setVisibility(View.INVISIBLE);
        tvStudentCameraStatus.setVisibility(View.INVISIBLE);
        tvStudentStatus.setText(status);
    }

    public void stopPlay() {
        // Only an initialized player is stopped, with its surface released before the stop as on
        // the other stop paths.
        if (isInitialized()) {
            vPlayer.releaseSurface();
            transferStop();
        }
    }

    private void transferStop() {
        // Stops through the player API in use and stops both surface callbacks as well.
        if(!isNewIJK){
            vPlayer.stop();
        }else{
            vPlayer.psStop();
        }
        if (liveRtmpSurfaceCallPpt != null) {
            liveRtmpSurfaceCallPpt.stop();
        }
        if (liveRtmpSurfaceCallTea != null) {
            liveRtmpSurfaceCallTea.stop();
        }
    }

    private void onFail(final int what, final int extra) {
        // Marks the last server failed in the list matching its transport, once only, so rePlay
        // can move past it; the status UI is updated on the main thread, and a new server list is
        // requested by the switch below.
        mLogtf.d("onFail:arg2=" + extra);
        if (lastPlayserverEntity != null) {
            if (lastPlayserverEntity.isUseFlv()) {
                if (!failFlvPlayserverEntity.contains(lastPlayserverEntity)) {
                    failFlvPlayserverEntity.add(lastPlayserverEntity);
                }
            } else {
                if (!failPlayserverEntity.contains(lastPlayserverEntity)) {
                    failPlayserverEntity.add(lastPlayserverEntity);
                }
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MediaErrorInfo mediaErrorInfo = vPlayer.getMediaErrorInfo();
                // With error info the message goes to the overlay and the help-center text follows
                // the code: -103 shows the auth text, -100 uses the player error code, 7 shows
                // teacher absent. Without error info the teacher-absent status is shown.
                if (mediaErrorInfo != null) {
                    rlPptStatus.setVisibility(View.VISIBLE);
                    tvPptStatus.setText(mediaErrorInfo.mErrorMsg);
                    rlTeacherStatus.setVisibility(View.VISIBLE);
                    tvTeacherStatus.setText("不在直播间");
                    // The message shown follows mediaErrorInfo.mErrorCode, while the retry below
                    // follows extra. The two can differ.
                    int i = mediaErrorInfo.mErrorCode;
                    if (i != -103) {
                        if (i != -102) {
                            if (i == -100) {
                                HelpCenterUtils.addHelpCenter("视频播放失败[" + mediaErrorInfo.mPlayerErrorCode + " ]", tvPptStatus, getApplication());
                            } else if(i == 7){
                                setNoTeacherStatus();
                            }else {
                                HelpCenterUtils.addHelpCenter("视频播放失败 [" + extra + "]", tvPptStatus, getApplication());
                            }
                        } else {
                            HelpCenterUtils.addHelpCenter("视频播放失败[-102]", tvPptStatus, getApplication());
                        }
                    } else {
                        tvPptStatus.setText("鉴权失败[-103]");
                    }
                } else {
                    setNoTeacherStatus();
                }
                // Fluent mode also destroys the class player after a failure.
                if (fluentMode.get()) {
                    if (vPlayer != null) {
                        vPlayer.onDestroy();
                    }
                }
                // Only logs whether class has begun; getLiveTopic must not be null here.
                LiveTopic.RoomStatusEntity roomStatusEntity = mGetInfo.getLiveTopic().getMainRoomstatus();
                if (roomStatusEntity != null) {
                    mLogtf.d("onFail:classbegin=" + roomStatusEntity.isClassbegin());
                }
            }
        });
        // Retry timing by extra. 0 and -103 fetch a new play-server list at once. -100, -102 and
        // any other value wait 1 s. 7 does not refetch.
        switch (extra) {
            case 0:
                mLiveBll.liveGetPlayServer(false);
                break;
            case -102:
            case -100:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLiveBll.liveGetPlayServer(false);
                    }
                }, 1000);
                break;
            case -103:
                mLiveBll.liveGetPlayServer(false);
                break;
            case 7:
                break;
            default:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLiveBll.liveGetPlayServer(false);
                    }
                }, 1000);
                break;
        }
    }

    public void postDelayedIfNotFinish(Runnable runnable, long delayMillis) {
        // Drops the task while finishing; otherwise posts on mHandler, whose queue onDestroy
        // clears.
        if (isFinishing()) {
            return;
        }
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void setPptStatusVisible(int visibility) {
        // Class and teacher overlays always toggle together.
        rlPptStatus.setVisibility(visibility);
        rlTeacherStatus.setVisibility(visibility);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent event) {
        // Forwards the network type to mLiveBll. The student URL is replayed once per reconnect:
        // lastNowNetWork starts true, is cleared after a replay and set again by a type 0 event,
        // so events 0, 1, 1 replay once on the first 1.
        logger.i("onEvent:netWorkType=" + event.netWorkType);
        mLiveBll.onNetWorkChange(event.netWorkType);
        if (event.netWorkType != 0){
            if(studentRtmp != null && playUrl != null && mGetInfo.getName() != null && lastNowNetWork) {
                studentRtmp.playNewVideo(Uri.parse(playUrl), mGetInfo.getName());
                lastNowNetWork = false;
            }
        } else {
            lastNowNetWork = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.OnlyWIFIEvent onlyWIFIEvent) {
        // A WiFi-only event leaves the page after a toast.
        XesToastUtils.showToast("没有wifi");
        onUserBackPressed();
    }
    private boolean mIsShowMobileAlert = true;
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.NowMobileEvent event) {
        // The mobile-data prompt shows at most once per page; its cancel button leaves the page.
        if (mIsShowMobileAlert) {
            VerifyCancelAlertDialog mobileAlertDialog = new VerifyCancelAlertDialog(
                    VerticalAuditActivity.this,
                    ContextManager.getApplication(),false,1);
            mobileAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mobileAlertDialog.setCancelShowText(ContextManager.getApplication().getResources().getString(R.string.livevideo_tips_back)).setVerifyShowText("继续观看").
                    initInfo("您当前使用的是3G/4G网络，是否继续观看？").showDialog();
            mIsShowMobileAlert = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.OnGetGoldUpdateEvent event) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取InputMethodManager，隐藏软键盘
        if (getCurrentFocus() != null) {
            // With a focused view a touch only hides the keyboard and returns that result instead
            // of passing the event on.
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onUserBackPressed() {
        super.onUserBackPressed();
    }


    @Override
    public void onDestroy() {
        // Logs the stay time, then releases the business and proxies on a new thread. Handler
        // messages are cleared before rtcDestroy so no queued UI task runs during teardown; the
        // pool shutdown is posted after the clear, so it still runs.
        isPlay = false;
        if (mAuditClassLog != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("outAttend");
            stableLogHashMap.put("time", "" + (System.currentTimeMillis() - createTime));
            mAuditClassLog.snoInter(AuditClassLog.EVENT_TYPE_VERTICAL,"1.2","2",stableLogHashMap);
        }
        if (mLogtf != null) {
            mLogtf.d("onDestroy");
        }
        //在子线程中释放业务和代理
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (mLiveBll != null) {
                    mLiveBll.onDestroy();
                }
                ProxUtil.getProxUtil().clear(VerticalAuditActivity.this);
            }
        };
        thread.start();
        LiveAppBll.getInstance().unRegisterAppEvent(this);
        if(studentRtmp != null) {
            studentRtmp.onDestroy();
        }
        mHandler.removeCallbacksAndMessages(null);
        synchronized (mIjkLock2) {
            rtcDestroy();
        }
        super.onDestroy();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LiveThreadPoolExecutor.destory();
            }
        });
    }

    private void rtcDestroy() {
        // Both channels are left before the engine they share is destroyed; the references are
        // then dropped so initRtcEngineInstance would build a new engine.
        studentLeaveChannel();
        tutorLeaveChannel();
        if(mRtcEngine != null){
            mRtcEngine.destory();
        }
        if (mRtcChannel != null) {
            mRtcChannel = null;
        }
        if (mRtcChannelTutor != null) {
            mRtcChannelTutor = null;
        }
        if (mRtcEngine != null) {
            mRtcEngine = null;
        }
        rtcPlay.set(false);
    }

    private void tutorLeaveChannel() {
        // A null channel means nothing to do; otherwise the listener is detached before leave and
        // destroy, then the reference and tutorRtcPlay are cleared.
        if (mRtcChannelTutor == null) {
            return;
        }
        mRtcChannelTutor.setEventListener(null);
        mRtcChannelTutor.leaveChannel();
        mRtcChannelTutor.destroy();
        mRtcChannelTutor = null;
        tutorRtcPlay.set(false);
    }
    private void studentLeaveChannel() {
        if (mRtcChannel == null){
            return;
        }
        mRtcChannel.setEventListener(null);
        mRtcChannel.leaveChannel();
        mRtcChannel.destroy();
    }

    public static void intentTo(Context activity, String stuCouId, String liveId, boolean isBigLive) {
        // Starts the page with type 3, the only type initData accepts.
        Intent intent = new Intent(activity, VerticalAuditActivity.class);
        intent.putExtra("stuCouId", stuCouId);
        intent.putExtra("isBigLive", isBigLive);
        intent.putExtra("vSectionID", liveId);
        intent.putExtra("type", 3);
        activity.startActivity(intent);
    }

    private boolean isRtcGroupBusiness() {
        // True for 3v3 and 1v6 patterns; false before LiveGetInfo is known.
        if(mGetInfo==null){
            return false;
        }
        int pattern = mGetInfo.getPattern();
        if (LiveVideoConfig.is3v3(pattern) || LiveVideoConfig.is1v6(pattern)) {
            return true;
        }
        return false;
    }

    public boolean isMainThread() {
        // Compares loopers to tell whether the caller runs on the UI thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private int getIntValue(String stuId) {
        // Returns 0 when stuId is not an int, so no non-zero uid matches it.
        int enterRoomGroupId = 0;
        try {
            enterRoomGroupId = Integer.parseInt(stuId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return enterRoomGroupId;
    }

    private boolean isAccompany() {
        // False while info or live status is missing.
        if(mGetInfo != null && mGetInfo.getLiveStatus() != null){
            return mGetInfo.getLiveStatus().isAccompany();
        }
        return false;
    }

    private boolean isAuditRoom(){
        // Audit rooms are patterns 13, 25, 6 or any common pattern; false before info arrives.
        if (mGetInfo == null) {
            return false;
        }
        return mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25 || LiveVideoConfig.isCommonPattern(mGetInfo.getPattern()) || mGetInfo.getPattern() == 6;
    }

    private int getRandom(){
        // Uniform value from 0 to 999.
        Random ran = new Random();
        return ran.nextInt(1000);
    }

    private void initTutorTimeoutRunnable() {
        // A new runnable is made on each tutor join, so the handle removed later is the one last
        // posted.
        tutorTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setNoTeacherStatus();
                    }
                });
            }
        };
    }

    private void startTutorPlayer(){
        // Leaves any earlier tutor channel first. Without a counselor token it requests one with
        // room id -1 and returns. Otherwise it stops the class player, shows the loading overlays
        // and joins the tutor channel on the shared engine.
        tutorLeaveChannel();
        if(TextUtils.isEmpty(tokenInCounselor)){
            mLiveBll.getRtcToken("-1");
            return;
        }
        setPptStatusVisible(View.VISIBLE);
        if (vPlayer != null) {
            vPlayer.stop();
        }
        isPlay = false;

        initRtcEngineInstance();
        mRtcChannelTutor = new RTCChannel(mRtcEngine);
        mRtcChannelTutor.initWithToken(tokenInCounselor);
        //获取视频视图
        mTeacherSurfaceView = mRtcChannelTutor.createRendererView();
        //设置视图层级
        mTeacherSurfaceView.setZOrderMediaOverlay(true);
        mRtcChannelTutor.setupRemoteVideo(mTeacherSurfaceView, teacherId);
        //设置回调事件
        mRtcChannelTutor.setEventListener(new RTCChannel.IRTCChannelEventListener() {
            @Override
            public void localUserJoinedWithUid(String channelName, long uid) {
                super.localUserJoinedWithUid(channelName, uid);
                logger.i("tutor_localUserJoined_" + uid);
                tutorRtcPlay.set(true);
                // If no teacher video arrives within 10 s, the teacher-absent status is shown.
                initTutorTimeoutRunnable();
                mHandler.postDelayed(tutorTimeoutRunnable, 10000);
            }

            @Override
            public void remotefirstVideoRecvWithUid(String channelName, long uid) {
                super.remotefirstVideoRecvWithUid(channelName, uid);
                logger.i("tutor_firstVideoRecv_" + uid);
                // Only the teacher's video in accompanied training cancels the timeout and hides
                // the overlays.
                if ("in-training".equals(mGetInfo.getMode()) && isAccompany() && uid == getIntValue(mGetInfo.getTeacherId())) {
                    if(tutorTimeoutRunnable != null){
                        mHandler.removeCallbacks(tutorTimeoutRunnable);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup viewParent = (ViewGroup) mTeacherSurfaceView.getParent();
                            if (viewParent != null) {
                                viewParent.removeAllViews();
                            }
                            setPptStatusVisible(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void didOfflineOfUid(String channelName, long uid) {
                super.didOfflineOfUid(channelName, uid);
                // The teacher going offline clears tutorRtcPlay, so muteRemote stops touching this
                // channel, and shows the teacher-absent status.
                if (uid == getIntValue(mGetInfo.getTeacherId())) {
                    tutorRtcPlay.set(false);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setNoTeacherStatus();
                        }
                    });
                }
            }
        });

        mRtcChannelTutor.joinChannel();
    }

    public boolean isHalfBodyUI() {
        // Pattern 6 or 3v3; mGetInfo must already be set.
        return mGetInfo.getPattern() == 6 || LiveVideoConfig.is3v3(mGetInfo.getPattern());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys go to mMediaController when there is one; otherwise the default handling
        // applies.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mMediaController != null) {
                    mMediaController.controlVolume(true);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mMediaController != null) {
                    mMediaController.controlVolume(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    public int changeProtol(int nowProtol) {
        // Toggles between protocols 1 and 2; any other value gives 1.
        if(nowProtol == 1){
            return 2;
        }else{
            return 1;
        }
    }

    /**
     * Starts at -1; rePlay sets it to 1 before the first use.
     */
    private int nowProtol = -1;

    @Override
    public void onKick() {

    }

}
