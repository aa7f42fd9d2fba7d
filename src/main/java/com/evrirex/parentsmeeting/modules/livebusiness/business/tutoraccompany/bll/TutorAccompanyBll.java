/*
 * Runs the tutor-accompany stage of a group live class. It reads cached class and group data, gets
 * an RTC token over HTTP with retries, joins a tutor channel, and keeps each student's audio and
 * video in line with teacher signals. Those signals arrive as room topic snapshots, numbered
 * notices, private messages and EventBus events. Most of them update per-student UserRTCStatus
 * entries held by RTCControler, then push the result to the engine and the TutorAccompanyPager.
 * Link-mic uses a queue request, a raise-hand request and start and close steps that mute other
 * students and adjust the teacher's sub-channel volume. Token and join failures all go through
 * handleRetry, which calls getRtcToken again after a delay.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.eaydu.omni.RTCChannel;
import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity.RaiseHandInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity.RaiseHandParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity.UpdateQueueInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity.UpdateQueueParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.groupdata.GroupData;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.groupdata.GroupLessonPolicy;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.http.TutorAccompanyHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.log.StudentTutorialLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.pager.TutorAccompanyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.pager.VideoLinkMicPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.CreatePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.VoiceSpeechEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.RtcPlayerLive;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroupAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GroupClassInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.RtcStateChangeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GetGroupHonorParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcToken;
import com.evrirex.base.live.rtc.data.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassParser;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.RtcStateUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor registers this instance in ProxUtil under ITutorAccompanyAction and subscribes
 * it to EventBus. onDestroy unsubscribes it, so every instance must be destroyed to stop receiving
 * events.
 */
public class TutorAccompanyBll extends BusinessBaseBll implements ITutorAccompanyAction {

    public static final String TAG = "tutorAccompany";
    /**
     * VIDEO and AUDIO are the type codes that statusChange and handleBan accept. The same values
     * are read from body.type in incoming notice 10127 and written into outgoing bodies by
     * syncPeerMessage.
     */
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;
    private final TutorAccompanyHttpManager mTutorAccompanyHttpManager;
    private LogToFile mLogtf;
    private boolean mVideoLinkMicOpen;
    /**
     * Counts token errors reported by the engine listener, which calls handleRetry only while this
     * is below 3. The field is private and only ever incremented, so engine errors can start at
     * most three retries per instance.
     */
    private int failCount = 0;
    /**
     * Shared by every retry path: HTTP token failure, join error and engine token error.
     * handleRetry stops scheduling new attempts once this reaches the configured maxPollTimes, or
     * 30 when that property does not parse.
     */
    private int rtcTokenRetryCount = 0;
    private LiveAndBackDebug liveAndBackDebug;
    private TutorAccompanyPager mTutorAccompanyPager;
    private VideoLinkMicPager videoLinkMicPager;
    private GroupClassInfo classInfo;
    private GroupData groupDataPoilcy;
    private LiveHttpAction mLiveHttpAction;
    private LiveBll2 mLiveBll;
    private GroupHonorGroups3v3 mGroupsInfo;
    private DivideGroupAction divideGroupAction;
    /**
     * Set to true whenever getGroupHonorDataPolicy runs and cleared after the first honor response
     * is parsed. Both GroupData and MainClassParser receive it so they know whether to rebuild the
     * group data.
     */
    private boolean isNeedRefresh;
    /**
     * Topic, notice and EventBus handlers post through this handler so that pager updates and
     * engine calls run on the main thread.
     */
    private Handler mainHandler = LiveMainHandler.getMainHandler();
    private LiveViewAction mLiveViewAction;
    /**
     * Parsed from getInfo's stuId in the constructor. It stays 0 if parsing fails, and every "is
     * this me" comparison in this class uses it.
     */
    private long myStuId = 0;
    /** 是否同步互动状态 */
    private boolean mVideoInteractOpen;
    /**
     * Changed only by statusChange. It decides whether other students' audio may be heard and
     * whether this student's own audio is published while the student is not on link-mic.
     */
    private boolean mAudioInteractOpen;
    /** 刷新班级排名是请求 */
    boolean requesting = false;

    /**
     * Turns the group-honor HTTP response into GroupHonorGroups3v3 in onGetGroupHonourSuccess.
     */
    private MainClassParser mMainClassParser;

    /** 辅导老师推流的标志 */
    private boolean isTutorialPush = false;
    /** rtc token */
    private String token;
    /**
     * rtc Engine事件监听
     */
    private RTCEngine.IRtcEngineEventListener listener = new RTCEngine.IRtcEngineEventListener() {

        // After the local user joins, the own audio and video state is applied to the engine
        // first. Only then does the pager start the local preview, so the preview matches the
        // enabled state.
        @Override
        public void localUserJoindWithUid(long studentId) {
            updateSelfAudioVideoState();
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.preview(myStuId);
                mTutorAccompanyPager.localUserJoindWithUid(studentId);
            }
        }

