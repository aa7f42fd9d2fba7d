/*
 * Runs the student side of the in-class 3v3 group overlay. It loads the group honor roster, over
 * HTTP or at start-up from a share-data cache. It builds and positions the Group3v3ThreeRTCPager,
 * obtains an RTC token and joins the channel, and turns topic snapshots and notice messages into
 * speech-action changes on the pager. Data flows from requestGroupHonor to
 * onGetGroupHonourSuccess, which parses into mGroupsInfo, creates the pager if needed, checks
 * permissions and calls getRtcTokenLazy, which ends in joinChannel; token or join errors clear the
 * stored tokens and handleRetry posts getRtcTokenLazy again. The fields mGroupsInfo, classInfo,
 * mInteractId and selectRollUid are shared by the notice handlers, the roll-speech animation, the
 * energy and gold updates and the speech reports. Voice and gesture reports for one interaction
 * are merged in reportSpeak before a single request goes out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechGesture;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechSendMsg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.malloc.AudioTrackHook;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessGroupClassFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.RtcPlayerLive;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.AnswerStatusRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GroupClassInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.RollSpeechGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.RtcStateChangeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.QuePkEnergy;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GetGroupHonorParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcToken;
import com.evrirex.base.live.rtc.data.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassParser;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassThreeHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.CollectiveSpeechShow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group3v3TestPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group3v3ThreeRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.UserRTCStatusHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.dialog.MonitorTipDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.HookAudioTrack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.RtcAudioException;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCActionHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessWidgetUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainClassThreeBll extends BusinessBaseBll implements MainClassAction, CameraControl.CameraUsingListener {
    public static final String TAG = "group3v3";
    /**
     * Turns honor JSON into the groups object, merging into the previous object; used for both
     * fresh HTTP responses and the cached string read in getGroupHonorData.
     */
    private MainClassParser mMainClassParser;
    /**
     * 小组课头上的图层
     */
    private Group3v3ThreeRTCPager rtcPager;
    /**
     * Created only when the live info reports the 1v6 PK feature; notice handlers pass question
     * start and finish to it, and onDestroy destroys and clears it.
     */
    private PkEvent pkEvent;
    /**
     * Current roster and energy of the own group and the rival group. It starts from the cache, is
     * replaced on each honor response and is set to null in onDestroy, so readers check it for
     * null.
     */
    private GroupHonorGroups3v3 mGroupsInfo;
    /**
     * Holds pkId, groupId and the RTC tokens. It is loaded lazily by getClassInfo from the
     * share-data cache, and its tokens are set to null whenever a fresh token must be fetched.
     */
    private GroupClassInfo classInfo;
    private final LiveHttpAction mHttpAction;
    private MainClassThreeHttpManager mMainClassHttpManager;
    private Handler mainHandler = LiveMainHandler.getMainHandler();
    private LiveBll2 mLiveBll;
    private LiveViewAction mViewManager;
    /**
     * Set once the permission callback in checkPermission has run, whether or not the permissions
     * were granted.
     */
    private boolean permissionCheckOver = false;
    /**
     * Becomes true in the onJoinChannel callback and is what isCompleteFirstRTC reports; nothing
     * in this class sets it back to false.
     */
    boolean rtcInited = false;
    /**
     * Counts retries scheduled by handleRetry. It is only ever incremented, so the maxPollTimes
     * limit applies over the whole life of this object, not per failure.
     */
    private int rtcTokenRetryCount = 0;
    private boolean isInteractiving = false;
    /**
     * Blocks a second honor request while one is in flight; it is cleared by
     * onGetGroupHonourSuccess on success and by the failure and error callbacks otherwise.
     */
    boolean requesting = false;
    private LogToFile mLogtf;
    private boolean isPlayBack;
    private boolean isAlwaysTurnVideo;
    /**
     * Tells the pager's TCP energy update whether the current interaction should show the "all
     * completed" view; notice and topic handlers set it per interaction type.
     */
    private boolean showComplete = true;
    /**
     * Created lazily by ensurePk, and only when the live has the 1v6 PK feature; every use checks
     * it for null.
     */
    private QuePkEnergy quePkEnergy;
    /**
     * Counts token-invalid or token-expired engine errors that led to a retry; with the limit of 3
     * at most three such retries are started, as the counter is never reset.
     */
    private int failCount = 0;
    /**
     * Interaction id currently running; set to an empty string when a notice closes it.
     * Answer-status responses are dropped when their id no longer matches this value.
     */
    private String mInteractId;
    private LiveAndBackDebug liveAndBackDebug;
    private boolean isStartMonitor;
    /**
     * Student chosen for roll speech; 0 means nobody is chosen yet. The roll animation slows down
     * and stops on the tile whose stuId equals this value.
     */
    private long selectRollUid = 0;
    /**
     * True while the roll-speech highlight loop is running; clearing it from outside makes the
     * next step reset the highlight and stop.
     */
    private boolean isStartRollAnimation;
    /**
     * Passed to the parser on the next honor parse and cleared right after it; set by a refresh
     * request or when the data came from the cache.
     */
    private boolean isNeedRefresh;
    /**
     * Number of full passes the roll highlight has made over all tiles; drives the slow-down after
     * 3 passes and the give-up after 15.
     */
    private int rollAnimationCount = 0;
    private SoundPoolHelper soundPoolHelper;
    /**
     * Last step posted by the roll animation; each step posts the next one, so removing this one
     * in onDestroy stops the loop.
     */
    private Runnable rollAnimationRunnable;
    private String mMainClassInteractId;
    /**
     * H5 question type taken from topics and notices, -1 when none is running; a value of 4 makes
     * isShowPermissionWindow return false.
     */
    private int h5Type;
    /**
     * Gesture speech helper that exists only while the collective-speech display is shown; notice
     * messages are forwarded to it and onResume resumes it.
     */
    SpeechGesture process;
    /**
     * Pending speech reports keyed by interaction id, used by reportSpeak to merge a voice report
     * and a gesture report into one request.
     */
    private HashMap<String, ReportSpeak> reportSpeakHashMap = new HashMap<>();
    /**
     * Recomputes the overlay margins when the live video area changes, and applies them only if
     * one of the four margins differs, so unchanged sizes cause no relayout.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            if (rtcPager != null) {
                View rootView = rtcPager.getRootView();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                RelativeLayout.LayoutParams params = initLayoutParams();
                // Compares each margin separately because the width and height stay MATCH_PARENT;
                // only the margins place the overlay over the video area.
                if (params.topMargin != layoutParams.topMargin || params.leftMargin != layoutParams.leftMargin
                        || params.bottomMargin != layoutParams.bottomMargin
                        || params.rightMargin != layoutParams.rightMargin) {
                    rootView.setLayoutParams(params);
                }
            }
        }
    };
    /**
     * On every RTC action change it closes the pager's popup; on a real change in in-class mode,
     * other than a switch into roll speech, it also redraws the team tiles from mGroupsInfo.
     */
    private RTCActionHandler.ActionChangeListener mActionChangeListener = new RTCActionHandler.ActionChangeListener() {
        @Override
        public void OnActionChanged(String oldAction, String action) {
            if (action != null && !action.equals(oldAction) && "in-class".equals(mGetInfo.getMode())
                    && !action.equals("rollspeech")) {
                rtcPager.updateTeam(mGroupsInfo);
            }
            if (rtcPager != null) {
                rtcPager.dismissPopupWindow();
            }
        }
    };
    /**
     * Only didOccurError has logic; the other engine callbacks are left empty because the RTC
     * controller and the pager handle those events.
     */
    private RTCEngine.IRtcEngineEventListener listener = new RTCEngine.IRtcEngineEventListener() {
        @Override
        public void didOccurError(final RTCEngine.RTCEngineErrorCode code) {
            // An invalid or expired token clears both stored tokens, so getRtcTokenLazy has to
            // request a new one instead of reusing the bad one. With failCount starting at 0, the
            // values 0, 1 and 2 pass the check, giving three retries.
            if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == code
                    || RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == code) {
                //token失效，清除后重新获取
                mLogtf.d(String.format("MainClassThreeBll RTCEngine didOccurError[%s], retryCount[%s]", code,
                        failCount));
                if (failCount < 3) {
                    failCount++;
                    classInfo.setRtcToken(null);
                    classInfo.setTokenInPlan(null);
                    handleRetry(mGetInfo.getStuId());
                }
            } else if (RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == code) {
                if (liveAndBackDebug != null) {
                    StableLogHashMap map = new StableLogHashMap("1v6_rtcEngine");
                    HookAudioTrack.init(ContextManager.getContext());
                    HookAudioTrack.test();
                    XesAudioTrackList.uploadLog(map.getData());
                    map.put("state1", "" + HookAudioTrack.mState);
                    map.put("state2", "" + AudioTrackHook.state);
                    liveAndBackDebug.umsAgentDebugSys("rtcDebug", map.getData());
                }
                RtcAudioException.throwException("RTCEngine [1v6] AudioTrack init error 1109");
            }
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
        }

        @Override
        public void didOfflineOfUid(final long uid) {
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
        }

        @Override
        public void localUserJoindWithUid(final long uid) {
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
        }

        @Override
        public void onRemoteVideoStateChanged(final long uid, final int state) {
        }

        @Override
        public void remoteUserJoinWitnUid(final long uid) {
        }

        @Override
        public void remotefirstAudioRecvWithUid(final long uid) {
        }

        @Override
        public void remotefirstVideoRecvWithUid(final long uid) {
        }

        @Override
        public void reportAudioVolumeOfSpeaker(final long uid, final int volume) {
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
        }
    };

    /**
     * The order matters: classInfo and mGroupsInfo are loaded from the cache before the pager is
     * created with mGroupsInfo and before requestGroupHonor reads the cached pkId and groupId.
     */
    public MainClassThreeBll(Context context, LiveBll2 liveBll, LiveViewAction liveViewAction, LiveGetInfo info,
                             LiveHttpAction httpAction, boolean isPlayBack) {
        super(context, liveViewAction, info);
        mLogtf = new LogToFile(context, TAG);
        mLiveBll = liveBll;
        mViewManager = liveViewAction;
        mHttpAction = httpAction;
        this.isPlayBack = isPlayBack;
        mMainClassHttpManager = new MainClassThreeHttpManager(httpAction, mGetInfo);
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mMainClassParser = new MainClassParser(context);
        // Registers this object so that onUsingStateChange is told when the camera is taken by
        // another feature or released.
        CameraControl.getInstance().setCameraListener(this);
        mGroupsInfo = getGroupHonorData();
        classInfo = getClassInfo();
        if (mGetInfo != null) {
            if (mGetInfo.getMode().equals("in-class")) {
                if (rtcPager == null) {
                    rtcPager = createPager();
                }
                // Sends the cached pkId and groupId; requestGroupHonor returns right away if
                // either is negative, in which case the pager shows whatever the cache held.
                requestGroupHonor(classInfo.getPkId(), classInfo.getGroupId(), null);
                rtcPager.show();//建立pager并显示
            }
        }
        if (rtcPager != null) {
            rtcPager.onLiveInited(info);
        }
        // The PK event object exists only for lives with the 1v6 PK feature, which is why every
        // use of pkEvent checks it for null.
        if (info.isHas1v6Pk()) {
            pkEvent = new PkEvent(mContext, info, liveViewAction);
        }
        // Called after the pager is set up, so the own student's saved audio and video switches
        // are applied to the shared RTC status.
        recoverRTCStatus(getGroupHonorData());
        addTestPager();
    }

    /**
     * Adds a full-screen test pager at view level 999, only in debug builds; release builds skip
     * it entirely.
     */
    private void addTestPager() {
        if (AppConfig.DEBUG) {
            Group3v3TestPager testPager = new Group3v3TestPager(mContext, mGetInfo, mViewManager);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mViewManager.addView(new LiveVideoLevel(999), testPager.getRootView(), rlp);
        }
    }

    /**
     * Copies the saved local audio and video switches into the own student's RTC status. The
     * default of 1 means a switch that was never saved counts as on. Nothing happens without a
     * roster or without the own entry.
     */
    public void recoverRTCStatus(GroupHonorGroups3v3 groupHonorData) {
        if (groupHonorData != null) {
            GroupHonorStudent selfInfo = groupHonorData.getSelfInfo();
            if (selfInfo != null) {
                UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(selfInfo.getStuId());
                userRTCStatus.setUserAudioState(ShareDataManager.getInstance()
                        .getInt("group3v3_rtc_local_ctrl_audio", -1, 1));
                userRTCStatus.setUserVideoState(ShareDataManager.getInstance()
                        .getInt("group3v3_rtc_local_ctrl_video", -1, 1));
            }
        }
    }

    /**
     * Goes through getClassInfo so classInfo exists before the ids are written, even if nothing
     * has been loaded yet.
     */
    @Override
    public void setGroupInfo(long pkId, long groupId) {
        classInfo = getClassInfo();
        classInfo.setGroupId(groupId);
        classInfo.setPkId(pkId);
    }

    /**
     * Rejects negative ids before storing them. Valid ids are stored even when a request is
     * already in flight; in that case no new request goes out and the one in flight supplies the
     * data.
     */
    public void requestGroupHonor(final long pkId, final long groupId, final HttpCallBack httpCallBack) {
        if (pkId < 0) {
            mLogtf.d("MainClassBll 数据异常，拦截GroupHonor请求，pkId：" + pkId + "groupId" + groupId);
            return;
        }
        if (groupId < 0) {
            mLogtf.d("MainClassBll 数据异常，拦截GroupHonor请求，pkId：" + pkId + "groupId" + groupId);
            return;
        }
        // Stored before the requesting check, so a call made during an earlier request still
        // updates pkId and groupId for later token and refresh calls.
        setGroupInfo(pkId, groupId);
        if (requesting) {
            return;
        }

        GetGroupHonorParams params = new GetGroupHonorParams();
        params.setBizId(mGetInfo.getBizId());
        // A failed parse skips the remaining setters in the block. For example, a non-numeric plan
        // id leaves the plan, student, class, team and course-student ids at their defaults while
        // the request still goes out.
        try {
            params.setPlanId(Integer.parseInt(mGetInfo.getId()));
            params.setStuId(Integer.parseInt(mGetInfo.getStuId()));
            params.setClassId(mGetInfo.getStudentLiveInfo() != null ? Integer.parseInt(mGetInfo.getStudentLiveInfo()
                    .getClassId()) : 0);
            if (mGetInfo.getStudentLiveInfo() != null) {
                params.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
            }
            params.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.setGroupId(groupId);
        params.setSourceId(1);
        params.setPkId(pkId);
        params.setIsPlayback(0);
        // Set just before sending. The success path clears it inside onGetGroupHonourSuccess
        // before the caller's callback runs; failure and error clear it here.
        requesting = true;
        //得到数据并，解析完成，将数据传入到quePKEnergy（pk排名）及rtcPager
        mMainClassHttpManager.getGroupHonor(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                //解析结果及后续动作
                onGetGroupHonourSuccess(responseEntity);
                if (httpCallBack != null) {
                    httpCallBack.onPmSuccess(responseEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Clearing the flag on failure lets the next showGroupHonor or refreshGroupHonor
                // call send a new request.
                requesting = false;
                if (httpCallBack != null) {
                    httpCallBack.onPmFailure(error, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                requesting = false;
                super.onPmError(responseEntity);
                if (httpCallBack != null) {
                    httpCallBack.onPmError(responseEntity);
                }

            }
        });
    }

    /**
     * Returns true only if every tile of another student with a non-zero stuId reports its sync
     * status. The own tile, empty seats and tiles without status or student info are skipped, so
     * an empty map gives true.
     */
    public boolean isAllAlreadySync() {

        boolean outcome = true;
        Map<String, Student3v3ThreeView> itemMap = rtcPager.getItemMap();
        for (Map.Entry<String, Student3v3ThreeView> entry : itemMap.entrySet()) {
            Student3v3ThreeView student3v3ThreeView = entry.getValue();
            UserRTCStatus userRTCStatus = student3v3ThreeView.getUserRTCStatus();
            if (userRTCStatus != null) {
                if (userRTCStatus.getStuId() != 0) {
                    if (userRTCStatus.getStudentInfo() != null) {
                        if (!userRTCStatus.getStudentInfo().isMe()) {
                            if (!userRTCStatus.isSyncStatus()) {
                                outcome = false;
                            }
                        }
                    }
                }
            }
        }
        return outcome;

    }

    /**
     * Builds the roll-speech request: own group first, then the rival group, each with its
     * per-student device and online codes. An exception is caught and the partly filled params are
     * still returned.
     */
    public GetSpeechInfoParams getSpeechInfoParams(String interactId) {
        GetSpeechInfoParams params = new GetSpeechInfoParams();
        try {
            params.setPlanId(Integer.parseInt(mGetInfo.getId()));
            if (mGetInfo.getStudentLiveInfo() != null) {
                params.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
            }
            params.setBizId(mGetInfo.getBizId());
            params.setStuId(Integer.parseInt(mGetInfo.getStuId()));
            params.setSpeakType(4);
            params.setInteractionId(interactId);
            // The pkId is copied only when a MainClassAction provider is registered for this
            // context; otherwise it keeps its default.
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction
                    .class);
            if (mainClassAction != null) {
                params.setPkId(classInfo.getPkId());
            }
            List<RollSpeechGroupsEntity> groups = new ArrayList<>();
            GroupHonorInfo3v3 rival = mGroupsInfo.getRival();
            GroupHonorInfo3v3 selfGroup = mGroupsInfo.getSelfGroup();
            RollSpeechGroupsEntity selfGroupBean = getSpeechStatusBeans(selfGroup.getGroupId(),
                    selfGroup.getList());
            groups.add(selfGroupBean);
            RollSpeechGroupsEntity rivalGroupBean = getSpeechStatusBeans(rival.getGroupId(),
                    rival.getList());
            groups.add(rivalGroupBean);
            params.setGroups(groups);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 获取同一组的学生ID及状态列表
     *
     * @param groupId
     * @param groupHonorStudent
     * @return
     */
    private RollSpeechGroupsEntity getSpeechStatusBeans(long groupId, List<GroupHonorStudent> groupHonorStudent) {
        // Codes used per student: camera 2 means no camera and mic 2 means no mic. Code 3 means
        // the own switch is turned off. Code 1 covers every other case. For example, the own
        // student with a camera and video state 0 gets camera 3, while a teammate with video state
        // 0 gets camera 1.
        RollSpeechGroupsEntity rollSpeechGroupsEntity = new RollSpeechGroupsEntity();
        rollSpeechGroupsEntity.setGroupId(groupId);
        ArrayList<RollSpeechGroupsEntity.SpeechStatusBean> list = new ArrayList<>();
        for (GroupHonorStudent honorStudent : groupHonorStudent) {
            RollSpeechGroupsEntity.SpeechStatusBean speechStatusBean = new RollSpeechGroupsEntity
                    .SpeechStatusBean();
            speechStatusBean.setStuName(honorStudent.getStuName());
            speechStatusBean.setStuId(honorStudent.getStuId());
            UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(honorStudent.getStuId());
            // A robot entry is left out of the group; every student listed after it stays in.
            if (userRTCStatus.isRobot()) {
                continue;
            }
            // Code 3 is given only to the own entry, because only the own switch state is known
            // locally; other students with a camera are reported as 1.
            if (!userRTCStatus.hasCamera()) {
                speechStatusBean.setCameraStatus(2);
            } else {
                if (userRTCStatus.getUserVideoState() == 0 && userRTCStatus.getStudentInfo() != null && userRTCStatus
                        .getStudentInfo().isMe()) {
                    speechStatusBean.setCameraStatus(3);
                } else {
                    speechStatusBean.setCameraStatus(1);
                }
            }
            if (!userRTCStatus.hasMic()) {
                speechStatusBean.setMicStatus(2);
            } else {
                if (userRTCStatus.getUserAudioState() == 0 && userRTCStatus.getStudentInfo() != null && userRTCStatus
                        .getStudentInfo().isMe()) {
                    speechStatusBean.setMicStatus(3);
                } else {
                    speechStatusBean.setMicStatus(1);
                }
            }
            // Online status is 1 when the RTC status says joined, otherwise 2.
            if (!userRTCStatus.isJoined()) {
                speechStatusBean.setOnlineStatus(2);
            } else {
                speechStatusBean.setOnlineStatus(1);
            }
            list.add(speechStatusBean);
        }
        rollSpeechGroupsEntity.setList(list);
        return rollSpeechGroupsEntity;
    }


    /**
     * 获取点名发言学生
     */
    public void getRollSpeechInfo(final String interactId) {
        //如果学生被老师点名了，此时因为正在被点名，所以老师不会再次给学生再次点名
        if (selectRollUid != 0) {
            return;
        }
        // When some teammates have not synced their status yet, the request is delayed once by
        // 6000 ms (1000 × 6) and then sent whether or not they have synced by then.
        if (!isAllAlreadySync()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRollSpeechInfo(interactId);

                }
            }, 1000L * 6);
        } else {
            requestRollSpeechInfo(interactId);
        }


    }

    /**
     * 点名
     */
    public void requestRollSpeechInfo(final String interactId) {
        // The server answer supplies the chosen student; its stuId becomes selectRollUid, which
        // lets a running roll animation slow down and stop on that tile.
        GetSpeechInfoParams speechInfoParams = getSpeechInfoParams(interactId);
        mLogtf.d("GroupSpeech start getRollSpeechInfo: " + speechInfoParams.toString());
        mMainClassHttpManager.getRollSpeechInfo(speechInfoParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = new JSONObject(responseEntity.getJsonObject().toString());
                // The stuId is read with optInt, so a missing field gives 0, which the animation
                // treats as "nobody chosen yet".
                setRollUid(jsonObject.optInt("stuId"));
            }
        });
    }

    /**
     * 点名发言动画
     */
    public void rollStudentAnimation() {
        // If a student is already chosen, the result is shown directly: the existing roll-speech
        // pager is updated, or the select animation is played if that pager does not exist yet.
        if (selectRollUid != 0) {
            if (rtcPager.getGroup1v6RollSpeechPager() != null) {
                rtcPager.updateRollSpeechView();
            } else {
                rtcPager.showRollSpeechSelectAnimation(selectRollUid);
            }
            return;
        }
        // Starts the highlight loop only once. The first step is at index 0 with a 166 ms delay
        // (1000 / 6 in integer division).
        if (!isStartRollAnimation) {
            XesToastUtils.showToast("老师开启点名发言");
            selectRollUid = 0;
            rollAnimationCount = 0;
            isStartRollAnimation = true;
            List<Student3v3ThreeView> allStudentView = rtcPager.getAllStudentView();
            setStudentChooseAnimation(allStudentView, 0, 1000 / 6);
        }
    }

    public boolean isStartRollAnimation() {
        return isStartRollAnimation;
    }

    public void setStartRollAnimation(boolean isStartRollAnimation) {
        this.isStartRollAnimation = isStartRollAnimation;
    }

    public void setSelectUid(long selectUid) {
        this.selectRollUid = selectUid;
    }

    public void setRollAnimationCount(int rollAnimationCount) {
        this.rollAnimationCount = rollAnimationCount;
    }

    /**
     * 点名发言动画
     *
     * @param allStudentView
     * @param selectIndex
     * @param delayMillis
     */
    private void setStudentChooseAnimation(final List<Student3v3ThreeView> allStudentView, int selectIndex, long
            delayMillis) {
        // Each step highlights the tile at selectIndex and clears all others, then decides whether
        // to stop, give up or post the next step.
        boolean animationOver = false;
        for (int i = 0, size = allStudentView.size(); i < size; i++) {
            Student3v3ThreeView student3v3ThreeView = allStudentView.get(i);
            UserRTCStatus userRTCStatus = student3v3ThreeView.getUserRTCStatus();
            if (userRTCStatus != null) {
                //轮到被点名的学生
                if (selectIndex == i) {
                    if (userRTCStatus.getStuId() == selectRollUid) {
                        if (delayMillis == 300) {
                            animationOver = true;
                            //当速度变慢了，那么轮询应该停止。
                        }
                    }
                }
                // The highlight flag is kept both in the shared RTC status and on the view, so a
                // redraw of the tile keeps the highlight.
                userRTCStatus.setChoosed(selectIndex == i);
            }
            student3v3ThreeView.setChoose(selectIndex == i);
        }
        // The tick sound plays on every step, including the last one before the stop checks below.
        getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll, 1, false);
        // An outside call to setStartRollAnimation(false) ends the loop here and clears the
        // highlight on the next step.
        if (!isStartRollAnimation) {
            resetStudentChoose();
            return;
        }
        // The loop stops only when the highlight sits on the chosen student while the step delay
        // is 300 ms, which means at least three passes have been made since the student became
        // known.
        if (animationOver) {
            getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll_select, 1, false);
            rtcPager.showRollSpeechSelectAnimation(selectRollUid);
            isStartRollAnimation = false;
            return;
        }
        // While no student is chosen the delay is kept at 166 ms. Once a student is known, the
        // delay carried in the call is kept until the next wrap-around.
        int size = allStudentView.size();
        if (selectIndex < size - 1) {
            selectIndex = selectIndex + 1;
            if (selectRollUid == 0) {
                delayMillis = 1000 / 6;
            }
        } else {
            // Wrapping to index 0 ends a pass. Example with 6 tiles and a known student: passes
            // one and two run at 166 ms; at the third wrap the delay becomes 300 ms and the loop
            // stops when the highlight reaches that student's tile.
            selectIndex = 0;
            delayMillis = 1000 / 6;
            rollAnimationCount++;
            // After 15 passes the loop gives up and shows an error toast, for example when the
            // chosen student has no tile or no answer ever arrives.
            if (rollAnimationCount >= 15) {
                resetStudentChoose();
                XesToastUtils.showToast("啊喔，系统开小差了…");
                rollAnimationCount = 0;
                return;
            } else if (selectRollUid != 0 && rollAnimationCount >= 3) {
                delayMillis = 300;
            }
        }
        // The values are copied into final locals so the next runnable carries this step's index
        // and delay.
        final int finalSelectIndex = selectIndex;
        final long finalDelayMillis = delayMillis;
        rollAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                setStudentChooseAnimation(allStudentView, finalSelectIndex, finalDelayMillis);
            }
        };
        // Only the newest runnable is kept in the field, which is enough for onDestroy because
        // each step posts exactly one follow-up.
        mainHandler.postDelayed(rollAnimationRunnable, delayMillis);
    }

    /**
     * 重置动画
     */
    public void resetStudentChoose() {
        // Clears the highlight on both the shared RTC status and the view, matching what each
        // animation step sets.
        List<Student3v3ThreeView> allStudentView = rtcPager.getAllStudentView();
        for (Student3v3ThreeView student3v3ThreeView : allStudentView) {
            UserRTCStatus userRTCStatus = student3v3ThreeView.getUserRTCStatus();
            if (userRTCStatus != null) {
                userRTCStatus.setChoosed(false);
            }
            student3v3ThreeView.setChoose(false);
        }
    }

    /**
     * Created on first use with the arguments 1 and 3; released in onDestroy.
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    /**
     * Overload without a channel change, used by the token retry path and after honor data
     * arrives.
     */
    private synchronized void getRtcTokenLazy(final String uid) {
        getRtcTokenLazy(uid, false);
    }

    private synchronized void getRtcTokenLazy(final String uid, boolean channelChange) {
        // Returns without action when the live info or the HTTP manager is missing. When a token
        // is already stored, it joins the channel directly without a network request.
        if (mGetInfo == null || mMainClassHttpManager == null) {
            return;
        }
        //已有token时直接加入频道
        if (getClassInfo() != null && !TextUtils.isEmpty(classInfo.getRtcToken())) {
            onGetRtcTokenSuccess(classInfo, channelChange);
            return;
        }
        // The request carries the pkId from classInfo, the plan id, the app version code, the
        // platform name and the push id.
        RtcTokenParams params = new RtcTokenParams();
        params.setBizId(mGetInfo.getBizId());
        params.setPkId(classInfo.getPkId());
        params.setPlanId(Integer.parseInt(mGetInfo.getId()));
        params.setAppVersionNumber("" + AppUtils.getAppVersionCode(mContext));
        params.setSystemName("android");
        params.setPsId(LiveAppUserInfo.getInstance().getPsimId());

        // The polling limits come from the plugin properties and fall back to 0 when missing or
        // unparsable; pullPeriod is passed in seconds, so 3000 becomes 3.
        int maxPollTimes = XesConvertUtils.tryParseInt(mGetInfo.getProperties(218,
                "maxPollTimes"), 0);
        int pullPeriod = XesConvertUtils.tryParseInt(mGetInfo.getProperties(218,
                "pullPeriod"), 0);
        mMainClassHttpManager.getRtcToken(mGetInfo, params, maxPollTimes, pullPeriod / 1000, new HttpCallBack(false) {
            @Override
            public void onPmFailure(Throwable error, String msg) {
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The three tokens are stored, then classInfo is saved as JSON in the share-data
                // cache under the plan id, so getClassInfo can restore them after a restart.
                RtcToken rtcToken = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),
                        RtcToken.class);
                if (getClassInfo() != null) {
                    classInfo.setRtcToken(rtcToken.getToken());
                    classInfo.setTokenInPlan(rtcToken.getTokenInPlan());
                    classInfo.setTokenInCounselor(rtcToken.getTokenInCounselor());
                    mShareDataManager.put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), JsonUtil
                            .toJson(classInfo), 1);
                }
                onGetRtcTokenSuccess(classInfo);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (classInfo != null) {
                    TextUtils.isEmpty(classInfo.getTokenInPlan());
                }
            }
        });
    }

    /**
     * Forwards a peer message through the live business object; it is dropped when that object is
     * null.
     */
    public void sendPeerMessage(List<String> memberIds, JSONObject message, int type) {
        if (mLiveBll != null) {
            mLiveBll.sendMessage(memberIds, message, type);
        }
    }

    /**
     * Schedules another token attempt. The limit comes from the maxPollTimes property and falls
     * back to 30 when the property cannot be parsed.
     */
    private void handleRetry(final String uid) {
        //没有获取到Token，准备重试
        int maxPollTimes = 30;
        try {
            maxPollTimes = Integer.parseInt(mGetInfo.getProperties(218, "maxPollTimes"));
        } catch (Exception e) {
            mLogtf.d("getRtcToken onPmFailure get maxPollTimes error");
        }
        // The pullPeriod property is used as the delay in milliseconds; a missing or unparsable
        // value leaves it at 0, so the retry is posted at once.
        if (rtcTokenRetryCount < maxPollTimes) {
            rtcTokenRetryCount++;
            String pullPeriod = mGetInfo.getProperties(218, "pullPeriod");
            int period = 0;
            try {
                period = Integer.parseInt(pullPeriod);
            } catch (Exception e) {
            }
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRtcTokenLazy(uid);
                }
            }, period);
        }
    }

    /**
     * Returns true whatever happens to the request; the outcome reaches the caller only through
     * httpCallBack.
     */
    @Override
    public boolean showGroupHonor(long pkId, long groupId, HttpCallBack httpCallBack) {
        requestGroupHonor(pkId, groupId, httpCallBack);
        return true;
    }

    /**
     * With refreshTalk set, the next parse gets isNeedRefresh; the request reuses the pkId and
     * groupId already stored.
     */
    @Override
    public boolean refreshGroupHonor(HttpCallBack httpCallBack, boolean refreshTalk) {
        if (refreshTalk) {
            isNeedRefresh = true;
        }
        requestGroupHonor(getClassInfo().getPkId(), getClassInfo().getGroupId(), httpCallBack);
        return true;
    }

    /**
     * Only closes the monitor tips; the overlay itself stays visible.
     */
    @Override
    public void hideMainClassPager() {
        if (rtcPager != null) {
            rtcPager.hideMonitorTips();
        }
    }

    /**
     * Merges a voice report (type 1) and a gesture report (any other type) for the same
     * interaction into one request. The first call schedules it after a random delay; later calls
     * either join it or, once it has been sent, go out on their own.
     */
    public void reportSpeak(int reportType, final ReportSpeakParams params, final HttpCallBack httpCallBack) {
        final String interactionId = params.getInteractionId();
        ReportSpeak reportSpeak = reportSpeakHashMap.get(interactionId);
        if (reportSpeak == null) {
            reportSpeak = new ReportSpeak();
            reportSpeakHashMap.put(interactionId, reportSpeak);
        }
        // Only the flag of this report type is set; the other flag keeps whatever an earlier call
        // for the same interaction set.
        if (reportType == 1) {
            reportSpeak.typeVoice = 1;
        } else {
            reportSpeak.gestureType = params.getGestureType();
        }
        // The delay is a random value from 0 to speakDelayMaxMs - 1. For example, 500 gives 0 to
        // 499 ms. A missing, zero or unparsable property sends without delay.
        int delay = 0;
        String speakDelayMaxMs = mGetInfo.getProperties(218, "speakDelayMaxMs");
        if (speakDelayMaxMs != null) {
            try {
                delay = Integer.parseInt(speakDelayMaxMs);
                if (delay > 0) {
                    delay = new Random().nextInt(delay);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        XesLog.dt(TAG, "reportSpeak:type=" + reportType + ",delay=" + delay + ",post=" + reportSpeak.post);
        // First report for this interaction: only its params are used for the request; later calls
        // add only their type flag and callback.
        if (reportSpeak.reportSpeakRunnable == null) {
            if (httpCallBack != null) {
                reportSpeak.httpCallBacks.add(httpCallBack);
            }
            reportSpeak.params = params;
            final ReportSpeak finalReportSpeak = reportSpeak;
            // Reads the flags when it runs, not when it is built, so a gesture that arrives during
            // the delay is still merged into the same request.
            reportSpeak.reportSpeakRunnable = new Runnable() {
                @Override
                public void run() {
                    ReportSpeakParams params = finalReportSpeak.params;
                    String where = "reportSpeak1";
                    if (finalReportSpeak.typeVoice == 1) {
                        params.setIsVoice(1);
                        finalReportSpeak.suc++;
                        where += "_1";
                    }
                    if (finalReportSpeak.gestureType != 0) {
                        params.setGestureType(finalReportSpeak.gestureType);
                        finalReportSpeak.suc++;
                        where += "_2";
                    }
                    // Once marked as posted, later reports for the same id take the direct-send
                    // branch instead of queuing.
                    finalReportSpeak.post = true;
                    // With both voice and gesture merged (suc becomes 2), the entry is removed;
                    // with one of them, it stays so the other report sees it as already posted.
                    if (finalReportSpeak.suc == 2) {
                        reportSpeakHashMap.remove(interactionId);
                    }
                    XesLog.dt(TAG, "reportSpeak:v=" + params.getIsVoice()
                            + ",g=" + params.getGestureType());
                    // Queued callbacks run in the order they were added, and each is removed after
                    // it runs, so every caller is notified once.
                    reportSpeakDelay(where, params, new HttpCallBack() {
                        final ArrayList<HttpCallBack> httpCallBacks = finalReportSpeak.httpCallBacks;

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            XesLog.dt(TAG, "reportSpeak:onPmSuccess=" + httpCallBacks.size() + ",json=" +
                                    responseEntity
                                            .getJsonObject());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmSuccess(responseEntity);
                                httpCallBacks.remove(0);
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            XesLog.dt(TAG, "reportSpeak:onPmError=" + httpCallBacks.size());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmError(responseEntity);
                                httpCallBacks.remove(0);
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            XesLog.dt(TAG, "reportSpeak:onPmFailure=" + httpCallBacks.size());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmFailure(error, msg);
                                httpCallBacks.remove(0);
                            }
                        }
                    });
                }
            };
            AppMainHandler.postDelayed(reportSpeak
                    .reportSpeakRunnable, delay);
        } else if (reportSpeak.post) {
            // The merged request has already gone out, so this report is sent alone with its own
            // params and the entry is dropped.
            reportSpeakHashMap.remove(interactionId);
            reportSpeakDelay("reportSpeak2_" + reportType, params, httpCallBack);
        } else {
            // The request is still waiting; adding the callback is enough because the type flag
            // set above is read when the runnable runs.
            if (httpCallBack != null) {
                reportSpeak.httpCallBacks.add(httpCallBack);
            }
        }
    }

    /**
     * State of the merged report for one interaction id, shared between reportSpeak and the
     * delayed runnable.
     */
    private static class ReportSpeak {
        /**
         * -1 means no voice report yet; 1 marks a voice report to merge.
         */
        private int typeVoice = -1;
        private int gestureType = 0;
        /**
         * Set when the delayed request has been sent; later reports then go out directly.
         */
        private boolean post = false;
        /**
         * Number of report kinds included in the sent request; 2 means both voice and gesture were
         * sent.
         */
        private int suc = 0;
        private Runnable reportSpeakRunnable;
        private ReportSpeakParams params;
        ArrayList<HttpCallBack> httpCallBacks = new ArrayList<>();
    }

    /**
     * Sends the speech report. On success it logs, parses the energy result, notifies the caller
     * and then starts the energy update. If the response has no JSON body, none of these run, not
     * even the caller's callback.
     */
    public void reportSpeakDelay(String where, final ReportSpeakParams params, final HttpCallBack httpCallBack) {
        XesLog.dt(TAG, "reportSpeakDelay:where=" + where + ",s=" + reportSpeakHashMap.size());
        mMainClassHttpManager.reportSpeaking(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                boolean suc = responseEntity != null && responseEntity.getJsonObject() != null;
                if (suc) {
                    if (params != null && classInfo != null) {
                        GroupSpeechLog.sno100_3(liveAndBackDebug, params.getInteractionId(),
                                (int) classInfo.getPkId(),
                                String.valueOf(classInfo.getGroupId()), true,
                                getEventType(RTCControler.getActionType()));
                    }
                    ReportSpeakEntity reportSpeakEntity = JsonUtil.jsonToObject
                            (responseEntity.getJsonObject().toString(),
                                    ReportSpeakEntity.class);
                    if (httpCallBack != null) {
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                    // Runs after the caller's callback, so the caller sees the response before the
                    // energy animation starts.
                    showAnimAndUpdate(reportSpeakEntity);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (params != null && classInfo != null) {
                    GroupSpeechLog.sno100_3(liveAndBackDebug, params.getInteractionId(),
                            (int) classInfo.getPkId(),
                            String.valueOf(classInfo.getGroupId()), false,
                            getEventType(RTCControler.getActionType()));
                }
                mLogtf.d("GroupSpeechBll reportSpeak onPmError: " + (responseEntity != null ? responseEntity
                        .getErrorMsg() : ""));
                if (httpCallBack != null) {
                    httpCallBack.onPmError(responseEntity);
                }
            }

            // Failure and error both log a failed report, but only when params and classInfo are
            // present; the caller's callback runs either way.
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (httpCallBack != null) {
                    httpCallBack.onPmFailure(error, msg);
                }
                if (params != null && classInfo != null) {
                    GroupSpeechLog.sno100_3(liveAndBackDebug, params.getInteractionId(),
                            (int) classInfo.getPkId(),
                            String.valueOf(classInfo.getGroupId()), false,
                            getEventType(RTCControler.getActionType()));
                }
            }
        });
    }

    /**
     * 上报发言成功后记录日志并增加能量值
     *
     * @param parseReportSpeak
     */
    private void showAnimAndUpdate(final ReportSpeakEntity parseReportSpeak) {
        // Only a positive energy gain is shown; the gain log is written only during group or roll
        // speech.
        if (parseReportSpeak != null && parseReportSpeak.getEnergy() > 0) {
            if (RTCControler.getActionType().equals("groupspeech") || RTCControler.getActionType()
                    .equals("rollspeech")) {
                GroupSpeechLog.sno100_4(liveAndBackDebug, mInteractId, parseReportSpeak.getGold(), parseReportSpeak
                        .getEnergy(), getEventType(RTCControler.getActionType()));
            }
            // The energy animation goes through the motivation provider, which is absent in some
            // contexts; then nothing is shown.
            IMotivateAchievementAction motivateBll = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
            if (motivateBll != null) {
                //增加能量值动画展示
                motivateBll.updateEnergy(218, parseReportSpeak.getEnergy());
            }
        }
    }

    /**
     * 获取信息成功，刷新图层
     *
     * @param responseEntity
     */
    public void onGetGroupHonourSuccess(ResponseEntity responseEntity) {
        // Cleared first, so a refresh started from the callbacks below is not blocked by the
        // request that just finished.
        requesting = false;
        //解析结果及后续动作
        mGroupsInfo = mMainClassParser.parseHonorGroups(responseEntity.getJsonObject().toString(), mGetInfo, mGroupsInfo,
                isNeedRefresh);

        // isNeedRefresh applies to one parse only; it is cleared right after the parse.
        isNeedRefresh = false;
        // The raw response is cached under the plan id so that getGroupHonorData can rebuild the
        // roster at the next start.
        mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_HONOUR_CACHE + mGetInfo.getId(), "" + responseEntity
                .getJsonObject().toString(), 1);
        // The pager may not exist yet when the live did not start in class; it is created here
        // with the fresh roster.
        if (rtcPager == null) {
            rtcPager = createPager();
        }
        if (mGetInfo != null) {
            // In full-screen mode the pager is created but stays hidden.
            if (!mGetInfo.isFullScreenMode()) {
                rtcPager.show();
            }
        }
        //检查设备权限，适配等信息
        rtcPager.onCheckPermission(mGroupsInfo);

        // Every successful honor response leads to a token fetch or, with a stored token, straight
        // to joinChannel.
        getRtcTokenLazy(mGetInfo.getStuId());
        ensurePk();
    }

    private void ensurePk() {
        //确保pk组件已经完成初始化，如果已经存在，则不会重复初始化
        if (quePkEnergy == null && mGetInfo.isHas1v6Pk()) {
            quePkEnergy = new QuePkEnergy(mContext);
            quePkEnergy.setLiveGetInfo(mGetInfo);
            quePkEnergy.setViewManager(mViewManager);
        }
    }

    /**
     * Walks the view tree and sets the visibility only on SurfaceView leaves; ViewGroups along the
     * way keep their own visibility.
     */
    private void setViewSearchSurace(View view, int visible) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childAt = ((ViewGroup) view).getChildAt(i);
                setViewSearchSurace(childAt, visible);
            }
        } else {
            if (view instanceof SurfaceView) {
                //设置surfaceView隐藏
                view.setVisibility(visible);
            }
        }
    }

    private Group3v3ThreeRTCPager createPager() {
        Group3v3ThreeRTCPager pager = new Group3v3ThreeRTCPager(this, mContext, mLogtf, mGroupsInfo, mGetInfo,
                mViewManager);
        // The overlay is added at the 1v6 main level with margins that fit it to the video area;
        // the size listener then keeps them current.
        RelativeLayout.LayoutParams params = initLayoutParams();
        mViewManager.addView(LiveVideoLevel.LEVEL_1V6_MAIN, pager.getRootView(), params);

        //监听直播视频区域变化
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        // When the video scale feature is present, the overlay slides vertically along with the
        // scale animation.
        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (liveVideoScale != null) {
            liveVideoScale.regLiveVideoScaleCall(new LiveVideoScale.LiveVideoScaleCall() {
                // Start and end translations for the current scale animation, set in
                // onVideoScaleStart and used on each update.
                float startTr;
                float endTr;

                @Override
                public void onVideoScaleStart(boolean find, Animator animation) {
                    if (rtcPager == null) {
                        return;
                    }
                    View rootView = rtcPager.getRootView();
                    // With find set, the overlay slides from 0 down to its own height; otherwise
                    // it slides back from its height to 0.
                    if (find) {
                        startTr = 0;
                        endTr = rootView.getHeight();
                    } else {
                        startTr = rootView.getHeight();
                        endTr = 0;
                    }
                }

                @Override
                public void onVideoScaleUpdate(boolean find, ValueAnimator animation) {
                    if (rtcPager == null) {
                        return;
                    }
                    View rootView = rtcPager.getRootView();
                    // Linear interpolation: with a height of 200 and a fraction of 0.5 the
                    // translation is 100.
                    rootView.setTranslationY(startTr + (endTr - startTr) * animation.getAnimatedFraction());
                }

                @Override
                public void onVideoScaleEnd(final boolean find, Animator animation) {
                    if (rtcPager == null || mGetInfo == null) {
                        return;
                    }
                    // Visibility is changed only in class mode; in other modes the pager is hidden
                    // through onModeChange.
                    if ("in-class".equals(mGetInfo.getMode())) {
                        // Posted with delay 0 so the change runs after the current animation
                        // callback has finished.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View rootView = rtcPager.getRootView();
                                //滑动结束后，设置隐藏
                                setViewSearchSurace(rootView, find ? View.GONE : View.VISIBLE);
                                rtcPager.getRootView().setVisibility(find ? View.GONE : View.VISIBLE);
                            }
                        }, 0);
                    }
                }
            });
        }
        // Gesture support comes from the plugin config; any exception, such as a missing plugin
        // entry, is swallowed and the pager is returned without collective-speech display.
        try {
            int isSupportGesture = mGetInfo.getLivePluginByModuleId(218).optInit("isSupportGesture");
            if (isSupportGesture == 1) {
                pager.setCollectiveSpeechShow(new CollectiveSpeechShow() {
                    @Override
                    public void showSpeechVolume(final String interactionId, boolean isShow) {
                        // Showing creates the gesture helper once per show; hiding stops it and
                        // clears it, so the next show starts a new one.
                        if (isShow) {
                            if (process == null) {
                                process = new SpeechGesture(mContext, mViewManager, mGetInfo.getPattern(), mGetInfo
                                        .getStuImg());
                                process.onStart(interactionId);
                                process.setSendMsg(new SpeechSendMsg() {

                                    @Override
                                    public void reportSpeakGesture(int gestureType, final
                                    AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
                                        // A failed parse is sent to the crash report, and the
                                        // report is still sent with the fields filled so far.
                                        ReportSpeakParams params = new ReportSpeakParams();

                                        try {
                                            params.setPlanId(Integer.parseInt(mGetInfo.getId()));
                                            if (mGetInfo.getStudentLiveInfo() != null) {
                                                params.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo()
                                                        .getClassId()));
                                                params.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo()
                                                        .getTeamId()));
                                                params.setCourseId(Integer.parseInt(mGetInfo.getStudentLiveInfo()
                                                        .getCourseId()));
                                            }
                                            params.setStuCouId(mGetInfo.getStuCouId());
                                            params.setBizId(mGetInfo.getBizId());
                                            params.setStuId(Integer.parseInt(mGetInfo.getStuId()));
                                            params.setInteractionId(interactionId);
                                            params.setIsPlayback(0);
                                            params.setGestureType(gestureType);
                                            params.setSpeakType(1);
                                            if (classInfo != null) {
                                                params.setPkId((int) classInfo.getPkId());
                                            }
                                        } catch (Exception e) {
                                            XrsCrashReport.postCatchedException(new LiveException(TAG, e));
                                        }
                                        // Type 2 takes the gesture path of reportSpeak, so a voice
                                        // report for the same interaction can share the request.
                                        reportSpeak(2, params, new HttpCallBack() {
                                            @Override
                                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                                // Marks the gesture as reported on the pager before
                                                // the gesture helper is told that the report
                                                // succeeded.
                                                rtcPager.setReportedGesture(true);
                                                XesLog.dt(TAG, "reportSpeakGesture:onPmSuccess:json=" +
                                                        responseEntity.getJsonObject());
                                                abstractBusinessDataCallBack.onDataSucess(responseEntity
                                                        .getJsonObject());
                                            }

                                            @Override
                                            public void onPmError(ResponseEntity responseEntity) {
                                                super.onPmError(responseEntity);
                                                XesLog.dt(TAG, "reportSpeakGesture:onPmError:msg=" +
                                                        responseEntity.getErrorMsg());
                                                abstractBusinessDataCallBack.onDataFail(HTTP_ERROR_ERROR,
                                                        responseEntity.getErrorMsg());
                                            }

                                            @Override
                                            public void onPmFailure(Throwable error, String msg) {
                                                super.onPmFailure(error, msg);
                                                XesLog.dt(TAG, "reportSpeakGesture:onPmFailure:msg=" + msg);
                                                abstractBusinessDataCallBack.onDataFail(HTTP_ERROR_FAIL, msg);
                                            }
                                        });
                                    }

                                    @Override
                                    public void sendMessage(List<String> memberIds, JSONObject message, int
                                            type) {
                                        mLiveBll.sendMessage(memberIds, message, type);
                                    }
                                });
                            }
                        } else {
                            if (process != null) {
                                process.onStop(false);
                                process = null;
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pager;
    }

    /**
     * Margins that place the overlay in its screen area, computed from the video anchor points.
     */
    private RelativeLayout.LayoutParams initLayoutParams() {
        //设置左部展示区域
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Pad layout: topMargin is screenHeight - y4. For example, 1000 - 900 gives 100. The left
        // edge starts after x2, the head width and the stroke width.
        if (LiveVideoPoint.getInstance().isPad()) {
            params.topMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
            params.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y3;
            params.leftMargin = LiveVideoPoint.getInstance().x2 + LiveVideoPoint
                    .getInstance().headWidth + LiveVideoPoint
                    .getInstance().stokeWidth;
            params.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
        } else {
            // Phone layout: top at y3_2, left at x2, right margin screenWidth - x3. For example,
            // 1920 - 1400 gives 520.
            params.topMargin = LiveVideoPoint.getInstance().y3_2;
            params.bottomMargin = LiveVideoPoint
                    .getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
            params.leftMargin = LiveVideoPoint.getInstance().x2;
            params.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x3;
        }
        return params;
    }

    //获取token成功回调
    public void onGetRtcTokenSuccess(GroupClassInfo classInfo) {
        // The argument is not passed on; joinChannel reads the classInfo field.
        onGetRtcTokenSuccess(classInfo, false);
    }

    //获取token成功回调
    public void onGetRtcTokenSuccess(GroupClassInfo classInfo, boolean channelChange) {
        // Only forwards channelChange; the token used is the one stored in the classInfo field.
        joinChannel(channelChange, null);
    }

    /**
     * Does nothing outside class mode. It joins the channel with the stored token, configures the
     * engine when it is created, and attaches the engine and action listeners after the join call.
     */
    public void joinChannel(boolean channelChange, final RTCControler.RTCListener rtcListener) {
        if (!"in-class".equals(mGetInfo.getMode())) {
            return;
        }
        // Logs only whether the token is empty, so the token itself is not written to the log.
        mLogtf.d("MainClassThreeBll, joinChannel=RtcToken empty: " + TextUtils.isEmpty(classInfo.getRtcToken()));
        RTCControler.getInstance(mContext).joinChannel("1v6_frame", classInfo.getRtcToken(), new RTCControler
                .RTCListener() {
            @Override
            public void onEngineCreate(RTCEngine rtcEngine, final String fileFullPath) {
                mLogtf.d("MainClassThreeBll onEngineCreate:mRtcEngine=" + (rtcEngine == null) + ", " +
                        "RtcToken empty: " + TextUtils.isEmpty(classInfo.getRtcToken()));
                // Sets the engine-change observer and a 320 × 240, 10 fps encoder in fixed
                // landscape. Local capture starts off; onResume and the camera listener turn it
                // on.
                if (rtcEngine != null) {
                    rtcEngine.setRtcEngineEventObserver(rtcEngineEventObserver);
                    rtcEngine.setVideoEncoderConfiguration(320, 240, 10, 120, RTCEngine
                            .RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
                    rtcEngine.enableLocalAudio(false);//加入频道的时候，先关闭本地音频
                    rtcEngine.enableLocalVideo(false);//加入频道的时候，先关闭本地视频
                }
                if (rtcListener != null) {
                    rtcListener.onEngineCreate(rtcEngine, fileFullPath);
                }
                // The engine is handed to the player when that player is an RtcPlayerLive, so both
                // share the same engine.
                BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext,
                        BasePlayerFragment.class);
                if (basePlayerFragment instanceof RtcPlayerLive) {
                    ((RtcPlayerLive) basePlayerFragment).setmRtcEngine(rtcEngine);
                }
            }

            @Override
            public void onJoinChannel(int elapsed) {
                if (rtcListener != null) {
                    rtcListener.onJoinChannel(elapsed);
                }
                // The team redraw is posted to the main thread because the join callback may come
                // from another thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rtcPager.updateTeam(mGroupsInfo);
                    }
                });
                rtcInited = true;
            }

            @Override
            public void onError(String errorMessage) {
                if (rtcListener != null) {
                    rtcListener.onError(errorMessage);
                }
                // A join error clears both tokens so the retry fetches a new token instead of
                // joining again with the same one.
                classInfo.setRtcToken(null);
                classInfo.setTokenInPlan(null);
                handleRetry(mGetInfo.getStuId());
            }
        }, channelChange);
        // Added after each join call so engine errors and action changes reach this object.
        RTCControler.getInstance(mContext).addRtcEngineEventListener(listener);
        RTCControler.getInstance(mContext).addRTCActionListener(mActionChangeListener);
    }

    /**
     * Handles a topic snapshot. It picks the speech action (default type, group speech or roll
     * speech) and fetches answer status for any running question. Then it posts an action change
     * to the pager.
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject object, boolean isPresent) {
        if (object == null) {
            return;
        }
        //如果小组，或个人的发言权限开启，那么处理其相对应的逻辑，如果都不存在已经开启的权限，那么默认为开始流
        String interactionId = null;
        // Default action; the collective and appointed speech blocks below may replace it, and the
        // appointed one wins when both are published.
        String type = RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType();
        String classmode = object.optString("classmode");
        if (!TextUtils.isEmpty(classmode)) {
            if (mGetInfo != null && mGetInfo.getLiveStatus() != null) {
                if (!"onclass".equals(classmode)) {
                    if ("afterclass".equals(classmode)) {
                    }
                }
            }
        }
        // In training mode nothing from the snapshot is applied.
        if (isInTraningMode()) {
            return;
        }
        //将每个key值拉取下来
        if (!isInTraningMode()) {
            JSONObject objectCollectiveSpeech = object.optJSONObject("3v3_collective_speech");
            // Muting applies only when the collective speech is published; otherwise it stays
            // false.
            boolean mute = false;
            if (objectCollectiveSpeech != null) {
                if (objectCollectiveSpeech.optBoolean("pub")) {
                    if (objectCollectiveSpeech.optBoolean("pub")) {
                        mute = objectCollectiveSpeech.optBoolean("mute", false);
                    }
                    type = "groupspeech";
                    interactionId = objectCollectiveSpeech.optString("interactId");
                    showComplete = false;
                    // Answer status is fetched only when the interaction id changes, so repeated
                    // snapshots of the same question send no new request.
                    if (!TextUtils.equals(mInteractId, interactionId)) {
                        mInteractId = interactionId;
                        getAnswerStatusInfo(interactionId, false);
                    }
                }
            }
            JSONObject objectAppointedSpeech = object.optJSONObject("3v3_appointed_speech");
            if (objectAppointedSpeech != null) {
                if (objectAppointedSpeech.optBoolean("pub")) {
                    if (objectAppointedSpeech.optBoolean("pub")) {
                        type = "rollspeech";
                        interactionId = objectAppointedSpeech.optString("interactId");
                    }
                }
            }
            JSONObject objectStuTest = object.optJSONObject("slide_test");
            JSONObject objectBigTest = object.optJSONObject("slide_bigtest");
            JSONObject interactTest = object.optJSONObject("interact_test");
            JSONObject objectTest = object.optJSONObject("h5_interact");

            JSONObject objectVoice = object.optJSONObject("slide_voice");
            JSONObject objectai = object.optJSONObject("aisubject");
            JSONObject objectctiveQues = object.optJSONObject("light_question");
            JSONObject objectVote = object.optJSONObject("vote");
            JSONObject objectDanmu = object.optJSONObject("danmu");

            // Each question key goes through the same published-and-new check. The vote passes
            // false, so its answer status never shows the completed view.
            checkAnswerStatus(objectStuTest, true);
            checkAnswerStatus(objectBigTest, true);
            checkAnswerStatus(interactTest, true);
            if (objectTest != null) {
                h5Type = objectTest.optInt("h5Type");
                checkAnswerStatus(objectTest, true);
            }
            checkAnswerStatus(objectVoice, true);
            checkAnswerStatus(objectai, true);
            checkAnswerStatus(objectctiveQues, true);
            checkAnswerStatus(objectVote, false);
            // A bullet-comment entry counts as running only when its status string is "1".
            if (objectDanmu != null) {
                String status = objectDanmu.optString("status");
                if ("1".equals(status)) {
                    String danmuInteractionId = objectDanmu.optString("interactId");
                    showComplete = false;
                    if (!TextUtils.equals(mInteractId, danmuInteractionId)) {
                        mInteractId = danmuInteractionId;
                        getAnswerStatusInfo(danmuInteractionId, false);
                    }
                }
            }
            boolean finalMute = mute;
            final String finalInteractionId = interactionId;
            final String finalType = type;
            // No change is posted while a gesture is running or when the type is idle or the
            // always-turn-video type.
            if (!"gesture".equals(RTCControler.getActionType()) && !"idle".equals(type)
                    && !"alwayturnvideo".equals(type)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the runnable because the action can change to
                        // gesture between post and run.
                        if ("gesture".equals(RTCControler.getActionType())) {
                            XesLog.dt(TAG, "handleIrcCommand:TYPE_GESTURE");
                            return;
                        }
                        if (rtcPager != null) {
                            if ("rollspeech".equals(finalType)) {
                                // A roll speech with another interaction id closes the old
                                // roll-speech pager before the new state is applied.
                                if (isDifferentInteractId(finalInteractionId)) {
                                    rtcPager.hideRollSpeechPager();
                                }
                            }
                            handleIrcCommand(finalInteractionId, finalType, 0, finalMute, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * A question counts only when it has a "pub" key that is true. showComplete is updated even
     * for the same id, but the answer status is requested only for a new id.
     */
    private void checkAnswerStatus(JSONObject objectStuTest, boolean showComplete2) {
        //检查各种情况
        if (objectStuTest != null) {
            if (objectStuTest.has("pub")) {
                if (objectStuTest.optBoolean("pub")) {
                    String interactionId = objectStuTest.optString("interactId");
                    showComplete = showComplete2;
                    if (!TextUtils.equals(mInteractId, interactionId)) {
                        mInteractId = interactionId;
                        getAnswerStatusInfo(interactionId, showComplete2);
                    }
                }
            }
        }
    }

    /**
     * Shown when the engine reports a change. It clears the token at once and again on confirm;
     * confirming finishes the activity, which requires mContext to be an Activity.
     */
    public void showChangeDialog() {
        Application application = (Application) mContext.getApplicationContext();
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, application, false,
                7);
        confirmAlertDialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        confirmAlertDialog.setVerifyShowText("好的");
        // The dark style is applied except in primary-school big live.
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
        } else {
            confirmAlertDialog.setDarkStyle();
        }
        clearToken();
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classInfo != null) {
                    clearToken();
                }
                ((Activity) mContext).finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }

    /**
     * Also blanks the cached class info, so the next cache read starts from an empty
     * GroupClassInfo and fetches a new token.
     */
    private void clearToken() {
        if (classInfo != null) {
            classInfo.setRtcToken(null);
            classInfo.setTokenInPlan(null);
            mShareDataManager.put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), "", 1);
        }
    }

    /**
     * Given to the engine on creation; an engine-change notice leads to the reconnect dialog.
     */
    private final RTCEngine.RtcEngineEventObserver rtcEngineEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onEngineChangeNotify() {
            super.onEngineChangeNotify();
            showChangeDialog();
        }
    };

    @Override
    public RTCEngine.RtcEngineEventObserver getRtcEngineEventObserver() {
        return rtcEngineEventObserver;
    }

    /**
     * Handles notice messages by numeric type. Question start and end notices move mInteractId and
     * the PK views, speech notices switch the pager action, and most types also close the monitor
     * tips.
     */
    @Override
    public void onNotice(String from, String data, final JSONObject message, final int type) {
        switch (type) {
            // A class-state notice with open false, or with open missing, ends the class on the
            // player and the pager.
            case 101:
                if (!message.optBoolean("open", false)) {
                    classEnd();
                }
                break;
            case 105:
            case 143:
            case 163:
            case 540:
                hideMonitor();
                break;
            // The from filter lets through only matching modes: in training mode a sender starting
            // with "f" is kept, and outside training such senders are dropped. A missing sender is
            // dropped in training mode.
            case 107: {
                String from2 = message.optString("from");
                if (!TextUtils.isEmpty(from2)) {
                    if ((isInTraningMode() && !from2.startsWith("f")) || (!isInTraningMode() && from2.startsWith
                            ("f"))) {
                        return;
                    }
                } else {
                    if (isInTraningMode()) {
                        return;
                    }
                }
                try {
                    // Status "1" starts the question and "3" ends it; other statuses change
                    // nothing. A missing status throws and is only logged.
                    String status = message.getString("status");
                    if ("1".equals(status)) {
                        mInteractId = message.optString("interactId");
                        showComplete = false;
                        PkEvent pkEvent = this.pkEvent;
                        if (pkEvent != null) {
                            pkEvent.onQuesStart(mInteractId);
                        }
                    } else if ("3".equals(status)) {
                        if (quePkEnergy != null) {
                            quePkEnergy.hidePkView(mInteractId);
                        }
                        mInteractId = "";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Same sender filter as above, but here the pub flag decides start or end, and the
            // monitor tips are closed afterwards.
            case 108: {
                String from1 = message.optString("from");
                if (!TextUtils.isEmpty(from1)) {
                    if ((isInTraningMode() && !from1.startsWith("f")) || (!isInTraningMode() && from1.startsWith
                            ("f"))) {
                        return;
                    }
                } else {
                    if (isInTraningMode()) {
                        return;
                    }
                }
                if (message.optBoolean("pub")) {
                    mInteractId = message.optString("interactId");
                    showComplete = false;
                    PkEvent pkEvent = this.pkEvent;
                    if (pkEvent != null) {
                        pkEvent.onQuesStart(mInteractId);
                    }
                } else {
                    if (quePkEnergy != null) {
                        quePkEnergy.hidePkView(mInteractId);
                    }
                    mInteractId = "";
                }
                hideMonitor();
                break;
            }
            // These question types show the completed view. h5Type is kept only when the notice
            // carries it and is reset to -1 when the question closes.
            case 110:
            case 112:
            case 113:
            case 115:
            case 137:
                if (message.optBoolean("pub")) {
                    mInteractId = message.optString("interactId");
                    showComplete = true;
                    if (message.has("h5Type")) {
                        h5Type = message.optInt("h5Type");
                        // An H5 question of type 4 on this notice also closes the pager's popup.
                        if (137 == type && (h5Type == 4)) {
                            if (rtcPager != null) {
                                rtcPager.dismissPopupWindow();
                            }
                        }
                    } else {
                        h5Type = -1;
                    }
                } else {
                    // On close, the PK view and the completed views are hidden and the interaction
                    // id is cleared.
                    if (quePkEnergy != null) {
                        quePkEnergy.hidePkView(mInteractId);
                    }
                    mInteractId = "";
                    h5Type = -1;
                    if (rtcPager != null) {
                        rtcPager.hideAllCompletedView();
                    }
                }
                hideMonitor();
                break;
            case 117:
                hideMonitor();
                break;
            case 128: {
                //点赞
                String interactionId = message.optString("interactId");
                int flag = message.optInt("praiseFlag", 0);
                // The praise notice also sets the current interaction id, so a later energy update
                // uses this id.
                mInteractId = interactionId;
                if (rtcPager != null) {
                    rtcPager.showThumbUp(interactionId, flag);
                }
                break;
            }
            case 129: {
                boolean openTeacherPub = message.optBoolean("pub");
                String interactIdTeacherPub = message.optString("interactId");

                // Mute is read only when speech is opened; a closing notice never mutes.
                boolean mute = false;
                if (openTeacherPub) {
                    mute = message.optBoolean("mute", false);
                }
                // In training mode the notice is dropped before any state changes.
                if (isInTraningMode()) {
                    return;
                }
                if (openTeacherPub) {
                    mInteractId = interactIdTeacherPub;
                    showComplete = false;
                    PkEvent pkEvent = this.pkEvent;
                    if (pkEvent != null) {
                        pkEvent.onQuesStart(interactIdTeacherPub);
                    }

                } else {
                    // On close, a false-publish event is posted so other modules can end their
                    // part of the collective speech.
                    if (quePkEnergy != null) {
                        quePkEnergy.hidePkView(mInteractId);
                    }
                    mInteractId = "";
                    TeacherPubFalseEvent teacherPubFalseEvent = new TeacherPubFalseEvent();
                    teacherPubFalseEvent.setData(message);
                    teacherPubFalseEvent.setType(2);
                    teacherPubFalseEvent.setPluginId(218);
                    EventBus.getDefault().post(teacherPubFalseEvent);
                }
                final boolean finalMute = mute;
                final boolean finalOpenTeacherPub = openTeacherPub;
                final String finalInteractIdTeacherPub = interactIdTeacherPub;
                // The pager change runs on the main thread; closing goes back to the default
                // always-turn-video type.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rtcPager != null) {
                            if (finalOpenTeacherPub) {
                                handleIrcCommand(finalInteractIdTeacherPub, "groupspeech", 129, finalMute, true);
                            } else {
                                //关闭时切换回默认的发言类型
                                String actionType = RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType();
                                handleIrcCommand(finalInteractIdTeacherPub, actionType, 129, finalMute, true);
                            }
                        }
                    }
                });
                hideMonitor();
                break;
            }
            case 131: {
                final boolean openRollSpeech = message.optBoolean("pub");
                final String interactIdRollSpeech = message.optString("interactId");
                // Like the group-speech notice, roll speech is ignored in training mode.
                if (isInTraningMode()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rtcPager != null) {
                            if (openRollSpeech) {
                                handleIrcCommand(interactIdRollSpeech, "rollspeech", 131, false, true);
                            } else {
                                //被点名的是自己时通知关闭
                                if (!TextUtils.isEmpty(mGetInfo.getStuId())
                                        && selectRollUid == Integer.parseInt(mGetInfo.getStuId())) {
                                    // The false-publish event is sent only when the chosen student
                                    // is this student; the stuId string is parsed as an integer
                                    // for the comparison.
                                    TeacherPubFalseEvent teacherPubFalseEvent = new TeacherPubFalseEvent();
                                    teacherPubFalseEvent.setData(message);
                                    teacherPubFalseEvent.setType(2);
                                    teacherPubFalseEvent.setPluginId(218);
                                    EventBus.getDefault().post(teacherPubFalseEvent);
                                }
                                // Closing a roll speech always goes back to the default action
                                // type, whoever was chosen.
                                String actionType = RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType();
                                handleIrcCommand(interactIdRollSpeech, actionType, 131, false, true);
                            }
                        }
                    }
                });
                hideMonitor();
                break;
            }
            // Same start and end handling as the question notices above, without the sender filter
            // and without closing the monitor tips.
            case 160: {
                if (message.optBoolean("pub")) {
                    mInteractId = message.optString("interactId");
                    showComplete = false;
                    PkEvent pkEvent = this.pkEvent;
                    if (pkEvent != null) {
                        pkEvent.onQuesStart(mInteractId);
                    }
                } else {
                    if (quePkEnergy != null) {
                        quePkEnergy.hidePkView(mInteractId);
                    }
                    mInteractId = "";
                }
                break;
            }
            // The PK finish result is shown only when the PK event object exists.
            case 161: {
                PkEvent pkEvent = this.pkEvent;
                if (pkEvent != null) {
                    pkEvent.showFinish(message);
                }
                hideMonitor();
                break;
            }
            // Muting everyone is passed to the pager; missing mute means unmute.
            case 182: {
                //禁言命令
                boolean muteAll = message.optBoolean("mute", false);
                if (rtcPager != null) {
                    rtcPager.muteAllMode(muteAll);
                }
                break;
            }
            // The JSON is mapped to the state-change entity and handed to the pager.
            case 10127: {
                RtcStateChangeEntity rtcStateChangeEntity = new Gson().fromJson(message.toString(),
                        RtcStateChangeEntity.class);
                if (rtcPager != null) {
                    rtcPager.onReceiveStateChange(rtcStateChangeEntity);
                }
                break;
            }
            // The chosen student arrives by notice here as well as from the roll-speech HTTP
            // answer.
            case 10137:
                setRollUid(message.optLong("selectStuId"));
                break;
            // Gesture messages reach the helper only while collective speech is shown.
            case 10202: {
                //接收到消息
                if (process != null) {
                    try {
                        process.onReceiceMsg(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stores the chosen student; 0 means nobody, which the roll animation treats as "keep
     * looping".
     */
    private void setRollUid(long optInt) {
        selectRollUid = optInt;
    }


    /**
     * Returns 0 until a student has been chosen.
     */
    public long getSelectRollUid() {
        return selectRollUid;
    }

    @Override
    public void onModeChange(String mode) {

    }

    /**
     * Empty modes are ignored. A mode change first resets the overlay's slide offset and popup,
     * then enters class (show, reset the action, rejoin) or leaves it (hide, go idle, leave the
     * room unless accompanying).
     */
    @Override
    public void onModeChange(String oldmode, String mode, boolean isPresent) {
        if (!TextUtils.isEmpty(mode)) {
            if (rtcPager != null) {
                // Resets the vertical slide a video-scale animation may have left behind.
                rtcPager.getRootView().setTranslationY(0.0f);
                rtcPager.dismissPopupWindow();
                rtcPager.onModeChange(oldmode, mode, isPresent);
            }
            mLogtf.d("MainClassBll onModeChange -> " + mode);
            // Entering class: the pager is shown and the action falls back to the default before
            // rejoining.
            if (mode.equals("in-class")) {
                if (rtcPager == null) {
                    rtcPager = createPager();
                }
                rtcPager.show();
                RTCControler.setActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
                if (classInfo != null) {
                    // Rejoins only with non-negative ids. Without a token the honor request runs
                    // first, which leads to the token; with a token the channel is joined again
                    // with channelChange set.
                    if (classInfo.getPkId() >= 0 && classInfo.getGroupId() >= 0) {
                        if (TextUtils.isEmpty(classInfo.getRtcToken())) {
                            requestGroupHonor(classInfo.getPkId(), classInfo.getGroupId(), null);
                        } else {
                            getRtcTokenLazy(mGetInfo.getStuId(), true);
                        }
                    }
                }
            } else {
                // Leaving class: the pager is marked idle and hidden, and the action falls back to
                // the default.
                if (rtcPager != null) {
                    rtcPager.setLastActionType("idle");
                    RTCControler.setActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
                    rtcPager.hide();
                }
                //如果直播不在陪读状态，那么离开房间
                if (!mGetInfo.getLiveStatus().isAccompany()) {
                    // The RTC room is left unless the live is in the accompany state.
                    RTCControler.getInstance(mContext).leaveRoom();
                }
            }
            // The video scale control is visible only in class.
            setScaleVisibility("in-class".equals(mode) ? View.VISIBLE : View.GONE);
            if (quePkEnergy != null) {
                quePkEnergy.onModeChange(mode);
            }

        }
    }

    /**
     * An empty id counts as different, so an action without an interaction id is always applied.
     */
    public boolean isDifferentInteractId(String interactId) {
        if (TextUtils.isEmpty(interactId)) {
            return true;
        }
        return !interactId.equals(rtcPager.getSpeechInteractionId());
    }

    /**
     * Does nothing when no video scale feature is registered.
     */
    private void setScaleVisibility(int visible) {
        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (liveVideoScale != null) {
            liveVideoScale.setVisibility(visible);
        }
    }

    /**
     * 接收到抬手命令后，将当前请求到的流传入，由页面对比是否应该切换还是应该维持不变
     *
     * @param type
     */
    private void handleIrcCommand(String interactionId, String type, int code, boolean suspend, boolean blockMsg) {
        // Returns without action when the pager is missing or the type is empty.
        if (rtcPager == null || TextUtils.isEmpty(type)) {
            return;
        }
        // The same action with the same interaction id is a repeat and is dropped.
        if (type.equals(RTCControler.getActionType()) && !isDifferentInteractId(interactionId)) {
            return;
        }
        // Speech actions start CPU, memory and fps monitoring; the start log is written only for
        // notice-driven changes (blockMsg).
        if (type.equals("groupspeech") || type.equals("rollspeech")) {
            if (blockMsg) {
                GroupSpeechLog.sno100_1(liveAndBackDebug, interactionId, getEventType(type));
            }
            monitor(true);
        } else {
            // Other actions stop the monitoring; the close log is written only for notice codes
            // 129 and 131.
            if (blockMsg) {
                if (code == 129) {
                    GroupSpeechLog.sno102_1(liveAndBackDebug, interactionId, GroupSpeechLog
                            .EVENT_TYPE_GROUP_SPEECH);
                } else if (code == 131) {
                    GroupSpeechLog.sno102_1(liveAndBackDebug, interactionId, GroupSpeechLog
                            .EVENT_TYPE_POINTED_SPEECH);
                }
            }
            monitor(false);
        }
        //设置当前动作
        rtcPager.changeState(type, interactionId, code, suspend, blockMsg);
    }

    /**
     * Roll speech maps to the pointed-speech event type; every other type maps to group speech.
     */
    private String getEventType(String type) {
        return "rollspeech".equals(type) ? GroupSpeechLog.EVENT_TYPE_POINTED_SPEECH : GroupSpeechLog
                .EVENT_TYPE_GROUP_SPEECH;
    }

    /**
     * Records the monitor state so onDestroy can stop a monitor that is still running.
     */
    private void monitor(boolean need) {
        isStartMonitor = need;
        if (need) {
            XesMonitor.startMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(rtcPager
                    .getRootView()));
        } else {
            XesMonitor.endMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(rtcPager
                    .getRootView()));
        }
    }

    /**
     * Ends the class on the group-speech video of a half player fragment, then on the pager.
     */
    @Override
    public void classEnd() {
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            if (basePlayerFragment instanceof LiveBusinessGroupClassFragment.HalfPlayerFragment) {
                LiveBusinessGroupClassFragment.HalfPlayerFragment player =
                        ((LiveBusinessGroupClassFragment.HalfPlayerFragment)
                                basePlayerFragment);
                // Only the half player fragment has a group-speech video to stop.
                player.getGroupSpeechVideo().classEnd();
            }
        }
        if (rtcPager != null) {
            rtcPager.classEnd();
        }
    }

    /**
     * Tells callers whether the permission callback has already run.
     */
    public boolean isPermissionCheckOver() {
        return permissionCheckOver;
    }

    /**
     * 直播数据请求得到，通知各模块完成相应逻辑
     * @param getInfo
     */
    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        // The base class runs first, then the pager gets the live info, and only then are the
        // permissions checked.
        super.onLiveInited(getInfo);
        if (rtcPager != null) {
            rtcPager.onLiveInited(getInfo);
        }
        checkPermission();
    }

    /**
     * Checks the device permissions. Device detection and the done flag run for any result; the
     * permission tips and the monitor tips appear only when perWei is true.
     */
    private void checkPermission() {
        InteractivePermissionCheck.getStatus((Activity) mContext,
                new InteractivePermissionCheck.OnPermissionFinish() {
                    @Override
                    public void onFinish(boolean perWei) {
                        mLogtf.d("checkPermission allOk = " + perWei);
                        deviceDetection();
                        permissionCheckOver = true;
                        if (perWei) {
                            //展示权限申请页面
                            if (rtcPager != null) {
                                rtcPager.checkPermissionTips();
                            }
                            showMonitorTips();
                        }
                    }
                });
    }

    /**
     * 显示使用监督功能提示
     */
    private void showMonitorTips() {
        // A missing video switch counts as on (default 1); the tips are shown only when video is
        // on.
        boolean videoOpen = ShareDataManager.getInstance().getInt("group3v3_rtc_local_ctrl_video",
                -1, 1) != 0;
        //判断是否开启视频权限，没有开启，不展示监督提示
        if (!videoOpen) {
            return;
        }
        // Tips need supervision enabled ("1") in the plugin properties, no "don't show again"
        // choice, and a plan id other than the one last shown.
        String enableSupervision = mGetInfo.getProperties(245, "enableSupervision");
        //是否开启提示
        boolean enableSupervisionTips = (enableSupervision != null && enableSupervision.equals("1"));
        // 是否选择了不再提示
        boolean dontShowMonitorTips = ShareDataManager.getInstance().getBoolean(ShareDataConfig
                .GROUP3V3_MONITOR_TIPS_NO_MORE, false, 1);
        String monitorTipsId = ShareDataManager.getInstance().getString(ShareDataConfig.GROUP3V3_MONITOR_TIPS, "",
                1);
        if (enableSupervisionTips && !dontShowMonitorTips && mGetInfo != null && !mGetInfo
                .getId().equals(monitorTipsId)) {
            // The plan id is saved before showing, so the tips appear at most once per plan.
            ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS, mGetInfo
                    .getId(), 1);
            MonitorTipDialog monitorTipDialog = new MonitorTipDialog(mContext, ContextManager.getApplication(),
                    mGetInfo);
            monitorTipDialog.showDialog(false, false);
        }
    }

    /**
     * 设备检测
     */
    private void deviceDetection() {
        // Camera and mic permissions are logged each time the check runs.
        boolean hasCarmera = XesPermission.checkPermissionHave(mContext, 201);
        boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
        MainClassThreeLog.logVideoPermission(liveAndBackDebug, hasCarmera);
        MainClassThreeLog.logAudioPermission(liveAndBackDebug, hasMic);
        //《基准版》设备自适应,对老设备进行魔法点处理和提示
        if (DeviceUtils.getSDKVersion() >= 23 && DeviceUtils.getTotalRam(mContext) >= GroupClassConfig
                .FLUENT_BASIS_RAM) {
            if (liveAndBackDebug != null) {
                MainClassThreeLog.logFluencyMode(liveAndBackDebug, "standard");
            }
        } else {
            // Devices below SDK 23 or below the RAM threshold are switched to smooth mode and a
            // lower video rate, and a device dialog is shown.
            if (mGetInfo != null) {
                mGetInfo.setSmoothMode(true);
            }
            if (liveAndBackDebug != null) {
                MainClassThreeLog.logFluencyMode(liveAndBackDebug, "fluency");
            }
            VideoRateBll.changeMode(mContext, 2, "init");
            BusinessWidgetUtil.showDeviceDetectionDialog(mContext, (Activity) mContext);
        }
    }

    /**
     * Stops the roll animation, the pager and any running monitor, and destroys the PK event, the
     * RTC controller and the camera control. It also removes the size listener and drops the
     * roster.
     */
    @Override
    public void onDestroy() {
        mLogtf.d("MainClassBll onActivityDestroy");
        // Removing the last posted step stops the loop, because each step posts only the next one.
        if (rollAnimationRunnable != null) {
            mainHandler.removeCallbacks(rollAnimationRunnable);
        }
        if (rtcPager != null) {
            rtcPager.onDestroy();
        }
        if (isStartMonitor) {
            monitor(false);
        }
        if (pkEvent != null) {
            pkEvent.destory();
            pkEvent = null;
        }
        // The RTC controller and the camera control are destroyed here along with this object.
        RTCControler.getInstance(mContext).destroy();
        CameraControl.getInstance().destroy();
        // Removes the listener added in createPager, so size changes no longer touch this
        // destroyed overlay.
        LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
        mGroupsInfo = null;
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    /**
     * Local video and audio are turned off while the activity is in the background.
     */
    @Override
    public void onPause() {
        mLogtf.d("MainClassBll onPause");
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            rtcEngine.enableLocalVideo(false);
            rtcEngine.enableLocalAudio(false);
        }
        if (rtcPager != null) {
            rtcPager.onPause();
        }
    }

    @Override
    public void onResume() {
        // Local capture is turned back on when the activity returns, even if it was off before the
        // pause.
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            //退出后台
            rtcEngine.enableLocalVideo(true);
            rtcEngine.enableLocalAudio(true);
        }
        mLogtf.d("MainClassBll onResume");
        if (rtcPager != null) {
            rtcPager.onResume();
        }
        if (process != null) {
            process.onResume();
        }
    }

    /**
     * These MainClassAction hooks have empty bodies, so expand, narrow, visibility and toggle
     * calls have no effect on this overlay.
     */
    @Override
    public void expand() {
    }

    @Override
    public void narrow() {
    }

    @Override
    public void setVisibility(int visibility) {
    }

    @Override
    public void showExpandToggle(boolean show) {
    }

    @Override
    public void testToast() {

    }

    /**
     * Falls back to the cached honor JSON when no roster is held yet, parsing it with
     * isNeedRefresh set. A parse failure is logged and null is returned.
     */
    @Override
    public GroupHonorGroups3v3 getGroupHonorData() {
        if (mGroupsInfo == null && mGetInfo != null) {
            // Stays true after the cache parse, so the next honor response is also parsed as a
            // refresh.
            isNeedRefresh = true;
            String string = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_HONOUR_CACHE + mGetInfo.getId
                    (), "", 1);
            try {
                mGroupsInfo = mMainClassParser.parseHonorGroups(string, mGetInfo, mGroupsInfo,
                        isNeedRefresh);
                mLogtf.d("读取缓存[" + mGetInfo.getId() + "]小组信息：" + string);
            } catch (Exception e) {
                mLogtf.d("读取缓存小组信息失败：" + e.getMessage());
            }
        }
        return mGroupsInfo;
    }

    /**
     * Returns null when there is no live business object.
     */
    public String getMainTeacherStr() {
        if (mLiveBll != null) {
            return mLiveBll.getMainTeacherStr();
        }
        return null;
    }

    /**
     * These getters go through getClassInfo, which creates or restores classInfo on first use.
     */
    @Override
    public String getRtcToken() {
        return getClassInfo().getRtcToken();
    }

    @Override
    public String getTokenInPlan() {
        return getClassInfo().getTokenInPlan();
    }

    @Override
    public long getPkId() {
        return getClassInfo().getPkId();
    }

    @Override
    public long getGroupId() {
        return getClassInfo().getGroupId();
    }

    /**
     * Loads classInfo lazily: an empty cache gives a new GroupClassInfo, otherwise the cached JSON
     * is used. mGetInfo must be set because its id is part of the key.
     */
    public GroupClassInfo getClassInfo() {
        if (classInfo == null) {
            String string = mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(),
                    "", 1);
            if (TextUtils.isEmpty(string)) {
                classInfo = new GroupClassInfo();
            } else {
                classInfo = JsonUtil.jsonToObject(string, GroupClassInfo.class);
            }
        }
        return classInfo;
    }

    /**
     * True once the first channel join has succeeded.
     */
    @Override
    public boolean isCompleteFirstRTC() {
        return rtcInited;
    }

    @Override
    public boolean isInteractiving() {
        return isInteractiving;
    }

    @Override
    public void initToggleButtonState() {
    }

    //初始化能量信息
    private void setEnergyTotal() {
        // A group total of zero is rebuilt by summing the students' energy. For example, 10, 20
        // and 5 give 35. A non-zero total is kept as it is.
        if (mGroupsInfo.getMyGroupEnergy() == 0) {
            List<GroupHonorStudent> selfList = mGroupsInfo.getSelfList();
            if (selfList != null) {
                int energySum = 0;
                for (GroupHonorStudent student : selfList) {
                    energySum = energySum + student.getEnergy();
                }
                mGroupsInfo.setMyGroupEnergy(energySum);
            }
        }
        if (mGroupsInfo.getOtherGroupEnergy() == 0) {
            List<GroupHonorStudent> rivalList = mGroupsInfo.getRivalList();
            if (rivalList != null) {
                int energySum = 0;
                for (GroupHonorStudent student : rivalList) {
                    energySum = energySum + student.getEnergy();
                }
                mGroupsInfo.setOtherGroupEnergy(energySum);
            }
        }
    }

    /**
     * Total energy is not stored here; the setter does nothing and the getter returns 0.
     */
    @Override
    public void setTotalEnergy(int totalEnergy) {
    }

    @Override
    public int getTotalEnergy() {
        return 0;
    }

    /**
     * Adds locally earned energy to the own student and the own group total, refreshes the pager
     * and, in class with an interaction running, adds the PK energy.
     */
    @Override
    public void updateEnergy(int pluginId, int increEnergy) {
        if (mGroupsInfo != null) {
            GroupHonorStudent selfInfo = mGroupsInfo.getSelfInfo();
            if (selfInfo != null) {
                mLogtf.d("updateMyEnergy before currentEnergy=" + selfInfo
                        .getEnergy() + ",groupEnery=" + mGroupsInfo.getMyGroupEnergy() + ",newAddEnergy=" +
                        increEnergy + ",pluginId=" +
                        pluginId);
                // Both the student and the group total grow by the same amount; the TCP update
                // later skips the own student so this gain is not counted twice.
                selfInfo.setEnergy(selfInfo.getEnergy() + increEnergy);
                mGroupsInfo.setMyGroupEnergy(mGroupsInfo.getMyGroupEnergy() + increEnergy);
            }

        }
        if (rtcPager != null) {
            rtcPager.setInteractionId(mInteractId);
            rtcPager.updateEnergy(pluginId, increEnergy);
            if (mGroupsInfo != null && mGroupsInfo.getSelfInfo() != null) {
                rtcPager.updateTitleByTcp(mGroupsInfo.getSelfInfo().getStuId(),
                        mGroupsInfo.getSelfInfo().getContinueName());
            }
        }

        // PK energy is added only in class mode and only while an interaction id is set.
        if ("in-class".equals(mGetInfo.getMode()) && quePkEnergy != null) {
            if (!TextUtils.isEmpty(mInteractId)) {
                quePkEnergy.createEnery(mInteractId, mGroupsInfo);
            }
        }
    }

    /**
     * Passes the new total straight to the pager; the roster is not changed here.
     */
    @Override
    public void displayEnergy(int pluginId, int newTotalEnergy) {
        if (rtcPager != null) {
            rtcPager.displayEnergy(pluginId, newTotalEnergy);
        }
    }

    /**
     * Returns null when the pager does not exist yet.
     */
    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        if (rtcPager != null) {
            return rtcPager.getEnergyAnchorViews();
        }
        return null;
    }

    /**
     * Always false: this overlay does not show a cached main class, and the right-answer animation
     * is not handled here.
     */
    @Override
    public boolean showMainClassWithCache() {
        return false;
    }

    @Override
    public void onMessage(final short type, int operation, final String msg) {

    }

    @Override
    public boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter adapter) {
        return false;
    }

    @Override
    public void showInteractivePager(List<Integer> microGroup, boolean needToggle) {

    }

    @Override
    public void hideInteractivePager() {
    }

    @Override
    public void toggleInteractivePager(boolean singleMode) {
    }

    @Override
    public void showMainClassPager() {
    }

    /**
     * Adds the gold gain to the own student and passes the request to the pager.
     */
    @Override
    public void update(UpdateRequest updateRequest) {
        if (mGroupsInfo != null && updateRequest != null) {
            GroupHonorStudent selfInfo = mGroupsInfo.getSelfInfo();
            if (selfInfo != null) {
                mLogtf.d("update mygold before currentGold =" + selfInfo.getGold() + ",increate=" + updateRequest
                        .getGoldNum());
                selfInfo.setGold(selfInfo.getGold() + updateRequest.getGoldNum());
            }
        }
        if (rtcPager != null) {
            rtcPager.update(updateRequest);
        }
    }

    //将本地增加的金币同步到组内
    private void sendTcpMessage(int goldNum) {
        // A zero or negative amount is not sent.
        if (goldNum <= 0) {
            return;
        }
        try {
            JSONObject live = new JSONObject();
            live.put("live_id", mGetInfo.getId());
            // Recipients are all roster students except the own student, from both groups.
            JSONArray teamMate = new JSONArray();
            List<GroupHonorStudent> students = getStudents();
            for (int i = 0; i < students.size(); i++) {
                GroupHonorStudent student = students.get(i);
                if (student.getStuId() != Integer.valueOf(mGetInfo.getStuId())) {
                    teamMate.put(String.valueOf(student.getStuId()));
                }
            }
            live.put("team_mate", teamMate);
            JSONObject data = new JSONObject();
            data.put("id", mGetInfo.getStuId());
            data.put("type", 3);
            data.put("goldcount", goldNum);
            live.put("data", data);
            TcpMessageReg tcpMessageReg = ProxUtil.getProxUtil().get(mContext, TcpMessageReg.class);
            if (tcpMessageReg != null) {
                // Sent with message type 0x0B and operation 16 when a TCP sender is registered;
                // otherwise only logged.
                tcpMessageReg.send((short) 0x0B, 16, live.toString());
            } else {
                mLogtf.d("sync gold sendTcpMessage error tcpMessageReg is null");
            }
            mLogtf.d("sync gold sendTcpMessage : " + live.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sync gold sendTcpMessage erro : e = " + e.getMessage());
        }
    }

    /**
     * Returns 0 when no roster is held.
     */
    private int getStudentGold(int stuId) {
        if (mGroupsInfo != null) {
            return mGroupsInfo.getStudentGold(stuId);
        }
        return 0;
    }

    /**
     * Returns the rival students first, then the own group; an empty list when there is no roster.
     */
    private List<GroupHonorStudent> getStudents() {
        List<GroupHonorStudent> students = new ArrayList<>();
        GroupHonorGroups3v3 otGroup = getGroupHonorData();
        if (otGroup != null) {
            List<GroupHonorStudent> rival = otGroup.getRivalList();
            if (rival != null) {
                students.addAll(rival);
            }
            List<GroupHonorStudent> mine = otGroup.getSelfList();
            if (mine != null) {
                students.addAll(mine);
            }
        }
        return students;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        if (rtcPager != null) {
            return rtcPager.getAnchorViews();
        } else {
            return null;
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        if (rtcPager != null) {
            return rtcPager.getAchieveState();
        } else {
            return null;
        }
    }

    /**
     * Applies a TCP energy change for any student: the title is updated for everyone, while the
     * energy is added to the student and the group totals except for the own student in the own
     * group.
     */
    @Override
    public void updateEneryByTcp(final MotivateTcpEntity entity) {
        int stuId = entity.getStuId();
        int energyType = entity.getEnergyType();
        int increEnery = entity.getIncrEnergy();
        String continueName = entity.getContinueName();
        if (mGroupsInfo != null) {
            // Decides which total grows. For example, a rival gaining 5 raises the other group's
            // total by 5, while a gain by the own student leaves the own total unchanged here.
            boolean myTeam = BusinessDataUtil.isMyTeam(mGroupsInfo, entity.getGroupId());
            mLogtf.d("updateEneryByTcp before update=" + getLogInfo(entity.getStuId(), entity.getGroupId()) +
                    ",energyType=" + energyType + ",increEnery=" + increEnery);
            GroupHonorStudent studentInfo = mGroupsInfo.getStudentInfo(entity.getStuId());
            boolean me = BusinessDataUtil.isMe(mGetInfo, stuId);
            if (studentInfo != null) {
                studentInfo.setContinueName(continueName);
                // The own energy was already added by updateEnergy, so only other students'
                // entries grow here.
                if (!me) {
                    studentInfo.setEnergy(studentInfo.getEnergy() + increEnery);
                }
            }
            if (myTeam) {
                if (!me) {
                    mGroupsInfo.setMyGroupEnergy(mGroupsInfo.getMyGroupEnergy() + increEnery);
                }
            } else {
                mGroupsInfo.setOtherGroupEnergy(mGroupsInfo.getOtherGroupEnergy() + increEnery);
            }
        }
        // The pager gets the change together with the current interaction id and the
        // completed-view flag.
        if (rtcPager != null) {
            rtcPager.updateEneryByTcp(stuId, increEnery, entity.getEnergyType(), entity.getGroupId(), mInteractId,
                    showComplete);
            rtcPager.updateTitleByTcp(stuId, continueName);
        }
        // The PK component is created here if needed, because TCP energy may arrive before any
        // honor response.
        ensurePk();
        if (quePkEnergy != null) {
            if (!TextUtils.isEmpty(mInteractId)) {
                quePkEnergy.updateEnery(mInteractId, mGroupsInfo);
            }
        }
    }

    /**
     * Refreshes only the title; unlike the energy update it does not check the pager for null.
     */
    @Override
    public void updateTitle(MotivateTcpEntity entity) {
        rtcPager.updateTitleByTcp(entity.getStuId(), entity.getContinueName());
    }

    /**
     * Builds a log line with the student's energy and the team total.
     */
    private String getLogInfo(int stuId, long groupId) {
        int teamTotalEnergy = mGroupsInfo.getTeamTotalEnergy(groupId);
        String log = "stuId=" + stuId + ",groupId=" + groupId + ",studentEnery=" + mGroupsInfo.getStudentEnergy(stuId) +
                ",teamTotalEnergy=" +
                teamTotalEnergy;
        return log;
    }

    /**
     * The TCP value is the student's absolute gold. The difference to the stored value goes to the
     * pager: stored 40 and received 55 give an increase of 15. An unknown student gives 0.
     */
    @Override
    public void updateGoldByTcp(int tcpgoldcount, int stuId) {
        int increate = 0;
        if (mGroupsInfo != null) {
            GroupHonorStudent studentInfo = mGroupsInfo.getStudentInfo(stuId);
            if (studentInfo != null) {
                mLogtf.d("updateGoldByTcp before stuId=" + stuId + ",currentGoldcount=" + studentInfo
                        .getGold() + ",tcpgoldcount=" + tcpgoldcount);
                increate = tcpgoldcount - studentInfo.getGold();
                studentInfo.setGold(tcpgoldcount);
            }
        }
        if (rtcPager != null) {
            rtcPager.updateGoldByTcp(increate, stuId);
        }
    }

    @Override
    public void updateStuView(int flag) {
        if (rtcPager != null) {
            rtcPager.updateStuView(flag);
        }
    }

    @Override
    public void startScan(int companionReportScan, boolean isSucess) {
        if (rtcPager != null) {
            rtcPager.startScan(companionReportScan, isSucess);
        }
    }

    /**
     * Fetches who has answered an interaction. The result is used only if the interaction is still
     * current; it may show the completed view and adds PK energy when the own student has
     * answered.
     */
    private void getAnswerStatusInfo(final String interactionId, final boolean showComplete) {
        // Returns without a request until the roster is known, because the request lists all
        // roster ids.
        if (mGetInfo == null || mMainClassHttpManager == null || mGroupsInfo == null) {
            return;
        }
        XesLog.dt(TAG, "getAnswerStatusInfo:interactId=" + interactionId + ",showCom=" +
                showComplete);
        AnswerStatusRequestParams params = new AnswerStatusRequestParams();
        params.setBizId(mGetInfo.getBizId());
        params.setPlanId(Integer.parseInt(mGetInfo.getId()));
        params.setInteractionId(interactionId);
        params.setSourceId(1);
        params.setStuIds(mGroupsInfo.getAllIds());
        mMainClassHttpManager.getAnswerStatus(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A late answer for an earlier interaction is dropped by comparing with the
                // current id.
                if (interactionId.equals(mInteractId) && rtcPager != null) {
                    AnswerStatusEntity bean = JsonUtil.jsonToObject(responseEntity
                            .getJsonObject
                                    ().toString(), AnswerStatusEntity.class);
                    List<AnswerStatusEntity.AnswerStatusBean> stuList = bean.getStuList();
                    if (showComplete) {
                        rtcPager.showAllCompletedView(stuList);
                    }
                    // A null student list still allows the completed view above, but ends the
                    // method here.
                    if (stuList == null) {
                        return;
                    }
                    // 找到自己的作答状态，已作答则生成能量
                    for (int i = 0; i < stuList.size(); i++) {
                        // The own entry is found by comparing the stuId string with the live
                        // info's student id.
                        AnswerStatusEntity.AnswerStatusBean answerStatusBean = bean.getStuList().get(i);
                        String stuId = answerStatusBean.getStuId();
                        if (stuId.equals(mGetInfo.getStuId())) {
                            // Answer status 1 creates PK energy, and only in class mode when the
                            // PK component exists.
                            if (answerStatusBean.getAnswerStatus() == 1) {
                                if ("in-class".equals(mGetInfo.getMode())
                                        && quePkEnergy !=
                                        null) {
                                    quePkEnergy.createEnery(mInteractId, mGroupsInfo);
                                }
                            }
                            // Stops at the own entry whatever its status; the remaining entries
                            // are not read.
                            return;
                        }
                    }
                }
            }
        });

    }

    /**
     * 是否是训练模式
     *
     * @return
     */
    protected boolean isInTraningMode() {
        // Without a live business object the mode is empty, so this returns false.
        String mode = "";
        if (mLiveBll != null) {
            mode = mLiveBll.getMode();
        }
        return "in-training".equals(mode);
    }

    /**
     * False only for H5 type 4; any other value, including -1, allows the permission window.
     */
    public boolean isShowPermissionWindow() {
        return h5Type != 4;
    }

    /**
     * When another feature takes the camera, local capture is turned off and all video tiles are
     * hidden. On release, capture is turned on again and the tiles return only in class mode.
     */
    @Override
    public void onUsingStateChange(final String tag, boolean usingState) {
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            rtcEngine.enableLocalVideo(!usingState);
            rtcEngine.enableLocalAudio(!usingState);
        }
        // The audit status follows the camera: "camerataken" while in use, "rtcready" after
        // release.
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, usingState ? "camerataken" :
                "rtcready");
        if (usingState) {
            if (rtcPager != null) {
                rtcPager.setAllVideoViewVisibility(false);
            }
        } else {
            if (mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
                if (rtcPager != null) {
                    rtcPager.setAllVideoViewVisibility(true);
                }
            }
        }
    }

    /**
     * Applies the teacher's kick list to the roster using the smooth-mode flag, then lets the
     * pager redraw the disabled students.
     */
    @Override
    public void onTutorMonitor(JSONArray kickUserList) {
        // 禁止本地的摄像头和麦克风
        UserRTCStatusHelper.disableUserByTeacher(mContext, mGroupsInfo, kickUserList, mGetInfo.isSmoothMode());
        if (rtcPager != null) {
            rtcPager.disableUserByTeacher();
        }
    }

    /**
     * Closes the monitor tips on the pager; many notice types call this.
     */
    @Override
    public void hideMonitor() {
        if (rtcPager != null) {
            rtcPager.hideMonitorTips();
        }
    }

    /**
     * Set once in the constructor and never changed.
     */
    public boolean isPlayBack() {
        return isPlayBack;
    }
}
