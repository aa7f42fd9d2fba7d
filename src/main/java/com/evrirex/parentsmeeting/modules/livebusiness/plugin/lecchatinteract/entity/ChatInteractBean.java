/*
 * Holds how and when a comment shows, as two strings passed in at construction, plus an animation
 * flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.entity;

/**
 * ChatInteractBean
 */
public class ChatInteractBean {
    /**
     * Starts true; the constructor does not touch it.
     */
    public boolean showAnim = true;
    public String commentShowType;
    public String commentShowTime;

    public ChatInteractBean(String commentShowType, String commentShowTime) {
        this.commentShowType = commentShowType;
        this.commentShowTime = commentShowTime;
    }
}
