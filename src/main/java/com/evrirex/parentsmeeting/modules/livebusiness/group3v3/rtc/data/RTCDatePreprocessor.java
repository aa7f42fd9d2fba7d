/*
 * Buffers PCM audio chunks and hands them to the PreprocessorListener in batches. A batch is sent
 * as soon as the counted length passes 8000, or once 2000 ms go by without a new chunk. handleData
 * runs on the caller's thread and the timeout runs on the private HandlerThread, and both touch
 * the buffer while holding the instance lock. Call release when done; it stops the thread and
 * drops any pending timeout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.data;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.evrirex.base.live.rtc.strategy.BaseStrategy;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.PreprocessorListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BufferUtils;

public class RTCDatePreprocessor {

    private Context mContext;
    private byte[] mPcmData;
    private int pcmLength;
    private PreprocessorListener mPreprocessorListener;
    private HandlerThread mHandlerThread;
    private Handler handler;
    private BaseStrategy strategy;

    public RTCDatePreprocessor(Context context, PreprocessorListener preprocessorListener) {
        mContext = context;
        mPreprocessorListener = preprocessorListener;

        mHandlerThread = new HandlerThread("TAG");
        mHandlerThread.start();
        handler = new Handler(mHandlerThread.getLooper());
    }

    public synchronized void handleData(byte[] data, int length) {
        mPcmData = BufferUtils.concat(mPcmData, data);
        pcmLength += length;

        // The test is strictly greater. With 3000-byte chunks the totals go 3000, then 6000, then
        // 9000, and 9000 flushes all three chunks at once; a total of exactly 8000 waits for the
        // timeout.
        if (pcmLength > 8000) {
            onDatePrepare();
        } else {
            // deliver whatever has been buffered if no more data arrives in time
            if (handler != null) {
                // Removing before posting restarts the 2000 ms window on each small chunk, so the
                // timeout fires only after a quiet gap.
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, 2000);
            }
        }
    }

    /**
     * The caller must hold the instance lock; handleData is synchronized and the timeout takes the
     * same monitor.
     */
    private void onDatePrepare() {
        if (null != mPreprocessorListener) {
            mPreprocessorListener.onDatePrepare(mPcmData, pcmLength);
        }

        // A size flush does not cancel a timeout already posted. That timeout finds no buffered
        // data and delivers nothing.
        mPcmData = null;
        pcmLength = 0;
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (RTCDatePreprocessor.this) {
                if (mPcmData != null) {
                    onDatePrepare();
                }
            }
        }
    };

    /**
     * Once release has run, handler is null, so chunks below the threshold stay buffered and no
     * timeout delivers them.
     */
    public void release() {
        mContext = null;
        if (null != mHandlerThread) {
            mHandlerThread.quitSafely();
        }
        mHandlerThread = null;
        if (null != handler) {
            handler.removeCallbacks(timeoutRunnable);
        }
        handler = null;
    }
}
