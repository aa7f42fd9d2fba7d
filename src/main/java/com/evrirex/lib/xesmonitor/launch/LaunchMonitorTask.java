package com.evrirex.lib.xesmonitor.launch;

/**
 * Flags describing the current launch, read when the launch time is reported.
 */
public class LaunchMonitorTask {
    /** The user was logged in at launch. */
    public static volatile boolean hasLogin;
    /** The privacy dialog was shown during the launch. */
    public static volatile boolean hasPrivacyDialog;
    /** A splash advertisement was shown during the launch. */
    public static volatile boolean hasAdv;
}
