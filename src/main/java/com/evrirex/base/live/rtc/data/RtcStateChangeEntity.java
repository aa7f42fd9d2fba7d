package com.evrirex.base.live.rtc.data;

/**
 * Body of an RTC state change sent by a peer: type 1 is the camera, type 2 the microphone (with
 * the camera state in videoEnable when present); enable 1 means on.
 */
public class RtcStateChangeEntity {
    /** 1 camera, 2 microphone. */
    public int type;
    /** The user id, as text. */
    public String id;
    /** 1 on, 0 off. */
    public int enable;
    /** Camera state sent with a microphone change, "1" or "0"; null when absent. */
    public String videoEnable;
    /** Capture state (as RtcStateUtils reads it) of a state-sync message. */
    public int status;
    /** Video state sent with an audio state, as a number in text; null when absent. */
    public String videoStatus;
    /** Some messages nest the state one level down, in the same shape. */
    public RtcStateChangeEntity body;

    @Override
    public String toString() {
        return "RtcStateChangeEntity{type=" + type + ", id=" + id + ", enable=" + enable
                + ", videoEnable=" + videoEnable + ", status=" + status + ", videoStatus=" + videoStatus + '}';
    }
}
