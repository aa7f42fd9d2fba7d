/*
 * Pairs an emoji's image file name part with its matching text.
 */
package com.evrirex.common.business.emoji;

public class EmojiBean {
    public String name;
    public String text;
}
