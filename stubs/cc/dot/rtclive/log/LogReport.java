// Stand-in for LogReport: the RTC live player SDK (not served).
package cc.dot.rtclive.log;

public class LogReport {
}
