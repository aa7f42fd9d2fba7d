package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiLengthFilter implements InputFilter {

    private int mMaxLength = 40;

    public EmojiLengthFilter(int maxLength) {
        mMaxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Emoji-weighted length of dest once the replaced range dstart..dend is removed.
        int keep = EmojiHelper.getTextLength(dest) - (dend - dstart);
        int sourceLength = EmojiHelper.getTextLength(source);

        if (sourceLength + keep > mMaxLength) {
            // Room left, counted in raw chars of source. For example, max 40 with keep 38 gives 2,
            // so only the first 2 chars are inserted.
            int deleteSize = mMaxLength - keep;
            if (deleteSize >= 0 && deleteSize <= source.length()) {
                return source.subSequence(0, deleteSize);
            } else {
                return null;
            }
        } else {
            // null accepts source unchanged.
            return null;
        }
    }
}
