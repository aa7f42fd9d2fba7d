// Stand-in for SEIReceiver: the RTC live player SDK (not served).
package cc.dot.rtclive;

/** Reads SEI timestamps carried in the video stream. */
public class SEIReceiver {
    /** How fresh the last SEI timestamp is. */
    public enum SEIMode {
        SEI_NONE, SEI_NORMAL, SEI_TOO_OLD
    }
}
