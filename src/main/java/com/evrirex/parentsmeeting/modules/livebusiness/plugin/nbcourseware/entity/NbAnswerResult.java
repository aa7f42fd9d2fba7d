/*
 * Holds the outcome of an NB answer: gold for the experiment and for continuing, step counts,
 * continued rights, effect level, right label and total gold. rightStep, contiRightStep and
 * totalStep have setters only; the rest can also be read back. Every field is 0 until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity;

/**
 * NbAnswerResult
 */
public class NbAnswerResult {
    private int expGold;
    private int conGold;
    private int rightStep;
    private int contiRightStep;
    private int totalStep;
    private int contRights;
    private int effectLevel;
    private int rightLabel;
    private int totalGold;

    public void setExpGold(int expGold) {
        this.expGold = expGold;
    }

    public void setConGold(int conGold) {
        this.conGold = conGold;
    }

    public int getConGold() {
        return conGold;
    }

    public int getExpGold() {
        return expGold;
    }

    public void setRightStep(int rightStep) {
        this.rightStep = rightStep;
    }

    public void setContiRightStep(int contiRightStep) {
        this.contiRightStep = contiRightStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public void setContRights(int contRights) {
        this.contRights = contRights;
    }

    public void setEffectLevel(int effectLevel) {
        this.effectLevel = effectLevel;
    }

    public void setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
    }

    public int getContRights() {
        return contRights;
    }

    public int getEffectLevel() {
        return effectLevel;
    }

    public int getRightLabel() {
        return rightLabel;
    }

    /**
     * Returns the stored value as given; it is not summed from expGold and conGold.
     */
    public int getTotalGold() {
        return totalGold;
    }

    public void setTotalGold(int totalGold) {
        this.totalGold = totalGold;
    }
}
