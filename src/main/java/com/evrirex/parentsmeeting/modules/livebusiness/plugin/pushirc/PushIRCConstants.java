package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc;

/**
 * PushIRCConstants
 */
public class PushIRCConstants {
    public static java.lang.String LOGIN_ACTION;
}
