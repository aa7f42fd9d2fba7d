// Stand-in for SpeechManager3: the maker's online speech SDK (not served). Plain stand-in (see OnlineSpeechManagerBase).
package com.garrora.speechonline.recognizer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garrora.speechonline.offline.OnFileSuccess;

/**
 * The evaluation manager. The online engine needs no local engine files, so its init succeeds; the
 * offline engine's files are not in the build, so its init fails. Evaluations end with the failed result.
 */
public final class SpeechManager3 extends OnlineSpeechManagerBase {
    private static SpeechManager3 instance;
    private final Context context;

    private SpeechManager3(Context context) {
        this.context = context;
    }

    public static synchronized SpeechManager3 getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechManager3(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void initSpeech(int language, String businessType, boolean useOnline, boolean debug, final OnFileSuccess callback) {
        setLanguage(language);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (useOnline) {
                        callback.onFileSuccess();
                    } else {
                        callback.onFileFail();
                    }
                }
            });
        }
    }
}
