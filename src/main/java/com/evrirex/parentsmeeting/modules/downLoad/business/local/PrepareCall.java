package com.evrirex.parentsmeeting.modules.downLoad.business.local;

/** Answer to a download service asking whether a set may start. */
public interface PrepareCall {
    /** @param ok false stops the set from starting */
    void onPrepared(boolean ok);
}
