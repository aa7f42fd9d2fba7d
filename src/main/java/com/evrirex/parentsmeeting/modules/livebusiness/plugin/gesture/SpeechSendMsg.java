package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

/**
 * SpeechSendMsg
 */
public class SpeechSendMsg {

    public void reportSpeakGesture(int counageType, com.evrirex.common.base.AbstractBusinessDataCallBack callBack) {
    }

    public void sendMessage(java.util.List<java.lang.String> list, org.json.JSONObject jsonObject, int tag) {
    }
}
