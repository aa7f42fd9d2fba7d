package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

import android.content.Context;

/**
 * Entry point of emoji loading: {@code EmojiLoader.with(context).load(text).into(textView)} shows
 * the text with its emoji codes replaced by the emoji images.
 */
public final class EmojiLoader {

    private EmojiLoader() {
    }

    /** A new emoji request for a text shown in context. */
    public static EmojiRequest with(Context context) {
        return new EmojiRequest(context);
    }
}
