package com.evrirex.parentsmeeting.modules.livebusiness.basequestion;

import android.content.Context;
import android.util.Log;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.data.RTCDatePreprocessor;
import com.evrirex.base.live.rtc.listener.PreprocessorListener;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speechonline.recognizer2.SpeechManager2;

/**
 * Feeds the speech evaluation of a question with the microphone audio that the RTC engine
 * captures, when RTC holds the microphone: the captured PCM is batched and passed to the
 * evaluator (the new online recogniser or the old one) while transfer is on.
 */
public class QuestionSpeechEvalRtcProvider implements PreprocessorListener {
    private static final String TAG = "QuestionSpeechEvalRtc";

    private final ILiveRoomProvider liveRoomProvider;
    private final Context context;
    private RTCDatePreprocessor preprocessor;
    private volatile boolean transferSpeech;
    private volatile boolean useNewRecognizer;

    private final RTCEngine.IRTCMediaAudioProcess audioProcess = new RTCEngine.IRTCMediaAudioProcess() {
        @Override
        public void didCapturedAuidoData(RTCEngine.RTCAudioData audioData) {
            RTCDatePreprocessor p = preprocessor;
            if (transferSpeech && p != null && audioData != null) {
                p.handleData(audioData.buffer, audioData.bufferLength);
            }
        }

        @Override
        public void didRenderAudioData(long uid, RTCEngine.RTCAudioData audioData) {
        }
    };

    public QuestionSpeechEvalRtcProvider(ILiveRoomProvider liveRoomProvider) {
        this.liveRoomProvider = liveRoomProvider;
        this.context = liveRoomProvider.getWeakRefContext().get();
        preprocessor = new RTCDatePreprocessor(context, this);
        if (liveRoomProvider.getRtcBridge() != null) {
            liveRoomProvider.getRtcBridge().addMediaAudioProcessListener(audioProcess);
        }
    }

    /**
     * @param transfer         whether the RTC audio goes to the evaluator
     * @param useNewRecognizer true for the online recogniser, false for the old evaluator
     */
    public void setTransferSpeech(boolean transfer, boolean useNewRecognizer) {
        this.transferSpeech = transfer;
        this.useNewRecognizer = useNewRecognizer;
    }

    @Override
    public void onDatePrepare(byte[] data, int bufferLength) {
        if (!transferSpeech || context == null || data == null) {
            return;
        }
        try {
            if (useNewRecognizer) {
                SpeechManager2.getInstance(context.getApplicationContext()).transferData(data, bufferLength);
            } else {
                SpeechManagerDelegate.getInstance(context.getApplicationContext()).transferData(data, bufferLength);
            }
        } catch (Exception e) {
            Log.w(TAG, "transferData", e);
        }
    }

    public void destroy() {
        transferSpeech = false;
        if (liveRoomProvider.getRtcBridge() != null) {
            liveRoomProvider.getRtcBridge().removeMediaAudioProcessListener(audioProcess);
        }
        if (preprocessor != null) {
            preprocessor.release();
            preprocessor = null;
        }
    }
}
