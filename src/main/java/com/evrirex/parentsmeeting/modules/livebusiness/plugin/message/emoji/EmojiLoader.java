package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

/**
 * EmojiLoader
 */
public class EmojiLoader {

    public static java.lang.Object with(android.content.Context arg0) {
        return null;
    }
}
