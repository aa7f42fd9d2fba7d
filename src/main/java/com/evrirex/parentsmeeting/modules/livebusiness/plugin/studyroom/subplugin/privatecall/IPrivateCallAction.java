/*
 * Actions of the private call feature: showing, querying and dismissing the invite dialog, and
 * reporting a call's start, end, cancel and accept.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

/**
 * IPrivateCallAction
 */
public interface IPrivateCallAction {

    void onPrivateCallCancel();

    boolean isInviteDialogShowing();

    void dismissInviteDialog();

    /**
     * Students and the teacher come as pairs of strings; meInPrivateCall tells whether the local
     * user is in the call.
     */
    void onPrivateCallStart(boolean meInPrivateCall, java.util.List<android.util.Pair<String,String>> students, android.util.Pair<String,String> teacher);

    void onPrivateCallEnd(boolean meInPrivateCall, java.util.List<android.util.Pair<String,String>> students);

    /**
     * The caller's confirm and cancel listeners are attached to the dialog's buttons.
     */
    void showInviteDialog(boolean hasMicrophone, android.view.View.OnClickListener conformListener, android.view.View.OnClickListener cancelListener);

    void onPrivateCallAccept(com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall.ResultCallback callback);

    /**
     * Returned as a long, for the caller's wait on the invite.
     */
    long getInviteResponseTimeout();


}
