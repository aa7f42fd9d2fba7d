package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

/**
 * IGroupClassFrameView
 */
public interface IGroupClassFrameView<T> {

    com.evrirex.base.live.rtc.view.AbsStudentView getStudentView(long arg0);

    java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View> getAllStudentView();

    void setActive(boolean arg0);

    void updateStudentUI(long arg0);

    void updateView();

    com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View getStudentView(int arg0);

    void muteAllMode(boolean arg0);

    boolean isActive();

    java.lang.Object getRootView();

    void showSpeechVolume(boolean arg0);

    void setVideoInteract(java.lang.String arg0, boolean arg1);

    void setAudioInteract(java.lang.String arg0, boolean arg1, boolean arg2);

    void updateView(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener arg0);

    void setAudioInteract(java.lang.String arg0, boolean arg1);

    void onPermissionCheckOver();

    void onTutorMonitor(org.json.JSONArray array);
}
