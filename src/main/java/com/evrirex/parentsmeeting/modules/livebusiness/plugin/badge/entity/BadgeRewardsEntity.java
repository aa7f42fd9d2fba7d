package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity;

/**
 * BadgeRewardsEntity
 */
public class BadgeRewardsEntity extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.BadgeReceiveEntity {
}
