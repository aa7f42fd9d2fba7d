/*
 * Runs the student side of a teacher's private call in a multi-person video class. It shows the
 * invite dialog. On accept it fetches a private-room token over HTTP, leaves the current RTC room,
 * and joins the private room from the leave callback. On end or cancel it leaves the private room
 * and rejoins with the main-room token. Each room switch registers a one-shot observer before
 * calling leaveRoom, so onLeaveChannel drives the next join. The shared flags mHasJoinNewRoom and
 * mCanceled are read and written while holding mLock, which is taken with timed tryLock calls.
 * Students outside the call mute the teacher and the called students while it lasts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.AvatarAlertDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.CoreTargetLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * <p>
 * 文件描述：音视频互动类
 **/
public class PrivateCallBll2 implements IPrivateCallAction {

    private final PrivateCallEventHandler mEventHandler;
    private final RtcPlayer mRtcPlayer;
    private final LiveAndBackDebug mLiveAndBackDebug;
    private final Context mContext;
    private final String mGetTokenUrl;
    private final String mTeacherAvatar;
    private final String mLiveId;
    private final String mTeacherId;
    private final String mMainRoomToken;
    private final LiveHttpManager mHttpManager;
    private final VideoManyPeopleStateController mStateController;
    private final ReentrantLock mLock = new ReentrantLock();
    private AvatarAlertDialog mDialog;
    /**
     * True only after joinRoom on the private token returns 0; reset to false when leaving the
     * private room on end or cancel.
     */
    private boolean mHasJoinNewRoom;
    /**
     * Set by onPrivateCallCancel and read in the accept flow's leave callback, which then rejoins
     * instead of entering the private room; cleared there and whenever a new invite dialog opens.
     */
    private boolean mCanceled;
    /**
     * Last weak-network state seen by mRTCEventObserver, kept so the toast fires only when the
     * state changes into weak.
     */
    private boolean mWeakNetwork;

    PrivateCallBll2(Context context, PrivateCallEventHandler eventHandler, LiveGetInfo getInfo, LiveHttpManager httpManager, LiveAndBackDebug liveAndBackDebug) {
        this.mContext = context;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.mRtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
        this.mEventHandler = eventHandler;
        this.mStateController = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
        // Endpoint for the private-room token request made in onPrivateCallAccept.
        this.mGetTokenUrl = getInfo.getProperties(1017, "privateChatToken");
        LiveGetInfo.MainTeacherInfo mainTeacherInfo = getInfo.getMainTeacherInfo();
        this.mTeacherAvatar = mainTeacherInfo != null ? mainTeacherInfo.getTeacherImg() : "";
        this.mLiveId = getInfo.getId();
        RtcConfigEngity rtcConfig = getInfo.getRtcConfig();
        // Falls back to "-1" when there is no RTC config; this value is later passed through
        // Util.safeParseLong as the teacher's uid for muting.
        this.mTeacherId = rtcConfig != null ? rtcConfig.getTeacherVideoUid() : "-1";
        // Kept so the engine can be re-initialised for the main room after a private call ends or
        // is cancelled.
        this.mMainRoomToken = rtcConfig != null ? rtcConfig.getToken() : "";
        this.mHttpManager = httpManager;
    }

    @Override
    public void showInviteDialog(boolean voiceOpen, View.OnClickListener conformListener, View.OnClickListener cancelListener) {

        // A second invite while one is on screen is ignored rather than stacking dialogs.
        if (isInviteDialogShowing()) {
            return;
        }
        // Clears any cancel left over from an earlier invite so it cannot abort the accept flow
        // for this one.
        mCanceled = false;
        AvatarAlertDialog.Builder dialogBuilder = new AvatarAlertDialog.Builder(this.mContext, this.mEventHandler.getLiveViewAction());
        if (!TextUtils.isEmpty(mTeacherAvatar)) {
            dialogBuilder.avatarUrl(mTeacherAvatar);
        }
        dialogBuilder.avatarPlaceholder(R.drawable.live_business_default_teacher_avatar);
        // voiceOpen picks the dialog text: when false, an extra message is added and a different
        // confirm label is used.
        if (voiceOpen) {
            dialogBuilder.title(mContext.getString(R.string.video_many_people_private_call_invite))
                    .cancelText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .conformText(mContext.getString(R.string.video_many_people_private_call_invite_accept));
        } else {
            dialogBuilder.title(mContext.getString(R.string.video_many_people_private_call_invite))
                    .message(mContext.getString(R.string.video_many_people_private_call_invite_msg))
                    .cancelText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .conformText(mContext.getString(R.string.video_many_people_private_call_invite_accept_open));
        }
        mDialog = dialogBuilder.setConformListener(conformListener)
                .setCancelListener(cancelListener).build();
        mDialog.show();
    }

