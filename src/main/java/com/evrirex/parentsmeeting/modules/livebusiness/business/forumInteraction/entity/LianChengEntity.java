package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity;

public class LianChengEntity {
    public String keyword;
    public int number;
    public int theKeywordNum;

    public LianChengEntity() {
    }

    public LianChengEntity(String keyword, int theKeywordNum) {
        this.keyword = keyword;
        this.theKeywordNum = theKeywordNum;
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
