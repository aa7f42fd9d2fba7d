/*
 * Message with one int event type; the no-argument constructor leaves it at 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class VoiceSpeechEvent {
    public int eventType;

    public VoiceSpeechEvent() {
    }

    public VoiceSpeechEvent(int eventType) {
        this.eventType = eventType;
    }
}
