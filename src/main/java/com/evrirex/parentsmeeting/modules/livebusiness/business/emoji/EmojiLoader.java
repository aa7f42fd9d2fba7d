package com.evrirex.parentsmeeting.modules.livebusiness.business.emoji;

import android.content.Context;

/**
 * Entry point of the emoji rendering: {@code EmojiLoader.with(context).load(text).into(textView)}.
 */
public class EmojiLoader {
    private EmojiLoader() {
    }

    /** A new request for the given context; {@link EmojiRequest} loads the text and renders it. */
    public static EmojiRequest with(Context context) {
        return new EmojiRequest(context);
    }
}
