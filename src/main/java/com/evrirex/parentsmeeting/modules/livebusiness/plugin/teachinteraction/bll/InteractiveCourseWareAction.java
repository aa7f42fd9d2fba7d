package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll;

/**
 * InteractiveCourseWareAction
 */
public interface InteractiveCourseWareAction {

    void onMessage(java.lang.String arg0, java.lang.String arg1);

    void showInteractivePager(java.util.List<java.lang.Integer> arg0, boolean arg1);

    void hideInteractivePager();

    void destroy();

    void setRemoteVolume(int arg0, int arg1);
}
