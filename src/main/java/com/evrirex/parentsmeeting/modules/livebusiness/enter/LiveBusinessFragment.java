/*
 * Runs the business side of a live classroom screen. It reads the room from the activity Intent,
 * builds the LiveBll2 core, and lays out the top, bottom and optional right control bars. Business
 * plugins are created by reflection from config lists: a fixed base set first, then, once the
 * module config arrives through the grayControl callback, only the plugins that config names.
 * Player events from the base fragment are passed on to the loading view, LiveBll2 and an
 * EnterLiveRoomCallBack, which records the start and the result of module init, IRC connection and
 * playback. Those three results feed a once-only enter-room summary log, sent when all succeed, 15
 * s after all have reported, or at destroy. Lifecycle calls are forwarded to LiveBll2 and
 * PageManager, and the once-only log flags survive instance-state saves.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.module.videoplayer.config.MediaPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.PreWebViewManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgMarkUnknowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.UserOnlineBllOld;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.MediaControllerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.TouchLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoHalfbodyLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.ILiveControlBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.Live3v3ThreeMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaControllerRight;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaControllerlTop;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaVerticalCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.log.EnterLiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.share.ShareUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.BigLiveVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.BusinessCreat;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveEnterAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.PauseNotStopVideoIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.WeakHandler;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionCacheConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBllLog;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePerformanceLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlayAction;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.liveLog.LiveVideoRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.VideoChatEvent;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerRight;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播间业务Fragment：加载业务插件、控制栏和进入直播间日志
 */

public class LiveBusinessFragment extends LiveFragmentBase implements BigLiveVideoAction, BaseLiveMessagePager.OnMsgUrlClick {

