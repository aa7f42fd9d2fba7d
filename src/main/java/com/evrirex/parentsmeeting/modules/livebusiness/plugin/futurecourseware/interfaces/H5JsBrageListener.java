package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces;

/**
 * H5JsBrageListener
 */
public interface H5JsBrageListener {

    void closeH5View();

    void postCourseMessageFromJsBrage(java.lang.String arg0, org.json.JSONObject arg1, int arg2);

    void loadH5Error(boolean isPreload, java.lang.String reason);
}
