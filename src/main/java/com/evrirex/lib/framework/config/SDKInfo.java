package com.evrirex.lib.framework.config;

/**
 * Build-time identity of the app, filled in by the application at start-up.
 */
public class SDKInfo {
    public static boolean isDebug = false;
    /** Business line id sent as X-Businessline-Id. */
    public static String businessLineId = "";
    /** Product line sent as "sline". */
    public static String productLine = "";
    /** Display name of the app. */
    public static String appName = "";
    /** Business type used for the log platform. */
    public static String HUATUO_KIBANA_BUSINESS_TYPE = "";
}
