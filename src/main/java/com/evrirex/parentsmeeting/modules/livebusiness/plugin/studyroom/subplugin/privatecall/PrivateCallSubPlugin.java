/*
 * Runs the student side of a teacher-initiated private voice call in the study room, from invite
 * through start to end. An invite message opens a dialog with a looping waiting sound and a
 * 60-second timeout, and a cancel message tears that down. Accepting starts a delayed loading
 * spinner and a response timer; both are cleared when the call-start callback arrives. The invite,
 * call-start and call-end steps share state: the interaction id, the waiting flag and the in-call
 * flags. The UI and the dialog steps are delegated to one of two IPrivateCallAction
 * implementations, chosen at construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.PrivateCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListSubPluginBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PrivateCallSubPlugin extends VideoListSubPluginBase {
    /**
     * How long the invite dialog stays open before it auto-dismisses: 60 * 1000 = 60,000 ms, that
     * is 60 s.
     */
    private static final long INVITE_TIME_OUT = 60 * 1000;
    /**
     * Delay before the loading spinner appears after accepting. onPrivateCallStart disposes this
     * timer, so the spinner shows only if the start arrives more than 1000 ms after the accept.
     */
    private static final long LOADING_TIME_OUT = 1000;
    private static final float VOLUME = 0.6f;
    /**
     * True only between a successful accept (callback value 1) and the next call start or cancel.
     * onPrivateCallChange uses it to decide whether a start that includes this user is honoured.
     */
    private boolean mWaitingResponse = false;
    /**
     * Set on every start and cleared by onPrivateCallEnd, so the end handling runs once per
     * started call.
     */
    private boolean mInPrivateCall;
    private boolean mMeInPrivateCall;
    private Disposable mInviteDisposable;
    private Disposable mLoadingDisposable;
    private Disposable mResponseDisposable;
    private String mInteractionId;
    /**
     * Students of the current call, kept from start to end so the end UI removes the same first
     * student that start showed.
     */
    private List<Pair<String, String>> mOnCallStudents;
    /**
     * Field initializers run after the superclass constructor returns, so liveRoomProvider and
     * mDataStorage are already set here.
     */
    private final PrivateCallLog mPrivateCallLog = new PrivateCallLog(liveRoomProvider.getDLLogger(),
            mDataStorage.getPlanInfo().getId(),
            mDataStorage.getUserInfo().getId(),
            mDataStorage.getTeacherInfo().getId()
    );
    private final SoundPoolHelper mSoundPoolHelper = new SoundPoolHelper(getContext(), 2, 0);

    private final IPrivateCallAction mPrivateCallBll;
    private PrivateCallTipView mTipView;

    public PrivateCallSubPlugin(StudyRoomDriver driver) {
        super(driver);
        // mTipView stays null without a context, and every later use checks for null.
        if (getContext() != null) {
            mTipView = new PrivateCallTipView(getContext(), driver);
        }
        String privateChat = mInitModuleMap.get("privateChat");
        StudyRoomDebugLog.get().log("私聊连麦子插件加载，privateChat = " + privateChat);
        // A privateChat value of 1 selects PrivateCallBll1; any other value, including a missing
        // one, selects PrivateCallBll2.
        if (Util.safeParseInt(privateChat) == 1) {
            mPrivateCallBll = new PrivateCallBll1(getContext(), this,
                    mDataStorage.getExtraInfo().getRtcConfig().getTeacherVideoUid());
        } else {
            mPrivateCallBll = new PrivateCallBll2(getContext(), this, liveRoomProvider);
        }
    }

    @Override
    public String[] registerIRCType() {
        return new String[] {
                "24",
                "26"
        };
    }

    @Override
    public void onMessage(String type, JSONObject data) {
        super.onMessage(type, data);
        if (TextUtils.equals(type, "24")) {
            // The id is kept for every log call until onPrivateCallEnd clears it.
            mInteractionId = data.optString("interactionid");
            mPrivateCallLog.invite(mInteractionId);
            onPrivateCallInvited(mInteractionId);
        } else if (TextUtils.equals(type, "26")) {
            // Type 26 cancels the invite. The toast and sounds run only if the dialog is still
            // open; loading and all timers are cleared either way.
            mWaitingResponse = false;
            mPrivateCallBll.onPrivateCallCancel();
            if (mPrivateCallBll.isInviteDialogShowing()) {
                mPrivateCallBll.dismissInviteDialog();
                mPrivateCallLog.connectEnd(mInteractionId);
                Util.showBigToast(R.string.video_many_people_accept_private_call_finish);
                mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
                mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, VOLUME, false);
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
    }

    @Override
    protected VideoListViewBase createView() {
        // No view is built while the plugin has no context.
        if (getContext() == null) {
            return null;
        }
        return new PrivateCallView(getContext(), mDriver);
    }

    IRtcRoom getRtcRoom() {
        return LiveStateManager.get().getRTCEngine();
    }

    @Override
    public void onAfterClass() {
        super.onAfterClass();
        // Ending the class also ends any call in progress; onPrivateCallEnd returns early if none
        // is active.
        onPrivateCallEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSoundPoolHelper.setVolume(R.raw.livebusiness_private_call_waiting, VOLUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The looping waiting sound is muted rather than stopped, so onResume can restore its
        // volume if the invite is still open.
        mSoundPoolHelper.setVolume(R.raw.livebusiness_private_call_waiting, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timers are disposed so their callbacks cannot touch released sounds or views
        // after destroy.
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
    }

    @Override
    public void onTotalEnergyChange(long uid, String energy, boolean isShowAnim) {
        super.onTotalEnergyChange(uid, energy, isShowAnim);
        // mPager is a view, so the update is posted to the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.onEnergyChange(uid, energy, isShowAnim);
            }
        });
    }

    @Override
    public void onPrivateCallChange(boolean start, List<Pair<String, String>> students,
                                    Pair<String, String> teacher) {
        super.onPrivateCallChange(start, students, teacher);
        if (start) {
            mInPrivateCall = true;
            // This user takes part only if their uid matches the first element of some student
            // pair; a null or empty list means not.
            mMeInPrivateCall = !XesEmptyUtils.isEmpty(students)
                    && students.stream().anyMatch(s -> TextUtils.equals(s.first, Util.getMyUid()));
            // A start that includes this user but was not preceded by a successful accept resets
            // both flags and is not forwarded. Starts for other students, or after an accept, are
            // handled.
            if (!mWaitingResponse && mMeInPrivateCall) {
                mInPrivateCall = false;
                mMeInPrivateCall = false;
                return;
            }
            mWaitingResponse = false;
            mPrivateCallBll.onPrivateCallStart(mMeInPrivateCall, students, teacher);
            // The bookkeeping above runs on the caller's thread; the view work is posted to the
            // main thread.
            AndroidSchedulers.mainThread().scheduleDirect(() -> onPrivateCallStart(students, teacher));
        } else {
            onPrivateCallEnd();
        }
    }

    private void onPrivateCallInvited(String interactId) {
        StudyRoomDebugLog.get().log("老师邀请我进行私聊连麦 interactId = " + interactId);
        // The dialog gets a mute warning only when this user's mic is currently on.
        boolean showShutUpWarning = !StudentStateManager.get().getMyState().isMuteMic();

        mPrivateCallBll.showInviteDialog(
                showShutUpWarning,
                v -> {
                    // Accepting stops the 60-second invite timeout so it cannot dismiss the dialog
                    // or show its toast later.
                    if (mInviteDisposable != null) {
                        mInviteDisposable.dispose();
                        mInviteDisposable = null;
                    }

                    mPrivateCallLog.clickConform(mInteractionId);
                    // The callback reports 1 for joined. On any other value the pending timers and
                    // spinner are cleared and a toast shows: 0 shows the invite error, anything
                    // else the call-finished text.
                    mPrivateCallBll.onPrivateCallAccept(i -> {
                        sendResultToTeacher(i == 1);
                        if (i != 1) {
                            if (mLoadingDisposable != null) {
                                mLoadingDisposable.dispose();
                                mLoadingDisposable = null;
                            }

                            if (mResponseDisposable != null) {
                                mResponseDisposable.dispose();
                                mResponseDisposable = null;
                            }
                            hideLoading();
                            if (i == 0) {
                                Util.showBigToast(R.string.video_many_people_private_call_invite_error);
                            } else {
                                Util.showBigToast(R.string.video_many_people_accept_private_call_finish);
                            }
                            mPrivateCallLog.connectFail(mInteractionId);
                        } else {
                            // 接受连麦
                            mWaitingResponse = true;
                            // This user's own audio is marked unmuted as soon as the join
                            // succeeds.
                            StudentStateManager.get().onUserMuteAudio(Util.getMyUidLong(), false);
                        }
                    });

                    mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);

                    // Both timers start together. The spinner shows after 1000 ms, and the
                    // response timer fires after the implementation-specific timeout unless
                    // onPrivateCallStart or a cancel disposes it first.
                    mLoadingDisposable = AndroidSchedulers.mainThread()
                            .scheduleDirect(this::showLoading, LOADING_TIME_OUT, TimeUnit.MILLISECONDS);
                    mResponseDisposable = AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        StudyRoomDebugLog.get().log("私聊连麦超时，结束");
                        // The field is cleared inside the callback, so later dispose checks see no
                        // pending timer.
                        mResponseDisposable = null;
                        hideLoading();
                        Util.showBigToast(R.string.video_many_people_private_call_invite_error);
                        mPrivateCallLog.connectFail(mInteractionId);
                    }, mPrivateCallBll.getInviteResponseTimeout(), TimeUnit.MILLISECONDS);
                },
                v -> {
                    if (mInviteDisposable != null) {
                        mInviteDisposable.dispose();
                        mInviteDisposable = null;
                    }

                    mPrivateCallLog.clickCancel(mInteractionId);
                    Util.showBigToast(R.string.video_many_people_deny_private_call_invite);
                    // Declining informs the teacher with join = false and plays the end sound; no
                    // loading or response timer is started.
                    sendResultToTeacher(false);
                    mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
                    mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, VOLUME, false);
                });
        mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_waiting, VOLUME, true);

        mPrivateCallLog.showDialog(mInteractionId);
        // A repeated invite disposes the previous timeout, restarting the 60 s window instead of
        // leaving two timers running.
        if (mInviteDisposable != null) {
            mInviteDisposable.dispose();
        }
        mInviteDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mPrivateCallBll.dismissInviteDialog();
                Util.showBigToast(R.string.video_many_people_private_call_invite_timeout);
                mPrivateCallLog.connectTimeout(mInteractionId);
                mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
                mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, VOLUME, false);
            }
        }, INVITE_TIME_OUT, TimeUnit.MILLISECONDS);
    }

    private void onPrivateCallStart(List<Pair<String, String>> students, Pair<String, String> teacher) {
        StudyRoomDebugLog.get().log("私聊连麦正式开始 mMeInPrivateCall = " + mMeInPrivateCall);
        hideLoading();
        // With no students only the spinner is hidden; the timers and the views are left as they
        // are.
        if (XesEmptyUtils.isEmpty(students)) {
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

        // Voice controls, the success sound and the success log apply only when this user is a
        // participant.
        if (mMeInPrivateCall) {
            enableBottomControllerVoice(true);
            openBottomControllerVoice(true);
            mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_success, VOLUME, false);
            mPrivateCallLog.connectSuccess(mInteractionId);
        }
        mOnCallStudents = students;

        // 1 to 1 teacher-student connection
        if (mPager instanceof PrivateCallView) {
            ((PrivateCallView) mPager).onPrivateCallStart(students.get(0));
        }

        if (mTipView != null) {
            mTipView.onPrivateCallStart(students.get(0));
        }
    }

    /**
     * Turns the call off exactly once, guarded by mInPrivateCall. It updates the controls and
     * sounds for a participant, resets the flags and the interaction id, then posts the view
     * removal.
     */
    private void onPrivateCallEnd() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        StudyRoomDebugLog.get().log("私聊连麦结束 mMeInPrivateCall = " + mMeInPrivateCall);
        if (!mInPrivateCall) {
            return;
        }
        mInPrivateCall = false;
        mPrivateCallBll.onPrivateCallEnd(mMeInPrivateCall, mOnCallStudents);
        if (mMeInPrivateCall) {
            mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, VOLUME, false);
            enableBottomControllerVoice(false);
            openBottomControllerVoice(false);
            Util.showBigToast(context.getString(R.string.video_many_people_accept_private_call_finish));
            mPrivateCallLog.connectEnd(mInteractionId);
        }

        mMeInPrivateCall = false;
        mInteractionId = null;

        // The posted task reads mOnCallStudents when it runs, then nulls it, so the tip and pager
        // see the list stored by the last start.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            // the call may have started with no students, so nothing was shown
            if (!XesEmptyUtils.isEmpty(mOnCallStudents)) {
                // 1 to 1 teacher-student connection
                if (mPager instanceof PrivateCallView) {
                    ((PrivateCallView) mPager).onPrivateCallEnd(mOnCallStudents.get(0));
                }

                if (mTipView != null) {
                    mTipView.onPrivateCallEnd(mOnCallStudents.get(0));
                }
            }

            mOnCallStudents = null;
        });
    }

    /**
     * Sends the accept or decline result to the teacher as a peer message.
     */
    void sendResultToTeacher(boolean join) {
        sendPeerMessage("给老师发送私聊连麦是否接受的消息：",
                SendMsgToTeacher.sendPrivateCallResultToTeacher(join));
    }

    private void enableBottomControllerVoice(boolean enable) {
        StudyRoomBridge.enableControllerVoice(getClass(), enable);
    }

    private void openBottomControllerVoice(boolean open) {
        StudyRoomBridge.openControllerVoice(getClass(), open);
    }

    private void showLoading() {
        liveRoomProvider.showActivityLoading(true);
    }

    private void hideLoading() {
        liveRoomProvider.showActivityLoading(false);
    }

    /**
     * Video and RTC events reach the base class only while the live state reports video mode 2 and
     * this user in a private call; otherwise they are dropped.
     */
    private boolean shouldResponse() {
        LiveState state = LiveStateManager.get().getLiveState();
        return state.getVideoMode() == 2 && state.isMeInPrivateCall();
    }

    @Override
    public void onLinkListChange(List<StudentEntity> list) {
        if (shouldResponse()) {
            super.onLinkListChange(list);
        }
    }

    @Override
    public void onMicStateChange(boolean bKaiMai) {
        if (shouldResponse()) {
            super.onMicStateChange(bKaiMai);
        }
    }

    @Override
    public void onMuteVideo(long uid, boolean mute) {
        if (shouldResponse()) {
            super.onMuteVideo(uid, mute);
        }
    }

    @Override
    public void onMuteAudio(long uid, boolean mute) {
        if (shouldResponse()) {
            super.onMuteAudio(uid, mute);
        }
    }

    @Override
    public void onRTCStateChange(long uid, int state) {
        if (shouldResponse()) {
            super.onRTCStateChange(uid, state);
        }
    }

    @Override
    public void onShowLottie(long uid, int duration, boolean isLike) {

    }

    @Override
    public void onUserVolumeChange(long uid, int volume) {
        if (shouldResponse()) {
            super.onUserVolumeChange(uid, volume);
        }
    }

    @Override
    public void onMuteStateChange(boolean mute, boolean onlySmall) {
        if (shouldResponse()) {
            super.onMuteStateChange(mute, onlySmall);
        }
    }

    @Override
    public void onBlocked(boolean block) {
        if (shouldResponse()) {
            super.onBlocked(block);
        }
    }

    @Override
    public boolean responseCallback() {
        return true;
    }
}
