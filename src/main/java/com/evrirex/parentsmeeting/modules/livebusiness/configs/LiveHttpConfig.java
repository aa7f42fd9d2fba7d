package com.evrirex.parentsmeeting.modules.livebusiness.configs;

/**
 * Kinds of failed requests that business data callbacks report.
 */
public class LiveHttpConfig {
    /** The request failed: no network, timeout... */
    public static final int HTTP_ERROR_FAIL = 1;
    /** The server answered with an error status. */
    public static final int HTTP_ERROR_ERROR = 2;
    /** The server answered without the expected data. */
    public static final int HTTP_ERROR_NULL = 3;
}
