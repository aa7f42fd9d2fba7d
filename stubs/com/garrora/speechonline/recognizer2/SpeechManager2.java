// Stand-in for SpeechManager2: the maker's online speech SDK (not served). Plain stand-in (see OnlineSpeechManagerBase).
package com.garrora.speechonline.recognizer2;

import android.content.Context;

/** The online recognition manager. */
public final class SpeechManager2 extends OnlineSpeechManagerBase {
    private static SpeechManager2 instance;
    private static boolean allowUseXianSheng;
    private static boolean allowUseHwAsr;
    private final Context context;

    private SpeechManager2(Context context) {
        this.context = context;
    }

    public static synchronized SpeechManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechManager2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static void setAllowUseXianSheng(boolean allow) {
        allowUseXianSheng = allow;
    }

    public static void setAllowUseHwAsr(boolean allow) {
        allowUseHwAsr = allow;
    }

    public static boolean isAllowUseXianSheng() {
        return allowUseXianSheng;
    }

    public static boolean isAllowUseHwAsr() {
        return allowUseHwAsr;
    }
}
