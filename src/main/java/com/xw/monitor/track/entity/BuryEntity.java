package com.xw.monitor.track.entity;

import java.util.Map;

/**
 * One tracking event before upload (short field names as uploaded).
 */
public class BuryEntity {
    /** Event type, such as "click" or "show". */
    public String t;
    /** Current page id (the bury id). */
    public String cpi;
    /** The event's data. */
    public Map p;
    /** The bury id. */
    public String i;
    /** Bury id of the previous event (null for the first). */
    public String pi;
}
