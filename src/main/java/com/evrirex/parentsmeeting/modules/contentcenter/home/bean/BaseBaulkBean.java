package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

// @gen
public class BaseBaulkBean {
    private int itemType;
    private String name;
    private String id;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
