// Stand-in for part of the speech engines: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Common part of the evaluation engines: the parameter map and a start that, with no engine in
 * this build, ends the evaluation at once with a failed result (status -100, errorNo {@link #ERROR_NO_ENGINE}).
 */
public abstract class SpeechEngineBase implements SpeechEvaluatorInter {
    public static final int ERROR_NO_ENGINE = 1199;

    protected final Context context;
    protected final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EvaluatorListener listener;
    private boolean running;

    protected SpeechEngineBase(Context context) {
        this.context = context;
    }

    @Override
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    @Override
    public void clearParameter() {
        parameters.clear();
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    @Override
    public void start(final EvaluatorListener listener) {
        this.listener = listener;
        running = true;
        Log.w(getClass().getSimpleName(), "speech engine not available in this build");
        handler.post(new Runnable() {
            @Override
            public void run() {
                running = false;
                if (listener != null) {
                    ResultEntity r = new ResultEntity();
                    r.setStatus(-100);
                    r.setErrorNo(ERROR_NO_ENGINE);
                    r.setCurString("");
                    listener.onResult(r);
                }
            }
        });
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void cancel() {
        running = false;
        listener = null;
    }

    @Override
    public void reSubmit() {
        if (listener != null) {
            start(listener);
        }
    }

    public boolean isRunning() {
        return running;
    }
}
