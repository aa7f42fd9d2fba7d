/*
 * Runs a live class room over RTC instead of an RTMP player and turns RTC engine callbacks into
 * room state and UI updates. Creation builds the play and state controllers, joins the RTC room
 * with the token from the live info, and installs an interceptor that can hold entry behind a
 * preview page. Join, leave, first-frame, mute and volume callbacks compare each uid with the
 * teacher's uid in teacherNewId, update the shared state controller and per-user entities, and
 * post EventBus events for the views. Before class starts, a one-second RxJava timer drives four
 * digit switchers, and it is stopped on pause and restarted on resume. The instance registers with
 * EventBus in its constructor and unregisters in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.UserOnlineBllOld;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.LiveVideoManyPeopleMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.LiveVideoManyPeoplePlayController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.VideoManyPeopleLiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.BanYellowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DidAudioOrVideoMuteEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DisableControllerBottomIconEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DisableControllerBottomVoiceIconEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.FocusStudyRoomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVoiceEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PermissionVideoManyPeopleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PreviewEndEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ReceiveFrameEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.SendHandUpIRCEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartUserOnlineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartVideoH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.TeacherOfflineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateTeacherStateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleCameraUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleListUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleVoiceAnimationUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleVoiceUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoOnstageListEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.LivePreviewPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.CoreTargetLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.UnityPlayerHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.VideoManyPeopleFirstEnterUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.common.LiveVideoPointHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.LiveBusinessSimpleFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.interceptor.IGetInfoSuccessInterceptor;
import com.evrirex.parentsmeeting.modules.livevideo.core.interceptor.IInterceptorCallback;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;
import com.evrirex.parentsmeeting.widget.DINCondBoldTextView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the three RTC listener interfaces so engine and player callbacks arrive here; initRTC
 * registers it with the player under this class's simple name, and onDestroy removes it by that
 * same key.
 */
public class LiveBusinessVideoManyPeopleFragment2 extends LiveBusinessSimpleFragment implements RtcPlayEventListener, RTCEngine.IRtcEngineEventListener, RtcPlayerEngineEventListener {
    /**
     * Also assigned to the base liveVideoAction field in createLiveVideoAction, so base-class code
     * drives this controller; setTeacherState reaches it through the main handler.
     */
    private LiveVideoManyPeoplePlayController liveVideoManyPeoplePlayController;
    private LiveVideoManyPeopleMediaControllerBottom mLiveMediaControllerBottom;
    /**
     * Taken from mRtcPlayer in initRTC; stays null when the RTC token is empty or the player
     * returns no engine, which is why lifecycle code checks it first.
     */
    private RTCEngine mRTCEngine;
    private RtcPlayer mRtcPlayer;
    /**
     * RTC uid of the teacher's video stream, parsed from the RTC config by getTeacherId; stays 0
     * when the uid is missing or not a number, and every join, offline, frame and mute callback
     * compares against it.
     */
    private long teacherNewId = 0L;
    /**
     * Created only when the teacher's first video frame arrives; onResume re-attaches it when it
     * exists and the engine is up.
     */
    private SurfaceView teacherSurfaceV;
    /**
     * True from the teacher's first video frame until the teacher goes offline; while it is true,
     * creation and the end of the countdown leave the teacher state alone instead of setting state
     * 1.
     */
    private boolean isShowTeacherVideo = false;
    /**
     * Makes the first onResume skip unmuting the local camera and only clear this flag; later
     * resumes may unmute.
     */
    private boolean isFirstEnter = true;
    /**
     * Set only from BanYellowEvent instances that report getFromApi; while true, resuming never
     * unmutes the local camera.
     */
    private boolean isIllegalBlocked;
    /**
     * True between the teacher joining and leaving the RTC room; it drives the focus-teacher
     * overlay and the student mute event in remotefirstVideoRecvWithUid.
     */
    private boolean isTeacherOnline = false;
    /**
     * Copied from the latest FocusStudyRoomEvent; with isTeacherOnline it decides whether the
     * focus-teacher overlay shows.
     */
    private boolean isOpenCameraTeacher = false;
    private LogToFile logger = new LogToFile(activity, "VideoManyPeople");
    private UserOnlineBllOld mUserOnlineBllOld;
    /**
     * Vertical shader from y=0 to 34dp, matching the 34dp digit text size; the first color holds
     * to 70% of that height and then blends into the second, and CLAMP repeats the end colors
     * outside the range. One instance is shared by the timer hook text and every digit view.
     */
    LinearGradient gradient = new LinearGradient(0, 0, 0, dp2px(34), new int[]{Color.parseColor("#D5E7FE"),
            Color.parseColor("#97C6F7")},
            new float[]{0.7f, 1}, LinearGradient.TileMode.CLAMP);
    /**
     * Minute tens, minute units, second tens and second units of the countdown, in that order;
     * each switcher animates its own digit.
     */
    private TextSwitcher minusTs;
    private TextSwitcher minus2Ts;
    private TextSwitcher secondTs;
    private TextSwitcher second2Ts;
    /**
     * Non-null while the countdown runs; startCountdownToClass checks for null so resume never
     * starts a second timer.
     */
    private Disposable countdownTask;
    /**
     * Kept only when initUserOnline is deferred for operation 11, so startUserOnline can build the
     * online reporter from it later.
     */
    private LiveModuleConfigInfo mLiveModuleConfigInfo;
    /**
     * Created in createLiveVideoAction; resume, pause, low-memory, configuration and destroy calls
     * are forwarded to it when it exists.
     */
    private UnityPlayerHolder mUnityPlayerHolder;

