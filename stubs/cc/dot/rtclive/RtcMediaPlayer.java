// Stand-in for RtcMediaPlayer: the RTC live player SDK (not served).
package cc.dot.rtclive;

public class RtcMediaPlayer {
}
