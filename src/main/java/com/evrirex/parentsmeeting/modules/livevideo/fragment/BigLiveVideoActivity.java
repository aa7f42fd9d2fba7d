/*
 * Opens a live classroom. It checks the login token and the network, then gets room info from a
 * cached pre-init record or from a bigLiveEnter request. It asks for permissions, downloads
 * courseware first for patterns 13 and 25, and then adds a live fragment chosen from the "pattern"
 * intent extra. The intent extras are shared state: initLiveData and requestLiveInfo write
 * skinType, mode and pattern into them, and enterLive and getFragment read them back. It also runs
 * a picture-in-picture pop view and a sound-wave floating window, and it records a quit status at
 * each lifecycle step. When remote config enables it, it tracks taps in the courseware area and
 * takes and uploads screenshots for interaction events that arrive over EventBus.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtilR;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.crashreport.BuglyLog;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.floatwindow.OnWinClick;
import com.evrirex.common.floatwindow.VideoPopView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.DateUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.monitor.xcrash.XCrashModule;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.unifylog.UnifyLogUtil;
import com.evrirex.lib.xesmonitor.GlobalMonitor;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.activity.DeviceDetectionActivity;
import com.evrirex.parentsmeeting.modules.livevideo.activity.LiveVideoFragment;
import com.evrirex.parentsmeeting.modules.livevideo.broadcast.ProcessStateReceiver;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.BigLiveVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.FloatingWindow;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.FloatingCallBackAdapter;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.LayoutCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.tool.SoundWavesTool;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.view.SoundWavesView;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionNoticeEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionScreenShotEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.event.WindowFocusChangeEvent;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.CourseWareV2Download;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.CourseWareV2Manager;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveBusinessResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.liveLog.LiveVideoRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.liveLog.busiLog.LiveBusiLogConstants;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livevideo.utils.ScreenShotUtils;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveEnterLoadingView;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大班整体直播
 */
public class BigLiveVideoActivity extends LiveVideoActivity {

    /**
     * Callbacks handed to VideoPopView. createVideoPopViewIfNeed builds them once, and onClose
     * mutes the player and sets isBackWith0volume.
     */
    protected OnWinClick onWinClick = null;
    /**
     * Set when the pop window closes with the player muted to 0. hideVideoFloatLayout, called from
     * onResume, puts the volume back to 0.8 and clears this flag.
     */
    boolean isBackWith0volume = false;
    protected VideoView videoView;
    private AuditClassLog mAuditClassLog;
    private boolean liveNotice;
    LogToFile logToFile = null;
    /**
     * Loading tips from the enter response. The array is reused when the new list has the same
     * length and recreated otherwise. It is passed to CourseWareV2Manager for display during
     * download.
     */
    private String[] tips;
    /**
     * Pattern taken from the cached pre-init record. -1 means no cached record was used, and
     * dataCheck then accepts whatever pattern the enter response brings.
     */
    private int prePattern = -1;
    private int preSkinType;
    private String preMode;
    /**
     * Set to null by removeLoadingView and onDestroy, so every later use checks for null first.
     */
    private LiveEnterLoadingView enterLoadingView;
    public VideoPopView mVideoPopView;
    FloatingWindow.Builder fwBuilder;
    private SoundWavesView swv;
    private String stuId;
    private int mState;
    public static final String OTHER_ACTIVITY_INTENT = "other_intent";
    private int moudleId = 0;
    private String h5Url;
    private String interactionid;
    private LiveAndBackDebug liveAndBackDebug;
    private boolean eventStart = false;
    private boolean isAddEnterStartLog, isAddEnterFinishLog, isAddStartLiveLog;
    private boolean isCoursewareStartLog, isCoursewareFinishLog;
    /**
     * Becomes true when the courseware download finishes. After that, enterLive goes straight to
     * enterLiveAction instead of showing the download view again.
     */
    private boolean isDownLoad;
    private String vSectionID;
    /**
     * True only while a gesture that began inside the courseware area is in progress, so an
     * ACTION_UP counts only if its ACTION_DOWN also landed inside.
     */
    private boolean touchStart = false;
    /**
     * Counts consecutive taps that land within 100 px of (clickX, clickY). clickTime marks when
     * that run of taps began.
     */
    private int clickCount = 0;
    private long clickTime = 0;
    private long preClickTime = 0;
    private float clickX = 0;
    private float clickY = 0;
    private LiveVideoPoint liveVideoPoint;
    /**
     * Every tap released inside the courseware area during an interaction. It is cleared when a
     * different interaction id starts and after the click log is uploaded.
     */
    private List<Point> pointList = new ArrayList<>();
    private CourseWareV2Manager courseWareV2Manager;
    private String vStuCourseID;
    private LiveGetInfo mGetInfo;
    private LiveBusinessResponseParser mHttpResponseParser;
    /**
     * Read from the "type" extra. It is turned into a biz id for the enter request, and together
     * with stuId and vSectionID it forms the key for LiveRoomDataManager's cached info.
     */
    private int liveType;
    private ProcessStateReceiver processStateReceiver;
    private LiveHttpManager httpManager;
    ScreenShotUtils screenShotUtils;
    File uploadFile;
    /**
     * These three flags are static, so all instances of the activity share them. canUpload decides
     * whether a finished screenshot is uploaded at once or kept in uploadFile for a later event.
     */
    static boolean canUpload = true;
    /**
     * True when busy clicks triggered the shot. The result is then logged as a busy-click event
     * instead of a screenshot event.
     */
    static boolean touchShot = false;
    /**
     * True from the moment the shot runnable runs until the screenshot listener reports success or
     * failure. While it is true, new shots and tap counting are suppressed.
     */
    static boolean screenShoting = false;
    private XesCloudUploadBusiness mCloudUploadBusiness;
    /**
     * -1 means the "monitorInteraction" config value has not been read yet. Only the value 1 lets
     * the interaction and screenshot handlers do any work.
     */
    private int monitorInteraction = -1;
    /**
     * Both values start at -1 (not yet read). An unparsable config value becomes 0, and
     * dispatchTouchEvent needs both to be positive before the busy-click check can fire.
     */
    private int liveBusyClickCheckTime = -1;
    private int liveBusyClickCheckCount = -1;
    /**
     * The last event that started a screenshot. uploadScreenShotSnoLog reads its interaction id,
     * h5 url and event type.
     */
    InteractionScreenShotEvent screenShotEvent;
    String shotInteractionid;
    /**
     * Built once and reused, so every screenshot goes through the same ScreenShotUtils instance
     * posted on the main handler.
     */
    Runnable sreenShotRunnable;

    @Override
    protected void loadView(int state) {
    }

