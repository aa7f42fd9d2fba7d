/*
 * Runs the student side of a teacher-initiated private call in a study room. It shows an invite
 * dialog, fetches a private-room token over HTTP when the student accepts, and joins that RTC
 * room. When the call starts or ends it switches which audio and video streams are pushed or
 * pulled. The flags mCanceled and mHasJoinNewRoom are read and written by the HTTP and RTC
 * callbacks and by the cancel and end calls, so each access waits on mLock for a bounded time. A
 * cancel that arrives before the join completes makes the join callback send the student back to
 * the main room. An end or cancel after the join rebuilds RTC through StudyRoomBridge.initRTC.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.base.live.rtc.strategy.VideoConfiguration;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.AvatarDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class PrivateCallBll2 implements IPrivateCallAction {

    private final IRtcBridgeProvider mRtcBridge;
    private final DataStorage mDataStorage;
    private final LiveHttpManager mHttpManager;
    private final String mGetTokenUrl;
    private final String mLiveId;
    private final Context mContext;
    private AvatarDialog mDialog;
    private final String mTeacherAvatar;
    /**
     * Set by onPrivateCallCancel and cleared by showInviteDialog or by onJoinRoom after it returns
     * to the main room; a true value at join time means the teacher withdrew the call.
     */
    private boolean mCanceled;
    /**
     * True only between a successful private-room join and the next end or cancel; it decides
     * whether RTC must be rebuilt.
     */
    private boolean mHasJoinNewRoom;
    /**
     * Guards mCanceled and mHasJoinNewRoom across the network callback, the room join callback and
     * the cancel and end calls.
     */
    private final ReentrantLock mLock = new ReentrantLock();
    private final String mTeacherId;
    private final String mMainRoomToken;
    private final PrivateCallSubPlugin mSubPlugin;
    /**
     * Last weak-network state, so the toast fires only on the change into the weak state.
     */
    private boolean mWeakNetwork;
    /**
     * Attached to the room only when this student is the private-call target, in
     * onPrivateCallStart.
     */
    private RtcEventListenerAdapter mListener = new RtcEventListenerAdapter() {

        @Override
        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            // Only reports for uid 0 are considered; quality for other uids is ignored.
            if (uid != 0L) return;
            // A receive quality of 5 or 6 counts as weak. For example, 4 then 5 shows one toast, 5
            // then 6 shows none, and 6 then 2 clears the state.
            boolean newState = rxQuality <= 6 && rxQuality >= 5;
            if (mWeakNetwork != newState && newState) {
                Util.showBigToast(mContext.getString(R.string.video_many_people_private_weak_network));
                StudyRoomDebugLog.get().log("用户网络状态不佳，quality = " + rxQuality);
            }
            mWeakNetwork = newState;
        }
    };

    PrivateCallBll2(Context context, PrivateCallSubPlugin subPlugin, ILiveRoomProvider liveRoomProvider) {
        mSubPlugin = subPlugin;
        mContext = context;
        mRtcBridge = liveRoomProvider.getRtcBridge();
        mDataStorage = liveRoomProvider.getDataStorage();
        mHttpManager = liveRoomProvider.getHttpManager();
        mGetTokenUrl = subPlugin.getProperty("privateChatToken");
        DataStorage dataStorage = liveRoomProvider.getDataStorage();
        mTeacherAvatar = dataStorage.getTeacherInfo().getAvatar();
        RtcConfig rtcConfig = dataStorage.getExtraInfo().getRtcConfig();
        // Without an RTC config the teacher uid is "-1" and the main-room token is empty. Both
        // still go through Util.safeParseLong and getRoom later.
        mTeacherId = rtcConfig != null ? rtcConfig.getTeacherVideoUid() : "-1";
        mLiveId = dataStorage.getPlanInfo().getId();
        mMainRoomToken = rtcConfig != null ? rtcConfig.getToken() : "";
    }

    @Override
    public void showInviteDialog(boolean voiceOpen, View.OnClickListener conformListener, View.OnClickListener cancelListener) {
        // A second invite while one is visible is dropped, so the old listeners stay in place.
        if (isInviteDialogShowing()) return;

        // A fresh invite clears any cancel left from an earlier call, so it cannot make the next
        // join bounce back.
        mCanceled = false;
        AvatarDialog.Builder builder = new AvatarDialog.Builder(mContext, mSubPlugin.getHostDriver());
        if (!TextUtils.isEmpty(mTeacherAvatar)) {
            builder.avatarUrl(mTeacherAvatar);
        }
        builder.avatarPlaceholder(R.drawable.live_business_default_teacher_avatar);
        // When voice is already open the dialog has no extra message and uses the plain accept
        // text. Otherwise it explains with a message and uses the accept-and-open text.
        if (voiceOpen) {
            builder.title(mContext.getString(R.string.video_many_people_private_call_invite))
                    .cancelText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .conformText(mContext.getString(R.string.video_many_people_private_call_invite_accept));

        } else {
            builder.title(mContext.getString(R.string.video_many_people_private_call_invite))
                    .message(mContext.getString(R.string.video_many_people_private_call_invite_msg))
                    .cancelText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .conformText(mContext.getString(R.string.video_many_people_private_call_invite_accept_open));

        }
        mDialog = builder.setConformListener(conformListener)
                .setCancelListener(cancelListener)
                .build();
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

    /**
     * Reports through callback: 1 when the private room is joined, -1 when the join finished after
     * a cancel and the student was put back in the main room, and 0 for every failure (HTTP error,
     * lock timeout, empty body or token, missing room, room error, exception).
     */
    @Override
    public void onPrivateCallAccept(ResultCallback callback) {
        StudyRoomDebugLog.get().log("用户点击了接受私聊连麦，开始请求私聊连麦房间的token");
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mLiveId);
        params.addBodyParam("role", "2");
        mHttpManager.sendJsonPostDefault(mGetTokenUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    // Waits at most 500 ms for the lock. If it cannot get the lock, the accept is
                    // treated as failed and no room is joined.
                    if (!mLock.tryLock(500, TimeUnit.MILLISECONDS)) {
                        callback.callback(0);
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    if (jsonObject == null) {
                        callback.callback(0);
                    } else {
                        String token = jsonObject.optString("rtcToken");
                        StudyRoomDebugLog.get().log("获取私聊连麦token成功，token = " + token);
                        // Needs both a current sub-plugin room and a non-empty rtcToken. If either
                        // is missing, control falls through to the failure report below.
                        if (mSubPlugin.getRtcRoom() != null && !TextUtils.isEmpty(token)) {
                            IRtcRoom room = mRtcBridge.getRoom("study_room", token, new RoomListener() {
                                @Override
                                public void onRoomCreate() {
                                }

                                @Override
                                public void onJoinRoom(int code) {
                                    try {
                                        // onJoinRoom runs later, after the outer handler has
                                        // released the lock. It waits up to one second for the
                                        // lock so its check of mCanceled is ordered with
                                        // onPrivateCallCancel.
                                        mLock.tryLock(1, TimeUnit.SECONDS);
                                        if (!mCanceled) {
                                            mHasJoinNewRoom = true;
                                            callback.callback(1);
                                            StudyRoomDebugLog.get().log("用户离开公共房间成功！加入新房间成功 thread= " + Thread.currentThread().getName());
                                            return;
                                        }
                                        // Canceled path: clear the flag, rejoin the main room with
                                        // the token saved at construction, and report -1.
                                        // mHasJoinNewRoom stays false.
                                        mCanceled = false;
                                        IRtcRoom room = mRtcBridge.getRoom("study_room", mMainRoomToken, null);
                                        room.joinRoom();
                                        callback.callback(-1);
                                        StudyRoomDebugLog.get().log("用户离开公共房间成功！但是老师已经取消了，再加回主房间！");
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (mLock.isHeldByCurrentThread()) {
                                            mLock.unlock();
                                        }
                                    }
                                }

                                @Override
                                public void onError(int code, String message) {
                                    // A room error only reports failure; neither flag changes.
                                    callback.callback(0);
                                    StudyRoomDebugLog.get().log("用户加入新房间失败！code = " + code + " , errMsg = " + message);
                                }
                            });
                            // Before joining, the room's surface cache is cleared. It then gets a
                            // 320x240 video setup that uses the current off-mic frame rate and bit
                            // rate with adaptive orientation. The strategy must be set before
                            // joinRoom so the join uses it.
                            room.clearSurfaceViewCache();
                            LiveState liveState = LiveStateManager.get().getLiveState();
                            DefaultStrategy rtcRoomStrategy = new DefaultStrategy(null, mDataStorage.getPlanInfo(), mDataStorage.getCourseInfo());
                            rtcRoomStrategy.setVideoConfiguration(new VideoConfiguration(320, 240,
                                    liveState.getOffMicFps(),
                                    liveState.getOffMicBitRate(),
                                    RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE));
                            rtcRoomStrategy.setRole(null);
                            room.setStrategy(mContext, rtcRoomStrategy);
                            room.joinRoom();
                            // Returning here skips the failure report below. The outcome comes
                            // later from the RoomListener, and the finally block still releases
                            // the lock.
                            return;
                        }
                        callback.callback(0);
                    }
                } catch (Exception e) {
                    // Any exception, including one from the JSON cast or the lock wait, becomes a
                    // failure report plus a logged stack trace.
                    callback.callback(0);
                    StudyRoomDebugLog.get().log("用户加入新房间失败！" + Log.getStackTraceString(e));
                } finally {
                    // The lock may never have been taken (tryLock timed out or threw), so unlock
                    // only when this thread holds it.
                    if (mLock.isHeldByCurrentThread()) {
                        mLock.unlock();
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // An HTTP error and a transport failure both report 0 and log the cause.
                callback.callback(0);
                StudyRoomDebugLog.get().log("获取token失败，errorMsg = " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callback.callback(0);
                StudyRoomDebugLog.get().log("获取token失败，error = " + Log.getStackTraceString(error));
            }
        });
    }

    /**
     * Does nothing without a current room. The target student starts sending and pulls the
     * teacher. Every other student mutes the listed uids' audio while keeping the teacher's video.
     */
    @Override
    public void onPrivateCallStart(boolean inPrivateCall, List<Pair<String, String>> list, Pair<String, String> teacherInfo) {
        IRtcRoom room = mSubPlugin.getRtcRoom();
        if (room == null) return;
        if (inPrivateCall) { // 我是私聊连麦对象
            Util.showBigToast(mContext.getString(R.string.video_many_people_accept_private_call_connected_cannot_see_other));
            room.setEventListener(mListener);
            // Audio capture and the own audio stream are turned on unconditionally. Video is sent,
            // push-only, only when the camera is not muted.
            room.enableAudioCapture(true);
            room.enableAudioNetStream(Util.getMyUidLong(), true);
            if (!StudentStateManager.get().getMyState().isMuteCamera()) {
                room.enableVideoNetStream(Util.getMyUidLong(), true);
                room.enablePushOnly(Util.getMyUidLong(), true);
            }
            // The teacher uid is parsed from the configured string, so the "-1" fallback goes
            // through safeParseLong like any other value.
            room.enableAudioNetStream(Util.safeParseLong(mTeacherId), true);
            room.enableVideoNetStream(Util.safeParseLong(mTeacherId), true);
            StudyRoomDebugLog.get().log("私聊连麦开始， 我是私聊连麦对象，开始推音视频流和拉老师的音视频流");
        } else {// 我不是私聊连麦对象
            for (Pair<String, String> pair : list) {
                // Only the first element of each pair, the uid, is used; the second is ignored
                // here.
                room.enableAudioNetStream(Util.safeParseLong(pair.first), false);
            }
            room.enableVideoNetStream(Util.safeParseLong(mTeacherId), true);
            StudyRoomDebugLog.get().log("私聊连麦开始， 我不是私聊连麦对象，屏蔽老师和私聊连麦学生");
        }
    }

    @Override
    public void onPrivateCallEnd(boolean inPrivateCall, List<Pair<String, String>> list) {
        // The target only leaves the private room if the join actually succeeded. A call that ends
        // before the join completes does not set mCanceled, so a late join is still reported as 1.
        if (inPrivateCall) {
            try {
                mLock.tryLock(1, TimeUnit.SECONDS);
                if (mHasJoinNewRoom) {
                    StudyRoomDebugLog.get().log("私聊连麦结束， 已经加入私聊房间，退出来");
                    mHasJoinNewRoom = false;
                    StudyRoomBridge.initRTC(PrivateCallBll2.class);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (mLock.isHeldByCurrentThread()) {
                    mLock.unlock();
                }
            }
        } else {
            // Non-targets turn the teacher's audio back on in the main room, looked up with the
            // token saved at construction.
            IRtcRoom room = mRtcBridge.getRoom("study_room", mMainRoomToken, null);
            room.enableAudioNetStream(Util.safeParseLong(mTeacherId), true);
        }
    }

    @Override
    public void onPrivateCallCancel() {
        try {
            mLock.tryLock(1, TimeUnit.SECONDS);
            mCanceled = true;
            if (mHasJoinNewRoom) {
                StudyRoomDebugLog.get().log("私聊连麦取消， 已经加入私聊房间，退出来");
                mHasJoinNewRoom = false;
                StudyRoomBridge.initRTC(PrivateCallBll2.class);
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
        // A fixed 10000, independent of any state in this object.
        return 10000;
    }
}
