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
        // range. Example: max 40, dest 38, nothing replaced, source 5 gives keep 2, so the leading
        // part of source weighing at most 2 is kept.
        int keep = mMaxLength - (EmojiHelper.getTextLength(dest) - EmojiHelper.getTextLength(dest.subSequence(dstart, dend)));
        int sourceLength = EmojiHelper.getTextLength(source);
        int offset = EmojiHelper.getTextLength(dest) - EmojiHelper.getTextLength(dest.subSequence(dstart, dend));
        if (sourceLength + offset <= mMaxLength) {
            return null;
        }
        // A text already past the limit takes nothing more (""); returning null accepts the source
        // unchanged.
        if (keep < 0) {
            return "";
        }
        if (keep > source.length()) {
            return null;
        }
        int cut = 0;
        while (cut < source.length()) {
            int next = cut + Character.charCount(Character.codePointAt(source, cut));
            if (EmojiHelper.getTextLength(source.subSequence(0, next)) > keep) {
                break;
            }
            cut = next;
        }
        return source.subSequence(0, cut);
    }
}
