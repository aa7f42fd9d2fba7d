// Stand-in for TalOfflineSpeech: the maker's speech SDK (not served). The offline engine is native: plain stand-in, evaluations fail at once.
package com.garrora.speech.offline;

import android.content.Context;

import com.garrora.speech.asr.JavaTalAsrJni;
import com.garrora.speech.speechrecognizer.SpeechEngineBase;

/** The offline evaluation engine (see {@link SpeechEngineBase}). */
public class TalOfflineSpeech extends SpeechEngineBase {
    private int language;
    private boolean pause;
    private JavaTalAsrJni javaTalAsrJni;

    public TalOfflineSpeech(Context context) {
        super(context);
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isPause() {
        return pause;
    }

    public void setJavaTalAsrJni(JavaTalAsrJni jni) {
        this.javaTalAsrJni = jni;
    }
}
