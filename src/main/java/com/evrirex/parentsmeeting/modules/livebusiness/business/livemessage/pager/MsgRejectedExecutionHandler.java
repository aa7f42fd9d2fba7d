/*
 * Rejection handler for a ThreadPoolExecutor that drops each refused task without running or
 * retrying it, logging only whether the executor had been shut down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class MsgRejectedExecutionHandler implements RejectedExecutionHandler {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    public MsgRejectedExecutionHandler() {
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        logger.i(executor.isShutdown() + "加入线程池被拒绝了");
    }
}
