package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall;

import android.util.Pair;
import android.view.View;
import java.util.List;

public interface IPrivateCallAction {
    void dismissInviteDialog();

    long getInviteResponseTimeout();

    boolean isInviteDialogShowing();

    default void onPrivateCallAccept(ResultCallback l) {
    }

    default Object onPrivateCallAccept(String interactionId, ResultCallback resultCallback) {
        return null;
    }

    void onPrivateCallCancel();

    default void onPrivateCallEnd(boolean isMine, List<Pair<String, String>> allStudents) {
    }

    default void onPrivateCallEnd(boolean meInPrivateCall, List<Pair<String,String>> onCallStudents, String interactionId) {
    }

    void onPrivateCallStart(boolean meInPrivateCall, List<Pair<String,String>> stuList, Pair<String,String> teacherInfo);

    default Object showInviteDialog(boolean av, OnClickListener onClickListener, OnClickListener onClickListener2) {
        return null;
    }


    public interface ResultCallback {
        void callback(int result);
    }


    public interface OnClickListener {
    }
}
