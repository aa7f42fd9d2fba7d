/*
 * Plain data row of a rank list, with public fields and matching accessors. isMe has no accessor,
 * so callers read that field directly; fields default to null, 0 and false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity;

public class RankItemEntity {
    public boolean isMe;
    public String name;
    public int rank;
    public String rate;
    public int rightLabel;

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public String getRate() {
        return rate;
    }

    public int getRightLabel() {
        return rightLabel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
    }
}
