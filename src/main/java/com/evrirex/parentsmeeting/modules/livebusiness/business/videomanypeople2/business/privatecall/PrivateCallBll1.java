/*
 * Drives the local side of a private call. It shows an invitation dialog, accepts at once, and
 * toggles audio on the RTC engine taken from the event handler. A participant in the private call
 * gets its own microphone unmuted on start and muted on end. Everyone else mutes the listed
 * answerers and the teacher on start and unmutes them on end. The engine is fetched anew for each
 * event, and a null engine makes start or end log and return.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall;

import android.app.Application;
import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;

public class PrivateCallBll1 implements IPrivateCallAction {
    /** Context */
    private final Context mContext;
    /** 事件下发器 */
    private final PrivateCallEventHandler mEventHandler;
    /** 对话框*/
    private ConfirmAlertDialog mDialog;
    /** 教师id */
    private final String mTeacherId;

    PrivateCallBll1(Context context, PrivateCallEventHandler eventHandler, String teaId) {
        mContext = context;
        mEventHandler = eventHandler;
        mTeacherId = teaId;
    }

    @Override
    public void showInviteDialog(
            boolean voiceOpen, View.OnClickListener conformListener, View.OnClickListener cancelListener) {
        // With voiceOpen the dialog shows only the title and a plain accept label. Otherwise it
        // adds a message and uses the accept_open label. The two branches also pass 1 and 2 to the
        // dialog constructor.
        if (voiceOpen) {
            mDialog = new ConfirmAlertDialog(
                    mContext, (Application) mContext.getApplicationContext(), false, 1);
            mDialog.initInfo(mContext.getString(R.string.video_many_people_private_call_invite), null);
            mDialog.setCancelShowText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .setVerifyShowText(mContext.getString(R.string.video_many_people_private_call_invite_accept));
        } else {
            mDialog = new ConfirmAlertDialog(
                    mContext, (Application) mContext.getApplicationContext(), false, 2);
            mDialog.initInfo(mContext.getString(R.string.video_many_people_private_call_invite),
                    mContext.getString(R.string.video_many_people_private_call_invite_msg));
            mDialog.setCancelShowText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .setVerifyShowText(mContext.getString(R.string.video_many_people_private_call_invite_accept_open));
        }
        // Both branches fall through to here, so both buttons are wired whichever layout was
        // built. Each call replaces mDialog, and the showing and dismiss methods act only on the
        // newest dialog.
        mDialog.setCancelBtnListener(cancelListener);
        mDialog.setVerifyBtnListener(conformListener);
        mDialog.showDialog();
    }

    @Override
    public boolean isInviteDialogShowing() {
        return mDialog != null && mDialog.isDialogShow();
    }

    @Override
    public void dismissInviteDialog() {
        // Checking isDialogShow first makes dismiss do nothing when no dialog exists or it has
        // already closed.
        if (mDialog != null && mDialog.isDialogShow()) {
            mDialog.cancelDialog();
        }
    }

    @Override
    public void onPrivateCallAccept(String interactId, ResultCallback callback) {
        // Accepts at once with result 1, without any request, so interactId goes unused. The
        // callback runs before this method returns.
        callback.callback(1);
    }

    @Override
    public void onPrivateCallStart(
            boolean inPrivateCall, List<Pair<String, String>> answers, Pair<String, String> interactInfo) {
        RTCEngine rtcEngine = mEventHandler.getRTCEngine();
        if (rtcEngine == null) {
            MajorTeacherLog.log("PrivateCallBll1, onPrivateCallStart -> rtcEngine is null");
            return;
        }

        // Only the participant's own microphone changes here; remote streams stay as they were.
        if (inPrivateCall) {
            mEventHandler.toast(R.string.video_many_people_accept_private_call_connected);
            rtcEngine.muteLocalAudio(false);
        } else {
            // A null answers list skips this loop, but the teacher is still muted below. Only the
            // pair's first element is used, as a user id parsed to long.
            if (answers != null) {
                for (Pair<String, String> answer : answers) {
                    rtcEngine.muteRemoteAudio(Util.safeParseLong(answer.first), true);
                }
            }
            rtcEngine.muteRemoteAudio(Util.safeParseLong(mTeacherId), true);
        }
    }

    @Override
    public void onPrivateCallEnd(boolean inPrivateCall, List<Pair<String, String>> answers, String interactId) {
        RTCEngine rtcEngine = mEventHandler.getRTCEngine();
        if (rtcEngine == null) {
            MajorTeacherLog.log("PrivateCallBll1, onPrivateCallEnd -> rtcEngine is null");
            return;
        }

        // This mirrors onPrivateCallStart. A participant mutes its microphone again, and others
        // unmute the answerers from the given list.
        if (inPrivateCall) {
            rtcEngine.muteLocalAudio(true);
        } else {
            if (answers != null) {
                for (Pair<String, String> answer : answers) {
                    rtcEngine.muteRemoteAudio(Util.safeParseLong(answer.first), false);
                }
            }
        }
        // Runs in both branches. For the participant this is harmless, since start never muted the
        // teacher on that side, so the teacher's audio is on after every end.
        rtcEngine.muteRemoteAudio(Util.safeParseLong(mTeacherId), false);
    }

    @Override
    public void onPrivateCallCancel() {
    }

    @Override
    public long getInviteResponseTimeout() {
        // A fixed value; no constructor argument or field changes it.
        return 3000;
    }
}
