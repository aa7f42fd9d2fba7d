/*
 * Describes one round of a class PK: its number, type and type name, one Group for each side, and
 * a win status. WINSTAT_1 and WINSTAT_3 name the win-status values 1 and 3 that getWinStat can be
 * compared against.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * RoundListItem
 */
public class RoundListItem {
    public static int WINSTAT_1 = 1;
    public static int WINSTAT_3 = 3;
    private int num;
    private String typeName;
    /**
     * The other side of the round; group below is our side, and each holds that side's total and
     * PK score.
     */
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem.Group rival;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem.Group group;
    private int winStat;
    /**
     * Has a setter but no getter here, so only typeName can be read back.
     */
    private int type;

    public int getNum() {
        return num;
    }

    public String getTypeName() {
        return typeName;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem.Group getRival() {
        return rival;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem.Group getGroup() {
        return group;
    }

    public int getWinStat() {
        return winStat;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setWinStat(int winStat) {
        this.winStat = winStat;
    }

    public void setGroup(com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem.Group group) {
        this.group = group;
    }

    public void setRival(com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem.Group rival) {
        this.rival = rival;
    }
    /**
     * Group
     */
    public static class Group {
        /**
         * Only total can be read back; pkScore has a setter but no getter.
         */
        private int total;
        private int pkScore;

        public void setTotal(int total) {
            this.total = total;
        }

        public void setPkScore(int pkScore) {
            this.pkScore = pkScore;
        }

        public int getTotal() {
            return total;
        }
    }

}
