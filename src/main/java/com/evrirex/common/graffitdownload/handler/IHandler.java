package com.evrirex.common.graffitdownload.handler;

import com.evrirex.common.graffitdownload.core.CallBack;

/**
 * One stage of the graffiti download queue. A stage that succeeds starts the next one; the last
 * stage reports to the callback.
 */
public interface IHandler {

    void start(CallBack callBack);

    /** Stops this stage and every stage after it. */
    void cancel();
}
