package com.evrirex.common.redpoint.entity;

import java.util.List;

/**
 * Response of the red point message interface.
 */
public class DigitRedPointMsgResult {

    /** Seconds during which the cached list is used instead of a new request. */
    public long coolTime;
    /** Seconds a bubble stays on screen. */
    public long showTime;
    public String strategy;
    public String traceId;
    public List<DigitRedPointMsgEntity> list;
}
