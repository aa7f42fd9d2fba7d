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
            try {
                inter.start(listener);
            } catch (java.io.IOException e) {
                android.util.Log.e(TAG, "start failed", e);
            }
        }
    }

    /** Hands external PCM to the current engine. */
    public void transferData(byte[] data, int length) {
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.transferData(data, length);
        }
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
