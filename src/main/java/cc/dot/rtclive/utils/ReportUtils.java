/*
 * Collects playback quality figures for a WebRTC player and reports them through LogReport, both
 * as one-off events (server list, play start, stop, stalls) and as a periodic heartbeat.
 * startHeartbeat schedules mHeartBeatChecker on the main-looper Handler; each tick reschedules
 * itself, asks the PeerConnection for stats, and the stats callback runs parseRemoteStats and then
 * sendHeartBeat. parseRemoteStats keeps the previous and current audio/video snapshots so
 * per-interval gaps can be derived, and the getters turn those gaps into rates. Callers fill the
 * public timestamp and identity fields before the matching send method, since each event's
 * duration is computed from them.
 */
package cc.dot.rtclive.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cc.dot.rtclive.RtcMediaPlayer;
import cc.dot.rtclive.SEIReceiver;
import cc.dot.rtclive.log.LogReport;

import java.util.ArrayList;
import java.util.Map;

import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

public class ReportUtils {

    private Context mContext;

    public static final String mPostServer = "https://log.cdn.example/log";


    public String mUdid;
    public String mUid;
    public String mSessionId;

    public String streamId;

    public String mUrl;
    public String mPlayUrl;
    public int mDns;

    /**
     * Heartbeat period in milliseconds; the rate getters divide by it in seconds, so changing it
     * rescales every per-second figure.
     */
    public int mHeartBeatInterval = 15 * 1000;
    /**
     * Holds the heartbeat string built by sendHeartBeat until realSendHeart posts it; it is
     * cleared before each build, so it holds at most one entry.
     */
    private final ArrayList<String> mHeartArray = new ArrayList<String>();
    private Handler mHandler;
    /**
     * Checked by both runnables and by the stats callback, so a getStats result that arrives after
     * stop is dropped.
     */
    private boolean mHasStopped = false;

    /**
     * Taken from the nominated candidate pair's currentRoundTripTime and kept from the last poll
     * that had one.
     */
    public double mRtt = 0;

    private PeerConnection mPeerConnection;

    public long reqServerBeginTime;
    public long reqServerFinishTime;
    public long reqPlayBeginTime;
    public long reqPlayEndTime;
    public long playBeginTime;
    public long startPlayTime;
    public long playStopTime;

    public int junkTime;
    public int junkCount;
    public long junkBeginTime;
    public long junkEndTime;

    public int delay;

    /**
     * -1 means no heartbeat has been sent yet, which makes getHbDur measure from playBeginTime
     * instead.
     */
    public long lastHearBeatTime = -1;

    /**
     * While true, sendHeartBeat skips reporting; only sendPlayJunkEnd clears it.
     */
    public boolean isJunking = false;

    /**
     * Current snapshot filled by the latest parseRemoteStats; the two Last fields hold the
     * snapshot before it for gap computation.
     */
    RTCVideoInboundStats mRTCVideoInboundStats;
    RTCAudioInboundStats mRTCAudioInboundStats;
    RTCAudioInboundStats mRTCAudioInboundStatsLast;
    RTCVideoInboundStats mRTCVideoInboundStatsLast;

    private RtcMediaPlayer mRtcMediaPlayer;

    private LogReport mLogReport;

    public ReportUtils(Context context, RtcMediaPlayer realPlayer) {
        mContext = context;
        // Bound to the main looper, so both runnables run on the main thread whatever thread calls
        // startHeartbeat.
        mHandler = new Handler(Looper.getMainLooper());
        mRTCVideoInboundStats = new RTCVideoInboundStats();
        mRTCAudioInboundStats = new RTCAudioInboundStats();
        mRtcMediaPlayer = realPlayer;
        mLogReport = new LogReport(context);
    }

    public void init(String accessKey, String appId, String udid) {
        mUdid = udid;
        // LogReport is configured with the fixed post server; udid is kept here because most
        // events pass it explicitly.
        mLogReport.initWithParam(accessKey, appId, mPostServer);
    }

