/*
 * Collects captured PCM bytes and hands them to a listener in batches. handleData appends each
 * chunk and flushes at once when the running length passes 8000; otherwise it re-arms a 2-second
 * Handler timer, so a stream that goes quiet still gets flushed. Each flush clears the buffer for
 * the next batch. After release the handler is null, so chunks still accumulate but only the size
 * threshold can flush them.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.data;

import android.content.Context;
import android.os.Handler;

/**
 * 采集数据预处理器
 */
public class RTCDatePreprocessor {
    private Context mContext;
    private byte[] mPcmData;//pcm数据
    private int pcmLength = 0;
    private Handler handler;
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onDatePrepare();
        }
    };
    private PreprocessorListener mPreprocessorListener;

    public RTCDatePreprocessor(Context context, PreprocessorListener preprocessorListener) {
        this.mContext = context;
        this.mPreprocessorListener = preprocessorListener;
        // new Handler() binds to the looper of the constructing thread, so timeout flushes run on
        // that thread.
        handler = new Handler();
    }

    /**
     * 累积pcm数据，超过8000时立即回调，否则2秒无新数据后回调
     */
    public void handleData(byte[] pcmData, int length) {
        mPcmData = BufferUtils.concat(mPcmData, pcmData);
        pcmLength += length;
        // Example: chunks of 3200 give running lengths of 3200, 6400 and 9600, and the third call
        // flushes all three together.
        if (pcmLength > 8000) {
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
            onDatePrepare();
        } else {
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
                // Removing the timer before posting it again makes the 2 seconds count from the
                // latest chunk, not the first one.
                handler.postDelayed(timeoutRunnable, 2000);
            }
        }
    }

    private void onDatePrepare() {
        if (mPreprocessorListener != null) {
            mPreprocessorListener.onDatePrepare(mPcmData, pcmLength);
        }
        // Clearing to null lets the next concat start a fresh buffer from the incoming chunk.
        mPcmData = null;
        pcmLength = 0;
    }

    public void release() {
        mContext = null;
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        handler = null;
    }
}
