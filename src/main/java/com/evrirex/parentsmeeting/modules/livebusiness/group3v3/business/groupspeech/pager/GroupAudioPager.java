/*
 * Runs a 3v3 group voice round over the shared RTC controller: show() marks the action type as
 * audio, hides the chat area and checks microphone permission, which joins the "3v3_audio" channel
 * at once or after a one-second delay. Once joined, remote video is muted, the own microphone is
 * opened and each teammate and rival is heard unless their teacher-mute flag is 1, and a volume
 * wave view appears. An engine event listener, registered at join, reacts to remote joins by
 * refreshing group honor data through updateData, to first audio frames by setting receive state,
 * and to own volume by driving the once-per-round speaking report that showThumbUp depends on.
 * hide() mutes everyone, removes the listener, restores chat and removes the wave view. Per-user
 * audio state lives in UserRTCStatus objects held by RTCControler, not in this pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.RtcPlayerLive;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupAudioAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupAudioLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.InteractivingStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCListenerAdapter;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class GroupAudioPager extends LiveBasePager implements IMotivateAchievementAction {
    private View rootView;
    /**
     * Own student id, taken from the first entry of the self group list in the constructor; stays
     * 0 when that list is absent. Volume reports for uid 0 or this id count as the local speaker.
     */
    private int myStuId = 0;
    /**
     * 是否已上报发言
     */
    private boolean reported;
    /**
     * Wall-clock millis at which the current unbroken run of positive volume began; 0 means no run
     * is in progress. show(), a zero volume report and a report while hidden all reset it.
     */
    private long speakingStartTime;
    private LiveAndBackDebug liveAndBackDebug;
    private String mode;
    /**
     * 直播ID
     */
    private String liveId = "";
    /**
     * pkid and groupid are filled from MainClassAction in updateData and only feed the join log;
     * both stay 0 until updateData has run with that action available.
     */
    private long pkid = 0;
    private long groupid = 0;

    private GroupHonorGroups3v3 mGroupsInfo;
    private GroupHonorStudent myStudentInfo;
    /**
     * Holds the last known microphone permission, the pause flag and the interactive mode. Its
     * stored audio flag is compared with a fresh permission check to decide whether the join is
     * delayed.
     */
    private InteractivingStatus interactivingStatus;
    private Queue<android.util.Pair<Long, Integer>> activeVolumeQueue = new ArrayBlockingQueue<>(100,
            true);
    /**
     * Minimum continuous speaking time in milliseconds before a report is sent. If the property is
     * missing or not a number it stays 0, so the first positive volume report already qualifies.
     */
    private int activeSpeakingLength = 0;

    /**
     * True between show() and hide(); gates speaking detection and the audio handling in onResume
     * and onPause.
     */
    protected boolean isShow = false;
    /**
     * 麦克风音波图片
     */
    private CollectiveSpeechPager userWaveView;
    private LiveViewAction mLiveViewAction;

    /**
     * 动画业务
     */
    private AnimationBusiness animationBusiness;

    private String mRtcToken;
    private LiveGetInfo mGetInfo;
    private String lastInteractionId;
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    private String mInteractionId;
    /**
     * Pending join posted by onCheckPermission when permission changed; kept so hide() and
     * onDestroy() can cancel it before it runs.
     */
    private Runnable delayedJoin;

    public GroupAudioPager(final Context context, final String rtcToken, final LiveGetInfo
            getInfo,
                           final LiveViewAction liveViewAction, final GroupHonorGroups3v3 groupsInfo,
                           final LogToFile logToFile) {
        super(context);
        this.mRtcToken = rtcToken;
        this.mGetInfo = getInfo;
        this.mLogtf = logToFile;
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        if (getInfo != null) {
            this.mode = getInfo.getMode();
            this.liveId = mGetInfo.getId();
            // The speakTime property is given in seconds and multiplied by 1000 below, so "3"
            // gives 3000 ms; a null or non-numeric value throws, is caught, and leaves the length
            // at 0.
            String speakTime = mGetInfo.getProperties(101, "speakTime");
            try {
                activeSpeakingLength = Integer.parseInt(speakTime) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.mLiveViewAction = liveViewAction;
        this.mGroupsInfo = groupsInfo;
        this.interactivingStatus = new InteractivingStatus();
        // Each level of the self group is checked because any may be missing; only then are the
        // own entry and own id set.
        if (this.mGroupsInfo != null && this.mGroupsInfo.getSelfGroup() != null && this
                .mGroupsInfo.getSelfGroup().getList() != null && this.mGroupsInfo.getSelfGroup()
                .getList().size() > 0) {
            myStudentInfo = this.mGroupsInfo.getSelfGroup().getList().get(0);
            myStuId = myStudentInfo.getStuId();
        }
    }

    @Override
    public View initView() {
        // rootView is kept as the container handed to the wave view when it is created.
        View view = View.inflate(mContext, R.layout.page_group3v3_group_audio, null);
        rootView = view.findViewById(R.id.group3v3_group_audio_root);
        return view;
    }

    /**
     * The token is read when joinChannel runs, so a token set before show() is the one used by the
     * next join.
     */
    public void setRtcToken(String mRtcToken) {
        this.mRtcToken = mRtcToken;
    }

    /**
     * showThumbUp accepts only likes carrying this id, and the speaking report sends it as the
     * interaction id.
     */
    public void setInteractionId(String mInteractionId) {
        this.mInteractionId = mInteractionId;
    }

    /**
     * 显示三方音频
     */
    public void show(GroupHonorGroups3v3 groupHonors3V3) {
        // Sets the shared action type that onTutorMonitor checks. reported and speakingStartTime
        // are cleared so the new round can report once again. The join only starts from
        // onCheckPermission when the passed group data is non-null; the missing-mic toast is shown
        // afterwards and does not stop the join.
        RTCControler.setActionType("audio");
        this.mGroupsInfo = groupHonors3V3;
        reported = false;
        speakingStartTime = 0;
        isShow = true;
        setMsgPagerVisibility(false);
        onCheckPermission();
        if (!XesPermission.checkPermissionHave(mContext, 202)) {
            XesToastUtils.showToastLong(mContext, "麦克风故障，请检查");
        }
    }

    public void showThumbUp(String interactionId) {
        // A like is only animated after this round's speaking report was made, and only for the
        // current interaction; a null or empty current id rejects every like. The animation helper
        // is created on first use and reused.
        if (!reported) {
            mLogtf.d("语音发言，需要有效发言后，才能收到点赞");
            return;
        }
        if (TextUtils.isEmpty(mInteractionId) || !mInteractionId.equals(interactionId)) {
            mLogtf.d("点赞，非当前3v3临场互动所触发");
            return;
        }
        GroupAudioLog.sno101_1(liveAndBackDebug, mInteractionId);
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        animationBusiness.showThumbUp(mGetInfo);
    }

    /**
     * 权限检测
     */
    public void onCheckPermission() {
        boolean cameraPermissionChanged = false;

        // The permission result is compared with the value stored by the previous check or by
        // onPause, so a permission granted or revoked while paused counts as a change.
        final boolean permPermission = XesPermission.checkPermissionHave(mContext,
                202);
        MainClassThreeLog.logAudioPermission(liveAndBackDebug,
                permPermission);
        if (interactivingStatus.isHaveAudio() != permPermission) {
            cameraPermissionChanged = true;
        }
        interactivingStatus.setHaveAudio(permPermission);
        UserRTCStatus mo = getUserRTCStatus(myStuId);
        // Own mic availability is recorded on the controller-held status; with myStuId still 0
        // this writes the status for uid 0.
        mo.setHasMic(permPermission);

        // With a permission change the join waits 1000 ms on the main handler, otherwise it runs
        // at once; both paths pass the change flag on as the cameraReCreate argument of
        // RTCControler.joinChannel. For example, a stored flag of false and a granted permission
        // gives a delayed join with true.
        if (mGroupsInfo != null) {
            if (cameraPermissionChanged) {
                // Copied into a final local for capture by the Runnable; in this branch its value
                // is always true.
                final boolean finalCameraPermissionChanged = cameraPermissionChanged;
                delayedJoin = new Runnable() {
                    @Override
                    public void run() {
                        join(finalCameraPermissionChanged);
                    }
                };
                mainHandler.postDelayed(delayedJoin, 1000);
            } else {
                join(cameraPermissionChanged);
            }
        }
    }

    public UserRTCStatus getUserRTCStatus(long uid) {
        // Per-user audio state is held by the RTCControler singleton, so this pager only reads and
        // updates it there.
        return RTCControler.getInstance(mContext).getUserRTCStatus(uid);
    }

    /**
     * 获取多线程池
     */
    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();
    }

    public RTCEngine getRTCEngine() {
        // Null while the worker thread pool does not exist; callers check the result before
        // calling the engine.
        if (getWorkThread() != null) {
            return getWorkThread().getRtcEngine();
        }
        return null;
    }

    /**
     * 加入房间
     */
    private void join(boolean cameraReCreate) {
        // Only for the in-class mode of a new-record live is player audio switched over to RTC;
        // the helper is created once with the engine available at that moment and restarted on
        // every join, and hide() and onDestroy() stop it.
        boolean useTogether = mGetInfo != null && mGetInfo.isNewRecordLive() && "in-class"
                .equals(mGetInfo.getMode());
        if (useTogether) {
            if (mSwitchPlayerAudioToRtc == null) {
                mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(mContext, getRTCEngine());
            }
            mSwitchPlayerAudioToRtc.start();
        }

        // This adapter is forwarded to by joinChannel's own adapter, which calls it before muting
        // remote video and opening audio; onEngineCreate is left empty here.
        joinChannel(cameraReCreate, new RTCListenerAdapter() {
            @Override
            public void onEngineCreate(RTCEngine rtcEngine, String content) {

            }

            @Override
            public void onJoinChannel(int s) {
                // Recording and streams are enabled on the callback thread, while the wave view
                // and join log are posted to the main handler so view changes run on the main
                // thread whatever thread delivers the callback.
                if (getWorkThread() != null) {
                    getWorkThread().enableRecord(true);
                    getWorkThread().enableAllStream(true);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showSpeechVolume(true);
                        GroupAudioLog.sno100_2(liveAndBackDebug, mInteractionId, (int) pkid,
                                String.valueOf
                                        (groupid));
                    }
                });

            }
        });
    }

    /**
     * Registered in joinChannel and removed in hide() only when shown with a worker thread
     * present. Only first remote audio, remote user join and speaker volume have behaviour; the
     * other callbacks are empty.
     */
    private RTCEngine.IRtcEngineEventListener listener = new RTCEngine.IRtcEngineEventListener() {
        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

        }

        @Override
        public void localUserJoindWithUid(final long uid) {
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {

        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {

        }

        @Override
        public void onRemoteVideoStateChanged(final long uid, final int state) {
        }

        @Override
        public void didOccurError(final RTCEngine.RTCEngineErrorCode errorCode) {

        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, final String reason) {

        }

        /**
         * 接收到远程音频第一帧时调用
         * @param uid
         */
        @Override
        public void remotefirstAudioRecvWithUid(final long uid) {
            mLogtf.d("GroupAudioPager remotefirstAudioRecvWithUid:uid=" + uid);
            // The first audio frame from a remote user is when its playback volume and
            // teacher-mute state are applied.
            initAudioState(uid);
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {

        }

        /**
         * 远程用户加入房间
         * @param uid
         */
        @Override
        public void remoteUserJoinWitnUid(final long uid) {
            mLogtf.d("GroupAudioPager remoteUserJoinWitnUid:uid=" + uid);
            // The joined flag is set on the callback thread; the group honor refresh is posted to
            // the main handler.
            getUserRTCStatus(uid).setJoined(true);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // For any joiner other than the main teacher the group honor data is
                    // refreshed, and on success updateData re-reads it, which reattaches students
                    // to their statuses and refreshes pkid and groupid.
                    if (mGetInfo != null && !mGetInfo.getMainTeacherId().equals(String.valueOf
                            (uid))) {
                        final MainClassAction mainClass = ProxUtil.getProxUtil().get(mContext,
                                MainClassAction.class);
                        if (mainClass != null) {

                            mainClass.refreshGroupHonor(new HttpCallBack() {
                                @Override
                                public void onPmSuccess(ResponseEntity responseEntity) throws
                                        Exception {
                                    if (mainClass != null) {
                                        updateData(mainClass.getGroupHonorData());
                                    }
                                }
                            }, false);
                        }
                    }
                }
            });
        }

        /**
         * 远程用户离开房间
         * @param uid
         */
        @Override
        public void didOfflineOfUid(final long uid) {


        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            // uid 0 or the own id is the local microphone. Volume is scaled to the wave view by
            // integer math: 255 maps to 16 and 128 maps to 128*16/255 = 8.
            if (uid == 0 || uid == myStuId) {
                noteSpeaking(volume);
                if (userWaveView != null) {
                    userWaveView.performVolume(volume * 16 / 255);
                }
            }
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

        }
    };

    /**
     * The main teacher is skipped. For others, on the main thread, playback volume is set to 80,
     * audio is enabled unless teacherMuteAudio equals 1, and remote audio is muted accordingly;
     * for example a flag of 1 gives enableAudio false and muteRemoteAudio(uid, true).
     */
    private void initAudioState(final long uid) {
        if(mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getRTCEngine() != null) {
                    getRTCEngine().setRemoteVolume(uid, 80);

                    //设置当前位置音频状态
                    UserRTCStatus psu = getUserRTCStatus(uid);
                    psu.setEnableAudio(true);
                    if (psu.getTeacherMuteAudio() == 1) {
                        psu.setEnableAudio(false);
                    }
                    // 按音频状态设置是否接收对方音频
                    getRTCEngine().muteRemoteAudio(uid, !psu.isEnableAudio());
                }
            }
        });
    }

    //    检测到自己发言后上报
    private void noteSpeaking(int volume) {

        // The server gets at most one speaking report per show, and show() resets the flag. Volume
        // reports that arrive while hidden are dropped without setting it. Speech must continue
        // above zero volume for the configured speaking length before it is reported.
        if (reported) {
            return;
        }
        // Zero volume or a hidden pager breaks the run, so a pause in speech restarts the timer.
        if (!isShow || volume <= 0) {
            speakingStartTime = 0;
            return;
        }
        long now = System.currentTimeMillis();
        // The start is only set on the first positive report after a reset, so later reports
        // measure from the beginning of the run.
        if (speakingStartTime == 0) {
            speakingStartTime = now;
        }
        // With a length of 3000, a run starting at 10000 ms is 2500 short at 12500 and reports at
        // 13000; a zero report at 11000 would have reset it so the run restarts.
        if (now - speakingStartTime >= activeSpeakingLength) {
            reportSpeak();
        }
    }

    //    上报发言状态
    private void reportSpeak() {
        if (reported) {
            return;
        }
        // The flag is set before the action lookup and parsing, which ends detection for this
        // round whatever happens below; showThumbUp also keys off it.
        reported = true;
        final GroupAudioAction action = ProxUtil.getProxUtil().get(mContext, GroupAudioAction
                .class);
        // When no GroupAudioAction is registered nothing is sent.
        if (action != null) {
            ReportSpeakParams params = new ReportSpeakParams();
            // Any parse error stops the remaining setters, and the report is then not sent.
            try {
                params.setPlanId(Integer.parseInt(mGetInfo.getId()));
                // Class, team and course ids are only set when student live info exists; otherwise
                // those fields keep their defaults.
                if (mGetInfo.getStudentLiveInfo() != null) {
                    params.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo()
                            .getClassId()));
                    params.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
                    params.setCourseId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId
                            ()));
                }
                params.setStuCouId(mGetInfo.getStuCouId());
                params.setBizId(mGetInfo.getBizId());
                params.setStuId(Integer.parseInt(mGetInfo.getStuId()));
                params.setInteractionId(mInteractionId);
                params.setIsPlayback(0);
                params.setSpeakType(3);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Sent with a null callback, so the server response is not handled here.
            action.reportSpeak(params, null);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // While shown, in-class mode with a worker thread re-runs the permission check, which
        // rejoins (after a delay if permission changed while paused); in any other mode only the
        // local microphone is unmuted. The pause flag is cleared in every case.
        if (isShow) {
            if (getWorkThread() != null && "in-class".equals(mode)) {
                onCheckPermission();
            } else if (getRTCEngine() != null) {
                getRTCEngine().muteLocalAudio(false);
            }
        }
        interactivingStatus.setHavePause(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mLogtf.d("GroupSpeechPager onPause:isShow=" + isShow);
        // While shown, the local microphone is muted and the current permission stored, so the
        // resume check compares against the state at pause time.
        if (getWorkThread() != null && isShow) {
            final RTCEngine mRtcEngine = getRTCEngine();
            if (mRtcEngine != null) {
                mRtcEngine.muteLocalAudio(true);
            }
            boolean permPermission = XesPermission.checkPermissionHave(mContext,
                    202);
            interactivingStatus.setHaveAudio(permPermission).setHavePause(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A delayed join still queued would otherwise run after destruction.
        if (delayedJoin != null) {
            mainHandler.removeCallbacks(delayedJoin);
        }
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }
    }

    /**
     * 隐藏三方音频
     */
    public void hide() {
        RTCControler.setActionType("idle");
        // The pending join is cancelled first so a delayed join cannot reopen audio after hiding.
        if (delayedJoin != null) {
            mainHandler.removeCallbacks(delayedJoin);
        }
        setMsgPagerVisibility(true);
        // Engine cleanup only runs when shown with a worker thread: own mic, teammates and rivals
        // are muted, remote video muted at join is unmuted, and the event listener is removed.
        if (isShow) {
            if (getWorkThread() != null) {
                RTCEngine mRtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                if (mRtcEngine != null) {

                    for (GroupHonorStudent g : mGroupsInfo.getSelfList()) {
                        if (g.isMe()) {
                            // 设置自己不发流
                            mRtcEngine.muteLocalAudio(true);
                        } else {
                            //关闭队友音频
                            mRtcEngine.muteRemoteAudio(g.getStuId(), true);
                        }
                    }
                    //关闭对方音频
                    for (GroupHonorStudent g : mGroupsInfo.getRivalList()) {
                        mRtcEngine.muteRemoteAudio(g.getStuId(), true);
                    }
                    mRtcEngine.muteAllRemoteVideo(false);
                }
                RTCControler.getInstance(mContext).removeRtcEngineEventListener(listener);
            }
        }
        // Clearing isShow stops speaking detection for any later volume reports, even if the
        // listener was not removed.
        isShow = false;
        showSpeechVolume(false);
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }
        GroupAudioAction action = ProxUtil.getProxUtil().get(mContext, GroupAudioAction.class);
        if (action != null) {
            action.closeCallback();
        }
    }

    /**
     * 设置聊天区域是否能看到
     *
     * @param open
     */
    private void setMsgPagerVisibility(boolean open) {
        ILiveMsgService msgService = ProxUtil.getProxUtil().get(mContext, ILiveMsgService.class);
        // The chat area is only changed when the message service exists and live info is set.
        if (msgService != null && mGetInfo != null) {
            msgService.setMsgLayoutVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    public void joinChannel(final boolean cameraReCreate, final RTCControler.RTCListener
            rtcListener) {
        mLogtf.d("GroupAudioPager, joinChannel=RtcTokenEmpty: " + TextUtils.isEmpty(mRtcToken));
        // Wraps the caller's listener: on engine creation it forwards, then hands the engine to
        // the player fragment when that fragment is an RtcPlayerLive; on join it forwards first,
        // then mutes all remote video and opens audio for everyone.
        RTCControler.getInstance(mContext).joinChannel("3v3_audio", mRtcToken, new
                RTCListenerAdapter() {
                    @Override
                    public void onEngineCreate(RTCEngine rtcEngine, String content) {
                        mLogtf.d("GroupAudioPager onEngineCreate:mRtcEngine=" + (rtcEngine == null) +
                                ", RtcTokenEmpty: " + TextUtils.isEmpty(mRtcToken));
                        if (rtcListener != null) {
                            rtcListener.onEngineCreate(rtcEngine, content);
                        }
                        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get
                                (mContext, BasePlayerFragment.class);
                        if (basePlayerFragment instanceof RtcPlayerLive) {
                            RtcPlayerLive livePlayerActivity = (RtcPlayerLive) basePlayerFragment;
                            livePlayerActivity.setmRtcEngine(rtcEngine);
                        }
                    }

                    @Override
                    public void onJoinChannel(int s) {
                        if (rtcListener != null) {
                            rtcListener.onJoinChannel(s);
                        }
                        if (RTCControler.getInstance(mContext).getRTCEngine() != null) {
                            RTCControler.getInstance(mContext).getRTCEngine()
                                    .muteAllRemoteVideo(true);
                            openAllAudio();
                        }
                    }
                }, cameraReCreate);
        // The event listener is added right after the join request rather than in a callback;
        // hide() removes it.
        RTCControler.getInstance(mContext).addRtcEngineEventListener(listener);

    }

    /**
     * Only acts when group data exists; either list may be null and is then skipped. Own entry
     * unmutes the local microphone, while teammates and rivals are heard unless their
     * teacherMuteAudio equals 1, the same rule as initAudioState.
     */
    private void openAllAudio() {
        //处理自己相关的状态
        if (mGroupsInfo != null) {
            //打开全部音频
            if (mGroupsInfo.getSelfList() != null) {
                for (GroupHonorStudent g : mGroupsInfo.getSelfList()) {
                    if (g.isMe()) {
                        RTCEngine mRtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                        if (mRtcEngine != null) {
                            //打开自己音频
                            mRtcEngine.muteLocalAudio(false);
                        }
                    } else {
                         UserRTCStatus psu = getUserRTCStatus(g.getStuId());
                            psu.setEnableAudio(true);
                            //设置对方音频状态
                            if (psu.getTeacherMuteAudio() == 1) {
                                psu.setEnableAudio(false);
                            }
                            if (getRTCEngine() != null) {
                                // 按音频状态设置是否接收对方音频
                                getRTCEngine().muteRemoteAudio(g.getStuId(), !psu.isEnableAudio
                                        ());
                            }
                    }
                }
            }

            //设置对方音频状态
            if (mGroupsInfo.getRivalList() != null) {
                for (GroupHonorStudent g : mGroupsInfo.getRivalList()) {
                    UserRTCStatus psu = getUserRTCStatus(g.getStuId());
                    psu.setEnableAudio(true);
                    if (psu.getTeacherMuteAudio() == 1) {
                        psu.setEnableAudio(false);
                    }
                    if (getRTCEngine() != null) {

                        // 按音频状态设置是否接收对方音频
                        getRTCEngine().muteRemoteAudio(g.getStuId(), !psu.isEnableAudio());
                    }
                }
            }
        }
    }

    /**
     * Mirrors openAllAudio but disables audio for everyone; the bare block after the isMe check is
     * not an else branch, so it runs for every self entry, including the own one, whose remote
     * audio is muted as well as its local microphone.
     */
    private void closeAllAudio() {
        //处理自己相关的状态
        if (mGroupsInfo != null) {
            //关闭全部音频
            if (mGroupsInfo.getSelfList() != null) {
                for (GroupHonorStudent g : mGroupsInfo.getSelfList()) {
                    if (g.isMe()) {
                        RTCEngine mRtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                        if (mRtcEngine != null) {
                            //关闭自己音频
                            mRtcEngine.muteLocalAudio(true);
                        }
                    }
                    {
                        UserRTCStatus psu = getUserRTCStatus(g.getStuId());
                        psu.setEnableAudio(false);
                        if (getRTCEngine() != null) {
                            // 设置不接收音频
                            getRTCEngine().muteRemoteAudio(g.getStuId(), !psu.isEnableAudio());
                        }
                    }
                }
            }

            //设置对方音频状态
            if (mGroupsInfo.getRivalList() != null) {
                for (GroupHonorStudent g : mGroupsInfo.getRivalList()) {
                    UserRTCStatus psu = getUserRTCStatus(g.getStuId());
                    psu.setEnableAudio(false);
                    if (getRTCEngine() != null) {
                        // 设置不接收音频
                        getRTCEngine().muteRemoteAudio(g.getStuId(), !psu.isEnableAudio());
                    }
                }
            }
        }
    }

    public void updateData(GroupHonorGroups3v3 groupHonors3V3) {
        // A null argument keeps the previous group data unchanged.
        if (groupHonors3V3 == null) {
            return;
        }
        this.mGroupsInfo = groupHonors3V3;

        MainClassAction mainClass = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClass != null) {
            pkid = mainClass.getPkId();
            groupid = mainClass.getGroupId();
        }


        // Each student entry is attached to its per-user status so later audio decisions see the
        // current group data; the self and rival lists are each skipped when null.
        if (groupHonors3V3.getSelfList() != null) {
            for (GroupHonorStudent groupHonorStudent : groupHonors3V3.getSelfList()) {

                getUserRTCStatus(groupHonorStudent.getStuId()).setGroupHonorStudent
                        (groupHonorStudent);
            }
        }

        if (groupHonors3V3.getRivalList() != null) {
            for (GroupHonorStudent groupHonorStudent : groupHonors3V3.getRivalList()) {
                getUserRTCStatus(groupHonorStudent.getStuId()).setGroupHonorStudent
                        (groupHonorStudent);
            }
        }

        updateInteractiveMode();
    }

    /**
     * 根据是否流畅模式设置互动模式
     */
    private void updateInteractiveMode() {
        // Smooth mode selects FLUENT; any other case, including missing live info, selects MULTI.
        boolean mode = mGetInfo != null && mGetInfo.isSmoothMode();
        if (mode) {
            interactivingStatus.setInteractiveMode(InteractivingStatus
                    .InteractiveMode.FLUENT);
        } else {
            interactivingStatus.setInteractiveMode(InteractivingStatus
                    .InteractiveMode.MULTI);
        }

    }


    private void showSpeechVolume(boolean show) {
        // Showing creates the view if needed and starts it; hiding stops it, then removes and
        // destroys it, so the next show builds a fresh view.
        if (show) {
            addUserWaveView();
            if (userWaveView != null) {
                userWaveView.startWithoutClose();
            }
        } else {
            if (userWaveView != null) {
                userWaveView.setStart(false);
            }
            removeUserWaveView();
        }
    }

    /**
     * 添加麦克风音波图片
     */
    public void addUserWaveView() {
        // Created at most once until removeUserWaveView clears it, and added at the 3v3 speech
        // view level.
        if (userWaveView == null) {
            userWaveView = new CollectiveSpeechPager(mContext, "123456", (ViewGroup) this.rootView,
                    this.mGetInfo);
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_1V6_3V3_SPEECH, userWaveView
                    .getRootView());
        }
    }

    /**
     * 删除麦克风音波图片
     */
    public void removeUserWaveView() {
        // Removing from the layout before destroying and nulling the field lets addUserWaveView
        // create a new view later.
        if (userWaveView != null) {
            mLiveViewAction.removeView(userWaveView.getRootView());
            userWaveView.onDestroy();
            userWaveView = null;
        }
    }

    @Override
    public void onModeChange(String mode_) {
        // Only the stored mode changes; onResume uses it to choose between a permission re-check
        // and a plain unmute.
        this.mode = mode_;
    }

    public void onModeChange(String oldMode, final String mode, boolean isPresent) {
        this.mode = mode;
    }

    public void onLiveInited(LiveGetInfo getInfo) {
        // Updates mode and live id from fresh live info; a null argument is ignored.
        if (getInfo != null) {
            this.mode = getInfo.getMode();
            this.liveId = getInfo.getId();
        }
    }

    public void onTutorMonitor() {
        // Only acts while the shared action type is "audio", set by show() and reset to "idle" by
        // hide(). Every group member except the own id gets its playback volume and teacher-mute
        // state reapplied through initAudioState.
        String actionType = RTCControler.getActionType();
        if (actionType.equals("audio")) {
            for (long id : mGroupsInfo.getAllIds()) {
                //不能关闭自己的流
                if (id != myStuId) {
                    //初始化打开流
                    initAudioState(id);
                }
            }
        }
    }

    /**
     * These achievement interface methods do nothing and return false, null or 0.
     */
    @Override
    public void update(UpdateRequest updateRequest) {

    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter
            animatorListenerAdapter) {
        return false;
    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        return null;
    }

    @Override
    public void displayEnergy(int point, int newAddEnergy) {

    }

    @Override
    public void updateEnergy(int point, int newAddEnergy) {

    }

    @Override
    public int getTotalEnergy() {
        return 0;
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return null;
    }

    @Override
    public void setTotalEnergy(int totalEnergy) {

    }

    @Override
    public void setVisibility(int visibility) {

    }

    public boolean isShow() {
        return false;
    }
}
