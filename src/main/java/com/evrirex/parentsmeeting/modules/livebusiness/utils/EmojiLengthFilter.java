package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;

public class EmojiLengthFilter implements InputFilter {
    private int mMaxLength = 40;

    public EmojiLengthFilter(int maxLength) {
        mMaxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Lengths are in EmojiHelper units. keep is the room left after removing the replaced
        // range. Example: max 40, dest 38, nothing replaced, source 5 gives keep 2, so the first 2
        // chars are kept.
        int keep = mMaxLength - (EmojiHelper.getTextLength(dest) - (dend - dstart));
        int sourceLength = EmojiHelper.getTextLength(source);
        int offset = EmojiHelper.getTextLength(dest) - (dend - dstart);
        if (sourceLength + offset <= mMaxLength) {
            return null;
        }
        // Returning null accepts the source unchanged.
        if (keep < 0 || keep > source.length()) {
            return null;
        }
        return source.subSequence(0, keep);
    }
}