    /**
     * Clearing all four snapshots makes the next parse find no previous snapshot, so its gaps
     * equal the raw totals of the new connection rather than differences against the old one.
     */
    public void setPeerConnection(PeerConnection peerConnection) {
        mPeerConnection = peerConnection;
        mRTCAudioInboundStatsLast = null;
        mRTCVideoInboundStatsLast = null;
        mRTCVideoInboundStats = null;
        mRTCAudioInboundStats = null;
    }

    /**
     * Only clears the stop flag; nothing is scheduled until startHeartbeat is called.
     */
    public void start() {
        mHasStopped = false;
    }
    /**
     * Pending callbacks are removed first so repeated calls never run two heartbeat cycles at
     * once; the first tick comes one full interval later.
     */
    public void startHeartbeat(){
        mHandler.removeCallbacks(mHeartBeatChecker);
        mHandler.removeCallbacks(mSendChecker);
        mHandler.postDelayed(mHeartBeatChecker, mHeartBeatInterval);
    }

    /**
     * Setting the flag as well as removing callbacks matters because a getStats request already in
     * flight cannot be cancelled and checks the flag when it returns.
     */
    public void stop() {

        mHasStopped = true;
        mHandler.removeCallbacks(mHeartBeatChecker);
        mHandler.removeCallbacks(mSendChecker);
    }

    /**
     * Posts whatever heartbeat is queued, unless stopped.
     */
    private Runnable mSendChecker = new Runnable() {
        @Override
        public void run() {

            if (mHasStopped) {
                return;
            }
            realSendHeart();

        }
    };

    /**
     * Drives the heartbeat: it reschedules itself before requesting stats, so the cycle continues
     * even when no PeerConnection is set yet or a stats request never answers.
     */
    private Runnable mHeartBeatChecker = new Runnable() {
        @Override
        public void run() {
            //心跳 15秒

            if (mHasStopped) {
                return;
            }
            mHandler.postDelayed(this, mHeartBeatInterval);
            if (mPeerConnection != null) {
                mPeerConnection.getStats(new RTCStatsCollectorCallback() {
                    @Override
                    public void onStatsDelivered(RTCStatsReport report) {
                        if (mHasStopped) {
                            return;
                        }
                        parseRemoteStats(report);
                        sendHeartBeat();
                    }
                });
            }


        }
    };

