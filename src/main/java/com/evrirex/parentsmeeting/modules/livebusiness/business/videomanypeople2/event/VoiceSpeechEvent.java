package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class VoiceSpeechEvent {
    public int eventType;
    public int value;

    public VoiceSpeechEvent() {
    }

    public VoiceSpeechEvent(int value) {
        this.value = value;
    }
}
