/*
 * Wires the three history handlers into one chain and wraps its head in a HandlerQueue, so
 * starting the queue runs the post handler, whose successor is the download handler, followed by
 * the uncompress handler.
 */
package com.evrirex.common.graffitdownload.task;

import com.evrirex.common.graffitdownload.bean.GraffitiRequestBean;
import com.evrirex.common.graffitdownload.handler.DownloadHisBinaryMsgResourceHandler;
import com.evrirex.common.graffitdownload.handler.PostHisBinaryMsgHandler;
import com.evrirex.common.graffitdownload.handler.UnCompressHistoryBinaryHandler;

public class HandlerQueueBuilder {

    /**
     * 构建处理队列：请求历史二进制消息、下载资源、解压
     */
    public static HandlerQueue buildQueue(GraffitiRequestBean graffitiRequestBean) {
        // Built back to front because each constructor takes its successor; the uncompress handler
        // gets null, which ends the chain.
        UnCompressHistoryBinaryHandler unCompressHistoryBinaryHandler = new UnCompressHistoryBinaryHandler(graffitiRequestBean, null);
        DownloadHisBinaryMsgResourceHandler downloadHisBinaryMsgResourceHandler = new DownloadHisBinaryMsgResourceHandler(graffitiRequestBean, unCompressHistoryBinaryHandler);
        PostHisBinaryMsgHandler postHisBinaryMsgHandler = new PostHisBinaryMsgHandler(graffitiRequestBean, downloadHisBinaryMsgResourceHandler);
        return new HandlerQueue(postHisBinaryMsgHandler);
    }
}
