package com.evrirex.lib.unifylog;

/**
 * Settings of the unified log.
 */
public class UnifyLogConstants {
    /** App id of the performance records. */
    public static String performAppid = "1001637";
    /** Smallest interval between two uploads of a small file to one address, ms. */
    public static long max_upload_time = 5 * 60 * 1000L;
}
