/*
 * Holds a pupil's achievement counters as public int fields with getters and setters; every
 * counter starts at 0.
 */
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

    public int getGold() {
        return gold;
    }

    public int getRightLabel() {
        return rightLabel;
    }

    /**
     * The setters return a null Object instead of void, so their result carries nothing; energy
     * has no setter and is set only through its public field.
     */
    public Object setContiRights(int contiRights) {
        this.contiRights = contiRights;
        return null;
    }

    public Object setEffectLevel(int effectLevel) {
        this.effectLevel = effectLevel;
        return null;
    }

    public Object setGold(int gold) {
        this.gold = gold;
        return null;
    }

    public Object setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
        return null;
    }
}
