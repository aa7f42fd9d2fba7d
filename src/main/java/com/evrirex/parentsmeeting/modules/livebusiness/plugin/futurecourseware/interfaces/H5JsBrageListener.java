/*
 * Callbacks for an H5 view: closing it, passing on a JSON course message with its source and
 * answer type, and reporting a load failure, preloaded or not.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces;

/**
 * H5JsBrageListener
 */
public interface H5JsBrageListener {

    void closeH5View();

    void postCourseMessageFromJsBrage(String where, org.json.JSONObject message, int answerType);

    void loadH5Error(boolean isPreload, String reason);
}
