/*
 * Runs a private call in the multi-person video room, where a teacher links one or more students
 * into a call. Notice 24 opens an invite dialog with a looping ringtone and a 60 s timeout.
 * Accepting or declining is reported to the main teacher as a notice. Topic updates then start or
 * end the call through the solo_link_list object. The strategy-specific work goes to an
 * IPrivateCallAction, chosen in the constructor from a live property. Shared flags (in-call,
 * me-in-call, waiting-for-response, the saved mute and speak states) and three scheduled timers
 * tie invite, accept, start, cancel and end together; an end can come from a topic, a teacher
 * quit, a disconnect or the end of class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.BanYellowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DisableControllerBottomVoiceIconEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVoiceEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PrivateCallEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StudyRoomTakeSeatEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.AbsEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.LoadingDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.CoreTargetLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.PrivateCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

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
 * Registers itself on the EventBus at the end of the constructor and unregisters in onDestroy, so
 * the sticky seat and ban events below reach it.
 */
public class PrivateCallEventHandler extends AbsEventHandler {
    /**
     * How long the invite dialog stays up before it is dismissed with a timeout toast: 60 × 1000 =
     * 60000 ms.
     */
    private static final long INVITE_TIME_OUT = 60 * 1000;
    /**
     * Delay before the loading dialog appears after accepting; if the call starts or fails within
     * 1000 ms, the task is disposed and the dialog never shows.
     */
    private static final long LOADING_TIME_OUT = 1000;

    private final LiveAndBackDebug mLiveAndBackDebug;
    private final VideoManyPeopleStateController mStateController;

    private final IPrivateCallAction mPrivateCallBll;
    private final PrivateCallLog mPrivateCallLog;
    private final SoundPoolHelper mSoundPoolHelper;

    private PrivateCallPager mPager;

    /**
     * Pending invite timeout; disposed on accept, decline, cancel notice 26, a repeated invite or
     * destroy.
     */
    private Disposable mInviteDisposable;
    /**
     * Pending delayed showLoading task, scheduled on accept.
     */
    private Disposable mLoadingDisposable;
    /**
     * Pending response timeout scheduled on accept; cleared on start, failure, cancel or when it
     * fires.
     */
    private Disposable mResponseDisposable;
    private LoadingDialog mLoadingDialog;

    private String mInteractionId;

    /**
     * True while any private call is running in the room, whether or not this user is in it; set
     * in handleTopic, cleared in onPrivateCallEnd.
     */
    private boolean mInPrivateCall;
    /**
     * True only when this user's uid appears in the call's student list.
     */
    private boolean mMeInPrivateCall;

    /**
     * Mute and speak states captured when this user joins a call and written back in
     * onPrivateCallEnd.
     */
    private boolean mMuteAllStateStart;
    private boolean mMuteMeStateStart;
    private boolean mCanSpeakStart;

    /**
     * (id, name) pairs of the students in the current call; set in onPrivateCallStart and cleared
     * on the main thread after the end.
     */
    private List<Pair<String, String>> mOnCallStudents;

    /**
     * Set only when the accept callback reports result 1; a topic that lists this user starts the
     * call only while this is true. Cleared by cancel notice 26 and when the call starts.
     */
    private boolean mWaitingResponse = false;

    // 是否屏蔽
    private boolean isIllegalBlocked;

    // 是否显示勋章
    private boolean isShowMedal;

    /**
     * 我的入座时间
     */
    private String mSeatTimeMe;

