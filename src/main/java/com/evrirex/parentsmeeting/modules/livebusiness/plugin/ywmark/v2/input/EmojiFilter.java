package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.input;

/**
 * EmojiFilter
 */
public class EmojiFilter implements android.text.InputFilter {
}
