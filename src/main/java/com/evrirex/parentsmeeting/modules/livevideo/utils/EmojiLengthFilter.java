/*
 * Caps input by weighted length, with each emoji span counting as one. When new input would
 * overflow, it keeps the longest prefix of the input that fits without cutting through a span.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 长度限制过滤器，按EmojiHelper.getTextLength计算长度，
 * 每个VerticalImageSpan只算作长度1
 */
public class EmojiLengthFilter implements InputFilter {

    private int mMaxLength = 40;

    public EmojiLengthFilter(int max) {
        mMaxLength = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        // The room left is mMaxLength minus the existing text outside the replaced range. For
        // example, with max 10, dest weighing 8, nothing replaced and source weighing 4, the total
        // of 12 exceeds 10, so only 2 fit. Returning null keeps the input unchanged.
        int dindex = EmojiHelper.getTextLength(dest);
        int sindex = EmojiHelper.getTextLength(source);
        int replaced = EmojiHelper.getTextLength(dest.subSequence(dstart, dend));
        int count = sindex + (dindex - replaced);
        if (count > mMaxLength) {
            count = mMaxLength - (dindex - replaced);
            if (count < 0 || count > source.length()) {
                return null;
            }
            return source.subSequence(0, rawIndexFor(source, count, sindex));
        }
        return null;
    }

    /**
     * Scans from the longest prefix down and returns the first split whose head fits count and
     * whose two halves sum to total. A split inside a span clips that span into both halves, so
     * the sum exceeds total by one and the split is skipped. For "a[cool]" with count 1, only i=1
     * passes. Returns 0 when nothing fits.
     */
    private static int rawIndexFor(CharSequence source, int count, int total) {
        for (int i = source.length(); i > 0; i--) {
            int head = EmojiHelper.getTextLength(source.subSequence(0, i));
            if (head <= count
                    && head + EmojiHelper.getTextLength(source.subSequence(i, source.length())) == total) {
                return i;
            }
        }
        return 0;
    }
}
