/*
 * Pairs a keyword with an int count. number has a setter and can change later. keyword is set only
 * by the two-argument constructor or through its public field, and is null after the no-argument
 * constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity;

public class LianChengEntity {
    public String keyword;
    public int number;

    public LianChengEntity() {
    }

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
