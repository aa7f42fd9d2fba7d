package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * EmojiFilter: drops emoji (characters outside the basic plane, and symbol characters) from what is
 * typed or pasted; the rest of the input is kept as typed.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        for (int i = start; i < end; ) {
            int cp = Character.codePointAt(source, i);
            int n = Character.charCount(cp);
            if (n > 1 || Character.getType(cp) == Character.OTHER_SYMBOL || cp == 0xFE0F || cp == 0x200D) {
                dropped = true;
            } else {
                kept.append(source, i, i + n);
            }
            i += n;
        }
        return dropped ? kept : null;
    }
}
