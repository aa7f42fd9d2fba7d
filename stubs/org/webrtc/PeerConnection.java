// Stand-in for PeerConnection: WebRTC (not served). Plain stand-in: no media transport.
package org.webrtc;

import java.util.HashMap;

/** A peer connection; with no transport, its statistics report is empty. */
public class PeerConnection {
    public void getStats(RTCStatsCollectorCallback callback) {
        if (callback != null) {
            callback.onStatsDelivered(new RTCStatsReport(System.nanoTime() / 1000, new HashMap<String, RTCStats>()));
        }
    }

    public void close() {
    }

    public void dispose() {
    }
}
