/*
 * Robolectric test of the live player's heartbeat report. A fake PeerConnection hands back one
 * video track that received and decoded 375 frames. The report runs its heartbeat over 15 s of
 * main-looper time. The last heartBeat JSON logged under the LogReport tag must then carry fps 25
 * and v1 25.
 */
package cc.dot.rtclive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cc.dot.rtclive.RtcMediaPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The live player's playback reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportUtilsTest {

    /** 375 frames decoded in a 15 s heartbeat are reported as 25 fps. */
    @Test
    public void heartbeatReportsTheDecodedFrameRate() throws Exception {
        // getStats answers at once with the same fixed stats on every call, so each heartbeat sees
        // 375 decoded frames.
        PeerConnection connection = new PeerConnection() {
            @Override
            public void getStats(RTCStatsCollectorCallback callback) {
                Map<String, Object> video = new HashMap<>();
                video.put("kind", "video");
                video.put("framesReceived", "375");
                video.put("framesDecoded", "375");
                Map<String, RTCStats> stats = new HashMap<>();
                stats.put("track1", new RTCStats(0, "track", "track1", video));
                callback.onStatsDelivered(new RTCStatsReport(0, stats));
            }
        };
        RtcMediaPlayer player = new RtcMediaPlayer();
        player.isRealPlay = true;
        ReportUtils report = new ReportUtils(RuntimeEnvironment.getApplication(), player);
        report.setPeerConnection(connection);
        // Playing for 15 s when the first heartbeat is due.
        report.playBeginTime = System.currentTimeMillis() - 15000;
        // Cleared so that only log lines written from here on are scanned below.
        ShadowLog.clear();

        report.startHeartbeat();
        // Moves the main looper 15 s ahead so the heartbeat posted by startHeartbeat runs; 375
        // frames over 15 s gives 25 fps.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        report.stop();

        JSONObject heartBeat = null;
        // If several heartBeat events were logged, the last one wins.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogReport")) {
            JSONObject event = new JSONObject(item.msg);
            if ("heartBeat".equals(event.optString("event"))) {
                heartBeat = event;
            }
        }
        assertNotNull(heartBeat);
        // The 0.01 tolerance absorbs float rounding of 375 / 15.
        assertEquals(25f, (float) heartBeat.getDouble("fps"), 0.01f);
        assertEquals(25, heartBeat.getInt("v1"));
    }
}
