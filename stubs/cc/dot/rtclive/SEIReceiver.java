// Stand-in for SEIReceiver: the RTC live player SDK (not served).
package cc.dot.rtclive;

public class SEIReceiver {
}
