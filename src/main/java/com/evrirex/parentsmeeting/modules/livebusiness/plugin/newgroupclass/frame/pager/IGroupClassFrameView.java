package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

/**
 * IGroupClassFrameView
 */
public interface IGroupClassFrameView<T> {

    /** The view of a student of the group, or null when the student has none. */
    T getStudentView(long uid);

    java.util.List<T> getAllStudentView();

    void setActive(boolean arg0);

    void updateStudentUI(long arg0);

    void updateView();

    void muteAllMode(boolean arg0);

    boolean isActive();

    android.view.View getRootView();

    void showSpeechVolume(boolean arg0);

    void setVideoInteract(java.lang.String arg0, boolean arg1);

    void setAudioInteract(java.lang.String arg0, boolean arg1, boolean arg2);

    void updateView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener arg0);

    void setAudioInteract(java.lang.String arg0, boolean arg1);

    default void onPermissionCheckOver() {
        
    }

    void onTutorMonitor(org.json.JSONArray array);
}
