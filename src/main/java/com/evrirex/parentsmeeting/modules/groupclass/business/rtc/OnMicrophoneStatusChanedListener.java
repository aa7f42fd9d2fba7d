/*
 * Receives the new microphone state; RTCVideoPager passes true for open.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

/**
 * 本人麦克风开关变化。
 */
public interface OnMicrophoneStatusChanedListener {
    void onMicrophoneStatusChaned(boolean status);
}
