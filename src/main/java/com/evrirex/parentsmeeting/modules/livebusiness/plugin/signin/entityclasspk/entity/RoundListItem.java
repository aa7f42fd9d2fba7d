package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * RoundListItem
 */
public class RoundListItem {
    public static int WINSTAT_1 = 1;
    public static int WINSTAT_3 = 3;
    private int num;
    private java.lang.String typeName;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem.Group rival;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem.Group group;
    private int winStat;
    private int type;

    public int getNum() {
        return num;
    }

    public java.lang.String getTypeName() {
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
    public static class Group {
        private int total;
        private int pkScore;

        public void setTotal(int arg0) {
            this.total = arg0;
        }

        public void setPkScore(int arg0) {
            this.pkScore = arg0;
        }

        public int getTotal() {
            return total;
        }
    }

}
