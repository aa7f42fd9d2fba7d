/*
 * Actions on an interactive courseware: handling messages given by type and data, showing or
 * hiding the RTC views of remote ids in single or group mode, setting a user's volume, and
 * destroying it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll;

/**
 * InteractiveCourseWareAction
 */
public interface InteractiveCourseWareAction {

    void onMessage(String type, String data);

    void showInteractivePager(java.util.List<Integer> remoteIDList, boolean isSingle);

    void hideInteractivePager();

    void destroy();

    void setRemoteVolume(int uid, int volume);
}
