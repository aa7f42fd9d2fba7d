package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity;

/**
 * RecordRewardEntity
 */
public class RecordRewardEntity {
    private java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity> points;
    private java.lang.Object card;
    private int gold;

    public java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity> getPoints() {
        return points;
    }

    public java.lang.Object getCard() {
        return card;
    }

    public int getGold() {
        return gold;
    }
}
