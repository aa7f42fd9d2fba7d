package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity;

import java.util.List;

public class RecordRewardEntity {
    public Object card;
    public List<RewardPointEntity> points;

    public Object getCard() {
        return card;
    }

    public int getGold() {
        return 0;
    }

    public List<RewardPointEntity> getPoints() {
        return points;
    }
}
