package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.entity;

public class ChatInteractBean {
    public String answer;
    public String commentShowTime;
    public String commentShowType;
    public String number;
    public boolean showAnim;

    public ChatInteractBean() {
    }

    public ChatInteractBean(String answer, String number) {
        this.answer = answer;
        this.number = number;
    }
}
