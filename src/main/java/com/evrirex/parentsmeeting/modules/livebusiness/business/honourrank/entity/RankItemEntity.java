package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity;

public interface RankItemEntity {
    String getName();

    int getRank();

    Object getRate();

    int getRightLabel();

    void setName(String name);

    void setRank(int rank);

    void setRate(String rate);

    void setRightLabel(int rightLabel);
}