    /**
     * Container for plugin views. initView makes it visible, and every plugin created here
     * receives it through initViewF.
     */
    protected RelativeLayout bottomContent;
    protected BaseLiveMediaControllerRight baseLiveMediaControllerRight;
    protected BaseLiveMediaControllerTop baseLiveMediaControllerTop;
    protected BaseLiveMediaControllerBottom liveMediaControllerBottom;
    /**
     * Room info for the current section. It is loaded from LiveRoomDataManager in initData and
     * updateLiveInfo and replaced in onLiveInit; many methods skip their work while it is null.
     */
    protected LiveGetInfo mGetInfo;
    protected ImageView ivSwflow;
    protected String TAG = "LiveBusinessFragment";
    /**
     * Built once at field initialization from the TAG value "LiveBusinessFragment"; assigning a
     * new TAG later does not change this logger.
     */
    protected Logger logger = LiveLoggerFactory.getLogger(TAG);
    /**
     * 直播模式
     */
    protected String mode = "in-training";
    protected TextView tvSwflow;
    protected LiveViewAction liveViewAction;
    protected LiveEnterAction mLiveEnterAction;
    /**
     * Created only in addShareParams. onPause and onResume read its pause flag to decide between
     * stopping the player and leaving it running.
     */
    PauseNotStopVideoIml pauseNotStopVideoIml;
    /**
     * 视频未创建完成情况下，不调用playVideo的方法
     */
    boolean videoCreateEnd = false;
    /**
     * 请求释放播放器
     */
    boolean reqReleasPayer = false;
    /**
     * Module-config callback handed to mLiveBll in initData. On success it runs the
     * onInitModuleSuccess hook and, for a non-null config, fills the elimination map before
     * grayControl creates plugins. Those plugins therefore already find the map in the shared
     * mGetInfo when their onLiveInited runs. User-online tracking starts after that, and the
     * config is stored on mLiveBll last. A failure is only logged.
     */
    AbstractBusinessDataCallBack grayControl = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            if (mLiveBll == null) {
                return;
            }
            onInitModuleSuccess();
            LiveModuleConfigInfo liveModuleConfigInfo = (LiveModuleConfigInfo) objData[0];
            if (liveModuleConfigInfo != null) {
                initElimination();
                grayControl(liveModuleConfigInfo);
                initUserOnline(liveModuleConfigInfo);
                mLiveBll.setLiveModuleConfigInfo(liveModuleConfigInfo);
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            logger.i("getLivePluingConfigInfo fail:" + failMsg);
        }
    };
    private Button btnVideoFailRetry;
    private TouchLayout mTouchLayout;
    private VideoRateBll mVideRateBll;
    private LiveAndBackDebug contextLiveAndBackDebug;
    private UserOnlineBllOld mUserOnlineBllOld;
    private MediaControllerEntity mMediaControllerCfg;
    private ImageView shareIV;
    /**
     * liveInited, videoFristFrameReprot and videoFristFrameTime together let whichever of
     * onLiveInit and onPlayOpenSuccess runs second upload the first-frame performance log, and
     * only once.
     */
    private boolean liveInited;
    private boolean videoFristFrameReprot;
    private long videoFristFrameTime;
    /**
     * Start timestamps set by EnterLiveRoomCallBack. Zero means the start callback never came; the
     * log methods then measure from mLiveInitTime instead.
     */
    private long mPlayStartTime = 0;
    private long mPluginStartTime = 0;
    private long mIrcStartTime = 0;
    private long mLiveInitTime;
    /**
     * Stage results: -1 means no result yet and 0 means failure. Success is 2 for module init, 4
     * for IRC and 1 for playback, so the sum in getExValue shows which stages succeeded.
     */
    private int mInitModuleState = -1;
    private int mIRCState = -1;
    private int mPlayState = -1;
    private String mLivePlayType;
    /**
     * Posts the delayed summary log; onDestroy clears its queue before sending the final summary
     * itself.
     */
    private WeakHandler mLogHandler;
    /**
     * Once-only guards for each enter-room log. They are written to and read back from the
     * instance-state Bundle so a recreated fragment does not report again.
     */
    private boolean isAddInitModuleSuccessLog;
    private boolean isAddInitModuleFailLog;
    private boolean isAddIRCSuccessLog;
    private boolean isAddIRCFailLog;
    private boolean isAddPlaySuccessLog;
    private boolean isAddPlayFailLog;
    private boolean isAddSuccessLog;
    private boolean isDelayAddLog;
    /**
     * Wait, in milliseconds (15 s), between every stage having a result and the delayed summary
     * log.
     */
    private final long DELAY_TIME = 15000;
    private boolean isLiveInitLog;// “进入直播间日志” - “正常初始化直播间日志（1）” 用这个状态标记当前初始化日志是否添加过了


    public LiveBusinessFragment() {
        mLayoutVideo = R.layout.live_business_root_layout;
        // The delayed summary posted by delayAddLiveSuccessLog goes through this handler.
        mLogHandler = new WeakHandler(null);
    }

    @Override
    protected boolean onVideoCreate(Bundle savedInstanceState) {
        // The room UI is built only when the base class reports a successful video create.
        // Otherwise no controllers, share params, plugins or pauseNotStopVideoIml are created.
        boolean isInit = super.onVideoCreate(savedInstanceState);

        if (isInit) {
            initRoomUI();// 初始化直播房间的UI
        }
        return isInit;
    }

    /**
     * 初始化直播房间的UI
     */
    private void initRoomUI() {
        // Copies skinType, mode and pattern into the activity Intent extras, so later readers of
        // that Intent see them. One such reader is a BusinessCreat in creatBll, which receives the
        // Intent.
        if (mGetInfo != null) {
            Intent localIntent = activity.getIntent();
            Bundle localBundle = localIntent.getExtras();
            localBundle.putInt("skinType", mGetInfo.getSkinType());
            localBundle.putString("mode", mGetInfo.getMode());
            localBundle.putInt("pattern", mGetInfo.getPattern());
            localIntent.putExtras(localBundle);
            mode = mGetInfo.getMode();
        }
        // Order matters here. The loading view must exist before setFirstParam. initMediaCtr
        // creates the bars that addShareParams and addBaseBusiness register. initSwFlow comes last
        // because it needs the top bar and liveVideoAction.
        createLiveVideoAction();
        liveVideoAction.setFirstParam(LiveVideoPoint.getInstance());
        initMediaCtr();
        addShareParams();// 参数分享
        addBaseBusiness(activity);
        initSwFlow();
    }

    /**
     * 创建播放状态视图(加载、播放失败、断网等视图)
     */
    @Override
    public void createLiveVideoAction() {
        // Patterns for which isRecordDanmu is true get the half-body loading view with skin 2.
        // Every other case uses the standard loading view with the info's skin type, or 2 when
        // there is no info yet.
        if (mGetInfo != null && LiveVideoConfig.isRecordDanmu(mGetInfo.getPattern())) {
            liveVideoAction = new LiveVideoHalfbodyLoadingCtr(activity, mLiveBll, mContentView, 2, mode);
        } else {
            int skin = 2;
            if (mGetInfo != null) {
                skin = mGetInfo.getSkinType();
            }
            liveVideoAction = new LiveVideoLoadingCtr(activity, mLiveBll, mContentView, skin, mode);
        }
    }

    @Override
    public void updateLiveInfo(LiveGetInfo getInfo, String preinitMode) {
        if (videoCreateEnd) {
            startPlayer();
            String stuId = LiveAppUserInfo.getInstance().getStuId();
            mGetInfo = LiveRoomDataManager.getInstance().getLiveInfo(liveType, stuId, mVSectionID);
            if (mGetInfo != null) {
                if (mLiveVideoBll != null) {
                    mLiveVideoBll.updateLiveInfo(mGetInfo);
                }
                if (!TextUtils.isEmpty(preinitMode)) {
                    XesMonitor.startMonitor("switchStream", new XesMonitorConfig().addCpu().addMem().addFps(getView()));
                    if (!preinitMode.equals(mGetInfo.getMode())) {
                        if (mLiveVideoBll != null) {
                            mLiveVideoBll.liveGetPlayServer(mGetInfo.getMode(), true);
                        }
                        mLiveBll.onModeChange(preinitMode, mGetInfo.getMode());
                    }
                    XesMonitor.endMonitor("switchStream",
                            new XesMonitorConfig().addCpu().addMem().addFps(getView()));
                }
                mLiveBll.onGetInfoSuccess(mGetInfo);
            }
        } else if (mLogtf != null) {
            mLogtf.d("updateLiveInfo:videoCreateEnd=false");
        }
    }

    @Override
    public void releasePlayer() {
        reqReleasPayer = true;
        stopPlayer();
    }

    @Override
    public void startPlayer() {
        if (reqReleasPayer) {
            reqReleasPayer = false;
            psRePlay(false);
        }
    }

    @Override
    protected void startGetInfo() {
        videoCreateEnd = true;
        LivePublicBuryLog.getDefault(activity).show_08_10_001(xesSourceId);
        if (mGetInfo != null) {
            if (mGetInfo.isInitCmpl()) {
                mLiveBll.onGetInfoSuccess(mGetInfo);
            } else {
                mLiveBll.initVideoBll(mGetInfo);
            }
        } else {
            mLiveBll.getBigLiveInfo(null);
        }
    }

    @Override
    public void onLiveInit(final LiveGetInfo getInfo) {
        mLiveInitTime = System.currentTimeMillis();
        mGetInfo = getInfo;
        if (liveVideoAction != null) {
            liveVideoAction.onLiveInit(getInfo);
        }

        mode = mGetInfo.getMode();
        long time3 = System.currentTimeMillis();
        mMediaController.setFileName(getInfo.getName());
        logger.d("onLiveInit:time3=" + (System.currentTimeMillis() - time3));
        notifyLiveMediaControllerBottom();
        initVedioRate();
        LiveAndBackDebug contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.inliveRoom(contextLiveAndBackDebug);
        }
        liveInited = true;

        // Example: the first frame arrives at 500 ms, before init, so onPlayOpenSuccess only
        // stores the time. This call then sees a non-zero time with no report sent yet and uploads
        // the log.
        if (!videoFristFrameReprot && videoFristFrameTime != 0) {
            uploadLiveEnterLog();
        }
        addLiveInitLog();
    }

    /**
     * 上报统计日志
     */
    private void uploadLiveEnterLog() {
        videoFristFrameReprot = true;
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                long enterTime = bundle.getLong("enterTime", 0);
                if (enterTime > 0) {
                    String stuId = LiveAppUserInfo.getInstance().getStuId();
                    String sessionId = stuId + enterTime;
                    long configtime = bundle.getLong("configPlayerTime");
                    LivePerformanceLog.enterLiveRoom(liveAndBackDebug, sessionId, "" + enterTime);
                    LivePerformanceLog.configPlayer(liveAndBackDebug, sessionId, "" + configtime);
                    LivePerformanceLog.videoFirstFrame(liveAndBackDebug, sessionId, "" + videoFristFrameTime);
                }
            }
        }
    }

    @Override
    protected void onGlobalLayoutListener() {
        // Layout passes can reset the bottom bar, so its bottom padding is applied again after the
        // base handling.
        super.onGlobalLayoutListener();
        setMediaControllerBottomParam();
    }

    public void ywBaseConfig(ArrayList<BllConfigEntity> businessBllEntitys) {
        // Patterns 13 and 25 get the extra YW base plugin entries. They go into the caller's list,
        // and addBaseBusiness calls this before adding the general base entries, so these come
        // first.
        if (mGetInfo != null && (mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25)) {
            ArrayList<BllConfigEntity> ywBaseConfigs = BusinessConfig.getYWBaseConfig();
            businessBllEntitys.addAll(ywBaseConfigs);
        }
    }

    /**
     * 跟据getinfo数据初始化和添加业务层
     */
    protected void addBaseBusiness(Activity activity) {
        ProxUtil.getProxUtil().put(activity, BaseLiveMediaControllerTop.class, baseLiveMediaControllerTop);
        ProxUtil.getProxUtil().put(activity, BaseLiveMediaControllerBottom.class, liveMediaControllerBottom);
        ProxUtil.getProxUtil().put(activity, LivePlayAction.class, this);
        ArrayList<BllConfigEntity> businessBllEntitys = new ArrayList<>();
        ArrayList<BllConfigEntity> BusinessBllEntitysBase = BusinessConfig.getBaseBusinessCfg();

        ywBaseConfig(businessBllEntitys);
        if (BusinessBllEntitysBase != null && BusinessBllEntitysBase.size() > 0) {
            businessBllEntitys.addAll(BusinessBllEntitysBase);
        }
        long beginTime = System.currentTimeMillis();
        ArrayList<LiveBllLog.BusinessTime> times = new ArrayList<>();
        for (int i = 0; i < businessBllEntitys.size(); i++) {
            // Each entry has its own try block, so one plugin that fails to create or initialize
            // is reported and the loop goes on with the next.
            try {
                LiveBaseBll base2Bll = creatBll(businessBllEntitys.get(i));
                if (base2Bll != null) {
                    base2Bll.setSourceId(xesSourceId);
                    mLiveBll.addBusinessBllCreate(base2Bll);
                    base2Bll.initViewF(liveViewAction, bottomContent, mIsLand, mContentView);
                    // Measures the time since the previous plugin finished and keeps only entries
                    // slower than 10 ms, for example 14 ms is kept and 8 ms is not.
                    long time = System.currentTimeMillis() - beginTime;
                    if (time > 10) {
                        times.add(new LiveBllLog.BusinessTime(base2Bll.getClass().getSimpleName(), time));
                    }
                    beginTime = System.currentTimeMillis();

                }
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }

        }
    }

    /**
     * 灰度接口的调用
     */
    protected void grayControl(LiveModuleConfigInfo liveModuleConfigInfo) {
        ArrayList<BllConfigEntity> businessBllEntitys = BusinessConfig.getBusinessCfg();
        ArrayList<BllConfigEntity> businessBll3v3Entitys = BusinessConfig.get3v3BusinessCfg(mGetInfo);
        businessBllEntitys.addAll(0, businessBll3v3Entitys);
        List<Integer> pluginTypes = new ArrayList<>();

        // 获取插件类型集合
        if (liveModuleConfigInfo != null && liveModuleConfigInfo.plugins != null && liveModuleConfigInfo.plugins.size() > 0) {
            for (int i = 0; i < liveModuleConfigInfo.plugins.size(); i++) {
                pluginTypes.add(liveModuleConfigInfo.plugins.get(i).moduleId);
            }

            /*有插件类型100时，将变量teamPk的值设置成1，用来添加相应的业务*/
            if (pluginTypes.contains(100)) {
                mGetInfo.setIsAllowTeamPk("1");
            }
        }

        // 只需要判断插件是不是有在,有就加载,没有就不加载
        if (businessBllEntitys != null && businessBllEntitys.size() > 0) {
            ArrayList<LiveBllLog.BusinessTime> times = new ArrayList<>();
            long beginTime = System.currentTimeMillis();
            for (int i = 0; i < businessBllEntitys.size(); i++) {
                if (pluginTypes.contains(businessBllEntitys.get(i).pluginId)) {
                    BllConfigEntity businessBllEntity = businessBllEntitys.get(i);
                    try {
                        if (businessBllEntity != null) {
                            logger.d("grayControl__initmoudle_add：" + businessBllEntity.className + ", pluginId=" + businessBllEntity.pluginId);
                            loadPulgin(businessBllEntitys, i, businessBllEntity);
                            long time = System.currentTimeMillis() - beginTime;
                            if (time > 10) {
                                times.add(new LiveBllLog.BusinessTime(businessBllEntity.className, time));
                            }
                            beginTime = System.currentTimeMillis();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                }
            }
            // Reports the slow-plugin timings collected above together with the room info.
            LiveBllLog.onGetInfoEnd(mGetInfo, times);
        }

        if (mLiveBll != null) {
            // Called only after every config plugin has been attempted.
            mLiveBll.backupTopic();
        }
    }

    /**
     * 加载单个插件 moudlePos:插件位置 businessBllEntitys:插件业务实体
     */
    protected void loadPulgin(ArrayList<BllConfigEntity> businessBllEntitys, int moudlePos, BllConfigEntity businessBllEntity) {
        if (businessBllEntity != null) {
            LiveGetInfo getInfo = mGetInfo;
            if (ignorePluginByPatten(getInfo.getPattern(), businessBllEntity.pluginId)) {
                return;
            }
            if (ignorePluginByVideoMark(getInfo.getPattern(), businessBllEntity.pluginId)) {
                LiveEventBus.getDefault(getContext()).post(new LiveMsgMarkUnknowEvent());
                return;
            }
        }
        try {
            LiveBaseBll base2Bll = creatBll(businessBllEntity);
            if (base2Bll != null) {
                // The plugin id is read from the list at moudlePos; grayControl passes the same
                // entry as businessBllEntity, so both give the same id.
                base2Bll.setPluginId(businessBllEntitys.get(moudlePos).pluginId);
                base2Bll.setSourceId(xesSourceId);
                if (mLiveBll != null) {
                    mLiveBll.addBusinessBllCreate(base2Bll);
                }
                base2Bll.initViewF(liveViewAction, bottomContent, mIsLand, mContentView);
                base2Bll.onLiveInited(mGetInfo);
            }

            // 展示分享按钮
            showShareBtn();

        } catch (Exception e) {
            // When the exception has a cause, the cause's full stack trace is written in front of
            // the message, so the error log shows where the reflective call failed.
            String exceptionStr = e.getMessage();
            if (null != e.getCause()) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.getCause().printStackTrace(pw);
                exceptionStr = sw.toString() + "\n" + e.getMessage();
            }
            Log.e(TAG, "[loadPlugin error]" + exceptionStr);
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * 显示分享按钮
     */
    private void showShareBtn() {
        if (mGetInfo == null) {
            return;
        }
        LivePlugin sharePlugin = mGetInfo.getLivePluginByModuleId(1011);
        if (sharePlugin != null && sharePlugin.isAllowed) {
            // 有分享插件，展示分享按钮
            if (baseLiveMediaControllerTop != null) {
                shareIV = baseLiveMediaControllerTop.findViewById(R.id.live_business_iv_share);
                if (shareIV != null) {
                    shareIV.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 创建业务层对象
     */
    protected LiveBaseBll creatBll(BllConfigEntity basePlugin) {
        LiveBaseBll base2Bll = null;
        try {
            Class<BusinessCreat> creatClass = BusinessCreat.class;
            Class<?> classcc = Class.forName(basePlugin.className);
            if (creatClass.isAssignableFrom(classcc)) {
                BusinessCreat businessCreat = (BusinessCreat) classcc.newInstance();
                classcc = businessCreat.getClassName(activity.getIntent());
                if (classcc == null) {
                    return null;
                }
            } else if (!LiveBaseBll.class.isAssignableFrom(classcc)) {
                return null;
            }
            // getConstructor finds only a public constructor taking exactly (Activity, LiveBll2);
            // a plugin class without one ends up as null.
            Constructor localConstructor = classcc.getConstructor(Activity.class, LiveBll2.class);
            base2Bll = (LiveBaseBll) localConstructor.newInstance(activity, mLiveBll);
            logger.d("creatBll:business=" + basePlugin.className);
            base2Bll.setSourceId(xesSourceId);
        } catch (Exception e) {
            XesLog.et("LiveBusinessFragment exception:", e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            return null;
        }
        return base2Bll;
    }

    @Override
    protected void onPlayOpenFile() {
        super.onPlayOpenFile();
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayStart("rtmp");
        }
    }

    @Override
    protected void onPlayOpenSuccess(long playTime) {
        super.onPlayOpenSuccess(playTime);
        // Only the first successful open is kept; later reopens after a replay or line switch
        // leave the earliest time in place.
        videoFristFrameTime = videoFristFrameTime == 0 ? System.currentTimeMillis() : videoFristFrameTime;
        if (liveInited && !videoFristFrameReprot) {
            uploadLiveEnterLog();
        }
        if (reqReleasPayer) {
            stopPlayer();
        }
        if (liveVideoAction != null) {
            liveVideoAction.onPlaySuccess();
        }
        if (mLiveBll != null) {
            mLiveBll.onPlayOpenSuccess();
        }

        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlaySuccess("rtmp", playTime);
        }
    }

    /**
     * 初始化切流
     */
    private void initSwFlow() {
        if (baseLiveMediaControllerTop != null) {
            View rlTopRightBtn = baseLiveMediaControllerTop.findViewById(R.id.rl_top_right_btn);// 右侧按钮
            if (mGetInfo != null && mGetInfo.isGroupClass()) {
                rlTopRightBtn.setVisibility(View.GONE);// 如果是班级直播则该布局隐藏
            }

            ivSwflow = baseLiveMediaControllerTop.findViewById(R.id.live_business_iv_sw_flow);
            shareIV = baseLiveMediaControllerTop.findViewById(R.id.live_business_iv_share);
            ivSwflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
                    }
                    if (contextLiveAndBackDebug != null) {
                        LiveRoomLog.refresh(contextLiveAndBackDebug);
                    }

                    // A network state of 0 is treated as no connection and only shows a toast; no
                    // reload is attempted.
                    if (NetWorkHelper.getNetWorkState(activity) == 0) {
                        XesToastUtils.showToast("网络未链接，请检查网络");
                    } else {
                        // Here this is always false, so the stream is re-requested for the topic's
                        // current mode and the loading view replays. A subclass returning true
                        // would keep only the click event below.
                        if (!isUseRtcPlayer()) {
                            if (mGetInfo != null && mGetInfo.getLiveTopic() != null) {
                                mLiveVideoBll.liveGetPlayServer(mGetInfo.getLiveTopic().getMode(), false);
                            }
                            liveVideoAction.rePlay(false);
                        }
                        LiveEventBus.getDefault(getContext()).post(new MediaCtrClickEvent(1));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            shareIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share plugin is checked again at click time, so the dialog uses the
                    // plugin properties current at that moment.
                    LivePlugin sharePlugin = mGetInfo.getLivePluginByModuleId(1011);
                    if (sharePlugin != null && sharePlugin.isAllowed) {
                        ShareUtils.showDialog(activity, liveViewAction, mIsLand.get(), getShareEntityFromGetInfo(sharePlugin));
                    } else {
                        XesToastUtils.showToast("获取数据失败，不能分享");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        liveVideoAction.setVideoSwitchFlowStatus(2, 0);
        // The retry button is looked up in initView, which must therefore run before this method.
        // It re-requests the play server without calling replay itself.
        if (null != btnVideoFailRetry) {
            btnVideoFailRetry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mLogtf.i("click again btn,SWITCH_FLOW_RELOAD");
                    if (NetWorkHelper.getNetWorkState(activity) == 0) {
                        XesToastUtils.showToast("网络未链接，请检查网络");
                    } else {
                        if (mGetInfo != null && mGetInfo.getLiveTopic() != null) {
                            mLiveVideoBll.liveGetPlayServer(mGetInfo.getLiveTopic().getMode(), false);
                        }
                        if (!mLiveBll.isPresent()) {
                            mContentView.findViewById(R.id.iv_course_video_teacher_notpresent).setVisibility(View.GONE);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * Title, description and url come from the plugin's properties map. An empty or missing
     * description is replaced with AppSDkInfo.getSogLen(), and the same text is used as both tip
     * and description.
     */
    private ShareEntity getShareEntityFromGetInfo(LivePlugin sharePlgin) {
        Map<String, String> sharePropertie = sharePlgin.properties;
        String title = sharePropertie.get("title");
        String description = sharePropertie.get("description");
        String url = sharePropertie.get("url");
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(title);
        if (TextUtils.isEmpty(description)) {
            description = AppSDkInfo.getSogLen();
        }
        shareEntity.setTip(description);
        shareEntity.setDescription(description);
        shareEntity.setUrl(url);
        return shareEntity;
    }

    @Override
    public void showLongMediaController() {
        super.showLongMediaController();
    }

    @Override
    protected void initView() {
        bottomContent = mContentView.findViewById(R.id.rl_course_video_live_question_content);
        bottomContent.setVisibility(View.VISIBLE);
        liveViewAction = new LiveViewActionIml(activity, mContentView, bottomContent);
        if (mMediaController instanceof LiveMediaVerticalCtr) {
            ((LiveMediaVerticalCtr) mMediaController).setLiveViewAction(liveViewAction);
        }
        mContentView.findViewById(R.id.iv_course_video_back).setVisibility(View.GONE);// 隐藏返回按钮

        btnVideoFailRetry = mContentView.findViewById(R.id.btn_livevideo_switch_flow_retry_btn);
        mTouchLayout = mContentView.findViewById(R.id.live_business_root_container);
        mTouchLayout.setdisPatchTouchEventListener(new TouchLayout.DispatchTouchEventListener() {
            @Override
            public void onDispatchTouchEvent(MotionEvent event) {
                // Only the first touch of a gesture (ACTION_DOWN) clears the user-online suspend
                // flag; moves and releases are ignored.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    updateSuspendState(false);
                }
            }
        });
        QuestionCacheConfig.debugView(activity, liveViewAction);
        // Sets up PageManager for this activity; onStart, onResume, onPause, onStop and onDestroy
        // forward the matching events to it.
        PageManager.intialize(activity, liveViewAction);
        PageManager.get().dispatchCreate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onRestoreDataState(savedInstanceState);
        mLiveEnterAction = new EnterLiveRoomCallBack();
    }

    /**
     * 播放失败
     */
    @Override
    protected void onFail(int teacherLeave, int errCode) {
        super.onFail(teacherLeave, errCode);
        if (liveVideoAction != null) {
            MediaErrorInfo mediaErrorInfo = videoFragment.getMediaErrorInfo();
            liveVideoAction.onFail(mediaErrorInfo);
        }
        if (mLiveBll != null) {
            MediaErrorInfo mediaErrorInfo = videoFragment.getMediaErrorInfo();
            mLiveBll.onPlayFail(mediaErrorInfo);
        }
        if (mLiveEnterAction != null) {
            if (errCode == 7 || errCode == -18003 || errCode == 0) {
                mLiveEnterAction.onPlayTeacherQuit("rtmp");
            } else {
                mLiveEnterAction.onPlayFail("rtmp", errCode, "Fail");
            }
        }
    }

    @Override
    protected void onUserBackPressed() {
        super.onUserBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtils.onActivityResult(requestCode, resultCode, data);
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    public void onLiveStart(PlayServerEntity playServerEntity, LiveTopic mLiveTopic, boolean modechange) {
        super.onLiveStart(playServerEntity, mLiveTopic, modechange);
    }


    protected void createMediaControllerBottom() {
        // The bottom bar starts INVISIBLE; the media controller shows and hides it.
        liveMediaControllerBottom = new LiveMediaControllerBottom(activity, mMediaController,
                videoFragment);
        liveMediaControllerBottom.setVisibility(View.INVISIBLE);
    }

    protected void createMediaControlerTop() {
        baseLiveMediaControllerTop = new LiveMediaControllerlTop(activity, mMediaController, videoFragment);
    }

    /**
     * The right control bar exists only for the 1v6 pattern (where the 3v3 bottom bar hides its
     * screenshot button) and the many-people class (53), whose chat holds no 我有问题: the bar's
     * 我有问题 is the one that the unknown mark shows.
     */
    protected void createMediaControlerRight() {
        if (is1v6() || mGetInfo != null && mGetInfo.getPattern() == LiveVideoConfig.LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS2) {
            baseLiveMediaControllerRight = new LiveMediaControllerRight(activity);
            baseLiveMediaControllerRight.setController(mMediaController);
            if (baseLiveMediaControllerRight != null) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                liveViewAction.addView(LiveVideoLevel.LEVEL_CTRl, baseLiveMediaControllerRight, layoutParams);
                mMediaController.setControllerRight(baseLiveMediaControllerRight);
            }
            if (liveMediaControllerBottom != null) {
                if (liveMediaControllerBottom instanceof Live3v3ThreeMediaCtrBottom) {
                    ((Live3v3ThreeMediaCtrBottom) liveMediaControllerBottom).setScreenShotVisible(View.GONE);
                }
            }
        }
    }

    /**
     * Gives the current info and player to the bottom bar, only when it is a
     * LiveMediaControllerBottom, and to the right bar. When called from initData, bars that do not
     * exist yet are skipped; onLiveInit calls it again later.
     */
    private void notifyLiveMediaControllerBottom() {
        if (liveMediaControllerBottom != null) {

            if (mGetInfo != null) {
                if (liveMediaControllerBottom instanceof LiveMediaControllerBottom) {
                    ((LiveMediaControllerBottom) liveMediaControllerBottom).setGetInfo(mGetInfo);
                    ((LiveMediaControllerBottom) liveMediaControllerBottom).setPlayService(vPlayer);
                }
            }
        }
        if (baseLiveMediaControllerRight != null) {
            if (mGetInfo != null) {
                if (baseLiveMediaControllerRight instanceof LiveMediaControllerRight) {
                    baseLiveMediaControllerRight.setGetInfo(mGetInfo);
                    baseLiveMediaControllerRight.setPlayService(vPlayer);
                }
            }
        }
    }

    @Override
    public boolean initData() {
        Intent intent = activity.getIntent();
        mVideoType = "video_live";
        mVSectionID = intent.getStringExtra("vSectionID");
        String vStuCourseID = intent.getStringExtra("vStuCourseID");
        String courseId = intent.getStringExtra("courseId");
        if (TextUtils.isEmpty(mVSectionID)) {
            XesToast.makeText(activity, "直播场次不存在", Toast.LENGTH_SHORT).show();
            return false;
        }
        from = intent.getIntExtra("from", 0);
        isBigLive = intent.getBooleanExtra("isBigLive", false);
        XesMobAgent.enterLiveRoomFrom(from);

        String stuId = LiveAppUserInfo.getInstance().getStuId();
        mGetInfo = LiveRoomDataManager.getInstance().getLiveInfo(liveType, stuId, mVSectionID);
        if (liveType == 2) {
            mLiveBll = new LiveBll2(activity, mVSectionID, liveType, from, mGetInfo);
            LivePublicBuryLog.getDefault(activity).setLiveroomType("1");
            LivePublicBuryLog.getDefault(activity).setVideoType("4", "3");
        } else if (liveType == 3) {
            mLiveBll = new LiveBll2(activity, vStuCourseID, courseId, mVSectionID, from, mGetInfo);
            LivePublicBuryLog.getDefault(activity).setLiveroomType("2");
            LivePublicBuryLog.getDefault(activity).setVideoType("4", "3");
        } else {
            XesToast.makeText(activity, "直播类型不支持", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The module-config callback and the enter-room callback are attached here, and LiveBll2
        // is registered in ProxUtil for other classes to look up.
        mLiveBll.setGrayCtrolListener(grayControl);
        mLiveBll.setLiveEnterAction(mLiveEnterAction);
        ProxUtil.getProxUtil().put(activity, LiveBll2.class, mLiveBll);
        notifyLiveMediaControllerBottom();
        return true;
    }

    @Override
    protected void onBusinessCreate() {
    }

    /**
     * 初始化淘汰相关信息
     */
    private void initElimination() {
        if (mGetInfo == null) {
            return;
        }
        LivePlugin eliminationPlugin = mGetInfo.getLivePluginByModuleId(20);
        if (eliminationPlugin == null) {
            return;
        }
        try {
            // 答题超时时间
            String maxDelayMsStr = eliminationPlugin.properties.get("maxDelayMS");
            Long maxDelayMs = 0L;
            if (!TextUtils.isEmpty(maxDelayMsStr)) {
                maxDelayMs = Long.parseLong(maxDelayMsStr);
            }
            //  需要遍历的淘汰列表(题目类型)
            String eliminationList = eliminationPlugin.properties.get("eliminationList");
            if (TextUtils.isEmpty(eliminationList)) {
                return;
            }
            String[] mStringArray = null;
            if (eliminationList.contains(",")) {
                mStringArray = eliminationList.split(",");
            } else {
                mStringArray = new String[]{eliminationList};
            }
            if (mStringArray == null || mStringArray.length <= 0) {
                return;
            }
            HashMap<Integer, Long> elimination = new HashMap<>();
            for (int j = 0; j < mStringArray.length; j++) {
                String questionType = mStringArray[j];
                if (TextUtils.isEmpty(questionType)) {
                    continue;
                }
                elimination.put(Integer.parseInt(questionType), maxDelayMs);
            }
            mGetInfo.setEliminationMap(elimination);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("LiveBusinessFragement", e));
        }
    }

    /**
     * 用戶上下線的規則重新配置一下
     */
    protected void initUserOnline(LiveModuleConfigInfo liveModuleConfigInfo) {
        if (liveModuleConfigInfo == null || liveModuleConfigInfo.plugins == null || liveModuleConfigInfo.plugins.size() <= 0) {
            return;
        }

        if (mUserOnlineBllOld != null) {
            return;
        }

        LivePlugin userOnlineLivePlugin = null;
        for (int j = 0; j < liveModuleConfigInfo.plugins.size(); j++) {
            if (liveModuleConfigInfo.plugins.get(j).moduleId == 11) {

                userOnlineLivePlugin = liveModuleConfigInfo.plugins.get(j);
                break;
            }
        }

        if (userOnlineLivePlugin != null && userOnlineLivePlugin.properties != null && userOnlineLivePlugin.properties.size() > 0) {
            String duration = userOnlineLivePlugin.properties.get(BusinessHttpConfig.STUDENT_DURATION_KEY);
            int durationInterval = 0;
            try {
                String value = userOnlineLivePlugin.properties.get(BusinessHttpConfig.STUDENT_DURATION_INTERVAL_KEY);
                if (!TextUtils.isEmpty(value)) {
                    durationInterval = Integer.parseInt(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            durationInterval = durationInterval == 0 ? 60 : durationInterval;
            long sysTimeOffset = 0;
            if (mLiveBll != null) {
                sysTimeOffset = mLiveBll.getSysTimeOffset();
            }
            mUserOnlineBllOld = new UserOnlineBllOld(activity, mLiveBll.getLiveHttpAction(), duration, durationInterval, sysTimeOffset);
            mUserOnlineBllOld.setData(mGetInfo);
            mUserOnlineBllOld.start();
        }
    }

    /**
     * Setting an instance here before the module config arrives makes initUserOnline skip its own
     * setup.
     */
    protected void setUserOnlineBll(UserOnlineBllOld userOnlineBllOld) {

        this.mUserOnlineBllOld = userOnlineBllOld;
    }

    /**
     * 设置底部控制栏的底部间距
     */
    public void setMediaControllerBottomParam() {
        if (liveMediaControllerBottom == null) {
            if (!(activity instanceof VerticalLiveVideoActivity)) {
                XrsCrashReport.postCatchedException(new LiveException("setMediaControllerBottomParam"));
            }
            return;
        }
        int height = 0;
        height += 15 * XesScreenUtils.getScreenDensity();
        if (liveMediaControllerBottom.getPaddingBottom() != height) {
            if (liveMediaControllerBottom instanceof LiveMediaControllerBottom) {
                LiveMediaControllerBottom liveMediaControllerBottom = (LiveMediaControllerBottom) this.liveMediaControllerBottom;
                View bgView = liveMediaControllerBottom.getBgView();
                if (bgView != null) {
                    bgView.setPadding(0, 0, 0, height);
                } else if (liveMediaControllerBottom.getCtrView() != null) {
                    liveMediaControllerBottom.getCtrView().setPadding(0, 0, 0, height);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLogtf != null) {
            mLogtf.d("onConfigurationChanged:orientation=" + getResources().getConfiguration().orientation + ","
                    + "IsLand=" + mIsLand.get());
        }
        // In landscape the bottom bar is attached to the media controller again and its padding
        // restored; the change is always forwarded to LiveBll2.
        if (mIsLand.get()) {// 如果是横屏，需要调整位置
            mMediaController.setControllerBottom(liveMediaControllerBottom, false);
            setMediaControllerBottomParam();
        }
        // 通知各个业务方
        if (mLiveBll != null) {
            mLiveBll.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLiveBll != null) {
            mLiveBll.onStart();
        }
        PageManager.get().dispatchStart();
    }

    /**
     * While suspended the user-online tracker is told so. onStop sets it, and onResume or any
     * touch-down clears it.
     */
    private void updateSuspendState(boolean isSuspend) {
        if (mUserOnlineBllOld != null) {
            mUserOnlineBllOld.setSuspend(isSuspend);
        }
    }

    @Override
    public void onResume() {
        updateSuspendState(false);
        super.onResume();
        if (mHaveStop) {
            mHaveStop = false;
            VideoChatEvent event = ProxUtil.getProxUtil().get(activity, VideoChatEvent.class);
            if (event != null && event.getStartRemote().get()) {
                return;
            }
            if (!pauseNotStopVideoIml.getPause()) {
                setFirstBackgroundVisible(View.VISIBLE);
                // The pool task takes mIjkLock before posting the replay to the main thread. The
                // replay is therefore posted only after any task holding that lock, such as the
                // player stop queued by onPause, has released it.
                liveThreadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mIjkLock) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!MediaPlayer.getIsNewIJK()) {
                                        rePlay(false);
                                    } else {

                                        psRePlay(false);
                                    }
                                }
                            });
                        }

                    }
                });
            }
            pauseNotStopVideoIml.setPause(false);
        }
        if (mLiveBll != null) {
            mLiveBll.onResume();
        }
        PageManager.get().dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHaveStop = true;
        VideoChatEvent event = ProxUtil.getProxUtil().get(activity, VideoChatEvent.class);
        if (event != null && event.getStartRemote().get()) {
            return;
        }
        if (!pauseNotStopVideoIml.getPause()) {
            if (isInitialized()) {
                vPlayer.releaseSurface();
            }
            liveThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (mIjkLock) {
                        if (isInitialized()) {
                            if (openSuccess) {
                                mLiveVideoBll.stopPlayDuration();
                                long playTime = System.currentTimeMillis() - lastPlayTime;
                                logger.d("onPause:playTime=" + playTime);
                            }
                            vPlayer.stop();
                        } else {
                            logger.d("onPause:isInitialized=false");
                        }
                        isPlay = false;
                    }
                }
            });
        } else {
            // With pause-without-stop the player keeps running, and the video fragment is told the
            // player stays enabled.
            videoFragment.setIsPlayerEnable(true);
        }
        if (mLiveBll != null) {
            mLiveBll.onPause();
        }
        PageManager.get().dispatchPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        updateSuspendState(true);
        if (mLiveBll != null) {
            mLiveBll.onStop();
            QuestionManager.getInstance().submitUnAnswer(mLiveBll.getHttpManager(), "");
        }
        PageManager.get().dispatchStop();
    }

    @Override
    public void onDestroy() {
        if (mUserOnlineBllOld != null) {
            mUserOnlineBllOld.stop();
            mUserOnlineBllOld = null;
        }
        if (liveMediaControllerBottom != null) {
            liveMediaControllerBottom.onDestroy();
        }
        if (baseLiveMediaControllerRight != null) {
            baseLiveMediaControllerRight.onDestroy();
        }
        PreWebViewManager.getInstance().onDesory();
        if (mVideRateBll != null) {
            mVideRateBll.onDestroy();
        }
        LivePublicBuryLog.getDefault(activity).click_08_10_002(xesSourceId);

        // Pending delayed summaries are removed first, so the summary below is the only one sent
        // from here, with isuserback 1. It is still skipped if a summary was already sent.
        if (mLogHandler != null) {
            mLogHandler.removeCallbacksAndMessages(null);
        }
        addLiveSuccessLog(1);
        super.onDestroy();
        PageManager.get().dispatchDestroy(activity);
        PageManager.destroyed(activity);
        LiveLoadingManager.newInstance().destroy();
    }

    /**
     * The top bar is always created and shared. The bottom bar is created only when there is no
     * info or the room is not an audit, so in audit rooms liveMediaControllerBottom stays null.
     * The right bar comes last because it may change the bottom bar.
     */
    protected void initMediaCtr() {
        createMediaControlerTop();
        liveViewAction.addView(LiveVideoLevel.LEVEL_CTRl, baseLiveMediaControllerTop,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMediaController.setControllerTop(baseLiveMediaControllerTop);
        mLiveBll.addBusinessShareParam("baseLiveMediaControllerTop", baseLiveMediaControllerTop);
        if (mGetInfo == null || !mGetInfo.isAudit()) {
            createMediaControllerBottom();
            liveViewAction.addView(LiveVideoLevel.LEVEL_CTRl, liveMediaControllerBottom,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mMediaController.setControllerBottom(liveMediaControllerBottom, false);
            mLiveBll.addBusinessShareParam("liveMediaControllerBottom", liveMediaControllerBottom);
            setMediaControllerBottomParam();
        }

        createMediaControlerRight();
    }

    /**
     * Registers the player view, controller, right bar and content view with LiveBll2 under these
     * string keys; a lookup using a different key will not find them. Auto-rotation is turned off,
     * and the pause-without-stop helper used by onPause and onResume is created here.
     */
    private void addShareParams() {
        videoFragment.setIsAutoOrientation(false);
        mLiveBll.addBusinessShareParam("videoView", videoView);
        mLiveBll.addBusinessShareParam("mMediaController", mMediaController);
        mLiveBll.addBusinessShareParam("liveMediaControllerRight", baseLiveMediaControllerRight);
        mLiveBll.addBusinessShareParam("mContentView", mContentView);
        pauseNotStopVideoIml = new PauseNotStopVideoIml(activity);
    }

    @Override
    public void onModeChange(final String mode, final boolean isPresent) {
        super.onModeChange(mode, isPresent);
        this.mode = mGetInfo.getMode();
        LiveLoadingManager.newInstance().clearLoadingView();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                XesMonitor.startMonitor("switchStream", new XesMonitorConfig().addCpu().addMem().addFps(mContentView));
                if (isInitialized()) {
                    mLiveVideoBll.stopPlayDuration();
                    vPlayer.releaseSurface();
                    vPlayer.stop();
                }
                isPlay = false;
                if (liveVideoAction != null) {
                    liveVideoAction.onModeChange(mode, isPresent);
                }
                if (liveMediaControllerBottom instanceof LiveMediaControllerBottom) {
                    ((LiveMediaControllerBottom) liveMediaControllerBottom).onModeChange(mode);
                }
                XesMonitor.endMonitor("switchStream",
                        new XesMonitorConfig().addCpu().addMem().addFps(mContentView));
            }
        });
    }

    @Override
    public void onPlayError(int errorcode, PlayErrorCode playErrorCode) {
        if (liveVideoAction != null) {
            liveVideoAction.onPlayError(errorcode, playErrorCode);
        }
    }

    @Deprecated
    @Override
    public void rePlay(boolean modechange) {
        psRePlay(modechange);
    }


    @Override
    public void psRePlay(boolean modechange) {
        mLogtf.d("rePlay:mHaveStop=" + mHaveStop);
        if (mGetInfo != null && liveVideoAction != null) {
            VideoChatEvent event = ProxUtil.getProxUtil().get(activity, VideoChatEvent.class);
            if (event != null && event.getStartRemote().get()) {
                return;
            }
            liveVideoAction.rePlay(modechange);
            mLiveVideoBll.psRePlay(modechange);
        }
    }

    @Override
    protected boolean showBufferingUl(int status, int switchFlow) {
        return true;
    }

    @Override
    public void changeLine(int pos) {
        if (mLiveVideoBll != null) {
            mLiveVideoBll.changeLine(pos);
        }
    }

    @Override
    public void changeNowLine() {
        if (mLiveVideoBll != null) {
            mLiveVideoBll.psRePlay(false);
        }
    }

    /**
     * 创建竖屏直播controller
     */
    @Override
    protected LiveMediaController creatLiveMediaCtr(BaseActivity activity, LivePlayerFragment videoFragment) {
        return new LiveMediaVerticalCtr(activity, videoFragment);
    }

    /**
     * Builds the stream-rate switcher only once, and only when the top bar has the rate text view.
     * The bottom bar is passed along only if it implements ILiveControlBottom, otherwise null. A
     * tap hides the media controller before the mode choice opens.
     */
    private void initVedioRate() {
        if (mVideRateBll == null) {
            if (baseLiveMediaControllerTop != null
                    && (tvSwflow = baseLiveMediaControllerTop.findViewById(R.id.live_business_tv_sw_flow)) != null) {
                ILiveControlBottom controllerBottom = null;
                if (liveMediaControllerBottom instanceof ILiveControlBottom) {
                    controllerBottom = (ILiveControlBottom) liveMediaControllerBottom;
                }
                mVideRateBll = new VideoRateBll(activity, mGetInfo, liveViewAction, mLiveVideoBll, liveVideoAction,
                        controllerBottom);
                mVideRateBll.setSwiftTextView(tvSwflow);
                if (videoFragment != null && videoFragment.getLiveNetCheckTip() != null) {
                    mVideRateBll.setmLiveNetCheckTip(videoFragment.getLiveNetCheckTip());
                }
                tvSwflow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMediaController != null) {
                            mMediaController.hide();
                        }
                        mVideRateBll.showModeChoice();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * Returns false here. The switch-stream button reloads and replays only while this is false;
     * it is protected, so a subclass can override it.
     */
    protected boolean isUseRtcPlayer() {
        return false;
    }

    /**
     * 按直播模式忽略插件
     */
    protected boolean ignorePluginByPatten(int patten, int pluginId) {
        boolean ignore = false;
        if ((patten == 13 || patten == 25) && pluginId == 57) {
            ignore = true;
        }
        if (ignore && mLogtf != null) {
            mLogtf.d("LiveBusinessFragment:ignorePluginByPatten=" + patten + ":" + pluginId);
        }
        return ignore;
    }

    /**
     * For patterns 13, 25 and the common patterns, plugins 233 and 57 are dropped when their own
     * config's showType is exactly "2". A missing plugin or an empty showType keeps the plugin.
     */
    protected boolean ignorePluginByVideoMark(int patten, int pluginId) {
        boolean ignore = false;
        if (patten == 13 || patten == 25 || LiveVideoConfig.isCommonPattern(patten)) {
            if ((pluginId == 233 || pluginId == 57)) {
                LivePlugin plugin = mGetInfo.getLivePluginByModuleId(pluginId);
                if (plugin != null) {
                    Map<String, String> propertie = plugin.properties;
                    String showType = propertie.get("showType");
                    if (!TextUtils.isEmpty(showType)) {
                        if (TextUtils.equals(showType, "2")) {
                            ignore = true;
                        }
                    }
                }
                if (mLogtf != null) {
                    mLogtf.d("LiveBusinessFragment:ignorePluginByVideoMark ignore:" + ignore);
                }
            }
        }
        return ignore;
    }

    @Override
    public void onMsgUrlClick(String url) {

    }


    private boolean is1v6() {
        return mGetInfo != null && LiveVideoConfig.is1v6(mGetInfo.getPattern());
    }

    /**
     * Empty hook run at the start of every successful module-config callback, before any config
     * plugin loads; subclasses can fill it.
     */
    protected void onInitModuleSuccess() {

    }

    /**
     * “进入直播间日志” - “正常初始化直播间日志（1）”
     * 调用场景：初始化完成后，添加一次统计日志
     */
    private void addLiveInitLog() {
        if (isLiveInitLog) {
            return;
        }
        isLiveInitLog = true;

        long intentTime = getIntentTime();
        if (intentTime > 0) {
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
            if (liveAndBackDebug != null) {
                EnterLiveRoomLog.enterLiveRoomInitLive(liveAndBackDebug, "1", LiveVideoRoomLog.mIntentActivityTime);
            }
        }
    }

    /**
     * Like the other stage log methods, it records the state and sets its once flag before the
     * skip check. The summary therefore still counts the stage even when isBreakEnterLiveRoomLog
     * suppresses this log.
     */
    private void addInitModuleSuccessLog() {
        if (isAddInitModuleSuccessLog) {
            return;
        }
        mInitModuleState = 2;
        isAddInitModuleSuccessLog = true;
        if (isBreakEnterLiveRoomLog()) {
            return;
        }

        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            // The duration starts at the module-init start callback, or at onLiveInit when that
            // callback never came.
            long initModuleTime = mPluginStartTime <= 0 ? mLiveInitTime : mPluginStartTime;
            EnterLiveRoomLog.enterLiveRoomInitModule(liveAndBackDebug, "1", 0, "success", initModuleTime);
        }
    }

    private void addInitModuleFailLog(int errorCode, String errorMsg) {
        if (isAddInitModuleFailLog) {
            return;
        }
        mInitModuleState = 0;
        isAddInitModuleFailLog = true;
        if (isBreakEnterLiveRoomLog()) {
            return;
        }

        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            long initModuleTime = mPluginStartTime <= 0 ? mLiveInitTime : mPluginStartTime;
            EnterLiveRoomLog.enterLiveRoomInitModule(liveAndBackDebug, "0", errorCode, errorMsg, initModuleTime);
        }
    }

    private void addIRCSuccessLog() {
        if (isAddIRCSuccessLog) {
            return;
        }
        mIRCState = 4;
        isAddIRCSuccessLog = true;
        if (isBreakEnterLiveRoomLog()) {
            return;
        }

        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            long ircTime = mIrcStartTime <= 0 ? mLiveInitTime : mIrcStartTime;
            EnterLiveRoomLog.enterLiveRoomIrc(liveAndBackDebug, "1", 0, "success", ircTime);
        }
    }

    private void addIRCFailLog(int errorCode, String errorMsg) {
        if (isAddIRCFailLog) {
            return;
        }
        mIRCState = 0;
        isAddIRCFailLog = true;
        if (isBreakEnterLiveRoomLog()) {
            return;
        }

        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            long ircTime = mIrcStartTime <= 0 ? mLiveInitTime : mIrcStartTime;
            EnterLiveRoomLog.enterLiveRoomIrc(liveAndBackDebug, "0", errorCode, errorMsg, ircTime);
        }
    }

    /**
     * The player duration runs from play start, or mLiveInitTime, to playTime, or to now when
     * playTime is 0. The callback delay is now minus playTime. Example: start 1000, playTime 1800,
     * now 1850 gives a duration of 800 and a delay of 50.
     */
    private void addLivePlaySuccessLog(String livePlayType, long playTime) {
        if (isAddPlaySuccessLog) {
            return;
        }
        mPlayState = 1;
        isAddPlaySuccessLog = true;
        if (isBreakEnterLiveRoomLog()) {
            return;
        }

        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            long playThreadStartTime = mPlayStartTime <= 0 ? mLiveInitTime : mPlayStartTime;
            long playThreadEndTime = playTime > 0 ? playTime : System.currentTimeMillis();
            long playTimeDuration = playThreadEndTime - playThreadStartTime;
            long playCallbackTimeDuration = System.currentTimeMillis() - playTime;/* 播放回调耗时 */

            EnterLiveRoomLog.enterLiveRoomPlayer(liveAndBackDebug, "1", livePlayType, 0, "success", playTimeDuration);
            EnterLiveRoomLog.enterLiveRoomPlayThread(liveAndBackDebug, "1", livePlayType, playCallbackTimeDuration);
        }
    }

    /**
     * A failure has no end time from the player, so the duration is measured up to now.
     */
    private void addLivePlayFailLog(String livePlayType, int errorCode, String errorMsg) {
        if (isAddPlayFailLog) {
            return;
        }
        mPlayState = 0;
        isAddPlayFailLog = true;
        if (isBreakEnterLiveRoomLog()) {
            return;
        }

        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            long playThreadStartTime = mPlayStartTime <= 0 ? mLiveInitTime : mPlayStartTime;
            long playThreadEndTime = System.currentTimeMillis();
            long playTimeDuration = playThreadEndTime - playThreadStartTime;

            EnterLiveRoomLog.enterLiveRoomPlayer(liveAndBackDebug, "0", livePlayType, errorCode, errorMsg, playTimeDuration);
        }
    }

    /**
     * “进入直播间日志” - “成功进入直播间日志”
     * 异常退出直播间,正常退出直播间
     */
    private void addLiveSuccessLog(int isuserback) {
        if (isAddSuccessLog) {
            return;
        }
        isAddSuccessLog = true;
        addLiveSuccessAllLog(isuserback);
        if (isBreakEnterLiveRoomLog()) {
            return;
        }

        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            try {
                String exValue = getExValue();
                String playCallbackValue = getPlayCallbackValue();
                String initModuleCallbackValue = getInitModuleCallbackValue();
                String ircCallbackValue = getIRCCallbackValue();
                EnterLiveRoomLog.enterLiveRoomSuccess(liveAndBackDebug, exValue, getLivePlayType(), ircCallbackValue,
                        initModuleCallbackValue, playCallbackValue, isuserback, getEnterTime());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * “进入直播间日志” - “成功进入直播间日志”，同一次进入只记录一次
     * 异常退出直播间,正常退出直播间
     */
    private void addLiveSuccessAllLog(int isuserback) {
        long intentTime = getIntentTime();
        if (intentTime > 0) {
            ShareDataManager instance = ShareDataManager.getInstance();
            long longIntent = instance.getLong("addLiveSuccessAllLog", 0, 1);
            if (longIntent == intentTime) {
                return;
            }
            instance.put("addLiveSuccessAllLog", intentTime, 1);
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
            if (liveAndBackDebug != null) {
                try {
                    String exValue = getExValue();
                    String playCallbackValue = getPlayCallbackValue();
                    String initModuleCallbackValue = getInitModuleCallbackValue();
                    String ircCallbackValue = getIRCCallbackValue();
                    EnterLiveRoomLog.enterLiveRoomAllSuccess(liveAndBackDebug, exValue, getLivePlayType(), ircCallbackValue,
                            initModuleCallbackValue, playCallbackValue, isuserback, getEnterTime());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sums the stage codes, skipping -1. Example: playback 1, module init 2, IRC fail 0 gives "3";
     * all three succeeding gives "7"; no results gives "0".
     */
    private String getExValue() {
        int exint = 0;
        if (mPlayState != -1) {
            exint += mPlayState;
        }
        if (mInitModuleState != -1) {
            exint += mInitModuleState;
        }
        if (mIRCState != -1) {
            exint += mIRCState;
        }
        return String.valueOf(exint);
    }

    /**
     * Maps each stage to "0" for failure, "1" for success and "2" for no result yet; the two
     * methods below do the same for module init and IRC.
     */
    private String getPlayCallbackValue() {
        String playCallbackValue;
        if (mPlayState == 0) {
            playCallbackValue = "0";
        } else if (mPlayState == 1) {
            playCallbackValue = "1";
        } else {
            playCallbackValue = "2";
        }
        return playCallbackValue;
    }

    private String getInitModuleCallbackValue() {
        String initModuleCallbackValue;
        if (mInitModuleState == 0) {
            initModuleCallbackValue = "0";
        } else if (mInitModuleState == 2) {
            initModuleCallbackValue = "1";
        } else {
            initModuleCallbackValue = "2";
        }
        return initModuleCallbackValue;
    }

    private String getIRCCallbackValue() {
        String ircCallbackValue;
        if (mIRCState == 0) {
            ircCallbackValue = "0";
        } else if (mIRCState == 4) {
            ircCallbackValue = "1";
        } else {
            ircCallbackValue = "2";
        }
        return ircCallbackValue;
    }

    /**
     * Uses the type reported by the play callbacks when there is one. Otherwise "in-training" mode
     * gives "rtmp". Without info the empty or null value is returned as it is. Recorded,
     * group-class, common-pattern and 51 or 6 patterns give "rtmp", RTC patterns give "rtc", and
     * everything else "other".
     */
    private String getLivePlayType() {
        String livePlayType = mLivePlayType;
        if (TextUtils.isEmpty(livePlayType) && mLiveBll != null) {
            if ("in-training".equals(mLiveBll.getMode())) {
                return "rtmp";
            }
            if (mLiveBll.getGetInfo() == null) {
                return livePlayType;
            }
            int playType = mLiveBll.getGetInfo().getPattern();
            if (mLiveBll.getGetInfo().isNewRecordLive() || mLiveBll.isRecordedLive()
                    || mLiveBll.isGroupClass() || LiveVideoConfig.isCommonPattern(playType)
                    || playType == 51 || playType == 6) {
                return "rtmp";
            } else if (LiveVideoConfig.isRtcLive(playType)) {
                return "rtc";
            } else {
                return "other";
            }
        }
        return livePlayType;
    }

    /**
     * “进入直播间日志” - “成功进入直播间日志” - “（延时处理日志）”
     */
    private void delayAddLiveSuccessLog() {
        if (isDelayAddLog) {
            return;
        }
        isDelayAddLog = true;

        mLogHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addLiveSuccessLog(0);
            }
        }, DELAY_TIME);
    }

    /**
     * True only when playback, module init and IRC have all succeeded, which is when the summary
     * goes out at once.
     */
    private boolean checkLiveSuccess() {
        return mPlayState == 1
                && mInitModuleState == 2
                && mIRCState == 4;
    }

    /**
     * True once every stage has a success or a failure and no summary has been sent; that is when
     * the delayed summary is scheduled.
     */
    private boolean checkStateCallback() {
        if (isAddSuccessLog) {
            return false;
        }
        return (isAddPlaySuccessLog || isAddPlayFailLog)
                && (isAddIRCSuccessLog || isAddIRCFailLog)
                && (isAddInitModuleSuccessLog || isAddInitModuleFailLog);
    }

    /**
     * Both readers return 0 when the activity, the extras or the key is missing, and callers treat
     * 0 as "do not report".
     */
    private long getEnterTime() {
        long entertime = 0;
        if (activity != null) {
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                entertime = bundle.getLong("enterTime", 0);
            }
        }
        return entertime;
    }

    private long getIntentTime() {
        long intentTime = 0;
        if (activity != null) {
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                intentTime = bundle.getLong("intentTime", 0);
            }
        }
        return intentTime;
    }

    /**
     * The stage and summary logs are skipped for audit rooms, for info whose getLiveType() is 2,
     * and during the last tenth of the class.
     */
    private boolean isBreakEnterLiveRoomLog() {
        return isClassEndTime() || isAudit() || isLecture();
    }

    private boolean isAudit() {
        return mGetInfo != null && mGetInfo.isAudit();
    }

    private boolean isLecture() {
        return mGetInfo != null && mGetInfo.getLiveType() == 2;
    }

    /**
     * Times are in seconds and scaled to ms, and the device clock is corrected by the server
     * offset. Example: start 1000 s and end 4600 s give a 3 600 000 ms class, so this is true once
     * corrected now exceeds 4 600 000 − 360 000 = 4 240 000 ms.
     */
    private boolean isClassEndTime() {
        if (mGetInfo != null) {
            long startTime = mGetInfo.getsTime() * 1000L;
            long endTime = mGetInfo.geteTime() * 1000L;
            long totalTime = endTime - startTime;
            // 已进入课程最后10%的时间
            return System.currentTimeMillis() + mGetInfo.getSysTimeOffset() > endTime - totalTime * 0.1;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveDataState(outState);
    }

    /**
     * 保存数据，恢复现场
     */
    private void onSaveDataState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("isLiveInitLog", isLiveInitLog); // Log-0
            outState.putBoolean("isAddInitModuleSuccessLog", isAddInitModuleSuccessLog); // Log-1
            outState.putBoolean("isAddInitModuleFailLog", isAddInitModuleFailLog); // Log-2
            outState.putBoolean("isAddIRCSuccessLog", isAddIRCSuccessLog); // Log-3
            outState.putBoolean("isAddIRCFailLog", isAddIRCFailLog); // Log-4
            outState.putBoolean("isAddPlaySuccessLog", isAddPlaySuccessLog); // Log-5
            outState.putBoolean("isAddPlayFailLog", isAddPlayFailLog); // Log-6
            outState.putBoolean("isAddSuccessLog", isAddSuccessLog); // Log-7
        }
    }

    /**
     * 恢复数据(防止Activity意外销毁的情况)
     */
    private void onRestoreDataState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isLiveInitLog = savedInstanceState.getBoolean("isLiveInitLog"); // Log-0
            isAddInitModuleSuccessLog = savedInstanceState.getBoolean("isAddInitModuleSuccessLog"); //  Log-1
            isAddInitModuleFailLog = savedInstanceState.getBoolean("isAddInitModuleFailLog"); // Log-2
            isAddIRCSuccessLog = savedInstanceState.getBoolean("isAddIRCSuccessLog"); // Log-3
            isAddIRCFailLog = savedInstanceState.getBoolean("isAddIRCFailLog"); // Log-4
            isAddPlaySuccessLog = savedInstanceState.getBoolean("isAddPlaySuccessLog"); // Log-5
            isAddPlayFailLog = savedInstanceState.getBoolean("isAddPlayFailLog"); // Log-6
            isAddSuccessLog = savedInstanceState.getBoolean("isAddSuccessLog"); // Log-7
        }
    }

    /**
     * Receives start, success and failure events for module init, IRC and playback from LiveBll2
     * and from this fragment's player callbacks. Starts only record timestamps. Each success may
     * send the summary at once, and any result may schedule the delayed one. Failures skip the
     * immediate check because a failed stage can never make all three succeed.
     */
    public class EnterLiveRoomCallBack implements LiveEnterAction {

        @Override
        public void onInitModuleStart() {
            mPluginStartTime = System.currentTimeMillis();
        }

        @Override
        public void onInitModuleSuccess() {
            addInitModuleSuccessLog();
            if (checkLiveSuccess()) {
                addLiveSuccessLog(0);
            }
            if (checkStateCallback()) {
                delayAddLiveSuccessLog();
            }
        }

        @Override
        public void onInitModuleFail(int errorCode, String errorMsg) {
            addInitModuleFailLog(errorCode, errorMsg);
            if (checkStateCallback()) {
                delayAddLiveSuccessLog();
            }
        }

        @Override
        public void onIRCConnectStart() {
            mIrcStartTime = System.currentTimeMillis();
        }

        @Override
        public void onIRCConnectSuccess() {
            addIRCSuccessLog();
            if (checkLiveSuccess()) {
                addLiveSuccessLog(0);
            }
            if (checkStateCallback()) {
                delayAddLiveSuccessLog();
            }
        }

        @Override
        public void onIRCConnectFail(int errorCode, String errorMsg) {
            addIRCFailLog(errorCode, errorMsg);
            if (checkStateCallback()) {
                delayAddLiveSuccessLog();
            }
        }

        @Override
        public void onPlayStart(String livePlayType) {
            mPlayStartTime = System.currentTimeMillis();
        }

        @Override
        public void onPlaySuccess(String livePlayType, long playTime) {
            mLivePlayType = livePlayType;
            addLivePlaySuccessLog(livePlayType, playTime);
            if (checkLiveSuccess()) {
                addLiveSuccessLog(0);
            }
            if (checkStateCallback()) {
                delayAddLiveSuccessLog();
            }
        }

        @Override
        public void onPlayFail(String livePlayType, int errorCode, String errorMsg) {
            mLivePlayType = livePlayType;
            addLivePlayFailLog(livePlayType, errorCode, errorMsg);
            if (checkStateCallback()) {
                delayAddLiveSuccessLog();
            }
        }

        @Override
        public void onPlayTeacherQuit(String livePlayType) {
            onPlaySuccess(livePlayType, System.currentTimeMillis());
        }
    }

}
