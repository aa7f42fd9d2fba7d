package com.evrirex.ui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Styles the bracketed tags in course titles, such as "【直播】" or "[秋季]": the tag, brackets
 * included, is shown bold in the accent colour.
 */
public final class SquareBracketUtil {
    /** Accent colour of the tags. */
    public static final int TAG_COLOR = 0xFFFF6A24;
    private static final Pattern TAG = Pattern.compile("【[^】]*】|\\[[^\\]]*\\]");

    private SquareBracketUtil() {
    }

    /**
     * @return the text with every bracketed tag styled; an empty string for null
     */
    public static SpannableString getCustomSquareBracketSpannableString(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        SpannableString result = new SpannableString(text);
        Matcher m = TAG.matcher(text);
        while (m.find()) {
            result.setSpan(new ForegroundColorSpan(TAG_COLOR), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
