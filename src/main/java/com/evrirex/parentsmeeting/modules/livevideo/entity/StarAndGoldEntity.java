/*
 * Holds one gold count, an int that starts at 0, with a getter and a setter.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class StarAndGoldEntity {
    private int goldCount;

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }
}
