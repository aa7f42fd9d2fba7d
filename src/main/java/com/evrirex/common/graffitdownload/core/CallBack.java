package com.evrirex.common.graffitdownload.core;

/**
 * End of a graffiti download queue.
 */
public interface CallBack {

    /** Every stage finished. */
    void onSuccess();

    /** A stage failed; the later stages did not run. */
    void onFail(String msg);
}
