package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

/**
 * IGroupClassFrameView
 */
public interface IGroupClassFrameView<T> {

    default com.evrirex.base.live.rtc.view.AbsStudentView getStudentView(long arg0) {
        return null;
    }

    java.util.List<T> getAllStudentView();

    void setActive(boolean arg0);

    void updateStudentUI(long arg0);

    void updateView();

    default com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View getStudentView(int arg0) {
        return null;
    }

    void muteAllMode(boolean arg0);

    boolean isActive();

    java.lang.Object getRootView();

    void showSpeechVolume(boolean arg0);

    void setVideoInteract(java.lang.String arg0, boolean arg1);

    void setAudioInteract(java.lang.String arg0, boolean arg1, boolean arg2);

    void updateView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener arg0);

    void setAudioInteract(java.lang.String arg0, boolean arg1);

    default void onPermissionCheckOver() {
        
    }

    void onTutorMonitor(org.json.JSONArray array);
}
