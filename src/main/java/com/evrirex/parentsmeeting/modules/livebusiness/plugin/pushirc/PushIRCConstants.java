/*
 * Re-exports the login broadcast action under this package's constants class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc;

/**
 * PushIRCConstants
 */
public class PushIRCConstants {
    public static final String LOGIN_ACTION = com.evrirex.common.login.LogInBroadcast.LOGIN_ACTION;
}
