package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity;

import java.util.List;

public interface HonourRankResult {
    RankItemEntity getMyInfo();

    List<RankItemEntity> getRankList();

    void setMyInfo(RankItemEntity myInfo);

    void setRankList(List<RankItemEntity> rankList);
}
