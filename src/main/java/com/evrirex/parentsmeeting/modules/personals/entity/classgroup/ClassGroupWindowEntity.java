package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

/**
 * A window of the class room building: which side it is on (1 left, 2 right) and which kind of
 * window it is (1-6: top, middle and repeated bottom windows of each side).
 */
public class ClassGroupWindowEntity {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;

    private int direction;
    private int itemType;

    public ClassGroupWindowEntity() {
    }

    public ClassGroupWindowEntity(int direction, int itemType) {
        this.direction = direction;
        this.itemType = itemType;
    }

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