        // The first remote video frame for a student triggers a refresh of that student's video
        // tile.
        @Override
        public void remotefirstVideoRecvWithUid(long studentId) {
            mLogtf.d("TutorAccompanyBll remotefirstVideoRecvWithUid:uid=" + studentId);
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateVideoState(studentId);
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long studentId) {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateAudioState(studentId);
            }
        }

        @Override
        public void remoteUserJoinWitnUid(long studentId) {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.remoteUserJoin(studentId);
            }
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
        }

        @Override
        public void didOfflineOfUid(long studentId) {
            // The own id is skipped because the local tile is not driven by remote offline events.
            // Other students' tiles are redrawn from their UserRTCStatus.
            if (studentId != myStuId && mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateStudentUI(studentId);
            }
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode error) {

            // Only invalid-token and expired-token errors are handled. Every other engine error
            // code is ignored here.
            if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == error || RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == error) {
                mLogtf.d(String.format("TutorAccompanyBll RTCEngine didOccurError[%s], retryCount[%s]",error, failCount));
                // Clearing the token makes the next getRtcToken request a fresh one over HTTP.
                // Otherwise it would take the "token present" shortcut and join again with the
                // rejected value.
                token = "";
                //对于error回调，不区分token过期或无效
                if (failCount < 3) {
                    failCount++;
                    handleRetry();
                }
            }
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int audioVolume) {
            if (null != mTutorAccompanyPager) {
                mTutorAccompanyPager.reportAudioVolumeOfSpeaker(uid, audioVolume);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int videoState) {

        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {

        }
    };

    /**
     * Set on the engine in onEngineCreate. When the engine reports a change, the user sees a
     * dialog that clears the stored token and closes the activity.
     */
    private RTCEngine.RtcEngineEventObserver rtcEngineEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onEngineChangeNotify() {
            super.onEngineChangeNotify();
            showChangeDialog();
        }
    };
    /**
     * Looked up once in the constructor. getMyUserRtcStatus fills it later if that lookup failed
     * or the id did not parse.
     */
    private UserRTCStatus myUserRtcStatus;

    /**
     * Wires the collaborators and loads cached class info. When the live status is accompany and
     * there is no group data, or the pkId is 0 or -1, it forces grouping. getRtcToken treats the
     * same pkId values as unusable.
     */
    public TutorAccompanyBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction liveHttpAction, LiveBll2 liveBll) {
        super(context, liveViewAction, getInfo);
        mLogtf = new LogToFile(context, TAG);
        mLiveViewAction = liveViewAction;
        mLiveHttpAction = liveHttpAction;
        mLiveBll = liveBll;
        mMainClassParser = new MainClassParser(context);
        mTutorAccompanyHttpManager = new TutorAccompanyHttpManager(mLiveHttpAction, getInfo);

        // The instance is registered before the rest of the setup so that other modules can reach
        // it through ITutorAccompanyAction.
        ProxUtil.getProxUtil().put(mContext, ITutorAccompanyAction.class, this);
        classInfo = getClassInfo();
        mGroupsInfo = getGroupHonorDataPolicy();
        divideGroupAction = ProxUtil.getProxUtil().get(mContext, DivideGroupAction.class);
        if (mGetInfo != null && mGetInfo.getLiveStatus().isAccompany()) {
            if (mGroupsInfo == null || classInfo.getPkId() == 0 || classInfo.getPkId() == -1) {
                if (divideGroupAction != null) {
                    divideGroupAction.forceGroup();
                }
            }
        }
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        // A stuId that does not parse is swallowed. myStuId stays 0 and myUserRtcStatus stays
        // null, and getMyUserRtcStatus retries that lookup later.
        try {
            myStuId = Long.parseLong(getInfo.getStuId());
            myUserRtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        } catch (Exception e) {

        }

        // Registering here also delivers the last sticky CreatePageEvent, if one exists, because
        // EventBus hands existing sticky events to sticky subscribers on registration.
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the GroupData holder once and gives it GroupLessonPolicy for 3v3 and 1v6 patterns.
     * On every call it sets isNeedRefresh to true and asks for group data based on the current
     * mGroupsInfo.
     */
    private GroupHonorGroups3v3 getGroupHonorDataPolicy() {
        if (groupDataPoilcy == null) {
            groupDataPoilcy = new GroupData();
            if (LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                groupDataPoilcy.setGroupDataPolicy(new GroupLessonPolicy());
            }
        }
        isNeedRefresh = true;
        return groupDataPoilcy.getGroupData(mGetInfo, mContext, mGroupsInfo, isNeedRefresh);
    }

    /**
     * Each call builds a new pager. The pager is seeded with the current interaction flags because
     * statusChange may already have changed them before any pager existed.
     */
    public void createTutorPager() {
        mTutorAccompanyPager = new TutorAccompanyPager(this, mContext, mLogtf, mGroupsInfo, mGetInfo, mLiveViewAction);
        mTutorAccompanyPager.setVideoInteractOpen(mVideoInteractOpen);
        mTutorAccompanyPager.setAudioInteractOpen(mAudioInteractOpen);
    }

    /**
     * Runs on the main thread. An existing link-mic pager is reused, and raiseHand is called on it
     * on every invocation.
     */
    public void createVideoLinkMicPager() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (videoLinkMicPager == null) {
                    videoLinkMicPager = new VideoLinkMicPager(mContext, mLiveViewAction, mGetInfo, TutorAccompanyBll.this);
                }
                videoLinkMicPager.raiseHand();
            }
        });
    }

    @Override
    public void onLiveInit() {

    }

    @Override
    public void onResume() {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onPause();
        }
    }

    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);

        // The sticky page event is removed here. A later instance that registers with EventBus
        // would otherwise receive it and rebuild the page and the RTC join.
        CreatePageEvent createPageEvent = EventBus.getDefault().getStickyEvent(CreatePageEvent.class);
        if (createPageEvent != null) {
            EventBus.getDefault().removeStickyEvent(createPageEvent);
        }

        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onDestroy();
        }
    }

    @Override
    public void showGroupHonor(long pkId, long groupId, HttpCallBack httpCallBack) {
        requestGroupHonor(pkId, groupId, httpCallBack);
    }

    /**
     * The value comes from classInfo, which getRtcToken fills from the token response. It can also
     * come from the cache that getClassInfo reads.
     */
    @Override
    public String getTokenInCounselor() {
        return classInfo.getTokenInCounselor();
    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {

        try {
            // 将接受到的JSON封装为JSONObject
            JSONObject jsonData = new JSONObject(message);
            // Only message type 10148 triggers any action: a queue refresh with source "notice".
            // Malformed JSON is printed and then ignored.
            int type = jsonData.optInt("type");
            if (10148 == type) {//视频连麦有变化
                updateQueue(jsonData.optString("interactionId"), "notice");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Event type 1 enables audio capture but keeps it muted and silences every group mate. Types 2
     * and 3 restore group mates to full volume and re-decide whether to publish own audio. If
     * myUserRtcStatus is null, the volumes are restored but the local mute state is left as it
     * was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceSpeechEvent(VoiceSpeechEvent event) {
        RTCEngine mRtcEngine = getRTCEngine();
        if (mRtcEngine == null) {
            return;
        }

        if (mGetInfo != null && mGetInfo.getLiveStatus().isAccompany()) {
            if (event.eventType == 1) {
                mLogtf.d("TutorAccompanyBll onVoiceSpeechEvent=== startSpeech");
                mRtcEngine.enableLocalAudio(true);
                mRtcEngine.muteLocalAudio(true);
                muteAllVolume(true);

            } else if (event.eventType == 2 || event.eventType == 3) {
                // Own audio is published only when the device has a mic and the user audio state,
                // the teacher mute value and mAudioInteractOpen all pass the same checks
                // resetLinkMicMuteRemoteAudio uses for other students.
                boolean canPush = false;
                muteAllVolume(false);
                if (myUserRtcStatus != null) {
                    if (myUserRtcStatus.hasMic()) {
                        //学生状态是开麦的的，并且老师没有禁言，并且老师打开了声音互动
                        if (myUserRtcStatus.getUserAudioState() != 0 && myUserRtcStatus.getTeacherMuteAudio() != 0 && mAudioInteractOpen) {
                            canPush = true;
                        }
                    }
                    mLogtf.d("TutorAccompanyBll onVoiceSpeechEvent=== endSpeech canPush = " + canPush);
                    mRtcEngine.muteLocalAudio(!canPush);
                }
            }
        }
    }

    /**
     * The subscription is sticky, so a page event posted before registration still arrives. The
     * order matters: leave the room and clear statuses first, then build the new pager, then
     * reload class and group data, and only then request the token and join.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCreatePageEvent(CreatePageEvent createPageEvent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("TutorAccompanyBll -> onCreatePageEvent");
                RTCControler.getInstance(mContext).leaveRoom();
                RTCControler.getInstance(mContext).clearUserStatus();
                createTutorPager();
                // getClassInfoCache reads persisted storage again and picks up a saved token.
                // getClassInfo would just return the existing field.
                classInfo = getClassInfoCache();
                mGroupsInfo = getGroupHonorDataPolicy();
                getRtcToken();
            }
        });
    }

    /**
     * Sets volume to 0 when mute is true and to 100 when it is false. This applies to every rival
     * that is not a robot and to every own-group member except this student. It returns without
     * effect when there is no group data or no engine.
     */
    private void muteAllVolume(boolean mute) {
        if (mGroupsInfo == null) {
            return;
        }

        RTCEngine mRtcEngine = getRTCEngine();
        if (mRtcEngine == null) {
            return;
        }

        List<GroupHonorStudent> rivalList = mGroupsInfo.getRivalList();
        List<GroupHonorStudent> selfList = mGroupsInfo.getSelfList();

        for (GroupHonorStudent groupHonorStudent : rivalList) {
            if (!groupHonorStudent.isRobot()) {
                mRtcEngine.setRemoteVolume(groupHonorStudent.getStuId(), mute ? 0 : 100);
            }
        }

        for (GroupHonorStudent groupHonorStudent : selfList) {
            if (!groupHonorStudent.isMe()) {
                mRtcEngine.setRemoteVolume(groupHonorStudent.getStuId(), mute ? 0 : 100);
            }
        }
    }

    /**
     * Topics are full-state snapshots. Each known key is applied separately, and nothing runs
     * unless the live status is accompany.
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isFirst) {
        mLogtf.d("TutorAccompanyBll onTopic===" + data.toString());

        if (!mGetInfo.getLiveStatus().isAccompany()) {
            return;
        }

        // Both interaction flags are applied on the main thread. statusChange ignores a value
        // equal to the current one, so repeated topics cause no redraws.
        JSONObject lookObj = data.optJSONObject("tutorial_look_f");
        if (null != lookObj) {
            final boolean pub = lookObj.optBoolean("pub");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    statusChange(VIDEO, pub);
                }
            });

        }
        JSONObject listenObj = data.optJSONObject("tutorial_listen_f");
        if (null != listenObj) {
            final boolean pub = listenObj.optBoolean("pub");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    statusChange(AUDIO, pub);
                }
            });

        }
        JSONObject tutorialBanObj = data.optJSONObject("tutorial_ban_f");
        if (null != tutorialBanObj) {
            JSONArray audioJo = tutorialBanObj.optJSONArray("banAudioStuList");
            JSONArray videoJo = tutorialBanObj.optJSONArray("banVideoStuList");
            // Audio bans are applied before video bans. Each list is compared against every group
            // member, not just the ids it contains.
            handleBan(audioJo, AUDIO);
            handleBan(videoJo, VIDEO);
        }
        JSONObject tutorialPushObj = data.optJSONObject("tutorial_push_f");
        if (null != tutorialPushObj) {
            tutorialPushObj.optBoolean("pub");
            JSONArray jo = tutorialPushObj.optJSONArray("stuIds");
            updateSelfVideoState(jo);
        }
        // Link-mic is restored 2 seconds later. The "topic" source makes updateQueue send a
        // recover flag and restore any student the server reports as linking.
        final JSONObject jsonMic = data.optJSONObject("tutorial_mic");
        if (jsonMic != null && jsonMic.optBoolean("pub")) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The interaction id is stored before the open check. raiseCancelHand then
                    // sends the latest id even when link-mic is already open and nothing else
                    // runs.
                    micInteractId = jsonMic.optString("interactId");

                    if (mVideoLinkMicOpen) {
                        return;
                    }
                    handleLinkMic(true);
                    updateQueue(micInteractId, "topic");
                }
            }, 2 * 1000);
        }
    }

    /**
     * For every group member except this student, the teacher mute value becomes 0 if the id is in
     * the list and 1 otherwise, and that tile is refreshed. Example: list [1002], members 1001,
     * 1002, 1003, self 1001 gives 1002 the value 0 and 1003 the value 1. A null list changes
     * nothing, while an empty list sets every other member to 1.
     */
    private void handleBan(JSONArray jo, int type) {
        if (jo == null) {
            return;
        }
        long[] allIds = new long[0];
        if (mGroupsInfo != null) {
            allIds = mGroupsInfo.getAllIds();
        }
        for (int i = 0; i < allIds.length; i++) {
            long stuId = allIds[i];
            /**学生自己的不处理*/
            if (stuId == myStuId) {
                continue;
            }
            boolean b = false;
            for (int j = 0; j < jo.length(); j++) {
                try {

                    // Each list entry is compared as an int against the long id. A JSON error on
                    // one entry is printed and skipped, and the scan continues.
                    if (stuId == (int) jo.get(j)) {
                        b = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
            if (type == VIDEO) {
                userRTCStatus.setTeacherMuteVideo(b ? 0 : 1);
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateVideoState(stuId);
                }
            } else {
                userRTCStatus.setTeacherMuteAudio(b ? 0 : 1);
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateAudioState(stuId);
                }
            }
        }
    }

    /**
     * Dispatches on msgType. 150 and 151 toggle video and audio interaction. 152 carries ban
     * lists. 149 carries the tutor push list. 10149 selects or releases a link-mic student. 153
     * opens or closes link-mic. 10127 carries a peer's audio or video state.
     */
    @Override
    public void onNotice(String id, String type, JSONObject data, final int msgType) {
        mLogtf.d("tutorAccompany onNotice===" + msgType + " data==" + data.toString());
        switch (msgType) {
            case 150:
            case 151: {
                final boolean pub = data.optBoolean("pub");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // msgType 150 maps to VIDEO. Any other value reaching this branch, which
                        // can only be 151, maps to AUDIO.
                        int statusType = 150 == msgType ? VIDEO : AUDIO;
                        statusChange(statusType, pub);
                    }
                });
                break;
            }
            case 152: {
                JSONArray audioJo = data.optJSONArray("banAudioStuList");
                JSONArray videoJo = data.optJSONArray("banVideoStuList");
                handleBan(audioJo, AUDIO);
                handleBan(videoJo, VIDEO);
                break;
            }
            case 149: {
                JSONArray jo = data.optJSONArray("stuIds");
                updateSelfVideoState(jo);
                break;
            }
            case 10149: {
                final long selectStuId = data.optLong("linkingStuId");
                int linkingType = data.optInt("linkingType");
                final String interactionId = data.optString("interactionId");

                // A linkingType of 1 means the student starts linking. Any other value, including
                // a missing field read as 0, means linking stops.
                final boolean isPub = linkingType == 1;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The link-mic flag is set first because startLinkMic, closeLinkMic and
                        // the pager refreshes they trigger read it from the same UserRTCStatus.
                        setUserMicStatus(selectStuId, isPub);

                        if (isPub) {
                            updateQueue(interactionId, "notice");
                            startLinkMic(selectStuId);

                        } else {
                            closeLinkMic(selectStuId);
                        }
                    }
                });
                break;
            }
            case 153: {
                boolean mic_pub = data.optBoolean("pub");
                micInteractId = data.optString("interactId");
                handleLinkMic(mic_pub);
                break;
            }
            case 10127: {
                // Parsed with Gson into RtcStateChangeEntity. body.id must parse as a long, and
                // entries whose id is this student are skipped, so only other students' states
                // change here.
                RtcStateChangeEntity entity = new Gson().fromJson(data.toString(), RtcStateChangeEntity.class);
                long userIdLong = Long.parseLong(entity.body.id);
                UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(mContext, userIdLong);
                if (userRTCStatus != null && userRTCStatus.getStuId() != myStuId) {
                    if (entity.body.type == VIDEO) {
                        RtcStateUtils.setUserVideoState(mContext, userRTCStatus.getStuId(), entity.body.status);
                    } else if (entity.body.type == AUDIO) {
                        RtcStateUtils.setUserAudioState(mContext, userRTCStatus.getStuId(), entity.body.status);
                        // videoStatus is present only when the sender called syncPeerMessage with
                        // syncRight set, and it must then parse as an int.
                        if (entity.body.videoStatus != null) {
                            RtcStateUtils.setUserVideoState(mContext, userRTCStatus.getStuId(), Integer.parseInt(entity.body.videoStatus));
                        }
                    }
                    if (mTutorAccompanyPager != null) {
                        mTutorAccompanyPager.updateStudentUI(userIdLong);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * When this student is released, the raise-hand view and other students' audio are restored,
     * and own audio and video are applied again. When another student is released, that student is
     * unmuted under the usual three conditions and the teacher goes back to full volume.
     */
    private void closeLinkMic(final long selectStuId) {
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(selectStuId);

        if (videoLinkMicPager != null) {
            videoLinkMicPager.teacherHint(false);
        }

        if (selectStuId == myStuId) {
            StudentTutorialLog.sno102_4(liveAndBackDebug);
            if (videoLinkMicPager != null) {
                videoLinkMicPager.raiseHand();
            }

            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.hideLinkMicPager();
            }
            resetLinkMicMuteRemoteAudio();
            updateSelfAudioVideoState();

        } else {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateStudentUI(selectStuId);
            }

            // Audio is heard only when the student's audio state is not 0, the teacher mute value
            // is not 0, and audio interaction is open. Example: state 1, teacher value 1 and
            // interaction open enables audio; teacher value 0 disables it.
            if (userRTCStatus.getUserAudioState() != 0 && userRTCStatus.getTeacherMuteAudio() != 0 && mAudioInteractOpen) {
                userRTCStatus.setEnableAudio(true);
            } else {
                userRTCStatus.setEnableAudio(false);
            }
            muteRemoteAudio(selectStuId, userRTCStatus);
            setTeacherVolume(100);
        }
    }

    /**
     * Sets the teacher's volume on the GroupSpeechVideo sub-channel. The teacher id is parsed with
     * a fallback of 0, and nothing happens while there is no sub-channel.
     */
    private void setTeacherVolume(int volume) {
        GroupSpeechVideo groupSpeechVideo = ProxUtil.getProxUtil().get(mContext, GroupSpeechVideo.class);
        RTCChannel subChannel = groupSpeechVideo.getSubChannel();
        if (subChannel != null) {
            subChannel.setRemoteVolume(XesConvertUtils.tryParseInt(mGetInfo.getTeacherId(), 0), volume);
        }
    }

    /**
     * A user audio state of 0 disables audio and any other value enables it. Capture is then
     * enabled and publishing unmuted to match, so the two engine calls never disagree.
     */
    private void setSelfRtcAudio(UserRTCStatus userRTCStatus) {
        if (userRTCStatus.getUserAudioState() == 0) {
            userRTCStatus.setEnableAudio(false);
        } else {
            userRTCStatus.setEnableAudio(true);
        }
        enableSelfAudio(userRTCStatus.isEnableAudio());
        muteSelfAudio(!userRTCStatus.isEnableAudio());
    }

    /**
     * Same rule for video: a state of 0 turns capture off and mutes publishing, and any other
     * value turns both on.
     */
    private void setSelfRtcVideo(UserRTCStatus userRTCStatus) {
        if (userRTCStatus.getUserVideoState() == 0) {
            userRTCStatus.setEnableVideo(false);
        } else {
            userRTCStatus.setEnableVideo(true);
        }
        enableSelfVideo(userRTCStatus.isEnableVideo());
        muteSelfVideo(!userRTCStatus.isEnableVideo());
    }

    /**
     * When this student is selected, own audio and video follow the student's own states, every
     * other member is muted, the link-mic view is shown and the teacher plays at 100. When another
     * student is selected, that student is muted remotely and the teacher volume is set to 0.
     */
    private void startLinkMic(long selectStuId) {
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(selectStuId);

        if (videoLinkMicPager != null) {
            videoLinkMicPager.teacherHint(true);
        }

        if (selectStuId == myStuId) {
            StudentTutorialLog.sno102_3(liveAndBackDebug);

            setSelfRtcAudio(userRTCStatus);
            setSelfRtcVideo(userRTCStatus);

            linkMicMuteRemoteAudio();

            // The pager swap happens only when both pagers exist. Otherwise the audio changes
            // above still apply without any UI change.
            if (videoLinkMicPager != null && mTutorAccompanyPager != null) {
                videoLinkMicPager.linkSuccess();
                mTutorAccompanyPager.showLinkMicPager(userRTCStatus);
            }
            setTeacherVolume(100);
        } else {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateStudentUI(selectStuId);
            }
            userRTCStatus.setEnableAudio(false);
            muteRemoteAudio(selectStuId, userRTCStatus);
            setTeacherVolume(0);
        }
    }

    /**
     * Stores whether link-mic is open. Opening builds or reuses the raise-hand pager. Closing
     * removes that pager and clears the first linked member.
     */
    private void handleLinkMic(boolean mic_pub) {
        if (mic_pub) {
            mVideoLinkMicOpen = true;
            createVideoLinkMicPager();
        } else {
            mVideoLinkMicOpen = false;
            closeLinkMic();
        }
    }

    /**
     * Linked students are given the value 2 and released students 0. Unknown ids are ignored when
     * RTCControler returns null.
     */
    private void setUserMicStatus(long selectStuId, boolean isPub) {
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(selectStuId);
        if (userRTCStatus != null) {
            if (isPub) {
                userRTCStatus.setLinkMic(2);
            } else {
                userRTCStatus.setLinkMic(0);
            }
        }
    }


    /**
     * Refreshes the student's place in the link-mic queue. The plan id, and the class id when live
     * info exists, must parse as ints, or the request is never sent.
     */
    private void updateQueue(String interactId, final String type) {
        UpdateQueueParams updateQueueParams = new UpdateQueueParams();
        updateQueueParams.setBizId(mGetInfo.getBizId());
        updateQueueParams.setPlanId(Integer.parseInt(mGetInfo.getId()));
        updateQueueParams.setClassId(mGetInfo.getStudentLiveInfo() != null ? Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()) : 0);
        updateQueueParams.setInteractionId(interactId);
        updateQueueParams.setInteractType(1);
        // Only the "topic" source marks the request as a recovery. Notice and private-message
        // refreshes send it without that flag.
        if ("topic".equals(type)) {
            updateQueueParams.setIsRecover(1);
        }
        mTutorAccompanyHttpManager.updateQueue(updateQueueParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                UpdateQueueInfo updateQueueInfo = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), UpdateQueueInfo.class);
                int ownPosition = updateQueueInfo.getOwnPosition();
                int totalPosition = updateQueueInfo.getTotalPosition();
                // On recovery, the first id in the linking array is marked linked and started. The
                // queue position is shown only when it is not 0. Other sources just update the
                // queue numbers on the pager.
                if ("topic".equals(type)) {
                    //恢复状态时根据linking显示连麦效果
                    if (updateQueueInfo.getLinking() != null && updateQueueInfo.getLinking().length > 0) {
                        setUserMicStatus(updateQueueInfo.getLinking()[0], true);
                        startLinkMic(updateQueueInfo.getLinking()[0]);
                    }
                    if (ownPosition != 0 && videoLinkMicPager != null) {
                        videoLinkMicPager.raiseHandOnSuccess(ownPosition, totalPosition);
                    }
                } else if (videoLinkMicPager != null) {
                    videoLinkMicPager.updateQueue(ownPosition, totalPosition);
                }

            }
        });
    }

    /**
     * Returns early when the value is unchanged. The flag is saved before the pager check, so a
     * pager created later still picks up the latest value through createTutorPager.
     */
    private void statusChange(int type, boolean pub) {
        if (type == VIDEO) {
            if (mVideoInteractOpen == pub) {
                return;
            }
            mVideoInteractOpen = pub;
        } else {
            if (mAudioInteractOpen == pub) {
                return;
            }
            mAudioInteractOpen = pub;
        }
        long[] allIds = new long[0];
        if (mGroupsInfo != null) {
            allIds = mGroupsInfo.getAllIds();
        }
        if (null == mTutorAccompanyPager) {
            return;
        }
        if (type == VIDEO) {
            // Turning video interaction on in smooth mode shows a toast, because onJoinChannel
            // mutes all remote video in that mode.
            if (pub && mGetInfo.isSmoothMode()) {
                BigLiveToast.showToast(mContext.getString(R.string.group_class_fluent_tips), true, 1);
            }
            mTutorAccompanyPager.setVideoInteractOpen(pub);
        } else {
            mTutorAccompanyPager.setAudioInteractOpen(pub);
        }

        // Every group member's tile, including this student's, is refreshed for the changed type
        // only.
        for (long id : allIds) {
            if (type == VIDEO) {
                if (this.mTutorAccompanyPager != null) {
                    this.mTutorAccompanyPager.updateVideoState(id);
                }
            } else {
                if (null != this.mTutorAccompanyPager) {
                    this.mTutorAccompanyPager.updateAudioState(id);
                }
            }
        }
        if (null != this.mTutorAccompanyPager) {
            this.mTutorAccompanyPager.checkPermissionTips(false, false);
        }
    }

    /**
     * Sets isTutorialPush when this student's id is in the list. A list without the id leaves the
     * flag unchanged. While video interaction is open this method stops there, because
     * updateSelfAudioVideoState controls publishing then.
     */
    private void updateSelfVideoState(JSONArray jo) {
        if (jo == null) {
            return;
        }

        for (int i = 0; i < jo.length(); i++) {
            try {
                // Each entry is cast to Integer. A JSON error on one entry is printed and the scan
                // goes on.
                Integer stuId = (Integer) jo.get(i);
                if (BusinessDataUtil.isMe(mGetInfo, stuId)) {
                    isTutorialPush = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mVideoInteractOpen) {
            return;
        }

        UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(mContext, myStuId);
        // Own video stays muted when the user video state is 0. Otherwise it is published only
        // when the tutor push flag is set.
        boolean videoMute = false;
        if (userRTCStatus != null) {
            videoMute = userRTCStatus.getUserVideoState() == 0;
        }

        if (getRTCEngine() != null) {
            if (videoMute) {
                getRTCEngine().muteLocalVideo(true);
            } else {
                getRTCEngine().muteLocalVideo(!isTutorialPush);
            }
        }
    }

    /**
     * The pager sees every mode change first. "in-class" tears down the tutor pager, the link-mic
     * pager and the stored user statuses, then removes the engine listener. Other modes add the
     * listener when the status is accompany, or only close popups when it is not.
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (null != mTutorAccompanyPager) {
            mTutorAccompanyPager.onModeChange(oldMode, mode, isPresent);
        }
        if ("in-class".equals(mode)) {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.closePopupWindow();
                mTutorAccompanyPager = null;
                RTCControler.getInstance(mContext).clearUserStatus();

                if (videoLinkMicPager != null) {
                    videoLinkMicPager.removeVideoLinkMicPager("");
                    mVideoLinkMicOpen = false;
                    videoLinkMicPager = null;
                }
            }

            RTCControler.getInstance(mContext).removeRtcEngineEventListener(listener);

        } else if (mGetInfo.getLiveStatus().isAccompany()) {
            RTCControler.getInstance(mContext).addRtcEngineEventListener(listener);
        } else {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.closePopupWindow();
            }
        }
    }

    /**
     * A null class info or an empty token is ignored, so an existing token is never replaced with
     * nothing.
     */
    public void setRtcToken(GroupClassInfo classInfo) {
        if (classInfo != null && !TextUtils.isEmpty(classInfo.getRtcToken())) {
            token = classInfo.getRtcToken();
        }
    }

    /**
     * Loads the class info lazily from the cache entry for this plan id. An empty entry gives a
     * fresh object with no token; a non-empty one also loads its token.
     */
    public GroupClassInfo getClassInfo() {
        if (classInfo == null) {
            String classInfoCacheJson = mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), "", 1);
            if (TextUtils.isEmpty(classInfoCacheJson)) {
                classInfo = new GroupClassInfo();
            } else {
                classInfo = JsonUtil.jsonToObject(classInfoCacheJson, GroupClassInfo.class);
                setRtcToken(classInfo);
            }
        }
        return classInfo;
    }

    /**
     * Unlike getClassInfo, this always reads storage again. A null parse result still passes
     * through setRtcToken, which ignores it, and is then replaced with an empty object.
     */
    public GroupClassInfo getClassInfoCache() {
        final String classInfoCacheJson = mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), "", 1);
        GroupClassInfo classInfo = JsonUtil.jsonToObject(classInfoCacheJson, GroupClassInfo.class);

        setRtcToken(classInfo);
        if (classInfo == null) {
            classInfo = new GroupClassInfo();
        }
        return classInfo;
    }

    /**
     * Synchronized, with three outcomes: force grouping and stop when the pkId is 0 or -1, join at
     * once when a token is held, or request a token over HTTP.
     */
    private synchronized void getRtcToken() {
        if (mGetInfo == null) {
            return;
        }

        if ((classInfo.getPkId() == 0 || classInfo.getPkId() == -1) && divideGroupAction != null) {
            mLogtf.d("TutorAccompanyBll -> 强制获取分组数据");
            divideGroupAction.forceGroup();
            return;
        }

        if (!TextUtils.isEmpty(token)) {
            joinChannel(true);
            return;
        }
        mLogtf.d("TutorAccompanyBll -> getRtcToken");
        RtcTokenParams rtcTokenParams = new RtcTokenParams();
        rtcTokenParams.setBizId(mGetInfo.getBizId());
        rtcTokenParams.setPkId(classInfo.getPkId());
        rtcTokenParams.setPlanId(Integer.parseInt(mGetInfo.getId()));
        rtcTokenParams.setAppVersionNumber(String.valueOf(AppUtils.getAppVersionCode(mContext)));
        rtcTokenParams.setSystemName("android");
        rtcTokenParams.setPsId(LiveAppUserInfo.getInstance().getPsimId());
        // Both values come from module properties and default to 0. pullPeriod is read in
        // milliseconds and divided into whole seconds for the retry wait. Example: "3000" gives 3
        // seconds, while "500" gives 0.
        int maxPollTimes = XesConvertUtils.tryParseInt(mGetInfo.getProperties(getModuleId(), "maxPollTimes"),0);
        int pullPeriod = XesConvertUtils.tryParseInt(mGetInfo.getProperties(getModuleId(), "pullPeriod"),0) / 1000;

        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setJson(JsonUtil.toJson(rtcTokenParams));
        mLiveHttpAction.sendJsonPostDefaultWithAutoRetry(getTokenUrl(), requestParams, createRetryParams(maxPollTimes, pullPeriod), new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The token is kept in the field and also saved into classInfo and the cache,
                // together with tokenInPlan and tokenInCounselor, so a later getClassInfoCache can
                // join without another request.
                RtcToken rtcToken = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),RtcToken.class);
                token = rtcToken.getToken();
                // Calling getClassInfo makes sure classInfo is not null before its setters run.
                if (getClassInfo() != null) {
                    classInfo.setRtcToken(rtcToken.getToken());
                    classInfo.setTokenInPlan(rtcToken.getTokenInPlan());
                    classInfo.setTokenInCounselor(rtcToken.getTokenInCounselor());
                    mShareDataManager.put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), JsonUtil.toJson(classInfo), 1);
                }
                joinChannel(true);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("TutorAccompanyBll getRtcToken onPmFailure: " + msg);
                handleRetry();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (classInfo != null) {
                    TextUtils.isEmpty(classInfo.getTokenInCounselor());
                }
            }
        });
    }

    public String getTokenUrl() {
        return mGetInfo.getProperties(getModuleId(), "gropuingGetRtcToken");
    }

    /**
     * Waits a fixed pullPeriod seconds between attempts and stops after maxPollTimes attempts,
     * retrying on the conditions RetryStrategies.xesOpRetry defines.
     */
    private RetryerParams createRetryParams(int maxPollTimes, int pullPeriod) {
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(pullPeriod, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterAttempt(maxPollTimes))
                .build();
    }

    /**
     * Only runs in accompany status. The channel name depends on the class pattern, and the engine
     * listener is added after the join is requested.
     */
    public void joinChannel(boolean isRegisterRtcListener) {
        if (!mGetInfo.getLiveStatus().isAccompany()) return;
        RTCControler rtcControler = RTCControler.getInstance(mContext);
        mLogtf.d("TutorAccompanyBll,joinChannel=RtcToken empty：" + TextUtils.isEmpty(token));
        String channel = "3v3_tutor";
        if (LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            channel = "1v6_tutor";
        }
        rtcControler.joinChannel(channel, token, new RTCControler.RTCListener() {
            @Override
            public void onEngineCreate(RTCEngine mRtcEngine, String logFileFuLLPath) {
                mLogtf.d("TutorAccompanyBll onEngineCreate:mRtcEngine=" + (mRtcEngine == null) + ", RtcToken empty: " + TextUtils.isEmpty(token));
                if (mRtcEngine != null) {
                    // Encodes at 320 by 240, 10 fps, in fixed landscape. Local capture starts off,
                    // and updateSelfAudioVideoState turns it on from the student's own state once
                    // the local user has joined.
                    mRtcEngine.setVideoEncoderConfiguration(320, 240, 10, 120, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
                    mRtcEngine.enableLocalVideo(false);
                    mRtcEngine.enableLocalAudio(false);
                    mRtcEngine.setRtcEngineEventObserver(rtcEngineEventObserver);
                }
                BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                // The live player receives the same engine instance so that playback and the tutor
                // channel share one engine.
                if (basePlayerFragment instanceof RtcPlayerLive) {
                    ((RtcPlayerLive) basePlayerFragment).setmRtcEngine(mRtcEngine);
                }
            }

            @Override
            public void onJoinChannel(int result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        /**加房间后按流畅模式决定是否订阅远端视频*/
                        if (getRTCEngine() != null) {
                            // In smooth mode all remote video is muted right after joining.
                            // Otherwise it is all unmuted, and the pager then redraws with the
                            // current group data.
                            if (mGetInfo.isSmoothMode()) {
                                getRTCEngine().muteAllRemoteVideo(true);
                            } else {
                                getRTCEngine().muteAllRemoteVideo(false);
                            }
                        }
                        if (mTutorAccompanyPager != null) {
                            mTutorAccompanyPager.updateData(mGroupsInfo);
                        }
                    }
                });
            }

            @Override
            public void onError(String errMsg) {
                // A join error clears tokenInPlan and then schedules another getRtcToken through
                // handleRetry.
                classInfo.setTokenInPlan(null);
                handleRetry();
            }
        }, isRegisterRtcListener);

        rtcControler.addRtcEngineEventListener(listener);
    }

    public void updateSelfAudioVideoState() {

        // Video capture is on unless the user video state is 0. While video interaction is open,
        // publishing follows that setting. Otherwise it follows the tutor push flag, and a video
        // state of 0 always mutes it.
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        RTCEngine mRtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        /**视频开关*/
        userRTCStatus.setEnableVideo(userRTCStatus.getUserVideoState() == 0 ? false : true);

        enableSelfVideo(userRTCStatus.isEnableVideo());

        if (mVideoInteractOpen) {
            muteSelfVideo(!userRTCStatus.isEnableVideo());
        } else {
            if (mRtcEngine != null) {
                //如果学生视频关闭，默认关闭本地视频,否则跟随辅导老师推流状态
                if (userRTCStatus.getUserVideoState() == 0) {
                    muteSelfVideo(true);
                } else {
                    muteSelfVideo(!isTutorialPush);
                }
            }
        }


        /**音频开关*/
        if (userRTCStatus.getUserAudioState() == -1) {
            // An audio state of -1 is treated as enabled, 0 as disabled, and anything else as
            // enabled. When linked, own audio is published whenever it is enabled; when not
            // linked, it is published only while audio interaction is open. Example: state 1, not
            // linked, interaction closed gives capture on but muted.
            userRTCStatus.setEnableAudio(true);
        } else {
            userRTCStatus.setEnableAudio(userRTCStatus.getUserAudioState() == 0 ? false : true);
        }

        enableSelfAudio(userRTCStatus.isEnableAudio());
        if (userRTCStatus.isLinkMic()) {  //连麦上
            muteSelfAudio(!userRTCStatus.isEnableAudio());
        } else {
            muteSelfAudio(!mAudioInteractOpen);
        }

        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.updateStudentUI(myStuId);
        }
    }

    /**
     * The maximum comes from maxPollTimes, or 30 if it does not parse. The delay is pullPeriod
     * used directly as milliseconds, unlike the seconds used in getRtcToken. Example: "3000" gives
     * 3000 ms. A value that does not parse gives no delay.
     */
    private void handleRetry() {
        int maxRetryCount;
        try {
            maxRetryCount = Integer.parseInt(mGetInfo.getProperties(getModuleId(), "maxPollTimes"));
        } catch (Exception e) {
            mLogtf.d("getRtcToken onPmFailure get maxPollTimes error");
            maxRetryCount = 30;
        }

        if (rtcTokenRetryCount < maxRetryCount) {
            rtcTokenRetryCount++;
            String pollPeriodStr = mGetInfo.getProperties(getModuleId(), "pullPeriod");
            int pollPeriod = 0;
            try {
                pollPeriod = Integer.parseInt(pollPeriodStr);
            } catch (Exception e) {

            }

            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRtcToken();
                }
            }, pollPeriod);
        }
    }

    /**
     * Returns 101 for 3v3, 218 for 1v6 and 0 otherwise. This id selects the module whose
     * properties supply the token URL, the honor URL and the poll settings.
     */
    public int getModuleId() {
        return LiveVideoConfig.is3v3(mGetInfo.getPattern()) ? 101 : LiveVideoConfig.is1v6(mGetInfo.getPattern()) ?
                218 : 0;
    }

    public void sendPeerMessage(int type, int sendGoldCount, long... souIds) {
        syncPeerMessage(type, sendGoldCount, false, souIds);
    }

    /**
     * Builds message type 10127 for every listed id except this student, with nicknames collected
     * for the recipient list. The body is attached before its status fields are added, and those
     * fields still appear because org.json stores the object reference. JSON errors are logged,
     * and any other exception goes to the crash report.
     */
    public void syncPeerMessage(int type, int sendGoldCount, boolean syncRight, long... souIds) {

        if (mGetInfo == null) {
            return;
        }
        try {
            List<String> userList = new ArrayList<>();
            JSONObject msgResult = new JSONObject();
            JSONArray jsonArray2 = new JSONArray();
            if (souIds != null && souIds.length > 0) {
                for (long stuId : souIds) {
                    if (!mGetInfo.getStuId().equals(String.valueOf(stuId))) {
                        jsonArray2.put(String.valueOf(stuId));
                        // The nickname lookup narrows the id to int and assumes mGroupsInfo is
                        // present whenever ids are passed.
                        userList.add("" + mGroupsInfo.getNickname((int) stuId));
                    }
                }
            }
            msgResult.put("team_mate", jsonArray2);
            msgResult.put("type", String.valueOf(10127));
            JSONObject body = new JSONObject();
            body.put("id", mGetInfo.getStuId());
            body.put("type", type);
            body.put("goldcount", sendGoldCount);
            msgResult.put("body", body);
            if (type == VIDEO) {
                body.put("status", RtcStateUtils.getRtcVideoState(RTCControler.getInstance(mContext).getUserRTCStatus(myStuId)));
            } else if (type == AUDIO) {
                body.put("status", RtcStateUtils.getRtcAudioState(RTCControler.getInstance(mContext).getUserRTCStatus(myStuId)));
                if (syncRight) {
                    body.put("videoStatus", RtcStateUtils.getRtcVideoState(RTCControler.getInstance(mContext).getUserRTCStatus(myStuId)));
                }
            }

            if (mLiveBll != null) {
                mLiveBll.sendMessage(userList, msgResult, 1);
            }
            mLogtf.d("sendTcpMessage : " + msgResult.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Binds the surface as the local view and starts preview. Without an engine nothing happens.
     */
    public void startPreView(SurfaceView surfaceView) {
        if (getRTCEngine() != null) {
            getRTCEngine().setupLocalVideo(surfaceView);
            getRTCEngine().startPreview();
        }
    }

    /**
     * Every local and remote wrapper below is a no-op while no engine exists. enable calls control
     * capture and mute calls control publishing, and this class sets the two separately.
     */
    public void enableSelfVideo(boolean isEnable) {
        if (getRTCEngine() != null) {
            getRTCEngine().enableLocalVideo(isEnable);
        }
    }

    public void enableSelfAudio(boolean isEnable) {
        if (getRTCEngine() != null) {
            getRTCEngine().enableLocalAudio(isEnable);
        }
    }

    public void muteSelfVideo(boolean isMute) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteLocalVideo(isMute);
        }
    }

    public void muteSelfAudio(boolean isMute) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteLocalAudio(isMute);
        }
    }

    /**
     * The remote mute is the opposite of the status's enable flag, so callers must set that flag
     * first, as closeLinkMic and startLinkMic do.
     */
    public void muteRemoteVideo(long uid, UserRTCStatus userRTCStatus) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteVideo(uid, !userRTCStatus.isEnableVideo());
        }
    }

    public void muteRemoteVideo(long uid, boolean isMute) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteVideo(uid, isMute);
        }
    }

    public void muteRemoteAudio(long uid, UserRTCStatus userRTCStatus) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteAudio(uid, !userRTCStatus.isEnableAudio());
        }
    }

    /**
     * The engine is fetched from RTCControler on every call, so each caller checks it for null
     * just before use.
     */
    private RTCEngine getRTCEngine() {
        return RTCControler.getInstance(mContext).getRTCEngine();
    }

    public boolean isTutorialPush() {
        return isTutorialPush;
    }


    /**
     * Negative ids are rejected and logged. The group ids are stored before the requesting check,
     * so a call made while a request is in flight still updates pkId and groupId but sends
     * nothing, and its callback is never called.
     */
    public void requestGroupHonor(final long pkId, final long groupId, final HttpCallBack httpCallBack) {
        if (pkId < 0 || groupId < 0) {
            mLogtf.d("TutorAccompanyBll 数据异常，拦截GroupHonor请求，pkId：" + pkId + "groupId" + groupId);
            return;
        }
        setGroupInfo(pkId, groupId);
        if (requesting) {
            return;
        }
        GetGroupHonorParams getGroupHonorParams = new GetGroupHonorParams();

        getGroupHonorParams.setBizId(mGetInfo.getBizId());
        // A parse failure is printed, and the remaining fields keep their defaults. Fields set
        // before the failing line are kept.
        try {
            getGroupHonorParams.setPlanId(Integer.parseInt(mGetInfo.getId()));
            getGroupHonorParams.setStuId(Integer.parseInt(mGetInfo.getStuId()));
            getGroupHonorParams.setClassId(mGetInfo.getStudentLiveInfo() != null ? Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()) : 0);
            getGroupHonorParams.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
            getGroupHonorParams.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        getGroupHonorParams.setGroupId(groupId);
        getGroupHonorParams.setSourceId(1);
        getGroupHonorParams.setPkId(pkId);
        getGroupHonorParams.setIsPlayback(0);
        // The busy flag is cleared in onGetGroupHonourSuccess on success and in both failure
        // callbacks, so exactly one of those three paths ends each request.
        requesting = true;
        mLiveHttpAction.sendJsonPost(getGroupHonorUrl(), getGroupHonorParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                onGetGroupHonourSuccess(responseEntity);
                if (httpCallBack != null) {
                    httpCallBack.onPmSuccess(responseEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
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

    public String getGroupHonorUrl() {
        return mGetInfo.getProperties(getModuleId(), "getGroupAchievement");
    }

    /**
     * Stores the parsed groups and clears the refresh flag. With a pager, it also updates the
     * policy data and checks permissions. With no engine yet it requests the token, which starts
     * the join; otherwise it only redraws the pager.
     */
    public void onGetGroupHonourSuccess(ResponseEntity responseEntity) {
        requesting = false;
        mGroupsInfo = mMainClassParser.parseHonorGroups(responseEntity.getJsonObject().toString(), mGetInfo, mGroupsInfo, isNeedRefresh);
        mLogtf.d("onGetGroupHonourSuccess ==" + mGroupsInfo.toString());
        isNeedRefresh = false;
        //如果竞赛页面不存在，那就不请求权限
        if (mTutorAccompanyPager != null) {
            groupDataPoilcy.setGroupData(mGetInfo, responseEntity);
            mTutorAccompanyPager.onCheckPermission();
        }
        //如果token还没请求，那就请求token
        if (RTCControler.getInstance(mContext).getRTCEngine() == null) {
            getRtcToken();
        } else {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateData(mGroupsInfo);
            }
        }
    }

    /**
     * Writes the ids into the in-memory classInfo only. The cache is updated later, when a token
     * response is saved.
     */
    public void setGroupInfo(long pkId, long groupId) {
        classInfo = getClassInfo();
        classInfo.setGroupId(groupId);
        classInfo.setPkId(pkId);
    }

    /**
     * Local audio is disabled and then enabled again so that capture restarts, for example after a
     * permission change.
     */
    public void permissionUpdateLocalAudio() {
        RTCEngine mRtcEngine = getRTCEngine();
        if (mRtcEngine != null) {
            mRtcEngine.enableLocalAudio(false);
            mRtcEngine.enableLocalAudio(true);
        }
    }

    /**
     * The token is cleared as soon as the dialog shows and again on confirm. Confirm then closes
     * the hosting activity, so mContext must be an Activity, and the click is reported to
     * analytics after that.
     */
    public void showChangeDialog() {
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.
                getApplicationContext(), false, 7);
        confirmAlertDialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        confirmAlertDialog.setVerifyShowText("好的");
        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
            confirmAlertDialog.setDarkStyle();
        }
        clearToken();
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != classInfo) {
                    clearToken();
                }
                ((Activity) mContext).finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }
    /**
     * Besides clearing both tokens in memory, it overwrites the cached class info with an empty
     * string. getClassInfo then starts from a new GroupClassInfo the next time it reads the cache.
     */
    private void clearToken(){
        if(classInfo != null){
            classInfo.setRtcToken(null);
            classInfo.setTokenInPlan(null);
            mShareDataManager.put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), "", 1);
        }
    }

    public boolean isVideoLinkMicOpen() {
        return mVideoLinkMicOpen;
    }

    /**
     * Set by notice 153 and by the topic mic entry. Every raise-hand or cancel request sends it.
     */
    private String micInteractId;

    public UserRTCStatus getMyUserRtcStatus() {
        if (myUserRtcStatus == null) {
            // Fills the cached status lazily when the constructor could not, using whatever
            // myStuId holds at that time.
            RTCControler.getInstance(mContext);
            myUserRtcStatus = RTCControler.getUserRTCStatus(mContext, myStuId);
        }
        return myUserRtcStatus;
    }

    /**
     * An applyStatus of 1 raises the hand and shows the queue position; any other value cancels.
     * The plan id and course id fall back to 0, but the class id must parse as an int.
     */
    public void raiseCancelHand(final int applyStatus) {
        RaiseHandParams raiseHandParams = new RaiseHandParams();
        raiseHandParams.setBizId(mGetInfo.getBizId());
        raiseHandParams.setPlanId(XesConvertUtils.tryParseInt(mGetInfo.getId(), 0));
        raiseHandParams.setClassId(mGetInfo.getStudentLiveInfo() != null ? Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()) : 0);
        raiseHandParams.setCourseId(mGetInfo.getStudentLiveInfo() != null ? XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getCourseId(), 0) : 0);
        raiseHandParams.setInteractionId(micInteractId);
        raiseHandParams.setInteractType(1);
        raiseHandParams.setApplyStatus(applyStatus);
        raiseHandParams.setPkId(classInfo.getPkId());

        mTutorAccompanyHttpManager.raiseHand(raiseHandParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                RaiseHandInfo raiseHandInfo = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), RaiseHandInfo.class);
                if (videoLinkMicPager != null) {
                    if (applyStatus == 1) {//举手
                        videoLinkMicPager.raiseHandOnSuccess(raiseHandInfo.getOwnPosition(), raiseHandInfo.getTotalPosition());
                    } else {
                        videoLinkMicPager.cancelHandOnSuccess();
                    }
                }
            }
        });
    }


    /**
     * Removes the link-mic pager with a closing message. It then clears link-mic on the first
     * linked member found and stops there, hiding the link-mic view when that member is this
     * student.
     */
    public void closeLinkMic() {
        if (videoLinkMicPager != null) {
            videoLinkMicPager.removeVideoLinkMicPager("老师已关闭连麦提问");
            videoLinkMicPager = null;
        }

        long[] allIds = new long[0];
        if (mGroupsInfo != null) {
            allIds = mGroupsInfo.getAllIds();
        }

        for (long id : allIds) {
            UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(id);
            if (!userRTCStatus.isLinkMic()) {
                continue;
            }
            userRTCStatus.setLinkMic(0);
            if (id == myStuId) {
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.hideLinkMicPager();
                }
            }
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateStudentUI(id);
            }
            break;
        }
    }


    /**
     * 当前学生连麦，其他学生静音
     */
    public void linkMicMuteRemoteAudio() {

        // Every member other than this student is marked audio-disabled and then muted remotely,
        // so only the teacher and this student are heard during link-mic.
        long[] allIds = new long[0];
        if (mGroupsInfo != null) {
            allIds = mGroupsInfo.getAllIds();
        }

        for (long id : allIds) {
            if (id != myStuId) {
                UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(id);
                if (userRTCStatus != null) {
                    userRTCStatus.setEnableAudio(false);
                }
                muteRemoteAudio(id, userRTCStatus);
            }
        }
    }

    /**
     * 当前学生结束连麦，恢复其他学生的远端音频
     */
    public void resetLinkMicMuteRemoteAudio() {
        //当前没有连麦上

        long[] allIds = new long[0];
        // Uses the same three conditions as closeLinkMic for each other member. Example: a member
        // with audio state 1 and teacher value 1 is unmuted only while audio interaction is open.
        if (mGroupsInfo != null) {
            allIds = mGroupsInfo.getAllIds();
        }

        for (long id : allIds) {
            if (id != myStuId) {
                UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(id);

                if (userRTCStatus.getUserAudioState() != 0 && userRTCStatus.getTeacherMuteAudio() != 0 && mAudioInteractOpen) {
                    userRTCStatus.setEnableAudio(true);
                } else {
                    userRTCStatus.setEnableAudio(false);
                }
                muteRemoteAudio(id, userRTCStatus);
            }
        }
    }

    /**
     * Returns the "on" label for 1 and the "off" label for every other value.
     */
    public String getTestDes(int value) {
        if (value == 1) {
            return "开启";
        } else {
            return "关闭";
        }
    }
}
