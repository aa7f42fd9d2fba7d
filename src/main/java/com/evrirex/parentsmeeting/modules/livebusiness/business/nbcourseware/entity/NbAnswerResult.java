/*
 * Mutable holder for the result of one NB experiment answer: nine int fields, each 0 until its
 * setter runs, with no checks or derived values. Every field has a setter, but only six have
 * getters; rightStep, totalStep and contiRightStep can be read only through their public fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity;

public class NbAnswerResult {
    public int conGold;
    public int contRights;
    public int contiRightStep;
    public int effectLevel;
    public int expGold;
    public int rightLabel;
    public int rightStep;
    public int totalGold;
    public int totalStep;

    public int getConGold() {
        return conGold;
    }

    public int getContRights() {
        return contRights;
    }

    public int getEffectLevel() {
        return effectLevel;
    }

    public int getExpGold() {
        return expGold;
    }

    public int getRightLabel() {
        return rightLabel;
    }

    public int getTotalGold() {
        return totalGold;
    }

    public void setConGold(int conGold) {
        this.conGold = conGold;
    }

    public void setContRights(int contRights) {
        this.contRights = contRights;
    }

    public void setContiRightStep(int contiRightStep) {
        this.contiRightStep = contiRightStep;
    }

    public void setEffectLevel(int effectLevel) {
        this.effectLevel = effectLevel;
    }

    public void setExpGold(int expGold) {
        this.expGold = expGold;
    }

    public void setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
    }

    public void setRightStep(int rightStep) {
        this.rightStep = rightStep;
    }

    public void setTotalGold(int totalGold) {
        this.totalGold = totalGold;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }
}
