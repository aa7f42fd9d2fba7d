package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity;

public class RankItemEntity {
    public boolean isMe;

    public String getName() {
        return null;
    }

    public int getRank() {
        return 0;
    }

    public Object getRate() {
        return null;
    }

    public int getRightLabel() {
        return 0;
    }

    public void setName(String name) {
    }

    public void setRank(int rank) {
    }

    public void setRate(String rate) {
    }

    public void setRightLabel(int rightLabel) {
    }
}
