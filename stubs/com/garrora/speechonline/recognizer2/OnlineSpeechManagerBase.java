// Stand-in for part of the online speech managers: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

import android.os.RemoteException;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;

/**
 * Common part of the online speech managers. The evaluation service is not configured in this
 * build: a recognition ends at once with a failed result (status -100, errorNo
 * {@link #ERROR_NO_SERVICE}).
 */
public abstract class OnlineSpeechManagerBase {
    public static final int ERROR_NO_SERVICE = 1199;

    private final Handler handler = new Handler(Looper.getMainLooper());
    protected int language;
    protected boolean paused;
    private EvaluatorOnlineListener listener;

    public void startRecog(SpeechOnlineParamEntity param, final EvaluatorOnlineListener listener) {
        this.listener = listener;
        Log.w(getClass().getSimpleName(), "online speech service not available in this build");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && OnlineSpeechManagerBase.this.listener == listener) {
                    ResultOnlineEntity r = new ResultOnlineEntity();
                    r.setStatus(-100);
                    r.setErrorNo(ERROR_NO_SERVICE);
                    r.setCurString("");
                    listener.onResult(r);
                }
            }
        });
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setPause(boolean pause) {
        this.paused = pause;
    }

    /** Audio is captured by the manager itself here; external PCM is not taken. */
    public void transferData(byte[] data, int length) throws RemoteException {
    }

    public void stop() {
    }

    public void cancel() {
        listener = null;
    }

    public void release() {
        listener = null;
    }
}
