/*
 * Escapes each double quote with a backslash so the text can sit inside a JSON string.
 */
package com.evrirex.parentsmeeting.modules.livepublic.utils;

import android.text.TextUtils;

public class JsonFormatUtil {

    /**
     * 转义字符串中的双引号
     */
    public static String formatJson(String processString) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(processString)) {
            return processString;
        }
        processString = processString.replace("\"", "\\\"");
        return processString;
    }
}
