package com.evrirex.parentsmeeting.modules.livebusiness.business.emoji;

import android.content.Context;

public class EmojiLoader {
    public static Object with(Context context) {
        return null;
    }
}
