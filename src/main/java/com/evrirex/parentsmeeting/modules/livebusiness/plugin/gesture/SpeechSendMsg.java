package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

import org.json.JSONObject;

import java.util.List;

/**
 * What a speech's gesture helper sends out; the business that starts the speech implements it over
 * HTTP (the gesture report) and IRC (the messages to the group).
 */
public interface SpeechSendMsg {
    /** The codes a failed report gives the gesture's callback. */
    int HTTP_ERROR_FAIL = com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig.HTTP_ERROR_FAIL;
    int HTTP_ERROR_ERROR = com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig.HTTP_ERROR_ERROR;

    /** Reports the gesture the pupil made (its type) in the speech. */
    void reportSpeakGesture(int gestureType, AbstractBusinessDataCallBack callBack);

    /** Sends a message to the given IRC nick names, at the given priority. */
    void sendMessage(List<String> toNames, JSONObject message, int priority);
}
