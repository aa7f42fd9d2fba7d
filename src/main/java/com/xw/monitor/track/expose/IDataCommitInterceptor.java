package com.xw.monitor.track.expose;

import java.util.Map;

/**
 * Adds fields to an exposure event just before it is committed; its entries override the
 * event's own fields of the same name.
 */
public interface IDataCommitInterceptor {
    /** @return the fields to add (never null) */
    Map<String, Object> commitInterceptor();
}
