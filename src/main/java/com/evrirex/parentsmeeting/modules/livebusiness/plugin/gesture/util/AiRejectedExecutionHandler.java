/*
 * Thread-pool rejection policy that throws nothing, unlike the default abort policy. A rejected
 * submit therefore returns normally, and the only trace is a log line that includes
 * executor.isShutdown().
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class AiRejectedExecutionHandler implements RejectedExecutionHandler {
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());

    // 被拒绝的任务只记录日志后丢弃
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        logger.i(executor.isShutdown() + "加入线程池被拒绝了");
    }
}
