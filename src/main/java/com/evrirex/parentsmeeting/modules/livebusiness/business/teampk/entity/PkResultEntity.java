/*
 * PK result: both sides' current and previous total energy, both sides' win states, a gold count
 * and per-member energies. Fields are public; every field except gold has a setter, and gold is
 * read through getGold. Member pairs a student id with an energy and an Extra holding a name and
 * an icon.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

import java.util.List;

public class PkResultEntity {
    public int gold;
    /**
     * The previous totals sit beside the current ones, so a change can be computed from them, for
     * example a last total of 120 and a total of 150 give 30.
     */
    public int lastRivalTotalEnergy;
    public int lastTotalEnergy;
    /**
     * members stays null until set; this class creates no empty list.
     */
    public List<Member> members;
    public int rivalTotalEnergy;
    public int rivalWinStat;
    public int totalEnergy;
    public int winStat;

    public int getGold() {
        return gold;
    }

    public int getLastRivalTotalEnergy() {
        return lastRivalTotalEnergy;
    }

    public int getLastTotalEnergy() {
        return lastTotalEnergy;
    }

    public List<Member> getMembers() {
        return members;
    }

    public int getRivalTotalEnergy() {
        return rivalTotalEnergy;
    }

    public int getRivalWinStat() {
        return rivalWinStat;
    }

    public int getTotalEnergy() {
        return totalEnergy;
    }

    public int getWinStat() {
        return winStat;
    }

    public void setLastRivalTotalEnergy(int lastRivalTotalEnergy) {
        this.lastRivalTotalEnergy = lastRivalTotalEnergy;
    }

    public void setLastTotalEnergy(int lastTotalEnergy) {
        this.lastTotalEnergy = lastTotalEnergy;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public void setRivalTotalEnergy(int rivalTotalEnergy) {
        this.rivalTotalEnergy = rivalTotalEnergy;
    }

    public void setRivalWinStat(int rivalWinStat) {
        this.rivalWinStat = rivalWinStat;
    }

    public void setTotalEnergy(int totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    public void setWinStat(int winStat) {
        this.winStat = winStat;
    }


    /**
     * stuId has a setter but no getter, so readers use the public field.
     */
    public static class Member {
        public int energy;
        public Extra extra;
        public int stuId;

        public int getEnergy() {
            return energy;
        }

        public Extra getExtra() {
            return extra;
        }

        public void setEnergy(int energy) {
            this.energy = energy;
        }

        public void setExtra(Extra extra) {
            this.extra = extra;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }
    }
}