    /**
     * Registering here, before any view exists, means sticky subscribers get stored BanYellowEvent
     * and FocusStudyRoomEvent at once; their handlers must cope with missing live info, and
     * onDestroy is the matching unregister.
     */
    public LiveBusinessVideoManyPeopleFragment2() {
        super();
        // The frame ratio is set only on API 24 and above; older devices keep the helper's
        // default.
        if (Build.VERSION.SDK_INT >= 24) {
            LiveVideoPointHelper.setViewFrameRatio(1.7777778f);
        }
        EventBus.getDefault().register(this);
        VideoManyPeopleFirstEnterUtils.cleanOldFirstEnterLiveData();
        // Chooses the multi-video root layout for the base fragment instead of its default layout.
        mLayoutVideo = R.layout.live_simple_business_multi_video_root_layout;
        MajorTeacherLog.log("加载班主任直播Fragment成功！");
}

@Override
public void createLiveVideoAction() {
    // The base setup runs first so the views that initTimerSwitcher and setTeacherNotInLayout look
    // up through the activity already exist.
    super.createLiveVideoAction();
    initTimerSwitcher();
    mUnityPlayerHolder = new UnityPlayerHolder(activity);
    mUnityPlayerHolder.onActivityCreate(activity.getIntent(), liveViewAction);
    setTeacherNotInLayout();
    // The chained assignment makes this controller the base class's live video action as well as
    // this class's typed field.
    liveVideoAction = liveVideoManyPeoplePlayController = new LiveVideoManyPeoplePlayController(activity, mLiveBll, mContentView, 1);
    // The state controller must be stored in ProxUtil before the manager init and the RTC
    // callbacks, because they all look it up by class.
    initStateController(activity);
    VideoManyPeopleManger.getInstance().init(activity, mGetInfo);
    // Stops the inherited RTMP player; createPlayer is a no-op here, so RTC is the only media
    // path.
    stopRtmpPlayer();
    mRtcPlayer = ProxUtil.getProxUtil().get(activity, RtcPlayer.class);
    // getTeacherId already writes teacherNewId when parsing succeeds; this assignment also resets
    // it to 0 when the uid is missing or unparsable.
    teacherNewId = getTeacherId();
    String token = getRtcToken();
    // State 4 is set before class start, and state 1 afterwards only if the teacher's video is not
    // on screen yet; setTeacherState posts both to the main thread.
    if (isBeforeClass()) {
        setTeacherState(4);
    } else if (!isShowTeacherVideo) {
        setTeacherState(1);
    }
    // With an empty token no RTC room is joined and mRTCEngine stays null, so later engine calls
    // are skipped by their null checks.
    if (!TextUtils.isEmpty(token)) {
        initRTC(token, false);
        boolean statePermission = VideoManyPeopleManger.getInstance().isFirstPermissionState(activity);
        // The permission prompt is requested only for pattern 53, when the first-permission flag
        // is not set and the operation is not 11; every other case goes straight to showing the
        // user's own state.
        if (mGetInfo != null && mGetInfo.getPattern() == 53 && !statePermission && mGetInfo.getOperation() != 11) {
            requestPermission();
        } else {
            VideoManyPeopleManger.getInstance().showMeStateForHasPermission(activity);
        }
    } else {
        MajorTeacherLog.log("初始化RTC失败，token为空");
    }
    // Runs whether or not RTC started, so permission stats are logged on every entry.
    justCheckPermission();
    // Entry continues only when onCompleteGoNext calls the callback: at once when preview is off
    // or for operation 11, after 500 ms for a room already entered once, or from the preview
    // page's goNext.
    mLiveBll.setGetInfoSuccessInterceptor(new IGetInfoSuccessInterceptor() {
        @Override
        public void intercept(final LiveGetInfo getInfo, final IInterceptorCallback callback) {
            CoreTargetLog.sno100_1(getLiveAndBackDebug(), getInfo.getId());
            if (getInfo.getLivePreviewEnable() != 1) {
                onCompleteGoNext(getInfo, callback);
            } else {
                // A room already marked as first-entered skips the preview page, and only the 500
                // ms delay comes before completion.
                if (VideoManyPeopleFirstEnterUtils.isExistForFirstEnterLive(getInfo.getId())) {
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onCompleteGoNext(getInfo, callback);
                        }
                    }, 500);
                } else {
                    if (getInfo.getOperation() == 11) {
                        onCompleteGoNext(getInfo, callback);
                        return;
                    }
                    // If the user goes back on the preview page, the activity finishes and the
                    // interceptor callback is never completed.
                    new LivePreviewPager(activity, getLiveAndBackDebug(), liveViewAction, getInfo, new LivePreviewPager.Callback() {
                        @Override
                        public void goNext() {
                            onCompleteGoNext(getInfo, callback);
                        }

                        @Override
                        public void goBack() {
                            activity.finish();
                        }
                    });
                }
            }
        }
    });
    // Run again here because a FocusStudyRoomEvent delivered at registration in the constructor
    // found no live info and returned early; now the stored camera flag can be applied.
    setFocusStudyRoomTeacherState();
}

@Override
protected void createLivePointCalculator(LiveBll2 mLiveBll) {
    // The ratio override must be set before initLiveVideoPoint computes the layout; the zero-size
    // params give that computation no real view size.
    VideoManyPeopleLiveVideoPoint.interceptLiveVideoPoint(1.7777778f);
    LiveVideoPoint.initLiveVideoPoint(activity, liveVideoPoint, new ViewGroup.LayoutParams(0, 0));
}

@Override
protected void onInitModuleSuccess() {
    super.onInitModuleSuccess();
    CoreTargetLog.sno100_2(getLiveAndBackDebug(), mVSectionID);
}

/**
 * Sizes the teacher-not-in placeholder to the PPT width and video height, placed at the video's
 * left margin and top y2, and resizes it on every video size change reported by LiveVideoPoint.
 */
private void setTeacherNotInLayout() {
    View teacherNotInLayout = activity.findViewById(R.id.rl_teacher_not_in_layout);
    LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(activity, new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) teacherNotInLayout.getLayoutParams();
            lp.width = liveVideoPoint.pptWidth;
            lp.height = liveVideoPoint.videoHeight;
            lp.leftMargin = liveVideoPoint.getLeftMargin();
            lp.topMargin = liveVideoPoint.y2;
            teacherNotInLayout.setLayoutParams(lp);
        }
    });
}

/**
 * The interceptor callback is completed before the sticky events are posted; being sticky, they
 * also reach subscribers that register later. Operation 11 posts none of the three.
 */
private void onCompleteGoNext(LiveGetInfo getInfo, IInterceptorCallback callback) {
    callback.onComplete(getInfo);
    if (getInfo.getOperation() != 11) {
        EventBus.getDefault().postSticky(new EnterDynamicEvent(true));
        EventBus.getDefault().postSticky(new PreviewEndEvent(true));
        EventBus.getDefault().postSticky(new StartVideoH5Event(true));
    }
    // Shown on every completion path, including operation 11, using the fragment's context.
    VideoManyPeopleManger.getInstance().showMeStateForHasPermission(getContext());
}

/**
 * Builds a new state controller for this activity, gives it the class live type when live info
 * exists, and stores it in ProxUtil so any component can fetch it by class.
 */
private void initStateController(Activity activity) {
    VideoManyPeopleStateController stateController = new VideoManyPeopleStateController(activity);
    if (mGetInfo != null) {
        stateController.setClassLiveType(mGetInfo.getClassLiveType());
    }
    ProxUtil.getProxUtil().put(activity, VideoManyPeopleStateController.class, stateController);
}

@Override
protected void createPlayer() {
    // Nothing is created because media comes from RTC; the base class would otherwise build an
    // RTMP player here.
    logger.d("createPlayer 多人连麦直播间，无需创建 RTMP 的播放器");
}

@Override
public void onResume() {
    super.onResume();
    MajorTeacherLog.log("页面进入前台");
    // Re-attaches the teacher view to the video frame layout in case it was moved or detached
    // while paused; setTeacherSurfaceV does nothing when it is already in place.
    if (teacherSurfaceV != null && mRTCEngine != null) {
        setTeacherSurfaceV(true);
    }
    settingMuteVideo(true);
    if (mUnityPlayerHolder != null) {
        mUnityPlayerHolder.onActivityResume();
    }
    // The countdown is tied to the visible lifecycle: started here and disposed in onPause.
    startCountdownToClass();
}

@Override
public void onPause() {
    super.onPause();
    MajorTeacherLog.log("页面退到后台");
    settingMuteVideo(false);
    if (mUnityPlayerHolder != null) {
        mUnityPlayerHolder.onActivityPause();
    }
    stopCountdownToClass();
}

