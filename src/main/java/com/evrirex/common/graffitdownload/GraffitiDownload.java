package com.evrirex.common.graffitdownload;

import android.content.Context;

import com.evrirex.common.graffitdownload.bean.GraffitiRequestBean;
import com.evrirex.common.graffitdownload.core.CallBack;
import com.evrirex.common.graffitdownload.core.GraffitiLog;
import com.evrirex.common.graffitdownload.task.HandlerQueue;
import com.evrirex.common.graffitdownload.task.HandlerQueueBuilder;
import com.evrirex.lib.framework.config.AppBaseInfo;

/**
 * Fetches a played-back lesson's drawing history ahead of time: asks for the archives, downloads
 * and extracts them into the lesson's graffiti directory, where the cached history fetcher reads
 * them.
 */
public class GraffitiDownload {

    /** businessId of the drawing board of the triple-screen lesson. */
    public static final int DEFAULT_BUSINESS_ID = 1;

    private final GraffitiRequestBean mRequestBean;
    private HandlerQueue mQueue;
    private boolean mFinished;

    public GraffitiDownload(Context context, String planId) {
        mRequestBean = new GraffitiRequestBean(context, planId);
        mRequestBean.setAppId(AppBaseInfo.getPsAppId());
        mRequestBean.setBusinessId(DEFAULT_BUSINESS_ID);
    }

    public GraffitiRequestBean getRequestBean() {
        return mRequestBean;
    }

    /** Starts the queue; a second call while it runs does nothing. */
    public synchronized void start() {
        if (mQueue != null) {
            return;
        }
        mFinished = false;
        mQueue = HandlerQueueBuilder.buildQueue(mRequestBean);
        mQueue.start(new CallBack() {
            @Override
            public void onSuccess() {
                GraffitiLog.v("graffiti download finished " + mRequestBean);
                finish();
            }

            @Override
            public void onFail(String msg) {
                GraffitiLog.v("graffiti download failed " + mRequestBean + " : " + msg);
                finish();
            }
        });
    }

    public synchronized boolean isFinished() {
        return mFinished;
    }

    private synchronized void finish() {
        mFinished = true;
        mQueue = null;
    }

    /** Stops whatever stage is running; nothing is reported afterwards. */
    public synchronized void cancel() {
        if (mQueue != null) {
            mQueue.cancel();
            mQueue = null;
        }
    }
}