    /**
     * Rotates current into Last, then scans every stats entry: nominated candidate pairs give the
     * RTT, and track and inbound-rtp entries of kind audio or video fill the new snapshots. Both
     * track and inbound-rtp entries write audio bytes and packets, so whichever comes later in the
     * map's iteration order wins. Any parse exception is caught and printed, leaving the snapshots
     * as filled so far.
     */
    private void parseRemoteStats(RTCStatsReport report) {
        mRTCAudioInboundStatsLast = mRTCAudioInboundStats;
        mRTCVideoInboundStatsLast = mRTCVideoInboundStats;
        mRTCAudioInboundStats = new RTCAudioInboundStats();
        mRTCVideoInboundStats = new RTCVideoInboundStats();
        try {
            Map<String, RTCStats> mMap = report.getStatsMap();
            for (RTCStats rtcStats : mMap.values()) {
                if (rtcStats.getType().equals("candidate-pair")) {

                    Object mnominated = rtcStats.getMembers().get("nominated");
                    if (mnominated == null) {
                        // Ends the whole parse, so entries later in the map are not read this
                        // round.
                        return;
                    }
                    boolean nominated = Boolean.parseBoolean(mnominated.toString());
                    if (nominated) {
                        Object mcurrentRen = rtcStats.getMembers().get("currentRoundTripTime");
                        if (mcurrentRen != null) {
                            double currentRen = Double.parseDouble(mcurrentRen.toString());
                            mRtt = currentRen;
                        }
                    }
                }

                // Entries without a kind, such as candidate pairs, stop here after the RTT check.
                Object m = rtcStats.getMembers().get("kind");
                if (m == null) {
                    continue;
                }
                String kind = m.toString();

                if (rtcStats.getType().equals("track")) {
                    if (kind.equals("audio")) {

                        Object maudioLevel = rtcStats.getMembers().get("audioLevel");
                        if (maudioLevel == null) {
                            return;
                        }
                        // parsed only to reject malformed stats; the value is not used
                        double audioLevel = Double.valueOf(Double.parseDouble(maudioLevel.toString()));

                        Object mbytesReceived = rtcStats.getMembers().get("bytesReceived");
                        if (mbytesReceived != null) {
                            // Wraps past the int range; the int gaps below still come out right.
                            int bytesReceived = (int) Long.parseLong(mbytesReceived.toString());
                            mRTCAudioInboundStats.bytesReceived = bytesReceived;
                        }

                        Object mpacketsLost = rtcStats.getMembers().get("packetsLost");
                        if (mpacketsLost != null) {
                            int packetsLost = Integer.parseInt(mpacketsLost.toString());
                            mRTCAudioInboundStats.packetsLost = packetsLost;
                        }

                        Object mpacketsReceived = rtcStats.getMembers().get("packetsReceived");
                        if (mpacketsReceived != null) {
                            int packetsReceived = Integer.parseInt(mpacketsReceived.toString());
                            mRTCAudioInboundStats.packetsReceived = packetsReceived;
                        }

                        Object mjitterBufferDelay = rtcStats.getMembers().get("jitterBufferDelay");
                        if (mjitterBufferDelay != null) {
                            double jitterBufferDelay = Double.parseDouble(mjitterBufferDelay.toString());
                            // Cast to int, dropping the fractional part of the reported value.
                            mRTCAudioInboundStats.delay = (int) jitterBufferDelay;
                        }
                    }

                    if (kind.equals("video")) {
                        Object mframesReceived = rtcStats.getMembers().get("framesReceived");
                        if (mframesReceived != null) {
                            int framesReceived = Integer.parseInt(mframesReceived.toString());
                            mRTCVideoInboundStats.framesReceived = framesReceived;
                        }

                        Object mframesDecoded = rtcStats.getMembers().get("framesDecoded");
                        if (mframesDecoded != null) {
                            int framesDecoded = Integer.parseInt(mframesDecoded.toString());
                            mRTCVideoInboundStats.framesDecoded = framesDecoded;
                        }

                        Object mvideoFrameWidth = rtcStats.getMembers().get("frameWidth");
                        if (mvideoFrameWidth != null) {
                            int videoFrameWidth = Integer.parseInt(mvideoFrameWidth.toString());
                            mRTCVideoInboundStats.frameWidth = videoFrameWidth;
                        }

                        Object mvideoFrameHeight = rtcStats.getMembers().get("frameHeight");
                        if (mvideoFrameHeight != null) {
                            int videoFrameHeight = Integer.parseInt(mvideoFrameHeight.toString());
                            mRTCVideoInboundStats.frameHeight = videoFrameHeight;
                        }

                        Object jitterBufferDelay = rtcStats.getMembers().get("jitterBufferDelay");
                        if (jitterBufferDelay != null) {
                            double delay = Double.parseDouble(jitterBufferDelay.toString());
                            mRTCVideoInboundStats.delay = (int) delay;
                        }
                    }
                }
                if (rtcStats.getType().equals("inbound-rtp")) {
                    if (kind.equals("audio")) {

                        Object mbytesReceived = rtcStats.getMembers().get("bytesReceived");
                        if (mbytesReceived != null) {
                            int bytesReceived = (int) Long.parseLong(mbytesReceived.toString());
                            mRTCAudioInboundStats.bytesReceived = bytesReceived;
                        }

                        Object mpacketsLost = rtcStats.getMembers().get("packetsLost");
                        if (mpacketsLost != null) {
                            int packetsLost = Integer.parseInt(mpacketsLost.toString());
                            mRTCAudioInboundStats.packetsLost = packetsLost;
                        }

                        Object mpacketsReceived = rtcStats.getMembers().get("packetsReceived");
                        if (mpacketsReceived != null) {
                            int packetsReceived = Integer.parseInt(mpacketsReceived.toString());
                            mRTCAudioInboundStats.packetsReceived = packetsReceived;
                        }
                    }

                    if (kind.equals("video")) {

                        Object mbytesReceived = rtcStats.getMembers().get("bytesReceived");
                        if (mbytesReceived != null) {
                            int bytesReceived = (int) Long.parseLong(mbytesReceived.toString());
                            mRTCVideoInboundStats.bytesReceived = bytesReceived;
                        }

                        Object mpacketsLost = rtcStats.getMembers().get("packetsLost");
                        if (mpacketsLost != null) {
                            int packetsLost = Integer.parseInt(mpacketsLost.toString());
                            mRTCVideoInboundStats.packetsLost = packetsLost;
                        }

                        Object mpacketsReceived = rtcStats.getMembers().get("packetsReceived");
                        if (mpacketsReceived != null) {
                            int packetsReceived = Integer.parseInt(mpacketsReceived.toString());
                            mRTCVideoInboundStats.packetsReceived = packetsReceived;
                        }
                    }
                }
                // Gaps are recomputed after every entry, so the values left after the last entry
                // are what the getters see. With no previous snapshot the gap is the raw total;
                // for example 1200 then 1950 packets received gives a gap of 750.
                if (mRTCAudioInboundStatsLast != null) {
                    mRTCAudioInboundStats.bytesReceivedGap = mRTCAudioInboundStats.bytesReceived - mRTCAudioInboundStatsLast.bytesReceived;
                    mRTCAudioInboundStats.packetsReceivedGap = mRTCAudioInboundStats.packetsReceived - mRTCAudioInboundStatsLast.packetsReceived;
                } else {
                    mRTCAudioInboundStats.bytesReceivedGap = mRTCAudioInboundStats.bytesReceived;
                    mRTCAudioInboundStats.packetsReceivedGap = mRTCAudioInboundStats.packetsReceived;
                }

                if (mRTCVideoInboundStatsLast != null) {
                    mRTCVideoInboundStats.bytesReceivedGap = mRTCVideoInboundStats.bytesReceived - mRTCVideoInboundStatsLast.bytesReceived;
                    mRTCVideoInboundStats.framesReceivedGap = mRTCVideoInboundStats.framesReceived - mRTCVideoInboundStatsLast.framesReceived;
                    mRTCVideoInboundStats.framesDecodedGap = mRTCVideoInboundStats.framesDecoded - mRTCVideoInboundStatsLast.framesDecoded;
                } else {
                    mRTCVideoInboundStats.bytesReceivedGap = mRTCVideoInboundStats.bytesReceived;
                    mRTCVideoInboundStats.framesReceivedGap = mRTCVideoInboundStats.framesReceived;
                    mRTCVideoInboundStats.framesDecodedGap = mRTCVideoInboundStats.framesDecoded;
                }
                // Decoded frames per second over one interval, as getAvgFps gives the received ones.
                mRTCVideoInboundStats.fps = (int) (mRTCVideoInboundStats.framesDecodedGap / (mHeartBeatInterval / 1000f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void sendServerListSuccess() {
        // Duration is reqServerFinishTime minus reqServerBeginTime, so both must be set before
        // calling; the same holds for the two methods below.
        mLogReport.sendServerListSuccess(mUrl, 0L, reqServerFinishTime - reqServerBeginTime);
    }

    public void sendServerListNoStream() {
        mLogReport.sendServerListNoStream(mUrl, 0, reqServerFinishTime - reqServerBeginTime);
    }

    public void sendServerListTimeout() {
        mLogReport.sendServerListTimeout(mUrl, 0, reqServerFinishTime - reqServerBeginTime);
    }

    public void sendBeginPlaySuccess() {
        // Time to start is measured from the end of the server request to playBeginTime.
        mLogReport.sendBeginPlaySuccess(mPlayUrl, getCDNName(), 0, playBeginTime - reqServerFinishTime, mUid, mUdid);
    }

    public void sendBeginPlayTimeout() {
        mLogReport.sendBeginPlayTimeout(mPlayUrl, getCDNName(), 0, playBeginTime - reqServerFinishTime, mUid, mUdid);
    }

    public void sendPlayStop() {
        // Reports only when the time since the last heartbeat is between 50 ms and 1,000,000 ms;
        // outside that window the stop event is dropped.
        int hbDur = getHbDur();
        //通过心跳时间超限，判断是否需要上报
        if (hbDur > 1000 * 1000 || hbDur < 50) {
            return;
        }
        mLogReport.sendPlayStop(mPlayUrl, getCDNName(), 0, getDelay(), getLatency(), getAvgFps(),
                getFps(),
                getDelay(), hbDur, mUid, junkCount, junkTime, getCurDownBytes(), getAfps(),
                mUdid, getTimeError());
    }

    public void sendPlayStopPassive(String error) {

        int hbDur = getHbDur();
        //通过心跳时间超限，判断是否需要上报
        if (hbDur > 1000 * 1000 || hbDur < 50) {
            return;
        }
        mLogReport.sendPlayStopPassive(mPlayUrl, getCDNName(), 0, getDelay(), getLatency(), getAvgFps(),
                getFps(),
                getDelay(), hbDur, mUid, getCurDownBytes(),
                mUdid, error);
    }

    /**
     * Does not set junkBeginTime; sendPlayJunkEnd measures from whatever value that public field
     * holds.
     */
    public void sendPlayJunkBegin() {
        isJunking = true;
        mLogReport.sendPlayJunkBegin(mPlayUrl, getCDNName(), mSessionId, mUid, mUdid);
    }

    /**
     * Ignored unless a begin was reported. With junkBeginTime 1000 and an end at 3500, 2500 ms is
     * reported and added to junkTime, and junkCount goes up by one until the next heartbeat resets
     * both.
     */
    public void sendPlayJunkEnd() {
        if (!isJunking) {
            return;
        }

        junkEndTime = System.currentTimeMillis();

        mLogReport.sendPlayJunkEnd(mPlayUrl, getCDNName(), mSessionId, mUid, (int) (junkEndTime - junkBeginTime),
                mUdid);

        junkCount++;
        junkTime += junkEndTime - junkBeginTime;
        isJunking = false;

    }


    /**
     * One poll's video figures: the plain counters are the cumulative values from the stats
     * report, and the Gap fields are differences from the previous poll.
     */
    public static class RTCVideoInboundStats {
        public int framesDecodedGap;
        public int framesReceivedGap;
        public int bytesReceivedGap;
        public long uid;
        public int videoPacketsLost;
        public int packetsLost;
        public int packetsReceived;
        public int bytesReceived;
        public int fps;
        public int frameWidth;
        public int frameHeight;
        public int framesDecoded;
        public int delay = 0;
        public int framesReceived;
    }

    /**
     * One poll's audio figures, built the same way as the video snapshot.
     */
    public static class RTCAudioInboundStats {
        public int receivedBitrate;
        public int bytesReceivedGap;
        public int packetsReceivedGap;
        public int bytesReceived;
        public long uid;
        public int packetsReceived;
        public int packetsLost;
        public int audioPacketsLost;
        public int deltaBytesReceived;
        public int delay = 0;
    }

    public void sendHeartBeat() {
        // Needs at least 200 ms since the last heartbeat (or since playBeginTime before the first)
        // and no stall in progress.
        int hbDur = getHbDur();
        //通过心跳时间超限，判断是否需要上报
        if (hbDur > 1000 * 1000 || hbDur < 200) {
            return;
        }

        if (isJunking) {
            return;
        }

        String mString = mLogReport.getHeartBeatData(mPlayUrl, getCDNName(), mSessionId, getLatency(),
                getAvgFps(), getFps(), getDelay(), hbDur,
                mUid, junkCount, junkTime, getCurDownBytes(),
                getAfps(), mUdid, getTimeError(), mRtt);

        mHeartArray.clear();
        // The string is queued only during real play; realSendHeart still runs and resets the
        // stall counters and heartbeat time either way.
        if (mRtcMediaPlayer.isRealPlay == true) {
            mHeartArray.add(mString);
        }
        realSendHeart();
    }

    /**
     * Audio packets per second over one interval; for example 750 packets in a 15000 ms interval
     * gives 750 / 15 = 50.
     */
    private float getAfps() {
        if (mRTCAudioInboundStats != null) {
            return mRTCAudioInboundStats.packetsReceivedGap / (mHeartBeatInterval / 1000f);
        } else {
            return 0;
        }
    }

    /**
     * Received video frames per second; 375 frames over 15 s gives 25.
     */
    private float getAvgFps() {
        if (mRTCVideoInboundStats != null) {
            return mRTCVideoInboundStats.framesReceivedGap / (mHeartBeatInterval / 1000f);
        } else {
            return 0;
        }
    }

    private int getFps() {
        if (mRTCVideoInboundStats != null) {
            return mRTCVideoInboundStats.fps;
        } else {
            return 0;
        }
    }

    /**
     * Uses the audio jitter-buffer delay only; the video value is kept in its snapshot but not
     * reported here.
     */
    private int getDelay() {
        if (mRTCAudioInboundStats != null) {
            return mRTCAudioInboundStats.delay;
        } else {
            return 0;
        }
    }

    /**
     * Elapsed ms since the last heartbeat, or since playBeginTime before the first; the senders
     * use it to reject implausible intervals.
     */
    private int getHbDur() {
        long time = 0;
        if (lastHearBeatTime != -1) {
            time = System.currentTimeMillis() - lastHearBeatTime;
        } else {
            time = System.currentTimeMillis() - playBeginTime;
        }
        return (int) time;
    }

    /**
     * Besides posting the queue, this marks the start of a new heartbeat interval: stall count and
     * time restart from zero and lastHearBeatTime becomes now.
     */
    private void realSendHeart() {
        for (String m : mHeartArray) {
            mLogReport.realSendHeartBeat(m);
        }
        mHeartArray.clear();
        junkCount = 0;
        junkTime = 0;
        lastHearBeatTime = System.currentTimeMillis();
    }

    private String getCDNName() {
        String name = "";
        if (mPlayUrl == null || mPlayUrl.equals("")) {
            return name;
        }

        try {
            name = mPlayUrl.split("//")[1].split("\\.")[0];
        } catch (Exception ignored) {

        }
        return name;
    }


    /**
     * Bytes received in the last interval, audio plus video; 0 when either snapshot is null, as
     * after setPeerConnection.
     */
    private long getCurDownBytes() {
        if (mRTCAudioInboundStats != null && mRTCVideoInboundStats != null) {
            return mRTCAudioInboundStats.bytesReceivedGap + mRTCVideoInboundStats.bytesReceivedGap;
        } else {
            return 0;
        }
    }

    /**
     * -1 marks the value as unusable: stream-not-found mode, an error above 500, no SEI timestamp,
     * a timestamp 5 s or more behind server time, or an SEI mode of SEI_TOO_OLD; otherwise the
     * player's mTimeError is returned.
     */
    private long getTimeError() {
        if (mRtcMediaPlayer.isInStreamNotFoundMode) {
            return -1;
        }

        if (mRtcMediaPlayer.mTimeError > 500) {
            return -1;
        }

        if (mRtcMediaPlayer.getCurSeiTimeStamp() < 0) {
            return -1;
        }

        if (System.currentTimeMillis() - mRtcMediaPlayer.mServerOffset - mRtcMediaPlayer.getCurSeiTimeStamp()
                >= 5 * 1000) {
            return -1;
        }

        if (mRtcMediaPlayer.getSEIMode() == SEIReceiver.SEIMode.SEI_TOO_OLD) {
            return -1;
        }

        return mRtcMediaPlayer.mTimeError;
    }

    /**
     * Local time corrected by mServerOffset minus the latest SEI timestamp; for example now
     * 100000, offset 200 and timestamp 99300 give 500 ms. Returns 0 when there is no timestamp or
     * the gap reaches 5000 ms.
     */
    private int getLatency() {
        if (mRtcMediaPlayer.getCurSeiTimeStamp() < 0) {
            return 0;
        }if (System.currentTimeMillis() - mRtcMediaPlayer.mServerOffset - mRtcMediaPlayer.getCurSeiTimeStamp()
                >= 5 * 1000) {
            return 0;
        }
        return (int) (System.currentTimeMillis() - mRtcMediaPlayer.mServerOffset - mRtcMediaPlayer.getCurSeiTimeStamp());
    }

}
