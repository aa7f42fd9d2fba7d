package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * PkResultEntity
 */
public class PkResultEntity {
    private int totalEnergy;
    private int rivalTotalEnergy;
    private int winStat;
    private int rivalWinStat;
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

    public void setWinStat(int arg0) {
        this.winStat = arg0;
    }

    public void setRivalWinStat(int arg0) {
        this.rivalWinStat = arg0;
    }

    public void setTotalEnergy(int arg0) {
        this.totalEnergy = arg0;
    }

    public void setRivalTotalEnergy(int arg0) {
        this.rivalTotalEnergy = arg0;
    }

    public void setLastTotalEnergy(int arg0) {
        this.lastTotalEnergy = arg0;
    }

    public void setLastRivalTotalEnergy(int arg0) {
        this.lastRivalTotalEnergy = arg0;
    }

    public int getWinStat() {
        return winStat;
    }

    public int getRivalWinStat() {
        return rivalWinStat;
    }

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

    public void setMembers(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PkResultEntity.Member> arg0) {
        this.members = arg0;
    }
    /**
     * Member
     */
    public static class Member {
        private int energy;
        private com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra extra;
        private int stuId;

        public void setEnergy(int arg0) {
            this.energy = arg0;
        }

        public void setExtra(com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra arg0) {
            this.extra = arg0;
        }

        public void setStuId(int arg0) {
            this.stuId = arg0;
        }

        public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra getExtra() {
            return extra;
        }

        public int getEnergy() {
            return energy;
        }
    }

}
