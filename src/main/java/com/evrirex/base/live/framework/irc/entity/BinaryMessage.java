package com.evrirex.base.live.framework.irc.entity;

import java.util.List;

/**
 * A binary (key-value) IRC message or a history answer with its entries.
 */
public class BinaryMessage {
    public int code;
    public String info;
    public String key;
    public boolean isHistory;
    public int order;
    public String traceId;
    public List<BinaryMessageInfo> contents;
}
