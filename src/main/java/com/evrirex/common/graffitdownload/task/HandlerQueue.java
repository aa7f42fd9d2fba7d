/*
 * Holds the head of a handler chain and the handler to cancel: start hands the callback to the
 * first handler, and cancel goes to mCurrentHandler, which the constructor sets to that same
 * handler.
 */
package com.evrirex.common.graffitdownload.task;

import com.evrirex.common.graffitdownload.core.CallBack;
import com.evrirex.common.graffitdownload.handler.IHandler;

public class HandlerQueue {
    /**
     * 第一个handler
     */
    IHandler mFirstHandler;
    /**
     * 当前Handler
     */
    IHandler mCurrentHandler;

    public HandlerQueue(IHandler iHandler) {
        mFirstHandler = iHandler;
        mCurrentHandler = iHandler;
    }

    public void start(CallBack callBack) {
        mFirstHandler.start(callBack);
    }

    public void cancel() {
        if (mCurrentHandler != null) {
            mCurrentHandler.cancel();
        }
    }

}
