package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

// @gen
public class ClassGroupWindowEntity {
    private int direction;
    private int itemType;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
