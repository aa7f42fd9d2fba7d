/*
 * Limits input by emoji-weighted length from EmojiHelper.getTextLength, so an emoji span counts as
 * one toward the maximum. filter works out how much of dest remains outside the range being
 * replaced. It accepts source unchanged when it fits, and otherwise trims it with cutIndex or
 * rejects it.
 */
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
        // keep is the weighted length of dest after removing the dstart..dend range that this edit
        // replaces.
        int keep = EmojiHelper.getTextLength(dest) - EmojiHelper.getTextLength(dest.subSequence(dstart, dend));
        int sourceLength = EmojiHelper.getTextLength(source);

        if (sourceLength + keep > mMaxLength) {
            // Room left, counted in emoji-weighted length. For example, max 40 with keep 38 gives 2,
            // so only the leading part of source weighing at most 2 is inserted.
            int deleteSize = mMaxLength - keep;
            if (deleteSize >= 0) {
                return source.subSequence(0, cutIndex(source, deleteSize));
            } else {
                return "";
            }
        } else {
            // Returning null tells the framework to accept source as is.
            return null;
        }
    }

    /**
     * Steps by whole code points, so a surrogate pair is never split. Returns the end of the
     * longest prefix whose weighted length is at most room; with room 2 and plain "abc" it returns
     * 2.
     */
    private static int cutIndex(CharSequence source, int room) {
        int cut = 0;
        while (cut < source.length()) {
            int next = cut + Character.charCount(Character.codePointAt(source, cut));
            if (EmojiHelper.getTextLength(source.subSequence(0, next)) > room) {
                break;
            }
            cut = next;
        }
        return cut;
    }
}
