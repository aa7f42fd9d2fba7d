package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

import org.json.JSONObject;

import java.util.List;

/**
 * What the gesture-interaction bll sends out; the driver implements it over IRC and HTTP.
 */
public interface SendMsg {

    /** Sends a message to the given IRC nick names, at the given priority. */
    void sendMessage(List<String> toNames, JSONObject message, int priority);

    /** Reports the student's first result (answer/gesture type) of the interaction. */
    void sendFirstResult(int result, AbstractBusinessDataCallBack callBack);
}
