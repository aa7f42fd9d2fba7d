/*
 * Mutable message about energy for one uid. It holds the increment, the round and total amounts,
 * and an int type. It is built empty and filled through the setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class PraiseEnergyEvent {
    public int increment;
    public int roundEnergy;
    /**
     * totalEnergy has a setter but no getter, so readers use the public field directly.
     */
    public int totalEnergy;
    public int type;
    public long uid;

    public int getIncrement() {
        return increment;
    }

    public int getRoundEnergy() {
        return roundEnergy;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    public void setRoundEnergy(int roundEnergy) {
        this.roundEnergy = roundEnergy;
    }

    public void setTotalEnergy(int totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
