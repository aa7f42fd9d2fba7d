/*
 * Handles the teacher's one-to-one call on the student side with a confirm dialog, and switches
 * audio streams in the sub-plugin's RTC room when a call starts or ends. The dialog is rebuilt on
 * each invite, and the showing and dismiss checks read the latest one. Accepting reports result 1
 * at once, and the response timeout is fixed at 3000 ms. During another student's call, audio from
 * the listed students and the teacher is switched off; when it ends, the students are switched
 * back on, and the teacher is re-enabled in both cases.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

import android.app.Application;
import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;

/**
 * 视频多人直播，一对一，老师呼叫，呼应弹窗
 * <p>
 * 用弹窗的方式实现
 */
public class PrivateCallBll1 implements IPrivateCallAction {
    private final Context mContext;
    /**
     * Replaced on every showInviteDialog call and null before the first one, so the showing and
     * dismiss checks only see the latest dialog.
     */
    private ConfirmAlertDialog mDialog;
    private final String mTeacherId;
    private final PrivateCallSubPlugin mSubPlugin;

    PrivateCallBll1(Context context, PrivateCallSubPlugin subPlugin, String teaId) {
        mContext = context;
        mSubPlugin = subPlugin;
        mTeacherId = teaId;
    }

    @Override
    public void showInviteDialog(boolean hasMicrophone, final View.OnClickListener conformListener, final View.OnClickListener cancelListener) {
        // With a microphone, the dialog is built with style argument 1 and a title only. Without
        // one, it uses style argument 2, adds a message, and uses a different accept label.
        if (hasMicrophone) {
            mDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            mDialog.initInfo(mContext.getString(R.string.video_many_people_private_call_invite), null);
            mDialog.setCancelShowText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .setVerifyShowText(mContext.getString(R.string.video_many_people_private_call_invite_accept));
        } else {
            mDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 2);
            mDialog.initInfo(mContext.getString(R.string.video_many_people_private_call_invite), mContext.getString(R.string.video_many_people_private_call_invite_msg));
            mDialog.setCancelShowText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .setVerifyShowText(mContext.getString(R.string.video_many_people_private_call_invite_accept_open));

        }


        // Listeners are attached before showDialog so the buttons respond as soon as the dialog
        // appears.
        mDialog.setCancelBtnListener(cancelListener);

        mDialog.setVerifyBtnListener(conformListener);

        mDialog.showDialog();
    }

    @Override
    public boolean isInviteDialogShowing() {
        if (mDialog != null && mDialog.isDialogShow()) {
            return true;
        }
        return false;
    }

    @Override
    public void dismissInviteDialog() {
        if (mDialog != null && mDialog.isDialogShow()) {
            mDialog.cancelDialog();
        }
    }

    @Override
    public void onPrivateCallAccept(ResultCallback l) {
        // Reports result 1 synchronously; nothing else is done on accept.
        l.callback(1);
    }

    @Override
    public long getInviteResponseTimeout() {
        // Fixed response window of 3000 milliseconds.
        return 3000L;
    }

    @Override
    public void onPrivateCallCancel() {
        // empty
    }

    @Override
    public void onPrivateCallStart(boolean isMine, List<Pair<String, String>> allStudents, Pair<String, String> teacher) {
        // The room may be null; in that case no stream changes are made and only a debug line is
        // logged.
        IRtcRoom rtcEngine = mSubPlugin.getRtcRoom();
        if (rtcEngine != null) {
            // For the student's own call, a toast is shown and the student's own audio stream is
            // enabled.
            if (isMine) {
                Util.showBigToast(mContext.getString(R.string.video_many_people_accept_private_call_connected));
                rtcEngine.enableAudioNetStream(Util.getMyUidLong(), true);
            } else {
                // A null list skips the student loop, but the teacher stream is still switched off
                // below.
                if (allStudents != null) {
                    // 不是自己呼叫的，需要取消订阅其他同学
                    for (Pair<String, String> item : allStudents) {
                        rtcEngine.enableAudioNetStream(Util.safeParseLong(item.first), false);
                    }
                }
                rtcEngine.enableAudioNetStream(Util.safeParseLong(mTeacherId), false);
            }
        } else {
            StudyRoomDebugLog.get().log("PrivateCallBll1, onPrivateCallStart -> rtcEngine is null");
        }
    }

    @Override
    public void onPrivateCallEnd(boolean isMine, List<Pair<String, String>> allStudents) {
        IRtcRoom rtcEngine = mSubPlugin.getRtcRoom();
        if (rtcEngine != null) {
            // Whichever branch runs, the teacher stream is re-enabled afterwards, undoing the mute
            // that onPrivateCallStart applies when the call is not this student's.
            if (isMine) {
                rtcEngine.enableAudioNetStream(Util.getMyUidLong(), false);
            } else {
                if (allStudents != null) {
                    // 需要恢复订阅其他同学
                    for (Pair<String, String> item : allStudents) {
                        rtcEngine.enableAudioNetStream(Util.safeParseLong(item.first), true);
                    }
                }
            }

            // 主会场，重新订阅老师
            rtcEngine.enableAudioNetStream(Util.safeParseLong(mTeacherId), true);
        } else {
            StudyRoomDebugLog.get().log("PrivateCallBll1, onPrivateCallEnd -> rtcEngine is null");
        }
    }
}
