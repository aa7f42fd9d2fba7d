/*
 * Runs playback of a recorded class session, starting from the plan, business and student-course
 * identifiers in the launching intent. The session entity comes from a parcel in the extras, from
 * info cached earlier in LiveRoomDataManager, or from a server enter request that parses into the
 * same entity type and caches it again. enterPlayBack is the shared gate: patterns 13 and 25 first
 * wait for CourseWareV2Manager to report the download finished, and every other pattern goes
 * straight to enterPlayBackAction, which attaches a pattern-specific fragment. A loading view
 * covers the screen until playback starts and offers retry, and a sound-wave floating window can
 * be shown on request and is dismissed on resume and on destroy.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtilR;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.common.util.MethodUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.config.MediaPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.broadcast.ProcessStateReceiver;
import com.evrirex.parentsmeeting.modules.livevideo.business.BigLiveBackVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.FloatingWindow;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.FloatingCallBackAdapter;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.LayoutCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.tool.SoundWavesTool;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.view.SoundWavesView;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.dispatcher.DispatcherHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.CourseWareV2Download;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.CourseWareV2Manager;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveEnterLoadingView;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大班整合直播回放页面
 */
public class BigLiveBackVideoActivity extends LivePlaybackVideoActivity {
    /**
     * Used as the log tag for XesLog, LogToFile and crash reports.
     */
    private static String TAG = "BigLiveBackVideoActivity";
    private LiveEnterLoadingView enterLoadingView;
    private CourseWareV2Manager courseWareV2Manager;
    private LiveHttpManager httpManager;
    /***加载文案*/
    private String[] tips;
    /**
     * Read from the extras in onCreate; the enter request reads "offset" from the intent again
     * instead of using this field.
     */
    private long offset;
    /***回放班型*/
    protected int pattern;
    private int bizId;
    private String vStuCourseId;
    private int liveType;
    private String planId;
    private String where;
    private FloatingWindow.Builder fwBuilder;
    private SoundWavesView swv;
    private ProcessStateReceiver processStateReceiver;
    LogToFile logToFile = null;
    /**
     * Captured from cached info that is shown before the server answers, so checkData can compare
     * it with the entity the server returns later.
     */
    private int preSkinType;
    private int prePattern;
    /**
     * Entity built by the enter request; also supplies the floating window's label.
     */
    private VideoLivePlayBackEntity mPlayBackInfo;
    /**
     * Becomes true once the courseware callback fires, so later passes through the download gate
     * go straight to playback.
     */
    private boolean isDownLoad; //课件是否已下载完成
    /**
     * When true, the offline check and the courseware download are both skipped.
     */
    private boolean islocal;//是否从本地文件启动播放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView so the first layout is
        // already full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On API 30 and above the decor view no longer fits system windows, and the navigation and
        // status bars are hidden as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
            // 隐藏StatusBar
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biglive_video_frag);
        logToFile = new LogToFile(this, TAG);
        // The loading view must exist before the offline branch below calls showRetry on it.
        createLoadingView();
        islocal = getIntent().getBooleanExtra("islocal", false);
        MediaPlayer.setIsNewIJK(true);
        Bundle bundle = getIntent().getExtras();
        // Without extras there are no identifiers to load, so the page closes at once.
        if (bundle == null) {
            XesToastUtils.showToast("数据异常，请重试");
            finish();
            return;
        }
        planId = bundle.getString("planId");
        bizId = bundle.getInt("bizId");
        offset = bundle.getLong("offset");
        vStuCourseId = bundle.getString("vStuCourseId");
        liveType = bundle.getInt("liveType");
        where = bundle.getString("where");
        // For a non-local launch with no network, only the retry message appears; its retry button
        // then starts the server request.
        if (!islocal && NetWorkHelper.getNetWorkState(this) == 0) {
            enterLoadingView.showRetry("无网络连接,请检查网络");
        } else {
            checkIsNeedDownLoad();
            // The receiver is registered only on this path, which is why onDestroy checks it for
            // null.
            initProcessStateReceiver();
        }

    }

    /**
     * 检测是否需要先下载课件
     */
    private void checkIsNeedDownLoad() {
        // The parcelled entity wins; the cache keyed by planId, liveType and student id is the
        // fallback.
        VideoLivePlayBackEntity mVideoMainEntity = getIntent().getExtras().getParcelable("videoliveplayback");
        if (mVideoMainEntity == null) {
            mVideoMainEntity = getPreInitedInfo();
        }
        // The download runs only once and never for local playback, so the same condition in
        // enterPlayBack is false after the callback has set isDownLoad.
        if (mVideoMainEntity != null && (mVideoMainEntity.getPattern() == 13 || mVideoMainEntity.getPattern() == 25)
                && !isDownLoad && !islocal) {
            initDownLoadViewBefore(mVideoMainEntity);
        } else {
            initLiveData();
        }
    }

    /**
     * 初始化下载页
     */

    private void initDownLoadViewBefore(VideoLivePlayBackEntity mVideoMainEntity) {
        ViewGroup rlCourseDownLoading = findViewById(R.id.rl_course_down_loading);
        // The callback re-enters initLiveData instead of enterPlayBack; the isDestroyed check
        // stops it from starting playback on a closed page.
        courseWareV2Manager = new CourseWareV2Manager(BigLiveBackVideoActivity.this, new CourseWareV2Download() {
            @Override
            public void courseWareV2DownloadFinish() {
                if (!isDestroyed()) {
                    isDownLoad = true;
                    initLiveData();
                }
            }
        });
        // The planId extra is used when present, otherwise the entity's own live id.
        courseWareV2Manager.setLiveId(TextUtils.isEmpty(planId) ? mVideoMainEntity.getLiveId() : planId);
        courseWareV2Manager.setTips(tips);
        courseWareV2Manager.setVideoMainEntity(mVideoMainEntity);
        courseWareV2Manager.setLiveViewAction(rlCourseDownLoading);
        courseWareV2Manager.initialize();
    }

    private void initLiveData() {
        // The parcel is read again because checkIsNeedDownLoad may have used the cache instead.
        VideoLivePlayBackEntity mVideoMainEntity = getIntent().getExtras().getParcelable("videoliveplayback");
        XesLog.dt(TAG, "进入大班整合回放 ： planid :" + planId);
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("t", "进入大班整合回放");
        stringStringMap.put("c", GsonUtils.toJson(mVideoMainEntity));
        UmsAgentManager.umsAgentDebug(BigLiveBackVideoActivity.this, TAG, stringStringMap);
        // With a parcel, no server call is made: the entity overrides liveType and planId, is
        // marked as initialized, is cached, and playback starts.
        if (mVideoMainEntity != null) {
            if (!isHavePlayback(mVideoMainEntity)) {
                enterLoadingView.showRetry("回放未生成");
                return;
            }
            //业务中传过来的直播type
            liveType = mVideoMainEntity.getvLivePlayBackType();
            this.planId = mVideoMainEntity.getLiveId();
            String stuId = LiveAppUserInfo.getInstance().getStuId();
            mVideoMainEntity.setInitCmp(true);
            LiveRoomDataManager.getInstance().savePlayBackInfo(planId, "" + liveType, stuId, mVideoMainEntity);
            XesLog.dt(TAG, "enterPlayBack:1");
            enterPlayBack(mVideoMainEntity);
            // Removing the loading view also nulls the field, since no retry is needed once
            // playback started from the parcel.
            removeLoadingView();
        } else {
            VideoLivePlayBackEntity preInitedInfo = getPreInitedInfo();
            // Cached info with no file id for patterns 7, 43 or 10 is not played; only the server
            // answer is used.
            if (preInitedInfo != null && TextUtils.isEmpty(preInitedInfo.getFileId()) && isRecordedLive(preInitedInfo)) {
                requestLiveInfo();
                return;
            }
            // Other cached info starts playback at once and is then refreshed by the request
            // below, whose answer reaches enterPlayBackAction while the fragment already exists.
            if (preInitedInfo != null) {
                if (!isHavePlayback(preInitedInfo)) {
                    enterLoadingView.showRetry("回放未生成");
                    return;
                }
                preInitedInfo.setStuCourseId(vStuCourseId);
                // These values are kept so the later server entity can be checked against what is
                // already playing.
                prePattern = preInitedInfo.getPattern();
                preSkinType = preInitedInfo.getSkinType();
                logToFile.d("initLiveData: have preinitInfo preSkinType=" + preSkinType + ":pattern=" + prePattern);
                //隐藏加载页
                hidLoadingView();
                XesLog.dt(TAG, "enterPlayBack:2");
                enterPlayBack(preInitedInfo);
            }
            requestLiveInfo();
        }
    }

    /**
     * True only for patterns 7, 43 and 10.
     */
    private boolean isRecordedLive(VideoLivePlayBackEntity mVideoMainEntity) {
        if (mVideoMainEntity.getPattern() == 7
                || mVideoMainEntity.getPattern() == 43
                || mVideoMainEntity.getPattern() == 10) {
            return true;
        }
        return false;
    }

    /**
     * 隐藏加载页
     */
    private void hidLoadingView() {
        enterLoadingView.hide();
    }

    /**
     * 移除加载页
     */
    private void removeLoadingView() {
        ViewGroup rlBigliveEnterLoading = findViewById(R.id.fl_biglive_enter_loading);
        // After this the field is null, so callers must not use the loading view again.
        rlBigliveEnterLoading.removeView(enterLoadingView);
        enterLoadingView = null;
    }

    /**
     * 获取提前初始化的数据
     */
    private VideoLivePlayBackEntity getPreInitedInfo() {
        String stuId = LiveAppUserInfo.getInstance().getStuId();
        // The key uses the string form of liveType, for example liveType 2 becomes "2", together
        // with planId and the current student id.
        VideoLivePlayBackEntity preInitedInfo = LiveRoomDataManager.getInstance().getPlayBackInfo(planId, "" + liveType, stuId);
        return preInitedInfo;
    }

    @Override
    public void onBackPressed() {
        // Back handling goes to the fragment while it is attached; before that the activity
        // finishes with code 211.
        if (liveVideoFragmentBase != null && liveVideoFragmentBase.getActivity() != null) {
            liveVideoFragmentBase.onBackPressed();
        } else {
            finish(211);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any floating window is closed whenever this page comes back to the foreground.
        dismissFloatingWindow();
    }

    private void createLoadingView() {
        enterLoadingView = new LiveEnterLoadingView(this, new LiveEnterLoadingView.ClickListener() {
            @Override
            public void onRetryClick() {
                // Every retry, including the one after the offline check, issues a fresh enter
                // request.
                requestLiveInfo();
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        ViewGroup rlBigliveEnterLoading = findViewById(R.id.fl_biglive_enter_loading);
        // The view is added only if the container exists in the layout, and it fills that
        // container.
        if (rlBigliveEnterLoading != null) {
            rlBigliveEnterLoading.addView(enterLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Empty override: the content view is set directly in onCreate.
     */
    @Override
    protected void loadView(int layoutId) {

    }

    private void requestLiveInfo() {
        // Created lazily and then reused across retries.
        if (httpManager == null) {
            httpManager = new LiveHttpManager(this);
        }
        String plain = String.valueOf(BigLiveConfig.getPlanVersion());
        // Identifiers that fail to parse are sent as 0 instead of throwing.
        int liveId = XesConvertUtils.tryParseInt(planId, 0);
        long stuCourseId = XesConvertUtils.tryParseLong(vStuCourseId, 0);
        httpManager.bigLivePlayBackEnter(liveId, bizId, stuCourseId, plain, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                try {
                    String stuId = LiveAppUserInfo.getInstance().getStuId();
                    // Parsing writes into the cached entity when there is one, so fields the
                    // response lacks keep their cached values.
                    mPlayBackInfo = LiveRoomDataManager.getInstance().getPlayBackInfo(planId, "" + liveType, stuId);
                    if (mPlayBackInfo == null) {
                        mPlayBackInfo = new VideoLivePlayBackEntity();
                    }
                    long offset = getIntent().getExtras().getLong("offset", 0);
                    DispatcherHttpResponseParser.parseBigLiveEnterPlayBack(responseEntity, mPlayBackInfo, offset, liveType, vStuCourseId);
                    // The response decides the planId used for caching and for the fragment from
                    // here on.
                    planId = mPlayBackInfo.getLiveId();
                    Bundle bundle = getIntent().getExtras();
                    /***liveType为2且没有课前、课后视频时，teacherVideoStatus置0*/
                    if (liveType == 2) {
                        if (TextUtils.isEmpty(mPlayBackInfo.getAfterClassFileId())
                                && TextUtils.isEmpty(mPlayBackInfo.getBeforeClassFileId())) {
                            bundle.putInt("teacherVideoStatus", 0);
                        }
                    }
                    getIntent().putExtras(bundle);
                    // Playback is refused when isHavePlayback finds no usable file for the current
                    // video mode.
                    if (!isHavePlayback(mPlayBackInfo)) {
                        enterLoadingView.showRetry("回放未生成");
                        return;
                    }
                    mPlayBackInfo.setInitCmp(true);
                    LiveRoomDataManager.getInstance().savePlayBackInfo(planId, "" + liveType, stuId, mPlayBackInfo);
                    XesLog.dt(TAG, "enterPlayBack:3");
                    // This call may be the second entry after cached info started playback, in
                    // which case enterPlayBackAction updates the running fragment or shows the
                    // exit dialog.
                    enterPlayBack(mPlayBackInfo);
                    removeLoadingView();
                    // Tips are read after playback starts, so only a later courseware setup
                    // receives them.
                    JSONArray optArray = ((JSONObject) responseEntity.getJsonObject()).optJSONArray("loadingTips");
                    if (optArray != null) {
                        if (tips == null) {
                            tips = new String[optArray.length()];
                        }
                        for (int i = 0; i < optArray.length(); i++) {
                            tips[i] = optArray.optString(i);
                        }
                    }
                } catch (Exception e) {
                    // Any parsing or setup error stops the running video, if any, and offers
                    // retry.
                    e.printStackTrace();
                    if (liveVideoFragmentBase != null) {
                        ((BigLiveBackVideoAction) liveVideoFragmentBase).stopVideo();
                    }
                    enterLoadingView.showRetry("初始化失败");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (liveVideoFragmentBase != null) {
                    ((BigLiveBackVideoAction) liveVideoFragmentBase).stopVideo();
                }
                // The server message is shown when present, otherwise a generic failure text.
                enterLoadingView.showRetry(TextUtils.isEmpty(msg) ? "初始化失败" : msg);
            }

            @Override
            public void onPmError(final ResponseEntity responseEntity) {
                // The error message is sent to the warning log before the video is stopped.
                UmsAgentManager.warningLog("livenew_back_enter_fail", responseEntity.getErrorMsg());
                if (liveVideoFragmentBase != null) {
                    ((BigLiveBackVideoAction) liveVideoFragmentBase).stopVideo();
                }
                enterLoadingView.showRetry(TextUtils.isEmpty(responseEntity.getErrorMsg()) ? "初始化失败" : responseEntity.getErrorMsg());
            }
        });
    }

    private void enterPlayBack(VideoLivePlayBackEntity videoEntity) {
        if (videoEntity == null) {
            logToFile.d("回放videoEntity为null");
            return;
        }
        // Same download gate as checkIsNeedDownLoad, applied to an entity that may have come from
        // the server.
        if ((videoEntity.getPattern() == 13 || videoEntity.getPattern() == 25) && !isDownLoad && !islocal) {
            initDownLoadView(videoEntity);
        } else {
            enterPlayBackAction(videoEntity);
        }
    }

    /**
     * 初始化下载页
     *
     * @param videoEntity
     */
    private void initDownLoadView(final VideoLivePlayBackEntity videoEntity) {
        ViewGroup rlCourseDownLoading = findViewById(R.id.rl_course_down_loading);
        courseWareV2Manager = new CourseWareV2Manager(BigLiveBackVideoActivity.this, new CourseWareV2Download() {
            @Override
            public void courseWareV2DownloadFinish() {
                // The callback passes the captured entity straight to enterPlayBackAction instead
                // of running the gate again.
                if (!isDestroyed()) {
                    isDownLoad = true;
                    enterPlayBackAction(videoEntity);
                }
            }
        });
        courseWareV2Manager.setLiveId(planId);
        courseWareV2Manager.setTips(tips);
        courseWareV2Manager.setVideoMainEntity(videoEntity);
        courseWareV2Manager.setLiveViewAction(rlCourseDownLoading);
        courseWareV2Manager.initialize();
    }

    private void enterPlayBackAction(VideoLivePlayBackEntity videoEntity) {
        this.planId = videoEntity.getLiveId();
        // The values written here are read back from the intent later: "pattern" by getFragment
        // and isHavePlayback. Because getExtras returns a copy, the bundle is put back.
        Bundle extras = getIntent().getExtras();
        extras.putInt("type", liveType);
        extras.putString("planId", planId);
        extras.putInt("skinType", videoEntity.getSkinType());
        extras.putInt("pattern", videoEntity.getPattern());
        getIntent().putExtras(extras);
        // The first entry creates or reuses the fragment; later entries update it.
        if (liveVideoFragmentBase == null) {
            getWindow().setBackgroundDrawable(null);
            // A fragment already registered under the "liveVideo" tag, for example after the
            // activity was recreated, is reused instead of added twice.
            liveVideoFragmentBase = (LiveBackVideoFragmentBase) getFragmentManager().findFragmentByTag("liveVideo");
            if (liveVideoFragmentBase == null) {
                XesLog.dt(TAG, "enterPlayBackAction:1");
                liveVideoFragmentBase = getFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.rl_course_video_contentview, liveVideoFragmentBase, "liveVideo");
                // commitAllowingStateLoss lets the add go through even when it comes from an async
                // callback after the state was saved.
                transaction.commitAllowingStateLoss();
            } else {
                XesLog.dt(TAG, "enterPlayBackAction:2");
                // A reused fragment first gets the new entity and is then restored.
                liveVideoFragmentBase.onGetVideoMainEntity(videoEntity);
                restoreFragment(liveVideoFragmentBase);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // Example: cached info with pattern 13 followed by a server entity with pattern 25
            // fails the check, so the dialog appears and confirming it finishes the activity.
            if (checkData(videoEntity)) {
                XesLog.dt(TAG, "enterPlayBackAction:3");
                ((BigLiveBackVideoAction) liveVideoFragmentBase).updatePlayBackInfo(videoEntity);
            } else {
                ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext,
                        ContextManager.getApplication(), false, 3);
                confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext != null) {
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).finish();
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                confirmAlertDialog.setDarkStyle();
                confirmAlertDialog.setVerifyShowText("确定").initInfo("直播间初始化异常，请退出重进", 3).showDialog();
            }
        }
    }

    /**
     * 提前初始化的模式和这次进入的是否相同
     */
    private boolean checkData(VideoLivePlayBackEntity videoEntity) {
        // Only the pattern decides; skin types are written to the log but not compared.
        boolean isSame = false;
        if (videoEntity != null) {
            if (prePattern == videoEntity.getPattern()) {
                isSame = true;
            }
            logToFile.d("preInit:skinType="
                    + preSkinType + ":pattern=" + prePattern + ";enterInfo:skinType=" + videoEntity.getSkinType()
                    + ":pattern=" + videoEntity.getPattern());
        }
        return isSame;
    }

    @Override
    protected void startServer() {

    }

    @Override
    protected LiveBackVideoFragmentBase getFragment() {
        String fragmentClassName;
        LiveBackVideoFragmentBase liveVideoFragmentBase;
        try {
            // The pattern comes from the intent, defaulting to 0, and enterPlayBackAction has just
            // stored it there.
            pattern = getIntent().getIntExtra("pattern", 0);
            if (pattern == 8) {//1v2
                fragmentClassName = "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusiness1v2BackFragment";
            } else if (pattern == 53) {
                fragmentClassName = "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessVideoManyPeopleBackFragment";
            } else if (LiveVideoConfig.is1v6(pattern)) {//1v6
                fragmentClassName = "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusiness3v3ThreeBackFragment";
            } else if (LiveVideoConfig.isNewRecordBack(pattern) || LiveVideoConfig.isDDRecord(pattern)) {
                fragmentClassName = "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessNewRecordBackFragment";
            } else {
                fragmentClassName = "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment";
            }
            // The class is loaded by name, so a class that cannot be found or cast ends in the
            // catch.
            liveVideoFragmentBase = (LiveBackVideoFragmentBase) Fragment.instantiate(this, fragmentClassName);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
            // The error is reported and a plain LiveBackVideoFragment is used instead.
            liveVideoFragmentBase = new LiveBackVideoFragment();
        }
        return liveVideoFragmentBase;
    }

    /**
     * @param activity
     * @param bundle
     * @param where
     * @param requestCode
     * @Description: 启动回放页面
     */
    public static void intentTo(Activity activity, Bundle bundle, String where, int requestCode) {
        Intent intent = new Intent(activity, BigLiveBackVideoActivity.class);
        intent.putExtras(bundle);
        // Records where the launch came from and the calling activity's simple class name.
        intent.putExtra("where", where);
        intent.putExtra("contextname", activity.getClass().getSimpleName());
        // A failed start is reported, and the analytics below still run.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        try {
            VideoLivePlayBackEntity videoEntity = bundle.getParcelable(LiveVideoConfig.videoliveplayback);
            if (videoEntity != null) {
                Map<String, String> stringStringMap = new HashMap<String, String>();
                // vLivePlayBackType 0 is logged as "recorded", 2 as "lecplayback" together with
                // the isBigLive flag, and every other value as "liveplayback".
                if (videoEntity.getvLivePlayBackType() == 0) {
                    stringStringMap.put("logtype", "recorded");
                } else if (videoEntity.getvLivePlayBackType() == 2) {
                    stringStringMap.put("logtype", "lecplayback");
                    stringStringMap.put("isBigLive", "" + bundle.getBoolean("isBigLive"));
                } else {
                    stringStringMap.put("logtype", "liveplayback");
                }
                stringStringMap.put("where", where + "");
                stringStringMap.put("contextname", activity.getClass().getSimpleName());
                stringStringMap.put("bundle", bundle + "");
                stringStringMap.put("liveid", videoEntity.getLiveId() + "");
                UmsAgentManager.umsAgentDebug(activity, "LivePlaybackVideoActivityIntentTo",
                        stringStringMap);
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the playback fragment sees them too.
        if (liveVideoFragmentBase != null) {
            liveVideoFragmentBase.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initFloatingWindow() {
        // The builder is created only once; later calls just reuse it.
        if (fwBuilder != null) {
            return;
        }
        fwBuilder = FloatingWindow.with(this).setLayout(R.layout.sound_waves_floating_window, new LayoutCallBack() {
            @Override
            public void layout(View v) {
                handleFloatingView(v);
            }
        }).setFloatingCallBack(new FloatingCallBackAdapter() {
            @Override
            public void show() {
                // Showing the window starts the wave animation, if the view has been bound.
                super.show();
                if (swv != null) {
                    swv.playAnim();
                }
            }

            @Override
            public void dismiss() {
                super.dismiss();
                // Dismissing clears pending wave messages and drops the view, so the next layout
                // binds a fresh one.
                if (swv != null) {
                    swv.removeMessages();
                    swv = null;
                }
            }
        }).setGravity(Gravity.BOTTOM | Gravity.END).setOffsetY(-500);
    }

    public void showFloatingWindow() {
        if (fwBuilder != null) {
            fwBuilder.show();
        }
    }

    public void showFloatingWindow(FloatPermissionManager.OnBusinessConfirmResult resultCallback) {
        // The window is shown only when applyFloatWindow returns true; the caller's callback runs
        // first.
        if (XesPermission.applyFloatWindow(this, resultCallback)) {
            if (resultCallback != null) {
                resultCallback.confirmResult();
            }
            initFloatingWindow();
            showFloatingWindow();
        }
    }

    public void dismissFloatingWindow() {
        FloatingWindow.dismiss();
    }

    private void handleFloatingView(View view) {
        View root = view.findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the window starts this activity class with an intent that carries no
                // extras, then closes the window.
                Intent intent = new Intent(BigLiveBackVideoActivity.this, BigLiveBackVideoActivity.class);
                startActivity(intent);
                dismissFloatingWindow();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        swv = (SoundWavesView) view.findViewById(R.id.swv);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        String playName = mPlayBackInfo != null ? mPlayBackInfo.getPlayVideoName() : "";
        // The play name is shortened by subStringWithDot with a limit of 4, or an empty string is
        // used before any enter response.
        tvContent.setText(SoundWavesTool.subStringWithDot(playName, 4));
    }

    @Override
    public void onDestroy() {
        // The download manager is destroyed first and nulled, so it holds no reference to the page
        // afterwards.
        if (courseWareV2Manager != null) {
            courseWareV2Manager.destroy();
            courseWareV2Manager = null;
        }
        // The shared playback cache is released only for new-record or DD-record patterns, judged
        // by the pattern field set in getFragment.
        if (LiveVideoConfig.isNewRecordBack(pattern) || LiveVideoConfig.isDDRecord(pattern)) {
            LiveRoomDataManager.getInstance().release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            KPSwitchConflictUtilR.destory(this);
        }
        // Unregistered only when registered, since the offline branch of onCreate never registers
        // it.
        if (processStateReceiver != null) {
            unregisterReceiver(processStateReceiver);
        }
        MethodUtil.uploadUserOnLineBatch("BigLiveBackVideoActivity onDestroy");
        dismissFloatingWindow();
        super.onDestroy();
    }

    private void initProcessStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only this one action string is received.
        intentFilter.addAction("com.evrirex.common.singleactivity.SingleActivityManager.ACTION_RESULT");
        processStateReceiver = new ProcessStateReceiver();
        registerReceiver(processStateReceiver, intentFilter);
    }

    protected boolean isHavePlayback(VideoLivePlayBackEntity mVideoEntity) {
        // "pattern" defaults to 1 here; record patterns always count as having playback.
        int pattern = getIntent().getIntExtra("pattern", 1);
        if (LiveVideoConfig.isRecord(pattern)) {
            return true;
        }
        // Example: videomode 2 with an empty before-class file id returns false and leads to the
        // "回放未生成" retry; mode 1 needs the main file id; mode 0 and unknown modes always pass.
        int videoMode = getIntent().getIntExtra("videomode", 1);
        switch (videoMode) {
            case 1:
                return !TextUtils.isEmpty(mVideoEntity.getFileId());
            case 2:
                return !TextUtils.isEmpty(mVideoEntity.getBeforeClassFileId());
            case 0:
            default:
                return true;
        }
    }
}
