package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class AchievementEntity {
    private int gold;

    public void setGold(int p0) {
        this.gold = p0;
    }

    public int getGold() {
        return gold;
    }
}