    /**
     * mStateController must be resolved before PrivateCallLog is built and before the strategy is
     * stored. The "privateChat" property picks the strategy: when Util.safeParseInt returns 1,
     * PrivateCallBll1 is used with the teacher video uid; any other result uses PrivateCallBll2.
     */
    public PrivateCallEventHandler(Context context,
                                   LiveBaseBll parent,
                                   MultiVideoCallAction action,
                                   LiveGetInfo getInfo,
                                   LogToFile logToFile) {
        super(context, parent, action, getInfo, logToFile);
        mLiveAndBackDebug = parent.getLiveAndBackDebug();
        //noinspection ConstantConditions
        mStateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        mPrivateCallLog = new PrivateCallLog(mManyPeopleDriver.getLiveAndBackDebug(),
                getInfo.getId(),
                getInfo.getStuId(),
                getInfo.getTeacherId(),
                mStateController);

        mSoundPoolHelper = new SoundPoolHelper(mContext, 2, 0);

        String privateChat = getInfo.getProperties(1017, "privateChat");
        mStateController.setPrivateCallStrategy(privateChat);
        MajorTeacherLog.log("私聊连麦子插件加载，privateChat = " + privateChat);

        if (Util.safeParseInt(privateChat) == 1) {
            mPrivateCallBll = new PrivateCallBll1(context, this,
                    mGetInfo.getRtcConfig().getTeacherVideoUid());
        } else {
            mPrivateCallBll = new PrivateCallBll2(context, this, getInfo,
                    parent.getHttpManager(), mLiveAndBackDebug);
        }

        isShowMedal = mGetInfo != null ? mGetInfo.isMedalEnable() : false;
        // Registered last, once every field is set, because greenrobot EventBus delivers pending
        // sticky events during register and those handlers read fields.
        EventBus.getDefault().register(this);
    }

    @Override
    public int[] getNoticeStatus() {
        // The only notice statuses this handler receives; both are branched on in handleNotice.
        int[] ints = {24, 26};
        return ints;
    }

