// Stand-in for SpeechEvaluatorBase: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

import android.content.Context;

/** Base of the offline/online evaluators: holds the current engine and forwards controls to it. */
public abstract class SpeechEvaluatorBase {
    protected String TAG = "SpeechEvaluatorBase";
    protected Context context;
    protected String liveId;
    protected SpeechEvaluatorInter speechEvaluatorInter;

    /** Starts the engine with the listener (the text to evaluate is already in its parameters). */
    protected void startEvaluator(SpeechEvaluatorInter inter, EvaluatorListener listener, String text) {
        if (inter != null) {
            inter.start(listener);
        }
    }

    /** Audio is captured by the engine itself here; external PCM is not taken. */
    public void transferData(byte[] data, int length) {
    }

    public void cancel() {
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.cancel();
        }
    }

    public void stop() {
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.stop();
        }
    }

    public void reSubmit() {
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.reSubmit();
        }
    }
}