@Override
public void onLowMemory() {
    super.onLowMemory();
    if (mUnityPlayerHolder != null) {
        mUnityPlayerHolder.onLowMemory();
    }
}

@Override
public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (mUnityPlayerHolder != null) {
        mUnityPlayerHolder.onConfigurationChanged(newConfig);
    }
}

/**
 * Syncs local capture with the foreground state: the controller always learns the resume flag, but
 * the engine changes only when the user has permission. For example, the first resume after
 * creation leaves the camera muted and only clears isFirstEnter, a pause mutes it, and the next
 * resume unmutes it if the user is in the linked or push list and not blocked.
 */
private void settingMuteVideo(boolean isResume) {
    VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
    if (stateController != null) {
        stateController.setResumed(isResume);
    }
    // Local audio and video capture are enabled on resume and disabled on pause, whatever the
    // camera state.
    if (mRTCEngine != null && stateController != null && stateController.getMyPermission()) {
        mRTCEngine.enableLocalVideo(isResume);
        mRTCEngine.enableLocalAudio(isResume);
        if (stateController.getMyCameraState()) {
            if (isResume) {
                if (!isFirstEnter && stateController.isInsideLinkedOrPushList() && !isIllegalBlocked) {
                    mRTCEngine.muteLocalVideo(false);
                }
                isFirstEnter = false;
            } else {
                mRTCEngine.muteLocalVideo(true);
            }
        }
    }
}

/**
黄屏处理相关

* @param banYellowEvent
*/
@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
public void updateBanYellowStatus(BanYellowEvent banYellowEvent) {
    // Events not from the API leave the block flag as it is; removing the sticky copy stops the
    // same event from being delivered again at a later registration.
    if (banYellowEvent == null) {
        return;
    }
    if (banYellowEvent.getFromApi()) {
        isIllegalBlocked = banYellowEvent.getStatus();
    }
    EventBus.getDefault().removeStickyEvent(banYellowEvent);
}

private void stopRtmpPlayer() {
    stopPlayer();
}

/**
 * Checks both permissions off the main thread and logs the pair; a missing one clears the
 * first-permission flag, but granting both never sets it here.
 */
private void justCheckPermission() {
    LiveThreadPoolExecutor.getInstance().execute(new Runnable() {
        @Override
        public void run() {
            boolean cam = XesPermission.hasSelfPermission(activity, Manifest.permission.CAMERA);
            boolean aud = XesPermission.hasSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            VideoManyPeopleStatisticsLog.enterLiveRoomPermission(aud, cam);
            if (!cam || !aud) {
                logger.d("justCheckPermission onDeny: camera_permission=" + cam + ", audio_permission=" + aud);
                VideoManyPeopleManger.getInstance().setFirstPermissionState(activity, false);
            } else {
                logger.d("justCheckPermission onSuccess: camera_permission=" + cam + ", audio_permission=" + aud);
            }
        }
    });
}

/**
 * Order matters: listeners are attached before initPlay so no early callback is lost, and local
 * audio and video are muted before joinRoom so joining publishes nothing. If the player returns no
 * engine, a toast is shown and every later step is skipped.
 */
private void initRTC(String token, boolean isAuthorizationSuccess) {
    addRtcPlayStart();
    mRtcPlayer.setPlayEventListener(this);
    mRtcPlayer.addEtcEngineEventListener(LiveBusinessVideoManyPeopleFragment2.class.getSimpleName(), this);
    // The teacher's uid is passed in both id slots before the token is used.
    mRtcPlayer.prePlay(teacherNewId, teacherNewId, null);
    mRtcPlayer.initPlay(token);
    mRTCEngine = mRtcPlayer.getRTCEngine();
    if (mRTCEngine == null) {
        XesToastUtils.showToast("初始化直播间 RTC 异常, 请退出重试。");
        return;
    }
    // Both video process callbacks are left empty, so captured and rendered frames pass through
    // unchanged.
    mRTCEngine.setMediaVideoProcessListener(new RTCEngine.IRTCMediaVideoProcess() {
        @Override
        public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {
        }

        @Override
        public void didRenderVideoData(long uid, RTCEngine.RTCVideoData data) {

        }
    });

    // The engine-change notice may arrive off the main thread, so the dialog is scheduled onto the
    // main thread.
    mRtcPlayer.addRtcEngineEventObserver(new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onEngineChangeNotify() {
            MajorTeacherLog.log("onEngineChangeNotify RTC引擎切换！");
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    showRTCEngineChangeDlg();
                }
            });
        }
    });
    mRTCEngine.muteLocalAudio(true);
    mRTCEngine.muteLocalVideo(true);
    // Remote video is unmuted so other users' streams are received even though local publishing is
    // muted.
    mRTCEngine.muteAllRemoteVideo(false);
    mRTCEngine.joinRoom();
    // teacherSurfaceV exists only when RTC is initialised again after the teacher's first frame,
    // as after permissionEvent; then the encoder is configured and local capture enabled.
    if (teacherSurfaceV != null) {
        mRTCEngine.setVideoEncoderConfiguration(320, 240, 12, 120, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
        mRTCEngine.enableLocalAudio(true);
        mRTCEngine.enableLocalVideo(true);
    }
    // With the first-permission flag set, the user's voice and camera are opened and marked on,
    // the UI is synced, and a hand-up is sent; without it the user stays muted and silent.
    boolean showMeState = VideoManyPeopleManger.getInstance().isFirstPermissionState(activity);
    if (showMeState) {
        logger.d("isGetPermission is true, show hand up.");
        VideoManyPeopleManger instance = VideoManyPeopleManger.getInstance();
        instance.openMyVoiceAndVideoCamera(activity, false);
        instance.setMyVoiceAndVideoCamera(true, true);
        instance.syncMyStateUI();
        sendHandUpEvent();
    } else {
        logger.d("isGetPermission is false, not hand up.");
    }
}

/**
 * Pins the teacher view to the right edge at head size, with its right margin equal to screen
 * width minus x4 and its top at y2. For example, a 1920 px screen with x4 at 1700 gives a 220 px
 * right margin. A view under another parent is moved, an unattached view is added, and one already
 * in this layout is left alone.
 */
private void setTeacherSurfaceV(boolean isAuthorizationSuccess) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LiveVideoPoint.getInstance().headWidth, LiveVideoPoint.getInstance().headHeight);
    params.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
    params.topMargin = LiveVideoPoint.getInstance().y2;
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    RelativeLayout parentLayout = (RelativeLayout) liveViewAction.findViewById(R.id.rl_live_video_frag);
    ViewGroup surfaceParent = (ViewGroup) teacherSurfaceV.getParent();
    if (surfaceParent != null && surfaceParent != parentLayout) {
        surfaceParent.removeView(teacherSurfaceV);
        parentLayout.addView(teacherSurfaceV, params);
    } else if (surfaceParent == null) {
        parentLayout.addView(teacherSurfaceV, params);
    }
}

/**
 * Shown when the RTC engine switches; its only button finishes the activity, so the user must
 * re-enter the room.
 */
