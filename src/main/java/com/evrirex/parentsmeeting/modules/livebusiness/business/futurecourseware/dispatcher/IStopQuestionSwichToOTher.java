/*
 * Single-method callback that hands a JSONObject result and an int isNo to its implementer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher;

import org.json.JSONObject;

public interface IStopQuestionSwichToOTher {
    void stopQuestionSwichToOTher(JSONObject result, int isNo);
}
