// Stand-in for RtcMediaPlayer: the RTC live player SDK (not served). Plain stand-in: it plays nothing.
package cc.dot.rtclive;

/**
 * The WebRTC live stream player. There is no player in this build: it never plays
 * ({@link #isRealPlay} false) and has no SEI timestamp ({@link #getCurSeiTimeStamp()} is -1).
 */
public class RtcMediaPlayer {
    public boolean isRealPlay;
    public boolean isInStreamNotFoundMode;
    public long mTimeError;
    public long mServerOffset;
    private long curSeiTimeStamp = -1;
    private SEIReceiver.SEIMode seiMode = SEIReceiver.SEIMode.SEI_NONE;

    public long getCurSeiTimeStamp() {
        return curSeiTimeStamp;
    }

    public SEIReceiver.SEIMode getSEIMode() {
        return seiMode;
    }
}
