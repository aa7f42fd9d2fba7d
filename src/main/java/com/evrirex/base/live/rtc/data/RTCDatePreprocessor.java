/*
 * Batches PCM bytes passed to handleData and gives each batch to the PreprocessorListener through
 * onDatePrepare. Chunks are appended to one growing array. When its length passes FLUSH_BYTES the
 * batch is flushed at once; otherwise a timer on a private HandlerThread flushes it
 * FLUSH_TIMEOUT_MS after the latest chunk. release stops that thread and discards any bytes not
 * yet sent.
 */
package com.evrirex.base.live.rtc.data;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.evrirex.base.live.rtc.listener.PreprocessorListener;

/**
 * Collects PCM chunks and hands them to the listener in batches: a batch goes out as soon as
 * more than 8000 bytes have been counted, or 2000 ms after the last smaller chunk.
 */
public class RTCDatePreprocessor {
    private static final int FLUSH_BYTES = 8000;
    private static final long FLUSH_TIMEOUT_MS = 2000;

    private Context mContext;
    private final PreprocessorListener mPreprocessorListener;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private byte[] mPcmData;
    private int mPcmLength;

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public RTCDatePreprocessor(Context context, PreprocessorListener preprocessorListener) {
        mContext = context;
        mPreprocessorListener = preprocessorListener;
        mHandlerThread = new HandlerThread("RTCDatePreprocessor");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /** Adds the first length bytes of data to the batch. */
    public synchronized void handleData(byte[] data, int length) {
        if (data == null || length <= 0) {
            return;
        }
        // Clamped so that a length past the array end copies only what exists; for example, length
        // 150 with a 100-byte array adds 100 bytes.
        length = Math.min(length, data.length);
        byte[] merged = new byte[(mPcmData != null ? mPcmData.length : 0) + length];
        if (mPcmData != null) {
            System.arraycopy(mPcmData, 0, merged, 0, mPcmData.length);
        }
        System.arraycopy(data, 0, merged, merged.length - length, length);
        mPcmData = merged;
        // Always equal to mPcmData.length, since the array grows by the same amount.
        mPcmLength += length;
        if (mHandler != null) {
            // The timer restarts with each chunk, so a steady trickle of small chunks holds the
            // batch back until 2000 ms pass with no chunk or the size limit is passed.
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        // Strictly more than 8000: with 3200-byte chunks, the third brings the total to 9600 and
        // all 9600 bytes are flushed, while a total of exactly 8000 waits for the timer.
        if (mPcmLength > FLUSH_BYTES) {
            flush();
        } else if (mHandler != null) {
            mHandler.postDelayed(mTimeoutRunnable, FLUSH_TIMEOUT_MS);
        }
    }

    /**
     * Swaps the batch out under the lock. Called from handleData, it runs on the caller's thread
     * with the lock held; called from the timer, it runs on the handler thread and calls the
     * listener after the lock is released.
     */
    private void flush() {
        byte[] data;
        int length;
        synchronized (this) {
            data = mPcmData;
            length = mPcmLength;
            mPcmData = null;
            mPcmLength = 0;
        }
        if (data != null && mPreprocessorListener != null) {
            mPreprocessorListener.onDatePrepare(data, length);
        }
    }

    /** Stops the timer thread; a pending partial batch is dropped. */
    public synchronized void release() {
        mContext = null;
        // With mHandler null, later handleData calls still collect bytes, but they are flushed
        // only past the size limit, never on timeout.
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        mPcmData = null;
        mPcmLength = 0;
    }
}