    @Override
    public void handleNotice(final int status, final JSONObject data) {
        if (status == 24) {
            // Status 24 is the invite: the interaction id is stored before logging and showing the
            // dialog, so the dialog callbacks and timers all use it.
            mManyPeopleDriver.post(new Runnable() {
                @Override
                public void run() {
                    mInteractionId = data.optString("interactionid");
                    mPrivateCallLog.invite(mInteractionId);
                    onPrivateCallInvited(mInteractionId);
                }
            });
        } else if (status == 26) {
            // Cleared before the main-thread task runs, so a topic arriving meanwhile that lists
            // this user is refused by the check in handleTopic.
            mWaitingResponse = false;
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    mPrivateCallBll.onPrivateCallCancel();
                    // The dialog and the end sound are only touched if the invite is still
                    // showing; the loading dialog and all three timers are cleared in every case.
                    if (mPrivateCallBll.isInviteDialogShowing()) {
                        mPrivateCallBll.dismissInviteDialog();
                        mPrivateCallLog.connectEnd(mInteractionId);
                        toast(R.string.video_many_people_accept_private_call_finish);
                        mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
                        mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, 0.6f, false);
                    }
                    hideLoading();
                    if (mInviteDisposable != null) {
                        mInviteDisposable.dispose();
                        mInviteDisposable = null;
                    }
                    if (mLoadingDisposable != null) {
                        mLoadingDisposable.dispose();
                        mLoadingDisposable = null;
                    }
                    if (mResponseDisposable != null) {
                        mResponseDisposable.dispose();
                        mResponseDisposable = null;
                    }
                }
            });
        }
    }

    @Override
    public void handleTopic(final JSONObject data) {
        // Synchronized on this so reading and setting mInPrivateCall happen as one step for each
        // topic.
        synchronized (this) {
            JSONObject object = data.optJSONObject("solo_link_list");
            // During a call, any topic whose solo_link_list lacks the object, the "stu" array or
            // the "tea" object ends it; a topic that repeats a full list does nothing.
            if (mInPrivateCall) {
                if (object == null || object.optJSONArray("stu") == null || object.optJSONObject("tea") == null) {

                    CoreTargetLog.sno102(mLiveAndBackDebug, mGetInfo.getId(),
                            mStateController.getVideoMode(), mInteractionId);
                    onPrivateCallEnd();
                }
            } else if (object != null && object.optJSONArray("stu") != null && object.optJSONObject("tea") != null) {
                final Pair<String, String> teacherInfo;
                final List<Pair<String, String>> stuList;
                JSONObject teaObject = object.optJSONObject("tea");
                JSONArray array = object.optJSONArray("stu");
                mInPrivateCall = true;
                mMeInPrivateCall = false;

                teacherInfo = new Pair<>(teaObject.optString("id"),
                        teaObject.optString("name"));
                stuList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject stuObject = array.optJSONObject(i);
                    String stuId = stuObject.optString("id");
                    String stuName = stuObject.optString("name");
                    // mMeInPrivateCall becomes true if any entry's id equals this user's uid.
                    if (TextUtils.equals(stuId, Util.getMyUid())) {
                        mMeInPrivateCall = true;
                    }
                    stuList.add(new Pair<>(stuId, stuName));
                }
                // 判断等待回应
                if (mWaitingResponse || !mMeInPrivateCall) {
                    mWaitingResponse = false;
                    if (mMeInPrivateCall) {
                        // Snapshot taken before the overrides below so onPrivateCallEnd can
                        // restore the room's previous mute state.
                        mMuteAllStateStart = mStateController.isAllMuteState();
                        mMuteMeStateStart = mStateController.isSingleMeMuteState();
                        mCanSpeakStart = mStateController.isCanSpeak();
                        mStateController.setAllMuteState(false);
                        mStateController.setSingleMeMuteState(false);
                        mStateController.setCanSpeak(true);
                        mStateController.setMyVoiceState(true);
                        // 记录麦克风为打开状态
                        ShareDataManager.getInstance().put("video_many_people_me_last_mic_state", 1, 2);
                    }
                    CoreTargetLog.sno101_4(mLiveAndBackDebug, mGetInfo.getId(),
                            mStateController.getVideoMode(), mInteractionId);
                    // The first student's id, or null for an empty "stu" array; onPrivateCallStart
                    // then returns early for that empty list.
                    mStateController.setPrivateCallUser(stuList.isEmpty() ? null : stuList.get(0).first);
                    // The strategy is told on the calling thread; the UI start is posted to the
                    // main thread below.
                    mPrivateCallBll.onPrivateCallStart(mMeInPrivateCall, stuList, teacherInfo);
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            onPrivateCallStart(stuList, teacherInfo);
                        }
                    });
                } else {
                    mInPrivateCall = false;
                    mMeInPrivateCall = false;
                }
            }
        }
    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        super.onQuit(sourceNick, sourceLogin, sourceHostname, reason);
        // Only a quitting nick that starts with "t_" ends a running call; other quits only reach
        // the base class.
        if (sourceNick != null && sourceNick.startsWith("t_")) {
            if (mInPrivateCall) {
                onPrivateCallEnd();
            }
        }
    }

    @Override
    public boolean subscribeTopic() {
        return true;
    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean onQuit) {
        // Called without checks because onPrivateCallEnd returns at once when no call is running.
        onPrivateCallEnd();
    }

    @Override
    public void onAfterClass() {
        super.onAfterClass();
        onPrivateCallEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The looping waiting ringtone is set back to 0.6 on resume and to 0 on pause, so it keeps
        // playing silently in the background instead of stopping.
        mSoundPoolHelper.setVolume(R.raw.livebusiness_private_call_waiting, 0.6f);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSoundPoolHelper.setVolume(R.raw.livebusiness_private_call_waiting, 0.0f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timers are disposed before the sounds are released, so none of them fires into a
        // released SoundPoolHelper.
        if (mInviteDisposable != null) {
            mInviteDisposable.dispose();
        }
        if (mLoadingDisposable != null) {
            mLoadingDisposable.dispose();
        }
        if (mResponseDisposable != null) {
            mResponseDisposable.dispose();
        }
        mSoundPoolHelper.release();
        EventBus.getDefault().unregister(this);
    }

    private void onPrivateCallInvited(String interactionId) {
        MajorTeacherLog.log("老师邀请我进行私聊连麦 interactId = " + interactionId);
        // Falls back to false when no state controller was provided.
        boolean av;
        if (mStateController != null) {
            av = mStateController.getMyVoiceState();
        } else {
            av = false;
        }
        mPrivateCallBll.showInviteDialog(av, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept: the invite timeout is cancelled first so the dialog is not dismissed as
                // timed out while connecting.
                if (mInviteDisposable != null) {
                    mInviteDisposable.dispose();
                    mInviteDisposable = null;
                }
                mPrivateCallLog.clickConform(mInteractionId);
                mPrivateCallBll.onPrivateCallAccept(mInteractionId, new IPrivateCallAction.ResultCallback() {
                    @Override
                    public void callback(int result) {
                        // 接听结果：1 成功，0 邀请失败，其他为已结束
                        CoreTargetLog.sno101(mLiveAndBackDebug, mGetInfo.getId(),
                                mStateController.getVideoMode(), mInteractionId);
                        // Only result 1 reports acceptance to the teacher; 0 and any other value
                        // report a refusal, with separate toasts for 0 (invite error) and the rest
                        // (already ended).
                        sendResultToTeacher(result == 1);
                        if (result != 1) {
                            if (mLoadingDisposable != null) {
                                mLoadingDisposable.dispose();
                                mLoadingDisposable = null;
                            }
                            if (mResponseDisposable != null) {
                                mResponseDisposable.dispose();
                                mResponseDisposable = null;
                            }
                            hideLoading();
                            if (result == 0) {
                                toast(R.string.video_many_people_private_call_invite_error);
                            } else {
                                toast(R.string.video_many_people_accept_private_call_finish);
                            }
                            // 连接失败
                            mPrivateCallLog.connectFail(mInteractionId);
                        } else {
                            mWaitingResponse = true;
                        }
                    }
                });
                mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
                // After accept, loading appears after 1000 ms and failure is declared after the
                // strategy's getInviteResponseTimeout milliseconds, unless onPrivateCallStart or a
                // failing callback disposes these tasks first.
                mLoadingDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                }, LOADING_TIME_OUT, TimeUnit.MILLISECONDS);
                mResponseDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        MajorTeacherLog.log("私聊连麦超时，结束");
                        // The field is nulled because this task is already running, so later
                        // dispose calls skip it.
                        mResponseDisposable = null;
                        hideLoading();
                        BigLiveToast.showToast(mContext.getString(R.string.video_many_people_private_call_invite_error));
                        // 连接失败
                        mPrivateCallLog.connectFail(mInteractionId);
                    }
                }, mPrivateCallBll.getInviteResponseTimeout(), TimeUnit.MILLISECONDS);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decline: the timeout is cancelled, a refusal is sent to the teacher, the
                // ringtone is stopped and the end sound is played.
                if (mInviteDisposable != null) {
                    mInviteDisposable.dispose();
                    mInviteDisposable = null;
                }
                mPrivateCallLog.clickCancel(mInteractionId);
                toast(R.string.video_many_people_deny_private_call_invite);
                sendResultToTeacher(false);
                mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
                mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, 0.6f, false);
            }
        });
        // Looping waiting ringtone at volume 0.6, started once the dialog is up; every path that
        // closes the invite stops it.
        mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_waiting, 0.6f, true);
        mPrivateCallLog.showDialog(mInteractionId);
        // A repeated invite replaces the earlier timer, so only one 60 s countdown runs and it
        // restarts from the new invite.
        if (mInviteDisposable != null) {
            mInviteDisposable.dispose();
        }
        mInviteDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mPrivateCallBll.dismissInviteDialog();
                BigLiveToast.showToast(mContext.getString(R.string.video_many_people_private_call_invite_timeout));
                // 邀请超时
                mPrivateCallLog.connectTimeout(mInteractionId);
                mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
                mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, 0.6f, false);
            }
        }, INVITE_TIME_OUT, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the main thread. hideLoading runs before the empty-list check, so the loading dialog
     * is closed even when no student is listed.
     */
    private void onPrivateCallStart(final List<Pair<String, String>> studentList, Pair<String, String> teacherPair) {
        MajorTeacherLog.log("私聊连麦正式开始 mMeInPrivateCall = " + mMeInPrivateCall);
        hideLoading();
        if (XesEmptyUtils.isEmpty(studentList)) {
            return;
        }
        if (mLoadingDisposable != null) {
            mLoadingDisposable.dispose();
            mLoadingDisposable = null;
        }
        if (mResponseDisposable != null) {
            mResponseDisposable.dispose();
            mResponseDisposable = null;
        }
        if (mMeInPrivateCall) {
            // After 200 ms, the bottom mic button is enabled and then shown as open with a UI-only
            // update, matching the voice state forced on in handleTopic.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // 启用并打开底部麦克风按钮
                    enableBottomControllerVoice(true);
                    openBottomControllerVoice(true);
                }
            }, 200, TimeUnit.MILLISECONDS);

            mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_success, 0.6f, false);
            // log 连接成功
            mPrivateCallLog.connectSuccess(mInteractionId);
        }
        mOnCallStudents = studentList;

        // The pager is created once and gets the current medal, seat time and ban values; later
        // changes are pushed to it by the subscribers below.
        if (mPager == null) {
            mPager = new PrivateCallPager(mContext, mLiveViewAction);
            mPager.setMedal(isShowMedal);
            mPager.setSeatTimeMe(mSeatTimeMe);
            mPager.setIllegalBlocked(isIllegalBlocked);
        }
        RTCEngine rtcEngine = getRTCEngine();
        // Without an RTC engine the pager is not started, but the PrivateCallEvent is still
        // posted.
        if (rtcEngine != null) {
            CoreTargetLog.sno101_5(mLiveAndBackDebug, mGetInfo.getId(),
                    mStateController.getVideoMode(), mInteractionId);
            final SurfaceView surfaceView = getOrCreateSurfaceView(rtcEngine);
            // The pager only shows the first student in the list.
            mPager.onPrivateCallStart(studentList.get(0), surfaceView);
            if (mMeInPrivateCall) {
                if (VideoManyPeopleManger.getInstance().isVideoMode(mContext)) {
                    // 视频模式下将本地视频置于媒体层上方
                    surfaceView.setZOrderMediaOverlay(true);
                }
            }
        }
        // Broadcast with true on start; onPrivateCallEnd posts the same event with false and the
        // same list.
        EventBus.getDefault().post(new PrivateCallEvent(studentList, true, mMeInPrivateCall));
    }

    /**
     * The renderer view is cached per own uid in the state controller, so repeated calls reuse one
     * view; setupLocalVideo is called every time to bind it to the engine.
     */
    private SurfaceView getOrCreateSurfaceView(RTCEngine rtcEngine) {
        VideoManyPeopleStateController stateController;
        stateController = ProxUtil.getProxUtil().get(mContext, VideoManyPeopleStateController.class);
        long uid = Util.getMyUidLong();
        SurfaceView surfaceView = stateController.getSurfaceView(uid);
        if (surfaceView == null) {
            surfaceView = rtcEngine.createRendererView();
            stateController.putSurfaceView(uid, surfaceView);
        }
        rtcEngine.setupLocalVideo(surfaceView);
        return surfaceView;
    }

    /**
     * 更新违规屏蔽状态
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateBanYellowStatus(BanYellowEvent event) {
        // Stores the ban state even if no pager exists yet, so it is applied when the pager is
        // created. The sticky event is removed after handling so it is not delivered again on a
        // later registration.
        if (event == null) {
            return;
        }

        isIllegalBlocked = event.getStatus();

        if (mPager != null) {
            mPager.setIllegalBlocked(isIllegalBlocked);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Same pattern as the ban handler: the seat time is kept in a field, pushed to the pager if
     * one exists, and the sticky event is removed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTakeSeatStateChangeEvent(StudyRoomTakeSeatEvent event) {
        if (event == null) {
            return;
        }

        mSeatTimeMe = event.getSeatTime();

        if (mPager != null) {
            mPager.setSeatTimeMe(mSeatTimeMe);
        }

        EventBus.getDefault().removeStickyEvent(event);
    }

    private void onPrivateCallEnd() {
        MajorTeacherLog.log("私聊连麦结束 mMeInPrivateCall = " + mMeInPrivateCall);
        // The guard makes repeated ends (topic, quit, disconnect, after class) act only once per
        // call.
        if (!mInPrivateCall) {
            return;
        }
        mInPrivateCall = false;
        if (mMeInPrivateCall) {
            // Restores the states saved at start only when this user was in the call, because only
            // then were they overridden.
            mStateController.setAllMuteState(mMuteAllStateStart);
            mStateController.setSingleMeMuteState(mMuteMeStateStart);
            mStateController.setCanSpeak(mCanSpeakStart);
        }
        mStateController.setPrivateCallUser(null);

        mPrivateCallBll.onPrivateCallEnd(mMeInPrivateCall, mOnCallStudents, mInteractionId);
        if (mMeInPrivateCall) {
            mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, 0.6f, false);
            enableBottomControllerVoice(false);
            toast(R.string.video_many_people_accept_private_call_finish);
            mPrivateCallLog.connectEnd(mInteractionId);
        }
        // Posted while mOnCallStudents and mMeInPrivateCall still hold the ending call's values.
        EventBus.getDefault().post(new PrivateCallEvent(mOnCallStudents, false, mMeInPrivateCall));
        mMeInPrivateCall = false;
        // The id is captured before clearing so the main-thread log below still reports the call
        // that ended.
        final String interactionId = mInteractionId;
        mInteractionId = null;
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (mPager != null) {
                    CoreTargetLog.sno102_3(mLiveAndBackDebug,
                            mGetInfo.getId(),
                            mStateController.getVideoMode(), interactionId);
                    // The pager is told with the first student, then the list is cleared in the
                    // same main-thread task.
                    mPager.onPrivateCallEnd(mOnCallStudents.get(0));
                }
                mOnCallStudents = null;
            }
        });
    }

    /**
     * 将接受结果发送给主讲老师
     *
     * @param status 是否接受
     */
    void sendResultToTeacher(boolean status) {
        // Sends {"type":"528","status":25,"id":<my uid>,"accept":1 or 0} to the main teacher; a
        // JSONException is only printed and nothing is sent.
        try {
            JSONObject CMD_528 = new JSONObject();
            CMD_528.put("type", "528");
            CMD_528.put("status", 25);
            CMD_528.put("id", Util.getMyUid());
            CMD_528.put("accept", status ? 1 : 0);
            mManyPeopleDriver.sendNoticeToMain(CMD_528);
            MajorTeacherLog.log("给老师发送私聊连麦是否接受的消息 = " + CMD_528.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    RTCEngine getRTCEngine() {
        RTCEngine rtcEngine;
        // Returns null when no RtcPlayer is provided for this context.
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            rtcEngine = rtcPlayer.getRTCEngine();
        } else {
            rtcEngine = null;
        }
        return rtcEngine;
    }

    void toast(final int id) {
        // Posted to the main thread so it can be called from notice, topic and strategy callbacks
        // on other threads.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                BigLiveToast.showToast(mContext.getString(id));
            }
        });
    }

    /**
     * 恢复底部VoiceIcon状态
     *
     * @param enable true :使能Icon false : Disable Icon
     */
    private void enableBottomControllerVoice(boolean enable) {
        // enable=false posts muted=true, which disables the bottom voice icon; enable=true
        // re-enables it.
        DisableControllerBottomVoiceIconEvent voiceIconEvent = new DisableControllerBottomVoiceIconEvent();
        voiceIconEvent.setMuted(!enable);
        EventBus.getDefault().post(voiceIconEvent);
    }

    /**
     * 更新底部VoiceIcon UI状态
     *
     * @param isOpen true :选中 false ：取消选中
     */
    private void openBottomControllerVoice(boolean isOpen) {
        NotifyControllerBottomVoiceEvent voiceEvent = new NotifyControllerBottomVoiceEvent();

        voiceEvent.setOpenVoice(isOpen);
        // UI-only update: the icon is shown as open or closed without a separate voice change from
        // this event.
        voiceEvent.setOnlyUpdateUI(true);
        EventBus.getDefault().post(voiceEvent);
    }

    private void showLoading() {
        // Created once with the connecting message and reused by every later showLoading.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext, mLiveViewAction,
                    mContext.getString(R.string.video_many_people_private_call_connecting));
        }
        mLoadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing if the loading dialog was never shown.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
