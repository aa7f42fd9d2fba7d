package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

/**
 * SpeechSendMsg
 */
public class SpeechSendMsg {
    /** The codes a failed report gives the gesture's callback. */
    public static final int HTTP_ERROR_FAIL = com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig.HTTP_ERROR_FAIL;
    public static final int HTTP_ERROR_ERROR = com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig.HTTP_ERROR_ERROR;

    public void reportSpeakGesture(int counageType, com.evrirex.common.base.AbstractBusinessDataCallBack callBack) {
    }

    public void sendMessage(java.util.List<java.lang.String> list, org.json.JSONObject jsonObject, int tag) {
    }
}
