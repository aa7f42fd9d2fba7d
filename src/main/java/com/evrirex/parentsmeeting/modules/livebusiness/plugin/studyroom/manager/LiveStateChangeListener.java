/*
 * Callbacks for changes in the study room's live state: push stream, mute, video mode, linked
 * list, private call, permissions, mic and stage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * LiveStateChangeListener
 */
public interface LiveStateChangeListener {

    boolean responseCallback();

    void onPushStreamChange(boolean pushStream);

    void onMuteStateChange(boolean muted, boolean isMuteAll);

    /**
     * Gets both the old and the new mode, so a listener can act on the change itself.
     */
    void onVideoModeChange(int oldMode, int newMode);

    void onLinkListChange(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity> linkList);

    /**
     * In each student pair, first holds the uid that LiveState.inPrivateCallList matches.
     */
    void onPrivateCallChange(boolean inPrivateCall, java.util.List<android.util.Pair<String,String>> students, android.util.Pair<String,String> teacher);

    void permissionStateChange(boolean hasCameraPermission, boolean hasMicPermission);

    void onMicStateChange(boolean onMic);

    void onStageStateChange(boolean onStage);
}
