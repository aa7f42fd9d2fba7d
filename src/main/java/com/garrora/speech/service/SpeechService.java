/*
 * Android service that gives one SpeechRecogBinder to clients that bind with the
 * START_SPEECH_RECOG_SERVICE action and refuses every other binding.
 */
package com.garrora.speech.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.IRecogCallback;
import com.garrora.speech.utils.SpeechEvaluatorUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class SpeechService extends Service {

    protected Logger logger;

    private RemoteCallbackList<IRecogCallback> mRcblist = new RemoteCallbackList<IRecogCallback>();

    IRecogCallback mListener;

    private EvaluatorListener mEvaCallback;
    private SpeechRecogBinder speechRecogBinder = new SpeechRecogBinder();
    private SpeechEvaluatorUtils speechEvaluatorUtils;


    public SpeechService() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        // Comparing from the constant side lets a null action fall through safely. Any other
        // action gets null, so that bind gets no interface, and all accepted clients share the one
        // binder field.
        if("START_SPEECH_RECOG_SERVICE".equals(action)){
            return speechRecogBinder;
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.d("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The logger exists only from here on; the platform runs onCreate before onStartCommand,
        // which logs through it.
        logger = LoggerFactory.getLogger("SpeechService");
        logger.d( "onCreate");
    }

}
