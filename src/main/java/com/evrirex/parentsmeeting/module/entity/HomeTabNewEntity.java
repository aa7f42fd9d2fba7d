package com.evrirex.parentsmeeting.module.entity;

public class HomeTabNewEntity {
    private int itemId;
    private int itemType;
    private int startTime;
    private int endTime;
    private String itemInfo;

    public int getItemId() {
        return itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getItemInfo() {
        return itemInfo;
    }
}
