package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall;

import android.util.Pair;
import android.view.View;
import java.util.List;

/** The teacher's private call with some students of the many-people class. */
public interface IPrivateCallAction {
    void dismissInviteDialog();

    long getInviteResponseTimeout();

    boolean isInviteDialogShowing();

    /** The student takes the invitation: joins the call, the result goes to the callback. */
    void onPrivateCallAccept(String interactionId, ResultCallback resultCallback);

    void onPrivateCallCancel();

    void onPrivateCallEnd(boolean meInPrivateCall, List<Pair<String, String>> onCallStudents, String interactionId);

    void onPrivateCallStart(boolean meInPrivateCall, List<Pair<String, String>> stuList, Pair<String, String> teacherInfo);

    /** Asks the student to join, with or without voice, and hands the answer to the listeners. */
    void showInviteDialog(boolean voiceOpen, View.OnClickListener confirmListener, View.OnClickListener cancelListener);


    public interface ResultCallback {
        void callback(int result);
    }
}
