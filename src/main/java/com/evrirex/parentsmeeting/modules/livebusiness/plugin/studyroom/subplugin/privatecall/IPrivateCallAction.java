package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

/**
 * IPrivateCallAction
 */
public interface IPrivateCallAction {

    void onPrivateCallCancel();

    boolean isInviteDialogShowing();

    void dismissInviteDialog();

    void onPrivateCallStart(boolean arg0, java.util.List<android.util.Pair<java.lang.String,java.lang.String>> arg1, android.util.Pair<java.lang.String,java.lang.String> arg2);

    java.lang.Object showInviteDialog(boolean arg0, java.lang.Object arg1);

    void onPrivateCallEnd(boolean arg0, java.util.List<android.util.Pair<java.lang.String,java.lang.String>> arg1);

    void showInviteDialog(boolean hasMicrophone, View.OnClickListener conformListener, View.OnClickListener cancelListener);

    void onPrivateCallAccept(com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall.ResultCallback l);

    long getInviteResponseTimeout();
    /**
     * v
     */
    public static class v {
    }

    /**
     * arg1
     */
    public static class arg1 {
    }

}
