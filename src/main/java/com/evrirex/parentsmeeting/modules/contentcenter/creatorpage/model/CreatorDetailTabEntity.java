package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

// @gen
public class CreatorDetailTabEntity {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
