// Stand-in for TextUtils: ARouter (not served).
package com.alibaba.android.arouter.utils;

/** Text helpers. */
public final class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
