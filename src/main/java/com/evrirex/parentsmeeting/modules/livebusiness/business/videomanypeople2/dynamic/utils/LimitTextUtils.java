/*
 * Shortens display text by weight, ASCII counting 1 and others 2, keeping a prefix near the limit
 * and appending an ellipsis.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils;

import android.text.TextUtils;

public class LimitTextUtils {

    /**
     * 限制文本长度，ASCII 字符计 1，其他字符计 2，超出时截断并追加 "..."
     */
    public static String limitTextLen(String name, int limitLen) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        int nameLen = 0;
        int lastEnLen = 0;
        for (int j = 0; j < name.length(); j++) {
            char c = name.charAt(j);
            if (c < 128) {
                nameLen += 1;
            } else {
                nameLen += 2;
            }
            if (limitLen == nameLen) {
                lastEnLen = j;
            }
            // A weight-2 character straddling the limit is kept: limit 3, "ab中d" weighs 1,2,4,5,
            // so lastEnLen is 2 and the result is "ab中...".
            if (c >= 128) {
                if (limitLen + 1 == nameLen) {
                    lastEnLen = j;
                }
            }
        }
        if (nameLen <= limitLen) {
            return name;
        }
        return name.substring(0, lastEnLen + 1) + "...";
    }

}
