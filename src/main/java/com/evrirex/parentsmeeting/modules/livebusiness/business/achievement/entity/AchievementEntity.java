package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity;

public class AchievementEntity {
    public int contiRights;
    public int effectLevel;
    public int energy;
    public int gold;
    public int rightLabel;

    public int getContiRights() {
        return contiRights;
    }

    public int getEffectLevel() {
        return effectLevel;
    }

    public int getEnergy() {
        return energy;
    }

    public void getGold() {
    }

    public int getRightLabel() {
        return rightLabel;
    }

    public Object setContiRights(int contiRights) {
        this.contiRights = contiRights;
        return null;
    }

    public Object setEffectLevel(int effectLevel) {
        this.effectLevel = effectLevel;
        return null;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public Object setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
        return null;
    }
}
