package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity;

import java.util.List;

public class RecordRewardEntity {
    public Object card;
    public int gold;
    public List<RewardPointEntity> points;

    public Object getCard() {
        return card;
    }

    public int getGold() {
        return gold;
    }

    public List<RewardPointEntity> getPoints() {
        return points;
    }
}