private void showRTCEngineChangeDlg() {
    ConfirmAlertDialog dialog = new ConfirmAlertDialog(activity, (Application) activity.getApplicationContext(), false, 7);
    dialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
    dialog.setVerifyShowText("好的");
    dialog.setVerifyBtnListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    });
    dialog.showDialog();
}
/**
授权后举手处理
*/
private void sendHandUpEvent() {
    // The first-into flag is set before posting so the hand-up handler can treat it as the
    // automatic one sent after permission. getTeacherId also refreshes teacherNewId from the live
    // info.
    VideoManyPeopleManger.getInstance().isFirstIntoForHandUp = true;
    SendHandUpIRCEvent event = new SendHandUpIRCEvent();
    event.setHandUp(true);
    event.setTeacherId(getTeacherId());
    event.setUid(VideoManyPeopleManger.getInstance().getMyUidForLong());
    EventBus.getDefault().post(event);
}

@Subscribe(threadMode = ThreadMode.MAIN)
public void permissionEvent(PermissionVideoManyPeopleEvent permissionEvent) {
    // Acts only on the first grant: the flag is stored, the RTC player is destroyed and RTC
    // initialised again with the same token, so the room is rejoined in the new state. After 500
    // ms the camera is turned off and then on again.
    if (permissionEvent.isFirst()) {
        VideoManyPeopleManger.getInstance().setFirstPermissionState(activity, true);
        String token = getRtcToken();
        if (!TextUtils.isEmpty(token)) {
            mRtcPlayer.destoryRtcPlayer(true);
            initRTC(token, true);
            updateUI();
            UpdateVideoOnstageListEvent event = new UpdateVideoOnstageListEvent();
            EventBus.getDefault().post(event);
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoManyPeopleManger instance = VideoManyPeopleManger.getInstance();
                    instance.openMyVideoCamera(activity, false);
                    instance.openMyVideoCamera(activity, true);
                }
            }, 500);
        } else {
            logger.d("permissionEvent: 从 getInfo 获取 token 失败: token=" + token);
        }
    }
}
/**
* 设置老师状态
* @param teacherState 老师的状态
*/
public void setTeacherState(final int teacherState) {
    // Safe to call from any thread because the update is posted to the main handler; it is dropped
    // when the activity is gone by the time it runs.
    AppMainHandler.post(new Runnable() {
        @Override
        public void run() {
            if (activity == null) {
                return;
            }
            if (liveVideoManyPeoplePlayController != null) {
                liveVideoManyPeoplePlayController.setTeacherState(teacherState);
            }
        }
    });
}

/**
 * Each digit view uses the DIN bold face at 34dp with no font padding, and the shared gradient
 * shader on its paint colours the glyphs.
 */
private TextView createTimeTextView() {
    TextView textView = new DINCondBoldTextView(getContext());
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
    textView.setIncludeFontPadding(false);
    textView.getPaint().setShader(gradient);
    return textView;
}

/**
 * Converts with the application's display metrics; for example, at density 2.0, 34dp gives 68 px,
 * the gradient's end y.
 */
private int dp2px(int dpValue) {
    DisplayMetrics dm = BaseApplication.getContext().getResources().getDisplayMetrics();
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (dpValue), dm);
}

/**
 * A factory must be set before setText, since the switcher builds the views it flips between from
 * it; all four use the same digit style.
 */
private void initTimerSwitcher() {
    TextView textView = activity.findViewById(R.id.tv_timer_hook);
    textView.getPaint().setShader(gradient);
    minusTs = activity.findViewById(R.id.ts_minus);
    minusTs.setFactory(new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            return createTimeTextView();
        }
    });
    minus2Ts = activity.findViewById(R.id.ts_minus2);
    minus2Ts.setFactory(new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            return createTimeTextView();
        }
    });
    secondTs = activity.findViewById(R.id.ts_second);
    secondTs.setFactory(new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            return createTimeTextView();
        }
    });
    second2Ts = activity.findViewById(R.id.ts_second2);
    second2Ts.setFactory(new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            return createTimeTextView();
        }
    });
}

/**
 * Starts only before class and when no timer runs; the interval's first tick comes at once, so
 * digits appear without waiting a second. The time string is built off the main thread, and the
 * switchers are updated after observeOn moves to the main thread.
 */
private void startCountdownToClass() {
    if (isBeforeClass() && countdownTask == null) {
        countdownTask = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long pos) throws Exception {
                        return calculateCountdownTime();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // An empty string means class has started or there is no info: the timer
                        // is disposed and, unless the teacher video is showing, the teacher state
                        // moves to 1.
                        if (TextUtils.isEmpty(s)) {
                            stopCountdownToClass();
                            if (!isShowTeacherVideo) {
                                setTeacherState(1);
                            }
                            return;
                        }
                        // For example, "62:05" splits into "62" and "05", and the four switchers
                        // get '6', '2', '0' and '5'.
                        String[] minuteSecond = s.split(":");
                        String minus = minuteSecond[0];
                        // %02d always yields two digits for values under 100, so this fallback
                        // matters only if the format changes. Without it, charAt(1) would throw.
                        if (minus.length() < 2) {
                            minus = "00";
                        }
                        String minusS = String.valueOf(minus.charAt(0));
                        String minus2 = String.valueOf(minus.charAt(1));
                        setTimerSwitcherText(minusTs, minusS);
                        setTimerSwitcherText(minus2Ts, minus2);
                        String second = minuteSecond[1];
                        if (second.length() < 2) {
                            second = "00";
                        }
                        String secondS = String.valueOf(second.charAt(0));
                        String second2 = String.valueOf(second.charAt(1));
                        setTimerSwitcherText(secondTs, secondS);
                        setTimerSwitcherText(second2Ts, second2);
                    }
                });
    }
}

/**
 * Switches only when the digit differs from the one shown, so the flip animation plays just on
 * changed digits: going from 62:05 to 62:04 touches only the second-units switcher.
 */
private void setTimerSwitcherText(TextSwitcher textSwitcher, String text) {
    if (textSwitcher == null) {
        return;
    }
    TextView currentView = (TextView) textSwitcher.getCurrentView();
    String oldMinus = currentView.getText().toString();
    if (!TextUtils.equals(oldMinus, text)) {
        textSwitcher.setText(text);
    }
}

/**
 * Returns "" once the start time has passed or there is no info, and the subscriber reads "" as
 * the signal to stop. Start time is in seconds, hence the factor of 1000. Hours count into the
 * minutes, because only "mm:ss" is shown. For example, 3725 seconds left gives 62 and
 * 3725 % 60 = 5, shown as "62:05"; from 100 minutes on it stays at "99:59". When now equals start
 * exactly, the result is "00:00", not "".
 */
private String calculateCountdownTime() {
    if (mGetInfo == null) return "";
    long start = mGetInfo.getsTime() * 1000L;
    long now = System.currentTimeMillis();
    if (now > start) {
        return "";
    }
    int second = Math.min(XesTimerUtils.gennerSecond(start - now), 99 * 60 + 59);
    int musite = second / 60;
    second = second % 60;
    return String.format(Locale.getDefault(), "%02d:%02d", musite, second);
}

/**
 * Disposing and clearing the field lets the next resume start a fresh timer.
 */
