/*
 * Holds one PK result for the own and the rival side: each side's current total energy, last total
 * energy and win stat, plus a member list and gold. Every field except gold has a setter. gold has
 * only a getter and nothing here assigns it, so it reads 0 in this class. Member holds one
 * student's energy, Extra and stuId.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * PkResultEntity
 */
public class PkResultEntity {
    private int totalEnergy;
    private int rivalTotalEnergy;
    /**
     * The two win stats are independent ints; nothing here checks them against each other or
     * against the energy totals.
     */
    private int winStat;
    private int rivalWinStat;
    /**
     * Each of the four energy fields has its own setter, and no setter touches another field. A
     * caller who changes totalEnergy must also set lastTotalEnergy if both should move.
     */
    private int lastTotalEnergy;
    private int lastRivalTotalEnergy;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PkResultEntity.Member> members;
    private int gold;

    public int getTotalEnergy() {
        return totalEnergy;
    }

    public int getRivalTotalEnergy() {
        return rivalTotalEnergy;
    }

    public void setWinStat(int winStat) {
        this.winStat = winStat;
    }

    public void setRivalWinStat(int rivalWinStat) {
        this.rivalWinStat = rivalWinStat;
    }

    public void setTotalEnergy(int totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    public void setRivalTotalEnergy(int rivalTotalEnergy) {
        this.rivalTotalEnergy = rivalTotalEnergy;
    }

    public void setLastTotalEnergy(int lastTotalEnergy) {
        this.lastTotalEnergy = lastTotalEnergy;
    }

    public void setLastRivalTotalEnergy(int lastRivalTotalEnergy) {
        this.lastRivalTotalEnergy = lastRivalTotalEnergy;
    }

    public int getWinStat() {
        return winStat;
    }

    public int getRivalWinStat() {
        return rivalWinStat;
    }

    /**
     * Returns the list as stored, not a copy, and null when setMembers never ran.
     */
    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PkResultEntity.Member> getMembers() {
        return members;
    }

    public int getLastTotalEnergy() {
        return lastTotalEnergy;
    }

    public int getLastRivalTotalEnergy() {
        return lastRivalTotalEnergy;
    }

    public int getGold() {
        return gold;
    }

    public void setMembers(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PkResultEntity.Member> members) {
        this.members = members;
    }
    /**
     * Member
     */
    public static class Member {
        private int energy;
        private com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra extra;
        private int stuId;

        public void setEnergy(int energy) {
            this.energy = energy;
        }

        public void setExtra(com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra extra) {
            this.extra = extra;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra getExtra() {
            return extra;
        }

        public int getEnergy() {
            return energy;
        }
    }

}
