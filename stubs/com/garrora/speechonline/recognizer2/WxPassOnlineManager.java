// Stand-in for WxPassOnlineManager: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;

/** An online evaluation session fed with PCM frames. */
public interface WxPassOnlineManager {
    void setEvaluatorListener(EvaluatorOnlineListener listener);

    void onFrame(short[] pcm, int size, boolean isEof);

    void startEncode(long startTime);

    void stopEncode(long stopTime);

    void releaseEncode();

    void cancel();

    void stop();

    void release();
}
