/*
 * Runs the playback page of a recorded class: it adds or restores the player child fragment, reads
 * the launch intent to pick the playback entity and the video status (main teacher or tutor
 * video), and starts playing once the window next draws. When the room data is ready, initBll
 * registers this fragment and the player in ProxUtil, creates business modules by reflection from
 * config lists, filtered by the server plugin config for remote playback, then fetches timeline
 * marks. Each successful open attaches the media controller and toolbar; position, lifecycle,
 * layout and mode changes go to every module, and back presses can trigger a stay-in-room
 * reminder.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.module.videoplayer.business.VideoBll;
import com.evrirex.parentsmeeting.module.videoplayer.config.AvformatOpenInputError;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.LiveBackMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgMarkUnknowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.UserOnlineBllOld;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessBackConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.MediaControllerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.core.LiveBusinessBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.core.LiveBusinessBackHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.core.LiveBusinessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessHalfBofyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.OldLivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.PlayBackTooBarLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.SkipRestTipView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.share.ShareUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.ActivityChangeLand;
import com.evrirex.parentsmeeting.modules.livevideo.business.BackBusinessCreat;
import com.evrirex.parentsmeeting.modules.livevideo.business.BigLiveBackVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.PauseNotStopVideoIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePluginRequestParam;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoSAConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePerformanceLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveBackVideoFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.MediaControllerAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveBusinessResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livevideo.video.LiveBackVideoBll;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.VideoLoadingImgView;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Registered in ProxUtil for this activity as MediaControllerAction and ActivityChangeLand by
 * initBll, so modules created afterwards can reach the fragment through those interfaces; the
 * player fragment is registered beside it as BackMediaPlayerControl and BasePlayerFragment.
 */
public class LiveBusinessBackFragment extends LiveBackVideoFragmentBase implements ActivityChangeLand, MediaControllerAction,BigLiveBackVideoAction {

    private LiveVideoSAConfig liveVideoSAConfig;
    String TAG = "LiveBusinessBackFragment";


    /**
     * Rebuilt on every attachMediaController call and placed as the only child of
     * rlToolBarContainer; setTooBarLayout hands the current instance to each LiveBackMsg module,
     * and onDestroy destroys whichever instance is current.
     */
    public PlayBackTooBarLayout tooBarLayout;
    /**
     * 封装了一系列回放业务
     */
    protected LiveBusinessBackBll liveBackBll;
    /**
     * 封装了一系列回放视频相关业务(主要是视频控制)
     */
    protected LiveBackVideoBll liveBackVideoBll;
    /**
     * 直播内容展示框view的管理器
     */
    protected LiveViewAction liveViewAction;

    /**
     * Taken from the plugin config by getEventsData when a plugin with moduleId 1011 is present.
     * While it is null or not allowed, showShareBtn leaves the share button as it is and a share
     * click only shows a toast.
     */
    protected LivePlugin shareLivePlugin;

    /**
     * Looked up in the current toolbar by initSwFlow; a click on it logs a refresh and reopens the
     * video from the saved position.
     */
    protected ImageView ivSwflow;

    /** 回放请求结果是否失败 */
    boolean resultFailed = false;

    /**
     * mVideoMainEntity is the entity handed to onGetVideoMainEntity; startNewVideo copies the
     * reference into mVideoEntity, so both name the same object and mark-list swaps done through
     * one are seen through the other.
     */
    VideoLivePlayBackEntity mVideoEntity, mVideoMainEntity;
    /**
     * 移动网络播放提醒
     */
    private boolean mIsShowMobileAlert = true;
    /**
     * 无网络播放提醒
     */
    private boolean mIsShowNoWifiAlert = true;
    /**
     * 当前播放的视频状态
     */
    int videoPlayStatus = 3;
    /** 存储日志使用 */
    protected LogToFile logToFile;
    /** 视频布局模式 */
    protected int mVideoMode = 1;
    /**
     * Loading cover shown until an open succeeds; setLoaidngUlVisibility toggles it together with
     * ivLoading.
     */
    private RelativeLayout rlFirstBackgroundView;
    private VideoLoadingImgView ivLoading;
    /** 网络是否可用 */
    boolean isNetWorkEnable = false;
    /**
     * The intent's where extra, read in initData; setSpeed, resultFailed and getVideoKey build
     * their keys from it, with LivePlayBackActivity and PublicLiveDetailActivity getting their own
     * formats.
     */
    String where;
    /** 当前老师模式 */
    private int currentTeacherMode = 1;
    /** in-class,in-training */
    protected String currentModeType = "in-class";
    /** 当前模式 */
    private String modeType;
    /** 课程类型 */
    int pattern;
    /**
     * Loading text under the logo; initView hides it for skin type 1 and initData sets the player
     * loading string into it.
     */
    private TextView tvLoadingContent;
    /** 皮肤类型 */
    private int mSkinType;
    /**
     * Filled lazily by the refresh click handler in initSwFlow and reused on later clicks;
     * context2LiveAndBackDebug fetches its own local copy instead of using this field.
     */
    protected LiveAndBackDebug contextLiveAndBackDebug;
    /** 加载失败视图 */
    public RelativeLayout loadFailResultRootLayout;
    /**
     * Holds the media controller view; attachMediaController empties it before adding the new
     * controller and switches its bottom-alignment rule by orientation.
     */
    private RelativeLayout rl_course_video_live_controller_content;
    /**
     * Holds the playback toolbar; emptied before each new toolbar is added, so only one toolbar is
     * ever inside it.
     */
    private RelativeLayout rlToolBarContainer;
    /** 控制栏配置 */
    public MediaControllerEntity mediaControllerEntity;
    /**
     * Created in initBusiness around the onPauseNotStopVideo flag, which onPause reads to decide
     * whether to keep the video running.
     */
    PauseNotStopVideoIml pauseNotStopVideoIml;
    private PopupWindow mPopupWindows;

    /**
     * Only selects the root layout resource, stored in the inherited mLayoutVideo field.
     */
    public LiveBusinessBackFragment() {
        mLayoutVideo = R.layout.live_business_back_root_layout;
    }

