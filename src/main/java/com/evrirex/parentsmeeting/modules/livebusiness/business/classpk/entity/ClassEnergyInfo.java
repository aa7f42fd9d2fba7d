/*
 * Holds one class's energy, name and win figures. PkResultResponse and PkStatResponse each carry
 * two of these.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

public class ClassEnergyInfo {
    public int energy;
    public String name;
    /**
     * Typed Object, with a getter but no setter, while winningStreak has a setter but no getter.
     */
    public Object winNum;
    public int winningStreak;

    public int getEnergy() {
        return energy;
    }

    public String getName() {
        return name;
    }

    public Object getWinNum() {
        return winNum;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWinningStreak(int winningStreak) {
        this.winningStreak = winningStreak;
    }
}
