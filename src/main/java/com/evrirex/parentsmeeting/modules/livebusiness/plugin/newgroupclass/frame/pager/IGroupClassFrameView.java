/*
 * Describes a group class frame of student views, generic over the view type T. Callers look views
 * up by uid, switch the frame active, refresh one student or all, and pass in the mute-all mode,
 * speech-volume display and video and audio interaction switches.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

/**
 * IGroupClassFrameView
 */
public interface IGroupClassFrameView<T> {

    /** The view of a student of the group, or null when the student has none. */
    T getStudentView(long uid);

    java.util.List<T> getAllStudentView();

    void setActive(boolean active);

    void updateStudentUI(long uid);

    void updateView();

    void muteAllMode(boolean isMuteAllMode);

    boolean isActive();

    android.view.View getRootView();

    void showSpeechVolume(boolean isShow);

    void setVideoInteract(String source, boolean videoInteractOpen);

    /**
     * Takes an extra muteAllAudio flag; the overload below takes only the source and the switch.
     */
    void setAudioInteract(String source, boolean audioInteractOpen, boolean muteAllAudio);

    /**
     * This overload also takes an IStateListener, which sets up a user's video and audio state by
     * uid.
     */
    void updateView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener stateListener);

    void setAudioInteract(String source, boolean audioInteractOpen);

    /**
     * Has an empty default body, so only views that react to the end of the permission check need
     * to override it.
     */
    default void onPermissionCheckOver() {
        
    }

    void onTutorMonitor(org.json.JSONArray array);
}
