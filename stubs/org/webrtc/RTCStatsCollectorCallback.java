// Stand-in for RTCStatsCollectorCallback: WebRTC (not served).
package org.webrtc;

/** Receives a statistics report. */
public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
