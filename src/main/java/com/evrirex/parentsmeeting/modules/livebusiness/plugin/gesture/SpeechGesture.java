package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

/**
 * SpeechGesture
 */
public class SpeechGesture {
    public java.lang.Object arg0;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechSendMsg sendMsg;

    public SpeechGesture() {
    }

    /** A speech's gesture helper in a room of the given pattern. */
    public SpeechGesture(android.content.Context context, com.evrirex.base.live.framework.interfaces.ILiveRoomProvider liveRoomProvider,
                         com.evrirex.base.live.framework.plugin.BaseLivePluginDriver driver, int pattern) {
    }

    /** A speech's gesture helper on an older room's view manager, with the pupil's avatar. */
    public SpeechGesture(android.content.Context context, com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction viewAction,
                         int pattern, java.lang.String stuImg) {
    }

    public void onResume() {
    }

    public void onReceiceMsg(org.json.JSONObject arg0) throws org.json.JSONException {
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
