package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity;

/**
 * AchievementEntity
 */
public class AchievementEntity {
    private int gold;
    private int updateType;
    private int effectLevel;
    private int rightLabel;
    private int cardNum;
    private int contiRights;
    private int energy;
    private int addGold;

    public void setGold(int arg0) {
        this.gold = arg0;
    }

    public void setUpdateType(int arg0) {
        this.updateType = arg0;
    }

    public void setEffectLevel(int arg0) {
        this.effectLevel = arg0;
    }

    public void setRightLabel(int arg0) {
        this.rightLabel = arg0;
    }

    public void setCardNum(int arg0) {
        this.cardNum = arg0;
    }

    public void setContiRights(int arg0) {
        this.contiRights = arg0;
    }

    public int getUpdateType() {
        return updateType;
    }

    public int getCardNum() {
        return cardNum;
    }

    public int getGold() {
        return gold;
    }

    public int getEffectLevel() {
        return effectLevel;
    }

    public int getContiRights() {
        return contiRights;
    }

    public int getRightLabel() {
        return rightLabel;
    }

    public void setEnergy(int arg0) {
        this.energy = arg0;
    }

    public int getEnergy() {
        return energy;
    }

    public int getAddGold() {
        return addGold;
    }

    public void setAddGold(int arg0) {
        this.addGold = arg0;
    }
}
