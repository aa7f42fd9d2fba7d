/*
 * Callbacks for the end of the show, ready-go and go-down animations, for the start of ready-go,
 * and for captured RTC audio.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import com.eaydu.omni.RTCEngine;

public interface RtcPagerStateListener {
    void  onShowAnimationEnd();
    void onReadyGoAnimationStart();
    void  onReadyGoAnimationEnd();
    void  onGoDownAnimationEnd();
    void  didCapturedAuidoData(RTCEngine.RTCAudioData audioData);
}
