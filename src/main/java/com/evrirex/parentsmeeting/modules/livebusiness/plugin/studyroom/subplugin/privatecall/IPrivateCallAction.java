package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

/**
 * IPrivateCallAction
 */
public interface IPrivateCallAction {

    void onPrivateCallCancel();

    boolean isInviteDialogShowing();

    void dismissInviteDialog();

    void onPrivateCallStart(boolean arg0, java.util.List<android.util.Pair<java.lang.String,java.lang.String>> arg1, android.util.Pair<java.lang.String,java.lang.String> arg2);

    void onPrivateCallEnd(boolean arg0, java.util.List<android.util.Pair<java.lang.String,java.lang.String>> arg1);

    void showInviteDialog(boolean hasMicrophone, android.view.View.OnClickListener conformListener, android.view.View.OnClickListener cancelListener);

    void onPrivateCallAccept(com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall.ResultCallback l);

    long getInviteResponseTimeout();


}
