/*
 * Holds a badge receive result: the isNewReceive, badgeType and badgeId ints plus badgeTitle, all
 * with getters only. BadgeRewardsEntity extends it without adding members.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity;

/**
 * BadgeReceiveEntity
 */
public class BadgeReceiveEntity {
    private int isNewReceive;
    private int badgeType;
    private int badgeId;
    private String badgeTitle;

    public int getIsNewReceive() {
        return isNewReceive;
    }

    public int getBadgeType() {
        return badgeType;
    }

    public int getBadgeId() {
        return badgeId;
    }

    public String getBadgeTitle() {
        return badgeTitle;
    }
}
