package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity;

import java.util.List;

public class RecordRewardEntity {
    public Object card;
    public List<RewardPointEntity> points;

    public Object getCard() {
        return card;
    }

    public Object getGold() {
        return null;
    }

    public List<RewardPointEntity> getPoints() {
        return points;
    }
}
