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

    public void setExpGold(int arg0) {
        this.expGold = arg0;
    }

    public void setConGold(int arg0) {
        this.conGold = arg0;
    }

    public int getConGold() {
        return conGold;
    }

    public int getExpGold() {
        return expGold;
    }

    public void setRightStep(int arg0) {
        this.rightStep = arg0;
    }

    public void setContiRightStep(int arg0) {
        this.contiRightStep = arg0;
    }

    public void setTotalStep(int arg0) {
        this.totalStep = arg0;
    }

    public void setContRights(int arg0) {
        this.contRights = arg0;
    }

    public void setEffectLevel(int arg0) {
        this.effectLevel = arg0;
    }

    public void setRightLabel(int arg0) {
        this.rightLabel = arg0;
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

    public int getTotalGold() {
        return totalGold;
    }

    public void setTotalGold(int totalGold) {
        this.totalGold = totalGold;
    }
}
