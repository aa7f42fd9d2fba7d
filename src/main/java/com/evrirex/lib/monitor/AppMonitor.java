package com.evrirex.lib.monitor;

/**
 * Process wide monitor settings.
 */
public class AppMonitor {

    /** Public parameters attached to the monitor logs. */
    public static class XesLogPublicParams {
        public String imei = "";
        public String imsi = "";
        public String userId = "";
    }

    private static final AppMonitor INSTANCE = new AppMonitor();
    public final XesLogPublicParams mXesLogPublicParams = new XesLogPublicParams();
    private volatile boolean xLogHttpLogOpen;

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    /** Allows (after privacy consent) or forbids sending monitor logs over HTTP. */
    public void setXLogHttpLogOpen(boolean open) {
        xLogHttpLogOpen = open;
    }

    public boolean isXLogHttpLogOpen() {
        return xLogHttpLogOpen;
    }
}
