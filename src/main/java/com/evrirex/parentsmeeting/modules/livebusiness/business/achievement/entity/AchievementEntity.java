package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity;

public class AchievementEntity {
    private int gold;
    private String goldValue;

    public void setGold(int p0) {
        this.gold = p0;
    }

    public String getGold() {
        return goldValue;
    }

    public int contiRights;
    public int effectLevel;
    public int rightLabel;

    public void getContiRights() {
    }

    public void getEffectLevel() {
    }

    public void getEnergy() {
    }

    public int getRightLabel() {
        return rightLabel;
    }

    public Object setContiRights(int contiRights) {
        this.contiRights = contiRights;
    }

    public Object setEffectLevel(int effectLevel) {
        this.effectLevel = effectLevel;
    }

    public Object setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
    }
}