private void stopCountdownToClass() {
    if (countdownTask != null) {
        countdownTask.dispose();
        countdownTask = null;
    }
}

/**
 * Missing live info counts as before class. The start time is in seconds, so the current millis
 * are divided by 1000; for example, start 1000 and now 999500 ms gives 999 and still counts as
 * before class.
 */
private boolean isBeforeClass() {
    return mGetInfo == null || mGetInfo.getsTime() > System.currentTimeMillis() / 1000;
}

/**
 * Called on the teacher's first video frame, hiding the loading state and the teacher head area
 * the video now covers.
 */
private void hideLoadingView() {
    mContentView.findViewById(R.id.lsl_livebusiness_video_state).setVisibility(View.GONE);
    mContentView.findViewById(R.id.live_business_iv_teacherhead_area).setVisibility(View.GONE);
}

@Override
protected LiveMediaController creatLiveMediaCtr(BaseActivity baseActivity, LivePlayerFragment liveDownMediaPlayer) {
    // The controller is shown at once, not left hidden.
    LiveMediaController mediaController = super.creatLiveMediaCtr(baseActivity, liveDownMediaPlayer);
    mediaController.show();
    return mediaController;
}

@Override
protected void createMediaControllerBottom() {
    // The same instance is kept twice: the typed field for this class's event handlers and the
    // base field for base-class code.
    this.mLiveMediaControllerBottom = new LiveVideoManyPeopleMediaControllerBottom(this.activity, this.mMediaController, this.videoFragment, "in-training");
    this.mLiveMediaControllerBottom.onModeChange(mode, mGetInfo);
    this.liveMediaControllerBottom = this.mLiveMediaControllerBottom;
}

@Override
protected void createMediaControlerTop() {
    super.createMediaControlerTop();
    // The top bar's right-side button group is hidden in this room.
    baseLiveMediaControllerTop.findViewById(R.id.rl_top_right_btn).setVisibility(View.GONE);
}

/**
更新音频图标

* @param event
*/
@Subscribe(threadMode = ThreadMode.MAIN)
public void notifyControllerBottomVoiceEvent(final NotifyControllerBottomVoiceEvent event) {
    // Skipped when the bottom controller is not built yet; the flags pass through unchanged.
    if (event == null || mLiveMediaControllerBottom == null) {
        return;
    }
    mLiveMediaControllerBottom.openVoice(event.isOpenVoice(), event.isOnlyUpdateUI());
}
/**
更新摄像头图标

* @param event
*/
@Subscribe(threadMode = ThreadMode.MAIN)
public void notifyControllerBottomVideoEvent(final NotifyControllerBottomVideoEvent event) {
    if (event == null || mLiveMediaControllerBottom == null) {
        return;
    }
    if (mLiveMediaControllerBottom != null) {
        mLiveMediaControllerBottom.openVideoView(event.isOpenCamera(), event.isOnlyUpdateUI());
    }
}

@Subscribe(threadMode = ThreadMode.MAIN)
public void disableControllerBottomIconEvent(final DisableControllerBottomIconEvent event) {
    // Disables either the video icon alone or the bottom icons as a group, as the event asks.
    if (event == null) {
        return;
    }
    boolean disable = event.isDisable();
    if (mLiveMediaControllerBottom != null) {
        if (event.isOnlyDisableVideo()) {
            mLiveMediaControllerBottom.disableVideoIcon(disable);
        } else {
            mLiveMediaControllerBottom.disableIcon(disable);
        }
    }
}

@Subscribe(threadMode = ThreadMode.MAIN)
public void muteControllerBottomVoiceIconEvent(final DisableControllerBottomVoiceIconEvent event) {
    // Mutes or unmutes the voice icon when the bottom controller exists.
    if (event == null) {
        return;
    }
    boolean mute = event.isMuted();
    if (mLiveMediaControllerBottom != null) {
        mLiveMediaControllerBottom.muteVoice(mute);
    }
}