    @Override
    protected void startServer() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are set before super.onCreate and setContentView so the first layout is
        // already fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 30) {
            // On API 30 and above, content is laid out behind the system bars.
            getWindow().setDecorFitsSystemWindows(false);
        }

        if (Build.VERSION.SDK_INT >= 29) {
            final View decorView = getWindow().getDecorView();
            // The hide flags are OR-ed into the current visibility so any bits already set stay as
            // they are.
            final int uiOptions =
                    decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        super.onCreate(savedInstanceState);

        // The log flags are restored before addEnterActivityLog reads isAddStartLiveLog, so a
        // recreated activity does not log its entry a second time.
        onRestoreDataState(savedInstanceState);
        addEnterActivityLog(this);
        sendBroadcast(new Intent("com.evrirex.parentsmeeting.LIVE_NOTICE_BROADCAST_FILTER"));

        logToFile = new LogToFile(this, "BigLiveVideoActivity");
        setContentView(R.layout.activity_biglive_video_frag);
        createLoadingView();
        // When the token check fails, finishAndExit only schedules the finish. Control still falls
        // through to the quit-status and receiver code below.
        if (checkAvailable()) {
            int netWorkType = NetWorkHelper.getNetWorkState(BigLiveVideoActivity.this);
            XrsCrashReport.d(mTAG, "onCreate:netWorkType=" + netWorkType);
            // Network type 0 shows the retry view. The return skips the rest of onCreate,
            // including receiver registration, and a later retry tap calls requestLiveInfo
            // directly.
            if (netWorkType == 0) {
                enterLoadingView.showRetry("无网络连接,请检查网络");
                return;
            }
            // For network type 2, a confirm dialog warns about mobile data charges. "Continue"
            // runs initLiveData unless the activity is already finishing, and "Cancel" exits. This
            // path also returns early.
            if (netWorkType == 2) {
                ConfirmAlertDialog cancelDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
                cancelDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFinishing()) {
                            return;
                        }
                        initLiveData();
                    }
                });
                cancelDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAndExit();
                    }
                });
                cancelDialog.setCancelShowText("取消").setVerifyShowText("继续").initInfo("您当前使用的是3G/4G网络，观看会产生流量费用，是否继续？", 2);
                // Showing the dialog waits until the decor view is about to draw, so it appears
                // over a laid-out window. The listener removes itself after one call, and
                // returning false skips that single draw pass.
                getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                        cancelDialog.showDialog();
                        return false;
                    }
                });
                return;
            } else {
                initLiveData();
            }
        } else {// token已失效
            finishAndExit();
        }
        // The base class may leave this manager null at this point, so it is fetched lazily.
        if (mShareDataManager == null) {
            mShareDataManager = ShareDataManager.getInstance();
        }
        // The stored value has the form "key,timestamp". Key 0 is written on create and resume,
        // and key 1 on pause and destroy. For example, "1,123456" from the previous session is
        // logged as key=1 and s_t=123456. Values that do not split into exactly two parts are
        // ignored.
        String lastQuitStatus = mShareDataManager.getString(LiveVideoConfig.SP_LIVE_LAST_QUIT_STATUS, "", 1);
        if (!XesStringUtils.isEmpty(lastQuitStatus)) {
            String[] split = lastQuitStatus.split(",");
            if (split.length == 2) {
                HashMap<String, String> dataLog = new HashMap<>();
                dataLog.put("s_t", "" + split[1]);
                dataLog.put("key", "" + split[0]);
                dataLog.put("eventtype", "bigclass_last_quit_status");
                UnifyLog.writeLiveBusLog(LiveBusiLogConstants.LOGTYPE_SYS, dataLog, "1001829", false);
            }
        }

        // Overwrites the previous status with key 0 and the current time, marking this session as
        // running until onPause or onDestroy writes key 1.
        lastQuitStatus = "0," + System.currentTimeMillis();
        mShareDataManager.put(LiveVideoConfig.SP_LIVE_LAST_QUIT_STATUS, lastQuitStatus, 1);

        initProcessStateReceiver();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards focus changes to EventBus subscribers, which cannot override this activity
        // callback themselves.
        EventBus.getDefault().post(new WindowFocusChangeEvent(hasFocus));
    }

    private void initLiveData() {
        Bundle bundleExtra = getIntent().getExtras();
        // vSectionID identifies the plan. It is used for the request, as a cache key, and in every
        // log.
        vSectionID = bundleExtra.getString("vSectionID");
        liveType = bundleExtra.getInt("type", 0);
        liveNotice = bundleExtra.getBoolean("liveNotice", false);
        vStuCourseID = bundleExtra.getString("vStuCourseID");
        stuId = LiveAppUserInfo.getInstance().getStuId();

        // Without a section id no room can be requested, so the activity shows a toast, finishes,
        // and reports the raw extras.
        if (vSectionID == null) {
            XesToastUtils.showToast("请重试");
            finish();
            XrsCrashReport.postCatchedException(new LiveException("" + bundleExtra));
            return;
        }

        // The cache lookup uses liveType, stuId and vSectionID and returns null when nothing is
        // stored.
        LiveGetInfo preInitedInfo = getPreInitedInfo();

        if (preInitedInfo != null) {
            logToFile.d("initLiveData:InitCmpl=" + preInitedInfo.isInitCmpl());
            // The cached record is marked incomplete here. Only a successful enter response sets
            // it back to complete in requestLiveInfo.
            preInitedInfo.setInitCmpl(false);
        }

        // With no cached record, or a cached pattern of 13, 25 or 53, the network response must
        // come first. Otherwise the fragment starts from cached values while the request refreshes
        // them in the background.
        if (preInitedInfo == null || isRtcLive(preInitedInfo.getPattern()) || isVideoManyPeopleLive2(preInitedInfo.getPattern())) {
            requestLiveInfo();
        } else {
            // The cached values are copied into the intent extras because getFragment and the
            // pattern helpers read "pattern" from there.
            bundleExtra.putInt("skinType", preInitedInfo.getSkinType());
            bundleExtra.putString("mode", preInitedInfo.getMode());
            bundleExtra.putInt("pattern", preInitedInfo.getPattern());
            logToFile.d("initLiveData: have preinitInfo skinType=" + preInitedInfo.getSkinType() + ":mode=" + preInitedInfo.getMode() + ":pattern=" + preInitedInfo.getPattern());
            // These are remembered so dataCheck can compare them with the fresh response when
            // enterLiveAction runs a second time.
            preSkinType = preInitedInfo.getSkinType();
            preMode = preInitedInfo.getMode();
            prePattern = preInitedInfo.getPattern();
            getIntent().putExtras(bundleExtra);
            // The loading view is only hidden, not removed, because the fragment starts from cache
            // while the request is still pending.
            hidLoadingView();
            // For pattern 8, entry happens inside requestPermissionFor1V2 once the permissions are
            // settled. requestLiveInfo then refreshes the room info.
            if (prePattern == 8) {
                requestPermissionFor1V2();
                requestLiveInfo();
            } else {
                if (prePattern == 13 || prePattern == 25) {
                    if (isDownLoad) {
                        enterLive();
                        requestLiveInfo();
                    } else {
                        addCoursewareStartLog();
                        ViewGroup rl_course_down_loading = findViewById(R.id.rl_course_down_loading);
                        courseWareV2Manager = new CourseWareV2Manager(this, new CourseWareV2Download() {
                            @Override
                            public void courseWareV2DownloadFinish() {
                                if (!isDestroyed()) {
                                    isDownLoad = true;
                                    addCoursewareFinishLog();
                                    enterLive();
                                    requestLiveInfo();
                                }
                            }
                        });
                        courseWareV2Manager.setLiveId(vSectionID);
                        courseWareV2Manager.setCourseId(getIntent().getExtras().getString("courseId"));
                        courseWareV2Manager.setLiveGetInfo(preInitedInfo);
                        courseWareV2Manager.setLiveViewAction(rl_course_down_loading);
                        courseWareV2Manager.setTips(tips);
                        courseWareV2Manager.initialize();
                    }
                } else {
                    // Entry happens immediately from cache. When the response arrives,
                    // enterLiveAction finds the fragment already present and goes to the dataCheck
                    // or updateLiveInfo branch.
                    enterLive();
                    requestLiveInfo();
                }
            }
        }
    }

    private void requestLiveInfo() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // "planId" is added to the same bundle that onPmSuccess later writes back into the intent.
        bundle.putString("planId", vSectionID);
        int from = intent.getIntExtra("", 0);
        // Resets a global flag that other live screens may have set.
        LiveVideoConfig.isLightLive = false;
        String stuCourseId = intent.getStringExtra("vStuCourseID");
        if (TextUtils.isEmpty(stuCourseId)) {
            // An empty course id becomes "0" so stringToLong always receives a number.
            stuCourseId = "0";
        }
        int vSectionId = XesConvertUtils.stringToInt(vSectionID);
        long stuCourseIdValue = XesConvertUtils.stringToLong(stuCourseId);

        if (httpManager == null) {
            httpManager = new LiveHttpManager(BigLiveVideoActivity.this);
        }
        // Audit users are sent as userType 2 and everyone else as 0. The same value is stored on
        // mGetInfo.
        final int userType = isAudit() ? 2 : 0;
        final long startTime = System.currentTimeMillis();
        // The start log is written at most once per activity, even across retries.
        addPlanEnterStartLog();
        httpManager.bigLiveEnter(vSectionId, LiveBusinessResponseParser.getBizIdFromLiveType(liveType), stuCourseIdValue, BigLiveConfig.getPlanVersion(), userType
                , new HttpCallBack(false) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        try {
                            final long endTime = System.currentTimeMillis();
                            mHttpResponseParser = new LiveBusinessResponseParser();
                            JSONObject data = (JSONObject) responseEntity.getJsonObject();
                            JSONArray loadingTips = data.optJSONArray("loadingTips");
                            if (loadingTips != null) {
                                // A new array is allocated only when the tip count changes, for
                                // example from 3 tips to 5. Otherwise the existing array is
                                // overwritten in place.
                                if (tips == null || tips.length != loadingTips.length()) {
                                    tips = new String[loadingTips.length()];
                                }
                                for (int i = 0; i < loadingTips.length(); i++) {
                                    tips[i] = loadingTips.optString(i);
                                }
                            }
                            // The cached object is reused so the parser fills the instance that
                            // other code may already hold. A fresh LiveGetInfo with an empty topic
                            // is used when nothing is cached.
                            mGetInfo = LiveRoomDataManager.getInstance().getLiveInfo(liveType, stuId, vSectionID);
                            if (mGetInfo == null) {
                                mGetInfo = new LiveGetInfo(new LiveTopic());
                            }
                            mHttpResponseParser.parseLiveEnter(data, mGetInfo, liveType, from);

                            // The pattern goes into the intent extras before enterLive runs, so
                            // getFragment picks the fragment that matches the server's pattern.
                            bundle.putInt("skinType", mGetInfo.getSkinType());
                            bundle.putString("mode", mGetInfo.getMode());
                            bundle.putInt("pattern", mGetInfo.getPattern());
                            getIntent().putExtras(bundle);

                            mGetInfo.setInitCmpl(true);
                            mGetInfo.setUserType(userType);
                            mGetInfo.setIsArts(getIntent().getIntExtra("isArts", 0));
                            // Half the round trip is treated as the server's one-way delay. For
                            // example, a 3000 ms request gives netDelay 1500, which adds 1 second
                            // to nowTime. A 600 ms request adds 0, because long division
                            // truncates.
                            long netDelay = (endTime - startTime) / 2;
                            mGetInfo.setNowTime(mGetInfo.getNowTime() + (netDelay / 1000));
                            // The offset is server seconds minus local seconds at the moment the
                            // response arrived, which lets later code map local time to server
                            // time.
                            mGetInfo.setSysTimeOffset(mGetInfo.getNowTime() - (endTime / 1000));
                            // Saving the record here makes it the pre-init record that
                            // initDownLoadView and the next entry read.
                            LiveRoomDataManager.getInstance().saveLiveInfo(liveType, stuId, vSectionID, mGetInfo);

                            int pattern = mGetInfo.getPattern();
                            // Crash reports are tagged with the plan id and pattern from the
                            // response.
                            XCrashModule.planId = mGetInfo.getId();
                            XCrashModule.pattern = pattern + "";
                            // Pattern 8 takes the multi-permission path. The listed patterns ask
                            // once for the permission tracked by AuditClassLog and then enter. Any
                            // other pattern enters without asking.
                            if (pattern == 8) {
                                requestPermissionFor1V2();
                            } else if (LiveVideoConfig.isCommonPattern(pattern) || pattern == 51
                                    || pattern == 6 || pattern == 13 || pattern == 25
                                    || pattern == 7 || pattern == 10) {
                                requestPermission(false, true, true);
                            } else {
                                enterLive();
                            }
                            // The loading view is detached and the field set to null. After this,
                            // the onPmFailure and onPmError retry calls are skipped by their null
                            // checks.
                            removeLoadingView();
                            addPlanEnterSuccessLog();
                        } catch (Exception e) {
                            // A parse exception is turned into an error response with a generic
                            // failure message and routed through onPmError. The url, message and
                            // stack trace are then logged.
                            ResponseEntity entity = new ResponseEntity();
                            entity.setStatus(false);
                            entity.setErrorMsg(ContextManager.getContext().getString(com.evrirex.parentsmeeting.base.R.string.net_request_data_failed));
                            onPmError(entity);
                            Map<String, String> map = new HashMap<>();
                            map.put("url", "" + url);
                            map.put("exceptionMsg", e.getMessage());
                            if (e.getStackTrace() != null) {
                                map.put("stackTrace", Arrays.toString(e.getStackTrace()));
                            }
                            UmsAgentManager.systemLog(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_BUSSINESS_ERROR, map);
                            UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_BUSSINESS_ERROR, map);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // On transport failure the user sees a retry prompt with the message, or a
                        // default text when it is empty. The player is released and a fail log is
                        // written with code -1.
                        if (enterLoadingView != null) {
                            enterLoadingView.showRetry(TextUtils.isEmpty(msg) ? "初始化失败" : msg);
                        }
                        stopPlayer();
                        addEnterFailLog(-1, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        UmsAgentManager.warningLog("livenew_enter_fail", responseEntity.getErrorMsg());
                        int getmStatus = responseEntity.getmStatus();
                        int businessCode = responseEntity.getBusinessCode();
                        String errorMsg = responseEntity.getErrorMsg();
                        addEnterFailLog(businessCode, errorMsg);
                        // Status 10 writes only the fail log. It leaves the loading view and the
                        // player untouched.
                        if (10 != getmStatus) {
                            if (enterLoadingView != null) {
                                enterLoadingView.showRetry(TextUtils.isEmpty(errorMsg) ? "初始化失败" : errorMsg);
                            }
                            stopPlayer();
                        }
                    }

                });
    }



    /**
     * isDestroy is passed through to AuditClassLog, needRequest allows a system prompt, and
     * goEnter decides whether enterLive runs afterwards. Every path that returns early still
     * respects goEnter.
     */
    private void requestPermission(final boolean isDestroy, boolean needRequest, final boolean goEnter) {
        // Without room info there is nothing to log against, so the method only enters, if goEnter
        // asks for it.
        if (mGetInfo == null) {
            goEnterLive(goEnter);
            return;
        }
        if (mAuditClassLog == null) {
            mAuditClassLog = AuditClassLog.getInstance();
        }
        mAuditClassLog.setInfo(mContext, vSectionID, mGetInfo);
        boolean hasPermission = XesPermission.checkPermissionHave(mContext, 201);
        // The current state of permission code 201 is recorded before any prompt, so the log
        // reflects what the user already had.
        mAuditClassLog.hasPermission(hasPermission, isDestroy);
        if (!needRequest) {
            goEnterLive(goEnter);
            return;
        }
        // The prompt is shown at most once for as long as this shared flag stays set. Later calls
        // enter without asking, and requestPermissionFor1V2 also sets the flag.
        if (mShareDataManager.getBoolean(AuditClassLog.AUDIT_SHARE_KEY, false, 1)) {
            goEnterLive(goEnter);
            return;
        }
        mShareDataManager.put(AuditClassLog.AUDIT_SHARE_KEY, true, 1);
        // checkPermission returns true when there is nothing to ask, and the activity enters at
        // once. Otherwise the callback's onFinish enters after the user answers.
        if (XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {
                goEnterLive(goEnter);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                // A grant that arrives later updates the audit log so it no longer shows the
                // permission as missing.
                mAuditClassLog.hasPermission(true, isDestroy);
            }

            @Override
            public void onDeny(String permission, int position) {
            }

        }, new int[]{201})) {
            goEnterLive(goEnter);
        }
    }

    private void goEnterLive(boolean goEnter) {
        // When goEnter is false the caller only wants the permission state logged, as in onDestroy
        // and the 1v2 path.
        if (!goEnter) {
            return;
        }
        enterLive();
    }

    private void stopPlayer() {
        // The cast assumes the current fragment implements BigLiveVideoAction.
        if (liveVideoFragmentBase != null) {
            ((BigLiveVideoAction) liveVideoFragmentBase).releasePlayer();
        }
    }

    /**
     * Returns false for null info. It returns true when no cached pattern was used (prePattern -1)
     * or when the cached and fresh patterns match. For example, cached 6 and fresh 6 pass, while
     * cached 6 and fresh 8 fail and enterLiveAction shows the re-enter dialog. The log line
     * records both sets of values either way.
     */
    private boolean dataCheck(LiveGetInfo getInfo) {
        boolean dataCheck = false;
        if (getInfo != null) {
            if (prePattern == -1 || prePattern == getInfo.getPattern()) {
                dataCheck = true;
            }
            logToFile.d("preInit:skinType=" + preSkinType + ":mode=" + preMode + ":pattern=" + prePattern
                    + ";enterInfo:skinType=" + getInfo.getSkinType() + ":mode=" + getInfo.getMode() + ":pattern=" + getInfo.getPattern());
        }
        return dataCheck;
    }

    private void hidLoadingView() {
        if (enterLoadingView != null) {
            // Hiding keeps the view attached so showRetry can still bring it back if the
            // background request fails.
            enterLoadingView.hide();
        }
    }

    private void removeLoadingView() {
        // Unlike hidLoadingView, this detaches the view for good and clears the field.
        ViewGroup fl_biglive_enter_loading = findViewById(R.id.fl_biglive_enter_loading);
        fl_biglive_enter_loading.removeView(enterLoadingView);
        this.enterLoadingView = null;
    }

    private void requestPermissionFor1V2() {
        // compared with the granted permission's position to enter once the last missing one is granted
        boolean hasStorage = XesPermission.checkPermissionHave(BigLiveVideoActivity.this, 205);
        // The count starts at -1 when code 205 is held and at 0 when it is not, then rises by one
        // for each of 201 and 202 that is missing. For example, holding 205 but neither other
        // gives 1, and holding none gives 2.
        int needPermissionCount = hasStorage ? -1 : 0;
        boolean hasCamera = XesPermission.checkPermissionHave(BigLiveVideoActivity.this, 201);
        if (!hasCamera) {
            ++needPermissionCount;
        }
        boolean hasRecord = XesPermission.checkPermissionHave(BigLiveVideoActivity.this, 202);
        if (!hasRecord) {
            ++needPermissionCount;
        }

        if (mShareDataManager != null) {
            // Setting the shared flag stops requestPermission from prompting again for the same
            // permission later.
            mShareDataManager.put(AuditClassLog.AUDIT_SHARE_KEY, true, 1);
        }
        final int finalNeedPermissionCount = needPermissionCount;
        boolean permission = XesPermission.checkPermission(BigLiveVideoActivity.this, new LiveActivityPermissionCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {
                // A camera denial only refreshes the audit log and does not enter.
                if ("android.permission.CAMERA".equals(permission)) {
                    requestPermission(false, false, false);
                }

            }

            @Override
            public void onNoAlert(String permission, String alertMsg) {
                // When the system will not prompt again, a dialog explains why. Confirming it
                // finishes the activity.
                showAlertDialog(permission, alertMsg);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                // Entry is posted to the main handler when the granted position equals the
                // computed count, so it runs on the UI thread.
                if (finalNeedPermissionCount == position) {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            enterLive();
                        }
                    });
                }
                if ("android.permission.CAMERA".equals(permission)) {
                    requestPermission(false, false, false);
                }
            }
        }, new int[]{201, 202, 205});
        // True means everything was already held, so the activity enters at once without waiting
        // for callbacks.
        if (permission) {
            enterLive();
        }
        // Records the current permission state without prompting or entering.
        requestPermission(false, false, false);
    }

    private void showAlertDialog(String permission, String alertMsg) {
        VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(BigLiveVideoActivity.this, getApplication(), false, 3);
        verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving is the only action the dialog offers.
                finish(211);
            }
        });
        verifyCancelAlertDialog.setVerifyShowText("知道了").initInfo(permission, alertMsg).showDialog();
        UmsAgentManager.warningLog("livenew_permission_fail", "Permission not agreed");
    }

    private void enterLiveAction() {
        if (mGetInfo != null) {
            // Tags the global monitor with the plan id and pattern so later reports carry them.
            GlobalMonitor.getsInstance(ContextManager.getContext())
                    .setExtra(UnifyLogUtil.buildMap("planId", vSectionID, "pattern", "" + mGetInfo.getPattern()));
        }
        // The first call builds the fragment. Any later call, such as after the background enter
        // request, only refreshes or rejects the data.
        if (liveVideoFragmentBase == null) {
            // The window background is removed once the fragment takes over the whole screen.
            getWindow().setBackgroundDrawable(null);
            // After recreation the system may have kept the fragment under the "liveVideo" tag, so
            // it is restored instead of adding a second one.
            liveVideoFragmentBase = (LiveVideoFragmentBase) getFragmentManager().findFragmentByTag("liveVideo");
            if (liveVideoFragmentBase == null) {
                liveVideoFragmentBase = getFragment();
                if (liveVideoFragmentBase != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.rl_course_video_contentview, liveVideoFragmentBase, "liveVideo");
                    // commitAllowingStateLoss avoids an exception when the response arrives after
                    // onSaveInstanceState.
                    transaction.commitAllowingStateLoss();
                } else {
                    XesToastUtils.showToast("直播间创建失败");
                }
            } else {
                restoreFragment(liveVideoFragmentBase);
            }
            // Keeps the screen on for as long as the activity shows the live fragment.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // The fragment already exists, so the new info is pushed into it together with the
            // cached mode, but only if the pattern still matches.
            if (dataCheck(mGetInfo)) {
                ((BigLiveVideoAction) liveVideoFragmentBase).updateLiveInfo(mGetInfo, preMode);
            } else {
                ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 3);
                confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog's only button finishes the hosting activity.
                        if (mContext != null && mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                });
                confirmAlertDialog.setVerifyShowText("确定").initInfo("直播间初始化异常，请退出重进", 3).showDialog();
            }
        }
    }

    private void enterLive() {
        // Patterns 13 and 25, from either the response or the cache, need their courseware
        // downloaded first. Once isDownLoad is true, the activity enters directly.
        if (mGetInfo != null && (mGetInfo.getPattern() == 13
                || prePattern == 13
                || mGetInfo.getPattern() == 25
                || prePattern == 25)) {
            if (!isDownLoad) {
                initDownLoadView();
            } else {
                enterLiveAction();
            }
        } else {
            enterLiveAction();
        }
    }

    private void initDownLoadView() {
        ViewGroup rl_course_down_loading = findViewById(R.id.rl_course_down_loading);
        addCoursewareStartLog();
        // The download callback checks isDestroyed, so a download that finishes after the activity
        // is gone does not enter or log.
        courseWareV2Manager = new CourseWareV2Manager(this, new CourseWareV2Download() {
            @Override
            public void courseWareV2DownloadFinish() {
                if (!isDestroyed()) {
                    isDownLoad = true;
                    addCoursewareFinishLog();
                    enterLiveAction();
                }
            }
        });
        courseWareV2Manager.setCourseId(getIntent().getExtras().getString("courseId"));
        // Reads the cached record, which requestLiveInfo has already saved by the time the
        // response leads here.
        courseWareV2Manager.setLiveGetInfo(getPreInitedInfo());
        courseWareV2Manager.setLiveId(vSectionID);
        courseWareV2Manager.setLiveViewAction(rl_course_down_loading);
        courseWareV2Manager.setTips(tips);
        courseWareV2Manager.initialize();
    }

    private LiveGetInfo getPreInitedInfo() {
        // Returns null when nothing is cached for this liveType, student and section.
        LiveGetInfo mGetInfo = LiveRoomDataManager.getInstance().getLiveInfo(liveType, stuId, vSectionID);
        return mGetInfo;
    }

    @Override
    public void onBackPressed() {
        BuglyLog.i("BigLiveVideoActivity", "onBackPressed");
        // The fragment handles back itself. If there is no fragment, or it throws, the activity
        // finishes with code 211.
        if (liveVideoFragmentBase != null) {
            try {
                liveVideoFragmentBase.onBackPressed();
            } catch (Exception e) {
                finish(211);
            }
        } else {
            finish(211);
        }
    }

    @Override
    public void finish(int finishType) {
        super.finish(finishType);
        /* 非横向适配的项目，关闭直播,横竖屏切换  */
        if (!WindowAdaptionUtil.getPadAdapterRules().isAppSupportPad(this)) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

    }

    private void createLoadingView() {
        enterLoadingView = new LiveEnterLoadingView(this, new LiveEnterLoadingView.ClickListener() {

            @Override
            public void onRetryClick() {
                // vSectionID is still null if onCreate returned before initLiveData, so the retry
                // path reads the extras itself.
                if (vSectionID == null) {
                    Bundle bundleExtra = getIntent().getExtras();
                    vSectionID = bundleExtra.getString("vSectionID");
                    liveType = bundleExtra.getInt("type", 0);
                    stuId = LiveAppUserInfo.getInstance().getStuId();
                    XrsCrashReport.d(mTAG, "onRetryClick:vSectionID=" + vSectionID);
                }

                // A missing id after re-reading cannot be recovered, so the activity finishes and
                // reports the intent.
                if (vSectionID == null) {
                    XesToastUtils.showToast("请重试");
                    finish();
                    XrsCrashReport.postCatchedException(new LiveException("" + getIntent()));
                    return;
                }

                requestLiveInfo();
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        ViewGroup fl_biglive_enter_loading = (ViewGroup) findViewById(R.id.fl_biglive_enter_loading);
        // If the layout has no loading container, the view is built but never shown.
        if (fl_biglive_enter_loading != null) {
            fl_biglive_enter_loading.addView(enterLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected LiveVideoFragmentBase getFragment() {
        // Branches are tried in order and the first match wins. For example, pattern 6 gets the
        // half-body class name because that check comes first. Classes are loaded by name, and any
        // branch that throws, or any launch that is not a big live, falls back to
        // LiveVideoFragment.
        if (isBigLive()) {
            if (isHalfBodyLive()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessHalfBodyFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (is1v2GroupClassLive()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusiness1v2Fragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isRecordedLiveHalfBody()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessHalfBodyRecordedLiveFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isRecordedLiveTriple()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessRecordedLiveFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (is3v3GroupLive()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessGroupClassFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isRtcLive()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.simple.LiveBusinessSimpleFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isVideoManyPeople2()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessVideoManyPeopleFragment2");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (is3v3ThreeLive()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusiness3V3ThreeFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isTogetherRoom()) {
                return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.liveroom.studytogether.LiveBusinesssTogetherFragment");
            } else {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new LiveVideoFragment();
    }

    private void finishAndExit() {
        // Finishes after 700 ms, then ends the whole process at 1000 ms in case the activity is
        // still alive.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 700);
        // 保底，假如finish后没有退出
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 1000);
    }

    protected boolean checkAvailable() {
        // Availability currently depends only on the token check.
        if (!checkToken()) {
            return false;
        }
        return true;
    }


    protected boolean checkToken() {
        String token = LiveAppUserInfo.getInstance().getTalToken();
        boolean checkToken = false;
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no type to check, so the token counts as invalid.
        if (bundle == null) {
            return false;
        }
        int type = bundle.getInt("type");
        // An empty token fails and opens login, except for type 2, which is allowed without a
        // token. A non-empty token always passes.
        if (XesStringUtils.isEmpty(token)) {
            if (type != 2) {
                XesToastUtils.showToast("登录信息失效，重新登录");
                // 登录信息不存在
                LoginEnter.openLogin(mContext, false, null);
            } else {
                checkToken = true;
                return checkToken;
            }
        } else {
            checkToken = true;
            return checkToken;
        }
        return checkToken;
    }

    public void createVideoPopViewIfNeed() {
        // The pop view is built once. If the layout has no VideoView, nothing is built and later
        // pop-view calls return early.
        if (mVideoPopView == null) {
            videoView = (VideoView) findViewById(R.id.vv_course_video_video);
            final VPlayerListenerReg proxVPlayerListenerReg = ProxUtil.getProxUtil().get(mContext, VPlayerListenerReg.class);
            if (videoView == null) {
                return;
            }
            onWinClick = new OnWinClick() {
                @Override
                public void onShow() {
                    LivePublicBuryLog.getDefault(mContext).show_08_10_008();
                }

                @Override
                public void onClick() {
                    LivePublicBuryLog.getDefault(mContext).click_08_10_008();
                }

                // Closing the pop window mutes the main player and detaches the pop view's play
                // listener. hideVideoFloatLayout restores the volume on the next resume.
                @Override
                public void onClose() {
                    mVideoPopView.onResume();
                    isBackWith0volume = true;
                    BasePlayerFragment mPlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                    if (mPlayerFragment != null) {
                        mPlayerFragment.getLeftVolume();
                        mPlayerFragment.getRightVolume();
                        mPlayerFragment.setVolume(0, 0);
                    }
                    if (proxVPlayerListenerReg != null) {
                        proxVPlayerListenerReg.removeVPlayerListener(mVideoPopView.getPlayListener());
                    }
                    LivePublicBuryLog.getDefault(mContext).click_08_10_009();
                }
            };

            mVideoPopView = new VideoPopView(mContext, videoView, onWinClick);
        }
    }

    private void initFloatingWindow() {
        // The floating window is configured only once per activity. showFloatingWindow is a no-op
        // until this has run.
        if (fwBuilder != null) {
            return;
        }
        fwBuilder = FloatingWindow.with(this)
                .setLayout(R.layout.sound_waves_floating_window, new LayoutCallBack() {
                    @Override
                    public void layout(View container) {
                        handleFloatingView(container);
                    }
                })
                .setFloatingCallBack(new FloatingCallBackAdapter() {
                    // The wave animation plays while the window is visible, and its pending
                    // messages are removed on dismiss so it stops.
                    @Override
                    public void show() {
                        super.show();
                        if (swv != null) {
                            swv.playAnim();
                        }
                    }

                    @Override
                    public void dismiss() {
                        super.dismiss();
                        if (swv != null) {
                            swv.removeMessages();
                        }
                    }
                })
                .setGravity(Gravity.END | Gravity.BOTTOM)
                .setOffsetY(-500);
    }

    public void showFloatingWindow() {
        if (fwBuilder != null) {
            fwBuilder.show();
        }
    }

    public void dismissFloatingWindow() {
        FloatingWindow.dismiss();
    }

    public void showFloatingWindow(final FloatPermissionManager.OnBusinessConfirmResult onBusinessConfirmResult) {
        // applyFloatWindow returns true only when overlay permission is already in place. The
        // caller is confirmed first, then the window is built and shown.
        final boolean permissionRight = XesPermission.applyFloatWindow(this, onBusinessConfirmResult);
        if (permissionRight) {
            if (onBusinessConfirmResult != null) {
                onBusinessConfirmResult.confirmResult();
            }
            initFloatingWindow();
            showFloatingWindow();
        }
    }

    private void handleFloatingView(View container) {
        // Tapping the window brings this activity back with a new intent and closes the overlay.
        container.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BigLiveVideoActivity.this, BigLiveVideoActivity.class);
                startActivity(intent);
                dismissFloatingWindow();
            }
        });

        swv = (SoundWavesView) container.findViewById(R.id.swv);
        TextView tvContent = (TextView) container.findViewById(R.id.tvContent);
        // Needs mGetInfo to be set. The room name is cut with subStringWithDot at length 4.
        tvContent.setText(SoundWavesTool.subStringWithDot(mGetInfo.getName(), 4));
    }

    public void showVideoFloatLayout(FloatPermissionManager.OnBusinessConfirmResult onBusinessConfirmResult) {
        if (mVideoPopView == null) {
            return;
        }
        // The pop view's listener is registered so it follows the main player's state, and the
        // current playing state is passed to createRealVideo.
        final VPlayerListenerReg proxVPlayerListenerReg = ProxUtil.getProxUtil().get(mContext, VPlayerListenerReg.class);
        boolean isPlaying = false;
        if (proxVPlayerListenerReg != null) {
            isPlaying = proxVPlayerListenerReg.isPlay();
            proxVPlayerListenerReg.addVPlayerListener(mVideoPopView.getPlayListener());
        }
        boolean isLand = true;
        // Only the vertical activity subclass uses its own orientation. Every other case passes
        // landscape.
        if (mContext instanceof VerticalLiveVideoActivity) {
            isLand = mIsLand;
        }

        mVideoPopView.createRealVideo(isPlaying, false, isLand, onBusinessConfirmResult);
    }

    private void hideVideoFloatLayout() {
        if (mVideoPopView != null) {
            mVideoPopView.onResume();
            // The volume is restored only when the pop window was closed by the user, which muted
            // the player.
            if (isBackWith0volume) {
                BasePlayerFragment mPlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                if (mPlayerFragment != null) {
                    mPlayerFragment.getLeftVolume();
                    mPlayerFragment.getRightVolume();
                    mPlayerFragment.setVolume(0.8f, 0.8f);
                }
                isBackWith0volume = false;
            }
        }
    }

    private void destroyVideoFloatLayout() {
        if (mVideoPopView != null) {
            mVideoPopView.onDestroy();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first, and the activity handles it only when the fragment
        // returns false.
        if (liveVideoFragmentBase != null && liveVideoFragmentBase.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the session as active (key 0) and logs the resume. It then closes the pop view and
        // the floating window because the room is visible again.
        String lastQuitStatus = "0," + System.currentTimeMillis();
        if (mShareDataManager == null) {
            mShareDataManager = ShareDataManager.getInstance();
        }
        mShareDataManager.put(LiveVideoConfig.SP_LIVE_LAST_QUIT_STATUS, lastQuitStatus, 1);
        Map<String, String> dataLog = new HashMap<>();
        dataLog.put("s_t", "" + System.currentTimeMillis());
        dataLog.put("type", "onResume");
        dataLog.put("eventtype", "bigclass_lifecycle");
        UnifyLog.writeLiveBusLog(LiveBusiLogConstants.LOGTYPE_SYS, dataLog, "1001829", true);
        hideVideoFloatLayout();
        dismissFloatingWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Key 1 with the current time is what the next onCreate logs if the process ends while
        // paused.
        String lastQuitStatus = "1," + System.currentTimeMillis();
        if (mShareDataManager == null) {
            mShareDataManager = ShareDataManager.getInstance();
        }
        mShareDataManager.put(LiveVideoConfig.SP_LIVE_LAST_QUIT_STATUS, lastQuitStatus, 1);
        Map<String, String> dataLog = new HashMap<>();
        dataLog.put("s_t", "" + System.currentTimeMillis());
        dataLog.put("type", "onPause");
        dataLog.put("eventtype", "bigclass_lifecycle");
        UnifyLog.writeLiveBusLog(LiveBusiLogConstants.LOGTYPE_SYS, dataLog, "1001829", true);
    }

    @Override
    public void onDestroy() {
        String lastQuitStatus = "1," + System.currentTimeMillis();
        if (mShareDataManager == null) {
            mShareDataManager = ShareDataManager.getInstance();
        }
        mShareDataManager.put(LiveVideoConfig.SP_LIVE_LAST_QUIT_STATUS, lastQuitStatus, 1);
        // Logs the final permission state with isDestroy set, without prompting or entering.
        requestPermission(true, false, false);
        if (courseWareV2Manager != null) {
            courseWareV2Manager.destroy();
            courseWareV2Manager = null;
        }
        // Later callbacks that check enterLoadingView for null skip their work after this point.
        enterLoadingView = null;
        destroyVideoFloatLayout();

        QuestionManager.getInstance().submitUnAnswer(httpManager,"");
        DownloadHelper.getInstance(mContext).sendExitRoom();
        // The receiver is null when onCreate returned early, so there is nothing to unregister.
        if (processStateReceiver != null) {
            unregisterReceiver(processStateReceiver);
        }
        dismissFloatingWindow();
        super.onDestroy();
        // Runs after super.onDestroy. The current info is stored as the pre-init record for the
        // next entry, and then the manager releases its state.
        LiveRoomDataManager.getInstance().updateLivePreInitInfo(vSectionID, mGetInfo);
        LiveRoomDataManager.getInstance().release();
        if (Build.VERSION.SDK_INT >= 30) {
            KPSwitchConflictUtilR.destory(this);
        }
    }

    private void initProcessStateReceiver() {
        IntentFilter filter = new IntentFilter();
        // Registers for the action named in the filter for this activity's lifetime. onDestroy
        // unregisters it.
        filter.addAction("com.evrirex.common.singleactivity.SingleActivityManager.ACTION_RESULT");
        processStateReceiver = new ProcessStateReceiver();
        registerReceiver(processStateReceiver, filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the once-only log flags so recreation does not repeat those logs.
        onSaveDataState(outState);
    }

    /**
     * Like the other pattern helpers below, this reads the "pattern" extra with default 0.
     * initLiveData or requestLiveInfo set that extra before getFragment uses it.
     */
    private boolean is1v2GroupClassLive() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        return pattern == 8;
    }


    private boolean isRecordedLiveTriple() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        return pattern == 7;
    }

    private boolean isRecordedLiveHalfBody() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        return pattern == 10;
    }

    private boolean isHalfBodyLive() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        return 6 == pattern;
    }

    private boolean is3v3GroupLive() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        return LiveVideoConfig.is3v3(pattern);
    }

    private boolean is3v3ThreeLive() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        return LiveVideoConfig.is1v6(pattern);
    }

    private boolean isTogetherRoom() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        return isTogetherRoom(pattern);
    }

    private boolean isVideoManyPeople2() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        return isVideoManyPeopleLive2(pattern);
    }

    private boolean isRtcLive() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        return isRtcLive(pattern);
    }

    private boolean isRtcLive(int pattern) {
        // Patterns 13 and 25 skip the cache in initLiveData and need courseware in enterLive.
        return 13 == pattern || 25 == pattern;
    }

    private boolean isTogetherRoom(int pattern) {
        return 54 == pattern;
    }

    private boolean isVideoManyPeopleLive2(int pattern) {
        return 53 == pattern;
    }

    private boolean isBigLive() {
        Bundle bundle = getIntent().getExtras();
        // Missing extras or a missing flag count as not big live, and getFragment then returns
        // LiveVideoFragment.
        if (bundle != null && bundle.getBoolean("isBigLive", false)) {
            return true;
        }
        return false;
    }

    private boolean isAudit() {
        // Missing extras or a missing flag count as not audit, which sends userType 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getBoolean("isAudit", false)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public static void intentTo(Activity context, Bundle bundle) {
        ShareDataManager mShareDataManager = ShareDataManager.getInstance();
        // When the device-notice flag is set, device detection opens instead, and the bundle is
        // not passed on.
        boolean appDeviceNotice = mShareDataManager.getBoolean("app_device_notice_flag", false, 1);
        if (appDeviceNotice) {
            Intent intent = new Intent(context, DeviceDetectionActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, BigLiveVideoActivity.class);
            // FORWARD_RESULT passes the new activity's result back to whoever started the calling
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public static void intentToAfterOther(Activity context, Bundle bundle, Intent otherActivityIntent) {
        ShareDataManager mShareDataManager = ShareDataManager.getInstance();
        boolean appDeviceNotice = mShareDataManager.getBoolean("app_device_notice_flag", false, 1);
        if (appDeviceNotice) {
            Intent intent = new Intent(context, DeviceDetectionActivity.class);
            context.startActivity(intent);
        } else {
            // The timing log runs before putExtras because it stamps "intentTime" into the bundle.
            // addEnterActivityLog in the new activity reads that stamp.
            addIntentLog(context, bundle);
            Intent intent = new Intent(context, BigLiveVideoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (liveVideoFragmentBase != null) {
            // Results are forwarded so the fragment's own requests get their answers.
            liveVideoFragmentBase.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void onSaveDataState(Bundle outState) {
        if (outState != null) {
            try {
                outState.putBoolean("isAddStartLiveLog", isAddStartLiveLog);
                outState.putBoolean("isAddEnterStartLog", isAddEnterStartLog);
                outState.putBoolean("isAddEnterFinishLog", isAddEnterFinishLog);

                outState.putBoolean("isCoursewareStartLog", isCoursewareStartLog);
                outState.putBoolean("isCoursewareFinishLog", isCoursewareFinishLog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onRestoreDataState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {

                // Missing keys default to false, so logs that were never written stay pending.
                isAddStartLiveLog = savedInstanceState.getBoolean("isAddStartLiveLog");
                isAddEnterStartLog = savedInstanceState.getBoolean("isAddEnterStartLog");
                isAddEnterFinishLog = savedInstanceState.getBoolean("isAddEnterFinishLog");

                isCoursewareStartLog = savedInstanceState.getBoolean("isCoursewareStartLog");
                isCoursewareFinishLog = savedInstanceState.getBoolean("isCoursewareFinishLog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void addIntentLog(Activity context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing "isAudit" key defaults to true and skips the log. Only bundles that explicitly
        // say false, are not type 2, and carry a non-zero enterTime get logged.
        if (bundle.getBoolean("isAudit", true)) {
            return;
        }
        if (bundle.getInt("type") == 2) {
            return;
        }
        long enterTime = bundle.getLong("enterTime", 0);
        if (enterTime == 0) {
            return;
        }
        String vSectionID = bundle.getString("vSectionID");
        long intentTime = System.currentTimeMillis();
        bundle.putLong("intentTime", intentTime);
        // For example, enterTime 1000 and intentTime 1250 log 250 ms spent before launching the
        // activity.
        long intentUse = intentTime - enterTime;
        LiveVideoRoomLog.addIntentLog(context, vSectionID, intentUse);
    }

    private void addEnterActivityLog(Activity context) {
        if (isAddStartLiveLog) {
            return;
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // A zero or missing intentTime, as with launches through intentTo, skips this log and
        // leaves isAddStartLiveLog false. That in turn suppresses the plan-enter logs.
        long intentTime = bundle.getLong("intentTime");
        String vSectionID = bundle.getString("vSectionID");
        if (intentTime > 0) {
            isAddStartLiveLog = true;
            boolean isDownload = intent.getBooleanExtra("isDownload", false);
            // Measures milliseconds from the launch intent to this onCreate. For example,
            // intentTime 1250 and now 1700 give 700.
            long startUse = System.currentTimeMillis() - intentTime;
            LiveVideoRoomLog.addEnterActivityLog(context, vSectionID, startUse, isDownload);
        }
    }

    private void addPlanEnterStartLog() {
        if (isAddEnterStartLog) {
            return;
        }
        // The flag is set even when nothing is logged, so a later retry never writes a start log.
        isAddEnterStartLog = true;
        if (isAddStartLiveLog) {
            LiveVideoRoomLog.addPlanEnterStartLog(this, vSectionID);
        }
    }

    private void addPlanEnterSuccessLog() {
        if (isAddEnterFinishLog) {
            return;
        }
        // Success and failure share one flag, so only the first outcome of the first request is
        // logged.
        isAddEnterFinishLog = true;
        if (isAddStartLiveLog) {
            LiveVideoRoomLog.addPlanEnterSuccessLog(this, vSectionID);
        }
    }

    private void addEnterFailLog(int errorCode, String errorMessage) {
        if (isAddEnterFinishLog) {
            return;
        }
        isAddEnterFinishLog = true;
        if (isAddStartLiveLog) {
            LiveVideoRoomLog.addPlanEnterFailLog(this, vSectionID, errorCode, errorMessage);
        }
    }

    private void addCoursewareStartLog() {
        if (isCoursewareStartLog) {
            return;
        }
        isCoursewareStartLog = true;
        LiveVideoRoomLog.addCoursewareDownloadStartLog(this, vSectionID);
    }

    private void addCoursewareFinishLog() {
        if (isCoursewareFinishLog) {
            return;
        }
        isCoursewareFinishLog = true;
        LiveVideoRoomLog.addCoursewareDownloadFinishLog(this, vSectionID);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onInteractionEvent(InteractionNoticeEvent noticeEvent) {
        if (monitorInteraction == -1) {
            monitorInteraction = XesConvertUtils.tryParseInt(PzcenterBll.getInstance().getConfigure("monitorInteraction"), 0);
        }
        if (monitorInteraction != 1) {
            if (logToFile != null) {
                logToFile.d("onInteractionEvent  monitorInteraction = " + monitorInteraction);
            }
            return;
        }
        if (logToFile != null) {
            logToFile.d("onInteractionEvent  noticeEvent.getAction = " + noticeEvent.getAction());
        }
        // Action 1 ends the interaction. It uploads the collected points and resets the fields, so
        // taps stop being tracked.
        if (noticeEvent.getAction() == 1) {
            eventStart = false;
            uploadClickSnoLog(interactionid);
            interactionid = "";
            h5Url = "";
            moudleId = 0;
            clickCount = 0;
        } else {
            // Points from an earlier interaction are dropped when a different id starts. A
            // repeated start with the same id keeps them.
            if (!TextUtils.isEmpty(interactionid) && !interactionid.equals(noticeEvent.getInteractionId())) {
                pointList.clear();
            }
            clickCount = 0;
            eventStart = true;
            interactionid = noticeEvent.getInteractionId();
            moudleId = noticeEvent.getMoudleId();
            h5Url = noticeEvent.getH5Url();
            // The busy-click thresholds are read once, at the first interaction start.
            if (liveBusyClickCheckTime == -1 || liveBusyClickCheckCount == -1) {
                liveBusyClickCheckTime = XesConvertUtils.tryParseInt(PzcenterBll.getInstance().getConfigure("liveBusyClickCheckTime"), 0);
                liveBusyClickCheckCount = XesConvertUtils.tryParseInt(PzcenterBll.getInstance().getConfigure("liveBusyClickCheckCount"), 0);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Taps are tracked only during an interaction. The event is always passed to super, so
        // this observes touches and never consumes them.
        if (eventStart) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (touchEventInPPT(event.getRawX(), event.getRawY())) {
                        touchStart = true;
                        // Only the first tap in a run sets the anchor point and start time.
                        if (clickCount == 0) {
                            clickX = event.getRawX();
                            clickY = event.getRawY();
                            clickTime = System.currentTimeMillis();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchStart) {
                        touchStart = false;
                        if (touchEventInPPT(event.getRawX(), event.getRawY())) {
                            addClickPoint(event.getRawX(), event.getRawY());
                            // A tap within 100 px of the anchor continues the run. A tap farther
                            // away starts a new run anchored at itself with count 1.
                            if (checkViewClick(event.getRawX(), event.getRawY(), clickX, clickY)) {
                                clickCount++;
                                preClickTime = System.currentTimeMillis();
                            } else {
                                clickX = event.getRawX();
                                clickY = event.getRawY();
                                clickCount = 1;
                                clickTime = System.currentTimeMillis();
                            }
                            // Taps made while a screenshot is in progress do not build up toward
                            // another one.
                            if (screenShoting) {
                                clickCount = 0;
                            }
                            // With count config 5 and time config 3000, the sixth nearby tap
                            // within 3000 ms of clickTime resets the run and takes a shot. That
                            // shot uploads immediately and is logged as a busy click.
                            if (clickCount > liveBusyClickCheckCount
                                    && (System.currentTimeMillis() - clickTime) <= liveBusyClickCheckTime
                                    && liveBusyClickCheckCount > 0 && liveBusyClickCheckTime > 0) {
                                clickCount = 0;
                                clickX = 0;
                                clickY = 0;
                                canUpload = true;
                                touchShot = true;
                                doScreenShot();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchStart = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean touchEventInPPT(float x, float y) {
        if (liveVideoPoint == null) {
            liveVideoPoint = LiveVideoPoint.getInstance();
        }
        // Returns true for points inside the rectangle from x2 to x3 and y2 to y4 of the shared
        // LiveVideoPoint.
        return y >= liveVideoPoint.y2 && y <= liveVideoPoint.y4 && x >= liveVideoPoint.x2 && x <= liveVideoPoint.x3;
    }

    private void addClickPoint(float x, float y) {
        // Each point carries the system date from DateUtil along with its raw screen coordinates.
        Point point = new Point(x, y, DateUtil.getSysDate());
        pointList.add(point);
    }

    private void uploadClickSnoLog(String interactionId) {
        if (liveAndBackDebug == null) {
            liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap.addSno("1.1").addStable("1").addInteractionId(interactionId);
            stableLogHashMap.put("h5Url", h5Url);
            stableLogHashMap.put("moudleId", moudleId + "");
            // The points are serialised to JSON and parsed back into an array. They are sent with
            // the screen size so the server can interpret coordinates.
            com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(pointList));
            if (jsonArray != null) {
                stableLogHashMap.put("points", jsonArray.toString());
            }
            stableLogHashMap.put("screen", XesScreenUtils.getScreenWidth() + "x" + XesScreenUtils.getScreenHeight());
            liveAndBackDebug.umsAgentDebugInter("click_event", stableLogHashMap.getData());
        }
        // The list is cleared whether or not a logger was found, so points never carry over to the
        // next interaction.
        pointList.clear();
    }

    /**
     * Logs the same data as the click log plus the screenshot url, which is empty when the shot or
     * upload failed. It leaves pointList intact.
     */
    private void uploadBusyClickSnoLog(String interactionId, String url) {
        if (liveAndBackDebug == null) {
            liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("freClick");
            stableLogHashMap.addSno("1.2").addStable("1").addInteractionId(interactionId);
            stableLogHashMap.put("h5Url", h5Url);
            stableLogHashMap.put("moudleId", moudleId + "");
            com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(pointList));
            if (jsonArray != null) {
                stableLogHashMap.put("points", jsonArray.toString());
            }
            stableLogHashMap.put("screen", XesScreenUtils.getScreenWidth() + "x" + XesScreenUtils.getScreenHeight());
            stableLogHashMap.put("imgUrl", url);
            liveAndBackDebug.umsAgentDebugInter("click_event", stableLogHashMap.getData());
        }
        if (logToFile != null) {
            logToFile.d("uploadBusyClick imgUrl = " + url);
        }
    }



    private void doScreenShot() {
        // Only one shot may run at a time. A file left from an earlier shot is deleted first so
        // the slot holds only the newest shot.
        if (screenShoting) {
            return;
        }
        if (uploadFile != null && uploadFile.exists()) {
            uploadFile.delete();
            uploadFile = null;
        }
        // A shot needs the fragment's player. ScreenShotUtils and its listener are created once
        // and capture mGetInfo at that moment.
        if (liveVideoFragmentBase != null && liveVideoFragmentBase.vPlayer != null) {
            if (screenShotUtils == null) {
                screenShotUtils = new ScreenShotUtils(mContext, liveVideoFragmentBase.vPlayer, mGetInfo);
                screenShotUtils.setMediaProjectionType(false);
                screenShotUtils.setShotListener(new ScreenShotUtils.ScreenShotListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null) {
                            File fileDir = new File(ContextManager.getContext().getExternalFilesDir("parentsmeeting/save").getAbsolutePath());
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }
                            File mPicFile = new File(fileDir, System.currentTimeMillis() + ".png");
                            XesImageUtils.save(bitmap, mPicFile, Bitmap.CompressFormat.JPEG, true);
                            // With canUpload, the image goes straight to upload. Otherwise it
                            // waits in uploadFile until onScreenShotEvent receives action 2 to
                            // upload it or action 3 to delete it.
                            if (canUpload) {
                                uploadImage(mPicFile, touchShot);
                            } else {
                                uploadFile = mPicFile;
                            }
                        } else {
                            // A null bitmap still produces a log with an empty url, as a busy
                            // click when touchShot is set or as a screenshot when upload was
                            // requested.
                            if (touchShot) {
                                uploadBusyClickSnoLog(interactionid, "");
                            } else if (canUpload) {
                                uploadScreenShotSnoLog("");
                            }
                        }
                        screenShoting = false;
                    }

                    @Override
                    public void onFailed() {
                        screenShoting = false;
                        if (touchShot) {
                            uploadBusyClickSnoLog(interactionid, "");
                        } else if (canUpload) {
                            uploadScreenShotSnoLog("");
                        }
                    }
                });
            }
            if (sreenShotRunnable == null) {
                sreenShotRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set inside the posted runnable, so it turns true only when
                        // the main thread actually starts the capture.
                        screenShoting = true;
                        screenShotUtils.getScreenShortBitmap();
                    }
                };
            }
            if (screenShotUtils != null && sreenShotRunnable != null) {
                LiveMainHandler.post(sreenShotRunnable);
            }
        }
    }

    /**
     * doMeasure picks the busy-click log over the screenshot log. Success logs the returned http
     * path, and an error or empty path logs an empty url.
     */
    private void uploadImage(File mPicFile, final boolean doMeasure) {
        String uploadLocalPath = mPicFile.getAbsolutePath();
        try {
            if (!TextUtils.isEmpty(uploadLocalPath)) {
                CloudUploadEntity entity = new CloudUploadEntity();
                entity.setFilePath(uploadLocalPath);
                entity.setType(1);
                entity.setCloudPath(CloudDir.LIVE_MARK);

                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }

                mCloudUploadBusiness.asyncUpload(entity, new XesStsUploadListener() {
                    @Override
                    public void onProgress(XesCloudResult xesCloudResult, int percent) {

                    }

                    @Override
                    public void onSuccess(XesCloudResult xesCloudResult) {
                        if (doMeasure) {
                            uploadBusyClickSnoLog(interactionid, xesCloudResult.getHttpPath());
                        } else {
                            uploadScreenShotSnoLog(xesCloudResult.getHttpPath());
                        }
                    }

                    @Override
                    public void onError(XesCloudResult xesCloudResult) {
                        if (doMeasure) {
                            uploadBusyClickSnoLog(interactionid, "");
                        } else {
                            uploadScreenShotSnoLog("");
                        }
                    }
                });
            } else {
                if (doMeasure) {
                    uploadBusyClickSnoLog(interactionid, "");
                } else {
                    uploadScreenShotSnoLog("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenShotEvent(InteractionScreenShotEvent shotEvent) {
        if (monitorInteraction == -1) {
            monitorInteraction = XesConvertUtils.tryParseInt(PzcenterBll.getInstance().getConfigure("monitorInteraction"), 0);
        }
        if (monitorInteraction != 1) {
            if (logToFile != null) {
                logToFile.d("onScreenShotEvent  monitorInteraction = " + monitorInteraction);
            }
            return;
        }
        if (logToFile != null) {
            logToFile.d("onScreenShotEvent  shotEvent.getAction = " + shotEvent.getAction());
        }
        // Action 2 uploads the kept file when it belongs to the same interaction. If a shot is
        // still running, canUpload makes it upload when done; otherwise an empty screenshot log is
        // written.
        if (shotEvent.getAction() == 2) {
            if (shotEvent.getInteractionId().equals(shotInteractionid)) {
                if (uploadFile != null && uploadFile.exists()) {
                    uploadImage(uploadFile, false);
                    return;
                }
            }
            if (screenShoting) {
                canUpload = true;
            } else {
                uploadScreenShotSnoLog("");
            }
        } else if (shotEvent.getAction() == 3) {
            // Action 3 discards the kept file for the same interaction without logging.
            if (shotEvent.getInteractionId().equals(shotInteractionid)) {
                if (uploadFile != null && uploadFile.exists()) {
                    uploadFile.delete();
                    uploadFile = null;
                }
            }
        } else {
            // Any other action starts a new shot unless one is running. Action 0 keeps the result
            // for a later decision, and every other value uploads it at once.
            if (screenShoting) {
                return;
            }
            screenShotEvent = shotEvent;
            shotInteractionid = shotEvent.getInteractionId();
            canUpload = shotEvent.getAction() != 0;
            touchShot = false;
            doScreenShot();
        }
    }

    private void uploadScreenShotSnoLog(String url) {
        if (liveAndBackDebug == null) {
            liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (liveAndBackDebug != null) {
            // Logs under "screen_shot" with the triggering event's details when one exists.
            StableLogHashMap stableLogHashMap = new StableLogHashMap("screenShot");
            stableLogHashMap.addSno("1.1").addStable("1");
            if (screenShotEvent != null) {
                stableLogHashMap.addInteractionId(screenShotEvent.getInteractionId());
                stableLogHashMap.put("h5Url", screenShotEvent.getH5Url());
                stableLogHashMap.put("snoType", screenShotEvent.getEventType());
            }
            stableLogHashMap.put("imgUrl", url);
            liveAndBackDebug.umsAgentDebugInter("screen_shot", stableLogHashMap.getData());
        }
        if (logToFile != null) {
            logToFile.d("uploadScreenShot imgUrl = " + url);
        }
        // After logging, any kept file is deleted, so a file is uploaded or reported at most once.
        if (uploadFile != null && uploadFile.exists()) {
            uploadFile.delete();
            uploadFile = null;
        }
    }

    private boolean checkViewClick(float x, float y, float originX, float originY) {
        // Returns true when both coordinates are within 100 px of the origin. For an origin of
        // (500, 300), a tap at (580, 390) counts, while (610, 300) falls outside.
        if (x >= (originX - 100) && x <= (originX + 100)) {
            if (y >= (originY - 100) && y <= (originY + 100)) {
                return true;
            }
        }
        return false;
    }

}