    /**
     * Inflates the given layout as the only child of mContentView, puts the refresh layout into
     * the fail container hidden, wires its retry and back buttons, then adds or restores the
     * player child fragment. The fragment is looked up by the tag LivePlayerFragment first, so a
     * player already held by the child fragment manager is reused rather than added a second time.
     */
    @Override
    protected void loadView(int layout) {
        mLayoutBackgroundRefresh = R.layout.live_business_playback_state_layout;
        // Dropping the window background leaves the page's own views to paint the whole screen.
        activity.getWindow().setBackgroundDrawable(null);
        View view = LayoutInflater.from(activity).inflate(layout, mContentView, false);
        mContentView.removeAllViews();
        mContentView.addView(view);
        viewRoot = view.findViewById(R.id.cl_course_video_root);
        rlContent = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_course_video_content);
        videoBackgroundRefresh = LayoutInflater.from(activity).inflate(mLayoutBackgroundRefresh, rlContent, false);
        /** 加载失败视图默认隐藏 */
        setLoadResultUlVisibility(View.GONE);
        // Looked up only after the new layout was added to mContentView, since the container is
        // part of that layout.
        loadFailResultRootLayout = mContentView.findViewById(R.id.live_business_playback_loadresult_container);
        loadFailResultRootLayout.addView(videoBackgroundRefresh);
        btnVideoRefresh = videoBackgroundRefresh.findViewById(R.id.btn_layout_video_resfresh);
        btnVideoRefresh.setOnClickListener(btnRefreshListener);
        ivBack = videoBackgroundRefresh.findViewById(R.id.iv_layout_video_resfresh_back);
        ivBack.setOnClickListener(ivRefreshBackListener);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        LiveBackPlayerFragment livePlayerFragment = (LiveBackPlayerFragment) getChildFragmentManager().findFragmentByTag("LivePlayerFragment");
        if (livePlayerFragment == null) {
            livePlayerFragment = getFragment();
            ft.add(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_live_video_frag, livePlayerFragment, "LivePlayerFragment");
        } else {
            restoreFragment(livePlayerFragment);
        }
        liveBackPlayVideoFragment = livePlayerFragment;
        // Hands the base class's videoCreate callback to whichever player fragment is in use, new
        // or restored.
        livePlayerFragment.setOnVideoCreate(videoCreate);
        ft.commit();
        // Keeps the screen on for as long as this window carries the flag; nothing in this class
        // clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadLandOrPortView();

    }

    /**
     * Hides the loading cover, shows the refresh layout and picks the error text from the player's
     * MediaErrorInfo. Example: code -100 whose player code maps to HTTP_NOT_FOUND gives the
     * not-generated text with the live id, another -100 shows the player code, and a code outside
     * the listed ones shows resultError in brackets. When MediaErrorInfo is null the tip is made
     * visible with whatever text it already had.
     */
    @Override
    protected void showRefresyLayout(int prepareError, int resultError) {
        setLoaidngUlVisibility(View.GONE);
        setLoadResultUlVisibility(View.VISIBLE);
        TextView errorTips = videoBackgroundRefresh.findViewById(R.id.tv_course_video_errortip);
        videoBackgroundRefresh.findViewById(R.id.tv_course_video_errortip).setVisibility(View.GONE);
        MediaErrorInfo mediaErrorInfo = liveBackPlayVideoFragment.getMediaErrorInfo();
        errorTips.setVisibility(View.VISIBLE);
        if (mediaErrorInfo != null) {
            String errorTitle;
            switch (mediaErrorInfo.mErrorCode) {
                case -103:
                    errorTitle = "鉴权失败[-103],请点击重试";
                    break;
                case -102:
                    errorTitle = "视频播放失败[-102],请点击重试";
                    break;
                case -100:
                    // Only for code -100 is the player's own error code translated, through
                    // AvformatOpenInputError.getError.
                    AvformatOpenInputError avformatOpenInputError = AvformatOpenInputError.getError(mediaErrorInfo.mPlayerErrorCode);
                    if (avformatOpenInputError == AvformatOpenInputError.HTTP_NOT_FOUND) {
                        errorTitle = "回放视频未生成，请重试" + "[" + mVideoEntity.getLiveId() + "]";
                    } else {
                        errorTitle = "视频播放失败[" + mediaErrorInfo.mPlayerErrorCode + " ],请重试";
                    }
                    break;
                case 7:
                    errorTitle = "视频播放失败[7],请点击重试";
                    break;
                default:
                    errorTitle = "视频播放失败 [" + resultError + "]";
                    break;
            }
            errorTips.setText(errorTitle);
        }

    }

    /**
     * Sets the portrait video height from VideoBll's default before the base class lays out the
     * land or portrait view with it.
     */
    @Override
    protected void loadLandOrPortView() {
        mPortVideoHeight = VideoBll.getVideoDefaultHeight(activity);
        super.loadLandOrPortView();
    }

    /** 视频名称 */
    private String mSectionName;
    /** 是否本地回放 */
    boolean islocal;

    /**
     * 封装了用户上线发送相关的请求
     */
    private UserOnlineBllOld mUserOnlineBllOld;

    /**
     * Switches the window to full screen with a black status bar before the base setup, then
     * counts the creation, records createTime for speed statistics, subscribes to app events and
     * locks orientation. The playback entity is looked up by the intent's planId, type and the
     * current student id; when that gives null, an entity already passed to onGetVideoMainEntity
     * is used, and when both are null nothing is started here.
     */
    @Override
    protected void onVideoCreate(Bundle bundle) {
        setFullScreenState();

        /** 全面屏状态栏适配 */
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        //设置状态栏颜色
        window.setStatusBarColor(Color.BLACK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        super.onVideoCreate(bundle);
        // times starts at -1 and is static, so the first creation in the process counts as 0 and
        // later fragments keep counting; it is only written into speed statistics.
        times++;
        createTime = System.currentTimeMillis();
        // Subscribes the @Subscribe methods below to network events; onDestroy unregisters them.
        LiveAppBll.getInstance().registerAppEvent(this);
        setAutoOrientation(false);
        Intent intent = activity.getIntent();
        // getExtras is used without a null check, so the launch intent must carry extras.
        String liveId = intent.getExtras().getString("planId");
        int liveType = intent.getExtras().getInt("type");
        String stuId = LiveAppUserInfo.getInstance().getStuId();
        VideoLivePlayBackEntity entity = LiveRoomDataManager.getInstance().getPlayBackInfo(liveId, liveType + "", stuId);
        XrsCrashReport.d(TAG, "onGetVideoMainEntity:v=" + (entity == null) + "," + (mVideoMainEntity == null));
        if (entity != null) {
            onGetVideoMainEntity(entity);
        } else if (mVideoMainEntity != null) {
            onGetVideoMainEntity(mVideoMainEntity);
        }
    }

    /**
     * Set in onVideoCreate; setSpeed reports the milliseconds elapsed since then.
     */
    long createTime;
    /**
     * Set by uploadLiveEnterLog so the performance log is sent at most once per fragment.
     */
    private boolean videoFristFrameReport;

    /**
     * Stores the entity first, so when the view does not exist yet the early return still leaves
     * it for onVideoCreate to use. Otherwise it applies the intent's offset, derives
     * videoPlayStatus from teacherVideoStatus, pattern and videomode, reads islocal and isBigLive,
     * and starts playback.
     */
    @Override
    public void onGetVideoMainEntity(VideoLivePlayBackEntity videoEntity) {
        this.mVideoMainEntity = videoEntity;
        if (mContentView == null) {
            XrsCrashReport.d(TAG, "onGetVideoMainEntity:mContentView=null");
            return;
        }
        Intent intent = activity.getIntent();
        long offset = intent.getExtras().getLong("offset", -1);
        // -1 means no offset extra; any other value becomes the entity offset, which
        // getStartPosition prefers over the saved position when it is non-zero.
        if (offset != -1) {
            mVideoMainEntity.setOffset(offset);
        }
        videoPlayStatus = intent.getIntExtra("teacherVideoStatus", 1);
        pattern = intent.getIntExtra("pattern", 1);
        // Recorded courses always play with status 3, whatever the other extras say.
        if (LiveVideoConfig.isRecord(pattern)) {
            videoPlayStatus = 3;
        } else {
            int videoPlayMode = intent.getIntExtra("videomode", 1);
            // Example: videomode 2 gives status 5 and videomode 3 gives status 6; both move the
            // marks into the temp list and leave an empty live list, so the tutor video shows no
            // points until onVideoStatusChange restores them. videomode 1 turns any non-zero
            // teacherVideoStatus into 1 and keeps 0; other modes keep teacherVideoStatus as given.
            switch (videoPlayMode) {
                case 1:
                    if (videoPlayStatus != 0) {
                        videoPlayStatus = 1;
                    }
                    break;
                case 2:
                    videoPlayStatus = 5;
                    mVideoMainEntity.setTempLstVideoQuestion(mVideoMainEntity.getLstVideoQuestion());
                    mVideoMainEntity.setLstVideoQuestion(new ArrayList<>());

                    break;
                case 3:
                    videoPlayStatus = 6;
                    mVideoMainEntity.setTempLstVideoQuestion(mVideoMainEntity.getLstVideoQuestion());
                    mVideoMainEntity.setLstVideoQuestion(new ArrayList<>());

                    break;
            }
        }
        // Status 0 skips the update, so currentTeacherMode keeps its start value 1.
        if (videoPlayStatus != 0) {
            updateTeacherMode(videoPlayStatus);
        }
        islocal = intent.getBooleanExtra("islocal", false);
        // A missing isBigLive extra counts as big live.
        isBigLive = intent.getBooleanExtra("isBigLive", true);

        // Lets updatePlayBackInfo run the deferred room init when the entity was not yet
        // init-complete here.
        isVideoCreated = true;
        startNewVideo();
        addOnGlobalLayoutListener();
        /** 用户观看回放视频 */
        LivePublicBuryLog.getDefault(activity).show_08_10_001(xesSourceId);
    }

    public void setFullScreenState() {
        //全屏显示
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * initData builds the video and business managers, then firstStartVideo schedules the first
     * play. If the entity is already init-complete, the room init runs here; otherwise
     * updatePlayBackInfo runs it when playback info arrives. A null entity reports the intent
     * extras and ends the activity through errorToActivity.
     */
    private void startNewVideo() {
        mVideoEntity = mVideoMainEntity;
        if (mVideoEntity == null) {
            XrsCrashReport.d(TAG, "startNewVideo:mVideoEntity=null");
            LiveCrashReport.postCatchedException(new Exception("" + activity.getIntent().getExtras()));
        }
        if (mVideoEntity != null) {
            initData();
            firstStartVideo();
            if (mVideoEntity.isInitCmp()) {
                caculateSystimeOffSet(mVideoEntity);
                initBll();
                liveRoomInitCmpl = true;
            }
            // Local playback with no duration URL falls back to the default student duration URL
            // and a 60 second report interval.
            if (islocal) {
                if (TextUtils.isEmpty(mUserDurationUrl)) {
                    mUserDurationUrl = BusinessHttpConfig.URL_STUDENT_DURATION;
                    mSendPlayVideoTime = 60;
                }
            }
            context2LiveAndBackDebug();
        } else {
            errorToActivity();
        }
    }

    /**
     * Logs room entry only when a LiveAndBackDebug has been registered in ProxUtil for this
     * activity.
     */
    private void context2LiveAndBackDebug(){
        LiveAndBackDebug contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.inliveRoom(contextLiveAndBackDebug);
        }
    }

    /**
     * 为true时播放器打开后不立即播放
     */
    boolean requestStopVideo = false;

    /**
     * Saves the position, then reopens the video for the current videoPlayStatus. Tutor statuses 5
     * and 6 first mark the network usable and clear resultFailed, so the pre-draw check below
     * plays and attachMediaController is not blocked.
     */
    private void changeVideoModel() {
        /** 保存当前视频进度 */
        if (mVideoEntity != null) {
            XesLog.dt(TAG, "changeVideoModel" + " 保存播放进度 currentPosition="+mCurrentPosition);
            savePosition(mCurrentPosition);
        }
        /** 切换到辅导视频时，设置默认网络可用 */
        if (videoPlayStatus == 5) {
            isNetWorkEnable = true;
            resultFailed = false;
        } else if (videoPlayStatus == 6) {
            isNetWorkEnable = true;
            resultFailed = false;
        }
        if (islocal) {
            liveBackVideoBll.playNewVideo(videoPlayStatus);
        } else {
            // Remote playback waits for the next pre-draw pass; the listener removes itself first
            // so it fires once, and returning false cancels that one drawing pass.
            activity.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                    /** 网络情况发送改变，切换播放的异常提示，代替以前的直接播放视频 */
                    if (LiveAppBll.getInstance().isNetWorkAlert()) {
                        liveBackVideoBll.playNewVideo(videoPlayStatus);
                    } else {
                        if (isNetWorkEnable) {
                            liveBackVideoBll.playNewVideo(videoPlayStatus);
                        } else {
                            // With no network alert mode and no network, the play is only marked
                            // pending; a network event of type 1 in onEvent plays it later.
                            mIsShowNoWifiAlert = false;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /** 出错结束页面 */
    private void errorToActivity() {
        // Shows a toast, reports a LiveException and finishes the activity; reached when no
        // playback entity is available.
        XesToastUtils.showToast("视频信息获取失败，请尝试退出重进");
        XrsCrashReport.postCatchedException(new LiveException("LiveBusinessBackFragment"));
        activity.finish();
    }

    /**
     * Seconds between the local clock and the server time in the entity, passed to
     * UserOnlineBllOld when it is created.
     */
    private long mSysTimeOffSet;

    /**
     * 计算当前系统时间和服务器时间的差距
     */
    private void caculateSystimeOffSet(VideoLivePlayBackEntity data) {
        if (data != null) {
            // Example: local clock 1000 s and server nowTime 990 s give 10; local playback always
            // uses 0. A null entity leaves the previous value.
            mSysTimeOffSet = islocal ? 0 : System.currentTimeMillis() / 1000 - data.getNowTime();
        }
    }

    /**
     * Set once initBll has run; attachMediaController does nothing and the first-frame log waits
     * until then.
     */
    private boolean liveRoomInitCmpl;

    private boolean isHalfBody() {
        return LiveGetInfo.isHalfBodyLive(pattern);
    }

    /**
     * On success the steps run in this order: keep the config, build controller settings, set up
     * online-time reporting, create the plugin modules, and only then fetch marks, so the modules
     * exist when the marks reach liveBackBll and notifyEventsGot attaches the controller.
     */
    AbstractBusinessDataCallBack grayControlCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            mConfigInfo = (LiveModuleConfigInfo) objData[0];
            // mediaControllerEntity stays null for local playback and after a failed request, and
            // a controller created then receives null.
            LiveBusinessBackFragment.this.mediaControllerEntity = getMediaControllerEntity(mConfigInfo);
            initUserOnLineCfg();
            grayBusinessAdd();

            getEventsData();
        }

        /**
         * 获取控制栏配置
         *
         * @param configInfo
         * @return
         */
        MediaControllerEntity getMediaControllerEntity(LiveModuleConfigInfo configInfo) {
            MediaControllerEntity mediaControllerEntity = new MediaControllerEntity();
            List<LivePlugin> plugins = configInfo.plugins;
            if(plugins != null ){
                // Only plugin 64 affects the result: subject english gives role-play flag 1, any
                // other subject 0; with several such plugins the last one wins, and with none the
                // entity keeps its defaults.
                for (LivePlugin livePlugin : plugins) {
                    if (livePlugin.moduleId == 64) {
                        String subjectName = livePlugin.properties.get("subjectName");
                        if ("english".equals(subjectName)) {
                            mediaControllerEntity.setRolePlayArts(1);
                        }else {
                            mediaControllerEntity.setRolePlayArts(0);
                        }
                    }
                }
            }
            return mediaControllerEntity;
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // On failure no plugin modules are added and no marks are fetched; initModuleFail is
            // the only follow-up.
            logger.i("getLivePluingConfigInfo fail:" + failMsg);
            initModuleFail();
        }


    };


    /**
     * Empty hook run when the plugin config request fails.
     */
    protected void initModuleFail() {
    }

    /**
     * The base view is cast to RelativeLayout; initView runs before returning, so the views it
     * looks up exist before any video callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return mContentView;
    }

    /**
     * Each module gets the new configuration inside its own try, so one failing module is reported
     * without stopping the rest.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (liveBackBll != null) {
            List<LiveBackBaseBll> businessBlls = liveBackBll.getLiveBackBaseBlls();
            for (LiveBackBaseBll business : businessBlls) {
                try {
                    business.onConfigurationChanged(newConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, new Exception(e));
                }
            }
        }
    }

    /**
     * 创建并挂载控制栏
     */
    @Override
    public void attachMediaController() {
        // Skipped while the last open failed or before initBll; it runs again on each successful
        // open and whenever marks arrive, so it must tolerate repeated calls.
        if (resultFailed) {
            logger.d("attachMediaController:resultFailed");
            return;
        }
        if (!liveRoomInitCmpl) {
            logger.d("attachMediaController:liveRoomInitCmpl false");
            return;
        }
        // Recovers the activity from getActivity and then from a view's context when the field was
        // lost.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
            XrsCrashReport.d(TAG, "attachMediaController:activity1=null?" + (activity == null));
            if (activity == null) {
                activity = (BaseActivity) rlQuestionContentBottom.getContext();
                XrsCrashReport.d(TAG, "attachMediaController:activity2=null?" + (activity == null));
            }
        }
        rlQuestionContentBottom.setVisibility(View.VISIBLE);
        rlQuestionContent.setVisibility(View.VISIBLE);
        // Releases the previous controller because this method replaces it on each call.
        if (mMediaController != null) {
            mMediaController.release();
        }

        mPlayBackMediaController = createLivePlaybackMediaController();
        // Registered under both interfaces so modules can fetch the current controller from
        // ProxUtil by either type.
        ProxUtil.getProxUtil().put(activity, LivebackMediaCtr.class, mPlayBackMediaController);
        ProxUtil.getProxUtil().put(activity, IPlayBackMediaCtr.class, mPlayBackMediaController);

        // The toolbar is created after the controller because its constructor takes
        // mPlayBackMediaController.
        tooBarLayout = creatTooBarLayout();
        setTooBarLayout();
        rlToolBarContainer.removeAllViews();
        rlToolBarContainer.addView(tooBarLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPlayBackMediaController.bindToolBarLayout(tooBarLayout);
        // Clicks on timeline points go to liveBackBll.
        mPlayBackMediaController.setOnPointClick(liveBackBll);

        mMediaController = mPlayBackMediaController;
        liveBackPlayVideoFragment.setMediaController(mMediaController);
        rl_course_video_live_controller_content.removeAllViews();
        rl_course_video_live_controller_content.addView(mPlayBackMediaController, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMediaController.setAutoOrientation(false);
        mMediaController.setPlayNextVisable(false);
        mMediaController.setSetSpeedVisable(true);
        mMediaController.setVideoStatus(1001, videoPlayStatus, "");
        // In landscape the bottom-alignment rule is cleared by addRule with 0; in portrait the
        // controller is aligned to the bottom of the video content.
        if (mIsLand.get()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_course_video_live_controller_content.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            lp.bottomMargin = 0;
            rl_course_video_live_controller_content.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_course_video_live_controller_content.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_course_video_content);
            lp.bottomMargin = 0;
            rl_course_video_live_controller_content.setLayoutParams(lp);
        }
        mMediaController.setFileName(mDisplayName);
        initSwFlow();
        showShareBtn();
        // While a question is showing, the new controller is released instead of shown.
        if (liveBackBll.isShowQuestion()) {
            mMediaController.release();
            logger.d("attachMediaController:releaseWithViewGone:isShowQuestion");
        }
        else {
            showLongMediaController();
        }

        //非主讲模式不设置打点
        if (currentTeacherMode != 1) {
            return;
        }

        // sticky: a business that the module list creates after the bar is attached still hears it
        LiveEventBus.getDefault(activity).postSticky(new AttachMediaControllerEvent(mVideoEntity.isFinishCourse()));
        // Marks are set only in main-teacher mode and only when the list is non-empty; the key
        // prefix is playback plus the playback type plus a dash, and the player's duration goes
        // with them.
        List<VideoQuestionEntity> events = mVideoEntity.getLstVideoQuestion();
        if (events == null || events.size() == 0) {
            return;
        }

        mPlayBackMediaController.setVideoQuestions("playback" + mVideoEntity.getvLivePlayBackType() + "-", events, vPlayer.getDuration(), pattern);
    }

    /**
     * Gives the current toolbar to every LiveBackMsg module; does nothing before liveBackBll
     * exists.
     */
    private void setTooBarLayout() {
        if (liveBackBll != null) {
            List<LiveBackBaseBll> businessBlls = liveBackBll.getLiveBackBaseBlls();

            for (LiveBackBaseBll b : businessBlls) {
                if (b instanceof LiveBackMsg) {
                    ((LiveBackMsg) b).setTooBarLayout(tooBarLayout);
                }
            }
        }
    }

    /**
     * Toolbar flags come from plugin presence in the room data: plugin 57 turns on the video-mark
     * button and plugin 236 the mark-unknown entry.
     */
    protected PlayBackTooBarLayout creatTooBarLayout() {
        PlayBackTooBarLayout layout = new PlayBackTooBarLayout(activity, liveBackBll.getRommInitData(), mPlayBackMediaController, liveBackPlayVideoFragment, isShowNormalBottomCtr());
        layout.setmVPlayer(vPlayer);
        layout.setBottomBarVideoMark(liveBackBll.getRommInitData().getLivePluginByModuleId(57) != null);
        layout.setBottomMarkUnknowVisible(liveBackBll.getRommInitData().getLivePluginByModuleId(236) != null);
        layout.setBottomBarVideoModelList(mVideoEntity);
        layout.setShareClickListener(new PlayBackTooBarLayout.ShareClickListener() {
            @Override
            public void onShareClick(View view) {
                // Checked at click time because the share plugin may arrive after the toolbar is
                // built.
                if (shareLivePlugin == null || !shareLivePlugin.isAllowed) {
                    XesToastUtils.showToast("获取数据失败，不能分享");
                } else {
                    ShareUtils.showDialog(activity, liveViewAction, mIsLand.get(), getShareEntityFromGetInfo(shareLivePlugin));
                    /** 点击分享按钮 */
                    LivePublicBuryLog.getDefault(activity).click_08_10_025();
                }
            }
        });
        return layout;
    }

    /**
     * Whether the toolbar shows the normal bottom bar (seek bar, speed, marks list); the recorded
     * pages show their own bar while the course is not finished.
     */
    protected boolean isShowNormalBottomCtr() {
        return true;
    }

    private boolean isVideoCreated = false;

    /**
     * Resumes playback first if stopVideo had been requested. The deferred room init runs once,
     * only after onGetVideoMainEntity and before initBll has run; keys and names are read from
     * mVideoEntity. The first-frame log is sent here when the first frame came before the init.
     */
    @Override
    public void updatePlayBackInfo(VideoLivePlayBackEntity videoEntity) {
        if (requestStopVideo) {
            startVideo();
        }
        if (!liveRoomInitCmpl && isVideoCreated) {
            setmLastVideoPositionKey(mVideoEntity.getVideoCacheKey());
            mSectionName = mVideoEntity.getPlayVideoName();
            mVisitTimeKey = mVideoEntity.getVisitTimeKey();
            mDisplayName = mVideoEntity.getPlayVideoName();

            caculateSystimeOffSet(mVideoEntity);
            initBll();
            liveRoomInitCmpl = true;
        }
        if (!videoFristFrameReport && videoFirstFrameTime != 0) {
            uploadLiveEnterLog();
        }
    }

    /**
     * In tutor mode the marks go into the temp list so they reappear on return to the main video;
     * otherwise they become the live list and the controller is reattached to show them.
     * FinishCourseMgr gets an empty mode string for tutor video and 1 otherwise.
     */
    private void notifyEventsGot(List<VideoQuestionEntity> events) {

        FinishCourseMgr.setPlaybackVideoMode(isTuror(videoPlayStatus) ? "" : "1");
        if (isTuror(videoPlayStatus)) {
            mVideoEntity.setTempLstVideoQuestion(events);
        } else {
            mVideoEntity.setLstVideoQuestion(events);
            attachMediaController();
        }
    }

    /**
     * Builds the plugin config request for this playback. An empty planId is left unset; a
     * non-numeric one makes Integer.valueOf throw out of this method.
     */
    public void grayBusinessControl() {
        LivePluginRequestParam requestParam = new LivePluginRequestParam();
        requestParam.bizId = LiveBusinessResponseParser.getBizIdFromLiveType(mVideoEntity.getvLivePlayBackType());
        String planId = mVideoEntity.getLiveId();
        if (!TextUtils.isEmpty(planId)) {
            requestParam.planId = Integer.valueOf(planId);
        }
        requestParam.acceptPlanVersion = BigLiveConfig.getPlanVersion();
        requestParam.isPlayback = 1;
        liveBackBll.getGrayControl(requestParam, grayControlCallBack);
    }


    /**
     * Created on first use; mHttpManager is shared by the marks request and the course status
     * request.
     */
    private LiveBusinessBackHttpParser mParser;
    private LiveBusinessHttpManager mHttpManager;

    /**
     * 按插件配置获取直播的元数据打点
     */
    private void getEventsData() {
        // Maps each plugin's moduleId to the metadata categories to request. Example: plugins 3
        // and 59 give 1, 106, 152, then 160, 50 and 178 are appended for every playback, giving 1,
        // 106, 152, 160, 50, 178. Only the 2/666 branch checks for an existing 2, so plugins 1001
        // or 200 can add 2 again.
        try {
            List<Integer> vCategoryList = new ArrayList<>();

            if (mConfigInfo != null && mConfigInfo.plugins != null && mConfigInfo.plugins.size() > 0) {
                for (int i = 0; i < mConfigInfo.plugins.size(); i++) {
                    // Only one branch of this chain applies per plugin; the separate ifs after it
                    // can add more categories for the same moduleId.
                    if (mConfigInfo.plugins.get(i).moduleId == 2 || mConfigInfo.plugins.get(i).moduleId == 666) {
                        if (!vCategoryList.contains(2)) {
                            vCategoryList.add(2);
                        }
                    } else if (mConfigInfo.plugins.get(i).moduleId == 3) {
                        vCategoryList.add(1);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 62) {
                        vCategoryList.add(110);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 59) {
                        vCategoryList.add(106);
                        vCategoryList.add(152);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 69) {
                        vCategoryList.add(108);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 64) {
                        vCategoryList.add(114);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 65) {
                        vCategoryList.add(112);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 5) {
                        vCategoryList.add(116);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 127) {
                        vCategoryList.add(118);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 1001) {
                        vCategoryList.add(2);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 102) {
                        vCategoryList.add(125);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 186) {
                        vCategoryList.add(133);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 1011) {
                        // Plugin 1011 adds no category; it only supplies the share settings.
                        shareLivePlugin = mConfigInfo.plugins.get(i);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 213) {
                        vCategoryList.add(142);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 212) {
                        vCategoryList.add(143);
                        vCategoryList.add(144);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 13) {
                        vCategoryList.add(157);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 91) {
                        vCategoryList.add(162);
                    }

                    if (mConfigInfo.plugins.get(i).moduleId == 101 || mConfigInfo.plugins.get(i).moduleId == 218) {
                        vCategoryList.add(127);
                        vCategoryList.add(146);
                        vCategoryList.add(129);
                        vCategoryList.add(131);
                        vCategoryList.add(154);
                        vCategoryList.add(163);
                    }
                    if (mConfigInfo.plugins.get(i).moduleId == 112) {
                        vCategoryList.add(137);
                        vCategoryList.add(139);
                        vCategoryList.add(150);
                    }

                    if (mConfigInfo.plugins.get(i).moduleId == 200) {
                        vCategoryList.add(2);
                        vCategoryList.add(106);
                        vCategoryList.add(2002);
                        vCategoryList.add(2003);
                        vCategoryList.add(2000);
                    }
                    if (mConfigInfo.plugins.get(i).moduleId == 215) {
                        vCategoryList.add(145);
                    }

                    if (mConfigInfo.plugins.get(i).moduleId == 39) {
                        vCategoryList.add(156);
                    }
                    if (mConfigInfo.plugins.get(i).moduleId == 28) {
                        vCategoryList.add(190);
                    }

                    if (mConfigInfo.plugins.get(i).moduleId == 192) {
                        vCategoryList.add(135);
                    }
                    if (mConfigInfo.plugins.get(i).moduleId == 719) {
                        vCategoryList.add(199);
                    }
                }
            }

            // These three are requested regardless of plugins; 178 holds the skip-rest marks read
            // by checkAndShowSkipRestTips.
            vCategoryList.add(160);
            vCategoryList.add(50);
            vCategoryList.add(178);//跳过休息
            /** 非大直播直接使用回放信息里的打点 */
            if (!isBigLive) {
                notifyEventsGot(mVideoEntity.getLstVideoQuestion());
                return;
            }
            // No metadata URL means no marks request, so the controller is attached only by
            // onPlayOpenSuccess.
            if (mVideoEntity == null || TextUtils.isEmpty(mVideoEntity.getGetMetadataUrl())) {
                return;
            }
            if (mHttpManager == null) {
                mHttpManager = new LiveBusinessHttpManager(liveBackBll.getmHttpManager());
            }
            // A non-numeric live id throws here and lands in the outer catch, which only prints
            // it.
            int liveId = Integer.parseInt(mVideoEntity.getLiveId());
            final int bizId = LiveBusinessResponseParser.getBizIdFromLiveType(mVideoEntity.getvLivePlayBackType());
            mHttpManager.getEventsData(mVideoEntity.getGetMetadataUrl(), liveId, bizId, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mParser == null) {
                        mParser = new LiveBusinessBackHttpParser();
                    }
                    List<VideoQuestionEntity> events = mParser.parseLiveBackMetadata(vCategoryList, responseEntity);
                    List<VideoQuestionEntity> canvasCourseWareList = new ArrayList<>();
                    //课件打点单独拿出list
                    if (XesEmptyUtils.isNotEmpty(events)) {
                        // Category 50 is moved out of the timeline into the courseware list, while
                        // 144 is copied and also stays. Example: 50 at 10 s, 144 at 20 s and 1 at
                        // 30 s leave 144 and 1 as timeline marks and 50 and 144 as courseware
                        // points.
                        Iterator<VideoQuestionEntity> iterator = events.iterator();
                        while (iterator.hasNext()) {
                            VideoQuestionEntity videoQuestionEntity = iterator.next();
                            if (videoQuestionEntity.getvCategory() == 50) {
                                canvasCourseWareList.add(videoQuestionEntity);
                                iterator.remove();
                            } else if(videoQuestionEntity.getvCategory() == 144){
                                canvasCourseWareList.add(videoQuestionEntity);
                            }
                        }
                    }
                    // An empty result leaves the current marks untouched.
                    if (events != null && events.size() > 0) {
                        notifyEventsGot(events);
                    }
                    if (XesEmptyUtils.isNotEmpty(canvasCourseWareList)) {
                        notifyCanvasCourseWarePoint(canvasCourseWareList);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // Errors are only logged; playback goes on without fetched marks.
                    UmsAgentManager.warningLog("livenew_getmetadata_fail", responseEntity.getErrorMsg());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课件打点
     */
    private void notifyCanvasCourseWarePoint(List<VideoQuestionEntity> entities) {
        // Dropped when liveBackBll does not exist.
        if (liveBackBll != null) {
            liveBackBll.notifyCanvasCourseWarePoints(entities);
        }
    }

    /**
     * The icon is looked up only while a controller exists; the listener is set again on each
     * attach, replacing the previous one on the same view.
     */
    private void initSwFlow() {
        if (mMediaController != null) {
            ivSwflow = tooBarLayout.findViewById(R.id.live_business_iv_sw_flow);
        }
        if (ivSwflow != null) {
            ivSwflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
                    }
                    if (contextLiveAndBackDebug != null) {
                        LiveRoomLog.refresh(contextLiveAndBackDebug);
                    }
                    // Reloads before posting MediaCtrClickEvent(1) on the activity's LiveEventBus.
                    refLoadViedo();
                    LiveEventBus.getDefault(getContext()).post(new MediaCtrClickEvent(1));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    /**
     * Saves the current position before reopening, so the reopened video resumes where it was.
     */
    private void refLoadViedo() {
        setLoaidngUlVisibility(View.VISIBLE);
        savePosition(mCurrentPosition);
        liveBackVideoBll.playNewVideo(videoPlayStatus);
    }

    public LivebackMediaCtr mPlayBackMediaController;

    /**
     * Big live uses LivebackMediaCtr, otherwise OldLivebackMediaCtr; both take the orientation at
     * creation time and mediaControllerEntity.
     */
    protected LivebackMediaCtr createLivePlaybackMediaController() {
        LivebackMediaCtr liveMediaCtr;
        if (isBigLive) {
            liveMediaCtr = new LivebackMediaCtr(activity, liveBackPlayVideoFragment, mIsLand.get(), mediaControllerEntity);
        } else {
            liveMediaCtr = new OldLivebackMediaCtr(activity, liveBackPlayVideoFragment, mIsLand.get(), mediaControllerEntity);
        }
        return liveMediaCtr;
    }

    /**
     * Releases only the controller; no other state is touched.
     */
    @Override
    public void release() {
        if (mMediaController != null) {
            mMediaController.release();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Runs from onCreateView. Skin type 1 swaps the loading image for a 207 by 45 dp one and
        // hides the loading text. PageManager is initialised for this activity and given its
        // create dispatch here, before onStart and the later lifecycle dispatches.
        rlFirstBackgroundView = mContentView.findViewById(R.id.rl_course_video_first_backgroud);
        ivLoading = mContentView.findViewById(R.id.iv_course_video_loading_bg);
        tvLoadingContent = mContentView.findViewById(R.id.tv_course_video_loading_content);
        mSkinType = activity.getIntent().getIntExtra("skinType", 0);
        if (1 == mSkinType) {
            ivLoading.setLayoutParams(new LinearLayout.LayoutParams(XesDensityUtils.dp2px(207),
                    XesDensityUtils.dp2px(45)));
            ivLoading.setImageResource(R.drawable.live_business_ps_loading);
            tvLoadingContent.setVisibility(View.GONE);
        }
        ImageView ivBack = mContentView.findViewById(R.id.iv_course_video_back);
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        rl_course_video_live_controller_content = mContentView.findViewById(R.id.rl_course_video_live_controller_content);
        rlToolBarContainer = mContentView.findViewById(R.id.live_business_rl_playback_tootbal_container);
        rlQuestionContentBottom = mContentView.findViewById(R.id.rl_course_video_question_bottom);
        rlQuestionContent = mContentView.findViewById(R.id.rl_course_video_live_question_content);

        // Built over the whole content view with rlQuestionContent as the question layer; modules
        // receive it through initBusiness and initViewF.
        liveViewAction = new LiveViewActionIml(activity, mContentView, rlQuestionContent);

        PageManager.intialize(activity, liveViewAction);
        PageManager.get().dispatchCreate();
        logToFile = new LogToFile(activity, TAG);
        // Called at creation, before this page sets any playback mode on FinishCourseMgr.
        FinishCourseMgr.onDestroy();
    }

    /**
     * 获取数据
     */
    protected void initData() {
        // Creates the video manager and a fresh LiveBusinessBackBll for the entity and copies
        // cache keys and names from it. It must run before firstStartVideo and initBll, which use
        // both managers.
        if (mVideoEntity != null) {
            stuCourId = mVideoEntity.getStuCourseId();
            mVideoType = "video_liveplayback";
            Intent intent = activity.getIntent();
            where = intent.getStringExtra("where");
            liveBackVideoBll = new LiveBackVideoBll(activity, islocal);
            liveBackVideoBll.setVideoEntity(mVideoEntity);
            liveBackPlayVideoFragment.setPattern(pattern);
            liveBackVideoBll.setLiveBackPlayVideoFragment(liveBackPlayVideoFragment);
            liveBackVideoBll.setvPlayer(vPlayer);
            // Returns requestStopVideo each time the player starts; stopVideo sets it true and
            // startVideo false.
            vPlayer.setPlayStateListener(new PlayerService.PlayStateListener() {
                @Override
                public boolean onStart() {
                    Log.e("bigBackTrac", "BizBackFragment_onStart:" + requestStopVideo);
                    return requestStopVideo;
                }
            });

            liveBackVideoBll.setSectionName(mSectionName);
            if (tvLoadingContent != null) {
                tvLoadingContent.setText(R.string.player_loading_text);
            }
            setmLastVideoPositionKey(mVideoEntity.getVideoCacheKey());
            mSectionName = mVideoEntity.getPlayVideoName();
            mVisitTimeKey = mVideoEntity.getVisitTimeKey();
            mWebPath = mVideoEntity.getVideoPath();
            mDisplayName = mVideoEntity.getPlayVideoName();

            liveBackBll = null;
            liveBackBll = new LiveBusinessBackBll(activity, mVideoEntity);
            liveBackBll.setStuCourId(stuCourId);
            liveBackBll.setvPlayer(vPlayer);
            // Intent.getExtras returns a copy, so the bundle carrying configPlayerTime is written
            // back with putExtras for uploadLiveEnterLog to read.
            Bundle bundle = activity.getIntent().getExtras();
            bundle.putLong("configPlayerTime", System.currentTimeMillis());
            activity.getIntent().putExtras(bundle);
            bundle.getLong("enterTime");
        } else {
            XesToastUtils.showToast("视频信息获取失败，请尝试退出重进");
        }
    }


    /**
     * Registers this fragment and the player in ProxUtil before initBusiness so modules created
     * there can look them up. Remote playback then requests plugin config; local playback loads
     * fixed lists: patterns 13 and 25 get the offline big-live list and marks from the entity, 1v6
     * patterns the offline 1v6 list, any other local pattern no extra modules.
     */
    protected void initBll() {
        ProxUtil.getProxUtil().put(activity, MediaControllerAction.class, this);
        ProxUtil.getProxUtil().put(activity, BackMediaPlayerControl.class, liveBackPlayVideoFragment);
        ProxUtil.getProxUtil().put(activity, ActivityChangeLand.class, this);
        ProxUtil.getProxUtil().put(activity, BasePlayerFragment.class, liveBackPlayVideoFragment);
        initBusiness();
        if (!islocal) {
            grayBusinessControl();
        } else {
            if (pattern == 13 || pattern == 25) {
                offlineBusinessAdd();
                handleOfflineMeteData();
            }
            else if(LiveVideoConfig.is1v6(pattern)){
                offline1v6BusinessAdd();
            }
        }
    }

    /**
     * 首次播放视频
     */
    private void firstStartVideo() {
        // Local files start at once; remote playback waits for the next pre-draw pass with the
        // same network check as changeVideoModel.
        if (islocal) {
            playNewVideo();
        } else {
            activity.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                    /** 网络情况发送改变，切换播放的异常提示，代替以前的直接播放视频 */
                    if (LiveAppBll.getInstance().isNetWorkAlert()) {
                        playNewVideo();
                    } else {
                        if (isNetWorkEnable) {
                            playNewVideo();
                        } else {
                            mIsShowNoWifiAlert = false;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void playNewVideo() {
        // Opens the video for the current videoPlayStatus.
        liveBackVideoBll.playNewVideo(videoPlayStatus);
    }

    /**
     * Shares the content view, video view and liveViewAction with modules, creates the base
     * modules, calls onCreate, sets the mode (teacher mode 1 gives in-class, anything else
     * in-training) and gives every module created so far its views. Each initViewF failure is
     * reported and the loop continues.
     */
    protected void initBusiness() {
        if (liveBackBll != null) {
            liveBackBll.addBusinessShareParam("mContentView", mContentView);
            liveBackBll.addBusinessShareParam("videoView", videoView);
            liveBackBll.addBusinessShareParam("liveViewAction", liveViewAction);
            pauseNotStopVideoIml = new PauseNotStopVideoIml(activity, onPauseNotStopVideo);
            // Patterns 13 and 25 are flagged for the pause helper.
            pauseNotStopVideoIml.setIsYwBack(liveBackBll.getPattern() == 13
                    || liveBackBll.getPattern() == 25);

            addBaseBusiness(activity);
            liveBackBll.onCreate();

            String mode;
            if (currentTeacherMode == 1) {
                mode = "in-class";
            } else {
                mode = "in-training";
            }
            liveBackBll.setMode(mode);
            currentModeType = mode;

            long start = System.currentTimeMillis();
            List<LiveBackBaseBll> businessBlls = liveBackBll.getLiveBackBaseBlls();
            for (LiveBackBaseBll business : businessBlls) {
                try {
                    business.initViewF(liveViewAction, rlQuestionContentBottom, rlQuestionContent, mIsLand);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, new Exception(e));
                }
            }
            logger.d("initBusiness:initViewF:time=" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * 是否显示分享按钮
     */
    private void showShareBtn() {
        // Only makes the button visible; it is never hidden here.
        if (shareLivePlugin != null && shareLivePlugin.isAllowed) {
            if (tooBarLayout != null) {
                View shareBtn = tooBarLayout.getShareBtn();
                if (shareBtn != null) {
                    shareBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 直播配置信息
     */
    LiveModuleConfigInfo mConfigInfo;


    /** 用户在线时长请求地址 */
    private String mUserDurationUrl;
    /** 视频地址 */
    private String mWebPath;

    /**
     * 初始化UserOnlineBll的初始化
     */
    private void initUserOnLineCfg() {
        // Runs once per fragment: it returns when the reporter exists. It reads plugin 11's
        // duration URL and interval; a blank, zero or unparsable interval becomes 60. Example: 30
        // gives 30, abc fails to parse and gives 60. Without plugin 11 or its properties, nothing
        // is set and no enter message is sent.
        try {
            if (mConfigInfo != null && mConfigInfo.plugins != null && mConfigInfo.plugins.size() > 0) {
                if (mUserOnlineBllOld != null) {
                    return;
                }
                LivePlugin userOnlineLivePlugin = null;
                for (int i = 0; i < mConfigInfo.plugins.size(); i++) {
                    if (mConfigInfo.plugins.get(i).moduleId == 11) {
                        userOnlineLivePlugin = mConfigInfo.plugins.get(i);
                        break;
                    }
                }

                if (userOnlineLivePlugin != null && userOnlineLivePlugin.properties != null && userOnlineLivePlugin.properties.size() > 0) {
                    Map<String, String> properties = userOnlineLivePlugin.properties;
                    if (properties != null) {
                        /** 用户在线时长请求地址 */
                        mUserDurationUrl = properties.get(BusinessHttpConfig.STUDENT_DURATION_KEY);
                        int sendInterval = 0;
                        try {
                            String s = properties.get(BusinessHttpConfig.STUDENT_DURATION_INTERVAL_KEY);
                            if (!TextUtils.isEmpty(s)) {
                                sendInterval = Integer.parseInt(s);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (sendInterval == 0) {
                            sendInterval = 60;
                        }
                        setmSendPlayVideoTime(sendInterval);
                    }

                    // Sent after the URL and interval are set, since sendUserEnter creates the
                    // reporter with them.
                    sendUserEnter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, new Exception(e));
        }
    }

    /**
     * 在网络视频类型下，请求灰度发布配置信息，添加各个业务
     */
    protected void grayBusinessAdd() {
        // Picks the new or old module list, collects the configured plugin ids, and loads each
        // listed module whose pluginId is among them, in list order. Plugin modules then get their
        // views and liveBackBll adds its common data.
        ArrayList<BllConfigEntity> business;
        if (isBigLive) {
            business = BusinessBackConfig.getBusiness();
        } else {
            business = BusinessBackConfig.getOldBusiness();
        }
        List<Integer> pluginIds = new ArrayList<>();

        if (mConfigInfo != null && mConfigInfo.plugins != null && mConfigInfo.plugins.size() > 0) {
            for (int i = 0; i < mConfigInfo.plugins.size(); i++) {
                pluginIds.add(mConfigInfo.plugins.get(i).moduleId);
            }
        }

        // Example: ids containing 666 but not 2 get 2 added, so modules for plugin 2 load as well.
        if (pluginIds.contains(666)) {
            if (!pluginIds.contains(2)) {
                pluginIds.add(2);
            }
        }
        //未配置534插件时单独加载讲义业务
        if ((LiveVideoConfig.isRtcClass(pattern) || pattern == 7 || pattern == 43) && !pluginIds.contains(534)) {
            loadBaseMsgBusiness();
        }

        for (int i = 0; i < business.size(); i++) {
            if (pluginIds.contains(business.get(i).pluginId)) {
                loadPulgin(business.get(i));
            }
        }
        // initViewF passes over modules whose plugin id is -1.
        initViewF();

        liveBackBll.addCommonData(false);
    }

    /**
     * 脱机大直播业务
     */
    protected void offlineBusinessAdd() {
        // Loads every module in the offline list with no plugin filtering.
        ArrayList<BllConfigEntity> business = BusinessBackConfig.getOfflinePlaybackBusiness();
        for (BllConfigEntity entity : business) {
            loadPulgin(entity);
        }
        initViewF();

        liveBackBll.addCommonData(false);
    }
    /**
     * 脱机1v6业务
     */
    private void offline1v6BusinessAdd(){
        // Loads every module in the offline 1v6 list with no plugin filtering.
        ArrayList<BllConfigEntity> business = BusinessBackConfig.getOffline1v6Business();
        for (BllConfigEntity entity : business) {
            loadPulgin(entity);
        }
        initViewF();

        liveBackBll.addCommonData(false);
    }

    /**
     * Unlike the remote path, only category 50 is split off here and 144 stays only in the
     * timeline list; the removal happens in the entity's own list.
     */
    private void handleOfflineMeteData() {
        if (mVideoEntity != null) {
            List<VideoQuestionEntity> events = mVideoEntity.getLstVideoQuestion();
            List<VideoQuestionEntity> canvasCourseWareList = new ArrayList<>();
            //课件打点单独拿出list
            if (XesEmptyUtils.isNotEmpty(events)) {
                Iterator<VideoQuestionEntity> iterator = events.iterator();
                while (iterator.hasNext()) {
                    VideoQuestionEntity videoQuestionEntity = iterator.next();
                    if (videoQuestionEntity.getvCategory() == 50) {
                        canvasCourseWareList.add(videoQuestionEntity);
                        iterator.remove();
                    }
                }
            }
            if (events != null && events.size() > 0) {
                notifyEventsGot(events);
            }
            if (XesEmptyUtils.isNotEmpty(canvasCourseWareList)) {
                notifyCanvasCourseWarePoint(canvasCourseWareList);
            }
        }
    }

    /**
     * Modules with plugin id -1 are skipped. A failure is reported, and when AppConfig.DEBUG is
     * set it is rethrown, ending the loop.
     */
    protected void initViewF(){
        List<LiveBackBaseBll> businessBlls = liveBackBll.getLiveBackBaseBlls();
        for (LiveBackBaseBll liveBackBaseBll : businessBlls) {
            try {
                if (liveBackBaseBll.getPluginId() != -1) {
                    liveBackBaseBll.initViewF(liveViewAction, rlQuestionContentBottom, rlQuestionContent, mIsLand);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, new Exception(e));
                if (AppConfig.DEBUG) {
                    throw e;
                }
            }
        }
    }


    /**
     * 添加单个业务
     */
    protected void loadPulgin(BllConfigEntity entity) {
        // Pattern rules run first: a module may be skipped, or a mark-unknown event posted before
        // it is created. A created module gets its plugin id and source id before joining
        // liveBackBll; a null from creatBll adds nothing.
        if (entity != null) {
            if (ignorePluginByPatten(pattern, entity.pluginId)) {
                return;
            }
            if (isloadUnknowFromMarkPlugin(pattern, entity.pluginId)) {
                LiveEventBus.getDefault(getContext()).post(new LiveMsgMarkUnknowEvent());
            }
        }
        try {
            LiveBackBaseBll r = creatBll(entity);
            if (r != null) {
                r.setPluginId(entity.pluginId);
                r.setSourceId(xesSourceId);
                liveBackBll.addBusinessBll(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, new Exception(e));
        }
    }

    /**
     * Patterns 13 and 25 append the extra base list to the list passed in.
     */
    public void ywBaseConfig(ArrayList<BllConfigEntity> business) {
        if (pattern == 13 || pattern == 25) {
            business.addAll(BusinessBackConfig.getYWBaseConfig());
        }

    }


    /**
     * Base modules are created only for big live. For remote RTC classes and patterns 7 and 43 the
     * handout module is left out here and loaded after the plugin config. Unlike loadPulgin, no
     * plugin id is set.
     */
    protected void addBaseBusiness(Activity activity) {
        if (isBigLive) {
            ArrayList<BllConfigEntity> business = BusinessBackConfig.getBaseBusiness();
            ywBaseConfig(business);
            for (int i = 0; i < business.size(); i++) {
                if (!islocal && (LiveVideoConfig.isRtcClass(pattern) || pattern == 7 || pattern == 43)) {
                    //这些课型的讲义业务在灰度配置后单独加载
                    String businessName = business.get(i).className;
                    if ("com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveBackMsgBll".equals(businessName)) {
                        logger.d("addBaseBusiness:return business=" + businessName);
                        continue;
                    }
                }
                LiveBackBaseBll r = creatBll(business.get(i));
                if (r != null) {
                    r.setSourceId(xesSourceId);
                    liveBackBll.addBusinessBll(r);
                }
            }
        }
    }

    /**
     * 单独添加讲义业务
     */
    private void loadBaseMsgBusiness() {
        // Searches the base list for the handout class only, creates it and runs its initViewF at
        // once.
        ArrayList<BllConfigEntity> business = BusinessBackConfig.getBaseBusiness();
        for (int i = 0; i < business.size(); i++) {
            String businessName = business.get(i).className;
            if ("com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveBackMsgBll".equals(businessName)) {
                LiveBackBaseBll r = creatBll(business.get(i));
                if (r != null) {
                    logger.d("loadBaseMsgBusiness: business=" + businessName);
                    r.setSourceId(xesSourceId);
                    liveBackBll.addBusinessBll(r);
                    try {
                        r.initViewF(liveViewAction, rlQuestionContentBottom, rlQuestionContent, mIsLand);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException(TAG, new Exception(e));
                    }
                }
            }
        }
    }


    /**
     * Remote record patterns get no handout module. A class implementing BackBusinessCreat is
     * built with its no-argument constructor and asked for the real class from the intent; other
     * classes must extend LiveBackBaseBll. The chosen class needs a public (Activity, LiveBackBll)
     * constructor; any reflection failure is logged, reported and gives null.
     */
    protected LiveBackBaseBll creatBll(BllConfigEntity entity) {
        String cls = "";
        try {
            cls = entity.className;
            if (!islocal && (LiveVideoConfig.isRecord(pattern)
                    || LiveVideoConfig.isRecordDanmu(pattern))) {
                if ("com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveBackMsgBll".equals(cls)) {
                    return null;
                }
            }
            Class mclass = Class.forName(cls);
            if (BackBusinessCreat.class.isAssignableFrom(mclass)) {
                BackBusinessCreat creat = (BackBusinessCreat) mclass.newInstance();
                mclass = creat.getClassName(activity.getIntent());
                if (mclass == null) {
                    return null;
                }
            } else if (!LiveBackBaseBll.class.isAssignableFrom(mclass)) {
                return null;
            }
            // The constructor is looked up by those two exact parameter types, so a module
            // declaring a different signature fails here.
            Constructor constructor = mclass.getConstructor(Activity.class, LiveBackBll.class);
            Object[] objects = new Object[]{activity, liveBackBll};
            LiveBackBaseBll b = (LiveBackBaseBll) constructor.newInstance(objects);
            logger.d("creatBll:business=" + cls);
            return b;
        } catch (Exception e) {
            logger.d("creatBll:business=" + cls, e);
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            return null;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // PageManager receives start after the base fragment.
        PageManager.get().dispatchStart();
    }

    /**
     * When playback was paused, the player is started muted and paused again 170 ms later with the
     * old volumes restored. Then the video manager, business manager and PageManager are resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isInitialized()) {
            if (pausePlay) {
                // Volumes are read before muting so the delayed task can restore them.
                float leftVolume = liveBackPlayVideoFragment.getLeftVolume();
                float rightVolume = liveBackPlayVideoFragment.getRightVolume();
                vPlayer.setVolume(0, 0);
                vPlayer.start();
                sendPlayVideoHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vPlayer.setVolume(leftVolume, rightVolume);
                        vPlayer.pause();
                    }
                }, 170);
            }
        }
        if (liveBackVideoBll != null) {
            liveBackVideoBll.onResume();
        }
        if (liveBackBll != null) {
            liveBackBll.onReusme();
        }
        PageManager.get().dispatchResume();
    }

    @Override
    public void onPause() {
        // The video is paused unless onPauseNotStopVideo is set; PageManager is told before the
        // base fragment pauses.
        if (isInitialized()) {
            if (!onPauseNotStopVideo.get()) {
                if (liveBackVideoBll != null) {
                    liveBackVideoBll.onPause(0);
                }
            }
        }
        PageManager.get().dispatchPause();
        super.onPause();
    }

    /**
     * Not a fragment callback; forwards a restart to liveBackBll when called.
     */
    public void onRestart() {
        if (liveBackBll != null) {
            liveBackBll.onRestart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (liveBackBll != null) {
            liveBackBll.onStop();
        }
        // Disposes a pending back-press timer so it cannot leave the room after the page stops,
        // then saves the position.
        cancelTimer();
        PageManager.get().dispatchStop();
        /** 在视频进入暂停或停止前的进度 */
        XesLog.dt(TAG, "onStop" + " 保存播放进度 currentPosition="+mCurrentPosition);
        savePosition(mCurrentPosition);
    }

    /**
     * Shows the loading cover and hides the refresh layout when an open begins.
     */
    @Override
    protected void onPlayOpenStart() {
        setLoaidngUlVisibility(View.VISIBLE);
        setLoadResultUlVisibility(View.GONE);
    }


    private void setLoadResultUlVisibility(int visibility) {
        // Does nothing before loadView has inflated the refresh layout.
        if (videoBackgroundRefresh != null) {
            videoBackgroundRefresh.setVisibility(visibility);
        }
    }

    /**
     * 启动视频，播放
     */
    @Override
    public void startVideo() {
        // Clears the stop request before starting, so the play-state listener and
        // onPlayOpenSuccess let playback continue.
        requestStopVideo = false;
        startPlayer();
    }

    /**
     * 暂停视频播放
     */
    @Override
    public void stopVideo() {
        // Keeps the stop request set, so an open that finishes later stops again in
        // onPlayOpenSuccess until startVideo runs.
        requestStopVideo = true;
        stopPlayer();
    }

    private void uploadLiveEnterLog() {
        // The flag is set first, so the log is not retried even when no debug object is registered
        // or enterTime is missing. The id joins the student id and enterTime as text, e.g. 12 and
        // 1000 give 121000.
        videoFristFrameReport = true;
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            Bundle bundle = activity.getIntent().getExtras();
            if(bundle == null){
                return;
            }
            long enterTime = bundle.getLong("enterTime");
            if (enterTime > 0) {
                String idStr = LiveAppUserInfo.getInstance().getStuId() + enterTime;
                long configPlayerTime = bundle.getLong("configPlayerTime");
                LivePerformanceLog.enterLiveRoom(liveAndBackDebug, idStr, "" + enterTime);
                LivePerformanceLog.configPlayer(liveAndBackDebug, idStr, "" + configPlayerTime);
                LivePerformanceLog.videoFirstFrame(liveAndBackDebug, idStr, "" + videoFirstFrameTime);
            }
        }
    }


    /**
     * Time of the first successful open; later reopens keep it.
     */
    private long videoFirstFrameTime;

    /**
     * 隐藏加载中logo
     */
    @Override
    protected void onPlayOpenSuccess() {
        // The enter log needs both a first frame and a finished room init; whichever comes second,
        // here or in updatePlayBackInfo, sends it.
        videoFirstFrameTime = videoFirstFrameTime == 0 ? System.currentTimeMillis() : videoFirstFrameTime;
        if (!videoFristFrameReport && liveRoomInitCmpl) {
            uploadLiveEnterLog();
        }
        // A pending stop request pauses the video right after it opens.
        if (this.requestStopVideo) {
            stopPlayer();
        }
        setLoaidngUlVisibility(View.GONE);
        setLoadResultUlVisibility(View.GONE);
        attachMediaController();
        if (liveBackBll != null) {
            liveBackBll.onPlayOpenSuccess();
        }
        showTip();
    }

    private void showTip() {
        // The tip shows once: its text is cleared before display. A right margin is added when not
        // half-body and status is 1. It is removed after the entity's interval in seconds, 0
        // meaning 5; e.g. interval 3 removes it after 3000 ms.
        final String backTip = mVideoMainEntity.getBackTip();
        if (!XesStringUtils.isEmpty(backTip)) {
            mVideoMainEntity.setBackTip("");
            final View tipView = liveViewAction.inflateView(R.layout.layout_livebusi_back_tip);
            TextView tvTip = tipView.findViewById(R.id.tv_livebusi_back_tip);
            tvTip.setText(backTip);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
            if (!isHalfBody() && 1 == videoPlayStatus) {
                params.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
            }
            liveViewAction.addView(LiveVideoLevel.LEVEL_BACK_TIP, tipView, params);
            long interval = mVideoMainEntity.getInterval();
            if (interval == 0) {
                interval = 5;
            }
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveViewAction.removeView(tipView);
                }
            }, interval * 1000);
        }
    }


    /**
     * Created on the first position update that has marks, and added to the tip layer once.
     */
    private SkipRestTipView mSkipRestTipView;
    /**
     * Skip-rest marks (category 178) collected once from the entity's list at first use and not
     * rebuilt afterwards.
     */
    List<VideoQuestionEntity> restEntityList;

    private void checkAndShowSkipRestTips(long currentPosition, long duration) {
        // Returns before touching the tip when the entity has no marks, for example while tutor
        // video has moved them to the temp list.
        if (mVideoEntity == null || mVideoEntity.getLstVideoQuestion() == null || mVideoEntity.getLstVideoQuestion().isEmpty()) {
            return;
        }

        if (mSkipRestTipView == null) {
            mSkipRestTipView = new SkipRestTipView(getActivity());
            mSkipRestTipView.setCallBack(new SkipRestTipView.CallBack() {
                @Override
                public void clickSkipRest(long endTimeSecond) {
                    seekTo(endTimeSecond * 1000);
                }
            });
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSkipRestTipView.getLayoutParams();
            liveViewAction.addView(LiveVideoLevel.LEVEL_BACK_TIP, mSkipRestTipView, params);
        }
        if (restEntityList == null) {
            restEntityList = new ArrayList<>();
            List<VideoQuestionEntity> rawQuestionData = mVideoEntity.getLstVideoQuestion();
            for (int i = 0; i < rawQuestionData.size(); i++) {
                VideoQuestionEntity entity = rawQuestionData.get(i);
                if (entity.getvCategory() == 178) {//跳过休息
                    restEntityList.add(entity);
                }
            }
        }
        // Milliseconds become whole seconds by truncation. Example: a rest mark from 600 to 900 s
        // and position 601500 ms give 601, inside the open range, so the tip offers a jump; a
        // click seeks to 900000 ms. At exactly 600 or 900 the tip hides.
        long currentPositionSecond = currentPosition / 1000;
        long durationSecond = duration / 1000;
        if (restEntityList.isEmpty()) {
            return;
        }
        VideoQuestionEntity goTargetEntity = null;
        for (int j = 0; j < restEntityList.size(); j++) {
            VideoQuestionEntity entity = restEntityList.get(j);
            long insertTimeSecond = entity.getvQuestionInsretTime();
            long endTimeSecond = entity.getvEndTime();
            if (currentPositionSecond > insertTimeSecond && currentPositionSecond < endTimeSecond) {
                goTargetEntity = entity;
                break;
            }
        }
        if (goTargetEntity != null) {
            long endTimeSecond = goTargetEntity.getvEndTime();
            mSkipRestTipView.showTip(endTimeSecond);
        } else {
            mSkipRestTipView.hideTip();
        }
    }

    /**
     * Question layers handed to modules through initViewF; attachMediaController makes both
     * visible.
     */
    private RelativeLayout rlQuestionContentBottom;
    private RelativeLayout rlQuestionContent;

    public void setLoaidngUlVisibility(int visibility) {
        // Toggles the cover and the loading image together; does nothing before initView.
        if (rlFirstBackgroundView != null) {
            rlFirstBackgroundView.setVisibility(visibility);
            ivLoading.setVisibility(visibility);
        }
    }

    @Override
    protected void savePosition(long position) {
        // Position saving is delegated to the video manager, which needs initData to have run.
        liveBackVideoBll.savePosition(position);
    }

    @Override
    protected long getStartPosition() {
        // Order: mFromStart gives 0, then a non-zero entity offset, then 0 without a video
        // manager, else the manager's saved position. Example: offset 120000 starts at 120000
        // whatever was saved.
        if (mFromStart) {
            return 0;
        }
        if (mVideoEntity != null && mVideoEntity.getOffset() != 0) {
            return mVideoEntity.getOffset();
        }
        if (liveBackVideoBll == null) {
            return 0;
        }
        return liveBackVideoBll.getStartPosition();
    }

    @Override
    protected void seekTo(long position) {
        // Seeking is delegated to the video manager; the skip-rest tip calls this with
        // milliseconds.
        liveBackVideoBll.seekTo(position);
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        // Example: where PublicLiveDetailActivity and live id 55 give the key
        // PublicLiveDetailActivity:playback3,55; without an entity the key stays the text null.
        // The statistic also carries the creation count and the time since createTime, and the
        // speed then goes to liveBackBll.
        String key = "null";
        if (mVideoEntity != null) {
            if ("LivePlayBackActivity".equals(where)) {
                key = where + ":playback2," + "lpb" + mVideoEntity.getCourseId() + "-" + mVideoEntity.getSectionId() + "-" + mVideoEntity.getLiveId();
            } else if ("PublicLiveDetailActivity".equals(where)) {
                key = where + ":playback3," + mVideoEntity.getLiveId();
            } else {
                if (islocal) {
                    if (mVideoEntity.getvLivePlayBackType() == 0) {
                        key = where + ":playback4," + mVideoEntity.getCourseId() + "-" + mVideoEntity.getLiveId();
                    } else {
                        key = where + ":playback5," + mVideoEntity.getCourseId() + "-" + mVideoEntity.getLiveId();
                    }
                } else {
                    key = where + ":playback6," + "lpb" + mVideoEntity.getCourseId() + "-" + mVideoEntity.getLiveId();
                }
            }
        }
        UmsAgentManager.umsAgentStatistics(activity, LiveVideoConfig.LIVE_VIDEO_PLAYBACK_SPEED,
                "times=" + times + ",time=" + (System.currentTimeMillis() - createTime) + "" + ",speed=" + speed + ",key=" + key);
        liveBackBll.setSpeed(speed);
    }


    /**
     * 左右——全身转换动画
     *
     * @param playStatus
     * @param isBackPlay
     */
    private void showSceneTransAnim(String playStatus, boolean isBackPlay) {
        // Needs room init data; the animation object is created once and reused.
        if (liveBackBll == null || liveBackBll.getRommInitData() == null) {
            return;
        }
        if (mTransAnim == null) {
            mTransAnim = new LiveBusinessHalfBofyTransAnim(activity, liveBackBll.getRommInitData());
        }
        mTransAnim.onModeChange(playStatus, isBackPlay);
    }

    /**
     * 视频状态变化
     */
    @Override
    protected int onVideoStatusChange(int value, int status) {
        // Status 1 or 3 means in-class, any other in-training. Modules, the video manager and
        // onModeChange hear of a change when the mode type or the teacher mode differs from the
        // stored one, and they get the old mode read before it is replaced. Every call ends in
        // changeVideoModel, which reopens the video.
        UmsAgentManager.umsAgentDebug(activity, value + "", "status");
        modeType = 1 == status || 3 == status ? "in-class" : "in-training";

        if (!currentModeType.equals(modeType) || currentTeacherMode != toTeacherMode(status)) {
            if (isHalfBody()) {
                showSceneTransAnim(modeType, true);
            }
            liveBackBll.onModeChange(currentModeType, modeType, "");
            liveBackVideoBll.onModeChange(currentModeType, modeType, "");
            onModeChange(currentModeType, modeType, "");
        }

        currentModeType = modeType;
        updateTeacherMode(status);
        int videoChange = 0;
        /** 强制切换现在播放状态做变更 */
        if (value == 1001) {
            // Example: from 1 to 5 with four marks, the marks move to the temp list and the live
            // list empties (change 1); back from 5 to 1, isTuror(1) is false and the temp list is
            // non-empty, so they return (change 2). The second test reads videoPlayStatus after it
            // has been set to the new status.
            int oldStatus = videoPlayStatus;
            videoPlayStatus = status;
            /** 切到辅导视频时打点暂存到tempData，切回时恢复 */
            if (isTuror(status) && !XesEmptyUtils.isEmpty(mVideoMainEntity.getLstVideoQuestion())) {
                videoChange = 1;
                mVideoMainEntity.setTempLstVideoQuestion(mVideoMainEntity.getLstVideoQuestion());
                mVideoMainEntity.setLstVideoQuestion(new ArrayList<VideoQuestionEntity>());
            } else if (!isTuror(videoPlayStatus) && !XesEmptyUtils.isEmpty(mVideoMainEntity.getTempLstVideoQuestion())) {
                videoChange = 2;
                mVideoMainEntity.setLstVideoQuestion(mVideoMainEntity.getTempLstVideoQuestion());
                mVideoMainEntity.setTempLstVideoQuestion(new ArrayList<VideoQuestionEntity>());
            }
            Log.d(TAG, "onVideoStatusChange:old=" + oldStatus + "," + videoPlayStatus + ",set=" + videoChange);
            umsTeacherChange();
        }
        changeVideoModel();
        return value;
    }

    /** 状态对应的老师模式 */
    private int toTeacherMode(int state) {
        // 1 and 3 map to mode 1, 2 and 4 to 2, 5 to 3, 6 to 4, anything else to 0;
        // updateTeacherMode uses the same table.
        switch (state) {
            case 1:
            case 3:
                return 1;
            case 2:
            case 4:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
            default:
                return 0;
        }
    }

    /** 更新当前是老师的状态 */
    private void updateTeacherMode(int state) {
        // Maps the status to a teacher mode with the same table as toTeacherMode and posts
        // TeacherModeEvent with it on the activity's LiveEventBus.
        if (currentTeacherMode != state) {
            switch (state) {
                case 1:
                case 3:
                    currentTeacherMode = 1;
                    break;
                case 2:
                case 4:
                    currentTeacherMode = 2;
                    break;
                case 5:
                    currentTeacherMode = 3;
                    break;
                case 6:
                    currentTeacherMode = 4;
                    break;
                default:
                    currentTeacherMode = 0;
                    break;
            }
            LiveEventBus.getDefault(activity).post(new TeacherModeEvent(currentTeacherMode));
        }
    }

    /**
     * 助教和听课老师切换统计
     */
    private void umsTeacherChange() {
        // Only statuses 1 and 2 are logged, as teacher and coach switches.
        if (videoPlayStatus == 1 && liveBackBll != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("backup_teacher");
            liveBackBll.umsAgentDebugInter(LogConfig.LIVE_H5PLAT, logHashMap);
        } else if (videoPlayStatus == 2 && liveBackBll != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("backup_coach");
            liveBackBll.umsAgentDebugInter(LogConfig.LIVE_H5PLAT, logHashMap);
        }
    }


    @Override
    protected VPlayerCallBack.VPlayerListener getWrapListener() {
        // The player listener comes from the video manager, so initData must have run first.
        return liveBackVideoBll.getPlayListener();
    }

    @Override
    protected void resultFailed(int resultFailedType, int errCode) {
        // The flag blocks attachMediaController until onRefresh clears it. A non-zero error code
        // is reported with a key built like the one in setSpeed; local files also report the path
        // followed by a comma and the file length in bytes.
        super.resultFailed(resultFailedType, errCode);
        resultFailed = true;
        logger.d("resultFailed:arg2=" + errCode);
        if (errCode != 0 && mVideoEntity != null) {
            if ("LivePlayBackActivity".equals(where)) {
                XesMobAgent.onOpenFail(where + ":playback2", "lpb" + mVideoEntity.getCourseId() + "-" + mVideoEntity.getSectionId() + "-" + mVideoEntity.getLiveId(), mWebPath, errCode);
            } else if ("PublicLiveDetailActivity".equals(where)) {
                XesMobAgent.onOpenFail(where + ":playback3", mVideoEntity.getLiveId(), mWebPath, errCode);
            } else {
                if (islocal) {
                    if (mVideoEntity.getvLivePlayBackType() == 0) {
                        XesMobAgent.onOpenFail(where + ":playback4", mVideoEntity.getCourseId() + "-" + mVideoEntity.getLiveId(), mWebPath + "," + new File(mWebPath).length(), errCode);
                    } else {
                        XesMobAgent.onOpenFail(where + ":playback5", mVideoEntity.getCourseId() + "-" + mVideoEntity.getLiveId(), mWebPath + "," + new File(mWebPath).length(), errCode);
                    }
                } else {
                    XesMobAgent.onOpenFail(where + ":playback6", "lpb" + mVideoEntity.getCourseId() + "-" + mVideoEntity.getLiveId(), mWebPath, errCode);
                }
            }

        }
    }

    @Override
    protected String getVideoKey() {
        // Remote keys are course-section-live for LivePlayBackActivity, the live id for
        // PublicLiveDetailActivity, else course-live; local playback uses the base key.
        if (!islocal && mVideoEntity != null) {
            if ("LivePlayBackActivity".equals(where)) {
                return mVideoEntity.getCourseId() + "-" + mVideoEntity.getSectionId() + "-" + mVideoEntity.getLiveId();
            }
            if ("PublicLiveDetailActivity".equals(where)) {
                return mVideoEntity.getLiveId();
            }
            return mVideoEntity.getCourseId() + "-" + mVideoEntity.getLiveId();
        }
        return super.getVideoKey();
    }


    @Override
    protected void onRefresh() {
        // The loading cover is shown in every case; with no network only a toast follows, Wi-Fi
        // reopens at once, and mobile reopens only after the user accepted mobile playback. Other
        // network states reopen nothing.
        setLoaidngUlVisibility(View.VISIBLE);
        resultFailed = false;
        int networkstate = NetWorkHelper.getNetWorkState(activity);
        if (networkstate == NetWorkHelper.NO_NETWORK) {// 未连接网络
            XesToastUtils.showToast("网络未链接，请检查网络");
        } else if (networkstate == NetWorkHelper.WIFI_STATE) {
            setLoadResultUlVisibility(View.GONE);
            liveBackVideoBll.playNewVideo(videoPlayStatus);
        } else if (networkstate == NetWorkHelper.MOBILE_STATE && allowMobilePlayVideo) {
            setLoadResultUlVisibility(View.GONE);
            liveBackVideoBll.playNewVideo(videoPlayStatus);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Logs the requested orientation before delegating.
        logger.d("setRequestedOrientation:requestedOrientation=" + requestedOrientation);
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void changeLOrP() {
        // Orientation switching is delegated to the player fragment.
        liveBackPlayVideoFragment.changeLOrP();
    }

    @Override
    public void setAutoOrientation(boolean autoOrientation) {
        super.setAutoOrientation(autoOrientation);
    }

    /**
     * 添加视频布局大小计算触发器
     */
    protected void addOnGlobalLayoutListener() {
        // Posted 10 ms later, then attached to the content view for the rest of its life.
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Layout passes are ignored until the page has a width and the screen is
                        // landscape. This listener is never removed, so it runs on every layout.
                        if (contentView.getWidth() <= 0) {
                            return;
                        }
                        boolean isLand = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                        if (!isLand) {
                            return;
                        }
                        // The video is laid out at a 16:9 ratio in the page. Businesses are told
                        // only when the computed points change.
                        videoView.setVideoLayout(mVideoMode, 0, contentView.getWidth(), contentView.getHeight(), (float) 16 / 9);

                        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                        boolean change = LiveVideoPoint.initLiveVideoPoint(activity, liveVideoPoint, layoutParams);
                        long start = System.currentTimeMillis();
                        if (change) {
                            onGlobalLayoutListener();
                        }
                        logger.d("onGlobalLayout:change=" + change + ",time=" + (System.currentTimeMillis() - start));
                    }
                });
            }
        }, 10);
    }

    protected void onGlobalLayoutListener() {
        // Gives each module the recomputed video points; a failure in one is reported and the rest
        // still run.
        if (liveBackBll != null) {
            List<LiveBackBaseBll> businessBlls = liveBackBll.getLiveBackBaseBlls();
            for (LiveBackBaseBll business : businessBlls) {
                try {
                    business.setVideoLayoutF(liveVideoPoint);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, new Exception(e));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop app events, destroy the toolbar, the base fragment, the modules,
        // the video manager and the animation, log the exit, detach the play-state listener,
        // destroy PageManager for this activity, and clear ProxUtil for this activity last.
        LiveAppBll.getInstance().unRegisterAppEvent(this);
        if (tooBarLayout != null) {
            tooBarLayout.onDestroy();
        }
        super.onDestroy();
        if (liveBackBll != null) {
            liveBackBll.onDestroy();
        }
        if (liveBackVideoBll != null) {
            liveBackVideoBll.onDestroy();
        }
        if (mTransAnim != null) {
            mTransAnim.release();
        }

        LivePublicBuryLog.getDefault(activity).click_08_10_002(xesSourceId);
        if (vPlayer != null) {
            vPlayer.setPlayStateListener(null);
        }
        PageManager.get().dispatchDestroy(activity);
        PageManager.destroyed(activity);
        LiveLoadingManager.newInstance().destroy();
        ProxUtil.getProxUtil().clear(activity);
    }

    /**
     * Finish overlay, looked up when playback completes.
     */
    private View playCmplView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results go to ShareUtils; every result is also posted on the default EventBus as
        // ActivityResultEvent.
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtils.onActivityResult(requestCode, resultCode, data);
        //抛出状态通知，供下游处理结果
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    protected ShareEntity getShareEntityFromGetInfo(LivePlugin shareLivePlugin) {
        // Title and url are taken as given; an empty description is replaced by
        // AppSDkInfo.getSogLen and used as both tip and description.
        Map<String, String> properties = shareLivePlugin.properties;
        String title = properties.get("title");
        String description = properties.get("description");
        String url = properties.get("url");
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

    /**
     * 部分课型不加载视频标记插件
     */
    protected boolean ignorePluginByPatten(int patten, int moduleId) {
        // Patterns 13 and 25 skip plugin 57. Example: pattern 13 with module 57 returns true;
        // pattern 13 with module 233 returns false.
        boolean ignore = false;
        if ((patten == 13 || patten == 25) && moduleId == 57) {
            ignore = true;
        }
        if (ignore && logger != null) {
            logger.d("LiveBusinessBackFragment:ignorePluginByPatten=" + patten + ":" + moduleId);
        }
        return ignore;
    }

    /**
     * 标记插件的showType为2时需要加载标记未知
     */
    protected boolean isloadUnknowFromMarkPlugin(int pattern, int moduleId) {
        // True only when the pattern allows unknown marks, the module is 233 or 57, and that
        // plugin's showType in the room data is 2. Example: module 57 with showType 2 gives true,
        // showType 1 false.
        boolean isloadUnknow = LiveVideoConfig.isloadUnknow(pattern);
        boolean isLoadMarkUnknow = false;
        if (isloadUnknow && (moduleId == 233 || moduleId == 57)) {
            LivePlugin livePlugin = liveBackBll.getRommInitData().getLivePluginByModuleId(moduleId);
            if (livePlugin != null) {
                String showType = livePlugin.properties.get("showType");
                if (!TextUtils.isEmpty(showType) && TextUtils.equals(showType, "2")) {
                    isLoadMarkUnknow = true;
                }
            }
            if (logger != null) {
                logger.d("LiveBusinessBackFragment:isloadUnknowFromMarkPlugin isLoadMarkUnknow=" + isLoadMarkUnknow);
            }
        }
        return isLoadMarkUnknow;
    }


    /**
     * Left empty, so no point calculator is created here.
     */
    @Override
    protected void createLivePointCalculator() {

    }

    @Override
    protected void resultComplete() {
        // Resets the position so the next save stores the start, shows the replay overlay and
        // tells liveBackBll.
        mCurrentPosition = 0;
        /** 直播完成控制条处理 */
        showReplayView();
        if (liveBackBll != null) {
            liveBackBll.resultComplete();
        }
    }

    private void showReplayView() {
        // The overlay swallows all touches so nothing under it reacts. Replay hides it and resumes
        // through doPauseResume(true); listeners are set again on each completion.
        playCmplView = mContentView.findViewById(R.id.live_business_rl_playback_video_finish);
        playCmplView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        playCmplView.findViewById(R.id.live_business_iv_playback_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    playCmplView.setVisibility(View.GONE);
                    mMediaController.doPauseResume(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        playCmplView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void sendPlayVideo() {
        // Periodic play-time callback; only online-time reporting is done here.
        sendUserOnline();
    }

    /** 是否大直播 */
    protected boolean isBigLive = true;

    /**
     * 发送网络视频播放时长消息
     */
    private void sendUserOnline() {
        // Non-big live takes the interval from the entity. When accumulated play time reaches the
        // interval and a duration URL exists, one report is sent, the position saved and the
        // counter reset. Example: interval 60 sends at 60 and restarts from 0; without a URL
        // nothing is sent and the counter keeps growing.
        if (!isBigLive) {
            mSendPlayVideoTime = mVideoEntity.getvCourseSendPlayVideoTime();
        }
        if (mPlayVideoTime >= mSendPlayVideoTime) {
            if (!TextUtils.isEmpty(mUserDurationUrl)) {
                if (mUserOnlineBllOld == null) {
                    // Created once with the interval and time offset of that moment.
                    mUserOnlineBllOld = new UserOnlineBllOld(getActivity(), liveBackBll.getmHttpManager(), mUserDurationUrl,
                            mSendPlayVideoTime, mSysTimeOffSet);
                }
                if (isBigLive) {
                    // classId1 is used when non-empty, otherwise classId; the position is sent in
                    // whole seconds.
                    mUserOnlineBllOld.playBackSendUserOnline(mVideoEntity.getvLivePlayBackType(),
                            TextUtils.isEmpty(mVideoEntity.getClassId1()) ? mVideoEntity.getClassId() : mVideoEntity.getClassId1(),
                            mVideoEntity.getLiveId(), mSendPlayVideoTime, mVideoEntity.getStuCourseId(),
                            vPlayer.getCurrentPosition() / 1000 + "", false, currentTeacherMode);
                } else {
                    mUserOnlineBllOld.sendLiveCourseVisitTime(mVideoEntity.getStuCourseId(), mVideoEntity.getLiveId(), mSendPlayVideoTime,
                            mVideoEntity.getVisitTimeKey(), mPlayVideoTime);
                }
                XesLog.dt(TAG, "old push" + " 保存播放进度 currentPosition="+mCurrentPosition);
                savePosition(mCurrentPosition);
                mPlayVideoTime = 0;
            }
        }
    }

    /**
     * 发送用户进入消息
     */
    private void sendUserEnter() {
        // The reporter is created for both kinds, but only big live sends the enter message, with
        // the start position in seconds.
        if (mUserOnlineBllOld == null) {
            mUserOnlineBllOld = new UserOnlineBllOld(getActivity(), liveBackBll.getmHttpManager(), mUserDurationUrl,
                    mSendPlayVideoTime, mSysTimeOffSet);
        }

        if (!isBigLive) {
            return;
        }
        mUserOnlineBllOld.playbackSendUserEnter(mVideoEntity.getvLivePlayBackType(),
                mVideoEntity.getClassId(),
                mVideoEntity.getLiveId(), 0, mVideoEntity.getStuCourseId(), getStartPosition() / 1000 + "", false, currentTeacherMode);
    }

    /**
     * 播放进度回调
     */
    @Override
    protected void playingPosition(long position, long duration) {
        // The position reaches liveBackBll even offline; question scanning, the skip-rest tip and
        // the FinishCourseMgr mode need a network.
        super.playingPosition(position, duration);
        if (liveBackBll != null) {
            liveBackBll.onPlayerPositionChanged(position);
        }
        if (NetWorkHelper.getNetWorkState(activity) == NetWorkHelper.NO_NETWORK) {
            return;
        }
        scanQuestion(position);
        checkAndShowSkipRestTips(position, duration);
        FinishCourseMgr.setPlaybackVideoMode(isTuror(videoPlayStatus) ? "" : "1");
    }

    @Override
    protected void onPausePlayer() {
        // Forwards the pause to liveBackBll after the base handling.
        super.onPausePlayer();
        if (liveBackBll != null) {
            liveBackBll.onPausePlayer();
        }
    }

    @Override
    protected void onStartPlayer() {
        // Forwards the start to liveBackBll after the base handling.
        super.onStartPlayer();
        if (liveBackBll != null) {
            liveBackBll.onStartPlayer();
        }
    }

    private void cancelTimer() {
        // Disposes the current back-press timer; the field still holds it after disposal.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public void scanQuestion(final long position) {
        // Questions are scanned only in landscape, while playing, and in main-teacher mode.
        if (mIsLand.get() && vPlayer != null && vPlayer.isPlaying()) {
            if (currentTeacherMode != 1) {
                return;
            }
            liveBackBll.scanQuestion(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final AppEvent event) {
        // The exact class test keeps out subclass instances, which EventBus can also deliver to
        // this handler. Local playback ignores network changes. Type 2 posts an only-Wi-Fi or
        // mobile-alert event, type 1 plays a pending open, other types go to the video manager.
        if (event.getClass() == AppEvent.class) {
            if (islocal) {
                return;
            }
            if (event.netWorkType == 2) {
                if (LiveAppBll.getInstance().isNotificationOnlyWIFI()) {
                    EventBus.getDefault().post(new AppEvent.OnlyWIFIEvent());
                } else if (LiveAppBll.getInstance().isNotificationMobileAlert()) {
                    EventBus.getDefault().post(new AppEvent.NowMobileEvent());
                }
            } else if (event.netWorkType == 1) {
                if (!mIsShowNoWifiAlert) {
                    mIsShowNoWifiAlert = true;
                    if (liveBackVideoBll != null) {
                        liveBackVideoBll.playNewVideo(videoPlayStatus);
                    }
                }
            } else {
                if (liveBackVideoBll != null) {
                    liveBackVideoBll.onNetWorkChange(event.netWorkType);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.OnlyWIFIEvent onlyWIFIEvent) {
        // Stops the refresh layout display when only Wi-Fi playback is allowed.
        stopShowRefresyLayout();
    }


    /**
     * 选择移动网络播放视频响应事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNowMobileEvent(AppEvent.NowMobileEvent event) {
        // Shows the mobile-network dialog at most once per fragment, pausing an initialised player
        // first. The dialog is built on the main thread because POSTING runs the handler on the
        // poster's thread. Cancel leaves the page; confirm allows mobile play and reopens, except
        // an uninitialised player with a blank video path, which toasts and leaves.
        if (mIsShowMobileAlert) {
            mIsShowMobileAlert = false;

            final boolean initialized = isInitialized();
            if (initialized) {
                vPlayer.pause();
            }
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ConfirmAlertDialog builder = new ConfirmAlertDialog(activity, activity.getApplication(), false, 1);
                    if (mSkinType == 2) {
                        builder.setDarkStyle();
                    }
                    builder.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUserBackPressed();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    builder.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            allowMobilePlayVideo = true;
                            if (initialized) {//播放器已经初始化完成
                                liveBackVideoBll.playNewVideo(videoPlayStatus);
                            } else {
                                if (XesStringUtils.isSpace(mWebPath)) {// 视频路径为空则直接退出
                                    XesToastUtils.showToast(activity, "视频资源错误，请您尝试重新播放课程");
                                    onUserBackPressed();
                                } else {
                                    liveBackVideoBll.playNewVideo(videoPlayStatus);
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    String text = "继续观看";
                    String alertText= "当前使用的是移动网络，是否继续观看？";
                    builder.setVerifyShowText(text).initInfo(alertText).showDialog();
                }
            });
        }

    }

    /**
     * Set by the mobile-network dialog; onRefresh reopens on mobile only when true.
     */
    private boolean allowMobilePlayVideo = false;

    @Override
    protected void onUserBackPressed() {
        // Modules may consume the back press first, then the stay-in-room reminder, and only then
        // the base back handling runs.
        if (liveBackBll != null) {
            if (liveBackBll.onUserBackPressed()) {
                return;
            }
            if (remindUserBackPressed()) {
                return;
            }
            super.onUserBackPressed();
        } else {
            if (remindUserBackPressed()) {
                return;
            }
            super.onUserBackPressed();
        }

    }

    /**
     * Static, so one timer reference is shared by all instances of this fragment.
     */
    private static Disposable mDisposable;
    private ConfirmAlertDialog backAlertDialog;
    /**
     * Loading state posted around the course status request.
     */
    private DataLoadEntity mLoadEntity;
    /**
     * Static count of creations in the process, starting at -1.
     */
    static int times = -1;

    private boolean remindUserBackPressed() {
        // Reminds only for triple courses with a non-senior grade and not on tutor video. The
        // daily key is the live id, an underscore and today's yyyyMMdd date; after 3 reminders
        // that day none is shown. Left time above 0 shows the dialog at once; otherwise the course
        // status decides. Any exception, such as a non-numeric grade, lets the back press go
        // ahead.
        try {
            if (LiveVideoConfig.isTriple(pattern) && !XesGradeUtils.isSenior(Integer.parseInt(mVideoEntity.getGradId()))) {
                if (isTuror(videoPlayStatus)) {
                    return false;
                }
            } else {
                return false;
            }
            String visitTimeKey = mVideoEntity.getLiveId() + "_" + XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMdd);
            int visitTimes = ShareDataManager.getInstance().getInt(visitTimeKey, 0, ShareDataManager.SHAREDATA_USER);
            if (visitTimes >= 3) {//超过3次不再弹出
                return false;
            }
            if (FinishCourseMgr.getLeft() > 0) {
                showBackDialog();
                ShareDataManager.getInstance().put(visitTimeKey, ++visitTimes, ShareDataManager.SHAREDATA_USER);
                return true;
            } else {
                getCourseStatus();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void backLiveRoom() {
        // Goes straight to the base back handling, skipping modules and the reminder.
        super.onUserBackPressed();
    }

    private void showBackDialog() {
        // Dialog created once and reused. Teacher names over 5 characters are cut, e.g. seven
        // characters keep the first five; the personalised text needs both a teacher name and a
        // student name. Cancel resumes with startVideo, since getCourseStatus paused the video
        // before asking.
        if (backAlertDialog == null) {
            backAlertDialog = new ConfirmAlertDialog(activity, (Application) activity.getApplicationContext(), false, 2);
        }
        String teacherName = "";
        if (mVideoMainEntity != null) {
            teacherName = mVideoMainEntity.getMainTeacherName();
            if (!TextUtils.isEmpty(teacherName)) {
                if (teacherName.length() > 5) {
                    teacherName = teacherName.substring(0, 5);
                }
            }
        }
        String showName = getShowName();
        String title = "老师提醒";
        String desc = "课程还未结束，确认要离开直播间吗？";
        if (!TextUtils.isEmpty(teacherName)) {
            if (!TextUtils.isEmpty(showName)) {
                title = teacherName + "老师提醒";
                desc = "课程还未结束，" + showName + "同学确认要离开直播间吗？";
            }
        }
        backAlertDialog.initInfo(title, desc);
        backAlertDialog.setVerifyShowText("仍然退出");
        backAlertDialog.setCancelShowText("继续学习");
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(v -> {
            backLiveRoom();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        backAlertDialog.setCancelBtnListener(v-> {
            if (backAlertDialog != null && backAlertDialog.isDialogShow()) {
                backAlertDialog.cancelDialog();
            }
            startVideo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void getCourseStatus() {
        try {
            // Cancels any previous timer, starts the 3 s fallback, pauses the page, shows loading,
            // then asks the server. A finished course or 3 reminders today leave the room;
            // otherwise the dialog shows and today's count grows. Failures and errors leave the
            // room.
            cancelTimer();
            // If the status request has not answered within 3 seconds, the room is left anyway.
            // A callback cancels this timer first, and one that comes after it does nothing, so the
            // room is left only once.
            final boolean[] timedOut = {false};
            mDisposable = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                timedOut[0] = true;
                cancelTimer();
                backLiveRoom();
            });
            if (mHttpManager == null) {
                mHttpManager = new LiveBusinessHttpManager(liveBackBll.getmHttpManager());
            }
            if (mLoadEntity == null) {
                mLoadEntity = new DataLoadEntity(activity);
            }
            // Calls this fragment's own onPause, so the video pauses unless onPauseNotStopVideo is
            // set and PageManager is told.
            onPause();
            EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mLoadEntity.beginLoading()));
            mHttpManager.getCourseStatus(LiveBusinessResponseParser.getBizIdFromLiveType(mVideoEntity.getvLivePlayBackType()), mVideoEntity.getLiveId(), mVideoEntity.getClassId(), LiveAppUserInfo.getInstance().getStuId(), new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mLoadEntity.webDataSuccess()));
                    if (timedOut[0]) {
                        return;
                    }
                    cancelTimer();
                    // optInt gives 0 when isFinish is missing, which counts as not finished.
                    int isFinish = ((JSONObject) responseEntity.getJsonObject()).optInt("isFinish");
                    String visitTimeKey = mVideoEntity.getLiveId() + "_" + XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMdd);
                    int visitTimes = ShareDataManager.getInstance().getInt(visitTimeKey, 0, ShareDataManager.SHAREDATA_USER);
                    if (isFinish == 1 || visitTimes >= 3) {
                        backLiveRoom();
                    } else {
                        showBackDialog();
                        ShareDataManager.getInstance().put(visitTimeKey, ++visitTimes, ShareDataManager.SHAREDATA_USER);
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mLoadEntity.webDataSuccess()));
                    if (timedOut[0]) {
                        return;
                    }
                    cancelTimer();
                    backLiveRoom();
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mLoadEntity.webDataSuccess()));
                    if (timedOut[0]) {
                        return;
                    }
                    cancelTimer();
                    backLiveRoom();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getShowName() {
        // Real name first, then English name, then nickname; an empty string when none is set.
        String showName = "";
        if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getRealName())) {
            showName = LiveAppUserInfo.getInstance().getRealName();
        } else if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getEnglishName())) {
            showName = LiveAppUserInfo.getInstance().getEnglishName();
        } else if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getNickName())) {
            showName = LiveAppUserInfo.getInstance().getNickName();
        }
        return showName;
    }

    /**
     * 是否辅导视频
     *
     * @return
     */
    private boolean isTuror(int videoPlayStatus) {
        // Statuses 2, 4, 5 and 6 count as tutor video; 1 and 3 are the main teacher.
        return videoPlayStatus == 2
                || videoPlayStatus == 4
                || videoPlayStatus == 5
                || videoPlayStatus == 6;
    }

    /**
     * Created on the first mode change in half-body courses; released in onDestroy.
     */
    private LiveBusinessHalfBofyTransAnim mTransAnim;

    /**
     * Empty hook called on a mode change after the modules and the video manager.
     */
    public void onModeChange(String oldMode, String mode, String smallVideoPath) {

    }

    @Override
    protected boolean showBufferingUI(int isFirst) {
        // Always asks for the buffering UI.
        return true;
    }

    /**
     * Left empty; no refresh image is updated here.
     */
    @Override
    public void updateRefreshImage() {

    }

    /**
     * Posted on the activity's LiveEventBus when the teacher mode is updated; mode holds 0 to 4 as
     * mapped from the video status.
     */
    public static class TeacherModeEvent {
        public int mode;

        public TeacherModeEvent(int mode) {
            this.mode = mode;
        }
    }
    /**
     * Posted sticky when the controller is attached in main-teacher mode, carrying whether the
     * course is finished.
     */
    public static class AttachMediaControllerEvent {
        private boolean isFinishCourse;

        public AttachMediaControllerEvent(boolean isFinishCourse) {
            this.isFinishCourse = isFinishCourse;
        }

        public boolean isFinishCourse() {
            return isFinishCourse;
        }

        public void setFinishCourse(boolean finishCourse) {
            isFinishCourse = finishCourse;
        }
    }
}
