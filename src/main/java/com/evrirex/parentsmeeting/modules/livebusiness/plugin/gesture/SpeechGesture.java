package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

/**
 * SpeechGesture
 */
public class SpeechGesture {
    public java.lang.Object arg0;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechSendMsg sendMsg;

    public void onReceiceMsg(org.json.JSONObject arg0) {
    }

    public void onStop(boolean arg0) {
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechGesture setSendMsg(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechSendMsg arg0) {
        this.sendMsg = arg0;
        return this;
    }

    public void onStart(java.lang.String arg0) {
    }
    /**
     * sendMsg
     */
    public static class sendMsg {
    }

}
