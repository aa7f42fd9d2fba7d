/*
 * A read-only reward answer: the reward points, a Card holding the card count, and a gold amount.
 * It has no setters, so each field keeps its default (null or 0) until it is filled some other
 * way.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity;

/**
 * RecordRewardEntity
 */
public class RecordRewardEntity {
    private java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity> points;
    private Card card;
    private int gold;

    public java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity> getPoints() {
        return points;
    }

    public Card getCard() {
        return card;
    }

    public int getGold() {
        return gold;
    }

    /** The room's reward card count, sent with the reward points. */
    public static class Card {
        private int cardNum;

        public int getCardNum() {
            return cardNum;
        }
    }
}
