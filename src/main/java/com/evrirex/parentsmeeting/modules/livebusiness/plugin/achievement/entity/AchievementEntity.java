/*
 * Holds one achievement state as eight ints, each with its own getter and setter.
 * AchievementHttpResponsParser fills it field by field from the honour answer's JSON data, and
 * BaseAchieveView.getAchieveState hands one back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity;

/**
 * AchievementEntity
 */
public class AchievementEntity {
    /**
     * Every field defaults to 0. A value missing from the answer therefore reads the same as a
     * real zero.
     */
    private int gold;
    private int updateType;
    private int effectLevel;
    private int rightLabel;
    private int cardNum;
    private int contiRights;
    private int energy;
    private int addGold;

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setEffectLevel(int effectLevel) {
        this.effectLevel = effectLevel;
    }

    public void setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public void setContiRights(int contiRights) {
        this.contiRights = contiRights;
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

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getEnergy() {
        return energy;
    }

    public int getAddGold() {
        return addGold;
    }

    public void setAddGold(int addGold) {
        this.addGold = addGold;
    }
}
