/*
 * Declares the collective-speech network operations: reporting a speech message with its duration,
 * fetching an RTC token, and sending a message linked to a live result id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;

public interface CollectiveSpeechHttp {
    /**
     * 集体发言数据上报
     */
    void uploadSpeechMsg(String interactionId, String msg, int duration, AbstractBusinessDataCallBack dataCallBack);

    /**
     * 获取RTC Token
     */
    void getRTCToken(String interactionId, HttpCallBack dataCallBack);

    void sendSpeechMsg(String interactionId, String msg, String liveResultId);
}
