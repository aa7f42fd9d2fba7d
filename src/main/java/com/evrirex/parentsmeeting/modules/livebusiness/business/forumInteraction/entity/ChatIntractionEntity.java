package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity;

public class ChatIntractionEntity {
    public String key;
    public String key1;
    public Object keyword;
    public int number;
    public Integer val;
    public int value;

    public ChatIntractionEntity() {
    }

    public ChatIntractionEntity(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public ChatIntractionEntity(String key1, Integer val) {
        this.key1 = key1;
        this.val = val;
    }

    public Object getKeyword() {
        return keyword;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
