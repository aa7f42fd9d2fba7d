/*
 * Holds one gold count, which is 0 until setGold is called.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class AchievementEntity {
    private int gold;

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getGold() {
        return gold;
    }
}
