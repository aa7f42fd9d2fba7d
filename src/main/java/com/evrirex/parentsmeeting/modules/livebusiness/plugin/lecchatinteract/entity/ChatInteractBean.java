package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.entity;

/**
 * ChatInteractBean
 */
public class ChatInteractBean {
    public boolean showAnim;
    public java.lang.String commentShowType;
    public java.lang.String commentShowTime;

    public ChatInteractBean(java.lang.String arg0, java.lang.String arg1) {
    }
}
