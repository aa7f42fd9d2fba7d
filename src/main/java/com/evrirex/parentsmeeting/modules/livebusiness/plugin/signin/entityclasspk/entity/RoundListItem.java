package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * RoundListItem
 */
public class RoundListItem {
    public static int WINSTAT_1;
    public static int WINSTAT_3;
    private boolean num;
    private java.lang.Object typeName;
    private java.lang.Object rival;
    private java.lang.Object group;
    private int winStat;
    private int type;

    public boolean getNum() {
        return num;
    }

    public java.lang.Object getTypeName() {
        return typeName;
    }

    public java.lang.Object getRival() {
        return rival;
    }

    public java.lang.Object getGroup() {
        return group;
    }

    public int getWinStat() {
        return winStat;
    }

    public void setNum(int arg0) {
        this.num = arg0;
    }

    public void setType(int arg0) {
        this.type = arg0;
    }

    public void setTypeName(java.lang.String arg0) {
        this.typeName = arg0;
    }

    public void setWinStat(int arg0) {
        this.winStat = arg0;
    }

    public void setGroup(com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem.Group arg0) {
        this.group = arg0;
    }

    public void setRival(com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem.Group arg0) {
        this.rival = arg0;
    }
    /**
     * Group
     */
    public static class Group extends int {
        private int total;
        private int pkScore;

        public void setTotal(int arg0) {
            this.total = arg0;
        }

        public void setPkScore(int arg0) {
            this.pkScore = arg0;
        }
    }

}
