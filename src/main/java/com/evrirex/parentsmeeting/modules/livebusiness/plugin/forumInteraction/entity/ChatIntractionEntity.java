package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity;

/**
 * ChatIntractionEntity
 */
public class ChatIntractionEntity {
    private int number;
    private String keyword;

    public ChatIntractionEntity(java.lang.String arg0, int arg1) {
    }

    public int getNumber() {
        return number;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setNumber(int arg0) {
        this.number = arg0;
    }
}
