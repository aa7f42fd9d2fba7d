/*
 * Two-field holder for the student's own rank row and the rank list; either stays null until its
 * setter is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity;

import java.util.List;

/** The honour rank answer: the student's own row and the list. */
public class HonourRankResult {
    private RankItemEntity myInfo;
    private List<RankItemEntity> rankList;

    public RankItemEntity getMyInfo() {
        return myInfo;
    }

    public List<RankItemEntity> getRankList() {
        return rankList;
    }

    public void setMyInfo(RankItemEntity myInfo) {
        this.myInfo = myInfo;
    }

    public void setRankList(List<RankItemEntity> rankList) {
        this.rankList = rankList;
    }
}