    @Override
    public boolean isInviteDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void dismissInviteDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onPrivateCallAccept(final String interactId, final ResultCallback callback) {
        MajorTeacherLog.log("用户点击了接受私聊连麦，开始请求私聊连麦房间的token");
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mLiveId);
        params.addBodyParam("role", "2");
        // Posts liveId with role "2"; every error path below reports 0 to the callback.
        mHttpManager.sendJsonPostDefault(mGetTokenUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    // If the lock is not free within 500 ms, the attempt fails with 0; the finally
                    // block then skips unlock because this thread holds nothing.
                    if (!mLock.tryLock(500, TimeUnit.MILLISECONDS)) {
                        callback.callback(0);
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    if (jsonObject == null) {
                        callback.callback(0);
                        return;
                    }
                    // optString yields an empty string when the key is missing, which the isEmpty
                    // check below turns into a failure.
                    final String rtcToken = jsonObject.optString("rtcToken");
                    CoreTargetLog.sno101_1(mLiveAndBackDebug, mLiveId, mStateController.getVideoMode(), interactId);
                    MajorTeacherLog.log("获取私聊连麦token成功");
                    final RTCEngine rtcEngine = mEventHandler.getRTCEngine();
                    if (rtcEngine == null || TextUtils.isEmpty(rtcToken)) {
                        callback.callback(0);
                    } else {
                        // Registered before leaveRoom is called, so the leave event is not missed;
                        // it removes itself on first use, so it handles exactly one leave.
                        mRtcPlayer.addRtcEngineEventObserver(new RTCEngine.RtcEngineEventObserver() {
                            @Override
                            public void onLeaveChannel() {
                                mRtcPlayer.removeRtcEngineEventObserver(this);
                                CoreTargetLog.sno101_2(mLiveAndBackDebug, mLiveId, mStateController.getVideoMode(), interactId);
                                try {
                                    // Waits up to one second for the lock; the code below runs
                                    // whether or not it was obtained, and the finally block
                                    // unlocks only if held.
                                    mLock.tryLock(1, TimeUnit.SECONDS);
                                    if (!mCanceled) { // 没有取消
                                        // Already in the private room, so nothing more is done
                                        // here.
                                        if (mHasJoinNewRoom) {
                                            return;
                                        }

                                        // Switches the engine to the private token before joining;
                                        // a return code of 0 counts as success and reports 1, any
                                        // other code reports 0.
                                        rtcEngine.initWithToken(rtcToken);
                                        int code = rtcEngine.joinRoom();
                                        if (code == 0) {
                                            CoreTargetLog.sno101_3(mLiveAndBackDebug, mLiveId, mStateController.getVideoMode(), interactId);
                                            mHasJoinNewRoom = true;
                                            callback.callback(1);
                                            MajorTeacherLog.log("用户离开公共房间成功！加入新房间成功 thread= " + Thread.currentThread().getName());
                                        } else {
                                            mHasJoinNewRoom = false;
                                            callback.callback(0);
                                            MajorTeacherLog.log("用户离开公共房间成功！加入新房间失败！ code = " + code + " , thread= " + Thread.currentThread().getName());
                                        }
                                    } else {    // 已经取消，继续加回主房间
                                        // A cancel arrived while leaving, so the flag is consumed,
                                        // the microphone is muted and the room is rejoined without
                                        // re-initialising the token; the caller gets -1.
                                        mCanceled = false;
                                        rtcEngine.muteLocalAudio(true);
                                        rtcEngine.joinRoom();
                                        callback.callback(-1);
                                        MajorTeacherLog.log("用户离开公共房间成功！但是老师已经取消了，再加回主房间！");
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    callback.callback(0);
                                    MajorTeacherLog.log("用户加入新房间失败！" + Log.getStackTraceString(e));
                                } finally {
                                    if (mLock.isHeldByCurrentThread()) {
                                        mLock.unlock();
                                    }
                                }
                            }
                        });
                        // Triggers the onLeaveChannel above, where the actual join or rejoin
                        // happens.
                        rtcEngine.leaveRoom();
                    }
                } catch (Exception e) {
                    callback.callback(0);
                    MajorTeacherLog.log("用户加入新房间失败！" + Log.getStackTraceString(e));
                } finally {
                    // Releases the lock taken at the start of this response; the leave callback
                    // takes it separately.
                    if (mLock.isHeldByCurrentThread()) {
                        mLock.unlock();
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callback.callback(0);
                MajorTeacherLog.log("获取token失败，errorMsg = " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callback.callback(0);
                MajorTeacherLog.log("获取token失败，error = " + Log.getStackTraceString(error));
            }
        });
    }

    @Override
    public void onPrivateCallStart(boolean inPrivateCall, List<Pair<String, String>> students, Pair<String, String> teacherInfo) {
        RTCEngine rtcEngine = this.mEventHandler.getRTCEngine();
        if (rtcEngine == null) {
            return;
        }
        // The user is in the call: start watching network quality, unmute the microphone, and
        // receive the teacher's audio and video.
        if (inPrivateCall) { // 本人加入了私聊连麦
            mEventHandler.toast(R.string.video_many_people_accept_private_call_connected_cannot_see_other);
            mRtcPlayer.addRtcEngineEventObserver(mRTCEventObserver);
            rtcEngine.muteLocalAudio(false);
            rtcEngine.muteRemoteAudio(Util.safeParseLong(mTeacherId), false);
            rtcEngine.muteRemoteVideo(Util.safeParseLong(mTeacherId), false);
            MajorTeacherLog.log("私聊连麦开始， 我是私聊连麦对象，开始推音视频流和拉老师的音视频流");
        } else {
            // The first element of each pair is parsed as the remote uid whose audio is muted.
            for (Pair<String, String> student : students) { // 屏蔽所有私聊连麦学生的音频
                long studentId = Util.safeParseLong(student.first);
                rtcEngine.muteRemoteAudio(studentId, true);
            }
            rtcEngine.muteRemoteAudio(Util.safeParseLong(mTeacherId), true);
            MajorTeacherLog.log("私聊连麦开始， 我不是私聊连麦对象，屏蔽老师和私聊连麦学生");
        }
    }

    @Override
    public void onPrivateCallEnd(boolean inPrivateCall, List<Pair<String, String>> students, final String interactId) {
        final RTCEngine rtcEngine = this.mEventHandler.getRTCEngine();
        if (rtcEngine == null) {
            return;
        }
        if (inPrivateCall) { // 是私聊连麦人，私聊连麦结束，切回主房间
            // Network-quality toasts are only wanted during the call.
            mRtcPlayer.removeRtcEngineEventObserver(mRTCEventObserver);
            try {
                mLock.tryLock(1, TimeUnit.SECONDS);
                // Only a user who actually joined the private room has a room to leave; otherwise
                // nothing changes.
                if (mHasJoinNewRoom) {
                    MajorTeacherLog.log("私聊连麦结束， 是否加入到了私聊连麦成功：" + mHasJoinNewRoom);
                    mRtcPlayer.addRtcEngineEventObserver(new RTCEngine.RtcEngineEventObserver() {
                        @Override
                        public void onLeaveChannel() {
                            CoreTargetLog.sno102_1(mLiveAndBackDebug, mLiveId, mStateController.getVideoMode(), interactId);
                            // Cleared before rejoining so a later cancel does not try to leave the
                            // private room again.
                            mHasJoinNewRoom = false;
                            mRtcPlayer.removeRtcEngineEventObserver(this);
                            // sno102_2 is logged only when the rejoin returns 0, but the
                            // microphone is muted either way.
                            rtcEngine.initWithToken(mMainRoomToken);
                            if (rtcEngine.joinRoom() == 0) {
                                CoreTargetLog.sno102_2(mLiveAndBackDebug, mLiveId, mStateController.getVideoMode(), interactId);
                            }
                            rtcEngine.muteLocalAudio(true);
                            MajorTeacherLog.log("私聊连麦结束， 我是私聊连麦对象，退出房间，回到主房间 thread= " + Thread.currentThread().getName());
                        }
                    });
                    rtcEngine.leaveRoom();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (mLock.isHeldByCurrentThread()) {
                    mLock.unlock();
                }
            }
        } else { // 我是学生，但是不是私聊连麦人，私聊连麦结束，直接切换老师流
            // Undoes the teacher-audio mute from onPrivateCallStart; the call students' audio
            // muted there is not restored here.
            rtcEngine.muteRemoteAudio(Util.safeParseLong(mTeacherId), false);
            MajorTeacherLog.log("私聊连麦结束， 我不是私聊连麦对象，取消屏蔽老师的音频流");
        }
    }

    @Override
    public void onPrivateCallCancel() {
        final RTCEngine rtcEngine = this.mEventHandler.getRTCEngine();
        if (rtcEngine == null) {
            return;
        }
        try {
            // Waits up to one second for the lock and sets the flag whether or not it was
            // obtained; unlock happens only if held.
            mLock.tryLock(1, TimeUnit.SECONDS);
            // If the accept flow is still waiting for its leave event, this flag makes it rejoin
            // and report -1 instead of entering the private room.
            mCanceled = true;
            // Already in the private room: leave it, and on the leave event re-initialise with the
            // main token, rejoin and mute the microphone.
            if (mHasJoinNewRoom) {
                mRtcPlayer.addRtcEngineEventObserver(new RTCEngine.RtcEngineEventObserver() {
                    @Override
                    public void onLeaveChannel() {
                        mHasJoinNewRoom = false;
                        mRtcPlayer.removeRtcEngineEventObserver(this);
                        rtcEngine.initWithToken(mMainRoomToken);
                        rtcEngine.joinRoom();
                        rtcEngine.muteLocalAudio(true);
                        MajorTeacherLog.log("私聊连麦取消，但是已经加入私聊房间，退出来！ thread= " + Thread.currentThread().getName());
                    }
                });
                rtcEngine.leaveRoom();
            } else {
                MajorTeacherLog.log("私聊连麦取消，没有加入私聊房间！");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (mLock.isHeldByCurrentThread()) {
                mLock.unlock();
            }
        }
    }

    @Override
    public long getInviteResponseTimeout() {
        // 10 * 1000 = 10000 milliseconds.
        return 10 * 1000L;
    }

    private final RTCEngine.RtcEngineEventObserver mRTCEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            // Only reports with uid 0 are considered; reports for other uids are ignored.
            if (uid != 0) {
                return;
            }

            // Weak means a receive quality of 5 or 6; for example 4 gives false and 5 gives true.
            boolean weakNetwork = rxQuality <= 6 && rxQuality >= 5;
            // The toast appears only on a change from not weak to weak; a sequence 3, 5, 6, 2, 5
            // shows it at the first 5 and the last 5.
            if (mWeakNetwork != weakNetwork) {
                if (weakNetwork) {
                    Util.showBigToast(mContext.getString(R.string.video_many_people_private_weak_network));
                    MajorTeacherLog.log("用户网络状态不佳，quality = " + rxQuality);
                }
            }
            mWeakNetwork = weakNetwork;
        }
    };
}
