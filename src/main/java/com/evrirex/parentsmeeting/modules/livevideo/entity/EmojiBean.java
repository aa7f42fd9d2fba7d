/*
 * Holds one emoji entry as two public strings, its text and its name.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class EmojiBean {
    public String text;
    public String name;
}
