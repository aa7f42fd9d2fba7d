package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity;

public class RoundListItem {
    public static final int WINSTAT_1 = 1;
    public static final int WINSTAT_3 = 2;
    public Group group;
    public int num;
    public Group rival;
    public int type;
    public String typeName;
    public int winStat;

    public Group getGroup() {
        return group;
    }

    public int getNum() {
        return num;
    }

    public Group getRival() {
        return rival;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getWinStat() {
        return winStat;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRival(Group rival) {
        this.rival = rival;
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


    public static class Group {
        public int pkScore;
        public int total;

        public int getTotal() {
            return total;
        }

        public void setPkScore(int pkScore) {
            this.pkScore = pkScore;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
