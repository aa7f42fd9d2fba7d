package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * LiveStateChangeListener
 */
public interface LiveStateChangeListener {

    boolean responseCallback();

    void onPushStreamChange(boolean arg0);

    void onMuteStateChange(boolean arg0, boolean arg1);

    void onVideoModeChange(int arg0, int arg1);

    void onLinkListChange(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity> arg0);

    void onPrivateCallChange(boolean arg0, java.util.List<android.util.Pair<java.lang.String,java.lang.String>> arg1, android.util.Pair<java.lang.String,java.lang.String> arg2);

    void permissionStateChange(boolean arg0, boolean arg1);

    void onMicStateChange(boolean arg0);

    void onStageStateChange(boolean arg0);
}
