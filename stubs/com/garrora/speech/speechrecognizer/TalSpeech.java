// Stand-in for TalSpeech: the maker's speech SDK (not served). The online engine is a plain stand-in: evaluations fail at once.
package com.garrora.speech.speechrecognizer;

import android.content.Context;

/** The online evaluation engine (see {@link SpeechEngineBase}). */
public class TalSpeech extends SpeechEngineBase {
    public TalSpeech(Context context) {
        super(context);
    }
}
