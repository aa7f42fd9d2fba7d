/*
 * Holds a comment's show type and time as strings. showAnim starts true under either constructor,
 * so animation is on unless the field is cleared.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.entity;

public class ChatInteractBean {
    public String commentShowTime;
    public String commentShowType;
    public boolean showAnim = true;

    public ChatInteractBean() {
    }

    public ChatInteractBean(String commentShowType, String commentShowTime) {
        this.commentShowType = commentShowType;
        this.commentShowTime = commentShowTime;
    }
}
