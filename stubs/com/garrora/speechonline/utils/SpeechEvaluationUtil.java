// Stand-in for SpeechEvaluationUtil: the maker's online speech SDK (not served).
package com.garrora.speechonline.utils;

import java.util.Map;

/** Helpers over the evaluation parameters. */
public final class SpeechEvaluationUtil {
    private SpeechEvaluationUtil() {
    }

    /** Whether the parameters ask for English ("english"/"isEnglish"/"lang" = true, 1 or "en"). */
    public static boolean isEnglish(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        for (String key : new String[]{"english", "isEnglish", "is_english", "lang", "language"}) {
            String v = params.get(key);
            if (v != null) {
                v = v.trim().toLowerCase();
                return v.equals("true") || v.equals("1") || v.startsWith("en");
            }
        }
        return false;
    }
}
