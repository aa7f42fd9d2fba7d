/*
 * Pairs a chat keyword with its count; the keyword is fixed at construction and only the count
 * changes, through setNumber.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity;

/**
 * LianChengEntity
 */
public class LianChengEntity {
    private String keyword;
    private int number;

    public LianChengEntity(String keyword, int number) {
        this.keyword = keyword;
        this.number = number;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