/**
the appliction network change event.
网络环境改变处理.
*
* @param event
*/
@Override
@Subscribe(threadMode = ThreadMode.POSTING)
public void onEvent(final AppEvent event) {
    // The exact class check ignores AppEvent subclasses. Handled on the posting thread, so the
    // dialog is posted to the main handler.
    if (event.getClass() == AppEvent.class) {
        if (event.netWorkType == 2) {/** if now the network type is mobile.当前网络环境为移动网络 */
            if (LiveAppBll.getInstance().isNotificationMobileAlert()) {/** whether alert for network changing.是否需要提示网络环境改变 */
                MajorTeacherLog.log("用户网络切换为移动网络");
                if (activity == null) {
                    return;
                }
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VerifyCancelAlertDialog alertDiaolog = new VerifyCancelAlertDialog(activity, activity.getApplication(), false, 1);
                        alertDiaolog.setCancelBtnListener(new View.OnClickListener() {/**when click the cancel.点击取消,退出直播间 */
                            @Override
                            public void onClick(View v) {
                                onUserBackPressed();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        alertDiaolog.setVerifyBtnListener(new View.OnClickListener() {/**when click the verify ,continue to watch video.点击确认，继续听课 */
                            @Override
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        // Cancel leaves the room through onUserBackPressed, while confirm only
                        // records the click and keeps playing.
                        alertDiaolog.setCancelShowText(ContextManager.getApplication().getResources().getString(R.string.livevideo_tips_back)).setVerifyShowText("继续观看").initInfo("您当前使用的是3G/4G网络，是否继续观看？",
                                200).showDialog();
                        alertDiaolog.showDialog();
                    }
                });
            }
        } else if (event.netWorkType == 0) {//断网处理
            MajorTeacherLog.log("用户网络断开");
            // A drop in the network is logged as stage status "3" and link status 4, but only for
            // the states the user is in at that moment.
            VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
            if (stateController != null && stateController.isMeOnStageState()) {
                VideoManyPeopleStatisticsLog.onMyStageChangeStatus("3");
                LightLiveSnoLog.snoShowOnStage(getLiveAndBackDebug(), "3");
            }
            if (stateController != null && stateController.isMyStateLinked()) {
                VideoManyPeopleStatisticsLog.setMyOnLineState(4);
                LightLiveSnoLog.snoShowOnMicStatus(getLiveAndBackDebug(), "4");
            }
        }
    }
}

/**
获取rtc token

* @return
*/
private String getRtcToken() {
    // Returns "" when the live info or its RTC config is missing; callers test for emptiness.
    String token = "";
    if (mGetInfo != null) {
        RtcConfigEngity rtcConfig = mGetInfo.getRtcConfig();
        if (rtcConfig != null) {
            token = rtcConfig.getToken();
        }
    }
    return token;
}

private String getRtcTeacherVideoId() {
    String teacherVideoUid = "";
    if (mGetInfo != null) {
        RtcConfigEngity rtcConfig = mGetInfo.getRtcConfig();
        if (rtcConfig != null) {
            teacherVideoUid = rtcConfig.getTeacherVideoUid();
        }
    }
    return teacherVideoUid;
}

/**
 * Returns 0 when the uid is empty or not a number, and then leaves teacherNewId untouched; a good
 * parse writes both the result and teacherNewId.
 */
private long getTeacherId() {
    String teacherID = getRtcTeacherVideoId();
    long tuid = 0;
    if (!TextUtils.isEmpty(teacherID)) {
        try {
            teacherNewId = tuid = Long.parseLong(teacherID);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    return tuid;
}

@Override
public void onDestroy() {
    // The RTC room is left before this instance unregisters its listener and EventBus, and the
    // base class is destroyed last.
    if (mRTCEngine != null)
        mRTCEngine.leaveRoom();
    if (mRtcPlayer != null) {
        mRtcPlayer.removeRtcEngineEventListener(LiveBusinessVideoManyPeopleFragment2.class.getSimpleName());
    }
    EventBus.getDefault().unregister(this);
    // Clears the manager's state tied to this activity, so another room can start from a clean
    // state.
    VideoManyPeopleManger.getInstance().clean(getActivity());
    if (mUnityPlayerHolder != null) {
        mUnityPlayerHolder.onActivityDestroy();
    }
    super.onDestroy();
}

@Override
protected void addOnGlobalLayoutListener() {
}

@Override
public void onLiveInit(LiveGetInfo getInfo) {
    super.onLiveInit(getInfo);
    logger.d("当前身份状态：onLiveInit(in-class 是主讲身份)mCurrentTeacherModule:" + getInfo.getMode());
}

@Override
public void onPlayFaild() {
    // Playback failure is reported with code 0 and no other handling.
    addRtcPlayFail(0, "onPlayFaild");
}

@Override
public void onVideoTeacherLeveRoom() {
}

@Override
public void onPadTeacherleaveRoom() {
    // A pad teacher leaving sets teacher state 0; the video teacher callback above does nothing.
    MajorTeacherLog.log("老师离开RTC房间");
    setTeacherState(0);
}

@Override
public void onAudioTeacherJointRoom() {
}

@Override
public void onRtcConnected() {
    // After connecting, a teacher not yet in the room is logged as a teacher-quit play event.
    if (mRtcPlayer != null && !mRtcPlayer.videoTeacherIsJoined()) {
        addRtcPlayTeacherQuit();
    }
}

@Override
public void onConnectionFaild() {
}

@Override
public void onNeterror() {
}

@Override
public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
}

@Override
public void localUserJoindWithUid(long uid) {
    // Joining sends a hand-up when both permission codes 201 and 202 are held, which can repeat
    // the hand-up already sent from initRTC.
    MajorTeacherLog.log("自己加入RTC房间成功 = " + uid);
    CoreTargetLog.sno100_4(getLiveAndBackDebug(), mVSectionID);
    if (XesPermission.checkPermissionHave(activity, 201, 202)) {
        sendHandUpEvent();
    }
}

@Override
public void remotefirstVideoRecvWithUid(long uid) {
    // Every first frame marks the uid as having video and RTC state 2 and posts a sticky
    // ReceiveFrameEvent; the rest depends on whether the uid is the user, the teacher, or a
    // student.
    MajorTeacherLog.log("RTC收到用户的首桢视频回调 uid = " + uid);
    VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
    if (stateController != null) {
        stateController.setVideoState(uid, true);
        stateController.setUserRTCState(uid, 2);
    }
    EventBus.getDefault().postSticky(new ReceiveFrameEvent(uid));
    VideoManyPeopleStatisticsLog.setUserVideoState(1, uid);
    if (uid == VideoManyPeopleManger.getInstance().getMyUidForLong()) {//我
    } else if (uid == teacherNewId) {//老师
        isShowTeacherVideo = true;
        hideLoadingView();
        setTeacherState(2);
        // A new renderer view replaces any earlier one, is placed by setTeacherSurfaceV, and only
        // then bound to the teacher's uid.
        teacherSurfaceV = mRTCEngine.createRendererView();
        boolean show = stateController == null || stateController.getMyPermission();
        setTeacherSurfaceV(show);
        mRTCEngine.setupRemoteVideo(teacherSurfaceV, teacherNewId);
        addRtcPlaySuccess();
    } else {//学生
        VideoManyPeopleEntity studentEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity(String.valueOf(uid));
        if (studentEntity != null) {
            studentEntity.setLoading(false);
            studentEntity.setOpenCamera(true);
            studentEntity.setShowMeCamera(true);
            updateOtherPeopleCameraUI(uid, false);
        }
        // For class live type 4 in video mode 1, a student's first frame while the teacher is
        // absent posts an unmute event of type 2 for that student.
        if (!isTeacherOnline && mGetInfo != null && stateController != null && mGetInfo.getClassLiveType() == 4 && stateController.getVideoMode() == 1) {
            DidAudioOrVideoMuteEvent muteEvent = new DidAudioOrVideoMuteEvent(2, uid, false);
            EventBus.getDefault().post(muteEvent);
        }
    }
}

@Override
public void remotefirstAudioRecvWithUid(long uid) {
    MajorTeacherLog.log("RTC收到用户的首桢音频回调 uid = " + uid);
    if (uid == VideoManyPeopleManger.getInstance().getMyUidForLong()) {
    }
}

@Override
public void remoteUserJoinWitnUid(long uid) {
    MajorTeacherLog.log("远端用户加入RTC房间 uid = " + uid);
    VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
    if (stateController != null) {
        stateController.setUserRTCState(uid, 1);
    }
    if (uid == teacherNewId) {
        isTeacherOnline = true;
        setFocusStudyRoomTeacherState();
        setTeacherState(1);
        EventBus.getDefault().postSticky(new UpdateTeacherStateEvent(true, true));
        if (stateController != null) {
            stateController.setTeacherInRTCRoom(true);
        }
    }
    VideoManyPeopleEntity studentEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity(String.valueOf(uid));
    if (studentEntity != null) {
        studentEntity.setLoading(true);
        studentEntity.setShowMeCamera(true);
        studentEntity.setShowMeVoice(true);
        updateUI();
        EventBus.getDefault().post(new UpdateVideoOnstageListEvent());
    }
    VideoManyPeopleStatisticsLog.setUserVideoState(2, uid);
}

@Override
public void onVideoPlaySuceess() {
}

@Override
public void didOfflineOfUid(long uid) {
    // Any leaving uid gets RTC state 4 and its entity is marked loading. For the teacher, class
    // live type 4 only shows a toast; other types log stage and link exits while the network is
    // up, clear the manager and post TeacherOfflineEvent.
    MajorTeacherLog.log("用户退出RTC房间 uid = " + uid);
    VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
    if (stateController != null) {
        stateController.setUserRTCState(uid, 4);
    }
    VideoManyPeopleEntity studentEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity(String.valueOf(uid));
    if (studentEntity != null) {
        studentEntity.setLoading(true);
    }
    if (uid == teacherNewId) {
        isShowTeacherVideo = false;
        isTeacherOnline = false;
        setFocusStudyRoomTeacherState();
        if (stateController != null) {
            stateController.setTeacherInRTCRoom(false);
        }
        if (mGetInfo != null && mGetInfo.getClassLiveType() == 4) {
            BigLiveToast.showToast(activity.getResources().getString(R.string.video_many_people_teacher_quit));
        } else {
            if (stateController != null) {
                if (stateController.isMeOnStageState()) {
                    // Exit stats are logged only with a working network, since a network drop is
                    // already logged with its own codes in onEvent.
                    if (NetWorkHelper.getNetWorkState(activity) != 0) {
                        VideoManyPeopleStatisticsLog.onMyStageChangeStatus("4");
                    }
                    stateController.setMeOnStageState(false);
                }
                if (stateController.isMyStateLinked()) {
                    VideoManyPeopleStatisticsLog.setMyOnLineState(5);
                }
                if (NetWorkHelper.getNetWorkState(activity) != 0) {
                    if (stateController.isMeOnStageStateForLastTime()) {
                        LightLiveSnoLog.snoShowOnStage(getLiveAndBackDebug(), "4");
                        stateController.setMeOnStageStateForLastTime(false);
                    }
                    if (stateController.isMyStateLinkedForLastTime()) {
                        LightLiveSnoLog.snoShowOnMicStatus(getLiveAndBackDebug(), "5");
                        stateController.setMyStateLinkedForLastTime(false);
                    }
                }
            }
            // The false argument asks for a clean that differs from the full one done in
            // onDestroy.
            VideoManyPeopleManger.getInstance().clean(activity, false);
            TeacherOfflineEvent teacherOfflineEvent = new TeacherOfflineEvent();
            EventBus.getDefault().post(teacherOfflineEvent);
        }
    }
}

@Override
public void didAudioMuted(long uid, boolean muted) {
    // Voice state and the entity follow the mute only for other users, but the type 3 mute event
    // is posted for every uid, including the user's own.
    MajorTeacherLog.log("RTC引擎，用户操作自己的麦克风， uid = " + uid + " ， muted = " + muted);
    VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
    if (uid != VideoManyPeopleManger.getInstance().getMyUidForLong()) {
        if (stateController != null) {
            stateController.setVoiceState(uid, !muted);
        }
        String teacherID = String.valueOf(uid);
        VideoManyPeopleEntity studentEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity(teacherID);
        if (studentEntity != null) {
            studentEntity.setOpenVoice(!muted);
            studentEntity.setShowMeVoice(!muted);
            studentEntity.setLoading(false);
        }
        updateOtherPeopleVoiceUI(uid, muted);
    }
    DidAudioOrVideoMuteEvent muteEvent = new DidAudioOrVideoMuteEvent(3, uid, muted);
    EventBus.getDefault().post(muteEvent);
}

@Override
public void didVideoMuted(long uid, boolean muted) {
    // A mute is logged as video state 4 only for a uid that was showing video; the teacher's uid
    // also moves the teacher state to 3 when muted and to 2 when not.
    MajorTeacherLog.log("RTC引擎，用户操作自己的摄像头， uid = " + uid + " ， muted = " + muted);
    VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
    boolean isVideo = stateController != null && stateController.getVideoState(uid);
    if (muted && isVideo) {
        VideoManyPeopleStatisticsLog.setUserVideoState(4, uid);
    }
    if (uid == teacherNewId) {
        setTeacherState(muted ? 3 : 2);
    }
    if (uid != VideoManyPeopleManger.getInstance().getMyUidForLong()) {
        if (stateController != null) {
            stateController.setVideoState(uid, !muted);
        }
        String teacherID = String.valueOf(uid);
        VideoManyPeopleEntity studentEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity(teacherID);
        if (studentEntity != null) {
            studentEntity.setOpenCamera(!muted);
            studentEntity.setShowMeCamera(!muted);
            studentEntity.setLoading(false);
        }
        updateOtherPeopleCameraUI(uid, muted);
        EventBus.getDefault().post(new UpdateVideoOnstageListEvent());
        DidAudioOrVideoMuteEvent muteEvent = new DidAudioOrVideoMuteEvent(2, uid, muted);
        EventBus.getDefault().post(muteEvent);
    }
}

@Override
public void connectionChangedToState(RTCConnectionStateType state, String lastChangeReason) {
}

@Override
public void reportAudioVolumeOfSpeaker(long uid, int totalVolume) {
    // Volume reports are passed on unchanged.
    showVoiceAnimationUIState(uid, totalVolume);
}

/**
 * Uid 0 stands for the local user and is mapped to the user's own uid. Only crossing the threshold
 * of 80 updates anything: from old 50, a report of 90 stores 90 and starts the animation, then 95
 * returns early, and 40 stores 40 and stops it.
 */
private void showVoiceAnimationUIState(long uid, int totalVolume) {
    if (uid == 0) {
        uid = VideoManyPeopleManger.getInstance().getMyUidForLong();
    }
    VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
    int oldVolume = 0;
    if (stateController != null) {
        oldVolume = stateController.getVoiceVolume(uid);
    }
    if (totalVolume > 80) {
        if (oldVolume > 80) {
            return;
        } else {
            if (stateController != null) {
                stateController.setVoiceVolume(uid, totalVolume);
            }
            updatePeopleVoiceAnimationUI(uid, true);
        }
    } else if (oldVolume > 80) {
        if (stateController != null) {
            stateController.setVoiceVolume(uid, totalVolume);
        }
        updatePeopleVoiceAnimationUI(uid, false);
    } else {
        return;
    }
}

@Override
public void onRemotefirstVideoRecvWithUid() {
}

@Override
public void onRemoteVideoStateChanged(long uid, int state) {
    VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
    if (stateController != null) {
        if (state == 4) {
            stateController.setUserRTCState(uid, 3);
        }
    }
}

@Override
public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
}

@Override
public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
    // Only the enum overload logs the quality; the int overload below is empty.
    logger.d("onOnceLastMileQuality=" + quality);
}

@Override
public void onOnceLastMileQuality(int quality) {

}

/**
 * Posts the user's own voice and camera flags with the manager's current room list, which the list
 * view reads.
 */
private synchronized void updateUI() {
    VideoManyPeopleEntity myselfEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
    UpdateVideoManyPeopleListUIEvent event = new UpdateVideoManyPeopleListUIEvent();
    event.setVoice(myselfEntity.isShowMeVoice());
    event.setVideo(myselfEntity.isShowMeCamera());
    event.setNewList(VideoManyPeopleManger.getInstance().getRoomPeopleList());
    EventBus.getDefault().post(event);
}
/**
更新声音图标

* @param uid
* @param OpenVoice
*/
private synchronized void updateOtherPeopleVoiceUI(long uid, boolean OpenVoice) {
    UpdateVideoManyPeopleVoiceUIEvent event2 = new UpdateVideoManyPeopleVoiceUIEvent();
    event2.setUid(uid);
    event2.setJustVoice(true);
    event2.setUpdateMe(false);
    event2.setVoice(OpenVoice);
    EventBus.getDefault().post(event2);
}

private synchronized void updatePeopleVoiceAnimationUI(long uid, boolean OpenVoice) {
    // The user's own speaking animation is suppressed while all are muted; other users' animation
    // always goes through.
    if (uid == VideoManyPeopleManger.getInstance().getMyUidForLong()) {
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
        if (stateController != null && stateController.isAllMuteState()) {
            return;
        }
    }
    UpdateVideoManyPeopleVoiceAnimationUIEvent event2 = new UpdateVideoManyPeopleVoiceAnimationUIEvent();
    event2.setUid(uid);
    event2.setVoiceAnimation(OpenVoice);
    EventBus.getDefault().post(event2);
}
/**
更新摄像头图标

* @param uid
* @param OpenCamera
*/
private synchronized void updateOtherPeopleCameraUI(long uid, boolean OpenCamera) {
    // Defaults needRoll to true, which is passed as the event's just-camera flag.
    updateOtherPeopleCameraUI(uid, OpenCamera, true);
}

private synchronized void updateOtherPeopleCameraUI(long uid, boolean OpenCamera, boolean needRoll) {
    UpdateVideoManyPeopleCameraUIEvent event2 = new UpdateVideoManyPeopleCameraUIEvent();
    event2.setUid(uid);
    event2.setJustCamera(needRoll);
    event2.setUpdateMe(false);
    event2.setCamera(OpenCamera);
    EventBus.getDefault().post(event2);
}

private synchronized void requestPermission() {
    // Asks the manager to check permissions, with the camera flag true only when camera permission
    // is missing.
    boolean cam = XesPermission.hasSelfPermission(activity, Manifest.permission.CAMERA);
    boolean camera = !cam;
    VideoManyPeopleManger.getInstance().checkPermissions(activity, camera, false, true);
}

public LiveAndBackDebug getLiveAndBackDebug() {
    return ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
}

@Override
protected void initUserOnline(LiveModuleConfigInfo liveModuleConfigInfo) {
    // For operation 11, starting online reporting waits for a StartUserOnlineEvent, and the config
    // is kept for it.
    if (mGetInfo != null && mGetInfo.getOperation() == 11) {
        mLiveModuleConfigInfo = liveModuleConfigInfo;
    } else {
        super.initUserOnline(liveModuleConfigInfo);
    }
}

@Subscribe(threadMode = ThreadMode.MAIN)
public void startUserOnline(StartUserOnlineEvent startUserOnlineEvent) {
    if (startUserOnlineEvent == null) {
        return;
    }
    // With the update flag, only the bottom camera icon is synced to the user's camera state.
    // Otherwise new users start or create the local online reporter, and old users fall back to
    // the base class's reporting with the stored config.
    if (startUserOnlineEvent.isUpdateMediaControllerBottom()) {
        if (mLiveMediaControllerBottom != null) {
            VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
            boolean myCameraState = stateController != null && stateController.getMyCameraState();
            mLiveMediaControllerBottom.openVideoView(myCameraState, true);
        }
        return;
    }
    if (startUserOnlineEvent.isNewUser()) {
        if (startUserOnlineEvent.isStart()) {
            if (mUserOnlineBllOld != null && !mUserOnlineBllOld.hasStart()) {
                mUserOnlineBllOld.start();
            }
            if (mLiveMediaControllerBottom != null) {
                mLiveMediaControllerBottom.checkPayStudyStyle(true);
            }
        } else {
            initUserOnline();
        }
    } else {
        super.initUserOnline(mLiveModuleConfigInfo);
    }
}

private void initUserOnline() {
    // Builds the reporter at most once, from the first plugin with moduleId 11 that has
    // properties; a missing or unparsable interval becomes 60, and the server time offset is added
    // when the live business object exists.
    if (mGetInfo != null && mLiveModuleConfigInfo != null && mLiveModuleConfigInfo.plugins != null && mLiveModuleConfigInfo.plugins.size() > 0) {
        if (mUserOnlineBllOld == null) {
            LivePlugin bllConfig = null;
            for (int i = 0; i < mLiveModuleConfigInfo.plugins.size(); i++) {
                if (mLiveModuleConfigInfo.plugins.get(i).moduleId == 11) {
                    bllConfig = mLiveModuleConfigInfo.plugins.get(i);
                    break;
                }
            }
            if (bllConfig != null && bllConfig.properties != null && bllConfig.properties.size() > 0) {
                String infoKey = bllConfig.properties.get(BusinessHttpConfig.STUDENT_DURATION_KEY);
                int onlineInterval = 0;
                try {
                    String onlineIntervalStr = bllConfig.properties.get(BusinessHttpConfig.STUDENT_DURATION_INTERVAL_KEY);
                    if (!TextUtils.isEmpty(onlineIntervalStr)) {
                        onlineInterval = Integer.parseInt(onlineIntervalStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 未配置时默认 60 秒
                if (onlineInterval == 0) {
                    onlineInterval = 60;
                }
                long systemTimeOffset = 0;
                if (mLiveBll != null) {
                    systemTimeOffset = mLiveBll.getSysTimeOffset();
                }
                mUserOnlineBllOld = new UserOnlineBllOld(activity, mLiveBll.getLiveHttpAction(), infoKey, onlineInterval, systemTimeOffset);
                mUserOnlineBllOld.setData(mGetInfo);
                setUserOnlineBll(mUserOnlineBllOld);
                // The first report is sent as soon as the reporter is registered with the base
                // class.
                mUserOnlineBllOld.firstSendUserOnline();
            }
        }
    }
    // Runs even when no reporter was created, so the bottom controller always gets this call with
    // false.
    if (mLiveMediaControllerBottom != null) {
        mLiveMediaControllerBottom.checkPayStudyStyle(false);
    }
}

@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
public void onFocusStudyRoomEvent(FocusStudyRoomEvent focusStudyRoomEvent) {
    // Sticky delivery can happen at registration, before live info exists; the flag is still kept
    // and applied by the later call from createLiveVideoAction.
    if (focusStudyRoomEvent != null) {
        isOpenCameraTeacher = focusStudyRoomEvent.isOpenCamera();
        setFocusStudyRoomTeacherState();
    }
    EventBus.getDefault().removeStickyEvent(focusStudyRoomEvent);
}

private void setFocusStudyRoomTeacherState() {
    // Acts only when inspect style switch is 1 and the main teacher has an image. The overlay is
    // hidden only while the teacher is online with the camera flag false; for example, an online
    // teacher with the flag true still shows it.
    if (activity == null || mGetInfo == null) {
        return;
    }
    if (mGetInfo.getInspectStyleSwitch() != 1 || mGetInfo.getMainTeacherInfo() == null || TextUtils.isEmpty(mGetInfo.getMainTeacherInfo().getTeacherImg())) {
        return;
    }
    AppMainHandler.post(new Runnable() {
        @Override
        public void run() {
            RelativeLayout rlFocusTeacher = activity.findViewById(R.id.rl_focus_teacher);
            if (rlFocusTeacher != null) {
                rlFocusTeacher.setVisibility(isTeacherOnline && !isOpenCameraTeacher ? View.GONE : View.VISIBLE);
            }
            ImageView ivFocusTeacherHead = activity.findViewById(R.id.iv_focus_teacher_head);
            if (ivFocusTeacherHead != null) {
                ImageLoader.with(activity).
                        load(mGetInfo.getMainTeacherInfo().getTeacherImg()).
                        placeHolder(R.drawable.live_business_live_video_many_people_empty_bg).
                        error(R.drawable.live_business_live_video_many_people_empty_bg).
                        into(ivFocusTeacherHead);
            }
        }
    });
}
}
